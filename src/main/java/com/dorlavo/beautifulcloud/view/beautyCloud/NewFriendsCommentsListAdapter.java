/*
 * Backs a list of posts held in a JSONArray. Each row gets an avatar, a name, a time, HTML
 * content, up to nine thumbnails and a nested comment list, and every row action goes through one
 * shared click listener. A per-row popup offers report, like, comment and share; each action reads
 * the row index stored as the button's tag and looks the post up in datas. New comments and
 * replies share one bottom dialog: whatever opens it records the target post and comment in tag,
 * and the send button reads that state to call editcomment. Network results arrive through
 * IBusinessHandle callbacks that edit the JSON in place and refresh the list, while share results
 * arrive as messages on handler.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import cn.com.dorlavo.anaf.modle.net3.ListImgPool;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.K;
import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.widget.DoSharePop;
import com.dorlavo.beautifulcloud.view.widget.MyListView;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsCommentsListAdapter extends BaseAdapter {

	private static final String TAG = "NewThingLsAdapter";

	private Context context;
	/**
	 * Each element is one post object; rows read keys such as "b", "c", "f", "g", "h" and "i" from
	 * it, and several callbacks write back into these same objects.
	 */
	public JSONArray datas;
	private LayoutInflater inflater;
	private ListImgPool pool;

	private LinearLayout ll_input;
	private EditText et_comment;

	/**
	 * Inflated once in initDialog and reused for every comment and reply, so its input field keeps
	 * no state between openings beyond what showCommentDialog resets.
	 */
	private View commentdialogView;
	private Dialog commentdialog;
	private AlertDialog reportDialog;
	/**
	 * Holds the comment row last tapped for a reply, and highlightedBg holds its background from
	 * before the tap, so clearCommentHighlight can restore that background when the dialog closes.
	 */
	private View highlightedView;
	private Drawable highlightedBg;
	private InputMethodManager inputMethordManager;
	/**
	 * One CommentAdapter per row position, kept across rebinds so a row's expanded state (isAll)
	 * survives scrolling. notifyDataSetChanged(int) with a non-zero argument empties it.
	 */
	private HashMap<Integer, CommentAdapter> commentAdapterMap = new HashMap<Integer, NewFriendsCommentsListAdapter.CommentAdapter>();
	/**
	 * These share fields are filled by the share button case of listener and read later by handler
	 * when the share pop reports back, so they describe the last post whose share button was
	 * pressed.
	 */
	private String shareId = "";
	private String shareContentIn = "";
	private String shareContentOut;
	private String shareuserId = "";
	private String path = "";
	private Bitmap shareBitmap = null;
	/**
	 * Receives messages from the share pop and share calls. The no-argument Handler binds to the
	 * looper of the thread that builds the adapter, so the adapter must be constructed on the UI
	 * thread. Cases SHARENEWTHING and SHAREMENYSHUO differ only in the first argument to
	 * shareLocal, and both need a login.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ShareUtil.SHARENEWTHING:
				if (LocalBusiness.isLogin(context)) {
					ShareUtil.shareLocal(0, 5, shareId, shareContentIn, shareuserId, path, context);
					Log.d(TAG, "新鲜事分享");
				} else {
					Toast.makeText(context, "请您先登录", 500).show();
					PageManage.toPageUnfinishSelf(PageDataKey.login);
				}
				break;
			case ShareUtil.SHAREMENYSHUO:
				if (LocalBusiness.isLogin(context)) {
					ShareUtil.shareLocal(1, 5, shareId, shareContentIn, shareuserId, path, context);
					Log.d(TAG, "盟友圈分享");
				} else {
					Toast.makeText(context, "请您先登录", 500).show();
					PageManage.toPageUnfinishSelf(PageDataKey.login);
				}
				break;
			case ShareUtil.MSG_LOGIN_SECCESS:
				DialogUtils.showToast(context, R.string.msg_share_login_seccess);
				break;
			case ShareUtil.MSG_LOGIN_FAIL:
				DialogUtils.showToast(context, R.string.msg_share_login_fail);
				break;
			case ShareUtil.MSG_NO_NET:
				DialogUtils.showToast(context, R.string.msg_no_network);
				break;
			case ShareUtil.MSG_SHARE_SECCESS:
				DialogUtils.showToast(context, R.string.msg_share_seccess);
				break;
			case ShareUtil.MSG_SHARE_FAIL:
				DialogUtils.showToast(context, R.string.msg_share_fail);
				break;
			case ShareUtil.MSG_SINA_NO_LOGIN:
				DialogUtils.showToast(context, R.string.msg_share_sina_no_login);
				break;
			case ShareUtil.MSG_SINA_IS_LOGIN:
				if (shareBitmap!=null) {
					// With a cached bitmap the post is shared as text plus image, and an empty
					// sharecontent is replaced by a fixed caption; without one, only the
					// sharecontent text is sent.
					ShareUtil.shareTextImage((Activity) context, ShareType.SINAWEIBO,new BitmapDrawable(shareBitmap),shareContentOut.equals("")?"图片":shareContentOut, handler);	
				}else {
					ShareUtil.shareText((Activity) context, ShareType.SINAWEIBO,shareContentOut, handler);
				}
				break;
			case ShareUtil.MSG_WECHA_IS_LOGIN:
				if (shareBitmap!=null) {
					ShareUtil.shareTextImage((Activity) context, ShareType.WECHAT,new BitmapDrawable(shareBitmap),shareContentOut.equals("")?"图片":shareContentOut, handler);	
				}else {
					ShareUtil.shareText((Activity) context, ShareType.WECHAT,shareContentOut, handler);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Maps a row position to the bitmap of that row's first share image once setShareIcon has
	 * loaded it; the btn_comment case reads it to pick shareBitmap.
	 */
	private HashMap<Integer, Bitmap> shareMaps = new HashMap<Integer, Bitmap>();
	/**
	 * Position of the only row whose popup is open, or -1 for none; getView shows ll_pop_view only
	 * on the row with this position.
	 */
	private int showPopPisition = -1;

	public NewFriendsCommentsListAdapter(JSONArray datas, Context context) {
		this.datas = datas;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pool = new ListImgPool(context);
		inputMethordManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Built here so the dialog exists before any row's comment action can call
		// showCommentDialog.
		initDialog();

	}

	private void initDialog() {
		commentdialogView = inflater.inflate(R.layout.view_comment_pop, null);

		// The dialog spans the full screen width, sits at the bottom and wraps its content height.
		// Closing it by any route restores the highlighted comment row.
		commentdialog = Util.createDialog(context, commentdialogView);
		WindowManager.LayoutParams lp = commentdialog.getWindow().getAttributes();
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		commentdialog.getWindow().setGravity(Gravity.BOTTOM);
		commentdialog.setCancelable(true);
		commentdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				clearCommentHighlight();
			}
		});

		commentdialogView.findViewById(R.id.btn_send).setOnClickListener(listener);
		EditText et = (EditText) commentdialogView.findViewById(R.id.et_input_msg);
		// Once the input gains focus, the window is set to keep the soft keyboard shown.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					commentdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

	}

	/**
	 * Puts the saved background back on the highlighted row and forgets both references. It does
	 * nothing when no row is highlighted, so calling it twice is harmless.
	 */
	private void clearCommentHighlight() {
		if (highlightedView != null) {
			highlightedView.setBackgroundDrawable(highlightedBg);
			highlightedView = null;
			highlightedBg = null;
		}
	}

	private void showCommentDialog() {
		// Clears the previous text on every opening; et_comment is the field the btn_send case
		// reads when sending.
		et_comment = (EditText) commentdialogView.findViewById(R.id.et_input_msg);
		et_comment.setText("");
		commentdialog.show();
		et_comment.setFocusable(true);
	}

	@Override
	public int getCount() {

		return datas.length();
	}

	@Override
	public Object getItem(int position) {

		return datas.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 举报
	 */
	private void showReportDialog(final JSONObject data) {
		// Only the positive button sends the report; both buttons just dismiss the dialog
		// otherwise.
		reportDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("是否确认举报该消息？").setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestJuBao(data);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		reportDialog.show();
	}

	/**
	 * 分享
	 */
	private void showShare() {
		// handler is passed to the pop so that its choices come back as messages handled above,
		// which read the share fields set beforehand.
		new DoSharePop(context, ((Activity) context).getWindow().getDecorView(), Facade4Share
				.getInstance(), handler);
	}

	/**
	 * Caches the row's views and its position. getView looks up every view again on each bind
	 * anyway, and the btn_comment case reads position and ll_pop_view through the holder stored on
	 * the button.
	 */
	class Holder {
		int position;
		// 发表者头像
		ImageView iv_user_head_icon;
		// 发表者昵称
		TextView tv_user_green_name;
		// 发表时间
		TextView tv_publish_time;
		// 分享内容
		TextView tv_share_content;
		// 分享的图片，最多显示9张
		LinearLayout ll_share_icon;
		// 更多按钮
		TextView tv_more;
		// 评论列表
		MyListView lv_comments;
		// 评论按钮
		ImageView btn_comment;

		TextView btn_jubao;
		TextView btn_pop_comment;
		TextView btn_zan;
		TextView btn_share;

		TextView tv_source_user_name;
		LinearLayout ll_pop_view;
		LinearLayout ll_comments;
	}

	// 举报
	private void requestJuBao(JSONObject data) {
		// A response of 0 shows a success toast and any other value shows the server's failmsg.
		// Request errors and cancellation are ignored silently.
		RequestEntity entity = new RequestEntity("JuBao", new IBusinessHandle() {
			@Override
			public void onSucceed(String action, boolean result, JSONObject data, Object extra) {
				if (data != null) {
					if(data.optInt("response")==0){
						Toast.makeText(context, "举报成功！", 200).show();
					}else{
						Toast.makeText(context, data.optString("failmsg"),200).show();
					}
				}
			}

			@Override
			public void onErrorResult(String action, String code, String msgg, Object extra) {
			}

			@Override
			public void onCancel(String action, Object extra) {
			}
		});
		MyBean bean = entity.getRequestParam();
		// The post's "b" value is the id sent; type is fixed at 1 for this request.
		bean.put("id", data.optString("b"));
		bean.put("type", 1);
		bean.put("toten", LocalBusiness.getUserToken());
		bean.put("userid", LocalBusiness.getUserId());
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	/**
	 * 把文本中的链接换成 MyURLSpan
	 * 
	 * @param tv
	 */
	@SuppressWarnings("deprecation")
	private void convert(TextView tv) {
		// Only Spannable text, such as what Html.fromHtml produces, can carry URL spans; plain
		// text is left untouched.
		CharSequence cs = tv.getText();
		if (!(cs instanceof Spannable)) {
			return;
		}
		Spannable sp = (Spannable) tv.getText();
		URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(sp);
		// clearSpans removes every span from the copy, so only the link ranges are put back, each
		// as a MyURLSpan over the same start and end.
		style.clearSpans();// should clear old spans
		for (URLSpan url : urls) {
			MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
			style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(style);
	}

	// 用于转换url
	class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			// A tapped link opens the detail page with type_i set to 1 and the raw URL, instead of
			// leaving the link to the default URLSpan handling.
			MyBean bean = DataManage.LookupPageData(PageDataKey.beautyNewPlanDetail);
			bean.put(K.data.beautyNewPlanDetail.type_i, 1);
			bean.put(K.data.beautyNewPlanDetail.url_s, mUrl);
			PageManage.toPageUnfinishSelf(PageDataKey.beautyNewPlanDetail);
		}
	}

	// 点赞
	private void goodPoint(final int type, final int position) {
		// type 2 likes the post and 3 withdraws the like, as chosen by the btn_zan case. On
		// response 0 the local ismypoint flag is toggled and goodpointcount adjusted, for example
		// from 4 to 5 on a like.
		RequestEntity entity = new RequestEntity("GoodPoint", new IBusinessHandle() {
			@Override
			public void onSucceed(String action, boolean result, JSONObject data, Object extra) {
				int count = datas.optJSONObject(position).optInt("goodpointcount");

				if (data.optInt("response") == 0) {
					if (type == 2) {
						Toast.makeText(context, "点赞成功！", 300).show();
						try {
							datas.optJSONObject(position).putOpt("ismypoint", 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						count++;
					} else {
						Toast.makeText(context, "取消赞成功！", 300).show();
						count--;
						try {
							datas.optJSONObject(position).putOpt("ismypoint", 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(context, data.optString("failmsg"), 300).show();
				}

				try {
					datas.optJSONObject(position).putOpt("goodpointcount", count);
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorResult(String action, String code, String msgg, Object extra) {

			}

			@Override
			public void onCancel(String action, Object extra) {

			}
		});
		MyBean bean = entity.getRequestParam();
		bean.put("id", datas.optJSONObject(position).optString("b"));
		bean.put("type", type);
		bean.putString("userid", LocalBusiness.getUserId());
		bean.putString("toten", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	/**
	 * Passing 0 redraws rows and keeps every CommentAdapter, which editcomment relies on so its
	 * new comment shows in the same adapter. Any other value also drops the cached comment
	 * adapters, so expanded rows collapse again. Either way shareMaps is emptied and refilled as
	 * rows rebind.
	 */
	public void notifyDataSetChanged(int position) {
		shareMaps.clear();
		if (position == 0) {
			super.notifyDataSetChanged();
		} else {
			commentAdapterMap.clear();
			super.notifyDataSetChanged();
		}

	}

	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {
		// 创建或拿到单元View
		final JSONObject data = datas.optJSONObject(location);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_newthing, null);
			holder = new Holder();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 评论
		holder.btn_comment = (ImageView) convertView.findViewById(R.id.btn_comment);
		holder.btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentDialog();
			}
		});

		holder.btn_jubao = (TextView) convertView.findViewById(R.id.btn_jubao);
		holder.btn_pop_comment = (TextView) convertView.findViewById(R.id.btn_pop_comment);
		holder.btn_zan = (TextView) convertView.findViewById(R.id.btn_zan);
		// The like count is written on every bind, so the text updates after goodPoint changes
		// goodpointcount and refreshes the list.
		holder.btn_zan.setText(data.optInt("goodpointcount") + "赞");
		holder.btn_share = (TextView) convertView.findViewById(R.id.btn_share);

		// Each popup button carries its row index as a tag so the shared listener can find the
		// post without holding row views.
		holder.btn_jubao.setTag(location);
		holder.btn_pop_comment.setTag(location);
		holder.btn_zan.setTag(location);
		holder.btn_share.setTag(location);

		holder.btn_jubao.setOnClickListener(listener);
		holder.btn_pop_comment.setOnClickListener(listener);
		holder.btn_zan.setOnClickListener(listener);
		holder.btn_share.setOnClickListener(listener);

		// 处理新鲜事
		// 发表者头像
		holder.iv_user_head_icon = (ImageView) convertView.findViewById(R.id.iv_user_head_icon);
		pool.loadImage4Src(data.optString("d"), holder.iv_user_head_icon);
		// 发表者昵称
		holder.tv_user_green_name = (TextView) convertView.findViewById(R.id.tv_user_green_name);
		holder.tv_user_green_name.setText(data.optString("e"));
		// 发表时间
		holder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
		holder.tv_publish_time.setText(data.optString("p"));
		// 分享内容
		holder.tv_share_content = (TextView) convertView.findViewById(R.id.tv_share_content);

		// 显示内容转换成超链接
		holder.tv_share_content.setMovementMethod(LinkMovementMethod.getInstance());

		// 分享的图片，最多显示9张
		holder.ll_share_icon = (LinearLayout) convertView.findViewById(R.id.ll_share_icon);
		setShareIcon(data.optJSONArray("g"), holder.ll_share_icon, location);
		// 显示更多内容
		holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);

		holder.tv_more.setOnClickListener(listener);
		holder.iv_user_head_icon.setOnClickListener(listener);

		holder.tv_source_user_name = (TextView) convertView.findViewById(R.id.tv_source_user_name);
		// A non-empty sourceUserName is HTML-escaped, wrapped in a colored font tag and prefixed
		// to "f". For "Ann" the HTML becomes <font color=#6888a0>Ann:</font> followed by the
		// content. An empty name adds nothing.
		String name = data.optString("sourceUserName");
		if (!name.equals("")) {
			name = "<font color=#6888a0>" + TextUtils.htmlEncode(name) + ":</font>";
		} else {
			holder.tv_source_user_name.setText("");
		}
		holder.tv_share_content.setText(Html.fromHtml(name + data.optString("f")));
		// 显示内容转换成超链接
		convert(holder.tv_share_content);
		// 新鲜事评论
		holder.lv_comments = (MyListView) convertView.findViewById(R.id.lv_comments);
		holder.ll_comments = (LinearLayout) convertView.findViewById(R.id.ll_comments);

		holder.ll_comments.requestFocus();

		// Reusing the cached adapter keeps isAll; a new adapter is built from this post's "i"
		// array the first time a position is bound.
		if (commentAdapterMap.containsKey(location)) {
			holder.lv_comments.setAdapter(commentAdapterMap.get(location));
			commentAdapterMap.get(location).notifyDataSetChanged();
		} else {
			CommentAdapter commentAdapter = new CommentAdapter(context, data.optJSONArray("i"));
			commentAdapterMap.put(location, commentAdapter);
		}
		holder.lv_comments.setAdapter(commentAdapterMap.get(location));

		// "More" appears only when there are over five comments and the row is still collapsed;
		// six comments with isAll false shows it, and five or fewer never do.
		if (data.optJSONArray("i").length() > 5 && !commentAdapterMap.get(location).isAll) {
			holder.tv_more.setVisibility(View.VISIBLE);

		} else {
			holder.tv_more.setVisibility(View.GONE);
		}

		holder.position = location;

		holder.ll_pop_view = (LinearLayout) convertView.findViewById(R.id.ll_pop_view);
		if (location == showPopPisition) {
			holder.ll_pop_view.setVisibility(View.VISIBLE);
		} else {
			holder.ll_pop_view.setVisibility(View.GONE);
		}

		// 设置监听器
		holder.iv_user_head_icon.setTag(location);

		// This replaces the listener set near the top of getView, so a tap reaches the shared
		// listener's btn_comment case with the holder as tag.
		holder.btn_comment.setTag(holder);
		holder.btn_comment.setOnClickListener(listener);

		holder.lv_comments.setTag(location);

		// The click handler in setShareIcon reads this tag when the thumbnail is tapped, which is
		// after this line has run, to find which post's "h" list to open.
		holder.ll_share_icon.setTag(location);
		holder.tv_more.setTag(location);
		holder.ll_pop_view.setTag(location);
		return convertView;
	}

	/**
	 * 设置分享图片及其监听器
	 * 
	 * @param images
	 *            分享图片的地址
	 * @param ll_share_icon
	 * @param location 
	 */
	private void setShareIcon(JSONArray images, final LinearLayout ll_share_icon, final int location) {
		// Clears the thumbnails from a recycled row before adding this post's images.
		ll_share_icon.removeAllViews();// 清除原有
		// At most nine thumbnails are built; with twelve addresses only the first nine show.
		int len = images.length() <= 9 ? images.length() : 9;
		for (int i = 0; i < len; i++) { // 添加图片
			View view = inflater.inflate(R.layout.image_newthing, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView_newthing);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float density = dm.density;
			// Each thumbnail is a 58dp square, and every one but the last gets a 22dp right
			// margin. At density 2 that is 116 by 116 pixels with a 44 pixel gap.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (density * 58), (int) (density * 58));
			if (i != len - 1) {
				p.rightMargin = (int) (context.getResources().getDisplayMetrics().density * 22);
			}
			if (i == 0) {
				// Only the first image is also loaded as a bitmap into shareMaps, keyed by row
				// position, for use as the share picture.
				ImageLoadStackManage.getInstance().loadBitmap(images.optString(0), new ImageLoadStackManage.loadListener() {

					@Override
					public void onLoadSuccee(String photoPath, Bitmap bitmap) {
						shareMaps.put(location, bitmap);
					}
				});
			}

			ImageLoader.getInstance().displayImage(images.optString(i), imageView, MyApplication.options);
			ll_share_icon.addView(view);
			view.setLayoutParams(p);
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					MyBean bean = DataManage.LookupPageData(PageDataKey.bigImage);
					// The tapped thumbnail's index becomes cid, and the full "h" list of the post
					// goes to the big image page.
					bean.putInt("cid", (Integer) v.getTag());
					bean.putStringArrayList("images", convertJsonarray(datas.optJSONObject((Integer) ll_share_icon
							.getTag()).optJSONArray("h")));
					PageManage.toPageUnfinishSelf(PageDataKey.bigImage);

				}
			});
		}

	}

	/**
	 * Copies each entry as a string in order; an empty array gives an empty list.
	 */
	private ArrayList<String> convertJsonarray(JSONArray image) {
		ArrayList<String> images = new ArrayList<String>();
		for (int i = 0; i < image.length(); i++) {
			images.add(image.optString(i));
		}
		return images;
	}

	/**
	 * 图片适配器
	 * 
	 */
	class GalleryAdapter extends BaseAdapter {
		/**
		 * Shadows the outer datas and holds only image addresses, which is why the click listener
		 * below names the outer list explicitly to reach the post.
		 */
		private JSONArray datas;
		private LayoutInflater inflater;
		private ListImgPool pool;

		public GalleryAdapter(Context context, JSONArray datas) {
			this.datas = datas;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pool = new ListImgPool(context);
		}

		@Override
		public int getCount() {

			// Like setShareIcon, it never shows more than nine images.
			return datas.length() <= 9 ? datas.length() : 9;
		}

		@Override
		public Object getItem(int position) {

			return datas.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.newshare_imageview, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
			pool.loadImage4Src(datas.optString(position), imageView);
			convertView.setTag(position);
			convertView.setOnClickListener(listener);
			return convertView;
		}

		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyBean bean = DataManage.LookupPageData(PageDataKey.bigImage);
				bean.putInt("cid", (Integer) v.getTag());
				// The row index is read from the tag on the Gallery that contains the clicked
				// view, so that Gallery must carry its row position as a tag.
				bean.putStringArrayList("images", convertJsonarray(NewFriendsCommentsListAdapter.this.datas.optJSONObject((Integer) ((Gallery) v
						.getParent()).getTag()).optJSONArray("h")));
				PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
			}
		};
	}

	class CommentAdapter extends BaseAdapter {
		/**
		 * A fixed id given to each comment row view so the listener can tell row taps apart from
		 * taps on the name views.
		 */
		private final int COMMENT_VIEW_ID = 0x00123456;
		private JSONArray datas;
		private Context context;
		private LayoutInflater inflater;
		private int colorName;
		private int colorText;
		// 是否显示全部
		public boolean isAll = false;

		public CommentAdapter(Context context, JSONArray data) {
			this.datas = data;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			colorName = context.getResources().getColor(R.color.comment_name);
			colorText = context.getResources().getColor(R.color.comment_content);
		}

		@Override
		public int getCount() {
			// Collapsed lists show at most five comments; with isAll set, or with five or fewer,
			// all are counted.
			return (datas.length() <= 5 || isAll) ? datas.length() : 5;
		}

		@Override
		public Object getItem(int position) {
			return datas.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_comments, null);
			}
			int location;
			// Positions map to array indexes in reverse. With 8 comments collapsed, location is 4
			// minus position, so rows show indexes 4 down to 0. Expanded, location is 7 minus
			// position, covering 7 down to 0. With 3 comments it is 2 down to 0.
			if (!isAll && datas.length() > 5) {
				location = (datas.length() - position - 1) - (datas.length() - 5);
			} else if (isAll && datas.length() > 5) {
				location = datas.length() - position - 1;
			} else {
				location = datas.length() - position - 1;
			}
			JSONObject data = datas.optJSONObject(location);
			TextView tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);

			SpannableStringBuilder ssb = new SpannableStringBuilder();

			String huiFuName = data.optString("n").trim();
			String beiHuiFuName = data.optString("o").trim();
			String content = data.optString("k").trim();

			TextView tv_huifuname = (TextView) convertView.findViewById(R.id.tv_huifuname);
			TextView tv_huifutext = (TextView) convertView.findViewById(R.id.tv_huifutext);
			TextView tv_beihuifu = (TextView) convertView.findViewById(R.id.tv_beihuifu);

			tv_huifuname.setOnClickListener(listener);
			// The name views carry the ids from "l" and "m" so that tapping a name can open that
			// user's page.
			tv_huifuname.setTag(data.optString("l"));
			tv_beihuifu.setTag(data.optString("m"));
			tv_beihuifu.setOnClickListener(listener);
			// With no replied-to name in "o", the text reads name, then colon and content.
			// Otherwise it reads name, the reply marker, the other name, then colon and content,
			// with names in colorName and the rest in colorText.
			if (TextUtils.isEmpty(beiHuiFuName)) {
				ssb.append(huiFuName);
				int len = ssb.length();
				ssb.setSpan(new ForegroundColorSpan(colorName), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				ssb.append(": " + content);
				ssb.setSpan(new ForegroundColorSpan(colorText), len, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				tv_huifuname.setText(huiFuName);
				tv_huifutext.setText("");
				tv_beihuifu.setText("");
			} else {
				ssb.append(huiFuName);
				int len = ssb.length();
				ssb.setSpan(new ForegroundColorSpan(colorName), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				ssb.append("回复");
				ssb.setSpan(new ForegroundColorSpan(colorText), len, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				len = ssb.length();
				ssb.append(beiHuiFuName);
				ssb.setSpan(new ForegroundColorSpan(colorName), len, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				len = ssb.length();
				ssb.append(": " + content);
				ssb.setSpan(new ForegroundColorSpan(colorText), len, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				tv_huifuname.setText(huiFuName);
				tv_huifutext.setText("回复");
				tv_beihuifu.setText(beiHuiFuName);
			}
			tv_comment_content.setText(ssb);

			// Storing the array index here, not the list position, lets the reply path read this
			// exact comment from "i" later.
			convertView.setTag(location);
			convertView.setId(COMMENT_VIEW_ID);
			convertView.setOnClickListener(listener);
			return convertView;
		}

		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case COMMENT_VIEW_ID:
					// Restores any earlier highlight before marking this row, then records the
					// reply target: the comment's array index and the post index from the
					// enclosing MyListView's tag.
					int index = (Integer) v.getTag();
					clearCommentHighlight();
					highlightedView = v;
					highlightedBg = v.getBackground();
					v.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
					tag.childIndex = index;
					tag.parentIndex = (Integer) ((MyListView) v.getParent()).getTag();
					tag.type = 1;
					showCommentDialog();
					break;
				case R.id.tv_huifuname:
					if (!isLogin()) {
						MyBean bean = DataManage.LookupPageData(PageDataKey.MengyouInfo);
						bean.put("mengyouId", (String) v.getTag());
						PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
					}
					break;
				case R.id.tv_beihuifu:
					if (!isLogin()) {
						MyBean bean2 = DataManage.LookupPageData(PageDataKey.MengyouInfo);
						bean2.put("mengyouId", (String) v.getTag());
						PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
					}
					break;
				}
			}
		};
	}

	/**
	 * One shared instance records what the dialog will send. Type 1 replies to comment childIndex
	 * of post parentIndex; any other type sends a new comment on post parentIndex.
	 */
	class Tag {
		int type = -1;// 1=回复 2=评论
		int parentIndex;
		int childIndex;
	}

	private Tag tag = new Tag();

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Holder holder;
			switch (v.getId()) {
			// 更多评论
			case R.id.tv_more:
				int position = (Integer) v.getTag();
				v.setVisibility(View.GONE);
				// Expands the row's comment list in place; the tapped "more" view hides itself
				// because isAll now suppresses it on later binds.
				commentAdapterMap.get(position).isAll = true;
				commentAdapterMap.get(position).notifyDataSetChanged();
				break;
			// 发表评论
			case R.id.btn_send:
				if (!isLogin()) {
					// For a reply, the target comment's "l" and "n" become the replied-to id and
					// name. A new comment passes empty strings for both, which editcomment uses to
					// choose the comment path.
					if (tag.type == 1) {
						JSONObject data = datas.optJSONObject(tag.parentIndex);
						editcomment(et_comment.getText().toString(), data.optJSONArray("i").optJSONObject(
								tag.childIndex).optString("l"), data.optString("b"), data.optJSONArray("i").optJSONObject(
								tag.childIndex).optString("n"), tag.parentIndex);
					} else {
						JSONObject data = datas.optJSONObject(tag.parentIndex);
						editcomment(et_comment.getText().toString(), "", data.optString("b"), "", tag.parentIndex);
					}
				}

				break;
			// 跳转个人详情页
			case R.id.iv_user_head_icon:
				position = (Integer) v.getTag();
				if (!isLogin()) {
					String ids = datas.optJSONObject(position).optString("c").toString();
					MyBean bean2 = DataManage.LookupPageData(PageDataKey.MengyouInfo);
					bean2.put("mengyouId", ids);
					PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
				}
				break;

			// 处理PopWindows的点击
			case R.id.btn_comment:
				holder = (Holder) v.getTag();
				// The row's first share image, if already loaded, becomes shareBitmap for handler
				// cases MSG_SINA_IS_LOGIN and MSG_WECHA_IS_LOGIN. With none, those cases share text
				// only.
				shareBitmap = null;
				if (shareMaps.containsKey(holder.position)) {
					shareBitmap = shareMaps.get(holder.position);
				}else {
					shareBitmap = null;
				}
				showPopPisition = holder.position;
				// Opening records this row and redraws so any other open popup closes; tapping
				// again on the open row hides it and resets the position to -1.
				if (holder.ll_pop_view.getVisibility() != View.VISIBLE) {
					holder.ll_pop_view.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
				} else {
					holder.ll_pop_view.setVisibility(View.GONE);
					showPopPisition = -1;
				}
				break;

			case R.id.btn_jubao:
				if (!isLogin()) {
					int i = (Integer) v.getTag();
					final JSONObject data = datas.optJSONObject(i);
					showReportDialog(data);
					((View) v.getParent()).setVisibility(View.GONE);
					showPopPisition = -1;
				}
				break;
			case R.id.btn_zan:

				if (!isLogin()) {
					int i = (Integer) v.getTag();
					int type = 2;// 点赞
					// A non-zero ismypoint means the user already liked the post, so the request
					// withdraws the like instead.
					if (datas.optJSONObject(i).optInt("ismypoint") != 0) {
						type = 3;// 取消点赞
					}

					goodPoint(type, i);
					((View) v.getParent()).setVisibility(View.GONE);
					showPopPisition = -1;
				}
				break;
			case R.id.btn_pop_comment:
				if (!isLogin()) {
					int i = (Integer) v.getTag();
					tag.type = 2;
					tag.parentIndex = i;
					showCommentDialog();
					((View) v.getParent()).setVisibility(View.GONE);
					showPopPisition = -1;
				}
				break;
			case R.id.btn_share:
				int i = (Integer) v.getTag();
				shareId = (datas.optJSONObject(i).optString("b"));
				shareContentIn = (datas.optJSONObject(i).optString("f"));
				shareContentOut = (datas.optJSONObject(i).optString("sharecontent"));
				shareuserId = (datas.optJSONObject(i).optString("c"));

				// Joins the "g" addresses with commas and no trailing comma, for example a, b, c
				// becomes "a,b,c"; an empty array leaves path empty.
				JSONArray images = datas.optJSONObject(i).optJSONArray("g");
				path = "";
				for (int j = 0; j < images.length(); j++) {
					if (j != (images.length() - 1)) {
						path += images.optString(j) + ",";
					} else {
						path += images.optString(j);
					}
				}
				showShare();
				((View) v.getParent()).setVisibility(View.GONE);
				showPopPisition = -1;
				break;
			default:
				break;
			}
		}
	};

	// 发表或回复
	private void editcomment(final String msg, final String beihuifuId, final String commentId, final String beihuifuName,
			final int position) {
		Log.d("comment", beihuifuId + "          " + beihuifuName);
		// Text that is only whitespace is refused with a toast and nothing is sent.
		if (msg.trim().equals("")) {
			Toast.makeText(context, "发送内容不能为空", 500).show();
		} else {
			RequestEntity entity = new RequestEntity("AdorableFriendShuoComment", new IBusinessHandle() {

				@Override
				public void onSucceed(String action, boolean result, JSONObject data, Object extra) {
					// An extra of 0 is handled as a new comment and anything else as a reply;
					// editcomment passes 0 when beihuifuId is blank and 1 otherwise.
					if (Integer.parseInt(extra.toString()) == 0) {
						if (data.optInt("a") == 0) {
							Toast.makeText(context, "评论成功", 500).show();
							commentdialog.dismiss();
							// The new comment is appended and then rotated to index 0. For [A, B,
							// C] plus N, the copy is [N, A, B, C], written back over the same
							// array.
							JSONArray datajs = datas.optJSONObject(position).optJSONArray("i");
							JSONObject jo = new JSONObject();
							try {
								jo.put("k", msg);
								jo.put("l", LocalBusiness.getUserId());
								jo.put("m", beihuifuId);
								jo.put("n", LocalBusiness.getUserScreenName(context));
								// New comments store an empty "o", so CommentAdapter renders them
								// in the plain name-and-content form.
								jo.put("o", "");

								datajs.put(jo);
								// 把新评论挪到最前面
								JSONArray jos = new JSONArray();
								jos.put(datajs.optJSONObject(datajs.length() - 1));
								for (int i = 0; i < datajs.length() - 1; i++) {
									jos.put(datajs.optJSONObject(i));
								}
								for (int i = 0; i < jos.length(); i++) {
									datajs.put(i, jos.optJSONObject(i));
								}
								// Passing 0 keeps the cached CommentAdapter, which reads this same
								// "i" array, so the refreshed row shows the new entry.
								notifyDataSetChanged(0);

							} catch (JSONException e) {
							}
						} else {
							Toast.makeText(context, "评论失败", 500).show();
						}

					} else {
						if (data.optInt("a") == 0) {
							Toast.makeText(context, "回复成功", 500).show();
							commentdialog.dismiss();
							JSONArray datajs = datas.optJSONObject(position).optJSONArray("i");
							JSONObject jo = new JSONObject();
							try {
								jo.put("k", msg);
								jo.put("l", LocalBusiness.getUserId());
								jo.put("m", beihuifuId);
								jo.put("n", LocalBusiness.getUserScreenName(context));
								// Replies store the replied-to name under "o", so they render in
								// the reply form.
								jo.put("o", beihuifuName);

								datajs.put(jo);
								// 把新回复挪到最前面
								JSONArray jos = new JSONArray();
								jos.put(datajs.optJSONObject(datajs.length() - 1));
								for (int i = 0; i < datajs.length() - 1; i++) {
									jos.put(datajs.optJSONObject(i));
								}
								for (int i = 0; i < jos.length(); i++) {
									datajs.put(i, jos.optJSONObject(i));
								}
								notifyDataSetChanged(0);

							} catch (JSONException e) {
							}
						} else {
							Toast.makeText(context, "回复失败", 500).show();
						}
					}

				}

				@Override
				public void onErrorResult(String action, String code, String msgg, Object extra) {
					// A request error keeps the dialog and its typed text open and tells the user.
					Toast.makeText(context, "0".equals(String.valueOf(extra)) ? "评论失败" : "回复失败", 500).show();
				}

				@Override
				public void onCancel(String action, Object extra) {

				}
			});
			MyBean bean = entity.getRequestParam();
			bean.put("b", commentId);
			bean.put("a", LocalBusiness.getUserId());
			bean.put("c", beihuifuId);
			bean.put("d", msg);
			bean.put("z", LocalBusiness.getUserToken());
			// A blank beihuifuId sends the request with 0 and a non-blank one with 1; onSucceed
			// and onErrorResult read that value as extra to pick their messages.
			if (beihuifuId.trim().equals("")) {
				PortBusiness.getInstance().startBusiness(entity, 0);
			} else {
				PortBusiness.getInstance().startBusiness(entity, 1);
			}
		}

	}

	/**
	 * Returns true when the user is not logged in, after opening the login page with freshThing as
	 * the page to return to. Each caller proceeds only when it returns false.
	 */
	private boolean isLogin() {
		if (!LocalBusiness.isLogin(context)) {
			MyBean bean = DataManage.LookupPageData(PageDataKey.login);
			bean.put("skipPageName", PageDataKey.freshThing);
			PageManage.toPageUnfinishSelf(PageDataKey.login);
			return true;
		}
		return false;
	}
}
