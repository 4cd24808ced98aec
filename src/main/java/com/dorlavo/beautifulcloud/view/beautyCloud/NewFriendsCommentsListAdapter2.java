/*
 * Binds a JSON array of posts to list rows, each showing the author's avatar, name, time, HTML
 * text, up to nine thumbnails and a comment list. getView reads each post's fields by short keys
 * and wires taps to login-gated actions. The comment button and each comment row rebind the one
 * shared send button in ll_input, so whichever was tapped last decides what the next send does.
 * editcomment sends the comment or reply and on success appends it to the same datas array, then
 * sends message 0 to the handler.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  时刻适配器
 */
public class NewFriendsCommentsListAdapter2 extends BaseAdapter{

	private static final String TAG = "NewThingLsAdapter";
	//时刻数据列表
	public JSONArray datas;
	//异步加载图片管理对象
	private ImageLoadStackManage manager;
	//当前系统上下文
	private Context context;
	//评论输入框的线性布局控件
	private LinearLayout ll_input;
	//主要的handler对象
	private Handler handler;
	//用于弹出输入键盘的控制对象
	private InputMethodManager inputMethordManager;
	
	/**
	 * Taken from the context in the constructor and used for rows, thumbnails and comment items
	 * alike.
	 */
	private LayoutInflater inflater;
	
