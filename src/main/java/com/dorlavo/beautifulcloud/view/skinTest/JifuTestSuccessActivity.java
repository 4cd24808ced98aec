/*
 * Shows the result of a skin test on a photo and lets the user write it to a diary, share it, or
 * open detail pages for each score. onCreate shows a progress dialog, binds the views and sends a
 * "SkinTest" request with the photo bytes and user credentials. onSucceed fills the age, advice
 * and seven score rows, and keeps the scores in levels and the result id in resultId for later
 * clicks. A single Handler turns diary-write outcomes, share-popup choices and share callbacks
 * into toasts or page changes. Weibo and WeChat replies return through onResume, onActivityResult
 * and onNewIntent, chosen by ShareUtil.shareType.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.json.JSONObject;

/**皮指数详情
 * 
 * 
 */
public class JifuTestSuccessActivity extends BaseActivity implements IWeiboHandler.Response,IWXAPIEventHandler {
	private static final String TAG = "JifuTestSuccess";

	private Button btn_home; // 首页
	private ProgressDialog dialog;

	private Button btn_share; // 分享

	private ImageView iv_range1; // 毛孔
	private ImageView iv_range2; // 色素沉着
	private ImageView iv_range3; // 毛色斑
	private ImageView iv_range4; // 黑白头
	private ImageView iv_range5; // 皮肤不均
	private ImageView iv_range6; // 感光度
	private ImageView iv_range7; // 敏感度
	
	
	private TextView  tv_pt1;  //毛孔 pt
	private TextView  tv_pt2;  //色素沉着 pt
	private TextView  tv_pt3;  //毛色斑 pt
	private TextView  tv_pt4;  //黑白头 pt
	private TextView  tv_pt5;  //皮肤不均 pt
	private TextView  tv_pt6;  //感光度 pt
	private TextView  tv_pt7;  //敏感度 pt

	private TextView tv_age; // 皮肤年龄
	private TextView tv_real_age;
	private TextView tv_advice; // 操作建议
	private TextView btn_write_diary;
	private TextView btn_retest;
	private ScrollView sv_content;
	private RelativeLayout layout_top;

