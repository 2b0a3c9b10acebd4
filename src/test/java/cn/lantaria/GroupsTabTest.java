/*
 * Checks the groups tab against the server's loadVehicleTreeInUser answer. Each expected count or
 * list of names is computed from that JSON by names, then compared with what the tab's ListViews
 * show through shown and AppRun.texts. Every test logs in and calls openGroups, which waits for
 * the fleet tree and the markers before it switches tabs. A filter button is clicked, and idle and
 * lay are called, before the rows are read. The group rows and the vehicle list of one group have
 * separate filter buttons, and a filter chosen on the rows carries over into a group.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;

/** The groups tab: vehicle groups, their filters and vehicles, search, show on the map. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTabTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void groupsWithCountsTheirVehiclesSearchAndShowOnTheMap() throws Exception {
		EXRootActivity root = MarkersTest.login();
		JSONArray groups = serverGroups();
		View fz = openGroups(root);
		ListView list = (ListView) fz.findViewById(R.id.shebeiFenZulistview);
		// The all filter is clicked rather than assumed; idle and lay then let the adapter refresh
		// and lay out its children so texts can read them.
		fz.findViewById(R.id.vhcallbtn).performClick();
		AppRun.idle(50);
		AppRun.lay(list);
		int all = 0, online = 0, expiring = 0;
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			// The expected text puts | between a row's pieces; a group with 3 of 5 vehicles online
			// reads name|(|3/5|)|.
			assertTrue(AppRun.texts(list).contains(g.getString("name") + "|(|" + g.getInt("onlines") + "/" + g.getInt("total") + "|)|"));
			all += g.getInt("total");
			online += g.getInt("onlines");
			// expiring counts the vehicles with overdueDays of 10 or less, as decided by names.
			expiring += names(g.getJSONArray("vehicles"), "expiring").size();
		}
		// Offline is derived as all minus online; totals of 8 with 5 online expect
		// 全部(8)|在线(5)|离线(3)|.
		assertEquals("全部(" + all + ")|在线(" + online + ")|离线(" + (all - online) + ")|到期(" + expiring + ")|",
				AppRun.texts(fz.findViewById(R.id.vhczaixiantongjiLayout)));

		AppRun.tapRow(list, "一车队");
		ListView vhcs = (ListView) fz.findViewById(R.id.shebeilistview);
		assertTrue(vhcs.isShown());
		// Index 0 of the server's groups is taken to be 一车队, the row just tapped. The list
		// comparison also checks order, so the vehicles must be shown in the server's order.
		assertEquals(names(groups.getJSONObject(0).getJSONArray("vehicles"), "all"), shown(vhcs));

		// The search box is looked up through the vehicle list's parent; the group list has its
		// own box with the same id, used at 221.
		EditText search = (EditText) ((View) vhcs.getParent()).findViewById(R.id.editText_search);
		// A phone number and a lower-case part of a plate both find a vehicle, so the search
		// covers numbers and ignores case.
		search.setText("13800001003");
		assertEquals("[粤B88888]", shown(vhcs).toString());
		search.setText("a6789");
		assertEquals("[粤A67890]", shown(vhcs).toString());

		AppRun.tapRow(vhcs, "粤A67890");
		// Tapping a vehicle switches to tab A, shows the map with its marker and makes it
		// EXData.currvhc.
		assertTrue(((RadioButton) root.findViewById(R.id.tab_rb_a)).isChecked());
		AppRun.idle(100);
		assertTrue(root.jianKongFm.getView().isShown());
		assertTrue(AppRun.texts(root.jianKongFm.mapView).contains("粤A67890[13800001002]"));
		assertEquals("粤A67890", EXData.currvhc.getName());
	}

	/** The online, offline, expiring and all filters, on the group rows and on a group's vehicles. */
	@Test
	public void filtersFollowTheVehiclesStateAndExpiry() throws Exception {
		EXRootActivity root = MarkersTest.login();
		JSONArray groups = serverGroups();
		View fz = openGroups(root);
		ListView list = (ListView) fz.findViewById(R.id.shebeiFenZulistview);
		fz.findViewById(R.id.vhcoffbtn).performClick();
		AppRun.idle(50);
		AppRun.lay(list);
		// Index 1 of the server's groups is taken to be 冷链车队.
		JSONObject cold = groups.getJSONObject(1);
		// Under the offline filter, a row's first number is offline vehicles rather than online
		// ones.
		assertTrue(AppRun.texts(list).contains("冷链车队|(|" + (cold.getInt("total") - cold.getInt("onlines")) + "/" + cold.getInt("total")));
		fz.findViewById(R.id.vhcoverbtn).performClick();
		AppRun.idle(50);
		AppRun.lay(list);
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			assertTrue(AppRun.texts(list).contains(g.getString("name") + "|(|"
					+ names(g.getJSONArray("vehicles"), "expiring").size() + "/" + g.getInt("total") + "|)|"));
		}

		AppRun.tapRow(list, "冷链车队");
		ListView vhcs = (ListView) fz.findViewById(R.id.shebeilistview);
		JSONArray vs = cold.getJSONArray("vehicles");
		// A group opened while the expiring filter is on shows only its expiring vehicles.
		assertEquals(names(vs, "expiring"), shown(vhcs));
		// Each filter name is paired with the button that should apply it; ids are kept as strings
		// and parsed back at 215. The name also serves as the assertion message.
		String[][] filters = { { "all", "" + R.id.vhcrightallbtn }, { "online", "" + R.id.vhcrightonlinebtn },
				{ "offline", "" + R.id.vhcrightoffbtn } };
		for (String[] f : filters) {
			fz.findViewById(Integer.parseInt(f[1])).performClick();
			AppRun.idle(50);
			assertEquals(f[0], names(vs, f[0]), shown(vhcs));
		}

		// Back returns to the group rows, whose own search is checked next.
		fz.findViewById(R.id.btn_back).performClick();
		EditText search = (EditText) ((View) list.getParent()).findViewById(R.id.editText_search);
		search.setText("冷链");
		AppRun.idle(50);
		AppRun.lay(list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppRun.texts(list).startsWith("冷链车队|"));
	}

	/** Clearing the vehicle search shows the group's vehicles under the chosen filter again. */
	@Test
	public void clearingTheSearchKeepsTheFilter() throws Exception {
		EXRootActivity root = MarkersTest.login();
		JSONArray groups = serverGroups();
		View fz = openGroups(root);
		ListView list = (ListView) fz.findViewById(R.id.shebeiFenZulistview);
		fz.findViewById(R.id.vhcoverbtn).performClick();
		AppRun.idle(50);
		AppRun.lay(list);
		AppRun.tapRow(list, "一车队");
		ListView vhcs = (ListView) fz.findViewById(R.id.shebeilistview);
		List<String> expiring = names(groups.getJSONObject(0).getJSONArray("vehicles"), "expiring");
		assertEquals(expiring, shown(vhcs));
		EditText search = (EditText) ((View) vhcs.getParent()).findViewById(R.id.editText_search);
		search.setText("粤");
		// Typing and then clearing must bring back the expiring subset, not every vehicle of the
		// group.
		search.setText("");
		assertEquals(expiring, shown(vhcs));
	}

	// ------------------------------------------------------------------ helpers

	/** Waits for the fleet and the markers, then taps the groups tab. */
	static View openGroups(EXRootActivity root) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly two fleet entries and at least one marker must be loaded; tapping the
				// tab any earlier would read an unfinished tree.
				return EXData.shebei_tree_data.size() == 2 && EXData.biaozhu_tree_data.size() > 0;
			}
		});
		root.findViewById(R.id.tab_rb_b).performClick();
		AppRun.idle(100);
		return root.fenzuFm.getView();
	}

	/** The account's vehicle groups as the server answers them. */
	static JSONArray serverGroups() throws Exception {
		return new JSONObject(CommandTest.api("method", "loadVehicleTreeInUser")).getJSONArray("groups");
	}

	/** The names of the server's vehicles that the filter keeps. */
	static List<String> names(JSONArray vs, String filter) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < vs.length(); i++) {
			JSONObject v = vs.getJSONObject(i);
			boolean on = v.getBoolean("isOnline");
			if (filter.equals("all") || (filter.equals("online") && on) || (filter.equals("offline") && !on)
					|| (filter.equals("expiring") && v.getInt("overdueDays") <= 10)) {
				out.add(v.getString("name"));
			}
		}
		return out;
	}

	/** The vehicle names a vehicle list shows. */
	static List<String> shown(ListView vhcs) {
		// getChildCount counts the views laid out on screen, not the adapter's items, so only
		// visible rows are read.
		AppRun.idle(50);
		AppRun.lay(vhcs);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < vhcs.getChildCount(); i++) {
			String name = ((TextView) vhcs.getChildAt(i).findViewById(R.id.tv_vhcname)).getText().toString();
			// The name is cut at the first two spaces before a bracket, so a row text of 粤A67890
			// [x] yields 粤A67890. A text without that bracket makes indexOf return -1, and
			// substring then throws.
			out.add(name.substring(0, name.indexOf("  [")));
		}
		return out;
	}
}
