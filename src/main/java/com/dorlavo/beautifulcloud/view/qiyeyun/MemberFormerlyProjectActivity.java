/*
 * Lists items fetched for one member and opens a detail page when one is tapped. onCreate sets up
 * the list click listener and the back button and builds the title from selfData's "name". It then
 * sends a "ProjectList" request carrying the user id, token, selfData's "id" and the constant 1,
 * but only when that id is non-empty. On success the "a" array is stored in infoData, which the
 * inner adapter reads directly to show field "c" per row. A tap stores that row's "b" under "ids"
 * in the projectDetail page data and moves to that page.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 睡眠
 * 
 * @ClassName MemberFormerlyProjectActivity
 */
public class MemberFormerlyProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private ListView lv_context;
	private BaseAdapter adapter;
	private JSONArray infoData;
	/**
	 * Read from selfData in sendRequest and sent as parameter "b".
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_formerly);
		initView();
		initData();
		sendRequest();
	}

	/**
	 * 发送请求
	 */
	private void sendRequest()
	{
		RequestEntity req = new RequestEntity("ProjectList", new IBusinessHandle()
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
		id = selfData.getString("id");
		params.put("b", id);
		params.put("c", 1);
		// The parameters are filled before this check; with a null or empty id no request is sent,
		// so no adapter is ever created and the list stays empty.
		if (id != null && id.length() != 0)
		{
			PortBusiness.getInstance().startBusiness(req, null);
		}
	}

	/**
	 * 控件处理
	 */
	private void initView()
	{
		lv_context = (ListView) findViewById(R.id.lv_context);
		lv_context.setOnItemClickListener(this);
	}

	/**
	 * 事件处理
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
		tv_title.setText(selfData.getString("name") + getResources().getString(R.string.tv_member_sleep_formerly));

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
	{
		// The list position indexes infoData directly, because the adapter's rows map one-to-one
		// onto the array's elements.
		JSONObject item = infoData.optJSONObject(position);
		if (item == null)
		{
			return;
		}
		String id = item.optString("b");
		// The page data has to be written before navigating so that the detail page can find "ids"
		// when it opens.
		DataManage.LookupPageData(PageDataKey.projectDetail).put("ids", id);
		PageManage.toPageUnfinishSelf(PageDataKey.projectDetail);
	}

	/**
	 * 数据显示
	 */
	private void setData()
	{
		if (infoData != null)
		{
			// The first success creates and attaches the adapter; later successes only notify it,
			// which works because the adapter reads the infoData field on every call and so sees a
			// newly assigned array.
			if (adapter == null)
			{
				adapter = new BeautifulAdapter();
				lv_context.setAdapter(adapter);
			} else
			{
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 数据适配器
	 * 
	 * @ClassName BeautifulAdapter
	 */
	class BeautifulAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Safe from null here only because the adapter is created after infoData has been
			// checked non-null.
			return infoData.length();
		}

		@Override
		public Object getItem(int position)
		{
			// Rows are looked up by position in infoData, not through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			JSONObject item = infoData.optJSONObject(position);
			Holder holder;
			// A new row is inflated only when there is no recycled view; its Holder is stored in
			// the tag so that reused views skip the findViewById lookup.
			if (convertView == null)
			{
				holder = new Holder();
				convertView = LayoutInflater.from(MemberFormerlyProjectActivity.this).inflate(
						R.layout.item_member_sleep_formerly, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else
			{
				holder = (Holder) convertView.getTag();
			}

			// optJSONObject returns null for an element that is not an object; in that case the
			// row's text is left as it was.
			if (item != null)
			{
				holder.name.setText(item.optString("c"));
			}
			return convertView;
		}
	}

	/**
	 * 条目视图
	 * 
	 * @ClassName Holder
	 */
	class Holder
	{
		TextView name;
	}
}
