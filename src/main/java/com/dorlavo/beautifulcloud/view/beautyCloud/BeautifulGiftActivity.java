/*
 * Shows a gift screen: a swipeable banner of images with a dot indicator, above a list of coupons,
 * both filled from one "BeautifulGift" reply. onCreate wires the views and title buttons, then
 * sends the request. On success the reply and its "youhuis" array are kept in fields, and setData
 * draws the banner from the reply's "a" array and the list from the coupons. Gallery selection
 * rebuilds the dots through tabPoint. Tapping a coupon row opens the coupon detail page with its
 * ticket id, tapping a banner opens its stored link, and the top-right title text opens another
 * page.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.RemindUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.ImageGallery;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the item-click listener for both the banner gallery and the coupon list, and as the
 * gallery's selection listener.
 */
public class BeautifulGiftActivity extends BaseActivity implements  AdapterView.OnItemSelectedListener ,AdapterView.OnItemClickListener {
	private LinearLayout  tab_point; 	// 小圆点布局
	private ImageView  iv_image_none_iv;
	/**
	 * Last successful reply; it stays null until the first success, and setData and tabPoint read
	 * the banner data from it under key "a".
	 */
	private JSONObject response;
	/**
	 * Coupon rows from the reply's "youhuis" array; BeautifulAdapter and the list click handler
	 * both index into it by position.
	 */
	private JSONArray infoData;
	private GalleryAdapter galleryAdapter;
	private ImageGallery gl_image;
	private BaseAdapter adapter;
	private ListView rlv_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_gift);
		initView();
		initData();
		sendRequest();
	}

	private void initView() {
		rlv_content = (ListView) findViewById(R.id.rlv_content);
		tab_point = (LinearLayout) findViewById(R.id.tab_point);			
		iv_image_none_iv = (ImageView) findViewById(R.id.iv_image_none_iv);				// 没有图片的时候显示的图片
		gl_image = (ImageGallery) findViewById(R.id.gl_image);				
		gl_image.setOnItemClickListener(this);
		gl_image.setOnItemSelectedListener(this);
		rlv_content.setOnItemClickListener(this);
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
		View title_right_txt = findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManage.toPageUnfinishSelf(PageDataKey.yijinlinqu);
			}
		});
	}
	
	
	/** 发送Http请求  */
	private void sendRequest() {
		RequestEntity req = new RequestEntity("BeautifulGift", new IBusinessHandle() {
			@Override
			public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
				BeautifulGiftActivity.this.response = response;
				infoData = response.optJSONArray("youhuis");
				setData();
			}
			@Override
			public void onCancel(String businessType, Object session) {
			}

			@Override
			public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
				// After an error, setData draws nothing if no reply has succeeded yet, because
				// response is still null; otherwise it redraws from the earlier reply. The dot row
				// is hidden either way.
				setData();
				findViewById(R.id.tab_point).setVisibility(View.GONE);
			}
		});
		MyBean params = req.getRequestParam();
		// Request keys are short codes: "a" carries the user id, "b" the city id and "z" the
		// token.
		params.put("a",LocalBusiness.getUserId());
		params.put("b", Util.getCityId(this));
		params.put("z",LocalBusiness.getUserToken());
		PortBusiness.getInstance().startBusiness(req, null);
	}
	
	/**
	 * Nothing is drawn until a reply exists. The list adapter is created once and then reused; it
	 * reads infoData directly, so setting it again shows a later reply's rows. An absent or empty
	 * coupon array leaves the list's visibility unchanged.
	 */
	private void setData() {
		if(response != null) {
			// 显示图片内容
			setImageData();
			//如果信息数据不为空，则显示
			if (infoData != null && infoData.length() > 0) {
				if (adapter == null) {
					adapter = new BeautifulAdapter();
				}
				rlv_content.setAdapter(adapter);
				rlv_content.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setImageData() {
		JSONArray imageData = response.optJSONArray("a");		// 图片的地址
		
		// When images exist, the placeholder is hidden and a new GalleryAdapter is bound.
		// setSelection(0) starts the banner on the first image; the dots are drawn by
		// onItemSelected when the gallery reports a selection.
		if(imageData != null && imageData.length() > 0) {
			// 设置数据 显示图片
			iv_image_none_iv.setVisibility(View.INVISIBLE);
			gl_image.setVisibility(View.VISIBLE);
			// 绑定数据
			galleryAdapter = new GalleryAdapter(imageData);
			gl_image.setAdapter(galleryAdapter);
			gl_image.setSelection(0);
			if(imageData.length() < 1) {
				tab_point.setVisibility(View.INVISIBLE);
			}
		}
		else {
			// Without images, the placeholder is shown and both the gallery and the dot row are
			// hidden.
			if(galleryAdapter!=null){
				galleryAdapter.notifyDataSetChanged();
			}
			findViewById(R.id.tab_point).setVisibility(View.GONE);
			iv_image_none_iv.setVisibility(View.VISIBLE);				// 显示默认图片等等
			gl_image.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		tabPoint(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	/**
	 * Index of the previously highlighted dot; it is -1 until the first selection.
	 */
	int positionOld = -1;
	/** 设置当前显示的图片对应的小圆点为选中状态 */
	private void tabPoint(int position) {	
		
		// The dot row is rebuilt from scratch on every selection, one dot per banner image, and
		// only when there are at least two images. With zero or one image no dots exist, so the
		// highlight step below is skipped.
		tab_point.removeAllViews();
		JSONArray imageList = response.optJSONArray("a");
		if(imageList.length() > 1) {
			for(int i =0; i < imageList.length(); i++) {
				ImageView imageView = new ImageView(this);
				// Each dot is 4 density units square, with 3.3 units of margin on each side,
				// truncated to whole pixels. At density 2.0 that gives an 8px dot with 6px
				// margins, since 6.6 is cut to 6.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (Util.getDensity(this) * 4), (int) (Util.getDensity(this) * 4));
				lp.setMargins((int) (Util.getDensity(this) * (3.3)), 0, (int) (Util.getDensity(this) * (3.3)), 0);
				imageView.setLayoutParams(lp);
				imageView.setBackgroundResource(R.drawable.tongyong_banner_huodongtiao_xuanzhong);		// 小圆点
				tab_point.addView(imageView);	
		}}
		
		if(tab_point.getChildCount() > 0) {
			((ImageView)tab_point.getChildAt(position)).setImageResource(R.drawable.tongyong_banner_huodongtiao);		// 小圆点
			if(positionOld != -1){
				((ImageView)tab_point.getChildAt(positionOld)).setImageDrawable(null);		// 小圆点
			}
		}
		positionOld = position;
	}

///////////////////////// 头部图片    //////////////////////////////
	

	class GalleryAdapter extends BaseAdapter {
		/**
		 * Banner items from the reply's "a" array; each object gives the image URL under "b" and
		 * the link under "c".
		 */
		private JSONArray data;
		public GalleryAdapter(JSONArray imageData) {
			data = imageData;
		}
		@Override
		public int getCount() {
			return data.length();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused. Each bind resets its size, placeholder background, image
			// and tag.
			if(convertView == null) {
				convertView = new ImageView(BeautifulGiftActivity.this);
			}
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			
			JSONObject item = data.optJSONObject(position);
			((ImageView)convertView).setBackgroundResource(R.drawable.meiren_photo2);	// 默认图片
			ImageLoader.getInstance().displayImage(item.optString("b"), ((ImageView)convertView), MyApplication.options);
			// The link stored here as the tag is what onItemClick reads when this banner is
			// tapped.
			convertView.setTag(item.optString("c"));
			((ImageView)convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			return convertView;
		}
	}
/****************************点击事件 **********************/
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both clickable views share this handler, so the parent's id tells a coupon row apart
		// from a banner. A row writes its ticketid under "ticketid_s", the key
		// BeautifulDisCouponActivity reads, into the DiscountCoupon page data before opening that
		// page.
		if(parent.getId() == R.id.rlv_content){
			MyBean bean = DataManage.LookupPageData(PageDataKey.DiscountCoupon);
			bean.put("ticketid_s", infoData.optJSONObject(position).optString("ticketid"));
			PageManage.toPageUnfinishSelf(PageDataKey.DiscountCoupon);
		}else{
			String url = (String) view.getTag();
			// A banner with no link does nothing. Otherwise the link goes to the focus-detail page
			// as "srcUrl_s", and an exception from parsing or navigation shows an invalid-path
			// toast.
			if (url == null || url.length() == 0) {
				return;
			}
			try {
				Uri.parse(url);
				DataManage.LookupPageData(PageDataKey.beautyNewPlanFocusDetail).put("srcUrl_s", url);
				PageManage.toPageUnfinishSelf(PageDataKey.beautyNewPlanFocusDetail);
			}catch (Exception e) {
				Toast.makeText(this, "无效的广告路径", 500).show();
			}
		}
	}
	
	// 填充优惠券列表数据
	class BeautifulAdapter extends BaseAdapter{
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			JSONObject item = infoData.optJSONObject(position);
			Holder holder;
			if(view == null){
				holder = new Holder();
				view = LayoutInflater.from(BeautifulGiftActivity.this).inflate(R.layout.item_beautiful_gift, null);
				holder.image = (ImageView) view.findViewById(R.id.iv_image);
				holder.name =(TextView)view.findViewById(R.id.tv_name);
				holder.context =(TextView)view.findViewById(R.id.tv_context);
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}
			if(holder != null ){
				// Binding row 0 passes its ticketid to RemindUtil.saveMaxCouponId, unless the id
				// is empty. This runs every time row 0 is drawn, not just once.
				if(item != null && position == 0) {
					String id = item.optString("ticketid");
					if(!TextUtils.isEmpty(id)) RemindUtil.saveMaxCouponId(BeautifulGiftActivity.this, id);
				}
				holder.image.setBackgroundResource(R.drawable.meiren_photo2);
				ImageLoader.getInstance().displayImage(item.optString("ticketimg"), holder.image,MyApplication.options);
				holder.name.setText(item.optString("ticketname"));
				holder.context.setText("有效时间:"+item.optString("ticketdate"));
				// 如果大于三行，则内容替尾省略号
				if(holder.context.getLineCount()>3){
					int end= holder.context.getLayout().getLineEnd(2);
					String str = holder.context.getText().subSequence(0, end-3)+"...";
					holder.context.setText(str);
				}
			}
			return view;
		}
		
		@Override
		public int getCount() {
			return infoData.length();
		}
		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return fixed values; onItemClick works from the position
			// instead.
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
	
	/**
	 * Caches one row's views in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	class Holder {
		ImageView image;
		TextView  name;
		TextView  context;
	}
}
