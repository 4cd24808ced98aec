/*
 * Category filter screen for a shop list. It reads from its page data whether it filters beauty
 * cards or products, requests the matching categories ("GoodsCategory" with that type), and lets
 * the user pick one category and, for beauty cards, a city. A row tap records the category id and
 * name and marks that row in isTypeSelected. The OK button writes the choice into the target list
 * page's data bean and goes back. City choice goes through the city list page, and onResume reads
 * the chosen city from this page's own data when the user returns.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 删选页<br>
 * 
 */
public class FilterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** 美丽卡卡 */
	public static final int BEAUTY_CARD = 0;
	/** 产品 */
	public static final int PRODUCT = 1;

	private static final String TAG = "FilterActivity";
	/** 当前显示分类为美丽卡卡还是产品 */
	private int type = BEAUTY_CARD;
	private ListView list_filter_type;
	private JSONArray categoryData;
	private FilterListAdapter adapter;
	/**
	 * One flag per category row, created anew in setData; after setSelection at most one flag is
	 * true.
	 */
	public boolean[] isTypeSelected;// 类型 是否被选择标志

	/**
	 * Both stay empty until a row is tapped, so pressing OK first sends an empty id and name.
	 */
	private String categoryName = "";
	private String categoryId = "";

	private RelativeLayout layout_filter_region;
	private TextView tv_filter_region;
	private String city;
	private TextView tv_filter_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);

		// init has to run before initData, because initData changes layout_filter_region and adds
		// a header to list_filter_type, both of which init binds.
		init();
		initData();

	}

	/** 重新设置美区地址 */
	@Override
	protected void onResume() {
		super.onResume();

		// This also runs on first start, before any city is picked; a null or empty value leaves
		// the region text unchanged.
		city = selfData.getString("city");
		if (!TextUtils.isEmpty(city)) {
			tv_filter_region.setText(city);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_filter_region:
			selectCity();
			break;
		case R.id.tv_filter_ok:
			setCategoryFinish();
			break;

		default:
			break;
		}
	}

	/** 选择美容区 */
	private void selectCity() {
		MyBean myBean = DataManage.LookupPageData(PageDataKey.CityList);
		myBean.put("pageType", 1);
		PageManage.toPageUnfinishSelf(PageDataKey.CityList);
	}

	/** 把筛选结果返回给 列表显示页 */
	private void setCategoryFinish() {
		if (type == BEAUTY_CARD) {
			MyBean myBean = DataManage.LookupPageData(PageDataKey.beautyCard);
			myBean.put("categoryId", categoryId);
			myBean.put("categoryName", categoryName);
			// Only whether a city was picked is put into the beauty-card bean; the city name
			// itself is not added here.
			if (TextUtils.isEmpty(city)) {
				myBean.put("hasCity", false);
			} else {
				myBean.put("hasCity", true);
			}

		} else {
			MyBean myBean = DataManage.LookupPageData(PageDataKey.product);
			myBean.put("categoryId", categoryId);
			myBean.put("categoryName", categoryName);
		}
		// Both beans are filled before goBack, so they already hold the choice when control
		// returns.
		PageManage.goBack();
	}

	private void init() {
		tv_filter_ok = (TextView) findViewById(R.id.tv_filter_ok);
		tv_filter_ok.setOnClickListener(this);

		layout_filter_region = (RelativeLayout) findViewById(R.id.layout_filter_region);
		layout_filter_region.setOnClickListener(this);
		tv_filter_region = (TextView) findViewById(R.id.tv_filter_region);

		list_filter_type = (ListView) findViewById(R.id.list_filter_type);
		list_filter_type.setOnItemClickListener(this);
	}

	/** 获得显示类型，应用到请求参数 */
	private void initData() {
		type = selfData.getInt("type");
		switch (type) {
		case BEAUTY_CARD:
			layout_filter_region.setVisibility(View.VISIBLE);

			// The header exists only for beauty cards, which is why onItemClick subtracts one in
			// that case. It is added before the reply sets the adapter, as ListView expects on
			// older platform versions.
			initTypeListHeader();
			break;
		default:
			layout_filter_region.setVisibility(View.GONE);

			break;
		}

		request();
	}

	/**请求分类 列表*/
	private void request() {
		RequestEntity entity = new RequestEntity("GoodsCategory", this);
		MyBean myBean = entity.getRequestParam();
		myBean.put("type", type);

		// The reply arrives in onSucceed; no session object is passed.
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	private void initTypeListHeader() {
		View header = this.getLayoutInflater().inflate(R.layout.view_type_list_header, null);
		list_filter_type.addHeaderView(header);
	}

	private void setData(JSONObject jsonObject) {
		categoryData = jsonObject.optJSONArray("category");

		if (categoryData != null && categoryData.length() > 0) {
			list_filter_type.setVisibility(View.VISIBLE);
			// A new reply resets every flag to false, while categoryId and categoryName keep their
			// earlier values.
			isTypeSelected = new boolean[categoryData.length()];
			
			adapter = new FilterListAdapter(this, categoryData);
			list_filter_type.setAdapter(adapter);
		} else {
			// With no categories the list is hidden, and the flags and adapter from any earlier
			// reply are left as they were.
			list_filter_type.setVisibility(View.GONE);
		}
	}

	private void setSelection(int position) {
		int length = isTypeSelected.length;
		// For example, with length 4 and position 2 the flags become {false, false, true, false}.
		// A header tap gives -1, which matches no index, so every flag is cleared.
		for (int i = 0; i < length; i++) {
			if (i == position) {
				isTypeSelected[i] = true;
			} else {
				isTypeSelected[i] = false;
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSucceed(String businessType, boolean hasCache, JSONObject jsonobject, Object session) {
		super.onSucceed(businessType, hasCache, jsonobject, session);
		// businessType is not checked, because this page sends only the "GoodsCategory" request.
		if (jsonobject != null) {
			setData(jsonobject);
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 美丽卡卡列表带有表头，位置需减一
		int location = position;
		// After the header, positions shift by one, so position 3 picks category 2. Position 0 is
		// the header itself and becomes -1, which selects no category.
		if (type == BEAUTY_CARD) {
			location = position - 1;
		}
		setSelection(location);

		// optJSONObject returns null for an out-of-range index such as -1, which clears the chosen
		// category.
		JSONObject category = categoryData.optJSONObject(location);
		if (category == null) {
			categoryId = "";
			categoryName = "";
			return;
		}
		categoryId = category.optString("categoryid");
		categoryName = category.optString("categoryname");
	}
}
