/*
 * Lists one image per entry of a JSON array of URLs, loading each bitmap through the shared
 * ImageLoadQueueManage queue and painting it as the row's background. The second array given to
 * the constructor becomes the URL list handed to the big-image page, together with the tapped
 * row's position as its starting index, so a position should name the same picture in both arrays.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.newproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProjcetListAdapter extends BaseAdapter {
    private static final String TAG = "InformationListAdapter";
    private JSONArray data;
    private JSONArray Bigdata;
    ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage.getInstance();
    private Context context;
    private ArrayList<String> imageUrls;

    /**
     * Copies every entry of datas as a string into imageUrls; the row count and the row images
     * come from data instead.
     */
    public ProjcetListAdapter(Context context, JSONArray data, JSONArray datas) {
        this.context = context;
        this.data = data;
        this.Bigdata = datas;
        imageUrls = new ArrayList<String>();
        for (int i = 0; i < datas.length(); i++) {
            imageUrls.add(datas.optString(i));
        }
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not a JSON entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_projcet_hor_item, null);
            holder.imag_icon = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final String itemUrl = data.optString(position);
        final ImageView icon = holder.imag_icon;
        // The reused ImageView is tagged with the URL it is about to show; if the row is recycled
        // for another position before the load finishes, the callback sees a different tag and
        // drops the bitmap, so a slow load cannot paint over a newer row.
        icon.setTag(itemUrl);
        imageLoadStackManage.loadBitmap(itemUrl, new ImageLoadQueueManage.loadListener() {

            @Override
            public void onLoadSuccee(String imageUri, Bitmap bitmap) {
                if (!itemUrl.equals(icon.getTag())) {
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                icon.setBackgroundDrawable(drawable);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fills the big-image page's data bean with the row position as cid and the full
                // URL list, then opens that page without closing the current one.
                MyBean bean = DataManage.LookupPageData(PageDataKey.bigImage);
                bean.putInt("cid", position);
                bean.putStringArrayList("images", imageUrls);
                PageManage.toPageUnfinishSelf(PageDataKey.bigImage);

            }
        });

        return convertView;
    }

    /**
     * Kept in the inflated row's tag so recycled rows skip the findViewById lookup.
     */
    class Holder {
        ImageView imag_icon;

    }
}
