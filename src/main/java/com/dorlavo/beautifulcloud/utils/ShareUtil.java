/*
 * Connects the app's screens to a sharing facade and the platform SDKs. It shows a share-target
 * dialog, checks and performs Weibo, Tencent Weibo and QQ logins, sends text, image and news-link
 * shares, and reports shares and score awards to the app's own backend. showShareDialog or the
 * four-argument isLogin stores the activity, the Facade4Share and the Handler in static fields.
 * The login, logout and platform-share methods read those fields, so one of those two calls has to
 * run first. Results go back as integer codes sent to a Handler, while backend requests go through
 * PortBusiness with callbacks that only show toasts.
 */
package com.dorlavo.beautifulcloud.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.weibo.sdk.android.api.AccountAPI;
import com.dorlavo.share.config.Config;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.dorlavo.share.control.ShareCallBack;
import com.dorlavo.share.control.sina.AccessTokenKeeper;
import com.dorlavo.share.control.sina.SinaHelper;
import com.dorlavo.share.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static members hold the state of one share dialog at a time. The QQ members are instance methods
 * because BaseUiListener is an inner, non-static class.
 */
public class ShareUtil {

	// QQ登录用
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static final String SCOPE = "all";

	/**
	 * Written by the Weibo and WeChat dialog listeners before their login or share step; nothing
	 * in this class reads it back.
	 */
	public static ShareType shareType = null;
	// 1表示下次微信分享为新闻链接分享
	public static int isNewsShare = 0;

	/**
	 * Message codes sent to a Handler with sendEmptyMessage. Every value in this class is
	 * distinct, which the receiver needs to tell the events apart.
	 */
	public static final int MSG_TENCENT_LOGIN_CANCEL = 23;
	public static final int MSG_LOGIN_SECCESS = 11;
	public static final int MSG_LOGIN_FAIL = 12;
	public static final int MSG_NO_NET = 13;
	public static final int MSG_SHARE_SECCESS = 14;
	public static final int MSG_SHARE_FAIL = 15;
	public static final int MSG_SINA_NO_LOGIN = 16;
	public static final int MSG_SINA_IS_LOGIN = 17;
	public static final int MSG_TENCENT_NO_LOGIN = 18;
	public static final int MSG_TENCENT_IS_LOGIN = 19;
	public static final int MSG_WECHA_IS_LOGIN = 20;
	public static final int MSG_SHANRE_MESSAGE = 21;
	public static final int MSG_SINA_LOGIN_CANCEL = 22;
	public static final int MSG_SINA_LOGIN_OPEN = 24;
	public static final int MSG_TENCENT_LOGIN_OPEN = 25;
	public static final int SHARENEWTHING = 26;
	public static final int SHAREMENYSHUO = 27;
	public static final int SHARELOCALALL = 28;

	public static final int MSG_SHARE_CONTENT_TEXT = 101;
	public static final int MSG_SHARE_CONTENT_IMAGETEXT = 102;

	/**
	 * Created anew on each showShareDialog call. The click listeners dismiss whichever dialog is
	 * stored here, so opening a second dialog replaces the reference to the first.
	 */
	public static AlertDialog alertDialog;
	public static Facade4Share facade4Share;

	/**
	 * Set together with handler and facade4Share by showShareDialog and the four-argument isLogin.
	 * It is read by isSupportWx, isLogin(ShareType), sinaLogin() and cancleSinaLogin.
	 */
	public static Activity mContext;
	public static Handler handler;

	/**
	 * Title, description and bitmap staged for the next WeChat news-link share. shareText passes
	 * them to sendUrlWithIcon and afterwards resets only isNewsShare, not these fields.
	 */
	public static String ititle;
	public static String idescription;
	public static Bitmap iiBitmap;

