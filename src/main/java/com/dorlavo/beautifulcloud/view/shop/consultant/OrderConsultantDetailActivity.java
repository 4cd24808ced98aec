/*
 * Shows details returned for one goods id, with a list of rows that can be expanded and collapsed.
 * request() sends "FindBeautySalonByGoods" with the user's id and token and the "consultantId" in
 * this page's data. onSucceed passes the reply to initData, which inflates one row per element of
 * the "j" array into addLay and then fills the header through setData. Clicking center_lay toggles
 * showtag, which decides whether addLay is visible and which arrow is shown. Tapping a row stores
 * its "m", "k" and "l" values in the BeautyCloudChat page's data and opens that page.
 */
package com.dorlavo.beautifulcloud.view.shop.consultant;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.FindNewProjectListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderConsultantDetailActivity extends BaseActivity {
    private static final String TAG = "OrderConsultantDetailActivity";
    private ImageView btn_back;
    private ImageView btn_home;
    private ImageView image;
    private TextView name;
    private RatingBar iRating;
    private TextView guanzhu;
    private TextView address;
    private TextView phone;
    private TextView yiguanzhu;
    private TextView tv_guwen_po_num;
    private ImageView arrow_iamg;
    private LinearLayout addLay;
    private RelativeLayout center_lay;
    private TextView distance;
    /**
     * Whether the row list is expanded. It starts false, so rows stay hidden until center_lay is
     * first clicked.
     */
    private boolean showtag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_consultant_detail);
        init();
        // The request is sent once from onCreate, so unlike the order list this page does not
        // reload on resume.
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
            case R.id.center_lay:
            	if(showtag){
            		showtag=false;
                	addLay.setVisibility(View.GONE);
                	// yun_zhankai_arrow_ goes with the collapsed state and yun_zhankai_arrow with
                	// the expanded one.
                	arrow_iamg.setImageResource(R.drawable.yun_zhankai_arrow_);
            	}else{
            		showtag=true;
                	addLay.setVisibility(View.VISIBLE);
                	arrow_iamg.setImageResource(R.drawable.yun_zhankai_arrow);
            	}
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
        image = (ImageView) findViewById(R.id.iv_image);
        name = (TextView) findViewById(R.id.tv_name);
        iRating = (RatingBar) findViewById(R.id.rating);
        guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        address = (TextView) findViewById(R.id.tv_adress);
        phone = (TextView) findViewById(R.id.tv_phone);
        yiguanzhu = (TextView) findViewById(R.id.tv_yiguanzhu);
        tv_guwen_po_num = (TextView) findViewById(R.id.tv_guwen_po_num);
        center_lay = (RelativeLayout) findViewById(R.id.center_lay);
        center_lay.setOnClickListener(this);
        addLay = (LinearLayout) findViewById(R.id.add_lay);
        arrow_iamg = (ImageView) findViewById(R.id.arrow_iamg);
        distance=(TextView) findViewById(R.id.distance);
    }

    private void request() {
        RequestEntity requestEntity = new RequestEntity(
                "FindBeautySalonByGoods", this);
        MyBean params = requestEntity.getRequestParam();
        params.put("userid", LocalBusiness.getUserId());
        params.put("token", LocalBusiness.getUserToken());
        params.put("goodsid", selfData.getString("consultantId"));
        PortBusiness.getInstance().startBusiness(requestEntity, null);
    }

    private void initData(JSONObject json) {
    	// The reply must contain a "j" array, and each element becomes one row in array order.
    	JSONArray myarray = json.optJSONArray("j");
    	// Rows are added in array order. After each add the list is shown or hidden from showtag,
    	// so it stays in step with the arrow.
    	for (int i = 0; i < myarray.length(); i++) {
			   // Rows are inflated with no parent, so their layout size comes from the addView
			   // call below.
			   View vi = inflater.inflate(R.layout.item_find_const_item, null);
			   JSONObject constoObj = myarray.optJSONObject(i);
			   BaseLog.print(constoObj+ "constoObj");
			   initView(vi, i,myarray.length(), constoObj);
			   if (vi.getParent() != null) {
			    ((ViewGroup) vi.getParent()).removeView(vi);
			   }
			   // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so each row spans
			   // addLay's width and takes its own height.
			   addLay.addView(vi, -1, -2);
			   addLay.setVisibility(showtag ? View.VISIBLE : View.GONE);
			  }
    	// The header is filled only after all rows are added, from the same reply object.
    	setData(json);
    }
    
    private void initView(View view, final int postion, int num,
			 final JSONObject item) {
		 ImageView icon = (ImageView) view.findViewById(R.id.iv_image);
		 TextView name = (TextView) view.findViewById(R.id.tv_name);
		 TextView tv_mess=(TextView) view.findViewById(R.id.tv_mess);
		 TextView tv_isguyong=(TextView) view.findViewById(R.id.tv_isguyong);
		 LinearLayout layout = (LinearLayout) view.findViewById(R.id.line_lay);
		 final ImageView imageIcon=icon;
		 // The load is asynchronous, and the icon's background is set only in the success
		 // callback.
		 ImageLoadQueueManage.getInstance().loadBitmap(item.optString("l"),
				 new ImageLoadQueueManage.loadListener() {
			
			@Override
			public void onLoadSuccee(String imageUri, Bitmap bitmap) {
				 BitmapDrawable drawable = new BitmapDrawable(bitmap);
				 imageIcon.setBackgroundDrawable(drawable);
			}
		});
		 name.setText(item.optString("m"));
		 tv_mess.setText(item.optString("n"));
		 // "o" has to be an integer string: 1 shows tv_isguyong and any other number hides it.
		 String str=item.optString("o");
		 if(Integer.valueOf(str)==1){
			 tv_isguyong.setVisibility(View.VISIBLE);
		 }else{
			 tv_isguyong.setVisibility(View.GONE);
		 }
		 view.setOnClickListener(new View.OnClickListener() {

		  @Override
		  public void onClick(View v) {
			  // The row's "m", "k" and "l" values go into the BeautyCloudChat page's data under
			  // its src_Friend keys, and this page is not finished.
			  MyBean iData = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
			  iData.putString("src_FriendName_s",item.optString("m"));
			  iData.putString("src_FriendId_s",item.optString("k"));
			  iData.putString("src_FriendIcon_s",item.optString("l"));
			  PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
		  }
		 });
	}
    
    private void setData( JSONObject json){
    	ImageLoadQueueManage.getInstance().loadBitmap(json.optString("s"),
    			new ImageLoadQueueManage.loadListener() {
			
			@Override
			public void onLoadSuccee(String imageUri, Bitmap bitmap) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				image.setBackgroundDrawable(drawable);
			}
		});
    	name.setText(json.optString("c"));
    	// An empty "r" shows zero stars. Any other value must parse as a float; for example "4.5"
    	// sets 4.5 stars.
    	if(json.optString("r").equals("")){
    		iRating.setRating(0);
    	}else{
    		iRating.setRating(Float.valueOf(json.optString("r")));
    	}
    	guanzhu.setText("关注 "+json.optString("d"));
    	address.setText(""+json.optString("f"));
    	phone.setText("电话:"+json.optString("g"));
    	tv_guwen_po_num.setText("顾问:"+json.optString("h")+"名");
    	// "i" is read twice: parsed here to pick between the two follow labels, and read again
    	// with optInt below to decide whether the distance is shown.
    	int strstart=Integer.valueOf(json.optString("i"));
	    	if(strstart ==1){
	    		yiguanzhu.setText("已关注");
	    	}else{
	    		yiguanzhu.setText("未关注");
	    	}
    	int index=json.optInt("i");
    	// The distance shows only when "i" is 1. An empty "e" leaves the view visible without
    	// setting new text.
    	if(index==1){
    		distance.setVisibility(View.VISIBLE);
    		String  distances=json.optString("e");
    		if(!distances.equals("")){
    			 // "e" is passed through FindNewProjectListAdapter.setDecimal with 2 and shown
    			 // with a 千米 suffix.
    			 double distanc = FindNewProjectListAdapter.setDecimal(Double
				           .valueOf(distances), 2);
   			     distance.setText(distanc+"千米");
    		}
    		
    	}else{
    		distance.setVisibility(View.GONE);
    	}
    }

    @Override
    public void onSucceed(String businessType, boolean isCache, JSONObject json,
                          Object session) {
        super.onSucceed(businessType, isCache, json, session);
        // businessType is not checked, so any successful non-null reply is treated as the answer
        // to this page's request.
        if (null != json) {
        	initData(json);
        }
    }

    @Override
    public void onErrorResult(String businessType, String onID, String error,
                              Object session) {
        super.onErrorResult(businessType, onID, error, session);
    }
}
