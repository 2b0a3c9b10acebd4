/*
 * Tests the live-map tab of a business account against a local HTTP server. Each test logs in and
 * waits for the vehicle markers, titled s plus the vehicle id. It then compares marker positions,
 * the camera, the info window's text and the intents started with what the server answers through
 * live. Helpers reach into AMap and the fragment by reflection to read markers, circles and
 * polylines and to inject a phone fix. run moves the main looper's clock while really sleeping, so
 * the app's timers and its network threads progress together. setUp stores AMap with a 15 s
 * interval and waits clear of the server's 2-minute rollover, and tests that need frequent
 * refreshes lower the interval to 1 s.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.BNavigatorActivity;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.EXJieJingActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.db.SheFangDB;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.layout.VhcInfoActivity;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.SheFangBean;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.server.PlatformServer;

/** The live map (AMap) of a business account, from the login. */
@RunWith(RobolectricTestRunner.class)
public class LiveMapTest {

	@Before
	public void setUp() {
		AppRun.start();
		GlobalApplication.soonovertimeboo = false;
		// EXData fields are static, so a phone position left by an earlier test in the same JVM is
		// cleared here.
		EXData.dangqianLatLng = null;
		settings(1, 0, 15);
		// Delaying the start keeps the server's latest points from changing between what the app
		// drew and what the test asks for.
		awayFromATick();
	}

