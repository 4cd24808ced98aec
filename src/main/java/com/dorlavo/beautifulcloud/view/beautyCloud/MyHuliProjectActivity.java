/*
 * Lists the user's nursing projects, each as a header view that holds one row per sub-item. Every
 * onResume empties the container and, when the network is up, sends a MyNursingProject request
 * with the user id and token. onSucceed fills the container, and onErrorResult only shows the
 * empty-list hint when errorOn is 304. A row opens a project detail page; its remind button, when
 * shown, opens a time-setting page. Both pass the item id through DataManage page data.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHuliProjectActivity extends BaseActivity {

	private static final String TAG = "MyHuliProjectActivity";

	private Button btn_back;// 返回按键

	private ImageView btn_find_new_project;// 发现新项目按键

	private LinearLayout ll_project_content;// 项目内容父布局

	/**
	 * Taken in onCreate and reused for every header and row that onSucceed inflates.
	 */
	private LayoutInflater inflater;
	
	/**
	 * Gets key b of each project, in response order, on every success.
	 */
	private List<String> projectId;
	
	private TextView tv_text_meiyouxiangmu;//没有项目的文本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		setContentView(R.layout.activity_myproject);

		init();
	}

	/**
	 * 初始化变量
	 * 
	 */
	private void init() {
		projectId = new ArrayList<String>();

		btn_back = (Button) findViewById(R.id.btn_back);
		
		btn_find_new_project = (ImageView) findViewById(R.id.btn_find_new_project);
		btn_find_new_project.setOnClickListener(this);

		btn_back.setOnClickListener(this);
		btn_find_new_project.setOnClickListener(this);

		ll_project_content = (LinearLayout) findViewById(R.id.ll_project_content);
		
		tv_text_meiyouxiangmu = (TextView) findViewById(R.id.tv_text_meiyouxiangmu);

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Emptied before the new request so rows from the previous visit aren't repeated; with no
		// network the list stays empty and only a toast shows.
		ll_project_content.removeAllViews();
		if (!AndroidUtils.isNetworkAvailable(MyHuliProjectActivity.this)) {
			Toast.makeText(MyHuliProjectActivity.this, "请确保网络可用！",
					500).show();
		} else {
			request();
		}

	}

	/**
	 * 立即调用请求接口的方法
	 * 
	 */
	private void request() {
		RequestEntity requestEntity = new RequestEntity("MyNursingProject",
				this);

		MyBean inData = requestEntity.getRequestParam();
		inData.putString("a", LocalBusiness.getUserId());
		inData.putString("z", LocalBusiness.getUserToken());

		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_find_new_project:
			PageManage.toPageUnfinishSelf(PageDataKey.FindNewProject);
			break;
		}
	}
	
	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject outData, Object session) {
		// A null result draws nothing and leaves the hint as it was.
		if (outData != null) {
			JSONArray projects = outData.optJSONArray("a");
			
			
			// The hint shows for a null or an empty array; null then returns, while an empty array
			// runs the loop zero times.
			if(projects != null && projects.length() != 0){
				tv_text_meiyouxiangmu.setVisibility(View.GONE);
			}else{
				tv_text_meiyouxiangmu.setVisibility(View.VISIBLE);
			}
			if (projects == null) {
				return;
			}

			for (int i = 0; i < projects.length(); i++) {
				JSONObject project = projects.optJSONObject(i);
				// 项目条目view
				View view = inflater.inflate(R.layout.item_my_project_name,
						null);

				LinearLayout ll_project = (LinearLayout) view
						.findViewById(R.id.ll_project);

				TextView tv_project_name = (TextView) view
						.findViewById(R.id.tv_project_name);
				tv_project_name.setText(project.optString("c"));
				
				projectId.add(project.optString("b"));


				JSONArray datas = project.optJSONArray("d");
				// A missing d array leaves the header with no rows, because the loop condition
				// tests datas first.
				for (int j = 0; datas != null && j < datas.length(); j++) {
					JSONObject data = datas.optJSONObject(j);

					// View对象
					View view1 = inflater.inflate(
							R.layout.item_myprojects_content, null);

					TextView tv_project_content_name = (TextView) view1
							.findViewById(R.id.tv_project_content_name);
					TextView tv_tixing = (TextView) view1
							.findViewById(R.id.tv_tixing);
					TextView tv_yiyuyue = (TextView) view1
							.findViewById(R.id.tv_yiyuyue);
 
					// Key i identifies the sub-item and is passed to both the detail page and the
					// remind page.
					final String ids = data.optString("i");
					
					// 表示已经预约
					if (data.optInt("g") == 1) {
						// When g is 1 the booked label shows; INVISIBLE rather than GONE keeps its
						// space, so the row layout does not shift.
						tv_yiyuyue.setVisibility(View.VISIBLE);
					} else {
						// 表示未预约
						tv_yiyuyue.setVisibility(View.INVISIBLE);
					}
					// 点击提醒
					tv_tixing.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MyBean bean = DataManage.LookupPageData(PageDataKey.SetTime);
							// Stored with put rather than putString, under nurseSettingRemindId,
							// in the time-setting page's data.
							bean.put("nurseSettingRemindId", ids);
							PageManage.toPageUnfinishSelf(PageDataKey.SetTime);
						}
					});
					
					// Only when h is 1 does the remind button show; otherwise it is hidden, though
					// its listener stays attached.
					if(data.optInt("h")==1){
						tv_tixing.setVisibility(View.VISIBLE);
					}else{
						tv_tixing.setVisibility(View.INVISIBLE);
					}

					view1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MyBean bean = DataManage.LookupPageData(PageDataKey.ProjectDetail);
							bean.putString("ids", ids);
							PageManage.toPageUnfinishSelf(PageDataKey.ProjectDetail);
						}
					});

					tv_project_content_name.setText(data.optString("f"));

					// Rows go into the header's own ll_project, and the header joins the page only
					// after all its rows are added.
					ll_project.addView(view1);

				}
				ll_project_content.addView(view);

			}
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		// Only errorOn 304 changes the page, by showing the no-projects hint; other errors leave
		// the emptied container as it is.
		if(errorOn.equals("304")){
			tv_text_meiyouxiangmu.setVisibility(View.VISIBLE);
		}
	}

	
}
