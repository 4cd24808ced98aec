/*
 * Shows rows built from a server response. onCreate loads the layout, finds the row container and
 * sets up the back button, then sends a "RedianLiaocheng" request with the user id and token. On
 * success the callback stores the response's "a" array, and setData rebuilds the container with
 * one inflated row per element, showing fields "b", "c" and "d", the last as a percentage. The
 * explanatory text is hidden when the request fails or the array is empty.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资费查询
 * 
 * @ClassName MemberExpenseActivity
 */
public class MemberExpenseActivity extends BaseActivity
{
	private Resources res;
	private LinearLayout lin_content;
	private JSONArray infoData;
	private org.json.JSONObject response;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_expense);
		res = getResources();
		// initView must run before sendRequest, because the success callback writes rows into
		// lin_content and needs it already found.
		initView();
		initData();
		sendRequest();
	}

	/**
	 * 发送请求
	 */
	private void sendRequest()
	{
		RequestEntity req = new RequestEntity("RedianLiaocheng", new IBusinessHandle()
		{

			@Override
			public void onSucceed(String businessType, boolean fromCache, JSONObject res, Object session)
			{
				response = res;
				// optJSONArray returns null when "a" is absent or not an array; setData then
				// leaves the screen unchanged.
				infoData = res.optJSONArray("a");
				setData();
			}

			@Override
			public void onErrorResult(String businessType, String errorCode, String message, Object session)
			{
			    findViewById(R.id.tv_explain).setVisibility(View.GONE);
			}

			@Override
			public void onCancel(String businessType, Object session)
			{

			}
		});
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getBusinessUserId());
		params.put("z", LocalBusiness.getBusinessUserToken());
		PortBusiness.getInstance().startBusiness(req, null);
	}

	/**
	 * 数据处理
	 */
	private void setData()
	{
		if (infoData != null)
		{
			createItem();
		}
	}

	/**
	 * 创建选项
	 */
	private void createItem()
	{
		int len = infoData.length();
		// An empty array hides the explanation, but removeAllViews below still clears any rows
		// from an earlier response.
		if(len == 0)
		{
		    findViewById(R.id.tv_explain).setVisibility(View.GONE);
		}
		// Clearing first means a repeated success replaces the rows instead of appending a second
		// copy.
		lin_content.removeAllViews();

		for (int i = 0; i < len; i++)
		{
			JSONObject item = infoData.optJSONObject(i);
			View view = LayoutInflater.from(this).inflate(R.layout.item_member_expense, null);
			TextView tv_project = (TextView) view.findViewById(R.id.tv_project);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			TextView tv_percent = (TextView) view.findViewById(R.id.tv_percent);
			String str = item.optString("b") + "：";
			// The length includes the appended full-width colon, so a label of 8 characters gives
			// 9 and takes the fixed width: 120 multiplied by Util.getDensity, e.g. 240 when that
			// returns 2.0.
			if(str.length() > 8)
			{
				tv_project.setWidth((int) (120*Util.getDensity(this)));
			}
			tv_project.setText(str);
			tv_num.setText(item.optString("c"));
			// The fraction is scaled and truncated, not rounded: 0.256 becomes 25.6, then 25,
			// shown as "25%"; a missing "d" gives NaN, which the int cast turns into 0.
			tv_percent.setText((int) (item.optDouble("d") * 100) + "%");

			lin_content.addView(view);
		}
	}

	/**
	 * 事件
	 */
	private void initData()
	{
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PageManage.goBack();
			}
		});
	}

	/**
	 * 控件
	 */
	private void initView()
	{
		lin_content = (LinearLayout) findViewById(R.id.lin_content);
	}

}