	/**
	 * Reports a completed share to the backend operation ShareBeautyNewPlan, with the user id and
	 * token taken from LocalBusiness. type is sent as "d" and is also passed to startBusiness as
	 * its second argument.
	 */
	public static void shareLocal(final int type, int conetntType, String id,
			String content, String userId, String path, final Context context) {
		RequestEntity requestEntity = new RequestEntity(
				"ShareBeautyNewPlan", new IBusinessHandle() {

					@Override
					public void onSucceed(String arg0, boolean arg1,
							JSONObject arg2, Object arg3) {
						// optInt returns 0 when "a" is missing, so such a response counts as
						// success. Example: a=0 with type 2 shows the success toast and awards
						// score kind 1; a=0 with type 5 shows only the toast; a=2 shows nothing.
						if (arg2.optInt("a") == 0) {
							Toast.makeText(context, "分享成功!", 500).show();
							if (type == 0) {
								ShareUtil.addJIfen(0, context);
							} else if (type == 1 || type == 2) {
								ShareUtil.addJIfen(1, context);
							}

						}else if(arg2.optInt("a") == 1){
							Toast.makeText(context, "分享失败!", 500).show();
						}

					}

					@Override
					public void onErrorResult(String arg0, String arg1,
							String arg2, Object arg3) {
					}

					@Override
					public void onCancel(String arg0, Object arg1) {

					}
				});
		MyBean myBean = requestEntity.getRequestParam();
		myBean.putString("a", LocalBusiness.getUserId());
		myBean.putString("b", id);
		myBean.putInt("d", type);
		myBean.putInt("c", conetntType);
		myBean.putString("z", LocalBusiness.getUserToken());
		myBean.putString("content", content);
		myBean.putString("e", userId);
		myBean.putString("path", path);
		PortBusiness.getInstance().startBusiness(requestEntity, type);
	}

