/*
 * Drives the login screen under Robolectric through a business login, a vehicle-account login, the
 * trial button, refused input and a start whose intent carries the account. Each test begins from
 * AppRun.start. It then reads its results from the screens it reaches and from the static fields
 * of EXData, which the app fills as it logs in. Work that runs off the main thread is awaited
 * through AppRun.waitUntil or AppRun.idle before asserting, so that no check reads a stale toast
 * or field.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.EXTabGuiJiFm;

/** Business login, vehicle-account login and trial, from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void businessLoginOpensTheFourTabs() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		// The singleton that GlobalApplication.getInstance returns must be the very application
		// object Robolectric built, not a second instance.
		assertSame(RuntimeEnvironment.getApplication(), GlobalApplication.getInstance());
		// A business account leaves EXData.kind at 0; the vehicle test below expects 1 and the
		// trial expects -1.
		assertEquals(0, EXData.kind);
		assertTrue(AppRun.shown(root.findViewById(R.id.tab_rb_a)));
		assertTrue(AppRun.shown(root.findViewById(R.id.tab_rb_b)));
		assertTrue(AppRun.shown(root.findViewById(R.id.tab_rb_c)));
		assertTrue(AppRun.shown(root.findViewById(R.id.tab_rb_d)));
		// The second tab's label tells the modes apart: ex_fenzu here, ex_guiji after a vehicle
		// login.
		assertEquals(root.getString(R.string.ex_fenzu), root.tab_rb_b.getText().toString());
	}

	@Test
	public void emptyNameAndWrongPasswordsAreRefused() {
		final LoginActivity login = AppRun.openLogin();
		AppRun.typeLogin(login, false, "", "123456");
		// The empty-name check answers on the screen itself, so a short idle is enough before
		// reading the toast.
		AppRun.idle(100);
		assertEquals(login.getString(R.string.userNameEmpty), ShadowToast.getTextOfLatestToast());

		AppRun.typeLogin(login, false, "admin", "bad-pwd");
		waitForToast(login.getString(R.string.nameOrPassError));
		// a vehicle account's wrong password: the worker thread hands the screen back to the main thread
		ShadowToast.reset();
		// This attempt's toast has the same text as the previous one. Without the reset just
		// above, waitForToast would pass on the old toast before this attempt is answered.
		AppRun.typeLogin(login, true, "13800001001", "bad-pwd");
		waitForToast(login.getString(R.string.nameOrPassError));
		// The extra idle gives any late start of another screen time to show up. None may appear,
		// and the login screen stays open with its content shown.
		AppRun.idle(300);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertTrue(AppRun.shown(login.findViewById(R.id.fl_content)));
	}

	@Test
	public void vehicleLoginShowsTheTrackTab() {
		EXRootActivity root = AppRun.login(true, "粤A12345", "123456");
		assertEquals(1, EXData.kind);
		// EXData.vid holds the vehicle bound to the logged-in account; this plate maps to 101.
		assertEquals(101, EXData.vid.intValue());
		assertEquals(root.getString(R.string.ex_guiji), root.tab_rb_b.getText().toString());
		root.tab_rb_b.performClick();
		AppRun.idle(100);
		// The current tab index picks the fragment out of root.fragments, and that fragment must
		// be the track fragment. The fragment at index 1 must also be visible.
		assertTrue(root.fragments.get(root.tabAdapter.getCurrentTab()) instanceof EXTabGuiJiFm);
		assertTrue(root.fragments.get(1).isVisible());
	}

	@Test
	public void trialButtonOpensTheTrialFleetOnTheTrialServerSetting() {
		LoginActivity login = AppRun.openLogin();
		login.findViewById(R.id.button_experience2).performClick();
		final EXRootActivity root = AppRun.next(login, EXRootActivity.class);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The trial fleet loads asynchronously, and four entries in EXData.shebei_map mark
				// that loading is done.
				return EXData.shebei_map.size() == 4;
			}
		});
		assertEquals(-1, EXData.kind);
		// The trial switches EXData.sip to the tiyan_ip string resource.
		assertEquals(login.getString(R.string.tiyan_ip), EXData.sip);
		// the trial's More tab: settings, offline map, log out
		root.tab_rb_d.performClick();
		AppRun.idle(100);
		ListView more = (ListView) root.findViewById(R.id.ex_gengduoListView);
		assertEquals(3, more.getAdapter().getCount());
	}

	/** A start that names the account in its extras logs in at once (this build has no address field). */
	@Test
	public void startWithTheAccountInItsExtrasLogsIn() {
		// The type 0 in the extras is the business kind, matching the EXData.kind of 0 checked
		// below.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("ip", "127.0.0.1")
				.putExtra("name", "admin").putExtra("pwd", "123456").putExtra("type", 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		AppRun.next(login, EXRootActivity.class);
		assertEquals("admin", EXData.name);
		assertEquals(0, EXData.kind);
	}

	/**
	 * Waits until the latest toast equals the text. Only the latest toast is seen, so an earlier
	 * toast with the same text satisfies the wait at once unless ShadowToast was reset.
	 */
	static void waitForToast(final String text) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
