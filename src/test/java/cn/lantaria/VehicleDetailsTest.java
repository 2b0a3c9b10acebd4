/*
 * Drives the vehicle-details and driver-details screens end to end. Each test logs in, selects
 * vehicle 101 on the map, opens a screen from the info window's function list, edits fields and
 * supplies a photo, then opens the screen again to check what was saved. A photo comes either from
 * the camera flow, where a JPEG is written at the path the capture intent names, or from the album
 * flow, where the Gallery provider answers every query with one file path. Each cropped photo goes
 * through CropImageActivity, whose result is handed back with receiveResult. The last test logs in
 * as a second account and checks that the edit button stays hidden.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.layout.VhcDriverActivity;
import cn.lantaria.layout.VhcInfoActivity;
import cn.lantaria.tool.cameraUtil.CropImageActivity;

/** Vehicle and driver details, viewed, edited with a photo and saved. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsTest {

	/**
	 * The map screen after login; setUp fills it, and function() reaches every details screen
	 * through it.
	 */
	private EXRootActivity root;

	/**
	 * Order matters: the app starts before the login, storage is mounted before photo() writes
	 * files, and vehicle 101 is selected so function() has a selected vehicle to reuse.
	 */
	@Before
	public void setUp() {
		AppRun.start();
		// photo() writes under external storage, so the storage must read as mounted before any
		// test creates a picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = AppRun.login(false, "admin", "123456");
		VehicleScreensTest.select(root, 101);
	}

	@Test
	public void vehicleDetailsEditedWithACameraPhotoComeBack() {
		VhcInfoActivity info = openInfo();
		assertEquals("大众", text(info, R.id.vehBrand));
		assertEquals("黄色", text(info, R.id.vehiColor));
		// The first tap on vhcinfo_add is made before the brand field is typed into, and the
		// second tap, after the crop, saves the form.
		info.findViewById(R.id.vhcinfo_add).performClick();
		((EditText) info.findViewById(R.id.vehBrandeditText)).setText("丰田");
		info.findViewById(R.id.imgveh).performClick();
		// In the photo dialog, client_update is the choice that starts the camera, as the action
		// checked two lines down shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.client_update).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs, so a red 40×30 JPEG is written at the very file the capture intent named
		// in EXTRA_OUTPUT.
		photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.RED);
		// An empty result intent is enough here, because the picture already sits at the output
		// path.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
		crop(info);
		info.findViewById(R.id.vhcinfo_add).performClick();
		// Gives the save half a second to finish before a fresh screen reads the data back.
		AppRun.idle(500);

		final VhcInfoActivity again = openInfo();
		assertEquals("丰田", text(again, R.id.vehBrand));
		// The colour was not edited, so it must come back unchanged beside the new brand.
		assertEquals("黄色", text(again, R.id.vehiColor));
		assertEquals("LSVAA4182E2123456", text(again, R.id.vin));
		// The saved image name starts with the vehicle's id, 101 here.
		assertTrue(GlobalApplication.getInstance().vehicle.getImage().startsWith("veh101_"));
		// The picture loads after the text, so the test waits for the ImageView to get a drawable
		// instead of checking it at once.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) again.findViewById(R.id.imgveh)).getDrawable() != null;
			}
		});
	}

	@Test
	public void driverDetailsEditedWithAnAlbumPhotoComeBack() {
		VhcDriverActivity drv = openDriver();
		assertEquals("张三", text(drv, R.id.name));
		assertEquals("男", text(drv, R.id.sex));
		drv.findViewById(R.id.driver_add).performClick();
		((EditText) drv.findViewById(R.id.nameeditText)).setText("李娜");
		drv.findViewById(R.id.sexwoman).performClick();
		drv.findViewById(R.id.driverimage).performClick();
		// client_del is the dialog choice that opens the album, as the ACTION_PICK check on the
		// next intent confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		Intent album = shadowOf(drv).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// the gallery: one picture, handed back by its content Uri
		File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
		photo(pic.getPath(), Color.BLUE);
		// Gallery.query ignores the Uri it gets, so any Uri under the "media" authority resolves
		// to the one file.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The path is static and must be set before the screen queries the provider with the
		// picked Uri.
		Gallery.path = pic.getPath();
		// The provider is registered under "media", the same authority as the picked Uri, so the
		// screen's query reaches it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		shadowOf(drv).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		crop(drv);
		((Spinner) drv.findViewById(R.id.YDriveTypeeditText)).setSelection(1);
		// Lets the spinner's selection be delivered before the save tap.
		AppRun.idle(100);
		drv.findViewById(R.id.driver_add).performClick();
		AppRun.idle(500);

		VhcDriverActivity again = openDriver();
		assertEquals("李娜", text(again, R.id.name));
		assertEquals("女", text(again, R.id.sex));
		assertEquals("440101199001011234", text(again, R.id.idCard));
		// As with vehicles, the saved driver image name starts with the vehicle id, 101.
		assertTrue(GlobalApplication.getInstance().driver.getImage().startsWith("drv101_"));

		// editing again without touching the sex or the licence (B) keeps the loaded ones
		again.findViewById(R.id.driver_add).performClick();
		// Lets the form switch into edit mode before the phone field is typed into.
		AppRun.idle(100);
		((EditText) again.findViewById(R.id.telhponeeditText)).setText("13900002222");
		again.findViewById(R.id.driver_add).performClick();
		AppRun.idle(500);
		VhcDriverActivity third = openDriver();
		assertEquals("13900002222", text(third, R.id.telhpone));
		assertEquals("女", text(third, R.id.sex));
		// The licence type chosen in the first edit is still stored, though the second edit never
		// touched the spinner.
		assertEquals("大型货车", text(third, R.id.YDriveType));
	}

	@Test
	public void driverEditedTwiceOnOneScreenKeepsSexAndLicence() {
		VhcDriverActivity drv = openDriver();
		drv.findViewById(R.id.driver_add).performClick();
		AppRun.idle(100);
		drv.findViewById(R.id.sexwoman).performClick();
		((Spinner) drv.findViewById(R.id.YDriveTypeeditText)).setSelection(1);
		AppRun.idle(100);
		drv.findViewById(R.id.driver_add).performClick();
		AppRun.idle(500);
		// the second edit on the same screen shows the saved sex and keeps the licence (B)
		drv.findViewById(R.id.driver_add).performClick();
		AppRun.idle(100);
		// The radio button must show the sex saved a moment ago on this screen, not the sex the
		// screen first loaded.
		assertTrue(((RadioButton) drv.findViewById(R.id.sexwoman)).isChecked());
		drv.findViewById(R.id.driver_add).performClick();
		AppRun.idle(500);
		VhcDriverActivity again = openDriver();
		assertEquals("女", text(again, R.id.sex));
		assertEquals("大型货车", text(again, R.id.YDriveType));
	}

	@Test
	public void editNeedsThePermission() {
		// Starts the app again so a second login, as the fleet account on vehicle 103, replaces
		// the admin session from setUp.
		AppRun.start();
		root = AppRun.login(false, "fleet", "654321");
		VehicleScreensTest.select(root, 103);
		// openInfo() is not used because it waits for the add button to show, which never happens
		// for this account.
		final VhcInfoActivity info = function(R.string.cheliangziliao, VhcInfoActivity.class);
		// Gives the screen a full second to load before the check, so the button is still hidden
		// once loading is over.
		AppRun.idle(1000);
		assertFalse(AppRun.shown(info.findViewById(R.id.vhcinfo_add)));
	}

	// ------------------------------------------------------------------ helpers

	/** The phone's gallery: every picture Uri it hands out points at the one file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, because Robolectric builds the provider instance itself from the class; the test
		 * sets the path before registering it.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the Uri, projection, selection and order, and returns a one-row cursor whose
		 * DATA column holds the path.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Insert, delete and update are no-ops: insert returns null and the other two report zero
		 * rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Returns only once the VIN is filled and the add button shows, which means the vehicle's data
	 * has arrived and editing is allowed.
	 */
	private VhcInfoActivity openInfo() {
		final VhcInfoActivity a = function(R.string.cheliangziliao, VhcInfoActivity.class);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.vin).length() > 0 && AppRun.shown(a.findViewById(R.id.vhcinfo_add));
			}
		});
		return a;
	}

	/**
	 * Same wait as openInfo(), keyed on the driver screen's veh field and its driver_add button.
	 */
	private VhcDriverActivity openDriver() {
		final VhcDriverActivity a = function(R.string.jiashiyuanziliao, VhcDriverActivity.class);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.veh).length() > 0 && AppRun.shown(a.findViewById(R.id.driver_add));
			}
		});
		return a;
	}

	/**
	 * Re-selects the current vehicle so the more button exists, opens the function list, and
	 * builds each row with getView to compare its title with the resource string; the first match
	 * is clicked and the screen it starts is returned. An AssertionError is thrown when no title
	 * matches.
	 */
	private <T extends Activity> T function(int title, Class<T> type) {
		VehicleScreensTest.select(root, root.selectedSheBei().getId());
		root.findViewById(R.id.button_gengduo).performClick();
		ListView list = (ListView) root.findViewById(R.id.ex_gongnengListView);
		String want = root.getString(title);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (want.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
				list.performItemClick(row, i, i);
				return AppRun.next(root, type);
			}
		}
		throw new AssertionError("no row " + want);
	}

	/** The crop screen the details screen opened: crop, and hand the result back. */
	private static void crop(Activity details) {
		// The crop button is found by its label, so a change to that text breaks this helper.
		CropImageActivity crop = AppRun.next(details, CropImageActivity.class);
		button(crop.getWindow().getDecorView(), "裁剪并使用").performClick();
		// The crop screen's own result code and intent are handed back to the details screen.
		shadowOf(details).receiveResult(new Intent(details, CropImageActivity.class), shadowOf(crop).getResultCode(),
				shadowOf(crop).getResultIntent());
		AppRun.idle(100);
	}

	/**
	 * Depth-first search in child order; returns the first Button whose text equals the label, or
	 * null when none matches.
	 */
	private static Button button(View v, String label) {
		if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** A picture as the camera or the gallery would store it. */
	private static void photo(String path, int color) {
		try {
			new File(path).getParentFile().mkdirs();
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			FileOutputStream out = new FileOutputStream(path);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
