/*
 * Shows a searchable list of advisers loaded by the "EmployeesList" request. The response array
 * "a" is kept in infoData. setData rebuilds listData from it through filterName and rebinds the
 * adapter; it runs when the response arrives, on every text change and on each click of the find
 * button. Filtering tests each typed character against the name character at the same index using
 * FindPinYinStringUtil.checkPinyinString. Tapping a row puts that row's id "b" into the
 * PerformanceDetail page data under "src_Id_i" and then navigates there.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ListImgPool;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.FindPinYinStringUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业云->顾问->顾问主页->我的美容顾问列表
 * 
 */
public class AdviserActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private Resources res;
	private Button btn_find;
	private ListView lv_content;
	private EditText et_find_name;
	private TextView tv_input_tip;
	
	/**
	 * Raw rows from the server; null until the request succeeds, and setData does nothing while it
	 * is null.
	 */
	private JSONArray infoData;
	/**
	 * Rows the adapter actually shows; filterName clears and refills it on every setData call, so
	 * it is never appended to across searches.
	 */
	private List<JSONObject> listData = new ArrayList<JSONObject>();
	private BeautifulAdapter adapter;
	/**
	 * Shared by all rows so getView can load each row's image keyed by its list position.
	 */
	private ListImgPool listImgPool = new ListImgPool();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adviser);
		
		res = getResources();
		
		initView();
		initData();
		
		// Sent last so the views and text listener exist before the callback can reach setData.
		sendRequest();
	}
	
	private void initView() {
		btn_find = (Button) findViewById(R.id.btn_find);
		lv_content = (ListView) findViewById(R.id.lv_content);
		et_find_name = (EditText) findViewById(R.id.et_find_name);
		tv_input_tip = (TextView) findViewById(R.id.tv_input_tip);
		
		lv_content.setOnItemClickListener(this);
		
		// The click comes back to this activity's onClick, which re-runs the filter with the
		// current text.
		btn_find.setOnClickListener(this);
	}
	
	private void initData() {
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManage.goBack();
			}
		});
		
		setFindName();
	}
	
	/**
	 * 为输入框 加入 模糊查找
	 */
	private void setFindName() {
		// onTextChanged fires after each edit, so the list is refiltered per keystroke and the tip
		// shows only while the field is empty.
		et_find_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Before the response arrives this returns without effect, but the tip visibility
				// below still updates.
				setData();
				
				if (s.length() == 0) {
					tv_input_tip.setVisibility(View.VISIBLE);
				} else {
					tv_input_tip.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 请求服务器
	 */
	private void sendRequest() {
		RequestEntity req = new RequestEntity("EmployeesList", new IBusinessHandle() {
			@Override
			public void onSucceed(String businessType, boolean arg1, JSONObject res, Object session) {
				// optJSONArray gives null when "a" is missing or not an array, which keeps the
				// list empty.
				infoData = res.optJSONArray("a");
				setData();
			}
			
			@Override
			public void onErrorResult(String businessType, String errorCode, String errorMsg, Object session) {
			}
			
			@Override
			public void onCancel(String businessType, Object session) {
			}
		});
		
		MyBean params = req.getRequestParam();
		
		// Credentials from LocalBusiness go under the short keys "a" (user id) and "z" (token).
		params.put("a", LocalBusiness.getBusinessUserId());
		params.put("z", LocalBusiness.getBusinessUserToken());
		
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	/**
	 * 设置 顾问列表
	 */
	private void setData() {
		// Setting the adapter again even when it is reused makes the ListView re-read getCount
		// after listData changed.
		if (infoData != null) {
			filterName();
			if (adapter == null) {
				adapter = new BeautifulAdapter();
			}
			lv_content.setAdapter(adapter);
		}
	}
	
	/**
	 * 加入所有数据
	 */
	private void addAllToList() {
		// Keeps server order; optJSONObject yields null for a non-object entry, which getView
		// skips through its data null check.
		int len = infoData.length();
		for (int i = 0; i < len; i++) {
			listData.add(infoData.optJSONObject(i));
		}
	}
	
	/**
	 * 过滤 名字
	 */
	private void filterName() {
		String name = et_find_name.getText().toString();
		
		// Trimming makes whitespace-only input show the full list instead of matching nothing.
		name = name.trim();
		listData.clear();
		
		if (name.length() == 0) {
			addAllToList();
		}
		
		else {
			// Matches are inserted at index 0, so they appear in reverse server order: rows 0, 1
			// and 2 all matching show as 2, 1, 0.
			comparePinyin(name);
		}
	}
	
	/**
	 * 根据string一样的名字
	 * 
	 * @param name
	 */
	private void compareName(String name) {
		// Plain prefix match on the name; like comparePinyin it prepends, so results come out
		// reversed.
		int len = infoData.length();
		
		for (int i = 0; i < len; i++) {
			String infoName = getInfoName(i);
			
			if (infoName != null && infoName.startsWith(name)) {
				listData.add(0, infoData.optJSONObject(i));
			}
		}
	}
	
	/**
	 * 过滤 名字
	 */
	private void comparePinyin(String name) {
		int len = infoData.length();
		
		for (int i = 0; i < len; i++) {
			String infoName = getInfoName(i);
			if (infoName != null) {
				if (checkPinyinName(infoName, name)) {
					listData.add(0, infoData.optJSONObject(i));
				}
			}
		}
	}
	
	/**
	 * 检测 姓名是否匹配
	 * 
	 * @param infoName
	 * @param name
	 */
	private boolean checkPinyinName(String infoName, String name) {
		// Compares position by position: a 2-character query against a 3-character name checks
		// only name characters 0 and 1, and a query longer than the name fails at once. An empty
		// query would match everything, but filterName sends that case to addAllToList instead.
		boolean result = false;
		
		int len = name.length();
		
		if (infoName.length() >= len) {
			result = true;
			
			for (int i = 0; i < len; i++) {
				char ch = name.charAt(i);
				String str = infoName.charAt(i) + "";
				
				if (!FindPinYinStringUtil.checkPinyinString(ch, str)) {
					result = false;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 返回 name 根据 position
	 * 
	 * @param position
	 * @return
	 */
	private String getInfoName(int position) {
		// Name is field "d"; optString returns an empty string rather than null when the key is
		// absent.
		return infoData.optJSONObject(position).optString("d");
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; any click reaching here refilters the list.
		super.onClick(v);
		
		setData();
	}
	
	/**
	 * Per-row cache stored as the row view's tag; id carries the row's "b" value for onItemClick.
	 */
	final class Holder {
		ImageView image;
		TextView name;
		String id;
	}
	
	class BeautifulAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return listData.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Neither value is used by onItemClick, which reads the id from the Holder instead.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			JSONObject data = listData.get(position);
			
			Holder holder;
			// Only newly inflated rows look up their child views; recycled rows reuse the Holder
			// from their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(AdviserActivity.this).inflate(R.layout.item_adviser, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// Recycled rows bound to a null entry keep the image, name and id from their previous
			// binding.
			if (data != null && holder != null) {
				
				// img
				listImgPool.loadImage4BG(data.optString("c"), holder.image, position);
				// name
				holder.name.setText(data.optString("d"));
				// id
				String id = data.optString("b");
				// Kept on the holder because the click handler only receives the row view, not the
				// JSON data.
				holder.id = id;
			}
			return convertView;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// AdviserDetailActivity reads an id from selfData under this same "src_Id_i" key.
		MyBean next = DataManage.LookupPageData(PageDataKey.PerformanceDetail);
		
		Holder holder = (Holder) view.getTag();
		
		next.put("src_Id_i", holder.id);
		
		PageManage.toPageUnfinishSelf(PageDataKey.PerformanceDetail);
	}
	
}