	private LinearLayout ll_range1; // 毛孔
	private LinearLayout ll_range2; // 色素沉着
	private LinearLayout ll_range3; // 毛色斑
	private LinearLayout ll_range4; // 黑白头
	private LinearLayout ll_range5; // 皮肤不均
	private LinearLayout ll_range6; // 感光度
	private LinearLayout ll_range7; // 敏感度
	private Handler handler;
	
	
	/**
	 * Set in onSucceed from body field "k", then sent as "b" by writeDiary and passed to
	 * shareLocal2; it stays null until a successful response arrives.
	 */
	private String resultId=null;
	/**
	 * SUCCESS, FAIL and DONE are handler message codes; they must differ from every ShareUtil case
	 * label in the handler switch, or the switch does not compile.
	 */
	private final int SUCCESS = 0;
	private final int FAIL = 1;
	private Facade4Share facade4Share;
	/**
	 * Snapshot of sv_content taken on the first share click and reused by every later share; null
	 * before that click.
	 */
	private Bitmap shareBitmap;
	/**
	 * Default share text; onSucceed replaces it with a sentence that embeds the displayed skin
	 * age.
	 */
	private String shareContent="肌肤测试分享";
	private final int DONE=6;
	
	
	/**
	 * The seven scores in response order f, g, h, i, j, m, n. Index i matches ll_range(i+1) and is
	 * sent as resultType i to the detail page. All entries are 0 until onSucceed fills them.
	 */
	private int[] levels=new int[7];

	
	/**
	 * Built once by initDialog and shown when a score row is tapped while logged out.
	 */
	private AlertDialog dialogLogin;
	/**
	 * Passed to DoSharePop as its view argument when share is clicked.
	 */
	View mainView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifutestsuccess);
		
		mainView = inflater.inflate(
				R.layout.activity_jifutestsuccess, null);
		
		// Shown before the request is sent so it covers the wait; the DONE message or one of the
		// failure paths in the callbacks dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在获取测试结果，请稍后...");
		dialog.show();
		Config.setConfig(this);  
		facade4Share = Facade4Share.getInstance();
		// init() must run before request(), because onSucceed writes to the views and the handler
		// that init() creates.
		init();
		request();
		initDialog();

	}

	/**
	 * Builds the "SkinTest" request with this activity as the handler, so its onSucceed and
	 * onErrorResult receive the reply. The photo bytes and birthday come from selfData, the page
	 * data given to this page, and the user id and token are sent as "a" and "z".
	 */
	@SuppressLint("NewApi") private void request() {
		RequestEntity entity=new RequestEntity("SkinTest", this);
		entity.addImageByteParam(selfData.getByteArray("image"));
		
		// The same image bytes are also passed to Util.saveBitmap, apart from the upload.
		Util.saveBitmap(selfData.getByteArray("image"));
		MyBean bean = entity.getRequestParam();
		// Turns off the framework's own loading indicator because this activity shows its own
		// ProgressDialog, which DONE or a failed result dismisses.
		bean.putBoolean("_@isShowLoading", false);
		String birthday = selfData.getString("birthday");
		bean.putString("b",birthday);// 年龄
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, 0);
	}

	/**
	 * "Yes" opens the login page without finishing this one, so returning from login lands back on
	 * the results; "No" only closes the dialog.
	 */
	private void initDialog() {
		dialogLogin=new AlertDialog.Builder(this).setMessage("您没有登录，是否登录？")
				.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PageManage.toPageUnfinishSelf(PageDataKey.login);
						
					}
				}).setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
	}

	/**
	 * A failed SkinTest request dismisses the progress dialog, shows a toast and returns to the
	 * previous page.
	 */
	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		dialog.dismiss();
		Toast.makeText(JifuTestSuccessActivity.this, "测试失败，请重新拍照测试",500)
				.show();
		PageManage.goBack();
	}

	/**
	 * Reads the result object under "a". A null response goes back. A missing "a" goes to the
	 * camera page. Otherwise field "b" decides between rejection and filling the page.
	 */
	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		if(response!=null){
			JSONObject optJSONObject = response.optJSONObject("a");
			if(optJSONObject!=null){
				// optString returns "" for a missing key, so equals cannot throw; a missing "b"
				// takes the else branch and shows an empty age.
				String skinAge = optJSONObject.optString("b");// 皮肤状态
				// A body code "b" of "0" means the photo was rejected; the page shows a toast and
				// goes back without filling any view, dismissing the progress dialog itself.
				if (skinAge.equals("0")) {
					dialog.dismiss();
					Toast.makeText(JifuTestSuccessActivity.this, "您的图片不符合规则，请重新测试",300)
							.show();
					PageManage.goBack();
				} else {
					// optString gives "" when "k" is absent, so resultId then becomes "" rather
					// than staying null.
					resultId = optJSONObject.optString("k");// 测试结果id

					tv_age.setText(skinAge);
					// The share text is built from tv_age right after it is set, so it carries the
					// same value as "b".
					this.shareContent="我刚做了皱纹指数测试，我的皱纹指数是"+tv_age.getText().toString()+"。";	
					tv_real_age.setText("真实年龄："
							+ optJSONObject.optString("c") + "岁。");
					tv_advice.setText(optJSONObject.optString("d"));
					
					
					// Each row sets the icon, the "pt" label and the levels slot from one field.
					// optInt gives 0 for a missing key, so that row shows range1 and "0pt". For
					// example, "f":3 gives R.drawable.range4, "3pt" and levels[0]=3.
					iv_range1.setImageResource(getImageResoueId(optJSONObject.optInt("f")));
					levels[0]=optJSONObject.optInt("f");
					tv_pt1.setText(optJSONObject.optInt("f")+"pt");
					
					iv_range2.setImageResource(getImageResoueId(optJSONObject.optInt("g")));
					tv_pt2.setText(optJSONObject.optInt("g")+"pt");
					levels[1]=optJSONObject.optInt("g");
					
					iv_range3.setImageResource(getImageResoueId(optJSONObject.optInt("h")));
					tv_pt3.setText(optJSONObject.optInt("h")+"pt");
					levels[2]=optJSONObject.optInt("h");
					
					iv_range4.setImageResource(getImageResoueId(optJSONObject.optInt("i")));
					tv_pt4.setText(optJSONObject.optInt("i")+"pt");
					levels[3]=optJSONObject.optInt("i");
					
					iv_range5.setImageResource(getImageResoueId(optJSONObject.optInt("j")));
					tv_pt5.setText(optJSONObject.optInt("j")+"pt");
					levels[4]=optJSONObject.optInt("j");
					
					iv_range6.setImageResource(getImageResoueId(optJSONObject.optInt("m")));
					tv_pt6.setText(optJSONObject.optInt("m")+"pt");
					levels[5]=optJSONObject.optInt("m");
					
					iv_range7.setImageResource(getImageResoueId(optJSONObject.optInt("n")));
					tv_pt7.setText(optJSONObject.optInt("n")+"pt");
					levels[6]=optJSONObject.optInt("n");
					
					// Dismisses the progress dialog on this path; the failure paths dismiss it
					// before leaving the page.
					handler.sendEmptyMessage(DONE);
				}

			}else{
				dialog.dismiss();
				Toast.makeText(JifuTestSuccessActivity.this, "测试失败，请重新拍照测试",500)
				.show();
				// Unlike the other failure paths, this one opens the camera page through toPage
				// instead of calling goBack.
				PageManage.toPage(PageDataKey.skinTestCamara);
			}
		}else{
			dialog.dismiss();
			Toast.makeText(JifuTestSuccessActivity.this, "测试失败，请重新拍照测试",500)
			.show();
			PageManage.goBack();
		}
	}

	// 初始化
	private void init() {
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);

		sv_content = (ScrollView) findViewById(R.id.sv_content);

		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		// 返回home
		btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(this);

		// 初始化 毛孔，肌性，美白等值
	
		tv_pt1=(TextView)findViewById(R.id.tv_pt1);
		tv_pt2=(TextView)findViewById(R.id.tv_pt2);
		tv_pt3=(TextView)findViewById(R.id.tv_pt3);
		tv_pt4=(TextView)findViewById(R.id.tv_pt4);
		tv_pt5=(TextView)findViewById(R.id.tv_pt5);
		tv_pt6=(TextView)findViewById(R.id.tv_pt6);
		tv_pt7=(TextView)findViewById(R.id.tv_pt7);
		
		ll_range1 = (LinearLayout) findViewById(R.id.ll_range1);
		ll_range2 = (LinearLayout) findViewById(R.id.ll_range2);
		ll_range3 = (LinearLayout) findViewById(R.id.ll_range3);
		ll_range4 = (LinearLayout) findViewById(R.id.ll_range4);
		ll_range5 = (LinearLayout) findViewById(R.id.ll_range5);
		ll_range6 = (LinearLayout) findViewById(R.id.ll_range6);
		ll_range7 = (LinearLayout) findViewById(R.id.ll_range7);

		ll_range1.setOnClickListener(this);
		ll_range2.setOnClickListener(this);
		ll_range3.setOnClickListener(this);
		ll_range4.setOnClickListener(this);
		ll_range5.setOnClickListener(this);
		ll_range6.setOnClickListener(this);
		ll_range7.setOnClickListener(this);

		btn_write_diary = (TextView) findViewById(R.id.btn_write_diary);
		btn_retest = (TextView) findViewById(R.id.btn_retest);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_real_age = (TextView) findViewById(R.id.tv_real_age);
		tv_advice = (TextView) findViewById(R.id.tv_advice);
		btn_write_diary.setOnClickListener(this);
		btn_retest.setOnClickListener(this);

		iv_range1 = (ImageView) findViewById(R.id.iv_range1);
		iv_range2 = (ImageView) findViewById(R.id.iv_range2);
		iv_range3 = (ImageView) findViewById(R.id.iv_range3);
		iv_range4 = (ImageView) findViewById(R.id.iv_range4);
		iv_range5 = (ImageView) findViewById(R.id.iv_range5);
		iv_range6 = (ImageView) findViewById(R.id.iv_range6);
		iv_range7 = (ImageView) findViewById(R.id.iv_range7);
		
		

		// Created on the main thread in onCreate, so with no argument it uses that thread's Looper
		// and every message below runs on the UI thread. writeDiary's callbacks, DoSharePop and
		// shareTextImage all post to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS:
					Toast.makeText(JifuTestSuccessActivity.this, "写入日志成功", 500)
							.show();
					// A successful diary write opens the BeautyDiary page without finishing this
					// one.
					PageManage.toPageUnfinishSelf(PageDataKey.BeautyDiary);
					break;
				case FAIL:
					Toast.makeText(JifuTestSuccessActivity.this, "写入日志失败", 500)
							.show();
					break;
				// Requires login; when logged in it shares the result id and the stored snapshot
				// through shareLocal2 with first argument 1.
				case ShareUtil.SHAREMENYSHUO:
					if (!LocalBusiness.isLogin(JifuTestSuccessActivity.this)) {
						Toast.makeText(JifuTestSuccessActivity.this, "请您先登录",
								500).show();
						PageManage.toPageUnfinishSelf(PageDataKey.login);
					} else {
						ShareUtil.shareLocal2(1, 2, JifuTestSuccessActivity.this.resultId, JifuTestSuccessActivity.this,JifuTestSuccessActivity.this.shareBitmap);

					}
					break;
				case DONE:
					// The only place the success path of onSucceed dismisses the progress dialog.
					dialog.dismiss();
					break;
				case ShareUtil.MSG_NO_NET:
					DialogUtils.showToast(JifuTestSuccessActivity.this,
							R.string.msg_no_network);
					break;
				case ShareUtil.MSG_LOGIN_SECCESS:
					DialogUtils.showToast(JifuTestSuccessActivity.this,
							R.string.msg_share_login_seccess);
					break;
				case ShareUtil.MSG_LOGIN_FAIL:
					DialogUtils.showToast(JifuTestSuccessActivity.this,
							R.string.msg_share_login_fail);
					break;
				case ShareUtil.MSG_SINA_NO_LOGIN:
					DialogUtils.showToast(JifuTestSuccessActivity.this,
							R.string.msg_share_sina_no_login);
					break;
				case ShareUtil.MSG_SHARE_SECCESS:
					DialogUtils.showToast(JifuTestSuccessActivity.this,
							R.string.msg_share_seccess);
					break;
				case ShareUtil.MSG_SHARE_FAIL:
					DialogUtils.showToast(JifuTestSuccessActivity.this,
							R.string.msg_share_fail);
					break;
				case ShareUtil.MSG_SINA_IS_LOGIN:
					// Inside handleMessage, this is the Handler, so shareTextImage receives the
					// handler itself as its last argument. The snapshot is wrapped in a
					// BitmapDrawable together with shareContent.
					ShareUtil.shareTextImage(JifuTestSuccessActivity.this,
							ShareType.SINAWEIBO, new BitmapDrawable(
									JifuTestSuccessActivity.this.shareBitmap),
									JifuTestSuccessActivity.this.shareContent, this);
					break;
				case ShareUtil.MSG_WECHA_IS_LOGIN:
					ShareUtil.shareTextImage(JifuTestSuccessActivity.this,
							ShareType.WECHAT, new BitmapDrawable(
									JifuTestSuccessActivity.this.shareBitmap),
									JifuTestSuccessActivity.this.shareContent, this);
					break;
					
				// Same as the case SHAREMENYSHUO branch except that shareLocal2 gets 0 rather than
				// 1 as its first argument.
				case ShareUtil.SHARENEWTHING:
					if (!LocalBusiness.isLogin(JifuTestSuccessActivity.this)) {
						Toast.makeText(JifuTestSuccessActivity.this, "请您先登录",
								500).show();
						PageManage.toPageUnfinishSelf(PageDataKey.login);
					} else {
						ShareUtil.shareLocal2(0, 2, JifuTestSuccessActivity.this.resultId, JifuTestSuccessActivity.this,JifuTestSuccessActivity.this.shareBitmap);

					}
					break;

				default:
					break;
				}
			};
		};

	}

	/**
	 * 写入日志
	 */
	private void writeDiary() {

		RequestEntity entity = new RequestEntity("WriteLog",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String businessType,
							boolean isCache, JSONObject response,
							Object session) {
						if (response != null) {
							// Status 0 counts as written; any other value is reported as a
							// failure, as are a null response and onErrorResult.
							int status = response.optInt("a");
							if (status == 0)
								handler.sendEmptyMessage(SUCCESS);
							else
								handler.sendEmptyMessage(FAIL);

						} else {
							handler.sendEmptyMessage(FAIL);
						}
					}

					@Override
					public void onErrorResult(String businessType,
							String errorOn, String errorInfo, Object session) {
						handler.sendEmptyMessage(FAIL);
					}

					@Override
					public void onCancel(String businessType, Object session) {
					}
				});
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("b", resultId);// 测试结果id
		bean.putString("z", LocalBusiness.getUserToken());
		bean.putInt("c", 1);
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	// 获取决策图片
	private int getImageResoueId(int rank) {
		int id = -1;
		switch (rank) {
		case 0:
			id = R.drawable.range1;
			break;
		case 1:
			id = R.drawable.range2;
			break;
		case 2:
			id = R.drawable.range3;
			break;
		case 3:
			id = R.drawable.range4;
			break;
		case 4:
			id = R.drawable.range5;
			break;
		}
		return id;
	}

	@Override
	public void onClick(View v) {
		MyBean bean=DataManage.LookupPageData(PageDataKey.skinTestJianyi);
		switch (v.getId()) {
		case R.id.btn_write_diary:
			if (!LocalBusiness.isLogin(this)) {
				Toast.makeText(JifuTestSuccessActivity.this, "请您先登录", 500).show();
				PageManage.toPageUnfinishSelf(PageDataKey.login);
			} else {
				writeDiary();
			}
			break;
		case R.id.btn_retest:
			PageManage.goBack();
			break;

		case R.id.btn_share:
			// Bitmap.createBitmap copies the drawing cache, so the snapshot survives turning the
			// cache off. Since the copy is made only while shareBitmap is null, later clicks share
			// the first snapshot.
			sv_content.setDrawingCacheEnabled(true);
			if(shareBitmap==null){
				shareBitmap = Bitmap.createBitmap(sv_content.getDrawingCache());
				sv_content.setDrawingCacheEnabled(false);

			}
		
			// The popup receives the handler, so the user's share choice comes back as a message
			// such as SHAREMENYSHUO or MSG_SINA_IS_LOGIN.
			new DoSharePop(this, mainView,facade4Share,handler);
			break;

		case R.id.btn_home:
			// Unlike the login and detail links, which use toPageUnfinishSelf, home uses toPage.
			PageManage.toPage(PageDataKey.main);
			break;

		// Each row case follows one pattern: logged out shows dialogLogin, logged in stores
		// levels[n] and resultType n and opens the detail page. For example, ll_range3 sends level
		// levels[2] and resultType 2.
		case R.id.ll_range1:
			if(!LocalBusiness.isLogin(this)){
				dialogLogin.show();
			}else{
				bean.putInt("level",levels[0] );
				bean.putInt("resultType", 0);
				PageManage.toPageUnfinishSelf(PageDataKey.skinTestJianyi);
			}

			break;
			
		case R.id.ll_range2:
			if(!LocalBusiness.isLogin(this)){
				dialogLogin.show();
			}else{
				bean.putInt("level",levels[1] );
				bean.putInt("resultType", 1);
				PageManage.toPageUnfinishSelf(PageDataKey.skinTestJianyi);

			}

			break;

		case R.id.ll_range3:
			if(!LocalBusiness.isLogin(this)){
				dialogLogin.show();
			}else{
				bean.putInt("level",levels[2] );
				bean.putInt("resultType", 2);
				PageManage.toPageUnfinishSelf(PageDataKey.skinTestJianyi);

			}

			break;

		case R.id.ll_range4:
			if(!LocalBusiness.isLogin(this)){
				dialogLogin.show();
			}else{
				bean.putInt("level",levels[3] );
				bean.putInt("resultType", 3);
				PageManage.toPageUnfinishSelf(PageDataKey.skinTestJianyi);

			}

			break;

		case R.id.ll_range5:
			if(!LocalBusiness.isLogin(this)){
				dialogLogin.show();
			}else{
				bean.putInt("level",levels[4] );
				bean.putInt("resultType", 4);
				PageManage.toPageUnfinishSelf(PageDataKey.skinTestJianyi);

			}

			break;

		case R.id.ll_range6:
			if(!LocalBusiness.isLogin(this)){
				dialogLogin.show();
			}else{
				bean.putInt("level",levels[5] );
				bean.putInt("resultType", 5);
				PageManage.toPageUnfinishSelf(PageDataKey.skinTestJianyi);

			}

			break;
		case R.id.ll_range7:
			if(!LocalBusiness.isLogin(this)){
				dialogLogin.show();
			}else{
				bean.putInt("level",levels[6] );
				bean.putInt("resultType", 6);
				PageManage.toPageUnfinishSelf(PageDataKey.skinTestJianyi);

			}

			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			facade4Share.getiSinahelper().getWeiboAPI()
					.responseListener(getIntent(), this);
		}
	}

	/**
	 * Activity results are forwarded to the Sina helper only when the current share type is Sina
	 * Weibo.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			facade4Share.getiSinahelper().onActivityResult(requestCode,
					resultCode, data);
		}
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent runs first so that getIntent in the Weibo branch returns the new intent, not
		// the one that started the activity.
		setIntent(intent);
		if (ShareUtil.shareType == ShareType.SINAWEIBO) {
			facade4Share.getiSinahelper().getWeiboAPI()
					.responseListener(getIntent(), this);
		} else if (ShareUtil.shareType == ShareType.WECHAT) {
			// For WeChat, builds the helper with a callback that returns 0 on both outcomes, then
			// hands the intent to its API with this as the event handler, so onReq or onResp are
			// called.
			facade4Share.getiWeChatHelper(this, new ShareCallBack() {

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
		// The switch has only a default case, so no Weibo response code changes any state here.
		switch (baseResp.errCode) {
		default:
			break;
		}

	}

	@Override
	public void onReq(BaseReq arg0) {
		// WeChat requests and responses are only logged, with no effect on the page.
		Log.e("fff", "ffff arg0=" + arg0);
	}

	@Override
	public void onResp(BaseResp arg0) {
		Log.e("fff", "ffff arg0=" + arg0);
	}

	

}
