package com.dorlavo.share.control.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorlavo.share.config.Config;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.ShareCallBack;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Sends text, images and links to WeChat, to a chat or to the timeline as last set, and reports
 * whether WeChat took the request through the ShareCallBack. WeChat's own answer comes back to
 * wxapi.WXEntryActivity.
 */
public class WeChatHelper {
	private static final int THUMB_SIZE = 100;
	private Context iContext;
	private ShareCallBack iShareBack;
	private IWXAPI api;
	private boolean timelineBl = false;

	public WeChatHelper(Context iContext) {
		this.iContext = iContext.getApplicationContext();
		api = WXAPIFactory.createWXAPI(this.iContext, Config.APP_ID, false);
		api.registerApp(Config.APP_ID);
	}

	public void setShareCallBack(ShareCallBack iShareCallBack) {
		iShareBack = iShareCallBack;
	}

	public IWXAPI getApi() {
		return api;
	}

	/**
	 * true: the next messages go to the timeline; false: to a chat.
	 */
	public void setTimelineBl(boolean timelineBl) {
		this.timelineBl = timelineBl;
	}

	public boolean isLogin() {
		return api.isWXAppInstalled();
	}

	public void Login() {
		report(api.registerApp(Config.APP_ID));
	}

	public void sendText(String text) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.description = text;
		send(msg);
	}

	public void sendImage(String text, String path) {
		WXImageObject imageObject = new WXImageObject();
		imageObject.imagePath = path;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObject;
		msg.description = text;
		send(msg);
	}

	/**
	 * Shares a link with a thumbnail of icon, or of the iconRes drawable when icon is null.
	 * needRecycle tells whether icon may be recycled once the thumbnail is made.
	 */
	public void sendUrlWithIcon(String url, String title, String description, Bitmap icon,
			boolean needRecycle, int iconRes) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = description;
		if (icon == null) {
			icon = BitmapFactory.decodeResource(iContext.getResources(), iconRes);
		}
		if (icon != null) {
			Bitmap thumb = Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
			msg.thumbData = out.toByteArray();
			if (thumb != icon) {
				thumb.recycle();
			}
			if (needRecycle) {
				icon.recycle();
			}
		}
		send(msg);
	}

	private void send(WXMediaMessage msg) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = timelineBl ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		report(api.sendReq(req));
	}

	// Like SinaHelper, every report uses MegType.LOGIN.
	private void report(boolean ok) {
		if (ok) {
			iShareBack.OnComplete(ShareType.WECHAT, MegType.LOGIN);
		} else {
			iShareBack.OnError(ShareType.WECHAT, MegType.LOGIN);
		}
	}
}
