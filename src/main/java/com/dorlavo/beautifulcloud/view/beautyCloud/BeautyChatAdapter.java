/*
 * Feeds a ListView with chat rows for one conversation, building each row from a ChatEntity in the
 * shared chatList. getView picks an incoming or outgoing layout and makes one of the image, voice
 * or text views visible. It then adds send-state indicators, a time label compared against the
 * previous entry, an avatar and click handlers. Image and avatar bitmaps arrive asynchronously
 * through the ImageLoadQueueManage singleton. Row clicks and long clicks go to the hosting
 * BeautyChatActivity, which reads entities back from view tags, while the resend icon opens a
 * confirmation dialog that calls the activity's ResendChatHelper.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage;
import com.dorlavo.beautifulcloud.im.resend.ResendChatHelper;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeautyChatAdapter extends BaseAdapter {
    private Context context = null;
    private List<ChatEntity> chatList = null;
    private LayoutInflater inflater = null;
    /**
     * Row type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount()
     * minus one, so with the count fixed at 2 these are the only valid values.
     */
    private int COME_MSG = 0;
    private int TO_MSG = 1;
    ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage
            .getInstance();
    SmileyParser parser=SmileyParser.getInstance();
    private String friendUrl;
    /**
     * Static, so every adapter instance shares it; each constructor call replaces it with the set
     * loaded for the current friend, and getView tests incoming voice message ids against it.
     */
    public static  Set<String> isHasLookList=new HashSet<String>();
    /**
     * Obtained from the host activity; showDialog uses it to resend a failed outgoing message.
     */
    private  ResendChatHelper 	iResendChatManage ;


    /**
     * context must be a BeautyChatActivity: the constructor casts it to get the resend helper and
     * getView casts it again to register row listeners, so any other Context throws
     * ClassCastException. chatList is kept by reference, so the caller's later changes appear
     * after notifyDataSetChanged.
     */
    public  BeautyChatAdapter(Context context, List<ChatEntity> chatList, String friendUrl, String friend) {
        this.context = context;
        this.chatList = chatList;
        inflater = LayoutInflater.from(context);
        this.friendUrl = friendUrl;
        iResendChatManage = ((BeautyChatActivity)this.context).getResendChatHelper();

        isHasLookList=IsHasLookManage.getHasLookList(IsHasLookManage.ChatType.beauty,friend);
    }
    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Incoming messages map to type 0 and outgoing to type 1, matching the two layouts getView
     * inflates.
     */
    @Override
    public int getItemViewType(int position) {
        ChatEntity entity = chatList.get(position);
        if (entity.isComeMsg()) {
            return COME_MSG;
        } else {
            return TO_MSG;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (chatList != null) {
            final ChatEntity chatEntity = chatList.get(position);
            // Records the row index on the entity before the entity is stored in view tags below.
            chatEntity.setPosition(position);
            ChatEntity chatEntity_second;
            // Picks the previous entry for the time label comparison. At position 0 the get(-1)
            // call throws and the catch substitutes a blank-time entry; a one-item list takes the
            // same blank entry directly.
            if(chatList.size() > 1) {
                try {
                    chatEntity_second = chatList.get(position-1);
                } catch (Exception e) {
                    chatEntity_second = new ChatEntity();
                    chatEntity_second.setChatTime("");
                }
            } else {
                chatEntity_second = new ChatEntity();
                chatEntity_second.setChatTime("");
            }
            ChatHolder chatHolder = new ChatHolder();
            // The row layout is chosen by the entity's direction, and all views are looked up into
            // a fresh ChatHolder.
            if (chatEntity.isComeMsg()) {
                convertView = inflater.inflate(R.layout.item_chat_from, null);
            } else {
                convertView = inflater.inflate(R.layout.item_chat_to, null);
            }
            chatHolder.content_lay1 = (RelativeLayout) convertView.findViewById(R.id.content_lay1);
            chatHolder.content_lay = (RelativeLayout) convertView.findViewById(R.id.content_lay);
            chatHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
            chatHolder.contentTextView = (TextView) convertView.findViewById(R.id.tv_content);
            chatHolder.userImageView = (ImageView) convertView.findViewById(R.id.iv_user_image);
            chatHolder.sendImage=(ImageView) convertView.findViewById(R.id.sendImag);
            chatHolder.sendVoice=(ImageView) convertView.findViewById(R.id.sendVoice);
            chatHolder.sendResultError=(ImageView) convertView.findViewById(R.id.send_result_error);
            chatHolder.sendResultSuccess=(TextView) convertView.findViewById(R.id.send_result_success);
            chatHolder.pb=(ProgressBar)convertView.findViewById(R.id.pb);
            chatHolder.progresss_new=(ProgressBar)convertView.findViewById(R.id.progress_new);
            chatHolder.isHasLookIv=(ImageView)convertView.findViewById(R.id.is_look);
            convertView.setTag(chatHolder);

            // Status and content views start hidden so that only the branches below decide what
            // appears.
            chatHolder.sendResultError.setVisibility(View.GONE);
            chatHolder.sendResultSuccess.setVisibility(View.GONE);
            chatHolder.pb.setVisibility(View.GONE);

            chatHolder.sendImage.setVisibility(View.GONE);
            chatHolder.contentTextView.setVisibility(View.GONE);
            chatHolder.sendVoice.setVisibility(View.GONE);
            chatHolder.isHasLookIv.setVisibility(View.GONE);
            if(chatEntity.isImag()){

                chatHolder.sendImage.setVisibility(View.VISIBLE);
                chatHolder.progresss_new.setVisibility(View.VISIBLE);

                final ImageView sendImage  = chatHolder.sendImage;
                final ProgressBar progresss_new=chatHolder.progresss_new;
                Bitmap minBitmap=chatEntity.getMinSendBitmap();
                if(null!=minBitmap){
                    // Scales the view height to the bitmap's aspect ratio at the layout's existing
                    // width; a 300 by 600 bitmap gives a ratio of 2.0, so a 200 pixel wide view
                    // becomes 400 high.
                    float selac=(float)minBitmap.getHeight()/minBitmap.getWidth();
                    chatHolder.sendImage.getLayoutParams().height=(int)(chatHolder.sendImage.getLayoutParams().width*selac);

                    chatHolder.sendImage.setImageBitmap(minBitmap);
                    chatHolder.progresss_new.setVisibility(View.GONE);
                }else{
                    // With no local thumbnail, the thumbnail URL loads asynchronously and the
                    // callback resizes the captured view the same way, calling requestLayout
                    // because the row may already be laid out. A null bitmap leaves the progress
                    // bar showing.
                    imageLoadStackManage.loadBitmap(chatEntity.getThumbImgUrl(), new ImageLoadQueueManage.loadListener() {
                        @Override
                        public void onLoadSuccee(String url, Bitmap bitmap) {
                            if(bitmap!=null){
                                float selac=(float)bitmap.getHeight()/bitmap.getWidth();
                                sendImage.getLayoutParams().height=(int)(sendImage.getLayoutParams().width*selac);
                                sendImage.setImageBitmap( bitmap);
                                progresss_new.setVisibility(View.GONE);
                                sendImage.requestLayout();
                            }
                        }
                    });
                }
                // Opens the big image page with a one-element images list and cid 0; rows without
                // a big image URL ignore the click.
                chatHolder.sendImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(chatEntity.getBigImagUrl() != null){
                            Log.e("fan", "点击查看大图：："+chatEntity.getBigImagUrl());
                            MyBean data = DataManage.LookupPageData(PageDataKey.bigImage);
                            data.putInt("cid", 0);
                            ArrayList<String> imgs = new ArrayList<String>();
                            imgs.add(chatEntity.getBigImagUrl());
                            data.put("images", imgs);
                            PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
                        }
                    }
                });
            }else if(chatEntity.isVoice()){
                // Voice bubble width grows 10 units per second from 70 at one second before
                // conversion by px2px: 5 seconds gives 110 and 11 seconds gives 170. The converted
                // width is then capped at the converted 170.
                int duration=chatEntity.getVoiceTime();
                int width=AndroidUtils.px2px(context, (duration-1)*10+70);
                if(!(width<=AndroidUtils.px2px(context, 170.0F))){
                    width = AndroidUtils.px2px(context, 170.0F);
                }
                RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);

                layout.addRule(RelativeLayout.CENTER_VERTICAL);
                chatHolder.content_lay.setLayoutParams(layout);
                chatHolder.sendVoice.setVisibility(View.VISIBLE);

            }else	{
                // Text rows render emoticons through SmileyParser when it is available; otherwise
                // the trimmed raw content is shown.
                chatHolder.contentTextView.setVisibility(View.VISIBLE);
                if(null!=parser){
                    CharSequence convertContent = parser.addSmileySpans(chatEntity.getContent());
                    chatHolder.contentTextView.setText(convertContent);
                }else{
                    chatHolder.contentTextView.setText(chatEntity.getContent().trim().toString());
                }
            }
            // Send state for outgoing rows only. Step 0 means the send finished and shows the
            // duration label for voice. A nonzero step with more than 15000 milliseconds since the
            // entity's timestamp shows the error icon, and a newer one shows the progress bar.
            if (chatEntity.isComeMsg()) {
            } else {
                if(chatEntity.getStep()==0){
                    chatHolder.sendResultError.setVisibility(View.GONE);
                    chatHolder.pb.setVisibility(View.GONE);
                    if(chatEntity.isVoice()){
                        chatHolder.sendResultSuccess.setVisibility(View.VISIBLE);
                        chatHolder.sendResultSuccess.setText(""+chatEntity.getVoiceTime()+"\"");
                    }else{
                        chatHolder.sendResultSuccess.setVisibility(View.GONE);
                    }
                }else  if((System.currentTimeMillis()-chatEntity.getTimestamp())>15000){
                    chatHolder.sendResultSuccess.setVisibility(View.GONE);
                    chatHolder.sendResultError.setVisibility(View.VISIBLE);
                    chatHolder.pb.setVisibility(View.GONE);
                }else{
                    chatHolder.pb.setVisibility(View.VISIBLE);
                }
                // The entity is tagged on the error icon so showDialog can fetch it when the icon
                // is tapped.
                final ImageView imageView=chatHolder.sendResultError;
                imageView.setTag(chatEntity);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("fan", "chongfan208 ");

                        showDialog(imageView);
                    }
                });
            }
            // Incoming voice rows show their duration and, when the message id is in
            // isHasLookList, the isHasLookIv marker.
            if (chatEntity.isComeMsg()) {
                if (chatEntity.isVoice()) {
                    chatHolder.sendResultSuccess.setVisibility(View.VISIBLE);
                    chatHolder.sendResultSuccess.setText("" + chatEntity.getVoiceTime() + "\"");
                    if(isHasLookList.contains(chatEntity.getMsid())){
                        chatHolder.isHasLookIv.setVisibility(View.VISIBLE);
                    }else{
                        chatHolder.isHasLookIv.setVisibility(View.GONE);
                    }
                }
            }
            // TimeUtil sets the time label from the current and previous chat times; any exception
            // it throws is swallowed, leaving the label as inflated.
            if (chatEntity != null && chatEntity.getChatTime() != null) {
                try {
                    TimeUtil.showChatTime(chatEntity.getChatTime(), chatEntity_second.getChatTime(), chatHolder.timeTextView);
                } catch(Exception e) {
                }
            }
            // Outgoing rows load the user's own picture only when it is non-empty; incoming rows
            // load friendUrl asynchronously into the captured ImageView with center-crop scaling.
            final ImageView userImage = chatHolder.userImageView;
            if (!chatEntity.isComeMsg()) {
                if (!TextUtils.isEmpty(LocalBusiness.getUserPic(context))) {
                    Log.e("fan", "这只头像");
                    imageLoadStackManage.loadImage(LocalBusiness.getUserPic(context), userImage);
                }
            } else {
                imageLoadStackManage.loadBitmap(friendUrl, new ImageLoadQueueManage.loadListener() {
                    @Override
                    public void onLoadSuccee(String url, Bitmap bitmap) {
                        userImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						userImage.setImageBitmap(bitmap);
                        if (LocalBusiness.UserBimap == null && !chatEntity.isComeMsg()) {
                            Log.e("fans", "得到头像"+LocalBusiness.UserBimap);
                            LocalBusiness.UserBimap = bitmap;
                        }
                    }
                });
            }
            // Tapping the avatar opens the MengyouInfo page, passing the local user id for
            // outgoing rows or the sender id for incoming rows as mengyouId.
            chatHolder.userImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("fan", "点击了头像");
                    if (!chatEntity.isComeMsg()) {
                        String id = LocalBusiness.getUserId();
                        DataManage.LookupPageData(PageDataKey.MengyouInfo).putString("mengyouId", id);
                        PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
                    }else{
                        String id = chatEntity.getFromId();
                        DataManage.LookupPageData(PageDataKey.MengyouInfo).putString("mengyouId", id);
                        PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
                    }
                }
            });
            // Tag chain for the activity's listeners: content_lay1 carries the isHasLookIv view,
            // which carries the entity, so a click handler can reach both the marker and the
            // message. sendImage carries the entity directly for long clicks.
            chatHolder.isHasLookIv.setTag(chatEntity);
            chatHolder.content_lay1.setTag(chatHolder.isHasLookIv);
            chatHolder.content_lay1.setOnClickListener((BeautyChatActivity)context);
            chatHolder.content_lay1.setOnLongClickListener((BeautyChatActivity)context);

            chatHolder.sendImage.setTag(chatEntity);
            chatHolder.sendImage.setOnLongClickListener((BeautyChatActivity)context);

        } else {
            convertView = null;
        }
        return convertView;
    }

    /**
     * Per-row view references; a new holder is set as the row tag on each getView call.
     */
    private class ChatHolder {
        private ImageView userImageView, sendImage,sendVoice,sendResultError,isHasLookIv;
        private TextView timeTextView, contentTextView;
        private RelativeLayout content_lay1,content_lay;
        private TextView sendResultSuccess;

        private ProgressBar pb,progresss_new;
    }

    /**
     * Reads the entity from the error icon's tag set in getView. Confirming resends it through the
     * resend helper, hides the icon at once and redraws the list; declining does nothing.
     */
    private void showDialog(final ImageView  imageView){
        System.err.println("this is finish88");
        final ChatEntity chatEntity= (ChatEntity) imageView.getTag();

        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage("重发该消息?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iResendChatManage.resend((BeautyChatActivity)context, chatEntity);
                        imageView.setVisibility(View.GONE);

                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        alertDialog.show();
    }

}
