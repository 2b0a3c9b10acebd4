/*
 * Exercises the screens reached from a selected vehicle's map info window: OBD readings, street
 * view, freight, SIM renewal and lookup, the violation search and the terminal photos. Each test
 * logs in, calls select to bring up the vehicle's info window, then taps an info-window button or
 * goes through function, which opens the function list and taps a row by its title. AppRun.next
 * gives the started screen, and back hands its result to the caller by hand. text and collect
 * gather every visible TextView, so checks can find content anywhere on a screen. select and back
 * are static and are also used by VehicleDetailsTest.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.CanOBDActivity;
import cn.lantaria.activity.EXJieJingActivity;
import cn.lantaria.activity.EXOBDActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.HuoyuActivity;
import cn.lantaria.activity.HuoyuVhcActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.ChePaiLeiBieAcitvity;
import cn.lantaria.activity.ShengShiAcitvity;
import cn.lantaria.activity.PopPhotoToenlargeActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.WeiZhangActivity;
import cn.lantaria.activity.WeiZhangInfoAcitvity;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.pojo.VhcPhoto;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import cn.lantaria.pay.SimRenewActivity;

/** The vehicle screens reached from the map's info window, SIM lookup among them. */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest {

	/**
	 * The map screen after the admin login; the two-argument select and function both act on it.
	 */
	private EXRootActivity root;

	@Before
	public void setUp() {
		AppRun.start();
		root = AppRun.login(false, "admin", "123456");
	}

	@Test
	public void obdReadingsOfEachType() {
		// The info window shows at most six buttons, so the call button is hidden to make room for
		// the OBD one.
		showOnly(R.id.hiddenHuJiaoBtn, R.id.showOBDBtn);
		// Each case holds a vehicle id, the OBD screen that vehicle opens, and a reading expected
		// on that screen.
		Object[][] cases = { { 101, VhcOBDActivity.class, "P0171" }, { 102, CanOBDActivity.class, "540" },
				{ 103, EXOBDActivity.class, "538" } };
		for (Object[] c : cases) {
			select((Integer) c[0]);
			root.findViewById(R.id.button_obd).performClick();
			@SuppressWarnings("unchecked")
			Activity obd = AppRun.next(root, (Class<Activity>) c[1]);
			// The whole screen text is the failure message, so a mismatch shows what the screen
			// did hold.
			assertTrue(text(obd), text(obd).contains((String) c[2]));
		}
	}

	@Test
	public void streetViewAtTheVehicle() throws Exception {
		// Prepared through LiveMapTest so that vehicle 101's position changes over time, which the
		// moved-point checks below need.
		LiveMapTest.drivesAllDay(101);
		select(101);
		root.findViewById(R.id.button_jiejing).performClick();
		EXJieJingActivity jj = AppRun.next(root, EXJieJingActivity.class);
		AppRun.idle(100);
		assertTrue(text(jj), text(jj).contains("粤A12345"));
		final com.tencent.tencentmap.streetviewsdk.StreetViewPanorama pano = ((com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView) jj
				.findViewById(R.id.panorama_view)).getStreetViewPanorama();
		// The latitude the street view was opened at, with 0 if the extra is missing.
		double lat = jj.getIntent().getDoubleExtra("lat", 0);
		assertEquals(lat, pano.getCurrentStreetViewInfo().latitude, 1e-9);
		// the map's refresh (every 15 s) sets the street view again at the vehicle's newest point
		final Object opened = pano.getCurrentStreetViewInfo();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pano.getCurrentStreetViewInfo() != opened;
			}
		});
		cn.lantaria.pojo.Vehicle v = root.selectedSheBei();
		// The newest point is the sum of getLat and getLat_xz, and the street view must be there.
		double now = v.getLat().doubleValue() + v.getLat_xz().doubleValue();
		assertEquals(now, pano.getCurrentStreetViewInfo().latitude, 1e-9);
		// Makes sure the refresh really moved the view, not just set it again at the opening
		// point.
		assertTrue(Math.abs(now - lat) > 1e-6);
		AppRun.idle(100); // the vehicle's one marker stands at its new point
		// The marker list and the latitude are read by reflection from private fields, so renaming
		// those fields breaks this test.
		java.lang.reflect.Field markers = pano.getClass().getDeclaredField("markers");
		markers.setAccessible(true);
		java.util.List<?> all = (java.util.List<?>) markers.get(pano);
		assertEquals(1, all.size());
		// latitude is declared on the marker's superclass, not on its own class.
		java.lang.reflect.Field at = all.get(0).getClass().getSuperclass().getDeclaredField("latitude");
		at.setAccessible(true);
		assertEquals(now, at.getDouble(all.get(0)), 1e-9);
	}

	@Test
	public void freightScreensShowTheirContent() {
		select(101);
		HuoyuActivity huoyu = function(R.string.huoyun, HuoyuActivity.class);
		assertTrue(text(huoyu), text(huoyu).contains("车辆资料信息"));
		huoyu.findViewById(R.id.cheliangziliaoxinxi).performClick();
		HuoyuVhcActivity vhc = AppRun.next(huoyu, HuoyuVhcActivity.class);
		assertTrue(text(vhc), text(vhc).contains("货运车辆"));
	}

	@Test
	public void simRenewalShowsThePriceAndThePaymentFails() {
		select(101);
		final SimRenewActivity sim = function(R.string.simrenew, SimRenewActivity.class);
		// The pay button turns enabled once the price has loaded, and only then is the price
		// checked.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sim.findViewById(R.id.btnpay).isEnabled();
			}
		});
		assertTrue(text(sim), text(sim).contains("36.0"));
		sim.findViewById(R.id.btnpay).performClick();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The payment fails in this environment, and the test waits for the failure toast
				// to appear.
				return "支付失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void simLookupShowsTheVehiclesSim() {
		select(101);
		SimSelectActivity sim = function(R.string.simselect, SimSelectActivity.class);
		assertTrue(text(sim), text(sim).contains("SIM卡号：14400001001"));
	}

	@Test
	public void violationsPrefilledPickedSearchedAndListed() {
		select(101);
		final WeiZhangActivity wz = openViolations();
		assertEquals("广州", field(wz, R.id.edittext_chengshi));
		assertEquals("小型汽车", field(wz, R.id.edittext_chepaileibie));
		assertEquals("123456", field(wz, R.id.edittext_fadongjihao));
		assertEquals("654321", field(wz, R.id.edittext_chejiahao));

		// city picker: province, then city
		wz.findViewById(R.id.btnchengshi).performClick();
		final ShengShiAcitvity ss = AppRun.next(wz, ShengShiAcitvity.class);
		final ListView sheng = (ListView) ss.findViewById(R.id.listView_sheng);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sheng.getCount() > 0;
			}
		});
		// First province, second city: the check below shows that this pick gives 深圳.
		sheng.performItemClick(null, 0, 0);
		ListView shi = (ListView) ss.findViewById(R.id.listView_shi);
		shi.performItemClick(null, 1, 1);
		back(wz, ss);
		assertEquals("深圳", field(wz, R.id.edittext_chengshi));

		// plate type picker
		wz.findViewById(R.id.btnchepaileibie).performClick();
		ChePaiLeiBieAcitvity cp = AppRun.next(wz, ChePaiLeiBieAcitvity.class);
		final ListView types = (ListView) cp.findViewById(R.id.listview_chepaileibie);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return types.getCount() > 0;
			}
		});
		// Plate type position 0 gives 大型汽车, replacing the prefilled 小型汽车.
		types.performItemClick(null, 0, 0);
		back(wz, cp);
		assertEquals("大型汽车", field(wz, R.id.edittext_chepaileibie));

		// the vehicle has no violations in 深圳 under that plate type
		wz.findViewById(R.id.weizhangchaxunsubmit).performClick();
		WeiZhangInfoAcitvity none = AppRun.next(wz, WeiZhangInfoAcitvity.class);
		waitToast("没有违章信息");
		// The result screen still opens, but its count stays empty while the toast reports no
		// records.
		assertEquals("", ((TextView) none.findViewById(R.id.weizhangcount)).getText().toString());

		// its 广州 records under its own plate type
		wz.findViewById(R.id.btnchengshi).performClick();
		ShengShiAcitvity ss2 = AppRun.next(wz, ShengShiAcitvity.class);
		final ListView sheng2 = (ListView) ss2.findViewById(R.id.listView_sheng);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sheng2.getCount() > 0;
			}
		});
		sheng2.performItemClick(null, 0, 0);
		((ListView) ss2.findViewById(R.id.listView_shi)).performItemClick(null, 0, 0);
		back(wz, ss2);
		wz.findViewById(R.id.btnchepaileibie).performClick();
		ChePaiLeiBieAcitvity cp2 = AppRun.next(wz, ChePaiLeiBieAcitvity.class);
		final ListView types2 = (ListView) cp2.findViewById(R.id.listview_chepaileibie);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return types2.getCount() > 0;
			}
		});
		types2.performItemClick(null, 1, 1);
		back(wz, cp2);
		assertEquals("广州", field(wz, R.id.edittext_chengshi));
		assertEquals("小型汽车", field(wz, R.id.edittext_chepaileibie));
		wz.findViewById(R.id.weizhangchaxunsubmit).performClick();
		WeiZhangInfoAcitvity info = AppRun.next(wz, WeiZhangInfoAcitvity.class);
		assertEquals("粤A12345", ((TextView) info.findViewById(R.id.vhccode)).getText().toString());
		// Two records for the vehicle; points and fine are checked by prefix only, so a unit after
		// the number passes.
		assertEquals("2", ((TextView) info.findViewById(R.id.weizhangcount)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.weizhangfen)).getText().toString().startsWith("3"));
		assertTrue(((TextView) info.findViewById(R.id.weizhangmoney)).getText().toString().startsWith("300"));
		assertTrue(text(info), text(info).contains("天河路与体育西路交叉口"));
	}

	@Test
	public void terminalPhotosPagesEnlargeAndShowOnTheMap() {
		select(101);
		final VhcPhotosActivity photos = function(R.string.shebeituku, VhcPhotosActivity.class);
		final ListView list = (ListView) photos.findViewById(R.id.xListView);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photoAdapter(list).getCount() == 3;
			}
		});
		// the list shows the photos newest first; older and newer pages bring none beyond them
		VhcPhoto first = (VhcPhoto) photoAdapter(list).getItem(0);
		VhcPhoto last = (VhcPhoto) photoAdapter(list).getItem(2);
		assertTrue(first.getCreatetime().after(last.getCreatetime()));
		photos.onLoadMore();
		// Advancing the main looper 2.1 s lets the work the load posts with a delay run before the
		// toast is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		waitToast("暂无数据");
		// Clears the toasts so the next wait cannot pass on the toast from the load just above.
		ShadowToast.reset();
		photos.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		waitToast("暂无数据");
		// Neither paging call added or dropped a photo.
		assertEquals(3, photoAdapter(list).getCount());

		// tap a photo: enlarge it
		View row = photoAdapter(list).getView(1, null, list);
		row.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bigpic).performClick();
		final PopPhotoToenlargeActivity big = AppRun.next(photos, PopPhotoToenlargeActivity.class);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) big.findViewById(R.id.enlargeimg)).getDrawable() != null;
			}
		});
		// The enlarged screen shows the same photo, passed to it by path.
		assertEquals(((VhcPhoto) photoAdapter(list).getItem(1)).getPath(), big.getIntent().getStringExtra("path"));

		// tap a photo: show it on the map
		photoAdapter(list).getView(2, null, list).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pos_photo).performClick();
		back(root, photos);
		// The MapView has no id used here, so it is found by its type in the root window.
		AMap map = ((MapView) find(root.getWindow().getDecorView(), MapView.class)).getMap();
		Marker shown = map.infoWindowMarker();
		assertEquals(last.getLat(), shown.getPosition().latitude, 1e-4);
		assertEquals(last.getLng(), shown.getPosition().longitude, 1e-4);
	}

	@Test
	public void violationSearchChecksTheFormAndTheNumbers() {
		select(101);
		final WeiZhangActivity wz = openViolations();
		((TextView) wz.findViewById(R.id.edittext_fadongjihao)).setText("");
		wz.findViewById(R.id.weizhangchaxunsubmit).performClick();
		waitToast("发动机号不能为空");
		((TextView) wz.findViewById(R.id.edittext_fadongjihao)).setText("999999");
		wz.findViewById(R.id.weizhangchaxunsubmit).performClick();
		// A wrong engine number is refused with a toast, and no result screen is started for
		// either error.
		waitToast("发动机号或车架号不正确");
		assertEquals(null, shadowOf(wz).getNextStartedActivity());
	}

	@Test
	public void vehicleAccountSeesItsOwnPhotosAndDetails() {
		AppRun.start();
		// true selects the vehicle-account login; the plate itself is the user name.
		root = AppRun.login(true, "粤A12345", "123456");
		select(101);
		final VhcPhotosActivity photos = function(R.string.shebeituku, VhcPhotosActivity.class);
		final ListView list = (ListView) photos.findViewById(R.id.xListView);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photoAdapter(list).getCount() == 3;
			}
		});
		final cn.lantaria.layout.VhcInfoActivity info = function(R.string.cheliangziliao,
				cn.lantaria.layout.VhcInfoActivity.class);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return field(info, R.id.vin).length() > 0;
			}
		});
		assertEquals("大众", field(info, R.id.vehBrand));
	}

	@Test
	public void vehicleWithoutPhotosSaysSo() {
		// Vehicle 102 has no photos, so only the empty-data toast is expected.
		select(102);
		function(R.string.shebeituku, VhcPhotosActivity.class);
		waitToast("暂无数据");
	}

	// ------------------------------------------------------------------ helpers

	/** The photo list's own adapter, inside the header and footer of the XListView. */
	private static android.widget.ListAdapter photoAdapter(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Depth-first search in child order; returns the first view that is an instance of the type,
	 * or null when none is.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Only the latest toast is compared, so an older toast with the same text does not satisfy the
	 * wait.
	 */
	private static void waitToast(final String text) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Opens the violation form once it is prefilled: the plate types and the vehicle's data are
	 * asked for at once, and the plate type is filled whichever comes first.
	 */
	private WeiZhangActivity openViolations() {
		final WeiZhangActivity wz = function(R.string.weizhangselect, WeiZhangActivity.class);
		// Both the engine number and the plate type must be filled, because they arrive from
		// separate requests.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return field(wz, R.id.edittext_fadongjihao).length() > 0
						&& field(wz, R.id.edittext_chepaileibie).length() > 0;
			}
		});
		return wz;
	}

	private static String field(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void select(int vid) {
		select(root, vid);
	}

	/** Shows the vehicle on the map with its info window, once the vehicles are loaded. */
	static void select(final EXRootActivity root, final int vid) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (root.findViewById(R.id.button_gengduo) == null || root.selectedSheBei() == null
						|| root.selectedSheBei().getId() != vid) {
					root.showSheBei(vid);
					AppRun.idle(100);
				}
				return root.findViewById(R.id.button_gengduo) != null && root.selectedSheBei().getId() == vid;
			}
		});
	}

	/** Opens the vehicle's function list from its info window and taps the row with the title. */
	private <T extends Activity> T function(int title, Class<T> type) {
		// Re-selects the current vehicle so the info window and its more button are present before
		// the tap.
		VehicleScreensTest.select(root, root.selectedSheBei().getId());
		root.findViewById(R.id.button_gengduo).performClick();
		ListView list = (ListView) root.findViewById(R.id.ex_gongnengListView);
		String want = root.getString(title);
		// Each row is built fresh with getView just to read its title; the click is made with that
		// built row and its position.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (want.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
				list.performItemClick(row, i, i);
				return AppRun.next(root, type);
			}
		}
		throw new AssertionError("no row " + want);
	}

	/** In the info window's settings, hides one button and shows another (at most six show). */
	private void showOnly(int hide, int show) {
		// showOnly always works on vehicle 101, whose info window holds the settings button.
		select(101);
		root.findViewById(R.id.button_shezhi).performClick();
		SheZhiQiPaoActivity set = AppRun.next(root, SheZhiQiPaoActivity.class);
		set.findViewById(hide).performClick();
		set.findViewById(show).performClick();
		set.findViewById(R.id.btn_back).performClick();
		back(root, set);
		// Lets the info window redraw with the new button set before the caller taps the new
		// button.
		AppRun.idle(200);
	}

	/** Hands the result that the started screen set back to the screen that started it. */
	static void back(Activity caller, Activity started) {
		// The request intent is rebuilt from the two classes, so Robolectric can match it to the
		// start call and deliver the started screen's code and data.
		shadowOf(caller).receiveResult(new Intent(caller, started.getClass()), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
		AppRun.idle(100);
	}

	static String text(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	/**
	 * An invisible view is skipped with its whole subtree. Every visible TextView, including
	 * buttons and edit fields, adds its text and a newline in depth-first order.
	 */
	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
