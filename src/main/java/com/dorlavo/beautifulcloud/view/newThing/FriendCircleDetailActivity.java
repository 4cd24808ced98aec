/*
 * Shows the detail page of one shared post, built from the page data's "data" JSON object.
 * onCreate runs init to find the views and create the image loaders, then setData reads the post's
 * fields, loads the author's head icon, fills in name, time and HTML content, sets up the reversed
 * comment list and lays out up to nine thumbnails. Thumbnail taps, back and share all go through
 * onClick, and a thumbnail tap hands an image list and the tapped index to the big-image page. The
 * share pop reports back through handler, which relies on the fields setData filled and on the
 * first thumbnail's bitmap.
 */
package com.dorlavo.beautifulcloud.view.newThing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import cn.com.dorlavo.anaf.modle.net3.ListImgPool;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.DoSharePop;
import com.dorlavo.beautifulcloud.view.widget.MyListView;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendCircleDetailActivity extends BaseActivity{

	private TextView btn_lirenguangchang;
	private MyListView lv_comments;
	private ImageView iv_user_head_icon;
	private TextView tv_user_green_name;
	private TextView tv_share_content;
	private TextView tv_publish_time;
	private LinearLayout ll_share_icon;

	
	/**
	 * The post object from the page data, assigned in setData and read there for every field
	 * shown.
	 */
	private JSONObject data;
	/**
	 * Set asynchronously when the first thumbnail finishes loading; while it is still null,
	 * handler falls back to text-only sharing.
	 */
	private Bitmap shareBitmap;
	/**
	 * Post field "c", passed to ShareUtil.shareLocal together with detailId, shareContentIn and
	 * path.
	 */
	private String shareUserId;
	private static final String TAG = "FriendCircleDetailActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		init();
		setData();
		
	}

	/**
	 * pool loads the thumbnails into their views, and manager loads bitmaps through a callback
	 * (head icon and share bitmap).
	 */
	private ListImgPool pool;
	private ImageLoadStackManage manager;
	private void init(){
		pool = new ListImgPool(this);
		manager = ImageLoadStackManage.getInstance();
		btn_lirenguangchang = (TextView) findViewById(R.id.btn_lirenguangchang);
		lv_comments = (MyListView) findViewById(R.id.lv_comments);
		iv_user_head_icon = (ImageView) findViewById(R.id.iv_user_head_icon);
		tv_user_green_name = (TextView) findViewById(R.id.tv_user_green_name);
		tv_share_content = (TextView) findViewById(R.id.tv_share_content);
		tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
		ll_share_icon = (LinearLayout) findViewById(R.id.ll_share_icon);
		// Both buttons use this activity as listener, so their clicks arrive in onClick by view
		// id.
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		btn_lirenguangchang.setText(R.string.tv_title_detail);
	}
	/**
	 * Rebuilds the thumbnail row from scratch and clears old views first, so calling it again does
	 * not duplicate icons.
	 */
	private void setShareIcon(JSONArray images,LinearLayout ll_share_icon){
		int len = 0;
		ll_share_icon.removeAllViews();
		// At most nine thumbnails are shown: an array of 12 URLs gives 9 views, and an array of 4
		// gives 4.
		if(images.length()>9){
			len = 9;
		}else{
			len = images.length();
		}
		for(int i=0;i<len;i++){
			View view = inflater.inflate(R.layout.image_newthing, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView_newthing);
			float density = getResources().getDisplayMetrics().density;
			// Each thumbnail is 58dp square; at density 2.0 that is 116 pixels.
			android.widget.LinearLayout.LayoutParams params = 
					new LinearLayout.LayoutParams((int)(58*density), (int)(58*density));
			// Every thumbnail except the last gets a 22dp right gap (44 pixels at density 2.0), so
			// the row ends flush.
			if(i!=len-1){
				params.rightMargin = (int)(22*getResources().getDisplayMetrics().density);
			}
			if(i==0){
				// Only the first image is also fetched as a Bitmap, for sharing; the callback
				// stores it whenever it arrives.
				ImageLoadStackManage.getInstance().loadBitmap(images.optString(0), new ImageLoadStackManage.loadListener() {
					
					@Override
					public void onLoadSuccee(String url, Bitmap bitmap) {
						shareBitmap = bitmap;
					}
				});
			}
			pool.loadImage4Src(images.optString(i), imageView);
			ll_share_icon.addView(view);
			view.setLayoutParams(params);
			// The tag carries the thumbnail's index, which onClick reads back as the "cid" start
			// position.
			imageView.setTag(i);
			imageView.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		// Handles the back and share buttons plus every thumbnail, since all thumbnails share the
		// id imageView_newthing.
		switch (v.getId()) {
		case R.id.btn_back:
			PageManage.goBack();
			break;
		case R.id.btn_share:
			new DoSharePop(this, getWindow().getDecorView(), Facade4Share.getInstance(), handler);
			break;
		case R.id.imageView_newthing:
			MyBean bean = DataManage.LookupPageData(PageDataKey.bigImage);
			// v.getTag() is the index set in setShareIcon; the cast relies on that tag being an
			// Integer.
			bean.putInt("cid", (Integer) v.getTag());
			bean.putStringArrayList("images",
					convertJsonarray(selfData.getJSONObject("data").optJSONArray("h")));
			PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies each element as a string with optString, in order; an empty array gives an empty
	 * list.
	 */
	private ArrayList<String> convertJsonarray(JSONArray image){
		ArrayList<String> images = new ArrayList<String>(); 
		for (int i = 0; i < image.length(); i++) {
			images.add(image.optString(i));
		}
		return images;
	}
	/**
	 * Post field "f", sent with local shares; the same field is rendered as HTML in
	 * tv_share_content.
	 */
	private String shareContentIn;

	/**
	 * Post field "sharecontent", the text for Sina Weibo and WeChat shares; an empty value makes
	 * image shares use a fixed fallback caption.
	 */
	private String shareContentOut = "";

	/**
	 * Reads the post fields into the share state first, then fills the views; it expects "g" and
	 * "i" to be present arrays.
	 */
	private void setData(){
		data = selfData.getJSONObject("data");
		detailId = data.optString("b");
		shareContentIn = data.optString("f");
		shareContentOut = data.optString("sharecontent");
		shareUserId = data.optString("c");
		// Reset before rebuilding, so a second call does not append onto the old list.
		path = "";
		JSONArray images = data.optJSONArray("g");
		// comma-separated list of the image urls
		for (int i = 0; i < images.length(); i++) {
			// For example, ["a","b","c"] gives "a,b,c": only the last item has no trailing comma,
			// and an empty array leaves "".
			if(i!=images.length()-1){
				path+=images.optString(i)+",";
			}else{
				path+=images.optString(i);
			}
		}
		// The head icon arrives asynchronously and is set as the view's background, not its image
		// source.
		manager.loadBitmap(data.optString("d").toString(), new ImageLoadStackManage.loadListener() {
			
			@Override
			public void onLoadSuccee(String url, Bitmap bitmap) {
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					iv_user_head_icon.setBackgroundDrawable(bd);
			}
		});
		
		tv_user_green_name.setText(data.optString("e").toString());
		tv_publish_time.setText(data.optString("p").toString());
		// The content is parsed as HTML, so markup in "f" is rendered rather than shown as text.
		tv_share_content.setText(Html.fromHtml(data.optString("f")));
		lv_comments.setAdapter(new CommentAdapter(this, data.optJSONArray("i")));
		setShareIcon(data.optJSONArray("g"), ll_share_icon);
	}
	
	/**
	 * Turns each comment object into one coloured line, with names in colorName and the other text
	 * in colorText.
	 */
	class CommentAdapter extends BaseAdapter{
		
		private JSONArray datas;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Both colours are resolved once in the constructor instead of on every getView call.
		 */
		private int colorName;
		private int colorText;
		
		public CommentAdapter(Context context,JSONArray datas){
			
			this.datas = datas;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			colorName = context.getResources().getColor(R.color.comment_name);
			colorText = context.getResources().getColor(R.color.comment_content);
		}
		
		public boolean isAll = false;
		@Override
		public int getCount() {
			// The count follows the JSON array directly, so a null "i" array cannot be shown.
			return datas.length();
		}

		@Override
		public Object getItem(int position) {
			return datas.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// comments are shown newest first
			int location = datas.length()-position-1;
			// For example, with 3 comments, position 0 reads index 2 and position 2 reads index 0.
			JSONObject data = datas.optJSONObject(location);
			// A recycled row is reused, and its text is replaced on every call.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.item_comments, null);
			}
			TextView tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// The fields are trimmed, so a target name made only of spaces counts as empty and
			// selects the plain form.
			String huiFuName  = data.optString("n").trim();
			String beiHuiFuName  = data.optString("o").trim();
			String content = data.optString("k").trim();
			if(TextUtils.isEmpty(beiHuiFuName)){
				ssb.append(huiFuName);
				int len= ssb.length();
				// Plain form "n: k": for the name "Li", characters 0–2 are in the name colour and
				// the rest in the text colour.
				ssb.setSpan(new ForegroundColorSpan(colorName), 0, len, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(": "+content);
				ssb.setSpan(new ForegroundColorSpan(colorText), len, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				ssb.append(huiFuName);
				int len = ssb.length();
				ssb.setSpan(new ForegroundColorSpan(colorName), 0, len, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Reply form "n回复o: k": the two names are in the name colour, and the connecting
				// word and the content are in the text colour.
				ssb.append("回复");
				ssb.setSpan(new ForegroundColorSpan(colorText), len, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				len = ssb.length();
				ssb.append(beiHuiFuName);
				ssb.setSpan(new ForegroundColorSpan(colorName), len, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				len = ssb.length();
				ssb.append(": "+content);
				ssb.setSpan(new ForegroundColorSpan(colorText), len, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv_comment_content.setText(ssb);
			// Tags the row with the list position, not with the reversed array index.
			convertView.setTag(position);
			return convertView;
		}
		
	}
	/**
	 * The image URLs joined with commas, built in setData and passed to shareLocal.
	 */
	private String path = "";
	/**
	 * Post field "b", identifying this post in local shares.
	 */
	private String detailId = "";
	/**
	 * Receives the codes sent by the share pop and ShareUtil: toasts for results, Sina Weibo and
	 * WeChat sharing for MSG_SINA_IS_LOGIN and MSG_WECHA_IS_LOGIN, local sharing for
	 * SHARENEWTHING and SHAREMENYSHUO.
	 */
	private Handler handler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ShareUtil.MSG_SHARE_SECCESS:
				DialogUtils.showToast(FriendCircleDetailActivity.this, R.string.msg_share_seccess);
				break;
			case ShareUtil.MSG_SHARE_FAIL:
				DialogUtils.showToast(FriendCircleDetailActivity.this, R.string.msg_share_fail);
				break;
			case ShareUtil.MSG_LOGIN_SECCESS:
				DialogUtils.showToast(FriendCircleDetailActivity.this, R.string.msg_share_login_seccess);
				break;
			case ShareUtil.MSG_LOGIN_FAIL:
				DialogUtils.showToast(FriendCircleDetailActivity.this, R.string.msg_share_login_fail);
				break;
			case ShareUtil.MSG_NO_NET:
				DialogUtils.showToast(FriendCircleDetailActivity.this, R.string.msg_no_network);
				break;
			case ShareUtil.MSG_SINA_NO_LOGIN:
				DialogUtils.showToast(FriendCircleDetailActivity.this, R.string.msg_share_sina_no_login);
				break;
			case ShareUtil.MSG_SINA_IS_LOGIN:
				// With a bitmap, an image share is sent with a fixed caption when shareContentOut
				// is empty; without one, shareContentOut is sent as text even if it is empty.
				if(shareBitmap!=null){
					ShareUtil.shareTextImage(FriendCircleDetailActivity.this, 
							ShareType.SINAWEIBO, new BitmapDrawable(shareBitmap),shareContentOut.equals("")?"图片":shareContentOut, handler);
				}else{
					ShareUtil.shareText(FriendCircleDetailActivity.this, 
							ShareType.SINAWEIBO, shareContentOut, handler);
				}
				break;
			case ShareUtil.MSG_WECHA_IS_LOGIN:
				// Same choice as the Sina case, but for WeChat.
				if(shareBitmap!=null){
					ShareUtil.shareTextImage(FriendCircleDetailActivity.this, 
							ShareType.WECHAT, new BitmapDrawable(shareBitmap),shareContentOut.equals("")?"图片":shareContentOut, handler);
				}else{
					ShareUtil.shareText(FriendCircleDetailActivity.this, 
							ShareType.WECHAT, shareContentOut, handler);
				}
				break;
			case ShareUtil.SHARENEWTHING:
				// A user who is not logged in is sent to the login page without closing this one,
				// so they can return here afterwards.
				if (!LocalBusiness.isLogin(FriendCircleDetailActivity.this)) {
					Toast.makeText(FriendCircleDetailActivity.this, "请您先登录", 500).show();
					PageManage.toPageUnfinishSelf(PageDataKey.login);
				}else{
				// The first argument is the only difference between codes SHARENEWTHING and
				// SHAREMENYSHUO.
				ShareUtil.shareLocal(0, 5, detailId, shareContentIn, shareUserId, path, FriendCircleDetailActivity.this);
				}
				break;
			case ShareUtil.SHAREMENYSHUO:
				if (!LocalBusiness.isLogin(FriendCircleDetailActivity.this)) {
					Toast.makeText(FriendCircleDetailActivity.this, "请您先登录", 500).show();
					PageManage.toPageUnfinishSelf(PageDataKey.login);
				}else{
				ShareUtil.shareLocal(1, 5, detailId, shareContentIn, shareUserId, path, FriendCircleDetailActivity.this);
				}
				break;
			default:
				break;
			}
		}
		
	};
}
