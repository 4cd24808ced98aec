/*
 * Builds the product detail header view. It inflates a layout, sizes an image gallery to the
 * screen width, and fills the name, sale count, price and business info from the "goods" object of
 * a JSON response. When there is more than one image, it draws one dot per image under the
 * gallery. The constructor runs init and then setData, so every widget exists before data is
 * written; callers take the finished view from getView. Gallery selection events come back to this
 * object and repaint the dots so the selected position uses the pressed drawable.
 */
package com.dorlavo.beautifulcloud.view.widget.more;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.more.ProductDetailActivity;
import com.dorlavo.beautifulcloud.view.shop.ShopDetailImageListAdapter;
import com.dorlavo.beautifulcloud.view.widget.ImageGallery;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailInfoView implements AdapterView.OnItemSelectedListener
{
    private static final String TAG = "ProductDetailInfoView";
    
    private ProductDetailActivity activity = null;
    
    private View infoView = null;
    
    // product content data
    private JSONObject data = null;
    
    // product image list
    private JSONArray dataList = null;
    private ImageGallery gallery_product_detail_img = null;
    private LinearLayout layout_product_detail_img_icon = null;
    
    // product information
    private TextView tv_shop_detail_info_price = null;
    private TextView tv_shop_product_info_name = null;
    private TextView tv_shop_product_info_sale = null;
    private TextView tv_shop_detail_info_company = null;
    
    // icon for image list
    private ImageView[] iconList = null;
    
    public ProductDetailInfoView(ProductDetailActivity activity,
            JSONObject response)
    {
        this.activity = activity;
        // optJSONObject gives null when "goods" is absent or not an object; setData checks for
        // that and then leaves every text view as inflated.
        this.data = response.optJSONObject("goods");
        
        // init must come first, because setData writes into the views that init looks up.
        init();
        setData();
    }
    
    public View getView()
    {
        return infoView;
    }
    
    private void init()
    {
        infoView = LayoutInflater.from(activity)
                .inflate(R.layout.view_product_detail_info, null);
        gallery_product_detail_img = ((ImageGallery) infoView
                .findViewById(R.id.gallery_product_detail_img));
        // The listener is attached before any adapter exists, so selections only start arriving
        // once setImageListData gives the gallery its images.
        gallery_product_detail_img.setOnItemSelectedListener(this);
        layout_product_detail_img_icon = ((LinearLayout) infoView
                .findViewById(R.id.layout_product_detail_img_icon));
        tv_shop_detail_info_price = ((TextView) infoView
                .findViewById(R.id.tv_shop_detail_info_price));
        tv_shop_product_info_name = ((TextView) infoView
                .findViewById(R.id.tv_shop_product_info_name));
        tv_shop_product_info_sale = ((TextView) infoView
                .findViewById(R.id.tv_shop_product_info_sale));
        tv_shop_detail_info_company = ((TextView) infoView
                .findViewById(R.id.tv_shop_detail_info_company));
        Display d = activity.getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        // Keeps a 480:224 width-to-height ratio. For example, a 720px-wide display gives
        // 720*224/480.0 = 336px. The cast truncates any fraction.
        gallery_product_detail_img.getLayoutParams().height = (int) (w * 224 / 480.0);
    }
    
    private void setData()
    {
        if (data != null)
        {
            dataList = this.data.optJSONArray("goodsimgs");
            // The adapter and dots are only built when at least one image exists; with none, the
            // gallery has no adapter.
            if (dataList != null && dataList.length() > 0)
            {
                setImageListData();
                setImageListIcon();
            }
            tv_shop_product_info_name.setText(data.optString("goodsname"));
            // optInt yields 0 when the key is missing, so the text then reads 0 followed by the
            // sale hint string.
            int saleNum = data.optInt("goodsbuyer");
            tv_shop_product_info_sale.setText(new StringBuilder().append(saleNum).append(activity.getString(R.string.tv_sale_num_hint)).toString());
            tv_shop_detail_info_price.setText(data.optString("goodsprice"));
            tv_shop_detail_info_company
                    .setText(data.optString("businessinfo"));
        }
    }
    
    private void setImageListData()
    {
        ShopDetailImageListAdapter adapter = new ShopDetailImageListAdapter(
                activity, dataList);
        gallery_product_detail_img.setAdapter(adapter);
    }
    
    private void setImageListIcon()
    {
        // Clearing first keeps repeated calls from stacking extra dots.
        layout_product_detail_img_icon.removeAllViews();
        // A single image gets no dots and iconList stays null, which changeImageIcon checks before
        // looping.
        if (dataList.length() > 1)
        {
            iconList = new ImageView[dataList.length()];
            for (int i = 0; i < dataList.length(); i++)
            {
                iconList[i] = new ImageView(activity);
                // Each dot is 6 units square with 1.3 units of side margin, scaled by
                // Util.getDensity. At 2.0 that is 12px with 2px margins, since 2.6 truncates to 2.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        (int) (Util.getDensity(activity) * 6),
                        (int) (Util.getDensity(activity) * 6));
                lp.setMargins((int) (Util.getDensity(activity) * 1.3), 0,
                        (int) (Util.getDensity(activity) * 1.3), 0);
                iconList[i].setLayoutParams(lp);
                iconList[i]
                        .setBackgroundResource(R.drawable.image_list_icon);
                layout_product_detail_img_icon.addView(iconList[i]);
            }
        }
    }
    
    private void changeImageIcon(int pos)
    {
        // With no dots this does nothing. A position past the array end leaves every dot in the
        // normal drawable.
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
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id)
    {
        changeImageIcon(position);
    }
    
    /**
     * Nothing to reset here, so the dots keep the last highlighted position.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        
    }
}
