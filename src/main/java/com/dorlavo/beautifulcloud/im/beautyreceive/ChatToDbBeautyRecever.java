/*
 * Turns successful IM responses into local chat records. An upload reply updates the stored
 * outgoing message. A pushed message is acknowledged to the server and then stored. Offline
 * replies request the next page one message at a time, then store their own batch. Push and
 * offline paths both skip any msgid already in the sender's history, may play a tip sound, write a
 * ChatEntity plus a conversation summary JSON, and broadcast NEW_MESSAGE. Nothing is handled while
 * LoginBeautyReceiver.isExsit is true, and a Msg_Offline push ends the session and shows the login
 * page.
 */
package com.dorlavo.beautifulcloud.im.beautyreceive;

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
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.im.Donsonim.Cmd;
import com.dorlavo.beautifulcloud.im.Donsonim.Msg;
import com.dorlavo.beautifulcloud.im.Donsonim.MsgType;
import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqOfflineMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.ReqPushMsgAck;
import com.dorlavo.beautifulcloud.im.Donsonim.RspHeader;
import com.dorlavo.beautifulcloud.im.Donsonim.RspOfflineMsg;
import com.dorlavo.beautifulcloud.im.Donsonim.RspUpMsg;
import com.dorlavo.beautifulcloud.im.ImBeautyConnect;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatAdapter;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.PlayTip;
import com.dorlavo.share.control.sina.AccessTokenKeeper;
import com.google.protobuf.GeneratedMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatToDbBeautyRecever extends ImBroadcastBeautyReceiver{

	public static final int MAXCOUNT_OFFLINE_MSG = 20;
	
	@Override
	public void onReceive(Context context, RspHeader rspheader,GeneratedMessage rsp) {
		// Responses arriving while LoginBeautyReceiver.isExsit is true are dropped, and so is any
		// command whose payload is null.
		if(!LoginBeautyReceiver.isExsit){
			Cmd cmd = rspheader.getCmd();
			    if(null != rsp){
					switch(cmd){
						case CMD_UPMSG:
							int seqs = rspheader.getSeq();		
							RspUpMsg temp = (RspUpMsg)rsp;
							int time = temp.getTime();
							// Server time is in seconds and stored as milliseconds text, e.g. 1500
							// becomes 1500000.
							long getUnixTime = Long.parseLong(time + "") * 1000;
							
							int toId = temp.getTouin();
							
							// Only step 0, the time, the peer id and the request's header seq (as
							// the entity id) are set, and Facade4db.updateTalk receives just these
							// fields.
							ChatEntity iChatEntity = new ChatEntity();
							iChatEntity.setStep(0);
							iChatEntity.setChatTime(getUnixTime + "");
							iChatEntity.setFromId(toId + "");
							iChatEntity.setId(seqs);
							
							Facade4db.updateTalk(0,iChatEntity);
							break;
						case CMD_PUSHMSG:
							pushMsg(context,rspheader,rsp);
							break;
						case CMD_OFFLINEMSG://离线消息啊
							offLineMsg(context,rspheader,rsp);
							break;
					}
			    }
			    
		}
	}
	
	/****
	 * 离线消息
	 */
	private void offLineMsg(Context context,RspHeader rspHeader,GeneratedMessage rsp){
		RspOfflineMsg rspOffLineMsg = (RspOfflineMsg) rsp;
	    List<PushMsg> thisList = rspOffLineMsg.getMessagesList();
		// While the server's latest msgid is above the read id, ask for more starting at that
		// msgid with count 1. Each reply triggers the next request until msgid no longer exceeds
		// readid.
		if(rspOffLineMsg.getMsgid() > rspOffLineMsg.getReadid()){
			ReqOfflineMsg.Builder reqBuilder = ReqOfflineMsg.newBuilder();
			reqBuilder.setMsgid(rspOffLineMsg.getMsgid());
			reqBuilder.setCount(1);
			ReqOfflineMsg reqOffLine = reqBuilder.build();
			ImBeautyConnect.getInstance().sendImInfo(Cmd.CMD_OFFLINEMSG,rspHeader.getSeq(), reqOffLine);
		}
		
		// Once caught up, LoginBeautyReceiver.maxMsgId is acknowledged with a fixed fromuin of
		// 123. A zero maxMsgId sends no acknowledgement.
		if(rspOffLineMsg.getMsgid() <= rspOffLineMsg.getReadid()){//已经全部拉取完毕啦
			if(LoginBeautyReceiver.maxMsgId != 0){
				Log.i("YYYYYYYY", "offLineMsg maxMsgId:"+LoginBeautyReceiver.maxMsgId);
				ReqPushMsgAck.Builder reqBuilder = ReqPushMsgAck.newBuilder();
				reqBuilder.setMsgid(LoginBeautyReceiver.maxMsgId);
				reqBuilder.setFromuin(123);
				ReqPushMsgAck myrsp = reqBuilder.build();
				ImBeautyConnect.getInstance().sendImInfo(Cmd.CMD_PUSHMSGACK,rspHeader.getSeq(),myrsp);
			}
		}
		
		// Every page's messages are written, whichever branch ran above.
		writeOfflineMsg(context,thisList);
	}
	
	/***
	 * 拉取离线消息并写入数据库
	 * 以便于在聊天界面显示
	 */
	private void writeOfflineMsg(Context context, List<PushMsg> thisList){
		// Entries whose Msg is null or has no parts are skipped. Only part 0 of each message is
		// used further down.
		for(int offLineMsgIndex = 0 ; offLineMsgIndex < thisList.size();offLineMsgIndex++){		
			Msg thismsg = thisList.get(offLineMsgIndex).getMsg();
			if(null != thismsg&&thismsg.getMessagesCount() > 0){
			
				int fromId = thisList.get(offLineMsgIndex).getFromuin();
				int msid = thismsg.getMsgid();
				boolean isExist = false;
				
				// Duplicates are found by loading the sender's whole history and scanning for the
				// same msgid, so the cost grows with history length.
				List<ChatEntity> historyTempTeal = Facade4db.getHistoryTalk(fromId + "",0);
				
				for(int inner = 0; inner < historyTempTeal.size();inner++){
					if(msid == historyTempTeal.get(inner).getMsid()){
						isExist = true;
						break;
					}
				}
				
				if(!isExist){
					/*只对第一条离线消息播放提示音*/
					if(AndroidUtils.getBooleanByKey(context, "AUDIO_FRIEND_MESSAGE")
							&& offLineMsgIndex == 0){
						if(PlayTip.mediaPlayer == null){
						    //初始化Ring声音
							PlayTip.initBeepSoundAndPlay(context);
						  }else{
							if(!PlayTip.mediaPlayer.isPlaying()){
								PlayTip.initBeepSoundAndPlay(context);
							}
						  }
					}

					MsgType typetemp = thismsg.getMessages(0).getType();
					
					String s = thismsg.getMessages(0).getMsg();
					String time = thismsg.getTime() + "";
					long getUnixTime = Long.parseLong(time) * 1000;
					time = getUnixTime + "";
					ChatEntity iChatEntity = new ChatEntity();
					iChatEntity.setChatTime(time + "");
					iChatEntity.setFromId(fromId + "");
					iChatEntity.setMsid(msid);
					iChatEntity.setComeMsg(true);
					JSONObject chatmsgobject = new JSONObject();

					// The summary JSON holds fromId, the millisecond time, msgid and a preview
					// ("msg"), and is handed to Facade4db.updateChatMsg.
					try {
						chatmsgobject.putOpt("fromId", fromId + "");// 对方id
						chatmsgobject.putOpt("time", time + "");
						chatmsgobject.putOpt("msgid", msid);
						switch (typetemp) {
							case Msg_Text:// 文本
								iChatEntity.setContent(s);
								Facade4db.writeTalk(0,iChatEntity);
								chatmsgobject.putOpt("msg", s + "");
								Facade4db.updateChatMsg(chatmsgobject,0);
	
								sendNewMsgBrocast();
								break;
							case Msg_Pic://图片
		
								iChatEntity.setImag(true);
								// A picture payload must be JSON. The raw string is kept as the
								// url and its "img" field as the big image url. If parsing fails,
								// this message is never written.
								JSONObject obj = new JSONObject(s.toString());
	
								iChatEntity.setUrl(s);
								iChatEntity.setBigImagUrl(obj.optString("img"));
								
								Facade4db.writeTalk(0,iChatEntity);
								
								chatmsgobject.putOpt("msg", "[图片]"+"");
								Facade4db.updateChatMsg(chatmsgobject,0);
	
								sendNewMsgBrocast();
								break;
							case Msg_Audio://语音	
								iChatEntity.setVoice(true);
								iChatEntity.setChatTime(time+"");
								JSONObject VoiceObj = new JSONObject(s);
	
								iChatEntity.setUrl(VoiceObj.optString("Voice"));
								iChatEntity.setVoiceTime(VoiceObj.optInt("time"));
							    /*不在与该好友的聊天页面时，记录未听过的语音*/
								if(!(PageManage.getCurrentPage() instanceof BeautyChatActivity) || BeautyChatActivity.friendId == null 
										|| !BeautyChatActivity.friendId.equals(fromId + "")){
									// A voice message is recorded as unheard unless the chat with
									// this sender is the current page, and the adapter's static
									// list is refreshed for that sender.
									IsHasLookManage.addObject(IsHasLookManage.ChatType.beauty,fromId + "", msid);
									BeautyChatAdapter.isHasLookList = IsHasLookManage.getHasLookList(IsHasLookManage.ChatType.beauty,fromId + "");
								}
								Facade4db.writeTalk(0,iChatEntity);
								//把文件下载到缓存路径
								downloadVoice(iChatEntity);
								
								chatmsgobject.putOpt("msg", "[语音]"+"");
								Facade4db.updateChatMsg(chatmsgobject,0);
								sendNewMsgBrocast();
								break;
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		  }
	    }
	
	/**
	 * Handles one live pushed message. The send-and-store steps run only when the message is new
	 * and has at least one part.
	 */
	private void pushMsg(Context context,RspHeader rspHeader,GeneratedMessage rsp){
		PushMsg rspTempPushMsg = (PushMsg) rsp;		 
		Msg thismsg = rspTempPushMsg.getMsg();
		
		int fromId = rspTempPushMsg.getFromuin();
		int msid = thismsg.getMsgid();
		boolean isExist = false;
		
		List<ChatEntity> historyTempTeal = Facade4db.getHistoryTalk(fromId + "",0);
		
		for(int inner = 0; inner < historyTempTeal.size();inner++){
			if(msid == historyTempTeal.get(inner).getMsid()){
				isExist = true;
				break;
			}
		}
		
		// A duplicate or empty push gets no acknowledgement and no sound.
		if(!isExist && thismsg.getMessagesCount() > 0){
			/*
			 * 这个问题是按照ID来的，只要不满足ID就播放声音
			 */
			if(AndroidUtils.getBooleanByKey(context, "AUDIO_FRIEND_MESSAGE")){
				/*判断当前激活页面是否是聊天的页面*/
				if(PageManage.getCurrentPage() instanceof BeautyChatActivity
						&&BeautyChatActivity.friendId != null
					    &&BeautyChatActivity.friendId.equals(fromId + "")){
				}else{
					// When the preference is on, the sound plays unless the user is viewing this
					// sender's chat, and never overlaps a sound already playing.
					if(PlayTip.mediaPlayer == null){
					    //初始化Ring声音
						PlayTip.initBeepSoundAndPlay(context);
					  }else{
						if(!PlayTip.mediaPlayer.isPlaying()){
							PlayTip.initBeepSoundAndPlay(context);
						}
					  }
			  }
		    }

		MsgType typetemp = thismsg.getMessages(0).getType();
		
		String s = thismsg.getMessages(0).getMsg();
		String time = thismsg.getTime() + "";
		long getUnixTime = Long.parseLong(time) * 1000;
		time = getUnixTime + "";
		
		// 返回响应
		ReqPushMsgAck.Builder pushMsgBuilder = ReqPushMsgAck.newBuilder();
		pushMsgBuilder.setFromuin(fromId);
		pushMsgBuilder.setMsgid(msid);
		ReqPushMsgAck myreq = pushMsgBuilder.build();
		// The acknowledgement goes out before the message is stored and reuses the push header's
		// seq.
		ImBeautyConnect.getInstance().sendImInfo(Cmd.CMD_PUSHMSGACK, rspHeader.getSeq(),myreq);
		
		ChatEntity iChatEntity = new ChatEntity();
		iChatEntity.setChatTime(time + "");
		iChatEntity.setFromId(fromId + "");
		iChatEntity.setMsid(msid);
		iChatEntity.setComeMsg(true);
		JSONObject chatmsgobject = new JSONObject();

		try {
			chatmsgobject.putOpt("fromId", fromId + "");// 对方id
			chatmsgobject.putOpt("time", time + "");
			chatmsgobject.putOpt("msgid", msid);
			switch (typetemp) {
				case Msg_Text:// 文本

					iChatEntity.setContent(s);
					Facade4db.writeTalk(0,iChatEntity);
					chatmsgobject.putOpt("msg", s + "");
					Facade4db.updateChatMsg(chatmsgobject,0);
					/*判断当前激活页面是否是聊天的页面，如果是就修改相应明细的步骤*/
					if(PageManage.getCurrentPage() instanceof BeautyChatActivity
					   &&BeautyChatActivity.friendId != null
					   &&BeautyChatActivity.friendId.equals(fromId + "")){
					// With this sender's chat open, Facade4db.updateChatMesStateByChatoId is
					// called for the sender, since the user is already looking at the messages.
					Facade4db.updateChatMesStateByChatoId(fromId + "",0);
					}
					
					sendNewMsgBrocast();
					break;
				case Msg_Pic://图片
					iChatEntity.setImag(true);
					JSONObject obj = new JSONObject(s.toString());

					iChatEntity.setUrl(s);
					iChatEntity.setBigImagUrl(obj.optString("img"));
					
					Facade4db.writeTalk(0,iChatEntity);
					chatmsgobject.putOpt("msg", "[图片]"+"");
					Facade4db.updateChatMsg(chatmsgobject,0);
					
					/*判断当前激活页面是否是聊天的页面，如果是就修改相应明细的步骤*/
					if(PageManage.getCurrentPage() instanceof BeautyChatActivity
					   &&BeautyChatActivity.friendId != null
					   &&BeautyChatActivity.friendId.equals(fromId + "")){
						Facade4db.updateChatMesStateByChatoId(fromId + "",0);
					}
					
					sendNewMsgBrocast();
					break;
				case Msg_Audio://语音	
						iChatEntity.setVoice(true);
						iChatEntity.setChatTime(time+"");
						JSONObject VoiceObj = new JSONObject(s);

						iChatEntity.setUrl(VoiceObj.optString("Voice"));
						iChatEntity.setVoiceTime(VoiceObj.optInt("time"));
					    /*不在与该好友的聊天页面时，记录未听过的语音*/
						if(!(PageManage.getCurrentPage() instanceof BeautyChatActivity) || BeautyChatActivity.friendId == null 
								|| !BeautyChatActivity.friendId.equals(fromId + "")){
							IsHasLookManage.addObject(IsHasLookManage.ChatType.beauty,fromId + "", msid);
							BeautyChatAdapter.isHasLookList = IsHasLookManage.getHasLookList(IsHasLookManage.ChatType.beauty,fromId + "");
						}
						Facade4db.writeTalk(0,iChatEntity);
						//把文件下载到缓存路径
						downloadVoice(iChatEntity);
						
						chatmsgobject.putOpt("msg", "[语音]"+"");
						Facade4db.updateChatMsg(chatmsgobject,0);
						
						/*判断当前激活页面是否是聊天的页面，如果是就修改相应明细的步骤*/
						if(PageManage.getCurrentPage() instanceof BeautyChatActivity
						   &&BeautyChatActivity.friendId != null
						   &&BeautyChatActivity.friendId.equals(fromId + "")){
							Facade4db.updateChatMesStateByChatoId(fromId + "",0);
						}
						
						sendNewMsgBrocast();
						break;
				// Being logged in elsewhere runs these steps in order: close the connection, clear
				// the stored token and session, blank the user id and token, open the login page,
				// log out, then show a toast. No chat entry is written and no broadcast is sent.
				case Msg_Offline ://被踢
					LogUtil.w("心跳", "被挤下线");
					//断开im连接
					ImBeautyConnect.getInstance().close();
					//删除session
					AccessTokenKeeper.clear(MyApplication.instance);
					AndroidUtils.clearSession(MyApplication.instance);
					//删除用户id和token，标识为未登录
					LocalBusiness.setUserId("");
					LocalBusiness.setUserToken("");
					//跳转到登陆界面
					PageManage.toPage(PageDataKey.login);
					LocalBusiness.logout(MyApplication.instance);
					//提示被踢下线
					Toast.makeText(MyApplication.instance, "您的账号在别处登录，您被迫下线", Toast.LENGTH_LONG).show();
					break;
			  }

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 发送广播新消息广播
	 */
	private void sendNewMsgBrocast() {
		// The NEW_MESSAGE action is sent without extras through the application context, so
		// listeners must re-read the database.
		Intent intent = new Intent(NEW_MESSAGE);
		MyApplication.instance.sendBroadcast(intent);
	}
	
	@Override
	public void onError(Context context, RspHeader rspheader) {
		Cmd cmd = rspheader.getCmd();
		// This override replaces the base toast, so failed responses for every command pass
		// without any message to the user.
		if (cmd.equals(Cmd.CMD_UPMSG)) {//没有写错误逻辑
			
		}
	}

	
	private void downloadVoice(ChatEntity chatEntity){
		// The voice file is queued with VoiceLoadQueueManage, and nothing happens on success.
		VoiceLoadQueueManage.getInstance().loadFile(chatEntity, new VoiceLoadQueueManage.loadListener(){
			public void onLoadSuccee(String sourceUrl) {
			}
		});
	}
	
}
