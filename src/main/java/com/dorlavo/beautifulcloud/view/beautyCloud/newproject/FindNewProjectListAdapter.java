/*
 * Adapter for a list of salons held in a JSONArray. Each row shows an image, name, rating, follow
 * count, address, phone, project count, followed state and an optional distance, plus a
 * collapsible list of the salon's projects. getView inflates a new row and holder on every call.
 * initView binds the views and adds one sub-row per entry of "j", and setData fills the fields.
 * Tapping a sub-row stores its project id and the salon id in the ServiceProject page data and
 * opens that page.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindNewProjectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage
			.getInstance();
	private Context iContext;
	JSONArray iList;

	private static final String TAG = "ProjectShowLsAdapter";

	public FindNewProjectListAdapter(Context iContext, JSONArray iList) {
		this.iContext = iContext;
		this.iList = iList;
		inflater = (LayoutInflater) iContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return iList.length();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the JSON entry; callers must read iList directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		private ImageView image;
		private TextView name;
		private RatingBar iRating;
		private TextView guanzhu;
		private TextView address;
		private TextView phone;
		private RelativeLayout center_lay;
		private TextView yiguanzhu;
		private TextView tv_guwen_po_num;
		private LinearLayout addLay;
		private ImageView arrow_iamg;
		private TextView distance;
		/**
		 * Expanded state of this row's project list; false means collapsed, and it is flipped by
		 * clicks on center_lay.
		 */
		private boolean showtag = false;
	}

	private void initView(final ViewHolder iViewHolder, View view,
			JSONObject item) {
		iViewHolder.image = (ImageView) view.findViewById(R.id.iv_image);
		iViewHolder.name = (TextView) view.findViewById(R.id.tv_name);
		iViewHolder.iRating = (RatingBar) view.findViewById(R.id.rating);
		iViewHolder.guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
		iViewHolder.address = (TextView) view.findViewById(R.id.tv_adress);
		iViewHolder.phone = (TextView) view.findViewById(R.id.tv_phone);
		iViewHolder.yiguanzhu = (TextView) view.findViewById(R.id.tv_yiguanzhu);
		iViewHolder.tv_guwen_po_num = (TextView) view
				.findViewById(R.id.tv_guwen_po_num);
		iViewHolder.center_lay = (RelativeLayout) view
				.findViewById(R.id.center_lay);
		iViewHolder.addLay = (LinearLayout) view.findViewById(R.id.add_lay);
		iViewHolder.arrow_iamg = (ImageView) view.findViewById(R.id.arrow_iamg);
		
		iViewHolder.distance = (TextView) view.findViewById(R.id.distance);
		
		BaseLog.print(item);
		// Entry "j" holds the salon's projects, and field "b" holds the salon id that each sub-row
		// carries to the project page.
		JSONArray myarray = item.optJSONArray("j");

		String meirongyueid = item.optString("b");
		BaseLog.print(myarray   + "myarray"   );

		for (int i = 0; i < myarray.length(); i++) {
			View vi = inflater.inflate(R.layout.item_find_project_item, null);
			JSONObject constoObj = myarray.optJSONObject(i);

			BaseLog.print(constoObj   + "constoObj"   );
			initView(vi, i, myarray.length(), constoObj, meirongyueid);
			if (vi.getParent() != null) {
				((ViewGroup) vi.getParent()).removeView(vi);
			}

			iViewHolder.addLay.addView(vi, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Hidden after each add so every row starts collapsed, matching showtag's initial
			// false.
			iViewHolder.addLay.setVisibility(View.GONE);
			BaseLog.print(myarray   + "add");
		}

		addAction(iViewHolder);
	}

	private void addAction(final ViewHolder iViewHolder) {
		iViewHolder.center_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click flips the state, toggling the project list's visibility and swapping
				// between the two arrow drawables.
				if (iViewHolder.showtag) {
					iViewHolder.showtag = false;
					iViewHolder.addLay.setVisibility(View.GONE);
					iViewHolder.arrow_iamg.setImageDrawable(iContext
							.getResources().getDrawable(
									R.drawable.yun_zhankai_arrow_));

				} else {
					iViewHolder.showtag = true;

					iViewHolder.addLay.setVisibility(View.VISIBLE);

					iViewHolder.arrow_iamg.setImageDrawable(iContext
							.getResources().getDrawable(
									R.drawable.yun_zhankai_arrow));
				}
			}
		});
		
	}

	private void initView(View view, int postion, int num,
			final JSONObject item, final String meirongyueid) {
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.line_lay);
		name.setText(item.optString("m"));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyBean iData = DataManage.LookupPageData(PageDataKey.ServiceProject);
				// Project id "k" is stored under jigouid_s, which
				// DoServiceProjectIntroduceActivity.initTop reads as its project id; the salon id
				// goes under meirongyuanId.
				iData.putString("jigouid_s", item.optString("k"));
				iData.putString("meirongyuanId", meirongyueid);

				PageManage.toPageUnfinishSelf(PageDataKey.ServiceProject);
			}
		});

	}

	private void setData(final ViewHolder iViewHolder, JSONObject item) {
		// Image URL comes from "s"; on a successful load, the bitmap becomes the background of
		// this row's image view.
		imageLoadStackManage.loadBitmap(item.optString("s"),
				new ImageLoadQueueManage.loadListener() {

					@Override
					public void onLoadSuccee(String imageUrl, Bitmap bitmap) {
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						iViewHolder.image.setBackgroundDrawable(drawable);
					}
				});

		iViewHolder.name.setText(item.optString("c"));

		// An empty "r" shows zero stars; otherwise it is parsed as a float, so "4.5" shows 4.5
		// stars.
		if (item.optString("r").equals("")) {
			iViewHolder.iRating.setRating(0);
		} else {
			iViewHolder.iRating.setRating((float) Float.valueOf(item
					.optString("r")));
		}

		
		iViewHolder.guanzhu.setText("关注 " + item.optString("d"));
		iViewHolder.address.setText(""+ item.optString("f"));
		iViewHolder.phone.setText("电话:" + item.optString("g"));
		iViewHolder.tv_guwen_po_num.setText("护理项目:"
				+ item.optString("h") + "个");

		// "i" is parsed as an integer; 1 means followed, and any other number means not followed.
		if (Integer.valueOf(item.optString("i")) == 1) {
			iViewHolder.yiguanzhu.setText("已关注");
		} else {
			iViewHolder.yiguanzhu.setText("未关注");
		}
		
		if (showDistance) {
			iViewHolder.distance.setVisibility(View.VISIBLE);
			String distanceStr = item.optString("e");
			// An empty distance leaves the text unset but the view visible. Otherwise it is
			// rounded to two places, so "3.456" shows "3.46千米".
			if (!distanceStr.equals("")) {
				double distance = setDecimal(Double.valueOf(distanceStr), 2);
				iViewHolder.distance.setText(distance+"千米");
			}
			
		}else {
			iViewHolder.distance.setVisibility(View.GONE);
		}
		
	}

	// 保留指定小数位
	public static double setDecimal(double src, int decimal) {
		// BigDecimal.valueOf uses the double's shortest string form, so 2.675 rounds half up to
		// 2.68, with decimal as the number of places kept.
		double de = BigDecimal.valueOf(src).setScale(decimal,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		return de;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		JSONObject item = iList.optJSONObject(position);

		BaseLog.print(position + "--------position");

		// convertView is not reused, so every call inflates a new row and rebuilds all its project
		// sub-rows.
		View vi = inflater.inflate(R.layout.item_find, null);
		ViewHolder holder = new ViewHolder();

		initView(holder, vi, item);

		setData(holder, item);

		return vi;
	}

	/**
	 * Read by setData for each row as it is bound, so a change only affects rows bound afterwards;
	 * the default shows distances.
	 */
	private boolean showDistance = true;

	public boolean isShowDistance() {
		return showDistance;
	}

	public void setShowDistance(boolean showDistance) {
		this.showDistance = showDistance;
	}

}
