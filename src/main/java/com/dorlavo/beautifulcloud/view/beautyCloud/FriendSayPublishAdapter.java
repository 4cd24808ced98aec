/*
 * Adapter for a grid of chosen image paths with a trailing add-image slot. Each cell shows either
 * a picture from its path with a delete button, or the add icon without one. One shared click
 * listener finds the slot from the view's tag: delete removes that path from the caller's list and
 * refreshes, and a tap on the add slot opens the photo dialog.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.PaizhaoDialogUtil;

import java.util.List;

public class FriendSayPublishAdapter extends BaseAdapter {

	private List<String> imagePahts;
	private LayoutInflater inflater;
	private PaizhaoDialogUtil paizhaoDialogUtil;

	public FriendSayPublishAdapter(List<String> imagePahts, Context context) {
		this.imagePahts = imagePahts;
		this.inflater = LayoutInflater.from(context);
		this.paizhaoDialogUtil = new PaizhaoDialogUtil(context);
	}

	@Override
	public int getCount() {
		// one extra slot for the add-image button until 9 images are chosen
		return imagePahts.size() != 9 ? imagePahts.size() + 1 : 9;
	}

	@Override
	public Object getItem(int position) {
		// The slot just past the last path returns the drawable id as an Integer, and every other
		// slot returns its path string.
		return position == imagePahts.size() ? R.drawable.xuanzhetupian_icon : imagePahts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused cells keep their old listeners and tags, so both are set again below for the new
		// position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_publish_icon, null);
		}

		ImageView iv_publish_icon = (ImageView) convertView.findViewById(R.id.iv_publish_icon);
		ImageView tv_delete = (ImageView) convertView.findViewById(R.id.tv_delete);
		if (position == imagePahts.size()) {
			iv_publish_icon.setImageResource(R.drawable.xuanzhetupian_icon);
			tv_delete.setVisibility(View.GONE);
		} else {
			iv_publish_icon.setImageURI(Uri.parse(imagePahts.get(position)));
			tv_delete.setVisibility(View.VISIBLE);
		}

		iv_publish_icon.setOnClickListener(listener);

		// The tag carries the position so the shared listener knows which path to act on.
		tv_delete.setTag(position);
		iv_publish_icon.setTag(position);
		tv_delete.setOnClickListener(listener);
		return convertView;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.tv_delete:
				// Deleting one of nine paths brings back the add slot, because getCount now
				// returns size + 1.
				imagePahts.remove(position);
				notifyDataSetChanged();
				break;
			default:
				// A tap on an image cell does nothing; only the add slot opens the dialog.
				if (position == imagePahts.size()) {
					paizhaoDialogUtil.showDialog();
				}
				break;
			}

		}
	};

}
