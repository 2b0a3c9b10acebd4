/*
 * Robolectric tests for acknowledging an alarm message from the inbox. Each test resets the app
 * and server through AppRun.start, logs in a business account, and fills the message database. The
 * first test does this by running UdpService until the server's messages are saved, and the second
 * by saving one row itself. Both then select an alarm in MessageActivty and tap the handle
 * control. The first test continues through OrderViewActivty, sends the confirm command and polls
 * the server report until the alarm reads as handled. The second checks that nothing starts for a
 * vehicle the account no longer lists.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.layout.support.MessageActivty;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.service.UdpService;

/** Handle an alarm from the inbox. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AlarmHandlingTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	/** Runs the message service the main screen started, until the server's alarms are in the inbox. */
	static ServiceController<UdpService> service;

	@After
	public void tearDown() {
		// The static controller is destroyed after every test so that no service from one test
		// keeps running into the next.
		stopService();
	}

	static void stopService() {
		if (service != null) service.destroy();
		service = null;
	}

	static List<Msgs> receiveMessages() {
		Intent si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Other started services are skipped until the UdpService intent turns up.
		while (si != null && !UdpService.class.getName().equals(si.getComponent().getClassName())) {
			si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// Robolectric only records the start request, so the service is created and given its
		// start command here.
		service = Robolectric.buildService(UdpService.class, si).create().startCommand(0, 1);
		// This is the same database file the service saves received messages to.
		final DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "msg.db");
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<?> got = db.findAll(Selector.from(Msgs.class));
				return got != null && got.size() > 0;
			}
		});
		// waitUntil returns at the first saved row. The extra idle lets the remaining rows arrive
		// before the list is read.
		AppRun.idle(500); // the rest of the server's answer
		try {
			return db.findAll(Selector.from(Msgs.class));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens an entry of the More tab by its title. */
	static void openMore(EXRootActivity root, String title) {
		// tab_rb_d opens the More tab, whose entries are matched by the text of their items.
		root.findViewById(R.id.tab_rb_d).performClick();
		AppRun.idle(100);
		ListView lv = (ListView) root.findViewById(R.id.ex_gengduoListView);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i).toString().contains(title)) {
				shadowOf(lv).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(title + " not in More");
	}

	static String report(int vid) throws Exception {
		// The report is asked for from midnight of the day before (86400000 ms is one day back).
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
		URL u = new URL("http://127.0.0.1:89/x/vehicleAction_PhoneVehicleByuserId.action?vid=" + vid + "&btime="
				+ URLEncoder.encode(day + " 00:00:00", "UTF-8"));
		// NO_PROXY makes the request go straight to the local server on port 89.
		InputStream in = ((HttpURLConnection) u.openConnection(Proxy.NO_PROXY)).getInputStream();
		return new String(CommandTest.readAll(in), "UTF-8");
	}

	@Test
	public void handlesAnAlarmFromTheInbox() throws Exception {
		EXRootActivity root = AppRun.login(false, "fleet", "654321");
		receiveMessages();
		openMore(root, "消息");
		MessageActivty inbox = AppRun.next(root, MessageActivty.class);
		ListView lv = (ListView) inbox.findViewById(R.id.listView_message);
		int pos = 0;
		while (((Msgs) lv.getAdapter().getItem(pos)).getVhcid() != 103) pos++;
		final Msgs c = (Msgs) lv.getAdapter().getItem(pos);
		String alarm = c.getContent();
		View handle = inbox.findViewById(R.id.msgjiejinglinear);
		// Tapping before any row is selected must only show the prompt toast.
		CommandTest.tapAndWait(handle, "请选择报警消息");
		// A long click puts the list into selection mode, which shows the checkbox that item_cb
		// then ticks.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(pos), pos, pos);
		AppRun.idle(100);
		lv.getChildAt(pos).findViewById(R.id.item_cb).performClick();
		handle.performClick();
		OrderViewActivty a = AppRun.next(inbox, OrderViewActivty.class);
		// only the alarm commands of the vehicle's terminal type, no arming
		assertEquals(java.util.Arrays.asList("确认报警(不恢复油电)", "下发文本", "车机拍照"), CommandTest.items(a));
		CommandTest.choose(a, "确认报警(不恢复油电)");
		CommandTest.type(a, R.id.tvOperate01, "333333");
		CommandTest.send(a, "命令发送成功");
		// the server keeps the alarm as handled
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String r = report(103);
				int at = r.indexOf("\"recvtime\":\"" + c.getTime() + "\"");
				// Passes when the first cstate after this alarm's recvtime is the one starting
				// "[已处理]". If the time is not found, at is -1 and the search starts from the
				// beginning of the report.
				return r.indexOf("\"cstate\":\"[已处理]", at) == r.indexOf("\"cstate\"", at);
			}
		});
		a.findViewById(R.id.button_back).performClick();
		// Delivering the finished screen's result lets the inbox refresh its rows.
		AppRun.handBack(inbox, a);
		assertEquals("详情:[已处理]" + alarm, CommandTest.text(lv.getChildAt(pos), R.id.message));
		// a handled alarm is not handled again
		CommandTest.tapAndWait(handle, "该消息不是报警消息");
	}

	@Test
	public void anAlarmOfAVehicleTheAccountNoLongerListsIsNotHandled() throws Exception {
		EXRootActivity root = AppRun.login(false, "fleet", "654321");
		// an alarm kept in the inbox from an earlier login, for a vehicle no longer in the list
		Msgs old = new Msgs();
		// The current login's uid makes the inbox show this row.
		old.setUid(EXData.uid);
		old.setVhcid(999);
		old.setTime("2020-01-01 08:00:00");
		old.setVhcnumber("粤Z99999");
		old.setContent("断电报警");
		old.setMsgtype("MSG");
		DbUtils.create(RuntimeEnvironment.getApplication(), "msg.db").save(old);
		openMore(root, "消息");
		MessageActivty inbox = AppRun.next(root, MessageActivty.class);
		ListView lv = (ListView) inbox.findViewById(R.id.listView_message);
		// No service runs in this test, so the saved row is the only one.
		assertEquals(1, lv.getAdapter().getCount());
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		AppRun.idle(100);
		lv.getChildAt(0).findViewById(R.id.item_cb).performClick();
		inbox.findViewById(R.id.msgjiejinglinear).performClick();
		// No activity was started, so the alarm was not handed to the command screen.
		assertNull(shadowOf(inbox).getNextStartedActivity());
	}
}
