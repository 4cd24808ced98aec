/*
 * Shows a group chat conversation as a list with one row per ChatEntity, using separate incoming
 * and outgoing layouts. Each getView call inflates a row and fills it according to the message
 * kind: image, voice or text. For outgoing messages it also shows delivery state: sent, sending,
 * or failed with a resend icon. Thumbnails and avatars load asynchronously through the shared
 * ImageLoadQueueManage, whose listeners write into the views captured at bind time. Taps and long
 * presses on a row go to the hosting GroupChatActivity, which also provides the resend helper.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupChatAdapter extends BaseAdapter{
	
	/**
	 * Static, so all adapter instances share it; each constructor replaces it with the listened-to
	 * set for its group, and getView checks message ids against it.
	 */
	public static Set<String> isHasLookList = new HashSet<String>();
	
	private Context context=null;
	private List<ChatEntity> chatList=null;
	private LayoutInflater inflater=null;
	/**
	 * View type ids returned by getItemViewType; they must stay in the range 0 to
	 * getViewTypeCount() - 1.
	 */
	private int COME_MSG = 0;
	private int TO_MSG = 1;
	ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage.getInstance();
	private ResendChatHelper iResendChatManage;

	/**
	 * The context must be a GroupChatActivity: the cast here, and the casts in showDialog and
	 * getView, throw ClassCastException for any other Context.
	 */
	public GroupChatAdapter(Context context,List<ChatEntity> list,String groupId){
		super();
		this.context=context;
		this.chatList=list;
		this.inflater=LayoutInflater.from(context);
		iResendChatManage=((GroupChatActivity)this.context).getResendChatHelper();
		isHasLookList = IsHasLookManage.getHasLookList(IsHasLookManage.ChatType.qiyeGroup, groupId);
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
	
	@Override
    public int getItemViewType(int position) {
        ChatEntity entity = chatList.get(position);
        
        return entity.isComeMsg() ? COME_MSG:TO_MSG;
    }

    /**
     * Must match the two types from getItemViewType, one for incoming rows and one for outgoing
     * rows.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    private void showDialog(final ImageView imageView) {
		// 使用Builder类来创建消息对话框
    	System.err.println("this is finish88");
    	// The entity comes from the tag that getView set on the error icon before it attached the
    	// click listener that opens this dialog.
    	final ChatEntity chatEntity = (ChatEntity) imageView.getTag();
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setMessage("重发该消息?")
				.setPositiveButton("是",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
					   // Choosing yes hides the failure icon right away, hands the entity to the
					   // resend helper, and then refreshes the list so the row is rebuilt from the
					   // entity's new state.
					   imageView.setVisibility(View.GONE);
					   iResendChatManage.resend((GroupChatActivity) context, chatEntity);
					   notifyDataSetChanged();
					}
				})
				.setNegativeButton("否",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
				    }
				})
				.create();
		alertDialog.show();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatHolder chatHolder;
	
		// A null list gives a null row at the bottom of this method.
		if(chatList!=null){
			final ChatEntity chatEntity=chatList.get(position);
			//设置当前条目在列表中的位置
			chatEntity.setPosition(position);
			ChatEntity	chatEntity2 ;
					// chatEntity2 is the row above and is used only for its chat time. At position
					// 0, get(-1) throws and is caught, so the first row is compared against an
					// empty time, as is a list with a single entry.
					if(chatList.size()>1){
						try {
							chatEntity2 = chatList.get(position-1);
						} catch (Exception e) {
							chatEntity2 =new ChatEntity();
							chatEntity2.setChatTime("");
						}
					}else{
						chatEntity2 =new ChatEntity();
						chatEntity2.setChatTime("");
		   	}
					chatHolder=new ChatHolder();
			// A new row is inflated on every call, and the passed-in convertView is replaced, so
			// no view state carries over from an earlier bind.
			if(chatEntity.isComeMsg()){
				convertView=inflater.inflate(R.layout.item_chat_from, null);
			}else{
				convertView=inflater.inflate(R.layout.item_chat_to, null);
			}
	   	
			chatHolder.content_lay = (RelativeLayout) convertView.findViewById(R.id.content_lay);
			chatHolder.content_lay1 = (RelativeLayout) convertView.findViewById(R.id.content_lay1);
			chatHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
			chatHolder.contentTextView = (TextView) convertView.findViewById(R.id.tv_content);
			chatHolder.userImageView = (ImageView) convertView.findViewById(R.id.iv_user_image);
			chatHolder.sendImage = (ImageView) convertView.findViewById(R.id.sendImag);
			chatHolder.sendResultError = (ImageView) convertView.findViewById(R.id.send_result_error);
			chatHolder.sendResultSuccess = (TextView) convertView.findViewById(R.id.send_result_success);
			chatHolder.pb=  (ProgressBar) convertView.findViewById(R.id.pb);
			chatHolder.progresss_new = (ProgressBar) convertView.findViewById(R.id.progress_new);
			chatHolder.sendVoice = (ImageView) convertView.findViewById(R.id.sendVoice);
			chatHolder.isHasLookIv = (ImageView) convertView.findViewById(R.id.is_look);
			convertView.setTag(chatHolder);
			
			// Starting state: all optional parts hidden and the success label shown; the branches
			// below switch on only what they need.
			chatHolder.sendResultError.setVisibility(View.GONE);
			chatHolder.sendResultSuccess.setVisibility(View.VISIBLE);
			chatHolder.pb.setVisibility(View.GONE);
			chatHolder.sendImage.setVisibility(View.GONE);
			chatHolder.contentTextView.setVisibility(View.GONE);
			chatHolder.sendVoice.setVisibility(View.GONE);
			chatHolder.isHasLookIv.setVisibility(View.GONE);
			if(chatEntity.isImag()){
				chatHolder.sendImage.setVisibility(View.VISIBLE);
				chatHolder.progresss_new.setVisibility(View.VISIBLE);
				final ImageView sendImage = chatHolder.sendImage;
				final ProgressBar progresss_new = chatHolder.progresss_new;
				Bitmap minBitmap = chatEntity.getMinSendBitmap();//获取最小图的bitmap
				if (minBitmap != null) {// 本地缓存存在从本地获取缩略图
					// Height follows the bitmap's aspect ratio at the view's fixed width. For
					// example, a 200x100 thumbnail at width 150 gives rate 0.5 and height 75.
					float rate = (float) minBitmap.getHeight()/(float)minBitmap.getWidth();
					chatHolder.sendImage.getLayoutParams().height = (int) (chatHolder.sendImage.getLayoutParams().width * rate);
					chatHolder.sendImage.setImageBitmap(minBitmap);
					chatHolder.progresss_new.setVisibility(View.GONE);
				}else{//从服务器获取
					// The listener writes into the views captured from this bind. It then asks
					// the image view to lay out again for its new height.
					imageLoadStackManage.loadBitmap(chatEntity.getThumbImgUrl(), new ImageLoadQueueManage.loadListener() {
						
						@Override
						public void onLoadSuccee(String url, Bitmap bitmap) {
							// A null bitmap leaves the spinner showing and the view unsized.
							if (bitmap != null) {
								float rate = (float) bitmap.getHeight() / (float)bitmap.getWidth();
								sendImage.getLayoutParams().height = (int) (sendImage.getLayoutParams().width * rate);
								sendImage.setImageBitmap(bitmap);
								progresss_new.setVisibility(View.GONE);
								sendImage.requestLayout();
							}
						}
					});
				}
				//设置单击动作
				chatHolder.sendImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the big-image page with a one-item list and index 0, and only when
						// a full-size URL exists.
						if (chatEntity.getBigImagUrl() != null) {
							MyBean myBean = DataManage.LookupPageData(PageDataKey.bigImage);
							myBean.putInt("cid", 0);
							ArrayList<String> images = new ArrayList<String>();
							images.add(chatEntity.getBigImagUrl());
							myBean.put("images", images);
							PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
						}
					}
				});
			} else if (chatEntity.isVoice()) {
				int voiceTime = chatEntity.getVoiceTime();
		        // Bubble width grows 10 units for each second after the first, starting at 70, and
		        // is capped at 170 after the px2px conversion. For example, 5 s gives 110, while
		        // 12 s gives 180 and is capped.
		        int width = AndroidUtils.px2px(context, (voiceTime - 1) * 10 + 70);
		        if (width > AndroidUtils.px2px(context, 170f)) {
		        	width = AndroidUtils.px2px(context, 170f);
				}
		        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        chatHolder.content_lay.setLayoutParams(para);
		        if (chatEntity.isComeMsg()) {
		        	chatHolder.sendVoice.setVisibility(View.VISIBLE);
				}else {
					chatHolder.pb.setVisibility(View.VISIBLE);
					chatHolder.sendVoice.setVisibility(View.VISIBLE);
				}
		} else {
			chatHolder.contentTextView.setVisibility(View.VISIBLE);
			// If no SmileyParser instance is available, the trimmed plain content is shown without
			// smiley spans.
			SmileyParser parser = SmileyParser.getInstance();
			if (parser != null) {
				CharSequence charSequence = parser.addSmileySpans(chatEntity.getContent());
				 chatHolder.contentTextView.setText(charSequence);
			} else {
				chatHolder.contentTextView.setText(chatEntity.getContent().trim().toString());
			}
		}
			if(!chatEntity.isComeMsg()){
				// Step 0 means the send is finished. Any other step counts as pending until 15
				// seconds after the message timestamp, then as failed: a message 20 s old shows
				// the error icon and a 10 s old one shows the spinner.
				if (chatEntity.getStep() == 0) {
					chatHolder.sendResultError.setVisibility(View.GONE);
					chatHolder.pb.setVisibility(View.GONE);
					if (chatEntity.isVoice()) {
						chatHolder.sendResultSuccess.setVisibility(View.VISIBLE);
						chatHolder.sendResultSuccess.setText(chatEntity.getVoiceTime()+"\"");
					}else {
						chatHolder.sendResultSuccess.setVisibility(View.GONE);
					}
				} else {
					if (System.currentTimeMillis() - chatEntity.getTimestamp() > 15000)
					{
						chatHolder.sendResultSuccess.setVisibility(View.GONE);
						chatHolder.sendResultError.setVisibility(View.VISIBLE);
					}else {
						chatHolder.pb.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if (chatEntity.isVoice()) {
					chatHolder.sendResultSuccess.setVisibility(View.VISIBLE);
					chatHolder.sendResultSuccess.setText(chatEntity.getVoiceTime()+"\"");
					// The listened-to marker appears only on incoming voice messages whose msid is
					// in isHasLookList.
					if (isHasLookList.contains(chatEntity.getMsid())) {
						chatHolder.isHasLookIv.setVisibility(View.VISIBLE);
					}else {
						chatHolder.isHasLookIv.setVisibility(View.GONE);
					}
				}
			}
						
			// The entity travels on the icon's tag so that showDialog can resend it.
			final ImageView imageView=chatHolder.sendResultError;
			imageView.setTag(chatEntity);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("fan", "chongfan208 ");
					showDialog(imageView);
				}
			});
			
			chatHolder.timeTextView.setText(chatEntity.getChatTime());
			//根据新旧时间设置显示与隐藏
			if(chatEntity!=null&&chatEntity.getChatTime()!=null){
				// Passes the previous row's time so TimeUtil.showChatTime can decide whether this
				// row's time label is shown.
				TimeUtil.showChatTime(chatEntity.getChatTime(),chatEntity2.getChatTime(),chatHolder.timeTextView);
				
			}
			
			final ImageView userImage = chatHolder.userImageView;
		    // Outgoing rows load the business user's own picture into the view when one is set.
		    // Incoming rows use each sender's image URL as the view background.
		    if (!chatEntity.isComeMsg()) {
				if (!TextUtils.isEmpty(LocalBusiness.getBusinessUserPic(context))) {
					Log.e("fans", "这只头像");
					imageLoadStackManage.loadImage(LocalBusiness.getBusinessUserPic(context), userImage);
				}
			}else{
				imageLoadStackManage.loadBitmap(chatEntity.getUserImage(), new ImageLoadQueueManage.loadListener() {
					
					@Override
					public void onLoadSuccee(String url, Bitmap bitmap) {
						Drawable db = new BitmapDrawable(bitmap);
						userImage.setBackgroundDrawable(db);
						if(LocalBusiness.UserBimap==null&&!chatEntity.isComeMsg()){
							Log.e("fans", "得到头像"+LocalBusiness.UserBimap);
							LocalBusiness.UserBimap =bitmap;
						}
					}
				});
			}
			chatHolder.userImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			// Tag chain for the activity's handlers: content_lay1 carries isHasLookIv, and
			// isHasLookIv carries the entity. This lets a click or long press on the bubble reach
			// both the message and its listened-to marker.
			chatHolder.isHasLookIv.setTag(chatEntity);
			chatHolder.content_lay1.setTag(chatHolder.isHasLookIv);
			chatHolder.content_lay1.setOnClickListener((GroupChatActivity)context);
			chatHolder.content_lay1.setTag(chatHolder.isHasLookIv);
			chatHolder.content_lay1.setOnLongClickListener((GroupChatActivity)context);
			chatHolder.sendImage.setTag(chatEntity);
			chatHolder.sendImage.setOnLongClickListener((GroupChatActivity)context);

		}else{
			convertView=null;
		}
		return convertView;
	}

	private class ChatHolder{
		private RelativeLayout content_lay,content_lay1;
		private TextView timeTextView;
		private TextView contentTextView;
		private TextView sendResultSuccess;
		private ImageView userImageView;
		private ImageView sendImage;
		private ImageView sendResultError;
		private ProgressBar pb;
		private ProgressBar progresss_new; 
		private ImageView sendVoice;
		private ImageView isHasLookIv;
		
	}
}
