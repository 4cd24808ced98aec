/*
 * Shows one item from this page's "detail" object in a WebView and lets the user bookmark it or
 * share it. onCreate binds the views, and then initData reads that object. Its "g" value is both
 * the page URL and the share text, "b" is the id sent with bookmark requests, and "iscollect" sets
 * the bookmark icon. A bookmark click sends a request through LocalBusiness with this activity as
 * listener, and onSucceed then flips isCollect, the icon and the stored flag together. Share
 * choices come back as messages to the handler, while onResume and onActivityResult pass Weibo
 * results on when the last share type was Sina Weibo.
 */
package com.dorlavo.beautifulcloud.view.shop.collection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.DoSharePop;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetilActivity extends BaseActivity implements IWeiboHandler.Response, IWXAPIEventHandler {
	private static final String TAG = "BeautyDetailActivity";
	private ImageView btn_back;
	private ImageView iv_share;
	private ImageView iv_collection;
	private JSONObject data;
	private Facade4Share facade4Share;
	private WebView wv_meirenxinji_detail;
	/**
	 * Bookmark state copied from "iscollect": 0 is not bookmarked and 1 is bookmarked. Any other
	 * value makes both the click and the reply handling do nothing.
	 */
	private int isCollect;
	/**
	 * The detail's "b" value, sent with bookmark requests and with both local share codes in the
	 * handler.
	 */
	private String productId = "";
	/**
	 * The detail's "g" value, the same string loaded into the WebView, used as the text for WeChat
	 * and Weibo shares.
	 */
	private String shareContent = "";
	public Bitmap shareBitm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_detail);
		// init must run first, because initData writes to iv_collection and the WebView that init
		// looks up.
		init();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.iv_share:
			// A new popup is made on each click and is handed the handler below along with the
			// WebView and share facade.
			new DoSharePop(this, wv_meirenxinji_detail,
					facade4Share, handler);
			break;
		case R.id.iv_collection:
			setCollection();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is set on each resume, not once in onCreate, so it is set again whenever
		// this screen returns to the front.
		ShareUtil.isNewsShare = 1;
		// Only when the last share type is Sina Weibo is the returning intent passed to the Weibo
		// API, with this activity as the response receiver.
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			Log.e("fan", "beautydetail 新浪微博返回");
			facade4Share.getiSinahelper().getWeiboAPI()
					.responseListener(getIntent(), this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the Sina helper only for Weibo shares; other share types are not forwarded
		// here.
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			facade4Share.getiSinahelper().onActivityResult(requestCode,
					resultCode, data);
		}

	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		iv_collection.setOnClickListener(this);
		wv_meirenxinji_detail = (WebView) findViewById(R.id.wv_meirenxinji_detail);

		facade4Share = Facade4Share.getInstance();
	}

	private void initData() {
		// Every value read below comes from this object, and it stays in data so that bookmark
		// changes can be written back into it.
		data = selfData.getJSONObject("detail");
		shareContent = data.optString("g").toString();
		productId = data.optString("b").toString();
		// optInt yields 0 when "iscollect" is missing or not numeric, so such items start as not
		// bookmarked.
		isCollect = data.optInt("iscollect");
		if (null != data) {
			wv_meirenxinji_detail.loadUrl(data.optString("g"));
			switch (isCollect) {
			case 0:
				// 未收藏
				iv_collection.setImageResource(R.drawable.btn_collection);
				break;
			case 1:
				iv_collection.setImageResource(R.drawable.collection_press);
				break;
			default:
				break;
			}

			final String title = data.optString("d").toString();
			final String description = data.optString("h").toString();
	        final String iconUrl = data.optString("c");
	        // The icon is loaded into a new ImageView that is never added to the layout. Only the
	        // finished bitmap is used, and it is passed to ShareUtil.setBitmap.
	        ImageLoader.getInstance().displayImage(iconUrl, new ImageView(this), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					Log.e("fan", "onLoadingStarted");
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Log.e("fan", "onLoadingFailed");
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Log.e("fan", "onLoadingComplete" + loadedImage);
					ShareUtil.setBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					Log.e("fan", "onLoadingCancelled");
				}
			});
			// Title ("d") and description ("h") are handed over at once, without waiting for the
			// icon load to finish.
			ShareUtil.SetNewsShareInfo(title, description);
		}
	}

	private void setCollection() {
		// Without a login the user gets a toast and the login page opens without finishing this
		// one.
		if (LocalBusiness.isLogin(this)) {
			switch (isCollect) {
			case 0:
				// The current isCollect is sent unchanged. This activity is the listener, so the
				// reply reaches onSucceed and then setCollectionData, which flips the state.
				LocalBusiness.getInstance().requestCollection(this, productId,
						0, this);
				break;
			case 1:
				LocalBusiness.getInstance().requestCollection(this, productId,
						1, this);
				break;
			default:
				break;
			}
		} else {
			DialogUtils.showToast(NewsDetilActivity.this,
					R.string.msg_login_please);
			PageManage.toPageUnfinishSelf(PageDataKey.login);
		}
	}

	private void setCollectionData(JSONObject response) {
		// Only a "response" of 0 changes anything; optInt also yields 0 when the field is absent.
		int res = response.optInt("response");
		if (res == 0) {
			// The new state is the opposite of the one the request was sent with. The icon,
			// isCollect and the stored "iscollect" change together, so the next click sends the
			// other value.
			switch (isCollect) {
			case 0:
				iv_collection.setImageResource(R.drawable.collection_press);
				isCollect = 1;
				Toast.makeText(NewsDetilActivity.this, "收藏成功！", 200).show();
				if (null != data) {
					try {
						data.put("iscollect", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				iv_collection.setImageResource(R.drawable.btn_collection);
				Toast.makeText(NewsDetilActivity.this, "取消收藏成功！", 200).show();
				isCollect = 0;
				try {
					data.put("iscollect", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject json,
			Object session) {
		// businessType is not checked, so any successful non-null reply delivered here goes to
		// setCollectionData.
		super.onSucceed(businessType, isCache, json, session);
		if (null != json) {
			setCollectionData(json);
		}
	}

	@Override
	public void onErrorResult(String businessType, String onID, String error,
			Object session) {
		super.onErrorResult(businessType, onID, error, session);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}

	// 新浪微博分享回调函数
	@Override
	public void onResponse(BaseResponse baseResp) {
	}

	/**
	 * Message codes are posted by the share popup and ShareUtil. Cases MSG_WECHA_IS_LOGIN and
	 * MSG_SINA_IS_LOGIN share shareContent as text to WeChat or Weibo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 微信分享文字
			case ShareUtil.MSG_WECHA_IS_LOGIN:
				// The handler is passed along so that later status messages can be posted back to
				// it.
				ShareUtil.shareText(NewsDetilActivity.this, ShareType.WECHAT,
						shareContent, handler);
				break;
			// 新浪微博分享文字
			case ShareUtil.MSG_SINA_IS_LOGIN:
				ShareUtil.shareText(NewsDetilActivity.this,
						ShareType.SINAWEIBO, shareContent, handler);
				break;
			// 无网络
			case ShareUtil.MSG_NO_NET:
				DialogUtils
						.showToast(NewsDetilActivity.this, R.string.msg_no_network);
				break;
			// 分享成功
			case ShareUtil.MSG_SHARE_SECCESS:
				DialogUtils.showToast(NewsDetilActivity.this,
						R.string.msg_share_seccess);
				break;
			// 分享失败
			case ShareUtil.MSG_SHARE_FAIL:
				DialogUtils.showToast(NewsDetilActivity.this,
						R.string.msg_share_fail);
				break;
			// 分享登录成功
			case ShareUtil.MSG_LOGIN_SECCESS:
				DialogUtils.showToast(NewsDetilActivity.this,
						R.string.msg_share_login_seccess);
				break;
			// 分享登录失败
			case ShareUtil.MSG_LOGIN_FAIL:
				DialogUtils.showToast(NewsDetilActivity.this,
						R.string.msg_share_login_fail);
				break;
			// 新浪微博未登录
			case ShareUtil.MSG_SINA_NO_LOGIN:
				DialogUtils.showToast(NewsDetilActivity.this,
						R.string.msg_share_sina_no_login);
				break;
			// 本地分享，需先登录
			case ShareUtil.SHARENEWTHING:
				// Local shares also need a login. The two local cases differ only in the first
				// argument (0 here, 1 below), and both send productId.
				if (LocalBusiness.isLogin(NewsDetilActivity.this)) {
					ShareUtil.shareLocal(0, 0, productId, NewsDetilActivity.this);
				} else {
					Toast.makeText(NewsDetilActivity.this, "请您先登录", 500).show();
					PageManage.toPageUnfinishSelf(PageDataKey.login);
				}
				break;
			// 本地分享，需先登录
			case ShareUtil.SHAREMENYSHUO:
				if (LocalBusiness.isLogin(NewsDetilActivity.this)) {
					ShareUtil.shareLocal(1, 0, productId, NewsDetilActivity.this);
				} else {
					Toast.makeText(NewsDetilActivity.this, "请您先登录", 500).show();
					PageManage.toPageUnfinishSelf(PageDataKey.login);
				}
				break;

			default:
				break;
			}

		}
	};
}
