package cn.lantaria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import com.lidroid.xutils.DbUtils;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.server.PlatformServer;

/**
 * Test helper: starts the stand-in server, drives the app from LoginActivity as a user would, and
 * waits for the main looper and the network.
 */
public final class AppRun {

	/** The screens the last test opened through AppRun, closed before the next test. */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private AppRun() {
	}

	/** Starts the server afresh from its seed and lets x.Ext take this test's application. */
	public static void start() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try { // as Android would: the map's refresh timer and services stop with their screens
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that already finished or failed to close leaves nothing running
			}
		}
		opened.clear();
		try { // each test has a new data folder: the xUtils databases of the last one are closed
			Field instances = DbUtils.class.getDeclaredField("instances");
			instances.setAccessible(true);
			Field database = DbUtils.class.getDeclaredField("database");
			database.setAccessible(true);
			Map<?, ?> open = (Map<?, ?>) instances.get(null);
			for (Object db : open.values()) {
				((SQLiteDatabase) database.get(db)).close();
			}
			open.clear();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		PlatformServer.stop();
		PlatformServer.start();
		try {
			Field app = x.Ext.class.getDeclaredField("app");
			app.setAccessible(true);
			app.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		x.Ext.init(RuntimeEnvironment.getApplication());
		GlobalApplication.activitylist.clear();
		GlobalApplication.getInstance().intlist.clear();
	}

	/** Runs the main looper until the condition holds, for at most 20 s of real time. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the activity to start another of the given class, and starts it as Android would. */
	public static <T extends Activity> T next(final Activity from, final Class<T> type) {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent = shadowOf(from).getNextStartedActivity();
				while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
					intent = shadowOf(from).getNextStartedActivity();
				}
				started[0] = intent;
				return intent != null;
			}
		});
		return open(Robolectric.buildActivity(type, started[0]));
	}

	public static LoginActivity openLogin() {
		return open(Robolectric.buildActivity(LoginActivity.class));
	}

	private static <T extends Activity> T open(ActivityController<T> controller) {
		opened.add(controller);
		return controller.setup().get();
	}

	/** Fills the business or personal form of the login screen and taps login. */
	public static void typeLogin(LoginActivity login, boolean personal, String name, String pwd) {
		login.findViewById(personal ? R.id.button_personal : R.id.button_business).performClick();
		EditText user = (EditText) login.findViewById(personal ? R.id.editText_userName_personal
				: R.id.editText_userName_business);
		EditText pass = (EditText) login.findViewById(personal ? R.id.editText_passWord_personal
				: R.id.editText_password_business);
		assertNotNull(user);
		user.setText(name);
		pass.setText(pwd);
		login.findViewById(R.id.button_login2).performClick();
	}

	/** Logs in from the start and returns the main screen once it is up. */
	public static EXRootActivity login(boolean personal, String name, String pwd) {
		LoginActivity login = openLogin();
		typeLogin(login, personal, name, pwd);
		EXRootActivity root = next(login, EXRootActivity.class);
		if (!personal) { // the live map has drawn the account's fleet
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return !EXData.shebei_marker_map.isEmpty() || !EXData.shebei_map.isEmpty() && EXData.userSetting != null
							&& EXData.userSetting.getMapProvider() == 1;
				}
			});
		}
		idle(1500);
		return root;
	}

	/** Lets worker threads and posted work run for about the given real time. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(0);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean shown(View view) {
		return view != null && view.isShown();
	}

	/** Hands the result that a finished screen set back to the screen that started it, as Android would. */
	public static void handBack(Activity starter, Activity started) {
		assertTrue(started.isFinishing());
		shadowOf(starter).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a list whose views show the given text (rows are laid out first). */
	public static void tapRow(AdapterView<?> list, String text) {
		lay(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				int pos = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/** Lays a list out on a 480 x 2000 px screen area, so that its rows exist. */
	public static void lay(View list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
	}

	/** The texts a view and its children show. */
	public static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
