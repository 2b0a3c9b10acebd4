/*
 * Drives marker work on the live map tab. It long-presses the AMap view to open the add form,
 * fills and saves it, then checks both the server's marker tree, read with tree over HTTP, and the
 * markers the app holds in EXData.biaozhu_marker_map and draws on the map. The add and edit forms
 * are built with Robolectric from the intent the root screen started (openAdd). This lets the test
 * pause and resume them around the group picker. After a form finishes, AppRun.handBack passes its
 * result back to the root screen. MarkerGroupsTest also uses several helpers here.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXMarkerGroupShowActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;

/** Markers on the live map: the tree drawn, add by long press, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class MarkersTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void longPressAddsAMarkerThatIsEditedAndDeleted() throws Exception {
		EXRootActivity root = loginWithMarkers();
		MapView map = root.jianKongFm.mapView;
		JSONArray tree = tree();
		// Every marker in the server tree must be drawn under the title "m" plus its id; for
		// example, marker id 7 is drawn as m7.
		for (int i = 0; i < tree.length(); i++) {
			JSONArray ms = tree.getJSONObject(i).getJSONArray("markers");
			for (int k = 0; k < ms.length(); k++) {
				assertTrue(drawn(map).contains("m" + ms.getJSONObject(k).getInt("id")));
			}
		}

		// The offsets are pixels from the map centre. Each test presses its own point.
		ActivityController<EXMarkerAddActivity> c = longPressAdd(root, map, 100, 90);
		EXMarkerAddActivity add = c.get();
		assertEquals("添加标注", text(add, R.id.tv_titles));
		pickGroup(c, "常用地点");
		save(root, add, "新仓库甲", "卸货点");
		JSONObject saved = find(tree(), "新仓库甲");
		// Picking 常用地点 must store gid 1, so the test expects that group to carry id 1 on the
		// server.
		assertEquals(1, saved.getInt("gid"));
		assertEquals("卸货点", saved.getString("remark"));
		// waitMarker finds the new marker through its snippet. Tapping its screen position then
		// opens the info window that shows the name and remark lines.
		Marker m = waitMarker("新仓库甲");
		tapMarker(map, m);
		assertTrue(AppRun.texts(map).contains("标注名称:新仓库甲"));
		assertTrue(AppRun.texts(map).contains("标注备注:卸货点"));

		// tixing on the info window opens a sheet. Its client_update starts the same form again,
		// this time in edit mode.
		map.findViewById(R.id.tixing).performClick();
		AppRun.idle(50);
		ShadowDialog.getLatestDialog().findViewById(R.id.client_update).performClick();
		add = openAdd(root).get();
		assertEquals("修改标注", text(add, R.id.tv_titles));
		assertEquals("常用地点", text(add, R.id.editText_group_marker));
		assertEquals("新仓库甲", text(add, R.id.editText_name_marker));
		save(root, add, "新仓库乙", "夜间卸货");
		assertNull(find(tree(), "新仓库甲"));
		// The id is unchanged after the rename, so the edit updated the marker rather than adding
		// one.
		assertEquals(saved.getInt("id"), find(tree(), "新仓库乙").getInt("id"));
		assertEquals("夜间卸货", find(tree(), "新仓库乙").getString("remark"));
		m = waitMarker("新仓库乙");
		tapMarker(map, m);
		assertTrue(AppRun.texts(map).contains("标注名称:新仓库乙"));

		// Deleting goes through the same sheet and then a confirmation. The wait uses the title of
		// the marker object taken before the delete.
		map.findViewById(R.id.tixing).performClick();
		AppRun.idle(50);
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		AppRun.idle(50);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		final MapView mv = map;
		final Marker gone = m;
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !drawn(mv).contains(gone.getTitle());
			}
		});
		assertNull(find(tree(), "新仓库乙"));
	}

	/**
	 * Each form keeps to its own marker: a group picked in a cancelled add does not reach the next
	 * edit, and after an edit a long press opens an add form again, where a typed new group is created.
	 */
	@Test
	public void formsKeepToTheirOwnMarkerAndATypedGroupIsCreated() throws Exception {
		EXRootActivity root = loginWithMarkers();
		MapView map = root.jianKongFm.mapView;
		// The add form gets a group picked but is then left with btn_back. handBack returns it to
		// the root screen without a save.
		ActivityController<EXMarkerAddActivity> c = longPressAdd(root, map, -100, 90);
		pickGroup(c, "常用地点");
		c.get().findViewById(R.id.btn_back).performClick();
		AppRun.handBack(root, c.get());

		// Key "3" in biaozhu_marker_map is the marker 中石化天河站 in group 加油站, as the asserts below
		// expect.
		tapMarker(map, EXData.biaozhu_marker_map.get("3"));
		map.findViewById(R.id.tixing).performClick();
		AppRun.idle(50);
		ShadowDialog.getLatestDialog().findViewById(R.id.client_update).performClick();
		EXMarkerAddActivity edit = openAdd(root).get();
		assertEquals("修改标注", text(edit, R.id.tv_titles));
		assertEquals("加油站", text(edit, R.id.editText_group_marker));
		assertEquals("中石化天河站", text(edit, R.id.editText_name_marker));
		edit.findViewById(R.id.btn_back).performClick();
		AppRun.handBack(root, edit);

		EXMarkerAddActivity add = longPressAdd(root, map, -100, 90).get();
		assertEquals("添加标注", text(add, R.id.tv_titles));
		// Empty group and name fields prove that neither the edited marker nor the group picked in
		// the cancelled add carried over to this form.
		assertEquals("", text(add, R.id.editText_group_marker));
		assertEquals("", text(add, R.id.editText_name_marker));
		// The clock suffix keeps the typed group name new on each run, so the save has to create
		// the group.
		String group = "新建分组" + System.nanoTime() % 100000;
		((EditText) add.findViewById(R.id.editText_group_marker)).setText(group);
		save(root, add, "临时停车点", "路边");
		JSONArray tree = tree();
		JSONObject saved = find(tree, "临时停车点");
		String gname = null;
		// The saved marker's gid is matched against the group ids in the tree to find the name of
		// the group it landed in.
		for (int i = 0; i < tree.length(); i++) {
			if (tree.getJSONObject(i).getInt("id") == saved.getInt("gid")) gname = tree.getJSONObject(i).getString("name");
		}
		assertEquals(group, gname);
		waitMarker("临时停车点");
	}

	/** An account with no marker groups saves a marker as 未分组: it shows on the map and in the groups tab. */
	@Test
	public void aMarkerSavedWithNoGroupIsKept() throws Exception {
		// The fleet account is used directly without loginWithMarkers, since it has no seeded
		// markers to wait for.
		EXRootActivity root = AppRun.login(false, "fleet", "654321");
		EXMarkerAddActivity add = longPressAdd(root, root.jianKongFm.mapView, 80, 60).get();
		((EditText) add.findViewById(R.id.editText_group_marker)).setText("未分组");
		save(root, add, "路边停车点", "临时");
		waitMarker("路边停车点");
		root.findViewById(R.id.tab_rb_b).performClick();
		AppRun.idle(100);
		root.fenzuFm.getView().findViewById(R.id.rightBtn).performClick();
		AppRun.idle(50);
		ListView groups = (ListView) root.fenzuFm.getView().findViewById(R.id.biaozhuFenZulistview);
		AppRun.lay(groups);
		// The groups tab must then list 未分组 holding one marker.
		assertTrue(AppRun.texts(groups).contains("未分组|(|1|)|"));
	}

	/** A marker without a name (or a form without a group) is refused with a toast and not saved. */
	@Test
	public void emptyNameOrGroupIsRefused() throws Exception {
		EXRootActivity root = loginWithMarkers();
		MapView map = root.jianKongFm.mapView;
		// The length of the tree's JSON text stands for its content. Any saved marker would make
		// it longer, which the final assert catches.
		int before = tree().toString().length();
		ActivityController<EXMarkerAddActivity> c = longPressAdd(root, map, 60, 120);
		EXMarkerAddActivity add = c.get();
		// A group and a remark are set but the name stays empty. Upload must then toast and leave
		// the form open.
		pickGroup(c, "常用地点");
		((EditText) add.findViewById(R.id.editText_desc_marker)).setText("备注");
		add.findViewById(R.id.editText_upload_marker).performClick();
		AppRun.idle(500);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// The toast record is cleared so the second assert sees a toast raised by the second
		// upload, not the first.
		ShadowToast.reset();
		((EditText) add.findViewById(R.id.editText_group_marker)).setText("");
		((EditText) add.findViewById(R.id.editText_name_marker)).setText("无组标注");
		add.findViewById(R.id.editText_upload_marker).performClick();
		AppRun.idle(500);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(before, tree().toString().length());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs the admin in. */
	static EXRootActivity login() {
		return AppRun.login(false, "admin", "123456");
	}

	static EXRootActivity loginWithMarkers() {
		EXRootActivity root = login();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Key "1" in the map means the app has loaded the seeded markers before a test
				// touches the map.
				return EXData.biaozhu_marker_map.containsKey("1");
			}
		});
		return root;
	}

	/** The account's marker tree as the server answers it. */
	static JSONArray tree() throws Exception {
		// The reply's data array holds the groups. Each group has id, name and a markers array
		// whose entries carry id, gid, name and remark.
		return new JSONObject(CommandTest.api("method", "loadMarkerTreeInUser")).getJSONArray("data");
	}

	/**
	 * Returns the first marker across all groups whose name matches exactly, or null when none
	 * does.
	 */
	static JSONObject find(JSONArray tree, String name) throws Exception {
		for (int i = 0; i < tree.length(); i++) {
			JSONArray ms = tree.getJSONObject(i).getJSONArray("markers");
			for (int k = 0; k < ms.length(); k++) {
				if (ms.getJSONObject(k).getString("name").equals(name)) return ms.getJSONObject(k);
			}
		}
		return null;
	}

	/** The titles of the markers drawn on the map. */
	static List<String> drawn(MapView map) throws Exception {
		// AMap keeps its markers in a private field, read here by reflection. Only their titles
		// are returned.
		Field f = AMap.class.getDeclaredField("markers");
		f.setAccessible(true);
		List<String> out = new ArrayList<String>();
		for (Object m : (List<?>) f.get(map.getMap())) out.add(((Marker) m).getTitle());
		return out;
	}

	static void touch(MapView map, Point p, long hold) {
		long t = SystemClock.uptimeMillis();
		// Both events sit at one point, and the up event's time is hold milliseconds after the
		// down. The tests use 700 for a long press and 50 for a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, p.x, p.y, 0));
		AppRun.idle(100);
	}

	static void tapMarker(MapView map, Marker m) {
		// The projection turns the marker's latitude and longitude into the screen point to touch.
		touch(map, map.getMap().getProjection().toScreenLocation(m.getPosition()), 50);
	}

	/** Long-presses the map and confirms the new marker's window; returns the add form. */
	static ActivityController<EXMarkerAddActivity> longPressAdd(EXRootActivity root, MapView map, int dx, int dy) {
		touch(map, new Point(map.getWidth() / 2 + dx, map.getHeight() / 2 + dy), 700);
		// The long press shows a window whose marker_lanlat holds the point. The add form's
		// text_latlng must match it after button_queren.
		String latlng = ((TextView) map.findViewById(R.id.marker_lanlat)).getText().toString();
		map.findViewById(R.id.button_queren).performClick();
		ActivityController<EXMarkerAddActivity> c = openAdd(root);
		assertEquals(latlng, text(c.get(), R.id.text_latlng));
		return c;
	}

	/** Starts the EXMarkerAddActivity that the map started, keeping its lifecycle in hand. */
	static ActivityController<EXMarkerAddActivity> openAdd(final Activity from) {
		final Intent[] started = new Intent[1];
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes each intent it returns, so unrelated started
				// screens are skipped until one for EXMarkerAddActivity appears. The one-element
				// array carries the intent out of the callable.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null
						&& started[0].getComponent().getClassName().equals(EXMarkerAddActivity.class.getName());
			}
		});
		// setup runs the form through create, start and resume, and the controller keeps later
		// lifecycle steps in the test's hands.
		return Robolectric.buildActivity(EXMarkerAddActivity.class, started[0]).setup();
	}

	/** Picks a group in EXMarkerGroupShowActivity and comes back to the form. */
	static void pickGroup(ActivityController<EXMarkerAddActivity> c, String group) {
		c.get().findViewById(R.id.editText_select_group).performClick();
		// The form is paused while the picker is in front. resume then runs the form's resume
		// step, after which the group field must show the picked name.
		c.pause();
		EXMarkerGroupShowActivity pick = AppRun.next(c.get(), EXMarkerGroupShowActivity.class);
		AppRun.tapRow((ListView) pick.findViewById(R.id.listView_manage_cilent), group);
		assertTrue(pick.isFinishing());
		c.resume();
		assertEquals(group, text(c.get(), R.id.editText_group_marker));
	}

	static void save(EXRootActivity root, final EXMarkerAddActivity add, String name, String remark) {
		((EditText) add.findViewById(R.id.editText_name_marker)).setText(name);
		((EditText) add.findViewById(R.id.editText_desc_marker)).setText(remark);
		// The form finishing is the sign that the save went through. handBack then gives its
		// result to the root screen.
		add.findViewById(R.id.editText_upload_marker).performClick();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		AppRun.handBack(root, add);
	}

	static Marker waitMarker(final String name) {
		final Marker[] found = new Marker[1];
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Marker m : EXData.biaozhu_marker_map.values()) {
					// The snippet holds lines such as "标注名称:新仓库甲" followed by a newline. Matching
					// ":" + name + "\n" therefore needs the whole value, so 新仓库 does not match
					// 新仓库甲. The last matching marker wins.
					if (m.getSnippet().contains(":" + name + "\n")) found[0] = m;
				}
				return found[0] != null;
			}
		});
		assertNotNull(found[0]);
		return found[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
