/*
 * Drives a screen of the user's skin history. onCreate reads a diary count, sends the
 * BeautifulTrack request, then binds every view field. onSucceed stores the returned arrays and
 * texts in fields, and fitData fills the views from them. Tapping a skin row toggles its detail
 * panel using a per-row spread flag. The two time-reset buttons open a date-range dialog whose OK
 * sends BeautifulTrackByTime; the response then refills only the list whose type was saved in
 * timeResetSkinType.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.BeautyTrackSkinAgeAdapter;
import com.dorlavo.beautifulcloud.view.widget.BeautyTrackSkinColorAdapter;
import com.dorlavo.beautifulcloud.view.widget.BeautyTrackSkinStatusView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * @ClassName       BeautyTrackActivity 
 * @Description     TODO(美丽足迹页) 
 *  
 */
public class BeautyTrackActivity extends BaseActivity implements View.OnClickListener{
	
	/**肤龄值*/
	private static final int MSG_SKIN_TYPE_AGE = 0;
	/**眼角纹*/
	private static final int MSG_SKIN_TYPE_YANJIAOWEN = 1;
	/**大陵纹*/
	private static final int MSG_SKIN_TYPE_DALINGWEN = 2;
	/**抬头纹*/
	private static final int MSG_SKIN_TYPE_TAITOUWEN = 3;
	/**川字纹*/
	private static final int MSG_SKIN_TYPE_CHUANZIWEN = 4;
	/**毛孔*/
	private static final int MSG_SKIN_TYPE_MAOKONG = 5;
	/**眼袋*/
	private static final int MSG_SKIN_TYPE_YANDAI = 6;
	/**黑眼圈*/
	private static final int MSG_SKIN_TYPE_HEIYANQUAN = 7;
	/**肤色*/
	private static final int MSG_SKIN_TYPE_FUSE = 8;
	
	/**肤龄展示列表*/
	private ListView lv_skin_age;
	/**肤色展示列表*/
	private ListView lv_skin_color;
	
	/**返回键*/
	private Button btn_back;
	/**肤龄时间重置*/
	private Button btn_skin_time_reset;
	/**肤色时间重置*/
	private Button btn_skin_fuse_time_reset;
	/**专业护肤指导*/
	private Button btn_professional_care;
	
	/**内容图层*/
	private RelativeLayout layout_beauty_track_content;
	/**无内容图层*/
	private RelativeLayout layout_beauty_track_no_content;
	/**肤龄使用的adapter*/
	private BeautyTrackSkinAgeAdapter beautyTrackSkinAgeAdapter;
	/**肤色使用的adapter*/
	private BeautyTrackSkinColorAdapter beautyTrackSkinColorAdapter;
	/**肤龄的属性数组*/
	private JSONArray skinAgeArray = null;
	/**肤质的属性数组*/
	private JSONArray SkinZhuangtaiArray = null;
	/**肤色的属性数组*/
	private JSONArray skinColorArray = null;
	
	/**眼角纹属性*/
	private JSONArray yanjiaowenArray = null;
	/**法令纹属性*/
	private JSONArray falingArray = null;
	/**抬头纹属性*/
	private JSONArray taitouArray = null;
	/**川字纹属性*/
	private JSONArray chuanziArray = null;
	/**毛孔属性*/
	private JSONArray maokongArray = null;
	/**眼袋属性*/
	private JSONArray yandaiArray = null;
	/**黑眼圈属性*/
	private JSONArray heiyanquanArray = null;
	
	/**布局：眼角纹*/
	private RelativeLayout layout_yanjiaowen;
	/**布局：法令纹*/
	private RelativeLayout layout_falingwen;
	/**布局：抬头纹*/
	private RelativeLayout layout_taitouwen;
	/**布局：川字纹*/
	private RelativeLayout layout_chuanziwen;
	/**布局：毛孔*/
	private RelativeLayout layout_maokong;
	/**布局：眼袋*/
	private RelativeLayout layout_yandai;
	/**布局：黑眼圈*/
	private RelativeLayout layout_heiyanquan;
	/**布局：肤色*/
	private RelativeLayout layout_fuse;
	
