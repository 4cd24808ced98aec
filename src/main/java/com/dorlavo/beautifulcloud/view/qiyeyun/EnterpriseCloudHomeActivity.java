package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.LoginUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.mygalleryview.MyGalleryImageView;
import com.dorlavo.beautifulcloud.view.qiyeyun.mygalleryview.MyGalleryImageViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseCloudHomeActivity extends BaseActivity {
    private static final String TAG = "EnterpriseCloudHomeActivity";
    private static final int AD_TYPE_OF_ENTERPRISE_CLOUD = 0;// 企业云广告适配器类型
    private MyGalleryImageView myGivEnterpriseCloudAdvertisement;// 企业云首页广告展示的GiView
    private LinearLayout llEnterpriseCloudAdvertisementIndexDot;// 企业云首页广告指示器
    private RelativeLayout rlEnterpriseCloudCommunicateTool;// 企业云首页通信工具
    private RelativeLayout rlEnterpriseCloudAchievement;// 企业云首页业绩展示
    private RelativeLayout rlEnterpriseCloudMemberService;// 企业云首页会员服务
    private RelativeLayout rlEnterpriseCloudMemberMessage;// 企业云首页员工信息
    private Button btnEnterpriseCloudBackToBeautifulHome;// 企业云返回美云首页
    private Button btnChangeAccount;
    private JSONArray adImagesJsonArray;// 广告数据
    private ImageView[] imageviews;
    private ImageView new_msg_icon, yuangong_message_icon;
    private boolean isRuning = false;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_cloud_home);
        initViews();
        requestEnterpriseCloudHomeData();
    }

    private void initViews() {
        btnEnterpriseCloudBackToBeautifulHome = (Button) findViewById(R.id.btn_enterprise_cloud_back_to_beautiful_home);
        btnChangeAccount = (Button) findViewById(R.id.btn_change_account);
        myGivEnterpriseCloudAdvertisement = (MyGalleryImageView) findViewById(R.id.my_giv_enterprise_cloud_advertisement);
        llEnterpriseCloudAdvertisementIndexDot = (LinearLayout) findViewById(R.id.ll_enterprise_cloud_advertisement_index_dot);
        rlEnterpriseCloudCommunicateTool = (RelativeLayout) findViewById(R.id.rl_enterprise_cloud_communicate_tool);
        rlEnterpriseCloudAchievement = (RelativeLayout) findViewById(R.id.rl_enterprise_cloud_achievement);
        rlEnterpriseCloudMemberService = (RelativeLayout) findViewById(R.id.rl_enterprise_cloud_member_service);
        rlEnterpriseCloudMemberMessage = (RelativeLayout) findViewById(R.id.member_message);
        new_msg_icon = (ImageView) findViewById(R.id.new_msg_icon);
        yuangong_message_icon = (ImageView) findViewById(R.id.yuangong_message_icon);
        
        if (MessageListActivity.allUnReadCount == 0) {
            new_msg_icon.setVisibility(View.GONE);
        } else {
            new_msg_icon.setVisibility(View.VISIBLE);
        }
        
        if (ChatUtilActivity.allUnReadCount == 0) {
            yuangong_message_icon.setVisibility(View.GONE);
        } else {
            yuangong_message_icon.setVisibility(View.VISIBLE);
        }
        

        btnEnterpriseCloudBackToBeautifulHome.setOnClickListener(this);
        btnChangeAccount.setOnClickListener(this);
        rlEnterpriseCloudCommunicateTool.setOnClickListener(this);
        rlEnterpriseCloudAchievement.setOnClickListener(this);
        rlEnterpriseCloudMemberService.setOnClickListener(this);
        rlEnterpriseCloudMemberMessage.setOnClickListener(this);
        
        setImageRotation();
        sendRequest();//发送请求
        
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.e("MessageActivity", "MessageFreshUI");
                new_msg_icon.setVisibility(View.VISIBLE);
                yuangong_message_icon.setVisibility(View.VISIBLE);
            }
        };
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorlavo.beautifulcloud.im.qiyeyunreceive.NEW_MESSAGE");
        //注册广播接收者
        registerReceiver(receiver, intentFilter);
        
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
		final RequestEntity req = new RequestEntity("EmployeesList", new IBusinessHandle() {
		    
		    @Override
		    public void onSucceed(String businessType, boolean isCache, JSONObject res, Object session) {
			
			Facade4db.writeFriendList(res.optJSONArray("a"), 2);
		    }
		    
		    @Override
		    public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		    	
		    }

			@Override
			public void onCancel(String businessType, Object session) {
				
			}
		});
		MyBean params = req.getRequestParam();
	        params.put("a", LocalBusiness.getBusinessUserId());
	        params.put("z", LocalBusiness.getBusinessUserToken());
		PortBusiness.getInstance().startBusiness(req, null);
	}

	@Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_enterprise_cloud_back_to_beautiful_home:
            finish();
            break;
        case R.id.btn_change_account:
            //退出IM通信服务及logut接口
            closeQiyeyun();
            //清空企业员工用户ID和Token
            LocalBusiness.setBusinessUserId("");
            LocalBusiness.setBusinessUserToken("");
            //重置企业员工存储的登录信息及Token
            LoginUtil.writeLoginBusinessInfo(this, "", "", 3);
            //回退到企业云客户登录界面
            PageManage.toPage(PageDataKey.GuwenLogin);
            //将打开的页面全部销毁
            PageManage.popTobPage();
            break;
        
        case R.id.rl_enterprise_cloud_communicate_tool:
            PageManage.toPage(PageDataKey.CommunicateTool);
            break;
        case R.id.rl_enterprise_cloud_achievement:
            PageManage.toPage(PageDataKey.PerformanceShow);
            break;
        case R.id.rl_enterprise_cloud_member_service:
            PageManage.toPage(PageDataKey.MemberService);
            break;
        case R.id.member_message:
            PageManage.toPage(PageDataKey.MemberMessage);
            break;
        default:
            break;
        }
    }
    
    /**
     * 退出IM通信服务及登出接口
     */
    private void closeQiyeyun() {
        //1.退出IM通信服务
        ImQiyeConnect.getInstance().close();
        //2.调用企业员工退出登录接口
        String qiyeUserId = LocalBusiness.getBusinessUserId();
        if (qiyeUserId != null && !"".equals(qiyeUserId)) {
            RequestEntity request = new RequestEntity("LoginOut", this);
            request.getRequestParam().putString("a", qiyeUserId);
            PortBusiness.getInstance().startBusiness(request, "LoginOut");
        }
    }

    private void requestEnterpriseCloudHomeData() {
        boolean isNetAvaliable = AndroidUtils.isNetworkAvailable(this);
        if (!isNetAvaliable) {
            // 提示网络不可用
            Util.myToast(EnterpriseCloudHomeActivity.this,
                getResources().getString(R.string.net_isnot_available));
        } else {
            RequestEntity entity = new RequestEntity("QiyeyunAd", this);
            entity.getRequestParam().putInt("a", 5);
            PortBusiness.getInstance().startBusiness(entity, null);
        }
    }

    @Override
    public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
        super.onSucceed(businessType, isCache, response, session);
        /*
         * 美家云企业云接口    QiyeyunAd
         */
        if (businessType.equals("QiyeyunAd")) {
            adImagesJsonArray = response.optJSONArray("a");
            LogUtil.d(TAG, "企业云广告数据adImagesJsonArray-->" + adImagesJsonArray);
            setView();
            
            
        }
    }
    
    @Override
    public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
    	super.onErrorResult(businessType, errorOn, errorInfo, session);
    }
    
    @Override
    protected void onDestroy() {

	super.onDestroy();

	if (receiver != null)

	unregisterReceiver(receiver);

    }

    private void setView() {
        imageviews = setGalleryIndex(llEnterpriseCloudAdvertisementIndexDot);// 设置轮播小圆点
        myGivEnterpriseCloudAdvertisement.setAdapter(new MyGalleryImageViewAdapter(this, adImagesJsonArray, AD_TYPE_OF_ENTERPRISE_CLOUD));
        myGivEnterpriseCloudAdvertisement.setOnItemClickListener(clickListener);// 点击监听
        myGivEnterpriseCloudAdvertisement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	for (int i = 0; i < imageviews.length; i++) {
    				imageviews[i].setImageResource(R.drawable.dorlavo_icon_photo_page_nor);
    			}
    			imageviews[position].setImageResource(R.drawable.dorlavo_icon_photo_page_sel);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String adUrl = adImagesJsonArray.optJSONObject(position).optString("g");
            LogUtil.d("adUrl", "adUrl[" + position + "]-->" + adUrl);
            if (!adUrl.equals("")) {
                DataManage.LookupPageData(PageDataKey.beautyNewPlanFocusDetail).putString(
                    "srcUrl_s", adUrl);
                PageManage.toPageUnfinishSelf(PageDataKey.beautyNewPlanFocusDetail);
            }
        }
    };
    
    private ImageView[] images;
  	
    private ImageView[] setGalleryIndex(LinearLayout viewgroup) {
        images = new ImageView[adImagesJsonArray.length()];// 定义几个小圆点
        for (int i = 0; i < images.length; i++) {
            ImageView newimage = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (6 * Util.getDensity(this)), (int) (6 * Util.getDensity(this)));
            lp.setMargins((int) (3.5 * Util.getDensity(this)), 0, (int) (3.5 * Util.getDensity(this)), 0);
            newimage.setLayoutParams(lp);
            images[i] = newimage;
            if (i == 0) {
                images[i].setImageResource(R.drawable.dorlavo_icon_photo_page_sel);// 选中时的样式
            } else {
                images[i].setImageResource(R.drawable.dorlavo_icon_photo_page_nor);
            }
            viewgroup.addView(images[i]);
        }
        return images;
    }


    // 每5秒自动切换到下一张广告
    private void setImageRotation() {
        if (isRuning == false) {
            myGivEnterpriseCloudAdvertisement.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRuning && images == null) {
                        myGivEnterpriseCloudAdvertisement.postDelayed(this, 5000);
                    } else if (isRuning) {
                        if (images.length > 0) {
                            int allPic = images.length;
                            try {
                                int currentIndex = 0;
                                currentIndex = (myGivEnterpriseCloudAdvertisement.getSelectedItemPosition() + 1) % allPic;
                                myGivEnterpriseCloudAdvertisement.setSelection(currentIndex);
                                myGivEnterpriseCloudAdvertisement.postDelayed(this, 5000);
                                changeAdIndexDot(currentIndex);//设置小圆点
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 5000);
            isRuning = true;
        }
    }
    
    /**
     * 切换广告指示器
     *
     * @param position
     */

    private void changeAdIndexDot(int position) {
        for (int i = 0; i < adImagesJsonArray.length(); i++) {
            if (i == position) {
                images[i].setImageResource(R.drawable.dorlavo_icon_photo_page_sel);
            } else {
                images[i].setImageResource(R.drawable.dorlavo_icon_photo_page_nor);
            }
        }
    }
}
