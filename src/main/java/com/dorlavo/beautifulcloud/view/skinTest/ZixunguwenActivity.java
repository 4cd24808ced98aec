/*
 * Lists the advisors of one beauty salon, whose id arrives as the "g" intent extra, and opens a
 * chat with the one tapped. onCreate calls init before request because the request sends the id
 * that init reads. onSucceed builds the list from the response without the current user, and
 * onItemClick copies the chosen entry's id, icon and name into the chat page data.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZixunguwenActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private static final String TAG = "ZixunguwenActivity";
	private ImageView btn_back;
	private ListView guwen_list;
	private String meirongyuanId;
	private ZixunguwenAdapter adapter;
	private JSONArray datas;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixunguwem);
		init();
		request();
	}

	/**
	 * Asks BeautySalonDetail for the salon in meirongyuanId, with user id and token; the reply
	 * comes to this activity's onSucceed.
	 */
	private void request() {
		RequestEntity requestEntity = new RequestEntity("BeautySalonDetail", this);
		MyBean bean = requestEntity.getRequestParam();
		bean.putString("a", LocalBusiness.getUserId());
		bean.putString("b", meirongyuanId);
		bean.putString("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void init() {
		meirongyuanId = getIntent().getStringExtra("g");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		guwen_list =  (ListView) findViewById(R.id.guwen_list);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		guwen_list.setOnItemClickListener(this);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		// The advisors sit in array "l" of object "a"; datas keeps the unfiltered array.
		datas = response.optJSONObject("a").optJSONArray("l");
		// Leave the current user out of the advisor list
		JSONArray datas1 = new JSONArray();
		for (int i = 0; i < datas.length(); i++) {
			JSONObject data1 = datas.optJSONObject(i);
			if (!data1.optString("m").equals(LocalBusiness.getUserId())) {
				datas1.put(data1);
			}
		}
		// The adapter gets the filtered copy, so list positions in onItemClick refer to it rather
		// than to datas.
		adapter = new ZixunguwenAdapter(ZixunguwenActivity.this, datas1);
		guwen_list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyBean bean = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
		JSONObject item = (JSONObject) adapter.getItem(position);
		// Keys "m", "n" and "o" carry the friend id, icon and name, the same keys that the filter
		// and the adapter read.
		bean.putString("src_FriendId_s", item.optString("m"));
		bean.putString("src_FriendIcon_s", item.optString("n"));
		bean.putString("src_FriendName_s", item.optString("o"));
		PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
	}

}
