/*
 * Builds a comment form for one order from the page data stored under PageDataKey.pinglun,
 * inflating one row per good with its image, name, price, count and a text box. init pairs each
 * good's id with its EditText in listComment. Tapping the right title button runs requestComment,
 * which gathers the filled-in texts and sends a "PublishComment" request through BaseModel. The
 * reply reaches onSucceed: on response 0 it shows a toast and goes back, otherwise it shows the
 * returned failmsg.
 */
package com.dorlavo.beautifulcloud.view.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoCommentActivity extends TitleActivity {
	LinearLayout layoutadd;
	TextView title_right_btn;
	String ordernumber;

	@Override
	public void init() {
		setContentView(R.layout.activity_comment);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (TextView) findViewById(R.id.title_right_btn);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("评论");
		layoutadd = (LinearLayout) findViewById(R.id.layoutadd);
		// The page data must hold a "pinglun_item" object with a "goods" array; optJSONArray gives
		// null when that key is missing, and the loop then cannot call length().
		MyBean bean = DataManage.LookupPageData(PageDataKey.pinglun);
		JSONObject data = bean.getJSONObject("pinglun_item");
		JSONArray array = data.optJSONArray("goods");
		ordernumber = data.optString("ordernumber");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			View item_order = LayoutInflater.from(this).inflate(R.layout.item_comment_item, null);
			if (item_order.getParent() != null) {
				((ViewGroup) item_order.getParent()).removeView(item_order);
			}
			ImageView image_icon = (ImageView) item_order.findViewById(R.id.image_icon);
			TextView item_name = (TextView) item_order.findViewById(R.id.item_name);
			TextView item_pric = (TextView) item_order.findViewById(R.id.item_pric);
			TextView item_num = (TextView) item_order.findViewById(R.id.item_num);
			EditText ed_comment = (EditText) item_order.findViewById(R.id.ed_comment);
			String goodsid = item.optString("goodsid");
			// Each good's id is kept next to its EditText, so the text is read only when the user
			// submits and no per-keystroke tracking is needed.
			CommentEntity entity = new CommentEntity();
			entity.goodsId = goodsid;
			entity.ideEditText = ed_comment;
			listComment.add(entity);
			// A final local is needed because the anonymous listener below captures it.
			final ImageView item_icon = image_icon;
			ImageLoadQueueManage.getInstance().loadBitmap(item.optString("goodsimg"), new ImageLoadQueueManage.loadListener() {

				@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					// The loaded bitmap becomes the icon's background; only the success callback
					// is handled, so a failed load leaves the icon as inflated.
					BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
					item_icon.setBackgroundDrawable(bd);
				}
			});
			ed_comment.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			item_name.setText(item.optString("goodsname"));
			item_pric.setText("￥" + item.optString("goodsprice"));
			item_num.setText("x" + item.optString("count"));
			layoutadd.addView(item_order);
		}
	}
	/**
	 * Filled by init in the same order as the goods array and read by requestComment; the
	 * initializer runs at construction, so the list exists before init adds to it.
	 */
	ArrayList<CommentEntity> listComment = new ArrayList<CommentEntity>();

	public class CommentEntity {
		String goodsId;
		EditText ideEditText;
	}

	private void requestComment() {
		BaseModel model = new BaseModel(DoCommentActivity.this, "PublishComment");
		JSONArray commentArray = new JSONArray();
		for (int i = 0; i < listComment.size(); i++) {
			JSONObject comment = new JSONObject();
			try {
				// Only goods whose box has text are sent. For example, with three goods and text
				// in the first and third boxes, the array holds two objects, each with goodsid and
				// comment.
				if(!TextUtils.isEmpty(listComment.get(i).ideEditText.getText().toString())){
					comment.put("goodsid", listComment.get(i).goodsId);
					comment.put("comment", listComment.get(i).ideEditText.getText().toString());
					commentArray.put(comment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// If every box is empty, no request is made and the user is only prompted with a toast.
		if(commentArray.length()==0){
			Util.myToast(this, "请填写评价");
		}else{
			model.putReqParam("goodscomment", commentArray);
			model.putReqParam("ordernumber", ordernumber);
			model.putReqParam("userid", LocalBusiness.getUserId());
			model.putReqParam("token", LocalBusiness.getUserToken());
			model.requestData();
		}
	}

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		title_right_btn.setOnClickListener(this);
	}

	@Override
	public void onCancel(String businessType, Object session) {
		super.onCancel(businessType, session);
	}

	@Override
	public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
	}

	@Override
	public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// The business type matches the name given to BaseModel in requestComment, so replies to
		// other requests are ignored here.
		if(businessType.equals("PublishComment")){
			int result = response.optInt("response");
			if(result ==0){
				Util.myToast(this, "评价成功");
				PageManage.goBack();
			}else{
				String failMes = response.optString("failmsg");
				Util.myToast(this, failMes);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:
			requestComment();
			break;
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		}
	}

	@Override
	public void requestData() {

	}
}