	/**
	 * Same request and response handling as the overload above, but it sends only the item id,
	 * type and content type, with no content, path or other user id.
	 */
	public static void shareLocal(final int type, final int conetntType,
			String xinjiid, final Context context) {
		RequestEntity requestEntity = new RequestEntity(
				"ShareBeautyNewPlan", new IBusinessHandle() {

					@Override
					public void onSucceed(String arg0, boolean arg1,
							JSONObject arg2, Object arg3) {
						if (arg2.optInt("a") == 0) {
							Toast.makeText(context, "分享成功!", 500).show();
							if (type == 0) {
								ShareUtil.addJIfen(0, context);
							} else if (type == 1 || type == 2) {
								ShareUtil.addJIfen(1, context);
							}

						}else if(arg2.optInt("a") == 1){
							Toast.makeText(context, "分享失败!", 500).show();
						}
					}

					@Override
					public void onErrorResult(String arg0, String arg1,
							String arg2, Object arg3) {
					}

					@Override
					public void onCancel(String arg0, Object arg1) {

					}
				});
		MyBean myBean = requestEntity.getRequestParam();
		myBean.putString("a", LocalBusiness.getUserId());
		myBean.putString("b", xinjiid);
		myBean.putInt("d", type);
		myBean.putInt("c", conetntType);
		myBean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, type);
	}

	/**
	 * Same as the four-argument shareLocal, but it can attach an image to the request.
	 */
	public static void shareLocal2(final int type, final int conetntType,
			String xinjiid, final Context context, Bitmap bitmap) {
		RequestEntity requestEntity = new RequestEntity(
				"ShareBeautyNewPlan", new IBusinessHandle() {

					@Override
					public void onSucceed(String arg0, boolean arg1,
							JSONObject arg2, Object arg3) {
						if (arg2.optInt("a") == 0) {
							Toast.makeText(context, "分享成功!", 500).show();
							if (type == 0) {
								ShareUtil.addJIfen(0, context);
							} else if (type == 1 || type == 2) {
								ShareUtil.addJIfen(1, context);
							}

						}else if(arg2.optInt("a") == 1){
							Toast.makeText(context, "分享失败!", 500).show();
						}

					}

					@Override
					public void onErrorResult(String arg0, String arg1,
							String arg2, Object arg3) {
					}

					@Override
					public void onCancel(String arg0, Object arg1) {

					}
				});
		MyBean myBean = requestEntity.getRequestParam();

		// Image bytes are added only for a non-null bitmap; a null bitmap sends the text fields
		// alone.
		if (bitmap != null) {
			requestEntity.addImageByteParam(Util.convertBitmapToByte(bitmap));
		}
		myBean.putString("a", LocalBusiness.getUserId());
		myBean.putString("b", xinjiid);
		myBean.putInt("d", type);
		myBean.putInt("c", conetntType);
		myBean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, type);
	}

	/**
	 * Asks the backend operation AddScore to credit the current user. The callbacks are empty, so
	 * the result is neither shown nor sent to any Handler.
	 */
	public static void addJIfen(final int type, Context context) {
		RequestEntity requestEntity = new RequestEntity(
				"AddScore", new IBusinessHandle() {

					@Override
					public void onSucceed(String arg0, boolean arg1,
							JSONObject arg2, Object arg3) {

					}

					@Override
					public void onErrorResult(String arg0, String arg1,
							String arg2, Object arg3) {
					}

					@Override
					public void onCancel(String arg0, Object arg1) {

					}
				});
		MyBean myBean = requestEntity.getRequestParam();
		myBean.putString("a", LocalBusiness.getUserId());
		myBean.putString("z", LocalBusiness.getUserToken());
		// type is both the "b" field and the startBusiness argument. The shareLocal callbacks pass
		// 0 for share type 0 and 1 for types 1 and 2.
		myBean.putInt("b", type);
		PortBusiness.getInstance().startBusiness(requestEntity, type);
	}

	// 显示分享
	public static void showShareDialog(Activity context,
			Facade4Share facade4Share, Handler iHandler) {
		// These assignments must come before any click. All five target listeners read the static
		// handler and alertDialog, and the Weibo and WeChat listeners also read facade4Share or
		// mContext.
		mContext = context;
		ShareUtil.facade4Share = facade4Share;
		handler = iHandler;
		alertDialog = new AlertDialog.Builder(context).create();
		LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_share, null);
		LinearLayout layout_news = (LinearLayout) view
				.findViewById(R.id.layout_news);
		LinearLayout layout_friend_say = (LinearLayout) view
				.findViewById(R.id.layout_friend_say);
		LinearLayout layout_sina = (LinearLayout) view
				.findViewById(R.id.layout_sina);
		LinearLayout layout_wechat_friend_circle = (LinearLayout) view
				.findViewById(R.id.layout_wechat_friend_circle);
		LinearLayout layout_wechat_friend = (LinearLayout) view
				.findViewById(R.id.layout_wechat_friend);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		layout_news.setOnClickListener(new newsOnClickListener());
		layout_friend_say.setOnClickListener(new friendSayClickListener());
		layout_sina.setOnClickListener(new sinaOnClickListener());
		layout_wechat_friend_circle
				.setOnClickListener(new wechaFriendCircleClickListener());
		layout_wechat_friend.setOnClickListener(new wechaFriendClickListener());
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// The content view is set after show() because an AlertDialog installs its own layout when
		// it is first shown, which would replace a view set earlier.
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
	}

	/**
	 * The news and friend-say targets only send SHARENEWTHING or SHAREMENYSHUO and close the
	 * dialog; no sharing happens here.
	 */
	static class newsOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			handler.sendEmptyMessage(SHARENEWTHING);
			alertDialog.dismiss();
		}
	}

	static class friendSayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			handler.sendEmptyMessage(SHAREMENYSHUO);
			alertDialog.dismiss();
		}
	}

	static class sinaOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			shareType = ShareType.SINAWEIBO;
			// If already logged in, MSG_SINA_IS_LOGIN is sent at once. Otherwise sinaLogin()
			// starts the login and sends the same code only after it succeeds, so the receiver
			// handles both paths through one code.
			if (isLogin(ShareType.SINAWEIBO)) {
				handler.sendEmptyMessage(MSG_SINA_IS_LOGIN);
				Log.e("ffff", "fff  新浪微博已登录！");
			} else {
				Log.e("ffff", "fff  新浪微博未登录！");
				sinaLogin();
			}
			alertDialog.dismiss();
		}

	}

	/**
	 * Identical to the friend-circle listener below except for the flag: setTimelineBl(false)
	 * here, true there. The share itself is left to whoever receives MSG_WECHA_IS_LOGIN.
	 */
	static class wechaFriendClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			shareType = ShareType.WECHAT;
			// When isSupportWx says the installed WeChat is too old, a toast is shown and no
			// message is sent. The dialog closes in both cases.
			if (isSupportWx()) {
				Log.e("ffffff", "facade4Share = " + facade4Share);
				facade4Share.getiWeChatHelper(mContext, new ShareCallBack() {

					@Override
					public int OnError(ShareType shareType, MegType megType) {
						return 0;
					}

					@Override
					public int OnComplete(ShareType shareType, MegType megType) {
						return 0;
					}

				}).setTimelineBl(false);
				handler.sendEmptyMessage(MSG_WECHA_IS_LOGIN);
			} else {
				DialogUtils.showToast(mContext, R.string.msg_share_wecha_no_login);
			}
			alertDialog.dismiss();
		}
	}

	// 微信朋友圈分享
	static class wechaFriendCircleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			shareType = ShareType.WECHAT;

			if (isSupportWx()) {
				Log.e("ffffff", "facade4Share = " + facade4Share);
				facade4Share.getiWeChatHelper(mContext, new ShareCallBack() {

					@Override
					public int OnError(ShareType shareType, MegType megType) {
						return 0;
					}

					@Override
					public int OnComplete(ShareType shareType, MegType megType) {
						return 0;
					}

				}).setTimelineBl(true);
				handler.sendEmptyMessage(MSG_WECHA_IS_LOGIN);
			} else {
				DialogUtils.showToast(mContext, R.string.msg_share_wecha_no_login);
			}

			alertDialog.dismiss();
		}
	}

	// 判断微信版本是否支持分享，出错时按支持处理
	public static boolean isSupportWx() {
		boolean b = true;
		IWXAPI api;
		try {
			api = WXAPIFactory.createWXAPI(mContext, Config.APP_ID, false);
			int wxSdkVersion = api.getWXAppSupportAPI();
			// The API level reported by the installed WeChat app is compared with a fixed minimum;
			// any lower value makes the result false.
			if (wxSdkVersion >= 553779201) {
				System.err.println("已经支持微信159");
			} else {
				System.err.println("当前不支持微信162");
				b = false;
			}
		} catch (Exception e) {
		}
		return b;
	}

	// 新浪微博登录
	public static void sinaLogin() {
		// MSG_NO_NET is sent only when both connection checks fail; either connection on its own
		// lets the login go ahead.
		if (!Util.isNetworkConnected(mContext)
				&& !Util.isWifiConnected(mContext)) {
			handler.sendEmptyMessage(MSG_NO_NET);
		} else {
			facade4Share.login(mContext, ShareType.SINAWEIBO,
					new ShareCallBack() {

						@Override
						public int OnError(ShareType shareType, MegType megType) {
							// A failed login is only logged and no message is sent, so the
							// receiver hears nothing in that case.
							Log.e("fan", "fff  新浪微博登录失败！");
							return 0;
						}

						@Override
						public int OnComplete(ShareType shareType, MegType megType) {
							handler.sendEmptyMessage(MSG_SINA_IS_LOGIN);
							Log.e("fan", "fff  新浪微博登录成功！");
							return 0;
						}
					});
		}
	}

	/**
	 * Uses the stored facade4Share and mContext, so it works only after showShareDialog or the
	 * four-argument isLogin. The boolean is the facade's return value; the callbacks do nothing.
	 */
	public static boolean isLogin(ShareType shareType) {
		return facade4Share.isLogin(mContext, shareType, new ShareCallBack() {

			@Override
			public int OnError(ShareType shareType, MegType megType) {
				return 0;
			}

			@Override
			public int OnComplete(ShareType shareType, MegType megType) {
				return 0;
			}
		});
	}

	/**
	 * Sets the same static fields as showShareDialog without showing a dialog, so a screen can use
	 * the login and share methods directly.
	 */
	public static boolean isLogin(Activity context, ShareType shareType,Facade4Share facade4Share,Handler iHandler) {

		mContext = context;
		ShareUtil.facade4Share = facade4Share;
		handler = iHandler;
		return  facade4Share.isLogin(mContext, shareType,
				new ShareCallBack() {

					@Override
					public int OnError(ShareType shareType, MegType megType) {
						return 0;
					}

					@Override
					public int OnComplete(ShareType shareType, MegType megType) {
						return 0;
					}
				});
	}
	

	// 新浪微博登录
	public static void sinaLogin(Context mContext) {
		// Unlike sinaLogin(), success sends MSG_SINA_LOGIN_OPEN, and the login uses the parameter,
		// which hides the static mContext. handler and facade4Share still come from the static
		// fields.
		if (!Util.isNetworkConnected(mContext)
				&& !Util.isWifiConnected(mContext)) {
			handler.sendEmptyMessage(MSG_NO_NET);
		} else {
			facade4Share.login(mContext, ShareType.SINAWEIBO,
					new ShareCallBack() {

						@Override
						public int OnError(ShareType shareType, MegType megType) {
							Log.e("ffff", "fff  新浪微博登录失败！");
							return 0;
						}

						@Override
						public int OnComplete(ShareType shareType, MegType megType) {
							handler.sendEmptyMessage(MSG_SINA_LOGIN_OPEN);
							Log.e("ffff", "fff  新浪微博登录成功！");
							return 0;
						}
					});
		}
	}

	// 腾讯微博登录
	public static void tencentLogin(Context mContext) {
		// Follows sinaLogin(Context) for Tencent Weibo, except that failure here also sends
		// MSG_LOGIN_FAIL and success sends MSG_TENCENT_LOGIN_OPEN.
		if (!Util.isNetworkConnected(mContext)
				&& !Util.isWifiConnected(mContext)) {
			handler.sendEmptyMessage(MSG_NO_NET);
		} else {
			facade4Share.login(mContext, ShareType.TECENTWEIBO,
					new ShareCallBack() {
						@Override
						public int OnError(ShareType shareType, MegType megType) {
							handler.sendEmptyMessage(MSG_LOGIN_FAIL);
							Log.e("ffff", "fff  腾讯微博登录失败！");
							return 0;
						}

						@Override
						public int OnComplete(ShareType shareType, MegType megType) {
							handler.sendEmptyMessage(MSG_TENCENT_LOGIN_OPEN);
							Log.e("ffff", "fff  腾讯微博登录成功！");
							return 0;
						}
					});
		}
	}

	// 取消新浪微博登录
	public static void cancleSinaLogin() {
		// The return value is discarded; the call runs before SinaHelper.accessToken is read.
		facade4Share.getiSinahelper();
		Oauth2AccessToken accessToken = SinaHelper.accessToken;
		// The account API takes the token before AccessTokenKeeper.clear removes the stored copy
		// further down.
		AccountAPI accountAPI = new AccountAPI(accessToken);
		// createInstance must come before CookieSyncManager.getInstance. Removing all cookies
		// drops every WebView cookie, including any web login session.
		CookieSyncManager.createInstance(mContext);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
		AccessTokenKeeper.clear(mContext);
		// endSession runs asynchronously; only completion is logged, and errors and I/O failures
		// are ignored.
		accountAPI.endSession(new RequestListener() {

			@Override
			public void onIOException(IOException arg0) {

			}

			@Override
			public void onError(WeiboException arg0) {

			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream arg0) {

			}

			@Override
			public void onComplete(String arg0) {
				Log.e("fffff", "fff 新浪退出登录！");

			}
		});
	}

	// QQ登录
	public void qqLogin(final Activity context) {
		// Creates a Tencent instance for APP_ID on each call and opens the login screen only when
		// no valid session exists.
		final Tencent mTencent = Tencent.createInstance(APP_ID,
				context.getApplicationContext());
		if (!isQQLogin(mTencent)) {
			IUiListener loginListener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Toast.makeText(context, "登录成功", 1000).show();
					try {
						values.getString("openid");
						values.getString("access_token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			mTencent.login(context, SCOPE, loginListener);
		}
	}

	/**
	 * 是否登录QQ
	 * 
	 * @param mTencent
	 * @return
	 */
	private boolean isQQLogin(Tencent mTencent) {
		return mTencent.isSessionValid();
	}

	// 取消QQ登录
	public void cancleQQLogin(Activity context) {
		// A new Tencent instance is created on each call, and logout runs only when that instance
		// reports a valid session.
		final Tencent mTencent = Tencent.createInstance(APP_ID,
				context.getApplicationContext());
		if (isQQLogin(mTencent) && mTencent != null) {
			mTencent.logout(context);
		}
	}

	/**
	 * Adapts the QQ SDK listener: onComplete hands the response to doComplete, while errors and
	 * cancellation are only logged.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		/**
		 * Does nothing by default; qqLogin overrides it to show a toast.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Log.e("ffff", "onError:" + "  code:" + e.errorCode +
					" msg:" + e.errorMessage +
					", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			Log.e("ffff", "onCancel");
		}
	}

	/**
	 * The handler argument, not the static field, receives MSG_SHARE_SECCESS or MSG_SHARE_FAIL,
	 * while facade4Share still comes from the static field.
	 */
	public static void shareTextImage(Activity context, ShareType shareType,
			Drawable drawable, String content, Handler handler) {

		try {
			String filePath;
			// The file name comes from drawable.toString(). An IOException while saving skips the
			// send and sends MSG_SHARE_FAIL to the handler.
			filePath = Utils.saveFile(Utils.drawableToBitmap(drawable),
					drawable.toString());
			facade4Share.Send_Imag_Mess(context, content, filePath, shareType,
					new ShareCallBack() {

						@Override
						public int OnError(ShareType shareType, MegType megType) {
							handler.sendEmptyMessage(MSG_SHARE_FAIL);
							return 0;
						}

						@Override
						public int OnComplete(ShareType shareType, MegType megType) {
							handler.sendEmptyMessage(MSG_SHARE_SECCESS);
							return 0;
						}
					});

		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_SHARE_FAIL);
		}
	}
	
	/**
	 * Stages a news-link share: the next shareText call with WECHAT sends a link instead of plain
	 * text.
	 */
	public static void SetNewsShareInfo(String title, String description ) {
			ititle = title;
			idescription = description;
			isNewsShare = 1;
	}
	
	/**
	 * Replaces the icon for the next news-link share; a null bitmap is passed to sendUrlWithIcon
	 * unchanged.
	 */
	public static void setBitmap(Bitmap iBitmap ) {
		iiBitmap = null;
		iiBitmap = iBitmap;
}

	/**
	 * Example: after SetNewsShareInfo, a WECHAT call passes content with the staged title,
	 * description, bitmap and R.drawable.ic_launcher to sendUrlWithIcon. A second WECHAT call then
	 * sends plain text, while a SINAWEIBO call in between leaves the flag set.
	 */
	public static void shareText(Activity context, ShareType shareType,
			String content, Handler handler) {
		try {
			if (shareType == ShareType.WECHAT) {
				// On the news path the callbacks only return 0, so handler receives no success or
				// failure message.
				if (isNewsShare == 1) {	//分享精选新闻

					facade4Share.getiWeChatHelper(context, new ShareCallBack() {
						
						@Override
						public int OnError(ShareType shareType, MegType megType) {
							return 0;
						}
						
						@Override
						public int OnComplete(ShareType shareType, MegType megType) {
							return 0;
						}
					}).sendUrlWithIcon(content, ititle, idescription,
							iiBitmap, false,
							R.drawable.ic_launcher);
					// Resetting after the send makes the next WeChat share plain text unless
					// SetNewsShareInfo runs again.
					isNewsShare = 0;
				} else {
					isNewsShare = 0;
					facade4Share.Send_Text_Mess(context, content, shareType, new ShareCallBack() {

						@Override
						public int OnError(ShareType shareType, MegType megType) {
							handler.sendEmptyMessage(MSG_SHARE_FAIL);
							return 0;
						}
						
						@Override
						public int OnComplete(ShareType shareType, MegType megType) {
							handler.sendEmptyMessage(MSG_SHARE_SECCESS);
							return 0;
						}
					});
				}
			} else {
				// Other platforms always get plain text. An exception from any branch is printed
				// and swallowed, so handler gets no message if the facade throws.
				facade4Share.Send_Text_Mess(context, content, shareType,
						new ShareCallBack() {

							@Override
							public int OnError(ShareType shareType, MegType megType) {
								handler.sendEmptyMessage(MSG_SHARE_FAIL);
								return 0;
							}

							@Override
							public int OnComplete(ShareType shareType, MegType megType) {
								handler.sendEmptyMessage(MSG_SHARE_SECCESS);
								return 0;
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
