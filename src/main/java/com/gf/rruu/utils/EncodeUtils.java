package com.gf.rruu.utils;

public class EncodeUtils {

	/**
	 * 每个字符转成"\\uXXXX"，如"你好"→"\\u4f60\\u597d"
	 */
	public static String string2Unicode(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			// Each UTF-16 unit becomes four lowercase hex digits, so a character outside the BMP
			// becomes two escapes.
			sb.append(String.format("\\u%04x", (int) str.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * 把"\\uXXXX"还原成字符，其余字符原样保留
	 */
	public static String unicode2String(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			if (i + 6 <= str.length() && str.charAt(i) == '\\' && str.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// 不是unicode编码，原样保留
				}
			}
			sb.append(str.charAt(i));
			i++;
		}
		return sb.toString();
	}
}
