package cn.lantaria;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXGuanLiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.util.UtilData;

/** Helpers of the management tests: the way from the start to a management screen. */
final class ManageRun {

	private ManageRun() {
	}

	/** Logs in, opens More > Management and returns its screen. */
	static EXGuanLiActivity openGuanLi(String name, String pwd) {
		EXRootActivity root = AppRun.login(false, name, pwd);
		root.tab_rb_d.performClick();
		AppRun.idle(100);
		ListView more = (ListView) root.findViewById(R.id.ex_gengduoListView);
		clickRow(more, "title", root.getString(R.string.guanli));
		return AppRun.next(root, EXGuanLiActivity.class);
	}

	/** Logs in as admin and opens one management row (R.string.kehu, fenzu, shebei, yonghu). */
	static <T extends Activity> T open(int row, Class<T> type) {
		return open(openGuanLi("admin", "123456"), row, type);
	}

	/** Opens one management row of the management screen once the permissions are in. */
	static <T extends Activity> T open(EXGuanLiActivity guanli, int row, Class<T> type) {
		tapRow(guanli, row);
		return AppRun.next(guanli, type);
	}

	/** Taps one row of the management screen once the permissions are in. */
	static void tapRow(EXGuanLiActivity guanli, int row) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cn.lantaria.application.GlobalApplication.getInstance().intlist.size() > 0;
			}
		});
		clickRow((ListView) guanli.findViewById(R.id.ex_guanliListView), "title",
				guanli.getString(row) + guanli.getString(R.string.manage));
	}

	/** Taps the row whose map holds the text under the key; fails when none does. */
	static void clickRow(ListView list, String key, String text) {
		int pos = find(list, key, text);
		if (pos < 0) {
			throw new AssertionError("no row " + text);
		}
		Adapter a = list.getAdapter();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		if (row == null) {
			row = a.getView(pos, null, list);
		}
		list.performItemClick(row, pos, a.getItemId(pos));
		AppRun.idle(50);
	}

	/** Taps the row of a group in the group picker (GroupShowActivity), whose rows are groups. */
	static void clickGroup(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((cn.lantaria.pojo.GroupInUser) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no group " + name);
	}

	/** Position of the row whose map holds the text under the key, or -1. */
	static int find(ListView list, String key, String text) {
		Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object item = a.getItem(i);
			if (item instanceof Map && text.equals(String.valueOf(((Map<?, ?>) item).get(key)))) {
				return i;
			}
		}
		return -1;
	}

	/** Waits until the list shows (or no longer shows) the row. */
	static void waitRow(final ListView list, final String key, final String text, final boolean shown) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return (find(list, key, text) >= 0) == shown;
			}
		});
	}

	/** Taps a view of the latest alert dialog (the row sheet or the confirm dialog). */
	static void tapDialog(int id) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		d.findViewById(id).performClick();
		AppRun.idle(50);
	}

	/** Waits for an alert dialog that shows the text in its show_message_content view. */
	static void waitDialog(final String text) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				View v = d == null ? null : d.findViewById(R.id.show_message_content);
				return v != null && text.equals(((android.widget.TextView) v).getText().toString());
			}
		});
	}

	/** Waits for the toast with the text. */
	static void waitToast(final String text) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Checks that the started screen closed itself and hands its result back, as Android does. */
	static void back(Activity from, Activity started) {
		AppRun.handBack(from, started);
		AppRun.idle(50);
	}

	/** Asks the server, as the logged-in account, and returns its JSON reply text. */
	static String api(String method, String... kv) {
		try {
			StringBuilder b = new StringBuilder("version=2&method=" + method + "&uid=" + UtilData.id
					+ "&key=" + UtilData.key + "&sid=" + UtilData.serverId);
			for (int i = 0; i < kv.length; i += 2) {
				b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:89/gpsonline/NBAPI").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(b.toString().getBytes("UTF-8"));
			Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
			return in.hasNext() ? in.next() : "";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
