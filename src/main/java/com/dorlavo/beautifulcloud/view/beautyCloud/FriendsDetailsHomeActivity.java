/*
 * Shows a person's home page from the server and picks one of two layouts from the reply. If the
 * reply's "a" object has a true "i", the adviser layout is built and filled by setData; otherwise
 * the friend layout is built by initViews and filled by setFriendsDetailsData. onResume requests
 * the page again on every resume, and all server replies come back through onSucceed and
 * onErrorResult, keyed by business type. A follow reply goes through setAttentionState into
 * MyHandler. A successful follow also sends an IM auto-reply, whose chatEntity the broadcast
 * receiver saves once the CMD_UPMSG reply arrives. Hiring reloads the adviser list, and the local
 * copy of that list decides the button label.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Donsonim;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.beautyreceive.ImBroadcastBeautyReceiver;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.google.protobuf.GeneratedMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsDetailsHomeActivity extends TitleActivity {

	private static final String TAG = "FriendsDetailsHomeActivity";

	private Button btnBeautifulSamePeopleDetailsBackToMyFriends;
	private TextView tvBeautifulSamePeopleDetailsTitle;
	private ImageView ivBeautifulSamePeopleDetailsUserIcon;
	private TextView tvBeautifulSamePeopleDetailsUserName;
	private TextView tvBeautifulSamePeopleDetailsUserGrade;
	private Button btnAttention;
	private TextView tvBeautifulSamePeopleDetailsUserDescription;
	private TextView tvBeautifulSamePeopleDetailsUserAttentionNumber;

	/* 登陆者的美丽云团队ID */
	private String meiliyun_tuandui_id;

	/* 朋友的ID */
	private String friendsId;
	/**
	 * Avatar URL from the adviser reply's "c", set by setData; the chat button uses it as the icon
	 * when the page data has no menyouInfo.
	 */
	private String src_FriendIcon_s;

	/* 关注失败的消息 */
	private static final int MSG_ATTENTION_FAIL = 1;
	/* 关注成功的消息 */
	private static final int MSG_ATTENTION_SUCCESS = 0;
	/* 取消关注成功的消息 */
	private static final int MSG_CANCEL_ATTENTION_SUCCESS = 0;
	/* 取消关注失败的消息 */
	private static final int MSG_CANCEL_ATTENTION_FAIL = 1;
	
	/**
	 * Match the "g" follow flag in the friend-page reply, which setFriendsDetailsData copies into
	 * haveAttention.
	 */
	private static final int IS_ATTENTION = 1;
	private static final int ISNOT_ATTENTION = 0;
	
	private Handler handler;
	/**
	 * Set only by setFriendsDetailsData from "g". Because the success and fail message codes
	 * overlap (both successes are 0 and both failures are 1), MyHandler uses this value to tell a
	 * follow from an unfollow. On the adviser path it keeps its default of 0.
	 */
	private int haveAttention;
	
	/**
	 * The "f" object from the follow reply; MyHandler stores it in the local friend list after a
	 * successful follow.
	 */
	private JSONObject friendInfoJsonObject;

	private Chat_Receive_BroadCastReceiver chat_Receiver;

	private String autoreply_s = "";

	/**
	 * The pending outgoing auto-reply. send() creates it, and the receiver saves and clears it on
	 * the next CMD_UPMSG reply; null means nothing is pending.
	 */
	ChatEntity chatEntity;
	private ImageLoadStackManage imageLoadStackManage;
	private ImageView iv_image;
	TextView tv_name,postion,tv_detil,tv_num;
	Button talk,pinyongguwen;
	RatingBar rating;
	private ImageView top_imag;
	private LinearLayout bottom_lay;
	/**
	 * The "w" array from the adviser reply, handed to the grade page when the rating bar is
	 * tapped.
	 */
	JSONArray getGradeArray;
	/**
	 * Read from the page reply's "a"."b" before either layout is built, so hire, complaint, the
	 * chat fallback and isEmployAdviser can all use it.
	 */
	private String guwenId;
	private String guwenName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoadStackManage = ImageLoadStackManage.getInstance();
		LogUtil.d(TAG, "selfData-->"+selfData);
		// selfData is this page's data from the base class; its "mengyouId" is the person shown
		// and the target of every request and IM message.
		friendsId = selfData.getString("mengyouId");
		LogUtil.d(TAG, friendsId);
		IntentFilter intentFilter = new IntentFilter(
				"com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform");
		chat_Receiver = new Chat_Receive_BroadCastReceiver();
		this.registerReceiver(chat_Receiver, intentFilter);
	}

	/**
	 * Receives IM replies as broadcasts and acts only on a CMD_UPMSG reply while an auto-reply
	 * entity is pending.
	 */
	public class Chat_Receive_BroadCastReceiver extends
			ImBroadcastBeautyReceiver {

		@Override
		public void onReceive(Context context, Donsonim.RspHeader iRspHeader,
				GeneratedMessage iRspInfo) {
			if (iRspHeader.getCmd().equals(Donsonim.Cmd.CMD_UPMSG)
					&& chatEntity != null) {
				int seq = iRspHeader.getSeq();

				Donsonim.RspUpMsg mb = (Donsonim.RspUpMsg) iRspInfo;
				int from = mb.getTime();

				// Going through a long before multiplying keeps the product from overflowing int.
				// For example, 3000000 * 1000 is 3000000000 as a long, which would wrap as an int.
				long MsgUpTime = Long.parseLong(from + "") * 1000;

				// The server time replaces the local time that send() stored, so the saved record
				// carries the server's time.
				chatEntity.setChatTime(MsgUpTime + "");
				Facade4db.writeTalk(0, chatEntity);

				Facade4db.updateChatMesStateByChatoId(friendsId, 0);
				// Clearing it means a later CMD_UPMSG reply, such as the one for sendMessage_Im,
				// does not write this entity a second time.
				chatEntity = null;
			}
		}

		@Override
		public void onError(Context context, Donsonim.RspHeader RspHeader) {

			if (RspHeader.getCmd().equals(Donsonim.Cmd.CMD_UPMSG)) {
				int seq = RspHeader.getSeq();

			}
		}

	}

	@Override
	public void init() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		meiliyun_tuandui_id = LocalBusiness.getMeiliyunTuanduiId(this);
		requestFriendsDetailsData();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_txt:
			BaseLog.print("\u6295\u8bc9");
			  TouSu(guwenName);
			
			break;
		case R.id.btn_beautiful_same_people_details_back_to_my_friends:
			PageManage.goBack();
			break;
		case R.id.btn_attention:
			// 请求服务器关注或者取消关注
			requsetAttention();
			break;
		case  R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.talk:
			//跳转到聊天页面
			BaseLog.print("\u5bf9\u8bdd");
			// The chat page's data bean is filled before the page is opened, so the chat page
			// finds these keys when it starts.
			MyBean bean = DataManage
					.LookupPageData(PageDataKey.BeautyCloudChat);
			// The name, id and icon are copied from "o", "m" and "n" into the chat page's data. If
			// menyouInfo is null, the home's own person, as its reply gave them, goes to the chat.
			JSONObject menyouInfo = selfData.getJSONObject("menyouInfo");
			if(menyouInfo != null){
			bean.putString("src_FriendName_s", menyouInfo.optString("o"));
			bean.putString("src_FriendId_s", menyouInfo.optString("m"));
			bean.putString("src_FriendIcon_s", menyouInfo.optString("n"));
			}else{
			bean.putString("src_FriendName_s", guwenName);
			bean.putString("src_FriendId_s", guwenId);
			bean.putString("src_FriendIcon_s", src_FriendIcon_s);
			}
			PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
			break;
		case R.id.pinyongguwen:
			BaseLog.print("\u8058\u7528");
			 EmployAdviser();
			break;
		default:
			break;
		}
	}

		
	
	/**
	 * Shows a dialog that cannot be dismissed by back. Confirming sends a "Toushu" request with
	 * the user id, guwenId and token, and the result is toasted in onSucceed or onErrorResult;
	 * cancelling sends nothing.
	 */
	private void TouSu(String Name) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("\u63d0\u793a")
		        .setMessage("\u6295\u8bc9\u987e\u95ee "+Name)
		        .setCancelable(false)
		        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	RequestEntity requestEntity = new RequestEntity("Toushu", FriendsDetailsHomeActivity.this);
		            	MyBean params = requestEntity.getRequestParam();
		            	params.putString("a", LocalBusiness.getUserId());
		            	params.putString("b", guwenId);
		            	params.putString("z", LocalBusiness.getUserToken());
		            	PortBusiness.getInstance().startBusiness(requestEntity, null);
		            }
		        })
		        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                 dialog.cancel();
		            }
		       });
		 AlertDialog alert = builder.create();
		 alert.show();
				}

	@Override
	public void requestData() {
		
	}

	/**
	 * 功能：请求朋友的详细信息
	 */
	private void requestFriendsDetailsData() {
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Util.myToast(this,
					getResources().getString(R.string.net_isnot_available));
		} else {
			RequestEntity requestEntity = new RequestEntity(
					"AdorableFriendHomepage", this);
			MyBean params = requestEntity.getRequestParam();
			params.putString("a",
					LocalBusiness.getUserId());//自己的ID
			params.putString("b", friendsId);//朋友的ID/想加关注的ID
			params.putString("z",
					LocalBusiness.getUserToken());
			params.putBoolean("_@isShowLoading", false);
			PortBusiness.getInstance().startBusiness(requestEntity, null);
		}
	}

	/**
	 * @功能：请求关注的服务器
	 */
	private void requsetAttention() {
		// 判断网络
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Util.myToast(this,
					getResources().getString(R.string.net_isnot_available));
		} else {

			// 请求服务
			RequestEntity requestEntity = new RequestEntity(
					"AdorableFriendAttention", this);
			MyBean params = requestEntity.getRequestParam();
			params.putString("a",
					LocalBusiness.getUserId());
			params.putString("b", friendsId);
			params.putString("z",
					LocalBusiness.getUserToken());
			params.putBoolean("_@isShowLoading", false);
			PortBusiness.getInstance().startBusiness(requestEntity, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(chat_Receiver);
	}
	
	/**
	 * Binds the title-bar fields inherited from TitleActivity inside the adviser layout. It hides
	 * the right image, map and cap and shows the right text, which is the complaint action. It is
	 * called only after setContentView, so findViewById finds views in that layout.
	 */
	public void initTop() {
		title_content = (TextView) findViewById(R.id.title_content);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);

		title_content.setText(getResources().getString(R.string.tv_cont_introduce));
		title_right_btn.setVisibility(View.GONE);
		title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
		title_right_btn_line.setVisibility(View.VISIBLE);
		imap = (RelativeLayout) findViewById(R.id.map_lay);
		imap.setVisibility(View.GONE);
		title_cap = (ImageView) findViewById(R.id.title_cap);
		title_cap.setVisibility(View.GONE);
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
	}
	/**
	 * Must run before setData, which writes into the views bound here. The hire label depends on
	 * isEmployAdviser, so guwenId must already be set; onSucceed sets it first.
	 */
	private void initGuwenView() {
		setContentView(R.layout.activity_myconst);
		 initTop();
		top_imag = (ImageView) findViewById(R.id.top_imag);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		postion =  (TextView) findViewById(R.id.postion);
		tv_detil = (TextView) findViewById(R.id.tv_detil);
		tv_num = (TextView) findViewById(R.id.tv_num);
		rating =  (RatingBar) findViewById(R.id.rating);
		talk = (Button) findViewById(R.id.talk);
		bottom_lay = (LinearLayout) findViewById(R.id.bottom);
		pinyongguwen = (Button) findViewById(R.id.pinyongguwen);
		title_left_btn.setOnClickListener(this);
		title_right_txt.setOnClickListener(this);
		talk.setOnClickListener(this);
		pinyongguwen.setOnClickListener(this);
		if (isEmployAdviser())
			pinyongguwen.setText("\u89e3\u8058\u987e\u95ee");
		else
			pinyongguwen.setText("\u8058\u7528\u987e\u95ee");
		
		// A tap (its lifting touch) passes the grade array and guwenId through the BeautySalonInfo
		// page data and then opens the grade page. Returning false leaves the event unconsumed.
		rating.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only the lifting touch navigates, so one tap opens the grade page once rather
				// than on each move event.
				if (arg1.getAction() != MotionEvent.ACTION_UP)
					return false;
				BaseLog.print("rating177");
				MyBean bean = DataManage.LookupPageData(PageDataKey.BeautySalonInfo);
				bean.putJSONArray("grade_ja",getGradeArray);
				bean.putString("jigouid_s", guwenId);
				
				PageManage.toPageUnfinishSelf(PageDataKey.BeautyGuWenGrade);
				return false;
			}
		});
		
	}
	
	/**
	 * Scans the local friend list of type 1 for an entry whose "b" equals guwenId and returns true
	 * on the first match; a null list or no match gives false. For example, with
	 * [{"b":"12"},{"b":"30"}] and guwenId "30", it returns true at index 1.
	 */
	private boolean isEmployAdviser() {
		boolean isEmploy = false;
		JSONArray iguwenJsonArray = Facade4db.searchFriendList(1);
		if(iguwenJsonArray != null){
			for(int i = 0;i<iguwenJsonArray.length();i++){
				JSONObject tempjsonObject = iguwenJsonArray.optJSONObject(i);
				String getGuewenId = tempjsonObject.optString("b");
				if(getGuewenId.equals(guwenId))
					return true;
			}
		}
		return isEmploy;
	}

	/**
	 * The same request is sent to hire or to dismiss. The outcome is not read from this reply but
	 * inferred afterwards by reloading the adviser list.
	 */
	private void EmployAdviser() {
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Util.myToast(this,
					getResources().getString(R.string.net_isnot_available));
		} else {

			// 请求服务
			RequestEntity requestEntity = new RequestEntity(
					"EmployAdviser", this);
			MyBean params = requestEntity.getRequestParam();
			params.putString("a",
					LocalBusiness.getUserId());
			params.putString("b", guwenId);
			params.putString("z",
					LocalBusiness.getUserToken());
		
			PortBusiness.getInstance().startBusiness(requestEntity, null);
		}
	}

	/**
	 * 功能：请求我的顾问列表
	 */
	private void requestGuwenList() {
		RequestEntity requestEntity = new RequestEntity("MyAdviser", this);
		MyBean params = requestEntity.getRequestParam();
		params.putString("a", LocalBusiness.getUserId());
		params.putString("z", LocalBusiness.getUserToken());
		params.putBoolean("_@isShowLoading", true);
		PortBusiness.getInstance().startBusiness(requestEntity, "MyAdviser");
	}

	/**
	 * Binds the friend layout, so setContentView for that layout must come first, and
	 * meiliyun_tuandui_id must already be set by onResume or the equals call fails. The handler is
	 * created only on this path, which is also the only path that shows the follow button that
	 * leads to setAttentionState.
	 */
	private void initViews() {
		btnBeautifulSamePeopleDetailsBackToMyFriends = (Button) findViewById(R.id.btn_beautiful_same_people_details_back_to_my_friends);
		tvBeautifulSamePeopleDetailsTitle = (TextView) findViewById(R.id.tv_beautiful_same_people_details_title);
		ivBeautifulSamePeopleDetailsUserIcon = (ImageView) findViewById(R.id.iv_beautiful_same_people_details_user_icon);
		tvBeautifulSamePeopleDetailsUserName = (TextView) findViewById(R.id.tv_beautiful_same_people_details_user_name);
		tvBeautifulSamePeopleDetailsUserGrade = (TextView) findViewById(R.id.tv_beautiful_same_people_details_user_grade);
		btnAttention = (Button) findViewById(R.id.btn_attention);
		tvBeautifulSamePeopleDetailsUserDescription = (TextView) findViewById(R.id.tv_beautiful_same_people_details_user_description);
		tvBeautifulSamePeopleDetailsUserAttentionNumber = (TextView) findViewById(R.id.tv_beautiful_same_people_details_user_attention_number);
		if (meiliyun_tuandui_id.equals(friendsId)) {
			tvBeautifulSamePeopleDetailsUserAttentionNumber
					.setVisibility(View.GONE);
		}

		// 添加事件监听
		btnBeautifulSamePeopleDetailsBackToMyFriends.setOnClickListener(this);
		btnAttention.setOnClickListener(this);

		handler = new MyHandler();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 判断服务器是否成功关注
			if (haveAttention == IS_ATTENTION) {
				switch (msg.what) {
				case MSG_CANCEL_ATTENTION_SUCCESS:
					Util.myToast(FriendsDetailsHomeActivity.this, getResources().getString(R.string.cancel_attention_success));
					// Refetching the page reloads "g", so haveAttention and the button background
					// follow the new state.
					requestFriendsDetailsData();
					break;
				case MSG_CANCEL_ATTENTION_FAIL:
					Util.myToast(FriendsDetailsHomeActivity.this, getString(R.string.cancel_attention_fail));
					break;
				}
			}else if(haveAttention == ISNOT_ATTENTION){
				switch (msg.what) {
				case MSG_ATTENTION_SUCCESS:
					Util.myToast(FriendsDetailsHomeActivity.this, getString(R.string.attention_success));
					requestFriendsDetailsData();
					Facade4db.updateFriendList(friendInfoJsonObject, ISNOT_ATTENTION);
					break;
				case MSG_ATTENTION_FAIL:
					Util.myToast(FriendsDetailsHomeActivity.this, getString(R.string.attention_fail));
					break;
				}
			}
		}
	}

	/**
	 * Fills the adviser layout from the reply's "a" object: "c" for the avatar, "k" for the top
	 * image, "d" for the name, "e" and "f" for text, "h" for the hire count, "j" for the rating
	 * and "w" for grades. "j" must be a numeric string, because Float.valueOf throws on an empty
	 * or non-numeric value.
	 */
	private void setData(JSONObject response) {
		JSONObject temp;
		BaseLog.print("response\u987e\u95ee\u4ecb\u7ecd"+response);
		temp = response.optJSONObject("a");
		
		ImageLoader.getInstance().displayImage(temp.optString("c"), iv_image,MyApplication.head);
		BaseLog.print("response\u987e\u95ee\u4ecb\u7ecd\u56fe\u7247"+temp.optString("c"));
		
		// The top image loads asynchronously. It is replaced only when a bitmap arrives, and the
		// background is cleared then so it no longer shows behind the picture.
		imageLoadStackManage.loadBitmap(temp.optString("k"), new ImageLoadStackManage.loadListener() {

			@Override
			public void onLoadSuccee(String imgUrl, Bitmap iimage) {
				if (iimage != null) {
					top_imag.setImageBitmap(iimage);
					top_imag.setBackgroundDrawable(null);

				}
			}
		});

		tv_name.setText(temp.optString("d"));
		 guwenName = temp.optString("d");
		src_FriendIcon_s = temp.optString("c");
		postion.setText(temp.optString("e"));
		tv_detil.setText(temp.optString("f"));
		tv_num.setText(temp.optString("h")+"\u4f4d\u7f8e\u4e3d\u7684\u4f1a\u5458\u8058\u7528\u6b64\u987e\u95ee");
		rating.setRating(Float.valueOf(temp.optString("j")));
	    getGradeArray = temp.optJSONArray("w");
		// On one's own adviser page, the hire/chat bar and the complaint text are hidden.
		if(friendsId.equals(LocalBusiness.getUserId()))
		{
			bottom_lay.setVisibility(View.GONE);
			title_right_txt.setVisibility(View.GONE);
		}else{
			bottom_lay.setVisibility(View.VISIBLE);
			title_right_txt.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (businessType.equals("AdorableFriendHomepage")) {
			LogUtil.d("fan", "IsGuwen_b"+response);
			boolean IsGuwen_b = response.optJSONObject("a").optBoolean("i");
			 guwenId= response.optJSONObject("a").optString("b");
			LogUtil.d("fan", "IsGuwen_b"+IsGuwen_b);
			if(IsGuwen_b){
				initGuwenView();
				setData(response);
				return;
			}
			else{
			
			setContentView(R.layout.activity_beautiful_same_people_details);
			initViews();
			// 设置朋友信息
			setFriendsDetailsData(response.optJSONObject("a"));
			}
		} else if (businessType.equals("AdorableFriendAttention")) {
			//服务器给的朋友信息
			friendInfoJsonObject = response.optJSONObject("f");
			
			LogUtil.d(TAG, "friendInfoJsonObject-->"+friendInfoJsonObject);
			
			autoreply_s = response.optString("autoreply");
			// The follow auto-reply is sent only when the request was a follow and the server
			// reports success. It relies on haveAttention, which setAttentionState does not change.
			if(haveAttention == ISNOT_ATTENTION && response.optInt("a") == 0)
				 sendImContent();
			// 设置关注状态
			setAttentionState(response);
		}else if("EmployAdviser".equals(businessType)){
			JSONObject temp = response.optJSONObject("h");
			// Reloads the adviser list, because the hire or dismiss outcome is judged from the
			// refreshed list.
			requestGuwenList();
			return;
		} else if("Toushu".equals(businessType)){
			Util.myToast(this, "\u6295\u8bc9\u6210\u529f");
			return;
		}else if ("MyAdviser".equals(businessType)){
			Facade4db.writeFriendList(response.optJSONArray("a"), 1);
			// Membership in the freshly written list decides the result. If present, it is a hire:
			// a toast is shown, an IM message goes to friendsId and the label flips; otherwise it
			// is treated as a dismissal.
			if(isEmployAdviser()){
				Util.myToast(this, "\u8058\u7528\u6210\u529f");
				sendMessage_Im("\u6211\u8058\u7528\u4e86\u4f60\u6210\u4e3a\u6211\u7684\u987e\u95ee");
				pinyongguwen.setText("\u89e3\u8058\u987e\u95ee");
			}else{
				Util.myToast(this, "\u89e3\u8058\u6210\u529f");
				pinyongguwen.setText("\u8058\u7528\u987e\u95ee");
			}
		}
	}
	
	 /**
	  * send() must run first so the pending entity exists before the IM reply can arrive. The
	  * message holds a single text RichMsg with autoreply_s, sent to friendsId parsed as an int; a
	  * non-numeric id makes Integer.valueOf throw.
	  */
	 private void sendImContent() {
		 Log.e("fan", "\u53d1\u90011047");
		 send();
			Donsonim.ReqUpMsg.Builder reqUpMsgB = Donsonim.ReqUpMsg.newBuilder();
			Donsonim.Msg.Builder mbBuilder = Donsonim.Msg.newBuilder();
			Donsonim.RichMsg.Builder iRichMsgBuilder = Donsonim.RichMsg.newBuilder();

			iRichMsgBuilder.setMsg(autoreply_s);
			iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Text);
			Donsonim.RichMsg iRichMsg = iRichMsgBuilder.build();

			mbBuilder.addMessages(iRichMsg);
			Donsonim.Msg mb = mbBuilder.build();

			reqUpMsgB.setMsg(mb);
			int ChatToId =Integer.valueOf(friendsId);
			reqUpMsgB.setTouin(ChatToId);

			Donsonim.ReqUpMsg msg = reqUpMsgB.build();

			ImBeautyConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPMSG,
					-1, msg);
	 }
	/**
	 * Builds the local record of the auto-reply as an outgoing, non-image message with the current
	 * time in milliseconds; the receiver later replaces that time with the server's.
	 */
	private void send() {
			chatEntity = new ChatEntity();
			chatEntity.setFromId(friendsId);

			Date mydate = new Date();
			String mydate2 = mydate.getTime() + "";

			chatEntity.setChatTime(mydate2);

			chatEntity.setComeMsg(false);
			chatEntity.setImag(false);
			chatEntity.setContent(autoreply_s);

		}
	
	@Override
	public void onErrorResult(String businessType, String errorOn,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorOn, errorInfo, session);
		if("EmployAdviser".equals(businessType))
			Util.myToast(this, "\u64cd\u4f5c\u5931\u8d25");
		else if("Toushu".equals(businessType))
			Util.myToast(this, "\u6295\u8bc9\u5931\u8d25");
	}

	
	@SuppressWarnings("static-access")
	public void sendMessage_Im(String str) {

		Donsonim.ReqUpMsg.Builder reqUpMsgB = Donsonim.ReqUpMsg.newBuilder();

		Donsonim.Msg.Builder mbBuilder = Donsonim.Msg.newBuilder();

		Donsonim.RichMsg.Builder iRichMsgBuilder = Donsonim.RichMsg
				.newBuilder();

		iRichMsgBuilder.setMsg(str);
		iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Text);
		Donsonim.RichMsg iRichMsg = iRichMsgBuilder.build();

		mbBuilder.addMessages(iRichMsg);
		Donsonim.Msg mb = mbBuilder.build();

		reqUpMsgB.setMsg(mb);
		int ChatToId = Integer.valueOf(friendsId);
		reqUpMsgB.setTouin(ChatToId);

		Donsonim.ReqUpMsg msg = reqUpMsgB.build();

		ImBeautyConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPMSG, 0,
				msg);

	}


	@Override
	public void addAction() {
	}

	/**
	 * @功能:设置朋友的详细信息
	 * @param response
	 */
	private void setFriendsDetailsData(JSONObject response) {
		String iconString = response.optString("c");
		String nameString = response.optString("d");
		String gradeString = response.optString("e");
		String descriptionString = response.optString("f");
		int isAttention = response.optInt("g");
		haveAttention = isAttention;
		int numberOfAttention = response.optInt("h");
		LogUtil.d(TAG, "nameString-->" + nameString + ",gradeString-->"
				+ gradeString + ",descriptionString-->" + descriptionString
				+ ",isAttention-->" + isAttention + ",numberOfAttention-->"
				+ numberOfAttention);

		tvBeautifulSamePeopleDetailsTitle.setText(nameString + "\u4e3b\u9875");
		ImageLoader.getInstance().displayImage(iconString,
				ivBeautifulSamePeopleDetailsUserIcon,MyApplication.head);
		tvBeautifulSamePeopleDetailsUserName.setText(nameString);
		tvBeautifulSamePeopleDetailsUserGrade.setVisibility(View.INVISIBLE);
		if(isAttention == IS_ATTENTION){
			btnAttention.setBackgroundResource(R.drawable.btn_cancel_attention);
		}else if(isAttention == ISNOT_ATTENTION){
			btnAttention.setBackgroundResource(R.drawable.btn_attention);
		}else{
			Util.myToast(this, "\u670d\u52a1\u5668\u8fd4\u56de\u7684\u5173\u6ce8\u72b6\u6001\u4e3a0\u548c1\u4e4b\u5916\u7684\u503c-->"+isAttention);
		}
		tvBeautifulSamePeopleDetailsUserDescription.setText(descriptionString);
		tvBeautifulSamePeopleDetailsUserAttentionNumber.setText(numberOfAttention	+ "\u4f4d\u7f8e\u4e3d\u7f51\u4f1a\u5458\u5173\u6ce8\u6b64\u4eba");

		String loginId = LocalBusiness.getUserId();
		LogUtil.d(TAG, "loginId-->"+loginId+",friendsId-->"+friendsId);
		// 查看的是自己或美丽云团队时隐藏关注按钮
		if (loginId.equals(friendsId) || friendsId.equals(meiliyun_tuandui_id)) {
			btnAttention.setVisibility(View.GONE);
		}
	}

	/**
	 * 功能：关注或者取消关注成功后更改关注状态
	 * 
	 * @param response
	 */
	private void setAttentionState(JSONObject response) {
		
		//判断要原关注状态为取消关注/关注
		if (haveAttention == IS_ATTENTION) {
			// 已经关注，请求的是取消关注
			int attentionState = response.optInt("a");
			//根据服务器返回的关注状态判断是否成功关注/取消关注
			switch (attentionState) {
			case 0:
				handler.sendEmptyMessage(MSG_CANCEL_ATTENTION_SUCCESS);
				//改变朋友状态
				Facade4db.deleteChatMesStateByChatoId(friendsId, 0);
				break;
			case 1:
				handler.sendEmptyMessage(MSG_CANCEL_ATTENTION_FAIL);
				break;
			}
		} else if (haveAttention == ISNOT_ATTENTION) {
			// 未关注，请求的是关注
			//根据服务器返回的关注状态判断是否成功关注/取消关注
			int attentionState = response.optInt("a");
			switch (attentionState) {
			case 0:
				handler.sendEmptyMessage(MSG_ATTENTION_SUCCESS);
				break;
			case 1:
				handler.sendEmptyMessage(MSG_ATTENTION_FAIL);
				break;
			}
		}

	}

}
