/*
 * Builds the purchasable product detail view. It shows the same gallery-with-dots header as the
 * plain detail view, plus a struck-through original price, a quantity stepper, and buy-now and
 * add-to-cart buttons. The constructor stores the activity, the "goods" object and fromType, then
 * runs init before setData. The shared state is currentSaleNum: the stepper buttons change it, and
 * both purchase buttons pass it to activity.addToShoppingcart after a login check. Tapping a
 * gallery image writes the image list and tapped position into the bigImage page data, then calls
 * PageManage.toPageUnfinishSelf with that key.
 */
package com.dorlavo.beautifulcloud.view.widget.shop;

import android.graphics.Paint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.shop.ShopDetailActivity;
import com.dorlavo.beautifulcloud.view.shop.ShopDetailImageListAdapter;
import com.dorlavo.beautifulcloud.view.widget.ImageGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopDetailInfoView implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener
{
    private final static String TAG = "ShopDetailInfoView";
    
    private ShopDetailActivity activity = null;
    
    private View infoView = null;
    
    // product content data
    private JSONObject data = null;
    
    // product image list
    private JSONArray dataList = null;
    private ImageGallery gallery_shop_detail_img = null;
    private LinearLayout layout_shop_detail_img_icon = null;
    
    // product information
    private TextView tv_shop_detail_info_name = null;
    private TextView tv_shop_detail_info_sale = null;
    private TextView tv_shop_detail_info_price = null;
    private TextView tv_shop_detail_info_original_price = null;
    private Button btn_shop_detail_subtraction = null;
    private TextView tv_shop_detail_number = null;
    private Button btn_shop_detail_add = null;
    private Button btn_buy_immediately = null;
    private Button btn_add_to_shoppingcart = null;
    private TextView tv_shop_detail_info_company = null;
    
    // product number to buy;
    private int currentSaleNum = 1;
    
    // icon for image list
    private ImageView[] iconList = null;
    
    private int fromType = 0;
    
    public ShopDetailInfoView(ShopDetailActivity activity, JSONObject response, int fromType)
    {
        this.activity = activity;
        this.data = response.optJSONObject("goods");
        this.fromType = fromType;
        
        // init must run before setData: it reads isjingpin from data, and it looks up the views
        // that setData fills.
        init();
        setData();
    }
    
    public View getView()
    {
        return infoView;
    }
    
    private void init()
    {
        infoView = LayoutInflater.from(activity).inflate(
                R.layout.view_shop_detail_info, null);
        gallery_shop_detail_img = ((ImageGallery) infoView
                .findViewById(R.id.gallery_shop_detail_img));
        gallery_shop_detail_img.setOnItemSelectedListener(this);
        gallery_shop_detail_img.setOnItemClickListener(this);
        layout_shop_detail_img_icon = ((LinearLayout) infoView
                .findViewById(R.id.layout_shop_detail_img_icon));
        tv_shop_detail_info_name = ((TextView) infoView
                .findViewById(R.id.tv_shop_detail_info_name));
        tv_shop_detail_info_sale = ((TextView) infoView
                .findViewById(R.id.tv_shop_detail_info_sale));
        tv_shop_detail_info_price = ((TextView) infoView
                .findViewById(R.id.tv_shop_detail_info_price));
        tv_shop_detail_info_original_price = ((TextView) infoView
                .findViewById(R.id.tv_shop_detail_info_original_price));
        // OR-ing STRIKE_THRU_TEXT_FLAG into the current paint flags keeps any flags already set
        // while striking through the original price.
        tv_shop_detail_info_original_price.getPaint().setFlags(
                tv_shop_detail_info_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        btn_shop_detail_subtraction = ((Button) infoView
                .findViewById(R.id.btn_shop_detail_subtraction));
        btn_shop_detail_subtraction.setOnClickListener(this);
        tv_shop_detail_number = ((TextView) infoView
                .findViewById(R.id.tv_shop_detail_number));
        btn_shop_detail_add = ((Button) infoView
                .findViewById(R.id.btn_shop_detail_add));
        // For an isjingpin value of 1, the add button gets the disabled drawable and no click
        // listener. Because subtraction never drops below 1, the quantity then stays fixed at its
        // starting value of 1.
        if (data.optInt("isjingpin") == 1)
        {
            btn_shop_detail_add.setBackgroundResource(R.drawable.un_add);
        }
        else
        {
            btn_shop_detail_add.setBackgroundResource(R.drawable.btn_add);
            btn_shop_detail_add.setOnClickListener(this);
        }
        btn_buy_immediately = ((Button) infoView
                .findViewById(R.id.btn_buy_immediately));
        btn_buy_immediately.setOnClickListener(this);
        btn_add_to_shoppingcart = ((Button) infoView
                .findViewById(R.id.btn_add_to_shoppingcart));
        btn_add_to_shoppingcart.setOnClickListener(this);
        tv_shop_detail_info_company = ((TextView) infoView
                .findViewById(R.id.tv_shop_detail_info_company));
        Display d = activity.getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        // Same idea as the plain detail view, but with a 480:230 ratio. For example, a 720px width
        // gives 720*230/480.0 = 345px.
        gallery_shop_detail_img.getLayoutParams().height = (int) (w * 230 / 480.0);
        // Shows the starting quantity of 1. The subtraction button keeps its layout drawable until
        // the first stepper click calls setSubractionBG.
        tv_shop_detail_number.setText(currentSaleNum+"");
    }
    
    private void setData()
    {
        if (data != null)
        {
            dataList = data.optJSONArray("goodsimgs");
            if (dataList != null && dataList.length() > 0)
            {
                setImageListData();
                setImageListIcon();
                // The gallery background is made transparent only when images exist. Without
                // images, the layout's own background stays visible behind the empty gallery.
                gallery_shop_detail_img.setBackgroundColor(activity
                        .getResources().getColor(R.color.transparent));
            }
            tv_shop_detail_info_name.setText(data.optString("goodsname"));
            int saleNum = data.optInt("goodsbuyer");
            tv_shop_detail_info_sale.setText(new StringBuilder().append(saleNum).append(activity.getString(R.string.tv_sale_num_hint)).toString());
            tv_shop_detail_info_price.setText(data.optString("goodsprice"));
            tv_shop_detail_info_original_price
                    .setText(data.optString("oldprice"));
            tv_shop_detail_info_company
                    .setText(data.optString("businessinfo"));
        }
    }
    
    private void setImageListData()
    {
        ShopDetailImageListAdapter adapter = new ShopDetailImageListAdapter(
                activity, dataList);
        gallery_shop_detail_img.setAdapter(adapter);
    }
    
    private void setImageListIcon()
    {
        layout_shop_detail_img_icon.removeAllViews();
        // With a single image, no dots are built and iconList stays null. The tap handler still
        // works from dataList.
        if (dataList.length() > 1)
        {
            iconList = new ImageView[dataList.length()];
            for (int i = 0; i < dataList.length(); i++)
            {
                iconList[i] = new ImageView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        (int) (Util.getDensity(activity) * 6),
                        (int) (Util.getDensity(activity) * 6));
                lp.setMargins((int) (Util.getDensity(activity) * 1.3), 0,
                        (int) (Util.getDensity(activity) * 1.3), 0);
                iconList[i].setLayoutParams(lp);
                iconList[i]
                        .setBackgroundResource(R.drawable.image_list_icon);
                layout_shop_detail_img_icon.addView(iconList[i]);
            }
        }
    }
    
    private void changeImageIcon(int pos)
    {
        // Only dots matching the selected position are pressed. The guard covers the case where no
        // dots were built, with a single image or none.
        if (iconList != null && iconList.length > 0)
        {
            for (int i = 0; i < iconList.length; i++)
            {
                if (i == pos)
                {
                    iconList[i]
                            .setBackgroundResource(R.drawable.image_list_icon_press);
                }
                else
                {
                    iconList[i]
                            .setBackgroundResource(R.drawable.image_list_icon);
                }
            }
        }
    }
    
    private void subtractionSaleNum()
    {
        // At 1 the count is left as is, but the background is still refreshed below, so it shows
        // the disabled drawable.
        if (currentSaleNum > 1)
        {
            currentSaleNum--;
            tv_shop_detail_number.setText(currentSaleNum + "");
        }
        setSubractionBG();
    }
    
    /**
     * The disabled drawable shows exactly when the quantity is 1; for example, stepping from 2 to
     * 1 switches it to subtraction_unable. The button stays clickable, and the floor check in
     * subtractionSaleNum does the limiting.
     */
    private void setSubractionBG()
    {
        if (currentSaleNum > 1)
        {
            btn_shop_detail_subtraction
                    .setBackgroundResource(R.drawable.btn_subtraction);
        }
        else
        {
            btn_shop_detail_subtraction
                    .setBackgroundResource(R.drawable.subtraction_unable);
        }
    }
    
    private void addSaleNum()
    {
        // There is no upper bound here. The only limit on adding is that isjingpin items never get
        // this listener.
        currentSaleNum++;
        tv_shop_detail_number.setText(currentSaleNum + "");
        setSubractionBG();
    }
    
    @Override
    public void onClick(View v)
    {
        // Only buttons registered in init reach this switch. The add button is among them only
        // when isjingpin is not 1.
        switch (v.getId())
        {
            case R.id.btn_shop_detail_subtraction:
                subtractionSaleNum();
                break;
            case R.id.btn_shop_detail_add:
                addSaleNum();
                break;
            case R.id.btn_buy_immediately:
                // When not logged in, a login dialog is shown and nothing is added; the chosen
                // quantity stays for the next tap.
                if (LocalBusiness.isLogin(activity))
                {
                    // The second argument is 0 for buy-now and 1 for add-to-cart. What each value
                    // does is decided inside the activity.
                    activity.addToShoppingcart(currentSaleNum, 0);
                }
                else
                {
                    LocalBusiness.getInstance().showLoginDialog(activity);
                }
                break;
            case R.id.btn_add_to_shoppingcart:
                if (LocalBusiness.isLogin(activity))
                {
                    activity.addToShoppingcart(currentSaleNum, 1);
                }
                else
                {
                    LocalBusiness.getInstance().showLoginDialog(activity);
                }
                break;
        }
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id)
    {
        changeImageIcon(position);
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // The bigImage page data is filled with the images as strings and the tapped position as
        // "cid" before navigating with the same key.
        MyBean bean = DataManage.LookupPageData(PageDataKey.bigImage);
        bean.putStringArrayList("images", convert(dataList));
        bean.putInt("cid", position);
        PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
    }
    
    /**
     * Copies the array elements in order via optString, so the list index i holds JSON element i,
     * and the position passed as cid counts into this list.
     */
    private ArrayList<String> convert(JSONArray datas){
        ArrayList<String> list=new ArrayList<String>();
        for(int i=0;i<datas.length();i++){
            list.add(datas.optString(i));
        }
        return list;
    }
}
