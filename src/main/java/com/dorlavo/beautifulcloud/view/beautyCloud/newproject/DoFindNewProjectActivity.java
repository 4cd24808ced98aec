/*
 * Lists beauty salons page by page in a RefreshListView, with four sort tabs, a type filter in a
 * drop-down popup, and jumps to a map view or to a salon's detail page. Every list change goes
 * through requestNewConstData, which reads the shared page field; the "FindBeautySalon" reply is
 * appended to getArray by setData, and a fresh adapter is set over the whole array. Because
 * replies are appended, each path that starts over (pull to refresh, a tab tap, a type choice)
 * resets page to 1, selectTag to 0 and getArray to an empty array before requesting, while
 * load-more only bumps page. The popup's type list is fetched through "BeautySalonItemType" when
 * the title bar is built.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.newproject;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.NetConnection;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;
import com.dorlavo.beautifulcloud.view.constructor.TypeListAdpater;
import com.dorlavo.beautifulcloud.view.mapmode.DoMapModeActivity;
import com.dorlavo.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoFindNewProjectActivity extends TitleActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Sort codes sent as request parameter "c"; setSelectSortType also uses them to pick the
	 * highlighted tab.
	 */
	public static final int FUJIN = 0;// 附近
	public static final int REDU = 1;// 热度
	public static final int XINJI = 2;// 新店
	public static final int ZUIDUOPINGY = 3;// 最多评价

	private RefreshListView myListView;
	/**
	 * Salon rows gathered across all loaded pages for the current sort and type; also handed to
	 * the map page and indexed by row clicks.
	 */
	JSONArray getArray;
	private FindNewProjectListAdapter iadAdapter;
	private RelativeLayout error_lay;
	LinearLayout topTitle;
	private Button all_btn;
	private Button meibai_btn;
	private Button xiuxian_btn;
	private Button zhiliao_btn;
	private PopupWindow showPop;
	private ListView typeListview;
	private TypeListAdpater typeListAdpater;
	private LinearLayout lin_1;
	private LinearLayout lin_2;
	private LinearLayout lin_3;
	private LinearLayout lin_4;
	private TextView tv_text1;
	private TextView tv_text2;
	private TextView tv_text3;
	private int sortType = FUJIN;//排序方式：0=离我最近,1=热度最高,2=最新店铺,3=最多评价
	private int selectTag = 0;//页面刷新之后自动跳转到当前刷新的位置以下
	private int page = 1;//寻页数从1开始
	private double eLongtitude_d, fLatitude_d;
	private String cityId;
	private JSONArray typeList = new JSONArray();
	/**
	 * Salon type filter sent as "b"; 0 means all types, and other values come from the "b" field
	 * of a type list entry.
	 */
	private int meirongyuanTypeId = 0;
	/**
	 * 用于标记最近点击的是第几个条目,默认选中“所有类型”
	 */
	private int currentSelectedTypePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Wires the title bar: the centre title opens the type popup, the map button is shown and the
	 * right button is hidden. It ends by building the popup, which also sends the type list
	 * request.
	 */
	public void initTop() {
		topTitle = (LinearLayout) findViewById(R.id.top_title);
		title_content = (TextView) this.findViewById(R.id.title_content);
		title_left_btn = (ImageView) this.findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) this.findViewById(R.id.title_right_btn);
		title_content.setText("所有类型");
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line = (ImageView) this
				.findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.GONE);
		imap = (RelativeLayout) this.findViewById(R.id.map_lay);
		imap.setVisibility(View.VISIBLE);
		title_cap = (ImageView) this.findViewById(R.id.title_cap);
		title_cap.setVisibility(View.VISIBLE);
		showPopWindow();
	}

	/**
	 * Returns true when the GPS provider is enabled or NetConnection reports a connection; the
	 * network location provider is only logged and does not affect the result.
	 */
	public static final boolean isOPen(final Context context) {
		final LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		NetConnection inetContection = new NetConnection(context);
		boolean netConntect = inetContection.checkNetworkInfo();
		if (gps || netConntect) {
			BaseLog.print("gps " + gps + "network" + network + "netConntect"
					+ netConntect);
			return true;
		} else {
			BaseLog.print("gps " + gps + "network" + network + "netConntect"
					+ netConntect);
			return false;
		}
	}

	private void showPopWindow() {
		View inflate = LayoutInflater.from(this).inflate(R.layout.popwindow,
				null);
		typeListview = (ListView) inflate.findViewById(R.id.lv);
		typeListview.setOnItemClickListener(this);
		// req类型列表
		typeListAdpater = new TypeListAdpater(typeList, this);
		typeListview.setAdapter(typeListAdpater);
		requestTypeList();

		// Created not focusable, then made focusable below; it is shown below topTitle from
		// onClick and dismissed there or in selectCondition.
		showPop = new PopupWindow(inflate, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		showPop.setBackgroundDrawable(new BitmapDrawable());
		showPop.setOutsideTouchable(true);
		// 设置PopupWindow可获得焦点
		showPop.setFocusable(true);
	}

	/**
	 * The reply is handled in onSucceed under "BeautySalonItemType", which replaces typeList.
	 */
	private void requestTypeList() {
		RequestEntity entity_performance = new RequestEntity(
				"BeautySalonItemType", this);
		MyBean param_performance = entity_performance.getRequestParam();
		param_performance.putString("a", LocalBusiness.getUserId());
		param_performance.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(entity_performance, null);
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_findnewproject);
		// 初始化顶部布局
		initTop();
		lin_1 = (LinearLayout) findViewById(R.id.lin_1);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);
		lin_3 = (LinearLayout) findViewById(R.id.lin_3);
		lin_4 = (LinearLayout) findViewById(R.id.lin_4);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		tv_text3 = (TextView) findViewById(R.id.tv_text3);
		myListView = (RefreshListView) findViewById(R.id.mylist);
		getArray = new JSONArray();

		// Pages are counted as 10 rows; page 1 is reported complete up front, before the first
		// request is sent.
		myListView.setPageCount(10);
		myListView.onLoadComplete(page);
		myListView.onRefreshComplete(page);
		myListView.setonLoadListener(new RefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// 加载下一页
				selectTag = getArray.length() - 1;
				page++;
				requestNewConstData(meirongyuanTypeId, sortType, eLongtitude_d,
						fLatitude_d, cityId);
			}
		});
		myListView
				.setonRefreshListener(new RefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 请求数据：
						page = 1;
						selectTag = 0;
						getArray = new JSONArray();
						requestNewConstData(meirongyuanTypeId, sortType,
								eLongtitude_d, fLatitude_d, cityId);
					}
				});
		// 默认加载附近的美容院
		error_lay = (RelativeLayout) findViewById(R.id.error_lay);
		Location iLocation = Util.getLocation(DoFindNewProjectActivity.this);
		BaseLog.print("iLocation.longitude--------" + iLocation.longitude
				+ "iLocation.latigude----------" + iLocation.latigude);
		// Coordinates are parsed only when both strings are non-empty; otherwise both stay 0.0.
		if (iLocation.longitude.length() > 0 && iLocation.latigude.length() > 0) {
			eLongtitude_d = Double.parseDouble(iLocation.longitude);
			fLatitude_d = Double.parseDouble(iLocation.latigude);
		}
		cityId = Util.getCityId(this);
		// Without GPS or a network connection no request is sent, and the error layout replaces
		// the list.
		if (isOPen(this)) {
			getArray = new JSONArray();
			requestNewConstData(meirongyuanTypeId, sortType, eLongtitude_d,
					fLatitude_d, cityId);
			setErrorLay(0);
		} else {
			setErrorLay(1);
		}
	}

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		title_content.setOnClickListener(this);
		lin_1.setOnClickListener(this);
		lin_2.setOnClickListener(this);
		lin_3.setOnClickListener(this);
		lin_4.setOnClickListener(this);
		imap.setOnClickListener(this);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the row id, not the position, as the index into getArray; the chosen salon
				// is passed to the detail page under "meirongyuan_jo", and this page stays open.
				if (getArray != null) {
					selectTag = (int) id;
					JSONObject selectJo = getArray.optJSONObject(selectTag);
					DataManage.LookupPageData(PageDataKey.BeautySalonInfo)
							.putJSONObject("meirongyuan_jo", selectJo);
					PageManage.toPageUnfinishSelf(PageDataKey.BeautySalonInfo);
				}
			}
		});
	}

	/**
	 * Highlights one of the four tabs, stores sortType and sends the request. Any other type leaves
	 * sortType and data unchanged.
	 */
	private void setSelectSortType(int type) {
		// lin_4 is cleared first because only the ZUIDUOPINGY case sets it. For ZUIDUOPINGY all
		// three labels turn black, since lin_4 has no label among tv_text1 to tv_text3.
		lin_4.setBackgroundColor(getResources().getColor(R.color.transparent));
		switch (type) {
		case FUJIN:
			lin_1.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			lin_2.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			lin_3.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_text1.setTextColor(getResources().getColor(R.color.white));
			tv_text2.setTextColor(getResources().getColor(R.color.black));
			tv_text3.setTextColor(getResources().getColor(R.color.black));
			sortType = type;
			requestNewConstData(meirongyuanTypeId, sortType, eLongtitude_d,
					fLatitude_d, cityId);
			break;
		case REDU:
			lin_1.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			lin_2.setBackgroundResource(R.drawable.tongyong_bav3_button2);
			lin_3.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			tv_text1.setTextColor(getResources().getColor(R.color.black));
			tv_text2.setTextColor(getResources().getColor(R.color.white));
			tv_text3.setTextColor(getResources().getColor(R.color.black));
			sortType = type;
			requestNewConstData(meirongyuanTypeId, sortType, eLongtitude_d,
					fLatitude_d, cityId);
			break;
		case XINJI:
			lin_1.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			lin_2.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			lin_3.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			tv_text1.setTextColor(getResources().getColor(R.color.black));
			tv_text2.setTextColor(getResources().getColor(R.color.black));
			tv_text3.setTextColor(getResources().getColor(R.color.white));
			sortType = type;
			requestNewConstData(meirongyuanTypeId, sortType, eLongtitude_d,
					fLatitude_d, cityId);
			break;
		case ZUIDUOPINGY:
			lin_1.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_2.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_3.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_4.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			tv_text1.setTextColor(getResources().getColor(R.color.black));
			tv_text2.setTextColor(getResources().getColor(R.color.black));
			tv_text3.setTextColor(getResources().getColor(R.color.black));
			sortType = type;
			requestNewConstData(meirongyuanTypeId, sortType, eLongtitude_d,
					fLatitude_d, cityId);
			break;
		default:
			break;
		}
	}

	@Override
	public void requestData() {
	}

	/**
	 * typeId, sortOrder and the location come in as arguments, but the page number is read from
	 * the page field, so callers must set page before calling.
	 */
	private void requestNewConstData(int typeId, int sortOrder,
			double longitude, double latitude, String city) {
		RequestEntity entity_performance = new RequestEntity(
				"FindBeautySalon", this);
		MyBean param_performance = entity_performance.getRequestParam();
		param_performance.putString("a", LocalBusiness.getUserId());
		param_performance.putInt("b", typeId);// 0:全部
		param_performance.putInt("c", sortOrder);// 排序方式：0=离我最近,1=热度最高,2=最新店铺,3=最多评价
		param_performance.putInt("d", 1);// 商家类型
		param_performance.putDouble("e", longitude);// 经度
		param_performance.putDouble("f", latitude);// 纬度
		param_performance.putString("g", city);// 城市
		param_performance.putString("z", LocalBusiness.getUserToken());// 访问token
		param_performance.putInt("i", page);
		PortBusiness.getInstance().startBusiness(entity_performance, null);
	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_content:
			BaseLog.print("title_content");
			// The title toggles the type popup; on opening, the list scrolls to the last chosen
			// type.
			if (showPop.isShowing()) {
				showPop.dismiss();
			} else {
				showPop.showAsDropDown(topTitle);
				typeListview.setSelection(currentSelectedTypePosition);
			}
			break;
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.map_lay:
			BaseLog.print("地图模式");
			// Sets DoMapModeActivity.tag and hands the map page the rows loaded so far as a JSON
			// string under "map_ja", or null when there is no array.
			DoMapModeActivity.tag = true;
			if (getArray != null) {
				JSONArray setArray = getArray;
				MyBean iData = DataManage
						.LookupPageData(PageDataKey.MapModel);
				iData.putString("map_ja", setArray.toString());
			} else {
				MyBean iData = DataManage
						.LookupPageData(PageDataKey.MapModel);
				iData.putString("map_ja", null);
			}
			PageManage.toPageUnfinishSelf(PageDataKey.MapModel);
			break;
		case R.id.lin_1:
			// 离附近最近
			page = 1;
			selectTag = 0;
			getArray = new JSONArray();
			BaseLog.print("title_content");
			setSelectSortType(FUJIN);// 0:离最近1:热度最高2:最新店铺
			break;
		case R.id.lin_2:
			// 热度最高
			page = 1;
			selectTag = 0;
			getArray = new JSONArray();
			BaseLog.print("title_content");
			setSelectSortType(REDU);// 0:离最近1:热度最高2:最新店铺
			break;
		case R.id.lin_3:
			page = 1;
			selectTag = 0;
			getArray = new JSONArray();
			BaseLog.print("title_content");
			setSelectSortType(XINJI);
			break;
		case R.id.lin_4:
			page = 1;
			selectTag = 0;
			getArray = new JSONArray();
			setSelectSortType(ZUIDUOPINGY);
			BaseLog.print("title_content");
			break;
		default:
			break;
		}
	}

	/**
	 * Called from the popup with a type id; keeps the current sort, restarts from page 1, then
	 * closes the popup.
	 */
	private void selectCondition(int iType) {
		meirongyuanTypeId = iType;
		// 切换类型后从第一页重新加载
		page = 1;
		selectTag = 0;
		getArray = new JSONArray();
		requestNewConstData(meirongyuanTypeId, sortType, eLongtitude_d,
				fLatitude_d, cityId);
		if (showPop.isShowing()) {
			showPop.dismiss();
		}
	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		// An errorInfo of "304" is shown as no data for the current city; anything else is shown
		// as a network failure with the error text appended.
		if (errorInfo.equals("304")) {
			Util.myToast(this, "当前城市没有数据！");
		} else {
			Util.myToast(this, "获取数据失败,请检查您的网络！" + errorInfo);
		}
		if ("FindBeautySalon".equals(businessType)) {
			// Only the salon request undoes the page++ from load-more, so a failed page 3 leaves
			// page at 2 and the next load-more asks for 3 again.
			page--;
		}
		if (myListView != null) {
			myListView.onLoadComplete(page);
			myListView.onRefreshComplete(page);
		}
	}

	private void setData(JSONArray datas) {
		// Appends the reply's rows to getArray; only the reset paths clear it.
		for (int i = 0; i < datas.length(); i++) {
			getArray.put(datas.optJSONObject(i));
		}
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		BaseLog.print("onSucceed 56" + businessType + "::" + response);
		if (businessType.equals("FindBeautySalon")) {
			setData(response.optJSONArray("a"));
			// A new adapter is built over the whole accumulated array on each reply; distance is
			// shown only under the nearest-first sort.
			iadAdapter = new FindNewProjectListAdapter(this, getArray);
			if (sortType == FUJIN) {
				iadAdapter.setShowDistance(true);
			} else {
				iadAdapter.setShowDistance(false);
			}
			myListView.setAdapter(iadAdapter);
			// Scrolls to selectTag: 0 after a restart, or the last old row after a load-more.
			setListViewSelect();
			setErrorLay(0);
		} else if (businessType.equals("BeautySalonItemType")) {
			// onItemClick treats row 0 as all types and maps row n to typeList entry n-1; the
			// selection resets to row 0 with each new list.
			typeList = response.optJSONArray("a");
			typeListAdpater.array = typeList;
			typeListAdpater.notifyDataSetChanged();
			typeListview.setSelection(0);
			currentSelectedTypePosition = 0;
		}
		// Both reply types finish the list's load and refresh states with the current page.
		myListView.onLoadComplete(page);
		myListView.onRefreshComplete(page);
	}

	private void setErrorLay(int type) {
		// 0 shows the list and hides the error layout; any other value does the reverse.
		if (type == 0) {
			error_lay.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
		} else {
			error_lay.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.GONE);
		}
	}

	private void setListViewSelect() {
		if (iadAdapter != null && getArray.length() >= selectTag
				&& myListView != null) {
			myListView.setSelection(selectTag);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseLog.print("requestData 169");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		typeListview.setSelection(position);
		currentSelectedTypePosition = position;
		// Row 0 is the fixed all-types entry with id 0. Row 2, for example, reads typeList entry
		// 1, shows its "c" as the title and filters by its "b".
		if (position == 0) {
			title_content.setText("所有类型");
			selectCondition(0);
		} else {
			JSONObject optJSONObject = typeList.optJSONObject(position - 1);
			title_content.setText(optJSONObject.optString("c"));
			int iType = optJSONObject.optInt("b");
			selectCondition(iType);
		}
	}
}
