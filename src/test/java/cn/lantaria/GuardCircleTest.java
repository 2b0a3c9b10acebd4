/*
 * Exercises arming and disarming of a vehicle's guard circle from the command screen. At each step
 * it checks three things: the request the app posted, the SheFangDB row kept per user and vehicle,
 * and the circles drawn on the live tab's AMap. CommandTest opens the screen, records posts, fills
 * fields and sends, and AppRun.handBack returns to the root so the map can be read. The steps
 * build on each other, since a later circle count depends on every arm and disarm before it.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.ProxySelector;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.db.SheFangDB;
import cn.lantaria.pojo.SheFangBean;
import cn.lantaria.pojo.Vehicle;

/** Arm a guard circle around a vehicle, and disarm it. */
@RunWith(RobolectricTestRunner.class)
public class GuardCircleTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@SuppressWarnings("unchecked")
	static List<Circle> circles(EXRootActivity root) throws Exception {
		Field f = AMap.class.getDeclaredField("circles");
		f.setAccessible(true);
		return (List<Circle>) f.get(root.jianKongFm.mapView.getMap());
	}


	@Test
	public void armsAndDisarmsAGuardCircle() throws Exception {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		Vehicle v = EXData.shebei_map.get("101");
		OrderViewActivty a = CommandTest.openCommands(root, 101);
		CommandTest.recordPosts();
		try {
			// the screen opens on arming, with a radius of 1000 m
			assertEquals("1000", CommandTest.text(CommandTest.params(a), R.id.tvOperate01));
			CommandTest.type(a, R.id.tvOperate01, "500");
			CommandTest.send(a, "设防成功");
			// The last recorded post is the request the send just made.
			String post = CommandTest.posted.get(CommandTest.posted.size() - 1);
			// The request carries the vehicle's raw lat and lng, without the lat_xz correction
			// used for drawing, plus the typed distance.
			assertTrue(post, post.contains("method=setSafeRangeInVehicle") && post.contains("vid=101")
					&& post.contains("lat=" + v.getLat().doubleValue()) && post.contains("lng=" + v.getLng().doubleValue())
					&& post.contains("distance=500"));
			SheFangBean b = SheFangDB.getInstance(root).findSheFangById(EXData.uid, 101);
			assertEquals(500, b.getCircle());
			AppRun.handBack(root, a);
			// Only 101 is armed so far, so exactly one circle is drawn.
			assertEquals(1, circles(root).size());
			Circle c = circles(root).get(0);
			assertEquals(500, c.getRadius(), 0.1);
			// The circle is centred on the corrected position lat + lat_xz, summed in float and
			// compared within 1e-4 degrees.
			assertEquals(v.getLat().floatValue() + v.getLat_xz().floatValue(), c.getCenter().latitude, 1e-4);
			// a second vehicle keeps its own circle
			a = CommandTest.openCommands(root, 104);
			CommandTest.send(a, "设防成功");
			AppRun.handBack(root, a);
			assertEquals(2, circles(root).size());
			// With the field left at its default, the second vehicle is armed at 1000 m.
			assertEquals(1000, SheFangDB.getInstance(root).findSheFangById(EXData.uid, 104).getCircle());
			// arming it again without disarming keeps the circle just armed
			a = CommandTest.openCommands(root, 104);
			CommandTest.type(a, R.id.tvOperate01, "200");
			CommandTest.send(a, "设防成功");
			AppRun.handBack(root, a);
			// Re-arming 104 replaces its circle instead of adding one, so there are still two
			// circles, now with 200 m stored.
			assertEquals(2, circles(root).size());
			assertEquals(200, SheFangDB.getInstance(root).findSheFangById(EXData.uid, 104).getCircle());

			a = CommandTest.openCommands(root, 101);
			CommandTest.choose(a, "撤防");
			CommandTest.send(a, "撤防成功");
			post = CommandTest.posted.get(CommandTest.posted.size() - 1);
			// Disarming posts the same method with distance=0, and the stored row is removed.
			assertTrue(post, post.contains("method=setSafeRangeInVehicle") && post.contains("distance=0"));
			assertNull(SheFangDB.getInstance(root).findSheFangById(EXData.uid, 101));
			AppRun.handBack(root, a);
			// The one circle left is 104's 200 m circle.
			assertEquals(1, circles(root).size());
			assertEquals(200, circles(root).get(0).getRadius(), 0.1);
		} finally {
			// The JVM-wide default ProxySelector is reset in finally, so a failed assertion still
			// restores it for later tests.
			ProxySelector.setDefault(null);
		}
	}
}
