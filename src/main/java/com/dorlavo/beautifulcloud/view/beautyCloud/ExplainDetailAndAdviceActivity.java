/*
 * Shows an explanation and care advice for one skin-test result, picked by the result type and
 * level the page received. onCreate reads those two ints, sends them with the user's location, id
 * and token as a "SkinTestResultGuide" request, then binds the views. onSucceed pulls the detail
 * object and its project array from the response, and fitData writes the label and advice texts
 * and fills the project list. Tapping a project stores its id in the project-detail page data and
 * navigates there. A failed request only shows the server message as a toast.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import org.json.JSONObject;

public class ExplainDetailAndAdviceActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_back;
	private String skinType = "";
	private String usualAdvice = "";
	private String professionAdvice = "";
	private ListView lv_project_huli;

	private int resultType = -1;
	private int level = -1;

	private TextView tv_skin_type;
	private TextView tv_usual_advice;
	private TextView tv_profession_advice;
	private JSONObject detailExplainObject = null;
	private JSONArray projectArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explainandadvice_detail);
		// Must run before requestData, because the request sends resultType and level.
		getData();
		requestData();
		// fitData writes to the views bound here, so they must be found before any response is
		// handled.
		initView();
	}

	private void getData() {
		// Both fields start at -1, but are overwritten here by whatever the page data holds.
		this.resultType = selfData.getInt("resultType");
		this.level = selfData.getInt("level");
		// An unknown code turns into an empty part, so resultType 9 and level 2 give " , Ⅱ级".
		skinType = getResult(resultType) + " , " + getLevel(level);
	}

	/**
	 * Maps levels 0 to 4 to display labels; any other value yields an empty string.
	 */
	private String getLevel(int level) {
		String string = "";
		switch (level) {
		case 0:
			string = "未测到";
			break;
		case 1:
			string = "Ⅰ级";
			break;
		case 2:
			string = "Ⅱ级";
			break;
		case 3:
			string = "Ⅲ级";
			break;
		case 4:
			string = "Ⅳ级";
			break;
		}
		return string;
	}

	/**
	 * Maps result codes 0 to 6 to string resources; any other code yields an empty string.
	 */
	private String getResult(int result) {
		String string = "";
		switch (result) {
		case 0:
			string = getResources().getString(R.string.tv_beauty_track_yanjiaowen);
			break;

		case 1:
			string = getResources().getString(R.string.tv_beauty_track_falingwen);
			break;

		case 2:
			string = getResources().getString(R.string.tv_beauty_track_taitouwen);
			break;

		case 3:
			string = getResources().getString(R.string.tv_beauty_track_chuanziwen);
			break;

		case 4:
			string = getResources().getString(R.string.tv_beauty_track_maokong);
			break;

		case 5:
			string = getResources().getString(R.string.tv_beauty_track_yandai);
			break;

		case 6:
			string = getResources().getString(R.string.tv_beauty_track_heiyanquan);
			break;

		}
		return string;
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		tv_skin_type = (TextView) findViewById(R.id.tv_skin_type);
		tv_usual_advice = (TextView) findViewById(R.id.tv_usual_advice);
		tv_profession_advice = (TextView) findViewById(R.id.tv_profession_advice);
		lv_project_huli = (ListView) findViewById(R.id.lv_project_huli);
		// The listener indexes projectArray by row position, so the rows must stay in the array's
		// order.
		lv_project_huli.setOnItemClickListener(new MyOnItemClickListener());

	}

	private void requestData() {
		RequestEntity request = new RequestEntity("SkinTestResultGuide", this);
		MyBean param = request.getRequestParam();
		param.putInt("d", resultType);
		param.putInt("e", level);
		param.putString("b", Util.getLocation(this).latigude);
		param.putString("c", Util.getLocation(this).longitude);
		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		// No session object is passed, so the callbacks get null as their session.
		PortBusiness.getInstance().startBusiness(request, null);
	}

	@Override
	public void onSucceed(String businesstype, boolean isCache, JSONObject backResult, Object session) {
		super.onSucceed(businesstype, isCache, backResult, session);
		if (backResult != null) {
			// Both reads use opt methods, so a missing key gives null instead of throwing, and
			// fitData still runs.
			this.detailExplainObject = backResult.optJSONObject("a");
			this.projectArray = this.detailExplainObject != null ? this.detailExplainObject.optJSONArray("e") : null;
			fitData();
		}
	}

	/**
	 * The label is always written; if the detail object is missing, both advice texts keep their
	 * earlier values, which start empty.
	 */
	private void fitData() {
		if (this.detailExplainObject != null) {
			// optString gives an empty string for a missing key, so the advice view is cleared,
			// not left stale.
			usualAdvice = this.detailExplainObject.optString("b");
			professionAdvice = this.detailExplainObject.optString("c");
		}

		// With no projects, no adapter is set and the list keeps its layout height.
		if (this.projectArray != null && this.projectArray.length() > 0) {
			// list height: 40dp per project row
			lv_project_huli.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (projectArray.length() * 40 * Util.getDensity(ExplainDetailAndAdviceActivity.this))));
			lv_project_huli.setAdapter(new SkinColorProjectHuliAdapter(this.projectArray, ExplainDetailAndAdviceActivity.this));
		}

		tv_skin_type.setText(skinType);
		tv_usual_advice.setText(usualAdvice);
		tv_profession_advice.setText(professionAdvice);
	}

	@Override
	public void onErrorResult(String businesstype, String errorpath, String message, Object session) {
		super.onErrorResult(businesstype, errorpath, message, session);
		DialogUtils.showToast(this, message);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;

		default:
			break;
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (projectArray != null && projectArray.length() > 0) {
				// optInt gives 0 when "h" is missing.
				int projectId = projectArray.optJSONObject(position).optInt("h");
				// The id is put into the shared page data before toPage, so the detail page can
				// read it under "ids" as a string.
				MyBean viewPagerData = DataManage.LookupPageData(PageDataKey.projectDetail);
				viewPagerData.putString("ids", projectId + "");
				PageManage.toPage(PageDataKey.projectDetail);
			}
		}

	}

}
