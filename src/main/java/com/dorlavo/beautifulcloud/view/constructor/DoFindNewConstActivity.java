/*
 * Lists beauty salons fetched page by page through the "FindBeautySalon" business request, with
 * four sort tabs, keyword search, an optional salon-type filter popup and a map view. Every filter
 * change resets page to 1 and empties getArray, then requestNewConstData sends the current
 * filters. Replies arrive later in onSucceed or onErrorResult, which append rows, rebuild the
 * adapter and report the current page to the RefreshListView. The fields page, getArray,
 * selectTag, sortType and meirongyuanTypeId are the state that every request and reply reads.
 * addAction and the reply handlers use views that init looks up.
 */
package com.dorlavo.beautifulcloud.view.constructor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoFindNewProjectActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.Location;
import com.dorlavo.refresh_list.RefreshListView;
import com.dorlavo.refresh_list.RefreshListView.OnLoadListener;
import com.dorlavo.refresh_list.RefreshListView.OnRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoFindNewConstActivity extends TitleActivity implements OnItemClickListener {

	/**
	 * Sort tabs: lin_1 to lin_4 map to FUJIN, REDU, XINJI and ZUIDUOPINGY in that order, and
	 * tv_text1 to tv_text4 are their labels.
	 */
	private LinearLayout lin_1, lin_2, lin_3,lin_4;

	private TextView tv_text1, tv_text2, tv_text3,tv_text4;
	LinearLayout topTitle;
	private double longitude,latitude;
	/**
	 * All salons loaded so far across every page; a reset replaces it with an empty array, and
	 * each successful page is appended to it.
	 */
	JSONArray getArray;
	
	private RefreshListView myListView;
	private FindConstListAdapter iadAdapter;

	private RelativeLayout error_lay;
	private ListView typeListview;
	private TypeListAdpater typeListAdpater;
	/**
	 * Salon types from the "BeautySalonItemType" reply; onItemClick reads element n-1 for popup
	 * row n.
	 */
	private JSONArray typeList = new JSONArray();

	/**
	 * Sort codes sent as request field "c"; note that REDU is 1 and XINJI is 2, so the third tab
	 * sends 2.
	 */
	public static final int FUJIN = 0;// 默认选择0
	public static final int XINJI = 2;
	public static final int REDU = 1;
	public static final int ZUIDUOPINGY = 3;
	public static final int T_All = 1;
	private int meirongyuanTypeId = 0;// 默认美容院的类型
	private int sortType = FUJIN;// 默认是附近的
	/**
	 * Row index to scroll back to after the adapter is rebuilt; it is also the index into getArray
	 * when a salon row is tapped.
	 */
	private int selectTag = 0;// 默认选中的listview行
	/**
	 * Page mode from selfData "type"; 1 and 2 give fixed titles without the type popup, and -1
	 * stays if nothing is set.
	 */
	private int type = -1;
	private String cityId;
	/**
	 * One-based page number sent as field "i"; it grows on load-more and is rolled back on a
	 * failed salon request.
	 */
	private int page = 1;
	
	private EditText et_search_friends;
	private Button btn_search_friends;
	private PopupWindow showPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// type must be read here before init decides, from its value, whether to build the popup.
		type = selfData.getInt("type");
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseLog.print("requestData 169");
		// Each resume restarts from page 1 with an empty keyword, even if the search box still
		// holds text, and the error layout covers the list when the check fails.
		if (DoFindNewProjectActivity.isOPen(DoFindNewConstActivity.this)) {
			page = 1;
			getArray = new JSONArray();
			requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude, cityId, "");
			setErrorLay(0);
		}else{
			setErrorLay(1);
		}
	}

	private void setListViewSelect() {
		// Scrolls only after a reply has built an adapter; when selectTag is greater than the row
		// count, the scroll is skipped.
		if (iadAdapter != null && getArray.length() >= selectTag && myListView != null) {
			myListView.setSelection(selectTag);
		}
	}
	public void initTop() {
		topTitle = (LinearLayout) findViewById(R.id.top_title);
		title_content = (TextView) findViewById(R.id.title_content);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_content.setText(selfData.getString("title_name"));
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.GONE);
		imap = (RelativeLayout) findViewById(R.id.map_lay);
		imap.setVisibility(View.VISIBLE);
		title_cap = (ImageView) findViewById(R.id.title_cap);
		title_cap.setVisibility(View.INVISIBLE);
	}
	private void showPopWindow(){
		// The popup's list starts with the current typeList and is filled later, when the reply to
		// requestTypeList reaches onSucceed.
		View viewPop = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
		typeListview = (ListView)viewPop.findViewById(R.id.lv);
		typeListview.setOnItemClickListener(this);
		typeListAdpater = new TypeListAdpater(typeList, this);
		typeListview.setAdapter(typeListAdpater);
		requestTypeList();
		showPop = new PopupWindow(viewPop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set together with outside-touchable and focusable so that a
		// touch outside the popup or a back press closes it.
		showPop.setBackgroundDrawable(new BitmapDrawable());
		showPop.setOutsideTouchable(true);
		showPop.setFocusable(true);
	}
	
	@Override
	public void init() {
		setContentView(R.layout.activity_findnewconst);
		initTop();
		btn_search_friends = (Button)findViewById(R.id.btn_search_friends);
		btn_search_friends.setOnClickListener(this);
		et_search_friends = (EditText)findViewById(R.id.et_search_friends);
		// Together with btn_search_friends, the watcher forms a two-state toggle; clearing the box
		// returns the button to its search label without reloading the list.
		et_search_friends.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(et_search_friends.getText().toString().trim().equals("")){
					btn_search_friends.setText("查找");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lin_1 = (LinearLayout) findViewById(R.id.lin_1);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);
		lin_3 = (LinearLayout) findViewById(R.id.lin_3);
		lin_4 = (LinearLayout) findViewById(R.id.lin_4);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		tv_text3 = (TextView) findViewById(R.id.tv_text3);
		tv_text4 = (TextView) findViewById(R.id.tv_text4);

		myListView = (RefreshListView) findViewById(R.id.mylist);
		getArray = new JSONArray();
		
		// The list's page size is 10; onLoadComplete and onRefreshComplete receive the current
		// page so that RefreshListView can update its state.
		myListView.setPageCount(10);
		myListView.onLoadComplete(page);
		myListView.onRefreshComplete(page);
		myListView.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh(){
				// A pull-to-refresh starts over at page 1 and keeps the current keyword, sort and
				// type filters.
				page = 1;
				selectTag = 0;
				getArray = new JSONArray();
				requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude, cityId, et_search_friends.getText().toString());
			}
		});

		myListView.setonLoadListener(new OnLoadListener() {
			public void onLoad(){
				// Before loading more, the last row already shown is remembered, so the rebuilt
				// adapter scrolls back to it; with 10 rows loaded, selectTag becomes 9 and page
				// goes from 1 to 2.
				selectTag = getArray.length() - 1;
				page = page + 1;
				requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude, cityId, et_search_friends.getText().toString());
			}
		});
		error_lay = (RelativeLayout) findViewById(R.id.error_lay);
		Location iLocation = Util.getLocation(this);
		BaseLog.print("iLocation.longitude--------" +iLocation.longitude+"iLocation.latigude----------"+iLocation.latigude);
		// Coordinates are parsed only when both strings are non-empty; otherwise longitude and
		// latitude keep their 0.0 defaults and are sent as such.
		if(iLocation.longitude.length()>0&&iLocation.latigude.length()>0){
			longitude = Double.parseDouble(iLocation.longitude);
			latitude = Double.parseDouble(iLocation.latigude);
		}
		cityId = Util.getCityId(this);
		// Type 1 and type 2 override the title_name text with a fixed title and have no type filter;
		// other types keep title_name, and the title opens the salon-type list.
		if(type == 1){
			title_content.setText("找美容院");
			title_cap.setVisibility(View.INVISIBLE);
			title_content.setClickable(false);
		}else if(type == 2){
			title_content.setText("找顾问");
			title_cap.setVisibility(View.INVISIBLE);
			title_content.setClickable(false);
		}else{
			title_cap.setVisibility(View.VISIBLE);
			showPopWindow();
		}
	}

	/**
	 * 设置错误页面显示
	 */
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

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		title_content.setOnClickListener(this);
		lin_1.setOnClickListener(this);
		lin_2.setOnClickListener(this);
		lin_3.setOnClickListener(this);
		lin_4.setOnClickListener(this);
		imap.setOnClickListener(this);
		// The row id is cast to int and used directly as the getArray index; the chosen salon
		// object is stored in the BeautySalonInfo page data before that page opens, and this page
		// stays alive underneath.
		myListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getArray != null) {
					// 设置选中为id
					int p = (int) id;
					selectTag = p;
					// 跳转到对应的美容院信息
					JSONObject item = getArray.optJSONObject(selectTag);
					MyBean myBean = DataManage.LookupPageData(PageDataKey.BeautySalonInfo);
					myBean.putJSONObject("meirongyuan_jo", item);
					PageManage.toPageUnfinishSelf(PageDataKey.BeautySalonInfo);
				}
			}
		});
	}

	private void requestTypeList(){
		// The reply arrives in onSucceed under the same "BeautySalonItemType" name, and it fills
		// the popup adapter.
		RequestEntity request = new RequestEntity("BeautySalonItemType", this);
		MyBean myBean = request.getRequestParam();
		myBean.putString("a", LocalBusiness.getUserId());
		myBean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(request, null);
	}
	/**
	 * 主要是为了设置选择响应的样式
	 * 
	 * @param type
	 *            选择的是哪个？共4个 0，1，2，3
	 */
	private void setSelectSortType(int type) {
		// Each case highlights one tab, stores the sort code and requests data; callers in onClick
		// reset page, selectTag and getArray first, so the reply starts a fresh list.
		switch (type) {
		case FUJIN:
			lin_1.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			lin_2.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_3.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_4.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_text1.setTextColor(getResources().getColor(R.color.white));
			tv_text2.setTextColor(getResources().getColor(R.color.black));
			tv_text3.setTextColor(getResources().getColor(R.color.black));
			tv_text4.setTextColor(getResources().getColor(R.color.black));
			sortType = type;
			 requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude,cityId, et_search_friends.getText().toString());
			break;

		case REDU:
			lin_1.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_2.setBackgroundResource(R.drawable.tongyong_bav3_button2);
			lin_3.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_4.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_text1.setTextColor(getResources().getColor(R.color.black));
			tv_text2.setTextColor(getResources().getColor(R.color.white));
			tv_text3.setTextColor(getResources().getColor(R.color.black));
			tv_text4.setTextColor(getResources().getColor(R.color.black));
			sortType = type;
			 requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude,cityId, et_search_friends.getText().toString());
			break;

		case XINJI:
			lin_1.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_2.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_3.setBackgroundResource(R.drawable.tongyong_bav3_button2);
			lin_4.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_text1.setTextColor(getResources().getColor(R.color.black));
			tv_text2.setTextColor(getResources().getColor(R.color.black));
			tv_text3.setTextColor(getResources().getColor(R.color.white));
			tv_text4.setTextColor(getResources().getColor(R.color.black));
			sortType = type;
			 requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude,cityId, et_search_friends.getText().toString());
			break;
		case ZUIDUOPINGY:
			lin_1.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_2.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_3.setBackgroundColor(getResources().getColor(R.color.transparent));
			lin_4.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			tv_text1.setTextColor(getResources().getColor(R.color.black));
			tv_text2.setTextColor(getResources().getColor(R.color.black));
			tv_text3.setTextColor(getResources().getColor(R.color.black));
			tv_text4.setTextColor(getResources().getColor(R.color.white));
			sortType = type;
			 requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude,cityId, et_search_friends.getText().toString());
			break;
		}
	}

	@Override
	public void requestData() {
	}

	/**
	 * The sortType parameter hides the field of the same name, and page is read from the field
	 * rather than passed in; "d" is always sent as 0.
	 */
	private void requestNewConstData(int meirongyuanType, int sortType, double longitude, double latitude,String cityId, String disPlayName) {
		RequestEntity request = new RequestEntity("FindBeautySalon", this);
		MyBean myBean = request.getRequestParam();
		myBean.putString("a", LocalBusiness.getUserId());
		myBean.putInt("b", meirongyuanType);
		myBean.putInt("c", sortType);
		myBean.putInt("d", 0);
		myBean.putDouble("e", longitude);
		myBean.putDouble("f", latitude);
		myBean.putString("g", cityId);
		myBean.putString("z", LocalBusiness.getUserToken());
		myBean.putString("h", disPlayName);
		myBean.putInt("i", page);
		PortBusiness.getInstance().startBusiness(request, null);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_content:
			// showPop stays null in type 1 and type 2 modes, because init skips showPopWindow, so
			// a title tap does nothing there.
			if (showPop == null) break;
			if (showPop.isShowing()) {
				showPop.dismiss();
			} else {
				showPop.showAsDropDown(topTitle);
			}
			break;
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.map_lay:
			BaseLog.print("地图");
			// The map page is opened first, and then the JSON text of every salon loaded so far is
			// stored under "map_ja" in its page data.
			PageManage.toPageUnfinishSelf(PageDataKey.MapModel);
			if(getArray != null){
				MyBean myBean = DataManage.LookupPageData(PageDataKey.MapModel);
				myBean.putString("map_ja", getArray.toString());
			}else{
				DataManage.LookupPageData(PageDataKey.MapModel).putString("map_ja", null);
				PageManage.toPageUnfinishSelf(PageDataKey.MapModel);
				return;
			}
			break;
		case R.id.btn_search_friends:
				// The button label holds the mode: with "查找" a non-blank keyword starts a fresh
				// search and switches the label to "取消", while with "取消" the box is cleared and
				// the unfiltered list reloads from page 1.
				if(btn_search_friends.getText().toString().trim().equals("查找")){
				if (!et_search_friends.getText().toString().trim().equals("")) {
					btn_search_friends.setText("取消");
					
					page = 1;
					getArray = new JSONArray();
					requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude,cityId, et_search_friends.getText().toString());
				} else {
					Toast.makeText(this, "请输入关键字！", 200).show();
				}
			}else if(btn_search_friends.getText().toString().trim().equals("取消")){
				btn_search_friends.setText("查找");
				et_search_friends.setText("");
				selectTag = 0;
				page = 1;
				getArray = new JSONArray();
				requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude,cityId, "");
			}
			break;
		case R.id.lin_1:
			BaseLog.print("title_content");
			// Paging is reset before setSelectSortType, because that method sends its request
			// right away.
			page = 1;
			selectTag = 0;
			getArray = new JSONArray();
			setSelectSortType(FUJIN);
			break;
		case R.id.lin_2:
			BaseLog.print("title_content");
			page = 1;
			selectTag = 0;
			getArray = new JSONArray();
			setSelectSortType(REDU);
			break;
		case R.id.lin_3:
			page = 1;
			selectTag = 0;
			getArray = new JSONArray();
			setSelectSortType(XINJI);
			BaseLog.print("title_content");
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

	private void selectCondition(int typeId) {
		//选择了 分类
		meirongyuanTypeId = typeId;
		page = 1;
		selectTag = 0;
		getArray = new JSONArray();
		requestNewConstData(meirongyuanTypeId, sortType, longitude, latitude,cityId, "");
		if (showPop.isShowing()) {
			showPop.dismiss();
		}
	}
	
	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		// The error text "304" is treated as no more data: the list stays visible and keeps the
		// rows loaded so far.
		if(errorInfo.equals("304")){
			Util.myToast(this, "没有数据！");
			setListViewSelect();
			setErrorLay(0);
		}else{
			Util.myToast(this, "获取数据失败,请检查您的网络！"+errorInfo);
		}
		// Rolling back page lets the next load-more ask for the same page again; if page 2 fails,
		// page returns to 1, and the next onLoad requests 2 again.
		if (businessType.equals("FindBeautySalon")) {
			page--;
		}
		myListView.onRefreshComplete(page);
		myListView.onLoadComplete(page);
	}
	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		BaseLog.print("onSucceed 56"+businessType+"::"+response);
		if(businessType.equals("FindBeautySalon")){
			// The new page is appended, and then the adapter is rebuilt over the whole accumulated
			// array; distances are shown only in nearby sort.
			setData(response.optJSONArray("a"));
			iadAdapter = new FindConstListAdapter(DoFindNewConstActivity.this, getArray);
			if (sortType == FUJIN) {
				iadAdapter.setShowDistance(true);
			} else {
				iadAdapter.setShowDistance(false);
			}
			myListView.setAdapter(iadAdapter);
			setListViewSelect();
			setErrorLay(0);
		}else if(businessType.equals("BeautySalonItemType")){
			// The adapter's array is swapped for the new list, and the view jumps back to the
			// first row.
			typeList = response.optJSONArray("a");
			typeListAdpater.array = typeList;
			typeListAdpater.notifyDataSetChanged();
			typeListview.setSelection(0);
		}
		// Both completions run for either reply type, so the refresh and load indicators are
		// cleared whichever request finished.
		myListView.onRefreshComplete(page);
		myListView.onLoadComplete(page);
	}
	
	private void setData(JSONArray array){
		// Rows are appended in reply order, so getArray stays in page order and a row position
		// matches its index.
		for(int i=0;i<array.length();i++){
			getArray.put(array.optJSONObject(i));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		typeListview.setSelection(arg2);
		int id = 0;
		// Row 0 means all types and sends type id 0; row n reads typeList element n-1, whose "c"
		// becomes the title and whose "b" is the type id.
		if(arg2 == 0){
			title_content.setText("所有类型");
		}else {
			JSONObject jo = typeList.optJSONObject(arg2-1);
			title_content.setText(jo.optString("c"));
			id = jo.optInt("b");
		}
		selectCondition(id);
		
	}
	
}
