/*
 * Binds a list of ChatEntity messages to chat rows, with separate layouts for incoming and
 * outgoing messages. getView inflates a new row on each call and shows exactly one body per row:
 * an image with its aspect ratio kept, a voice bubble sized by duration, or text with smiley
 * spans. For its own messages it also shows the send state, and for incoming voice messages it
 * shows a listened marker taken from the static isHasLookList. A time header comes from comparing
 * each message with the previous one, and avatars load through ImageLoadQueueManage. The context
 * must be a QiyeChatActivity: it provides the resend helper and receives the row's click and
 * long-click events, while the error icon opens a resend dialog.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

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
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QiyeChatAdapter extends BaseAdapter {

	private Context context = null;
	private List<ChatEntity> chatList = null;
	private LayoutInflater inflater = null;
	/**
	 * View type values returned by getItemViewType; they must stay within 0 and 1 to match
	 * getViewTypeCount returning 2.
	 */
	private int COME_MSG = 0;
	private int TO_MSG = 1;
	ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage.getInstance();
	SmileyParser parser = SmileyParser.getInstance();
	private String friendUrl;
	private ResendChatHelper iResendChatManage;
	/**
	 * Static and replaced in each constructor call with the listened set for the current friend,
	 * so all instances share the last loaded set.
	 */
	public static Set<String> isHasLookList = new HashSet<String>();

	public QiyeChatAdapter(final Context context, final List<ChatEntity> chatList
			 ,String friendUrl , String friend) {
		this.context = context;
		this.chatList = chatList;
		this.inflater = LayoutInflater.from(this.context);
		this.friendUrl = friendUrl;
		// Throws ClassCastException unless the adapter is created by QiyeChatActivity.
		iResendChatManage = ((QiyeChatActivity)context).getResendChatHelper();
		isHasLookList = IsHasLookManage.getHasLookList(IsHasLookManage.ChatType.qiye,friend);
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
		ChatEntity iChatMessCenterBean = chatList.get(position);
		return iChatMessCenterBean.isComeMsg() ? COME_MSG : TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is discarded, so each row is inflated anew and the holder serves only
		// as its tag.
		convertView = null;
		if (chatList == null) {
			return convertView;
		}
			final ChatEntity chatEntity = chatList.get(position);
			chatEntity.setPosition(position);
			ChatEntity chatEntity_second;
			// Picks the previous message for the time comparison; at position 0, get(-1) throws
			// and an empty-time placeholder is used, and a single-message list uses the
			// placeholder directly.
			if (chatList.size()>1) {
				try {
					chatEntity_second = chatList.get(position - 1);
				} catch (Exception e) {
					chatEntity_second = new ChatEntity();
					chatEntity_second.setChatTime("");
				}
			}else {
				chatEntity_second = new ChatEntity();
				chatEntity_second.setChatTime("");
			}

			final ChatHolder holder = new ChatHolder();
			if (chatEntity.isComeMsg()) {// 如果为对方发来的消息
				convertView = inflater.inflate(R.layout.item_chat_from, null);
			} else {
				convertView = inflater
						.inflate(R.layout.item_chat_to, null);
			}
			holder.content_lay1 = (RelativeLayout) convertView.findViewById(R.id.content_lay1);
			holder.content_lay = (RelativeLayout) convertView.findViewById(R.id.content_lay);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.userImageView = (ImageView) convertView.findViewById(R.id.iv_user_image);
			holder.sendImage = (ImageView) convertView.findViewById(R.id.sendImag);
			holder.sendVoice = (ImageView) convertView.findViewById(R.id.sendVoice);
			holder.sendResultError = (ImageView)convertView.findViewById(R.id.send_result_error);
			holder.sendResultSuccess = (TextView)convertView.findViewById(R.id.send_result_success);
			holder.pb = (ProgressBar)convertView.findViewById(R.id.pb);
			holder.progresss_new = (ProgressBar)convertView.findViewById(R.id.progress_new);
			holder.isHasLookIv = (ImageView) convertView.findViewById(R.id.is_look);
			convertView.setTag(holder);

			// Every optional part is hidden first, and the branches below show only what applies
			// to this message.
			holder.sendResultError.setVisibility(View.GONE);
			holder.sendResultSuccess.setVisibility(View.GONE);
			holder.pb.setVisibility(View.GONE);

			holder.sendImage.setVisibility(View.GONE);
			holder.contentTextView.setVisibility(View.GONE);
			holder.sendVoice.setVisibility(View.GONE);
			holder.isHasLookIv.setVisibility(View.GONE);

			//发送图片
			if (chatEntity.isImag()) {
				holder.sendImage.setVisibility(View.VISIBLE);

				holder.progresss_new.setVisibility(View.VISIBLE);
				final ImageView sendImage = holder.sendImage;
				final ProgressBar progresss_new = holder.progresss_new;
				Bitmap bitmap = chatEntity.getMinSendBitmap();
				if (bitmap != null) {
					// Keeps the bitmap's aspect ratio against the layout width; a 200×100 bitmap
					// gives 0.5, so a width of 300 yields a height of 150.
					float selac =  (float)bitmap.getHeight()/(float)bitmap.getWidth();

					holder.sendImage.getLayoutParams().height = (int)(holder.sendImage.getLayoutParams().width * selac);
					holder.sendImage.setImageBitmap(bitmap);
					holder.progresss_new.setVisibility(View.GONE);

				}else{
					// When no local thumbnail exists, the thumbnail URL is loaded asynchronously
					// and the same ratio is applied in the callback, which calls requestLayout
					// because the height changes after layout.
					imageLoadStackManage.loadBitmap(chatEntity.getThumbImgUrl(), new ImageLoadQueueManage.loadListener() {

						@Override
						public void onLoadSuccee(String imagePath, Bitmap bitmap) {
							if (bitmap != null) {
								float selac =  (float)bitmap.getHeight()/(float)bitmap.getWidth();

								sendImage.getLayoutParams().height = (int)(sendImage.getLayoutParams().width * selac);
								sendImage.setImageBitmap(bitmap);
								progresss_new.setVisibility(View.GONE);
								sendImage.requestLayout();
							}
						}
					}) ;
				}
				holder.sendImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the big image page with a one-element list, and only when a big
						// image URL exists.
						if (chatEntity.getBigImagUrl() != null) {
							Log.e("fan", "点击查看大图：："+chatEntity.getBigImagUrl());

							MyBean iData = DataManage.LookupPageData(PageDataKey.bigImage);
							iData.putInt("cid", 0);
							ArrayList<String> imgs = new ArrayList<String>();
							imgs.add(chatEntity.getBigImagUrl());
							iData.put("images", imgs);
							PageManage.toPageUnfinishSelf(PageDataKey.bigImage);

							
						}
					}
				});
			}else if (chatEntity.isVoice()) {
				int duration = chatEntity.getVoiceTime();
				// Bubble width grows by 10 per second above 70: 5 seconds gives 110, and anything
				// above 170 (12 seconds gives 180) is clamped to 170.
				int  width = AndroidUtils.px2px(context, 70+(duration-1)*10);
				if (width > AndroidUtils.px2px(context, 170.0F)) {
					width = AndroidUtils.px2px(context, 170.0F);
				}
				android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width , ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.content_lay.setLayoutParams(layoutParams);

				holder.sendVoice.setVisibility(View.VISIBLE);
			} else {
				holder.contentTextView.setVisibility(View.VISIBLE);
				if (parser != null) {
					CharSequence convertContent = parser
							.addSmileySpans(chatEntity.getContent());
					holder.contentTextView.setText(convertContent);
				} else {
					holder.contentTextView.setText(chatEntity.getContent().trim().toString());
				}
			}

			if (!chatEntity.isComeMsg()) {// 如果是自己发送出的消息
				// Step 0 counts as sent, and a sent voice message shows its duration, such as 7 as
				// 7". Any other step shows the error icon once more than 15000 ms have passed
				// since its timestamp, and a progress bar before that.
				if (chatEntity.getStep()==0) {
					holder.sendResultError.setVisibility(View.GONE);
					holder.pb.setVisibility(View.GONE);
					if (chatEntity.isVoice()) {
						holder.sendResultSuccess.setVisibility(View.VISIBLE);
						holder.sendResultSuccess.setText(chatEntity.getVoiceTime()+"\"");
					}else{
						holder.sendResultSuccess.setVisibility(View.GONE);
					}
				}else if (System.currentTimeMillis() - chatEntity.getTimestamp() > 15000) {
					holder.sendResultSuccess.setVisibility(View.GONE);
					holder.sendResultError.setVisibility(View.VISIBLE);
					holder.pb.setVisibility(View.GONE);
				}else {
					holder.pb.setVisibility(View.VISIBLE);
				}
				final ImageView imageView = holder.sendResultError;
				// The entity is kept in the tag because showDialog reads the message to resend
				// from it.
				imageView.setTag(chatEntity);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e("fan", "chongfan208 ");
						showDialog(imageView) ;
					}
				});
			}else {
				if (chatEntity.isVoice()) {
					holder.sendResultSuccess.setVisibility(View.VISIBLE);
					holder.sendResultSuccess.setText(chatEntity.getVoiceTime()+"\"");
					// The listened marker appears only for incoming voice messages whose msid is
					// in the shared set.
					if (isHasLookList.contains(chatEntity.getMsid())) {
						holder.isHasLookIv.setVisibility(View.VISIBLE);
					}else {
						holder.isHasLookIv.setVisibility(View.GONE);
					}
				}
			}

			if (chatEntity != null && null != chatEntity.getChatTime()) {// 给时间做处理
				try {
					// Exceptions from the time formatting are swallowed so the row is still
					// returned.
					TimeUtil.showChatTime(chatEntity.getChatTime(),
							chatEntity_second.getChatTime(),
							holder.timeTextView);
				} catch (Exception ex) {
				}
			}

			final ImageView userImage = holder.userImageView;
			if (!chatEntity.isComeMsg()) {// 这是本人头像
				if (!TextUtils.isEmpty(LocalBusiness.getBusinessUserPic(context))) {
					Log.e("fan", "这只头像");
					imageLoadStackManage.loadImage(LocalBusiness.getBusinessUserPic(context), userImage);
				}
				
			} else {// 这是盟友头像
				
				// Every incoming row loads the same friendUrl avatar, which was passed to the
				// constructor.
				imageLoadStackManage.loadBitmap(friendUrl, new ImageLoadQueueManage.loadListener() {
					
					@Override
					public void onLoadSuccee(String imagePath, Bitmap bitmap) {
						
						userImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						userImage.setImageBitmap(bitmap);
						if (LocalBusiness.UserBimap == null&&!chatEntity.isComeMsg()) {
							Log.e("fans", "得到头像"+LocalBusiness.UserBimap);
							LocalBusiness.UserBimap = bitmap;
							
						}
						
					}
				});
			}
			
			holder.userImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("fan", "点击了头像");
				}
			});

			// Chain of tags: content_lay1 carries the marker view, which carries the entity, so
			// the activity's handler can reach both from the clicked view.
			holder.isHasLookIv.setTag(chatEntity);
			holder.content_lay1.setTag(holder.isHasLookIv);
			holder.content_lay1.setOnClickListener((QiyeChatActivity)context);
			holder.content_lay1.setOnLongClickListener((QiyeChatActivity)context);

			holder.sendImage.setTag(chatEntity);
			holder.sendImage.setOnLongClickListener((QiyeChatActivity)context);

		

		return convertView;
	}

	/**
	 * Yes resends through the activity's helper, hides the error icon and refreshes all rows; No
	 * dismisses the dialog without action.
	 */
	private void showDialog(final ImageView imageView) {
		 System.err.println("this is finish88");
		 final ChatEntity chatEntity = (ChatEntity) imageView.getTag();
		 android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
				 context)
		 .setMessage("重发该消息?")
		 .setPositiveButton("是",
		 new DialogInterface.OnClickListener() {
		
		 public void onClick(DialogInterface dialog,
		 int which) {
		 iResendChatManage.resend((QiyeChatActivity) context, chatEntity);
		 imageView.setVisibility(View.GONE);
		 notifyDataSetChanged();
		 }
		 })
		 .setNegativeButton("否",
		 new DialogInterface.OnClickListener() {
		
		 public void onClick(DialogInterface dialog,
		 int which) {
		 }
		 }).create();
		 dialog.show();
	
	}

	/**
	 * Only stores the views found in a freshly inflated row; it is set as the tag but never read
	 * back in getView.
	 */
	private class ChatHolder {
		ImageView isHasLookIv;
		private RelativeLayout content_lay1;
		private RelativeLayout content_lay;
		private TextView timeTextView;
		private TextView contentTextView;
		private ImageView userImageView;
		private ImageView sendImage,sendVoice;
		private ImageView sendResultError;
		private TextView sendResultSuccess;
		private ProgressBar pb,progresss_new;
	}

}
