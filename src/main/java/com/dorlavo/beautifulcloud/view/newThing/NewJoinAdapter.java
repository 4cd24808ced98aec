/*
 * Adapts a list of string-keyed maps to item_newjoin rows, reusing a row view when one is passed
 * in. Each row fills four text fields from keys "c", "e", "f" and "d". The row then starts an
 * asynchronous head-icon load through the shared ImageLoadStackManage. The load is keyed by the
 * same "c" value used for the name, and its callback sets the icon as the view's background.
 */
package com.dorlavo.beautifulcloud.view.newThing;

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

import java.util.HashMap;
import java.util.List;

public class NewJoinAdapter extends BaseAdapter {

	/**
	 * Each map must hold non-null values for "c", "d", "e" and "f", since getView calls toString
	 * on all four.
	 */
	private List<HashMap<String, Object>> datas;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private ImageLoadStackManage manager;
	
	
	
	
	
	public NewJoinAdapter(List<HashMap<String, Object>> datas, Context context)
	{
		
		this.datas = datas;
		
		this.context = context;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Singleton loader shared with the rest of the app; rows only add requests to it.
		manager = ImageLoadStackManage.getInstance();
	}
	
	private static final String TAG = "NewJoinAdapter";
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A row is inflated only when none is passed in; either way it is filled for this position.
		if(view==null)
		{
			view = inflater.inflate(R.layout.item_newjoin, null);
		}
			
			final ImageView iv_head_icon = (ImageView) view.findViewById(R.id.iv_head_icon);
			
			TextView tv_guwen_name = (TextView) view.findViewById(R.id.tv_guwen_name);
			
			TextView tv_guwen_jibie = (TextView) view.findViewById(R.id.tv_guwen_jibie);
			
			TextView tv_shanchang = (TextView) view.findViewById(R.id.tv_shanchang);
			
			TextView tv_jigou_mingcheng = (TextView) view.findViewById(R.id.tv_jigou_mingcheng);
			
			// Key "c" fills the name field here and is also the key passed to loadBitmap below.
			tv_guwen_name.setText(datas.get(position).get("c").toString());
			
			tv_guwen_jibie.setText(datas.get(position).get("e").toString());
			
			tv_shanchang.setText(datas.get(position).get("f").toString());
			
			tv_jigou_mingcheng.setText(datas.get(position).get("d").toString());
			
			// The callback captures this row's icon view; the icon shows only once the load
			// succeeds, so a reused row keeps its previous icon until then.
			manager.loadBitmap(datas.get(position).get("c").toString(), new ImageLoadStackManage.loadListener() {
				
				@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					
					

					BitmapDrawable bd = new BitmapDrawable(bitmap);
					
					iv_head_icon.setBackgroundDrawable(bd);
					
				}
			});
		
		return view;
	}
}
