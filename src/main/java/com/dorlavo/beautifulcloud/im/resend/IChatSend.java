/*
 * Contract for asking a voice send by seconds and showing a tip.
 */
package com.dorlavo.beautifulcloud.im.resend;

public interface IChatSend {
	int sendVoiceReq(int seconds);
	void showTip();
}
