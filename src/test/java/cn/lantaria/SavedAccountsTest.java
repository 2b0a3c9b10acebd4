/*
 * Robolectric tests of the accounts that earlier logins keep. Each test drives LoginActivity and
 * the AccountManageActivity it opens by real clicks, then checks the form fields, the list adapter
 * and the EXData statics left by the login. The first test makes two logins first, so the list
 * holds exactly two rows. The second test turns saving off before its only login, so the list
 * screen gets no adapter.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.AccountManageActivity;

/** The saved accounts of earlier logins; delete one, pick one to log in. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {

	/**
	 * AppRun.start runs before every test; the row counts asserted below assume the state it sets
	 * up.
	 */
	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void deleteOneSavedAccountAndLogInWithAnother() {
		// Both logins run before the form is opened, so the newer one, made with true, is the
		// account that prefills it.
		AppRun.login(false, "admin", "123456");
		AppRun.login(true, "13800001002", "222222");

		LoginActivity login = AppRun.openLogin();
		// the last login's account fills the form
		assertEquals("13800001002", text(login, R.id.editText_userName_personal));
		// The select button starts AccountManageActivity; AppRun.next takes the activity it
		// started from the login screen.
		login.findViewById(R.id.btnSelectUserPer).performClick();
		AccountManageActivity manage = AppRun.next(login, AccountManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.lvAllUsers);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the newest login; AppRun.texts joins a row's texts with "|", so the row starts
		// with that user name.
		assertTrue(AppRun.texts(list.getAdapter().getView(0, null, list)).startsWith("13800001002|"));

		manage.findViewById(R.id.button_del).performClick();
		// Without a layout pass the ListView has no child views, and getChildAt(0) below would
		// return null.
		AppRun.lay(list);
		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick(); // the row's delete icon
		// Deleting asks for confirmation, and the row goes only after the dialog's ok button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(1, list.getAdapter().getCount());
		manage.findViewById(R.id.btnBack).performClick();
		// After the deleted account comes back to the login screen, the user name field is left
		// empty.
		AppRun.handBack(login, manage);
		assertEquals("", text(login, R.id.editText_userName_personal));

		login.findViewById(R.id.btnSelectUserPer).performClick();
		manage = AppRun.next(login, AccountManageActivity.class);
		list = (ListView) manage.findViewById(R.id.lvAllUsers);
		assertEquals(1, list.getAdapter().getCount());
		// Picking a saved account here logs in straight away: once handed back, the login screen
		// starts EXRootActivity.
		AppRun.tapRow(list, "admin");
		AppRun.handBack(login, manage);
		AppRun.next(login, EXRootActivity.class);
		assertEquals("admin", EXData.name);
		// Kind 0 is what the login made with false produced.
		assertEquals(0, EXData.kind);
	}

	@Test
	public void untickedSavePasswordKeepsNoAccount() {
		// No login has run in this test, so no account has been saved yet.
		LoginActivity login = AppRun.openLogin();
		// Tapping the save-password toggle turns saving off and shows the savaNoPass toast.
		login.findViewById(R.id.btnSavePass2).performClick();
		assertEquals(login.getString(R.string.savaNoPass), ShadowToast.getTextOfLatestToast());
		AppRun.typeLogin(login, false, "admin", "123456");
		AppRun.next(login, EXRootActivity.class);

		login = AppRun.openLogin();
		assertEquals("admin", text(login, R.id.editText_userName_business));
		// The user name is refilled but the password is not, since saving was off.
		assertEquals("", text(login, R.id.editText_password_business));
		login.findViewById(R.id.btnSelectUserBus).performClick();
		AccountManageActivity manage = AppRun.next(login, AccountManageActivity.class);
		// With nothing saved, the list screen never gets an adapter.
		assertNull(((ListView) manage.findViewById(R.id.lvAllUsers)).getAdapter());
	}

	/**
	 * Reads the field through the window's decor view and returns its current text.
	 */
	private static String text(LoginActivity login, int id) {
		return ((EditText) login.getWindow().getDecorView().findViewById(id)).getText().toString();
	}
}
