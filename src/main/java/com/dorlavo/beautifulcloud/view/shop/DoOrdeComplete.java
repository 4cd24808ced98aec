package com.dorlavo.beautifulcloud.view.shop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONObject;

/**
 * 订单信息: the order just committed, from the CommitOrder reply in "completeData_jo": number,
 * amount and way of payment. An order to pay online (paytype 0) is paid from my orders, through
 * the list's Alipay payment; a cash-on-delivery order goes on to the order success page.
 */
public class DoOrdeComplete extends TitleActivity {
	private JSONObject completeData;
	private TextView tx_dingdanhao;
	private TextView tx_dingdanjine;
	private TextView tx_peisongfangshi;
	private Button btn_ok;
	private boolean payOnline;

	@Override
	public void init() {
		completeData = selfData.getJSONObject("completeData_jo");
		if (completeData == null) {
			completeData = new JSONObject();
		}
		setContentView(R.layout.activity_ordercomplete);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line.setVisibility(View.GONE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("订单信息");
		tx_dingdanhao = (TextView) findViewById(R.id.tx_dingdanhao);
		tx_dingdanjine = (TextView) findViewById(R.id.tx_dingdanjine);
		tx_peisongfangshi = (TextView) findViewById(R.id.tx_peisongfangshi);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		tx_dingdanhao.setText(completeData.optString("alipaynumber"));
		tx_dingdanjine.setText(completeData.optString("orderpay") + "元");
		payOnline = completeData.optInt("paytype") == 0;
		tx_peisongfangshi.setText(payOnline ? R.string.tv_pay_online : R.string.tv_pay_arrive);
		btn_ok.setText(payOnline ? R.string.tv_pay : R.string.btn_complete);
		// the goods ordered have left the cart
		if (completeData.has("shoppingcarcount")) {
			LocalBusiness.getInstance().setShoppingcartNum(completeData.optInt("shoppingcarcount"));
		}
	}

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void requestData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.btn_ok:
			if (payOnline) {
				// the new order waits there with its 付款 button
				MyBean orderData = DataManage.LookupPageData(PageDataKey.myorder);
				orderData.put("order_type", 1);
				PageManage.toPage(PageDataKey.myorder);
			} else {
				MyBean successData = DataManage.LookupPageData(PageDataKey.DoOrderSuccessActivity);
				successData.put("data", completeData);
				PageManage.toPage(PageDataKey.DoOrderSuccessActivity);
			}
			break;
		}
	}
}
