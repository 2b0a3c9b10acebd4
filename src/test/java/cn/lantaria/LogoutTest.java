/*
 * Logs a business account in, opens the More tab and taps the log-out row. It checks the fields of
 * the account screen, then confirms log-out and expects the login screen to return while both
 * earlier screens finish.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.UserManagerActivity;

/** More > log out shows the account, logs out and returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void logOutReturnsToTheLoginScreen() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		root.tab_rb_d.performClick();
		AppRun.idle(100);
		// The row is found by its label text from the zhuxiaodenglu resource, not by its position.
		AppRun.tapRow((ListView) root.findViewById(R.id.ex_gengduoListView), root.getString(R.string.zhuxiaodenglu));
		UserManagerActivity account = AppRun.next(root, UserManagerActivity.class);
		assertEquals("admin", text(account, R.id.loginname));
		assertEquals("二级管理员", text(account, R.id.usertype));
		assertEquals("广东001", text(account, R.id.servername));

		account.findViewById(R.id.zhuxiaoBtn).performClick();
		// The log-out button only opens a confirmation dialog; its OK button carries out the
		// log-out.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		LoginActivity login = AppRun.next(account, LoginActivity.class);
		// Both the tab root and the account screen must finish, so that no screen of the old
		// session stays behind the login screen.
		assertTrue(root.isFinishing());
		assertTrue(account.isFinishing());
		assertTrue(AppRun.shown(login.findViewById(R.id.button_login2)));
	}

	private static String text(UserManagerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
