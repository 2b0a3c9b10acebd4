/*
 * Checks the validation and refusals of the management screens for clients, groups, users and
 * vehicles, against the server that ManageRun.api reads back. Each test starts from AppRun.start,
 * logs in through ManageRun.openGuanLi and opens a list screen. It then drives that screen's add
 * or pick screens by clicking views and typing into fields, and waits for the toast or dialog the
 * app answers with. Most tests then read the server's lists to show that a refused add stored
 * nothing, or that a finished add was stored. Each pick screen returns through ManageRun.back to
 * the screen that started it. Two tests change the default Locale and restore it in a finally
 * block, so later tests run under the old one.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXGuanLiActivity;
import cn.lantaria.manage.ClientAddActivity;
import cn.lantaria.manage.ClientManageActivity;
import cn.lantaria.manage.GroupAddActivity;
import cn.lantaria.manage.GroupManageActivity;
import cn.lantaria.manage.UserAddActivity;
import cn.lantaria.manage.UserManageActivity;
import cn.lantaria.manage.VehicleAddActivity;
import cn.lantaria.manage.VehicleManageActivity;
import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.manage.other.DeviceTypeShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.OverDateShowActivity;
import cn.lantaria.manage.other.UserTypeShowActivity;
import cn.lantaria.manage.other.VhcTypeShowActivity;

/** The rules the management jobs rest on: permissions, names in use, empty fields, server refusals. */
@RunWith(RobolectricTestRunner.class)
public class ManageRulesTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	/**
	 * setText replaces the whole content of the field, so a second call overwrites the first. The
	 * password steps below rely on this.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the screen's finish button and waits for the toast. */
	static void finishAndToast(Activity a, String toast) {
		a.findViewById(R.id.btn_finish).performClick();
		// Waiting on the exact text also covers toasts that only appear once a server reply comes
		// back.
		ManageRun.waitToast(toast);
	}

	/** Leaves the screen by its back control and checks that it closed. */
	static void leave(Activity a, int back) {
		a.findViewById(back).performClick();
		// isFinishing turns true as soon as finish has been called, so this holds even before the
		// screen is destroyed.
		assertTrue(a.isFinishing());
	}

	/** Picks the owner client in a ClientShowActivity started from the screen. */
	static void pickClient(Activity a, String name) {
		a.findViewById(R.id.btnOwnClient).performClick();
		// The picker is the next activity started by the screen. Its list is filled from the
		// server, so the row is awaited before it is clicked.
		ClientShowActivity pick = AppRun.next(a, ClientShowActivity.class);
		ListView l = (ListView) pick.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(l, "tv_item", name, true);
		ManageRun.clickRow(l, "tv_item", name);
		ManageRun.back(a, pick);
	}

	@Test
	public void accountWithoutPermissionIsToldSo() {
		// fleet lacks client and user permissions, so tapping those two rows only raises the
		// permission toasts.
		EXGuanLiActivity guanli = ManageRun.openGuanLi("fleet", "654321");
		ManageRun.tapRow(guanli, R.string.kehu);
		ManageRun.waitToast(guanli.getString(R.string.powerkehu));
		ManageRun.tapRow(guanli, R.string.yonghu);
		ManageRun.waitToast(guanli.getString(R.string.poweryonghu));

		GroupManageActivity groups = ManageRun.open(guanli, R.string.fenzu, GroupManageActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(list, "tv_item", "冷链车队", true);
		// The fleet account's group list shows 冷链车队 but not 一车队, so find returns -1 for the group
		// the account cannot see.
		assertEquals(-1, ManageRun.find(list, "tv_item", "一车队"));
		groups.findViewById(R.id.client_add).performClick();
		ManageRun.waitToast(groups.getString(R.string.noPermissionAddGroup));
		// A row click opens the action dialog, so the row is clicked again before update and again
		// before delete.
		ManageRun.clickRow(list, "tv_item", "冷链车队");
		ManageRun.tapDialog(R.id.client_update);
		ManageRun.waitToast(groups.getString(R.string.noPermissionUpdateGroup));
		ManageRun.clickRow(list, "tv_item", "冷链车队");
		ManageRun.tapDialog(R.id.client_del);
		ManageRun.waitToast(groups.getString(R.string.noPermissionDeleteGroup));
		leave(groups, R.id.backToManage);

		VehicleManageActivity vehicles = ManageRun.open(guanli, R.string.shebei, VehicleManageActivity.class);
		ManageRun.waitRow((ListView) vehicles.findViewById(R.id.listView_manage_cilent), "tv_item", "粤B88888", true);
		vehicles.findViewById(R.id.client_add).performClick();
		ManageRun.waitToast(vehicles.getString(R.string.noPermissionAddVhc));
		// After the refused add the vehicle list is still on screen.
		assertTrue(AppRun.shown(vehicles.findViewById(R.id.listView_manage_cilent)));
	}

	@Test
	public void namesInUseAreRefusedWithTheMessage() {
		EXGuanLiActivity guanli = ManageRun.openGuanLi("admin", "123456");
		ClientManageActivity clients = ManageRun.open(guanli, R.string.kehu, ClientManageActivity.class);
		clients.findViewById(R.id.client_add).performClick();
		ClientAddActivity client = AppRun.next(clients, ClientAddActivity.class);
		type(client, R.id.etCompanyName, "广州顺达物流");
		// The server's message is matched as literal text because it is not one of the app's
		// string resources.
		finishAndToast(client, "客户名称已存在!");
		leave(client, R.id.btn_back);
		leave(clients, R.id.backToManage);

		GroupManageActivity groups = ManageRun.open(guanli, R.string.fenzu, GroupManageActivity.class);
		groups.findViewById(R.id.client_add).performClick();
		GroupAddActivity group = AppRun.next(groups, GroupAddActivity.class);
		type(group, R.id.etGroupName, "一车队");
		pickClient(group, "广州顺达物流");
		finishAndToast(group, "此组名已经存在请重新输入!");
		leave(group, R.id.btn_back);
		leave(groups, R.id.backToManage);

		UserManageActivity users = ManageRun.open(guanli, R.string.yonghu, UserManageActivity.class);
		users.findViewById(R.id.client_add).performClick();
		UserAddActivity user = AppRun.next(users, UserAddActivity.class);
		type(user, R.id.etUserName, "fleet");
		type(user, R.id.etUserPwd, "abc123");
		type(user, R.id.etTwiceUserPwd, "abc123");
		pickLevel1(user);
		// The app puts its addUserFail resource in front of the server's reason, and both parts
		// must match.
		finishAndToast(user, user.getString(R.string.addUserFail) + "用户名已存在");
		leave(user, R.id.btn_back);
		leave(users, R.id.backToManage);

		VehicleManageActivity vehicles = ManageRun.open(guanli, R.string.shebei, VehicleManageActivity.class);
		// The plate must be listed before the add, so that the add names a vehicle the server
		// already holds.
		ManageRun.waitRow((ListView) vehicles.findViewById(R.id.listView_manage_cilent), "tv_item", "粤A12345", true);
		VehicleAddActivity vehicle = fillVehicle(vehicles, "粤A12345", "14400007777", "13800007777");
		finishAndToast(vehicle, vehicle.getString(R.string.addVhcFail) + "车牌号已存在");

		// All four server lists are joined into one string, so that one search covers them all.
		String all = ManageRun.api("loadVehicles") + ManageRun.api("loadClients") + ManageRun.api("loadGroups")
				+ ManageRun.api("loadUsers");
		// The device number 13800007777 was used only by the refused vehicle, so its absence shows
		// that nothing was stored.
		assertFalse(all.contains("13800007777"));
		// indexOf equals lastIndexOf only when a name occurs at most once. One 广州顺达物流 at, say,
		// index 40 gives 40 both ways, while a stored duplicate would give two different indexes.
		// The group and user names are quoted so that they don't match inside longer names.
		assertEquals(all.indexOf("广州顺达物流"), all.lastIndexOf("广州顺达物流"));
		assertEquals(all.indexOf("\"一车队\""), all.lastIndexOf("\"一车队\""));
		assertEquals(all.indexOf("\"fleet\""), all.lastIndexOf("\"fleet\""));
	}

	/** Opens the vehicle add screen and fills its whole form, pickers' first rows and 一车队. */
	static VehicleAddActivity fillVehicle(VehicleManageActivity vehicles, String plate, String sim, String device) {
		vehicles.findViewById(R.id.client_add).performClick();
		VehicleAddActivity vehicle = AppRun.next(vehicles, VehicleAddActivity.class);
		type(vehicle, R.id.etVhcNumber, plate);
		type(vehicle, R.id.etSimNumber, sim);
		type(vehicle, R.id.etFacilityID, device);
		vehicle.findViewById(R.id.btnVhcType).performClick();
		VhcTypeShowActivity vt = AppRun.next(vehicle, VhcTypeShowActivity.class);
		VehicleManageTest.pickFirst(vt);
		ManageRun.back(vehicle, vt);
		vehicle.findViewById(R.id.btnDeviceType).performClick();
		DeviceTypeShowActivity dt = AppRun.next(vehicle, DeviceTypeShowActivity.class);
		VehicleManageTest.pickFirst(dt);
		ManageRun.back(vehicle, dt);
		vehicle.findViewById(R.id.btnVhcGroup).performClick();
		GroupShowActivity gs = AppRun.next(vehicle, GroupShowActivity.class);
		// Groups are ticked rather than picked once, so the group picker is closed through its own
		// back control before returning.
		ManageRun.clickGroup((ListView) gs.findViewById(R.id.listView_manage_cilent), "一车队");
		gs.findViewById(R.id.backToManage).performClick();
		ManageRun.back(vehicle, gs);
		vehicle.findViewById(R.id.btnOverTime).performClick();
		OverDateShowActivity od = AppRun.next(vehicle, OverDateShowActivity.class);
		((ListView) od.findViewById(R.id.listView_manage_cilent)).performItemClick(null, 0, 0);
		ManageRun.back(vehicle, od);
		return vehicle;
	}

	@Test
	public void emptyFieldsAndShortPasswordsAreRefused() throws Exception {
		EXGuanLiActivity guanli = ManageRun.openGuanLi("admin", "123456");
		ClientManageActivity clients = ManageRun.open(guanli, R.string.kehu, ClientManageActivity.class);
		clients.findViewById(R.id.client_add).performClick();
		ClientAddActivity client = AppRun.next(clients, ClientAddActivity.class);
		// With every field empty, the first field the screen checks is the company name.
		finishAndToast(client, client.getString(R.string.businessNameEmpty));
		leave(client, R.id.btn_back);
		leave(clients, R.id.backToManage);

		GroupManageActivity groups = ManageRun.open(guanli, R.string.fenzu, GroupManageActivity.class);
		groups.findViewById(R.id.client_add).performClick();
		GroupAddActivity group = AppRun.next(groups, GroupAddActivity.class);
		// The group checks run in order: the name first, then, once a name is typed, the owner
		// client.
		finishAndToast(group, group.getString(R.string.groupNameEmpty));
		type(group, R.id.etGroupName, "四车队");
		finishAndToast(group, group.getString(R.string.ownClientEmpty));
		leave(group, R.id.btn_back);
		leave(groups, R.id.backToManage);

		UserManageActivity users = ManageRun.open(guanli, R.string.yonghu, UserManageActivity.class);
		users.findViewById(R.id.client_add).performClick();
		UserAddActivity user = AppRun.next(users, UserAddActivity.class);
		finishAndToast(user, user.getString(R.string.userNameEmpty));
		type(user, R.id.etUserName, "shortpwd");
		type(user, R.id.etUserPwd, "abc12");
		type(user, R.id.etTwiceUserPwd, "abc12");
		// abc12 has five characters and is refused. abc123 below passes the length check and
		// reaches the match check, so six characters is the shortest accepted password.
		finishAndToast(user, user.getString(R.string.PWDTooShort));
		type(user, R.id.etUserPwd, "abc123");
		type(user, R.id.etTwiceUserPwd, "abc124");
		finishAndToast(user, user.getString(R.string.twicePWDNotSame));
		// The level-1 pick hides the count rows only on this screen, which is then left, so the
		// next add screen starts with those rows shown.
		pickLevel1(user);
		leave(user, R.id.btn_back);
		users.findViewById(R.id.client_add).performClick();
		user = AppRun.next(users, UserAddActivity.class); // a new screen shows the counts and asks for them
		type(user, R.id.etUserName, "shortpwd");
		type(user, R.id.etUserPwd, "abc123");
		type(user, R.id.etTwiceUserPwd, "abc123");
		// Name and passwords are valid here, so what is refused is the count fields left empty.
		finishAndToast(user, user.getString(R.string.userCountEmpty));
		leave(user, R.id.btn_back);
		leave(users, R.id.backToManage);

		VehicleManageActivity vehicles = ManageRun.open(guanli, R.string.shebei, VehicleManageActivity.class);
		vehicles.findViewById(R.id.client_add).performClick();
		VehicleAddActivity vehicle = AppRun.next(vehicles, VehicleAddActivity.class);
		// Only the empty plate is checked for vehicles; the add screen is left open.
		finishAndToast(vehicle, vehicle.getString(R.string.vhcNumEmpty));

		// Reading the server back shows that neither the refused group nor the refused user was
		// stored.
		String all = ManageRun.api("loadGroups") + ManageRun.api("loadUsers");
		assertFalse(all.contains("四车队"));
		assertFalse(all.contains("shortpwd"));
		// Every ToastThread still alive is joined for up to five seconds and must then have ended.
		// A thread that has already ended returns from join at once.
		for (Thread t : Thread.getAllStackTraces().keySet()) { // each toast's thread has ended
			if (t instanceof cn.lantaria.ui.ToastThread) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
		}
	}

	@Test
	public void leavingWhileAnAddIsSentShowsNoDialogAfterIt() throws Exception {
		EXGuanLiActivity guanli = ManageRun.openGuanLi("admin", "123456");
		// The latest alert dialog is kept before any add, because any dialog shown later would
		// replace it as the latest.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		ClientManageActivity clients = ManageRun.open(guanli, R.string.kehu, ClientManageActivity.class);
		clients.findViewById(R.id.client_add).performClick();
		ClientAddActivity client = AppRun.next(clients, ClientAddActivity.class);
		type(client, R.id.etCompanyName, "东莞速运");
		// Finish is tapped and the screen is left at once, while the add request is still
		// outstanding.
		client.findViewById(R.id.btn_finish).performClick();
		leave(client, R.id.btn_back);
		storedWithNoDialog(before, "loadClients", "东莞速运");
		leave(clients, R.id.backToManage);

		GroupManageActivity groups = ManageRun.open(guanli, R.string.fenzu, GroupManageActivity.class);
		groups.findViewById(R.id.client_add).performClick();
		GroupAddActivity group = AppRun.next(groups, GroupAddActivity.class);
		type(group, R.id.etGroupName, "四车队");
		pickClient(group, "广州顺达物流");
		group.findViewById(R.id.btn_finish).performClick();
		leave(group, R.id.btn_back);
		storedWithNoDialog(before, "loadGroups", "四车队");
		leave(groups, R.id.backToManage);

		UserManageActivity users = ManageRun.open(guanli, R.string.yonghu, UserManageActivity.class);
		users.findViewById(R.id.client_add).performClick();
		UserAddActivity user = AppRun.next(users, UserAddActivity.class);
		type(user, R.id.etUserName, "crew3");
		type(user, R.id.etUserPwd, "abc123");
		type(user, R.id.etTwiceUserPwd, "abc123");
		pickLevel1(user);
		user.findViewById(R.id.btn_finish).performClick();
		leave(user, R.id.btn_back);
		storedWithNoDialog(before, "loadUsers", "\"crew3\"");
		leave(users, R.id.backToManage);

		VehicleManageActivity vehicles = ManageRun.open(guanli, R.string.shebei, VehicleManageActivity.class);
		VehicleAddActivity vehicle = fillVehicle(vehicles, "粤A77777", "14400007778", "13800007778");
		vehicle.findViewById(R.id.btn_finish).performClick();
		leave(vehicle, R.id.btn_back);
		storedWithNoDialog(before, "loadVehicles", "粤A77777");
	}

	/** Waits until the server holds the added name, then checks that the left screen showed no dialog. */
	static void storedWithNoDialog(AlertDialog before, final String method, final String name) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ManageRun.api(method).contains(name);
			}
		});
		// The short idle lets the callback of the finished request run on the main thread before
		// the dialog is checked.
		AppRun.idle(300);
		// The same object means no new alert dialog appeared after the screen was left.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Picks the first user type, which hides the count rows. */
	static void pickLevel1(UserAddActivity user) {
		user.findViewById(R.id.btnUserType).performClick();
		UserTypeShowActivity kind = AppRun.next(user, UserTypeShowActivity.class);
		kind.findViewById(R.id.rl_level_1).performClick();
		ManageRun.back(user, kind);
	}

	@Test
	public void deletesTheServerRefusesKeepTheRow() {
		EXGuanLiActivity guanli = ManageRun.openGuanLi("admin", "123456");
		GroupManageActivity groups = ManageRun.open(guanli, R.string.fenzu, GroupManageActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(list, "tv_item", "一车队", true);
		ManageRun.clickRow(list, "tv_item", "一车队");
		// Delete opens a confirmation dialog, and its OK sends the request.
		ManageRun.tapDialog(R.id.client_del);
		ManageRun.tapDialog(R.id.btn_ok);
		// The server refuses because the group still holds vehicles. Its message is shown
		// unchanged, and the row stays in the list.
		ManageRun.waitToast("该分组下还有车辆");
		assertTrue(ManageRun.find(list, "tv_item", "一车队") >= 0);
		leave(groups, R.id.backToManage);

		ClientManageActivity clients = ManageRun.open(guanli, R.string.kehu, ClientManageActivity.class);
		list = (ListView) clients.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(list, "tv_item", "佛山快运", true);
		ManageRun.clickRow(list, "tv_item", "佛山快运");
		ManageRun.tapDialog(R.id.client_del);
		ManageRun.tapDialog(R.id.btn_ok);
		// For clients the app puts deleteClientFail in front of the server's reason about
		// remaining groups.
		ManageRun.waitToast(clients.getString(R.string.deleteClientFail) + "该客户下还有分组");
		assertTrue(ManageRun.find(list, "tv_item", "佛山快运") >= 0);
		leave(clients, R.id.backToManage);

		UserManageActivity users = ManageRun.open(guanli, R.string.yonghu, UserManageActivity.class);
		list = (ListView) users.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(list, "tv_item", "admin", true);
		ManageRun.clickRow(list, "tv_item", "admin");
		ManageRun.tapDialog(R.id.client_del);
		ManageRun.tapDialog(R.id.btn_ok);
		// The server refuses to delete the account that is logged in, so admin stays both in the
		// list and on the server.
		ManageRun.waitToast(users.getString(R.string.deleteUserFail) + "不能删除当前用户");
		assertTrue(ManageRun.find(list, "tv_item", "admin") >= 0);
		assertTrue(ManageRun.api("loadUsers").contains("\"admin\""));
	}

	@Test
	public void userAddedAfterContinuingHasOnlyItsOwnGroups() throws Exception {
		// This test opens the user list through the ManageRun.open overload that takes no
		// management screen.
		UserManageActivity users = ManageRun.open(R.string.yonghu, UserManageActivity.class);
		users.findViewById(R.id.client_add).performClick();
		UserAddActivity user = AppRun.next(users, UserAddActivity.class);
		type(user, R.id.etUserName, "crew1");
		type(user, R.id.etUserPwd, "abc123");
		type(user, R.id.etTwiceUserPwd, "abc123");
		pickLevel1(user);
		user.findViewById(R.id.btnUserGroup).performClick();
		GroupShowActivity gs = AppRun.next(user, GroupShowActivity.class);
		ManageRun.clickGroup((ListView) gs.findViewById(R.id.listView_manage_cilent), "冷链车队");
		gs.findViewById(R.id.backToManage).performClick();
		ManageRun.back(user, gs);
		user.findViewById(R.id.btn_finish).performClick();
		// A successful save asks whether to continue. OK keeps the same add screen open for the
		// next user.
		ManageRun.waitDialog("保存成功\n" + user.getString(R.string.isContinueAdd));
		ManageRun.tapDialog(R.id.btn_ok);
		// The second user gets a new name and passwords but no group pick, so it must not inherit
		// the group picked for crew1.
		type(user, R.id.etUserName, "crew2");
		type(user, R.id.etUserPwd, "abc123");
		type(user, R.id.etTwiceUserPwd, "abc123");
		user.findViewById(R.id.btn_finish).performClick();
		AppRun.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() throws Exception {
				// serverUser gives a positive value once the server holds the user.
				return UserManageTest.serverUser("crew2") > 0;
			}
		});
		// crew1 holds one group ID and crew2 an empty array, which shows the continued screen did
		// not carry the earlier group choice over.
		assertEquals("[2]", groupsOf("crew1"));
		assertEquals("[]", groupsOf("crew2"));
	}

	@Test
	public void aChinesePhoneShowsTheServersNamesAndMessages() {
		Locale before = Locale.getDefault();
		// Locale.CHINA is set before any screen is built, so every screen in the try block runs
		// under it.
		Locale.setDefault(Locale.CHINA);
		try {
			EXGuanLiActivity guanli = ManageRun.openGuanLi("admin", "123456");
			VehicleManageActivity vehicles = ManageRun.open(guanli, R.string.shebei, VehicleManageActivity.class);
			ManageRun.waitRow((ListView) vehicles.findViewById(R.id.listView_manage_cilent), "tv_item", "粤A12345", true);
			vehicles.findViewById(R.id.client_add).performClick();
			VehicleAddActivity vehicle = AppRun.next(vehicles, VehicleAddActivity.class);
			vehicle.findViewById(R.id.btnVhcType).performClick();
			VhcTypeShowActivity vt = AppRun.next(vehicle, VhcTypeShowActivity.class);
			ListView types = (ListView) vt.findViewById(R.id.listView_manage_cilent);
			// Waiting for 冷藏车 shows that the vehicle types have loaded. 货车 is then picked and must
			// appear on the add screen.
			ManageRun.waitRow(types, "tv_item", "冷藏车", true);
			ManageRun.clickRow(types, "tv_item", "货车");
			ManageRun.back(vehicle, vt);
			assertEquals("货车", ((android.widget.TextView) vehicle.findViewById(R.id.tv_showVhcType)).getText().toString());
			leave(vehicle, R.id.btn_back);
			leave(vehicles, R.id.backToManage);
			// Runs the same name-in-use add as the UK test, so both locales expect the server's
			// message unchanged.
			addTakenClient(guanli);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void aPhoneInAnotherLanguageShowsTheServersRefusal() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.UK);
		try {
			// Under Locale.UK the app must still show the server's message just as the server sent
			// it.
			addTakenClient(ManageRun.openGuanLi("admin", "123456"));
		} finally {
			Locale.setDefault(before);
		}
	}

	/** Adds a client under a name in use: the server's message is shown as it is. */
	static void addTakenClient(EXGuanLiActivity guanli) {
		ClientManageActivity clients = ManageRun.open(guanli, R.string.kehu, ClientManageActivity.class);
		clients.findViewById(R.id.client_add).performClick();
		ClientAddActivity client = AppRun.next(clients, ClientAddActivity.class);
		type(client, R.id.etCompanyName, "佛山快运");
		// 佛山快运 is already stored on the server, so this add is refused with the server's message.
		finishAndToast(client, "客户名称已存在!");
	}

	static String groupsOf(String user) throws Exception {
		// Looks up the user's server ID, turns it into a string by concatenation and sends it as
		// suid. The data array of the reply comes back as JSON text, such as [2].
		return new org.json.JSONObject(ManageRun.api("loadGroupIDsByUserID", "suid", "" + UserManageTest.serverUser(user)))
				.getJSONArray("data").toString();
	}
}
