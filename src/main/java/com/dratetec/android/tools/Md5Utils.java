/*
 * Static helper that returns the MD5 of a byte array as 32 lowercase hex digits, or null if
 * hashing throws.
 */
package com.dratetec.android.tools;

import java.security.MessageDigest;

public class Md5Utils {

	/**
	 * Private, so the class is only used through its static method.
	 */
	private Md5Utils() {
	}
	
	/**
	 * 计算字节数组的MD5，并以16进制字符串表示
	 * 
	 * @param byteArray
	 * @return
	 */
	public static final String md5Hex(byte[] byteArray) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String result = null;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(byteArray);
			// 获得密文
			byte[] md = messagedigest.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The >>> binds tighter than &, so this takes the high nibble of the sign-extended
				// byte.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception e) {
		}

		return result;
	}
}
