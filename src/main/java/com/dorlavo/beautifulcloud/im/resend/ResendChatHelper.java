/*
 * Records each chat message's send progress as a step number and saves the entity through
 * Facade4db under the chat type given at construction. Callers set step 1 or 2 as each stage
 * starts, and step 0 on success. isShowResend and resend read that step back to decide whether to
 * offer a retry and which stage to restart.
 */
package com.dorlavo.beautifulcloud.im.resend;

import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;

/** 聊天记录对象的重发智能处理
 * 
 * 步骤 0 表示发送成功
 * 
 * 业务类型: 文字、表情
 * 步骤 1 发送消息
 * 
 * 业务类型: 图片
 * 步骤 1 上传图片 ->2 发送消息
 * 
 * 业务类型: 语音
 * 步骤 1 上传音频 ->2 发送消息
 * 
 * */
public final class ResendChatHelper {
	private int chatType;
	
	public ResendChatHelper(int chatType) {
		this.chatType = chatType;
	}
	

	public void inSendMessage_Im(ChatEntity entity) {
		entity.setStep(1);
		saveChatEntity(entity);
	}

	public void onSuccee(ChatEntity entity) {
		entity.setStep(0);
		saveChatEntity(entity);
	}
	
	private void saveChatEntity(ChatEntity entity) {
		Facade4db.writeTalk(chatType, entity);
	}
	
	
	public void inSendMessage_PNG(ChatEntity entity) {
		entity.setStep(1);
		saveChatEntity(entity);
	}


	public void inSendMessage_PNG_IM(ChatEntity entity) {
		entity.setStep(2);
		saveChatEntity(entity);
	}



	

	public void inUpLoadVoice(ChatEntity entity) {
		entity.setStep(1);
		saveChatEntity(entity);
	}

	public void inSendVoice_im(ChatEntity entity) {
		entity.setStep(2);
		saveChatEntity(entity);
	}

	
	/**是否可以显示重发
	 * */
	public boolean isShowResend(ChatEntity entity) {
		// Example: step 2 with a timestamp 20 s old gives 20000 > 15000, so resend is shown; step
		// 0 never shows it.
		return entity.getStep() > 0 && System.currentTimeMillis() - entity.getTimestamp() > 15*1000;//超过15秒还没成功，所以显示重发
	}

	/**重发
	 * */
	public void resend(IChat4Resend currentChat, ChatEntity entity) {
		if(entity != null){
			// The fresh timestamp is saved before dispatching, so isShowResend stays false for 15
			// s while the retry runs.
			entity.setTimestamp(System.currentTimeMillis());
			saveChatEntity(entity);	
			if(entity.isImag()){
				if(entity.getStep() == 2){
					currentChat.sendMessage_PNG_IM(entity);
				}else{
					currentChat.sendMessage_PNG(entity);
				}
			}else if(entity.isVoice()){
				if(entity.getStep() == 2){
					currentChat.sendVoice_im(entity);
				}else{
					currentChat.upLoadVoice(entity);
				}
			}else{
				currentChat.sendMessage_Im(entity);
			}
		}
	}

}
