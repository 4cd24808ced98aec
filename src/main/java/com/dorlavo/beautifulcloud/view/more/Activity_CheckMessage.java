/*
 * Lists the push messages sent to this user and deletes one on long press. onCreate requests
 * "PushList" at once. onSucceed stores the reply's array in dataList, then shows either the list
 * or the empty-content layout. A confirmed long press sends "PushDelete" for that row's pushid,
 * and the success reply calls request() again, so the list is fetched from the server again
 * instead of being edited locally. MessageAdapter and the long-press handler both read the
 * dataList field, so a row position refers to the same message in both.
 */
package com.dorlavo.beautifulcloud.view.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息: the messages pushed to this user ("PushList"), text and date; a long press deletes
 * one ("PushDelete") and the list is fetched again.
 */
public class Activity_CheckMessage extends BaseActivity implements
		AdapterView.OnItemLongClickListener {
	/** 设备类型: 4, as the IM login sends it for this app */
	private static final int DEVICE_TYPE = 4;
	private ListView list_message;
	private RelativeLayout layout_beauty_no_content;
	/**
	 * Null until the first "PushList" reply, and null again if a reply has no "pushlist" array; in
	 * that case the list is hidden, so no long press can reach it.
	 */
	private JSONArray dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkmessage);
		findViewById(R.id.btn_back).setOnClickListener(this);
		list_message = (ListView) findViewById(R.id.list_message);
		list_message.setOnItemLongClickListener(this);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
		request();
	}

	/**
	 * Sends the list request with the device type and the user id; the reply comes back through
	 * onSucceed with businessType "PushList".
	 */
	private void request() {
		RequestEntity requestEntity = new RequestEntity("PushList", this);
		MyBean params = requestEntity.getRequestParam();
		params.put("devicetype", DEVICE_TYPE);
		params.put("userid", LocalBusiness.getUserId());
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/**
	 * Takes the same parameters as request() plus the row's pushid; nothing is removed locally,
	 * and the list refreshes only when the "PushDelete" success arrives.
	 */
	private void delete(String pushid) {
		RequestEntity requestEntity = new RequestEntity("PushDelete", this);
		MyBean params = requestEntity.getRequestParam();
		params.put("devicetype", DEVICE_TYPE);
		params.put("pushid", pushid);
		params.put("userid", LocalBusiness.getUserId());
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if ("PushList".equals(businessType)) {
			dataList = response.optJSONArray("pushlist");
			// A missing array and an empty one both take the else branch; for example,
			// {"pushlist":[]} shows the no-content layout.
			if (dataList != null && dataList.length() > 0) {
				// Builds a new adapter on each reply, and it reads the field that was just
				// replaced.
				list_message.setAdapter(new MessageAdapter());
				list_message.setVisibility(View.VISIBLE);
				layout_beauty_no_content.setVisibility(View.GONE);
			} else {
				list_message.setVisibility(View.GONE);
				layout_beauty_no_content.setVisibility(View.VISIBLE);
			}
		} else if ("PushDelete".equals(businessType)) {
			// Fetches the whole list again after a delete, so the positions in dataList match the
			// rows again.
			request();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is read before the dialog opens and captured as final, so the delete uses this
		// row's id even if dataList is replaced while the dialog is open.
		final String pushid = dataList.optJSONObject(position).optString("pushid");
		new AlertDialog.Builder(this).setTitle(R.string.msg_delete_title)
				.setPositiveButton(R.string.msg_delete_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(pushid);
					}
				}).setNegativeButton(R.string.msg_delete_no, null).show();
		// Returning true consumes the long press, so it does not also count as a click.
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_back) {
			PageManage.goBack();
		}
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.length();
		}

		@Override
		public Object getItem(int position) {
			return dataList.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; only a new one is inflated, with the activity's
			// inflater.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_check_message, null);
			}
			JSONObject item = dataList.optJSONObject(position);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tv_content.setText(item.optString("content"));
			tv_date.setText(item.optString("date"));
			return convertView;
		}
	}
}
