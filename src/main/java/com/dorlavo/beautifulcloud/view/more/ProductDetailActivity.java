/*
 * Shows one product in three tabs: basic info, a web page of details, and a paged list of user
 * comments. onCreate wires the views, adds the comment header and selects tab 1, then requests
 * GetGoodsDetail for the id from the page data. onSucceed routes each reply by business type. The
 * detail reply builds the info view, loads the detail URL and supplies productId, which the
 * comment requests and the change action need. The comment list pages through page and
 * commentData: pull-to-refresh resets to page 1, load-more steps forward, and onErrorResult steps
 * page back when a load fails.
 */
package com.dorlavo.beautifulcloud.view.more;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.inject.FRequestEntity;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.shop.ProductCommentListAdapter;
import com.dorlavo.beautifulcloud.view.widget.more.ProductDetailInfoView;
import com.dorlavo.refresh_list.RefreshListView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {
	private static final String TAG = ProductDetailActivity.class
			.getSimpleName();

	private ImageView btn_back;

	private TextView tv_change;

	private Button btn_product_detail_info;

	private Button btn_product_detail;

	private Button btn_product_detail_comment;

	private LinearLayout layout_product_detail_info;

	private WebView web_product_detail;

	private RefreshListView list_product_detail_comment;

	private RelativeLayout layout_beauty_no_content;
	private TextView tv_product_comment_num;
	/** 需要替换的产品ID */
	private String oldProId = "";

	/** 产品ID */
	private String productId = "";

	/**
	 * Created only by a page-1 comment reply that has rows. Later pages only call
	 * notifyDataSetChanged on it.
	 */
	private ProductCommentListAdapter adapter;

	/** 每页显示条数 */
	private int pageCount = 10;

	/** 查询页数 */
	private int page = 1;

	/** 1:基本信息 2:产品介绍 3:最新评论 */
	private int type = 1;

	/**
	 * The page-1 comment reply, kept so that requests for later pages can pass it along with the
	 * "usercomments" key.
	 */
	private JSONObject commentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_product_detail);
		init();
		request();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.tv_change:
			// Both ids must be set. oldProId comes from the page data in init, but productId
			// exists only after the detail reply, so a tap before that does nothing.
			if (!TextUtils.isEmpty(oldProId) && !TextUtils.isEmpty(productId)) {
				LocalBusiness.getInstance().requestProductChange(this,selfData.getString("meizhuangwuid"), oldProId,
						 productId, this);
			}
			break;
		case R.id.btn_product_detail_info:
			// A tap on the tab already shown is ignored, so tapping the comments tab again does
			// not reload it.
			if (type != 1) {
				tabClick(1);
			}
			break;
		case R.id.btn_product_detail:
			if (type != 2) {
				tabClick(2);
			}
			break;
		case R.id.btn_product_detail_comment:
			if (type != 3) {
				tabClick(3);
			}
			break;
		}

	}

	/**
	 * 切换Tab
	 */
	private void tabClick(int type) {
		// type must be stored before changeTabBG runs, because that method reads the field and not
		// the argument.
		this.type = type;
		changeTabBG();
		switch (type) {
		case 1:
			layout_product_detail_info.setVisibility(View.VISIBLE);
			web_product_detail.setVisibility(View.GONE);
			list_product_detail_comment.setVisibility(View.GONE);
			break;
		case 2:
			layout_product_detail_info.setVisibility(View.GONE);
			web_product_detail.setVisibility(View.VISIBLE);
			list_product_detail_comment.setVisibility(View.GONE);
			break;
		case 3:
			layout_product_detail_info.setVisibility(View.GONE);
			web_product_detail.setVisibility(View.GONE);
			list_product_detail_comment.setVisibility(View.VISIBLE);
			// Each time the comments tab opens, paging restarts at 1 and the first page is
			// requested again.
			page = 1;
			requestComment(true);
			break;
		}
		// The no-content layout is hidden on every switch; in this class only a page-1 comment
		// reply shows it again.
		layout_beauty_no_content.setVisibility(View.GONE);
	}

	/**
	 * 设置评论列表头部信息
	 */
	private void setCommentHeader() {
		View headerView = getLayoutInflater().inflate(
				R.layout.view_product_comment_header, null);
		tv_product_comment_num = (TextView) headerView
				.findViewById(R.id.tv_product_comment_num);

		// Added once from init, before setCommentData sets any adapter. Later replies only change
		// the text of tv_product_comment_num.
		list_product_detail_comment.addHeaderView(headerView);
	}

	/**
	 * 切换按钮背景色
	 */
	private void changeTabBG() {
		// The selected tab gets its tongyong_bav3_button drawable and white text. The other two
		// get tab_left, tab_center or tab_right and the btn_product_contrast_change color.
		switch (type) {
		case 1:
			btn_product_detail_info
					.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			btn_product_detail_info.setTextColor(getResources().getColor(
					R.color.white));
			btn_product_detail
					.setBackgroundResource(R.drawable.tab_center);
			btn_product_detail.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			btn_product_detail_comment
					.setBackgroundResource(R.drawable.tab_right);
			btn_product_detail_comment.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));

			break;
		case 2:
			btn_product_detail_info.setBackgroundResource(R.drawable.tab_left);
			btn_product_detail_info.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			btn_product_detail.setBackgroundResource(R.drawable.tongyong_bav3_button2);
			btn_product_detail.setTextColor(getResources().getColor(
					R.color.white));
			btn_product_detail_comment
					.setBackgroundResource(R.drawable.tab_right);
			btn_product_detail_comment.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));

			break;
		case 3:
			btn_product_detail_info.setBackgroundResource(R.drawable.tab_left);
			btn_product_detail_info.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			btn_product_detail
					.setBackgroundResource(R.drawable.tab_center);
			btn_product_detail.setTextColor(getResources().getColor(
					R.color.btn_product_contrast_change));
			btn_product_detail_comment
					.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			btn_product_detail_comment.setTextColor(getResources().getColor(
					R.color.white));

			break;
		}
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_change.setOnClickListener(this);
		btn_product_detail_info = (Button) findViewById(R.id.btn_product_detail_info);
		btn_product_detail_info.setOnClickListener(this);
		btn_product_detail = (Button) findViewById(R.id.btn_product_detail);
		btn_product_detail.setOnClickListener(this);
		btn_product_detail_comment = (Button) findViewById(R.id.btn_product_detail_comment);
		btn_product_detail_comment.setOnClickListener(this);
		layout_product_detail_info = (LinearLayout) findViewById(R.id.layout_product_detail_info);
		web_product_detail = (WebView) findViewById(R.id.web_product_detail);
		list_product_detail_comment = (RefreshListView) findViewById(R.id.list_product_detail_comment);
		layout_beauty_no_content = (RelativeLayout) findViewById(R.id.layout_beauty_no_content);
		
		// pageCount goes only to the list here; requestComment sends page but no page size.
		list_product_detail_comment.setPageCount(pageCount);
		list_product_detail_comment.setonRefreshListener(listRefresh);
		list_product_detail_comment.setonLoadListener(listLoad);

		btn_product_detail_info
				.setBackgroundResource(R.drawable.tongyong_bav3_button1);
		btn_product_detail_info.setTextColor(getResources().getColor(
				R.color.white));
		
		setCommentHeader();

		// Shows tab 1 at start, while productId is still empty.
		tabClick(type);

		oldProId = selfData.getString("id");
	}

	private void request() {
		RequestEntity requestEntity = new RequestEntity("GetGoodsDetail",
				this);
		MyBean param = requestEntity.getRequestParam();
                
		 // The detail is fetched by the page data's id, and the goodsid in the reply then becomes
		 // productId.
		 param.put("goodsid", oldProId);
		 param.put("userid", LocalBusiness.getUserId());
		 param.put("token", LocalBusiness.getUserToken());
		 
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void setData(JSONObject json) {
		// Clearing first keeps a repeated detail reply from stacking a second info view.
		layout_product_detail_info.removeAllViews();
		ProductDetailInfoView infoView = new ProductDetailInfoView(this, json);
		layout_product_detail_info.addView(infoView.getView());
        JSONObject goods = json.optJSONObject("goods");
        
        // productId is first set here, which enables the change action and the comment requests.
        productId = goods.optString("goodsid");
		loadWebView(goods.optString("goodsdetail"));

	}

	private void loadWebView(String url) {
		web_product_detail.getSettings().setJavaScriptEnabled(true);
		// Uses a cached copy whenever one exists, whatever its age, and the network otherwise.
		web_product_detail.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		web_product_detail.getSettings().setBuiltInZoomControls(true);
		// Built-in zoom stays on for pinch gestures. setZoomControlGone and, from API 11,
		// setDisplayZoomControls(false) hide the on-screen buttons.
		setZoomControlGone(web_product_detail);
		try {
			// 当前安卓系统版本
			int currentVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
			if (currentVersion >= 11) {
				web_product_detail.getSettings()
						.setDisplayZoomControls(false);
			}
		} catch (Exception e) {
		}

		web_product_detail.loadUrl(url);
		web_product_detail.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this WebView instead of being handed elsewhere, and
				// returning true marks the URL as handled.
				view.loadUrl(url);

				return true;
			}
		});
	}

	/**
	 * Uses reflection to set WebView's private mZoomButtonsController field to a controller whose
	 * zoom controls are hidden. If the field is missing or cannot be written, the exception is
	 * printed and the WebView keeps its own controller.
	 */
	public void setZoomControlGone(View view) {
		Field field;
		try {
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	private RefreshListView.OnRefreshListener listRefresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh restarts from page 1, so its reply replaces commentData and the adapter.
			page = 1;
			requestComment(false);
		}
	};

	private RefreshListView.OnLoadListener listLoad = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// The page number is advanced before the request, and onErrorResult steps it back if
			// the load fails.
			page += 1;
			requestComment(false);
		}
	};

	private void requestComment(boolean flag) {
		RequestEntity requestEntity = new RequestEntity(
				"GetUserComments",
				ProductDetailActivity.this, page == 1 ? null : new FRequestEntity.ListRequestParams(
						commentData, "usercomments"));

		MyBean params = requestEntity.getRequestParam();

		params.put("goodsid", productId);
		params.put("userid", LocalBusiness.getUserId());
		params.put("token", LocalBusiness.getUserToken());
		params.put("page", page);

		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	private void setCommentData(JSONObject json) {
		// The label text is followed by the reply's "count" in parentheses; a count of 12 gives
		// label(12).
		tv_product_comment_num.setText(getString(R.string.btn_new_comment)+"("+json.optInt("count")+")");
		
		JSONArray array = json.optJSONArray("usercomments");
		if (page == 1) {
			// Later pages are added to this reply's list, which the adapter shows.
			commentData = json;
			if (array != null && array.length() > 0) {
				adapter = new ProductCommentListAdapter(this, array);
				list_product_detail_comment.setAdapter(adapter);
				layout_beauty_no_content.setVisibility(View.GONE);
				list_product_detail_comment.setVisibility(View.VISIBLE);
			} else {
				layout_beauty_no_content.setVisibility(View.VISIBLE);
				list_product_detail_comment.setVisibility(View.GONE);
			}
			list_product_detail_comment.onRefreshComplete(page);
		} else {
			// Later pages create no new adapter; notifyDataSetChanged redraws the rows held by the
			// page-1 adapter.
			adapter.notifyDataSetChanged();
			list_product_detail_comment.onLoadComplete(page);
		}
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject data,
			Object param) {
		super.onSucceed(businessType, isCache, data, param);
		if (data != null) {
			if ("GetGoodsDetail".equals(businessType)) {
				setData(data);
			} else if ("GetUserComments".equals(businessType)) {
				setCommentData(data);
			} else if ("MeiZhuangDBgoodsChange".equals(businessType)) {
				// Only a response of 0 closes the page after a change request.
				if (data.optInt("response") == 0) {
					PageManage.goBack();
				}
			}
		}
	}

	@Override
	public void onErrorResult(String businessType, String error, String msg,
			Object param) {
		super.onErrorResult(businessType, error, msg, param);
		// Only a failed later comment page is stepped back. If loading page 3 fails, page returns
		// to 2 and the next load asks for 3 again, while page 1 never drops below 1.
		if ("GetUserComments".equals(businessType) && page > 1) {
			page--;
		}
		// Both completion calls run whichever request failed, including the detail and change
		// requests.
		list_product_detail_comment.onRefreshComplete(page);
		list_product_detail_comment.onLoadComplete(page);
	}
}
