/*
 * Null-tolerant string helpers: every method except copy returns a default for null rather than
 * throwing, and several of them build on isEmpty.
 */
package com.gf.rruu.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 非空且不全是空白字符
	 */
	public static boolean isNotBlank(String str) {
		// trim removes only characters up to U+0020, so a string of full-width spaces (U+3000)
		// still counts as not blank.
		return str != null && str.trim().length() > 0;
	}

	public static int getLength(String str) {
		return str == null ? 0 : str.length();
	}

	/**
	 * 只由数字组成，如"13800000000"
	 */
	public static boolean isNumeric(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// isDigit also accepts non-ASCII digits such as full-width ones, while a sign or a
			// decimal point gives false.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 去掉金额小数点后多余的0，如"100.00"→"100"，"12.50"→"12.5"
	 */
	public static String removeMoneyPoint(String money) {
		if (isEmpty(money)) {
			return "";
		}
		String ret = money.trim();
		// Only strings with a point are trimmed; otherwise "100" would lose its zeros and become
		// "1".
		if (ret.contains(".")) {
			ret = ret.replaceAll("0+$", "");
			if (ret.endsWith(".")) {
				ret = ret.substring(0, ret.length() - 1);
			}
		}
		return ret;
	}

	/**
	 * 转成整数，"12.5"取12，不是数字时返回0
	 */
	public static int getInt(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			try {
				// The cast truncates toward zero ("-12.7" gives -12) and clamps, so "3000000000"
				// gives Integer.MAX_VALUE.
				return (int) Double.parseDouble(str.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * 将"纬度,经度"转换成double数组，分隔符可以是","、"，"或"|"；格式不对时返回{0, 0}
	 */
	public static double[] changeCoordinateString(String location) {
		double[] coordinate = new double[2];
		if (isEmpty(location)) {
			return coordinate;
		}
		// Trailing empty parts are dropped, so "35.6," yields one part and, like three parts,
		// leaves {0, 0}.
		String[] parts = location.split("[,|，]");
		if (parts.length == 2) {
			try {
				coordinate[0] = Double.valueOf(parts[0].trim());
				coordinate[1] = Double.valueOf(parts[1].trim());
			} catch (NumberFormatException e) {
				// Both are reset because the first may already hold a value when only the second
				// fails to parse.
				coordinate[0] = 0;
				coordinate[1] = 0;
			}
		}
		return coordinate;
	}

	/**
	 * 复制到剪贴板
	 */
	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
