/*
 * Binds a JSONArray of article records to list rows: each row shows a title, summary, time and
 * source, an optional thumbnail, an album tag, up to three "hot" icons and a view count. Rows are
 * reused through convertView, so each visibility is set on both branches to clear what the
 * previous record left.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeirenxinjiLsAdapter extends BaseAdapter {

    private static final String TAG = "MeirenxinjiLsAdapter";
    private JSONArray datas;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Keeps the array itself rather than a copy; changes to it show once the list is told to
     * redraw.
     */
    public MeirenxinjiLsAdapter(JSONArray datas, Context context) {
        this.datas = datas;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.length();
    }

    @Override
    public Object getItem(int position) {
        return datas.optJSONObject(position);
    }

    /**
     * The position doubles as the id, so ids shift if the array is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject jo = datas.optJSONObject(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_meirenxinji_content, null);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_jianjie = (TextView) convertView.findViewById(R.id.tv_jianjie);
        TextView tv_jigou = (TextView) convertView.findViewById(R.id.tv_jigou);
        RelativeLayout rl_content_icon = (RelativeLayout) convertView.findViewById(R.id.rl_content_icon);
        TextView tv_content_time = (TextView) convertView.findViewById(R.id.tv_content_time);
        ImageView iv_content_icon = (ImageView) convertView.findViewById(R.id.iv_content_icon);
        // A blank or whitespace-only "c" hides the whole thumbnail area; otherwise ImageLoader
        // loads that URL with the shared meirenxinjiOP options.
        if (jo.opt("c").toString().trim().equals("")) {
            rl_content_icon.setVisibility(View.GONE);
        } else {
            rl_content_icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(jo.opt("c").toString(), iv_content_icon, MyApplication.meirenxinjiOP);
        }
        tv_title.setText(jo.opt("d").toString());
        tv_jianjie.setText(jo.opt("h").toString());
        tv_content_time.setText(jo.opt("e").toString());
        tv_jigou.setText(jo.opt("f").toString());
        // Only istuji equal to 1 shows the album tag; a missing key reads as 0 and hides it.
        if (jo.optInt("istuji") == 1) {
            convertView.findViewById(R.id.tv_tuji).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.tv_tuji).setVisibility(View.GONE);
        }
        // hot from 0 to 3 lights that many of the three icons in order, e.g. 2 shows icon1 and
        // icon2 and hides icon3; INVISIBLE keeps their space so the row layout does not shift.
        int hot = jo.optInt("hot");
        switch (hot) {
            case 0:
                convertView.findViewById(R.id.iv_hot_icon1).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.iv_hot_icon2).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.iv_hot_icon3).setVisibility(View.INVISIBLE);
                break;
            case 1:
                convertView.findViewById(R.id.iv_hot_icon1).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.iv_hot_icon2).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.iv_hot_icon3).setVisibility(View.INVISIBLE);
                break;
            case 2:
                convertView.findViewById(R.id.iv_hot_icon1).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.iv_hot_icon2).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.iv_hot_icon3).setVisibility(View.INVISIBLE);
                break;
            case 3:
                convertView.findViewById(R.id.iv_hot_icon1).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.iv_hot_icon2).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.iv_hot_icon3).setVisibility(View.VISIBLE);
                break;
        }
        TextView tv_scan_count = (TextView) convertView.findViewById(R.id.tv_scan_count);
        // A missing scan reads as 0, giving "0人浏览".
        tv_scan_count.setText(jo.optInt("scan") + "人浏览");
        return convertView;
    }
}
