/*
 * Wraps one private preferences file behind static getters and savers. getSharedPreferences must
 * run first, because it sets the static field that every other method reads; until then those
 * methods throw NullPointerException. Saves use apply, so they are written asynchronously.
 */
package com.gf.rruu.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private static final String PREFERENCE_NAME = "rruu_preferences";

	private static SharedPreferences preferences;

	/**
	 * 设置后面静态方法使用的SharedPreferences
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// Taking the application context keeps the static field from holding an Activity.
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences;
	}

	/**
	 * typeClassName为String/Integer/Boolean/Long的类名；没有保存过时String返回""，Integer返回0，
	 * Boolean返回true，Long返回0
	 */
	public static Object getFromSharedPreferences(String key, String typeClassName) {
		if (String.class.getName().equals(typeClassName)) {
			return preferences.getString(key, "");
		} else if (Integer.class.getName().equals(typeClassName)) {
			return preferences.getInt(key, 0);
		} else if (Boolean.class.getName().equals(typeClassName)) {
			// An unsaved boolean reads as true, unlike the zero and empty-string defaults of the
			// other types.
			return preferences.getBoolean(key, true);
		} else if (Long.class.getName().equals(typeClassName)) {
			return preferences.getLong(key, 0L);
		}
		// Any other class name, including null, returns null.
		return null;
	}

	public static void saveToSharedPreferences(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public static void saveToSharedPreferences(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public static void saveToSharedPreferences(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public static void saveToSharedPreferences(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public static void removeFromSharedPreference(String key) {
		preferences.edit().remove(key).apply();
	}
}
