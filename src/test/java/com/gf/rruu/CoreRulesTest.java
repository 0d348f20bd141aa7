/*
 * Pins three rules under Robolectric: the MD5 digests used for passwords and request signing,
 * login state kept in the preferences until logout, and timestamps converted to and from seconds.
 */
package com.gf.rruu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.common.Algorithm;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void passwordDigestAndRequestSignAreMd5OfTheText() {
		// A fixed digest of a known input pins the hex encoding: 32 lowercase digits.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Algorithm.getMD5("123456"));
		String json = "{\"userid\":\"7\",\"name\":\"东京\"}";
		// The sign is the plain digest of the JSON text, non-ASCII characters included, with
		// nothing added.
		assertEquals(Algorithm.getMD5(json), Algorithm.getSignMD5(json));
	}

	@Test
	public void loginStateOutlivesARestartUntilLogout() {
		// No user is logged in at the start, so the user id reads 0.
		assertEquals(0, LoginMgr.shareInstance().getUserId());
		UserInfoBean user = new UserInfoBean();
		user.ru_userid = 42;
		LoginMgr.shareInstance().setUserInfo(user);

		// A restart opens the preferences again, as StartActivity does.
		PreferenceHelper.getSharedPreferences(RuntimeEnvironment.getApplication());
		assertTrue(LoginMgr.shareInstance().getLoginStatus());
		assertEquals(42, LoginMgr.shareInstance().getUserId());

		LoginMgr.shareInstance().logout();
		assertFalse(LoginMgr.shareInstance().getLoginStatus());
		assertEquals(0, LoginMgr.shareInstance().getUserId());
	}

	@Test
	public void timestampsAreSecondsBothWays() {
		long seconds = DateUtils.convertToTimestamp("2026-12-17 08:30", "yyyy-MM-dd HH:mm");
		assertEquals("2026-12-17 08:30", DateUtils.convertToDate(seconds, "yyyy-MM-dd HH:mm"));
		// convertToDate2 takes milliseconds, hence the factor of 1000 for the same minute.
		assertEquals("2026-12-17 08:30", DateUtils.convertToDate2(seconds * 1000, "yyyy-MM-dd HH:mm"));
	}
}
