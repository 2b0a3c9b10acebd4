/*
 * Robolectric tests of how a server is chosen. A left swipe on the login layout opens
 * ServiceAcitvity, where a tapped province narrows the server list. The tapped server is handed
 * back to LoginActivity, and its next login goes there, as seen in EXData.sip and
 * UtilData.serverId. Other tests cover the connect-fail dialog when the chosen server can't be
 * reached, and the list fetched and rebuilt on refresh. The last test covers the result Intent
 * that DZServiceAcitvity sets from its fixed two-row list.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.DZServiceAcitvity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.ServiceAcitvity;
import cn.lantaria.util.UtilData;

/** The server list from a left swipe on the login screen, the choice used by the login; DZServiceAcitvity's list. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

	@Before
	public void setUp() {
		// AppRun.start runs before each test, before any screen is opened.
		AppRun.start();
	}

	@Test
	public void swipeLeftPicksTheServerTheLoginUses() {
		LoginActivity login = AppRun.openLogin();
		// The swipe goes to the login's child layout, and that view starts the server screen.
		swipeLeft(login.findViewById(R.id.linearLayout_login_childs));
		ServiceAcitvity service = AppRun.next(login, ServiceAcitvity.class);
		ListView provinces = (ListView) service.findViewById(R.id.listView_service);
		ListView servers = (ListView) service.findViewById(R.id.lvSubServer);
		// VIP first: the servers whose state has bit 1
		assertTrue(AppRun.texts(servers).contains("广东001"));
		assertTrue(AppRun.texts(servers).contains("江苏030"));
		// Tapping a province narrows the server list to that province; here it leaves a single
		// server.
		AppRun.tapRow(provinces, "江苏省");
		assertEquals(1, servers.getAdapter().getCount());
		AppRun.tapRow(servers, "江苏030");
		// handBack delivers the server screen's result to the login screen before the login is
		// typed.
		AppRun.handBack(login, service);

		AppRun.typeLogin(login, false, "admin", "123456");
		AppRun.next(login, EXRootActivity.class);
		assertEquals("localhost", EXData.sip);
		// The login used the tapped server: host localhost and server id 3.
		assertEquals(3, UtilData.serverId);
	}

	@Test
	public void unreachableServerShowsTheConnectFailDialog() {
		LoginActivity login = AppRun.openLogin();
		swipeLeft(login.findViewById(R.id.linearLayout_login_childs));
		ServiceAcitvity service = AppRun.next(login, ServiceAcitvity.class);
		// Picks a server the login cannot connect to.
		AppRun.tapRow((ListView) service.findViewById(R.id.listView_service), "广东省");
		AppRun.tapRow((ListView) service.findViewById(R.id.lvSubServer), "深圳001");
		AppRun.handBack(login, service);
		AppRun.typeLogin(login, false, "admin", "123456");
		final String title = login.getString(R.string.serverConnectFail);
		// The dialog appears only after the connect attempt fails, so its title is polled rather
		// than checked once.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString());
			}
		});
		// The extra 200 ms gives any late activity start time to happen before asserting none did.
		AppRun.idle(200);
		// A failed connect leaves the user on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void withNoListKeptTheScreenFetchesItAndRefreshes() {
		// Opened directly with the "params" extra and no list kept, the screen must fetch the
		// server list itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceAcitvity.class).putExtra("params", "business");
		ServiceAcitvity service = Robolectric.buildActivity(ServiceAcitvity.class, intent).setup().get();
		final ListView servers = (ListView) service.findViewById(R.id.lvSubServer);
		final ListView provinces = (ListView) service.findViewById(R.id.listView_service);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the fetched list has been parsed into an adapter that shows the
				// expected server.
				return servers.getAdapter() != null && AppRun.texts(servers).contains("广东001");
			}
		});
		// The adapter object is kept so that the refresh can be detected by identity: a re-parsed
		// list installs a new adapter.
		final Object shown = provinces.getAdapter();
		service.findViewById(R.id.button_refresh).performClick();
		AppRun.waitUntil(new Callable<Boolean>() { // the fetched list is parsed again
			public Boolean call() {
				return provinces.getAdapter() != shown;
			}
		});
	}

	@Test
	public void fixedServerListReturnsTheTappedServer() {
		// DZServiceAcitvity shows a fixed list and needs no fetch, so its rows are there right
		// after setup.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DZServiceAcitvity.class).putExtra("params", "business");
		DZServiceAcitvity dz = Robolectric.buildActivity(DZServiceAcitvity.class, intent).setup().get();
		ListView servers = (ListView) dz.findViewById(R.id.lvSubServer);
		assertEquals(2, servers.getAdapter().getCount());
		assertTrue(AppRun.texts(servers).contains("江苏130"));
		AppRun.tapRow(servers, "江苏030");
		// Tapping a row finishes the screen at once with result code 3 and the server's id and
		// address as extras.
		assertTrue(dz.isFinishing());
		assertEquals(3, shadowOf(dz).getResultCode());
		Intent result = shadowOf(dz).getResultIntent();
		assertEquals(8380, result.getIntExtra("serverID", 0));
		assertEquals(dz.getString(R.string.tiyan_ip), result.getStringExtra("serverIP"));
	}

	/** A finger drawn 300 px to the left. */
	static void swipeLeft(View view) {
		// All events share one down time t, and their event times run from t to t + 60 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		// Five moves of 60 px every 10 ms take x from 400 through 340, 280, 220 and 160 to 100,
		// and the up event ends there too: a 300 px leftward drag at a constant height of 200.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 400 - 60 * i, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 200, 0));
	}
}
