/*
 * Shows one beauty salon's detail page and routes taps from it to the map, phone dialer, full
 * description, consultant list, project detail and grading pages. init reads the salon object
 * stored under PageDataKey.BeautySalonInfo, binds the views and sends a "BeautySalonDetail"
 * request. onSucceed passes that response to setData, which fills the views and stores the phone
 * number, coordinates, description, consultant list, grade counts and follow flag in fields.
 * onClick and the rating touch listener later read those fields, so they hold null, 0 or false
 * until the response has arrived.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.newproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.mapmode.DoMapModeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoProjectDetilActivity extends TitleActivity{
	private TextView tv_name,tv_num,adress,phone,detil;
	Button guanzhu,guwenliebiao;
	RelativeLayout adress_lay,phone_lay,detil_lay;
	// 获取地址大图标
			private ImageView top_imag,iv_image;
	private HorizontalListView iHorizontalListView;
	private RelativeLayout horizontallistview_lay;
	ProjcetListAdapter iProjcetListAdapter;
	LinearLayout addLay;
	/**
	 * Salon id taken from key "b" of the stored salon object; it is sent with every request and
	 * forwarded to the grading and project pages.
	 */
	private String jisouid;
	 ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage
				.getInstance();
	String detileStr;
	 /**
	  * Follow flag kept as 0 or 1; setData loads it from the response and onSucceed flips it after
	  * each successful follow request, and the button label follows it.
	  */
	 int shifouguanzhu=0;
	/**
	 * Per-grade counts from key "w" of the detail response, handed to the grading page when the
	 * rating bar is tapped.
	 */
	JSONArray getGradeArray;
	 private String name_str;
	RatingBar rating;
	@Override
	public void init() {
		MyBean iData = DataManage
				.LookupPageData(PageDataKey.BeautySalonInfo);
		// This object is written by whichever page opened this one; its "b" entry must hold the
		// salon id, or the detail request goes out with an empty id.
		JSONObject item=iData.getJSONObject("meirongyuan_jo");
		jisouid=item.optString("b");
		BaseLog.print("美容院主页介绍"+item+"::::::"+jisouid);
		 setContentView(R.layout.activity_project_detil);
		 top_imag = (ImageView) findViewById(R.id.top_imag);
		 iv_image = (ImageView) findViewById(R.id.iv_image);
		 rating = (RatingBar) findViewById(R.id.rating);
		 tv_name = (TextView) findViewById(R.id.tv_name);
		 tv_num = (TextView) findViewById(R.id.tv_num);
		 adress = (TextView) findViewById(R.id.adress);
		 phone = (TextView) findViewById(R.id.phone);
		 detil = (TextView) findViewById(R.id.detil);
		 initTop();
		 iHorizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
		 horizontallistview_lay = (RelativeLayout) findViewById(R.id.horizontallistview_lay);
		 addLay = (LinearLayout) findViewById(R.id.add_lay);
		 guanzhu = (Button) findViewById(R.id.guanzhu);
		 guwenliebiao = (Button) findViewById(R.id.guwenliebiao);
		 adress_lay = (RelativeLayout) findViewById(R.id.adress_lay);
		 phone_lay = (RelativeLayout) findViewById(R.id.phone_lay);
		 detil_lay = (RelativeLayout) findViewById(R.id.detil_lay);
		 
		 // Sent last because setData writes into the views bound above; the reply arrives later
		 // through onSucceed.
		 requestDetilDate();
	}
	
	public void initTop() {
		// 顶部标题
				title_content = (TextView) findViewById(R.id.title_content);
				// 顶部后退
				title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
				// 返回右侧
				title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
				title_content.setText(getResources().getString(R.string.tv_project_meirongy_introduce));
				title_right_btn.setVisibility(View.GONE);
				title_right_btn_line=(ImageView) findViewById(R.id.tongyong_topbar_line_right);
				title_right_btn_line.setVisibility(View.GONE);
				imap = (RelativeLayout) findViewById(R.id.map_lay);
				imap.setVisibility(View.GONE);
				title_cap = (ImageView) findViewById(R.id.title_cap);
				title_cap.setVisibility(View.GONE);
				title_right_txt = (TextView) findViewById(R.id.title_right_txt);
				title_right_txt.setVisibility(View.GONE);
	}
	
	/**
	 * Asks before calling; the dialog cannot be dismissed by back or outside taps, only by one of
	 * its two buttons.
	 */
	private void showPhoneDialog(final String phoneNum){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setTitle("提示").setMessage("拨打 " + phoneNum).setCancelable(false)
		         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int id) {
		        	  // ACTION_CALL places the call at once rather than opening the dialer, which
		        	  // on Android needs the CALL_PHONE permission.
		        	  Intent intent = new Intent(Intent.ACTION_CALL, Uri
		  					.parse("tel:"+phoneNum));
		  					startActivity(intent);
		           }
		         })
		         .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int id) {
		             dialog.cancel();
		          }
		         });
		  AlertDialog alert = builder.create();
		  alert.show();
	 }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			BaseLog.print("title_left_btn");
			break;
			
		case R.id.rating:
			BaseLog.print("rating147");
			break;
		case R.id.adress_lay:
			BaseLog.print("adress_lay");
			// Builds a one-element array of {p: longitude, q: latitude, c: salon name}, the form
			// the map page reads from "map_ja" with type 1; the values come from setData and are
			// 0.0 and null before the response.
			JSONObject node=new JSONObject();
			try {
				node.put("p", pLontitude_d);
				node.put("q", qLatitude_d);
				node.put("c", name_str);
				JSONArray getArray=new JSONArray();
				getArray.put(node);
				BaseLog.print("adress_lay"+getArray.toString());
				MyBean igData = DataManage
						.LookupPageData(PageDataKey.MapModel);
				igData.putString("map_ja", getArray.toString());
				igData.putInt("type",1);
				DoMapModeActivity.tag=false;
				PageManage.toPageUnfinishSelf(PageDataKey.MapModel);
			} catch (JSONException e) {
				BaseLog.print("adress_lay"+e.toString());
				e.printStackTrace();
			}
			
			break;
		case R.id.phone_lay:
			BaseLog.print("phone_lay");
			
			// phoneNum is null until setData has run, so the dialog then shows and dials "null".
			showPhoneDialog(phoneNum);
			break;
		case R.id.detil_lay:
			BaseLog.print("detil_lay");
			MyBean iData = DataManage
					.LookupPageData(PageDataKey.BeautySalonIntroduce);
			iData.putString("detile_s", detileStr);
			PageManage.toPageUnfinishSelf(PageDataKey.BeautySalonIntroduce);
			break;
		case R.id.guanzhu:
			BaseLog.print("guanzhu");
			AddAttention(); 
			break;
		case R.id.guwenliebiao:
			BaseLog.print("guwenliebiao");
			// Nothing happens when the response held no "l" array or has not arrived yet.
			if(guwenliebiaoArray!=null){
				MyBean iData1 = DataManage
						.LookupPageData(PageDataKey.BeautySalonInfo);
				iData1.putJSONArray("guwenlis_ja", guwenliebiaoArray);
				PageManage.toPageUnfinishSelf(PageDataKey.GuwenList);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void addAction() {
		guanzhu.setOnClickListener(this);
		guwenliebiao.setOnClickListener(this);
		adress_lay.setOnClickListener(this);
		phone_lay.setOnClickListener(this);
		title_left_btn.setOnClickListener(this);
		detil_lay.setOnClickListener(this);
		// Returns false so the touch is not consumed. A tap opens the grade page once, when the
		// finger lifts, with the grade counts from "w" together with the salon id.
		rating.setOnTouchListener(new View.OnTouchListener() {
			 
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	BaseLog.print("rating177");
            	if (event.getAction() != MotionEvent.ACTION_UP) {
            		return false;
            	}
            	MyBean iData = DataManage
            			.LookupPageData(PageDataKey.BeautySalonInfo);
            	iData.putJSONArray("grade_ja", getGradeArray);
            	iData.putString("jigouid_s", jisouid);
            	PageManage.toPageUnfinishSelf(PageDataKey.BeautySalonGrade);
                return false;
            }
        }); 
	}

	@Override
	public void requestData() {
	}

	private String phoneNum;
	/**
	 * 获取详细
	 */
	private void requestDetilDate() {
		BaseLog.print("requestData 56");
		RequestEntity entity = new RequestEntity("BeautySalonDetail", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("b", jisouid);
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, null);
	}
	/**
	 * Always sends d = 0 whatever the current follow state; onSucceed toggles the local flag and
	 * label on success.
	 */
	private void AddAttention() {
		RequestEntity entity = new RequestEntity("AddAttention", this);
		MyBean bean = entity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("b", jisouid);
		bean.putInt("d", 0);
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		Util.myToast(DoProjectDetilActivity.this, "获取数据失败,请检查您的网路！");
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		BaseLog.print("onSucceed 56 businessType"+businessType+"::"+response);
		// Any other business type falls through without effect.
		if (businessType.equals("BeautySalonDetail")) {
			setData(response);
		}else if ("AddAttention".equals(businessType)) {
			// Example: flag 0 on success becomes 1 and the button shows the unfollow label; a
			// second success sets it back to 0.
			if(shifouguanzhu==0){
				shifouguanzhu=1;
				guanzhu.setText("取消关注");
				Util.myToast(DoProjectDetilActivity.this, "关注成功");
			}else if(shifouguanzhu==1){
				Util.myToast(DoProjectDetilActivity.this, "取消关注成功");
				shifouguanzhu=0;
				guanzhu.setText("加关注");
			}
		}
	}
	/**
	 * Longitude ("x") and latitude ("y") from the detail response, read by the address click.
	 */
	double pLontitude_d,qLatitude_d;
	private void setData(JSONObject response) {
		// All fields come from the object under "a"; if it is missing, the calls below on item
		// fail.
		JSONObject item = response.optJSONObject("a");
		imageLoadStackManage.loadBitmap(item.optString("b"), new ImageLoadQueueManage.loadListener() {
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				if (bitmap != null) {
					top_imag.setImageBitmap(bitmap);
					top_imag.setBackgroundDrawable(null);
				}
			}
		});
		
		imageLoadStackManage.loadBitmap(item.optString("c"), new ImageLoadQueueManage.loadListener() {
			@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					iv_image.setBackgroundDrawable(drawable);
				}
			});
		// An empty or missing "e" gives 0 stars; otherwise the text is parsed with Float.valueOf,
		// so "4.5" shows four and a half stars.
		if(item.optString("e").equals("")){
			rating.setRating(0);
		}else{
			rating.setRating(Float.valueOf(item.optString("e")));
		}
		tv_name.setText(item.optString("d"));
		name_str=item.optString("d");
		// optInt yields 0 when "i" is absent, so the label then reads 0 followers.
		tv_num.setText(item.optInt("i")+"位美丽网会员关注");
		adress.setText("地址:"+item.optString("g"));
		// optDouble yields NaN for a missing key, and that NaN is what the map page would receive.
		qLatitude_d=item.optDouble("y");
		pLontitude_d=item.optDouble("x");
		phone.setText("电话:"+item.optString("h"));
		phoneNum=item.optString("h");
		detil.setText(item.optString("k"));
		detileStr=item.optString("k");
		JSONArray getArraysmallImag=item.optJSONArray("j");
		// The thumbnail strip is shown only when "j" is a non-empty array.
		if(getArraysmallImag!=null&&getArraysmallImag.length()>0){
			horizontallistview_lay.setVisibility(View.VISIBLE);
			BaseLog.print("r"+getArraysmallImag);
		}else{
			horizontallistview_lay.setVisibility(View.GONE);
		}
		JSONArray getArrayBigArrayImag=item.optJSONArray("v");
		guwenliebiaoArray=item.optJSONArray("l");
		JSONArray xiangmuliebiao=item.optJSONArray("r");
		BaseLog.print("xiangmuliebiao"+xiangmuliebiao);
		initProjectList(xiangmuliebiao);
		// The adapter is built in both branches, with the thumbnail array "j" and the large-image
		// array "v", even when either is null.
		iProjcetListAdapter = new ProjcetListAdapter(this, getArraysmallImag,getArrayBigArrayImag);
		iHorizontalListView.setAdapter(iProjcetListAdapter);
		// Any nonzero "f" counts as followed and is stored as 1, so the flag stays within 0 and 1
		// for onSucceed.
		shifouguanzhu=item.optInt("f");
		if(shifouguanzhu==0){
			guanzhu.setText("加关注");
			shifouguanzhu=0;
		}else{
			shifouguanzhu=1;
			guanzhu.setText("取消关注");
		}
		getGradeArray=item.optJSONArray("w");
	}
	JSONArray guwenliebiaoArray;
	/**
	 * Adds one tappable row per project in "r", showing its "u" text; tapping a row opens the
	 * service project page with that project's "s" value and this salon's id.
	 */
	private void initProjectList(JSONArray xiangmuliebiao) {
		// Clearing first keeps rows from piling up if a second detail response arrives.
		addLay.removeAllViews();
		JSONObject item;
		// The null check sits in the loop condition, so a missing "r" array simply produces no
		// rows.
		for (int i = 0; xiangmuliebiao != null && i < xiangmuliebiao.length(); i++) {
			item=xiangmuliebiao.optJSONObject(i);
			// Final copy so each row's listener keeps its own project object rather than the
			// reused loop variable.
			final JSONObject itemgo=item;
			View vi = inflater.inflate(R.layout.item_project_item, null);
			if (vi.getParent() != null) {
				((ViewGroup) vi.getParent()).removeView(vi);
			}
			addLay.addView(vi, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView name=(TextView) vi.findViewById(R.id.tv_name);
			name.setText(item.optString("u"));
			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseLog.print("项目详情");
					MyBean iData = DataManage
							.LookupPageData(PageDataKey.ServiceProject);
					iData.putString("jigouid_s", itemgo.optString("s"));
					iData.putString("meirongyuanId", jisouid);
					PageManage.toPageUnfinishSelf(PageDataKey.ServiceProject);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
