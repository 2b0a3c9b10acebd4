/*
 * Exercises the user management screens against the server, checking each UI step on screen and
 * through ManageRun.api calls. The first test adds dispatch1 with a type, a client and one group,
 * then renames it to dispatch2 while adding a second group, and finally deletes it. It checks that
 * the server id survives the rename and that group ids follow the order they were picked in. The
 * second test changes fleet's type, then saves admin unchanged and checks admin's counts. The
 * steps run in order because the list and the server data carry over between them.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.manage.UserAddActivity;
import cn.lantaria.manage.UserManageActivity;
import cn.lantaria.manage.UserUpdateActivity;
import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.UserTypeShowActivity;

/** Users from More > Management: list, search, add with the type, client and group pickers, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class UserManageTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	/** The id of the user of that name as the server keeps it, or -1. */
	static int serverUser(String name) throws Exception {
		// Scans the loadUsers data in order; the first matching userName wins, so a name held
		// twice would return the earlier id.
		JSONArray a = new JSONObject(ManageRun.api("loadUsers")).getJSONArray("data");
		for (int i = 0; i < a.length(); i++) {
			if (name.equals(a.getJSONObject(i).getString("userName"))) {
				return a.getJSONObject(i).getInt("id");
			}
		}
		return -1;
	}

	@Test
	public void listSearchAddEditDelete() throws Exception {
		UserManageActivity manage = ManageRun.open(R.string.yonghu, UserManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.listView_manage_cilent);
		// Waiting for fleet makes sure the list has loaded before the search filters it.
		ManageRun.waitRow(list, "tv_item", "fleet", true);
		((EditText) manage.findViewById(R.id.editText_search)).setText("FLE");
		// The uppercase query is expected to leave the single fleet row, so the filter ignores
		// case.
		assertEquals(1, list.getAdapter().getCount());
		((EditText) manage.findViewById(R.id.editText_search)).setText("");

		manage.findViewById(R.id.client_add).performClick();
		final UserAddActivity add = AppRun.next(manage, UserAddActivity.class);
		((EditText) add.findViewById(R.id.etUserName)).setText("dispatch1");
		((EditText) add.findViewById(R.id.etUserPwd)).setText("abc123");
		((EditText) add.findViewById(R.id.etTwiceUserPwd)).setText("abc123");
		add.findViewById(R.id.btnUserType).performClick();
		UserTypeShowActivity type = AppRun.next(add, UserTypeShowActivity.class);
		// The level 2 row stays hidden on this type picker for the logged-in account.
		assertFalse(AppRun.shown(type.findViewById(R.id.rl_level2)));
		type.findViewById(R.id.rl_level_1).performClick();
		ManageRun.back(add, type);
		assertEquals(add.getString(R.string.managerLevel_1),
				((TextView) add.findViewById(R.id.tv_showOwnType)).getText().toString());
		add.findViewById(R.id.btnOwnClient).performClick();
		ClientShowActivity client = AppRun.next(add, ClientShowActivity.class);
		ListView clients = (ListView) client.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(clients, "tv_item", "佛山快运", true);
		ManageRun.clickRow(clients, "tv_item", "佛山快运");
		ManageRun.back(add, client);
		add.findViewById(R.id.btnUserGroup).performClick();
		final GroupShowActivity groups = AppRun.next(add, GroupShowActivity.class);
		// The group list loads asynchronously, so the test waits for more than one row before
		// picking from it.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) groups.findViewById(R.id.listView_manage_cilent);
				return l.getAdapter() != null && l.getAdapter().getCount() > 1;
			}
		});
		ManageRun.clickGroup((ListView) groups.findViewById(R.id.listView_manage_cilent), "冷链车队");
		groups.findViewById(R.id.backToManage).performClick();
		ManageRun.back(add, groups);
		assertEquals("冷链车队", ((TextView) add.findViewById(R.id.tv_showOwnnGroup)).getText().toString());
		add.findViewById(R.id.btn_finish).performClick();
		// After a save the screen asks whether to add another user; cancel leads back to the list.
		ManageRun.waitDialog("保存成功\n" + add.getString(R.string.isContinueAdd));
		ManageRun.tapDialog(R.id.btn_cancel);
		ManageRun.back(manage, add);
		ManageRun.waitRow(list, "tv_item", "dispatch1", true);
		int id = serverUser("dispatch1");
		// Picking 冷链车队 stores group id 2, as the server reports it for the new user's id.
		assertEquals("[2]", new JSONObject(ManageRun.api("loadGroupIDsByUserID", "suid", "" + id))
				.getJSONArray("data").toString());

		ManageRun.clickRow(list, "tv_item", "dispatch1");
		ManageRun.tapDialog(R.id.client_update);
		final UserUpdateActivity update = AppRun.next(manage, UserUpdateActivity.class);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "冷链车队".equals(((TextView) update.findViewById(R.id.tv_showOwnnGroup)).getText().toString())
						&& "佛山快运".equals(((TextView) update.findViewById(R.id.tv_showOwnnClient)).getText().toString());
			}
		});
		((EditText) update.findViewById(R.id.etUserName)).setText("dispatch2");
		update.findViewById(R.id.btnUserGroup).performClick();
		GroupShowActivity regroup = AppRun.next(update, GroupShowActivity.class);
		ManageRun.clickGroup((ListView) regroup.findViewById(R.id.listView_manage_cilent), "一车队");
		regroup.findViewById(R.id.backToManage).performClick();
		ManageRun.back(update, regroup);
		// The groups add up in the order picked, joined by a bare comma, and the server keeps the
		// same order: [2,1], with 一车队 as id 1.
		assertEquals("冷链车队,一车队", ((TextView) update.findViewById(R.id.tv_showOwnnGroup)).getText().toString());
		update.findViewById(R.id.btn_finish).performClick();
		ManageRun.waitToast(update.getString(R.string.updateUserSucc) + "保存成功");
		update.findViewById(R.id.btn_back).performClick(); // the screen stays open after saving
		ManageRun.back(manage, update);
		ManageRun.waitRow(list, "tv_item", "dispatch2", true);
		// The rename keeps the same server id, so it updated the user rather than adding a new
		// one.
		assertEquals(id, serverUser("dispatch2"));
		assertEquals("[2,1]", new JSONObject(ManageRun.api("loadGroupIDsByUserID", "suid", "" + id))
				.getJSONArray("data").toString());

		ManageRun.clickRow(list, "tv_item", "dispatch2");
		ManageRun.tapDialog(R.id.client_del);
		ManageRun.tapDialog(R.id.btn_ok);
		ManageRun.waitToast(manage.getString(R.string.deleteUserSucc));
		// The deleted user must leave both the list and the server's loadUsers data.
		ManageRun.waitRow(list, "tv_item", "dispatch2", false);
		assertEquals(-1, serverUser("dispatch2"));
		assertFalse(ManageRun.find(list, "tv_item", "dispatch2") >= 0);
	}

	@Test
	public void lowestLevelForOneUserKeepsTheNextUsersCounts() throws Exception {
		UserManageActivity manage = ManageRun.open(R.string.yonghu, UserManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(list, "tv_item", "fleet", true);
		ManageRun.clickRow(list, "tv_item", "fleet");
		ManageRun.tapDialog(R.id.client_update);
		UserUpdateActivity fleet = openLoaded(manage);
		fleet.findViewById(R.id.btnUserType).performClick();
		UserTypeShowActivity type = AppRun.next(fleet, UserTypeShowActivity.class);
		type.findViewById(R.id.rl_level_1).performClick();
		ManageRun.back(fleet, type);
		fleet.findViewById(R.id.btn_finish).performClick();
		ManageRun.waitToast(fleet.getString(R.string.updateUserSucc) + "保存成功");
		fleet.findViewById(R.id.btn_back).performClick();
		ManageRun.back(manage, fleet);

		ManageRun.waitRow(list, "tv_item", "admin", true);
		ManageRun.clickRow(list, "tv_item", "admin");
		ManageRun.tapDialog(R.id.client_update);
		UserUpdateActivity admin = openLoaded(manage);
		// The earlier toasts are cleared so the wait cannot match fleet's identical success toast.
		ShadowToast.reset();
		admin.findViewById(R.id.btn_finish).performClick();
		ManageRun.waitToast(admin.getString(R.string.updateUserSucc) + "保存成功");
		JSONArray users = new JSONObject(ManageRun.api("loadUsers")).getJSONArray("data");
		// The counts are asserted on admin's row in the reply.
		for (int i = 0; i < users.length(); i++) {
			if ("admin".equals(users.getJSONObject(i).getString("userName"))) {
				assertEquals(20, users.getJSONObject(i).getInt("userCount"));
				assertEquals(100, users.getJSONObject(i).getInt("vhcCount"));
			}
		}
	}

	/** The edit screen started from the list, once its client and groups have loaded. */
	static UserUpdateActivity openLoaded(UserManageActivity manage) {
		final UserUpdateActivity update = AppRun.next(manage, UserUpdateActivity.class);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both fields being non-empty shows that the screen's asynchronous loads of client
				// and groups have finished.
				return ((TextView) update.findViewById(R.id.tv_showOwnnClient)).getText().length() > 0
						&& ((TextView) update.findViewById(R.id.tv_showOwnnGroup)).getText().length() > 0;
			}
		});
		return update;
	}
}
