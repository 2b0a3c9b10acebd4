/*
 * Drives the Baidu-map live screen under Robolectric: each test logs in through AppRun, gets the
 * Baidu map by setting the map provider (through the settings dialog or straight in
 * UserSettingDB), and then works on the MapView of root.jianKongBaiduFm. The static helpers find a
 * vehicle's marker by reading the private overlay list of BaiduMap, tap a coordinate by projecting
 * it to pixels and sending a down/up pair, and read the text of the open marker window. Marker
 * positions are checked against the GCJ-02 positions that LiveMapTest reports, converted to BD-09.
 * BaiduMapTest reuses LiveMapTest's helpers and CommandTest.api.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.BNavigatorActivity;
import cn.lantaria.activity.EXJieJingActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.fragment.EXTabJianKongBaiduFm;
import cn.lantaria.model.UserSetting;
import cn.lantaria.tool.map.EXBaiduMapTool;

/** The Baidu-map variant of the live map, chosen on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from a fresh app with LiveMapTest's settings
		// and timing applied.
		AppRun.start();
		// A static flag, so it is reset here and an earlier test's value cannot leak into this
		// one.
		GlobalApplication.soonovertimeboo = false;
		LiveMapTest.settings(1, 0, 15);
		LiveMapTest.awayFromATick();
	}

	@Test
	public void baiduMapShowsTheFleetAndTheVehicleWindow() {
		// This first login gives the settings activity built on the next line a logged-in session
		// to work with.
		AppRun.login(false, "admin", "123456");
		EXSheZhiActivity settings = Robolectric.buildActivity(EXSheZhiActivity.class).setup().get();
		settings.findViewById(R.id.set_map).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Position 1 of the map-choice list is the Baidu entry, as the label assertion on the next
		// line confirms.
		choose.getListView().performItemClick(null, 1, 1);
		assertEquals("地图：百度地图", ((TextView) settings.findViewById(R.id.set_map)).getText().toString());

		// A second login builds a new root activity with the new provider; a null jianKongFm shows
		// that only the Baidu fragment was created.
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		assertNull(root.jianKongFm);
		EXTabJianKongBaiduFm bm = root.jianKongBaiduFm;
		final BaiduMap map = bm.mapView.getMap();
		// Markers appear asynchronously after the fleet loads, so the test waits for the marker of
		// vehicle 104 before it reads any positions.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return marker(map, 104) != null;
			}
		});
		for (JsonElement e : LiveMapTest.live(101, 102, 103, 104)) {
			JsonObject v = e.getAsJsonObject();
			com.amap.api.maps.model.LatLng gcj = LiveMapTest.shown(v);
			// The app shows GCJ-02 positions, so the expected Baidu marker position is that pair
			// converted to BD-09; both axes must match within 1e-4 degrees.
			LatLng want = EXBaiduMapTool.Convert_GCJ02_To_BD09(gcj.latitude, gcj.longitude);
			LatLng got = marker(map, v.get("id").getAsInt()).getPosition();
			assertEquals(want.latitude, got.latitude, 1e-4);
			assertEquals(want.longitude, got.longitude, 1e-4);
		}

		// Tapping vehicle 102 opens its window, which starts with the plate and the bracketed
		// phone number, and makes 102 the selected vehicle.
		tap(bm, map, marker(map, 102).getPosition());
		assertTrue(windowText(bm).startsWith("粤A67890[13800001002]"));
		assertEquals(102, bm.selectVehicle.getId().intValue());
		bm.mapView.findViewById(R.id.button_jiejing).performClick();
		Intent street = LiveMapTest.started(root, EXJieJingActivity.class);
		JsonObject v = LiveMapTest.live(102).get(0).getAsJsonObject();
		// The street-view extra carries the GCJ-02 latitude, not the BD-09 latitude of the marker.
		assertEquals(LiveMapTest.shown(v).latitude, street.getDoubleExtra("lat", 0), 1e-4);

		// Location permission is granted, a GPS fix at 23.1, 113.3 is simulated, and run(5500)
		// lets the fragment take it up. The exact 1e-9 match shows that the map's location data
		// keeps the raw fix.
		shadowOf(root.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) root.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.1);
		fix.setLongitude(113.3);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		LiveMapTest.run(5500);
		assertEquals(23.1, map.getLocationData().latitude, 1e-9);
		// The window is opened again so that its navigation button can be found inside mapView.
		tap(bm, map, marker(map, 102).getPosition());
		bm.mapView.findViewById(R.id.button_daohang).performClick();
		BNavigatorActivity nav = AppRun.next(root, BNavigatorActivity.class);
		BNRoutePlanNode from = (BNRoutePlanNode) nav.getIntent().getSerializableExtra("routePlanNode");
		// The start node of the route plan is the simulated device fix, 113.3 in longitude, not
		// the vehicle.
		assertEquals(113.3, from.getLongitude(), 1e-9);

		// The next button moves the selection from 102 to 103 and reopens the window for that
		// vehicle.
		root.findViewById(R.id.shebeibt_next).performClick();
		assertTrue(windowText(bm).startsWith("粤B88888[13800001003]"));
		// rightBtn opens the function list, and its item at position 1 starts the command screen
		// for the selected vehicle 103, with a GCJ-02 latitude in vhc_lat.
		root.findViewById(R.id.rightBtn).performClick();
		((android.widget.ListView) root.findViewById(R.id.ex_gongnengListView)).performItemClick(null, 1, 1);
		Intent cmd = LiveMapTest.started(root, OrderViewActivty.class);
		assertEquals(103, cmd.getIntExtra("vhcId", 0));
		assertEquals(LiveMapTest.shown(LiveMapTest.live(103).get(0).getAsJsonObject()).latitude,
				cmd.getDoubleExtra("vhc_lat", 0), 1e-4);
	}

	/** A landmark whose name holds an "s" opens its own window when tapped. */
	@Test
	public void aLandmarkWithAnSInItsNameOpensItsWindow() {
		AppRun.login(false, "admin", "123456");
		// The server answers with JSON whose data.id is the new landmark's id;
		// EXData.biaozhu_marker_baidumap uses that id as its key.
		final String mid = JsonParser.parseString(CommandTest.api("method", "saveOrUpdateMarker",
				"gid", "1", "name", "4s店", "remark", "保养", "lat", "23.25", "lng", "113.45"))
				.getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
		// The Baidu login comes after the landmark is saved, so the map loads the landmark
		// together with the rest of its data.
		EXTabJianKongBaiduFm bm = baiduLogin().jianKongBaiduFm;
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return EXData.biaozhu_marker_baidumap.containsKey(mid);
			}
		});
		tap(bm, bm.mapView.getMap(), EXData.biaozhu_marker_baidumap.get(mid).getPosition());
		// A landmark window begins with "标注名称:" followed by the landmark's name.
		assertTrue(windowText(bm).startsWith("标注名称:4s店"));
	}

	/** The previous-vehicle button shows the vehicle before the one shown. */
	@Test
	public void previousButtonShowsTheVehicleBefore() {
		EXRootActivity root = baiduLogin();
		EXTabJianKongBaiduFm bm = root.jianKongBaiduFm;
		final BaiduMap map = bm.mapView.getMap();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return marker(map, 104) != null;
			}
		});
		// Vehicle 102 is selected first, so next leads to 103 and prev leads back to 102.
		tap(bm, map, marker(map, 102).getPosition());
		root.findViewById(R.id.shebeibt_next).performClick();
		assertTrue(windowText(bm).startsWith("粤B88888[13800001003]"));
		root.findViewById(R.id.shebeibt_prev).performClick();
		assertTrue(windowText(bm).startsWith("粤A67890[13800001002]"));
	}

	/** Logs the admin in with the Baidu map chosen in the settings. */
	static EXRootActivity baiduLogin() {
		UserSettingDB db = UserSettingDB.getInstance(RuntimeEnvironment.getApplication());
		// Edits the stored setting row for findUserSettingByUVId(1, 0) directly instead of going
		// through the settings dialog, and passes the column name to updateUserSetting.
		UserSetting us = db.findUserSettingByUVId(1, 0);
		us.setMapProvider(1);
		db.updateUserSetting(us, "mapProvider");
		return AppRun.login(false, "admin", "123456");
	}

	static Marker marker(BaiduMap map, int vid) {
		try {
			// BaiduMap exposes no list of its markers, so the private overlays field is read by
			// reflection.
			Field f = BaiduMap.class.getDeclaredField("overlays");
			f.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<Overlay> all = new ArrayList<Overlay>((List<Overlay>) f.get(map));
			for (Overlay o : all) {
				// Vehicle markers have titles that begin with "s", then the id, then "&". The "&"
				// keeps vehicle 10 ("s10&") from matching the title of 102 ("s102&"). The result
				// is null when no marker matches yet, and waitUntil relies on that.
				if (o instanceof Marker && ((Marker) o).getTitle() != null
						&& ((Marker) o).getTitle().startsWith("s" + vid + "&")) {
					return (Marker) o;
				}
			}
			return null;
		} catch (Exception e) {
			// A reflection failure (such as a missing field) becomes an unchecked exception, so
			// the callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	static void tap(EXTabJianKongBaiduFm bm, BaiduMap map, LatLng at) {
		// The projection needs a laid-out map, and the caller gets the LatLng from a marker that
		// is already placed.
		Point p = map.getProjection().toScreenLocation(at);
		long t = SystemClock.uptimeMillis();
		// Both events use the same down time and are 50 ms apart, so the view treats them as one
		// tap; x is shifted 2 px right of the projected point.
		bm.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x + 2, p.y, 0));
		bm.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x + 2, p.y, 0));
	}

	static String windowText(EXTabJianKongBaiduFm bm) {
		TextView t = (TextView) bm.mapView.findViewById(R.id.marker_message);
		// marker_message exists inside mapView only while a window is open, so its absence fails
		// with "no info window".
		assertNotNull("no info window", t);
		return t.getText().toString();
	}
}
