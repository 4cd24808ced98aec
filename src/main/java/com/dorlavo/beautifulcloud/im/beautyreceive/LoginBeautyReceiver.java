/*
 * Handles the IM server's login reply by parsing the JSON text inside RspLogin, saving the IM
 * token, and branching on the result code: success stores the user's identity, failure shows an
 * error. After a success it uploads the push client id, calls the static listener, requests
 * personal info over HTTP, and stores any offline messages bundled in the reply that are not
 * already in the chat database. A background thread then either asks the server for more offline
 * messages or acknowledges the highest message id. The personal-info reply comes back through
 * onSucceed, which uses the context field set during setSuccessData.
 */
package com.dorlavo.beautifulcloud.im.beautyreceive;

import static com.dorlavo.beautifulcloud.im.Donsonim.Cmd.CMD_OFFLINEMSG;
import static com.dorlavo.beautifulcloud.im.Donsonim.Cmd.CMD_PUSHMSGACK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Donsonim;
import com.dorlavo.beautifulcloud.im.Donsonim.Msg;
import com.dorlavo.beautifulcloud.im.Donsonim.MsgType;
import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqOfflineMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqPushMsgAck;
import com.dorlavo.beautifulcloud.im.Donsonim.RspHeader;
import com.dorlavo.beautifulcloud.im.Donsonim.RspLogin;
import com.dorlavo.beautifulcloud.im.Donsonim.RspOfflineMsg;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage.ChatType;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.push.GexinSdkMsgReceiver;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.LoadingActivity;
import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.PlayTip;
import com.google.protobuf.GeneratedMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBeautyReceiver extends ImBroadcastBeautyReceiver implements IBusinessHandle{

	private static final String TAG = "LoginBeautyReceiver";
	/**
	 * At most one listener is kept; each call to the setter replaces it, and it is called only
	 * after a successful login.
	 */
	private static LoginSuccessListener loginListener;
	public static interface LoginSuccessListener{
		void loadData();
	}

	public static void setLoginSuccessListener(LoginSuccessListener loginListener){
		LoginBeautyReceiver.loginListener = loginListener;
	}
	
	private Context context;
	/**
	 * Set by laquXiaoxi to the largest message id in the login's offline batch and then sent back
	 * in the push acknowledgement.
	 */
	public static int maxMsgId;
	/**
	 * Cleared at the start of each login reply and read by the background thread when it runs; if
	 * it is true by then, the follow-up pull and acknowledgement are skipped.
	 */
	public static boolean isExsit = false;
	@Override
	public void onReceive(Context context, final Donsonim.RspHeader rspHeader,
			GeneratedMessage header) {
		isExsit = false;
		String result = ((Donsonim.RspLogin)header).getApiresponse();
		JSONObject response = null;
		// A parse failure leaves response null, which the else branch turns into the generic
		// failure message.
		try {
			response = new JSONObject(result);
		} catch (JSONException e) {
			LogUtil.w(e.toString());
		}
		// The token is saved whatever the result code, even when the login then fails.
		String token = ((Donsonim.RspLogin)header).getToken();
		if(!TextUtils.isEmpty(token)){
			LocalBusiness.saveIMLoginToken(context, token);
		}
		if(null != response){
			int resultCode = response.optInt("c");
			String errorInfo = response.optString("d");
			// Code 0 means success and 1 means failure with the text in "d". Any other code is
			// treated as a failure with the generic message.
			switch (resultCode) {
			case 0:
				setSuccessData(context,response,header,rspHeader);
				break;
			case 1:
				loginFail(context,errorInfo);
				break;
			default:
				loginFail(context,context.getString(R.string.msg_user_login_fail));
				break;
			}
		}else{
			loginFail(context,context.getString(R.string.msg_user_login_fail));
		}
	}

	private void loginFail(Context context,String errorInfo){
		DialogUtils.closeLoading();
		Util.myToast(PageManage.getCurrentPage(), errorInfo);
		// Only while the loading screen is in front does a failure open MainActivity and close
		// that screen; on other pages the toast is the only effect.
		if(PageManage.getCurrentPage() instanceof LoadingActivity){
			//真没登陆成功，前往商城主页面
			Activity currentPage = PageManage.getCurrentPage();
			Intent intent = new Intent(currentPage , MainActivity.class);
			currentPage.startActivity(intent);
			currentPage.finish();
		}
	}

	private void setSuccessData(Context context,JSONObject response,GeneratedMessage header,final RspHeader rspHeader) {
		// These values are stored first because uploadClientId and requestPersonInfo read the user
		// id and token back from LocalBusiness.
		LocalBusiness.setUserId(response.optString("a"),context);//用户id
		LocalBusiness.setUserToken(response.optString("b"),context);//用户token
		LocalBusiness.setMeiliyunTuanduiId(response.optString("meiliyunteamid"),context);//美丽云团队ID
		LocalBusiness.getInstance().setShoppingcartNum(response.optInt("shoppingcarcount"));
		
		//上传第三方push唯一标识
		if(GexinSdkMsgReceiver.clientid != null && !"".equals(GexinSdkMsgReceiver.clientid)){
			uploadClientId(GexinSdkMsgReceiver.clientid, context);
		}
		if (loginListener != null) {
			loginListener.loadData();
		} 
		// Kept so onSucceed can save the avatar and name when the asynchronous personal-info reply
		// arrives.
		this.context = context;
		//个人信息
		requestPersonInfo(context);
		final RspOfflineMsg offlineMsg = ((RspLogin)header).getMsg();
		if (offlineMsg.getMessagesList().size() > 0) {
			//下面需要列表方法处理新消息
			offLineMsg(context,rspHeader,offlineMsg);
		}
		
		// Runs only protobuf building and sends; isExsit is checked when the thread runs, not when
		// it is created.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(!isExsit){
					//需要主动去拉信息
					laquXiaoxi(rspHeader, offlineMsg);
				}
			}
		}).start();
	}

	/**
	 * 上传第三方push唯一标识
	 *
	 */
	private void uploadClientId(String clientId, Context context){
		// The "pushData" param passed to startBusiness is non-null, so onSucceed ignores this
		// reply.
		RequestEntity request = new RequestEntity("UploadClientId", this);
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("b", clientId);//push唯一标识ID
		param.putString("z", LocalBusiness.getUserToken());
		param.putBoolean("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(request, "pushData");
	}
	/**
	 * 个人信息请求
	 *
	 */
	private void requestPersonInfo(Context context){
		// Without a network only a toast is shown; nothing retries, so the stored avatar and name
		// stay as they were.
		if(!AndroidUtils.isNetworkAvailable(context)){
			Util.myToast(context, context.getResources().getString(R.string.net_isnot_available));
		}else{
			RequestEntity requestEntity = new RequestEntity("PeopleInfo", this);
			MyBean param = requestEntity.getRequestParam();
			param.putString("a",LocalBusiness.getUserId());
			param.putString("z", LocalBusiness.getUserToken());
			param.putBoolean("_@isShowLoading", false);
			// The null param is what onSucceed uses to recognise the personal-info reply.
			PortBusiness.getInstance().startBusiness(requestEntity, null);
		}
	}
	
	private void laquXiaoxi(RspHeader rspHeader, RspOfflineMsg offlineMsg) {
		// Starts from the batch's own msgid and raises it to any larger per-message id; e.g. batch
		// msgid 5 with messages 7 and 3 gives 7.
		maxMsgId = offlineMsg.getMsgid();
		for (int i = 0; i < offlineMsg.getMessagesCount(); i++) {
			int msgid = offlineMsg.getMessages(i).getMsg().getMsgid();
			if (maxMsgId < msgid) {
				maxMsgId = msgid;
			}
		}
		// A msgid above readid means unread messages remain on the server; one more is requested
		// starting at msgid, reusing the login reply's sequence number.
		if (offlineMsg.getMsgid() > offlineMsg.getReadid()) {
			//需要分批拉去数据
			// 发请求让服务器继续推送信息
			ReqOfflineMsg.Builder reqOfflineMsgBuild = ReqOfflineMsg.newBuilder();
			reqOfflineMsgBuild.setMsgid(offlineMsg.getMsgid());
			reqOfflineMsgBuild.setCount(1);
			ReqOfflineMsg reqOfflineMsg = reqOfflineMsgBuild.build();
			
			ImBeautyConnect.getInstance().sendImInfo(CMD_OFFLINEMSG, rspHeader.getSeq(), reqOfflineMsg);

		}	
		// When msgid equals readid the client is caught up, so the highest id is acknowledged. If
		// msgid is below readid, neither request is sent.
		if (offlineMsg.getMsgid() == offlineMsg.getReadid() && maxMsgId != 0) {
			// responsePushMsg
			Log.i("心跳", "laquXiaoxi maxMsgId:"+maxMsgId);
			ReqPushMsgAck.Builder reqPushMsgAckBuild = ReqPushMsgAck.newBuilder();
			reqPushMsgAckBuild.setMsgid(maxMsgId);
			reqPushMsgAckBuild.setFromuin(123);
			ReqPushMsgAck reqPsuhMsgAck = reqPushMsgAckBuild.build();
			ImBeautyConnect.getInstance().sendImInfo(CMD_PUSHMSGACK, rspHeader.getSeq(), reqPsuhMsgAck);
		}
	}

	private void offLineMsg(final Context context,RspHeader rspHeader,RspOfflineMsg rsp) {
		//这里解析该消息是谁的，需要保存到数据库中
		List<PushMsg> pushMsgs = rsp.getMessagesList();
		
		for (int i = 0; i < pushMsgs.size(); i++) {
			Msg iMsg =  pushMsgs.get(i).getMsg();//只要从这个信息中拿到所有信息
			if(iMsg != null && iMsg.getMessagesCount()>0){
				int fromId = pushMsgs.get(i).getFromuin();//用户id
				int msid = iMsg.getMsgid();//信息id
				// The sender's whole stored history (type 0) is loaded and scanned by msid, so a
				// message already saved, for example from an earlier login, is not written twice.
				List<ChatEntity> chatEntities = Facade4db.getHistoryTalk(""+fromId, 0);//获取当前互动所有信息
				boolean isExist = false;
				for (int j = 0; j < chatEntities.size (); j++) {
					if (msid == chatEntities.get(j).getMsid()) {
						isExist = true;
						break;
					} 
				}
				
				//如果存有相同互动id的 不再写入聊天记录
				if (!isExist) {
					//判断是否打开声音
					if(AndroidUtils.getBooleanByKey(context, "AUDIO_FRIEND_MESSAGE")&&i==0){
						if(PlayTip.mediaPlayer == null || (PlayTip.mediaPlayer != null && !PlayTip.mediaPlayer.isPlaying())){
							PlayTip.initBeepSoundAndPlay(context);
						}
					}
					// Only the first content item of each Msg is read; any further items are
					// ignored.
					MsgType type =  iMsg.getMessages(0).getType();
					String msg = iMsg.getMessages(0).getMsg();
					String getUnixTimeString = String.valueOf(iMsg.getTime());
					// Server time is in seconds and is turned into milliseconds, e.g. 1500 becomes
					// 1500000.
					long getUnixTime = Long.parseLong(getUnixTimeString)*1000;
					//秒转换为毫秒
					String time = String.valueOf(getUnixTime);
					ChatEntity entity2 = new ChatEntity();
					entity2.setChatTime(time);
					entity2.setFromId(String.valueOf(fromId));
					entity2.setMsid(msid);
					entity2.setComeMsg(true);
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.putOpt("fromId", String.valueOf(fromId));
						jsonObject.putOpt("time", time);
						jsonObject.putOpt("msgid", msid);
						// Each handled type writes the full record to the talk table, then updates
						// the conversation summary with the text or a placeholder, then broadcasts
						// once.
						switch (type) {
						case Msg_Text:
							entity2.setContent(msg);
							if (entity2.getFromId() != null && !"".equals(entity2.getFromId())) {
								Facade4db.writeTalk(0, entity2);
							}
							jsonObject.putOpt("msg", String.valueOf(msg));
							Facade4db.updateChatMsg(jsonObject, 0);
							sendNewMsgBrocast();
							break;
						case Msg_Pic:
							// 图片
							entity2.setImag(true);
							// Picture content is JSON: the raw string is kept as the url and its
							// "img" field as the large image url. A parse error skips this
							// message's write and broadcast, and the loop goes on.
							JSONObject getImage = new JSONObject(msg.toString());
							entity2.setUrl(msg);
							entity2.setBigImagUrl(getImage.optString("img"));
							if (entity2.getFromId() != null && !"".equals(entity2.getFromId())) {
								Facade4db.writeTalk(0, entity2);
							}
							jsonObject.putOpt("msg", "[图片]");
							Facade4db.updateChatMsg(jsonObject, 0);
							sendNewMsgBrocast();
							break;
						case Msg_Audio:
							entity2.setVoice(true);
							entity2.setChatTime(time);
							JSONObject object3 = new JSONObject(msg);
							entity2.setUrl(object3.optString("Voice"));
							entity2.setVoiceTime(object3.optInt("time"));
							if (entity2.getFromId() != null && !"".equals(entity2.getFromId())) {
								// Only voice messages are registered here, before the record is
								// written.
								IsHasLookManage.addObject(ChatType.beauty, String.valueOf(fromId), msid);//保存未从该聊天中读取的最大编号信息
								Facade4db.writeTalk(0, entity2);
							}
							jsonObject.putOpt("msg", "[语音]");
							Facade4db.updateChatMsg(jsonObject,0);
							sendNewMsgBrocast();
							break;

						// Other message types are neither stored nor broadcast.
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}

	private void sendNewMsgBrocast() {
		// One broadcast is sent for each stored message, through the application instance rather
		// than the receiver's context.
		Intent intent = new Intent("com.dorlavo.beautifulcloud.im.beautyreceive.NEW_MESSAGE");
		MyApplication.instance.sendBroadcast(intent);
	}
	
	@Override
	public void onError(Context context, RspHeader header) {
		// loginFail closes the loading dialog again, and the header's message becomes the toast
		// text.
		DialogUtils.closeLoading();
		loginFail(context,header.getMessage());
	}

	@Override
	public void onCancel(String businessName, Object param) {
		
	}

	@Override
	public void onErrorResult(String errorCode, String errorMessage,
			String businessName, Object param) {
	}

	@Override
	public void onSucceed(String businessName, boolean fromCache,
			JSONObject response, Object object) {
		//成功返回，处理数据
		if(null == object){
			// Field "c" of the "a" object is saved as the user's picture and field "d" as the
			// screen name.
			JSONObject object1 = response.optJSONObject("a");
			String iconString = object1.optString("c");
			String nameString = object1.optString("d");
			LocalBusiness.saveUserPic(context, iconString);
			LocalBusiness.saveUserScreenName(context, nameString);
		}
	}
}
