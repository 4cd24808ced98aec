/*
 * Turns millisecond timestamps held as strings into the time text of chat rows and message-list
 * rows. showChatTime and showListTime parse the strings, then share format. format shows only
 * hours and minutes when the stamp falls on the same calendar day as a reference time, and
 * otherwise uses the caller's date pattern.
 */
package com.dorlavo.beautifulcloud.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天与消息列表的时间显示；时间均为毫秒时间戳的字符串
 */
public class TimeUtil {

	/** 与上一条消息相隔超过此时长才显示时间 */
	private static final long SHOW_INTERVAL = 5 * 60 * 1000;

	/** 当前时间（毫秒） */
	public static String getTimeToUnixDate() {
		return System.currentTimeMillis() + "";
	}

	/**
	 * 聊天行的时间：第一条（上一条时间为空）或与上一条相隔超过5分钟时显示，否则隐藏。
	 * time不是数字时抛出NumberFormatException。
	 */
	public static void showChatTime(String time, String lastTime, TextView textView) {
		long current = Long.parseLong(time);
		boolean show = true;
		if (!TextUtils.isEmpty(lastTime)) {
			try {
				// Math.abs makes the order of the two stamps irrelevant; for example 10:00 and
				// 10:06 differ by 360000 ms, which is over 300000, so the time shows.
				show = Math.abs(current - Long.parseLong(lastTime)) > SHOW_INTERVAL;
			} catch (NumberFormatException e) {
				show = true;
			}
		}
		if (show) {
			textView.setText(format(current, System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * 消息列表的时间：当天显示时分，否则显示日期；时间为空或不是数字时不显示。
	 */
	public static void showListTime(String time, String now, TextView textView) {
		try {
			textView.setText(format(Long.parseLong(time), Long.parseLong(now), "yyyy-MM-dd"));
		} catch (NumberFormatException e) {
			textView.setText("");
		}
	}

	private static String format(long time, long now, String otherDayFormat) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		// Comparing YEAR as well as DAY_OF_YEAR keeps the same day of an earlier year from
		// counting as today.
		boolean sameDay = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(sameDay ? "HH:mm" : otherDayFormat).format(new Date(time));
	}
}
