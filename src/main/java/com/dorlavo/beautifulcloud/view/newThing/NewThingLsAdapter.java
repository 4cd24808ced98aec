/*
 * Feeds a list view from a JSON array of posts. Each row shows the author's avatar, name and time,
 * HTML content with its links rewritten, up to nine thumbnails and a nested comment list that is
 * capped at five entries until expanded. One outer click listener handles every row button, and a
 * per-row action strip for report, comment, like and share is toggled open, with the open row
 * tracked in showPopPisition. Comments and replies share one bottom dialog: the shared tag object
 * records the target post and comment before the dialog's send button calls editcomment. Server
 * callbacks patch the in-memory JSON and refresh the list, while share choices come back as
 * messages to the handler, which uses fields captured when share was clicked.
 */
package com.dorlavo.beautifulcloud.view.newThing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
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

public class NewThingLsAdapter extends BaseAdapter {
	private static final String TAG="NewThingLsAdapter";
	/**
	 * One JSONObject per post; keys read here include p (post id), b (author id), c (avatar url),
	 * d (name), e (time), f (content), g (thumbnails), i (comments), l (full images),
	 * goodpointcount and ismypoint.
	 */
	public JSONArray datas;
	private Context context;
	private int colorName;
	private LayoutInflater inflater;
	/**
	 * Rebuilt on every report click; the field only keeps the latest instance.
	 */
	private AlertDialog reportDialog;
	private Dialog commentdialog;// 评论对话框
	private EditText et_comment;
	private View commentdialogView;
	private LinearLayout ll_input;
	private ListImgPool pool;
	/**
	 * Keeps one CommentAdapter per row position so a row's expanded state (isAll) survives view
	 * recycling; notifyDataSetChanged(int) with a non-zero type discards them all.
	 */
	private HashMap<Integer, CommentAdapter> commentAdapterMap;
	private InputMethodManager inputMethordManager;
	/**
	 * shareId, shareContentIn, shareContentOut, shareuserId and path are filled in the btn_share
	 * click and read later by the handler, so they always describe the post whose share button was
	 * pressed last.
	 */
	private String shareId = "";
	private String shareContentIn = "";
	private String shareContentOut;
	private String shareuserId;
	private String path = "";
	/**
	 * Set when a row's action strip is opened, from that row's cached first image; null makes the
	 * handler fall back to text-only sharing.
	 */
	private Bitmap shareBitmap = null;
	/**
	 * Receives results and choices from the share pop-up and ShareUtil, because this handler is
	 * passed to both, and turns them into toasts or the next share call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ShareUtil.MSG_LOGIN_SECCESS:
				DialogUtils.showToast(context,R.string.msg_share_login_seccess);
				break;
			case ShareUtil.MSG_LOGIN_FAIL:
				DialogUtils.showToast(context,R.string.msg_share_login_fail);
				break;
			case ShareUtil.MSG_NO_NET:
				DialogUtils.showToast(context,R.string.msg_no_network);
				break;
			case ShareUtil.MSG_SHARE_SECCESS:
				DialogUtils.showToast(context,R.string.msg_share_seccess);
				break;
			case ShareUtil.MSG_SHARE_FAIL:
				DialogUtils.showToast(context,R.string.msg_share_fail);
				break;
			case ShareUtil.MSG_SINA_NO_LOGIN:
				DialogUtils.showToast(context,R.string.msg_share_sina_no_login);
				break;
			case ShareUtil.MSG_SINA_IS_LOGIN://新浪能分享图文
				if(shareBitmap!=null){
					// An image share with empty share text gets the caption "图片" instead of an
					// empty string.
					ShareUtil.shareTextImage((Activity)context,ShareType.SINAWEIBO,new BitmapDrawable(shareBitmap), shareContentOut.equals("")?"图片":shareContentOut, handler);
				}else{
					ShareUtil.shareText((Activity)context,ShareType.SINAWEIBO,shareContentOut, handler);
				}
				break;
			case ShareUtil.MSG_WECHA_IS_LOGIN://微信
				if(shareBitmap!=null){
					ShareUtil.shareTextImage((Activity)context,ShareType.WECHAT,new BitmapDrawable(shareBitmap), shareContentOut.equals("")?"图片":shareContentOut, handler);
				}else{
					ShareUtil.shareText((Activity)context,ShareType.WECHAT,shareContentOut, handler);
				}
				break;
			case ShareUtil.SHARENEWTHING:
				// This checks LocalBusiness directly rather than isLogin(), so the login page
				// opens without a skipPageName being stored.
				if(!LocalBusiness.isLogin(context)){
					Toast.makeText(context, "请您先登录", 500).show();
					PageManage.toPageUnfinishSelf(PageDataKey.login);
					return;
				}
				// The first argument selects the local share target: 0 here and 1 for the
				// SHAREMENYSHUO case below, with the same captured post fields.
				ShareUtil.shareLocal(0,4,shareId,shareContentIn,shareuserId,path,context);
				break;
			case ShareUtil.SHAREMENYSHUO:
				if(!LocalBusiness.isLogin(context)){
					Toast.makeText(context, "请您先登录", 500).show();
					PageManage.toPageUnfinishSelf(PageDataKey.login);
					return;
				}
				//调用分享
				ShareUtil.shareLocal(1,4,shareId,shareContentIn,shareuserId,path,context);
				Log.d(TAG,"盟友说分享");
				break;
			}
		};
	};
	/**
	 * Maps a row position to the bitmap of that post's first thumbnail; it is filled
	 * asynchronously by setShareIcon and emptied by notifyDataSetChanged(int).
	 */
	private HashMap<Integer,Bitmap> shareMaps=new HashMap<Integer, Bitmap>();
	/**
	 * Position of the row whose action strip is open, or -1 when none is; getView reapplies it so
	 * recycled views don't show a stale strip.
	 */
	private int showPopPisition=-1;
	public NewThingLsAdapter(JSONArray datas, Context context) {
		this.datas = datas;
		this.context = context;
		colorName = context.getResources().getColor(R.color.comment_name);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		commentAdapterMap = new HashMap<Integer, CommentAdapter>();
		// 下载图片的
		pool = new ListImgPool(context);
		inputMethordManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must run after inflater is assigned, since initDialog inflates the dialog layout with
		// it.
		initDialog();
	}

	
	/**
	 * 初始化视图
	 */
	private void initDialog() {
		// The dialog and its view are built once and reused for every comment and reply;
		// showCommentDialog only clears the text.
		commentdialogView = inflater.inflate(R.layout.view_comment_pop, null);
		commentdialog = Util.createDialog(context, commentdialogView);
		WindowManager.LayoutParams lp = commentdialog.getWindow().getAttributes();
		// Stretches the dialog to the full screen width and sizes its height to the content, with
		// the gravity below pinning it to the bottom.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		commentdialog.getWindow().setGravity(Gravity.BOTTOM);
		commentdialog.setCancelable(true);

		// The send button uses the outer listener, whose btn_send case reads tag to decide between
		// a comment and a reply.
		commentdialogView.findViewById(R.id.btn_send).setOnClickListener(
				listener);
		EditText et = (EditText) commentdialogView
				.findViewById(R.id.et_input_msg);
		// Forces the soft keyboard to stay visible while the input holds focus.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					commentdialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
	}

