/*
 * Supplies rows for the advisor list from a JSONArray, one JSON object per row. Each row shows the
 * "o" name and the "p" text, a marker shown for a "q" of 1 and hidden for 0, and an icon fetched
 * from the address in "n" through the shared ImageLoadStackManage, which delivers it to a
 * listener.
 */
package com.dorlavo.beautifulcloud.view.skinTest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;

public class ZixunguwenAdapter extends BaseAdapter {

	private static final String TAG = "ZixunguwenAdapter";
	private Context context;
	private JSONArray datas;
	private LayoutInflater inflater;
	private ImageLoadStackManage manager;

	public ZixunguwenAdapter(Context context,JSONArray datas){
		super();
		this.context = context;
		this.datas = datas;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.manager = ImageLoadStackManage.getInstance();
	}
	@Override
	public int getCount() {
		return datas.length();
	}

	/**
	 * JSONArray.opt returns null for a position outside the array.
	 */
	@Override
	public Object getItem(int position) {
		return datas.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the icon listener below always targets this
		// call's own view.
		View item = inflater.inflate(R.layout.item_zixunguwen, null);
		final ImageView iv_guwen_icon =  (ImageView) item.findViewById(R.id.iv_guwen_icon);
		TextView tv_guwen_name = (TextView) item.findViewById(R.id.tv_guwen_name);
		TextView tv_guwen_jibie = (TextView) item.findViewById(R.id.tv_guwen_jibie);
		TextView tv_text_myguwen = (TextView) item.findViewById(R.id.tv_text_myguwen);
		// Only q values 1 and 0 change the marker; any other value leaves the layout's default
		// visibility.
		if (datas.optJSONObject(position).optInt("q") == 1) {
			tv_text_myguwen.setVisibility(View.VISIBLE);
		}else if (datas.optJSONObject(position).optInt("q") == 0) {
			tv_text_myguwen.setVisibility(View.INVISIBLE);			
		}
		tv_guwen_name.setText(datas.optJSONObject(position).optString("o"));
		tv_guwen_jibie.setText(datas.optJSONObject(position).optString("p"));
		// The listener sets the loaded bitmap as the icon's background, not as its image source.
		manager.loadBitmap(datas.optJSONObject(position).optString("n"), new ImageLoadStackManage.loadListener() {
			
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				iv_guwen_icon.setBackgroundDrawable(drawable);
			}
		});
		return item;
	}

}
