/*
 * Shows a test result page whose only action is sharing. init configures the share library; a
 * click on the right title button captures the screen once into shareBitmap and opens DoSharePop
 * with the handler. The popup then reports login and share status to the handler as message codes.
 * The handler's cases show toasts, send the user to login, or pass shareBitmap to ShareUtil for
 * Sina, WeChat or in-app sharing. requestData is empty, so the page makes no request of its own.
 */
package com.dorlavo.beautifulcloud.view.shop.beauty;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.widget.DoSharePop;
import com.dorlavo.share.config.Config;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;

public class DoTestResultActivity extends TitleActivity {
    ImageView title_left_btn;
    ImageView image_before, image_after;
    TextView title_right_btn;
    TextView tx_jiaocheng;
    LinearLayout layout_add;
    /**
     * A second, detached inflation of the same layout, passed to DoSharePop.
     */
    View mainView;
    private ScrollView sv_content;
    
    // 分享的模块
    private Bitmap shareBitmap;
    private Facade4Share facade4Share;
    /**
     * Fixed text sent with the Sina and WeChat shares.
     */
    private String shareContent = "测试分享";
    /**
     * These are handler message codes. They must not clash with 6, MSG_LOGIN_SECCESS to
     * MSG_SINA_IS_LOGIN, MSG_WECHA_IS_LOGIN, SHARENEWTHING or SHAREMENYSHUO below.
     */
    private final int SUCCESS = 0;
    private final int FAIL = 1;
    /**
     * Passed as the third argument to shareLocal2 in both in-app share cases.
     */
    private String resultId = null;//测试结果id

    @Override
    public void init() {
        setContentView(R.layout.activity_testresult);
        title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
        image_before = (ImageView) findViewById(R.id.image_before);
        image_after = (ImageView) findViewById(R.id.image_after);
        title_right_btn = (TextView) findViewById(R.id.title_right_btn);
        tx_jiaocheng = (TextView) findViewById(R.id.tx_jiaocheng);
        layout_add = (LinearLayout) findViewById(R.id.layout_add);
        //分享的配置
        Config.setConfig(this);
        facade4Share=Facade4Share.getInstance();
        mainView = inflater.inflate(R.layout.activity_testresult, null);
    }

    @Override
    public void addAction() {
        title_left_btn.setOnClickListener(this);
        title_right_btn.setOnClickListener(this);
        tx_jiaocheng.setOnClickListener(this);
    }
    /**
     * Dismisses the progress dialog when one exists.
     */
    private static final int DONE = 6;
    private ProgressDialog dialog;
    /**
     * Built during field initialisation with the no-argument constructor, so it binds to the
     * looper of the thread that creates the activity and handles messages there.
     */
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case SUCCESS:
                    Toast.makeText(DoTestResultActivity.this, "写入日志成功", 500).show();
                    // On a successful write the diary list is opened and this page stays
                    // underneath.
                    PageManage.toPageUnfinishSelf(PageDataKey.BeautyDiary);
                    break;
                case FAIL:
                    Toast.makeText(DoTestResultActivity.this, "写入日志失败", 500).show();
                    break;
                // Both SHAREMENYSHUO and SHARENEWTHING require login first. They differ only in
                // the first argument passed to shareLocal2 (1 here, 0 in case SHARENEWTHING).
                case ShareUtil.SHAREMENYSHUO:
                    if (!LocalBusiness.isLogin(DoTestResultActivity.this)) {
                        Toast.makeText(DoTestResultActivity.this, "请您先登录", 500).show();
                        PageManage.toPageUnfinishSelf(PageDataKey.login);
                    } else {
                        ShareUtil.shareLocal2(1, 2, resultId, DoTestResultActivity.this, shareBitmap);
                    }
                    break;
                case DONE:
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                case ShareUtil.MSG_LOGIN_SECCESS:// 登陆成功
                    DialogUtils.showToast(DoTestResultActivity.this, R.string.msg_share_login_seccess);
                    break;
                case ShareUtil.MSG_LOGIN_FAIL:// 登陆失败
                    DialogUtils.showToast(DoTestResultActivity.this, R.string.msg_share_login_fail);
                    break;
                case ShareUtil.MSG_NO_NET:// 没有网络
                    DialogUtils.showToast(DoTestResultActivity.this, R.string.msg_no_network);
                    break;
                case ShareUtil.MSG_SHARE_SECCESS:// 分享成功
                    DialogUtils.showToast(DoTestResultActivity.this, R.string.msg_share_seccess);
                    break;
                case ShareUtil.MSG_SHARE_FAIL:// 分享失败
                    DialogUtils.showToast(DoTestResultActivity.this, R.string.msg_share_fail);
                    break;
                case ShareUtil.MSG_SINA_NO_LOGIN:// 新浪没登陆
                    DialogUtils.showToast(DoTestResultActivity.this, R.string.msg_share_sina_no_login);
                    break;
                case ShareUtil.MSG_SINA_IS_LOGIN:// 分享新浪
                    // The current bitmap is wrapped into a drawable, and this handler is passed on
                    // to ShareUtil.
                    ShareUtil.shareTextImage(DoTestResultActivity.this,ShareType.SINAWEIBO,  new BitmapDrawable(shareBitmap), shareContent, this);
                    break;
                case ShareUtil.MSG_WECHA_IS_LOGIN:// 分享微信
                    ShareUtil.shareTextImage(DoTestResultActivity.this,ShareType.WECHAT,  new BitmapDrawable(shareBitmap), shareContent, this);
                    break;
                case ShareUtil.SHARENEWTHING:
                    if (!LocalBusiness.isLogin(DoTestResultActivity.this)) {
                        Toast.makeText(DoTestResultActivity.this, "请您先登录", 500).show();
                        PageManage.toPageUnfinishSelf(PageDataKey.login);
                        break;
                    }
                    ShareUtil.shareLocal2(0, 2, resultId, DoTestResultActivity.this, shareBitmap);
                    break;
                default:
                    break;
            }
            
        }
    };
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right_btn:
                // Taken only when no bitmap exists yet; see shareBitmap.
                if (shareBitmap == null)
                    shareBitmap = Util.getScreenImage(this);
                // The handler goes to the popup, so share choices and results come back as the
                // message codes above.
                new DoSharePop(this, mainView, facade4Share, handler);
                break;
            case R.id.title_left_btn:
                // Back goes to the main page rather than the previous one.
                PageManage.toPage(PageDataKey.main);
                break;
           
        }
    }

    @Override
    public void requestData() {}
}
