/*
 * Walks one client through the management screen from More > Management: it is found in the list,
 * searched for, added, edited and deleted. The ManageRun helpers open the screen, wait for list
 * rows, and handle the dialogs, toasts and the return to the list. After the edit and after the
 * delete, ManageRun.api reads the client list from the server, to check that the change was stored
 * there and not only shown.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.guangdong135.monitor.R;
import cn.lantaria.manage.ClientAddActivity;
import cn.lantaria.manage.ClientManageActivity;
import cn.lantaria.manage.ClientUpdateActivity;

/** Clients from More > Management: list, search, add, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class ClientManageTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void listSearchAddEditDelete() {
		ClientManageActivity manage = ManageRun.open(R.string.kehu, ClientManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.listView_manage_cilent);
		// The list fills asynchronously, so waitRow polls until the seeded client appears.
		ManageRun.waitRow(list, "tv_item", "广州顺达物流", true);

		((EditText) manage.findViewById(R.id.editText_search)).setText("佛山");
		// Setting the search text filters the adapter right away; "佛山" matches exactly one client.
		assertEquals(1, list.getAdapter().getCount());
		ManageRun.waitRow(list, "tv_item", "佛山快运", true);
		((EditText) manage.findViewById(R.id.editText_search)).setText("");

		manage.findViewById(R.id.client_add).performClick();
		ClientAddActivity add = AppRun.next(manage, ClientAddActivity.class);
		((EditText) add.findViewById(R.id.etCompanyName)).setText("东莞货运");
		((EditText) add.findViewById(R.id.etPhone)).setText("0769888");
		((EditText) add.findViewById(R.id.etAddress)).setText("东莞市莞城");
		add.findViewById(R.id.btn_finish).performClick();
		// After saving, the screen asks whether to add another; cancelling leads back to the list.
		ManageRun.waitDialog(add.getString(R.string.isContinueAdd));
		ManageRun.tapDialog(R.id.btn_cancel);
		ManageRun.back(manage, add);
		ManageRun.waitRow(list, "tv_item", "东莞货运", true);

		// Tapping a row opens a dialog whose update and delete choices are tapped through
		// ManageRun.tapDialog.
		ManageRun.clickRow(list, "tv_item", "东莞货运");
		ManageRun.tapDialog(R.id.client_update);
		ClientUpdateActivity update = AppRun.next(manage, ClientUpdateActivity.class);
		// The edit screen is filled with the stored phone number, which shows it loaded the client
		// just added.
		assertEquals("0769888", ((EditText) update.findViewById(R.id.etPhone)).getText().toString());
		((EditText) update.findViewById(R.id.etCompanyName)).setText("东莞快货");
		update.findViewById(R.id.btn_finish).performClick();
		ManageRun.waitToast(update.getString(R.string.updateClientSucc));
		// The edit screen stays open after saving, so the back button closes it.
		update.findViewById(R.id.btn_back).performClick(); // the screen stays open after saving
		ManageRun.back(manage, update);
		ManageRun.waitRow(list, "tv_item", "东莞快货", true);
		// Checks on the server as well, so the rename was stored and not only shown in the list.
		assertTrue(ManageRun.api("loadClients").contains("东莞快货"));

		ManageRun.clickRow(list, "tv_item", "东莞快货");
		ManageRun.tapDialog(R.id.client_del);
		// Delete asks for confirmation; btn_ok confirms it.
		ManageRun.tapDialog(R.id.btn_ok);
		ManageRun.waitToast(manage.getString(R.string.deleteClientSucc));
		ManageRun.waitRow(list, "tv_item", "东莞快货", false);
		// After the delete, no client containing "东莞" is left on the server, so neither name
		// remains.
		assertFalse(ManageRun.api("loadClients").contains("东莞"));
	}
}
