/*
 * Android screen for one product. onCreate wires the views, opens the info tab and sends a
 * GetGoodsDetail request. Every server reply comes back through onSucceed, which picks a handler
 * by business name. The detail reply fills the info view, the favourite icon and the WebView, and
 * it sets productId. The favourite toggle, comment paging and the cart and buy requests all read
 * productId, so they send an empty id until that reply has arrived. The fields type, page,
 * isCollect and commentData are shared between the click handlers, the list listeners and the
 * reply handlers.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.shop.ShopDetailInfoView;
import com.dorlavo.refresh_list.RefreshListView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity {

	private static final String TAG = "ShopDetailActivity";
    /**
     * Built only from a first-page reply, so it stays null until a first comment page with at
     * least one entry arrives.
     */
    private ProductCommentListAdapter adapter;
    private RefreshListView list_shop_detail_comment;
    private WebView web_shop_detail;
    private RelativeLayout layout_beauty_no_content;
    /**
     * Passed to the list in init as its page size.
     */
    private int pageCount = 10;
    /**
     * One-based comment page. Refresh resets it to 1, load-more increments it, and a failed
     * comment request steps it back.
     */
    private int page = 1;
    /**
     * The whole first-page comment reply. requestComment hands it back for later pages.
     */
    private JSONObject commentData;
    private ImageView iv_collection;
    private ImageView btn_back;
    private LinearLayout layout_shop_detail_info;
    /**
     * Either NO_COLLECTION or COLLECTION. It is set from the detail reply and flipped only when a
     * favourite request succeeds.
     */
    private int isCollect = NO_COLLECTION;
    private String productId = "";
    private TextView message_txt;
    private RelativeLayout layout_shoppingcart;
    private ImageView image_goshopping;
    private Button btn_shop_detail_info;
    private Button btn_shop_detail;
    private Button btn_shop_comment;
    /**
     * Current tab, one of INFO, DETAIL or COMMENT. It uses its own constant set, separate from
     * isCollect even though INFO and COLLECTION are both 1.
     */
    private int type = INFO;
    public static final int INFO = 1;
    public static final int NO_COLLECTION = 0;
    public static final int COLLECTION = 1;
    public static final int DETAIL = 2;
    public static final int COMMENT = 3;
    private TextView tv_product_comment_num;
    /**
     * Read from the page data in init and passed to ShopDetailInfoView.
     */
    private int fromType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		// init must run first: request and the reply handlers use the views it looks up.
		init();
	    request();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    if (LocalBusiness.getInstance().getShoppingcartNum()>0) {
            message_txt.setText(""+LocalBusiness.getInstance().getShoppingcartNum());
            message_txt.setVisibility(View.VISIBLE);
        }else{
            message_txt.setVisibility(View.GONE);
        }
	}
	
	@Override
    public void onClick(View v) {
        // super.onClick runs for every click before the id switch.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_back:
            PageManage.goBack();
            break;
        case R.id.iv_collection:
            setCollection();
            break;
        case R.id.image_goshopping:
            if (LocalBusiness.isLogin(this)) {
                PageManage.toPageUnfinishSelf(PageDataKey.shoppingCart);
            }else{
                LocalBusiness.getInstance().showLoginDialog(this);
            }
            break;
        case R.id.btn_shop_detail_info:
            // Tapping the tab that is already shown does nothing. Without this check, tapping the
            // comment tab again would reset paging and reload page 1.
            if (type != INFO) {
                tabClick(1);
            }
            break;
        case R.id.btn_shop_detail:
            if (type != DETAIL) {
                tabClick(2);
            }
            break;
        case R.id.btn_shop_comment:
            if (type != COMMENT) {
                tabClick(3);
            }
            break;
        default:
            break;
        }
    }
	
	/**
	 * Shows exactly one of the three content areas. Only the comment tab triggers a network call:
	 * it restarts at page 1 with a loading indicator. The empty-state layout is always hidden
	 * here; for the comment tab, setCommentData shows it again if page 1 turns out to be empty.
	 */
	private void tabClick(int type) {
	    this.type = type;
        changeTabBG();
	    switch (type) {
        case INFO:
            layout_shop_detail_info.setVisibility(View.VISIBLE);
            web_shop_detail.setVisibility(View.GONE);
            list_shop_detail_comment.setVisibility(View.GONE);
            break;
        case DETAIL:
            layout_shop_detail_info.setVisibility(View.GONE);
            web_shop_detail.setVisibility(View.VISIBLE);
            list_shop_detail_comment.setVisibility(View.GONE);
            break;
        case COMMENT:
            layout_shop_detail_info.setVisibility(View.GONE);
            web_shop_detail.setVisibility(View.GONE);
            list_shop_detail_comment.setVisibility(View.VISIBLE);
            page = 1;
            requestComment(true);
            break;

        default:
            break;
        }
	    layout_beauty_no_content.setVisibility(View.GONE);
    }
	
	/**
	 * Gives the selected tab its highlighted drawable and white text, and resets the other two to
	 * their plain left, centre or right drawables.
	 */
	private void changeTabBG(){
        switch (type) {
        case INFO:
            btn_shop_detail_info.setBackgroundResource(R.drawable.tongyong_bav3_button1);
            btn_shop_detail_info.setTextColor(getResources().getColor(R.color.white));
            btn_shop_detail.setBackgroundResource(R.drawable.tab_center);
            btn_shop_detail.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
            btn_shop_comment.setBackgroundResource(R.drawable.tab_right);
            btn_shop_comment.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
            break;
        case DETAIL:
            btn_shop_detail_info.setBackgroundResource(R.drawable.tab_left);
            btn_shop_detail_info.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
            btn_shop_detail.setBackgroundResource(R.drawable.tongyong_bav3_button2);
            btn_shop_detail.setTextColor(getResources().getColor(R.color.white));
            btn_shop_comment.setBackgroundResource(R.drawable.tab_right);
            btn_shop_comment.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
            break;
        case COMMENT:
            btn_shop_detail_info.setBackgroundResource(R.drawable.tab_left);
            btn_shop_detail_info.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
            btn_shop_detail.setBackgroundResource(R.drawable.tab_center);
            btn_shop_detail.setTextColor(getResources().getColor(R.color.btn_product_contrast_change));
            btn_shop_comment.setBackgroundResource(R.drawable.tongyong_bav3_button3);
            btn_shop_comment.setTextColor(getResources().getColor(R.color.white));
            break;

        default:
            break;
        }
	}
	
	private RefreshListView.OnRefreshListener listRefresh = new RefreshListView.OnRefreshListener() {
        
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads from page 1 without the loading dialog, because the list
            // shows its own indicator.
            page =1;
            requestComment(false);
        }
    };
    
    private RefreshListView.OnLoadListener listLoad = new RefreshListView.OnLoadListener() {
        
        @Override
        public void onLoad() {
            // Load-more asks for the next page. If the request fails, onErrorResult steps page
            // back, so the next load asks for the same page again.
            page++;
            requestComment(false);
        }
    };
    
    /**
     * Sends code 2 when the item is not a favourite and 3 when it is. The icon does not change
     * until a successful reply reaches setCollectionData.
     */
    private void setCollection(){
	    if (LocalBusiness.isLogin(this)) {
            switch (isCollect) {
            case NO_COLLECTION:
                LocalBusiness.getInstance().requestCollection(this, productId, 2, this);
                break;
            case COLLECTION:
                LocalBusiness.getInstance().requestCollection(this, productId, 3, this);
                break;
            default:
                break;
            }
        }else{
            LocalBusiness.getInstance().showLoginDialog(this);
        }
	}
	
	private void setCollectionData(JSONObject jsonObject){
	    int res = jsonObject.optInt("response");
	    // Only response 0 flips the state. On any other response, the icon and isCollect keep
	    // their current values.
	    if (res == 0) {
            switch (isCollect) {
            case NO_COLLECTION:
                iv_collection.setImageResource(R.drawable.collection_press);
                isCollect = COLLECTION;
                break;
            case COLLECTION:
                iv_collection.setImageResource(R.drawable.btn_collection);
                isCollect = NO_COLLECTION;
                break;
            default:
                break;
            }
        }
	}
	
	private void init(){
	    // selfData holds the page data this screen was opened with; its "id" is used in request.
	    fromType = selfData.getInt("type");
	    layout_shoppingcart=(RelativeLayout)findViewById(R.id.layout_shoppingcart);
        image_goshopping=(ImageView)findViewById(R.id.image_goshopping);
        layout_shoppingcart.setOnClickListener(this);
        image_goshopping.setOnClickListener(this);
        message_txt=(TextView)findViewById(R.id.message_txt);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		iv_collection.setOnClickListener(this);
        btn_shop_detail_info = (Button)findViewById(R.id.btn_shop_detail_info);
        btn_shop_detail_info.setOnClickListener(this);
        btn_shop_detail = (Button)findViewById(R.id.btn_shop_detail);
        btn_shop_detail.setOnClickListener(this);
        btn_shop_comment = (Button)findViewById(R.id.btn_shop_comment);
        btn_shop_comment.setOnClickListener(this);
        layout_shop_detail_info = (LinearLayout) findViewById(R.id.layout_shop_detail_info);
        web_shop_detail = (WebView) findViewById(R.id.web_shop_detail);
        list_shop_detail_comment = (RefreshListView)findViewById(R.id.list_shop_detail_comment);
        layout_beauty_no_content = (RelativeLayout)findViewById(R.id.layout_beauty_no_content);
        // The header has to be added before tabClick, which may attach the list's adapter.
        list_shop_detail_comment.setPageCount(pageCount);
        list_shop_detail_comment.setonRefreshListener(listRefresh);
        list_shop_detail_comment.setonLoadListener(listLoad);
        btn_shop_detail_info.setBackgroundResource(R.drawable.tongyong_bav3_button1);
        btn_shop_detail_info.setTextColor(getResources().getColor(R.color.white));
        setCommentHeader();
        tabClick(type);
	}

	/**
	 * Asks for the product named by the page's "id". userid and token go with it, presumably so
	 * the reply can carry this user's favourite state as iscollect.
	 */
	private void request() {
        RequestEntity requestEntity = new RequestEntity("GetGoodsDetail", this);
        MyBean param = requestEntity.getRequestParam();
        param.put("goodsid", selfData.getString("id"));
        param.put("userid", LocalBusiness.getUserId());
        param.put("token", LocalBusiness.getUserToken());
        PortBusiness.getInstance().startBusiness(requestEntity,null);
    }
	
	private void setData( JSONObject data){
	    // Clearing first keeps a second detail reply from stacking another info view under the
	    // first.
	    layout_shop_detail_info.removeAllViews();
	    ShopDetailInfoView shopDetailInfoView = new ShopDetailInfoView(this, data,fromType);
	    layout_shop_detail_info.addView(shopDetailInfoView.getView());
	   
	    JSONObject dataObj = data.optJSONObject("goods");
	    productId = dataObj.optString("goodsid");
	    // A value other than 0 or 1 matches no case, so the icon stays as it was.
	    isCollect = dataObj.optInt("iscollect");
	    switch (isCollect) {
        case NO_COLLECTION:
            iv_collection.setImageResource(R.drawable.btn_collection);
            break;
        case COLLECTION:
            iv_collection.setImageResource(R.drawable.collection_press);
            break;
        default:
            break;
        }
	    String detailUrl = dataObj.optString("goodsdetail");
	    loadWebView(detailUrl);
	}
	
	@SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void loadWebView(String url){
	    // JavaScript is on for the product page. Built-in pinch zoom is enabled, but its on-screen
	    // buttons are hidden in two ways: by reflection for older releases, and by
	    // setDisplayZoomControls on API 11 and later.
	    web_shop_detail.getSettings().setJavaScriptEnabled(true);
        web_shop_detail.getSettings().setBuiltInZoomControls(true);
        setZoomControlGone(web_shop_detail);
        try {
            // Build.VERSION.SDK is a string. If parsing fails, the exception is swallowed and only
            // the reflection route applies.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            if (sdkVersion >= 11) {
                web_shop_detail.getSettings().setDisplayZoomControls(false);
            }
        } catch (Exception e) {
        }
        web_shop_detail.loadUrl(url);
        web_shop_detail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Loads every followed link inside this same WebView and returns true, so no external
            // browser is opened.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
	}
	
	/**
	 * The session value travels with the request and returns in onSucceed, where
	 * setAddToShoppingCartData uses it. A session of 0 opens the cart after success, and any other
	 * value stays on this page. Type 1 marks an add-to-cart, while buyNow sends type 2 to a
	 * different service.
	 */
	public void addToShoppingcart(int amount,int session){
        RequestEntity requestEntity = new RequestEntity("AddToShoppingCar", this);
        MyBean params = requestEntity.getRequestParam();
        params.put("userid", LocalBusiness.getUserId());
        params.put("token", LocalBusiness.getUserToken());
        params.put("type", 1);
        params.put("meizhuangwuid", "");
        params.put("goodsid", productId);
        params.put("goodscount", amount);
        PortBusiness.getInstance().startBusiness(requestEntity,session);
    }
	
	/**
	 * The session is null here. On success, setBuyNowData opens the shopping-cart page.
	 */
	public void buyNow(int amount){
        RequestEntity requestEntity = new RequestEntity("ShoppingToBuy", this);
        MyBean params = requestEntity.getRequestParam();
        params.put("userid", LocalBusiness.getUserId());
        params.put("token", LocalBusiness.getUserToken());
        params.put("type", 2);
        params.put("goodsid", productId);
        params.put("goodscount", amount);
        PortBusiness.getInstance().startBusiness(requestEntity,null);
    }
	
	/**
	 * Replaces the WebView's private mZoomButtonsController field with a controller whose zoom
	 * controls are already gone. If the field does not exist or access is refused, the exception
	 * is only printed and the WebView is left unchanged.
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
	
	private void requestComment(boolean showLoading) {
        FRequestEntity.ListRequestParams requestParam = null;
        // Page 1 sends no list params. Later pages pass the stored first-page reply and its
        // "usercomments" key along with the request.
        if (page != 1) {
            requestParam = new FRequestEntity.ListRequestParams(commentData, "usercomments");
        }
        RequestEntity requestEntity = new RequestEntity("GetUserComments", this, requestParam);
        MyBean param = requestEntity.getRequestParam();
        param.put("goodsid", productId);
        param.put("userid", LocalBusiness.getUserId());
        param.put("token", LocalBusiness.getUserToken());
        param.put("page", page);
        PortBusiness.getInstance().startBusiness(requestEntity,null);
    }
	
	private void setCommentHeader() {
        // Inflated with a null parent, so the header uses its own layout parameters. It holds the
        // comment count label that setCommentData updates.
        View commentHeader = getLayoutInflater().inflate(
                R.layout.view_product_comment_header, null);
        tv_product_comment_num = (TextView) commentHeader
                .findViewById(R.id.tv_product_comment_num);
        list_shop_detail_comment.addHeaderView(commentHeader);
    }
	
	private void setCommentData(JSONObject data){
	    // The count label is rewritten on every reply; for example, a count of 5 gives the button
	    // text followed by "(5)".
	    tv_product_comment_num.setText(getString(R.string.btn_new_comment)+"("+data.optInt("count")+")");
	    JSONArray arrays = data.optJSONArray("usercomments");
	    // The adapter was built on the JSONArray stored under "usercomments" in commentData. A
	    // later page therefore shows new rows only if that same array has grown. The else branch
	    // reads nothing from this reply beyond the count; it just redraws the list.
	    if(page == 1){
            commentData = data;
            if (arrays != null && arrays.length() > 0) {
                adapter = new ProductCommentListAdapter(this, arrays);
                list_shop_detail_comment.setAdapter(adapter);
                // The list and the empty view are switched only while the comment tab is showing,
                // so a reply that arrives after the user has switched tabs does not reveal them.
                if (type == COMMENT) {
                    layout_beauty_no_content.setVisibility(View.GONE);
                    list_shop_detail_comment.setVisibility(View.VISIBLE);
                }
            }else if (type == COMMENT) {
                layout_beauty_no_content.setVisibility(View.VISIBLE);
                list_shop_detail_comment.setVisibility(View.GONE);
            }
            // The list is told which page finished so it can end its refresh or load state.
            list_shop_detail_comment.onRefreshComplete(page);
	    }else{
	        adapter.notifyDataSetChanged();
            list_shop_detail_comment.onLoadComplete(page);
	    }
	}
	
	/** 
	 * 添加到购物车成功后的回调
	 *
	 */
    private void setAddToShoppingCartData(JSONObject jsonObject,int session){
        int res = jsonObject.optInt("response");//添加到购物车结果
        if (res == 0) {
        	// Session 0 means the caller wants to go straight to the cart; otherwise only the
        	// badge changes.
        	if(session==0){
        		PageManage.toPageUnfinishSelf(PageDataKey.shoppingCart);
        	}
        	message_txt.setVisibility(View.VISIBLE);
			message_txt.setText(""+jsonObject.optInt("shoppingcarcount"));
			// Stored globally so that onResume on this and other screens shows the new count.
			LocalBusiness.getInstance().setShoppingcartNum(jsonObject.optInt("shoppingcarcount"));
        }else{
        	DialogUtils.showToast(this, jsonObject.optString("failmsg"));
        }
    }
    
    /**
     * 立即购买成功后的回调
     *
     */
    private void setBuyNowData(JSONObject jsonObject){
        int res = jsonObject.optInt("response");//立即购买结果
        if (res == 0) {
        	PageManage.toPageUnfinishSelf(PageDataKey.shoppingCart);
        }else{
        	DialogUtils.showToast(this, jsonObject.optString("failmsg"));
        }
    }
    
    @Override
	public void onSucceed(String business, boolean isCloseBusiness,
			JSONObject jsonObject, Object session) {
		super.onSucceed(business, isCloseBusiness, jsonObject, session);
		// Replies with a null body are ignored, apart from what super.onSucceed does.
		if(jsonObject!=null){
			if ("GetGoodsDetail".equals(business)) {
				setData(jsonObject);
 			}else if("CollectNewsOrGoods".equals(business)){
 				setCollectionData(jsonObject);
 			}else if ("GetUserComments".equals(business)) {
 			    setCommentData(jsonObject);
 			}else if("AddToShoppingCar".equals(business)){
 			    // The session must be the Integer passed by addToShoppingcart, because the cast
 			    // would fail on null.
 			    setAddToShoppingCartData(jsonObject,(Integer)session);
 			}else if("ShoppingToBuy".equals(business)){
 			    setBuyNowData(jsonObject);
 			}
		}
	}
    
    @Override
    public void onErrorResult(String business, String hintMsg,
            String errorCode, Object session) {
        super.onErrorResult(business, hintMsg, errorCode, session);
        // Only a failed later comment page rolls page back. For example, if page 3 fails, page
        // returns to 2 and the next load asks for 3 again.
        if ("GetUserComments".equals(business) && page > 1) {
            page--;
        }
        // Runs for errors from any business, so the list's refresh and load indicators are always
        // cleared.
        list_shop_detail_comment.onRefreshComplete(page);
        list_shop_detail_comment.onLoadComplete(page);
    }
	
}