	/** Each vehicle at its latest point, the first one selected, the expiry notice. */
	@Test
	public void fleetIsDrawnAndTheFirstVehicleSelected() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		final EXTabJianKongFm fm = root.jianKongFm;
		// s104 is waited for before all four markers are read.
		waitFor(fm, "s104");
		JsonArray live = live(101, 102, 103, 104);
		for (JsonElement e : live) {
			JsonObject v = e.getAsJsonObject();
			// Each marker must stand at the server's point plus its correction, as computed by
			// shown.
			assertNear(shown(v), marker(fm, "s" + v.get("id").getAsInt()).getPosition(), 1e-4);
		}
		// The camera is centred on the first vehicle, 101.
		assertNear(shown(live.get(0).getAsJsonObject()), map(fm).getCameraPosition().target, 1e-4);
		assertTrue(AppRun.shown(root.findViewById(R.id.rightBtn)));
		NotificationManager nm = (NotificationManager) root.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The expiry notice is read from the first notification posted; its counts come from the
		// server's vehicles.
		assertEquals("您有1辆车即将过期,1辆车已经过期", n.extras.getString(Notification.EXTRA_TEXT));
	}

	/** After the refresh interval the marker stands at the server's latest point again. */
	@Test
	public void markersMoveToTheLatestPointsAfterTheInterval() {
		settings(1, 0, 1);
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		EXTabJianKongFm fm = root.jianKongFm;
		waitFor(fm, "s101");
		LatLng old = marker(fm, "s101").getPosition();
		// The marker is moved 0.01 degrees away on the device only, so it can come back within
		// 1e-4 only through a refresh.
		marker(fm, "s101").setPosition(new LatLng(old.latitude - 0.01, old.longitude - 0.01));
		awaitLatest(fm, 101);
	}

	/** Once another vehicle is selected, the refreshes keep the camera on it. */
	@Test
	public void theCameraStaysOnTheSelectedVehicle() throws Exception {
		settings(1, 0, 1);
		drivesAllDay(103); // only a moving vehicle with no alarm glides, and the seed's plans stop at some hours
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		EXTabJianKongFm fm = root.jianKongFm;
		waitFor(fm, "s104");
		tap(fm, marker(fm, "s103").getPosition());
		AppRun.waitUntil(new Callable<Boolean>() { // the refresh has begun moving it, not yet stepped
			public Boolean call() {
				return !EXData.shebei_marker_map.containsKey("103");
			}
		});
		// Switching to 104 while 103 is still moving checks that 103's movement does not pull the
		// camera back to it.
		root.findViewById(R.id.shebeibt_next).performClick();
		assertEquals(104, fm.selectVehicle.getId().intValue());
		run(4000);
		// After 4 s of refreshes the camera must sit on 104 within 1e-3, a looser bound than
		// elsewhere.
		assertNear(marker(fm, "s104").getPosition(), map(fm).getCameraPosition().target, 1e-3);
	}

	/** A marker tap, next and previous, the search box, and locate (UDP). */
	@Test
	public void findAVehicle() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		final EXTabJianKongFm fm = root.jianKongFm;
		waitFor(fm, "s104");
		tap(fm, marker(fm, "s102").getPosition());
		AppRun.idle(100);
		// The window text starts with plate[phone].
		assertTrue(windowText(fm).startsWith("粤A67890[13800001002]"));
		assertEquals(102, fm.selectVehicle.getId().intValue());
		root.findViewById(R.id.shebeibt_next).performClick();
		// Next goes from 102 to 103 and centres the camera on it; previous at 684 goes back to
		// 102.
		assertTrue(windowText(fm).startsWith("粤B88888"));
		assertNear(marker(fm, "s103").getPosition(), map(fm).getCameraPosition().target, 1e-4);
		root.findViewById(R.id.shebeibt_prev).performClick();
		assertTrue(windowText(fm).startsWith("粤A67890"));

		fm.sousuoTxt.requestFocus();
		// The search box is given focus both on the view and on the activity's shadow before
		// typing.
		shadowOf(root).setCurrentFocus(fm.sousuoTxt);
		fm.sousuoTxt.setText("粤B");
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// 粤B matches two plates, and 1004 at 695 matches a single vehicle by digits.
				return fm.sousuoTxt.getAdapter().getCount() == 2;
			}
		});
		fm.sousuoTxt.setText("1004");
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fm.sousuoTxt.getAdapter().getCount() == 1;
			}
		});
		// The listener is called directly with null views and position 0, picking the only
		// suggestion.
		fm.sousuoTxt.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertTrue(windowText(fm).startsWith("粤B24680[13800001004]"));
		assertEquals(104, fm.selectVehicle.getId().intValue());

		// The pattern is the same as recvtime's, so the strings compare in time order, and locate
		// passes once the server holds a report from this second or later.
		final String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		root.findViewById(R.id.bt_shebei).performClick();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return live(104).get(0).getAsJsonObject().get("recvtime").getAsString().compareTo(before) >= 0;
			}
		});
	}

	/** The window's figures, its buttons and the right-hand function list. */
	@Test
	public void vehicleWindowAndFunctionList() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		EXTabJianKongFm fm = root.jianKongFm;
		waitFor(fm, "s101");
		JsonObject v = live(101).get(0).getAsJsonObject();
		root.findViewById(R.id.bt_shebei).performClick();
		AppRun.idle(200);
		String text = windowText(fm);
		// The window text is laid out as plate[phone], then the sim line, then the time taken from
		// recvtime.
		assertTrue(text, text.startsWith("粤A12345[13800001001]\n sim:14400001001\n时间:" + v.get("recvtime").getAsString()));
		assertTrue(text, text.contains("速度:" + v.get("speed").getAsDouble() + " "));
		assertTrue(text, text.contains("当日里程:" + v.get("distance").getAsDouble() + "  总里程:" + v.get("totalDis").getAsDouble()));

		View window = window(fm);
		window.findViewById(R.id.button_guiji).performClick();
		// started skips queued intents of other types until it finds this one.
		Intent track = started(root, EXGuiJiActivity.class);
		assertEquals(101, track.getIntExtra("id", 0));
		assertEquals("粤A12345", track.getStringExtra("name"));
		window.findViewById(R.id.button_mingling).performClick();
		Intent cmd = started(root, OrderViewActivty.class);
		assertEquals(101, cmd.getIntExtra("vhcId", 0));
		assertEquals(1, cmd.getIntExtra("vhc_mobileId", 0));
		// The command intent carries the raw lat, while the street view at 740 gets the corrected
		// one.
		assertEquals(v.get("lat").getAsDouble(), cmd.getDoubleExtra("vhc_lat", 0), 1e-4);
		window.findViewById(R.id.button_jiejing).performClick();
		Intent street = started(root, EXJieJingActivity.class);
		assertEquals(shown(v).latitude, street.getDoubleExtra("lat", 0), 1e-4);
		window.findViewById(R.id.button_hujiao).performClick();
		assertEquals("tel:13900001001", shadowOf(root).getNextStartedActivity().getData().toString());

		window.findViewById(R.id.button_shezhi).performClick();
		Intent qp = started(root, SheZhiQiPaoActivity.class);
		// The settings screen is built from the very intent that was started, its hide-call and
		// show-OBD buttons are pressed, and its result is handed back at 750 as if it had
		// finished.
		SheZhiQiPaoActivity buttons = Robolectric.buildActivity(SheZhiQiPaoActivity.class, qp).setup().get();
		buttons.findViewById(R.id.hiddenHuJiaoBtn).performClick();
		buttons.findViewById(R.id.showOBDBtn).performClick();
		buttons.findViewById(R.id.btn_back).performClick();
		shadowOf(root).receiveResult(qp, shadowOf(buttons).getResultCode(), shadowOf(buttons).getResultIntent());
		AppRun.idle(100);
		assertEquals(View.GONE, window(fm).findViewById(R.id.button_hujiao).getVisibility());
		window(fm).findViewById(R.id.button_obd).performClick();
		final EXRootActivity r = root;
		final Intent[] obd = new Intent[1];
		// The OBD screen is started only after an asynchronous step, so the test polls for the
		// intent.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				obd[0] = shadowOf(r).getNextStartedActivity();
				return obd[0] != null;
			}
		});
		assertEquals(VhcOBDActivity.class.getName(), obd[0].getComponent().getClassName());
		assertTrue(obd[0].getStringExtra("OBDJsonObj").contains("\"vhcveo\""));

		root.findViewById(R.id.rightBtn).performClick();
		assertEquals("功能(粤A12345)", ((TextView) root.findViewById(R.id.ex_gongneng)).getText().toString());
		ListView list = (ListView) root.findViewById(R.id.ex_gongnengListView);
		// Positions 3 and 6 of the function list open the vehicle information and the SIM choice.
		list.performItemClick(null, 3, 3);
		assertEquals(101, started(root, VhcInfoActivity.class).getIntExtra("vhcId", 0));
		list.performItemClick(null, 6, 6);
		Vehicle sim = (Vehicle) started(root, SimSelectActivity.class).getSerializableExtra("vehicle");
		assertEquals("14400001001", sim.getMobile());
	}

	/** Follow draws the line from the phone to the vehicle and shows the distance. */
	@Test
	public void followShowsTheLineAndTheDistance() {
		settings(1, 0, 1);
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		EXTabJianKongFm fm = root.jianKongFm;
		waitFor(fm, "s101");
		LatLng phone = phoneAt(fm, 23.10, 113.30);
		root.findViewById(R.id.bt_shebei).performClick();
		window(fm).findViewById(R.id.button_zhuizong).performClick();
		LatLng car = shown(live(101).get(0).getAsJsonObject());
		assertTrue(AppRun.shown(root.findViewById(R.id.julibtnlinear)));
		// The distance is shown in km, and the 0.0051 tolerance allows rounding to two decimals.
		assertEquals(AMapUtils.calculateLineDistance(phone, car) / 1000,
				Double.parseDouble(((TextView) root.findViewById(R.id.juli)).getText().toString()), 0.0051);
		// 2.5 s of run gives the refresh time to draw the green line from the phone to the
		// vehicle.
		run(2500);
		Polyline line = greenLine(fm);
		assertNotNull(line);
		assertNear(phone, line.getPoints().get(0), 1e-4);
		assertNear(car, line.getPoints().get(1), 1e-4);

		// Pressing follow a second time hides the distance bar and removes the line.
		root.findViewById(R.id.bt_shebei).performClick();
		window(fm).findViewById(R.id.button_zhuizong).performClick();
		assertFalse(AppRun.shown(root.findViewById(R.id.julibtnlinear)));
		assertNull(greenLine(fm));
	}

	/** Map type and traffic buttons; the phone's own position on the map. */
	@Test
	public void mapTypeTrafficAndOwnPosition() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		EXTabJianKongFm fm = root.jianKongFm;
		waitFor(fm, "s101");
		root.findViewById(R.id.tabweixing).performClick();
		assertEquals(AMap.MAP_TYPE_SATELLITE, map(fm).getMapType());
		// The traffic button sets the normal map type and turns traffic on; the map button at 812
		// turns traffic off.
		root.findViewById(R.id.tablukuang).performClick();
		assertEquals(AMap.MAP_TYPE_NORMAL, map(fm).getMapType());
		assertTrue(map(fm).isTrafficEnabled());
		root.findViewById(R.id.tabmap).performClick();
		assertFalse(map(fm).isTrafficEnabled());

		LatLng phone = phoneAt(fm, 23.10, 113.30);
		Marker me = null;
		for (Marker m : markers(fm)) {
			// The phone's marker is the one without a title; if there are several, the last one
			// found is kept.
			if (m.getTitle() == null || m.getTitle().length() == 0) {
				me = m;
			}
		}
		assertNotNull(me);
		assertNear(phone, me.getPosition(), 1e-4);
		root.findViewById(R.id.bt_dangqian).performClick();
		AppRun.idle(100);
		assertNear(phone, map(fm).getCameraPosition().target, 1e-4);
	}

	/** An armed vehicle's guard circle around its position. */
	@Test
	public void guardCirclesFromSheFangDB() {
		SheFangBean armed = new SheFangBean();
		// setId(1) is the first argument later given to findSheFangById(1, 102), so the row is
		// stored under user 1 for vehicle 102.
		armed.setId(1);
		armed.setVid(102);
		armed.setCircle(800);
		// The row is saved before login, so the circle comes from the database when the map is
		// drawn.
		SheFangDB.getInstance(RuntimeEnvironment.getApplication()).save(armed);
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		EXTabJianKongFm fm = root.jianKongFm;
		waitFor(fm, "s104");
		List<Circle> circles = circles(fm);
		// The row is deleted before the assertions, so a failed assertion does not leave it behind
		// for later tests.
		SheFangDB.getInstance(root).delete(SheFangDB.getInstance(root).findSheFangById(1, 102));
		assertEquals(1, circles.size());
		assertEquals(800, circles.get(0).getRadius(), 0);
		assertNear(marker(fm, "s102").getPosition(), circles.get(0).getCenter(), 1e-4);
	}

	/** Navigate from the phone to the vehicle; the navigation screen shows the route. */
	@Test
	public void navigateToTheVehicle() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		EXTabJianKongFm fm = root.jianKongFm;
		waitFor(fm, "s101");
		LatLng phone = phoneAt(fm, 23.10, 113.30);
		root.findViewById(R.id.bt_shebei).performClick();
		AppRun.idle(200);
		window(fm).findViewById(R.id.button_daohang).performClick();
		BNavigatorActivity nav = AppRun.next(root, BNavigatorActivity.class);
		// The route's start node must be the phone's position.
		BNRoutePlanNode from = (BNRoutePlanNode) nav.getIntent().getSerializableExtra("routePlanNode");
		assertEquals(phone.latitude, from.getLatitude(), 1e-4);
		LatLng car = shown(live(101).get(0).getAsJsonObject());
		// The route text is the first child of the navigation screen's content view.
		TextView route = (TextView) ((android.view.ViewGroup) nav.findViewById(android.R.id.content)).getChildAt(0);
		double km = AMapUtils.calculateLineDistance(phone, car) / 1000.0;
		assertTrue(route.getText().toString(), route.getText().toString().startsWith("开始 -> 结束 "));
		// Every character that is not a digit or a dot is stripped, and the number left must be
		// the straight-line distance within 0.05 km.
		assertEquals(km, Double.parseDouble(route.getText().toString().replaceAll("[^0-9.]", "")), 0.05);
	}

	// ------------------------------------------------------------------ helpers of these tests

	/** The stored settings of an account (kind 0 user, 1 vehicle): AMap and this refresh interval (s). */
	static void settings(int uvid, int kind, int interval) {
		// Each field is written by its own update naming that field. The row for this id and kind
		// must already exist, since a null us would throw.
		UserSettingDB db = UserSettingDB.getInstance(RuntimeEnvironment.getApplication());
		UserSetting us = db.findUserSettingByUVId(uvid, kind);
		us.setMapProvider(0);
		db.updateUserSetting(us, "mapProvider");
		us.setInterval(interval);
		db.updateUserSetting(us, "interval");
	}

	static AMap map(EXTabJianKongFm fm) {
		return fm.mapView.getMap();
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> field(AMap map, String name) {
		try {
			// The private list is copied, so callers iterate a snapshot while the map changes; any
			// reflection failure becomes a RuntimeException.
			Field f = AMap.class.getDeclaredField(name);
			f.setAccessible(true);
			return new ArrayList<T>((List<T>) f.get(map));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static List<Marker> markers(EXTabJianKongFm fm) {
		return field(map(fm), "markers");
	}

	static List<Circle> circles(EXTabJianKongFm fm) {
		return field(map(fm), "circles");
	}

	/**
	 * Returns the first polyline drawn in Color.GREEN, or null when there is none, which is how
	 * the follow line's absence is checked.
	 */
	static Polyline greenLine(EXTabJianKongFm fm) {
		for (Object o : field(map(fm), "polylines")) {
			if (((Polyline) o).getColor() == Color.GREEN) {
				return (Polyline) o;
			}
		}
		return null;
	}

	/** The visible marker with this title, or null. */
	static Marker marker(EXTabJianKongFm fm, String title) {
		// Hidden markers are ignored, and when several visible markers share the title, the last
		// one in the list is returned.
		Marker found = null;
		for (Marker m : markers(fm)) {
			if (title.equals(m.getTitle()) && m.isVisible()) {
				found = m;
			}
		}
		return found;
	}

	static void waitFor(final EXTabJianKongFm fm, final String title) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return marker(fm, title) != null;
			}
		});
	}

	static View window(EXTabJianKongFm fm) {
		// The window is the parent of its marker_message text; the assertion fails when no window
		// is open.
		View text = fm.mapView.findViewById(R.id.marker_message);
		assertNotNull("no info window", text);
		return (View) text.getParent();
	}

	static String windowText(EXTabJianKongFm fm) {
		return ((TextView) fm.mapView.findViewById(R.id.marker_message)).getText().toString();
	}

	/** A finger tap on the map at this point. */
	static void tap(EXTabJianKongFm fm, LatLng at) {
		// Projects the point to screen pixels and sends a down and an up 50 ms apart, 2 px to the
		// right of it.
		Point p = map(fm).getProjection().toScreenLocation(at);
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x + 2, p.y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x + 2, p.y, 0);
		fm.mapView.dispatchTouchEvent(down);
		fm.mapView.dispatchTouchEvent(up);
	}

	static Intent started(EXRootActivity root, Class<?> type) {
		// Intents that are skipped are consumed and lost to later calls; null, once the queue is
		// empty, fails the assertion.
		Intent i = shadowOf(root).getNextStartedActivity();
		while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
			i = shadowOf(root).getNextStartedActivity();
		}
		assertNotNull(type.getSimpleName() + " not started", i);
		return i;
	}

	/** The phone's GPS reports this fix; returns the position the app keeps. */
	static LatLng phoneAt(EXTabJianKongFm fm, double lat, double lng) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		try {
			// The fix is delivered by calling the fragment's private locationListener directly,
			// and the returned LatLng is built from the arguments, not read back from the app.
			Field f = EXTabJianKongFm.class.getDeclaredField("locationListener");
			f.setAccessible(true);
			((AMapLocationListener) f.get(fm)).onLocationChanged(new AMapLocation(loc));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		AppRun.idle(50);
		return new LatLng(lat, lng);
	}

	/** Runs for at least this real time, moving the main looper's clock on by as much. */
	static void run(long millis) {
		// Runs millis / 50 steps of 50 ms, dropping any remainder below 50, so 2500 gives 50
		// steps. An interrupt ends the loop early, and the final idle runs whatever is due at the
		// new time.
		for (long i = 0; i < millis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The stand-in's vehicles get a new latest point every 2 minutes; a test that compares the app's
	 * figures with the server's starts at least 20 s before the next one.
	 */
	static void awayFromATick() {
		// This is the time left until the next multiple of 120000 ms since the epoch; with 15000
		// ms left, the test sleeps 15500 ms and starts just after the rollover.
		long left = 120000 - System.currentTimeMillis() % 120000;
		if (left < 20000) {
			try {
				Thread.sleep(left + 500);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the test goes on without waiting.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Waits (at most 10 s) until the vehicle's marker stands at the server's latest point. */
	static void awaitLatest(EXTabJianKongFm fm, int vid) {
		LatLng want = null, got = null;
		// Fifty rounds of run(200) make up the 10 s, and each round asks the server again, since
		// its latest point may change during the wait.
		for (int i = 0; i < 50; i++) {
			run(200);
			want = shown(live(vid).get(0).getAsJsonObject());
			got = marker(fm, "s" + vid).getPosition();
			if (Math.abs(want.latitude - got.latitude) < 1e-4 && Math.abs(want.longitude - got.longitude) < 1e-4) {
				return;
			}
		}
		// On timeout, assertNear reports the last pair that was compared.
		assertNear(want, got, 1e-4);
	}

	/**
	 * The drawn position is the raw lat and lng plus their lat_xz and lng_xz corrections.
	 */
	static LatLng shown(JsonObject v) {
		return new LatLng(v.get("lat").getAsDouble() + v.get("lat_xz").getAsDouble(),
				v.get("lng").getAsDouble() + v.get("lng_xz").getAsDouble());
	}

	static void assertNear(LatLng want, LatLng got, double tol) {
		assertNotNull(got);
		assertEquals(want.latitude, got.latitude, tol);
		assertEquals(want.longitude, got.longitude, tol);
	}

	/** Gives the server's vehicle a plan that drives all day without an alarm. */
	@SuppressWarnings("unchecked")
	static void drivesAllDay(int vid) throws Exception {
		// Replaces the vehicle's plan in the server's in-memory db through reflection, then clears
		// the server's points map for every vehicle.
		PlatformServer server = PlatformServer.start();
		Field db = PlatformServer.class.getDeclaredField("db");
		db.setAccessible(true);
		for (JsonElement e : ((JsonObject) db.get(server)).getAsJsonArray("vehicles")) {
			if (e.getAsJsonObject().get("id").getAsInt() == vid) {
				e.getAsJsonObject().add("plan", JsonParser.parseString("[[0,0,0,64,1],[1439,1000,500,60,1]]"));
			}
		}
		Field points = PlatformServer.class.getDeclaredField("points");
		points.setAccessible(true);
		((Map<Integer, ?>) points.get(server)).clear();
	}

	/** The server's latest data of these vehicles of the logged-in business account. */
	static JsonArray live(int... vids) {
		// radius=1e9 makes the range query cover every vehicle, and uid and key come from EXData,
		// so live works only after a login.
		StringBuilder body = new StringBuilder("version=3&method=loadVehiclesByRangeInUser&radius=1e9&uid=" + EXData.uid
				+ "&key=" + EXData.key);
		for (int vid : vids) {
			body.append("&vid=").append(vid);
		}
		JsonArray all = post(body.toString()).getAsJsonArray("data");
		JsonArray out = new JsonArray();
		// The results are reordered to follow the vids argument; an id the server did not return
		// is left out, so get(0) would then throw.
		for (int vid : vids) {
			for (JsonElement e : all) {
				if (e.getAsJsonObject().get("id").getAsInt() == vid) {
					out.add(e);
				}
			}
		}
		return out;
	}

	static JsonObject post(String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:89/gpsonline/NBAPI").openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			// The \\A delimiter makes Scanner read the whole body as one token; an empty body
			// throws NoSuchElementException.
			String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return JsonParser.parseString(s).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
