/*
 * Shows a member's orders grouped under date headings and opens an edit page for a tapped order.
 * The title comes from selfData's "name". Each onResume sends an "OrderList" request with the user
 * id, token and selfData's "id", skipped when that id is empty, so the list reloads whenever the
 * page comes back into view. setData walks the returned "a" array, adding a heading whenever the
 * day changes and a row with a button for each order. The button's tag is the array index, which
 * onClick uses to pass that order, the name and the member id to the ChangeAppointment page.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排钟
 * 
 * @ClassName MemberOrderActivity
 */
public class MemberOrderActivity extends BaseActivity
{

	/**
	 * Set in initData and passed on to the ChangeAppointment page in onClick.
	 */
	private String name;
	private LinearLayout lin_context;
	private Resources res;
	private JSONArray infoData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
		initData();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Sending from onResume instead of onCreate reloads the orders each time the user returns
		// to this page.
		sendRequest();
	}

	/**
	 * 视图初始化
	 */
	private void initView()
	{
		res = getResources();
		lin_context = (LinearLayout) findViewById(R.id.lin_context);
	}

	/**
	 * 事件初始化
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
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		name = selfData.getString("name");
		tv_title.setText(name + res.getString(R.string.tl_order));
	}

	/**
	 * 发送请求
	 */
	private void sendRequest()
	{

		RequestEntity req = new RequestEntity("OrderList", new IBusinessHandle()
		{

			@Override
			public void onSucceed(String businessType, boolean fromCache, JSONObject res, Object session)
			{
				infoData = res.optJSONArray("a");
				setData();
			}

			@Override
			public void onErrorResult(String businessType, String errorCode, String message, Object session)
			{

			}

			@Override
			public void onCancel(String businessType, Object session)
			{

			}
		});
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getBusinessUserId());
		params.put("z", LocalBusiness.getBusinessUserToken());
		String id = selfData.getString("id");
		if (id != null && id.length() != 0)
		{
			params.put("b", id);
			PortBusiness.getInstance().startBusiness(req, null);
		}
	}

	/**
	 * 数据处理
	 */
	private void setData()
	{
		if (infoData != null)
		{
			lin_context.removeAllViews();
			int len = infoData.length();
			// str holds the date of the last heading added, and type turns false once the heading
			// for orders without a time has been added.
			String str = null;
			boolean type = true;
			for (int i = 0; i < len; i++)
			{
				JSONObject item = infoData.optJSONObject(i);
				if (item != null)
				{
					String time = item.optString("d");
					// The "d" text is parsed with the time-of-day pattern and reformatted as date
					// only, so orders on the same day at different times share one heading.
					if (time.trim().length() != 0)
					{
						Date date = Util.stringToDate(time, "yyyy年MM月dd日 HH:mm");
						time = Util.dateToString(date, "yyyy年MM月dd日");
					}

					item.optInt("e");

					// An item gets a row only when its day matches the last heading, or once the
					// no-time heading exists; otherwise it causes a new heading first.
					if (time.equals(str) || !type)
					{
						View view = LayoutInflater.from(this).inflate(R.layout.item_order_list, null);
						TextView name = (TextView) view.findViewById(R.id.tv_name);// 姓名
						Button order = (Button) view.findViewById(R.id.btn_order);
						// The activity itself is the listener, so every order button ends up in
						// onClick below.
						order.setOnClickListener(this);
						if(!type)
						{
							order.setText(res.getString(R.string.btn_order_set));
						}
						// The array index is kept in the tag so that onClick can look up the same
						// order in infoData.
						order.setTag(i);
						String name2 = item.optString("c");
						name.setText(name2);

						lin_context.addView(view);
					} else
					{
						// 新日期先插入日期标题，再重新处理当前条目
						str = time;
						View view = LayoutInflater.from(this).inflate(R.layout.item_order_time, null);

						TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
						// An empty time gets the "unset" heading and sets type to false, so every
						// later item becomes a row with the btn_order_set label and no further
						// headings appear. For times T1, T1, empty, the result is heading T1, row,
						// row, unset heading, row.
						if (str.length() == 0)
						{
							tv_time.setText(res.getString(R.string.tl_order_unset));
							type = false;
						} else
						{
							tv_time.setText(res.getString(R.string.tl_order_next) + str);
						}
						lin_context.addView(view);
						// Without this decrement the item that started the heading would get no
						// row of its own. On the second pass its time equals str, or type is
						// false, so it takes the row branch.
						i--;
					}
				}
			}

		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		MyBean params = DataManage.LookupPageData(PageDataKey.ChangeAppointment);
		// Unboxes the Integer index stored by setTag in setData.
		int tag = (Integer) v.getTag();
		JSONObject data = infoData.optJSONObject(tag);
		params.put("orderList", data);
		params.put("name", name);
		params.put("uid", selfData.getString("id"));
		PageManage.toPageUnfinishSelf(PageDataKey.ChangeAppointment);
	}

}
