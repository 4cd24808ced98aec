/*
 * Shows a web page, whose URL comes from the page data, in a WebView with a spinner that closes
 * when the page finishes, and turns every link tapped in it into a jump to the salon info page. A
 * share button, shown only for one entry type, opens ShareUtil's share dialog; its outcomes reach
 * MyHandler as messages, which show toasts, share a fixed text to Weibo or WeChat, or run a local
 * share for logged-in users. The lifecycle callbacks pass returning intents and results to the
 * Weibo or WeChat helper, chosen by the static ShareUtil.shareType. onSucceed opens the salon page
 * from a salon detail reply.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.K;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美人新计页面
 */
public class MeirenxinijDetailActivity extends BaseActivity implements IWeiboHandler.Response, IWXAPIEventHandler {

    private WebView wv;

    private static final String TAG = "MeirenxinijDetailActivity";

    private ImageView btn_back, btn_fenxiang;
    private ArrayList<String> imageUrls;
    private Facade4Share facade4Share;
    private Handler handler;
    private String shareContent = "美丽新计页面分享";

    public static final int FROM_NEW_THING = 1;
    public static final int FROM_BEAUTY = 2;

    private String id, xinjiIds;
    private ImageView iv_line;

    private ProgressDialog dialog;

    /**
     * Set-up order matters: init looks up the share button and divider that the type check below
     * changes, and showLoading creates the dialog before loadUrl so onPageFinished has one to
     * dismiss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meirenxinji_detail);
        Config.setConfig(this);
        facade4Share = Facade4Share.getInstance();
        // Salon id used for link taps; when it is present it is sent in place of the tapped link's
        // own "b" parameter.
        id = selfData.getString("j");

        init();
        // Any exception while building the WebView, such as a missing view or page data value,
        // ends in the catch below, which only shows a toast and leaves the activity open.
        try {
            wv = (WebView) this.findViewById(R.id.wv_meirenxinji_detail);
            wv.setBackgroundColor(Color.parseColor("#efefef"));
            showLoading();
            wv.loadUrl(selfData.getString(K.data.beautyNewPlanDetail.url_s));

            // type_i picks the toolbar: FROM_BEAUTY (2) shows the share button and divider,
            // FROM_NEW_THING (1) hides both, and any other value leaves the layout's own
            // visibility.
            if (selfData.getInt(K.data.beautyNewPlanDetail.type_i) == FROM_BEAUTY) {
                // xinjiIds is set only on this path. Otherwise it stays null when messages
                // SHARENEWTHING and SHAREMENYSHUO pass it to shareLocal.
                xinjiIds = selfData.getString("b");
                btn_fenxiang.setVisibility(View.VISIBLE);
                iv_line.setVisibility(View.VISIBLE);
            } else if (selfData.getInt(K.data.beautyNewPlanDetail.type_i) == FROM_NEW_THING) {
                btn_fenxiang.setVisibility(View.GONE);
                iv_line.setVisibility(View.GONE);
            }
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            wv.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    dialog.dismiss();
                }

                // Returning true stops the WebView from loading any link itself, so the page never
                // navigates; each tap instead stores {"b": salon id} under meirongyuan_jo in the
                // salon page data and opens that page on top. Example: with id null and a link
                // ending in ?b=17, the salon page gets {"b":"17"}.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    JSONObject object = new JSONObject();
                    try {
                        // Without a salon id in the page data, the tapped link names the salon as its "b".
                        object.put("b", id != null ? id : Uri.parse(url).getQueryParameter("b"));
                        DataManage.LookupPageData(PageDataKey.BeautySalonInfo).putJSONObject("meirongyuan_jo", object);
                        PageManage.toPageUnfinishSelf(PageDataKey.BeautySalonInfo);
                    } catch (JSONException e) {

                    }
                    return true;
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "无效的网络路径！", 500).show();
        }
    }

    /**
     * Builds a new spinner on each call and keeps it in dialog; Back can close it, a touch outside
     * it cannot.
     */
    private void showLoading() {
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请稍候...");
        dialog.setCancelable(true);
        dialog.show();
    }

    private void init() {
        facade4Share = Facade4Share.getInstance();
        imageUrls = new ArrayList<String>();
        // Created here on the main thread, so MyHandler's handleMessage also runs on the UI thread
        // and may show toasts directly.
        handler = new MyHandler();
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_fenxiang = (ImageView) findViewById(R.id.btn_share);
        btn_fenxiang.setOnClickListener(this);
        iv_line = (ImageView) findViewById(R.id.iv_line);
    }

    /**
     * Back closes this page; share opens ShareUtil's dialog and hands it handler so its results
     * come back as the messages MyHandler handles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                ShareUtil.showShareDialog(this, facade4Share, handler);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a BeautySalonDetail request carrying user id "a", the page data's "b" and token "z",
     * with this activity given to the request; onSucceed below handles the reply.
     */
    private void request() {
        RequestEntity requestEntity = new RequestEntity("BeautySalonDetail", this);
        MyBean bean = requestEntity.getRequestParam();
        bean.putString("a", LocalBusiness.getUserId());
        bean.putString("b", selfData.getString("b"));
        bean.putString("z", LocalBusiness.getUserToken());
        PortBusiness.getInstance().startBusiness(requestEntity, null);
    }

