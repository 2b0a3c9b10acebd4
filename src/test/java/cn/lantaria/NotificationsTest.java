package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import com.igexin.sdk.GTIntentService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.activity.SheZhiBaoJingActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.service.ReceiveService;
import cn.lantaria.service.UdpService;

/** Alarm notifications by the heartbeat and by push, the position heartbeat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NotificationsTest {

	private ServiceController<UdpService> udp;

	@Before
	public void setUp() {
		AppRun.start();
	}

	@After
	public void tearDown() {
		if (udp != null) {
			udp.destroy();
		}
	}

	/** The heartbeat's reply brings the fleet's alarms: saved, notified, counted on the More tab. */
	@Test
	public void heartbeatAlarmsAreSavedNotifiedAndCounted() throws Exception {
		final EXRootActivity root = AppRun.login(false, "fleet", "654321");
		root.findViewById(R.id.tab_rb_d).performClick(); // the More tab is showing when they come
		AppRun.idle(100);
		udp = startUdp(root);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return EXData.msgcount > 0 && notification() != null && String.valueOf(EXData.count).equals(badgeText(root));
			}
		});
		AppRun.idle(500);
		List<Msgs> saved = saved("MSG");
		assertEquals(String.valueOf(saved.size()), badgeText(root));
		assertEquals(EXData.msgcount.intValue(), saved.size());
		for (Msgs m : saved) { // only fleet's vehicles 103 and 104
			assertTrue(m.getVhcid() == 103 || m.getVhcid() == 104);
		}
		assertEquals(saved.size(), DbUtils.create(RuntimeEnvironment.getApplication(), "msg.db")
				.findAll(Selector.from(Msgs.class).where("uid", "=", EXData.uid).and("msgtype", "=", "MSG")).size());
		Msgs last = saved.get(saved.size() - 1);
		assertEquals(last.getVhcnumber() + "," + last.getContent(), title(notification()));
	}

	/** A push of an own vehicle's alarm is kept; another account's vehicle or a switched-off type is not. */
	@Test
	public void pushedAlarmsAreFilteredByVehicleAndAlarmType() throws Exception {
		EXRootActivity root = AppRun.login(false, "fleet", "654321");
		push("#EXMOBILE,101,MSG,粤A12345,2026-01-02 08:00:00,超速报警#"); // admin's vehicle, not fleet's
		assertEquals(0, saved("MSG").size());
		assertEquals(null, notification());

		push("#EXMOBILE,103,MSG,粤B88888,2026-01-02 08:01:00,超速报警#");
		assertEquals(1, saved("MSG").size());
		assertEquals("粤B88888,超速报警", title(notification()));
		assertEquals(1, EXData.msgcount.intValue());

		// switch overspeed off in More > settings > alarm types
		EXSheZhiActivity s = SettingsTest.openSettings(root);
		SheZhiBaoJingActivity types = SettingsTest.openAlarmTypes(s);
		types.findViewById(R.id.hiddenALARM_OVERSPEEDBtn).performClick();
		types.findViewById(R.id.btn_back).performClick();
		AppRun.handBack(s, types);
		s.findViewById(R.id.set_back).performClick();
		AppRun.handBack(root, s);
		push("#EXMOBILE,104,MSG,粤B24680,2026-01-02 08:02:00,超速报警#");
		push("#EXMOBILE,104,MSG,粤B24680,2026-01-02 08:03:00,疲劳驾驶#");
		List<Msgs> got = saved("MSG");
		assertEquals(2, got.size());
		assertEquals("疲劳驾驶", got.get(1).getContent());
		assertEquals(2, EXData.msgcount.intValue());
	}

	/** Rule: a push that is plain text, without the comma fields, is dropped; the next alarm still comes. */
	@Test
	public void plainTextPushIsDroppedWithoutStoppingTheNext() throws Exception {
		AppRun.login(false, "fleet", "654321");
		push("系统维护通知");
		assertEquals(0, saved("MSG").size());
		push("#EXMOBILE,103,MSG,粤B88888,2026-01-02 08:01:00,超速报警#");
		assertEquals(1, saved("MSG").size());
		assertEquals("粤B88888,超速报警", title(notification()));
	}

	/** The heartbeat carries the phone's position, the account and the server id. */
	@Test
	public void heartbeatCarriesThePhonesPosition() throws Exception {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		LiveMapTest.phoneAt(root.jianKongFm, 23.125, 113.375);
		DatagramSocket platform = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		try {
			platform.setSoTimeout(5000);
			EXData.port = platform.getLocalPort(); // the platform's UDP port, as the login named it
			udp = startUdp(root);
			DatagramPacket p = new DatagramPacket(new byte[512], 512);
			platform.receive(p);
			assertEquals("#EXMOBILE," + EXData.uid + ",LOC,23.125,113.375,0,2," + EXData.sid + ",0#",
					new String(p.getData(), 0, p.getLength(), "UTF-8"));
		} finally {
			platform.close();
		}
	}

	/** Rules: a vehicle account keeps only its own vehicle; notices pass the alarm filter; the text ends at '#'. */
	@Test
	public void vehicleAccountKeepsOnlyItsOwnVehicleAndTheMessageFormat() throws Exception {
		AppRun.login(true, "粤B88888", "333333");
		push("#EXMOBILE,104,MSG,粤B24680,2026-01-02 08:00:00,超速报警#");
		push("#EXMOBILE,103,MSG,粤B88888,2026-01-02 08:01:00,车辆状态正常#"); // no alarm type matches
		push("#EXMOBILE,103,MSG,粤B88888#"); // no time and text
		assertEquals(0, saved("MSG").size());
		push("#EXMOBILE,103,BROADCAST,粤B88888,2026-01-02 08:02:00,明天年检#附言");
		List<Msgs> got = DbUtils.create(RuntimeEnvironment.getApplication(), "msg.db")
				.findAll(Selector.from(Msgs.class).where("vhcid", "=", 103));
		assertEquals(1, got.size());
		Msgs m = got.get(0);
		assertEquals("明天年检", m.getContent());
		assertEquals("BROADCAST", m.getMsgtype());
		assertEquals("2026-01-02 08:02:00", m.getTime());
		assertEquals(103, m.getVhcid());
		assertEquals(1, EXData.broadcastcount.intValue()); // only pushed messages are counted
		assertEquals(0, EXData.msgcount.intValue());
		assertEquals("粤B88888,明天年检", title(notification()));
	}

	/** Rule: an English phone filters the alarm by its Chinese text, then stores and shows it translated (the longer phrase first). */
	@Test
	@Config(qualifiers = "en-rUS")
	public void englishPhoneFiltersBeforeTranslating() throws Exception {
		AppRun.login(true, "粤B88888", "333333");
		push("#EXMOBILE,103,MSG,粤B88888,2026-01-02 08:01:00,超速报警#");
		List<Msgs> got = saved("MSG");
		assertEquals(1, got.size());
		assertEquals("Over Speed Warning", got.get(0).getContent());
		assertEquals("粤B88888,Over Speed Warning", title(notification()));
		push("#EXMOBILE,103,BROADCAST,粤B88888,2026-01-02 08:02:00,外接电源低压#");
		assertEquals("External Power Low Voltage,", saved("BROADCAST").get(0).getContent());
	}

	// ------------------------------------------------------------------ helpers

	private static Intent started(android.app.Activity from, Class<?> type) {
		Intent si = shadowOf(from).getNextStartedService();
		while (si != null && !type.getName().equals(si.getComponent().getClassName())) {
			si = shadowOf(from).getNextStartedService();
		}
		assertTrue(type + " not started", si != null);
		return si;
	}

	private static ServiceController<UdpService> startUdp(EXRootActivity root) {
		Intent si = started(root, UdpService.class);
		return Robolectric.buildService(UdpService.class, si).create().startCommand(0, 1);
	}

	/** Hands a payload to the registered push service, as the push SDK does. */
	private static void push(String payload) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ReceiveService.class);
		in.putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes("UTF-8"));
		Robolectric.buildService(ReceiveService.class, in).create().startCommand(0, 1);
		AppRun.idle(50);
	}

	@SuppressWarnings("unchecked")
	private static List<Msgs> saved(String type) throws Exception {
		List<Msgs> all = DbUtils.create(RuntimeEnvironment.getApplication(), "msg.db")
				.findAll(Selector.from(Msgs.class).where("msgtype", "=", type));
		return all == null ? new ArrayList<Msgs>() : all;
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1);
	}

	private static String title(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private static String badgeText(EXRootActivity root) {
		android.view.View list = root.findViewById(R.id.ex_gengduoListView);
		android.view.ViewGroup box = (android.view.ViewGroup) list.getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof cn.lantaria.service.BadgeView && box.getChildAt(i).isShown()) {
				return ((cn.lantaria.service.BadgeView) box.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}
}
