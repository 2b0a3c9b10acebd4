/*
 * Drives the marker-groups list of the groups tab in Robolectric and checks it against the marker
 * tree the server returns over HTTP. Tests that need a fresh empty group create it with post
 * before the app logs in. Each test then logs in through MarkersTest.login, opens the list with
 * markerGroups, and acts on rows through longPress and the dialogs that follow. MarkersTest.tree
 * is read after each change to confirm what the server now holds.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.util.MD5;

/** Marker groups and their markers; deleting an empty marker group. */
@RunWith(RobolectricTestRunner.class)
public class MarkerGroupsTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void markerGroupsShowTheirMarkersAndAnEmptyGroupIsDeleted() throws Exception {
		// The clock gives a suffix below 100000, for example 空分组4217. This keeps the group apart
		// from groups that earlier runs left behind, since a cancelled delete keeps its group on
		// the server.
		String empty = "空分组" + System.nanoTime() % 100000;
		// Creates the group as uid 1, using the key from a fresh HTTP login. This happens before
		// the app logs in and loads its groups.
		post("method", "saveOrUpdateMarkerGroup", "uid", "1", "key", adminKey(), "name", empty);
		EXRootActivity root = MarkersTest.login();
		ListView groups = markerGroups(root);
		JSONArray tree = MarkersTest.tree();
		for (int i = 0; i < tree.length(); i++) {
			JSONObject g = tree.getJSONObject(i);
			// AppRun.texts joins a row's text pieces with '|'. A group whose markers array holds
			// two entries must therefore show as name|(|2|)|, with the count taken from the
			// server's reply.
			assertTrue(AppRun.texts(groups).contains(g.getString("name") + "|(|" + g.getJSONArray("markers").length() + "|)|"));
		}

		AppRun.tapRow(groups, "常用地点");
		// Tapping the group fills the biaozhulistview of the fenzu fragment with that group's
		// markers, each row showing name then remark.
		View fz = root.fenzuFm.getView();
		ListView marks = (ListView) fz.findViewById(R.id.biaozhulistview);
		AppRun.lay(marks);
		assertTrue(marks.isShown());
		assertTrue(AppRun.texts(marks).contains("|总部|公司总部|"));
		assertTrue(AppRun.texts(marks).contains("|一号仓库|装货点|"));
		// The test waits until the first row's marker_ico has a drawable, so the icon load is
		// checked before the row is tapped.
		final ImageView icon = (ImageView) marks.getChildAt(0).findViewById(R.id.marker_ico);
		AppRun.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return icon.getDrawable() != null;
			}
		});
		AppRun.tapRow(marks, "一号仓库");
		// Tapping a marker row switches to the map tab (tab_rb_a), and the map shows that marker's
		// info text.
		assertTrue(((RadioButton) root.findViewById(R.id.tab_rb_a)).isChecked());
		AppRun.idle(100);
		assertTrue(AppRun.texts(root.jianKongFm.mapView).contains("标注名称:一号仓库"));

		// Goes back to the groups tab and out of the marker list, so the marker-groups list is on
		// screen again for the long press.
		root.findViewById(R.id.tab_rb_b).performClick();
		fz.findViewById(R.id.btn_back).performClick();
		AppRun.idle(50);
		longPress(groups, empty);
		// client_del on the row sheet opens a second dialog. Only its btn_ok sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		AppRun.idle(50);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		final ListView list = groups;
		final String name = empty;
		AppRun.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// The list is laid out again on each poll, so a row the adapter dropped also
				// leaves the children that AppRun.texts reads.
				AppRun.lay(list);
				return !AppRun.texts(list).contains(name);
			}
		});
		assertFalse(MarkersTest.tree().toString().contains(empty));
	}

	/** A group the user may not change is refused at once; a group with markers is refused on delete. */
	@Test
	public void aGroupNotTheUsersOrNotEmptyIsKept() throws Exception {
		EXRootActivity root = MarkersTest.login();
		ListView groups = markerGroups(root);
		// The dialog shown before the long press is kept. If it is still the latest afterwards,
		// the refused group opened no sheet.
		Dialog before = ShadowDialog.getLatestDialog();
		longPress(groups, "加油站");
		assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
		assertTrue(before == ShadowDialog.getLatestDialog());

		longPress(groups, "常用地点");
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		AppRun.idle(50);
		// 常用地点 still holds markers, so the delete is refused with a toast rather than a
		// confirmation dialog.
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		// The list is idled and laid out again before reading, so any change caused by the refused
		// delete would show.
		AppRun.idle(300);
		AppRun.lay(groups);
		assertTrue(AppRun.texts(groups).contains("常用地点|"));
		assertTrue(AppRun.texts(groups).contains("加油站|"));
		String tree = MarkersTest.tree().toString();
		assertTrue(tree.contains("常用地点") && tree.contains("加油站"));
	}

	/** Cancel in the delete confirmation closes it and keeps the group. */
	@Test
	public void cancellingTheDeleteKeepsTheGroup() throws Exception {
		String empty = "空分组" + System.nanoTime() % 100000;
		post("method", "saveOrUpdateMarkerGroup", "uid", "1", "key", adminKey(), "name", empty);
		EXRootActivity root = MarkersTest.login();
		ListView groups = markerGroups(root);
		longPress(groups, empty);
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		AppRun.idle(50);
		// The confirmation is captured before Cancel is tapped, so its isShowing can be checked
		// after it closes.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_cancel).performClick();
		AppRun.idle(50);
		assertFalse(confirm.isShowing());
		assertTrue(MarkersTest.tree().toString().contains(empty));
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the groups tab and its marker groups. */
	static ListView markerGroups(EXRootActivity root) {
		// GroupsTabTest.openGroups returns the groups fragment's view. rightBtn switches that view
		// to the marker groups.
		View fz = GroupsTabTest.openGroups(root);
		fz.findViewById(R.id.rightBtn).performClick();
		AppRun.idle(50);
		ListView groups = (ListView) fz.findViewById(R.id.biaozhuFenZulistview);
		assertTrue(groups.isShown());
		AppRun.lay(groups);
		return groups;
	}

	/** Long-presses the row that shows the text, as the list does on a long press. */
	static void longPress(ListView list, String text) {
		// Only children that are laid out are searched, so a row outside the laid-out area is not
		// found. Its adapter position is the first visible position plus the child index.
		AppRun.lay(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRun.texts(list.getChildAt(i)).contains(text)) {
				int pos = list.getFirstVisiblePosition() + i;
				// The listener is called directly with the same arguments the ListView passes on a
				// long press.
				list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
				AppRun.idle(50);
				return;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + AppRun.texts(list));
	}

	/** Posts an NBAPI form to the stand-in server and returns its answer. */
	static String post(String... kv) throws Exception {
		StringBuilder b = new StringBuilder("version=2");
		// kv alternates key and value, and only values are URL-encoded. An odd count fails at kv[i
		// + 1] with an index error.
		for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// Proxy.NO_PROXY sends the loopback request straight to port 89 even when a system proxy
		// is set.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:89/gpsonline/NBAPI").openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		return new String(CommandTest.readAll(c.getInputStream()), "UTF-8");
	}

	/** The admin's session key, from a login over HTTP. */
	static String adminKey() throws Exception {
		// The login's key field is the MD5 of the fixed text followed by the user name. The
		// session key comes back in the reply's key field.
		String r = post("method", "loginSystemInUser", "name", "admin", "pwd", "123456", "key",
				new MD5().md5String("API_KEY_SALT" + "admin"));
		return new JSONObject(r).getString("key");
	}
}
