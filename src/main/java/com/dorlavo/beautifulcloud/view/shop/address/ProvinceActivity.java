/*
 * Lists provinces from the bundled region data and passes the tapped province on to the city page.
 * setData parses the "Area.json" asset into LocalBusiness only when the cached array there is null
 * or empty, so later visits skip parsing once a non-empty array is stored. A tap runs toCity,
 * which puts the province object and the received addressEditType into the city page data before
 * opening it.
 */
package com.dorlavo.beautifulcloud.view.shop.address;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class ProvinceActivity extends BaseActivity implements OnItemClickListener {
	private static final String TAG = ProvinceActivity.class.getSimpleName();
	private ImageView btn_back;
	private TextView tv_title;
	private ListView list_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		init();
		setData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		list_city = (ListView) findViewById(R.id.list_city);
		list_city.setOnItemClickListener(this);
	}

	private void setData() {
		final ProgressDialog loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.message_loading));
		loadingDialog.show();
		// load the region list from assets once and cache it
		if (LocalBusiness.getInstance().getCityData() == null || LocalBusiness.getInstance().getCityData().length() <= 0) {
			try {
				LocalBusiness.getInstance().setCityData(new JSONArray(Util.getFromAssets(this, "Area.json")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		// Each province is shown by its "Name" key, and list positions match the indexes of the
		// cached array.
		CityListAdapter adapter = new CityListAdapter(this, LocalBusiness.getInstance().getCityData(), "Name");
		list_city.setAdapter(adapter);
		loadingDialog.dismiss();
	}

	private void toCity(int position) {
		MyBean bean = DataManage.LookupPageData(PageDataKey.city);
		// Reads from the cache by position, so it depends on the cache not being replaced between
		// display and tap.
		bean.put("province", LocalBusiness.getInstance().getCityData().optJSONObject(position));
		// Passed on unchanged: 1 sends the final choice to the add page and other values send it
		// to the edit page.
		bean.put("addressEditType", selfData.getInt("addressEditType"));
		PageManage.toPageUnfinishSelf(PageDataKey.city);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toCity(position);
	}
}
