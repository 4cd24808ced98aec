/*
 * Shows the entries of "guwenlis_ja" from the BeautySalonInfo page data in a list through
 * GuWenListAdapter. Tapping a row copies that row's object into the MengyouInfo page data and
 * opens that page. The back button in the title bar calls PageManage.goBack.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.newproject;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顾问列表
 */
public class DoGuewenListActivity extends TitleActivity {

	private ListView iListView;

	/**
	 * Kept as a field because the item-click listener indexes it by position, and the adapter was
	 * built from this same array.
	 */
	JSONArray getArray;
	GuWenListAdapter iGuWenListAdapter;

	/**
	 * Fills the title and hides the right button, its divider line, the map layout and the cap
	 * icon. It looks views up by id, so setContentView must run first.
	 */
	public void initTop() {// 头部菜单
		title_content = (TextView) findViewById(R.id.title_content);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_content.setText(this.getResources().getString(
				R.string.tv_cont_list));
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.GONE);
		imap = (RelativeLayout) findViewById(R.id.map_lay);
		imap.setVisibility(View.GONE);
		title_cap = (ImageView) findViewById(R.id.title_cap);
		title_cap.setVisibility(View.GONE);
	}

	@Override
	public void init() {
		MyBean bean = DataManage.LookupPageData(PageDataKey.BeautySalonInfo);
		getArray = bean.getJSONArray("guwenlis_ja");
		BaseLog.print("array--------------" + getArray);
		// Data is read before the layout is set; the views are looked up only after this call.
		setContentView(R.layout.activity_guwenlist);
		iListView = (ListView) this.findViewById(R.id.guwenlist);

		iGuWenListAdapter = new GuWenListAdapter(this, getArray);
		iListView.setAdapter(iGuWenListAdapter);
		// Called after setContentView so the title-bar views exist.
		initTop();
		iListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is used directly as the array index, because the list and the
				// adapter share getArray.
				JSONObject item = getArray.optJSONObject(position);
				MyBean bean = DataManage
						.LookupPageData(PageDataKey.MengyouInfo);
				// The row's "m" value goes under "mengyouId" and the whole object under
				// "menyouInfo", the keys as the code writes them.
				bean.put("mengyouId", item.optString("m"));
				bean.putJSONObject("menyouInfo", item);
				PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
			}
		});
	}

	@Override
	public void addAction() {
		// Only the back button gets a listener, and it is the only id onClick handles.
		title_left_btn.setOnClickListener(this);
	}

	@Override
	public void requestData() {

	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		}

	}

	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
	}
}
