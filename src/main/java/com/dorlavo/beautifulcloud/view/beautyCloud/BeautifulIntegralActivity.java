/*
 * Shows the user's score screen: on creation it requests "BeautifulScore" for the current user,
 * keeps the response's array "a" as list rows and object "g" as the score summary, then fills two
 * score labels, a rule text and a list of items. The screen has two modes, list and rule, switched
 * by the rule button and undone by either the on-screen back button or the hardware back key, all
 * sharing the isRule flag. Each row's buy button is tagged with its position, and onClick uses it
 * to compare the item's required score with the user's score and show a dialog.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net3.ListImgPool;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeautifulIntegralActivity extends BaseActivity {

	/**
	 * True while the rule text is shown in place of the list; both the back button and the back
	 * key read it to decide between returning to list mode and leaving the page.
	 */
	private boolean isRule = false;
	private JSONObject response;
	/**
	 * Rows from response key "a"; the adapter counts and reads it directly, and the buy handler
	 * indexes it by the tagged position.
	 */
	private JSONArray infoData;
	/**
	 * Summary object from response key "g", supplying the scores under "h" and "i" and the rule
	 * text under "j".
	 */
	private JSONObject data;
	private Resources res;
	// ---------------------控件---------------------
	private ListView rlv_content;
	private TextView tv_user_integral;
	private TextView tv_system_integral;
	private TextView tv_rule;
	private TextView btn_rule;
	private BaseAdapter adapter;
	private ImageView iv_right_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_integral);
		res = getResources();
		// Views must be looked up before initData and the request, because the listeners and the
		// response callback write to these fields.
		initView();
		initData();
		sendRequest();
	}

	private void initView() {
		rlv_content = (ListView) findViewById(R.id.rlv_content);
		iv_right_line = (ImageView) findViewById(R.id.iv_right_line);
		tv_user_integral = (TextView) findViewById(R.id.tv_user_integral);
		tv_system_integral = (TextView) findViewById(R.id.tv_system_integral);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		btn_rule = (TextView) findViewById(R.id.btn_rule);
		// The same onClick also receives every row's buy button, so it dispatches on the view id.
		btn_rule.setOnClickListener(this);
	}

	private void initData() {
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In rule mode the back button restores list mode exactly as onKeyDown does,
				// instead of leaving the page.
				if (isRule) {
					((TextView) findViewById(R.id.tv_title)).setText(res
							.getString(R.string.tv_beautiful_cloud_score));
					tv_rule.setVisibility(View.GONE);
					rlv_content.setVisibility(View.VISIBLE);
					btn_rule.setVisibility(View.VISIBLE);
					isRule = false;
					iv_right_line.setVisibility(View.VISIBLE);
				} else {
					PageManage.goBack();
				}
			}
		});
	}

	private void sendRequest() {
		RequestEntity req = new RequestEntity("BeautifulScore",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String requestName, boolean success,
							JSONObject res, Object extra) {
						// The callback fills the fields first, because setData reads them.
						response = res;
						infoData = res.optJSONArray("a");
						data = res.optJSONObject("g");
						setData();
					}

					public void onErrorResult(String requestName,
							String errorCode, String errorMessage, Object extra) {
					}

					public void onCancel(String requestName, Object extra) {
					}
				});
		// Parameters are added to the entity after it is built but before startBusiness, which
		// sends them: "a" carries the user id and "z" the token.
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getUserId());
		params.put("z", LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(req, null);
	}

	private void setData() {
		// The screen is filled only when the row array is non-empty and the summary exists; an
		// empty array leaves the labels and list as the layout defines them.
		if (infoData != null && infoData.length() > 0 && data != null) {
			// optInt gives 0 when the key is missing or not numeric, so the label then reads the
			// prefix followed by 0.
			tv_user_integral.setText(res
					.getString(R.string.tv_beautiful_yard_score)
					+ data.optInt("h"));
			tv_system_integral
					.setText(res
							.getString(R.string.tv_beautiful_current_available_score)
							+ data.optInt("i"));
			tv_rule.setText(data.optString("j"));
			if (infoData != null) {
				// A new adapter is bound on each filled response, so getCount reads the array that
				// was just stored.
				adapter = new BeautifulAdapter();
				rlv_content.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();
			rlv_content.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the switch below only acts on this screen's
		// ids.
		super.onClick(v);
		switch (v.getId()) {
		// Enters rule mode: shows the rule text and hides the list, the rule button and the right
		// line, the reverse of what back does.
		case R.id.btn_rule:
			((TextView) findViewById(R.id.tv_title)).setText(res
					.getString(R.string.tv_beautiful_cloud_score_rule));
			tv_rule.setVisibility(View.VISIBLE);
			rlv_content.setVisibility(View.GONE);
			btn_rule.setVisibility(View.GONE);
			iv_right_line.setVisibility(View.GONE);
			isRule = true;
			break;
		case R.id.btn_buy:
			int position = (Integer) v.getTag();
			// Skips tags that point past the end of the current array.
			if (position < infoData.length()) {
				JSONObject item = infoData.optJSONObject(position);
				int need_score_type = item.optInt("e");
				int need_score = item.optInt("f");
				int flag = 0;
				// Type "e" 0 checks against "h", any other type against "i". For example, "h" 50
				// and "f" 80 give flag -30 and the sorry dialog; "i" 100 and "f" 80 give 20 and
				// the notice dialog.
				if (need_score_type == 0) {
					int have_score = data.optInt("h");
					flag = have_score - need_score;
				} else {
					int can_use_score = data.optInt("i");
					flag = can_use_score - need_score;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				if (flag < 0) {
					builder.setTitle(res
							.getString(R.string.tv_beautiful_sorry));
					builder.setMessage(res
							.getString(R.string.tv_beautiful_integral_sorry_content));
					builder.setPositiveButton(
							res.getString(R.string.btn_beautiful_integral_iknow),
							null);
				} else {
					builder.setTitle(res
							.getString(R.string.tv_beautiful_notice));
					// The required score is formatted into the notice resource string.
					String notice = String.format(
							res.getString(R.string.tv_beautiful_integral_notice_content),
							need_score);
					builder.setMessage(notice);
					builder.setPositiveButton(
							res.getString(R.string.btn_cancel), null);
					builder.setNegativeButton(res.getString(R.string.btn_use),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				}
				builder.create().show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: leaves rule mode if it is active, otherwise goes back through
		// PageManage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isRule){
				((TextView) findViewById(R.id.tv_title)).setText(res
						.getString(R.string.tv_beautiful_cloud_score));
				tv_rule.setVisibility(View.GONE);
				rlv_content.setVisibility(View.VISIBLE);
				btn_rule.setVisibility(View.VISIBLE);
				isRule = false;
				iv_right_line.setVisibility(View.VISIBLE);
			}else{
				PageManage.goBack();
			}
		}
		return false;
	}

	class BeautifulAdapter extends BaseAdapter {
		/**
		 * The image pool is built per adapter, so each new response also gets a fresh pool.
		 */
		ListImgPool listImgPool = new ListImgPool(BeautifulIntegralActivity.this);

		@Override
		public int getCount() {
			return infoData.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			JSONObject item = infoData.optJSONObject(position);
			// A holder is created only when a row is inflated and is stored as the view's tag;
			// recycled rows reuse it.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						BeautifulIntegralActivity.this).inflate(
						R.layout.item_beautiful_integral, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.buy = (Button) convertView.findViewById(R.id.btn_buy);
				holder.need_score = (TextView) convertView
						.findViewById(R.id.tv_need_score);
				convertView.setOnClickListener(null);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (holder != null) {
				Resources res = BeautifulIntegralActivity.this.getResources();
				// The default drawable is set before the image from "c" is requested, so a
				// recycled row does not keep the previous row's picture as its background.
				holder.image.setBackgroundResource(R.drawable.meiren_photo2);
				listImgPool.loadImage4Src(item.optString("c"), holder.image);
				holder.name.setText(item.optString("d"));
				// Shows the raw "f" value as text, the same key the buy handler reads as the
				// required score.
				holder.need_score.setText(res
						.getString(R.string.tv_beautiful_need_score)
						+ item.optString("f"));
				// The tag lets onClick map the button back to its row in infoData.
				holder.buy.setTag(position);
				holder.buy.setOnClickListener(BeautifulIntegralActivity.this);
			}
			return convertView;
		}
	}

	class Holder {
		ImageView image;
		TextView name;
		Button buy;
		TextView need_score;
	}
}
