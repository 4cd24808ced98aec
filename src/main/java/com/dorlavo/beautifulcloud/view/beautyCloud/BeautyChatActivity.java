/*
 * Runs a one-to-one chat screen with the friend whose id comes from page data, and mirrors every
 * conversation change in the local history through Facade4db. An outgoing message works in three
 * steps: a ChatEntity is added to chatList and written to history, the resend helper records it,
 * and a protobuf ReqUpMsg goes out through ImBeautyConnect with the entity id as its sequence.
 * Photos and voice clips are uploaded first, and the returned url becomes the message body.
 * Replies arrive in Chat_Receive_BroadCastReceiver: upload acks are matched back to entities by
 * sequence, and pushed or offline messages from this friend are appended. The tag, camer_tag and
 * istalk flags hold which input panel is showing, and a Handler drives the recording countdown and
 * volume meter while the talk button is held.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.dorlavo.beautifulcloud.business.VoiceLoadQueueManage.loadListener;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.db.ListHistoryCache;
import com.dorlavo.beautifulcloud.im.Donsonim;
import com.dorlavo.beautifulcloud.im.Donsonim.Msg;
import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RichMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RspHeader;
import com.dorlavo.beautifulcloud.im.Donsonim.RspOfflineMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RspUpMsg;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.ImUpload;
import com.dorlavo.beautifulcloud.im.ImUpload.CallBack4Upload;
import com.dorlavo.beautifulcloud.im.beautyreceive.ImBroadcastBeautyReceiver;
import com.dorlavo.beautifulcloud.im.resend.IChat4Resend;
import com.dorlavo.beautifulcloud.im.resend.IChatSend;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage;
import com.dorlavo.beautifulcloud.im.resend.ResendChatHelper;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.PhotoUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatListView.OnRefreshListener;
import com.google.protobuf.GeneratedMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyChatActivity extends BaseActivity implements
		OnClickListener, IChatSend, IChat4Resend, OnLongClickListener,
		OnTouchListener {

	private Button sendButton = null;
	private Button camera = null;
	private Button talk_bt = null;
	private ImageView right_iv = null;
	private EditText contentEditText = null;
	private ChatListView chatListView = null;
	/**
	 * Backs the adapter; onStart replaces it with a fresh list each time, so the adapter, the
	 * receiver and the send methods all work on the same instance.
	 */
	private List<ChatEntity> chatList = null;
	private BeautyChatAdapter chatAdapter = null;
	/**
	 * True while the smiley panel is closed, so the next smiley click opens it; the back key
	 * treats the chat as idle only when this and camer_tag are both true.
	 */
	private boolean tag = true;
	/**
	 * Same meaning as tag, but for the camera/photo panel.
	 */
	private boolean camer_tag = true;
	/**
	 * True while the text box is shown, false while the hold-to-talk button replaces it.
	 */
	private boolean istalk = true;
	/**
	 * Page indicator dots, one per smiley page; filled in onStart and recoloured by setBottom.
	 */
	private ImageView[] imag = new ImageView[5];
	private String name = null;
	private Chat_Receive_BroadCastReceiver chat_Receiver;
	/**
	 * Set from page data in every onStart, and also read statically by other screens. Each IM
	 * request parses it with Integer.valueOf, so it must hold a decimal integer or the send throws
	 * NumberFormatException.
	 */
	public static String friendId;
	private BroadcastReceiver receiver;
	private String friendUrl;
	private Button simile;
	private Button voice;
	private ImageView photo;
	private ImageView carmer;
	private ImageView bianqing_new;
	private ImageView back;
	private TextView name_text;
	private RelativeLayout simle_lay;
	private RelativeLayout camer_postion;
	private ImageView record_tipIv;
	/**
	 * Pages older local history into chatList; it is recreated per onStart for the current
	 * friendId.
	 */
	private ListHistoryCache listHistoryCache;
	
	/**
	 * 接收要转发给好友ID过来的消息
	 */
	private String srcContent;

	/**
	 * Inflates with no parent view, so the returned page stays detached until the smiley ViewPager
	 * adapter adds it.
	 */
	private View addView(int layout) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layout, null);

	}

	/**
	 * Marks only the dot at select as active and resets every other one; for example, select 2
	 * lights imag[2] and dims 0, 1, 3 and 4. Every slot of imag must be assigned first.
	 */
	private void setBottom(ImageView[] imag, int select) {
		Log.e("kk", "选中" + select);
		for (int i = 0; i < imag.length; i++) {

			if (select == i) {
				imag[i].setImageDrawable(getResources().getDrawable(
						R.drawable.tongyong_icon_fenyefu_up));
			} else
				imag[i].setImageDrawable(getResources().getDrawable(
						R.drawable.tongyong_icon_fenyefu_down));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch below then handles this screen's own
		// buttons and the bubble views the adapter wires to this listener.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:

			// 点击右上按钮进入梦友资料
			MyBean mengyouData = DataManage
					.LookupPageData(PageDataKey.MengyouInfo);
			// The friend id must be put into the info page's data before navigating, because that
			// page reads it on arrival.
			mengyouData.put("mengyouId", friendId);
			PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
			break;
			
		case R.id.back:

			// Sets the stored message state for this friend to 0 before leaving; the back key does
			// the same when no panel is open.
			Facade4db.updateChatMesStateByChatoId(friendId, 0);
			PageManage.goBack();

			break;
		case R.id.bianqing_new:// 表情

			// Opening smileys always switches back to text mode, even from voice mode, because
			// smileys are inserted into the text box.
			contentEditText.setVisibility(View.VISIBLE);
			talk_bt.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);

			istalk = true;

			simile.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.biaoqing));

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// With the panel closed, this opens it and hides the camera panel. With it open, this
			// closes it and gives focus plus the soft keyboard back to the text box, so the user
			// returns straight to typing.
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
			// Scrolls to the newest row so the bubbles stay visible above the panel that just
			// appeared.
			chatListView.setSelection(chatList.size());
			break;

		case R.id.zhaopian:// 选择相册照片
			PhotoUtil.goPhoto(this);
			break;
		case R.id.paishe:// 拍照
			PhotoUtil.goCarmer(this);
			break;
		case R.id.voice:
			setView_Talk_Write();
			chatListView.setSelection(chatList == null ? 0 : chatList.size());
			break;
		case R.id.btn_send: // 发送
			contentEditText.setVisibility(View.VISIBLE);
			talk_bt.setVisibility(View.GONE);
			istalk = true;
			simile.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.biaoqing));
			// Empty input only shows a toast, and nothing is added to the list or history.
			if (contentEditText.getText().toString().equals("")) {
				Toast.makeText(BeautyChatActivity.this, "请输入消息", 0).show();
			}else {
				// 含有过滤词时不发送
				if(AndroidUtils.wordFilter(BeautyChatActivity.this,
						contentEditText)){
					break;
				}
					
				// send() reads the text box when it creates the entity, so the box may be cleared
				// only after this call and the IM send.
				ChatEntity chatEntity = send(getTime());
				chatEntity.setContent(contentEditText.getText().toString());
				/** 发送消息 **/
				sendMessage_Im(chatEntity);

				contentEditText.setText("");
			}
			
			if (chatList != null)
				chatListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						chatListView.setSelection(chatList.size() + 1);
					}
				}, 50);
			break;

		case R.id.camera: // 照相
			contentEditText.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			talk_bt.setVisibility(View.GONE);
			istalk = true;
			// Resets the voice and smiley buttons to text mode and sets tag true, so a later
			// smiley click reopens that panel cleanly.
			voice.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_vocie));
			simile.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.biaoqing));
			tag = true;
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// Toggles only the camera panel; the smiley panel is hidden in both branches so the
			// two never show at once.
			if(camer_tag){

				camer_postion.setVisibility(View.VISIBLE);
				simle_lay.setVisibility(View.GONE);
				camer_tag = false;
			}else{

				camer_postion.setVisibility(View.GONE);
				simle_lay.setVisibility(View.GONE);
				camer_tag = true;
			}

			chatListView.setSelection(chatList == null ? 0 : chatList.size());
			break;
		case R.id.content_lay1:
			// Bubble click lookup: the clicked view's tag is the unread-marker ImageView, and that
			// marker's tag is the ChatEntity. The adapter must set both tags, or these casts fail.
			ImageView isHasLookIv=((ImageView)v.getTag());
			ChatEntity chatEntity=(ChatEntity)isHasLookIv.getTag();
			if (chatEntity.isVoice()) {
				ImageView imageView=(ImageView)v.findViewById(R.id.sendVoice);
				if (chatEntity.isComeMsg()) {
					// An incoming clip with no local copy is downloaded and played by
					// downloadVoice. Otherwise its unread mark is cleared in both the adapter's
					// static list and IsHasLookManage, and the clip plays with the incoming
					// animation.
					String resultPath= AndroidUtils.isExistPath(chatEntity.getUrl());
					if (resultPath==null) {
						downloadVoice(v);
					} else {
						if (isHasLookIv.getVisibility()==View.VISIBLE) {
							BeautyChatAdapter.isHasLookList
									.remove(chatEntity.getMsid());
							IsHasLookManage.removeObject(
									IsHasLookManage.ChatType.beauty, friendId, chatEntity.getMsid());
							isHasLookIv.setVisibility(View.GONE);
						}
						chatEntity.setVoiceFilePath(resultPath);
						imageView.setTag(chatEntity);
						imageView.setBackgroundResource(R.anim.anim_splash_from);
						RecordPlayer.getMediaPlayer(imageView);
					}
				}else {
					// Outgoing clips play only if the recorded file is still on disk; otherwise
					// the click does nothing.
					if (chatEntity.getVoiceFilePath()!=null&&new File(chatEntity.getVoiceFilePath()).exists()) {
						imageView.setTag(chatEntity);
						imageView.setBackgroundResource(R.anim.anim_splash_to);
						RecordPlayer.getMediaPlayer(imageView);
					}
				}
				
			}

			break;
		case R.id.sendVoice:
			RecordPlayer.getMediaPlayer((ImageView) v);
			chatListView.setSelection(chatList == null ? 0 : chatList.size());
			break;
		default:
			break;
		}

	}

	/**
	 * Always hides the keyboard and both panels and resets tag to true, then flips between text
	 * entry and the hold-to-talk button; camer_tag is left as it was.
	 */
	private void setView_Talk_Write() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(
				getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		tag = true;
		simle_lay.setVisibility(View.GONE);
		camer_postion.setVisibility(View.GONE);
		if (istalk) {
			istalk = !istalk;
			contentEditText.setVisibility(View.GONE);
			talk_bt.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);

			voice.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jianpan));

		} else {
			// This branch runs only when istalk is false, so the expression sets it to true:
			// !false is true, which selects true.
			istalk = !istalk ? true : false;
			contentEditText.setVisibility(View.VISIBLE);
			talk_bt.setVisibility(View.GONE);

			voice.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_vocie));
			sendButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Receiver registration happens here, once per instance, while all view setup happens in
		// onStart; onDestroy unregisters both receivers.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beauty_chat_main);
		IntentFilter filter = new IntentFilter("com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform");
		chat_Receiver = new Chat_Receive_BroadCastReceiver();
		this.registerReceiver(chat_Receiver, filter);
		// Any NEW_MESSAGE broadcast reloads the whole screen through freshList.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.e("MessageActivity", "MessageFreshUI");
				freshList();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorlavo.beautifulcloud.im.beautyreceive.NEW_MESSAGE");
		registerReceiver(receiver, intentFilter);

		// Name, avatar url and any forwarded text are read once per instance; onStart uses them
		// later.
		name = selfData.getString("src_FriendName_s");
		friendUrl = selfData.getString("src_FriendIcon_s");
		
		srcContent = selfData.getString("msg");
	}

	/**
	 * Reruns onStart directly, which rebuilds the views, adapter and list and reloads history from
	 * the local store.
	 */
	private void freshList() {
		onStart();
	}

	@Override
	protected void onStart() {
		// Everything below runs on every start, so history is reloaded from the local store and
		// the static resend helper is replaced each time the screen returns to the front.
		super.onStart();
		
		record=new Record(this);
		friendId=selfData.getString("src_FriendId_s");
		// The 0 here is the same chat-type argument that the Facade4db calls in this class pass.
		listHistoryCache=new ListHistoryCache(0,friendId,0);
		toastTv=(TextView)findViewById(R.id.toast_tv);
		name_text = (TextView) findViewById(R.id.chat_name);
		voice = (Button) findViewById(R.id.voice);
		right_iv = (ImageView) findViewById(R.id.title_right_btn);
		
		right_iv.setOnClickListener(this);
		talk_bt = (Button) findViewById(R.id.voice_bt);

		voice.setOnClickListener(this);
		photo = (ImageView) findViewById(R.id.zhaopian);
		carmer = (ImageView) findViewById(R.id.paishe);
		bianqing_new = (ImageView) findViewById(R.id.bianqing_new);
		bianqing_new.setOnClickListener(this);
		record_tipIv=(ImageView)findViewById(R.id.record_tip);
		photo.setOnClickListener(this);
		carmer.setOnClickListener(this);
		
		talk_bt.setOnTouchListener(this);
		camer_postion = (RelativeLayout) findViewById(R.id.camer_postion_lay);

		// Without a name in page data the title keeps its layout text.
		if (name != null) {
			name_text.setText(name+"对话中...");
		}

		simle_lay = (RelativeLayout) findViewById(R.id.simle_lay);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		imag[0] = (ImageView) findViewById(R.id.imag_1);
		imag[1] = (ImageView) findViewById(R.id.imag_2);
		imag[2] = (ImageView) findViewById(R.id.imag_3);
		imag[3] = (ImageView) findViewById(R.id.imag_4);
		imag[4] = (ImageView) findViewById(R.id.imag_5);

		// Five smiley pages; each grid gets a SimleyAdapter numbered 1 to 5, which matches the
		// index offsets used in addAction.
		View v1 = addView(R.layout.layout1);

		View v2 = addView(R.layout.layout2);

		View v3 = addView(R.layout.layout3);

		View v4 = addView(R.layout.layout4);

		View v5 = addView(R.layout.layout5);
		/** 表情分页 **/
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);

		mListViews = new ArrayList<View>();
		myAdapter = new ChatPagerAdapter(mListViews);

		/********** 表情开始 *************/
		gridView1 = (GridView) v1.findViewById(R.id.gridview1);

		SimleyAdapter adapter = new SimleyAdapter(this, 1);
		gridView1.setAdapter(adapter);

		gridView2 = (GridView) v2.findViewById(R.id.gridview2);

		SimleyAdapter adapter2 = new SimleyAdapter(this, 2);
		gridView2.setAdapter(adapter2);

		gridView3 = (GridView) v3.findViewById(R.id.gridview3);

		SimleyAdapter adapter3 = new SimleyAdapter(this, 3);
		gridView3.setAdapter(adapter3);

		gridView4 = (GridView) v4.findViewById(R.id.gridview4);

		SimleyAdapter adapter4 = new SimleyAdapter(this, 4);
		gridView4.setAdapter(adapter4);

		gridView5 = (GridView) v5.findViewById(R.id.gridview5);

		SimleyAdapter adapter5 = new SimleyAdapter(this, 5);
		gridView5.setAdapter(adapter5);
		/********** 表情结束 *************/

		mListViews.add(v1);
		mListViews.add(v2);
		mListViews.add(v3);
		mListViews.add(v4);
		mListViews.add(v5);

		myViewPager.setAdapter(myAdapter);
		myViewPager.setCurrentItem(0);

		myViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.d("kk", "onPageSelected - " + position);
				setBottom(imag, position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.d("kk", "onPageScrolled - " + position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.d("k", "onPageScrollStateChanged - " + state);

			}

		});
		contentEditText = (EditText) findViewById(R.id.et_content);

		// Tapping the text box closes both panels and, after 70 ms, scrolls to the end; it returns
		// false so the EditText still takes focus, moves the cursor and shows the keyboard.
		contentEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				simle_lay.setVisibility(View.GONE);
				tag = true;
				camer_postion.setVisibility(View.GONE);

				if (chatList != null)
					chatListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							chatListView.setSelection(chatList.size());
						}
					}, 70);

				return false;
			}
		});
		sendButton = (Button) findViewById(R.id.btn_send);
		camera = (Button) findViewById(R.id.camera);
		simile = (Button) findViewById(R.id.smile);
		voice = (Button) findViewById(R.id.voice);

		voice.setOnClickListener(this);

		chatListView = (ChatListView) findViewById(R.id.listview);

		chatList = new ArrayList<ChatEntity>();

		// Replaces the static helper; getResendChatHelper hands out whichever instance was created
		// last.
		iResendChatManage = new ResendChatHelper(0);
		chatAdapter = new BeautyChatAdapter(this, chatList, friendUrl, friendId);
		chatListView.setAdapter(chatAdapter);
		

		// Touching the list hides the keyboard and both panels and resets tag and camer_tag, so
		// the next smiley or camera click opens its panel. Returning false keeps scrolling working.
		chatListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) BeautyChatActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						BeautyChatActivity.this.getWindow().getDecorView()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				simle_lay.setVisibility(View.GONE);

				camer_postion.setVisibility(View.GONE);

				simile.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.biaoqing));

				camer_tag = true;
				tag = true;

				return false;
			}

		});
		
		chatListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				return false;
			}
		});

		simile.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		camera.setOnClickListener(this);

		// Must come after the grids and chatListView are assigned, because addAction installs
		// listeners on them.
		addAction();

		/**加载出本地的聊天记录**/
		listHistoryCache.getMore(chatList);
		// Jumps to the newest loaded row once the first batch of history is in chatList.
		chatListView.setSelection(chatList == null ? 0 : chatList.size());
		chatAdapter.notifyDataSetChanged();
		
		
		// Forwarded text is sent once as an ordinary text message and then cleared, so a later
		// onStart, for example from freshList, does not send it again.
		if(srcContent!=null&&!"".equals(srcContent)){
			ChatEntity chatEntity=send(getTime());
			chatEntity.setContent(srcContent);
			sendMessage_Im(chatEntity);
			srcContent=null;
		}
		
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed. If a panel is open it only closes the panels; if none is open
		// it marks the chat state 0 and leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (tag&&camer_tag) {
				Facade4db.updateChatMesStateByChatoId(friendId, 0);
				PageManage.goBack();
			} else {
				tag = true;
				simle_lay.setVisibility(View.GONE);
				camer_postion.setVisibility(View.GONE);
				camer_tag=true;
			}

			return true;
		} else {

			return superOnKeyDown(keyCode, event);
		}

	}

	/**
	 * Deletes backwards from the end of the text, treating a trailing bracketed smiley code as one
	 * unit, then re-renders the smiley spans. Static so the grid listeners can call it with the
	 * text box.
	 */
	public static void deleteString(EditText editext) {
		String SelString = editext.getText().toString();
		if (SelString.length() > 0) {

			// 以最后一个字符判断是否要整段删除表情
			String getImag = SelString.substring(
					SelString.toString().length() - 1,
					SelString.toString().length());
			boolean tag = true;
			// The loop decides by the original last character only, since getImag is never
			// updated. For "hi[ab]" it strips "]", "b" and "a", then removes "[" and stops at
			// "hi"; for "ab" it removes just "b". With "x]" and no "[" it strips to empty, and the
			// length check ends the loop.
			while (tag && SelString.length() > 0) {

				if (getImag.equals("]")) {

					if (SelString.length() == 0) {
						tag = false;
					} else {
						SelString = SelString.substring(0, SelString.toString()
								.length() - 1);
						if (SelString.length() > 0
								&& SelString.substring(
										SelString.toString().length() - 1,
										SelString.toString().length()).equals("[")) {
							tag = false;
							SelString = SelString.substring(0,
									SelString.toString().length() - 1);
						}

					}

				} else {
					tag = false;
					SelString = SelString.substring(0,
							SelString.toString().length() - 1);
				}

			}

			// setText with a plain String would drop the image spans, so the remaining text is
			// parsed again and the cursor is placed at its end.
			CharSequence convertContent = SmileyParser.getInstance()
					.addSmileySpans(SelString);
			editext.setText(convertContent);
			editext.setSelection(convertContent.length());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 is taken only when a file exists at PhotoUtil's current photo path and no
		// result Intent came back; request 1 needs a result Intent.
		if (requestCode == 2
				&& new File(PhotoUtil.getCurrentPhotoPath()).exists()) {
			if (data == null) {
				// A placeholder image entity is added and stored first. The bitmap callback then
				// calls send_Imag with the bitmap, which attaches it to the last row of chatList,
				// so this relies on the placeholder still being last.
				send_Imag(getTime(), null);

				PhotoUtil.getBitmapFromData(this, requestCode, resultCode,
						data, new PhotoUtil.PhotoCallback() {

							@Override
							public void obtainBitmap(final Bitmap bitmap) {
								if (bitmap == null) {
									return;
								}

								ChatEntity chatEntity = send_Imag(getTime(),
										bitmap);
								// Upload happens only once a bitmap is decoded; a null bitmap
								// leaves the placeholder in the list and history.
								sendMessage_PNG(chatEntity);
							}
						});
			}

		} else if (data != null && requestCode == 1) {
			send_Imag(getTime(), null);
			PhotoUtil.getBitmapFromData(this, requestCode, resultCode, data,
					new PhotoUtil.PhotoCallback() {

						@Override
						public void obtainBitmap(final Bitmap bitmap) {
							if (bitmap == null) {
								return;
							}
							ChatEntity chatEntity = send_Imag(getTime(),
									bitmap);
							sendMessage_PNG(chatEntity);
						}
					});

		}

	}

	public void addAction() {
		
		chatListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
			    // Remembers the row count before loading so the list can be positioned by the
			    // number of rows added; for example, 20 before and 35 after gives selection 15.
			    postion = chatList.size();
			    listHistoryCache.getMore(chatList);
			    for (int i = 0; i < chatList.size(); i++) {
					ChatEntity chatEntity=chatList.get(i);
					// Every loaded entry whose fromId equals friendId gets the friend's avatar
					// url.
					if (chatEntity.getFromId().equals(friendId)) {
						chatEntity.setUserImage(friendUrl);
					}
				}
				chatListView.onRefreshComplete();
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(chatList == null ? 0 : chatList.size()
						- postion);
			}
		});

		gridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Grid 1: cells 0 to 22 insert mSmileyTexts[position], and cell 23 is the delete
				// key.
				if (position == 23) {

					BeautyChatActivity.deleteString(contentEditText);

				} else {
					CharSequence convertContent = SmileyParser.getInstance()
							.addSmileySpans(SmileyParser.mSmileyTexts[position]);

					contentEditText.append(convertContent);
				}

			}
		});

		gridView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Grid 2 offsets by 23, so cell 0 inserts mSmileyTexts[23] and cell 22 inserts
				// mSmileyTexts[45]; cell 23 deletes.
				if (position != 23) {
					CharSequence convertContent = SmileyParser.getInstance()
							.addSmileySpans(
									SmileyParser.mSmileyTexts[position + 23]);

					contentEditText.append(convertContent);
				}

				if (position == 23) {

					BeautyChatActivity.deleteString(contentEditText);

				}

			}
		});

		gridView3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Grid 3 offsets by 46: cell 0 maps to index 46; cell 23 deletes.
				if (position != 23) {
					CharSequence convertContent = SmileyParser.getInstance()
							.addSmileySpans(
									SmileyParser.mSmileyTexts[position + 46]);

					contentEditText.append(convertContent);
				}

				if (position == 23) {

					BeautyChatActivity.deleteString(contentEditText);

				}

			}
		});

		gridView4.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Grid 4 offsets by 72: cell 0 maps to index 72 and cell 22 to 94; cell 23
				// deletes.
				if (position != 23) {
					CharSequence convertContent = SmileyParser.getInstance()
							.addSmileySpans(
									SmileyParser.mSmileyTexts[position + 72]);

					contentEditText.append(convertContent);
				}

				if (position == 23) {

					BeautyChatActivity.deleteString(contentEditText);

				}

			}
		});

		gridView5.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Grid 5 has its delete key at cell 10 and offsets by 95, so cell 9 inserts
				// mSmileyTexts[104].
				if (position != 10) {
					CharSequence convertContent = SmileyParser.getInstance()
							.addSmileySpans(
									SmileyParser.mSmileyTexts[position + 95]);

					contentEditText.append(convertContent);
				}

				else {

					BeautyChatActivity.deleteString(contentEditText);

				}

			}
		});

	}

	/**
	 * Current epoch milliseconds as a decimal string; incoming times are scaled to the same unit
	 * before storage.
	 */
	private String getTime() {
		Date date = new Date();

		return "" + date.getTime();
	}

	/**
	 * Creates an outgoing text entity from the current text-box content and adds it to the list
	 * and history before any network call, so the bubble shows even if the send later fails.
	 */
	private ChatEntity send(String ti) {
		ChatEntity chatEntity = new ChatEntity();
		chatEntity.setFromId(friendId);
		chatEntity.setChatTime(ti);
		chatEntity.setComeMsg(false);
		chatEntity.setImag(false);
		chatList.add(chatEntity);
		chatEntity.setContent(contentEditText.getText().toString());
		chatAdapter.notifyDataSetChanged();
		
		chatListView.setSelection(chatList == null ? 0 : chatList.size());
		/** 加到历史库 **/
		Facade4db.writeTalk(0, chatEntity);
		return chatEntity;
	}

	private ChatEntity send_Imag(String ti, Bitmap bitmap) {
		ChatEntity chatEntity;

		// With no bitmap this adds a new image placeholder. With a bitmap it reuses the last row
		// (the placeholder) and sets the bitmap on it, or builds a full entry if the list is
		// empty.
		if (bitmap == null) {
			chatEntity = new ChatEntity();
			chatEntity.setFromId(friendId);
			chatEntity.setChatTime(getTime().toString());
			chatEntity.setComeMsg(false);
			chatEntity.setImag(true);
			chatEntity.setContent(contentEditText.getText().toString());
			chatList.add(chatEntity);

		} else {
			if (chatList.size() > 0) {
				chatEntity = chatList.get(chatList.size() - 1);
				chatEntity.setSendBitmap(bitmap);
			} else {

				chatEntity = new ChatEntity();
				chatEntity.setFromId(friendId);
				chatEntity.setChatTime(getTime().toString());
				chatEntity.setComeMsg(false);
				chatEntity.setImag(true);
				chatEntity.setSendBitmap(bitmap);
				chatEntity.setContent(contentEditText.getText().toString());
				chatList.add(chatEntity);

			}

		}

		/** 加到历史库 **/
		Facade4db.writeTalk(0, chatEntity);

		chatAdapter.notifyDataSetChanged();

		chatListView.setSelection(chatList == null ? 0 : chatList.size());

		return chatEntity;

	}

	/**
	 * Takes the file path from Record.currentRecordFile, so it has to be called after the recorder
	 * has set that path for the clip just finished.
	 */
	public ChatEntity send_voice(int voiceTime) {
		ChatEntity chatEntity = new ChatEntity();
		chatEntity.setFromId(friendId);
		chatEntity.setChatTime(getTime().toString());
		chatEntity.setComeMsg(false);
		chatEntity.setVoice(true);
		chatEntity.setVoiceTime(voiceTime);
		chatEntity.setVoiceFilePath(Record.currentRecordFile);
		chatList.add(chatEntity);
		chatAdapter.notifyDataSetChanged();
		chatListView.setSelection(chatList == null ? 0 : chatList.size());
		/** 加到历史库 **/
		Facade4db.writeTalk(0, chatEntity);

		return chatEntity;
	}

	@Override
	public int sendVoiceReq(int voiceTime) {

		ChatEntity chatEntity = send_voice(voiceTime);
		upLoadVoice(chatEntity);
		return 0;
	}

	/** 上传语音文件 **/
	@Override
	public void upLoadVoice(final ChatEntity chatEntity) {
		// The resend helper records the entity before the upload, so a failed clip can be sent
		// again later.
		iResendChatManage.inUpLoadVoice(chatEntity);
		ImUpload.uploadAMR(chatEntity.getVoiceFilePath(),
				LocalBusiness.getUserId(), 0, new CallBack4Upload() {

					@Override
					public void onUploadComplete(String url, int sequence) {
						// The message body is a JSON object with "time" (seconds) and "Voice"
						// (uploaded url); the incoming audio parser in the receiver reads the same
						// two keys.
						JSONObject jsonObject = new JSONObject();
						Log.i("chatdev", url);
						try {
							jsonObject.put("time", chatEntity.getVoiceTime());
							jsonObject.put("Voice", url);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						chatEntity.setUrl(jsonObject.toString());
						sendVoice_im(chatEntity);
					}

					@Override
					public void onUploadFail(int errorCode, int sequence) {
						// A timestamp of -1 marks the entity as failed, both on screen and in
						// stored history.
						chatEntity.setTimestamp(-1);
						chatAdapter.notifyDataSetChanged();
						Facade4db.updateTalk(0, chatEntity);
						chatAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void sendVoice_im(final ChatEntity chatEntity) {
		Log.e("fan", "发送825 语音IM");
		// The helper records the entity even when url is null, but the IM request below is only
		// built once an upload has set the url.
		iResendChatManage.inSendVoice_im(chatEntity);
		final String url = chatEntity.getUrl();
		if (url != null) {
			Donsonim.ReqUpMsg.Builder req = Donsonim.ReqUpMsg.newBuilder();
			Msg.Builder mbBuilder = Msg.newBuilder();
			RichMsg.Builder iRichMsgBuilder = RichMsg.newBuilder();
			iRichMsgBuilder.setMsg(url);
			iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Audio);
			RichMsg iRichMsg = iRichMsgBuilder.build();
			mbBuilder.addMessages(iRichMsg);
			Msg mb = mbBuilder.build();
			req.setMsg(mb);
			// The sequence passed to sendImInfo is the entity id, and the receiver uses it to
			// match the server's ack or error back to this entity.
			req.setTouin(Integer.valueOf(friendId));
			Donsonim.ReqUpMsg msg = req.build();
			Log.e("fan", "发送给id：" + friendId);
			ImBeautyConnect.getInstance().sendImInfo(
					Donsonim.Cmd.CMD_UPMSG, chatEntity.getId(), msg);
		}
	}

	/** 下载语音文件 **/
	private void downloadVoice(View view) {
		// Uses the same tag chain as a bubble click: clicked view, then unread marker, then
		// entity.
		final ImageView isHasLookIv=((ImageView)view.getTag());
		final ChatEntity chatEntity=(ChatEntity)isHasLookIv.getTag();
		final ImageView imageView=(ImageView)view.findViewById(R.id.sendVoice);
		VoiceLoadQueueManage manage=VoiceLoadQueueManage.getInstance();
		 manage.loadFile(chatEntity, new loadListener() {
			
			@Override
			public void onLoadSuccee(String destinationPath) {
				chatEntity.setVoiceFilePath(destinationPath);
				chatEntity.setDownLoadSuccess(true);
				
				BeautyChatAdapter.isHasLookList.remove(chatEntity.getMsid());
				IsHasLookManage.removeObject(IsHasLookManage.ChatType.beauty, friendId,chatEntity.getMsid());
				isHasLookIv.setVisibility(View.GONE);
				
				chatEntity.setVoiceFilePath(destinationPath);
				imageView.setTag(chatEntity);
				imageView.setBackgroundResource(R.anim.anim_splash_from);
				RecordPlayer.getMediaPlayer(imageView);
			}
		});
	}

	/** 发送消息到服务器 **/
	@Override
	public void sendMessage_Im(final ChatEntity chatEntity) {
		// Records the entity for resend before building the request, so it can be sent again if no
		// ack arrives.
		iResendChatManage.inSendMessage_Im(chatEntity);
		Log.e("fan", "发送1047");
		Donsonim.ReqUpMsg.Builder req = Donsonim.ReqUpMsg.newBuilder();
		Msg.Builder mbBuilder = Msg.newBuilder();
		RichMsg.Builder iRichMsgBuilder = RichMsg.newBuilder();
		// Each request carries one RichMsg; the receiver likewise reads only the first one of an
		// incoming Msg.
		iRichMsgBuilder.setMsg(chatEntity.getContent());
		iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Text);
		RichMsg iRichMsg = iRichMsgBuilder.build();
		mbBuilder.addMessages(iRichMsg);
		Msg mb = mbBuilder.build();
		req.setMsg(mb);
		req.setTouin(Integer.valueOf(friendId));
		Donsonim.ReqUpMsg msg = req.build();
		Log.e("fan", "发送给id：" + friendId);
		ImBeautyConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPMSG,
				chatEntity.getId(), msg);
	}

	@Override
	public void sendMessage_PNG_IM(final ChatEntity chatEntity) {
		iResendChatManage.inSendMessage_PNG_IM(chatEntity);
		Log.e("fan", "发送1087 图片IM");
		
		
		Donsonim.ReqUpMsg.Builder req = Donsonim.ReqUpMsg.newBuilder();
		Msg.Builder mbBuilder = Msg.newBuilder();
		RichMsg.Builder iRichMsgBuilder = RichMsg.newBuilder();
		// The body is the url string returned by the upload; for pictures the receiver later
		// parses that string as JSON.
		iRichMsgBuilder.setMsg(chatEntity.getUrl());
		iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Pic);
		RichMsg iRichMsg = iRichMsgBuilder.build();
		mbBuilder.addMessages(iRichMsg);
		Msg mb = mbBuilder.build();
		req.setMsg(mb);
		req.setTouin(Integer.valueOf(friendId));
		Donsonim.ReqUpMsg msg = req.build();
		Log.e("fan", "发送给id：" + friendId);
		ImBeautyConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPMSG,
				chatEntity.getId(), msg);
	

	}
	
	/** 先上传照片再发送IM消息 **/
	@Override
	public void sendMessage_PNG(final ChatEntity chatEntity) {
		// Photo sending takes two steps: this uploads the bitmap, and only the completion callback
		// sends the IM message that carries the url.
		iResendChatManage.inSendMessage_PNG(chatEntity);
		ImUpload.uploadPNG(chatEntity.getSendBitmap(),
				LocalBusiness.getUserId(), 0, new CallBack4Upload() {

					@Override
					public void onUploadComplete(String url, int sequence) {
						Log.e("fan", "发送图片" + url);
						chatEntity.setUrl(url);
						
						sendMessage_PNG_IM(chatEntity);
						

						JSONObject re;
						try {
							// The upload result is parsed as JSON so its "img" field can become
							// the full-size image url; if parsing fails the entity is still
							// written with its url.
							re = new JSONObject(url.toString());
							chatEntity.setBigImagUrl(re.optString("img") == null ? ""
									: re.optString("img"));
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("fan", "发送图片 sendMessage_PNG" + e.toString());
						}
						// Writes the entity again so the stored history keeps the uploaded url.
						Facade4db.writeTalk(0, chatEntity);
					}

					@Override
					public void onUploadFail(int errorCode, int sequence) {
						Log.e("fan", "发送图片 onUploadFail " + errorCode);
						chatEntity.setTimestamp(-1);
						Facade4db.updateTalk(0, chatEntity);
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
		// Unregisters the two receivers registered in onCreate, keeping registration and removal
		// paired for each instance.
		unregisterReceiver(chat_Receiver);
		unregisterReceiver(receiver);
		/** 清空回话列表 **/
		chatList.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the shared static player so a clip does not keep playing once the chat is off
		// screen.
		if(RecordPlayer.mediaPlayer!=null){
			RecordPlayer.mediaPlayer.stop();
		}
	
	}

	/**
	 * 上传消息记录到服务器
	 * @param chatEntity
	 */
	private void uploadMsgToNet(ChatEntity chatEntity) {
		RequestEntity requestEntity = new RequestEntity("SendZiXunMessage",
				this);
		MyBean requestBean = requestEntity.getRequestParam();
		requestBean.putString("userid", LocalBusiness.getUserId());
		requestBean.putString("token", LocalBusiness.getUserToken());
		requestBean.putString("sendid", LocalBusiness.getUserId());
		requestBean.putString("acceptid", friendId);
		requestBean.putString("message", chatEntity.getContent());
		// 0：普通文字 ；1：图片 ；2：语音
		int type = 0;
		// Image is checked before voice, so an entity flagged as both is reported as type 1.
		if (chatEntity.isImag()) {
			type = 1;
		} else if (chatEntity.isVoice()) {
			type = 2;
		}
		requestBean.putInt("type", type);

		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	public class Chat_Receive_BroadCastReceiver extends
			ImBroadcastBeautyReceiver {

		@Override
		public void onReceive(Context context, RspHeader resHeader,
				GeneratedMessage message) {
			// Any exception in this handler, such as a bad JSON body or a non-numeric friendId, is
			// swallowed by the catch at its end, and that message is dropped.
			try {
				/********** 获取IM发送过去的消息 ************/

				if (resHeader.getCmd().equals(Donsonim.Cmd.CMD_UPMSG)) {
					// The ack's sequence is the entity id sent with the request; the first entity
					// with that id is updated.
					int serSequence = resHeader.getSeq();
					RspUpMsg rupmsg = (RspUpMsg) message;
					int time = rupmsg.getTime();
					String timeString = time + "";
					// Server time is in seconds and goes through a long before scaling, so int
					// overflow is avoided; 1000 seconds becomes "1000000" ms, the same unit
					// getTime uses.
					long unxutime = Long.parseLong(timeString) * 1000;
					ChatEntity chatEntity=null;
					for (int i = 0; i < chatList.size(); i++) {
						ChatEntity tempch = chatList.get(i);
						if (tempch.getId() == serSequence) {
							tempch.setChatTime(unxutime + "");
							
							chatEntity=tempch;
							// Step 0 together with the server time marks the entity as delivered.
							chatEntity.setStep(0);
							break;
						}
					}
					/** 聊天记录更新 **/
					Facade4db.updateTalk(0, chatEntity);
					chatAdapter.notifyDataSetChanged();
					/** 上传消息记录到服务器 **/
					uploadMsgToNet(chatEntity);
				} else if (resHeader.getCmd().equals(Donsonim.Cmd.CMD_PUSHMSG)) {
					PushMsg pushmsg = (PushMsg) message;
					Msg imMsg = pushmsg.getMsg();
					// Only the first RichMsg of the push is read.
					RichMsg richMsg = imMsg.getMessages(0);
					Donsonim.MsgType msgtype = richMsg.getType();

					// Pushes from anyone other than the open friend are ignored here.
					if (pushmsg.getFromuin() == Integer.valueOf(friendId)) {
						ChatEntity chatEntity = new ChatEntity();
						chatEntity.setFromId(friendId);
						chatEntity.setUserImage(friendUrl);
						chatEntity.setMsid(imMsg.getMsgid());
						String time = imMsg.getTime() + "";
						long unxtux = Long.parseLong(time) * 1000;
						String timeString = unxtux + "";
						if (msgtype.equals(Donsonim.MsgType.Msg_Text)) {
							chatEntity.setChatTime(timeString);
							chatEntity.setComeMsg(true);
							chatEntity.setImag(false);
							chatEntity.setContent(richMsg.getMsg());
						} else if (msgtype.equals(Donsonim.MsgType.Msg_Pic)) {
							chatEntity.setChatTime(timeString);
							chatEntity.setComeMsg(true);
							chatEntity.setImag(true);
							JSONObject re = new JSONObject(richMsg.getMsg()
									.toString());
							chatEntity.setUrl(richMsg.getMsg().toString());
							// A picture body is JSON; the whole string is kept as url and its
							// "img" field becomes the full-size url.
							chatEntity.setBigImagUrl(re.optString("img"));
						} else if (msgtype.equals(Donsonim.MsgType.Msg_Audio)) {
							chatEntity.setChatTime(timeString);
							chatEntity.setComeMsg(true);
							chatEntity.setImag(false);
							chatEntity.setVoice(true);
							/** 将Msgid 存入未播放Msgid里 **/
							IsHasLookManage.addObject(
									IsHasLookManage.ChatType.beauty, friendId
											+ "", imMsg.getMsgid());
							BeautyChatAdapter.isHasLookList=IsHasLookManage.getHasLookList(IsHasLookManage.ChatType.beauty,friendId+"");
							
							String voiceObject = richMsg.getMsg();
							JSONObject jsonObject = new JSONObject(voiceObject);
							chatEntity.setUrl(jsonObject.optString("Voice"));
							// optInt returns 0 when "time" is absent, so a missing duration shows
							// as 0.
							chatEntity.setVoiceTime(Integer.parseInt(jsonObject
									.optInt("time") + ""));

						}
						chatList.add(chatEntity);
						chatAdapter.notifyDataSetChanged();
						chatListView.setSelection(chatList.size());
						// The user is viewing this chat, so the friend's chat state is reset to 0
						// straight away.
						Facade4db.updateChatMesStateByChatoId(friendId, 0);
						Log.e("fan", "接受好友消息");
					}
				} else if (resHeader.getCmd().equals(
						Donsonim.Cmd.CMD_OFFLINEMSG)) {
					RspOfflineMsg offline = (RspOfflineMsg) message;
					List<PushMsg> pushmsgList = offline.getMessagesList();
					// Offline batches go through the same per-message rules as a single push, one
					// appended row per message from this friend.
					for (int i = 0; i < pushmsgList.size(); i++) {
						Msg imMsg = pushmsgList.get(i).getMsg();
						RichMsg richMsg = imMsg.getMessages(0);
						Donsonim.MsgType msgtype = richMsg.getType();
						if (pushmsgList.get(i).getFromuin() == Integer
								.valueOf(friendId)) {
							ChatEntity chatEntity = new ChatEntity();
							chatEntity.setFromId(friendId);
							chatEntity.setUserImage(friendUrl);
							chatEntity.setMsid(imMsg.getMsgid());
							String time = imMsg.getTime() + "";
							long unxutux = Long.parseLong(time) * 1000;
							String timeString = unxutux + "";

							if (msgtype.equals(Donsonim.MsgType.Msg_Text)) {
								chatEntity.setChatTime(timeString);
								chatEntity.setComeMsg(true);
								chatEntity.setImag(false);
								chatEntity.setContent(richMsg.getMsg());
							} else if (msgtype.equals(Donsonim.MsgType.Msg_Pic)) {
								chatEntity.setChatTime(timeString);
								chatEntity.setComeMsg(true);
								chatEntity.setImag(true);
								JSONObject re = new JSONObject(richMsg.getMsg()
										.toString());
								chatEntity.setUrl(richMsg.getMsg().toString());
								chatEntity.setBigImagUrl(re.optString("img"));
							} else if (msgtype.equals(Donsonim.MsgType.Msg_Audio)) {
								chatEntity.setChatTime(timeString);
								chatEntity.setComeMsg(true);
								chatEntity.setImag(false);
								chatEntity.setVoice(true);
								IsHasLookManage.addObject(
										IsHasLookManage.ChatType.beauty,
										friendId + "", imMsg.getMsgid());
								BeautyChatAdapter.isHasLookList=IsHasLookManage.getHasLookList(IsHasLookManage.ChatType.beauty,friendId+"");
								String voiceObject = richMsg.getMsg();
								JSONObject jsonObject = new JSONObject(
										voiceObject);
								chatEntity.setUrl(jsonObject.optString("Voice"));
								chatEntity.setVoiceTime(Integer
										.parseInt(jsonObject.optInt("time")
												+ ""));
							}

							chatList.add(chatEntity);
							chatAdapter.notifyDataSetChanged();
							chatListView.setSelection(chatList.size());
							Facade4db.updateChatMesStateByChatoId(friendId, 0);
						}

					}

				}
			} catch (Exception e) {
				// 有错直接丢弃
			}

		}

		/** 推送错误 **/
		@Override
		public void onError(Context context, RspHeader resHeader) {
			// Only failed upload requests are handled: the entity whose id equals the sequence is
			// marked with timestamp -1 and stored.
			if (resHeader.getCmd().equals(Donsonim.Cmd.CMD_UPMSG)) {
				int serSequence = resHeader.getSeq();
				for (int i = 0; i < chatList.size(); i++) {
					ChatEntity tempch = chatList.get(i);
					if (tempch.getId() == serSequence) {
						tempch.setTimestamp(-1);
						Facade4db.updateTalk(0, tempch);
						chatAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}

	}



	private TextView toastTv;
	private boolean isCancel;
	private float mStartRowY=0;
	/**
	 * Set when the countdown forces the recording to stop, so the following ACTION_UP skips a
	 * second stop.
	 */
	private boolean isOutTime;
	public static final int RECORDERTIME = 0;
	public static final int RECORDERVOLUMN = 1;
	/**
	 * Seconds left in the on-screen countdown; reset to 10 after each recording.
	 */
	private int lastTime=10;
	private Record record;
	/**
	 * While true, a stop request skips stopRecorder; both stop paths reset it to false.
	 */
	private boolean isStopRecorder=false;

	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case RECORDERTIME:
				// Countdown: it starts 50 s after ACTION_DOWN and shows 10 down to 1 at one-second
				// steps. At lastTime 0 the value drops to -1 with no text, and the check below
				// cancels the tick just scheduled and stops the recorder, about 60 s after the
				// press.
				if (lastTime >= 0) {
					if (lastTime >0) {
						if (toastTv.getVisibility() == View.GONE) {
							toastTv.setVisibility(View.VISIBLE);
						}
						toastTv.setText("还剩下" + lastTime-- + "秒钟");
					}else {
						lastTime--;
					}
					handler.sendEmptyMessageDelayed(RECORDERTIME, 1000);
				}
				if (lastTime < 0) {
					isOutTime=true;
					toastTv.setVisibility(View.GONE);
					record_tipIv.setVisibility(View.INVISIBLE);
					handler.removeMessages(RECORDERTIME);
					handler.removeMessages(RECORDERVOLUMN);
					lastTime = 10;
					// 停止录音
					if (!isStopRecorder) {
						// isCancel is passed through, so a clip being cancelled when time runs out
						// is discarded, not sent.
						record.stopRecorder(isCancel);
					}
					isCancel = false;
					isStopRecorder=false;
				}
				break;
			case RECORDERVOLUMN:
				if (Record.mediaRecorder != null) {
					// While the finger is in the cancel zone the cancel icon is left in place.
					if (!isCancel) {
						// Scales the recorder's peak amplitude to a 0–9 level. For example, 16384
						// gives 5, which selects the fourth icon; at 29492 and above the level is
						// 9, no branch matches and the icon stays as it was.
						int sum = Record.mediaRecorder.getMaxAmplitude() * 10 / 32768;
						if (sum < 1) {
							record_tipIv
									.setImageResource(R.drawable.tongyong_icon_yuyin_luyin1);
						} else if (sum < 3) {
							record_tipIv
									.setImageResource(R.drawable.tongyong_icon_yuyin_luyin2);
						} else if (sum < 5) {
							record_tipIv
									.setImageResource(R.drawable.tongyong_icon_yuyin_luyin3);
						} else if (sum < 7) {
							record_tipIv
									.setImageResource(R.drawable.tongyong_icon_yuyin_luyin4);
						} else if (sum < 8) {
							record_tipIv
									.setImageResource(R.drawable.tongyong_icon_yuyin_luyin5);
						} else if (sum < 9) {
							record_tipIv
									.setImageResource(R.drawable.tongyong_icon_yuyin_luyin6);
						}
					}
					// Keeps polling every 300 ms while Record.mediaRecorder is non-null; once it
					// is null the loop ends.
					handler.sendEmptyMessageDelayed(RECORDERVOLUMN, 300);
				}

				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void showTip() {
		record_tipIv.setVisibility(View.VISIBLE);
		record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_yichang);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				record_tipIv.setVisibility(View.GONE);
				record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin1);
			}
		}, 1000);
	}

	@Override
	public boolean onLongClick(View v) {
		ChatEntity chatEntityTag=null;
		switch (v.getId()) {
		// Image bubbles carry the entity directly as their tag; text and voice bubbles go through
		// the unread marker's tag.
		case R.id.sendImag:
			chatEntityTag = (ChatEntity) v.getTag();
			break;
		case R.id.content_lay1:
			ImageView isHasLookIv=((ImageView)v.getTag());
			chatEntityTag=(ChatEntity)isHasLookIv.getTag();
			break;
		default:
			break;
		}
		final ChatEntity chatEntity = chatEntityTag;
		// The menu array depends on the message kind: voice, image, or text. Item 0 deletes and
		// item 1 copies the content.
		int resId = R.array.copy_itmes;
		if (chatEntity.isVoice()) {
			resId = R.array.copy_itmes1;
		}else if (chatEntity.isImag()) {
			resId = R.array.copy_itmes2;
		} else {
			resId = R.array.copy_itmes;
		}
		
		 Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(name);
			builder.setItems(resId,new DialogInterface.OnClickListener() {

						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							switch (which) {
							case 0:// 删除
								
								// The position is read before removal so the list can stay near
								// where the deleted row was.
								int position = chatEntity.getPosition();
								chatList.remove(chatEntity);
								chatAdapter.notifyDataSetChanged();
								chatListView.setSelection(chatList == null ? 0
										: position);
								Facade4db.deleteSingleTalk(0, chatEntity);
								/** 更新梦友会话中的最后一条消息 **/
								Facade4db.updateMsg(0, chatEntity);
								break;
							case 1:// 复制
								ClipboardManager clipboard = (ClipboardManager) 
								        getSystemService(CLIPBOARD_SERVICE); 
								clipboard.setText(chatEntity.getContent()); 
								break;
							}
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clears any countdown tick still queued and schedules the countdown to begin after 50
			// seconds.
			handler.removeMessages(RECORDERTIME);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(RECORDERTIME);
				}
			}, 50000);
			mStartRowY=event.getRawY();
		    // The handler is passed in with the folder name, so the recorder can reach this
		    // screen's message queue.
		    Record.getMediaRecorder(voiceFolderName,handler);
		    record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin1);
		    record_tipIv.setVisibility(View.VISIBLE);
		    break;
		case MotionEvent.ACTION_UP:
			// A normal release stops the recorder and resets the countdown. If the countdown
			// already stopped it, only the flag is cleared, so stop runs once.
			if (!isOutTime) {	
				toastTv.setVisibility(View.GONE);
				record_tipIv.setVisibility(View.INVISIBLE);
				handler.removeMessages(RECORDERTIME);
				handler.removeMessages(RECORDERVOLUMN);
				lastTime=10;
				//停止录音
				if (!isStopRecorder) {
					record.stopRecorder(isCancel);
				}
				isCancel=false;
				isStopRecorder=false;
			} else {
				isOutTime = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getRawY();
			// 上滑超过40像素则取消发送
			if (y < mStartRowY - 40) {

				record_tipIv
						.setImageResource(R.drawable.tongyong_icon_yuyin_quxiao);
				isCancel = true;
			} else {
				record_tipIv
						.setImageResource(R.drawable.tongyong_icon_yuyin_luyin1);
				isCancel = false;
			}
			break;

		default:
			break;
		}
		// Returns false, so the button still gets its normal touch handling.
		return false;
	}

	@Override
	public ResendChatHelper getResendChatHelper() {
		// Returns the static helper created in the latest onStart.
		return iResendChatManage;
	}
	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
	}
	
	private ViewPager myViewPager;

	private List<View> mListViews;

	private ChatPagerAdapter myAdapter;

	private GridView gridView1, gridView2, gridView3, gridView4, gridView5;
	/**
	 * Folder name passed to the recorder when a clip starts.
	 */
	public static final String voiceFolderName = "beauty/.voice";
	
	/**
	 * Static, so resend code can reach the helper outside this instance; it is replaced on each
	 * onStart.
	 */
	public static ResendChatHelper iResendChatManage;
	/**
	 * Row count before a history page loads, kept for positioning the list after a
	 * pull-to-refresh.
	 */
	private int postion=0;
	
}
