/*
 * Searches for friends once on creation and lists each returned friend as an inflated row.
 * listType, read from "bType", chooses the title and whether location coordinates go into the
 * FindAdorableFriend request. searchKeyword decides whether keywordString is sent as the keyword.
 * onSucceed passes the reply's "a" array to setData, which rebuilds every row. Tapping a row opens
 * chat for a friend not yet followed, or the friend info page for a followed one; both leave this
 * page open. initView must run before initData, because initData sets text on the title view that
 * initView finds.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfterSearchFriendsListActivity extends BaseActivity {
    
    private static final String TAG = "AfterSearchFriendsListActivity";
    
    /**
     * SEARCH_KEYWORD and NEAR_FRIENDS share the value 0, but they are compared against different
     * fields: searchKeyword and listType.
     */
    private static final int SEARCH_KEYWORD = 0;
    private static final int NEAR_FRIENDS = 0;
    private static final int SAME_PARLOR = 1;
    private static final int SAME_QUESTION = 2;
    private static final int SAME_ADVISER = 3;
    
    private Button btnAfterSearchFriendsBackToSamePeopleHome;
    private TextView tvAfterSearchFriendsTitle;
    private LinearLayout llAfterSearchFriendsAdd;
    
    private int listType;
    private int searchKeyword;
    private Location location;
    private double cLongtitude_d;
    private double dLatitude_d;
    private String keywordString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_search_friends_list);
        initView();
        initData();
        requestSearchFriendsListData();
    }

    private void initData() {
        listType = selfData.getInt("bType");//列表类型
        searchKeyword = selfData.getInt("eGuanjiazi");//搜索关键字
        // Util.getLocation supplies longitude and latitude as strings, which are parsed below.
        location = Util.getLocation(this);
        // Parsed only when both strings are non-empty; otherwise both stay 0.0. They are parsed
        // for every list type, though only NEAR_FRIENDS sends them.
        if (location.longitude.length() > 0 && location.latigude.length() > 0) {
            cLongtitude_d = Double.parseDouble(location.longitude);//c
            dLatitude_d = Double.parseDouble(location.latigude);//d
        }
        
        // listType values outside 0 to 3 match no case, so the title keeps its layout text.
        switch(listType){
            case NEAR_FRIENDS://附近朋友
                tvAfterSearchFriendsTitle.setText(getResources().getString(R.string.after_search_near_title));
                break;
            case SAME_PARLOR://同款沙龙
                tvAfterSearchFriendsTitle.setText(getResources().getString(R.string.after_search_parlor_title));
                break;
            case SAME_QUESTION://同类难题
                tvAfterSearchFriendsTitle.setText(getResources().getString(R.string.after_search_question_title));
                break;
            case SAME_ADVISER://同款顾问
                tvAfterSearchFriendsTitle.setText(getResources().getString(R.string.after_search_employ_title));
                break;
        }
    }

    private void initView() {
        btnAfterSearchFriendsBackToSamePeopleHome = (Button) findViewById(R.id.btn_after_search_friends_back_to_same_people_home);
        tvAfterSearchFriendsTitle = (TextView) findViewById(R.id.tv_after_search_friends_title);
        llAfterSearchFriendsAdd = (LinearLayout) findViewById(R.id.ll_after_search_friends_add);
        
        btnAfterSearchFriendsBackToSamePeopleHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.btn_after_search_friends_back_to_same_people_home://返回
                PageManage.goBack();
                break;
        }
    }
    
    /**
     * 获取搜索好友列表数据
     */
    private void requestSearchFriendsListData() {
        /**
         * 参数描述
         * a：id
             b：title（int）
             title:0=附近的朋友
                 1=同类型的沙龙
                 2=同类型难题
                 3=同行
             c：longtitude(double)
             d：latiude(double)
             e：guanjiazi(String)
         */
        RequestEntity requestEntity = new RequestEntity("FindAdorableFriend", this);
        MyBean body = requestEntity.getRequestParam();
        body.putString("a", LocalBusiness.getUserId());
        body.putInt("b", listType);
        // Only the nearby search sends real coordinates. For example, listType 2 sends c = -1 and
        // d = -1. A nearby search with no location sends 0.0 for both.
        if(listType == NEAR_FRIENDS){
            body.putDouble("c", cLongtitude_d);
            body.putDouble("d", dLatitude_d);
        }else{
            body.putDouble("c", -1);//同款搜索朋友,不需要经纬度,赋值-1
            body.putDouble("d", -1);
        }
        // A searchKeyword of 0 sends keywordString as "e". Any other value sends an empty keyword.
        if(searchKeyword == SEARCH_KEYWORD){
            body.putString("e", keywordString);
        }else{
            body.putString("e", "");
        }
        body.putSerializable("z", LocalBusiness.getUserToken());

        PortBusiness.getInstance().startBusiness(requestEntity, null);
    }
    /**
     * 成功返回
     */
    @Override
    public void onSucceed(String businessType, boolean isCache, JSONObject body,Object session) {
        super.onSucceed(businessType, isCache, body, session);
        if(businessType.equals("FindAdorableFriend")){
            JSONArray findFriendsResultJsonArray = body.optJSONArray("a");
            setData(findFriendsResultJsonArray);
        }
    }
    
    @Override
    public void onErrorResult(String businessType, String errorOn, String errorInfo,Object session) {
        super.onErrorResult(businessType, errorOn, errorInfo, session);
        // A "304" error only produces a toast for the nearby list. Other list types and other
        // error codes get only the base class handling.
        if(errorOn.equals("304")){
            if(listType == NEAR_FRIENDS)//返回无附近朋友错误
                Util.myToast(this, getResources().getString(R.string.tip_no_friends_near));
        }
    }
    
    /**
     * 动态显示搜好友结果
     * @param findFriendsResultJsonArray
     */
    private void setData(JSONArray findFriendsResultJsonArray) {
        /**
         * "b"-好友id
         * "c"-好友头像
         * "d"-好友名字
         * "e"-距离 
         * "f"-是否已关注(0-未关注,1-已关注)
         */
        if(findFriendsResultJsonArray == null || findFriendsResultJsonArray.length() == 0){
            Util.myToast(this, "无数据");
        }
        llAfterSearchFriendsAdd.removeAllViews();
        if(findFriendsResultJsonArray == null){
            return;
        }
        for(int i=0;i<findFriendsResultJsonArray.length();i++){
            JSONObject itemJsonObject = findFriendsResultJsonArray.optJSONObject(i);
            // Inflated without a parent, so the row takes its layout params from llp when it is
            // added below.
            View view = LayoutInflater.from(this).inflate(R.layout.item_of_after_search_friends, null);
            RelativeLayout rl_item_click_after_search_friends = (RelativeLayout) view.findViewById(R.id.rl_item_click_after_search_friends);
            final ImageView iv_after_search_friends_icon = (ImageView) view.findViewById(R.id.iv_after_search_friends_icon);
            TextView tv_after_search_friends_name = (TextView) view.findViewById(R.id.tv_after_search_friends_name);
            TextView tv_after_search_friends_distance = (TextView) view.findViewById(R.id.tv_after_search_friends_distance);
            
            final String idString = itemJsonObject.optString("b");
            final String iconString = itemJsonObject.optString("c");
            final String nameString = itemJsonObject.optString("d");
            final String distanceString = itemJsonObject.optString("e");
            final int isAttention = itemJsonObject.optInt("f");
            
            // The icon loads asynchronously. The listener holds this row's own final ImageView, so
            // each result lands in the right row. A null bitmap gets the placeholder as the
            // background.
            ImageLoadQueueManage.getInstance().loadBitmap(iconString, new ImageLoadQueueManage.loadListener(){
                @Override
                public void onLoadSuccee(String tag,Bitmap bitmap) {
                    if(bitmap != null){
                        iv_after_search_friends_icon.setImageBitmap(bitmap);
                    }else{
                        iv_after_search_friends_icon.setBackgroundResource(R.drawable.yun_photo1);
                    }
                }
            });
            tv_after_search_friends_name.setText(nameString);
            // optString returns an empty string when "e" is missing, so rows with no distance hide
            // that field.
            if(distanceString.equals("")){
                tv_after_search_friends_distance.setVisibility(View.GONE);
            }else{
                tv_after_search_friends_distance.setVisibility(View.VISIBLE);
                tv_after_search_friends_distance.setText(distanceString);
            }
            rl_item_click_after_search_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optInt defaults to 0, so a missing "f" counts as not followed and opens
                    // chat, passing the id, icon and name. A followed friend opens MengyouInfo
                    // with just the id.
                    if(isAttention == 0){//未关注
                        MyBean data = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
                        data.putString("src_FriendId_s", idString);
                        data.putString("src_FriendIcon_s", iconString);
                        data.putString("src_FriendName_s", nameString);
                        PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
                    }else{
                        MyBean data = DataManage.LookupPageData(PageDataKey.MengyouInfo);
                        data.putString("mengyouId", idString);
                        LogUtil.d(TAG, "AfterSearchFriendsListActivity--friendsId-->"+idString);
                        PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
                    }
                }
            });
            // Each row is added below the previous one with MATCH_PARENT for both width and
            // height.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            llAfterSearchFriendsAdd.addView(view, llp);
        }
    }
}