	/** 
	 * @param datas JSONArray类对象  时刻列表
	 * @param context Context Context对象 
	 * @param ll_input LinearLayout 评论输入框的布局控件
	 * @param handler Handler handler对象
	 */
	public NewFriendsCommentsListAdapter2(JSONArray datas,  Context context,LinearLayout ll_input,Handler handler) {
		// Kept by reference, so the comments editcomment appends to this array show up the next
		// time getView reads it.
		this.datas = datas;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/** 初始化异步加载图片管理实例@ */
		manager = ImageLoadStackManage.getInstance();
		/** 设置评论的布局控件对象@ */
		this.ll_input = ll_input;
		/** 设置管理对象@ */
		this.handler = handler;
		inputMethordManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/***
	 * 获取条目数量
	 */
	@Override
	public int getCount() {
		// One row per post in datas.
		return datas.length();
	}

	/***
	 * 根据位置传回数据
	 */
	@Override
	public Object getItem(int position) {
		// optJSONObject gives null for an index out of range or an element that is not an object.
		return datas.optJSONObject(position);
	}

	/***
	 * 获取条目ID
	 */
	@Override
	public long getItemId(int position) {
		// The row index doubles as the id.
		return position;
	}

	/***
	 * 根据位置创建ITEM
	 */
	@Override
	@SuppressLint("NewApi") 
	public View getView(final int position, View convertView,ViewGroup parent) {
		/** 判断视图是否为空@ */
		if(convertView  == null) {
			// A recycled convertView keeps its old children, which is why the image and comment
			// containers are cleared further down.
			convertView = inflater.inflate(R.layout.item_of_friends_comments_refresh_list,null);
		}
        
		/** 得到时刻的对象@ */
		final JSONObject data = datas.optJSONObject(position);
		/** 得到评论列表对象@ */
		final JSONArray commentLs = data.optJSONArray("i");
		/** 获取当前用户发的时刻的图片列表对象@ */
		final JSONArray imagess = data.optJSONArray("g");
		/**获取显示当前头像用的控件对象@ */
		final ImageView iv_user_head_icon =  (ImageView) convertView.findViewById(R.id.iv_user_head_icon_of_friends_comments);
		// Opens the author's profile only when isLogin() returns false; otherwise isLogin has
		// already sent the user to the login page.
		iv_user_head_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin() == false) {
					String ids = data.optString("c").toString();
					// The profile page reads the post's "c" value under "mengyouId", so it must be
					// stored before navigating.
					DataManage.LookupPageData(PageDataKey.MengyouInfo).put("mengyouId", ids);
					PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
				}
			}
		});
		// Row index captured for the send handler, which uses it to find this post again in datas.
		final int dataIndex = position;
		/**  获取横向滚动的图库控件对象@ */
		final HorizontalScrollView hcv_images = (HorizontalScrollView) convertView.findViewById(R.id.hcv_images_of_friends_comments);
		/**  获取显示评论按钮的控件对象@ */
		ImageView btn_comment = (ImageView) convertView.findViewById(R.id.btn_comment_of_friends_comments);
		/**  获取显示用户名称的控件对象@ */
		TextView tv_user_green_name = (TextView) convertView.findViewById(R.id.tv_user_green_name_of_friends_comments);
		/**  获取显示分享的正文内容的控件对象@ */
		WebView wv_share_content = (WebView) convertView.findViewById(R.id.wv_share_content_of_friends_comments);
		// Small text and overlay scrollbars keep the post body compact inside the row.
		wv_share_content.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		wv_share_content.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		/** 将HTML内容加载到WEBVIEW中 @*/
		wv_share_content.loadDataWithBaseURL(null, data.optString("f").toString(), "text/html", "UTF-8", null);
		/**  获取显示发布时间的控件对象@ */
		TextView tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time_of_friends_comments);
		/**  获取显示当前分享的图片容器控件对象@ */
		final LinearLayout ll_share_icon_container = (LinearLayout) convertView.findViewById(R.id.ll_share_icon_container_of_friends_comments);
		/**  给显示评论按钮的控件设置点击事件和点击点击事件的监听对象@ */
		btn_comment.setOnClickListener(new View.OnClickListener() {
			// Prepares the shared input bar for a top-level comment on this post: clears the text,
			// sets the hint, toggles the bar, then replaces the send button's listener.
			@Override
			public void onClick(View v) {
					if(isLogin()==false){
						final TextView btn_send = (TextView) ll_input.findViewById(R.id.btn_send_of_friends_comments);
						final EditText et_input_msg = (EditText) ll_input.findViewById(R.id.et_input_msg_of_friends_comments);
						/**  清空输入框中的内容@ */
						et_input_msg.setText("");
						/**  设置提示@ */
						et_input_msg.setHint("请输入评论的内容");
						/**  显示和隐藏输入框@ */
						showOrhidden();
						/**  获取当前分享Id的对象@ */
						final String ids = data.optString("b").toString();
						/**  获取被回复的分享名称的变量@ */
						final String beihuifuName =  data.optString("e").toString();
						/**  设置发送点击事件和点击监听对象@ */
								btn_send.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										/**  获取输入的文本内容@ */
										String msg = et_input_msg.getText().toString();
										// An empty reply-target id makes editcomment send this as
										// a comment (flag 0) rather than a reply.
										editcomment(msg,"",ids,beihuifuName,dataIndex);
									}
								});
					}
			}
		});
		/**  设置用户名称@ */
		tv_user_green_name.setText( data.optString("e").toString());
		/**  设置用户发布时间@ */
		tv_publish_time.setText( data.optString("p").toString());
		/**  异步加载并设置用户头像@ */
		final String headIconUrl =  data.optString("d").toString();
		// The tag records which URL this reused ImageView expects now.
		iv_user_head_icon.setTag(headIconUrl);
		manager.loadBitmap(headIconUrl,new ImageLoadStackManage.loadListener() {
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				// If the view was recycled for another row before this load finished, its tag
				// holds a different URL and the stale bitmap is dropped.
				if (!headIconUrl.equals(iv_user_head_icon.getTag())) {
					return;
				}
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				iv_user_head_icon.setBackgroundDrawable(drawable);
			}
		});

		// The "h" list goes to the large-image page, while the thumbnails themselves come from
		// "g".
		final JSONArray bigimages = data.optJSONArray("h");
		/**  清空复用视图中的旧图片@ */
		ll_share_icon_container.removeAllViews();
		/**  判断时刻的图片列表是否超过9张，是的话只显示9张@ */
		if(imagess.length()>9){
			/**  横向布局滚动条显示@ */
			hcv_images.setVisibility(View.VISIBLE);
			/**  循环图片列表@ */
			for (int i = 0; i < 9 ; i++) {
				
				// Captured so the click handler can pass the tapped thumbnail's position as "cid".
				final int index = i;
				View item = inflater.inflate(R.layout.image_newthing,  null);
				final ImageView imageView = (ImageView) item.findViewById(R.id.imageView_newthing);
				/**  给每一张图片设置布局参数@ */
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (58 * context.getResources().getDisplayMetrics().density),
						(int) (58 * context.getResources().getDisplayMetrics().density));
				/**  设置图片的内容裁切模式@ */
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				/**  给图片控件设置右边距@ */
				if(i!=8){
					// Every thumbnail but the ninth (i == 8) gets a 22dp right gap; at density 2
					// that is 44px beside a 116px square.
					params.rightMargin =(int) (22 * context.getResources().getDisplayMetrics().density);
				}
				/**  异步加载图片@ */
				manager.loadBitmap(imagess.optString(i), new ImageLoadStackManage.loadListener() {
					@Override
					public void onLoadSuccee(String url, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				/**  设置控件布局参数@ */
				imageView.setLayoutParams(params);
				/**  设置点击事件监听，点击图片可以查看大图@ */
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyBean mybean = DataManage.LookupPageData(PageDataKey.bigImage);
						mybean.putInt("cid", index);
						// The large-image page gets the whole "h" list plus the tapped index, so
						// it can open on the matching picture.
						mybean.putStringArrayList("images", convertJsonarray(bigimages));
						PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
					}				
				});
				/**  将图片添加到图库容器控件中@ */
				ll_share_icon_container.addView(item);
				// The item view gets the same 58dp square params after it is added.
				item.setLayoutParams(params);
			}
		}else{
		/**  判断时刻图片列表不超过9张的情况@ */
			if(imagess.length()==0){
				/**  横向布局滚动条隐藏@ */
				hcv_images.setVisibility(View.GONE);
			}else {
				// Holds for 1 to 9 images, the only case left after the checks above.
				if( imagess.length()>0 && imagess.length()<=9){
					/**  横向布局滚动条显示@ */
					hcv_images.setVisibility(View.VISIBLE);
					/**  循环图片列表@ */
					for (int i = 0; i < imagess.length(); i++) {
						final int index = i;
						View item = inflater.inflate(R.layout.image_newthing,  null);
						final ImageView imageView = (ImageView) item.findViewById(R.id.imageView_newthing);
						/**  给每一张图片设置布局参数@ */
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (58 * context.getResources().getDisplayMetrics().density),
								(int) (58 * context.getResources().getDisplayMetrics().density));
						/**  设置图片的内容裁切模式@ */
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The last thumbnail gets no right gap; with 3 images, indexes 0 and 1 get
						// the margin and index 2 does not.
						if(i!=imagess.length()-1){
							params.rightMargin =(int) (22 * context.getResources().getDisplayMetrics().density);
						}
						/**  异步加载图片@ */
						manager.loadBitmap(imagess.optString(i), new ImageLoadStackManage.loadListener() {
							@Override
							public void onLoadSuccee(String url, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
						/**  设置点击事件监听，点击图片可以查看大图@ */
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyBean mybean = DataManage.LookupPageData(PageDataKey.bigImage);
								mybean.putInt("cid", index);
								mybean.putStringArrayList("images", convertJsonarray(bigimages));
								PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
							}				
						});
						/**  将图片添加到图库容器控件中@ */
						ll_share_icon_container.addView(item);
						// The item view gets the 58dp square params after it is added.
						item.setLayoutParams(params);
					}
				}
			}
		}
		/**  获取评论列表容器控件对象@ */
		final LinearLayout ll_comments = (LinearLayout) convertView.findViewById(R.id.ll_comments_of_friends_comments);
		/**  移除评论列表中所有的Item@ */
		ll_comments.removeAllViews();
		
		// More than five comments: the first five are drawn, then an extra item_comments view is
		// inserted above them as an expander.
		if(commentLs.length()>5){
			ll_comments.setVisibility(View.VISIBLE);
			prodectComment(0, 5,dataIndex,ll_comments);
			final View view = inflater.inflate(R.layout.item_comments,null);
			TextView tvv = (TextView) view.findViewById(R.id.tv_comment_content);
			// 8 is View.GONE, so the expander's content text is hidden and only the rest of its
			// layout shows.
			tvv.setVisibility(8);
			ll_comments.addView(view, 0);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The expander sits at index 0, so this removes just it; the rest are then
					// appended. With 8 comments, rows 0–4 stay and rows 5, 6, 7 are added below.
					ll_comments.removeViewAt(0);
					prodectComment(5,commentLs.length(),dataIndex,ll_comments);
				}
			});
		}else
		if (commentLs.length() > 0 && commentLs.length() <= 5) {
			// One to five comments are all drawn at once.
			ll_comments.setVisibility(View.VISIBLE);
			prodectComment(0, commentLs.length(),dataIndex,ll_comments);
		} else {
			// No comments hides the container.
			ll_comments.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Copies each element as a string; an empty array gives an empty list.
	 */
	private ArrayList<String> convertJsonarray(JSONArray image){
		ArrayList<String> images = new ArrayList<String>();
		for (int i = 0; i < image.length(); i++) {
			images.add(image.optString(i));
		}
		return images;
	}
	/**
	 * 评论列表的上下文加载机制
	 * 将评论列表动态的加载到布局中
	 * @param start int型变量 从评论列表的下标位置开始
	 * @param size int型变量  截至到评论列表的下标位置结束
	 * @param position int型变量 当时刻列表被点击的控件的位置
	 * @param container LinearLayout对象 容纳评论列表的容器对象
	 */
	private void prodectComment(int start, int size,final int position,final LinearLayout container) {
			/**  得到分享时刻的对象@ */
			final JSONObject data = datas.optJSONObject(position);
			/**  得到评论列表@ */
			final JSONArray commentLs = data.optJSONArray("i");
			// size is an exclusive end index, not a count: (5, 8) draws comments 5, 6 and 7.
			for (int i = start ;  i <  size; i++) {
				final int index = i;
				final JSONObject comment = commentLs.optJSONObject(index);
				/**  获取当前分享Id的对象@ */
				final String ids = data.optString("b").toString();
				// The tapped comment's author id and trimmed name become the reply target and the
				// name shown in the local echo.
				final String beihuifuId = commentLs.optJSONObject(index).optString("l");
				final String beihuifuName = commentLs.optJSONObject(index).optString("n").trim();
				View view = inflater.inflate(R.layout.item_comments,  null);
				TextView tvv = (TextView) view.findViewById(R.id.tv_comment_content);
				// Tapping a comment rebinds the shared send button to reply to that comment's
				// author, clears the input, then toggles the bar.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isLogin()==false){
							final TextView btn_send = (TextView) ll_input.findViewById(R.id.btn_send_of_friends_comments);
							final EditText et_input_msg = (EditText) ll_input.findViewById(R.id.et_input_msg_of_friends_comments);
							btn_send.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									/**  获取文本内容@ */
									String msg = et_input_msg.getText().toString();
									editcomment(msg,beihuifuId,ids,beihuifuName,position);
								}
							});
							// The text is cleared and the hint set before the bar is toggled.
							et_input_msg.setText("");
							et_input_msg.setHint("请输入你要回复的内容");
							showOrhidden();
						}
					}
				});
				// A comment with a non-blank "o" is shown as a reply: "o" = "A", "k" = "hi" gives
				// "回复A：hi".
				String content = "";
				String replyName = comment.optString("o");
				if (!replyName.trim().equals("")) {
					content = "回复" + replyName + "：";
				}
				tvv.setText(content + comment.optString("k"));
				container.addView(view);
		}
	}
	
	/**
	 * 对时刻评论或回复
	 * @param msg String型变量 评论的内容
	 * @param beihuifuId String型变量 被回复的作者Id
	 * @param commentId String型变量 被评论的时刻Id号
	 */
	private void editcomment(final String msg,final String beihuifuId,final String commentId,final String beihuifuName,final int position) {
			/**  设置请求参数@ */
			if(msg.trim().equals("")){
				// A blank or whitespace-only message sends nothing, and the input bar stays as it
				// is.
				Toast.makeText(context, "发送内容不能为空", 500).show();
			}else{
				// The flag passed to startBusiness below comes back here as cache and is parsed to
				// choose between comment (0) and reply (1) handling.
				RequestEntity entity = new RequestEntity("AdorableFriendShuoComment", new IBusinessHandle() {
					@Override
					public void onSucceed(String BusinessKey, boolean isCache, JSONObject response, Object cache) {
						/**  标记0为评论，1为回复@ */
						if ( Integer.parseInt(cache.toString()) == 0) {
							// A response "a" of 0 counts as success.
							if(response.optInt("a")==0){
								Toast.makeText(context, "评论成功", 500).show();
								// The new comment is appended to the post's array in datas with
								// the user's own id and name, so it shows without reloading the
								// list.
								JSONArray comments = datas.optJSONObject(position).optJSONArray("i");
								JSONObject comment = new JSONObject();
								try {
									comment.put("k", msg);
									comment.put("l", LocalBusiness.getUserId());
									comment.put("m", beihuifuId);
									comment.put("n", LocalBusiness.getUserScreenName(context));
									// A top-level comment has an empty "o", so it is drawn without
									// the reply prefix.
									comment.put("o", "");
									comments.put(comment);
									handler.sendEmptyMessage(0);
								} catch (JSONException e) {}
								
							}else{
							Toast.makeText(context, "评论失败", 500).show();
							}
						} else {
							// A reply keeps the replied-to name in "o", so it is drawn with the
							// reply prefix.
							if(response.optInt("a")==0){
								Toast.makeText(context, "回复成功", 500).show();
								JSONArray comments = datas.optJSONObject(position).optJSONArray("i");
								JSONObject comment = new JSONObject();
								try {
									comment.put("k", msg);
									comment.put("l", LocalBusiness.getUserId());
									comment.put("m", beihuifuId);
									comment.put("n", LocalBusiness.getUserScreenName(context));
									comment.put("o", beihuifuName);
									comments.put(comment);
									handler.sendEmptyMessage(0);
								} catch (JSONException e) {}
								
							}else{
								Toast.makeText(context, "回复失败", 500).show();
							}
						}	
						// After any answer, success or failure, the input bar is hidden (8 is
						// View.GONE) and the keyboard dismissed.
						ll_input.setVisibility(8);
						inputMethordManager.hideSoftInputFromWindow(ll_input.findViewById(R.id.et_input_msg_of_friends_comments).getWindowToken(), 0);
					}
					
					@Override
					public void onErrorResult(String BusinessKey, String errorType, String errorMessage, Object cache) {
						// An error closes the input bar the same way, without showing a toast.
						ll_input.setVisibility(8);
						inputMethordManager.hideSoftInputFromWindow(ll_input.findViewById(R.id.et_input_msg_of_friends_comments).getWindowToken(), 0);
					}
					@Override
					public void onCancel(String BusinessKey, Object cache) {}
				});
				// The request carries the post id as "b", the sender id as "a", the reply target
				// as "c", the text as "d" and the user token as "z".
				MyBean bean= entity.getRequestParam();
				/**  时刻Id@ */
				bean.put("b", commentId);
				/**  评论者Id@ */
				bean.put("a", LocalBusiness.getUserId());
				/**  被回复者Id@ */
				bean.put("c",beihuifuId);
				/**  评论内容@ */
				bean.put("d", msg);
				bean.put("z", LocalBusiness.getUserToken());
				// A blank reply target means a comment on the post (flag 0); anything else means a
				// reply (flag 1).
				if(beihuifuId.trim().equals("")){
					PortBusiness.getInstance().startBusiness(entity, 0);
				}else{
					PortBusiness.getInstance().startBusiness(entity, 1);
				}
			}
	}

	/**
	 * Toggles the input bar. Tapping a comment button or comment row while the bar is open closes
	 * it instead of retargeting it.
	 */
	private void showOrhidden() {
			if(ll_input.getVisibility()!=View.VISIBLE){
					ll_input.setVisibility(View.VISIBLE);
					// Shows the keyboard and focuses the text field when the bar opens.
					inputMethordManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					EditText et = (EditText) ll_input.findViewById(R.id.et_input_msg_of_friends_comments);
					et.setFocusableInTouchMode(true);  
					et.requestFocus();  
					et.setFocusable(true);
			}else{
					ll_input.setVisibility(View.GONE);
					// Closing the bar also hides the keyboard, using the text field's window
					// token.
					inputMethordManager.hideSoftInputFromWindow(ll_input.findViewById(R.id.et_input_msg_of_friends_comments).getWindowToken(), 0);
			}
	}
	/**  判断是否登陆，并跳转到登陆页面@ */
	private boolean isLogin() {
		// Returns true when the user is not logged in, after sending them to the login page with
		// freshThing as the page to return to; callers act only on false.
		boolean isLogin = false;
		if (LocalBusiness.isLogin(context) == false) {
			MyBean bean = DataManage.LookupPageData(PageDataKey.login);
			bean.put("skipPageName", PageDataKey.freshThing);
			PageManage.toPageUnfinishSelf(PageDataKey.login);
			isLogin = true;
		}
		return isLogin;
	}
}
