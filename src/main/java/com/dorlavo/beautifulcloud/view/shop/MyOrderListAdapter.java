/*
 * Binds a JSON array of orders to list rows and starts online payment for an unpaid order. getView
 * reuses a cached ViewHolder and calls setDate, which fills the totals. setDate then runs
 * setButtonStatus to choose the action buttons from orderstatus and paytype, and initFirstItem to
 * rebuild the nested shop and goods rows. When the pay button is tapped, the order is stored in
 * the static gosuccessObj and goPay builds and signs an order string. goPay then runs the AliPay
 * SDK on a worker thread and posts the result to mHandler, which reads gosuccessObj to open the
 * next page.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.msp.demo.Result;
import com.alipay.android.msp.demo.Rsa;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.im.UrlConst;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderListAdapter extends BaseAdapter{
	/**
	 * Order whose pay button was tapped last. It is static, so every adapter instance shares it,
	 * and mHandler reads it once the payment result arrives.
	 */
	private static JSONObject gosuccessObj = null;
	private static final String TAG = "fan";
	private JSONArray data;
	private DoMyOrderActivity activity;
	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;
//	imageloader
	ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage .getInstance();
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	public int select = -1;
	private ProgressDialog mProgress = null;
	
	/**
	 * The array is kept by reference, and getCount reads its length on each call.
	 */
	public MyOrderListAdapter(DoMyOrderActivity activity,JSONArray data){
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater)activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the JSON order, so callers that need the order must
		// read data themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final JSONObject item = data.optJSONObject(position);
		// A row is inflated and its views looked up only when no recycled view is offered;
		// otherwise the holder cached in the tag is reused.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myorder_item, null);
			initView(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Runs on every bind, new or recycled, so row text, buttons and nested views are rewritten
		// here each time.
		setDate(holder,item);
		
		// The listener is replaced on each bind so that a recycled row reports its current
		// position to activity.toDetail.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activity.toDetail(position);
			}
		});
		return convertView;
	}
	
	private void initView(ViewHolder holder, View view){
		
		holder.layout_add = (LinearLayout) view.findViewById(R.id.layout_add);
		holder.tx_num = (TextView) view.findViewById(R.id.tx_num);
		holder.tx_price = (TextView) view.findViewById(R.id.tx_price);
		holder.btn_ok = (Button) view.findViewById(R.id.btn_ok);
		holder.btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		holder.btn_quxiao = (TextView) view.findViewById(R.id.btn_quxiao);
	}
	
	private void setDate(ViewHolder holder,JSONObject item){
		holder.tx_num.setText("数量:"+item.optString("totalcount"));
		holder.tx_price.setText("￥"+item.optString("totalpay"));
		
		setButtonStatus(item, holder);
		initFirstItem(holder,item);
    	
	}
	
	/**
	 * Rebuilds the shop block from scratch on each bind. It clears layout_add, inflates a header
	 * with the shop name and pay-on-arrival marker, then adds one child row per goods entry before
	 * attaching the header to the row.
	 */
	private void initFirstItem(ViewHolder holder,final JSONObject item){
		holder.layout_add.removeAllViews();
		View firstView = inflater.inflate(R.layout.item_myorder_frsit_item, null);    
        // inflate with a null root returns a view with no parent, so this branch does not run for
        // a fresh inflation.
        if (firstView.getParent() != null) {
			((ViewGroup) firstView.getParent()).removeView(firstView);
		}
        TextView tx_name = (TextView)firstView.findViewById(R.id.tx_name);
        final TextView tv_pay_arrive=(TextView) firstView.findViewById(R.id.tv_pay_arrive);
        LinearLayout layout_first_add = (LinearLayout)firstView.findViewById(R.id.layout_first_add);
        final LinearLayout layout_checkmore = (LinearLayout)firstView.findViewById(R.id.layout_checkmore);
        TextView tx_checkmore = (TextView)firstView.findViewById(R.id.tx_checkmore);
        tx_name.setText(item.optString("meirongyuan"));
        // paytype 1 shows the marker with 0 (VISIBLE); any other value uses 4 (INVISIBLE), which
        // keeps the marker's space in the layout.
        int paytype = item.optInt("paytype");
        if(paytype==1){
//        	paytype==1  到付   
        	tv_pay_arrive.setVisibility(0);
        }else{
            tv_pay_arrive.setVisibility(4);
        	
        }
        
        JSONArray goods = item.optJSONArray("goods");
        layout_first_add.removeAllViews();
        final ArrayList<View> secondViews = new ArrayList<View>();
        // Only goods rows 0 and 1 start visible. For example, 5 goods give rows 0 and 1 visible,
        // rows 2 to 4 GONE, the check-more area shown and the label "显示其余3件商品".
        for(int j=0;j<goods.length();j++){
        	JSONObject secondItem = goods.optJSONObject(j);
        	View secondView =inflater.inflate(R.layout.item_myorder_second_item, null);  
        	if (secondView.getParent() != null) {
				((ViewGroup) secondView.getParent()).removeView(secondView);
			}
        	secondViews.add(secondView);
        	final ImageView image_icon = (ImageView) secondView.findViewById(R.id.image_icon);
        	TextView item_name = (TextView) secondView.findViewById(R.id.item_name);
        	TextView item_pric = (TextView) secondView.findViewById(R.id.item_pric);
        	TextView item_num = (TextView) secondView.findViewById(R.id.item_num);
        	final String goodsid = secondItem.optString("goodsid");

       	// 获取图片
           
        	ImageLoadQueueManage.getInstance().loadBitmap(secondItem.optString("goodsimg"),
           new ImageLoadQueueManage.loadListener(){
        		@Override
        		public void onLoadSuccee(String arg0, Bitmap arg1) {   		
        			BitmapDrawable bd=new BitmapDrawable(activity.getResources(), arg1);
        			image_icon.setBackgroundDrawable(bd);

        		}     		
           });
        	item_pric.setText("¥"+secondItem.optString("goodsprice"));
        	item_name.setText(secondItem.optString("goodsname"));
        	item_num.setText("x"+secondItem.optString("count"));
        	layout_first_add.addView(secondView);
        	if(j>1){
        		secondView.setVisibility(View.GONE);
        	}else{
        		secondView.setVisibility(View.VISIBLE);
        	}
        	// This depends only on goods.length(), so every iteration sets the same value; with no
        	// goods it is never set and the freshly inflated default stays.
        	if(goods.length()>2){
        		layout_checkmore.setVisibility(View.VISIBLE);
        	}else{
        		layout_checkmore.setVisibility(View.GONE);
        	}
        }

        final TextView finaltx_checkmore=tx_checkmore;     	
        final ArrayList<View> scondViewsFinal=secondViews;    	
        // The count is the list size minus 2. It is set even when the check-more area is hidden.
        finaltx_checkmore.setText("显示其余"+(scondViewsFinal.size()-2)+"件商品");
        finaltx_checkmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle: rows 0 and 1 always take the else branch and stay visible, and each
				// later row flips, with the label set by the last row. With 4 goods, the first tap
				// shows rows 2 and 3 and the label becomes "收起"; the second tap hides them and
				// restores "显示其余2件商品".
				if(scondViewsFinal.size()>=2){
					for(int k = 0; k < scondViewsFinal.size(); k++){
						System.out.print("scondViewsFinal.length:"+String.valueOf(scondViewsFinal));
						Log.e(TAG, scondViewsFinal.size()+"scondViewsFinal");
						Log.e(TAG, "kkkkkkkkk--"+k);
						if(k>1&&scondViewsFinal.get(k).getVisibility()==View.VISIBLE){
							scondViewsFinal.get(k).setVisibility(View.GONE);
			            	finaltx_checkmore.setText("显示其余"+(scondViewsFinal.size()-2)+"件商品");
	        			}else if(scondViewsFinal.get(k)!=null){
	        				scondViewsFinal.get(k).setVisibility(View.VISIBLE);
	        				finaltx_checkmore.setText("收起");
	        			}
					}
				}
			}
		});	       	
        holder.layout_add.addView(firstView);
        
	}
	
	/**
	 * The status checks are separate ifs, not else-ifs, so a later match overrides an earlier one.
	 * For example, paytype 1 with orderstatus 3 is first labelled "已付款" and then relabelled "评价".
	 */
	private void setButtonStatus(final JSONObject item,ViewHolder holder){
		/*
		 * orderstatus:订单状态 0 =已取消 1 未付款 2 已付款 3 待评价 4 订单结束
		 * */
		final String ordernumber_s=item.optString("ordernumber");
		final int orderstatus = item.optInt("orderstatus");
		final String totalpay_s=item.optString("totalpay");
		JSONArray goods= item.optJSONArray("goods");
		JSONObject obj= goods.optJSONObject(0);
		// The commented flag comes only from the first goods entry.
		final boolean iscomment=obj.optBoolean("iscomment");
		
//		paytype==1  到付  0=下单 1=到付
      final int paytype=item.optInt("paytype");
        if(orderstatus==0){//0 已取消
        	holder.btn_quxiao.setVisibility(View.VISIBLE);
        	holder.btn_ok.setVisibility(View.GONE);
        	holder.btn_cancel.setVisibility(View.GONE);
        	holder.btn_quxiao.setText("已取消");
        }

        if(paytype==0&&orderstatus==1){//在线支付  下单未付
        		holder.btn_quxiao.setVisibility(View.GONE);
        		holder.btn_ok.setVisibility(View.VISIBLE);
        		holder.btn_cancel.setVisibility(View.VISIBLE);
        		holder.btn_ok.setText("付款");
        		holder.btn_cancel.setText("取消订单");
        		holder.btn_ok.setOnClickListener(new View.OnClickListener() {//支付
   	       			@Override
   	       			public void onClick(View v) {
   	       				// The tapped order is saved before payment so that mHandler can forward it
   	       				// to the next page when the result comes back.
   	       				gosuccessObj = item;
   	       				// The order number is used as the trade number, subject and body, and
   	       				// totalpay is used as the fee string.
   	       				goPay(ordernumber_s, ordernumber_s, ordernumber_s, totalpay_s+"");
   	       			}
   	       		});
        		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {//取消订单
   	       			@Override
   	       			public void onClick(View v) {
   	       				// Sends a ChangeOrderStatus request with type 1; nothing in this adapter
   	       				// reads the response.
   	       				ChangeOrderStatus(ordernumber_s,1);
   	       			}
   	       		});
        	
        }
        if((paytype==1&&orderstatus!=0)||orderstatus==2){//到付  //线上支付 已付款
        		holder.btn_quxiao.setVisibility(View.GONE);
        		holder.btn_ok.setVisibility(View.VISIBLE);
        		holder.btn_cancel.setVisibility(View.GONE);
        		holder.btn_ok.setText("已付款");
        		// An empty listener replaces any pay or comment action left from a recycled row.
        		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
	       			@Override
	       			public void onClick(View v) {
	       				
	       			}
	       		});
        	
        }
        
        if(orderstatus==3){//待评价
        		holder.btn_quxiao.setVisibility(View.GONE);
        		holder.btn_ok.setVisibility(View.VISIBLE);
        		holder.btn_cancel.setVisibility(View.GONE);
        		holder.btn_ok.setText("评价");
        		if(iscomment){
        			holder.btn_ok.setVisibility(View.GONE);
        		}else{
        			holder.btn_ok.setVisibility(View.VISIBLE);
        		}
        		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
	       			@Override
	       			public void onClick(View v) {
	       				// Passes the order to the comment page through its shared page-data bean,
	       				// then navigates without finishing the current page.
	       				MyBean bean = DataManage.LookupPageData(PageDataKey.pinglun);
		                bean.put("pinglun_item", item);
		                PageManage.toPageUnfinishSelf(PageDataKey.pinglun);

	       			}
	       		});
        	
        }
        
        if(orderstatus==4){//订单完成
        	holder.btn_quxiao.setVisibility(View.VISIBLE);
        	holder.btn_ok.setVisibility(View.GONE);
        	holder.btn_cancel.setVisibility(View.GONE);
        	holder.btn_quxiao.setText("已评价");
        }
    
	}
	/**
	 * Puts userid, token, the order number and type on a ChangeOrderStatus request; requestData
	 * sends it.
	 */
	private void ChangeOrderStatus(String ordernumber_s, int type) {
		BaseModel requestModel = new BaseModel(activity,
			"ChangeOrderStatus");
		requestModel.putReqParam("userid",
			LocalBusiness.getUserId());
		requestModel.putReqParam("ordernumber", ordernumber_s);
		requestModel.putReqParam("token",
			LocalBusiness.getUserToken());
		requestModel.putReqParam("type", type);
		requestModel.requestData();
	}
	
