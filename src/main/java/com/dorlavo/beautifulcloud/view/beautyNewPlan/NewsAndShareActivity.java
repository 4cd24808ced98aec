/*
 * Hosts two tabs in one FrameLayout, a NewsView and a NewShareView, each built once and swapped in
 * by the tab buttons; the static meirenTag picks the tab shown each time the activity resumes. A
 * login button appears only while logged out, and both onResume and iOnResume recheck it, the
 * latter also refreshing the news list. A Weibo share in progress gets its intent and activity
 * results passed to the Weibo helper.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.IOnResume;
import com.dorlavo.beautifulcloud.view.newThing.NewShareView;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;

/**
 * 美人信计页面
 */
public class NewsAndShareActivity extends BaseActivity implements IOnResume {

    private static final String TAG = "MeirenXinjiActivity";

    private Button btn_meirenxinji, btn_lirenguangchang;
    private FrameLayout rl_content_content;
    private Button btn_login;    //登录注册

    private LinearLayout tab_meirenxinji;
    private int whiteColor, blackColor;
    private View newsView, newshareView;
    private NewsView meirenxinjiClass;
    static public int meirenTag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meirenxinji);
    }

    /**
     * init runs on every resume rather than in onCreate, so views are looked up and meirenTag
     * applied each time the page returns to the front; the tab views stay cached in fields and are
     * not rebuilt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        init();
        btn_login.setOnClickListener(this);
        if (LocalBusiness.isLogin(this)) {
            btn_login.setVisibility(View.GONE);
        } else {
            btn_login.setVisibility(View.VISIBLE);
        }

        // Only during a Weibo share: the current intent goes to the Weibo API with this activity
        // as receiver, and any exception is printed instead of ending the activity.
        if (ShareUtil.shareType == ShareType.SINAWEIBO) {
            Log.e("fan", "beautydetail 新浪微博返回");
            try {
                Facade4Share.getInstance().getiSinahelper().getWeiboAPI().responseListener(getIntent(), this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ShareUtil.shareType == ShareType.SINAWEIBO) {
            try {
                Facade4Share.getInstance().getiSinahelper().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_meirenxinji = (Button) findViewById(R.id.btn_meirenxinji);
        btn_lirenguangchang = (Button) findViewById(R.id.btn_lirenguangchang);
        rl_content_content = (FrameLayout) findViewById(R.id.rl_content_content);
        btn_meirenxinji.setOnClickListener(this);
        btn_lirenguangchang.setOnClickListener(this);
        whiteColor = getResources().getColor(R.color.white);
        blackColor = getResources().getColor(R.color.black);
        tab_meirenxinji = (LinearLayout) findViewById(R.id.tab_meirenxinji);
        // meirenTag is static, shared by every instance and kept across activity restarts in the
        // same process: 0 selects the news tab, any other value the share tab.
        if (meirenTag == 0) {
            toNewsView();
        } else {
            toShareView();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void toNewsView() {
        // NewsView is kept in meirenxinjiClass so iOnResume can refresh it later.
        if (newsView == null) {
            meirenxinjiClass = new NewsView(this);
            newsView = meirenxinjiClass.getView();
        }
        // Clearing first leaves the container holding only the chosen tab, and detaches a cached
        // view so adding it again does not fail for already having a parent.
        rl_content_content.removeAllViews();
        btn_meirenxinji.setTextColor(whiteColor);
        btn_lirenguangchang.setTextColor(blackColor);
        // The selected tab gets white text and the strip background that marks it; the other gets
        // black text.
        tab_meirenxinji.setBackgroundResource(R.drawable.meirenxinji_button1);
        rl_content_content.addView(newsView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("ResourceAsColor")
    private void toShareView() {
        if (newshareView == null) {
            NewShareView newShare = new NewShareView(this);
            newshareView = newShare.getView();
        }
        rl_content_content.removeAllViews();
        btn_lirenguangchang.setTextColor(whiteColor);
        btn_meirenxinji.setTextColor(blackColor);
        tab_meirenxinji.setBackgroundResource(R.drawable.meirenxinjibutton2);
        rl_content_content.addView(newshareView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lirenguangchang:
                toShareView();
                break;
            case R.id.btn_meirenxinji:
                toNewsView();
                break;
            case R.id.btn_login:
                PageManage.toPageUnfinishSelf(PageDataKey.login);
                break;
        }
    }

    /**
     * Needs init to have run, because btn_login is only looked up there; the news list refresh is
     * skipped until the news tab has been built once.
     */
    @Override
    public void iOnResume() {
        btn_login.setOnClickListener(this);
        if (LocalBusiness.isLogin(this)) {
            btn_login.setVisibility(View.GONE);
        } else {
            btn_login.setVisibility(View.VISIBLE);
        }
        if (meirenxinjiClass != null) {
            meirenxinjiClass.refresh();
        }
    }
}
