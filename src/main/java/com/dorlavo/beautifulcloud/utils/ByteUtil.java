package com.dorlavo.beautifulcloud.utils;

public class ByteUtil {

	/** Writes s at index, high byte first. */
	public static void putShort(byte[] b, short s, int index) {
		b[index] = (byte) (s >> 8);
		b[index + 1] = (byte) s;
	}

	/** Reads the short written by putShort. */
	public static short getShort(byte[] b, int index) {
		return (short) ((b[index] << 8) | (b[index + 1] & 0xff));
	}
}
