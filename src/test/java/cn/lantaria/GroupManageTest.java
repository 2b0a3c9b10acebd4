/*
 * Drives the group management screens through one full lifecycle of a group and through one
 * refused edit, and checks each change both on screen and in the server's loadGroups answer. The
 * screens are reached in turn: GroupManageActivity, GroupAddActivity with the ClientShowActivity
 * picker, and GroupUpdateActivity. AppRun.next moves forward and ManageRun.back returns, while
 * serverGroup reads the server's state after a step. The first test depends on its own order,
 * because the group it adds is the one it then edits and deletes.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.guangdong135.monitor.R;
import cn.lantaria.manage.GroupAddActivity;
import cn.lantaria.manage.GroupManageActivity;
import cn.lantaria.manage.GroupUpdateActivity;
import cn.lantaria.manage.other.ClientShowActivity;

/** Groups from More > Management: list, search, add with the client picker, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	/** The group of that name as the server keeps it, or null. */
	static JSONObject serverGroup(String name) throws Exception {
		// Each call asks the server again and scans the data array in order, so duplicate names
		// return the first match. The comparison is exact, not a substring match, so null means no
		// group has exactly this name.
		JSONArray a = new JSONObject(ManageRun.api("loadGroups")).getJSONArray("data");
		for (int i = 0; i < a.length(); i++) {
			if (name.equals(a.getJSONObject(i).getString("groupName"))) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void listSearchAddEditDelete() throws Exception {
		GroupManageActivity manage = ManageRun.open(R.string.fenzu, GroupManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.listView_manage_cilent);
		// waitRow is passed true here and false at 89, after the delete, so the same helper checks
		// that a row appears and that it disappears.
		ManageRun.waitRow(list, "tv_item", "一车队", true);
		((EditText) manage.findViewById(R.id.editText_search)).setText("冷链");
		// The search filters by substring, and 冷链 must leave exactly one row, so the server's
		// groups may hold only one name containing it.
		assertEquals(1, list.getAdapter().getCount());
		ManageRun.waitRow(list, "tv_item", "冷链车队", true);
		((EditText) manage.findViewById(R.id.editText_search)).setText("");

		// The search was cleared just before, so the new group's row can later be found in the
		// unfiltered list.
		manage.findViewById(R.id.client_add).performClick();
		GroupAddActivity add = AppRun.next(manage, GroupAddActivity.class);
		((EditText) add.findViewById(R.id.etGroupName)).setText("三车队");
		add.findViewById(R.id.btnOwnClient).performClick();
		ClientShowActivity owner = AppRun.next(add, ClientShowActivity.class);
		ListView owners = (ListView) owner.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(owners, "tv_item", "佛山快运", true);
		ManageRun.clickRow(owners, "tv_item", "佛山快运");
		ManageRun.back(add, owner);
		// The picked owner's name is shown on the add form after returning from the picker.
		assertEquals("佛山快运", ((TextView) add.findViewById(R.id.tv_showOwnClient)).getText().toString());
		add.findViewById(R.id.btn_finish).performClick();
		ManageRun.waitDialog(add.getString(R.string.isContinueAdd));
		// Cancelling the continue-add question is what lets the test go back to the list.
		ManageRun.tapDialog(R.id.btn_cancel);
		ManageRun.back(manage, add);
		ManageRun.waitRow(list, "tv_item", "三车队", true);
		// The check is made on the server: the owner 佛山快运 must be stored as clientId 2.
		assertEquals(2, serverGroup("三车队").getInt("clientId"));

		ManageRun.clickRow(list, "tv_item", "三车队");
		// Tapping a row opens a dialog, and its client_update and client_del buttons lead to
		// editing or deleting.
		ManageRun.tapDialog(R.id.client_update);
		GroupUpdateActivity update = AppRun.next(manage, GroupUpdateActivity.class);
		// The edit form must come up with the owner already filled in, so an edit that leaves the
		// owner alone still keeps clientId 2, as checked at 83.
		assertEquals("佛山快运", ((TextView) update.findViewById(R.id.tv_showOwnClient)).getText().toString());
		((EditText) update.findViewById(R.id.etGroupName)).setText("三车队甲");
		((EditText) update.findViewById(R.id.etVhcCount)).setText("30");
		update.findViewById(R.id.btn_finish).performClick();
		ManageRun.waitToast(update.getString(R.string.updateGroupSucc));
		ManageRun.back(manage, update);
		ManageRun.waitRow(list, "tv_item", "三车队甲", true);
		JSONObject kept = serverGroup("三车队甲");
		assertEquals(30, kept.getInt("vhcCount"));
		assertEquals(2, kept.getInt("clientId"));

		ManageRun.clickRow(list, "tv_item", "三车队甲");
		ManageRun.tapDialog(R.id.client_del);
		// The delete takes a second confirmation with btn_ok before the server is asked.
		ManageRun.tapDialog(R.id.btn_ok);
		ManageRun.waitToast(manage.getString(R.string.deleteGroupSucc));
		ManageRun.waitRow(list, "tv_item", "三车队甲", false);
		// This substring check over the whole raw answer also rules out a group named 三车队 being
		// left behind for later runs.
		assertFalse(ManageRun.api("loadGroups").contains("三车队"));
	}

	@Test
	public void editWithAnEmptyCountIsRefusedAndTheScreenGoesOn() throws Exception {
		GroupManageActivity manage = ManageRun.open(R.string.fenzu, GroupManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(list, "tv_item", "一车队", true);
		ManageRun.clickRow(list, "tv_item", "一车队");
		ManageRun.tapDialog(R.id.client_update);
		final GroupUpdateActivity update = AppRun.next(manage, GroupUpdateActivity.class);
		// Waits until the owner text is non-empty, so the form has finished loading before the
		// count is cleared.
		AppRun.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) update.findViewById(R.id.tv_showOwnClient)).getText().length() > 0;
			}
		});
		((EditText) update.findViewById(R.id.etVhcCount)).setText("");
		update.findViewById(R.id.btn_finish).performClick();
		ManageRun.waitToast(update.getString(R.string.updateGroupFail));
		// The server must still hold the count 50, so an empty count sends no change.
		assertEquals(50, serverGroup("一车队").getInt("vhcCount"));
	}
}
