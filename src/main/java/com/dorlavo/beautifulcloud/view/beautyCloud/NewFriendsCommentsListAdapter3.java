/*
 * Builds the rows of a feed list and lets a logged-in user comment on a post or reply to a comment
 * through an input bar that the caller owns. Each row shows an avatar, a name, HTML content, a
 * time, up to nine thumbnails and a comment thread. The lists datas, images, bigImages and
 * commentsLs are read with the same row position. getView builds each row and uses prodectComment
 * to add the comment rows. editcomment sends the request, and on success it appends a local
 * comment map to commentsLs and calls notifyDataSetChanged so the row is rebuilt. The avatar,
 * comment-button and comment-row handlers first call isLogin, which opens the login page and
 * returns true when the user is not logged in.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewFriendsCommentsListAdapter3 extends BaseAdapter {
	/** 定义TAG常量，用来辅助调试 */
	private static final String						TAG			= "NewFriendsCommentsListAdapter3";
	private Context									context;
	private LayoutInflater							inflater;
	/**
	 * Row data read by one-letter keys: "b" as the post id, "c" for the avatar click, "d" as the
	 * avatar URL, "e" as the name, "f" as HTML content and "p" as the time.
	 */
	private List<HashMap<String, Object>>			datas;
	private ImageLoadStackManage					manager;							// 图片下载管理
	/**
	 * Per row, the thumbnail URLs; only the first nine are used.
	 */
	private List<List<String>>						images;
	/**
	 * Per row, the list handed to the big-image page when a thumbnail is tapped.
	 */
	private List<ArrayList<String>>					bigImages;
	/**
	 * Per row, comment maps: "k" is the shown text, "l" the id used as the reply target and "n"
	 * the name; locally added maps also set "m" and "o".
	 */
	private List<List<HashMap<String, String>>>		commentsLs;						// 评论及评论类
	/**
	 * The single input bar is shared by all rows, and its send button's listener is replaced on
	 * every comment or reply click, so only the last chosen target is sent.
	 */
	private LinearLayout							ll_input;							// 输入框布局
	private InputMethodManager						inputMethordManager;				// 输入框Manager

	/**
	 * Stores references to the caller's lists; images, bigImages and commentsLs need an entry for
	 * every index of datas, since getView reads them by the same position.
	 */
	public NewFriendsCommentsListAdapter3(List<HashMap<String, Object>> datas, 		// 初始化
			Context context, 
			List<List<String>> images, 
			List<List<HashMap<String, String>>> commentsLs, 
			LinearLayout ll_input, List<ArrayList<String>> bigImages) {

		this.datas = datas;
		this.context = context;
		this.images = images;
		this.bigImages = bigImages;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.manager = ImageLoadStackManage.getInstance();
		this.commentsLs = commentsLs;
		this.ll_input = ll_input;
		this.inputMethordManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// The count comes only from datas; the other lists are not checked.
		return datas.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so the thumbnail and
		// comment containers filled below always start empty.
		View view = inflater.inflate(R.layout.item_of_friends_comments_refresh_list, null);

		/**
		 * 初始化布局 <br>
		 * 包括：头像，昵称。<br>
		 * 发表状态的内容,发表的时间。<br>
		 * 评论按钮 <br>
		 * 分享的图片
		 */

		/** 初始化控件 */
		ImageView iv_user_head_icon_of_friends_comments = (ImageView) view.findViewById(R.id.iv_user_head_icon_of_friends_comments);
		/** 用户头像点击事件 */
		iv_user_head_icon_of_friends_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isLogin()) {			// 判断登陆

					// Only reached when logged in: the "c" value is written into the MengyouInfo
					// page data before the navigation call, so the page can read it.
					String ids = datas.get(position).get("c").toString();	// 萌友id
					MyBean mybean = DataManage.LookupPageData(PageDataKey.MengyouInfo);
					mybean.put("mengyouId", ids);
					PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);

				}
			}

		});

		HorizontalScrollView hcv_images_of_friends_comments = (HorizontalScrollView) view.findViewById(R.id.hcv_images_of_friends_comments);
		/** 评论按钮 */
		ImageView btn_comment_of_friends_comments = (ImageView) view.findViewById(R.id.btn_comment_of_friends_comments);

		/** 昵称 */
		TextView tv_user_green_name_of_friends_comments = (TextView) view.findViewById(R.id.tv_user_green_name_of_friends_comments);
		/** 发表状态内容 */
		WebView wv_share_content_of_friends_comments = (WebView) view.findViewById(R.id.wv_share_content_of_friends_comments);
		wv_share_content_of_friends_comments.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

		wv_share_content_of_friends_comments.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条样式
		// With a null base URL, the "f" value is rendered as UTF-8 HTML.
		wv_share_content_of_friends_comments.loadDataWithBaseURL(null, datas.get(position).get("f").toString(), "text/html", "UTF-8", null);
		// 发表时间
		TextView tv_publish_time_of_friends_comments = (TextView) view.findViewById(R.id.tv_publish_time_of_friends_comments);
		/** 图片列表 */
		LinearLayout ll_share_icon_container_of_friends_comments = (LinearLayout) view.findViewById(R.id.ll_share_icon_container_of_friends_comments);

		/** 点击评论按钮，显示输入框 */
		btn_comment_of_friends_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isLogin()) {			// 判断登陆

					// 评论发送事件
					final TextView btn_send_of_friends_comments = (TextView) ll_input.findViewById(R.id.btn_send_of_friends_comments);
					// 输入框
					final EditText et_input_msg_of_friends_comments = (EditText) ll_input.findViewById(R.id.et_input_msg_of_friends_comments);
					// 清空输入框
					et_input_msg_of_friends_comments.setText("");
					et_input_msg_of_friends_comments.setHint("请输入评论的内容");
					// 显示输入框
					showOrhidden();
					final String ids = datas.get(position).get("b").toString();	// 发表状态的id
					final String beihuifuName = datas.get(position).get("e").toString();
					// The reply target id passed below is "", which makes editcomment send a
					// comment rather than a reply.
					btn_send_of_friends_comments.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// 评论的内容
							final String msg = et_input_msg_of_friends_comments.getText().toString();
							
							// The text is read when send is tapped, not when the bar was opened.
							editcomment(msg, "", ids, beihuifuName, position);

						}
					});
				}
			}
		});

		/** 初始化数据，并显示解析服务器发送过来的数据 */
		tv_user_green_name_of_friends_comments.setText(datas.get(position).get("e").toString()); // 昵称
		tv_publish_time_of_friends_comments.setText(datas.get(position).get("p").toString()); // 评论时间

		// 获取头像
		manager.loadBitmap(datas.get(position).get("d").toString(), new ImageLoadStackManage.loadListener() {
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				BitmapDrawable db = new BitmapDrawable(bitmap);
				iv_user_head_icon_of_friends_comments.setBackgroundDrawable(db);
			}
		});

		/** 判断是否有图片，如果有图片就显示，最多有9张图片 ,图片是可以水平滚动的 */
		if (images.get(position).size() >= 9) {			// 判断图片的多少
			// 水平滚动显示图片
			hcv_images_of_friends_comments.setVisibility(View.VISIBLE);
			for (int i = 0; i < 9; i++) {

				// A final copy of the loop index, so each click handler sends the index of its own
				// thumbnail as "cid".
				final int j = i;
				final ImageView imageView = new ImageView(context);
				imageView.setBackgroundResource(R.drawable.xinxian_photo);	// 默认图片
				// The 58 dp size is converted to pixels by screen density; at density 2.0 that is
				// 116 px, and the 22 dp margin below becomes 44 px.
				final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (58 * context.getResources().getDisplayMetrics().density), (int) (58* context.getResources().getDisplayMetrics().density));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// 设置图片的边距 ，第九个不要
				if (i != 8) {
					p.rightMargin = (int) (22 * context.getResources().getDisplayMetrics().density);
				}
				// The placeholder set above stays until this load succeeds.
				manager.loadBitmap(images.get(position).get(i), new ImageLoadStackManage.loadListener() {
					@Override
					public void onLoadSuccee(String url, Bitmap bitmap) {
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						imageView.setBackgroundDrawable(bd);
					}
				});

				imageView.setLayoutParams(p);

				/** 图片点击事件，查看大图 */
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						MyBean myBean = DataManage.LookupPageData(PageDataKey.bigImage);
						myBean.putInt("cid", j);
						myBean.putStringArrayList("images", bigImages.get(position));
						PageManage.toPageUnfinishSelf(PageDataKey.bigImage);

					}
				});

				ll_share_icon_container_of_friends_comments.addView(imageView);
			}
		} else if (images.get(position).size() == 0) {

			// 隐藏图片显示窗口
			hcv_images_of_friends_comments.setVisibility(View.GONE);
		} else if (images.get(position).size() > 0 && images.get(position).size() < 9) {

			hcv_images_of_friends_comments.setVisibility(View.VISIBLE);
			for (int i = 0; i < images.get(position).size(); i++) {
				final int j = i;
				final ImageView imageView = new ImageView(context);
				imageView.setBackgroundResource(R.drawable.xinxian_photo);	// 默认图片
				final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (58 * context.getResources().getDisplayMetrics().density), (int) (58* context.getResources().getDisplayMetrics().density));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// 设置图片的边距
				if (i != images.get(position).size() - 1) {
					p.rightMargin = (int) (22 * context.getResources().getDisplayMetrics().density);
				}
				manager.loadBitmap(images.get(position).get(i), new ImageLoadStackManage.loadListener() {
					@Override
					public void onLoadSuccee(String url, Bitmap bitmap) {
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						imageView.setBackgroundDrawable(bd);
					}
				});

				imageView.setLayoutParams(p);

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						MyBean myBean = DataManage.LookupPageData(PageDataKey.bigImage);
						myBean.putInt("cid", j);
						myBean.putStringArrayList("images", bigImages.get(position));
						PageManage.toPageUnfinishSelf(PageDataKey.bigImage);

					}
				});

				ll_share_icon_container_of_friends_comments.addView(imageView);
			}

		}

		/** 评论 */
		final LinearLayout ll_comments_of_friends_comments = (LinearLayout) view.findViewById(R.id.ll_comments_of_friends_comments);

		// With more than 5 comments, comments 0 to 4 are added, then a "view more" row with its
		// text hidden is inserted at index 0, above them.
		if (commentsLs.get(position).size() > 5) {

			ll_comments_of_friends_comments.setVisibility(View.VISIBLE);

			prodectComment(0, 5, position, ll_comments_of_friends_comments);
			// 填充查看更多
			View lookView = inflater.inflate(R.layout.item_comments, null);
			TextView tv_comment_content = (TextView) lookView.findViewById(R.id.tv_comment_content);
			tv_comment_content.setVisibility(View.GONE);

			ll_comments_of_friends_comments.addView(lookView, 0);

			lookView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Removes the "view more" row and appends comments 5 up to the current size;
					// with 8 comments this adds 5, 6 and 7. Because getView rebuilds the row from
					// scratch, a later notifyDataSetChanged shows only five again.
					ll_comments_of_friends_comments.removeViewAt(0);
					prodectComment(5, commentsLs.get(position).size(), position, ll_comments_of_friends_comments);

				}
			});

		} else if (commentsLs.get(position).size() <= 5 && commentsLs.get(position).size() > 0) {
			ll_comments_of_friends_comments.setVisibility(View.VISIBLE);
			prodectComment(0, commentsLs.get(position).size(), position, ll_comments_of_friends_comments);

		} else {
			// No comments: the container is hidden.
			ll_comments_of_friends_comments.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 添加下标从start到size（不含）的评论
	 */
	private void prodectComment(int start, int size, final int position, final LinearLayout ll_comments_of_friends_comments) {
		// Adds the comments from start up to size (not included); size must not be larger than
		// this row's comment count.
		for (int i = start; i < size; i++) {
			final String ids = datas.get(position).get("b").toString();	// 发表状态的id

			// The tapped comment's "l" value becomes the reply target, so sends from this row take
			// the reply branch in editcomment.
			final String beihuifuId = commentsLs.get(position).get(i).get("l");	// 回复id


			final String beihuifuName = commentsLs.get(position).get(i).get("n").trim();
			View view = inflater.inflate(R.layout.item_comments, null);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!isLogin()) {			// 判断登陆

						// 评论发送事件
						final TextView btn_send_of_friends_comments = (TextView) ll_input.findViewById(R.id.btn_send_of_friends_comments);
						// 输入框
						final EditText et_input_msg_of_friends_comments = (EditText) ll_input.findViewById(R.id.et_input_msg_of_friends_comments);
						btn_send_of_friends_comments.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// 评论的内容
								final String msg = et_input_msg_of_friends_comments.getText().toString();
								// Sends the post id together with the tapped comment's id and
								// name, so the local map gets "o" set to that name.
								editcomment(msg, beihuifuId, ids, beihuifuName, position);
							}
						});
						et_input_msg_of_friends_comments.setText("");
						et_input_msg_of_friends_comments.setHint("请输入你要回复的内容");
						// 显示输入框
						showOrhidden();

					}
				}
			});
			TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
			String content = "";
			// Concatenating with the empty prefix means a null "k" is shown as the text null
			// instead of throwing.
			tv_comment_content.setText(content+commentsLs.get(position).get(i).get("k")); 	
			
			ll_comments_of_friends_comments.addView(view);

		}

	}

	/**
	 * Blank or whitespace-only text only shows a toast. Otherwise it posts
	 * AdorableFriendShuoComment, and on success appends a matching comment map to this row's
	 * commentsLs entry so it shows without a refetch.
	 */
	private void editcomment(String msg, String beihuifuId, final String commentId, final String beihuifuName, final int position) {
		

		if (msg.trim().equals("")) {

			Toast.makeText(context, "发送内容不能为空", 500).show();

		} else {

			RequestEntity req = new RequestEntity("AdorableFriendShuoComment", new IBusinessHandle() {

				@Override
				public void onSucceed(String businessType, boolean hasMore, JSONObject response, Object request) {

					// The request value is parsed as an integer: 0 takes the comment branch, and
					// any other value takes the reply branch.
					if (Integer.parseInt(request.toString()) == 0) {

						if (response.optInt("a") == 0) {

							Toast.makeText(context, "评论成功", 500).show();
							// 加到集合中去
							HashMap<String, String> map = new HashMap<String, String>();

							map.put("k", msg);
							map.put("l", LocalBusiness.getUserId());
							map.put("m", beihuifuId);
							map.put("n", LocalBusiness.getUserScreenName(context));
							// In the comment branch "o" is empty and "m" holds the "" target,
							// while the reply branch stores the replied-to name.
							map.put("o", "");
							commentsLs.get(position).add(map);
							// Rebuilds the rows, so the new map appears as the last comment of
							// that post.
							notifyDataSetChanged();

						} else {

							Toast.makeText(context, "评论失败", 500).show();
						}
					} else {

						
						if (response.optInt("a") == 0) {

							Toast.makeText(context, "回复成功", 500).show();
							// 加到集合中去
							HashMap<String, String> map = new HashMap<String, String>();

							map.put("k", msg);
							map.put("l", LocalBusiness.getUserId());
							map.put("m", beihuifuId);
							map.put("n", LocalBusiness.getUserScreenName(context));
							map.put("o", beihuifuName);
							commentsLs.get(position).add(map);
							notifyDataSetChanged();

						} else {

							Toast.makeText(context, "回复失败", 500).show();
						}
					}

					// After either success or failure the bar and keyboard are hidden; the same
					// happens in onErrorResult, while onCancel leaves them as they are.
					ll_input.setVisibility(View.GONE);// 隐藏

					inputMethordManager.hideSoftInputFromWindow(ll_input.findViewById(R.id.et_input_msg_of_friends_comments).getWindowToken(), 0);
				}

				@Override
				public void onErrorResult(String businessType, String error_on, String errorInfo, Object request) {

					ll_input.setVisibility(View.GONE);// 隐藏

					inputMethordManager.hideSoftInputFromWindow(ll_input.findViewById(R.id.et_input_msg_of_friends_comments).getWindowToken(), 0);
				}

				@Override
				public void onCancel(String businessType, Object request) {
				}

			});
			// 状态id，userId，被回复者id，评论内容，token；session 0 为评论，1 为回复

			MyBean param = req.getRequestParam();
			param.put("b", commentId);
			param.put("a", LocalBusiness.getUserId());
			param.put("c", beihuifuId);
			param.put("d", msg);
			param.put("z", LocalBusiness.getUserToken());
			// The comment button passes an empty target id, and a comment row passes its "l"
			// value.
			if (beihuifuId.trim().equals("")) {
				
				PortBusiness.getInstance().startBusiness(req,0);

			} else {
				
				PortBusiness.getInstance().startBusiness(req,1);

			}

		}

	}

	/**
	 * 显示或隐藏输入框
	 */
	private void showOrhidden() {

		// Opens the bar and keyboard when the bar is not visible, and otherwise closes both.
		if (ll_input.getVisibility() != View.VISIBLE) {

			ll_input.setVisibility(View.VISIBLE);
			inputMethordManager.toggleSoftInput(0, 2);
			EditText et_input_msg_of_friends_comments = (EditText) ll_input.findViewById(R.id.et_input_msg_of_friends_comments);
			// Focuses the field so typed text goes into it.
			et_input_msg_of_friends_comments.setFocusableInTouchMode(true);
			et_input_msg_of_friends_comments.requestFocus();
			et_input_msg_of_friends_comments.setFocusable(true);
		} else {

			ll_input.setVisibility(View.GONE);
			inputMethordManager.hideSoftInputFromWindow(ll_input.findViewById(R.id.et_input_msg_of_friends_comments).getWindowToken(), 0);
		}

	}

	/**
	 * 判断用户是否登陆，如果没登陆，就到登陆界面
	 * 
	 * @return 已登录返回false;未登录返回true
	 */
	private boolean isLogin() {

		// Returns true when not logged in, after storing PageDataKey.freshThing under
		// "skipPageName" and opening the login page; returns false when logged in.
		boolean flag = false;
		if (!LocalBusiness.isLogin(context)) {

			MyBean myBean = DataManage.LookupPageData(PageDataKey.login);
			myBean.put("skipPageName", PageDataKey.freshThing);

			PageManage.toPageUnfinishSelf(PageDataKey.login);
			flag = true;
		} else {

			flag = false;
		}

		return flag;
	}
}
