/*
 * Drives track playback through the UI against live server data, and checks the drawn polyline,
 * markers and controls against the loadHistory reply, which is fetched separately over HTTP. Each
 * test logs in through AppRun and starts a playback from a tab or from the live map's vehicle
 * window. It then waits for the first polyline on the AMap and reads the map's private marker and
 * polyline lists by reflection. Playback moves only as the main looper's clock is advanced, so
 * position checks depend on how many seconds are run. The static helpers at the end are also
 * called by the other track tests.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.layout.TrackActivity;
import cn.lantaria.util.UtilData;

/** Track playback from the map's vehicle window and from a vehicle account's track tab. */
@RunWith(RobolectricTestRunner.class)
public class TrackPlaybackTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void vehicleAccountPlaysYesterdaysTrackWithTheControls() throws Exception {
		TrackActivity t = playYesterday("粤A12345", "123456");
		JSONArray h = history(101, day(-1) + " 00:00:00", day(-1) + " 23:59:59", 0);
		List<LatLng> line = lines(t, R.id.mapView).get(0).getPoints();
		// One polyline point per record: with the default options this vehicle's records from
		// yesterday are expected to be drawn without exception.
		assertEquals(h.length(), line.size());
		JSONObject first = h.getJSONObject(0), last = h.getJSONObject(h.length() - 1);
		// The drawn latitude is the record's lat plus its lat_xz offset, compared to within 1e-4
		// degrees; the longitude at the end is built the same way.
		assertEquals(first.getDouble("lat") + first.getDouble("lat_xz"), line.get(0).latitude, 1e-4);
		assertEquals(last.getDouble("lng") + last.getDouble("lng_xz"), line.get(line.size() - 1).longitude, 1e-4);
		// The start and end markers carry a title and a snippet that begins with the record's
		// time, which is what hasMarker matches on.
		assertTrue(hasMarker(t, "时间:" + first.getString("recvt")));
		assertTrue(hasMarker(t, "时间:" + last.getString("recvt")));

		// The expected labels follow one step per click: four up and one down give X4, and one
		// more up gives X5.
		for (int i = 0; i < 4; i++) t.findViewById(R.id.fastbtn).performClick();
		t.findViewById(R.id.rewindbtn).performClick();
		AppRun.idle(50);
		assertEquals("X4", text(t, R.id.guiji_speed));
		t.findViewById(R.id.fastbtn).performClick();
		AppRun.idle(50);
		assertEquals("X5", text(t, R.id.guiji_speed));

		// Stopping swaps the stop button for the play button. While stopped, ten seconds of looper
		// time must leave the marker where it is; after play, ten seconds must move it.
		t.findViewById(R.id.iv_track_stop).performClick();
		assertTrue(AppRun.shown(t.findViewById(R.id.iv_track_play)));
		LatLng at = moving(t).getPosition();
		advance(10);
		assertEquals(at, moving(t).getPosition());
		t.findViewById(R.id.iv_track_play).performClick();
		assertTrue(AppRun.shown(t.findViewById(R.id.iv_track_stop)));
		advance(10);
		assertNotEquals(at, moving(t).getPosition());

