/*
 * Keeps two separate sets of saved login details, normal and business, each in its own private
 * SharedPreferences file that is opened lazily and then cached in a static field. Each writer
 * stores username, password and login type under the same three public keys and commits at once.
 * Each reader takes the key from its caller, normally one of those constants, and returns a fixed
 * default when the key is absent. Every public method opens its file first, so the methods can be
 * called in any order.
 */
package com.dorlavo.beautifulcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类 名： 登录跳转的工具类<br>
 * <p>
 * 功 能： 封装登录跳转公共方法，读取登录信息/写入登录信息 <br>
 * </p>
 * 
 */
public class LoginUtil {

	private final static String LOGIN_INFO = "login_info";
	private final static String LOGIN_BUSINESS_INFO = "login_business_info";
	public static final String LOGIN_USERNAME = "login_username";
	public static final String LOGIN_PASSWORD = "login_password";
	public static final String LOGIN_TYPE = "login_type";
	/**
	 * Opened by instance() on first use and kept for the life of the process, so only the first
	 * Context passed is ever used to open the file.
	 */
	private static SharedPreferences preference = null;
	private static SharedPreferences preferenceBusiness = null;

	public static void instance(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(LOGIN_INFO,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * 写入登录信息
	 */
	public static void writeLoginInfo(Context context, String username,
			String passWord, int type) {
		// Opens the file if needed; the three values go in one editor, so they are committed
		// together and synchronously.
		instance(context);
		SharedPreferences.Editor ed = preference.edit();
		ed.putString(LOGIN_USERNAME, username);
		ed.putString(LOGIN_PASSWORD, passWord);
		ed.putInt(LOGIN_TYPE, type);
		ed.commit();
	}

	/**
	 * 获取用户账号
	 */
	public static String getUserName(Context context, String userName) {
		instance(context);
		// An absent key yields an empty string here, unlike the password getters, which yield
		// null.
		String value = "";
		if (preference.contains(userName)) {
			value = preference.getString(userName, null);
		}
		return value;
	}

	/**
	 * 设置用户账号
	 */
	public static void setUserName(Context context, String userName) {
		instance(context);
		SharedPreferences.Editor ed = preference.edit();
		ed.putString(LOGIN_USERNAME, userName);
		ed.commit();
	}

	/**
	 * 获得用户密码
	 */
	public static String getUserPassword(Context context, String userPassword) {
		instance(context);
		String value = null;
		if (preference.contains(userPassword)) {
			value = preference.getString(userPassword, null);
		}
		return value;
	}

	/**
	 * 获取登录类型
	 */
	public static int getLoginType(Context context, String loginType) {
		instance(context);
		// -1 means no login type has been saved; the contains check makes the default explicit
		// even though getInt would return -1 anyway.
		int value = -1;
		if (preference.contains(loginType)) {
			value = preference.getInt(loginType, -1);
		}
		return value;
	}

	/**
	 * 初始化商务登录信息存储
	 */
	public static void instanceBusiness(Context context) {
		// Same lazy caching as instance(), but for a separate file, so business keys never
		// overwrite the normal login keys despite sharing names.
		if (preferenceBusiness == null) {
			preferenceBusiness = context.getSharedPreferences(
					LOGIN_BUSINESS_INFO, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 写入商务登录信息
	 */
	public static void writeLoginBusinessInfo(Context context,
			String username, String passWord, int type) {
		instanceBusiness(context);
		SharedPreferences.Editor ed = preferenceBusiness.edit();
		ed.putString(LOGIN_USERNAME, username);
		ed.putString(LOGIN_PASSWORD, passWord);
		ed.putInt(LOGIN_TYPE, type);
		ed.commit();
	}

	/**
	 * 获取商务登录 用户名
	 */
	public static String getBusinessUserName(Context context, String userName) {
		instanceBusiness(context);
		// As with getUserName, an absent business username gives an empty string rather than null.
		String value = "";
		if (preferenceBusiness.contains(userName)) {
			value = preferenceBusiness.getString(userName, null);
		}
		return value;
	}

	/**
	 * 获取商务登录 密码
	 */
	public static String getBusinessUserPassword(Context context,
			String userPassword) {
		instanceBusiness(context);
		String value = null;
		if (preferenceBusiness.contains(userPassword)) {
			value = preferenceBusiness.getString(userPassword, null);
		}
		return value;
	}

	/**
	 * 获取商务登录类型
	 */
	public static int getBusinessLoginType(Context context, String loginType) {
		instanceBusiness(context);
		int value = -1;
		if (preferenceBusiness.contains(loginType)) {
			value = preferenceBusiness.getInt(loginType, -1);
		}
		return value;
	}

}
