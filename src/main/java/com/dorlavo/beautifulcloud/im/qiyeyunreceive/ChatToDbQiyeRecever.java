/*
 * Handles IM server responses passed in as protobuf messages and picks the action from the header
 * command. One-to-one messages are stored with talk type 1, keyed by sender uin; group messages
 * use type 2, keyed by group id. Each handler skips a msgid that is already in local history
 * before writing. Incoming pushes are acknowledged with the same header seq. Group offline
 * messages are fetched in pages of at most MAXCOUNT_OFFLINE_MSG: groupOfflinMsgCheck records
 * "maxId#readId" per group in the static groupDirectory, and getGroupOfflineMsg reads it to decide
 * whether to ask for the next page or acknowledge the group.
 */
package com.dorlavo.beautifulcloud.im.qiyeyunreceive;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.VoiceLoadQueueManage;
import com.dorlavo.beautifulcloud.business.VoiceLoadQueueManage.loadListener;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Donsonim.Cmd;
import com.dorlavo.beautifulcloud.im.Donsonim.GrpInfo;
import com.dorlavo.beautifulcloud.im.Donsonim.Msg;
import com.dorlavo.beautifulcloud.im.Donsonim.MsgType;
import com.dorlavo.beautifulcloud.im.Donsonim.PushGrpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqGetGrpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqOfflineMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqPushGrpMsgAck;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqPushMsgAck;
import com.dorlavo.beautifulcloud.im.Donsonim.RspCheckGrpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RspGetGrpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RspHeader;
import com.dorlavo.beautifulcloud.im.Donsonim.RspOfflineMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RspUpGrpMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RspUpMsg;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage.ChatType;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.LoginUtil;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.PlayTip;
import com.dorlavo.beautifulcloud.view.qiyeyun.GroupChatActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.QiyeChatActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.QiyeChatAdapter;
import com.google.protobuf.GeneratedMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatToDbQiyeRecever extends ImBroadcastQiyeReceiver {
	/**
	 * Upper bound on the count of a single group offline request: msgid 100 with readid 10 gives
	 * 90, which is capped to 20, while msgid 35 with readid 30 gives 5.
	 */
	public static final int MAXCOUNT_OFFLINE_MSG = 20;
	/**
	 * 群id -> "最大消息id#已读消息id"
	 */
	private static Map<String, String> groupDirectory = new HashMap<String, String>();

	public ChatToDbQiyeRecever() {
		super();
	}

	/**
	 * Does nothing while LoginQiyeReceiver.isExsit is true or when rsp is null. The command is
	 * read before the null check, so rspHeader itself must be non-null. Each case casts rsp to the
	 * response type of its command, so a body of another type would throw ClassCastException.
	 */
	@Override
	public void onReceive(Context context, RspHeader rspHeader, GeneratedMessage rsp) {
		if (LoginQiyeReceiver.isExsit) {
			return;
		}
		Cmd cmd = rspHeader.getCmd();
		if (rsp == null) {
			return;
		}
		switch (cmd) {
		// Updates the stored one-to-one row whose id equals the header seq: it gets step 0 and the
		// server time in milliseconds.
		case CMD_UPMSG:
			int seq = rspHeader.getSeq();
			RspUpMsg rspUpMsgPkg = (RspUpMsg) rsp;
			int time = rspUpMsgPkg.getTime();
			// The server time is in seconds and is widened to long before multiplying, so the
			// result cannot overflow an int: 1500000000 becomes 1500000000000.
			long getUnixTime = Long.parseLong(String.valueOf(time)) * 1000;
			// The recipient uin goes into the fromId field of the entity passed to updateTalk(1,
			// ...), alongside the seq id.
			int toId = rspUpMsgPkg.getTouin();
			ChatEntity iChatEntity = new ChatEntity();
			iChatEntity.setStep(0);
			iChatEntity.setChatTime(getUnixTime + "");
			iChatEntity.setFromId(toId + "");
			iChatEntity.setId(seq);
			Facade4db.updateTalk(1, iChatEntity);
			break;
		case CMD_PUSHMSG:
			pushMsg(context, rspHeader, rsp);
			break;
		// The group counterpart of CMD_UPMSG: it updates the type 2 row whose id equals the seq,
		// using the group id from the response.
		case CMD_UPGRPMSG:
			int seq1 = rspHeader.getSeq();
			RspUpGrpMsg rspUpMsgPkg1 = (RspUpGrpMsg) rsp;
			int time1 = rspUpMsgPkg1.getTime();
			long getUnixTime1 = Long.parseLong(String.valueOf(time1)) * 1000;
			int toGroupId = rspUpMsgPkg1.getGrpid();
			ChatEntity groupChatEntity = new ChatEntity();
			groupChatEntity.setStep(0);
			groupChatEntity.setChatTime(getUnixTime1 + "");
			groupChatEntity.setGroupId(toGroupId + "");
			groupChatEntity.setId(seq1);
			Facade4db.updateTalk(2, groupChatEntity);
			break;
		case CMD_PUSHGRPMSG:
			groupMsg(context, rspHeader, rsp);
			break;
		// Offline one-to-one messages are written, and either another page is requested or the
		// latest id is acknowledged.
		case CMD_OFFLINEMSG:
			offLineMsg(context, rspHeader, rsp);
			break;
		// The group check response starts one paged fetch for each group that has unread messages.
		case CMD_CHECKGRPMSG:
			groupOfflinMsgCheck(context, rspHeader, rsp);
			break;
		// A page of group offline messages is written, and the next page is requested until the
		// group's read id is reached.
		case CMD_GETGRPMSG:
			getGroupOfflineMsg(context, rspHeader, rsp);
			break;
		default:
			break;
		}

	}

	/**
	 * 知道有离线或者最新的消息
	 * 
	 * @param context
	 * @param rspHeader
	 * @param rsp
	 */
	private void offLineMsg(Context context, RspHeader rspHeader, GeneratedMessage rsp) {
		// The two conditions below are exact complements, so every response takes exactly one
		// branch before the messages are written.
		RspOfflineMsg offlineMsg = (RspOfflineMsg) rsp;
		List<PushMsg> pushMsgs = offlineMsg.getMessagesList();
		// While the reported msgid is above readid, a request with the same msgid and count 1 is
		// sent. The chain ends once a response reports msgid not above readid.
		if (offlineMsg.getMsgid() > offlineMsg.getReadid()) {
			ReqOfflineMsg.Builder reqOfflineMsgBuild = ReqOfflineMsg.newBuilder();
			reqOfflineMsgBuild.setMsgid(offlineMsg.getMsgid());
			reqOfflineMsgBuild.setCount(1);
			ReqOfflineMsg reqOfflineMsg = reqOfflineMsgBuild.build();
			ImQiyeConnect.getInstance().sendImInfo(Cmd.CMD_OFFLINEMSG, rspHeader.getSeq(), reqOfflineMsg);
		}
		if (offlineMsg.getMsgid() <= offlineMsg.getReadid()) {
			// The ack is skipped when LoginQiyeReceiver.maxMsgId is 0.
			if (LoginQiyeReceiver.maxMsgId != 0) {
				ReqPushMsgAck.Builder reqPushMsgAckBuild = ReqPushMsgAck.newBuilder();
				reqPushMsgAckBuild.setMsgid(LoginQiyeReceiver.maxMsgId);
				reqPushMsgAckBuild.setFromuin(123);
				ReqPushMsgAck reqPsuhMsgAck = reqPushMsgAckBuild.build();
				ImQiyeConnect.getInstance().sendImInfo(Cmd.CMD_PUSHMSGACK, rspHeader.getSeq(), reqPsuhMsgAck);
			}
		}
		writeOfflineMsg(context, pushMsgs);
	}

	/**
	 * Groups whose msgid is 0, or whose readid is not below msgid, are skipped without a request
	 * or a directory entry. Every request reuses the seq of the check response.
	 */
	private void groupOfflinMsgCheck(Context context, RspHeader rspHeader, GeneratedMessage rsp) {
		RspCheckGrpMsg offlineMsg = (RspCheckGrpMsg) rsp;
		List<GrpInfo> grpInfos = offlineMsg.getGrpinfoList();
		for (GrpInfo grpInfo : grpInfos) {
			if (grpInfo.getReadid() < grpInfo.getMsgid() && grpInfo.getMsgid() != 0) {
				int msgCount;
				if (grpInfo.getMsgid() - grpInfo.getReadid() > MAXCOUNT_OFFLINE_MSG) {
					msgCount = MAXCOUNT_OFFLINE_MSG;
				} else {
					msgCount = grpInfo.getMsgid() - grpInfo.getReadid();
				}
				// This entry is read back by getGroupOfflineMsg. A later check for the same group
				// overwrites it.
				groupDirectory.put(grpInfo.getGrpid() + "", grpInfo.getMsgid() + "#" + grpInfo.getReadid());
				ReqGetGrpMsg.Builder reqGetGrpMsgBuild = ReqGetGrpMsg.newBuilder();
				reqGetGrpMsgBuild.setMsgid(grpInfo.getMsgid());
				reqGetGrpMsgBuild.setCount(msgCount);
				reqGetGrpMsgBuild.setGrpid(grpInfo.getGrpid());
				ReqGetGrpMsg reqOfflineMsg = reqGetGrpMsgBuild.build();
				ImQiyeConnect.getInstance().sendImInfo(Cmd.CMD_GETGRPMSG, rspHeader.getSeq(), reqOfflineMsg);
			}
		}

	}

	/**
	 * An empty page does nothing at all: it sends no ack and no request, and the directory entry
	 * stays. The group id is taken from the first message only.
	 */
	private void getGroupOfflineMsg(Context context, RspHeader rspHeader, GeneratedMessage rsp) {
		RspGetGrpMsg getGrpMsg = (RspGetGrpMsg) rsp;
		List<PushGrpMsg> grpOfflineInfos = getGrpMsg.getMessagesList();
		if (grpOfflineInfos != null && grpOfflineInfos.size() > 0) {
			int groupId = getGrpMsg.getMessages(0).getGrpid();
			String objStr = groupDirectory.get(groupId + "");
			// With no directory entry, for example after the group has already been acknowledged,
			// the page is only written and no further request is sent.
			if (objStr != null) {
				String[] values = objStr.split("#");
				String maxIdStr = values[0];
				String readIdStr = values[1];
				// Example with a stored value of "100#10": a page reporting msgid 60 requests 20
				// more from 60, while a page reporting msgid 8 removes the entry and acknowledges
				// msgid 100.
				if (getGrpMsg.getMsgid() <= Integer.parseInt(readIdStr)) {
					groupDirectory.remove(groupId + "");
					ReqPushGrpMsgAck.Builder reqPushGrpMsg = ReqPushGrpMsgAck.newBuilder();
					reqPushGrpMsg.setMsgid(Integer.parseInt(maxIdStr));
					reqPushGrpMsg.setGrpid(groupId);
					ReqPushGrpMsgAck reqPsuhGrpMsgAck = reqPushGrpMsg.build();
					ImQiyeConnect.getInstance().sendImInfo(Cmd.CMD_PUSHGRPMSGACK, rspHeader.getSeq(), reqPsuhGrpMsgAck);
				} else {
					int msgCount;
					if (getGrpMsg.getMsgid() - Integer.parseInt(readIdStr) > MAXCOUNT_OFFLINE_MSG) {
						msgCount = MAXCOUNT_OFFLINE_MSG;
					} else {
						msgCount = getGrpMsg.getMsgid() - Integer.parseInt(readIdStr);
					}
					ReqGetGrpMsg.Builder reqGetGrpMsgBuild = ReqGetGrpMsg.newBuilder();
					reqGetGrpMsgBuild.setMsgid(getGrpMsg.getMsgid());
					reqGetGrpMsgBuild.setCount(msgCount);
					reqGetGrpMsgBuild.setGrpid(groupId);
					ReqGetGrpMsg reqOfflineMsg = reqGetGrpMsgBuild.build();
					ImQiyeConnect.getInstance().sendImInfo(Cmd.CMD_GETGRPMSG, rspHeader.getSeq(), reqOfflineMsg);
				}
			}
			// The page is written after the request or ack has been sent, whichever branch ran.
			writeOfflineGroupMsg(context, grpOfflineInfos);
		}

	}

	/**
	 * 处理离线消息
	 * 
	 * @param context
	 * @param pushMsgs
	 */
	private void writeOfflineMsg(Context context, List<PushMsg> pushMsgs) {
		// Each message is checked against the sender's whole stored history, so the cost grows
		// with history length times page size.
		for (int i = 0; i < pushMsgs.size(); i++) {
			Msg iMsg = pushMsgs.get(i).getMsg();
			// Entries with no inner messages are skipped, because getMessages(0) is read further
			// down.
			if (iMsg == null || iMsg.getMessagesCount() <= 0) {
				continue;
			}
			int fromId = pushMsgs.get(i).getFromuin();
			int msid = iMsg.getMsgid();
			List<ChatEntity> chatEntities = Facade4db.getHistoryTalk(fromId + "", 1);
			boolean isExist = false;
			for (int j = 0; j < chatEntities.size(); j++) {
				if (msid == chatEntities.get(j).getMsid()) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				continue;
			}
			// 来了新消息，提示有新消息
			if (AndroidUtils.getBooleanByKey(context, "AUDIO_FRIEND_MESSAGE")) {
				// Only the first entry of the list can start the beep. If that entry is a
				// duplicate or empty, no beep plays for this batch.
				if (i == 0) {
					if (PlayTip.mediaPlayer == null) {
						PlayTip.initBeepSoundAndPlay(context);
					} else {
						if (!PlayTip.mediaPlayer.isPlaying()) {
							PlayTip.initBeepSoundAndPlay(context);
						}
					}
				}
			}
			MsgType type = iMsg.getMessages(0).getType();
			String msg = iMsg.getMessages(0).getMsg();

			String getUnixTimeString = String.valueOf(iMsg.getTime());
			// Seconds become milliseconds, as in onReceive, and the value is stored as a decimal
			// string.
			long getUnixTime = Long.parseLong(getUnixTimeString) * 1000;
			String time = String.valueOf(getUnixTime);
			ChatEntity entity2 = new ChatEntity();
			entity2.setChatTime(time + "");
			entity2.setFromId(fromId + "");
			entity2.setMsid(msid);
			entity2.setComeMsg(true);

			// This JSON summary is what updateChatMsg receives: sender, time, msgid and either the
			// text or a placeholder for image or voice.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.putOpt("fromId", fromId + "");
				jsonObject.putOpt("time", time + "");
				jsonObject.putOpt("msgid", msid);
				// Message types other than text, image and voice are neither stored nor broadcast.
				switch (type) {
				case Msg_Text: {
					entity2.setContent(msg);
					Facade4db.writeTalk(1, entity2);
					jsonObject.putOpt("msg", msg + "");
					Facade4db.updateChatMsg(jsonObject, 1);
					sendNewMsgBrocast();
				}
					break;
				case Msg_Pic: {
					entity2.setImag(true);
					// An image payload is a JSON string. The whole string is kept as the url, and
					// its "img" field becomes the big image url. If the JSON cannot be parsed,
					// nothing is written for this message.
					JSONObject getImage = new JSONObject(msg.toString());
					entity2.setUrl(msg);
					entity2.setBigImagUrl(getImage.optString("img"));
					Facade4db.writeTalk(1, entity2);
					jsonObject.putOpt("msg", "[图片]");
					Facade4db.updateChatMsg(jsonObject, 1);
					sendNewMsgBrocast();
				}
					break;
				case Msg_Audio: {
					entity2.setVoice(true);
					entity2.setChatTime(time + "");
					// A voice payload carries the file url in "Voice" and the duration in "time".
					// optInt yields 0 when "time" is absent.
					JSONObject object3 = new JSONObject(msg);
					entity2.setUrl(object3.optString("Voice"));
					entity2.setVoiceTime(object3.optInt("time"));
					// The message is marked as not yet listened to unless the one-to-one chat page
					// is showing this same sender.
					if ((!(PageManage.getCurrentPage() instanceof QiyeChatActivity)) || QiyeChatActivity.friendId == null
							|| !QiyeChatActivity.friendId.equals(fromId + "")) {
						IsHasLookManage.addObject(ChatType.qiye, fromId + "", msid);
						QiyeChatAdapter.isHasLookList = IsHasLookManage.getHasLookList(ChatType.qiye, fromId + "");
					}
					Facade4db.writeTalk(1, entity2);
					downloadVoice(entity2);
					jsonObject.putOpt("msg", "[语音]");
					Facade4db.updateChatMsg(jsonObject, 1);
					sendNewMsgBrocast();
				}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 群离线消息
	 * 
	 * @param context
	 * @param grpMsgs
	 */
	private void writeOfflineGroupMsg(Context context, List<PushGrpMsg> grpMsgs) {
		// Works like writeOfflineMsg but with type 2 rows keyed by group id. It updates no
		// conversation summary, and only the text and image cases send the new-message broadcast.
		for (int i = 0; i < grpMsgs.size(); i++) {
			Msg iMsg = grpMsgs.get(i).getMsg();
			if (iMsg == null || iMsg.getMessagesCount() <= 0) {
				continue;
			}
			int fromId = grpMsgs.get(i).getFromuin();
			int groupId = grpMsgs.get(i).getGrpid();
			int msid = iMsg.getMsgid();
			List<ChatEntity> chatEntities = Facade4db.getHistoryTalk(groupId + "", 2);
			boolean isExist = false;
			for (int j = 0; j < chatEntities.size(); j++) {
				if (msid == chatEntities.get(j).getMsid()) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				continue;
			}
			// 来了新消息，提示有新消息
			if (AndroidUtils.getBooleanByKey(context, "AUDIO_FRIEND_MESSAGE")) {
				if (i == 0) {
					if (PlayTip.mediaPlayer == null) {
						PlayTip.initBeepSoundAndPlay(context);
					} else {
						if (!PlayTip.mediaPlayer.isPlaying()) {
							PlayTip.initBeepSoundAndPlay(context);
						}
					}
				}
			}
			// The first inner message decides the type and content. Any further inner messages are
			// ignored.
			MsgType type = iMsg.getMessages(0).getType();
			String msg = iMsg.getMessages(0).getMsg();

			String getUnixTimeString = String.valueOf(iMsg.getTime());
			long getUnixTime = Long.parseLong(getUnixTimeString) * 1000;
			String time = String.valueOf(getUnixTime);
			ChatEntity entity2 = new ChatEntity();
			entity2.setChatTime(time + "");
			entity2.setFromId(fromId + "");
			entity2.setGroupId(groupId + "");
			entity2.setMsid(msid);
			entity2.setComeMsg(true);
			try {
				switch (type) {
				case Msg_Text:
					entity2.setContent(msg);
					Facade4db.writeTalk(2, entity2);
					sendNewMsgBrocast();
					break;
				case Msg_Pic:
					entity2.setImag(true);
					JSONObject getImage = new JSONObject(msg.toString());
					entity2.setUrl(msg);
					entity2.setBigImagUrl(getImage.optString("img"));
					Facade4db.writeTalk(2, entity2);
					sendNewMsgBrocast();
					break;
				case Msg_Audio:
					entity2.setVoice(true);
					entity2.setChatTime(time + "");
					JSONObject object = new JSONObject(msg);
					entity2.setUrl(object.optString("Voice"));
					entity2.setVoiceTime(object.optInt("time"));
					if ((!(PageManage.getCurrentPage() instanceof GroupChatActivity)) || GroupChatActivity.groupId == null
							|| !GroupChatActivity.groupId.equals(groupId)) {
						IsHasLookManage.addObject(ChatType.qiyeGroup, groupId + "", msid);
						QiyeChatAdapter.isHasLookList = IsHasLookManage.getHasLookList(ChatType.qiyeGroup, groupId + "");
					}
					Facade4db.writeTalk(2, entity2);
					downloadVoice(entity2);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 个人
	 * 
	 * @param context
	 * @param rspHeader
	 * @param rsp
	 */
	private void pushMsg(Context context, RspHeader rspHeader, GeneratedMessage rsp) {
		// Handles one pushed one-to-one message: dedup check, optional beep, ack, then storage by
		// type.
		Msg iMsg = ((PushMsg) rsp).getMsg();
		int fromId = ((PushMsg) rsp).getFromuin();

		int msid = iMsg.getMsgid();
		List<ChatEntity> chatEntities = Facade4db.getHistoryTalk(fromId + "", 1);
		boolean isExist = false;
		for (int j = 0; j < chatEntities.size(); j++) {
			if (msid == chatEntities.get(j).getMsid()) {
				isExist = true;
				break;
			}
		}
		// An msid that is already stored returns before the ack, so a repeated push is not
		// acknowledged again.
		// An iMsg with no entries returns here too, since getMessages(0) is read below.
		if (isExist || iMsg.getMessagesCount() == 0) {
			return;
		}

		// 来了新消息，提示有新消息
		if (AndroidUtils.getBooleanByKey(context, "AUDIO_FRIEND_MESSAGE")) {
			// The beep needs the AUDIO_FRIEND_MESSAGE setting and is skipped while the chat page
			// with this sender is open. It is also skipped if a beep is still playing.
			if ((!(PageManage.getCurrentPage() instanceof QiyeChatActivity)) || QiyeChatActivity.friendId == null
					|| !QiyeChatActivity.friendId.equals(fromId + "")) {
				if (PlayTip.mediaPlayer == null) {
					PlayTip.initBeepSoundAndPlay(context);
				} else {
					if (!PlayTip.mediaPlayer.isPlaying()) {
						PlayTip.initBeepSoundAndPlay(context);
					}
				}
			}
		}

		MsgType type = iMsg.getMessages(0).getType();
		String msg = iMsg.getMessages(0).getMsg();

		String getUnixTimeString = String.valueOf(iMsg.getTime());
		long getUnixTime = Long.parseLong(getUnixTimeString) * 1000;
		String time = String.valueOf(getUnixTime);

		// 服务器需要对这个消息进行响应
		ReqPushMsgAck.Builder reqAckBuilder = ReqPushMsgAck.newBuilder();
		reqAckBuilder.setFromuin(fromId);
		reqAckBuilder.setMsgid(msid);
		ReqPushMsgAck reqAck = reqAckBuilder.build();
		ImQiyeConnect.getInstance().sendImInfo(Cmd.CMD_PUSHMSGACK, rspHeader.getSeq(), reqAck);

		ChatEntity entity2 = new ChatEntity();
		entity2.setChatTime(time + "");
		entity2.setFromId(fromId + "");
		entity2.setMsid(msid);
		entity2.setComeMsg(true);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("fromId", fromId + "");
			jsonObject.putOpt("time", time + "");
			jsonObject.putOpt("msgid", msid);
			switch (type) {
			case Msg_Text: {
				entity2.setContent(msg);
				Facade4db.writeTalk(1, entity2);
				jsonObject.putOpt("msg", msg + "");
				Facade4db.updateChatMsg(jsonObject, 1);
				sendNewMsgBrocast();
			}
				break;
			case Msg_Pic: {
				entity2.setImag(true);
				JSONObject getImage = new JSONObject(msg.toString());
				entity2.setUrl(msg);
				entity2.setBigImagUrl(getImage.optString("img"));
				Facade4db.writeTalk(1, entity2);
				jsonObject.putOpt("msg", "[图片]");
				Facade4db.updateChatMsg(jsonObject, 1);
				sendNewMsgBrocast();
			}
				break;
			case Msg_Audio: {
				entity2.setVoice(true);
				entity2.setChatTime(time + "");
				JSONObject object = new JSONObject(msg);
				entity2.setUrl(object.optString("Voice"));
				entity2.setVoiceTime(object.optInt("time"));
				if ((!(PageManage.getCurrentPage() instanceof QiyeChatActivity)) || QiyeChatActivity.friendId == null
						|| !QiyeChatActivity.friendId.equals(fromId + "")) {
					IsHasLookManage.addObject(ChatType.qiye, fromId + "", msid);
					QiyeChatAdapter.isHasLookList = IsHasLookManage.getHasLookList(ChatType.qiye, fromId + "");
				}
				Facade4db.writeTalk(1, entity2);
				downloadVoice(entity2);
				jsonObject.putOpt("msg", "[语音]");
				Facade4db.updateChatMsg(jsonObject, 1);
				sendNewMsgBrocast();
			}
				break;
			// A forced-offline notice, also sent by the server after its ack: the connection is
			// closed, the app returns to the login page, the stored business id, token and login
			// info are cleared, and a toast is shown.
			case Msg_Offline:
				LogUtil.w("心跳", "被挤下线");
				ImQiyeConnect.getInstance().close();
				PageManage.toPage(PageDataKey.GuwenLogin);
				PageManage.popTobPage();
				LocalBusiness.setBusinessUserId("");
				LocalBusiness.setBusinessUserToken("");
				LoginUtil.writeLoginBusinessInfo(MyApplication.instance, "", "", 3);
				Toast.makeText(MyApplication.instance, "您的企业云账号在别处登录，您被迫下线", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 群消息
	 * 
	 * @param context
	 * @param rspHeader
	 * @param rsp
	 */
	private void groupMsg(Context context, RspHeader rspHeader, GeneratedMessage rsp) {
		// Handles one pushed group message. It returns early for a duplicate msgid or an empty
		// inner list, as pushMsg does.
		int groupId = ((PushGrpMsg) rsp).getGrpid();
		int fromId = ((PushGrpMsg) rsp).getFromuin();

		Msg iMsg = ((PushGrpMsg) rsp).getMsg();
		int msid = iMsg.getMsgid();
		List<ChatEntity> chatEntities = Facade4db.getHistoryTalk(groupId + "", 2);
		boolean isExist = false;
		for (int j = 0; j < chatEntities.size(); j++) {
			if (msid == chatEntities.get(j).getMsid()) {
				isExist = true;
				break;
			}
		}
		if (isExist || iMsg.getMessagesCount() == 0) {
			return;
		}
		// 来了新消息，提示有新消息
		PlayTip.initBeepSoundAndPlay(context);

		String getUnixTimeString = String.valueOf(iMsg.getTime());
		long getUnixTime = Long.parseLong(getUnixTimeString) * 1000;
		String time = String.valueOf(getUnixTime);
		MsgType type = iMsg.getMessages(0).getType();
		String msg = iMsg.getMessages(0).getMsg();

		// 服务器需要对这个消息进行响应
		ReqPushGrpMsgAck.Builder reqGrpAckBuilder = ReqPushGrpMsgAck.newBuilder();
		reqGrpAckBuilder.setGrpid(groupId);
		reqGrpAckBuilder.setMsgid(msid);
		Log.i("im_", "群消息确认包" + msid);
		ReqPushGrpMsgAck reqGrpAck = reqGrpAckBuilder.build();
		ImQiyeConnect.getInstance().sendImInfo(Cmd.CMD_PUSHGRPMSGACK, rspHeader.getSeq(), reqGrpAck);

		ChatEntity entity1 = new ChatEntity();
		entity1.setChatTime(time + "");
		entity1.setFromId(fromId + "");
		entity1.setGroupId(groupId + "");
		entity1.setMsid(msid);
		entity1.setComeMsg(true);
		try {
			// No conversation summary and no new-message broadcast are produced for pushed group
			// messages.
			switch (type) {
			case Msg_Text:
				entity1.setContent(msg);
				entity1.setChatTime(time + "");
				Facade4db.writeTalk(2, entity1);
				break;
			case Msg_Pic:
				entity1.setImag(true);
				// The image JSON is parsed before anything is written, so a malformed payload
				// stores nothing for this message.
				JSONObject getImage = new JSONObject(msg);
				entity1.setUrl(msg);
				entity1.setBigImagUrl(getImage.optString("img"));
				entity1.setChatTime(time + "");
				Facade4db.writeTalk(2, entity1);
				break;
			case Msg_Audio:
				entity1.setVoice(true);
				JSONObject object = new JSONObject(msg);
				entity1.setUrl(object.optString("Voice"));
				entity1.setVoiceTime(object.optInt("time"));
				entity1.setChatTime(time + "");
				// The voice message is marked as unheard unless the group chat page is showing
				// this group.
				if ((!(PageManage.getCurrentPage() instanceof GroupChatActivity)) || GroupChatActivity.groupId == null
						|| !GroupChatActivity.groupId.equals(groupId)) {
					IsHasLookManage.addObject(ChatType.qiyeGroup, groupId + "", msid);
					QiyeChatAdapter.isHasLookList = IsHasLookManage.getHasLookList(ChatType.qiyeGroup, groupId + "");
				}
				Facade4db.writeTalk(2, entity1);
				downloadVoice(entity1);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送通知界面有新的消息
	 */
	private void sendNewMsgBrocast() {
		// The intent carries no extras. Listeners must re-read the database to see what changed.
		Intent intent = new Intent("com.dorlavo.beautifulcloud.im.qiyeyunreceive.NEW_MESSAGE");
		MyApplication.instance.sendBroadcast(intent);
	}

	@Override
	public void onError(Context context, RspHeader rspHeader) {
		// None of the error responses changes any state in this receiver.
		if (rspHeader.getCmd().equals(Cmd.CMD_UPMSG)) {

		}
	}

	/**
	 * 下载语音文件
	 * 
	 * @param chatEntity
	 */
	private void downloadVoice(ChatEntity chatEntity) {
		// The voice file is queued for download after the entity has already been written. The
		// success callback is empty, so nothing is updated here when the download finishes.
		VoiceLoadQueueManage.getInstance().loadFile(chatEntity, new loadListener() {

			@Override
			public void onLoadSuccee(String resultMsg) {
			}
		});
	}

}
