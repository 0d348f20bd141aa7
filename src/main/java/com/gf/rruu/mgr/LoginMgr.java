/*
 * Keeps the logged-in user as Gson JSON in shared preferences. setUserInfo writes it, logout
 * removes it, and getUserInfo parses it again on every call, so getLoginStatus and getUserId
 * always reflect what is stored at that moment. One instance is created lazily through the
 * synchronized shareInstance.
 */
package com.gf.rruu.mgr;

import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.utils.StringUtils;
import com.google.gson.Gson;

/**
 * 登录状态。登录用户的信息以json保存在preferences里，应用重启后仍然是登录状态。
 */
public class LoginMgr {

	private static final String KEY_USER_INFO = "Login_User_Info";
	/**
	 * Stored under its own key, so a saved temporary id never makes getLoginStatus true, and
	 * logout leaves it in place.
	 */
	private static final String KEY_TEMP_USER_ID = "Temp_User_ID";

	private static LoginMgr instance;

	private final Gson gson = new Gson();

	public static synchronized LoginMgr shareInstance() {
		if (instance == null) {
			instance = new LoginMgr();
		}
		return instance;
	}

	public boolean getLoginStatus() {
		return getUserInfo() != null;
	}

	/**
	 * 未登录时返回null
	 */
	public UserInfoBean getUserInfo() {
		String json = (String) PreferenceHelper.getFromSharedPreferences(KEY_USER_INFO, String.class.getName());
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, UserInfoBean.class);
	}

	/**
	 * 保存用户信息，即为登录（登录、注册成功后调用；已登录时用来更新信息）
	 */
	public void setUserInfo(UserInfoBean bean) {
		// A null bean is ignored rather than treated as a logout; only logout clears the stored
		// user.
		if (bean == null) {
			return;
		}
		PreferenceHelper.saveToSharedPreferences(KEY_USER_INFO, gson.toJson(bean));
	}

	/**
	 * 登录用户的id，未登录时为0（临时用户id不算登录）
	 */
	public int getUserId() {
		UserInfoBean bean = getUserInfo();
		return bean == null ? 0 : bean.ru_userid;
	}

	/**
	 * 服务端给未登录设备分配的临时用户id
	 */
	public void saveTempUserId(int userId) {
		PreferenceHelper.saveToSharedPreferences(KEY_TEMP_USER_ID, userId);
	}

	public void logout() {
		PreferenceHelper.removeFromSharedPreference(KEY_USER_INFO);
	}
}
