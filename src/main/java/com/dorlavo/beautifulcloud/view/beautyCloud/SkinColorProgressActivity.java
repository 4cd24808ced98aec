/*
 * Shows one skin-color diary entry and lets the user annotate it or delete it. onCreate reads the
 * diary id, sends a SkinColorDairy request and builds the screen, including a 10-row by 4-column
 * color-card grid. onSucceed routes each reply by its business type; the load reply stores the
 * result and write-detail objects and calls fitData to fill the texts, the project list and the
 * highlighted card cell. The write dialog edits four 0/1 statuses, four brand strings and a free
 * note, all held in fields shared with requestWriteData, which sends them as WriteSomething.
 * Deletion goes through a confirmation dialog, sends DeleteDairy and, on success, navigates to the
 * diary page.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.SkinColorProjectHuliAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**肤色进度页面*/
public class SkinColorProgressActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_back, btn_write, btn_recent_change, btn_delete;//返回，修改，最近保养，删除
	private TextView tv_time_recond,tv_comprehensive_comment,tv_usual_advice,tv_profession_advice,tv_fusezhi;//记录时间，综合点评，日常建议，专业建议，色卡值
	private ListView lv_project_huli;//项目列表
	private LinearLayout ll_right;//肤色卡各层
	/**
	 * All default to empty strings so fitData can still set the texts when the reply has no "a"
	 * object; a skinColorValue of "-1" is treated as having no card value.
	 */
	private String recondTime = "",//记录时间
			skinColorValue = "",//肤色卡值
			comprehensive_comment = "",//综合点评
			usual_advice = "",//日常建议
			profession_advice = "";//专业建议
	/**
	 * Project rows from key "e" of the result; stays null when that key is absent, which fitData
	 * and the item listener both check before use.
	 */
	private JSONArray projectArray = null;//项目
	private int diaryId = -1;//日记id
	
	/**
	 * Cell containers of the color card, indexed [row 0..9][column 0..3]; initView fills them and
	 * setFuseka uses them to mark the selected cell.
	 */
	private LinearLayout[][] lls = new LinearLayout[10][4];
	/**
	 * Image resources for the card, one row per card number and one column per letter a to d, so
	 * color[i][k] is drawn in cell lls[i][k].
	 */
	private int[][] color = new int[][]{{R.color.a1,R.color.b1,R.color.c1,R.color.d1},{R.color.a2,R.color.b2,R.color.c2,R.color.d2},
			{R.color.a3,R.color.b3,R.color.c3,R.color.d3},{R.color.a4,R.color.b4,R.color.c4,R.color.d4},
			{R.color.a5,R.color.b5,R.color.c5,R.color.d5},{R.color.a6,R.color.b6,R.color.c6,R.color.d6},
			{R.color.a7,R.color.b7,R.color.c7,R.color.d7},{R.color.a8,R.color.b8,R.color.c8,R.color.d8},
			{R.color.a9,R.color.b9,R.color.c9,R.color.d9},{R.color.a10,R.color.b10,R.color.c10,R.color.d10}};
	
	private Dialog writeDialog;
	/**
	 * resultDetailObject holds the reply's "a" object; writeDetailObject holds "r", the saved
	 * write entry that seeds the write dialog.
	 */
	private JSONObject resultDetailObject = null,//结果详情
			writeDetailObject = null;//书写的详情
	/**
	 * Each status is 0 or 1, toggled by its dialog icon and sent as c, e, g and i; the strings
	 * below are sent as d, f, h and j, and suixinji as k.
	 */
	private int mianmoStatus = 0,//面膜
			shuangfushuiStatus = 0,//双复水
			shuimianmianmoStatus = 0,//睡眠面膜
			baoshijinghuaStatus = 0;//爆石精华
	private String mianmo = "",//面膜
			shuangfushui = "",//双复水
			shuimianmianmo = "",//睡眠面膜
			baoshijinghua = "";//爆石精华
	
	private String suixinji = "";//随心记
	
	/**
	 * Set once the user saves in the write dialog; from then on the dialog shows the locally saved
	 * values instead of reloading them from writeDetailObject.
	 */
	private boolean bSaveWrite = false;//是否保存
	
	/**
	 * getData runs first so the request carries the diary id; fitData works on the views and lls
	 * built in initView, so the load reply must be handled after initView has run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_color_progress);
		getData();
		requestData();
		initView();
	}
	
	/**
	 * The -1 default is replaced by the id passed in this page's data under "diaryId".
	 */
	private void getData(){
		diaryId = selfData.getInt("diaryId");
	}
	
	private void initView(){
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_write = (Button) findViewById(R.id.btn_write);
		btn_write.setOnClickListener(this);
		btn_recent_change = (Button) findViewById(R.id.btn_recent_change);
		btn_recent_change.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		
		tv_time_recond = (TextView) findViewById(R.id.tv_time_recond);
		tv_comprehensive_comment = (TextView) findViewById(R.id.tv_comprehensive_comment);
		tv_usual_advice = (TextView) findViewById(R.id.tv_usual_advice);
		tv_profession_advice = (TextView) findViewById(R.id.tv_profession_advice);
		tv_fusezhi = (TextView) findViewById(R.id.tv_fusezhi);
		
		lv_project_huli = (ListView) findViewById(R.id.lv_project_huli);
		lv_project_huli.setOnItemClickListener(new MyOnItemClickListener(){});
		
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		
		// Builds ten card rows labelled 1 to 10 and puts row i into the child of ll_right at index
		// i + 1, so child 0 is not filled here.
		for(int i = 0 ; i < 10 ;i ++){
			View view = inflater.inflate(R.layout.item_fuseka, null);
			TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
			LinearLayout ll_1 = (LinearLayout) view.findViewById(R.id.ll_1); 
			LinearLayout ll_2 = (LinearLayout) view.findViewById(R.id.ll_2); 
			LinearLayout ll_3 = (LinearLayout) view.findViewById(R.id.ll_3); 
			LinearLayout ll_4 = (LinearLayout) view.findViewById(R.id.ll_4); 
			ImageView iv_seka1 = (ImageView) view.findViewById(R.id.iv_seka1);
			ImageView iv_seka2 = (ImageView) view.findViewById(R.id.iv_seka2);
			ImageView iv_seka3 = (ImageView) view.findViewById(R.id.iv_seka3);
			ImageView iv_seka4 = (ImageView) view.findViewById(R.id.iv_seka4);
			
			tv_count.setText(i+1 + "");
			iv_seka1.setImageResource(color[i][0]);
			iv_seka2.setImageResource(color[i][1]);
			iv_seka3.setImageResource(color[i][2]);
			iv_seka4.setImageResource(color[i][3]);
			
			// Keeps each row's four cell layouts so a later card value can be mapped straight to
			// its cell.
			lls[i][0] = ll_1;
			lls[i][1] = ll_2;
			lls[i][2] = ll_3;
			lls[i][3] = ll_4;
			
			((LinearLayout)ll_right.getChildAt(i+1)).addView(view);
		}
	}
	
	private void requestData(){
		// The reply arrives in onSucceed or onErrorResult under the type "SkinColorDairy"; "a" is
		// the user id, "z" the token and "b" the diary id, the same three keys the other two
		// requests send.
		RequestEntity request = new RequestEntity("SkinColorDairy", this);
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		param.putInt("b", diaryId);
		PortBusiness.getInstance().startBusiness(request, "skinColorDairy");
	}
	
	/**书写*/
	private void requestWriteData(){
		// Sends the dialog's current fields under the same keys that showWriteDialogDialog reads
		// from writeDetailObject.
		RequestEntity request = new RequestEntity("WriteSomething", this);
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		param.putInt("b", diaryId);
		param.putInt("c", mianmoStatus);
		param.putInt("e", shuangfushuiStatus);
		param.putInt("g", shuimianmianmoStatus);
		param.putInt("i", baoshijinghuaStatus);
		param.putString("d", mianmo);
		param.putString("f", shuangfushui);
		param.putString("h", shuimianmianmo);
		param.putString("j", baoshijinghua);
		param.putString("k", suixinji);
		PortBusiness.getInstance().startBusiness(request, "writeSomething");
	}
	
	/**删除日记*/
	private void requestDeleteDiaryData(){
		RequestEntity request = new RequestEntity("DeleteDairy", this);
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		param.putInt("b", diaryId);
		PortBusiness.getInstance().startBusiness(request, "deleteDairy");
	}
	
	/**
	 * Each reply is told apart only by the type string given to its RequestEntity; for write and
	 * delete, "a" equal to 0 means success and 1 means failure, and any other value shows nothing.
	 */
	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if(businessType.equals("SkinColorDairy")){
			// Missing keys give null objects; when "a" is absent the fields keep their previous
			// values and fitData still runs.
			resultDetailObject = response.optJSONObject("a");
			writeDetailObject = response.optJSONObject("r");
			if(resultDetailObject != null){
				recondTime = resultDetailObject.optString("g");
				skinColorValue = resultDetailObject.optString("f");
				comprehensive_comment = resultDetailObject.optString("b");
				usual_advice = resultDetailObject.optString("c");
				profession_advice = resultDetailObject.optString("d");
				projectArray = resultDetailObject.optJSONArray("e");
			}
			fitData();
		}else if(businessType.equals("WriteSomething")){
			int result = response.optInt("a");
			if(result == 0){//保存成功
				DialogUtils.showToast(this, "保存成功！");
			}else if(result == 1){
				DialogUtils.showToast(this, "保存失败！");
			}
		}else if(businessType.equals("DeleteDairy")){
			int result = response.optInt("a");
			if(result == 0){//删除成功
				DialogUtils.showToast(this, "删除成功！");
				// Leaves this entry only after the server reports the deletion as done.
				PageManage.toPage(PageDataKey.BeautyDiary);
			}else if(result == 1){
				DialogUtils.showToast(this, "删除失败！");
			}
		}
	}
	
	/**
	 * Marks the card cell, sizes and fills the project list, then shows the text fields; the card
	 * value text is left as laid out when the value is "-1".
	 */
	private void fitData(){
		setFuseka();
		if(projectArray != null && projectArray.length() > 0){
			// The list height is fixed at 40 density-independent units per project; for example, 3
			// projects at density 2.0 give 3 × 40 × 2.0 = 240 pixels.
			lv_project_huli.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(projectArray.length() * 40 * Util.getDensity(this))));
			lv_project_huli.setAdapter(new SkinColorProjectHuliAdapter(projectArray,this));
		}
		tv_time_recond.setText(recondTime);//记录时间
		tv_comprehensive_comment.setText(comprehensive_comment);//综合评论
		tv_usual_advice.setText(usual_advice);//日常建议
		tv_profession_advice.setText(profession_advice);//专业建议
		if(!"-1".equals(skinColorValue)){
			tv_fusezhi.setText(skinColorValue);
		}
	}
	
	/**
	 * Opens the detail page of the tapped project by passing its "h" id as "ids" in that page's
	 * data.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {//项目点击

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(projectArray != null && projectArray.length() > 0){
				int projectId = projectArray.optJSONObject(position).optInt("h");//项目ID
				DataManage.LookupPageData(PageDataKey.projectDetail).putInt("ids", projectId);
				PageManage.toPage(PageDataKey.projectDetail);
			}
		}
		
	}
	
	/**设置肤色卡*/
	private void setFuseka(){
		// Card values are a capital letter for the column and a number for the row; the letter's
		// code minus 65 gives the column, so A is 0 and D is 3.
		if(!"-1".equals(skinColorValue) && !TextUtils.isEmpty(skinColorValue)){//肤色卡值
			Log.e("fff", "fffff   skinColorValue = " + skinColorValue);
			int i = skinColorValue.charAt(0) - 65;
			
			// Both handled lengths give start index 1, the digits after the letter, so "B7" reads
			// row 7 and "C10" reads row 10.
			int startIndex = -1;//数字部分的起始位置
			if(skinColorValue.length() == 2){
				startIndex = skinColorValue.length() -1;
			}else if(skinColorValue.length() == 3){
				startIndex = skinColorValue.length() - 2;
			}
			int j = Integer.parseInt(skinColorValue.substring(startIndex, skinColorValue.length()));
			
			// Row numbers start at 1, so "B7" highlights lls[6][1] and "C10" highlights lls[9][2].
			lls[j - 1][i].setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_color));
		}else{
			// An empty or "-1" value shows a no-value message instead of marking a cell.
			Util.myToast(this, getResources().getString(R.string.msg_no_skin_color_value));
		}
	}
	
	
	/**
	 * Errors from all three requests are shown the same way, as a toast of the error text.
	 */
	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		DialogUtils.showToast(this, errorInfo);
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.btn_delete:
			deleteDialog();
			break;
		case R.id.btn_write://书写
			showWriteDialogDialog();
			break;
		case R.id.btn_recent_change:
			PageManage.toPage(PageDataKey.BeautyTrack);
			break;

		default:
			break;
		}
	}
	
	/**设置书写的状态*/
	private void setWriteStatus(int status,ImageView iv_status){
		// Only 0 and 1 change the icon; any other status leaves the background as it is.
		switch (status) {
		case 0:
			iv_status.setBackgroundResource(R.drawable.yun_licheng_);
			break;
		case 1:
			iv_status.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
			break;
		default:
			break;
		}
	}
	
	/**设置品牌*/
	private void setWriteBrand(String brand,EditText ed_pingpai){
		// An empty value leaves the field as inflated instead of overwriting it.
		if(!TextUtils.isEmpty(brand)){
			ed_pingpai.setText(brand);
		}
	}
	
	/**书写*/
	private void showWriteDialogDialog(){
		// Each call inflates a fresh dialog whose listeners write straight into the activity
		// fields, so the values carry over between openings.
		writeDialog = new Dialog(this);
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_diary_write, null); 
		final ImageView iv_mianmo = (ImageView) view.findViewById(R.id.iv_mianmo);//面膜
		final ImageView iv_shuangfushui = (ImageView) view.findViewById(R.id.iv_shuangfushui);//双复水
		final ImageView iv_shuimianmianmo = (ImageView) view.findViewById(R.id.iv_shuimianmianmo);//睡眠面膜
		final ImageView iv_baoshijinghua = (ImageView) view.findViewById(R.id.iv_baoshijinghua);//爆石精华
		Button btn_save = (Button) view.findViewById(R.id.btn_save);//保存
		Button btn_close = (Button) view.findViewById(R.id.btn_close);//关闭
		final EditText ed_mianmo = (EditText) view.findViewById(R.id.ed_mianmo);//面膜
		final EditText ed_shuangfushui = (EditText) view.findViewById(R.id.ed_shuangfushui);//双复水
		final EditText ed_shuimianmianmo = (EditText) view.findViewById(R.id.ed_shuimianmianmo);//睡眠面膜
		final EditText ed_baoshijinghua = (EditText) view.findViewById(R.id.ed_baoshijinghua);//爆石精华
		final EditText ed_suixinji = (EditText) view.findViewById(R.id.ed_suixinji);//随心记
		
		// Seeds the fields from the saved entry only until the first local save; if a key is
		// missing, getInt or getString throws, and the fields read before it keep their new values
		// while the rest stay as they were.
		if(!bSaveWrite && writeDetailObject != null){
			try {
				mianmoStatus = writeDetailObject.getInt("c");
				shuangfushuiStatus = writeDetailObject.getInt("e");
				shuimianmianmoStatus = writeDetailObject.getInt("g");
				baoshijinghuaStatus = writeDetailObject.getInt("i");
				
				mianmo = writeDetailObject.getString("d");
				shuangfushui = writeDetailObject.getString("f");
				shuimianmianmo = writeDetailObject.getString("h");
				baoshijinghua = writeDetailObject.getString("j");
				
				suixinji = writeDetailObject.getString("k");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		setWriteStatus(mianmoStatus, iv_mianmo);
		setWriteStatus(shuangfushuiStatus, iv_shuangfushui);
		setWriteStatus(shuimianmianmoStatus, iv_shuimianmianmo);
		setWriteStatus(baoshijinghuaStatus, iv_baoshijinghua);
		
		setWriteBrand(mianmo, ed_mianmo);
		setWriteBrand(shuangfushui, ed_shuangfushui);
		setWriteBrand(shuimianmianmo, ed_shuimianmianmo);
		setWriteBrand(baoshijinghua, ed_baoshijinghua);
		setWriteBrand(suixinji, ed_suixinji);
		
		
		
		// Toggling changes the field at once, even if the dialog is then closed without saving;
		// the next opening shows that state unless writeDetailObject reloads it first.
		iv_mianmo.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mianmoStatus == 0){
					mianmoStatus = 1;
					iv_mianmo.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
				}else if(mianmoStatus == 1){
					mianmoStatus = 0;
					iv_mianmo.setBackgroundResource(R.drawable.yun_licheng_);
				}
			}
		});
		
		iv_shuangfushui.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shuangfushuiStatus == 0){
					shuangfushuiStatus = 1;
					iv_shuangfushui.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
				}else if(shuangfushuiStatus == 1){
					shuangfushuiStatus = 0;
					iv_shuangfushui.setBackgroundResource(R.drawable.yun_licheng_);
				}
			}
		});
		
		iv_shuimianmianmo.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shuimianmianmoStatus == 0){
					shuimianmianmoStatus = 1;
					iv_shuimianmianmo.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
				}else if(shuimianmianmoStatus == 1){
					shuimianmianmoStatus = 0;
					iv_shuimianmianmo.setBackgroundResource(R.drawable.yun_licheng_);
				}
			}
		});
		
		iv_baoshijinghua.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(baoshijinghuaStatus == 0){
					baoshijinghuaStatus = 1;
					iv_baoshijinghua.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
				}else if(baoshijinghuaStatus == 1){
					baoshijinghuaStatus = 0;
					iv_baoshijinghua.setBackgroundResource(R.drawable.yun_licheng_);
				}
			}
		});
		
		btn_save.setOnClickListener(new  View.OnClickListener() {//保存
			@Override
			public void onClick(View v) {
				// Marks that local values now take precedence, copies the edit texts into the
				// fields and sends them; the success or failure toast comes later from onSucceed.
				bSaveWrite = true;
				mianmo = ed_mianmo.getText().toString();
				shuangfushui = ed_shuangfushui.getText().toString();
				shuimianmianmo = ed_shuimianmianmo.getText().toString();
				baoshijinghua = ed_baoshijinghua.getText().toString();
				suixinji = ed_suixinji.getText().toString();
				requestWriteData();
				writeDialog.dismiss();
			}
		});
		
		btn_close.setOnClickListener(new View.OnClickListener() {//关闭
			@Override
			public void onClick(View v) {
				// Closing discards unsaved text edits, since text is only copied into the fields
				// on save.
				writeDialog.dismiss();
			}
		});
		
		// The background and content view are set on the window after show().
		writeDialog.show();
		writeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		writeDialog.getWindow().setContentView(view);
	}
	
	/**删除日记确认框*/
	private void deleteDialog(){
		// The request is sent only from the positive button; the negative button has no listener
		// and just closes the dialog.
		AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
		aboutBuilder.setTitle(R.string.msg_delete_title);
		aboutBuilder.setMessage(R.string.msg_delete_content);
		aboutBuilder.setPositiveButton(R.string.msg_delete_yes, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        //删除
		    	requestDeleteDiaryData();
		    }
		});
		aboutBuilder.setNegativeButton(R.string.msg_delete_no, null);
		aboutBuilder.show();
	}
}
