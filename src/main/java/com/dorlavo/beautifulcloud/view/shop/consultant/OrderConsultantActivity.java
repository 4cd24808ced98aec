/*
 * Lists the goods of one order and opens a detail page for the entry the user taps. Each onResume
 * sends a "GetOrderGoodsList" request built from the user's id and token and the "ordernumber" in
 * this page's data. onSucceed hands the reply to setData, which either fills the ListView from
 * "goodslist" or shows the empty layout. A tap reads the "goodsid" at that position and stores it
 * as "consultantId" in the detail page's data before opening it.
 */
package com.dorlavo.beautifulcloud.view.shop.consultant;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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

public class OrderConsultantActivity extends BaseActivity implements
        android.widget.AdapterView.OnItemClickListener {
    private static final String TAG = "OrderConsultantActivity";
    private ImageView btn_back;
    private ImageView btn_home;
    private ListView list_order_consultant;
    private RelativeLayout layout_beauty_no_content;
    /**
     * The last "goodslist" array received. toDetail indexes it by list position, so it has to be
     * the same array the current adapter was built from.
     */
    private JSONArray dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_consultant);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here instead of in onCreate reloads the list each time the screen comes back
        // to the front, for example after leaving the detail page.
        request();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                PageManage.goBack();
                break;
            case R.id.btn_home:
                PageManage.goBack2PageDataKey(PageDataKey.main);
                break;

            default:
                break;
        }
    }

    private void init() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_home = (ImageView) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(this);
        list_order_consultant = (ListView) findViewById(R.id.list_order_consultant);
        list_order_consultant.setOnItemClickListener(this);
        layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
    }

    private void request() {
        RequestEntity requestEntity = new RequestEntity(
                "GetOrderGoodsList", this);
        MyBean params = requestEntity.getRequestParam();
        params.put("userid", LocalBusiness.getUserId());
        params.put("token", LocalBusiness.getUserToken());
        params.put("ordernumber", selfData.getString("ordernumber"));
        PortBusiness.getInstance().startBusiness(requestEntity, null);
    }

    private void setData(JSONObject json) {

        dataList = json.optJSONArray("goodslist");

        // A missing "goodslist" and an empty one (length 0) both show the empty layout and hide
        // the list.
        if (null != dataList && dataList.length() > 0) {
            // Each reply builds a new adapter, which replaces the previous one.
            ConsultantListAdapter adapter = new ConsultantListAdapter(this, dataList);
            list_order_consultant.setAdapter(adapter);
            layout_beauty_no_content.setVisibility(View.GONE);
            list_order_consultant.setVisibility(View.VISIBLE);
        } else {
            layout_beauty_no_content.setVisibility(View.VISIBLE);
            list_order_consultant.setVisibility(View.GONE);
        }
    }

    private void toDetail(int position) {
        JSONObject obj = dataList.optJSONObject(position);
        // The id goes into the detail page's data before navigation, and
        // OrderConsultantDetailActivity reads it back as "consultantId" for its own request.
        MyBean iData = DataManage.LookupPageData(PageDataKey.orderConsultantDetail);
        iData.put("consultantId", obj.optString("goodsid"));
        PageManage.toPage(PageDataKey.orderConsultantDetail);
    }

    @Override
    public void onSucceed(String businessType, boolean isCache, JSONObject json,
                          Object session) {
        super.onSucceed(businessType, isCache, json, session);
        if (null != json) {
            setData(json);
        }
    }

    @Override
    public void onErrorResult(String businessType, String onID, String error,
                              Object session) {
        super.onErrorResult(businessType, onID, error, session);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toDetail(position);
    }
}
