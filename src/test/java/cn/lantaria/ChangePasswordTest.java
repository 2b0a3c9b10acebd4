/*
 * Changes a password through the UI path More > management > password management, then proves the
 * change by logging in again, and checks the rules the change screen enforces. fill types the old
 * password and the new one twice and presses finish; waitFinished waits until the screen finishes
 * itself, which marks success. serverAccepts sends a login to the server on its own, without any
 * app state, so the test can check which password the server kept after a change was refused.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXGuanLiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.support.ModifyPwdActivity;
import cn.lantaria.util.HttpUtil;
import cn.lantaria.util.MD5;

/** More > management > password: the new password logs in, the old one no longer does. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() {
		EXRootActivity root = AppRun.login(false, "fleet", "654321");
		// tab_rb_d shows the More list; the short idle lets it lay out before tapRow looks for the
		// row.
		root.tab_rb_d.performClick();
		AppRun.idle(100);
		AppRun.tapRow((ListView) root.findViewById(R.id.ex_gengduoListView), root.getString(R.string.guanli));
		EXGuanLiActivity manage = AppRun.next(root, EXGuanLiActivity.class);
		AppRun.tapRow((ListView) manage.findViewById(R.id.ex_guanliListView), "密码管理");
		ModifyPwdActivity modify = AppRun.next(manage, ModifyPwdActivity.class);
		fill(modify, "654321", "abc123", "abc123");
		waitFinished(modify);
		// The success toast is read only after the screen finishes, so it belongs to the change
		// and not to an earlier message.
		assertEquals(modify.getString(R.string.mdfPwdSuc), ShadowToast.getTextOfLatestToast());

		LoginActivity login = AppRun.openLogin();
		// The old password now gets the nameOrPassError toast, and no activity starts.
		AppRun.typeLogin(login, false, "fleet", "654321");
		LoginTest.waitForToast(login.getString(R.string.nameOrPassError));
		assertNull(shadowOf(login).getNextStartedActivity());
		AppRun.typeLogin(login, false, "fleet", "abc123");
		AppRun.next(login, EXRootActivity.class);
		assertEquals("fleet", EXData.name);
	}

	@Test
	public void passwordRulesAreChecked() throws Exception {
		AppRun.login(false, "fleet", "654321");
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		// Five characters give PWDTooShort, while the six-character abc123 gets through, so the
		// minimum is six.
		fill(modify, "654321", "abc12", "abc12");
		LoginTest.waitForToast(modify.getString(R.string.PWDTooShort));
		// The two new fields differ in their last character, so twicePWDNotSame is shown.
		fill(modify, "654321", "abc123", "abc124");
		LoginTest.waitForToast(modify.getString(R.string.twicePWDNotSame));
		// The new values pass the local checks, so the refusal here comes from the server, and the
		// screen stays open.
		fill(modify, "wrong-old", "abc123", "abc123");
		LoginTest.waitForToast("原密码不正确"); // the server's message
		assertFalse(modify.isFinishing());
		// the server keeps the old password
		assertTrue(serverAccepts("fleet", "654321"));
	}

	private static void fill(ModifyPwdActivity modify, String old, String new1, String new2) {
		((EditText) modify.findViewById(R.id.etOldPwd)).setText(old);
		((EditText) modify.findViewById(R.id.etNewPwd_1)).setText(new1);
		((EditText) modify.findViewById(R.id.etNewPwd_2)).setText(new2);
		modify.findViewById(R.id.btn_finish).performClick();
	}

	private static void waitFinished(final ModifyPwdActivity modify) {
		AppRun.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return modify.isFinishing();
			}
		});
	}

	/** Whether the server takes the name and password at login. */
	static boolean serverAccepts(String name, String pwd) throws Exception {
		List<NameValuePair> login = new ArrayList<NameValuePair>();
		// These are the same fields the app sends to log in, posted directly rather than through
		// the app.
		login.add(new BasicNameValuePair("version", "2"));
		login.add(new BasicNameValuePair("method", "loginSystemInUser"));
		login.add(new BasicNameValuePair("name", name));
		login.add(new BasicNameValuePair("pwd", pwd));
		// key is the MD5 string of a fixed prefix joined to the name, so it changes with the
		// account.
		login.add(new BasicNameValuePair("key", new MD5().md5String("API_KEY_SALT" + name)));
		// Returns the success boolean of the JSON answer; an answer that is not JSON throws
		// instead.
		return new JSONObject(HttpUtil.post("http://127.0.0.1:89/gpsonline/NBAPI", login)).getBoolean("success");
	}
}
