/*
 * Declares the send and upload steps a chat screen provides, so ResendChatHelper.resend can
 * restart a failed text, image or voice message at its saved step.
 */
package com.dorlavo.beautifulcloud.im.resend;

import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;

public interface IChat4Resend {

	/**文字、表情发送
	 * 
	 * */
	void sendMessage_Im(ChatEntity entity);
	/**上传图片到服务器
	 * */
	void sendMessage_PNG(ChatEntity entity);
	/**上传图片到服务器后发送消息
	 * */
	void sendMessage_PNG_IM(ChatEntity entity);

	/**上传音频到服务器
	 * */
	void upLoadVoice(ChatEntity entity);
	/**上传音频到服务器后发送消息
	 * */
	void sendVoice_im(ChatEntity entity);
	
	/**取得重发管理器
	 * */
	ResendChatHelper getResendChatHelper();
}