	/**
	 * Callers must set tag (type and parentIndex, plus childIndex for replies) before calling
	 * this, because send relies on it.
	 */
	private void showCommentDialog() {

		// et_comment is assigned here, so the send handler reads from it only after the dialog has
		// been shown at least once.
		et_comment = (EditText) commentdialogView
				.findViewById(R.id.et_input_msg);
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
	 * 显示举报对话框
	 * 
	 * @param data
	 */
	private void showReportDialog(final JSONObject data) {
		reportDialog = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("是否举报该消息！")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The report request is sent before the dialog closes; its result arrives
						// later as a toast from requestJuBao.
						requestJuBao(data);
						dialog.dismiss();
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		reportDialog.show();
	}

	/**
	 * 对连接颜色和内容进行处理
	 * 
	 * @param tv
	 */
	private void convert(TextView tv) {
		// Text that is not Spannable has no spans to rewrite and is left unchanged.
		Spannable sp;
		if (tv.getText() instanceof Spannable) {
			sp = (Spannable) tv.getText();
		} else {
			return;
		}
		URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(sp);
		// clearSpans drops every span on the copy, not only URLSpans, so only the re-added
		// MyURLSpan ranges keep any styling.
		style.clearSpans();
		for (URLSpan url : urls) {
			// Each link keeps its original start and end offsets but gets a span whose click opens
			// an in-app page instead of the default handler.
			MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
			style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(style);
	}

	/**
	 * Clicking a link stores type 1 and the link's url in the beautyNewPlanDetail page data, then
	 * opens that page.
	 */
	class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {

			MyBean bean = DataManage
					.LookupPageData(PageDataKey.beautyNewPlanDetail);
			bean.put(K.data.beautyNewPlanDetail.type_i, 1);
			bean.put(K.data.beautyNewPlanDetail.url_s, mUrl);
			PageManage.toPageUnfinishSelf(PageDataKey.beautyNewPlanDetail);
		}
	}

	/**
	 * type is the post's current ismypoint: 0 sends a like, any other value an unlike. On success
	 * the local count moves by one and ismypoint flips; for example, 3 likes with type 0 become 4
	 * likes with ismypoint 1.
	 */
	private void goodPoint(final int type, final int position) {
		RequestEntity request = new RequestEntity("GoodPoint",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String interfaceCode,
							boolean fromCache, JSONObject response,
							Object appdata) {
						// The count is read when the response arrives, not when the request was
						// made.
						int count = datas.optJSONObject(position).optInt(
								"goodpointcount");
						if (response.optInt("response") == 0) {
							if (type == 0) {
								Toast.makeText(context, "点赞成功！", 300).show();
								try {
									datas.optJSONObject(position).putOpt(
											"ismypoint", 1);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								count++;
							} else {
								Toast.makeText(context, "取消赞成功！", 300).show();
								count--;
								try {
									datas.optJSONObject(position).putOpt(
											"ismypoint", 0);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							Toast.makeText(
									context,
									response.optString("failmsg"),
									300).show();
						}
						try {
							datas.optJSONObject(position).putOpt(
									"goodpointcount", count);
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResult(String interfaceCode,
							String errorCode, String errorDetail,
							Object appdata) {

					}

					@Override
					public void onCancel(String interfaceCode, Object appdata) {
					}
				});
		MyBean param = request.getRequestParam();
		param.put("id", datas.optJSONObject(position)
				.optString("p"));
		param.put("type", type);
		param.putString("userid",
				LocalBusiness.getUserId());
		// The token is sent under the key "toten", which the shown requests in this class also use
		// for reporting.
		param.putString("toten",
				LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(request, null);
	}

	private void showShare() {
		Activity activity=(Activity) context;
		new DoSharePop(context, activity.getWindow()
				.getDecorView(),Facade4Share.getInstance(),handler);
	}

	private void requestJuBao(final JSONObject data) {
		RequestEntity entity = new RequestEntity(
				"JuBao",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String interfaceCode,
							boolean fromCache, JSONObject result, Object appdata) {
						// A null result is ignored, and network errors show nothing because
						// onErrorResult is empty.
						if (result != null) {
							if (result.optInt("response") == 0) {
								Toast.makeText(context, "举报成功！", 200).show();
							} else {
								Toast.makeText(context,
										result.optString("failmsg"), 200).show();
							}

						}
					}

					@Override
					public void onErrorResult(String interfaceCode,
							String errorCode, String errorDetail, Object appdata) {

					}

					@Override
					public void onCancel(String interfaceCode, Object appdata) {

					}

				});
		MyBean param = entity.getRequestParam();
		param.put("id", data.optString("p"));
		// Reports are always sent with type 0 and the post id from key p.
		param.put("type", 0);
		param.put("toten", LocalBusiness.getUserToken());
		param.put("userid", LocalBusiness.getUserId());
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {
		// The holder is reused across recycled views, but every child view is looked up again on
		// each bind.
		final JSONObject data = datas.optJSONObject(location);
		Holder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_newthing, null);
			holder = new Holder();
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.btn_comment = (ImageView) view.findViewById(R.id.btn_comment);
		holder.position = location;
		holder.btn_jubao = (TextView) view.findViewById(R.id.btn_jubao);
		holder.btn_pop_comment = (TextView) view
				.findViewById(R.id.btn_pop_comment);
		holder.btn_zan = (TextView) view.findViewById(R.id.btn_zan);
		holder.btn_zan.setText(data.optInt("goodpointcount") + "赞");
		holder.btn_share = (TextView) view.findViewById(R.id.btn_share);
		// 给按钮加上tag
		holder.btn_jubao.setTag(location);
		holder.btn_pop_comment.setTag(location);
		holder.btn_zan.setTag(location);
		holder.btn_share.setTag(location);

		holder.btn_jubao.setOnClickListener(listener);
		holder.btn_pop_comment.setOnClickListener(listener);
		holder.btn_zan.setOnClickListener(listener);
		holder.btn_share.setOnClickListener(listener);

		holder.iv_user_head_icon = (ImageView) view
				.findViewById(R.id.iv_user_head_icon);
		holder.tv_source_user_name = (TextView) view
				.findViewById(R.id.tv_source_user_name);
		pool.loadImage4Src(data.optString("c"), holder.iv_user_head_icon);
		holder.tv_user_green_name = (TextView) view
				.findViewById(R.id.tv_user_green_name);
		holder.tv_user_green_name.setText(data.optString("d"));
		holder.tv_publish_time = (TextView) view
				.findViewById(R.id.tv_publish_time);
		holder.tv_publish_time.setText(data.optString("e"));
		holder.tv_share_content = (TextView) view
				.findViewById(R.id.tv_share_content);
		String sourceName = data.optString("sourceUserName");
		// A non-empty sourceUserName is HTML-escaped and turned into a coloured prefix; for
		// example, Ann becomes "<font color=#6888a0>Ann:</font>" followed by the content. An empty
		// name adds nothing.
		if (!sourceName.equals("")) {
			sourceName = "<font color=#6888a0>" + TextUtils.htmlEncode(sourceName) + ":</font>";
		} else {
			// Only the empty-name branch clears this TextView; the non-empty branch leaves
			// whatever text it had.
			holder.tv_source_user_name.setText("");
		}
		holder.tv_share_content.setText(Html.fromHtml(sourceName
				+ data.optString("f")));
		holder.tv_share_content.setMovementMethod(LinkMovementMethod
				.getInstance());
		holder.ll_share_icon = (LinearLayout) view
				.findViewById(R.id.ll_share_icon);
		holder.tv_more = (TextView) view.findViewById(R.id.tv_more);
		holder.tv_more.setOnClickListener(listener);
		
		holder.iv_user_head_icon.setOnClickListener(listener);
		// Must run after the movement method is set, so the rewritten link spans are clickable.
		convert(holder.tv_share_content);
		holder.lv_comments = (MyListView) view.findViewById(R.id.lv_comments);
		holder.ll_comments = (LinearLayout) view.findViewById(R.id.ll_comments);
		holder.ll_comments.requestFocus();
		// A cached adapter is rebound and refreshed; otherwise a new one is built over the post's
		// "i" array itself, so later edits to that array show up in it.
		if (commentAdapterMap.containsKey(location)) {
			holder.lv_comments.setAdapter(commentAdapterMap.get(location));
			commentAdapterMap.get(location).notifyDataSetChanged();
		} else {
			CommentAdapter commentAdapter = new CommentAdapter(context,
					data.optJSONArray("i"));
			commentAdapterMap.put(location, commentAdapter);
		}

		holder.lv_comments.setAdapter(commentAdapterMap.get(location));
		// "More" appears only when there are more than five comments and this row's adapter has
		// not been expanded yet.
		if (data.optJSONArray("i").length() > 5) {
			if (!commentAdapterMap.get(location).isAll) {
				holder.tv_more.setVisibility(View.VISIBLE);
			} else {
				holder.tv_more.setVisibility(View.GONE);
			}
		} else {
			holder.tv_more.setVisibility(View.GONE);
		}
		holder.ll_pop_view=(LinearLayout)view.findViewById(R.id.ll_pop_view);
		
			holder.iv_user_head_icon.setTag(location);	
		holder.position=location;
		// The comment button's tag is the whole holder, so its click can toggle ll_pop_view
		// directly and read the row position.
		holder.btn_comment.setTag(holder);
		holder.btn_comment.setOnClickListener(listener);
		// The comment list's tag is the post position; a comment row click reads it through the
		// row's parent to set tag.parentIndex.
		holder.lv_comments.setTag(location);
		holder.ll_share_icon.setTag(location);
		holder.tv_more.setTag(location);
		holder.ll_pop_view.setTag(location);
		if(showPopPisition==location){
			holder.ll_pop_view.setVisibility(View.VISIBLE);
		}else{
			holder.ll_pop_view.setVisibility(View.GONE);
		}
		// Thumbnails come from key g, while a thumbnail click opens the viewer over key l at the
		// same index.
		setShareIcon(data.optJSONArray("g"), holder.ll_share_icon,location);
		return view;
	}

	/**
	 * Shows at most nine image urls taken from a JSON array. A click opens the big-image page at
	 * the clicked index over the parent post's "l" list, so the containing Gallery's tag must hold
	 * the post position.
	 */
	class GalleryAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private JSONArray datas;
		private ListImgPool pool;

		public GalleryAdapter(Context context, JSONArray datas) {
			this.datas = datas;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pool = new ListImgPool(context);
		}

		@Override
		public int getCount() {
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
				convertView = inflater.inflate(R.layout.newshare_imageview,
						null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageview);
			pool.loadImage4Src(datas.optString(position), imageView);
			convertView.setTag(position);
			convertView.setOnClickListener(listener);
			return convertView;
		}

		private View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyBean cache = DataManage.LookupPageData(PageDataKey.bigImage);
				cache.putInt("cid", ((Integer) v.getTag()).intValue());
				cache.putStringArrayList(
						"images",
						convertJsonarray(NewThingLsAdapter.this.datas.optJSONObject(
								(Integer) ((Gallery) v.getParent()).getTag())
								.optJSONArray("l")));
				PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
			}
		};
	}

