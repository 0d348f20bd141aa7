/*
 * Computes an MD5 hex digest of a string's UTF-8 bytes, which is also used unchanged as the
 * request signature.
 */
package com.gf.rruu.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Algorithm {

	/**
	 * UTF-8字节的MD5，32位小写十六进制
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes to two hex digits: byte -1 becomes 255,
				// written as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 请求签名：对原始json文本取MD5
	 */
	public static String getSignMD5(String json) {
		return getMD5(json);
	}
}