	/**用户名*/
	private TextView tv_user_name;
	/**实际年龄*/
	private TextView tv_reality_age;
	/**肤龄年龄*/
	private TextView tv_skin_age;
	/**肤质护理建议*/
	private TextView tv_skin_status_tip;
	/**用户头像*/
	private ImageView iv_user_portrait;
	
	/**眼角纹详情布局*/
	private LinearLayout layout_yanjiaowen_detail;
	/**法令纹详情布局*/
	private LinearLayout layout_falingwen_detail;
	/**抬头纹详情布局*/
	private LinearLayout layout_taitouwen_detail;
	/**川字纹详情布局*/
	private LinearLayout layout_chuanziwen_detail;
	/**毛孔详情布局*/
	private LinearLayout layout_maokong_detail;
	/**眼袋详情布局*/
	private LinearLayout layout_yandai_detail;
	/**黑眼圈详情布局*/
	private LinearLayout layout_heiyanquan_detail;
	/**肤色详情布局*/
	private LinearLayout layout_fuse_detail;
	
	/**眼角纹右箭头*/
	private ImageView iv_arrow_yanjiaowen;
	/**法令纹右箭头*/
	private ImageView iv_arrow_falingwen;
	/**抬头纹右箭头*/
	private ImageView iv_arrow_taitouwen;
	/**川字纹右箭头*/
	private ImageView iv_arrow_chuanziwen;
	/**毛孔右箭头*/
	private ImageView iv_arrow_maokong;
	/**眼袋右箭头*/
	private ImageView iv_arrow_yandai;
	/**黑眼圈右箭头*/
	private ImageView iv_arrow_heiyanquan;
	/**肤色右箭头*/
	private ImageView iv_arrow_fuse;
	
	/**日期选择对话框*/
	private AlertDialog timeSelectDialog;
	/**时间重置对话框*/
	private AlertDialog timeResetDialog;
	
	/**肤质属性展开状态*/
	private boolean bYanjiaowenSpread = true;
	/**
	 * Each flag is true while its detail panel is closed, so the next tap on that row expands it.
	 * The matching set...DetailStaus method flips the flag on every call.
	 */
	private boolean bfalingwenSpread = true;
	private boolean btaitouwenSpread = true;
	private boolean bchuanziwenSpread = true;
	private boolean bmaokongSpread = true;
	private boolean bYandaiSpread = true;
	private boolean bheiyanquanSpread = true;
	private boolean bfuseSpread = true;
	
	/**更改后的时间*/
	private String changeTime = "";
	
	/**用户名*/
	private String userName = "";
	/**肤龄*/
	private int skinAge = 0;
	/**实际年龄*/
	private int reallyAge = 0;
	/**肤质护理建议*/
	private String skinAdvice = "";
	/**用户头像url*/
	private String userIcon = "";
	/**肤质时间重置*/
	private int timeResetSkinType = -1;
	/**日记条数*/
	private int diaryCountTag = -1;
	
	/**
	 * The request is started before initView binds the view fields. fitData, which the response
	 * reaches, and the toggle methods all need those fields to be bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_track);
		getData();
		requestData();
		initView();
	}
	
	/** 
	 * @Description                     TODO(获取日记条数) 
	 */
	private void getData(){
		// fitData shows the track content only when this value is 0. Any other value, including
		// the -1 default if it is never overwritten, shows the no-content layout.
		diaryCountTag = selfData.getInt("diaryCount");
	}
	
