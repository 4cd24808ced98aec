/*
 * Runs a chat screen with one partner that handles text, emoji, photos and hold-to-talk voice
 * messages. onStart reads the partner's id, name, icon and type from selfData, wires every view,
 * builds a five-page emoji pager and fills chatList from ListHistoryCache. Outgoing messages are
 * appended to chatList, written through Facade4db, then sent through ImQiyeConnect as CMD_UPMSG
 * using the entity id as the sequence; images and voice are uploaded with ImUpload first and the
 * returned id becomes the message body. Chat_Receive_BroadCastReceiver matches acknowledgements
 * back to rows by that sequence and appends messages pushed by the current partner. A Handler
 * drives the recording countdown and the volume icon while the talk button is held. chatList, the
 * static friendId and the static resend helper are shared by all of these paths.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.VoiceLoadQueueManage;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.db.ListHistoryCache;
import com.dorlavo.beautifulcloud.im.Donsonim;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.im.ImUpload;
import com.dorlavo.beautifulcloud.im.qiyeyunreceive.ImBroadcastQiyeReceiver;
import com.dorlavo.beautifulcloud.im.resend.IChat4Resend;
import com.dorlavo.beautifulcloud.im.resend.IChatSend;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage;
import com.dorlavo.beautifulcloud.im.resend.ResendChatHelper;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.PhotoUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatAdapter;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatListView;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatPagerAdapter;
import com.dorlavo.beautifulcloud.view.beautyCloud.Record;
import com.dorlavo.beautifulcloud.view.beautyCloud.RecordPlayer;
import com.dorlavo.beautifulcloud.view.beautyCloud.SimleyAdapter;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;
import com.google.protobuf.GeneratedMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */
public class QiyeChatActivity extends BaseActivity implements View.OnClickListener,
        IChatSend, IChat4Resend, View.OnLongClickListener, View.OnTouchListener {
    private Button sendButton = null;
    private Button camera = null;
    private Button talk_bt = null;
    private ImageView right_iv = null;// 最近联系人详情
    private EditText contentEditText = null;
    private ChatListView chatListView = null;
    private List<ChatEntity> chatList = null;
    private QiyeChatAdapter chatAdapter = null;
    /**
     * True while the emoji panel is closed. The emoji button flips it, and setView_Talk_Write and
     * the back key reset it. The back key leaves the screen only when this and camer_tag are both
     * true.
     */
    private boolean tag = true;
    /**
     * True while the photo/camera panel is closed. The camera button toggles it, and the back key
     * and touches on the message list set it back to true.
     */
    private boolean camer_tag = true;
    /**
     * True while the text box is shown (typing mode) and false while the hold-to-talk button
     * replaces it. setView_Talk_Write flips it, and the send, emoji and camera buttons force it
     * back to true.
     */
    private boolean istalk = true;
    /**
     * Five page-indicator dots, one per emoji page. setBottom lights index 0..4 as the pager
     * moves.
     */
    private ImageView[] imag = new ImageView[5];
    private String name = null;
    private List<View> mListViews;
    private Button simile;
    private ChatPagerAdapter myAdapter;
    private GridView gridView1, gridView2, gridView3, gridView4, gridView5;
    private ViewPager myViewPager;
    private RelativeLayout camer_postion;
    private TextView name_text, toastTv;
    private ImageView photo, carmer, bianqing_new, record_tipIv;
    private Button voice;
    /**
     * Static so the receiver and send builders can read the current partner. It is set from
     * selfData on every onStart and parsed with Integer.valueOf when building requests and
     * filtering pushes, so it has to hold a decimal integer.
     */
    public static String friendId;
    private String friendUrl;
    private ListHistoryCache listHistoryCache;
    private ImageView back;
    RelativeLayout simle_lay;
    private String srcContent;
    /**
     * Chooses the detail page opened by the title button: 0 opens ActiveMember, any other value
     * opens SleepMember.
     */
    private int srcType;
    private Record record;
    /**
     * Raw screen Y of the finger when the talk button went down. ACTION_MOVE compares against it
     * to detect the slide-up cancel gesture.
     */
    private float mStartRowY = 0;
    /**
     * Set while the finger is more than 40 px above its start point. It is passed to
     * record.stopRecorder and cleared after every stop.
     */
    private boolean isCancel = false;
    /**
     * Seconds shown by the countdown once RECORDERTIME starts firing. It is reset to 10 whenever a
     * recording ends.
     */
    private int lastTime = 10;// 录音剩余时间
    private boolean isStopRecorder = false;
    /**
     * Set when the countdown has already stopped the recorder. The following ACTION_UP then only
     * clears it instead of stopping a second time.
     */
    private boolean isOutTime;// 录音超时
    /**
     * Size of chatList just before older history is loaded. onRefresh uses it to keep the view on
     * the rows that were shown before.
     */
    private int postion = 0;
    /**
     * Static helper recreated on each onStart. Every send and upload method registers its entity
     * here before acting, and getResendChatHelper exposes it.
     */
    public static ResendChatHelper iResendChatManage;
    /**
     * what codes for handler: RECORDERTIME drives the one-second countdown and RECORDERVOLUMN the
     * 300 ms volume icon refresh.
     */
    public static final int RECORDERTIME = 0x00;// 录音超时
    public static final int RECORDERVOLUMN = 0x01;// 录音音量
    /**
     * Folder name handed to Record.getMediaRecorder when a recording starts.
     */
    public static final String voiceFolderName = "beauty/.voice";
    /**
     * Registered in onCreate for the IM inform action and unregistered in onDestroy.
     */
    Chat_Receive_BroadCastReceiver chat_Receiver;
    private BroadcastReceiver receiver;

    // 刷新列表
    private void freshList() {
        // Calls onStart directly. That rereads the page data, builds a new chatList, adapter and
        // emoji pager, and refills the list from a new ListHistoryCache. The NEW_MESSAGE receiver
        // uses this to show newly stored messages.
        onStart();
    }

    /**
     * @param resId
     *            xml布局文件ID
     * @return
     */
    private View addView(final int resId) {
        // Inflates with a null parent, so the page gets no layout params from a parent. The
        // ViewPager adapter attaches it later.
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflator.inflate(resId, null);
    }

    /**
     * 更新表情分页指示点
     * 
     * @param imag
     * @param select
     */
    private void setBottom(ImageView[] imag, final int select) {
        Log.e("kk", "选中" + select);
        // Only the dot whose index equals select gets the "up" image; every other dot gets "down".
        // A select outside 0..4 leaves all dots "down".
        for (int i = 0; i < imag.length; i++) {
            if (select == i) {// 当前被选中的
                imag[i].setImageDrawable(this.getResources().getDrawable(
                        R.drawable.tongyong_icon_fenyefu_up));
            } else {
                imag[i].setImageDrawable(this.getResources().getDrawable(
                        R.drawable.tongyong_icon_fenyefu_down));
            }
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Puts the partner id into the target page's data bean before navigating.
        // toPageUnfinishSelf leaves this chat activity in place underneath.
        case R.id.title_right_btn:
            // 好友详情页面
            MyBean params;
            if (srcType == 0) {
                params = DataManage.LookupPageData(PageDataKey.ActiveMember);
                params.put("id", friendId);
                PageManage.toPageUnfinishSelf(PageDataKey.ActiveMember);
            } else {
                params = DataManage.LookupPageData(PageDataKey.SleepMember);
                params.put("id", friendId);
                PageManage.toPageUnfinishSelf(PageDataKey.SleepMember);
            }
            break;
        // Sets this partner's message state to 1, the same value written after a pushed message is
        // shown, before leaving. The back key in onKeyDown does the same.
        case R.id.back:
            // 返回首列表页面
            Facade4db.updateChatMesStateByChatoId(friendId, 1);
            PageManage.goBack();
            break;
        // Opening the emoji panel first forces text mode, because the emoji grid appends into
        // contentEditText, which is hidden in talk mode.
        case R.id.bianqing_new:
            // 表情
            contentEditText.setVisibility(View.VISIBLE);
            talk_bt.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            istalk = true;
            simile.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.biaoqing));
            InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The keyboard is closed so it does not
            // cover the panel being opened.
            imm1.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);// 软键盘自动隐藏
            // When tag is true the emoji panel is closed: open it, close the photo panel and show
            // the keyboard icon. Otherwise close the panel and give the text box focus and the
            // soft keyboard back.
            if (tag) {
                simle_lay.setVisibility(View.VISIBLE);
                camer_postion.setVisibility(View.GONE);
                simile.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.jianpan));

                tag = false;
            } else {
                tag = true;
                simle_lay.setVisibility(View.GONE);
                camer_postion.setVisibility(View.GONE);
                contentEditText.setFocusable(true);
                contentEditText.setFocusableInTouchMode(true);
                contentEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) contentEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEditText, 0);
                simile.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.biaoqing));
            }
            // Selecting index size, one past the last row, scrolls toward the end of the list.
            chatListView.setSelection(chatList.size());
            break;
        case R.id.zhaopian:
            // 照片
            PhotoUtil.goPhoto(this);
            break;
        case R.id.paishe:
            // 拍照
            PhotoUtil.goCarmer(this);
            break;
        case R.id.voice:
            // 语音或确定
            setView_Talk_Write();
            // 滚动到最后一条
            chatListView.setSelection(chatList == null ? 0 : chatList.size());
            break;
        // Applies the same text-mode reset as the emoji button.
        case R.id.btn_send:
            // 发送文字消息
            contentEditText.setVisibility(View.VISIBLE);
            talk_bt.setVisibility(View.GONE);
            istalk = true;
            simile.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.biaoqing));

            // Empty text gets a toast instead of a send. If wordFilter returns true the click ends
            // here, leaving the text in place and skipping the scroll below.
            if (!contentEditText.getText().toString().equals("")) {
                if (AndroidUtils.wordFilter(QiyeChatActivity.this,
                        contentEditText)) {
                    return;
                }
                // send adds and stores the row, then sendMessage_Im transmits it. The entity id
                // becomes the IM sequence that the receiver matches when the server acknowledges.
                ChatEntity chatEntity = send(getTime());
                chatEntity.setContent(contentEditText.getText().toString());
                sendMessage_Im(chatEntity);
                contentEditText.setText("");
            } else {
                Toast.makeText(QiyeChatActivity.this, "请输入消息", Toast.LENGTH_SHORT)
                        .show();
            }
            if (chatList != null) {
                // Posted 50 ms later so the selection is applied after the list has taken in the
                // new row.
                chatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 滚动到最后一条
                        chatListView.setSelection(chatList.size() + 1);
                    }
                }, 50);
            }
            break;
        // Toggles the photo panel with camer_tag and closes the emoji panel. It also returns to
        // text mode with the voice icon restored.
        case R.id.camera:
            // 拍照
            contentEditText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            talk_bt.setVisibility(View.GONE);
            istalk = true;
            voice.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.button_vocie));
            simile.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.biaoqing));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);// 软键盘自动隐藏
            if (camer_tag) {
                camer_postion.setVisibility(View.VISIBLE);
                simle_lay.setVisibility(View.GONE);
                camer_tag = false;
            } else {
                camer_postion.setVisibility(View.GONE);
                simle_lay.setVisibility(View.GONE);
                camer_tag = true;
            }

            chatListView.setSelection(chatList == null ? 0 : chatList.size());
            break;
        // Each row container carries the unread-marker ImageView as its tag, and that marker
        // carries the ChatEntity. Only voice rows react to the click.
        case R.id.content_lay1:
            // 播放语音
            ImageView isHasLookView = (ImageView) v.getTag();
            ChatEntity chatEntity = (ChatEntity) isHasLookView.getTag();
            if (chatEntity.isVoice()) {
                ImageView sendVoice = (ImageView) v
                        .findViewById(R.id.sendVoice);
                if (chatEntity.isComeMsg()) {// 别人发的
                    // For an incoming voice, a null local path means the file is not on the device
                    // yet, so downloadVoice fetches and then plays it. Otherwise it plays at once.
                    String isExistPath = AndroidUtils.isExistPath(chatEntity
                            .getUrl());
                    if (isExistPath == null) {// 需下载
                        downloadVoice(v);
                    } else {// 已存在，直接播放录音文件
                        // A visible marker means the voice is unheard. Its message id is removed
                        // from both the adapter's static list and IsHasLookManage before the
                        // marker is hidden.
                        if (isHasLookView.getVisibility() == View.VISIBLE) {// 未读
                            BeautyChatAdapter.isHasLookList.remove(chatEntity
                                    .getMsid());
                            IsHasLookManage.removeObject(IsHasLookManage.ChatType.qiye,
                                    friendId, chatEntity.getMsid());
                            isHasLookView.setVisibility(View.GONE);
                        }
                        chatEntity.setVoiceFilePath(isExistPath);
                        sendVoice.setTag(chatEntity);
                        // Incoming voice uses the "from" animation and outgoing voice the "to"
                        // animation on the play icon. In both cases the icon is tagged with the
                        // entity before RecordPlayer gets it.
                        sendVoice.setBackgroundResource(R.anim.anim_splash_from);
                        RecordPlayer.getMediaPlayer(sendVoice);
                    }
                } else {// 点击己方发送的语音
                    // An own voice plays only when the recorded path is set and the file still
                    // exists; otherwise the click does nothing.
                    if (chatEntity.getVoiceFilePath() != null
                            && new File(chatEntity.getVoiceFilePath()).exists()) {
                        sendVoice.setTag(chatEntity);
                        sendVoice.setBackgroundResource(R.anim.anim_splash_to);
                        RecordPlayer.getMediaPlayer(sendVoice);
                    }
                }
            }
            break;
        // Plays whatever the sendVoice view is already tagged with, then scrolls to the end.
        case R.id.sendVoice:
            // 播放语音
            RecordPlayer.getMediaPlayer((ImageView) v);
            chatListView.setSelection(chatList == null ? 0 : chatList.size());
            break;
        }
    }

    /**
     * 录音与文字切换
     */
    private void setView_Talk_Write() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);// 软键盘自动隐藏
        // Switching in either direction closes both panels and marks the emoji panel closed.
        tag = true;
        simle_lay.setVisibility(View.GONE);
        camer_postion.setVisibility(View.GONE);
        // When istalk is true (typing), switch to talk mode: hide the text box and send button,
        // show the hold-to-talk button and a keyboard icon. The else branch does the reverse and
        // sets istalk back to true.
        if (istalk) {
            istalk = !istalk;
            contentEditText.setVisibility(View.GONE);
            talk_bt.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            voice.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.jianpan));
        } else {
            istalk = !istalk ? true : false;
            contentEditText.setVisibility(View.VISIBLE);
            talk_bt.setVisibility(View.GONE);
            voice.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.button_vocie));
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles IM results delivered through the BD_IM_inform broadcast registered in onCreate. It
     * updates chatList rows and the adapter in place.
     */
    public class Chat_Receive_BroadCastReceiver extends
            ImBroadcastQiyeReceiver {

        @Override
        public void onReceive(final Context context,
                final Donsonim.RspHeader rspHeader, final GeneratedMessage rsp) {
            try {
                // A CMD_UPMSG response acknowledges one of this screen's sends. Its seq equals the
                // entity id that was passed to sendImInfo.
                if (rspHeader.getCmd().equals(Donsonim.Cmd.CMD_UPMSG)) {
                    int seq = rspHeader.getSeq();
                    Donsonim.RspUpMsg upMsg = (Donsonim.RspUpMsg) rsp;
                    int time = upMsg.getTime();
                    // Server time arrives in seconds and is stored in milliseconds. The
                    // multiplication happens on a long, so 1700000000 becomes 1700000000000
                    // without int overflow.
                    long getUnixTime = Long.parseLong(time + "") * 1000;
                    ChatEntity tempChatEntity = null;
                    for (ChatEntity chatEntity : chatList) {
                        if (chatEntity.getId() == seq) {
                            chatEntity
                                    .setChatTime(getUnixTime + "");
                            tempChatEntity = chatEntity;
                            // Step 0 and the server time are persisted by updateTalk below.
                            tempChatEntity.setStep(0);
                            break;
                        }
                    }
                    // An acknowledgement whose seq matches no row in the current list is logged
                    // and dropped. Nothing is persisted or uploaded for it.
                    if (tempChatEntity == null) {
                        Log.e("imchat", "no chat row for seq " + seq);
                        return;
                    }
                    Facade4db
                            .updateTalk(1, tempChatEntity);
                    chatAdapter.notifyDataSetChanged();
                    // Only acknowledged messages are reported to the server through
                    // uploadMsgToNet.
                    uploadMsgToNet(tempChatEntity);// 上传给服务器
                } else if (rspHeader.getCmd().equals(Donsonim.Cmd.CMD_PUSHMSG)) {// 接受好友消息
                    Donsonim.PushMsg pushmsp = (Donsonim.PushMsg) rsp;
                    Donsonim.Msg iMsg = pushmsp.getMsg();
                    // Only the first rich message of a push is read. The push is shown only when
                    // its sender equals friendId; pushes from other users are left alone here.
                    Donsonim.RichMsg rsmg = iMsg.getMessages(0);
                    Donsonim.MsgType type = rsmg.getType();
                    if (pushmsp.getFromuin() == Integer.valueOf(friendId)) {
                        ChatEntity ce = new ChatEntity();
                        ce.setFromId(friendId);
                        ce.setUserImage(friendUrl);
                        ce.setMsid(iMsg.getMsgid());
                        // Push time is also in seconds and is turned into millisecond text the
                        // same way as the acknowledgement time.
                        String timess = iMsg.getTime() + "";
                        long getUnixTime = Long.parseLong(timess) * 1000;
                        timess = getUnixTime + "";
                        if (type.equals(Donsonim.MsgType.Msg_Text)) {
                            ce.setChatTime(timess);
                            ce.setComeMsg(true);
                            ce.setImag(false);
                            ce.setContent(rsmg.getMsg());
                        } else if (type.equals(Donsonim.MsgType.Msg_Pic)) {
                            ce.setChatTime(timess);
                            ce.setComeMsg(true);
                            ce.setImag(true);
                            // For a picture, the whole JSON body is kept as url and its "img"
                            // field becomes the big-image url. Invalid JSON throws, so the row is
                            // not added.
                            JSONObject jp = new JSONObject(rsmg.getMsg()
                                    .toString());
                            ce.setUrl(rsmg.getMsg().toString());
                            ce.setBigImagUrl(jp.optString("img"));
                        } else if (type.equals(Donsonim.MsgType.Msg_Audio)) {
                            ce.setChatTime(timess);
                            ce.setComeMsg(true);
                            ce.setImag(false);
                            ce.setVoice(true);
                            // An incoming voice is registered as unheard in IsHasLookManage, and
                            // the adapter's static list is reloaded so the row shows the unread
                            // marker. The body is JSON with "Voice" (upload id) and "time"
                            // (length), the same keys upLoadVoice writes.
                            IsHasLookManage.addObject(IsHasLookManage.ChatType.qiye, friendId
                                    + "", iMsg.getMsgid());
                            BeautyChatAdapter.isHasLookList = IsHasLookManage
                                    .getHasLookList(IsHasLookManage.ChatType.qiye, friendId
                                            + "");
                            String content = rsmg.getMsg();
                            JSONObject jo = new JSONObject(content);
                            ce.setUrl(jo.optString("Voice"));
                            ce.setVoiceTime(jo.optInt("time"));
                        }
                        // A type other than text, picture or audio is still appended, with only
                        // sender, icon and message id set.
                        chatList.add(ce);
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(chatList.size());
                        // The screen is open, so the partner's messages are marked state 1 right
                        // away.
                        Facade4db
                                .updateChatMesStateByChatoId(friendId, 1);// 读取
                        Log.e("imchat", "接受好友消息");
                    }
                }
            } catch (Exception e) {
                // Any failure here (a cast, JSON or number parsing) is logged, and the rest of
                // that message's handling is skipped.
                Log.e("imchat", "onReceive failed", e);
            }
        }

        @Override
        public void onError(final Context context, final Donsonim.RspHeader rspHeader) {
            // A failed CMD_UPMSG marks the matching row with timestamp -1, the same failure marker
            // the upload callbacks use, and persists it.
            if (rspHeader.getCmd().equals(Donsonim.Cmd.CMD_UPMSG)) {
                int seq = rspHeader.getSeq();
                for (ChatEntity chatEntity : chatList) {
                    if (chatEntity.getId() == seq) {
                        chatEntity.setTimestamp(-1);
                        Facade4db
                                .updateTalk(1, chatEntity);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Only the window and the two receivers are set up here. Views and data are wired in
        // onStart, which runs again on every freshList.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_beauty_chat_main);
        // Receives IM results and stays registered until onDestroy.
        IntentFilter chat_intentFilter = new IntentFilter(
                "com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform");
        chat_Receiver = new Chat_Receive_BroadCastReceiver();
        registerReceiver(chat_Receiver, chat_intentFilter);
        // A NEW_MESSAGE broadcast rebuilds the whole screen through freshList.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                LogUtil.e("MessageActivity", "MessageFreshUI");
                freshList();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.dorlavo.beautifulcloud.im.qiyeyunreceive.NEW_MESSAGE");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new Record is created on each start.
        record = new Record(this);
        // Conversation parameters come from this page's selfData. friendId must be set before the
        // history cache and the adapter below use it.
        friendId = selfData.getString("src_FriendId_s");
        listHistoryCache = new ListHistoryCache(0, friendId, 1);
        name = selfData.getString("src_FriendName_s");
        friendUrl = selfData.getString("src_FriendIcon_s");
        srcType = selfData.getInt("src_type_i");
        toastTv = (TextView) findViewById(R.id.toast_tv);
        name_text = (TextView) findViewById(R.id.chat_name);
        voice = (Button) findViewById(R.id.voice);
        right_iv = (ImageView) findViewById(R.id.title_right_btn);
        right_iv.setOnClickListener(this);
        // Hold-to-talk button. Its touches go to this activity's onTouch, which starts and stops
        // recording.
        talk_bt = (Button) findViewById(R.id.voice_bt);
        voice.setOnClickListener(this);
        photo = (ImageView) findViewById(R.id.zhaopian);
        carmer = (ImageView) findViewById(R.id.paishe);
        bianqing_new = (ImageView) findViewById(R.id.bianqing_new);
        bianqing_new.setOnClickListener(this);
        record_tipIv = (ImageView) findViewById(R.id.record_tip);
        photo.setOnClickListener(this);
        carmer.setOnClickListener(this);
        // 按下语音录制按钮时
        talk_bt.setOnTouchListener(this);
        camer_postion = (RelativeLayout) findViewById(R.id.camer_postion_lay);

        if (name != null) {
            name_text.setText(name + "对话中...");
        }
        simle_lay = (RelativeLayout) findViewById(R.id.simle_lay);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        // The five dots must match the five emoji pages, because setBottom indexes them by page
        // number.
        imag[0] = (ImageView) findViewById(R.id.imag_1);
        imag[1] = (ImageView) findViewById(R.id.imag_2);
        imag[2] = (ImageView) findViewById(R.id.imag_3);
        imag[3] = (ImageView) findViewById(R.id.imag_4);
        imag[4] = (ImageView) findViewById(R.id.imag_5);

        View view1 = addView(R.layout.layout1);
        View view2 = addView(R.layout.layout2);
        View view3 = addView(R.layout.layout3);
        View view4 = addView(R.layout.layout4);
        View view5 = addView(R.layout.layout5);

        myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);

        // The pager adapter holds this list. All five pages are added before setAdapter is called
        // below.
        mListViews = new ArrayList<View>();
        myAdapter = new ChatPagerAdapter(mListViews);

        gridView1 = (GridView) view1.findViewById(R.id.gridview1);
        // The second SimleyAdapter argument is the page number 1..5, matching the text offsets
        // used for that page in addAction.
        SimleyAdapter adapter1 = new SimleyAdapter(this, 1); // 初始化GridView
        gridView1.setAdapter(adapter1); // 为GridView添加适配器

        gridView2 = (GridView) view2.findViewById(R.id.gridview2);
        SimleyAdapter adapter2 = new SimleyAdapter(this, 2);
        gridView2.setAdapter(adapter2);

        gridView3 = (GridView) view3.findViewById(R.id.gridview3);
        SimleyAdapter adapter3 = new SimleyAdapter(this, 3);
        gridView3.setAdapter(adapter3);

        gridView4 = (GridView) view4.findViewById(R.id.gridview4);
        SimleyAdapter adapter4 = new SimleyAdapter(this, 4);
        gridView4.setAdapter(adapter4);

        gridView5 = (GridView) view5.findViewById(R.id.gridview5);
        SimleyAdapter adapter5 = new SimleyAdapter(this, 5);
        gridView5.setAdapter(adapter5);

        mListViews.add(view1);
        mListViews.add(view2);
        mListViews.add(view3);
        mListViews.add(view4);
        mListViews.add(view5);

        myViewPager.setAdapter(myAdapter);
        myViewPager.setCurrentItem(0);
        myViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {// 其监听事件

                    @Override
                    public void onPageSelected(final int arg0) {
                        Log.d("kk", "onPageSelected - " + arg0);
                        // Moves the indicator dot to the page now shown.
                        setBottom(imag, arg0);
                    }

                    @Override
                    public void onPageScrolled(final int arg0,
                            final float arg1, final int arg2) {
                        Log.d("kk", "onPageScrolled - " + arg0);

                    }

                    @Override
                    public void onPageScrollStateChanged(final int arg0) {
                        Log.d("k", "onPageScrollStateChanged - " + arg0);
                    }
                });

        contentEditText = (EditText) findViewById(R.id.et_content);
        // Touching the text box closes both panels and scrolls to the end 70 ms later. Returning
        // false lets the EditText still handle the touch and raise the keyboard.
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                simle_lay.setVisibility(View.GONE);
                camer_postion.setVisibility(View.GONE);
                if (chatList != null) {
                    chatListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 滚动到最后一条
                            chatListView.setSelection(chatList.size());
                        }
                    }, 70);
                }
                return false;
            }
        });
        sendButton = (Button) findViewById(R.id.btn_send);
        camera = (Button) findViewById(R.id.camera);
        simile = (Button) findViewById(R.id.smile); // 表情
        voice = (Button) findViewById(R.id.voice);
        voice.setOnClickListener(this);
        chatListView = (ChatListView) findViewById(R.id.listview);
        // A new list is created on each start. The adapter shares this reference, so every add or
        // remove on chatList elsewhere appears after notifyDataSetChanged.
        chatList = new ArrayList<ChatEntity>();
        // Recreated here, so rows waiting on a helper from an earlier start are not tracked by
        // this one.
        iResendChatManage = new ResendChatHelper(1);
        chatAdapter = new QiyeChatAdapter(this, chatList, friendUrl, friendId);
        chatListView.setAdapter(chatAdapter);
        // Touching the list hides the keyboard and both panels and marks the photo panel closed.
        // Returning false keeps normal scrolling.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        2);// 软键盘自动隐藏
                simle_lay.setVisibility(View.GONE);
                camer_postion.setVisibility(View.GONE);
                simile.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.biaoqing));
                camer_tag = true;
                return false;
            }
        });
        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> arg0,
                    final View arg1, final int arg2, final long arg3) {
                // Item long clicks are reported as not consumed. Long-press menus come from
                // onLongClick instead.
                return false;
            }
        });

        simile.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        camera.setOnClickListener(this);
        // addAction sets listeners on chatListView and the five grids, so it must run after they
        // are created above.
        addAction();
        // Fills chatList from stored history before the list scrolls to its end.
        listHistoryCache.getMore(chatList);

        chatListView.setSelection(chatList == null ? 0 : chatList.size());
        chatAdapter.notifyDataSetChanged();
        // A non-empty srcContent is sent as a text message as soon as the screen starts.
        if (srcContent != null && !"".equals(srcContent)) {
            ChatEntity chatEntity = send(getTime());
            chatEntity.setContent(srcContent);
            sendMessage_Im(chatEntity);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back either leaves the screen, when both panels are closed, after marking the partner's
        // messages state 1, or just closes the open panel and is consumed. Other keys go to
        // superOnKeyDown.
        boolean processed = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (tag && camer_tag) {
                Facade4db.updateChatMesStateByChatoId(friendId, 1);
                PageManage.goBack();
            } else {
                tag = true;
                simle_lay.setVisibility(View.GONE);
                camer_postion.setVisibility(View.GONE);
                camer_tag = true;
            }
            break;
        default:
            processed = superOnKeyDown(keyCode, event);
            break;
        }
        return processed;
    }

    public static void deleteString(final EditText editext) {
        // Backspace for the emoji grid. A plain last character is removed alone, but a trailing
        // "]" removes everything back to and including the nearest "[", so "hi[abc]" becomes "hi".
        // lastString is fixed before the loop, so a "]" with no "[" before it keeps stripping
        // until the text is empty. Empty text is left untouched.
        String getString = editext.getText().toString();
        if (getString.length() > 0) {
            String lastString = getString.substring(
                    getString.toString().length() - 1, getString.toString()
                            .length());
            boolean tag = true;
            while (tag && getString.length() > 0) {
                if (lastString.equals("]")) {
                    if (getString.length() == 0) {
                        tag = false;
                        continue;
                    }
                    getString = getString.substring(0,
                            getString.toString().length() - 1);

                    if (getString.length() > 0) {
                        if (getString.substring(
                                getString.toString().length() - 1,
                                getString.toString().length()).equals("[")) {
                            tag = false;
                            getString = getString.substring(0,
                                    getString.toString().length() - 1);
                        }
                    }
                } else {
                    tag = false;
                    getString = getString.substring(0,
                            getString.toString().length() - 1);
                    continue;
                }

            }
            // The remaining text is parsed again so emoji codes show as spans, and the cursor is
            // moved to the end.
            CharSequence convertContent = SmileyParser.getInstance()
                    .addSmileySpans(getString);
            editext.setText(convertContent);
            editext.setSelection(convertContent.length());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is handled only when PhotoUtil's current photo file exists and data is null.
        // Request 1 is handled only when data is non-null. Any other combination sends nothing,
        // and resultCode is only passed on to PhotoUtil.
        if (requestCode == 2 && new File(PhotoUtil.getCurrentPhotoPath())
                        .exists()) {
            if (data == null) {
                // Two-step send. A placeholder image row goes in first; then the callback's
                // send_Imag(bitmap) attaches the bitmap to the last row and sendMessage_PNG
                // uploads it. A null bitmap leaves the placeholder without a bitmap and nothing is
                // uploaded.
                send_Imag(getTime().toString(), null);
                PhotoUtil.getBitmapFromData(this, requestCode, resultCode,
                        data, new PhotoUtil.PhotoCallback() {
                            @Override
                            public void obtainBitmap(final Bitmap bitmap) {
                                // 发送消息
                                if (bitmap != null) {
                                    ChatEntity chatEntity = send_Imag(
                                            getTime().toString(), bitmap);
                                    sendMessage_PNG(chatEntity);
                                }
                            }
                        });
            }

        } else {
            if (data != null) {
                if (requestCode == 1) {
                    send_Imag(getTime().toString(), null);
                    PhotoUtil.getBitmapFromData(this, requestCode, resultCode,
                            data, new PhotoUtil.PhotoCallback() {
                                @Override
                                public void obtainBitmap(final Bitmap bitmap) {
                                    // 发送消息
                                    if (bitmap != null) {
                                        ChatEntity chatEntity = send_Imag(
                                                getTime().toString(), bitmap);
                                        sendMessage_PNG(chatEntity);
                                    }
                                }
                            });
                }
            }
        }
    }

    public void addAction() {
        chatListView
                .setonRefreshListener(new ChatListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh records the old size, lets getMore add stored rows, puts
                        // the partner icon on the partner's rows, then selects size minus the old
                        // size. With 20 rows and 15 loaded, that is index 15.
                        postion = chatList.size();
                        listHistoryCache.getMore(chatList);
                        for (int j = 0; j < chatList.size(); j++) {
                            ChatEntity ce = chatList.get(j);
                            if (ce.getFromId().equals(friendId)) {
                                ce.setUserImage(friendUrl);
                            }
                        }
                        chatListView.onRefreshComplete();
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(chatList == null ? 0
                                : chatList.size() - postion);
                    }

                });
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                // Page 1 maps grid position p to mSmileyTexts[p], and position 23 is the delete
                // key. Pages 2, 3 and 4 use offsets 23, 46 and 72 with the same delete position.
                // Page 5 uses offset 95 with delete at position 10, so page 3 position 5 appends
                // mSmileyTexts[51].
                if (position == 23) {
                    deleteString(contentEditText);
                } else {
                    CharSequence convertContent = SmileyParser.getInstance()
                            .addSmileySpans(
                                    SmileyParser.mSmileyTexts[position]);
                    // append keeps the existing text and adds the emoji span at the end.
                    contentEditText.append(convertContent);
                }
            }
        });
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                if (position != 23) {
                    CharSequence convertContent = SmileyParser.getInstance()
                            .addSmileySpans(
                                    SmileyParser.mSmileyTexts[position + 23]);
                    contentEditText.append(convertContent);
                }
                if (position == 23) {
                    deleteString(contentEditText);
                }
            }
        });
        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                if (position != 23) {
                    CharSequence convertContent = SmileyParser.getInstance()
                            .addSmileySpans(
                                    SmileyParser.mSmileyTexts[position + 46]);
                    contentEditText.append(convertContent);
                }
                if (position == 23) {
                    deleteString(contentEditText);
                }
            }
        });
        gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                if (position != 23) {
                    CharSequence convertContent = SmileyParser.getInstance()
                            .addSmileySpans(
                                    SmileyParser.mSmileyTexts[position + 72]);
                    contentEditText.append(convertContent);
                }
                if (position == 23) {
                    deleteString(contentEditText);
                }
            }
        });
        gridView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {

                if (position != 10) {
                    CharSequence convertContent = SmileyParser.getInstance()
                            .addSmileySpans(
                                    SmileyParser.mSmileyTexts[position + 95]);
                    contentEditText.append(convertContent);
                } else {
                    deleteString(contentEditText);
                }
            }
        });
    }

    /**
     * Returns the current time in milliseconds since the epoch as a decimal string. It is used as
     * the chat time for outgoing rows.
     */
    private String getTime() {
        Date time = new Date();
        return time.getTime() + "";// 时间戳
    }

    /**
     * 发送文字消息
     * 
     * @param time
     */
    private ChatEntity send(final String time) {
        // Builds an outgoing text row (not incoming, not an image) with friendId as fromId,
        // appends it, refreshes the list and writes it with writeTalk. The caller then passes it
        // to sendMessage_Im.
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setFromId(friendId);
        chatEntity.setChatTime(time);
        chatEntity.setComeMsg(false);
        chatEntity.setImag(false);
        chatList.add(chatEntity);
        chatEntity.setContent(contentEditText.getText().toString());
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatList != null ? chatList.size() : 0);
        Facade4db.writeTalk(1, chatEntity);
        return chatEntity;
    }

    /**
     * 发送图片消息
     * 
     * @param time
     * @param bitmap
     */
    private ChatEntity send_Imag(final String time, final Bitmap bitmap) {
        ChatEntity chatEntity;
        // A null bitmap appends a new placeholder image row. A non-null bitmap takes the last row
        // of chatList and gives it the bitmap, so the placeholder must still be the last row when
        // the photo callback arrives. Both paths write the row to the database.
        if (bitmap == null) {
            chatEntity = new ChatEntity();
            chatEntity.setFromId(friendId);
            chatEntity.setChatTime(getTime().toString());
            chatEntity.setComeMsg(false);
            chatEntity.setImag(true);
            chatEntity.setContent(contentEditText.getText().toString());
            chatList.add(chatEntity);
        } else {
            chatEntity = chatList.get(chatList.size() - 1);
            chatEntity.setSendBitmap(bitmap);
        }
        Facade4db.writeTalk(1, chatEntity);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatList != null ? chatList.size() : 0);
        return chatEntity;
    }

    /**
     * 发送语音消息
     * 
     * @param time
     */
    public ChatEntity send_voice(final int time) {
        // Creates an outgoing voice row whose file is Record.currentRecordFile, the latest
        // recording, and whose length is the given time.
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setFromId(friendId);
        chatEntity.setChatTime(getTime().toString());
        chatEntity.setComeMsg(false);
        chatEntity.setVoice(true);
        chatEntity.setVoiceTime(time);
        chatEntity.setVoiceFilePath(Record.currentRecordFile);
        chatList.add(chatEntity);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatList != null ? chatList.size() : 0);
        Facade4db.writeTalk(1, chatEntity);
        return chatEntity;
    }

    // 发送语音
    @Override
    public int sendVoiceReq(final int voiceTime) {
        // Called with the finished recording's length. It adds the row, then starts the upload,
        // and returns 0.
        ChatEntity chatEntity = send_voice(voiceTime);
        upLoadVoice(chatEntity);
        return 0;
    }

    // 上传语音
    @Override
    public void upLoadVoice(final ChatEntity chatEntity) {
        // The entity is registered with the resend helper before the AMR file upload begins.
        iResendChatManage.inUpLoadVoice(chatEntity);
        ImUpload.uploadAMR(chatEntity.getVoiceFilePath(),
                LocalBusiness.getBusinessUserId(), 0, new ImUpload.CallBack4Upload() {

                    @Override
                    public void onUploadComplete(final String id, final int reqId) {
                        // On upload success the url becomes JSON {"time": length, "Voice": upload
                        // id}, the format the receiver parses for incoming voice. The IM send
                        // follows.
                        JSONObject jp = new JSONObject();
                        Log.i("upload", id);
                        try {
                            jp.put("time", chatEntity.getVoiceTime());
                            jp.put("Voice", id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        chatEntity.setUrl(jp.toString());
                        sendVoice_im(chatEntity);
                    }

                    @Override
                    public void onUploadFail(final int errorCode, final int reqId) {
                        // An upload failure marks the row with timestamp -1 and persists it; no IM
                        // is sent.
                        chatEntity.setTimestamp(-1);
                        chatAdapter.notifyDataSetChanged();
                        Facade4db.updateTalk(1, chatEntity);
                        chatAdapter.notifyDataSetChanged();
                    }

                });
    }

    /**
     * 上传语音后，发送IM
     * 
     * @param chatEntity
     */
    @Override
    public void sendVoice_im(final ChatEntity chatEntity) {
        Log.e("imchat", "发送825 语音IM");
        // The helper is notified first. A null url means the voice was not uploaded, so no request
        // is built.
        iResendChatManage.inSendVoice_im(chatEntity);
        String reContent = chatEntity.getUrl();
        if (reContent != null) {
            // One audio RichMsg is placed inside a Msg inside a ReqUpMsg addressed to friendId.
            // The entity id goes as the sequence so the acknowledgement can find the row.
            Donsonim.ReqUpMsg.Builder upmsgBuilder = Donsonim.ReqUpMsg.newBuilder();
            Donsonim.Msg.Builder mbBuilder = Donsonim.Msg.newBuilder();
            Donsonim.RichMsg.Builder iRichMsgBuilder = Donsonim.RichMsg.newBuilder();
            iRichMsgBuilder.setMsg(reContent);
            iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Audio);
            Donsonim.RichMsg iRichMsg = iRichMsgBuilder.build();
            mbBuilder.addMessages(iRichMsg);
            Donsonim.Msg mb = mbBuilder.build();
            upmsgBuilder.setMsg(mb);
            upmsgBuilder.setTouin(Integer.valueOf(friendId));
            Donsonim.ReqUpMsg rp = upmsgBuilder.build();
            Log.e("imchat", "发送给id：" + friendId);
            ImQiyeConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPMSG,
                    chatEntity.getId(), rp);
        }
    }

    private void downloadVoice(final View view) {
        // Reads the entity through the same tag chain as onClick. On success it stores the path,
        // marks the download done, clears the unheard marker in both lists and plays the file.
        // Only a success callback is handled.
        final ImageView isHasLookView = (ImageView) view.getTag();
        final ChatEntity chatEntity = (ChatEntity) isHasLookView.getTag();
        final ImageView sendVoice = (ImageView) view
                .findViewById(R.id.sendVoice);
        VoiceLoadQueueManage.getInstance().loadFile(chatEntity,
                new VoiceLoadQueueManage.loadListener() {
                    @Override
                    public void onLoadSuccee(final String path) {
                        chatEntity.setVoiceFilePath(path);
                        chatEntity.setDownLoadSuccess(true);
                        QiyeChatAdapter.isHasLookList.remove(chatEntity
                                .getMsid());
                        IsHasLookManage.removeObject(IsHasLookManage.ChatType.qiye, friendId,
                                chatEntity.getMsid());
                        isHasLookView.setVisibility(View.GONE);
                        chatEntity.setVoiceFilePath(path);
                        sendVoice.setTag(chatEntity);
                        sendVoice.setBackgroundResource(R.anim.anim_splash_from);
                        RecordPlayer.getMediaPlayer(sendVoice);
                    }
                });
    }

    // 发送文字消息_IM
    @Override
    public void sendMessage_Im(final ChatEntity chatEntity) {
        // Uses the same request shape as sendVoice_im, but sends the text content as a Msg_Text
        // body.
        iResendChatManage.inSendMessage_Im(chatEntity);
        Log.e("imchat", "发送1047");
        Donsonim.ReqUpMsg.Builder upmsgBuilder = Donsonim.ReqUpMsg.newBuilder();
        Donsonim.Msg.Builder mbBuilder = Donsonim.Msg.newBuilder();
        Donsonim.RichMsg.Builder iRichMsgBuilder = Donsonim.RichMsg.newBuilder();
        iRichMsgBuilder.setMsg(chatEntity.getContent());
        iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Text);
        Donsonim.RichMsg iRichMsg = iRichMsgBuilder.build();
        mbBuilder.addMessages(iRichMsg);
        Donsonim.Msg mb = mbBuilder.build();
        upmsgBuilder.setMsg(mb);
        upmsgBuilder.setTouin(Integer.valueOf(friendId));
        Donsonim.ReqUpMsg rp = upmsgBuilder.build();
        Log.e("imchat", "发送给id：" + friendId);
        ImQiyeConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPMSG,
                chatEntity.getId(), rp);
    }

    // 图片发送发送IM
    @Override
    public void sendMessage_PNG_IM(final ChatEntity chatEntity) {
        // The body is the url returned by the image upload, sent as Msg_Pic.
        iResendChatManage.inSendMessage_PNG_IM(chatEntity);
        Log.e("imchat", "发送1087 图片IM");
        Donsonim.ReqUpMsg.Builder upmsgBuilder = Donsonim.ReqUpMsg.newBuilder();
        Donsonim.Msg.Builder mbBuilder = Donsonim.Msg.newBuilder();
        Donsonim.RichMsg.Builder iRichMsgBuilder = Donsonim.RichMsg.newBuilder();
        iRichMsgBuilder.setMsg(chatEntity.getUrl());
        iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Pic);
        Donsonim.RichMsg iRichMsg = iRichMsgBuilder.build();
        mbBuilder.addMessages(iRichMsg);
        Donsonim.Msg mb = mbBuilder.build();
        upmsgBuilder.setMsg(mb);
        upmsgBuilder.setTouin(Integer.valueOf(friendId));
        Donsonim.ReqUpMsg rp = upmsgBuilder.build();
        Log.e("imchat", "发送给id：" + friendId);
        ImQiyeConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPMSG,
                chatEntity.getId(), rp);
    }

    // 图片发送
    @Override
    public void sendMessage_PNG(final ChatEntity chatEntity) {
        // Uploads the bitmap. On success it stores the returned id as url and sends the IM, then
        // reads the id's "img" field as JSON for the big image and writes the row again. A
        // non-JSON id is only logged, since the IM has already gone out.
        iResendChatManage.inSendMessage_PNG(chatEntity);
        ImUpload.uploadPNG(chatEntity.getSendBitmap(),
                LocalBusiness.getBusinessUserId(), 0, new ImUpload.CallBack4Upload() {

                    @Override
                    public void onUploadComplete(final String id, final int reqId) {
                        Log.e("imchat", "发送图片" + id);
                        chatEntity.setUrl(id);
                        sendMessage_PNG_IM(chatEntity);
                        JSONObject jp;
                        try {
                            jp = new JSONObject(id.toString());
                            chatEntity.setBigImagUrl(jp.optString("img") == null ? ""
                                    : jp.optString("img"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Log.e("imchat", "发送图片 sendMessage_PNG" + e1.toString());
                        }
                        Facade4db.writeTalk(1, chatEntity);
                    }

                    @Override
                    public void onUploadFail(final int errorCode, final int reqId) {
                        Log.e("imchat", "发送图片 onUploadFail " + errorCode);
                        // On failure the row is marked with timestamp -1 and persisted, matching
                        // the other upload paths.
                        chatEntity.setTimestamp(-1);
                        Facade4db.updateTalk(1, chatEntity);// 写入数据库
                        chatAdapter.notifyDataSetChanged();
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers from onCreate are unregistered here, and the list is cleared afterwards.
        unregisterReceiver(chat_Receiver);
        unregisterReceiver(receiver);
        chatList.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player when the screen is paused so voice playback does not continue
        // behind other pages.
        if (RecordPlayer.mediaPlayer != null) {
            RecordPlayer.mediaPlayer.stop();
        }
    }

    // 发送消息给服务器，用于最近联系人
    private void uploadMsgToNet(final ChatEntity tempChatEntity) {
        // Reports an acknowledged message to the server. type is 0 for text, 1 for image and 2 for
        // voice, with image checked first. No callback is given, so the result is not handled.
        RequestEntity request = new RequestEntity("SendZiXunMessage", this);
        MyBean rb = request.getRequestParam();
        rb.putString("userid", LocalBusiness.getBusinessUserId());
        rb.putString("token", LocalBusiness.getBusinessUserToken());
        rb.putString("sendid", LocalBusiness.getBusinessUserId());
        rb.putString("acceptid", friendId);
        rb.putString("message", tempChatEntity.getContent());
        int type = 0;
        if (tempChatEntity.isImag()) {
            type = 1;
        } else if (tempChatEntity.isVoice()) {
            type = 2;
        }
        rb.putInt("type", type);
        PortBusiness.getInstance().startBusiness(request, null);
    }

    @Override
    public void showTip() {
        // Shows the error icon for one second, then hides it and restores the level-1 recording
        // icon so the next recording starts from that image.
        record_tipIv.setVisibility(View.VISIBLE);
        record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_yichang);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                record_tipIv.setVisibility(View.GONE);
                // 录音后，图片需恢复
                record_tipIv
                        .setImageResource(R.drawable.tongyong_icon_yuyin_luyin1);
            }
        }, 1000);
    }

    @Override
    public boolean onLongClick(View v) {
        // Finds the entity the same way as onClick for row containers, or from the image view's
        // own tag. It then picks the menu: copy_itmes1 for voice, copy_itmes2 for images,
        // copy_itmes for the rest.
        ChatEntity chatEntityTag = null;
        switch (v.getId()) {
        case R.id.content_lay1:
            ImageView isHasLookView = (ImageView) v.getTag();
            chatEntityTag = (ChatEntity) isHasLookView.getTag();
            break;
        case R.id.sendImag:
            chatEntityTag = (ChatEntity) v.getTag();
            break;
        }
        final ChatEntity chatEntity = chatEntityTag;
        final int items = chatEntity.isVoice() ? R.array.copy_itmes1
                : (chatEntity.isImag() ? R.array.copy_itmes2
                        : R.array.copy_itmes);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(name);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                // Item 0 removes the row from the list and from the database. Item 1 copies the
                // content text to the clipboard.
                case 0:
                    // 删除此条消息
                    int position = chatEntity.getPosition();
                    chatList.remove(chatEntity);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatList == null ? 0 : position);
                    Facade4db.deleteSingleTalk(1, chatEntity);
                    Facade4db.updateMsg(1, chatEntity);
                    break;
                case 1:
                    // 复制信息
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(chatEntity.getContent());
                    break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returns false, so the long click is reported as not consumed.
        return false;
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
            // The first RECORDERTIME arrives 50 s after the finger goes down. After that, once a
            // second it shows 10 down to 1, then drops silently to -1, so a held button stops
            // about 60 s after press. At -1 the branch removes the message just scheduled, stops
            // the recorder with the current cancel flag and sets isOutTime so ACTION_UP does not
            // stop it again.
            case RECORDERTIME:
                // 录音倒计时
                if (lastTime >= 0) {
                    if (lastTime > 0) {
                        if (toastTv.getVisibility() == View.GONE) {
                            toastTv.setVisibility(View.VISIBLE);
                        }
                        toastTv.setText("还剩下" + lastTime-- + "秒钟");
                    } else {
                        lastTime--;
                    }
                    handler.sendEmptyMessageDelayed(RECORDERTIME, 1000);
                }
                if (lastTime < 0) {
                    // 录音超时，停止录音并隐藏提示
                    isOutTime = true;
                    toastTv.setVisibility(View.GONE);
                    record_tipIv.setVisibility(View.INVISIBLE);
                    handler.removeMessages(RECORDERTIME);
                    handler.removeMessages(RECORDERVOLUMN);
                    lastTime = 10;
                    if (!isStopRecorder) {
                        record.stopRecorder(isCancel);
                    }
                    isCancel = false;
                    isStopRecorder = false;
                }
                break;
            case RECORDERVOLUMN:
                // 显示录音音量
                if (Record.mediaRecorder != null) {

                    if (!isCancel) {
                        // Maximum amplitude 0..32767 is scaled to 0..9, so 16384 gives
                        // 163840/32768 = 5, which shows level 4. The bands are 0 for level 1, 1–2
                        // for 2, 3–4 for 3, 5–6 for 4, 7 for 5 and 8 for 6; 9 leaves the icon as
                        // it is. While cancel is set, the cancel icon is left alone.
                        int vuSize = (10 * Record.mediaRecorder.getMaxAmplitude())
                                / 32768;

                        if (vuSize < 1) {
                            record_tipIv
                                    .setImageResource(R.drawable.tongyong_icon_yuyin_luyin1);
                        } else if (vuSize < 3) {
                            record_tipIv
                                    .setImageResource(R.drawable.tongyong_icon_yuyin_luyin2);
                        } else if (vuSize < 5) {
                            record_tipIv
                                    .setImageResource(R.drawable.tongyong_icon_yuyin_luyin3);
                        } else if (vuSize < 7) {
                            record_tipIv
                                    .setImageResource(R.drawable.tongyong_icon_yuyin_luyin4);
                        } else if (vuSize < 8) {
                            record_tipIv
                                    .setImageResource(R.drawable.tongyong_icon_yuyin_luyin5);
                        } else if (vuSize < 9) {
                            record_tipIv
                                    .setImageResource(R.drawable.tongyong_icon_yuyin_luyin6);
                        }
                    }

                    handler.sendEmptyMessageDelayed(RECORDERVOLUMN, 300L);
                }

                break;
            default:
                break;
            }
            // Returning false lets Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // On touch down, any pending countdown is cleared and a new one is scheduled to start
            // 50 s later. The start Y is recorded, recording starts with this handler, and the
            // recording icon is shown.
            handler.removeMessages(RECORDERTIME);
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(RECORDERTIME);
                        }
                    }, 50000);
            mStartRowY = event.getRawY();
            Record.getMediaRecorder(voiceFolderName, handler);
            // 重置图片
            record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin1);
            record_tipIv.setVisibility(View.VISIBLE);
            break;
        // On release before timeout, the tips are hidden, both pending messages cleared and the
        // countdown reset, then the recorder is stopped with the cancel flag. If the countdown
        // already stopped it, only isOutTime is cleared.
        case MotionEvent.ACTION_UP:
            // 没有超时
            if (!isOutTime) {
                // 停止录音
                toastTv.setVisibility(View.GONE);
                record_tipIv.setVisibility(View.INVISIBLE);
                handler.removeMessages(RECORDERTIME);
                handler.removeMessages(RECORDERVOLUMN);
                lastTime = 10;
                if (!isStopRecorder) {
                    record.stopRecorder(isCancel);
                }
                isCancel = false;
                isStopRecorder = false;
            } else {
                isOutTime = false;
            }

            break;

        // Rising more than 40 px above the start point means cancel, so with a start at 800, 750
        // cancels and 770 does not. Moving back down undoes the cancel.
        case MotionEvent.ACTION_MOVE:
            // 上移超过40像素则取消发送
            if (event.getRawY() < (mStartRowY - 40)) {
                record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_quxiao);
                isCancel = true;
            } else {// 发送，录制中
                record_tipIv
                        .setImageResource(R.drawable.tongyong_icon_yuyin_luyin1);
                isCancel = false;
            }
        }
        // Returning false leaves the button's own touch handling in place.
        return false;
    }

    @Override
    public ResendChatHelper getResendChatHelper() {
        // Hands the static helper from the latest onStart to callers of IChat4Resend.
        return iResendChatManage;
    }
}
