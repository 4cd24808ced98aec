/*
 * Adapts a caller-owned list of FriendsMessageEntity rows for a ListView, showing each friend's
 * avatar, name, last message with smiley spans, time and an unread badge. getView builds each row
 * from the entity fields and the entity's JSON item, while the avatar arrives later through
 * ImageLoadQueueManage's callback. onSucceed is the business callback that fills in the icon and
 * name for the row whose index was passed as the session, then asks the list to redraw.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.TimeUtil;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class FriendsMessageAdapter extends BaseAdapter implements IBusinessHandle {
	private ArrayList<FriendsMessageEntity> iList;
	private LayoutInflater inflater;
	private SmileyParser parser;
	private ImageLoadQueueManage imageLoadStackManage;

	public FriendsMessageAdapter(Context iContext, ArrayList<FriendsMessageEntity> iList) {
		// Keeps the list reference passed in, so changes the caller makes to it show after
		// notifyDataSetChanged.
		this.iList = iList;
		inflater = (LayoutInflater) iContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parser = SmileyParser.getInstance();
		imageLoadStackManage = ImageLoadQueueManage.getInstance();
	}

	@Override
	public int getCount() {
		return iList.size();
	}

	@Override
	public Object getItem(int position) {
		return iList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the views captured
		// by the image callback below belong to this call's row.
		View view = inflater.inflate(R.layout.item_of_friends_message, null);
		FriendsMessageEntity iEntity = iList.get(position);
		String icon = iEntity.icon;
		String name = iEntity.name;
		JSONObject item = iEntity.getItem();
		final ImageView imageView = (ImageView) view.findViewById(R.id.iv_beautiful_same_people_friends_message_user_icon);
		final TextView numberTv = (TextView) view.findViewById(R.id.tv_friends_message_number);
		TextView nameTv = (TextView) view.findViewById(R.id.tv_beautiful_same_people_friends_message_user_name);
		TextView content = (TextView) view.findViewById(R.id.tv_beautiful_same_people_friends_message_content);
		TextView time = (TextView) view.findViewById(R.id.tv_time);
		TimeUtil.showListTime(item.optString("mtime"), TimeUtil.getTimeToUnixDate(), time);
		imageLoadStackManage.loadBitmap(icon, new ImageLoadQueueManage.loadListener() {

			@Override
			public void onLoadSuccee(String url, Bitmap backcground) {
				if (backcground != null) {
					BitmapDrawable drawable = new BitmapDrawable(backcground);
					imageView.setImageResource(R.drawable.yun_photo5);
					imageView.setBackgroundDrawable(drawable);
				} else {
					imageView.setBackgroundResource(R.drawable.member_default);
				}
			}
		});
		if (iEntity.isShowTag()) {
			numberTv.setVisibility(View.VISIBLE);
			// Counts above 99 are capped: an mcount of 150 shows "99+" and an mcount of 7 shows
			// "7"; a missing mcount reads as 0.
			if (item.optInt("mcount") > 99) {
				numberTv.setText("99+");
			} else {
				numberTv.setText(item.optInt("mcount") + "");
			}
		} else {
			numberTv.setVisibility(View.GONE);
		}
		nameTv.setText(name);
		if (parser != null) {
			CharSequence convertContent = parser.addSmileySpans(item.optString("mrecord"));
			content.setText(convertContent);
		}

		return view;
	}

	@Override
	public void onCancel(String businessType, Object session) {
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		// The session must be the Integer row index given when the request was started, or the
		// cast fails; response keys "c" and "d" carry the icon and name.
		int position = (Integer) session;
		FriendsMessageEntity friendsMessageEntity = iList.get(position);
		friendsMessageEntity.setIcon(response.optString("c"));
		friendsMessageEntity.setName(response.optString("d"));
		notifyDataSetChanged();
	}

}
