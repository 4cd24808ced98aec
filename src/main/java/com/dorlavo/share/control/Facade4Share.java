package com.dorlavo.share.control;

import android.app.Activity;
import android.content.Context;

import com.dorlavo.share.config.Config;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.qzone.QZoneHelper;
import com.dorlavo.share.control.sina.SinaHelper;
import com.dorlavo.share.control.wechat.WeChatHelper;

/**
 * One entry to login and sharing on each platform. The Sina and QZone helpers are made anew for
 * each login or send, bound to the caller's activity and callback, and kept for the activity
 * results and responses that follow. The WeChat helper is one for the whole app, so that the
 * timeline choice holds until the message is sent.
 */
public class Facade4Share {
	private static Facade4Share instance;
	private SinaHelper iSinahelper;
	private QZoneHelper iQZoneHelper;
	private WeChatHelper iWeChatHelper;

	public static synchronized Facade4Share getInstance() {
		if (instance == null) {
			instance = new Facade4Share();
		}
		return instance;
	}

	public void login(Context iContext, ShareType shareType, ShareCallBack iShareCallBack) {
		switch (shareType) {
		case SINAWEIBO:
			iSinahelper = new SinaHelper(iContext, iShareCallBack);
			iSinahelper.Login();
			break;
		case QZONE:
			iQZoneHelper = new QZoneHelper(iContext, iShareCallBack);
			iQZoneHelper.Login();
			break;
		case WECHAT:
			getiWeChatHelper(iContext, iShareCallBack).Login();
			break;
		default:
			iShareCallBack.OnError(shareType, MegType.LOGIN);
			break;
		}
	}

	public boolean isLogin(Context iContext, ShareType shareType, ShareCallBack iShareCallBack) {
		switch (shareType) {
		case SINAWEIBO:
			return new SinaHelper(iContext, iShareCallBack).isLogin();
		case QZONE:
			return QZoneHelper.mTencent != null && QZoneHelper.mTencent.isSessionValid();
		case WECHAT:
			return getiWeChatHelper(iContext, iShareCallBack).isLogin();
		default:
			return false;
		}
	}

	/**
	 * The helper of the last Sina login or send; before any, one on the context given to
	 * Config.setConfig.
	 */
	public SinaHelper getiSinahelper() {
		if (iSinahelper == null) {
			iSinahelper = new SinaHelper(Config.appContext, null);
		}
		return iSinahelper;
	}

	public QZoneHelper getiQZoneHelper() {
		if (iQZoneHelper == null) {
			iQZoneHelper = new QZoneHelper(Config.appContext, null);
		}
		return iQZoneHelper;
	}

	public WeChatHelper getiWeChatHelper(Context iContext, ShareCallBack iShareCallBack) {
		if (iWeChatHelper == null) {
			iWeChatHelper = new WeChatHelper(iContext);
		}
		iWeChatHelper.setShareCallBack(iShareCallBack);
		return iWeChatHelper;
	}

	public void Send_Text_Mess(Activity iActivity, String text, ShareType shareType, ShareCallBack iShareCallBack) {
		switch (shareType) {
		case SINAWEIBO:
			iSinahelper = new SinaHelper(iActivity, iShareCallBack);
			iSinahelper.Send_Text_Message(text);
			break;
		case WECHAT:
			getiWeChatHelper(iActivity, iShareCallBack).sendText(text);
			break;
		default:
			iShareCallBack.OnError(shareType, MegType.LOGIN);
			break;
		}
	}

	public void Send_Imag_Mess(Activity iActivity, String text, String path, ShareType shareType,
			ShareCallBack iShareCallBack) {
		switch (shareType) {
		case SINAWEIBO:
			iSinahelper = new SinaHelper(iActivity, iShareCallBack);
			iSinahelper.send_Imag_Message(text, path);
			break;
		case WECHAT:
			getiWeChatHelper(iActivity, iShareCallBack).sendImage(text, path);
			break;
		default:
			iShareCallBack.OnError(shareType, MegType.LOGIN);
			break;
		}
	}
}