    /**
     * Takes object "a" from the reply and stores it under the same meirongyuan_jo key that link
     * taps use, so the salon page reads one key whichever route opened it; a null result opens
     * nothing.
     */
    @Override
    public void onSucceed(String action, boolean isFromCache, JSONObject result, Object session) {
        if (result != null) {
            JSONObject a = result.optJSONObject("a");
            DataManage.LookupPageData(PageDataKey.BeautySalonInfo).putJSONObject("meirongyuan_jo", a);
            PageManage.toPageUnfinishSelf(PageDataKey.BeautySalonInfo);
        }
    }

    /**
     * Only while a Weibo share is in progress, hands the current intent to the Weibo API so its
     * response reaches onResponse.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ShareUtil.shareType == ShareType.SINAWEIBO) {
            facade4Share.getiSinahelper().getWeiboAPI().responseListener(getIntent(), this);
        }
    }

    /**
     * Weibo authorization returns through activity results, which are passed on only when the
     * current share type is Weibo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ShareUtil.shareType == ShareType.SINAWEIBO) {
            facade4Share.getiSinahelper().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent what getIntent() returns, which both the Weibo branch
        // here and onResume read.
        setIntent(intent);

        if (ShareUtil.shareType == ShareType.SINAWEIBO) {
            facade4Share.getiSinahelper().getWeiboAPI().responseListener(getIntent(), this);
        } else if (ShareUtil.shareType == ShareType.WECHAT) {
            // For WeChat, builds the helper with callbacks that just return 0 and lets its API
            // dispatch the intent to onReq and onResp.
            facade4Share.getiWeChatHelper(this, new ShareCallBack() {

                @Override
                public int OnError(ShareType shareWhere, MegType megType) {
                    return 0;
                }

                @Override
                public int OnComplete(ShareType shareWhere, MegType megType) {
                    return 0;
                }
            }).getApi().handleIntent(intent, this);
        }
    }

    /**
     * 新浪分享需要
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Weibo responses arrive here, but the switch has only a default, so every error code is
        // ignored.
        switch (baseResp.errCode) {
            default:
                break;
        }

    }

    @Override
    public void onReq(BaseReq arg0) {
        Log.e("fff", "ffff arg0=" + arg0);
    }

    /* 微信分享 */
    @Override
    public void onResp(BaseResp arg0) {
        // WeChat requests and responses are only logged, here and in onReq.
        Log.e("fff", "ffff arg0=" + arg0);
    }

    /**
     * Handler的简单使用
     */
    class MyHandler extends Handler {
        /**
         * Maps ShareUtil message codes to actions: status codes show a toast, the two is-login
         * codes share shareContent as text, and the two local-share codes need a login first;
         * unknown codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ShareUtil.MSG_LOGIN_SECCESS:// 授权成功(获取token,uid成功)
                    DialogUtils.showToast(MeirenxinijDetailActivity.this, R.string.msg_share_login_seccess);
                    break;
                case ShareUtil.MSG_LOGIN_FAIL:// 授权失败
                    DialogUtils.showToast(MeirenxinijDetailActivity.this, R.string.msg_share_login_fail);
                    break;
                case ShareUtil.MSG_NO_NET:// 无网络
                    DialogUtils.showToast(MeirenxinijDetailActivity.this, R.string.msg_no_network);
                    break;
                case ShareUtil.MSG_SHARE_SECCESS:// 分享成功
                    DialogUtils.showToast(MeirenxinijDetailActivity.this, R.string.msg_share_seccess);
                    break;
                case ShareUtil.MSG_SHARE_FAIL:// 分享失败
                    DialogUtils.showToast(MeirenxinijDetailActivity.this, R.string.msg_share_fail);
                    break;
                case ShareUtil.MSG_SINA_NO_LOGIN:
                    DialogUtils.showToast(MeirenxinijDetailActivity.this, R.string.msg_share_sina_no_login);
                    break;
                case ShareUtil.MSG_SINA_IS_LOGIN:
                    //新浪微博分享
                    ShareUtil.shareText(MeirenxinijDetailActivity.this, ShareType.SINAWEIBO, shareContent, this);
                    break;
                case ShareUtil.MSG_WECHA_IS_LOGIN:
                    //微信分享
                    ShareUtil.shareText(MeirenxinijDetailActivity.this, ShareType.WECHAT, shareContent, this);
                    break;
                case ShareUtil.SHARENEWTHING:
                    // The first shareLocal argument is 0 here and 1 for SHAREMENYSHUO; without a
                    // login the user gets a toast and the login page, and nothing is shared.
                    if (LocalBusiness.isLogin(MeirenxinijDetailActivity.this)) {
                        ShareUtil.shareLocal(0, 0, xinjiIds, MeirenxinijDetailActivity.this);
                    } else {
                        Toast.makeText(MeirenxinijDetailActivity.this, "请您先登录", 500).show();
                        PageManage.toPageUnfinishSelf(PageDataKey.login);
                    }
                    break;
                case ShareUtil.SHAREMENYSHUO:
                    if (LocalBusiness.isLogin(MeirenxinijDetailActivity.this)) {
                        ShareUtil.shareLocal(1, 0, xinjiIds, MeirenxinijDetailActivity.this);
                    } else {
                        Toast.makeText(MeirenxinijDetailActivity.this, "请您先登录", 500).show();
                        PageManage.toPageUnfinishSelf(PageDataKey.login);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