	@SuppressWarnings("deprecation")
   private void setShareIcon(JSONArray images, final LinearLayout ll_share_icon, final int location) {
		ll_share_icon.removeAllViews();
		int len = images.length() > 9 ? 9 : images.length();
		for (int i = 0; i < len; i++) {
			View view = inflater.inflate(R.layout.image_newthing, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView_newthing);
			float desitany = this.context.getResources().getDisplayMetrics().density;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (desitany * 58), (int) (desitany * 58));
			if (i != len - 1) {
				params.rightMargin = (int) (this.context.getResources()
						.getDisplayMetrics().density * 22);
			}
			// Only the first image is also fetched as a Bitmap for sharing; the fetch is
			// asynchronous, so a share started before it finishes finds no entry and sends text
			// only.
			if (i == 0) {
					// 缓存第一张图片用于分享
					ImageLoadStackManage.getInstance().loadBitmap(images.optString(0), new ImageLoadStackManage.loadListener() {
						@Override
						public void onLoadSuccee(String url, Bitmap bitmap) {
							shareMaps.put(location,bitmap);
							
						}
					});
			}
			ImageLoader.getInstance().displayImage(images.optString(i), imageView, MyApplication.options);
			ll_share_icon.addView(view);
			view.setLayoutParams(params);
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyBean cache = DataManage.LookupPageData(PageDataKey.bigImage);
					// The clicked index is the view tag set below, and the post comes from the
					// strip's tag, which getView sets to the row position.
					cache.putInt("cid", (Integer) v.getTag());
					cache.putStringArrayList(
							"images",
							convertJsonarray(datas.optJSONObject(
									(Integer) ll_share_icon.getTag())
									.optJSONArray("l")));
					PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
											
				}
			});
		}
	}

	/**
	 * Copies the array into a list of strings using optString, so an entry that is missing becomes
	 * an empty string.
	 */
	private ArrayList<String> convertJsonarray(JSONArray image) {
		ArrayList<String> images = new ArrayList<String>();
		for (int i = 0; i < image.length(); i++) {
			images.add(image.optString(i));
		}
		return images;
	}

	/**
	 * 每个ItemView中控件的holder类
	 */
	class Holder {
		ImageView btn_comment;
		TextView btn_jubao, btn_pop_comment, btn_zan, btn_share;
		ImageView iv_user_head_icon;
		TextView tv_user_green_name;
		TextView tv_source_user_name;
		TextView tv_share_content;
		TextView tv_publish_time;
		MyListView lv_comments;
		TextView tv_more;
		LinearLayout ll_share_icon;
		LinearLayout ll_comments;
		LinearLayout ll_pop_view;
		int position;
	}

	/**
	 * Shows the comments of one post. While isAll is false, at most five rows are shown; tv_more
	 * sets isAll to show every comment. Clicking a row starts a reply to it, and clicking a name
	 * opens that user's info page.
	 */
	class CommentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private JSONArray datas;
		private Context context;
		private int colorName;
		private int colorText;
		/**
		 * Written by the outer listener's tv_more case, and kept alive by commentAdapterMap across
		 * rebinds.
		 */
		public boolean isAll = false;

		public CommentAdapter(Context context, JSONArray datas) {
			this.datas = datas;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			colorName = context.getResources().getColor(R.color.comment_name);
			colorText = context.getResources()
					.getColor(R.color.comment_content);
		}

		@Override
		public int getCount() {
			// For example, 8 comments show 5 rows until isAll is set, then 8; 3 comments always
			// show 3.
			return datas.length() <= 5 ? datas.length()
					: isAll ? datas.length() : 5;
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
			// Collapsed with more than five comments, row p maps to index 4-p, so the rows show
			// stored entries 4 down to 0. Otherwise row p maps to length-1-p, listing the whole
			// array from last to first. With 8 comments, collapsed rows read 4,3,2,1,0 and
			// expanded rows read 7 down to 0.
			if (!isAll && datas.length() > 5) {
				if (isAll && datas.length() > 5) {
					location = datas.length() - 1 - position;
				} else {
					location = datas.length() - 1 - position
							- (datas.length() - 5);
				}
			} else {
				location = datas.length() - 1 - position;
			}
			JSONObject data = datas.optJSONObject(location);
			TextView tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			TextView tv_huifuname = (TextView) convertView
					.findViewById(R.id.tv_huifuname);
			TextView tv_huifutext = (TextView) convertView
					.findViewById(R.id.tv_huifutext);
			TextView tv_beihuifu = (TextView) convertView
					.findViewById(R.id.tv_beihuifu);
			tv_huifuname.setOnClickListener(listener);
			// The row tag is the real array index, later used as tag.childIndex, so the reply
			// target matches even though the display order is reversed.
			convertView.setTag(location);
			// The name views carry the author id (l) and the reply-target id (m) so their clicks
			// can open the matching user page.
			tv_huifuname.setTag(data.optString("l"));
			tv_beihuifu.setTag(data.optString("m"));
			tv_beihuifu.setOnClickListener(listener);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			String huiFuName = data.optString("n").trim();
			String beiHuiFuName = data.optString("o").trim();
			String content = (data.optString("k")).trim();
			int len;
			// Without a reply target, the text is "name: content"; with one, it is "name回复target:
			// content". Names use colorName and the other text uses colorText.
			if (TextUtils.isEmpty(beiHuiFuName)) {
				ssb.append(huiFuName);
				len = ssb.length();
				ssb.setSpan(new ForegroundColorSpan(colorName), 0, len,
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(": " + content);
				ssb.setSpan(new ForegroundColorSpan(colorText), len,
						ssb.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_huifuname.setText(huiFuName);
				tv_huifutext.setText("");
				tv_beihuifu.setText("");
			} else {
				ssb.append(huiFuName);
				len = ssb.length();
				ssb.setSpan(new ForegroundColorSpan(colorName), 0, len,
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append("回复");
				ssb.setSpan(new ForegroundColorSpan(colorText), len,
						ssb.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				len = ssb.length();
				ssb.append(beiHuiFuName);
				ssb.setSpan(new ForegroundColorSpan(colorName), len,
						ssb.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				len = ssb.length();
				ssb.append(": " + content);
				ssb.setSpan(new ForegroundColorSpan(colorText), len,
						ssb.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_huifuname.setText(huiFuName);
				tv_huifutext.setText("回复");
				tv_beihuifu.setText(beiHuiFuName);
			}
			tv_comment_content.setText(ssb);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			// The fixed id lets the listener's switch tell a row click apart from the two name
			// views.
			convertView.setId(COMMENT_VIEW_ID);
			convertView.setOnClickListener(listener);
			return convertView;
		}

		private View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Highlights the tapped row and records the post and comment indexes with type 1,
				// so the next send becomes a reply to that comment.
				case COMMENT_VIEW_ID:// 给被回复者评论
					int index = ((Integer) v.getTag()).intValue();
					v.setBackgroundColor(Color.parseColor("#eeeeee"));
					tag.childIndex = index;
					tag.parentIndex = (Integer) (((MyListView) v.getParent())
							.getTag());
					tag.type = 1;
					showCommentDialog();
					break;
				case R.id.tv_huifuname:
					// isLogin() returns true when the user is not logged in, after it has already
					// opened the login page, so the click stops there.
					if(isLogin()){
						return;
					}
					MyBean cache = DataManage.LookupPageData(PageDataKey.MengyouInfo);
					cache.put("mengyouId", (String) v.getTag());
					PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
					
					
					break;
				case R.id.tv_beihuifu:
					if(isLogin()){
						return;
					}
					MyBean cache2 = DataManage.LookupPageData(PageDataKey.MengyouInfo);
					cache2.put("mengyouId", (String) v.getTag());
					PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
					 
					break;
				}
			}
		};
	}

	/**
	 * Both types clear shareMaps, which setShareIcon refills on rebind. Type 0 keeps the cached
	 * comment adapters and their expanded state; any other type discards them, so every row
	 * rebuilds its comments from datas.
	 */
	public void notifyDataSetChanged(int type) {
		shareMaps.clear();
		if (type == 0) {
			super.notifyDataSetChanged();
		} else {
			commentAdapterMap.clear();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Row id assigned to every comment view and matched in CommentAdapter's listener.
	 */
	private final int COMMENT_VIEW_ID = 1193046;

	/**
	 * The single reply target shared by all rows; each comment-row or pop-comment click overwrites
	 * it.
	 */
	private Tag tag = new Tag();

	/**
	 * 实现点击进行回复的对象类
	 * 
	 * 
	 */
	class Tag {
		/**
		 * Type 1 marks a reply to comment childIndex of post parentIndex; btn_pop_comment sets 2.
		 * The send handler treats every value other than 1, including the initial -1, as a
		 * top-level comment.
		 */
		int parentIndex;
		int childIndex;
		int type = -1;
	}

	/**
	 * 发送评论，beihuifuId为空时为评论，否则为回复，
	 * 成功后加入缓存，position为在列表中第几项
	 * 
	 * @param msg
	 */
	private void editcomment(final String msg, String beihuifuId,
			final String commentId, String beihuifuName, final int position) {
		// Text that is blank after trimming is rejected locally and no request is sent.
		if (msg.trim().equals("")) {
			Toast.makeText(context, "发送内容不能为空", 500).show();
		} else {
			RequestEntity entity = new RequestEntity(
					"FreshComment", new IBusinessHandle() {

						@Override
						public void onSucceed(String interfaceCode,
								boolean fromCache, JSONObject data,
								Object appdata) {
							// appdata is the 0 or 1 passed to startBusiness below: 0 for a
							// comment, 1 for a reply. Success is then judged by the response's "a"
							// field being 0.
							if (Integer.parseInt(appdata.toString()) == 0) {// 对该盟友点评
								if (data.optInt("a") == 0) {
									Toast.makeText(context, "评论成功", 500).show();
									commentdialog.dismiss();
									JSONArray comments = datas.optJSONObject(
											position).optJSONArray("i");
									JSONObject comment = new JSONObject();
									try {
										comment.put("k",
												msg);
										comment.put("l",
												LocalBusiness.getUserId());
										comment.put("m",
												beihuifuId);
										comment.put("n",
												LocalBusiness
														.getUserScreenName(context));
										comment.put("o",
												"");
										// The new comment is appended and then the array is
										// rotated so it sits at index 0. For example, [A,B]
										// becomes [A,B,N], tempDatas becomes [N,A,B], and that is
										// written back in place.
										comments.put(comment);
										JSONArray tempDatas = new JSONArray();
										tempDatas.put(comments
												.optJSONObject(comments
														.length() - 1));
										for (int i = 0; i < comments.length() - 1; i++) {
											tempDatas.put(comments
													.optJSONObject(i));
										}
										for (int i = 0; i < tempDatas.length(); i++) {
											comments.put(i,
													tempDatas.optJSONObject(i));
										}
										// Type 0 keeps the cached adapters, which hold this same
										// JSONArray, so the rotated list shows on rebind.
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
									JSONArray comments = datas.optJSONObject(
											position).optJSONArray("i");
									JSONObject comment = new JSONObject();
									try {
										comment.put("k",
												msg);
										comment.put("l",
												LocalBusiness.getUserId());
										comment.put("m",
												beihuifuId);
										comment.put("n",
												LocalBusiness
														.getUserScreenName(context));
										comment.put("o",
												beihuifuName);
										comments.put(comment);
										JSONArray tempDatas = new JSONArray();
										tempDatas.put(comments
												.optJSONObject(comments
														.length() - 1));
										for (int i = 0; i < comments.length() - 1; i++) {
											tempDatas.put(comments
													.optJSONObject(i));
										}
										for (int i = 0; i < tempDatas.length(); i++) {
											comments.put(i,
													tempDatas.optJSONObject(i));
										}
										notifyDataSetChanged(0);// 更新数据
									} catch (JSONException e) {

									}
								} else {
									Toast.makeText(context, "回复失败", 500).show();
								}
							}
						}

						@Override
						public void onErrorResult(String interfaceCode,
								String errorCode, String errorDetail,
								Object appdata) {
							// The error toast uses the same appdata flag to choose between the
							// comment and reply failure messages.
							Toast.makeText(context, "0".equals(String.valueOf(appdata)) ? "评论失败" : "回复失败", 500).show();
						}

						@Override
						public void onCancel(String interfaceCode, Object appdata) {

						}

					});
			MyBean param = entity.getRequestParam();
			// b is the post id, a the sender, c the target user id (empty for a comment), d the
			// text and z the token.
			param.put("b", commentId);
			param.put("a", LocalBusiness.getUserId());
			param.put("c", beihuifuId);
			param.put("d", msg);
			param.put("z", LocalBusiness.getUserToken());
			// A blank target id sends appdata 0, which the callback treats as a comment; otherwise
			// it sends 1 for a reply.
			if (beihuifuId.trim().equals("")) {// 代表没有回复谁
				PortBusiness.getInstance().startBusiness(entity, 0);
			} else {
				PortBusiness.getInstance().startBusiness(entity, 1);
			}
		}
	}

	/**
	 * Handles every outer-row control; for the buttons the view tag is the row position, except
	 * btn_comment, whose tag is the Holder.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_send:// 发送按钮
				if(isLogin()){
					return;
				}
				if (tag.type == 1) {// 回复
					JSONObject data = datas.optJSONObject(tag.parentIndex);
					// The reply target's id (l) and name (n) are read from the comment at
					// tag.childIndex, the real array index taken from the row tag.
					String beiHuifuId = (data.optJSONArray("i")
							.optJSONObject(tag.childIndex)).optString("l");
					String planId = (data.optString("p"));
					String beihuifuName = (data.optJSONArray("i")
							.optJSONObject(tag.childIndex)).optString("n");
					editcomment(
							et_comment.getText().toString(),
							beiHuifuId,
							planId, beihuifuName, tag.parentIndex);

					Log.d("comment",
							"评论人id:" + LocalBusiness.getUserId() + "   "
									+ "被回复者id和姓名" + beiHuifuId + "    " + beihuifuName);
				} else {
					JSONObject data = datas.optJSONObject(tag.parentIndex);
					editcomment(et_comment.getText().toString(), "",
							data.optString("p"), "", tag.parentIndex);
				}
				break;
			case R.id.btn_jubao:
				if(isLogin()){//举报信息，判断是否登录
					return;
				}
				int position = (Integer) v.getTag();
				showReportDialog(datas.optJSONObject(position));
				((View) v.getParent()).setVisibility(View.GONE);// 将它所在布局隐藏
				showPopPisition=-1;
				break;
			case R.id.btn_pop_comment:
				if(isLogin()){//判断是否登录，进入评论页
					return;
				}
				int position2 = (Integer) v.getTag();
				tag.type = 2;
				tag.parentIndex = position2;
				showCommentDialog();
				
				((View) v.getParent()).setVisibility(View.GONE);// 这时候将它所在布局隐藏
				showPopPisition=-1;
				break;
			case R.id.btn_zan:
				if(isLogin()){//点赞
					return;
				}
				int position3 = (Integer) v.getTag();
				// Passing the current ismypoint makes the same button like or unlike the post.
				goodPoint(datas.optJSONObject(position3).optInt("ismypoint"),
						position3);
				((View) v.getParent()).setVisibility(View.GONE);// 这时候将它所在布局隐藏
				showPopPisition=-1;
				break;
			case R.id.btn_share:
				// Share has no login check here; the handler checks login only for the two local
				// share messages.
				int position4 = (Integer) v.getTag();
				shareId = datas.optJSONObject(position4).optString("p");
				shareContentIn = datas.optJSONObject(position4).optString("f");
				shareContentOut = datas.optJSONObject(position4).optString(
						"sharecontent");
				shareuserId = datas.optJSONObject(position4).optString("b");
				JSONArray urls = datas.optJSONObject(position4).optJSONArray(
						"g");
				path = "";
				// Joins the thumbnail urls with commas and no trailing comma; for example,
				// [u1,u2,u3] becomes "u1,u2,u3", and an empty array leaves path empty.
				for (int i = 0; i < urls.length(); i++) {
					if (i != urls.length() - 1) {
						path = path + urls.optString(i) + ",";
					} else {
						path = path + urls.optString(i);
					}
				}
				showShare();
				((View) v.getParent()).setVisibility(View.GONE);
				showPopPisition=-1;
				break;
			case R.id.btn_comment:
				Holder holder=(Holder)v.getTag();
				// Selects the bitmap cached for this row, or null if its first image has not
				// loaded, for use by any image share started from this strip.
				showPopPisition=holder.position;
				shareBitmap=null;
				if(shareMaps.containsKey(holder.position)){
					shareBitmap=shareMaps.get(holder.position);
				}else{
					shareBitmap=null;
				}
				if(holder.ll_pop_view.getVisibility()!=View.VISIBLE){
					holder.ll_pop_view.setVisibility(View.VISIBLE);
					// Opening refreshes the whole list so any other row's open strip is hidden on
					// rebind; closing only hides this row and resets the position.
					notifyDataSetChanged();
				}else{
					holder.ll_pop_view.setVisibility(View.GONE);
					showPopPisition=-1;
				}
				break;
			case R.id.iv_user_head_icon:// 头像进入盟友信息
				int position5 = (Integer) v.getTag();
				// The avatar opens the author's info page (key b) only for a logged-in user;
				// isLogin() has already opened the login page otherwise.
				if(!isLogin()){
					String name=datas.optJSONObject(position5).optString("b").toString();
					MyBean cache3 = DataManage.LookupPageData(PageDataKey.MengyouInfo);
					cache3.put("mengyouId", name);
					PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
				}
				break;
			case R.id.tv_more:
				int position6 = (Integer) v.getTag();
				v.setVisibility(View.GONE);
				// Relies on getView having created this row's adapter before tv_more could be
				// clicked; expanding switches getCount and the index mapping to show every
				// comment.
				commentAdapterMap.get(position6).isAll = true;
				commentAdapterMap.get(position6).notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * 未登录时跳转登录页并返回true
	 */
	private boolean isLogin(){
		if(!LocalBusiness.isLogin(context)){
			MyBean cachedata = DataManage.LookupPageData(PageDataKey.login);
			cachedata.put("skipPageName", PageDataKey.freshThing);
			PageManage.toPageUnfinishSelf(PageDataKey.login);
			return true;
		}
		return false;
	}
}
