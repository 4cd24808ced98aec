/*
 * Shows the result of a skin color test. The image bytes from the page data go to the
 * SkinColorTest service, and onSucceed fills in the color value, the evaluation texts and a list
 * of tappable project rows. A 10 by 4 grid of color cards is built up front, and setFuseka marks
 * the one cell named by the returned value. A progress dialog stays up until onSucceed posts DONE
 * to MyHandler. Sharing goes through DoSharePop, which reports back to MyHandler, and the Weibo
 * and WeChat callbacks are routed through onResume, onNewIntent and onActivityResult according to
 * ShareUtil.shareType.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.DoSharePop;
import com.dorlavo.share.config.Config;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.dorlavo.share.control.ShareCallBack;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinTestSuccessAvtivity extends BaseActivity implements
		IWeiboHandler.Response, IWXAPIEventHandler {
	private static final String TAG = "SkinTestSuccessAvtivity";

	/**
	 * Grid cells indexed as [row 0-9][column 0-3], filled in init and marked by setFuseka with the
	 * selected_color drawable.
	 */
	private LinearLayout[][] lls = new LinearLayout[10][4];
	private Button btn_home, btn_share;
	private TextView tv_fusezhi, tv_zonghe_pingjia, tv_advice,
			tv_zhuanye_advice, btn_write_diary, btn_retest;
	private LinearLayout ll_right;
	private LayoutInflater inflater;
	private LinearLayout ll_content;
	/**
	 * Color resources that match lls cell for cell: row i holds the a, b, c and d resources
	 * numbered i+1.
	 */
	private int[][] color = { 
			{ R.color.a1, R.color.b1, R.color.c1, R.color.d1 },
			{ R.color.a2, R.color.b2, R.color.c2, R.color.d2 },
			{ R.color.a3, R.color.b3, R.color.c3, R.color.d3 },
			{ R.color.a4, R.color.b4, R.color.c4, R.color.d4 },
			{ R.color.a5, R.color.b5, R.color.c5, R.color.d5 },
			{ R.color.a6, R.color.b6, R.color.c6, R.color.d6 },
			{ R.color.a7, R.color.b7, R.color.c7, R.color.d7 },
			{ R.color.a8, R.color.b8, R.color.c8, R.color.d8 },
			{ R.color.a9, R.color.b9, R.color.c9, R.color.d9 },
			{ R.color.a10, R.color.b10, R.color.c10, R.color.d10 }, };
	private ProgressDialog dialogP;
	/**
	 * reslutId is null until onSucceed copies the result's "g" field into it; writeDiary and the
	 * two local share cases send it to the server.
	 */
	private String reslutId, ids;
	/**
	 * Default share text; onSucceed rebuilds it from the color value that setFuseka puts in
	 * tv_fusezhi.
	 */
	private String shareContent = "我刚做了肤色测试，肤色色值为B5";

	private Handler handler;
	/**
	 * Message code that MyHandler treats as the end of loading.
	 */
	private final int DONE = 6;
	private Facade4Share facade4Share;
	/**
	 * Second, detached inflation of the page layout, handed to DoSharePop as its view argument.
	 */
	View mainView;
	private ScrollView sv_content;
	/**
	 * Snapshot of sv_content taken on the first share tap and sent by the Weibo, WeChat and local
	 * shares.
	 */
	private Bitmap shareBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skintestsuccess);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated apart from the content view set above, so it is never shown on this screen
		// itself.
		mainView = inflater.inflate(R.layout.activity_skintestsuccess, null);
		handler = new MyHandler();
		dialogP = new ProgressDialog(this);
		dialogP.setMessage("正在获取结果，请稍后...");
		// A DONE message from onSucceed dismisses this dialog; onDestroy dismisses it otherwise.
		dialogP.show();
		init();
		Config.setConfig(this);
		facade4Share = Facade4Share.getInstance();
	}

	/**
	 * Binds the views, starts the test request and builds the color card grid: each of the ten
	 * rows is a fresh item_fuseka view labelled i+1 and added to child i+1 of ll_right, so
	 * ll_right needs at least eleven children, with child 0 left untouched.
	 */
	private void init() {
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		ids = selfData.getString("b");
		// The request starts before the result views below are bound; onSucceed writes to them, so
		// it relies on the response arriving after init returns.
		request();
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		for (int i = 0; i < 10; i++) {
			View view = inflater.inflate(R.layout.item_fuseka, null);
			TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
			LinearLayout ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
			LinearLayout ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
			LinearLayout ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
			LinearLayout ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
			ImageView iv_seka1 = (ImageView) view.findViewById(R.id.iv_seka1);
			ImageView iv_seka2 = (ImageView) view.findViewById(R.id.iv_seka2);
			ImageView iv_seka3 = (ImageView) view.findViewById(R.id.iv_seka3);
			ImageView iv_seka4 = (ImageView) view.findViewById(R.id.iv_seka4);
			tv_count.setText(i + 1 + "");
			iv_seka1.setImageResource(color[i][0]);
			iv_seka2.setImageResource(color[i][1]);
			iv_seka3.setImageResource(color[i][2]);
			iv_seka4.setImageResource(color[i][3]);
			lls[i][0] = ll_1;
			lls[i][1] = ll_2;
			lls[i][2] = ll_3;
			lls[i][3] = ll_4;
			// Example: i = 0 puts the row labelled 1 into child 1, and i = 9 puts the row labelled
			// 10 into child 10.
			LinearLayout temp = (LinearLayout) ll_right.getChildAt(i + 1);
			temp.addView(view);
		}
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_home.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		tv_fusezhi = (TextView) findViewById(R.id.tv_fusezhi);
		tv_zonghe_pingjia = (TextView) findViewById(R.id.tv_zonghe_pingjia);
		tv_advice = (TextView) findViewById(R.id.tv_advice);
		tv_zhuanye_advice = (TextView) findViewById(R.id.tv_zhuanye_advice);
		btn_write_diary = (TextView) findViewById(R.id.btn_write_diary);
		btn_retest = (TextView) findViewById(R.id.btn_retest);
		btn_write_diary.setOnClickListener(this);
		btn_retest.setOnClickListener(this);

	}

	/**
	 * Sends the image bytes with user id, location and token; this activity is passed as the
	 * handler, so results come back to its onSucceed or onErrorResult.
	 */
	private void request() {
		RequestEntity requestEntity = new RequestEntity("SkinColorTest", this);
		requestEntity.addImageByteParam(selfData.getByteArray("image"));
		MyBean test = requestEntity.getRequestParam();
		// The flag is set to false here; dialogP, shown in onCreate, covers the wait instead.
		test.putBoolean("_@isShowLoading", false);
		test.putString("a", LocalBusiness.getUserId());
		test.putString("b", Util.getLocation(this).latigude);
		test.putString("c", Util.getLocation(this).longitude);
		test.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_write_diary:

			// Writing the diary needs a logged-in user; otherwise the login page opens on top and
			// this screen stays in place.
			if (!LocalBusiness.isLogin(this)) {
				Toast.makeText(this, "请您先登录", 500).show();
				PageManage.toPageUnfinishSelf(PageDataKey.login);
			} else {
				writeDiary();
			}
			break;
		case R.id.btn_retest:
			// Retest returns to the previous page, where a new photo can be taken.
			PageManage.goBack();
			break;
		case R.id.btn_share:
			// The scroll content is captured once, on the first share tap, and reused afterwards.
			// MyHandler cases MSG_SINA_IS_LOGIN, MSG_WECHA_IS_LOGIN, SHARENEWTHING and
			// SHAREMENYSHUO rely on it being set before DoSharePop exists.
			if (shareBitmap == null) {
				shareBitmap = Util.getBitmapFromView(sv_content);
			}			
			new DoSharePop(this, mainView, facade4Share, handler);
			break;
		case R.id.btn_home:
			// Going home finishes this screen so Back does not return to it.
			PageManage.toPage(PageDataKey.main);
			finish();
			break;
		}
	}

	/**
	 * Saves the test result to the beauty diary under reslutId, so it only carries a result after
	 * onSucceed. It uses its own handler, so its replies never reach this activity's onSucceed: a
	 * reply "a" of 0 opens the diary page, any other value shows a failure toast and opens the age
	 * selection page.
	 */
	private void writeDiary() {
		RequestEntity requestEntity = new RequestEntity("WriteLog",
				new IBusinessHandle() {

					@Override
					public void onErrorResult(String businessType, String errorOn,
							String errorInfo, Object session) {
						Toast.makeText(SkinTestSuccessAvtivity.this,
								"写入日志失败", 500).show();
					}

					@Override
					public void onCancel(String businessType, Object session) {

					}

					@Override
					public void onSucceed(String businessType, boolean isCache,
							JSONObject response, Object session) {
						if (response.optInt("a") == 0) {
							Toast.makeText(SkinTestSuccessAvtivity.this,
									"写入日志成功", 500).show();
							PageManage
									.toPageUnfinishSelf(PageDataKey.BeautyDiary);
						} else {
							Toast.makeText(SkinTestSuccessAvtivity.this,
									"写入日志失败", 500).show();
							PageManage.toPage(PageDataKey.selectAge);
						}
					}
				});
		MyBean params = requestEntity.getRequestParam();
		params.putString("a", LocalBusiness.getUserId());
		params.putInt("c", 0);
		params.putString("z", LocalBusiness.getUserToken());
		params.putString("b", reslutId);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/**
	 * Any failure of the test request shows the retry message and leaves the page.
	 */
	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		Toast.makeText(this, "测试失败，请重新拍照测试", 500).show();
		PageManage.goBack();
	}

	/**
	 * Reads the result object under "a"; a missing response or object counts as failure and goes
	 * back. setFuseka runs first because shareContent is built from the text it puts in
	 * tv_fusezhi. Both the failure status and reslutId come from key "g". Each entry of "e"
	 * becomes a tappable project row, and DONE is posted at the end to close the dialog.
	 */
	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response,
			Object session) {
		if (null != response) {    
			JSONObject obj = response.optJSONObject("a");
			if (null != obj) {
				// If the status is 0, setFuseka leaves the page, but this method still fills the
				// texts, adds the rows and posts DONE.
				setFuseka(obj.optString("f"), obj.optInt("g"));
				shareContent = "我刚做了肤色测试，肤色色值为" + tv_fusezhi.getText();
				tv_zonghe_pingjia.setText(obj.optString("b"));
				tv_advice.setText(obj.optString("c"));
				tv_zhuanye_advice.setText(obj.optString("d"));
				reslutId = obj.optString("g");
				JSONArray array = obj.optJSONArray("e");
				if (null != array && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						View view = inflater.inflate(
								R.layout.item_fit_projects, null);
						TextView tv_project_name = (TextView) view
								.findViewById(R.id.tv_project_name);
						TextView tv_content_project = (TextView) view
								.findViewById(R.id.tv_content_project);
						JSONObject jb = array.optJSONObject(i);
						// Captured per row so each click opens its own project; this local shadows
						// the ids field.
						final String ids = jb.optString("h");
						String name = jb.optString("i");
						tv_project_name.setText(name);
						// Only the last row hides its line1 divider.
						if (i == array.length() - 1) {
							ImageView line = (ImageView) view
									.findViewById(R.id.line1);
							line.setVisibility(View.INVISIBLE);
						}
						view.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The project id is stored in the target page's data before
								// navigating to it.
								MyBean bean = DataManage
										.LookupPageData(PageDataKey.projectDetail);
								bean.putString("ids", ids);
								PageManage
										.toPageUnfinishSelf(PageDataKey.projectDetail);
							}
						});
						ll_content.addView(view);
					}
				}
				handler.sendEmptyMessage(DONE);
			} else {
				Toast.makeText(this, "测试失败，请重新拍照测试", 500).show();
				PageManage.goBack();
			}
		} else {
			Toast.makeText(this, "测试失败，请重新拍照测试", 500).show();
			PageManage.goBack();
		}
	}

	// The leading letter of str picks the color card column, the number after it the row
	private void setFuseka(String str, int status) {
		// A status of 0 means the test failed: the page is left and no card is marked.
		if (status == 0) {
			Toast.makeText(this, "测试失败，请重新拍照测试", 500).show();
			PageManage.goBack();
			return;
		}
		// Values other than "-1" need at least a letter followed by a digit.
		if (str.length() > 1 && !str.equals("-1")) {
			int column = 0;
			int index = -1;
			// 'A' is 65, so A to D give columns 0 to 3; for "B5" the column is 1.
			column = str.charAt(0) - 65;
			// index first holds where the number starts, which is 1 for both "B5" (length 2) and
			// "C10" (length 3).
			if (str.length() == 2) {
				index = str.length() - 1;
			} else if (str.length() == 3) {
				index = str.length() - 2;
			}
			tv_fusezhi.setText(str);
			// Traced: "B5" parses 5 and marks lls[4][1]; "C10" parses 10 and marks lls[9][2], the
			// last row.
			index = Integer.parseInt(str.substring(index, str.length()));
			lls[index - 1][column].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selected_color));
		} else if (str.equals("-1")) {
			if (Integer.parseInt(str) == -1) {
				tv_fusezhi.setText("无");
				Toast.makeText(this, R.string.msg_no_skin_color_value, 500)
						.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a dialog still open when the screen closes does not
		// leak its window.
		dialogP.dismiss();
		super.onDestroy();
		color = null;
		lls = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The intent goes to the Weibo SDK only while Weibo is the current share target, so it can
		// pick up a share response.
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			facade4Share.getiSinahelper().getWeiboAPI()
					.responseListener(getIntent(), this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded to the Weibo helper only while Weibo is the share target.
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			facade4Share.getiSinahelper().onActivityResult(requestCode,
					resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent, which the Weibo branch below reads.
		setIntent(intent);
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			facade4Share.getiSinahelper().getWeiboAPI()
					.responseListener(getIntent(), this);
		} else if (ShareUtil.shareType == ShareType.WECHAT) {
			// The WeChat callback returns 0 from both methods and does nothing else; the WeChat
			// API handles the intent with this activity as its event handler.
			facade4Share
					.getiWeChatHelper(this, new ShareCallBack() {

						@Override
						public int OnError(ShareType shareType, MegType megType) {
							return 0;
						}

						@Override
						public int OnComplete(ShareType shareType, MegType megType) {
							return 0;
						}
					}).getApi().handleIntent(intent, this);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Weibo share responses are received here, but no errCode value leads to any action.
		switch (baseResp.errCode) {
		default:
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// WeChat requests and responses are only logged.
		Log.e("fff", "ffff arg0=" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("fff", "ffff arg0=" + resp);
	}

	// Handles the loading result and the share messages posted by DoSharePop and ShareUtil
	class MyHandler extends Handler {
		/**
		 * DONE closes the loading dialog, and each share status code shows its own toast. The two
		 * is-login cases start a Weibo or WeChat share of shareBitmap with shareContent, replying
		 * on this handler. The two local share cases differ only in their first argument and need
		 * a login; without one they open the login page.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DONE:
				dialogP.dismiss();
				break;
			case ShareUtil.MSG_SHARE_SECCESS:
				DialogUtils.showToast(SkinTestSuccessAvtivity.this,
						R.string.msg_share_seccess);
				break;
			case ShareUtil.MSG_SHARE_FAIL:
				DialogUtils.showToast(SkinTestSuccessAvtivity.this,
						R.string.msg_share_fail);
				break;
			case ShareUtil.MSG_SINA_NO_LOGIN:
				DialogUtils.showToast(SkinTestSuccessAvtivity.this,
						R.string.msg_share_sina_no_login);
				break;
			case ShareUtil.MSG_LOGIN_SECCESS:
				DialogUtils.showToast(SkinTestSuccessAvtivity.this,
						R.string.msg_share_login_seccess);
				break;
			case ShareUtil.MSG_LOGIN_FAIL:
				DialogUtils.showToast(SkinTestSuccessAvtivity.this,
						R.string.msg_share_login_fail);
				break;
			case ShareUtil.MSG_NO_NET:
				DialogUtils.showToast(SkinTestSuccessAvtivity.this,
						R.string.msg_no_network);
				break;
			case ShareUtil.MSG_SINA_IS_LOGIN:

				ShareUtil.shareTextImage(SkinTestSuccessAvtivity.this,
						ShareType.SINAWEIBO, new BitmapDrawable(shareBitmap),
						shareContent, handler);
				break;
			case ShareUtil.MSG_WECHA_IS_LOGIN:
				ShareUtil.shareTextImage(SkinTestSuccessAvtivity.this,
						ShareType.WECHAT, new BitmapDrawable(shareBitmap),
						shareContent, handler);

				break;
			case ShareUtil.SHARENEWTHING:
				if (LocalBusiness.isLogin(SkinTestSuccessAvtivity.this))
					ShareUtil.shareLocal2(0, 1, reslutId,
							SkinTestSuccessAvtivity.this, shareBitmap);
				else {
					Toast.makeText(SkinTestSuccessAvtivity.this, "请您先登录", 500)
							.show();
					PageManage
							.toPageUnfinishSelf(PageDataKey.login);
				}
				break;
			case ShareUtil.SHAREMENYSHUO:
				if (LocalBusiness.isLogin(SkinTestSuccessAvtivity.this))
					ShareUtil.shareLocal2(1, 1, reslutId,
							SkinTestSuccessAvtivity.this, shareBitmap);
				else {
					Toast.makeText(SkinTestSuccessAvtivity.this, "请您先登录", 500)
							.show();
					PageManage
							.toPageUnfinishSelf(PageDataKey.login);
				}
				break;
			}
		}
	}

}
