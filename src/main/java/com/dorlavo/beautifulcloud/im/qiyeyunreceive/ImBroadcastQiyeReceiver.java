/*
 * Base receiver for enterprise IM broadcasts. The final onReceive(Context, Intent) reads the
 * response header and body from the intent's serializable extras and dispatches on the header's
 * ret code. Zero calls the abstract onReceive with both values, and any other value calls onError.
 * Subclasses supply the success handling and may replace the default Toast error.
 */
package com.dorlavo.beautifulcloud.im.qiyeyunreceive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.im.Donsonim;
import com.google.protobuf.GeneratedMessage;

public abstract class ImBroadcastQiyeReceiver extends BroadcastReceiver{
	
	/**
	 * Every broadcast action below is this package prefix plus its own suffix.
	 */
	private static final String BASE_IM = "com.dorlavo.beautifulcloud.im.qiyeyunreceive.";
	
	/** 
	 * im消息包头的Intent附加数据键。<br/>
	 * 值类型：{@link Donsonim.RspHeader}
	 */
    public final static String rspHeaderKey = "rspHeaderKey";

    
    /** 
	 * im消息包返回数据的Intent附加数据键。<br/>
	 * 值类型：{@link GeneratedMessage}
	 */
    public final static String rspKey = "rspKey";
    
	/** CMD_LOGIN*/
	public final static String BD_CMD_LOGIN = BASE_IM + "BD_CMD_LOGIN";
	
	/** CMD_HEARTBEAT*/
	public final static String BD_CMD_HEARTBEAT = BASE_IM + "BD_CMD_HEARTBEAT";
	
	/** CMD_IMINFORM*/
	public final static String BD_IM_inform = BASE_IM + "BD_IM_inform";
	
	/** CMD_IMOTHER*/
	public final static String BD_IM_other = BASE_IM + "BD_IM_other";
	
	/** 新消息广播 */
	public final static String NEW_MESSAGE = BASE_IM + "NEW_MESSAGE";
	
	
	/**
	 * 广播方式，所有成功返回的im消息都通过此方法接收<br/>
	 * 通讯交互：im消息，请查看com.dorlavo.beautifulcloud.im.Donsonim<br/>
	 */
	public abstract void onReceive(Context context, Donsonim.RspHeader rspHeader,
			GeneratedMessage rsp);
	
	/**
	 * 接收所有im消息返回的错误信息，默认以Toast提示错误内容<br/>
	 */
	public void onError(Context context, Donsonim.RspHeader rspHeader){
		Toast.makeText(context, rspHeader.getMessage(), Toast.LENGTH_LONG).show();
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
        Donsonim.RspHeader rspHeader = (Donsonim.RspHeader) intent.getSerializableExtra(rspHeaderKey);
        GeneratedMessage rsp = (GeneratedMessage) intent.getSerializableExtra(rspKey);
        
        // Only ret 0 counts as success. Any other value, positive or negative, goes to onError,
        // which receives the header but not the body.
        if(rspHeader.getRet()==0){
        	LogUtil.i("im_qiye_", rspHeader.getCmd()+": 成功！ rsp = "+rsp);
        	onReceive(context, rspHeader, rsp);
        }else{
        	LogUtil.w("im_qiye_", rspHeader.getCmd()+": 失败！ rsp = "+rsp);
        	onError(context, rspHeader);
        }
	}

}
