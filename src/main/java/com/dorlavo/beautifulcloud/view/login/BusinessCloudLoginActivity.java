/*
 * Signs a user in to the enterprise cloud over the IM connection. Button clicks go to login(),
 * which checks the trimmed account, the password and the network state. requestData() then builds
 * a login request carrying an MD5 of the password and sends it. A loading dialog and a 60-second
 * timeout start only when the send returns a positive value. The receiver's listener calls
 * loginSuccess(), which saves the credentials and opens the company cloud page, and onStop clears
 * the dialog, the timer and the listener.
 */
package com.dorlavo.beautifulcloud.view.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.util.Md5Utill;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.im.Donsonim;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.im.qiyeyunreceive.LoginQiyeReceiver;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.LoginUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

/**
 * 功能描述：企业云登录
 */
public class BusinessCloudLoginActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_ok;
    private Button btn_cancel;
    private EditText et_user_name;
    private EditText et_user_passward;
    private String userName = "";
    private String userPassword = "";
    private String skipPageName = "";
    private Handler handler = new Handler();
    /**
     * Posted by runTime(). It only closes the loading dialog and shows a toast; it does not clear
     * the login listener.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            DialogUtils.closeLoading();
            DialogUtils.showToast(BusinessCloudLoginActivity.this, "登录超时！");
            
        }
        
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_cloud_login);
        initView();
        getData();
    }

    private void initView() {
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        // The IME next action moves focus from the account field to the password field.
        et_user_name.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        et_user_passward = (EditText) findViewById(R.id.et_user_passward);
        
    }

    private void getData() {
        skipPageName = selfData.getString("skipPageName");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                PageManage.goBack();
                break;
            case R.id.btn_ok:
                login();
                break;
        }
    }

    private void login() {
        userName = et_user_name.getText().toString().trim();
        userPassword = et_user_passward.getText().toString().trim();
        // The account is checked before the password, so when both are empty only the account
        // prompt appears.
        if (TextUtils.isEmpty(userName)) {
            Util.myToast(this, "请输入账号!");
            return;
        } else if (TextUtils.isEmpty(userPassword)) {
            Util.myToast(this, "请输入密码!");
            return;
        }
        // Login is refused only when both the mobile network check and the Wi-Fi check fail.
        if (!Util.isNetworkConnected(this) && !Util.isWifiConnected(this)) {
            Util.myToast(this, getResources().getString(R.string.msg_no_network));
            return;
        }
        requestData();
    }

    private void requestData() {
        // getCurrentFocus() can be null when no view holds focus, so it is checked before the
        // keyboard is hidden.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        MyApplication.instance.isGetUserInfo = true;
        Donsonim.ReqLogin.Builder reqLoginBuilder = Donsonim.ReqLogin.newBuilder();
        reqLoginBuilder.setUsername(userName);
        // Only the MD5 digest of the password is sent, while loginSuccess() stores the trimmed
        // plain value.
        reqLoginBuilder.setPassword(Md5Utill.makeMd5Sum(userPassword));
        reqLoginBuilder.setDevicetoken(AndroidUtils.getImeiId(this));
        reqLoginBuilder.setDevicetype(4);
        reqLoginBuilder.setLogintype(3);
        Donsonim.ReqLogin login = reqLoginBuilder.build();

        int isConnect = ImQiyeConnect.getInstance().sendImInfoAutoSeq(Donsonim.Cmd.CMD_LOGIN, login);

        // A non-positive result means no loading dialog and no timeout, but the listener below is
        // still registered.
        if (isConnect > 0) {
            String loadingMessage = getString(R.string.message_loading);
            DialogUtils.showLoading(this, loadingMessage, true);
            runTime();
        }
        // Set through the static setter on each attempt and cleared in onStop, so a reply that
        // arrives after the page stops does not reach it.
        LoginQiyeReceiver.setLoginListener(new LoginQiyeReceiver.LoginListener() {

            @Override
            public void loadData() {
                loginSuccess();
            }
        });
    }
    
    // 登录超时处理：60秒后关闭加载框并提示
    private void runTime(){
        // Removing the pending run first keeps only one timeout queued when login is tapped
        // repeatedly; 1000*60 ms is 60 seconds.
        handler.removeCallbacks(run);
        handler.postDelayed(run, 1000*60);
    }
    

    @Override
    protected void onStop() {
        super.onStop();
        DialogUtils.closeLoading();
        handler.removeCallbacks(run);
        LoginQiyeReceiver.setLoginListener(null);
    }

    private void loginSuccess() {
        // 保存登录数据到本地
        LoginUtil.writeLoginBusinessInfo(this, userName, userPassword, 3);

        PageManage.toPage(PageDataKey.CompanyCloud);
        PageManage.popTobPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog closes on pause, but the timeout stays queued until onStop removes it.
        DialogUtils.closeLoading();
    }

    @Override
    public void onBackPressed() {
        // After the base back handling, navigation goes explicitly to the main page.
        super.onBackPressed();
        PageManage.toPage(PageDataKey.main);
    }
}
