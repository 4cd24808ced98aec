/*
 * Shows one activity's details fetched from the server, and lets its owner edit or cancel it or
 * another user join or give it up. onCreate reads activityId, cityId, viewType and activityType
 * from selfData, then sends the HuodongDetail request. onSucceed routes each reply by business
 * type. A detail reply fills the views and sets isMyActivity and isJoinedActivity. Cancel and join
 * replies post messages to MyHandler, which shows toasts and flips the join button label. The edit
 * action works only after a detail reply, because its click listener is attached in
 * setActivityDetailsData and it forwards the stored JSON object and times.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONObject;

public class ActivitiesDetailsActivity extends BaseActivity {
    
    private static final String TAG = "ActivitiesDetailsActivity";
    
    /**
     * Compared against the "l" field of the detail reply. Any value other than MY_ACTIVITY takes
     * the other-user branch in onClick and setActivityDetailsData.
     */
    private static final int MY_ACTIVITY = 0;
    private static final int OTHERS_ACTIVITY = 1;
    /**
     * what codes for MyHandler. Cancel codes are sent from setCancelStatus and join codes from
     * setJoinStatus, always through sendEmptyMessage.
     */
    private static final int MSG_CANCEL_SUCCESS = 0;
    private static final int MSG_CANCEL_FAIL = 1;
    private static final int MSG_JOIN_SUCCESS = 2;
    private static final int MSG_JOIN_FAIL = 3;
    
    /**
     * Created with the no-argument Handler constructor in initViews, which runs from onCreate.
     * Messages are therefore handled on the thread that ran onCreate, and that is where the toasts
     * and button text changes happen.
     */
    private Handler handler;
    /**
     * Set from the "l" field of each detail reply. Until the first reply it keeps the default 0,
     * which equals MY_ACTIVITY.
     */
    private int isMyActivity;//是否是我发布的活动  0--我的活动,1--他人的活动
    private int isJoinedActivity;//是否已参加了此活动  0--没参加此活动,1--已参加此活动
    /**
     * Holds the whole "a" object from the latest detail reply. It is handed to the edit page as
     * aHuodongObject, and it stays null until a detail reply arrives.
     */
    private JSONObject myActivityJsonObject;//我的活动的jsonObject对象
    
    private String activityId;
    private String cityId;
    private Button btnActivitiesDetailsBackToSamePeopleHome;
    private TextView tvActivitiesDetailsEditOrJoin;
    private TextView tvActivityNameOfDetails;
    private TextView tvActivityTimeOfDetailsData;
    private TextView tvActivityDeadlineTimeOfDetailsData;
    /**
     * Copies of the "e" and "m" reply fields, kept only so they can be passed to the edit page.
     */
    private String startTime;
    private String deadlineTime;
    private TextView tvActivityAddressOfDetailsData;
    private TextView tvActivityContactsOfDetailsData;
    private TextView tvActivityTelephoneOfDetailsData;
    private TextView tvActivityIntroduceOfDetailsData;
    private TextView tvActivityEndOfDetails;
    private TextView tvActivityJoinedNumberOfDetailsData;
    private Button btnCancelActivity;
    private Button btnJoinThisActivity;
    /**
     * Both values are read from selfData and written back unchanged into the TongmengHuodong page
     * data whenever this page returns there.
     */
    private int recordActivitiesType;
    private int viewType;
    private ImageView ivMenuRightLineOfActivitiesDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_details);
        
        initViews();
        requestActivityDetailsData();
    }

    private void initViews() {
        btnActivitiesDetailsBackToSamePeopleHome = (Button) findViewById(R.id.btn_activities_details_back_to_same_people_home);
        tvActivitiesDetailsEditOrJoin = (TextView) findViewById(R.id.tv_activities_details_edit_or_join);
        tvActivityNameOfDetails = (TextView) findViewById(R.id.tv_activity_name_of_details);
        tvActivityTimeOfDetailsData = (TextView) findViewById(R.id.tv_activity_time_of_details_data);
        tvActivityDeadlineTimeOfDetailsData = (TextView) findViewById(R.id.tv_activity_deadline_time_of_details_data);
        tvActivityAddressOfDetailsData = (TextView) findViewById(R.id.tv_activity_address_of_details_data);
        tvActivityContactsOfDetailsData = (TextView) findViewById(R.id.tv_activity_contacts_of_details_data);
        tvActivityTelephoneOfDetailsData = (TextView) findViewById(R.id.tv_activity_telephone_of_details_data);
        tvActivityIntroduceOfDetailsData = (TextView) findViewById(R.id.tv_activity_introduce_of_details_data);
        tvActivityEndOfDetails = (TextView) findViewById(R.id.tv_activity_end_of_details);
        tvActivityJoinedNumberOfDetailsData = (TextView) findViewById(R.id.tv_activity_joined_number_of_details_data);
        btnCancelActivity = (Button) findViewById(R.id.btn_cancel_my_activity);
        btnJoinThisActivity = (Button) findViewById(R.id.btn_join_this_activity);
        ivMenuRightLineOfActivitiesDetails = (ImageView) findViewById(R.id.iv_menu_right_line_of_activities_details);
        
        btnActivitiesDetailsBackToSamePeopleHome.setOnClickListener(this);
        btnCancelActivity.setOnClickListener(this);
        btnJoinThisActivity.setOnClickListener(this);
        
        // These keys must already be in this page's data. Every request body sends activityId as
        // "b", and cityId is only passed on to other pages.
        activityId = selfData.getString("activityId");
        cityId = selfData.getString("cityId");
        viewType = selfData.getInt("viewType");//传递数据的页面的视图类型
        recordActivitiesType = selfData.getInt("activityType");
        LogUtil.d(TAG, "cityId-->"+cityId);
        
        // Created before requestActivityDetailsData runs in onCreate, so later replies always have
        // a handler to post to.
        handler = new MyHandler();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back key-down is handled, since auto-repeated events have a repeat count
        // above 0. It stores the same three values as the back button, navigates, and returns true
        // so the base class does not also handle it. Every other key goes to super.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            MyBean toData = DataManage.LookupPageData(PageDataKey.TongmengHuodong);
            toData.putString("cityId", cityId);
            toData.putInt("viewType", viewType);
            toData.putInt("activityType", recordActivitiesType);
            // The page data is filled before navigating, so the target page can read cityId,
            // viewType and activityType when it opens.
            PageManage.toPage(PageDataKey.TongmengHuodong);
            PageManage.popTobPage();
            
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.btn_activities_details_back_to_same_people_home://返回到同盟详细页面按钮
                MyBean toData = DataManage.LookupPageData(PageDataKey.TongmengHuodong);
                toData.putString("cityId", cityId);
                toData.putInt("viewType", viewType);
                toData.putInt("activityType", recordActivitiesType);
                PageManage.toPage(PageDataKey.TongmengHuodong);
                PageManage.popTobPage();
                
                break;
                
            case R.id.tv_activities_details_edit_or_join://编辑或参加活动
                // The header view is only visible for the owner, and only the owner branch acts.
                // isCreateOrEdit 1 tells the edit page it is editing this activityId rather than
                // creating a new activity.
                if(isMyActivity == MY_ACTIVITY){//编辑
                    MyBean editData = DataManage.LookupPageData(PageDataKey.EditActivity);
                    System.out.println("myActivityJsonObject-->"+myActivityJsonObject);
                    editData.put("aHuodongObject", myActivityJsonObject);
                    editData.putInt("isCreateOrEdit", 1);
                    editData.putString("activityId", activityId);
                    editData.putString("ActivityStartTime", startTime);
                    editData.putString("ActivityDeadlineTime", deadlineTime);
                    editData.putString("cityId", cityId);
                    
                    PageManage.toPage(PageDataKey.EditActivity);
                }
                break;
                
            case R.id.btn_cancel_my_activity://取消活动
                // The cancel request is sent only when the positive button is tapped. The negative
                // button has a null listener, so tapping it just closes the dialog.
                new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.tip_cancel_activity_dialog))
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requsetCancelActivity();
                    }
                }).setNegativeButton("否", null)
                .show();
                break;
                
            case R.id.btn_join_this_activity://参加或放弃此活动
                // The same CanyuHuodong request serves both to join and to give up. The button
                // label, not this call, reflects which one it is.
                requestJoinActivities();
                break;
        }
    }
    
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case MSG_CANCEL_SUCCESS:
                    Util.myToast(ActivitiesDetailsActivity.this, getResources().getString(R.string.tip_cancel_success) );
                    break;
                case MSG_CANCEL_FAIL:
                    Util.myToast(ActivitiesDetailsActivity.this, getResources().getString(R.string.tip_cancel_fail) );
                    break;
                case MSG_JOIN_SUCCESS:
                    String str = getResources().getString(R.string.btn_join_activities);
                    String str2 = getResources().getString(R.string.btn_giveup_join_activities);
                    // The label swaps between the join and give-up strings. If the text matches
                    // neither, it stays as it is. The detail refetch started in setJoinStatus
                    // later sets the label again from the "n" field.
                    if(btnJoinThisActivity.getText().toString().equals(str)){
                        btnJoinThisActivity.setText(str2);
                    }else if(btnJoinThisActivity.getText().toString().equals(str2)){
                        btnJoinThisActivity.setText(str);
                    }
                    Util.myToast(ActivitiesDetailsActivity.this, getResources().getString(R.string.submit_success) );
                    break;
                case MSG_JOIN_FAIL:
                    Util.myToast(ActivitiesDetailsActivity.this, getResources().getString(R.string.submit_fail) );
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 请求获取活动详细数据
     */
    private void requestActivityDetailsData() {
        // With no network only a toast is shown and no request is sent. The same guard appears in
        // the two other request methods.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用...", 500).show();
        }else{
            System.out.println("requestActivityDetailsData--get--activityId-->"+activityId);
            /**
             * a--myId
             * b--activityId
             * z--token
             */
            RequestEntity requestEntity = new RequestEntity("HuodongDetail", this);
            MyBean body = requestEntity.getRequestParam();
            body.putString("a", LocalBusiness.getUserId());
            body.putString("b", activityId);
            body.putString("z", LocalBusiness.getUserToken());

            PortBusiness.getInstance().startBusiness(requestEntity, null);
        }
    }
    
    /**
     * 请求取消活动
     */
    private void requsetCancelActivity() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用...", 500).show();
        }else{
            System.out.println("requsetCancelActivity--get--activityId-->"+activityId);
            /**
             * a--myId
             * b--activityId
             * z--token
             */
            RequestEntity requestEntity = new RequestEntity("HuodongCancel", this);
            MyBean body = requestEntity.getRequestParam();
            body.putString("a", LocalBusiness.getUserId());
            body.putString("b", activityId);
            body.putString("z", LocalBusiness.getUserToken());

            PortBusiness.getInstance().startBusiness(requestEntity, null);
        }
    }
    
    /**
     * 请求参加或放弃此活动
     */
    private void requestJoinActivities() {
        if(!AndroidUtils.isNetworkAvailable(this)){
            Toast.makeText(this, "网络不可用...", 500).show();
        }else{
            /**
             * a--myId
             * b--activityId
             * z--token
             */
            RequestEntity requestEntity = new RequestEntity("CanyuHuodong", this);
            MyBean body = requestEntity.getRequestParam();
            body.putString("a", LocalBusiness.getUserId());
            body.putString("b", activityId);
            body.putString("z", LocalBusiness.getUserToken());
            // Unlike the detail and cancel requests, this one sets the _@isShowLoading flag to
            // false.
            body.putBoolean("_@isShowLoading", false);
            
            PortBusiness.getInstance().startBusiness(requestEntity, null);
        }
    }
    
    /**
     * 成功返回
     * "a"
     */
    @Override
    public void onSucceed(String businessType, boolean isCache, JSONObject body,Object session) {
        super.onSucceed(businessType, isCache, body, session);
        // Each branch reads the reply's "a" field. For detail replies it is an object; for cancel
        // and join replies it is an int result code.
        if(businessType.equals("HuodongDetail")){//获取活动详细数据
            JSONObject jsonObject = body.optJSONObject("a");
            myActivityJsonObject = jsonObject;
            setActivityDetailsData(jsonObject);
        }else if(businessType.equals("HuodongCancel")){//请求取消活动
            // optInt returns 0 when "a" is missing or not a number, so such a reply takes the
            // success path in setCancelStatus.
            int result = body.optInt("a");
            System.out.println("cancel_result-->"+result);
            setCancelStatus(result);
        }else if(businessType.equals("CanyuHuodong")){//请求参加或放弃此活动
            int result = body.optInt("a");
            setJoinStatus(result);
        }
    }
    
    /**
     * 设置参加活动状态
     * @param result
     */
    private void setJoinStatus(int result) {
        // 0 means success and 1 means failure. Any other code falls through the switch without a
        // message. On success the details are fetched again, so the joined count and button label
        // come from the server.
        switch (result) {
            case 0:
                handler.sendEmptyMessage(MSG_JOIN_SUCCESS);
                requestActivityDetailsData();
                break;
            case 1:
                handler.sendEmptyMessage(MSG_JOIN_FAIL);
                break;
        }
    }
    
    /**
     * 设置取消活动状态
     * @param result
     */
    private void setCancelStatus(int result) {
        // On success the toast message is queued first, then PageManage.goBack leaves this page.
        // Codes other than 0 and 1 do nothing.
        switch (result) {
            case 0:
                handler.sendEmptyMessage(MSG_CANCEL_SUCCESS);
                PageManage.goBack();
                break;
            case 1:
                handler.sendEmptyMessage(MSG_CANCEL_FAIL);
                break;
        }
    }
    
    /**
     * 设置活动详细数据
     * @param jsonObject
     */
    private void setActivityDetailsData(JSONObject jsonObject) {
        /**
         *  "c"-名字
            "e"-时间
            "f"-活动内容
            "g"-地址
            "h"-联系人
            "i"-电话
            "j"-ｉｓ关闭（０，１）
            "k"-参加总人数
            "l"-与自己的关系（0=自己 1=他人）
            "m"-截止日期
            "n"-是否已经参加了此活动(0-未参加，1-已参加)
         */
        String title = jsonObject.optString("c");
        // optString returns an empty string for a missing key, so missing fields show blank text
        // instead of failing.
        String startTime_s = jsonObject.optString("e");
        String deadlineTime_s = jsonObject.optString("m");
        startTime = startTime_s;
        deadlineTime = deadlineTime_s;
        String introduce = jsonObject.optString("f");
        String address = jsonObject.optString("g");
        String contacts = jsonObject.optString("h");
        String telephone = jsonObject.optString("i");
        int isEnd = jsonObject.optInt("j");
        int joinedNumber = jsonObject.optInt("k");
        // optInt defaults to 0. An "l" that is absent therefore equals MY_ACTIVITY and shows the
        // owner controls, Edit and Cancel.
        isMyActivity = jsonObject.optInt("l");
        isJoinedActivity = jsonObject.optInt("n");
        int disableColor = getResources().getColor(R.color.btn_join_not_click_text_color);//不可点击颜色
        
        // Exactly one action button is visible. The owner sees the header Edit action, its divider
        // line and Cancel; other users see only the join/give-up button.
        if(isMyActivity == MY_ACTIVITY){//0--我的活动
            tvActivitiesDetailsEditOrJoin.setVisibility(View.VISIBLE);//编辑或参加按钮
            ivMenuRightLineOfActivitiesDetails.setVisibility(View.VISIBLE);
            tvActivitiesDetailsEditOrJoin.setText(getResources().getString(R.string.tv_activities_details_edit));//编辑
            btnCancelActivity.setVisibility(View.VISIBLE);//取消按钮
            btnJoinThisActivity.setVisibility(View.GONE);
        }else{
            tvActivitiesDetailsEditOrJoin.setVisibility(View.GONE);
            ivMenuRightLineOfActivitiesDetails.setVisibility(View.GONE);
            btnJoinThisActivity.setVisibility(View.VISIBLE);//参加或放弃按钮
            btnCancelActivity.setVisibility(View.GONE);
        }
        // Attached here rather than in initViews, so the edit action cannot fire before
        // myActivityJsonObject, startTime and deadlineTime are filled.
        tvActivitiesDetailsEditOrJoin.setOnClickListener(this);//编辑按钮监听
        tvActivityNameOfDetails.setText(title);
        tvActivityTimeOfDetailsData.setText(startTime_s);
        tvActivityDeadlineTimeOfDetailsData.setText(deadlineTime_s);
        tvActivityAddressOfDetailsData.setText(address);
        tvActivityContactsOfDetailsData.setText(contacts);
        tvActivityTelephoneOfDetailsData.setText(telephone);
        tvActivityIntroduceOfDetailsData.setText(introduce);
        // Values of "n" other than 0 and 1 leave the label as it was.
        if(isJoinedActivity == 0){//0-未参加
            btnJoinThisActivity.setText(getResources().getString(R.string.btn_join_activities));
        }else if(isJoinedActivity == 1){//1-已参加
            btnJoinThisActivity.setText(getResources().getString(R.string.btn_giveup_join_activities));
        }
        // For an ended activity, only the action button visible to this user is made unclickable
        // and drawn in disableColor: Cancel for the owner, join/give-up for others.
        if(isEnd == 0){//正在报名
            tvActivityEndOfDetails.setText(getResources().getString(R.string.tv_activity_ending_of_details));
        }else{//已结束
            tvActivityEndOfDetails.setText(getResources().getString(R.string.tv_activity_ended_of_details));
            if(isMyActivity == MY_ACTIVITY){
                btnCancelActivity.setClickable(false);//取消按钮不可点击
                btnCancelActivity.setTextColor(disableColor);
            }else{
                btnJoinThisActivity.setClickable(false);//参加或放弃按钮不可点击
                btnJoinThisActivity.setTextColor(disableColor);
            }
        }
        // For example, k = 12 shows "12个美丽网会员参与". A missing "k" shows 0.
        tvActivityJoinedNumberOfDetailsData.setText(joinedNumber + "个美丽网会员参与");
    }
    
}
