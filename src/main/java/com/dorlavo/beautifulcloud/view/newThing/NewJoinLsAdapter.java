/*
 * Adapts a list of string-keyed maps to item_newjoin rows, inflating a fresh row for every call
 * and ignoring any view passed in. The head icon is shown by Universal Image Loader from the "c"
 * URL using the shared MyApplication.options. The text fields come from "d", "e", "f" and "g", and
 * the "f" value gets a fixed label prefix.
 */
package com.dorlavo.beautifulcloud.view.newThing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class NewJoinLsAdapter extends BaseAdapter {

	/**
	 * Each map needs non-null "c", "d", "e", "f" and "g" values, because getView calls toString on
	 * them.
	 */
	private List<HashMap<String, Object>> datas;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Assigned in the constructor, but getView loads images through ImageLoader instead.
	 */
	private ImageLoadStackManage manager;
	
	
	public NewJoinLsAdapter(List<HashMap<String, Object>> datas, Context context)
	{
		
		this.datas = datas;
		
		this.context = context;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		manager = ImageLoadStackManage.getInstance();
	}
	
	private static final String TAG = "NewJoinLsAdapter";
	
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
		
			 // Overwrites the passed view, so rows are never recycled and each call inflates a new
			 // layout.
			 view = inflater.inflate(R.layout.item_newjoin, null);
			
			ImageView iv_head_icon = (ImageView) view.findViewById(R.id.iv_head_icon);
			
			TextView tv_guwen_name = (TextView) view.findViewById(R.id.tv_guwen_name);
			
			TextView tv_guwen_jibie = (TextView) view.findViewById(R.id.tv_guwen_jibie);
			
			TextView tv_shanchang = (TextView) view.findViewById(R.id.tv_shanchang);
			
			TextView tv_jigou_mingcheng = (TextView) view.findViewById(R.id.tv_jigou_mingcheng);
			
			// The options object decides placeholder and caching behaviour, and it is shared by
			// every caller that passes it.
			ImageLoader.getInstance().displayImage(datas.get(position).get("c").toString(), iv_head_icon, MyApplication.options);
			
			tv_guwen_name.setText(datas.get(position).get("d").toString());
			
			tv_guwen_jibie.setText(datas.get(position).get("e").toString());
			
			// The label text is prepended to the "f" value, and the label is always shown, even
			// when the value is empty.
			tv_shanchang.setText("擅长："+datas.get(position).get("f").toString());
			
			tv_jigou_mingcheng.setText(datas.get(position).get("g").toString());
		
		
		return view;
	}
}
