/*
 * Checks vehicle management against the test server's own data. The screens are driven through
 * ManageRun and AppRun, while serverVehicle reads the server's vehicle list through ManageRun.api,
 * so each step in the UI can be confirmed on the server. The one test lists and searches, then
 * adds a vehicle by opening each picker from the add form, choosing a row and handing the picker's
 * result back with ManageRun.back before the next picker opens. It then edits the SIM and the
 * peripherals, and finally deletes the vehicle. pickFirst and tapDevice are the shared steps for
 * the pickers and for the peripheral list.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.guangdong135.monitor.R;
import cn.lantaria.manage.VehicleAddActivity;
import cn.lantaria.manage.VehicleManageActivity;
import cn.lantaria.manage.VehicleUpdateActivity;
import cn.lantaria.manage.other.DeviceActivity;
import cn.lantaria.manage.other.DeviceTypeShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.OverDateShowActivity;
import cn.lantaria.manage.other.VhcTypeShowActivity;

/**
 * Vehicles from More > Management: list, search, add with the type, terminal, group, expiry and
 * peripheral pickers, edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleManageTest {

	@Before
	public void setUp() {
		// Each test starts the app anew; no login is made here.
		AppRun.start();
	}

	/** The vehicle of that plate as the server lists it, or null. */
	static JSONObject serverVehicle(String name) throws Exception {
		JSONArray a = new JSONObject(ManageRun.api("loadVehicles")).getJSONArray("data");
		for (int i = 0; i < a.length(); i++) {
			if (name.equals(a.getJSONObject(i).getString("carName"))) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a picker list, taps its first row and returns that row's text. */
	static String pickFirst(final android.app.Activity picker) {
		final ListView l = (ListView) picker.findViewById(R.id.listView_manage_cilent);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter() != null && l.getAdapter().getCount() > 0;
			}
		});
		String name = String.valueOf(((Map<?, ?>) l.getAdapter().getItem(0)).get("tv_item"));
		ManageRun.clickRow(l, "tv_item", name);
		return name;
	}

	@Test
	public void listSearchAddEditDelete() throws Exception {
		VehicleManageActivity manage = ManageRun.open(R.string.shebei, VehicleManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.listView_manage_cilent);
		ManageRun.waitRow(list, "tv_item", "粤A12345", true);
		((EditText) manage.findViewById(R.id.editText_search)).setText("14400001003");
		assertEquals(1, list.getAdapter().getCount());
		ManageRun.waitRow(list, "tv_item", "粤B88888", true);
		((EditText) manage.findViewById(R.id.editText_search)).setText("");

		manage.findViewById(R.id.client_add).performClick();
		VehicleAddActivity add = AppRun.next(manage, VehicleAddActivity.class);
		((EditText) add.findViewById(R.id.etVhcNumber)).setText("粤C55555");
		((EditText) add.findViewById(R.id.etSimNumber)).setText("14400009999");
		((EditText) add.findViewById(R.id.etFacilityID)).setText("13800009999");
		add.findViewById(R.id.btnVhcType).performClick();
		VhcTypeShowActivity vt = AppRun.next(add, VhcTypeShowActivity.class);
		String vhcType = pickFirst(vt);
		ManageRun.back(add, vt);
		add.findViewById(R.id.btnDeviceType).performClick();
		DeviceTypeShowActivity dt = AppRun.next(add, DeviceTypeShowActivity.class);
		String devType = pickFirst(dt);
		ManageRun.back(add, dt);
		add.findViewById(R.id.btnVhcGroup).performClick();
		final GroupShowActivity gs = AppRun.next(add, GroupShowActivity.class);
		// The group list must hold more than one row before the group is looked up by name.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) gs.findViewById(R.id.listView_manage_cilent);
				return l.getAdapter() != null && l.getAdapter().getCount() > 1;
			}
		});
		ManageRun.clickGroup((ListView) gs.findViewById(R.id.listView_manage_cilent), "一车队");
		// backToManage closes the group picker; ManageRun.back then delivers its result to the add
		// form.
		gs.findViewById(R.id.backToManage).performClick();
		ManageRun.back(add, gs);
		add.findViewById(R.id.btnOverTime).performClick();
		OverDateShowActivity od = AppRun.next(add, OverDateShowActivity.class);
		ListView odl = (ListView) od.findViewById(R.id.listView_manage_cilent);
		// Picks the fifth expiry option. The date it yields is not known in advance, so only its
		// yyyy-MM-dd form is checked below.
		odl.performItemClick(null, 4, 4);
		ManageRun.back(add, od);
		String expiry = text(add, R.id.tv_showOverTime);
		assertTrue(expiry.matches("\\d{4}-\\d{2}-\\d{2}"));
		add.findViewById(R.id.btnWaishe).performClick();
		final DeviceActivity dev = AppRun.next(add, DeviceActivity.class);
		tapDevice(dev, "油量传感器");
		tapDevice(dev, "门磁");
		dev.findViewById(R.id.btn_back).performClick();
		ManageRun.back(add, dev);
		assertEquals(vhcType, text(add, R.id.tv_showVhcType));
		assertEquals(devType, text(add, R.id.tv_showDeviceType));
		assertEquals("一车队", text(add, R.id.tv_showOwnnGroup));
		assertEquals("油量传感器,门磁", text(add, R.id.tv_showWaishe));
		add.findViewById(R.id.btn_finish).performClick();
		// Finishing asks whether to add another vehicle; cancel declines and leaves the add
		// screen.
		ManageRun.waitDialog(add.getString(R.string.isContinueAdd));
		ManageRun.tapDialog(R.id.btn_cancel);
		ManageRun.back(manage, add);
		ManageRun.waitRow(list, "tv_item", "粤C55555", true);
		// The server id is kept for the peripheral query after the edit.
		int id = serverVehicle("粤C55555").getInt("id");
		// startsWith allows the server to keep more after the date, such as a time part.
		assertTrue(serverVehicle("粤C55555").getString("overduetime").startsWith(expiry));

		ManageRun.clickRow(list, "tv_item", "粤C55555");
		ManageRun.tapDialog(R.id.client_update);
		final VehicleUpdateActivity update = AppRun.next(manage, VehicleUpdateActivity.class);
		// The update form fills its group and peripherals after it opens, so the test waits for
		// both before editing.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "一车队".equals(text(update, R.id.tv_showOwnnGroup))
						&& "油量传感器,门磁".equals(text(update, R.id.tv_showWaishe));
			}
		});
		assertEquals("14400009999", text(update, R.id.etSimNumber));
		((EditText) update.findViewById(R.id.etSimNumber)).setText("14400008888");
		update.findViewById(R.id.btnWaishe).performClick();
		DeviceActivity redev = AppRun.next(update, DeviceActivity.class);
		// Unticks the sensor ticked during the add, leaving one peripheral.
		tapDevice(redev, "门磁");
		redev.findViewById(R.id.btn_back).performClick();
		ManageRun.back(update, redev);
		update.findViewById(R.id.btn_finish).performClick();
		ManageRun.waitToast(update.getString(R.string.updateVhcSucc));
		update.findViewById(R.id.btn_back).performClick(); // the screen stays open after saving
		ManageRun.back(manage, update);
		ManageRun.waitRow(list, "tv_item", "粤C55555", true);
		assertEquals("14400008888", serverVehicle("粤C55555").getString("sim"));
		// Reads the vehicle's peripheral and alarm record by its id, so the change is checked on
		// the server rather than on the screen.
		JSONObject wsbj = new JSONObject(ManageRun.api("loadWSBJByVehicleID", "vid", "" + id))
				.getJSONArray("data").getJSONObject(0);
		// After the edit, ws1 holds one entry and bj1 holds none.
		assertEquals("[1]", wsbj.getJSONObject("ws").getJSONArray("ws1").toString());
		assertEquals("[]", wsbj.getJSONObject("bj").getJSONArray("bj1").toString());

		ManageRun.clickRow(list, "tv_item", "粤C55555");
		// Delete asks for confirmation, so two dialog taps are needed.
		ManageRun.tapDialog(R.id.client_del);
		ManageRun.tapDialog(R.id.btn_ok);
		ManageRun.waitToast(manage.getString(R.string.deleteVhcSucc));
		ManageRun.waitRow(list, "tv_item", "粤C55555", false);
		assertNull(serverVehicle("粤C55555"));
	}

	/** Ticks the peripheral or alarm of that name in the DeviceActivity list. */
	static void tapDevice(DeviceActivity dev, final String name) {
		final ListView l = (ListView) dev.findViewById(R.id.listView_detail);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter() != null && l.getAdapter().getCount() > 0;
			}
		});
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (v instanceof CheckBox && name.equals(((CheckBox) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no device " + name);
	}
}
