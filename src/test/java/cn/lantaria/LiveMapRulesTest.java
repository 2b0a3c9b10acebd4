package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.pojo.Group;
import cn.lantaria.tool.map.EXMapTool;

/** The rules the live map rests on: vehicle icons, refresh parameters, vehicle account, error paths. */
@RunWith(RobolectricTestRunner.class)
public class LiveMapRulesTest {

	private EXTabJianKongFm fm;

	@Before
	public void setUp() {
		AppRun.start();
		GlobalApplication.soonovertimeboo = false;
		EXData.dangqianLatLng = null;
		LiveMapTest.settings(1, 0, 15);
	}

	/** The icon of each vehicle state: colour by state, then the 45-degree step of the heading. */
	@Test
	public void vehicleIconFollowsItsState() throws Exception {
		assertEquals("green_90", icon(true, 1, 40, "ACC开,行驶,已定位", 100, 0));
		assertEquals("red_90", icon(true, 1, 0, "ACC关,停车,已定位", 100, 0));
		assertEquals("yellow_0", icon(true, 1, 40, "防劫报警,ACC开", 10, 0));
		assertEquals("pink_180", icon(true, 1, 90, "超速报警,ACC开", 190, 0));
		assertEquals("stopalarm", icon(true, 1, 0, "停车超时报警,ACC关", 190, 0));
		assertEquals("gray_270", icon(false, 1, 0, "ACC关,停车", 280, 0));
		assertEquals("gray_315", icon(true, 1, 0, "不在线,ACC关", 359, 0));
		assertEquals("red_45", icon(true, 0, 40, "ACC开,行驶", 60, 0));
		assertEquals("a_green_135", icon(true, 1, 40, "ACC开,行驶", 150, 1));
	}

	/** The refresh asks for the vehicles around the view: zoomed in, a far vehicle is not refreshed. */
	@Test
	public void refreshCoversTheVehiclesAroundTheView() {
		LiveMapTest.settings(1, 0, 1);
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		fm = root.jianKongFm;
		LiveMapTest.waitFor(fm, "s104");
		LiveMapTest.run(300);
		LatLng latest = LiveMapTest.marker(fm, "s104").getPosition();
		LatLng stale = new LatLng(latest.latitude + 0.02, latest.longitude);
		LiveMapTest.marker(fm, "s104").setPosition(stale);
		LiveMapTest.run(2500);
		LiveMapTest.assertNear(stale, LiveMapTest.marker(fm, "s104").getPosition(), 1e-9);

		fm.mapView.getMap().animateCamera(CameraUpdateFactory.zoomTo(6));
		LiveMapTest.awaitLatest(fm, 104);
	}

	/** A vehicle account: no search box nor paging, the title names the vehicle, its marker refreshes. */
	@Test
	public void vehicleAccountSeesItsOwnVehicle() {
		LiveMapTest.settings(101, 1, 1);
		EXRootActivity root = AppRun.login(true, "粤A12345", "123456");
		fm = root.jianKongFm;
		LiveMapTest.waitFor(fm, "s101");
		assertEquals("粤A12345", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, root.findViewById(R.id.sousuoTxt).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.shebeibt_next).getVisibility());
		LiveMapTest.awaitLatest(fm, 101);
	}

	/** No phone position yet: my-position and navigate say so; tapping the phone's marker is harmless. */
	@Test
	public void withoutAPositionAndTappingIt() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		fm = root.jianKongFm;
		LiveMapTest.waitFor(fm, "s101");
		root.findViewById(R.id.bt_dangqian).performClick();
		assertEquals("没有定位权限", ShadowToast.getTextOfLatestToast());
		root.findViewById(R.id.bt_shebei).performClick();
		LiveMapTest.window(fm).findViewById(R.id.button_daohang).performClick();
		assertEquals("定位中", ShadowToast.getTextOfLatestToast());
		assertTrue(org.robolectric.Shadows.shadowOf(root).getNextStartedActivity() == null);

		LatLng phone = LiveMapTest.phoneAt(fm, 23.0, 113.0);
		root.findViewById(R.id.bt_dangqian).performClick();
		AppRun.idle(100);
		LiveMapTest.tap(fm, phone);
		AppRun.idle(100);
		assertEquals(101, fm.selectVehicle.getId().intValue());
	}

	/** Logging out and in again in the same process: the phone's position is drawn on the new map. */
	@Test
	public void secondLoginDrawsOnTheNewMap() {
		fm = AppRun.login(false, "admin", "123456").jianKongFm;
		LiveMapTest.waitFor(fm, "s101");
		LiveMapTest.phoneAt(fm, 23.0, 113.0);
		AppRun.start(); // logging out closes the screens (GlobalApplication.exit)
		fm = AppRun.login(false, "admin", "123456").jianKongFm;
		LiveMapTest.waitFor(fm, "s101");
		LatLng phone = LiveMapTest.phoneAt(fm, 23.05, 113.05);
		Marker me = null;
		for (Marker m : LiveMapTest.markers(fm)) {
			if ("".equals(m.getTitle())) {
				me = m;
			}
		}
		LiveMapTest.assertNear(phone, me.getPosition(), 1e-9);
	}

	private static String icon(boolean online, int av, double speed, String state, int dir, int icon) throws Exception {
		JSONObject o = new JSONObject("{id:1,name:'x',lat:23,lat_xz:0,lng:113,lng_xz:0,distance:0,totalDis:0,"
				+ "mobile:'',mobileId:1,gprs:'1',temp:0,oil:0,oilMN1:0,oilMN2:0,info:'',recvtime:'2026-01-01 00:00:00',"
				+ "gpstime:'2026-01-01 00:00:00',acc:1,phone:'',owner:''}");
		o.put("isOnline", online).put("av", String.valueOf(av)).put("speed", speed).put("state", state)
				.put("direct", dir).put("icon", icon);
		Group g = new Group();
		g.setId(1);
		g.setName("g");
		return EXMapTool.getDrawableName(EXData.jsonObjToVhc(o, g));
	}

}
