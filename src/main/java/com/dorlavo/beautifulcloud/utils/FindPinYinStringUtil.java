package com.dorlavo.beautifulcloud.utils;

import java.io.UnsupportedEncodingException;

/**
 * 拼音首字母匹配: a typed letter matches a Chinese character whose pinyin starts with it. The first
 * letter comes from the character's GB2312 area-position code (level-1 characters are ordered
 * by pinyin); other characters match only themselves, letters ignoring case.
 */
public class FindPinYinStringUtil {
	/** First area-position code of each initial, then the end of level-1 characters. */
	private static final int[] CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
			3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249,
			5590 };
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * @param ch  输入的字符
	 * @param str 名字中同一位置的字
	 */
	public static boolean checkPinyinString(char ch, String str) {
		if (str.equalsIgnoreCase(String.valueOf(ch))) {
			return true;
		}
		char first = getFirstLetter(str);
		return first != 0 && first == Character.toLowerCase(ch);
	}

	/** 汉字的拼音首字母, 0 if str does not start with a level-1 GB2312 character. */
	private static char getFirstLetter(String str) {
		if (str.length() == 0) {
			return 0;
		}
		byte[] bytes;
		try {
			bytes = str.substring(0, 1).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		if (bytes.length < 2) {
			return 0;
		}
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= CODES[i] && code < CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		return 0;
	}
}