		// A further 100 seconds are expected to carry the playback to its last point, where the
		// distance and speed labels show that record's figures.
		advance(100);
		// The replayed distance is the difference of the cumulative totaldistance values, rounded
		// to two places: 1234.567 − 1200.0 = 34.567, then 3456.7 rounds to 3457, which is 34.57.
		double dis = Double.parseDouble(last.getString("totaldistance")) - Double.parseDouble(first.getString("totaldistance"));
		assertEquals("回放距离:" + Math.round(dis * 100) / 100.0 + "km", text(t, R.id.track_dis));
		// Float.valueOf makes the expected text match a float's rendering, so a stored "60" is
		// expected as 60.0.
		assertEquals("速度:" + Float.valueOf(last.getString("veo")) + "km/h", text(t, R.id.track_speed));
		assertEquals(line.get(line.size() - 1), moving(t).getPosition());
	}

	/** 粤B24680 stands still by day, so the live map's refresh leaves its marker where it is. */
	@Test
	public void mapVehicleWindowPlaysTheChosenRangeWithAllPoints() throws Exception {
		final EXRootActivity root = AppRun.login(false, "admin", "123456");
		final AMap live = root.jianKongFm.mapView.getMap();
		// The live map fills in asynchronously, so the marker titled s104 is polled for; the
		// one-element array lets the anonymous Callable hand it back.
		final Marker[] vehicle = new Marker[1];
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (Marker m : markers(live)) {
					if ("s104".equals(m.getTitle())) vehicle[0] = m;
				}
				return vehicle[0] != null;
			}
		});
		// Opening the vehicle's info window is what puts button_guiji on screen for the click that
		// follows.
		vehicle[0].showInfoWindow();
		AppRun.idle(50);
		root.findViewById(R.id.button_guiji).performClick();
		EXGuiJiActivity g = AppRun.next(root, EXGuiJiActivity.class);
		assertTrue(text(g, R.id.tv_title).endsWith("(粤B24680)"));
		g.findViewById(R.id.date_rightBtn).performClick();
		g.findViewById(R.id.date_beginBtn).performClick();
		// The begin moves to yesterday at 03:00, and the button shows it to the minute.
		pickInDialog(-1, 3, 0);
		assertEquals(day(-1) + " 03:00", text(g, R.id.date_beginBtn));
		// With allparkbtn pressed, the drawn line is compared with the datatype 1 reply less only
		// its invalid-fix records, and that reply must hold more records than the datatype 0 one.
		g.findViewById(R.id.allparkbtn).performClick();
		g.findViewById(R.id.huifangBtn).performClick();
		TrackActivity t = AppRun.next(g, TrackActivity.class);
		waitForLine(t);

		JSONArray all = history(104, day(-1) + " 03:00:00", day(-1) + " 23:59:59", 1);
		assertTrue(all.length() > history(104, day(-1) + " 03:00:00", day(-1) + " 23:59:59", 0).length());
		int invalid = 0;
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("state").contains("无效定位")) invalid++;
		}
		assertEquals(all.length() - invalid, lines(t, R.id.mapView).get(0).getPoints().size());
		// The first stored point is stamped exactly at the chosen begin, which shows the range
		// reached the request to the second.
		assertEquals(day(-1) + " 03:00:00", GlobalApplication.getInstance().allPoint.get(0).getRecvtime());
		assertEquals("粤B24680", ((TextView) t.findViewById(R.id.tv_vhcname_search)).getHint().toString());
	}

	@Test
	public void aRangeWithoutPointsSaysSo() throws Exception {
		TrackActivity t = playYesterday("粤A12345", "123456");
		// An 08:00 to 18:00 range twenty days back is expected to hold no records.
		t.findViewById(R.id.iv_track_choose_btn).performClick();
		t.findViewById(R.id.date_beginBtn).performClick();
		pickInDialog(-20, 8, 0);
		t.findViewById(R.id.date_endBtn).performClick();
		pickInDialog(-20, 18, 0);
		t.findViewById(R.id.huifangBtn).performClick();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该时间段内没有回放数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Beyond the toast, an empty range must leave no line on the map and no points in
		// allPoint.
		assertTrue(lines(t, R.id.mapView).isEmpty());
		assertTrue(GlobalApplication.getInstance().allPoint.isEmpty());
	}

	/** With the Baidu map chosen, the track tab takes the vehicle from the Baidu live map. */
	@Test
	public void trackTabWithTheBaiduMap() throws Exception {
		AppRun.login(true, "粤A12345", "123456");
		EXSheZhiActivity settings = Robolectric.buildActivity(EXSheZhiActivity.class).setup().get();
		// Item 1 of the map dialog changes the stored map provider. The finally block writes
		// provider 0 back to the vehicle account's setting, so later tests start from the default
		// map.
		settings.findViewById(R.id.set_map).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		try {
			// Logging in again makes the root activity build with the changed provider.
			EXRootActivity root = AppRun.login(true, "粤A12345", "123456");
			assertNotNull(root.jianKongBaiduFm);
			root.findViewById(R.id.tab_rb_b).performClick();
			AppRun.idle(100);
			assertEquals("粤A12345", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
			root.findViewById(R.id.date_rightBtn).performClick();
			root.findViewById(R.id.huifangBtn).performClick();
			TrackActivity t = AppRun.next(root, TrackActivity.class);
			waitForLine(t);
			assertEquals(history(101, day(-1) + " 00:00:00", day(-1) + " 23:59:59", 0).length(),
					lines(t, R.id.mapView).get(0).getPoints().size());
		} finally {
			UserSettingDB db = UserSettingDB.getInstance(RuntimeEnvironment.getApplication());
			UserSetting us = db.findUserSettingByUVId(EXData.uid, 1);
			us.setMapProvider(0);
			db.updateUserSetting(us, "mapProvider");
		}
	}

	/** Without the LBS and invalid-fix options their records are left out; with them all are drawn. */
	@Test
	public void optionsSkipLbsAndInvalidFixes() throws Exception {
		TrackActivity t = playYesterday("粤B24680", "444444");
		JSONArray h = history(104, day(-1) + " 00:00:00", day(-1) + " 23:59:59", 0);
		// The count in the assertion below assumes no record carries both marks; a record with
		// both would be subtracted twice.
		int lbs = 0, invalid = 0;
		for (int i = 0; i < h.length(); i++) {
			String s = h.getJSONObject(i).getString("state");
			if (s.contains("LBS")) lbs++;
			if (s.contains("无效定位")) invalid++;
		}
		assertTrue(lbs > 0 && invalid > 0);
		assertEquals(h.length() - lbs - invalid, lines(t, R.id.mapView).get(0).getPoints().size());

		t.findViewById(R.id.iv_track_choose_btn).performClick();
		// Each option is switched on and replayed in turn: the LBS option brings back the LBS
		// records, then onavbtn also brings back the invalid fixes, so the last line holds every
		// record.
		t.findViewById(R.id.onlbsbtn).performClick();
		t.findViewById(R.id.huifangBtn).performClick();
		waitForCount(t, h.length() - invalid);
		t.findViewById(R.id.iv_track_choose_btn).performClick();
		t.findViewById(R.id.onavbtn).performClick();
		t.findViewById(R.id.huifangBtn).performClick();
		waitForCount(t, h.length());
	}

	/** A stop marker for each stand of at least the reply's stop minutes that the vehicle left. */
	@Test
	public void stopMarkersWhereTheVehicleStood() throws Exception {
		TrackActivity t = playYesterday("粤A12345", "123456");
		// Four fast clicks followed by 110 seconds of looper time let the playback pass every
		// stand of the day.
		for (int i = 0; i < 4; i++) t.findViewById(R.id.fastbtn).performClick();
		advance(110);
		List<String> stops = new ArrayList<String>();
		for (Marker m : markers(t, R.id.mapView)) {
			if (m.getSnippet() != null && m.getSnippet().startsWith("停车时长")) {
				if (stops.isEmpty()) { // its window, as a tap on it shows
					m.showInfoWindow();
					assertTrue(text(t, R.id.marker_message).startsWith("粤A12345\n停车时长: 6:02:00"));
				}
				String[] l = m.getSnippet().split("\n");
				stops.add(l[1].substring(l[1].indexOf(' ') + 1 + 11) + "-" + l[2].substring(l[2].indexOf(' ') + 1 + 11));
			}
		}
		// Every expected stand lasts well over the 30 stop minutes; the shortest, 16:20 to 18:12,
		// lasts 112 minutes.
		assertEquals(30, EXData.stopAlarmTime.intValue());
		assertEquals(Arrays.asList("00:00:00-06:02:00", "08:00:00-10:10:00", "12:00:00-14:02:00", "16:20:00-18:12:00"), stops);
	}

	/**
	 * A playback after one that began and ended standing shows no stop of the earlier one; with
	 * trace correction chosen the corrected line is drawn.
	 */
	@Test
	public void aNewPlaybackStartsAfreshAndDrawsTheCorrectedLine() throws Exception {
		EXRootActivity root = AppRun.login(true, "粤A12345", "123456");
		// The root is kept so the test can return to it with backBtn and start a second playback
		// from the same tab.
		TrackActivity t = playYesterday(root);
		t.findViewById(R.id.backBtn).performClick();
		root.findViewById(R.id.date_beginBtn).performClick();
		// The second range runs from 06:10 to 07:50 yesterday, and the loop below holds that none
		// of the first playback's stop markers are carried over.
		pickInDialog(-1, 6, 10);
		root.findViewById(R.id.date_endBtn).performClick();
		pickInDialog(-1, 7, 50);
		root.findViewById(R.id.huifangBtn).performClick();
		t = AppRun.next(root, TrackActivity.class);
		waitForLine(t);
		for (Marker m : markers(t, R.id.mapView)) {
			assertFalse(m.getSnippet() != null && m.getSnippet().startsWith("停车时长"));
		}

		t.findViewById(R.id.iv_track_choose_btn).performClick();
		t.findViewById(R.id.onjiupianbtn).performClick();
		t.findViewById(R.id.huifangBtn).performClick();
		// With onjiupianbtn the line is expected to have one point per record in the range. The
		// history end is 07:50:59, the last second of the chosen minute.
		waitForCount(t, history(101, day(-1) + " 06:10:00", day(-1) + " 07:50:59", 0).length());
	}

	// ------------------------------------------------------------------ helpers (also used by the other track tests)

	/** Logs a vehicle account in, and plays yesterday's track from the track tab. */
	static TrackActivity playYesterday(String name, String pwd) {
		return playYesterday(AppRun.login(true, name, pwd));
	}

	static TrackActivity playYesterday(EXRootActivity root) {
		// tab_rb_b is the tab these tests use to play a vehicle's own track; the idle lets it
		// settle before its buttons are clicked.
		root.findViewById(R.id.tab_rb_b).performClick();
		AppRun.idle(100);
		root.findViewById(R.id.date_rightBtn).performClick();
		root.findViewById(R.id.huifangBtn).performClick();
		TrackActivity t = AppRun.next(root, TrackActivity.class);
		waitForLine(t);
		return t;
	}

	/**
	 * The line is drawn only after the history request returns, so callers poll until the map has
	 * its first polyline.
	 */
	static void waitForLine(final TrackActivity t) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !lines(t, R.id.mapView).isEmpty();
			}
		});
	}

	/**
	 * A replay can leave the earlier line in place, so waiting only for a non-empty list would
	 * pass too early; this waits for the exact point count instead.
	 */
	static void waitForCount(final TrackActivity t, final int n) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<Polyline> l = lines(t, R.id.mapView);
				return !l.isEmpty() && l.get(0).getPoints().size() == n;
			}
		});
	}

	/** Runs the main looper's clock on (the playback steps are posted with delays). */
	static void advance(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String day(int offset) {
		// Gives the local calendar date shifted by whole days as yyyy-MM-dd. Calendar.add rolls
		// over months and years, so -1 on the first of a month gives the last day of the month
		// before.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Sets the latest date-time dialog to the day and time and confirms it. */
	static void pickInDialog(int dayOffset, int hour, int minute) {
		// The latest dialog must be the date-time dialog holding date_picker and time_picker.
		// Months are zero-based in both Calendar and updateDate, so the value passes through
		// unchanged.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		TimePicker tp = (TimePicker) d.findViewById(R.id.time_picker);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(50);
	}

	/** The server's loadHistory reply for the range, asked over HTTP as the vehicle account. */
	static JSONArray history(int vid, String b, String e, int datatype) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The uid parameter is added only when EXData.kind is 0, and both bounds are sent as epoch
		// milliseconds of the strings, read in the default time zone.
		String r = UtilData.search("2&method=loadHistory&key=" + UtilData.key + (EXData.kind == 0 ? "&uid=" + UtilData.id : "")
				+ "&datatype=" + datatype + "&timeorder=1&vid=" + vid + "&bTime=" + f.parse(b).getTime() + "&eTime="
				+ f.parse(e).getTime(), EXData.sip);
		// A reply without a history array makes getJSONArray throw a JSONException.
		return new JSONObject(r).getJSONArray("history");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AMap map(Activity a, int mapId) {
		return ((MapView) a.findViewById(mapId)).getMap();
	}

	@SuppressWarnings("unchecked")
	static List<Marker> markers(Activity a, int mapId) throws Exception {
		return markers(map(a, mapId));
	}

	@SuppressWarnings("unchecked")
	static List<Marker> markers(AMap map) throws Exception {
		// AMap keeps its markers in a private field. The result is copied into a new list, so
		// callers can loop over it while the playback keeps changing the map.
		Field f = AMap.class.getDeclaredField("markers");
		f.setAccessible(true);
		return new ArrayList<Marker>((List<Marker>) f.get(map));
	}

	@SuppressWarnings("unchecked")
	static List<Polyline> lines(Activity a, int mapId) throws Exception {
		// The polylines are read the same way; index 0 is the track line in every caller.
		Field f = AMap.class.getDeclaredField("polylines");
		f.setAccessible(true);
		return new ArrayList<Polyline>((List<Polyline>) f.get(map(a, mapId)));
	}

	static boolean hasMarker(Activity a, String snippetStart) throws Exception {
		for (Marker m : markers(a, R.id.mapView)) {
			// Requiring a title leaves out the moving marker, which has none.
			if (m.getTitle() != null && m.getSnippet() != null && m.getSnippet().startsWith(snippetStart)) return true;
		}
		return false;
	}

	/** The moving vehicle marker of the playback (it has no title). */
	static Marker moving(Activity a) throws Exception {
		for (Marker m : markers(a, R.id.mapView)) {
			// Returns the first untitled marker found, and fails the test when the playback has
			// none.
			if (m.getTitle() == null) return m;
		}
		throw new AssertionError("no moving marker");
	}
}
