/*
 * Handles the enterprise IM login response sent by broadcast. It saves the IM token, parses the
 * JSON in apiresponse, and either stores the login fields or shows a failure. On success it closes
 * the beauty-cloud session, uploads the push client id if there is one, and notifies the static
 * LoginListener. It then stores the offline messages that came with the login, and on a background
 * thread either asks for more offline messages or acknowledges the highest id, followed by a group
 * message check.
 */
package com.dorlavo.beautifulcloud.im.qiyeyunreceive;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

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
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.push.GexinSdkMsgReceiver;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulCoudHome;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.PlayTip;
import com.dorlavo.beautifulcloud.view.login.BusinessCloudLoginActivity;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;
import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginQiyeReceiver extends ImBroadcastQiyeReceiver implements IBusinessHandle{
	private static final String TAG = "LoginReceiver";
	private Context context;
	/**
	 * Reset to false on every login response and checked on the background thread before pulling.
	 * Because it is public static, other code can set it to skip that step.
	 */
	public static boolean isExsit = false;

	/**
	 * Static, so one listener serves every receiver instance, and setting it replaces the previous
	 * one. Null means no callback.
	 */
	private static LoginListener loginListener;

	public static void setLoginListener(LoginListener loginListener) {
		LoginQiyeReceiver.loginListener = loginListener;
	}

	/**
	 * Highest message id seen during the last pull. It starts from the offline block's msgid and
	 * is raised to any larger id among the included messages.
	 */
	public static int maxMsgId;// 最大MSGID

	public LoginQiyeReceiver() {
		super();
	}

	/*
	 * 处理企业云登录的返回结果
	 */
	@Override
	public void onReceive(Context context, Donsonim.RspHeader rspHeader,
			GeneratedMessage rsp) {
		isExsit = false;
		String result = ((Donsonim.RspLogin) rsp).getApiresponse();
		JSONObject response = null;
		try {
			// Malformed JSON is only logged. response stays null, and the else branch reports the
			// generic failure.
			response = new JSONObject(result);
		} catch (JSONException e) {
			LogUtil.w(e.toString());
		}
		String token = ((Donsonim.RspLogin) rsp).getToken();
		// An empty token leaves the previously saved token in place.
		if (!TextUtils.isEmpty(token)) {
			LocalBusiness.saveIMBusinessLoginToken(context, token);
		}
		if (response != null) {
			int resultCode = response.optInt("c");// 登陆结果
			String ErrorInfo = response.optString("d");
			// Code 0 means success and 1 means failure with the text in "d". Any other code is
			// treated as a failure with the generic message.
			switch (resultCode) {
			case 0:// 登录成功

				setSuccessData(context, response, rsp, rspHeader);
				break;
			case 1:
				// 登陆失败

				loginFail(context, ErrorInfo);
				break;
			default:
				loginFail(context, context.getString(R.string.msg_user_login_fail));
				break;
			}
		} else {
			// 登陆失败

			loginFail(context, context.getString(R.string.msg_user_login_fail));
		}
	}

	private void loginFail(Context context, String errorInfo) {

		Toast.makeText(context, errorInfo, Toast.LENGTH_LONG).show();

		// The business login page opens only from the user login page or the beauty-cloud home. On
		// any other page the user sees just the Toast.
		if (PageManage.getCurrentPage() instanceof UserLoginActivity
				|| PageManage.getCurrentPage() instanceof BeautifulCoudHome) {
			Intent intent = new Intent(PageManage.getCurrentPage(),
					BusinessCloudLoginActivity.class);
			PageManage.getCurrentPage().startActivity(intent);

		}

	}

	private void setSuccessData(Context context, JSONObject response,
			GeneratedMessage rsp, final Donsonim.RspHeader rspHeader) {

		// 保存登录的各项参数
		this.context = context;
		// JSON keys a, b, e and f become the business user id, token, salon id and type. A missing
		// key gives an empty string or 0.
		LocalBusiness.setBusinessUserId(response.optString("a"));
		LocalBusiness.setBusinessUserToken(response.optString("b"));
		LocalBusiness.setBusinessSalonId(response.optString("e"));
		LocalBusiness.setBusinessType(response.optInt("f"));
		LocalBusiness.getInstance().setShoppingcartNum(response.optInt("shoppingcarcount"));

		// this.context must be set just above, because closeBeauty passes it to
		// LocalBusiness.logout.
		closeBeauty();
		// 个推在用户登录后向个推服务器提交clientid
		if (GexinSdkMsgReceiver.mClientid != null
				&& !"".equals(GexinSdkMsgReceiver.mClientid))
			uploadClientId(GexinSdkMsgReceiver.mClientid, context);

		final List<Integer> ids = new ArrayList<Integer>();
		// The group list for checkQunMsg has a single entry: the same key e value saved as the
		// salon id.
		ids.add(Integer.parseInt(response.optString("e")));

		if (loginListener != null) {
			loginListener.loadData();
		}
		final Donsonim.RspOfflineMsg offlineMsg = ((Donsonim.RspLogin) rsp).getMsg();
		// Messages included in the login response are stored synchronously here. The further pull
		// and the group check run on the new thread, off the receiver's calling thread.
		if (offlineMsg.getMessagesList().size() > 0)
			offLineMsg(context, rspHeader, offlineMsg);
		// 新线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// laquXiaoxi runs before checkQunMsg, and both reuse the login header's seq.
				if (!isExsit) {
					laquXiaoxi(rspHeader, offlineMsg);
					checkQunMsg(rspHeader, ids);
				}
			}
		}).start();

	}

	/**
	 * Closes the beauty-cloud IM connection, sends LoginOut only when a beauty user id is stored,
	 * and then always runs the local logout.
	 */
	private void closeBeauty() {

		// 关闭美容云连接
		ImBeautyConnect.getInstance().close();

		// 用户如果登录了美容云注退登出
		String beautyUserId = LocalBusiness.getUserId();
		if (beautyUserId != null && !"".equals(beautyUserId)) {
			RequestEntity request = new RequestEntity("LoginOut", this);
			MyBean param = request.getRequestParam();
			param.putString("a", beautyUserId);
			PortBusiness.getInstance().startBusiness(request, "LoginOut");
		}
		LocalBusiness.logout(context);

	}

	private void uploadClientId(String cid, Context contex) {
		// Sends the business user id, the push client id and the business token, with
		// _@isShowLoading set to false.
		RequestEntity request = new RequestEntity("UploadClientId", this);
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getBusinessUserId());
		param.putString("b", cid);
		param.putString("x", LocalBusiness.getBusinessUserToken());
		param.putBoolean("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(request, "pushData");

	}

	/**
	 * 拉取消息
	 * 
	 * @param rspHeader
	 */
	private void laquXiaoxi(Donsonim.RspHeader rspHeader, Donsonim.RspOfflineMsg offlineMsg) {
		// Example: offline msgid 10 with included ids 12 and 9 gives maxMsgId 12.
		maxMsgId = offlineMsg.getMsgid();
		for (int i = 0; i < offlineMsg.getMessagesCount(); i++) {
			Donsonim.PushMsg pushMsg = offlineMsg.getMessages(i);
			int msid = pushMsg.getMsg().getMsgid();
			if (maxMsgId < msid) {
				maxMsgId = msid;
			}
		}

		// The server is ahead of the read position, so request from msgid with count 1. When msgid
		// is below readid, neither branch sends anything.
		if (offlineMsg.getMsgid() > offlineMsg.getReadid()) {

			// 向服务器请求离线消息
			Donsonim.ReqOfflineMsg.Builder reqOfflineMsgBuild = Donsonim.ReqOfflineMsg
					.newBuilder();
			reqOfflineMsgBuild.setMsgid(offlineMsg.getMsgid());
			reqOfflineMsgBuild.setCount(1);
			Donsonim.ReqOfflineMsg reqOfflineMsg = reqOfflineMsgBuild.build();
			ImQiyeConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_OFFLINEMSG,
					rspHeader.getSeq(), reqOfflineMsg);

		}
		// Everything has been read, so acknowledge the highest id seen, unless it is 0.
		if (offlineMsg.getMsgid() == offlineMsg.getReadid() && maxMsgId != 0) {
			Log.i("心跳", "laquXiaoxi maxMsgId:" + maxMsgId);
			Donsonim.ReqPushMsgAck.Builder reqPushMsgAckBuild = Donsonim.ReqPushMsgAck
					.newBuilder();
			reqPushMsgAckBuild.setMsgid(maxMsgId);
			reqPushMsgAckBuild.setFromuin(123);
			Donsonim.ReqPushMsgAck reqPsuhMsgAck = reqPushMsgAckBuild.build();
			ImQiyeConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_PUSHMSGACK,
					rspHeader.getSeq(), reqPsuhMsgAck);
		}
	}

	/**
	 * Each pushed message with at least one part is skipped if its msgid already appears in the
	 * sender's stored history. Otherwise it is recorded by the type of its first part only, and a
	 * NEW_MESSAGE broadcast is sent.
	 */
	private void offLineMsg(Context context, Donsonim.RspHeader rspHeader,
			Donsonim.RspOfflineMsg rsp) {

		int fromId;
		int msid;
		String content;
		JSONObject getJosnMsg;
		JSONObject getImage;
		JSONObject object3;
		List<Donsonim.PushMsg> pushMsgs = rsp.getMessagesList();
		for (int i = 0; i < pushMsgs.size(); i++) {
			Donsonim.Msg iMsg = pushMsgs.get(i).getMsg();
			if (iMsg != null && iMsg.getMessagesCount() > 0) {
				fromId = pushMsgs.get(i).getFromuin();
				msid = iMsg.getMsgid();
				List<ChatEntity> chatEntities = Facade4db
						.getHistoryTalk(fromId + "", 1);
				boolean isExist = false;
				for (int j = 0; j < chatEntities.size(); j++) {
					if (msid == chatEntities.get(j).getMsid()) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					// 接收提示音
					if (AndroidUtils.getBooleanByKey(context,
							"AUDIO_FRIEND_MESSAGE")) {

						// Plays the tip sound at most once per batch: only for the first message,
						// when the setting is on and nothing is playing. A duplicate first message
						// plays nothing, even if later messages are new.
						if (i == 0
								&& (PlayTip.mediaPlayer == null || (PlayTip.mediaPlayer != null && !PlayTip.mediaPlayer
										.isPlaying()))) {
							PlayTip.initBeepSoundAndPlay(context);
						}

					}
					Donsonim.MsgType type = iMsg.getMessages(0).getType();
					content = iMsg.getMessages(0).getMsg();
					String getUnixTimeString = iMsg.getTime() + "";
					// Server time is in seconds, and multiplying by 1000 gives milliseconds, so
					// 1000 becomes 1000000.
					long getUnixTime = Long.parseLong(getUnixTimeString) * 1000;
					String time = getUnixTime + "";
					ChatEntity entity = new ChatEntity();
					entity.setChatTime(time + "");
					entity.setFromId(fromId + "");
					entity.setMsid(msid);
					entity.setComeMsg(true);
					getJosnMsg = new JSONObject();
					try {
						getJosnMsg.putOpt("fromId", fromId + "");
						getJosnMsg.putOpt("time", time + "");
						getJosnMsg.putOpt("msgid", msid);
						switch (type) {
						case Msg_Text:
							entity.setContent(content);
							if (entity.getFromId() != null
									&& !"".equals(entity.getFromId())) {

								Facade4db.writeTalk(1, entity);// 存储好友聊天记录
							}
							getJosnMsg.putOpt("msg", content + "");
							Facade4db.updateChatMsg(getJosnMsg, 1);
							sendNewMsgBrocast();
							break;
						case Msg_Pic:
							entity.setImag(true);
							// Picture content is JSON. The raw string is kept as url and its img
							// field as the big image url. Content that is not JSON throws, and the
							// message is not stored.
							getImage = new JSONObject(content.toString());

							entity.setUrl(content);
							entity.setBigImagUrl(getImage.optString("img"));
							if (entity.getFromId() != null
									&& !"".equals(entity.getFromId())) {

								Facade4db.writeTalk(1, entity);// 存储好友聊天记录
							}
							getJosnMsg.putOpt("msg", "[图片]");
							Facade4db.updateChatMsg(getJosnMsg, 1);
							sendNewMsgBrocast();
							break;
						case Msg_Audio:
							entity.setVoice(true);
							entity.setChatTime(time + "");
							object3 = new JSONObject(content);
							String voice = object3.optString("Voice");
							int voicetime = object3.optInt("time");
							entity.setUrl(voice);
							entity.setVoiceTime(voicetime);

							if (entity.getFromId() != null
									&& !"".equals(entity.getFromId())) {
								IsHasLookManage.addObject(IsHasLookManage.ChatType.qiye,
										fromId + "", msid);

								Facade4db.writeTalk(1, entity);// 存储好友聊天记录
							}
							getJosnMsg.putOpt("msg", "[语音]");
							Facade4db.updateChatMsg(getJosnMsg, 1);
							sendNewMsgBrocast();
							break;
						// Other types are neither stored nor broadcast.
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

	// 检查群消息，发送请求
	public static void checkQunMsg(Donsonim.RspHeader rspHeader, List<Integer> ids) {

		// Puts every id into one CMD_CHECKGRPMSG request sent with the given seq. An empty list
		// sends a request with no group ids.
		Donsonim.ReqCheckGrpMsg.Builder reqGrpMsgBuild = Donsonim.ReqCheckGrpMsg.newBuilder();

		for (Integer id : ids) {
			reqGrpMsgBuild.addGrpid(id);
		}

		Donsonim.ReqCheckGrpMsg reqGrpMsg = reqGrpMsgBuild.build();
		ImQiyeConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_CHECKGRPMSG,
				rspHeader.getSeq(), reqGrpMsg);
		Log.i("TTTTTTTTTTt", "checkQunMsg");

	}

	// 发送新消息广播
	private void sendNewMsgBrocast() {

		// An action-only broadcast with no extras, sent through the application instance.
		Intent intent = new Intent(NEW_MESSAGE);
		MyApplication.instance.sendBroadcast(intent);

	}

	/**
	 * Replaces the base Toast of the header message: closes the loading dialog and reports the
	 * generic failure, with the same page redirect as a failed login.
	 */
	@Override
	public void onError(Context context, Donsonim.RspHeader rspHeader) {
		DialogUtils.closeLoading();
		loginFail(context, context.getString(R.string.msg_user_login_fail));

	}

	/**
	 * Empty, so the results of LoginOut and UploadClientId are not acted on.
	 */
	@Override
	public void onSucceed(String tag, boolean isData, JSONObject resultJson,
			Object bean) {

	}

	@Override
	public void onCancel(String tag, Object bean) {

	}

	@Override
	public void onErrorResult(String tag, String errcode, String errMsg,
			Object bean) {

	}

	public interface LoginListener {
		void loadData();
	}

}
