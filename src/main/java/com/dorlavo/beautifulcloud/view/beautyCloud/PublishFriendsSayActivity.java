/*
 * Screen for posting a text entry with optional pictures. Picture file paths collect in imageUrls,
 * either from onActivityResult, where a returned bitmap is saved to a file, or from an "imagePath"
 * entry left in selfData and picked up in onResume; the grid adapter is built over that list.
 * Tapping send reads each file into bytes and posts them with the text, user id and token as a
 * PublishFriendShuo request, and onSucceed closes the screen when the reply's "response" is 0.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.FileUtil;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.PhotoUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.GridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 发表心情的类
 */
public class PublishFriendsSayActivity extends BaseActivity {

	private EditText et_input_content;
	private GridView gv_icons;
	private FriendSayPublishAdapter adapter;
	/**
	 * The adapter is built over this list, and notifyDataSetChanged is called after each add so
	 * the grid shows the new picture.
	 */
	private List<String> imageUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_comment_say_publish);
		init();
	}

	private void init() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		et_input_content = (EditText) findViewById(R.id.et_input_content);
		gv_icons = (GridView) findViewById(R.id.gv_icons);
		adapter = new FriendSayPublishAdapter(imageUrls, this);
		gv_icons.setAdapter(adapter);
	}

	private byte[] getByte(String s) {
		FileInputStream is = null;
		byte[] b = null;
		try {
			is = new FileInputStream(s);
			// The buffer is sized from available() and filled by a single read; on IOException the
			// method returns null, and the stream is still closed in finally.
			b = new byte[is.available()];
			is.read(b, 0, b.length);
		} catch (IOException e) {
			e.printStackTrace();
			b = null;
		} finally {
			FileUtil.close(is);
		}
		return b;
	}

	private void request() {
		// Sends if the trimmed text is non-empty or at least one picture is listed; e.g. text of
		// only spaces with no pictures shows the empty-content toast instead.
		if (!et_input_content.getText().toString().trim().equals("") || imageUrls.size() != 0) {
			RequestEntity entity = new RequestEntity("PublishFriendShuo", this);
			for (int i = 0; i < imageUrls.size(); i++) {
				byte[] bt = getByte(imageUrls.get(i));
				// A picture whose file can't be read is left out, and the rest are still sent.
				if (bt != null)
					entity.addImageByteParam(bt);
			}
			MyBean paramas = entity.getRequestParam();
			paramas.put("content", et_input_content.getText().toString());
			paramas.put("toten", LocalBusiness.getUserToken());
			paramas.put("userid", LocalBusiness.getUserId());
			PortBusiness.getInstance().startBusiness(entity, null);
		} else {
			Toast.makeText(PublishFriendsSayActivity.this, "发表内容不能为空！", 200).show();
		}
	}

	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// optInt yields 0 when "response" is missing, so a reply without that key also counts as
		// success and closes the page.
		if (response.optInt("response") == 0) {
			Toast.makeText(PublishFriendsSayActivity.this, "发布成功！", 300).show();
			PageManage.goBack();
		} else {
			Toast.makeText(PublishFriendsSayActivity.this, "发布失败！", 300).show();
		}
	}

	protected void onResume() {
		super.onResume();
		if (selfData.containsKey("imagePath")) {
			String path = selfData.getString("imagePath");
			imageUrls.add(path);
			adapter.notifyDataSetChanged();
			// Removed after use so that resuming this screen again does not add the same picture
			// twice.
			selfData.remove("imagePath");
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is handled only for requestCode 2, and only if the file at
		// PhotoUtil.getCurrentPhotoPath() exists; every other null case returns without adding a
		// picture.
		if (data == null) {
			if (requestCode == 2) {
				File f = new File(PhotoUtil.getCurrentPhotoPath());
				if (!f.exists())
					return;
			} else
				return;
		}
		PhotoUtil.getBitmapFromData(this, requestCode, resultCode, data, new PhotoUtil.PhotoCallback() {
			public void obtainBitmap(Bitmap bitmap) {
				if (bitmap != null) {
					String path = Util.saveBitmap(Util.convertBitmapToByte(bitmap));
					imageUrls.add(path);
					adapter.notifyDataSetChanged();
					// The bitmap is recycled once its bytes have been saved; only the saved path
					// is kept.
					bitmap.recycle();
				}
			}
		});
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:// 发送信息
			request();
			break;
		case R.id.btn_cancel:// 取消发布信息
			PageManage.goBack();
			break;

		default:
			break;
		}
	}
}
