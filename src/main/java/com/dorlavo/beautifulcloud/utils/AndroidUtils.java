/*
 * Gathers static helpers for toasts and alerts, network, storage and device queries, unit and time
 * formatting, a sensitive-word filter, version comparison and ChatEntity JSON conversion. Most
 * settings live in one private preferences file, com.dorlavo.beautifulcloud.view.beautyCloud, and
 * each method that uses it fetches it into the shared static mShareConfig first, so no setup call
 * is needed. Readers return a fixed default for an empty key or an absent entry, and the String
 * writers skip an empty key or value. A separate cache_sys_map file holds the system cache map.
 */
package com.dorlavo.beautifulcloud.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.util.Md5Utill;
import cn.com.dorlavo.anaf.util.StringUtils;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtils {

	/**
	 * Set only by showMessageAlert, to the context the latest alert was built from.
	 */
	static Context contxt;

	/**
	 * Every preference helper overwrites this with a fresh getSharedPreferences result, so its
	 * value only matters within a single call.
	 */
	private static SharedPreferences mShareConfig;

	static AlertDialog pwdDialog;
	
	/**
	 * Shows a short toast anchored to the bottom edge, 70 pixels up; every String overload below
	 * uses this same placement.
	 */
	public static void Toast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM,0,70);
		toast.show();
	}
	
	/**
	 * Same as Toast but with a caller-chosen duration such as Toast.LENGTH_LONG.
	 */
	public static void ToastDuration(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.BOTTOM,0,70);
		toast.show();
	}
	

	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param msg
	 */
	public static void ToastMsg(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM,0,70);
		toast.show();
	}
	
	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param text
	 */
	public static void ToastMsg(Context context, String text, int   gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM,0,70);
		toast.show();
	}
	
	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param msg
	 */
	public static void Toast(Context context, String msg, int g) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM,0,70);		
		toast.show();
	}
	
	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param resID
	 */
	public static void ToastMsg(Context context, int resID) {
		// Unlike the String overloads, a resource-id toast keeps the platform's default position.
		Toast toast = Toast.makeText(context, resID, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showMessageAlert(Context content, String titleStr,
			String msgStr, AlertDialog alertDialog) {
		// Builds a dialog with the given title and message and a single 确定 button whose only
		// action is to dismiss it.
		contxt = content;
		AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
		builder.setTitle(titleStr);
		builder.setMessage(msgStr);

		builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		builder.create().show();

	}
	
	/*系统缓存 map 的保存*/
	public static SharedPreferences getSysShare(Context context){
		// Kept apart from the main config file, so clearing the session leaves these entries
		// alone.
		return context.getSharedPreferences("cache_sys_map", Context.MODE_PRIVATE);
	}
	
	public static void addSysMap(Context context,String key,String value){
		SharedPreferences.Editor sysEdit = getSysShare(context).edit();
		sysEdit.putString(key, value);
		// commit writes synchronously, so the value is on disk when this returns.
		sysEdit.commit();
	}
	
	/*------------------------------*/

	/**
	 * 判断用户机子是否是使用的移动网络
	 * 
	 */
	public static boolean isWap() {
		// Returns true whenever the system has a default proxy host, whatever the network type.
		String proxyHost = android.net.Proxy.getDefaultHost();
		return proxyHost != null;
	}

	/**
	 * 判断用户是否已经登录过了
	 * @param context
	 * @return true：已经登录 false:没有登录 
	 */
	public static boolean isHaveLogin(Context context)
	{
		// A login counts as present when USER_NAME holds a non-empty value; clearSessionUser
		// blanks that key, while clearSession leaves it.
		mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
		if(mShareConfig != null){
			String name = mShareConfig.getString("USER_NAME", null);
			if(!StringUtils.isEmpty(name)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	// 判断邮箱地址
	public static boolean isMail(String mial) {
		String pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([\\-.]\\w+)*";
		return mial.matches(pattern);
	}

	/**
	 * 判断网路连接状态
	 * 
	 * @param context Context对象
	 * @return true：连接 false：未连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr == null) {
			return false;
		}
		// Returns true as soon as any known network reports CONNECTED; a missing manager or empty
		// list gives false.
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断WIFI连接状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiEnable(Context context) {
		WifiManager aWiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Reports whether the Wi-Fi radio is switched on, not whether it is connected.
		return aWiFiManager.isWifiEnabled();
	}

	/**
	 * 检测SDCard是否可用
	 * 
	 * @return true : 可用 false : 不可用
	 */
	public static boolean avaiableSDCard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as usable, so a read-only mount returns false.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}
	
	public static String getLocalIpAddress() {  
	    try {  
	        // Returns the first non-loopback address across all interfaces, IPv4 or IPv6 depending
	        // on enumeration order; null when none exists or a SocketException is thrown.
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();  
	            
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
	            	
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if (!inetAddress.isLoopbackAddress()) {  
	                    return inetAddress.getHostAddress().toString();  
	                }  
	            }  
	        }  
	    } catch (SocketException ex) {
	    	if(LogUtil.isShowLog){
	    		Log.i(" AndroidUtils getLocalIpAddress : ", ex.toString());
	    	}
	    }  
	    return null;  
	}  
	
	
	// ***************************************对配置文件的操作－－开始***************************************
	/**
	 *  添加一个配置
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void addConfigInfo(Context context , String key , String value){
		// Nothing is stored when StringUtils.isEmpty reports the key or value empty, so this
		// cannot blank a key; clearSession writes empty strings through the editor directly.
		if(!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)){
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
			SharedPreferences.Editor conEdit = mShareConfig.edit();
			conEdit.putString(key, value);
			conEdit.commit();
		}
	}
	
	public static void addConfigInfo(Context context , String key , boolean value){
		// The boolean variant checks only the key, so false can be stored.
		if(!StringUtils.isEmpty(key)){
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
			SharedPreferences.Editor conEdit = mShareConfig.edit();
			conEdit.putBoolean(key, value);
			conEdit.commit();
		}
	}
	
	
	/**
	 * 获取配置文件中 String 值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getStringByKey(Context context, String key) {
		// An empty key and a missing entry both yield an empty string.
		String value = "";
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getString(key, "");
			}
		}
		return value;
	}
	
	/**
	 * 获取配置文件中 Int 值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getIntByKey(Context context, String key) {
		// Both an empty key and a missing entry give -1, which callers cannot tell from a stored
		// -1.
		int value = -1;
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getInt(key, -1);
			}
		}
		return value;
	}
	
	/**
	 * 获取配置文件中 Boolean 值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getBooleanByKey(Context context, String key) {
		// Defaults differ: an empty key gives false, but a missing entry gives true, so flags such
		// as AUDIO_TAG and VIBRATE_TAG stay on until saved as false.
		boolean value = false;
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getBoolean(key, true);
			}
		}
		return value;
	}
	
	/**
	 * 获取配置文件中 Long 值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static long getLongByKey(Context context, String key) {
		// An empty key or a missing entry gives 0.
		long value = 0;
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getLong(key, 0);
			}
		}
		return value;
	}
	
	/**
	 * 保存key对应的Boolean值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean saveBooleanByKey(Context context, String key, boolean value) {
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();
				edit.putBoolean(key, value);
				edit.commit();
			}
		}
		// Returns the value passed in, whether or not it was stored.
		return value;
	}
	
	/**
	 * 保存key对应String 值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveStringByKey(Context context, String key, String value) {
		// Same guard as addConfigInfo: an empty value is ignored rather than written.
		if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();
				edit.putString(key, value);
				edit.commit();
			}
		}
	}
	
	/**
	 * 保存key对应int 值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveIntByKey(Context context, String key, int value) {
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud", Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();
				edit.putInt(key, value);
				edit.commit();
			}
		}
	}
	
	/**
	 * 保存key对应long值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static long saveLongByKey(Context context, String key, long value) {
		if (!StringUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				Editor edit = mShareConfig.edit();
				edit.putLong(key, value);
				edit.commit();
			}
		}
		// Echoes the argument back, like saveBooleanByKey.
		return value;
	}

	/**
	 * 清空session
	 * @param context
	 */
	public static void clearSessionUser(Context context) {

		// Resets the login name and password as well as every key clearSession resets; the strings
		// are blanked, USER_LOGIN_TIMESTAMP and IS_SUPER become 0, all in one commit.
		mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
		if (mShareConfig != null) {
			Editor edit;
			edit = mShareConfig.edit();

			edit.putString("USER_NAME", "");
			edit.putString("USER_PASSWD", "");

			edit.putString("IM_LOGIN_TOKEN", "");

			edit.putString("USER_ID", "");
			edit.putString("SESSION_USER_TOKEN", "");
			edit.putLong("USER_LOGIN_TIMESTAMP", 0);
			edit.putInt("IS_SUPER", 0);

			edit.commit();
		}
	}
	
	/**
	 * 清空session --无清空用户名 密码 操作
	 * @param context
	 */
	public static void clearSession(Context context) {
		// Leaves USER_NAME and USER_PASSWD in place, so isHaveLogin still reports a login after
		// this runs.
		mShareConfig = context.getSharedPreferences("com.dorlavo.beautifulcloud.view.beautyCloud",Context.MODE_PRIVATE);
		if (mShareConfig != null) {
			Editor edit;
			edit = mShareConfig.edit();
			
			edit.putString("IM_LOGIN_TOKEN", "");

			edit.putString("USER_ID", "");
			edit.putString("SESSION_USER_TOKEN", "");
			edit.putLong("USER_LOGIN_TIMESTAMP", 0);
			edit.putInt("IS_SUPER", 0);

			edit.commit();
		}
	}

	//获取手机id
	public static String getImeiId(Context contenxt)
	{
		TelephonyManager telephonyManager = (TelephonyManager) contenxt
				.getSystemService(contenxt.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	
	/**
	 * 判断某个服务是否正在的运行的方法
	 * 
	 * @param context
	 * @param servicePackageName
	 *            是包名+服务的类名
	 * @return true代表正在运行，false代表服务没有正在运行
	 */
	public static boolean isServiceAlive(Context context, String servicePackageName) {
		boolean isWork = false;
		// 活动管理器
		ActivityManager am = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		// Scans at most 30 running services and needs an exact match on the package name plus
		// class name, so a service beyond the first 30 reads as not running.
		List<ActivityManager.RunningServiceInfo> myList = (ArrayList<ActivityManager.RunningServiceInfo>) am
				.getRunningServices(30);
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(servicePackageName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}
	
	
	/**
	 * 获得当前应用的版本名
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String pkName = context.getPackageName();
		String ver = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			// Any failure, including a missing package, leaves the empty-string default.
			pi = pm.getPackageInfo(pkName, 0);
			ver = pi.versionName;
		} catch (Exception e) {
		}
		return ver;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int px2px(Context context, float pxValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rescales a pixel size laid out for density 1.5 to the current screen, truncating: 30 at
		// density 3.0 gives 30 / 1.5 × 3 = 60.
		return (int) (pxValue / 1.5 * scale);
	}
	

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 45 px at density 1.5 gives 30 + 0.5, truncated
		// to 30.
		return (int) (pxValue / scale + 0.5f);
	}
	
	//将时间戳转为字符串   
	public static String timeStamp2Date(String timestampString){  
		// Input is in seconds, multiplied by 1000 for Date; a non-numeric string throws
		// NumberFormatException, and formatting uses the device's default time zone.
		Long timestamp = Long.parseLong(timestampString)*1000;  
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp));  
	}
	
	//将时间差转为字符串
	public static  String formatDuring(String dateStr) { 
		
		// The deprecated Date(String) constructor throws IllegalArgumentException for text it
		// cannot parse.
		Date d = new Date(dateStr);
		
		long lastupdate = d.getTime();
		
		long current = System.currentTimeMillis();
		
		long mss =  current - lastupdate;
		
		// 相差的天、小时、分钟
        long days = mss / (1000 * 60 * 60 * 24);  
        // The gap splits into whole days, hours left after days and minutes left after hours: 2 h
        // 5 min 30 s gives 0, 2 and 5.
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);  
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);  
        String time;
        // Older than a day shows the absolute time through timeStamp2Date, which takes seconds,
        // hence lastupdate/1000; otherwise 2 h 5 min gives 2小时5分钟前, 5 min gives 5分钟前, and under a
        // minute or a future time gives 刚刚.
        if(days>0){
        time = timeStamp2Date(lastupdate/1000+"");
        }else if(hours>0){
        	time = hours + "小时" + minutes + "分钟前";
        	}
        else if(minutes>0){
        	time = minutes + "分钟前";
        	}
        else{
        	time = "刚刚";
        	}
      
        return time;  
   
    }
	
	public static String isExistPath(String url){
		// The cache file name comes from Md5Utill.makeMd5Sum of the URL, under beauty/.voice/from
		// on external storage with the .arm extension; null means no cached file exists for that
		// URL.
		String fileName = Md5Utill.makeMd5Sum(url);
		String filePath = Environment.getExternalStorageDirectory()+"/beauty/.voice/from/"+fileName+".arm";
		File file = new File(filePath);
		if(!file.exists()){
			filePath = null;
		}
		return filePath;
		
	}
	
	/*判断静音*/
	public static boolean isAudioSilent(Context context){
		
		AudioManager mAudioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
		
		LogUtil.e("evan", "mAudioManager.getRingerMode():" + mAudioManager.getRingerMode());
		
		// Vibrate mode counts as silent too, so only the normal ringer mode returns false.
		if(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
			
		return true;
		}
		else {
			return false;
		}
		
	}
	
	public static boolean wordFilter(Context context, EditText inputEdit) {

		boolean isErrorWord = false;
		/* 新敏感词 */
		String getString = inputEdit.getText().toString();

		String formatedEdit = "";

		// Each listed word found in the text has all its occurrences replaced by ** in the
		// accumulating text, so later words are checked against already-masked text: with words ab
		// and cd, xabcd becomes x**cd, then x****.
		if ((LocalBusiness.getWordFilter != null) && (LocalBusiness.getWordFilter.length() > 0)) {
			for (int i = 0; i < LocalBusiness.getWordFilter.length(); i++) {

				String compareString;

				try {
					compareString = (String) LocalBusiness.getWordFilter.get(i);
					boolean filter_boolean = getString.contains(compareString);

					if (filter_boolean) {
						isErrorWord = true;
						formatedEdit = getString.replace(compareString, "**");
						// 后续敏感词在已替换的文本上继续替换
						getString = formatedEdit;
						// For each matching word the toast, text reset, cursor move and keyboard
						// hide repeat; context must be an Activity with a focused view for the
						// cast and getCurrentFocus call to succeed.
						Toast.makeText(context, "有敏感词,请重新编辑", Toast.LENGTH_SHORT).show();
						inputEdit.setText(formatedEdit);
						inputEdit.setSelection(formatedEdit.length());
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return isErrorWord;
	}
	
	/**
     *  比较2个版本大小
     *  比较规则：按字符串顺序比较
     * @param ver_a
     * @param ver_b
     * @return ver_a < ver_b 返回 true
     * 		     ver_a = ver_b 返回 false
     * 			   ver_a > ver_b 返回false
     */
    public static boolean compare(String ver_a,String ver_b){
    	boolean bln = false;
    	
    	if(ver_a != null && ver_b != null){
    		// Plain lexicographic String.compareTo, not numeric parts: compare("1.10", "1.9")
    		// returns true because 1.10 sorts first. A null on either side returns false.
    		int rs = ver_a.compareTo(ver_b);
    		
    		if(rs < 0){
    			LogUtil.i("版本"+ver_a+"小于版本"+ver_b);
    			bln = true;
    			
    		}else if(rs > 0 ){
    			LogUtil.i("版本"+ver_a+"大于版本"+ver_b);
    			bln = false;
    			
    		}else{
    			LogUtil.i("版本"+ver_a+"等于版本"+ver_b);
    			bln = false;
    		}
    	}
    	
    	return bln;
    }
    
    /**
     * 判断app是否在前台
     * @return
     */
    public static boolean isAppOnForeground(){
    	boolean appOnForeground = false;
	    // Returns a list of application processes that are running on the device

    	ActivityManager activityManager = (ActivityManager) MyApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        // Needs MyApplication.instance already set; the app counts as foreground only when a
        // process named exactly like the package has IMPORTANCE_FOREGROUND, so processes with
        // suffixed names never match.
        String packageName = MyApplication.instance.getPackageName();
        
        List<ActivityManager.RunningAppProcessInfo> appProcesses = 
                activityManager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && 
            		appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            	appOnForeground = true;
                break;
            }
        }
        
        return appOnForeground;
    }
    
    /**
     * 获取屏幕密度
     * @param activity
     */
    public static float getDensity(Activity activity)    
    {    
        DisplayMetrics  metric = new DisplayMetrics();    
        // Reads the density of the activity's default display, such as 1.5 or 2.0.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);    
        return metric.density;  
    }
    
    /**
     * 对象转为json
     * @param chatEntity
     */
    public static JSONObject chatEntityToJo(ChatEntity chatEntity){
    	// Writes twenty fields under fixed keys that JoToChatEntity reads back; msgid holds
    	// getMsid and bigUrl_s holds getBigImagUrl, so both methods must change together.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("id", chatEntity.getId());
			jsonObject.put("fromId", chatEntity.getFromId());
			jsonObject.put("groupId", chatEntity.getGroupId());
			jsonObject.put("msgid", chatEntity.getMsid());
			jsonObject.put("chatTime", chatEntity.getChatTime());
			jsonObject.put("content", chatEntity.getContent());
			jsonObject.put("isComeMsg", chatEntity.isComeMsg());
			jsonObject.put("isDownLoadSuccess", chatEntity.isDownLoadSuccess());
			jsonObject.put("isImag", chatEntity.isImag());
			jsonObject.put("isVoice", chatEntity.isVoice());
			jsonObject.put("name", chatEntity.getName());
			jsonObject.put("timestamp", chatEntity.getTimestamp());
			jsonObject.put("step", chatEntity.getStep());
			jsonObject.put("session", chatEntity.getSession());
			jsonObject.put("touxiangurl", chatEntity.getTouxiangurl());
			jsonObject.put("url", chatEntity.getUrl());
			jsonObject.put("userImage", chatEntity.getUserImage());
			jsonObject.put("voiceFilePath", chatEntity.getVoiceFilePath());
			jsonObject.put("voiceTime", chatEntity.getVoiceTime());
			jsonObject.put("bigUrl_s", chatEntity.getBigImagUrl());
		} catch (JSONException e) {
			// If a put throws, the object built so far is returned with the later fields absent.
			e.printStackTrace();
		}
    	return jsonObject;
    }
    
    
    /**
     * json 转 ChatEntity
     * @param jsonObject
     * @return
     */
    public static ChatEntity JoToChatEntity(JSONObject jsonObject){
    	// The opt getters do not throw: a missing or unconvertible key leaves 0, false or an empty
    	// string in that field, so a partial object still converts.
    	ChatEntity chatEntity = new ChatEntity();
    	chatEntity.setId(jsonObject.optInt("id"));
    	chatEntity.setGroupId(jsonObject.optString("groupId"));
    	chatEntity.setFromId(jsonObject.optString("fromId"));
    	chatEntity.setMsid(jsonObject.optInt("msgid"));
    	chatEntity.setChatTime(jsonObject.optString("chatTime"));
    	chatEntity.setContent(jsonObject.optString("content"));
    	chatEntity.setComeMsg(jsonObject.optBoolean("isComeMsg"));
    	chatEntity.setDownLoadSuccess(jsonObject.optBoolean("isDownLoadSuccess"));
    	chatEntity.setImag(jsonObject.optBoolean("isImag"));
    	chatEntity.setVoice(jsonObject.optBoolean("isVoice"));
    	chatEntity.setName(jsonObject.optString("name"));
    	chatEntity.setStep(jsonObject.optInt("step"));
    	chatEntity.setTimestamp(jsonObject.optLong("timestamp"));
    	chatEntity.setSession(jsonObject.optString("session"));
    	chatEntity.setTouxiangurl(jsonObject.optString("touxiangurl"));
    	chatEntity.setUrl(jsonObject.optString("url"));
    	chatEntity.setUserImage(jsonObject.optString("userImage"));
    	chatEntity.setVoiceFilePath(jsonObject.optString("voiceFilePath"));
    	chatEntity.setVoiceTime(jsonObject.optInt("voiceTime"));
    	chatEntity.setBigImagUrl(jsonObject.optString("bigUrl_s"));
    	return chatEntity;
    }
    
    

}