private String getSignType() {
		
		return "sign_type=\"RSA\"";
	}
	/**
	 * 生成订单号
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);
		
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		Log.d(TAG, "outTradeNo: " + key);
		return key;
	}
	
	/**
	 * Builds the key="value" pairs joined by '&' that are passed to the AliPay SDK. The notify and
	 * return URLs are URL-encoded because they sit inside quoted values of the string.
	 */
	private String getNewOrderInfo(String dingdanNum,String subject,String body,String totle_fee) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("ALIPAY_PARTNER_ID_PLACEHOLDER");
		sb.append("\"&out_trade_no=\"");
		sb.append(dingdanNum);
		sb.append("\"&subject=\"");
		sb.append(subject);
		sb.append("\"&body=\"");
		sb.append(body);
		sb.append("\"&total_fee=\"");
		sb.append(totle_fee);
		sb.append("\"&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode(UrlConst.getPayUrls()));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append("ALIPAY_PARTNER_ID_PLACEHOLDER");
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}
	//我的订单
    private void requestMyData(int type) {
		Log.e(TAG,"我的订");
		BaseModel requestModel = new BaseModel(activity,
				"MyOrderList");
		requestModel.putReqParam("userid", LocalBusiness.getUserId());
			requestModel.putReqParam("token", LocalBusiness.getUserToken());
		requestModel.putReqParam("type", type);
		requestModel.requestData();
	}

	/**
	 * Signs the order string and appends the sign and sign_type fields. AliPay.pay returns its
	 * result string only when it finishes, so it runs on a new thread, and the result is posted to
	 * mHandler as RQF_PAY.
	 */
	private void goPay(String dingdanNum,String subject,String body,String totle_fee) {
		try {
			Log.i("ExternalPartner", "onItemClick");
			String info = getNewOrderInfo(dingdanNum,subject,body,totle_fee);

			// 对订单做RSA 签名
			String sign = Rsa.sign(info, "RSA_PRIVATE_KEY_PLACEHOLDER");
			// The signature is URL-encoded before it is placed inside the quoted sign field.
			sign = URLEncoder.encode(sign);
			info += "&sign=\"" + sign + "\"&" + getSignType();
			Log.i("ExternalPartner", "start pay");
			Log.i(TAG, "info = " + info);
			
			// start the pay.
			final String orderInfo = info;
			new Thread() {
				@Override
				public void run() {
					AliPay alipay = new AliPay(activity,mHandler);

					String result = alipay.pay(orderInfo);

					Log.i(TAG, "result = " + result);
				
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(activity, R.string.remote_call_failed,Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the adapter, so the
	 * result is handled there. Every message is parsed as a result string before the switch, and
	 * goPay sends only RQF_PAY.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			result.parseResult();
			result.getResult();
			String resultStatus = result.status; 
        	Map<String, String> sResultStatus = Result.sResultStatus;

			switch (msg.what) {
			case RQF_PAY: {
				// Any status other than "6001" opens the success page with gosuccessObj.
				if (!TextUtils.equals(resultStatus, "6001")) {
					//进入下单成功页面
                    MyBean successData = DataManage.LookupPageData(PageDataKey.DoOrderSuccessActivity);
                    successData.put("data", gosuccessObj);
                    PageManage.toPageUnfinishSelf(PageDataKey.DoOrderSuccessActivity);
				}
				break;
			}
			case RQF_LOGIN: {
				// On "9000" the list is requested again, the order goes into the ordercomplete
				// page data, and navigation goes to DoOrderSuccessActivity.
				if(resultStatus.equals("9000")){
					requestMyData(1);
					Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
					 MyBean bean = DataManage.LookupPageData(PageDataKey.ordercomplete);
		        	 bean.put("completeData_jo", gosuccessObj);
			         PageManage.toPageUnfinishSelf(PageDataKey.DoOrderSuccessActivity);
				}else{
					Toast.makeText(activity, result.getResult(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
				
			default:
				break;
			}
		}
	};

	/**
	 * On cancel, calls the activity's onKeyDown with KEYCODE_BACK and a null event, as if Back
	 * were pressed.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;
		public AlixOnCancelListener(Activity context)
		{
			mcontext = context;
		}
		
		@Override
		public void onCancel(DialogInterface dialog)
		{
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
	/**
	 * Dismisses and clears the dialog, printing any exception instead of throwing it.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Caches the six views looked up once per inflated row.
	 */
	public static class ViewHolder{
		public LinearLayout layout_add;
		public TextView tx_num;
		public TextView tx_price;
		public Button btn_ok;
		public Button btn_cancel;
		public TextView btn_quxiao;
	}
}
