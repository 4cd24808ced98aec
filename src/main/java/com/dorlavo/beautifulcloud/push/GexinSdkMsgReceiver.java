/*
 * Turns push broadcasts into status-bar notifications; only action 10001 is handled and other
 * actions are ignored. onReceive registers the context with BasePage and caches the client id from
 * the extras. It then decodes the payload, fetches the NotificationManager into nm and calls
 * showNotification, which needs nm already set. Sound and vibration follow AUDIO_TAG and
 * VIBRATE_TAG, read through AndroidUtils.getBooleanByKey, which yields true for a flag never
 * saved.
 */
package com.dorlavo.beautifulcloud.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.BasePage;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;

import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver implements IBusinessHandle {
	
	public static String clientid ;
	public static String mClientid;
	
	private NotificationManager nm;
	private Vibrator vibrator = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		BasePage.setApplication(context);		
		
		Bundle bundle = intent.getExtras();
		// The first broadcast whose clientid extra is non-null sets both static fields; while the
		// extra stays null, each later broadcast tries again.
		if(mClientid == null){
			clientid=bundle.getString("clientid");
			mClientid=clientid;
		}
		
		Log.d("GexinSdkDemo","clientid=" + clientid);
		switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传（payload）数据
				byte[] payload = bundle.getByteArray("payload");
				
				if (payload != null) {
					// Decoded with the platform default charset.
					String data = new String(payload);
					
					// The manager is fetched here because showNotification calls nm.notify without
					// fetching it itself.
					nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					showNotification("美丽云",context, data,intent);
					Log.d("GexinSdkDemo", "Got Payload:" + data);
					
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCancel(String taskId, Object atg) {
	}

	@Override
	public void onSucceed(String taskId, boolean isCache, JSONObject jsk,
			Object atg) {
	}

	@Override
	public void onErrorResult(String taskId, String mess, String message,
			Object atg) {
		Log.d("GexinSdkDemo", "数据请求失败！");
	}
	
	/**
	 * 消息到来通知栏显示
	 * @param head
	 * @param context
	 * @param mess
	 * @param data
	 */
	private void showNotification(String head, final Context context,String mess,Intent data) { 
		
		LogUtil.d("servicep", "showNotification173");
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification); 
		views.setImageViewResource(R.id.notification_icon,R.drawable.push);
		views.setTextViewText(R.id.notification_title, head);
		views.setTextViewText(R.id.notification_name, mess);
		 
		Notification status = new Notification();
		status.contentView = views;
	    status.flags  |= Notification.FLAG_AUTO_CANCEL;
	    status.icon = R.drawable.ic_launcher;
	    status.tickerText = mess;
	    
	    // Sound plays only when AUDIO_TAG is on and the ringer is in normal mode, since
	    // isAudioSilent treats vibrate mode as silent too.
	    if(AndroidUtils.getBooleanByKey(context, "AUDIO_TAG") && !AndroidUtils.isAudioSilent(context)){
    	status.defaults = Notification.DEFAULT_SOUND;
		status.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
	    }
	    // Vibration depends on VIBRATE_TAG alone, whatever the ringer mode; 600 is milliseconds.
	    if(AndroidUtils.getBooleanByKey(context, "VIBRATE_TAG")){
	        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	        vibrator.vibrate(600);
	    }
	    
	    Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName("com.dorlavo.beautifulcloud", "com.dorlavo.beautifulcloud.view.MainActivity")); //打开的默认页面地址
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,0);
		status.contentIntent = pendingIntent;
		// The fixed id 1 makes each new message replace the previous notification instead of
		// stacking, and FLAG_AUTO_CANCEL removes it when tapped.
		nm.notify(1, status);
	}
}