	/** 
	 * @Description                     TODO(初始化布局) 
	 */
	private void initView(){
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_skin_time_reset = (Button) findViewById(R.id.btn_skin_time_reset);
		btn_skin_time_reset.setOnClickListener(this);
		btn_professional_care = (Button) findViewById(R.id.btn_professional_care);
		btn_professional_care.setOnClickListener(this);
		btn_skin_fuse_time_reset = (Button) findViewById(R.id.btn_skin_fuse_time_reset);
		btn_skin_fuse_time_reset.setOnClickListener(this);
		iv_user_portrait = (ImageView) findViewById(R.id.iv_user_portrait);
		iv_arrow_yanjiaowen = (ImageView) findViewById(R.id.iv_arrow_yanjiaowen);
		iv_arrow_falingwen = (ImageView) findViewById(R.id.iv_arrow_falingwen);
		iv_arrow_taitouwen = (ImageView) findViewById(R.id.iv_arrow_taitouwen);
		iv_arrow_chuanziwen = (ImageView) findViewById(R.id.iv_arrow_chuanziwen);
		iv_arrow_maokong = (ImageView) findViewById(R.id.iv_arrow_maokong);
		iv_arrow_yandai = (ImageView) findViewById(R.id.iv_arrow_yandai);
		iv_arrow_heiyanquan = (ImageView) findViewById(R.id.iv_arrow_heiyanquan);
		iv_arrow_fuse = (ImageView) findViewById(R.id.iv_arrow_fuse);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_reality_age = (TextView) findViewById(R.id.tv_reality_age);
		tv_skin_age = (TextView) findViewById(R.id.tv_skin_age);
		tv_skin_status_tip = (TextView) findViewById(R.id.tv_skin_status_tip);
		lv_skin_age = (ListView) findViewById(R.id.lv_skin_age);
		lv_skin_color = (ListView) findViewById(R.id.lv_skin_color);
		layout_beauty_track_content = (RelativeLayout) findViewById(R.id.layout_beauty_track_content);
		layout_beauty_track_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_track_no_content);
		layout_yanjiaowen = (RelativeLayout) findViewById(R.id.layout_yanjiaowen);
		layout_yanjiaowen.setOnClickListener(this);
		layout_falingwen = (RelativeLayout) findViewById(R.id.layout_falingwen);
		layout_falingwen.setOnClickListener(this);
		layout_taitouwen = (RelativeLayout) findViewById(R.id.layout_taitouwen);
		layout_taitouwen.setOnClickListener(this);
		layout_chuanziwen = (RelativeLayout) findViewById(R.id.layout_chuanziwen);
		layout_chuanziwen.setOnClickListener(this);
		layout_maokong = (RelativeLayout) findViewById(R.id.layout_maokong);
		layout_maokong.setOnClickListener(this);
		layout_yandai = (RelativeLayout) findViewById(R.id.layout_yandai);
		layout_yandai.setOnClickListener(this);
		layout_heiyanquan = (RelativeLayout) findViewById(R.id.layout_heiyanquan);
		layout_heiyanquan.setOnClickListener(this);
		layout_fuse = (RelativeLayout) findViewById(R.id.layout_fuse);
		layout_fuse.setOnClickListener(this);
		layout_yanjiaowen_detail = (LinearLayout) findViewById(R.id.layout_yanjiaowen_detail);
		layout_falingwen_detail = (LinearLayout) findViewById(R.id.layout_falingwen_detail);
		layout_taitouwen_detail = (LinearLayout) findViewById(R.id.layout_taitouwen_detail);
		layout_chuanziwen_detail = (LinearLayout) findViewById(R.id.layout_chuanziwen_detail);
		layout_maokong_detail = (LinearLayout) findViewById(R.id.layout_maokong_detail);
		layout_yandai_detail = (LinearLayout) findViewById(R.id.layout_yandai_detail);
		layout_heiyanquan_detail = (LinearLayout) findViewById(R.id.layout_heiyanquan_detail);
		layout_fuse_detail = (LinearLayout) findViewById(R.id.layout_fuse_detail);
	}
	
	/** 
	 * @Description                     TODO(请求数据) 
	 */
	private void requestData(){
		// The same user id and token pair is sent under keys a and z by requestTimeResetData too.
		// The reply comes back through onSucceed or onErrorResult.
		RequestEntity request = new RequestEntity("BeautifulTrack", this);
		MyBean params = request.getRequestParam();
		params.putString("a", LocalBusiness.getUserId());
		params.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(request,
				"beautifulTrack");
	}
	
	@Override
	public void onSucceed(String portCode, boolean isCache, JSONObject result,
			Object object) {
		super.onSucceed(portCode, isCache, result, object);
		// Only this branch calls fitData. The BeautifulTrackByTime branch below patches one
		// existing adapter and leaves all other fields as they were.
		if(portCode.equals("BeautifulTrack")){
			// optJSONArray gives null for a missing or non-array key, and every later use checks
			// for null.
			skinAgeArray = result.optJSONArray("a");
			SkinZhuangtaiArray = result.optJSONArray("f");
			// The seven detail arrays are taken by position, 0 to 6. If f is absent or empty they
			// keep their previous values, which are null on the first response. A shorter f leaves
			// the later ones null, and their rows then ignore taps.
			if(SkinZhuangtaiArray != null && SkinZhuangtaiArray.length() > 0){
				yanjiaowenArray = SkinZhuangtaiArray.optJSONArray(0);
				falingArray = SkinZhuangtaiArray.optJSONArray(1);
				taitouArray = SkinZhuangtaiArray.optJSONArray(2);
				chuanziArray = SkinZhuangtaiArray.optJSONArray(3);
				maokongArray = SkinZhuangtaiArray.optJSONArray(4);
				yandaiArray = SkinZhuangtaiArray.optJSONArray(5);
				heiyanquanArray = SkinZhuangtaiArray.optJSONArray(6);
			}
			
			// The key names here are used as they stand.
			skinColorArray = result.optJSONArray("l");
			userName = result.optString("n");
			skinAge = result.optInt("p");
			reallyAge = result.optInt("o");
			skinAdvice = result.optString("q");
			userIcon = result.optString("m");
			// fitData runs after every field above is set, so it reads a consistent snapshot of
			// the response.
			fitData();
		}else if(portCode.equals("BeautifulTrackByTime")){
			// requestTimeResetData stores the type before it sends the request. This branch
			// therefore acts on the type of the most recent time-range request.
			if(timeResetSkinType == MSG_SKIN_TYPE_AGE){
				skinAgeArray = result.optJSONArray("a");
				// An empty or missing array leaves the previous rows in place. Nothing is updated
				// if fitData never created the adapter.
				if(beautyTrackSkinAgeAdapter != null && skinAgeArray != null && skinAgeArray.length() > 0){
					// The list height is set explicitly to length × 34 × density pixels. For
					// example, 5 entries at density 2.0 give a height of 340.
					lv_skin_age.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (skinAgeArray.length() * 34 * Util.getDensity(this))));
					// The adapter's array field is replaced directly. notifyDataSetChanged then
					// redraws the rows from the new array without creating a new adapter.
					beautyTrackSkinAgeAdapter.skinAgeArray = skinAgeArray;
					beautyTrackSkinAgeAdapter.notifyDataSetChanged();
				}
			}else if(timeResetSkinType == MSG_SKIN_TYPE_FUSE){
				// The colour response is also read from key a, not from the l key used by the full
				// response.
				skinColorArray = result.optJSONArray("a");
				if(beautyTrackSkinColorAdapter != null && skinColorArray != null && skinColorArray.length() > 0){
					lv_skin_color.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (skinColorArray.length() * 34 * Util.getDensity(this))));
					beautyTrackSkinColorAdapter.skinColorArray = skinColorArray;
					beautyTrackSkinColorAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/** 
	 * @Description                     TODO(展示数据) 
	 */
	private void fitData(){
		// The content layout and the empty layout are switched as a pair, so exactly one of them
		// is visible.
		if(diaryCountTag == 0){
			layout_beauty_track_content.setVisibility(View.VISIBLE);
			layout_beauty_track_no_content.setVisibility(View.GONE);
			
				
			//展示肤龄信息
			if(skinAgeArray != null && skinAgeArray.length() > 0){
				// This uses the same height formula as the by-time branch: 3 entries at density
				// 1.5 give 153 pixels after the int cast.
				lv_skin_age.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (skinAgeArray.length() * 34 * Util.getDensity(this))));
				// A new adapter is created on each full response. The by-time branch later updates
				// this instance in place.
				beautyTrackSkinAgeAdapter = new BeautyTrackSkinAgeAdapter(skinAgeArray, this);
				lv_skin_age.setAdapter(beautyTrackSkinAgeAdapter);
			}
			
			//展示肤色信息
			if(skinColorArray != null && skinColorArray.length() > 0){
				// Hiding the colour row when there is no colour data also keeps the user from
				// tapping it. The onClick guard covers the same case.
				layout_fuse.setVisibility(View.VISIBLE);
				lv_skin_color.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (skinColorArray.length() * 34 * Util.getDensity(this))));
				beautyTrackSkinColorAdapter = new BeautyTrackSkinColorAdapter(skinColorArray, this);
				lv_skin_color.setAdapter(beautyTrackSkinColorAdapter);
			}else{
				layout_fuse.setVisibility(View.GONE);
			}
			
			//展示个人信息
			tv_user_name.setText(userName);
			// The ages were read with optInt, so a missing key shows as 0 here.
			tv_reality_age.setText(Integer.toString(reallyAge));
			tv_skin_age.setText(Integer.toString(skinAge));
			tv_skin_status_tip.setText(skinAdvice);
			
			// A missing m key gives an empty string from optString, and the image load is skipped
			// in that case.
			if(!"".equals(userIcon)){
				ImageLoadQueueManage.getInstance().loadImage(userIcon, iv_user_portrait);
			}
		}else{//无美丽足迹
			layout_beauty_track_content.setVisibility(View.GONE);
			layout_beauty_track_no_content.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The parent handler runs first. After that, a toast is always shown.
	 */
	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo,
			Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		// When errorInfo equals "304", a fixed no-data message is shown. Any other value is shown
		// as the raw errorInfo text.
		if("304".equals(errorInfo)){
			DialogUtils.showToast(this, "无数据!");
		}else{
			DialogUtils.showToast(this, errorInfo);
		}
	}

	/**
	 * The parent's onClick runs first for every view. The switch then dispatches on the view id.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.btn_professional_care://专业护肤指导
			PageManage.toPageUnfinishSelf(PageDataKey.HuliRecord);
			break;
		// MSG_SKIN_TYPE_AGE goes into the dialog's OK handler. From there it reaches
		// timeResetSkinType and request key d.
		case R.id.btn_skin_time_reset://肤龄修改时间
			showTimeResetDialog(MSG_SKIN_TYPE_AGE);
			break;
		//肤质点击事件
		case R.id.layout_yanjiaowen:
			// A row with a null or empty array does nothing on tap, so no empty detail view is
			// ever built.
			if(yanjiaowenArray != null && yanjiaowenArray.length() > 0){
				setYanjiaowenDetailStaus();
			}
			break;
		case R.id.layout_falingwen:
			if(falingArray != null && falingArray.length() > 0){
				setFalingwenDetailStaus();
			}
			break;
		case R.id.layout_taitouwen:
			if(taitouArray != null && taitouArray.length() > 0){
				setTaitouwenDetailStaus();
			}
			break;
		case R.id.layout_chuanziwen:
			if(chuanziArray != null && chuanziArray.length() > 0){
				setChuanziwenDetailStaus();
			}
			break;
		case R.id.layout_maokong:
			if(maokongArray != null && maokongArray.length() > 0){
				setMaokongDetailStaus();
			}
			break;
		case R.id.layout_yandai:
			if(yandaiArray != null && yandaiArray.length() > 0){
				setYandaiDetailStaus();
			}
			break;
		case R.id.layout_heiyanquan:
			if(heiyanquanArray != null && heiyanquanArray.length() > 0){
				setHeiyanquanDetailStaus();
			}
			break;
		case R.id.layout_fuse:
			if(skinColorArray != null && skinColorArray.length() > 0){
				setFuseDetailStaus();
			}
			break;
		case R.id.btn_skin_fuse_time_reset://肤色修改时间
			showTimeResetDialog(MSG_SKIN_TYPE_FUSE);
			break;
		default:
			break;
		}
	}

	//以下方法为设置肤质列表展开关闭
	private void setYanjiaowenDetailStaus(){
		// The container is emptied on every call. Expanding always builds a fresh view from the
		// current array, and collapsing leaves the container both empty and hidden.
		layout_yanjiaowen_detail.removeAllViews();
		if(bYanjiaowenSpread){
			// The type constant tells BeautyTrackSkinStatusView which skin item the array belongs
			// to. showBeautyTrackSkinStatusView returns the view that is added.
			BeautyTrackSkinStatusView view = new BeautyTrackSkinStatusView(this, yanjiaowenArray, MSG_SKIN_TYPE_YANJIAOWEN);
			layout_yanjiaowen_detail.addView(view.showBeautyTrackSkinStatusView());
			layout_yanjiaowen_detail.setVisibility(View.VISIBLE);
			iv_arrow_yanjiaowen.setBackgroundResource(R.drawable.yun_zhankai_arrow_);
			// Setting the flag to false makes the next tap take the collapse branch.
			bYanjiaowenSpread = false;
		}else{
			layout_yanjiaowen_detail.setVisibility(View.GONE);
			iv_arrow_yanjiaowen.setBackgroundResource(R.drawable.tongyong_arrow);
			bYanjiaowenSpread = true;
		}
	}
	/**
	 * This works like the method above, for element 1 of the f array tagged
	 * MSG_SKIN_TYPE_DALINGWEN.
	 */
	private void setFalingwenDetailStaus(){
		layout_falingwen_detail.removeAllViews();
		if(bfalingwenSpread){
			BeautyTrackSkinStatusView view = new BeautyTrackSkinStatusView(this, falingArray, MSG_SKIN_TYPE_DALINGWEN);
			layout_falingwen_detail.addView(view.showBeautyTrackSkinStatusView());
			layout_falingwen_detail.setVisibility(View.VISIBLE);
			iv_arrow_falingwen.setBackgroundResource(R.drawable.yun_zhankai_arrow_);
			bfalingwenSpread = false;
		}else{
			layout_falingwen_detail.setVisibility(View.GONE);
			iv_arrow_falingwen.setBackgroundResource(R.drawable.tongyong_arrow);
			bfalingwenSpread = true;
		}
	}
	/**
	 * This works the same way for element 2, tagged MSG_SKIN_TYPE_TAITOUWEN.
	 */
	private void setTaitouwenDetailStaus(){
		layout_taitouwen_detail.removeAllViews();
		if(btaitouwenSpread){
			BeautyTrackSkinStatusView view = new BeautyTrackSkinStatusView(this, taitouArray, MSG_SKIN_TYPE_TAITOUWEN);
			layout_taitouwen_detail.addView(view.showBeautyTrackSkinStatusView());
			layout_taitouwen_detail.setVisibility(View.VISIBLE);
			iv_arrow_taitouwen.setBackgroundResource(R.drawable.yun_zhankai_arrow_);
			btaitouwenSpread = false;
		}else{
			layout_taitouwen_detail.setVisibility(View.GONE);
			iv_arrow_taitouwen.setBackgroundResource(R.drawable.tongyong_arrow);
			btaitouwenSpread = true;
		}
	}
	/**
	 * This works the same way for element 3, tagged MSG_SKIN_TYPE_CHUANZIWEN.
	 */
	private void setChuanziwenDetailStaus(){
		layout_chuanziwen_detail.removeAllViews();
		if(bchuanziwenSpread){
			BeautyTrackSkinStatusView view = new BeautyTrackSkinStatusView(this, chuanziArray, MSG_SKIN_TYPE_CHUANZIWEN);
			layout_chuanziwen_detail.addView(view.showBeautyTrackSkinStatusView());
			layout_chuanziwen_detail.setVisibility(View.VISIBLE);
			iv_arrow_chuanziwen.setBackgroundResource(R.drawable.yun_zhankai_arrow_);
			bchuanziwenSpread = false;
		}else{
			layout_chuanziwen_detail.setVisibility(View.GONE);
			iv_arrow_chuanziwen.setBackgroundResource(R.drawable.tongyong_arrow);
			bchuanziwenSpread = true;
		}
	}
	/**
	 * This works the same way for element 4, tagged MSG_SKIN_TYPE_MAOKONG.
	 */
	private void setMaokongDetailStaus(){
		layout_maokong_detail.removeAllViews();
		if(bmaokongSpread){
			BeautyTrackSkinStatusView view = new BeautyTrackSkinStatusView(this, maokongArray, MSG_SKIN_TYPE_MAOKONG);
			layout_maokong_detail.addView(view.showBeautyTrackSkinStatusView());
			layout_maokong_detail.setVisibility(View.VISIBLE);
			iv_arrow_maokong.setBackgroundResource(R.drawable.yun_zhankai_arrow_);
			bmaokongSpread = false;
		}else{
			layout_maokong_detail.setVisibility(View.GONE);
			iv_arrow_maokong.setBackgroundResource(R.drawable.tongyong_arrow);
			bmaokongSpread = true;
		}
	}
	/**
	 * This works the same way for element 5, tagged MSG_SKIN_TYPE_YANDAI.
	 */
	private void setYandaiDetailStaus(){
		layout_yandai_detail.removeAllViews();
		if(bYandaiSpread){
			BeautyTrackSkinStatusView view = new BeautyTrackSkinStatusView(this, yandaiArray, MSG_SKIN_TYPE_YANDAI);
			layout_yandai_detail.addView(view.showBeautyTrackSkinStatusView());
			layout_yandai_detail.setVisibility(View.VISIBLE);
			iv_arrow_yandai.setBackgroundResource(R.drawable.yun_zhankai_arrow_);
			bYandaiSpread = false;
		}else{
			layout_yandai_detail.setVisibility(View.GONE);
			iv_arrow_yandai.setBackgroundResource(R.drawable.tongyong_arrow);
			bYandaiSpread = true;
		}
	}
	/**
	 * This works the same way for element 6, tagged MSG_SKIN_TYPE_HEIYANQUAN.
	 */
	private void setHeiyanquanDetailStaus(){
		layout_heiyanquan_detail.removeAllViews();
		if(bheiyanquanSpread){
			BeautyTrackSkinStatusView view = new BeautyTrackSkinStatusView(this, heiyanquanArray, MSG_SKIN_TYPE_HEIYANQUAN);
			layout_heiyanquan_detail.addView(view.showBeautyTrackSkinStatusView());
			layout_heiyanquan_detail.setVisibility(View.VISIBLE);
			iv_arrow_heiyanquan.setBackgroundResource(R.drawable.yun_zhankai_arrow_);
			bheiyanquanSpread = false;
		}else{
			layout_heiyanquan_detail.setVisibility(View.GONE);
			iv_arrow_heiyanquan.setBackgroundResource(R.drawable.tongyong_arrow);
			bheiyanquanSpread = true;
		}
	}
	/**
	 * Unlike the other toggles, this one neither clears nor rebuilds its children. It only
	 * switches the visibility of layout_fuse_detail and the arrow image.
	 */
	private void setFuseDetailStaus(){
		if(bfuseSpread){
			layout_fuse_detail.setVisibility(View.VISIBLE);
			iv_arrow_fuse.setBackgroundResource(R.drawable.yun_zhankai_arrow_);
			bfuseSpread = false;
		}else{
			layout_fuse_detail.setVisibility(View.GONE);
			iv_arrow_fuse.setBackgroundResource(R.drawable.tongyong_arrow);
			bfuseSpread = true;
		}
	}
	
	/** 
	 * @Title                           requestTimeResetData 
	 * @Description                     TODO(时间重置获取数据) 
	 */
	private void requestTimeResetData(String startTime,String endTime,int beautyTrackSkinType){
		// The type must be stored before the request starts, because the BeautifulTrackByTime
		// branch of onSucceed reads it to pick which list to refill.
		timeResetSkinType = beautyTrackSkinType;
		RequestEntity request = new RequestEntity("BeautifulTrackByTime", this);
		MyBean params = request.getRequestParam();
		params.putString("a", LocalBusiness.getUserId());
		params.putString("z", LocalBusiness.getUserToken());
		// The start and end values are the button texts unchanged, in the year-month-day form
		// without zero padding that the dialogs produce. They are not checked against each other.
		params.putString("b", startTime);
		params.putString("c", endTime);
		// Callers pass either MSG_SKIN_TYPE_AGE (0) or MSG_SKIN_TYPE_FUSE (8).
		params.putInt("d", beautyTrackSkinType);
		PortBusiness.getInstance().startBusiness(request,
				"beautifulTrackByTime");
	}
	
	/** 
	 * @Title                           showTimeResetDialog 
	 * @Description                     TODO(阶段时间重置) 
	 * @param                           beautyTrackSkinType void
	 */
	private void showTimeResetDialog(final int beautyTrackSkinType){
		// Each call creates a new dialog and overwrites the field. The OK and Cancel listeners
		// below dismiss whichever dialog the field holds when they run.
		timeResetDialog = new AlertDialog.Builder(this).create();
		LinearLayout view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_time_reset, null);
		final Button btn_start_time = (Button) view.findViewById(R.id.btn_start_time);
		final Button btn_end_time = (Button) view.findViewById(R.id.btn_end_time);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the + 1. Month index 2 and day 5 give text ending in
		// -3-5, with no padding.
		final String nowTime = year + "-" + (month + 1) + "-" + day;
		btn_start_time.setText(nowTime);
		btn_end_time.setText(nowTime);
		btn_start_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker writes its chosen date back into the button that opened it.
				showTimeSelectDialog(btn_start_time);
			}
		});
		btn_end_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeSelectDialog(btn_end_time);
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String startTime = btn_start_time.getText().toString();
				String endTime = btn_end_time.getText().toString();
				// The type captured by this dialog goes with the range, and the dialog closes
				// right after the request is sent.
				requestTimeResetData(startTime, endTime, beautyTrackSkinType);
				timeResetDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeResetDialog.dismiss();
			}
		});
		
		// The custom layout is set after show(). AlertDialog installs its own content while it is
		// being shown, and that would replace a view set earlier.
		timeResetDialog.show();
		timeResetDialog.getWindow().setContentView(view);
	}
	
	/** 
	 * @Title                           showTimeSelectDialog 
	 * @Description                     TODO(选择开始或结束时间) void
	 */
	private void showTimeSelectDialog(final Button btn_start_time){
		// The parameter receives either the start or the end button. Only that button's text is
		// changed on OK.
		timeSelectDialog = new AlertDialog.Builder(BeautyTrackActivity.this).create();
		LinearLayout view = (LinearLayout) LayoutInflater.from(BeautyTrackActivity.this)
				.inflate(R.layout.dialog_time_select, null);
		DatePicker dp_time = (DatePicker) view.findViewById(R.id.dp_time);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		//未改动日期时确定使用初始日期
		changeTime = year + "-" + (month + 1) + "-" + day;
		
		// The picker starts at today. The listener keeps the shared changeTime field in step with
		// each change.
		dp_time.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based like Calendar.MONTH, so one is added to match the
				// format of the initial text.
				changeTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			}
        });
		
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves the button text unchanged. changeTime is overwritten the next time
				// a picker opens.
				btn_start_time.setText(changeTime);
				timeSelectDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeSelectDialog.dismiss();
			}
		});
		
		timeSelectDialog.show();
		// As in showTimeResetDialog, the layout is set after show() so it replaces the dialog's
		// default content.
		timeSelectDialog.getWindow().setContentView(view);
	}
}
