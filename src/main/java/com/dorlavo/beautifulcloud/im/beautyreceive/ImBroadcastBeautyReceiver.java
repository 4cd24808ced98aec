/*
 * Base receiver that unpacks an IM response header and protobuf message from a broadcast intent
 * and routes them. A ret of 0 goes to the abstract onReceive, and any other value goes to onError,
 * which by default toasts the header's message. Senders must put both extras as Serializable under
 * rspHeaderKey and rspKey.
 */
package com.dorlavo.beautifulcloud.im.beautyreceive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.im.Donsonim.RspHeader;
import com.google.protobuf.GeneratedMessage;

public abstract class ImBroadcastBeautyReceiver extends BroadcastReceiver {
	
	 public static final String rspHeaderKey = "rspHeaderKey";
	 public static final String rspKey = "rspKey";
	 /**
	  * Action strings that identify which kind of IM broadcast an intent carries.
	  */
	 public static final String BD_CMD_LOGIN = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_CMD_LOGIN";
	 public static final String BD_CMD_HEARTBEAT = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_CMD_HEARTBEAT";
     public static final String BD_IM_other = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_other";
     public static final String BD_IM_inform = "com.dorlavo.beautifulcloud.im.beautyreceive.BD_IM_inform";
     public static final String NEW_MESSAGE = "com.dorlavo.beautifulcloud.im.beautyreceive.NEW_MESSAGE";//新消息广播
		 
	/**
	 * Declared final so subclasses cannot bypass the ret check. An intent without the header extra
	 * throws NullPointerException at getRet.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		RspHeader rspHeader = (RspHeader) intent
				.getSerializableExtra(rspHeaderKey);
		GeneratedMessage rsp = (GeneratedMessage) intent
				.getSerializableExtra(rspKey);
		if (rspHeader.getRet() == 0) {
			LogUtil.i("im_", rspHeader.getCmd() + ": 成功！ rsp = " + rsp);
			onReceive(context, rspHeader, rsp);
		} else {
			LogUtil.w("im_", rspHeader.getCmd() + ": 失败！ rsp = " + rsp);
			onError(context, rspHeader);
		}
	}

	/**
	 * 用于响应成功
	 * @param context
	 * @param rspHeader
	 */
	public abstract void onReceive(Context context, RspHeader rspHeader,
			GeneratedMessage rsp);

	/**
	 * 可以用于响应错误,也可以不写
	 * @param context
	 * @param rspHeader
	 */
	public void onError(Context context, RspHeader rspHeader) {
		// The toast shows the server-supplied message text from the header.
		Toast.makeText(context, rspHeader.getMessage(), Toast.LENGTH_LONG)
				.show();
	}

}
