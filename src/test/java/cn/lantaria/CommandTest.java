/*
 * Sends commands to vehicles and drives the electronic-lock screen, reaching both from a vehicle's
 * window on the live map. tapVehicle and openCommands open the command screen OrderViewActivty;
 * items, choose, pick, type and send work its list and parameter views; api and photoCount ask the
 * server directly. recordPosts starts a local HttpServer once and sets a default ProxySelector
 * that routes only NBAPI paths through it. That server records each body it receives and forwards
 * the request, so lastCmd can read the newest sendCmd text the app posted. Each test that calls
 * recordPosts resets the selector to null in finally, so later tests connect directly.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.amap.api.maps.model.Marker;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.JieSuoActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.fragment.EXTabJianKongFm;

/** Sending a command, and the electronic lock. */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	/**
	 * Taps the vehicle's marker on the live map, so its window opens. A moving vehicle's marker is
	 * replaced as it moves (and its window closes), so the tap is repeated on the current marker.
	 */
	static View tapVehicle(EXRootActivity root, final int vid) {
		final MapView map = root.jianKongFm.mapView;
		final EXTabJianKongFm fm = root.jianKongFm;
		AppRun.waitUntil(new Callable<Boolean>() { // this map has loaded the fleet and selected its first vehicle
			public Boolean call() {
				// A selected vehicle shows that the fleet has loaded and the map has chosen its
				// first vehicle.
				return fm.selectVehicle != null;
			}
		});
		// Up to five tries, because a moving vehicle's marker can be replaced, which closes its
		// window, between the tap and the check.
		for (int attempt = 0; attempt < 5; attempt++) {
			AppRun.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// The marker is looked up again on each try, since it may be a new object, and
					// a zero width means the map is not laid out yet, so the projection would be
					// useless.
					return EXData.shebei_marker_map.get(vid + "") != null && map.getWidth() > 0;
				}
			});
			Marker m = EXData.shebei_marker_map.get(vid + "");
			// A marker off screen cannot be tapped, so the camera is moved to it first.
			if (!map.getMap().getMapScreenMarkers().contains(m)) { // pans the map to the vehicle
				map.getMap().animateCamera(CameraUpdateFactory.changeLatLng(m.getPosition()));
				AppRun.idle(100);
			}
			Vehicle selected = root.jianKongFm.selectVehicle;
			// When the vehicle is already selected, its bt_shebei button is used instead, because
			// another marker may cover its position.
			if (selected != null && selected.getId().intValue() == vid) { // its own button: a marker may lie on it
				root.findViewById(R.id.bt_shebei).performClick();
			} else {
				Point p = map.getMap().getProjection().toScreenLocation(m.getPosition());
				long t = SystemClock.uptimeMillis();
				// The down and up events share one down time and are 50 ms apart, so the map reads
				// them as a tap at the projected pixel.
				map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
				map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
			}
			// Polls for up to 2 seconds in 50 ms steps; button_mingling exists inside the map only
			// while the vehicle's window is open.
			for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end;) {
				AppRun.idle(50);
				if (map.findViewById(R.id.button_mingling) != null) {
					return map.findViewById(R.id.button_mingling);
				}
			}
		}
		Marker m = EXData.shebei_marker_map.get(vid + "");
		throw new AssertionError("the window of vehicle " + vid + " did not open (selected "
				+ root.jianKongFm.selectVehicle.getId() + ", marker visible " + m.isVisible() + ", window shown "
				+ m.isInfoWindowShown() + ")");
	}

	static OrderViewActivty openCommands(EXRootActivity root, int vid) {
		tapVehicle(root, vid).performClick();
		return AppRun.next(root, OrderViewActivty.class);
	}

	static List<String> items(OrderViewActivty a) {
		ListView lv = (ListView) a.findViewById(R.id.listView_order);
		List<String> out = new ArrayList<String>();
		// The adapter items are strings, the command names as shown.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add((String) lv.getAdapter().getItem(i));
		return out;
	}

	static void choose(OrderViewActivty a, String text) {
		ListView lv = (ListView) a.findViewById(R.id.listView_order);
		int i = items(a).indexOf(text);
		// On failure the message lists the current items, to show which commands the vehicle's
		// terminal offers.
		assertTrue(text + " in " + items(a), i >= 0);
		shadowOf(lv).performItemClick(i);
		// The idle lets the parameter views for the chosen command appear before the caller types
		// into them.
		AppRun.idle(50);
	}

	static void waitToast(final String text) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}


	/** Posts an NBAPI request to the stand-in server, as the app does, and returns its answer. */
	static String api(String... kv) {
		try {
			// Uses EXData.uid and EXData.key, so it works only after a login has filled them in.
			StringBuilder b = new StringBuilder("version=2&uid=" + EXData.uid + "&key=" + EXData.key);
			// kv holds name/value pairs, and only the values are URL-encoded as UTF-8. An odd
			// count makes kv[i + 1] throw, and that is reported as a RuntimeException.
			for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			// NO_PROXY keeps these test requests out of the recording proxy, so posted holds only
			// what the app sends.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:89/gpsonline/NBAPI").openConnection(Proxy.NO_PROXY);
			c.setDoOutput(true);
			c.getOutputStream().write(b.toString().getBytes("UTF-8"));
			return new String(readAll(c.getInputStream()), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads until read returns -1 at end of stream, then closes the stream.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** Records the form bodies the app posts (through a forwarding proxy) while it is set. */
	static final List<String> posted = new ArrayList<String>();
	/**
	 * Static, so the server started in the first recordPosts call is reused by every later call in
	 * the same JVM.
	 */
	static HttpServer proxy;

	static void recordPosts() throws Exception {
		// Clearing on each call means lastCmd sees only posts made after this point.
		posted.clear();
		if (proxy == null) {
			// Port 0 binds any free port; the actual address is read back from getAddress for the
			// Proxy below.
			proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			proxy.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					try {
						byte[] body = readAll(ex.getRequestBody());
						// The handler runs on the server's thread while the test reads posted, so
						// both sides lock the list.
						synchronized (posted) {
							posted.add(new String(body, "UTF-8"));
						}
						// A request sent through a proxy carries the absolute target URI, which is
						// opened with NO_PROXY so the forward does not loop back into this server.
						HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
						c.setRequestMethod(ex.getRequestMethod());
						if (body.length > 0) {
							c.setDoOutput(true);
							// The method, the body and the Content-Type are forwarded as received,
							// so the server parses the form as usual.
							c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
							c.getOutputStream().write(body);
						}
						byte[] answer = readAll(c.getInputStream());
						// The server's status, content type and body are returned to the app
						// unchanged.
						ex.getResponseHeaders().set("Content-Type", c.getContentType());
						ex.sendResponseHeaders(c.getResponseCode(), answer.length);
						ex.getResponseBody().write(answer);
					} catch (Exception e) {
						// A failure while forwarding answers 502 with no body, so the app sees a
						// failed request and does not wait.
						ex.sendResponseHeaders(502, -1);
					}
					ex.close();
				}
			});
			proxy.start();
		}
		final Proxy via = new Proxy(Proxy.Type.HTTP, proxy.getAddress());
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Only URIs whose path ends in NBAPI go through the recorder; every other request
				// goes direct.
				return Collections.singletonList(uri.getPath().endsWith("NBAPI") ? via : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, java.net.SocketAddress sa, IOException e) {
			}
		});
	}

	/** The cmd text of the last sendCmd the app posted. */
	static String lastCmd() {
		synchronized (posted) {
			// Searches from the newest post down and skips every body without method=sendCmd.
			for (int i = posted.size() - 1; i >= 0; i--) {
				String b = posted.get(i);
				if (!b.contains("method=sendCmd")) continue;
				try {
					// Takes the text after "&cmd=" up to the next "&" and URL-decodes it; for
					// example "...&cmd=%2AEXCMD%2C...&x=1" gives "*EXCMD,...". The result is null
					// when no sendCmd was recorded.
					return URLDecoder.decode(b.substring(b.indexOf("&cmd=") + 5).split("&")[0], "UTF-8");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return null;
	}

	/** The views of the chosen command's parameters. */
	static View params(OrderViewActivty a) {
		// The parameter views live under rl_three_page, so parameter ids are looked up inside it.
		return a.findViewById(R.id.rl_three_page);
	}

	static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	static void type(OrderViewActivty a, int id, String text) {
		((EditText) params(a).findViewById(id)).setText(text);
	}

	/** Taps the picker value and chooses an entry in the list it opens. */
	static void pick(OrderViewActivty a, int showId, int index) {
		params(a).findViewById(showId).performClick();
		AppRun.idle(50);
		// The picker opens a dialog, the latest one shown, and its list is found through that
		// dialog's window.
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.getWindow().findViewById(R.id.listView_params_show);
		shadowOf(lv).performItemClick(index);
		AppRun.idle(50);
	}

	/** Taps send and waits for the toast of the server's answer. */
	static void send(OrderViewActivty a, String toast) {
		// Toasts are cleared first, so a toast with the same text left by an earlier send cannot
		// satisfy the wait.
		ShadowToast.reset();
		a.findViewById(R.id.tvFinalOrder).performClick();
		waitToast(toast);
	}

	static int photoCount(int vid) {
		String r = api("method", "loadPhotos", "vid", "" + vid, "offsetTime", "0", "length", "100");
		// Each photo in the answer has one "createtime" key, so splitting on it gives one piece
		// more than the count; for example, two photos give three pieces and a count of 2.
		return r.split("\"createtime\"").length - 1;
	}

	@Test
	public void sendsACommandOfTheTerminalType() throws Exception {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		OrderViewActivty a = openCommands(root, 101);
		List<String> shown = items(a);
		// Vehicle 101's terminal type decides the list: it has photo and power-cut commands but no
		// listening and no lock command.
		assertTrue(shown.containsAll(java.util.Arrays.asList("设防", "撤防", "单次回报", "设置连续回报UDP", "车机拍照", "切断油电")));
		assertFalse(shown.contains("监听车辆"));
		assertFalse(shown.contains("电子锁设置"));
		int before = photoCount(101);
		choose(a, "车机拍照");
		assertEquals("车机拍照", ((TextView) a.findViewById(R.id.tvOrderAllName)).getText().toString());
		// Index 1 in the picker is shown as "2号".
		pick(a, R.id.tv_First_showvalue01, 1);
		assertEquals("2号", ((TextView) params(a).findViewById(R.id.tv_First_showvalue01)).getText().toString());
		type(a, R.id.tvOperate02, "1");
		send(a, "命令发送成功");
		// A successful photo command adds exactly one photo on the server for vehicle 101.
		assertEquals(before + 1, photoCount(101));
	}

	@Test
	public void commandTextFromTheParameters() throws Exception {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		OrderViewActivty a = openCommands(root, 101);
		recordPosts();
		try {
			choose(a, "设置连续回报UDP");
			type(a, R.id.tvOperate01, "30");
			type(a, R.id.tvOperate02, "<5>");
			send(a, "命令发送成功");
			// The command is wrapped as *EXCMD,XML2,<phone>,<cmd>...</cmd>,1,1. Typed text is
			// XML-escaped, so "<5>" becomes "&lt;5&gt;", and an empty trailing param is appended.
			assertEquals("*EXCMD,XML2,13800001001,<cmd><id>7002</id><param>30</param><param>&lt;5&gt;</param><param></param></cmd>,1,1",
					lastCmd());
			choose(a, "车机拍照");
			pick(a, R.id.tv_First_showvalue01, 1);
			type(a, R.id.tvOperate02, "2");
			send(a, "命令发送成功");
			// A picker parameter sends its index with type="select", so choice 1 is sent as "1"
			// and not as the label "2号".
			assertEquals("*EXCMD,XML2,13800001001,<cmd><id>7024</id><param type=\"select\">1</param><param>2</param><param></param></cmd>,1,1",
					lastCmd());
			choose(a, "定点上传设置");
			type(a, R.id.tvOperate01, "08:30");
			send(a, "命令发送成功");
			// A time parameter is sent with today's date in yyyy-MM-dd before the typed time.
			String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			assertEquals("*EXCMD,XML2,13800001001,<cmd><id>7040</id><param type=\"time\">" + day + " 08:30</param><param></param></cmd>,1,1",
					lastCmd());
			// a password command: no empty trailing param, and the server refuses a wrong password
			choose(a, "切断油电");
			type(a, R.id.tvOperate01, "000000");
			send(a, "命令发送失败");
			// Unlike the other commands, this one sends no empty trailing param; the server
			// refuses 000000 with a failure toast and accepts 123456 for vehicle 101.
			assertEquals("*EXCMD,XML2,13800001001,<cmd><id>7029</id><param>000000</param></cmd>,1,1", lastCmd());
			type(a, R.id.tvOperate01, "123456");
			send(a, "命令发送成功");
		} finally {
			ProxySelector.setDefault(null);
		}
	}

	static void fill(JieSuoActivity j, int id, String text) {
		((EditText) j.findViewById(id)).setText(text);
	}

	static void tapAndWait(View v, String toast) {
		ShadowToast.reset();
		v.performClick();
		waitToast(toast);
	}

	@Test
	public void electronicLockSealsWithTheCommandPassword() throws Exception {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		OrderViewActivty a = openCommands(root, 104);
		// Only vehicle 104's terminal offers the lock command, and choosing it opens
		// JieSuoActivity in place of parameter views.
		assertTrue(items(a).contains("电子锁设置"));
		choose(a, "电子锁设置");
		JieSuoActivity j = AppRun.next(a, JieSuoActivity.class);
		fill(j, R.id.dianzisuoid, "L88");
		fill(j, R.id.zaihuodanhaoid, "C2026");
		fill(j, R.id.caozuomima, "444444");
		fill(j, R.id.xianluid, "R7");
		fill(j, R.id.querenmima, "444444");
		j.findViewById(R.id.shifeng).performClick();
		// Recording starts after the fields are filled, so only the send below is captured.
		recordPosts();
		try {
			tapAndWait(j.findViewById(R.id.sendjiechubtn), "施封成功");
			// The lock id and the cargo number are joined by a space into one param; the seal
			// choice is sent as select 1, and the command ends ",1,191" instead of ",1,1".
			assertEquals("*EXCMD,XML2,13800001004,<cmd><id>7090</id><param type=\"select\">1</param><param>L88 C2026</param>"
					+ "<param>444444</param><param>R7</param><param>444444</param></cmd>,1,191", lastCmd());
		} finally {
			ProxySelector.setDefault(null);
		}
	}

	@Test
	public void electronicLockChecksItsFieldsTypeAndPassword() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		OrderViewActivty a = openCommands(root, 104);
		choose(a, "电子锁设置");
		JieSuoActivity j = AppRun.next(a, JieSuoActivity.class);
		View sendBtn = j.findViewById(R.id.sendjiechubtn);
		// The checks run in the order of the form: each empty field gives its own toast until it
		// is filled, and only then is the operation type required.
		tapAndWait(sendBtn, "电子锁id不能为空");
		fill(j, R.id.dianzisuoid, "L88");
		tapAndWait(sendBtn, "载货单号不能为空");
		fill(j, R.id.zaihuodanhaoid, "C1");
		tapAndWait(sendBtn, "操作密码不能为空");
		fill(j, R.id.caozuomima, "111111");
		tapAndWait(sendBtn, "线路id不能为空");
		fill(j, R.id.xianluid, "R1");
		tapAndWait(sendBtn, "请选择操作类型");
		j.findViewById(R.id.jiefeng).performClick();
		// Vehicle 104 refuses 111111 and accepts 444444 as its command password.
		tapAndWait(sendBtn, "命令密码不正确");
		fill(j, R.id.caozuomima, "444444");
		tapAndWait(sendBtn, "解封成功");
		j.findViewById(R.id.jianchazhuangtai).performClick();
		// Choosing the status check unchecks the unseal option, and the check is then sent with
		// the same fields.
		assertFalse(((android.widget.RadioButton) j.findViewById(R.id.jiefeng)).isChecked());
		tapAndWait(sendBtn, "检查状态成功");
	}
}
