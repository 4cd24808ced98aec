package com.dorlavo.beautifulcloud.view.constructor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConstructorListAdapter extends BaseAdapter {

	private static final String TAG = "ProjectShowLsAdapter";
	private LayoutInflater inflater;
	private Context iContext;
	public JSONArray iList;
	public JSONArray messageList;

	public ConstructorListAdapter(Context context, JSONArray list, JSONArray messageList) {
		iContext = context;
		iList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.messageList = messageList;
	}

	public static class ViewHolder {
		private ImageView image;
		private TextView num;
		private TextView name;
		private TextView postion;
		private TextView mess;
		private TextView tv_jigou;
	}

	@Override
	public int getCount() {
		return iList.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void initView(ViewHolder iViewHolder, View view) {

		iViewHolder.image = (ImageView) view.findViewById(R.id.iv_image);

		iViewHolder.num = (TextView) view.findViewById(R.id.tv_num);
		iViewHolder.name = (TextView) view.findViewById(R.id.tv_name);
		iViewHolder.postion = (TextView) view.findViewById(R.id.tv_postion);
		iViewHolder.mess = (TextView) view.findViewById(R.id.tv_mess);
		iViewHolder.tv_jigou = (TextView) view
				.findViewById(R.id.tv_jigou);


	}

	private ImageLoadStackManage manager = ImageLoadStackManage.getInstance();

	private void setData(final ViewHolder iViewHolder, JSONObject object) {

		manager.loadBitmap(object.optString("c"),
				new ImageLoadStackManage.loadListener() {

					@Override
					public void onLoadSuccee(String mLoadUrl, Bitmap mBitmap) {

						if (mBitmap != null) {
							BitmapDrawable drawable = new BitmapDrawable(mBitmap);
							iViewHolder.image.setBackgroundDrawable(drawable);
						} else {

							iViewHolder.image.setBackgroundResource(R.drawable.member_default);
						}
					}
				});

		JSONObject messageJson;
		int num;
		String mess = "";
		final String chatToid = object.optString("b");
		messageJson = getMessageById(chatToid);
		if (messageJson != null) {
			num = messageJson.optInt("mcount");
			mess = messageJson.optString("mrecord");

			if (num > 0) {
				iViewHolder.num.setVisibility(View.VISIBLE);

				if (num < 100) {
					iViewHolder.num.setText(num + "");
				} else {
					iViewHolder.num.setText("99+");
				}
			} else {
				iViewHolder.num.setVisibility(View.GONE);
			}
		} else {
			iViewHolder.num.setVisibility(View.GONE);
		}

		iViewHolder.name.setText(object.optString("d"));
		iViewHolder.postion.setText(object.optString("e"));


		if (mess != null && !"".equals(mess)) {
			iViewHolder.mess.setVisibility(View.VISIBLE);
			iViewHolder.mess.setText(mess);
		} else {
			iViewHolder.mess.setVisibility(View.GONE);
		}

		String jigouStr = object.optString("g");

			if (jigouStr != null && !"".equals(jigouStr)) {
				iViewHolder.tv_jigou.setVisibility(View.VISIBLE);
				iViewHolder.tv_jigou.setText(jigouStr);
		} else {
			iViewHolder.tv_jigou.setVisibility(View.GONE);
		}



		iViewHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用来标识进入个人资料页面的数据
				MyBean iData = DataManage
						.LookupPageData(PageDataKey.MengyouInfo);
				iData.put("mengyouId", chatToid);
				PageManage.toPageUnfinishSelf(PageDataKey.MengyouInfo);
			}
		});

	}

	private JSONObject getMessageById(String chatToid) {
		JSONObject messageJson;
		for (int i = 0; i < messageList.length(); i++) {
			messageJson = messageList.optJSONObject(i);
			String mchattoid = messageJson.optString("mchattoid");
			if (mchattoid.equals(chatToid)) {
				return messageJson;
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder iViewHolder = null;
		JSONObject object = iList.optJSONObject(position);

		try {
			if (convertView == null || vi.getTag() == null) {
				vi = inflater.inflate(R.layout.item_constructor, null);
				iViewHolder = new ViewHolder();
				initView(iViewHolder, vi);
				vi.setTag(iViewHolder);
			} else {
				iViewHolder = (ViewHolder) vi.getTag();
			}
		} catch (Exception e) {
		}

		setData(iViewHolder, object);

		return vi;
	}

}
