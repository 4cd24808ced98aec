package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.TimeUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.IOnResume;
import com.dorlavo.beautifulcloud.view.TitleActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessage.FriendsMessageAdapter;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessage.FriendsMessageEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蒙友消息
 */
public class FriendsMessageActivity extends TitleActivity implements IOnResume, AdapterView.OnItemLongClickListener {
	private static final String TAG = "FriendsMessageActivity";
	private ListView iListView;
	private View headview;
	private RelativeLayout rl_guwen, rl_tuandui;
	
	private TextView tv_tuandui_message_number, tv_tuandui_message_content,
			tv_wodeguwen_message_number, tv_tuandui_time,
			tv_wodeguwen_message_time, tv_wodeguwen_message_content,tv_tuandui_name;	
	private ArrayList<FriendsMessageEntity> iArrayList = new ArrayList<FriendsMessageEntity>();
	private FriendsMessageAdapter iadAdapter;
	private JSONArray friendsMessageJsonArray;
	private JSONArray myFriendsJsonArray;
	private JSONArray guwenMsgArray;
	public String meiliyun_tuandui_id;
	private JSONArray myGuwensJsonArray;
	private ImageView iv_tuandui_icon;
	private ImageLoadQueueManage imageLoadStackManage;
	private BroadcastReceiver receiver;
	private String meiliyunTuanduiName = "";
	private String meiliyunTuanduiIcon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//读取数据库中聊天记录列表
		friendsMessageJsonArray = Facade4db.getLiaotianMsgList(0, 0);
		// List type 1 holds the advisors. It is used only to put a sender name on the header's
		// advisor preview.
		myGuwensJsonArray = Facade4db.searchFriendList(1);
		// The toast only fires here, once per creation, when no chat record exists.
		if(friendsMessageJsonArray == null || friendsMessageJsonArray.toString().equals("[]")){
			Util.myToast(FriendsMessageActivity.this, getResources().getString(R.string.tip_no_friends_message));
		}
		imageLoadStackManage = ImageLoadQueueManage.getInstance();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		meiliyun_tuandui_id = LocalBusiness.getMeiliyunTuanduiId(this);
        //读取数据库中蒙友的信息
		System.out.println("myFriendsJsonArray"+myFriendsJsonArray);
        // The friend list (type 0) is reloaded before PackagingData, which matches chats to
        // friends by id.
        myFriendsJsonArray = Facade4db.searchFriendList(0);
		PackagingData();
	}
	/**
	 * Rebuilds the list and the header rows from the database. It is called from resume, from the
	 * new-message broadcast and after a delete. It needs init() to have found the header views
	 * first.
	 */
	private void PackagingData() {
		iArrayList.clear();
		friendsMessageJsonArray = Facade4db.getLiaotianMsgList(0, 0);
		LogUtil.d(TAG,"friendsMessageJsonArray-->"+friendsMessageJsonArray.toString());
		if (friendsMessageJsonArray != null && friendsMessageJsonArray.length() > 0) {
			for (int i = 0; i < friendsMessageJsonArray.length(); i++) {
				JSONObject object = friendsMessageJsonArray.optJSONObject(i);
				System.out.println("italkjsonArray"+friendsMessageJsonArray.toString());
				String chattoid = object.optString("mchattoid");
				FriendsMessageEntity talkMessEntity = new FriendsMessageEntity();
				talkMessEntity.setItem(object);
				// The unread marker shows only when mcount is above zero.
				if(object.optInt("mcount")>0){
					talkMessEntity.setShowTag(true);
				}else{
					talkMessEntity.setShowTag(false);
				}
				if(myFriendsJsonArray != null){
					for(int j = 0;j<myFriendsJsonArray.length();j++){
						JSONObject conentObject = myFriendsJsonArray.optJSONObject(j);
						String guwenid = conentObject.optString("b");
						System.out.println("equal   chattoid"+chattoid+"-------"+guwenid);
						// There is no break, so if several friends share the id, the last match
						// sets icon and name.
						if(chattoid.equals(guwenid)){
							talkMessEntity.setIcon(conentObject.optString("c"));
							talkMessEntity.setName(conentObject.optString("d"));
						}
					}
				}
				// The team chat never enters the list. Its count, text and time go to the header
				// row, and if the user is the team account they are not shown at all.
				if(!meiliyun_tuandui_id.equals(chattoid)){
					iArrayList.add(talkMessEntity);
				}else{
					if(LocalBusiness.getUserId().equals(meiliyun_tuandui_id)){
						
					}else{
						int meiliyunTuanduiMessageCount = object.optInt("mcount");
						String messageContent = object.optString("mrecord");
						String messageTime = object.optString("mtime");
						if(meiliyunTuanduiMessageCount>0){
							tv_tuandui_message_number.setVisibility(View.VISIBLE);
							tv_tuandui_message_number.setText(meiliyunTuanduiMessageCount+"");
						}else{
							tv_tuandui_message_number.setVisibility(View.GONE);
						}
						tv_tuandui_message_content.setText(messageContent);
						TimeUtil.showListTime(messageTime, TimeUtil.getTimeToUnixDate(), tv_tuandui_time);
					}
				}
			}
		}else{
			tv_tuandui_message_content.setText("");
			tv_tuandui_time.setText("");
		}
		// The team row is hidden when the logged-in user is the team account.
		if(LocalBusiness.getUserId().equals(meiliyun_tuandui_id)){
			rl_tuandui.setVisibility(View.GONE);
		}else{
			rl_tuandui.setVisibility(View.VISIBLE);
		}
		//数据处理
		for(int i=0;i<iArrayList.size();i++){
			FriendsMessageEntity talkMessEntity = iArrayList.get(i);
			JSONObject itemObject = talkMessEntity.getItem();
			String chatToId = itemObject.optString("mchattoid");
			// If the icon or name is missing, the local user cache is tried first, then the
			// server. The server reply fills the entity later.
			if(talkMessEntity.getIcon() == null || talkMessEntity.getName() == null){
				try {
					JSONObject object = Facade4db.readUserInfo(itemObject.optString("mchattoid"));
					if(object == null){
						requestFriendsDetailsData(false,chatToId, talkMessEntity);
					}else{
						talkMessEntity.setIcon(object.optString("c"));
						talkMessEntity.setName(object.optString("d"));
						if(iadAdapter!=null){
							iadAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("fan","我的盟友消息列表requestFriendsDetailsData"+e.toString());
					requestFriendsDetailsData(false,chatToId, talkMessEntity);
				}
			} 
		}
		// A new adapter replaces the old one on every rebuild. List positions sit one higher than
		// iArrayList indexes because of the header view.
		iadAdapter = new FriendsMessageAdapter(this, iArrayList);
		iListView.setAdapter(iadAdapter);
		guwenMsgArray = Facade4db.getLiaotianMsgList(0, 1);
		int allMessageCount = 0;
		String mrecord = "";
		String mchattoid = "";
		String mname = "";
		String mtime = "";
		for(int i=0;i<guwenMsgArray.length();i++){
			JSONObject object = guwenMsgArray.optJSONObject(i);
			// Only the first advisor record gives the preview id, text and time. Unread counts are
			// summed over all records.
			if(i == 0){
				mchattoid = object.optString("mchattoid");
				mrecord = object.optString("mrecord");
				mtime = object.optString("mtime");
			}
			int mcount = object.optInt("mcount");
			allMessageCount=allMessageCount+mcount;
		}
		if(allMessageCount>0){
			tv_wodeguwen_message_number.setVisibility(View.VISIBLE);
			// For example, 99 unread shows "99" and 100 shows "99+".
			if(allMessageCount<100){
				tv_wodeguwen_message_number.setText(allMessageCount+"");
			}else{
				tv_wodeguwen_message_number.setText("99+");
			}
		}else{
			tv_wodeguwen_message_number.setVisibility(View.GONE);
		}
		if(myGuwensJsonArray!=null){
			for(int i=0;i<myGuwensJsonArray.length();i++){
				JSONObject item = myGuwensJsonArray.optJSONObject(i);
				String adviser = item.optString("b");
				if(mchattoid.equals(adviser)){
					mname = item.optString("d");
					break;
				}
			}
		}
		TimeUtil.showListTime(mtime, TimeUtil.getTimeToUnixDate(), tv_wodeguwen_message_time);
		// With no preview text the row is left blank instead of showing "name:".
		if(mrecord.length()==0){
			tv_wodeguwen_message_content.setText("");
		}else{
			tv_wodeguwen_message_content.setText(mname+":"+mrecord);
		}
		// Team details are fetched on every rebuild to fill the header name and icon.
		requestFriendsDetailsData(true,meiliyun_tuandui_id, null);
	}
	/**
	 * 获取用户信息
	 */
	private void requestFriendsDetailsData(final boolean isMeiliyunTuandui,String advisorId,final FriendsMessageEntity talkMessEntity) {
		RequestEntity request = new RequestEntity("AdorableFriendHomepage", new IBusinessHandle() {

			@Override
			public void onSucceed(String type, boolean isCache, JSONObject resultObject, Object session) {
				if (type.equals("AdorableFriendHomepage")) {
					JSONObject object = resultObject.optJSONObject("a");
					if (object == null) {
						return;
					}
					String mAssistantIcon = object.optString("c");
					String mAssistantName = object.optString("d");
					// A list entity gets the fetched icon and name, and the profile is cached
					// under its "b" id for readUserInfo. A team request, or one without an entity,
					// updates the header instead.
					if (iadAdapter != null&& !isMeiliyunTuandui && talkMessEntity != null) {
						iadAdapter.notifyDataSetChanged();
						talkMessEntity.setIcon(mAssistantIcon);
						talkMessEntity.setName(mAssistantName);
						Facade4db.saveUserInfo(object.optString("b"), object);
					}else{
						imageLoadStackManage.loadBitmap(mAssistantIcon, new ImageLoadQueueManage.loadListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onLoadSuccee(String url, Bitmap bitmap) {
								if (bitmap != null) {
									BitmapDrawable  bitmapDrawable = new BitmapDrawable(bitmap);
									// The downloaded picture goes in the background and the
									// drawable is drawn over it. If there is no bitmap, a fixed
									// team picture is used.
									iv_tuandui_icon.setImageResource(R.drawable.yun_photo5);
									iv_tuandui_icon.setBackgroundDrawable(bitmapDrawable);
								}else{
									iv_tuandui_icon.setBackgroundResource(R.drawable.meiliyuntuandui);
								}
							}
						});
						// These are kept so a tap on the team row can pass them to the chat page.
						// They stay empty until this reply arrives.
						meiliyunTuanduiName = mAssistantName;
						meiliyunTuanduiIcon = mAssistantIcon;
						tv_tuandui_name.setText(mAssistantName);
					}
				}
			}
			@Override
			public void onErrorResult(String type, String errorCode, String errorMsg, Object session) {
				Log.e("fan","我的盟友消息onErrorResult"+type+"--"+errorCode+"---"+errorMsg);
			}
			
			@Override
			public void onCancel(String type, Object session) {

			}
		});
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("b", advisorId);
		param.putString("z", LocalBusiness.getUserToken());
		// These lookups run without a loading indicator.
		param.putBoolean("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(request, null);
	}
	@Override
	public void init() {
		setContentView(R.layout.activity_beautiful_same_people_friends_message);
		iListView = (ListView) findViewById(R.id.friends_message_list);
		headview = LayoutInflater.from(this).inflate(
				R.layout.view_mengyou_message_head, null);
		rl_tuandui = (RelativeLayout) headview.findViewById(R.id.rl_meiliyun_tuandui);
		rl_guwen = (RelativeLayout) headview.findViewById(R.id.rl_wodeguwen);
		iv_tuandui_icon = (ImageView)headview.findViewById(R.id.iv_meiliyun_tuandui_icon);
		tv_tuandui_message_number = (TextView) headview.findViewById(R.id.tv_tuandui_message_number);
		tv_tuandui_name = (TextView) headview.findViewById(R.id.tv_tuandui_name);
		tv_tuandui_message_content = (TextView) headview.findViewById(R.id.tv_tuandui_message_content);
		tv_wodeguwen_message_number = (TextView) headview.findViewById(R.id.tv_wodeguwen_message_number);
		tv_wodeguwen_message_content = (TextView) headview.findViewById(R.id.tv_wodeguwen_message_content);
		tv_tuandui_time = (TextView) headview.findViewById(R.id.tv_tuandui_time);
		tv_wodeguwen_message_time = (TextView) headview.findViewById(R.id.tv_guwen_time);
		rl_tuandui.setOnClickListener(this);
		rl_guwen.setOnClickListener(this);
		iListView.addHeaderView(headview);
		iListView.setOnItemLongClickListener(this);
		// While registered, every new-message broadcast rebuilds the list. The receiver is
		// unregistered in onDestroy.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.e("MessageActivity", "MessageFreshUI");
				PackagingData();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorlavo.beautifulcloud.im.beautyreceive.NEW_MESSAGE");
		registerReceiver(receiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void addAction() {
		iListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyBean iData = DataManage
						.LookupPageData(PageDataKey.BeautyCloudChat);
				// The position is one higher than the iArrayList index because of the header view.
				JSONObject itemObject = iArrayList.get(position - 1).getItem();
				String friendIcon = iArrayList.get(position-1).icon;
				String friendName = iArrayList.get(position - 1).name;
				// A chat whose name has not been resolved yet cannot be opened.
				if(friendName == null  || "".equals(friendName))
					return;
				iData.putString("src_FriendName_s", friendName);
				iData.putString("src_FriendId_s", itemObject.optString("mchattoid"));
				iData.putString("src_FriendIcon_s", friendIcon);
				PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
				// This hides the badge on the tapped row right away. It is not a database update.
				TextView messageNumber = (TextView) view.findViewById(R.id.tv_friends_message_number);
				messageNumber.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void requestData() {
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.rl_meiliyun_tuandui:
			MyBean iData = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
			iData.putString("src_FriendId_s", meiliyun_tuandui_id);
			iData.putString("src_FriendName_s", meiliyunTuanduiName);
			iData.putString("src_FriendIcon_s", meiliyunTuanduiIcon);
			PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
			// This hides the team badge right away. It is not a database update.
			TextView tv_message_number = (TextView) v.findViewById(R.id.tv_tuandui_message_number);
			tv_message_number.setVisibility(View.GONE);
			break;
		case R.id.rl_wodeguwen:
			PageManage.toPageUnfinishSelf(PageDataKey.Adress);
			break;
		}
	}
	
	@Override
	public void onSucceed(String type, boolean isCache, JSONObject resultObject,
			Object session) {
		super.onSucceed(type, isCache, resultObject, session);
		
	}
	@Override
	public void onErrorResult(String type, String errorCode, String errorMsg,
			Object session) {
		super.onErrorResult(type, errorCode, errorMsg, session);
		
	}
	@Override
	public void onCancel(String type, Object session) {
		super.onCancel(type, session);
		
	}
	@Override
	public void iOnResume() {
		System.out.println("myFriendsJsonArray"+myFriendsJsonArray);
        myFriendsJsonArray = Facade4db.searchFriendList(0);
	    PackagingData();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Subtract one for the header. A long press on the header, or any position outside the
		// list, is ignored.
		int pistion = position-1;
		// 列表数据与 iArrayList 一致（已排除团队会话与头部视图）
		if(pistion < 0 || pistion >= iArrayList.size())
			return false;
		JSONObject itemObject = iArrayList.get(pistion).getItem();
		LogUtil.e("MessageActivity->ItemLongClick:" + itemObject.toString());
		// The delete removes rows by the record's "id" field, and only after the user confirms the
		// dialog.
		final String mid = itemObject.optString("id");
		DialogUtils.showMyDialog(FriendsMessageActivity.this, getString(R.string.system_message_delete), getString(R.string.system_message_delete_huihua), getString(R.string.more_quit_sure),getString(R.string.more_quit_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String param = mid;
				// The list is rebuilt from the database so that the list and the header match the
				// deletion.
				Facade4db.deleteChatMsg(param,0);
				PackagingData();
			}
		});
		return false;
	}

}
