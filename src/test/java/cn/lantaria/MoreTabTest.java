/*
 * Tests the More tab of the root screen in Robolectric: the inbox of alarms and notices,
 * publishing a notice, feedback, the about screen with sharing and the update check, the offline
 * map list, and the menu rows for each account kind. Messages reach the app through UdpService.
 * Each test that needs it builds the service from the intent the root screen started and keeps it
 * in udp, so tearDown can destroy it. Screens are opened by tapping rows of ex_gengduoListView and
 * taking the activity AppRun.next reports. Rows inside a screen are found by their texts with row
 * and driven through child, select and check.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXFanKuiActivity;
import cn.lantaria.activity.EXGaunYuActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.activity.GongGaoActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.layout.AppShowActivity;
import cn.lantaria.layout.support.OfflineMapActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.layout.support.MessageActivty;
import cn.lantaria.service.BadgeView;
import cn.lantaria.service.UdpService;

/** The More tab, the offline map among its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MoreTabTest {

	/**
	 * Set by each test at login and read by the helpers, which all work from this root screen.
	 */
	private EXRootActivity root;
	/**
	 * Stays null unless startUdpService ran, so tearDown skips tests that never started the
	 * service.
	 */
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

	@Test
	public void inboxShowsAlarmsLocatesHandlesCopiesAndDeletes() {
		root = AppRun.login(false, "admin", "123456");
		startUdpService();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for at least three counted messages so the inbox holds several alarms.
				return EXData.msgcount >= 3;
			}
		});
		root.findViewById(R.id.tab_rb_d).performClick();
		AppRun.idle(200);
		BadgeView badge = badge(root.findViewById(R.id.ex_gengduoListView));
		assertTrue(AppRun.shown(badge));
		// The badge beside the More list shows messages and notices together; for example, 3
		// alarms and 1 notice show 4.
		assertEquals(String.valueOf(EXData.msgcount + EXData.broadcastcount), badge.getText().toString());

		MessageActivty inbox = openInbox();
		ListView list = (ListView) inbox.findViewById(R.id.listView_message);
		// The row count is kept for the check after one alarm is deleted.
		int rows = list.getCount();
		assertTrue(VehicleScreensTest.text(inbox), VehicleScreensTest.text(inbox).contains("超速报警"));

		// locate: select one alarm, tap position; the map shows that vehicle
		select(inbox, 0);
		inbox.findViewById(R.id.msgweizhilinear).performClick();
		// Locating finishes the inbox with result code 10010 and the vehicle id in vhcId. Back on
		// the root screen, the map tab is selected with that vehicle.
		assertEquals(10010, shadowOf(inbox).getResultCode());
		VehicleScreensTest.back(root, inbox);
		assertTrue(root.findViewById(R.id.tab_rb_a).isSelected() || ((android.widget.RadioButton) root.findViewById(R.id.tab_rb_a)).isChecked());
		int vid = shadowOf(inbox).getResultIntent().getIntExtra("vhcId", -1);
		assertEquals(vid, root.selectedSheBei().getId().intValue());

		// handle: select one alarm, send the alarm command, come back: the row is marked handled
		inbox = openInbox();
		int pos = row(inbox, "粤A12345");
		select(inbox, pos);
		inbox.findViewById(R.id.msgjiejinglinear).performClick();
		OrderViewActivty order = AppRun.next(inbox, OrderViewActivty.class);
		ListView cmds = (ListView) order.findViewById(R.id.listView_order);
		// The 下发文本 command row is tapped and tvFinalOrder sends it. The alarm row then reads [已处理]
		// once the order screen is left.
		int cmd = row(cmds, "下发文本");
		cmds.performItemClick(cmds.getAdapter().getView(cmd, null, cmds), cmd, cmd);
		order.findViewById(R.id.tvFinalOrder).performClick();
		AppRun.idle(300);
		order.findViewById(R.id.button_back).performClick();
		VehicleScreensTest.back(inbox, order);
		assertTrue(VehicleScreensTest.text(inbox), VehicleScreensTest.text(inbox).contains("[已处理]"));
		// a handled alarm is not handled twice
		select(inbox, row(inbox, "[已处理]"));
		inbox.findViewById(R.id.msgjiejinglinear).performClick();
		// An alarm already handled is refused with this toast. msgquxiao is then tapped before the
		// next selection.
		waitToast("该消息不是报警消息");
		inbox.findViewById(R.id.msgquxiao).performClick();

		// copy two alarms
		select(inbox, 0);
		check(inbox, 1);
		inbox.findViewById(R.id.msgfuzhi).performClick();
		ClipboardManager clip = (ClipboardManager) inbox.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clip.getText().toString();
		// Each copied alarm holds 设备：, so split yields one more piece than there are alarms; for
		// example, two alarms give three pieces, and subtracting one gives 2.
		assertEquals(2, copied.split("设备：").length - 1);

		// delete one alarm after the confirmation
		select(inbox, 0);
		inbox.findViewById(R.id.msgshanchu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AppRun.idle(100);
		// button_down leaves the inbox. The reopened inbox builds a fresh list, which must have
		// one row fewer.
		inbox.findViewById(R.id.button_down).performClick();
		list = (ListView) openInbox().findViewById(R.id.listView_message);
		assertEquals(rows - 1, list.getCount());
	}

	@Test
	public void publishedNoticeReachesTheInbox() {
		root = AppRun.login(false, "admin", "123456");
		GongGaoActivity notice = (GongGaoActivity) openMore(R.string.gonggao, GongGaoActivity.class);
		((EditText) notice.findViewById(R.id.et_content)).setText("明天全体车辆年检");
		notice.findViewById(R.id.btn_sub).performClick();
		waitToast("公告发布成功");
		assertTrue(notice.isFinishing());
		// The service starts only after the notice is published, and each poll taps rightBtnmess
		// until the inbox shows the notice text.
		startUdpService();
		final MessageActivty inbox = openInbox();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				inbox.findViewById(R.id.rightBtnmess).performClick();
				AppRun.idle(50);
				return VehicleScreensTest.text(inbox).contains("明天全体车辆年检");
			}
		});
	}

	@Test
	public void feedbackNeedsEveryFieldThenIsSent() {
		root = AppRun.login(false, "admin", "123456");
		// the custom build leaves the row out of the More tab; the other build shows it
		GlobalApplication.getInstance().IS_CUSTOM = false;
		EXFanKuiActivity fk = (EXFanKuiActivity) openMore(R.string.fankui, EXFanKuiActivity.class);
		// Each submit with the next field still empty must toast that field's prompt before the
		// field is filled. This checks the fields in this order; etSugcontent and etqq share one
		// prompt.
		int[] fields = { R.id.etSugtitle, R.id.etSugtel, R.id.etSugcontent, R.id.etqq };
		String[] prompts = { "请输入标题", "请输入联系方式", "请输入内容", "请输入内容" };
		String[] values = { "地图卡顿", "13900001111", "放大地图时卡顿", "12345" };
		for (int i = 0; i < fields.length; i++) {
			fk.findViewById(R.id.btnSubmit).performClick();
			waitToast(prompts[i]);
			((EditText) fk.findViewById(fields[i])).setText(values[i]);
		}
		fk.findViewById(R.id.btnSubmit).performClick();
		waitToast("反馈成功");
		assertTrue(fk.isFinishing());
	}

	@Test
	public void aboutShowsInstructionsSharesAndChecksForUpdates() {
		root = AppRun.login(false, "admin", "123456");
		EXSheZhiActivity set = (EXSheZhiActivity) openMore(R.string.shezhi, EXSheZhiActivity.class);
		set.findViewById(R.id.set_about).performClick();
		EXGaunYuActivity about = AppRun.next(set, EXGaunYuActivity.class);
		// While IS_CUSTOM is still set, the RelativeLayoutjcbb row is hidden.
		assertFalse(AppRun.shown(about.findViewById(R.id.RelativeLayoutjcbb)));
		about.findViewById(R.id.RelativeLayoutczsm).performClick();
		AppRun.next(about, AppShowActivity.class);
		about.findViewById(R.id.RelativeLayoutqtapp).performClick();
		AppRun.next(about, AppShowActivity.class);
		about.findViewById(R.id.RelativeLayoutwyfx).performClick();
		Intent share = shadowOf(about).getNextStartedActivity();
		// The share goes through a chooser intent that wraps the real one in EXTRA_INTENT. Its
		// text is messageInfo followed by 1.0.apk.
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(root.getString(R.string.messageInfo) + "1.0.apk", sent.getStringExtra(Intent.EXTRA_TEXT));

		// the non-custom build offers the update check; the phone has its SD card in
		GlobalApplication.getInstance().IS_CUSTOM = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A fresh about screen is built after the flag and the storage state change, so it is set
		// up with both.
		about = Robolectric.buildActivity(EXGaunYuActivity.class).setup().get();
		about.findViewById(R.id.RelativeLayoutjcbb).performClick();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// The positive button of the update dialog starts the download. The wait then looks for
		// the install intent it starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final EXGaunYuActivity upd = about;
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(upd).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(upd).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(31457280, new java.io.File(install.getData().getPath()).length()); // the seed's 30 MB package
	}

	@Test
	public void offlineMapListsTheStoredMapData() {
		root = AppRun.login(false, "admin", "123456");
		OfflineMapActivity map = (OfflineMapActivity) openMore(R.string.lixianditu, OfflineMapActivity.class);
		assertTrue(VehicleScreensTest.text(map).contains("暂无离线地图数据"));
	}

	@Test
	public void menuFollowsTheAccountKind() {
		String[] business = { "消息", "公告", "设置", "管理", "离线地图", "注销登录" };
		String[] vehicle = { "消息", "设置", "管理", "离线地图", "注销登录" };
		root = AppRun.login(false, "admin", "123456");
		// A business account lists 公告. A vehicle account, logged in after AppRun.start, lists the
		// same rows without it.
		assertEquals(java.util.Arrays.asList(business), menu());
		AppRun.start();
		root = AppRun.login(true, "粤A12345", "123456");
		assertEquals(java.util.Arrays.asList(vehicle), menu());
	}

	@Test
	public void inboxActionsNeedTheRightSelection() {
		root = AppRun.login(false, "admin", "123456");
		startUdpService();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return EXData.msgcount >= 3;
			}
		});
		MessageActivty inbox = openInbox();
		ListView list = (ListView) inbox.findViewById(R.id.listView_message);
		// nothing selected: locate, handle and delete refuse
		list.getOnItemLongClickListener().onItemLongClick(list, child(list, 0), 0, 0);
		inbox.findViewById(R.id.msgweizhilinear).performClick();
		waitToast("请选择报警消息");
		ShadowToast.reset();
		inbox.findViewById(R.id.msgjiejinglinear).performClick();
		waitToast("请选择报警消息");
		inbox.findViewById(R.id.msgshanchu).performClick();
		// Delete asks for confirmation first and toasts 未选中 only after btn_ok. That dialog is then
		// closed with btn_cancel.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitToast("未选中");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// two selected: locating one vehicle is refused
		check(inbox, 0);
		check(inbox, 1);
		inbox.findViewById(R.id.msgweizhilinear).performClick();
		waitToast("只能处理报警消息");
		assertFalse(inbox.isFinishing());
		// select all, then none: copying takes every alarm, then nothing
		inbox.findViewById(R.id.msgquanxuan).performClick();
		inbox.findViewById(R.id.msgfuzhi).performClick();
		ClipboardManager clip = (ClipboardManager) inbox.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(list.getCount(), clip.getText().toString().split("设备：").length - 1);
		// After msgquanxuan then msgquanbuxuan, nothing is selected and the clipboard holds an
		// empty text.
		list.getOnItemLongClickListener().onItemLongClick(list, child(list, 0), 0, 0);
		inbox.findViewById(R.id.msgquanxuan).performClick();
		inbox.findViewById(R.id.msgquanbuxuan).performClick();
		inbox.findViewById(R.id.msgfuzhi).performClick();
		assertEquals("", clip.getText().toString());
		// a plain tap on an alarm locates its vehicle
		int pos = row(inbox, "粤B88888");
		{
			// A plain tap outside selection locates the vehicle at once; the row for 粤B88888 must
			// give vehicle id 103.
			list.performItemClick(child(list, pos), pos, pos);
		}
		assertEquals(10010, shadowOf(inbox).getResultCode());
		assertEquals(103, shadowOf(inbox).getResultIntent().getIntExtra("vhcId", -1));
	}

	@Test
	public void vehicleAccountInboxHoldsOnlyItsOwnAlarms() {
		root = AppRun.login(true, "粤A12345", "123456");
		startUdpService();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return EXData.msgcount >= 2;
			}
		});
		MessageActivty inbox = openInbox();
		ListView list = (ListView) inbox.findViewById(R.id.listView_message);
		assertTrue(list.getCount() >= 2);
		for (int i = 0; i < list.getCount(); i++) {
			// Every row, including rows built off screen by the adapter, must name the vehicle
			// account's own plate.
			assertTrue(VehicleScreensTest.texts(list.getAdapter().getView(i, null, list)).contains("粤A12345"));
		}
	}

	@Test
	public void emptyNoticeIsNotSent() {
		root = AppRun.login(false, "admin", "123456");
		GongGaoActivity notice = (GongGaoActivity) openMore(R.string.gonggao, GongGaoActivity.class);
		notice.findViewById(R.id.btn_sub).performClick();
		waitToast("请输入内容");
		assertFalse(notice.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	private java.util.List<String> menu() {
		root.findViewById(R.id.tab_rb_d).performClick();
		AppRun.idle(100);
		ListView more = (ListView) root.findViewById(R.id.ex_gengduoListView);
		java.util.List<String> titles = new java.util.ArrayList<String>();
		// Rows are built through the adapter, so titles of rows off screen are read too.
		for (int i = 0; i < more.getCount(); i++) {
			titles.add(((TextView) more.getAdapter().getView(i, null, more).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private Activity openMore(int title, Class<? extends Activity> type) {
		root.findViewById(R.id.tab_rb_d).performClick();
		AppRun.idle(100);
		ListView more = (ListView) root.findViewById(R.id.ex_gengduoListView);
		int pos = row(more, root.getString(title));
		// getChildAt(pos) assumes the row is on screen. This holds for the short More list laid
		// out after the tab switch.
		more.performItemClick(more.getChildAt(pos), pos, pos);
		return AppRun.next(root, type);
	}

	private static void waitToast(final String text) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private void startUdpService() {
		// Takes the next service intent the root screen started, then runs create and one start
		// command with flags 0 and start id 1.
		Intent svc = shadowOf(root).getNextStartedService();
		udp = Robolectric.buildService(UdpService.class, svc).create().startCommand(0, 1);
	}

	private MessageActivty openInbox() {
		root.findViewById(R.id.tab_rb_d).performClick();
		AppRun.idle(100);
		ListView more = (ListView) root.findViewById(R.id.ex_gengduoListView);
		// Row 0 of the More list is the inbox.
		more.performItemClick(more.getChildAt(0), 0, 0);
		MessageActivty inbox = AppRun.next(root, MessageActivty.class);
		AppRun.idle(100);
		return inbox;
	}

	/** Long-presses the row (checkboxes appear) and checks it. */
	private static void select(MessageActivty inbox, int pos) {
		ListView list = (ListView) inbox.findViewById(R.id.listView_message);
		// Scrolls to the row before the long press, so child finds its view on screen. The long
		// press shows the checkboxes.
		list.setSelection(pos);
		AppRun.idle(50);
		list.getOnItemLongClickListener().onItemLongClick(list, child(list, pos), pos, pos);
		AppRun.idle(100);
		check(inbox, pos);
	}

	private static void check(MessageActivty inbox, int pos) {
		ListView list = (ListView) inbox.findViewById(R.id.listView_message);
		((CheckBox) child(list, pos).findViewById(R.id.item_cb)).performClick();
	}

	/** The row view on screen for the position (the list scrolled to it). */
	private static View child(ListView list, int pos) {
		// A row outside the visible range is scrolled into view first. The child index is then the
		// position minus the first visible position.
		if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
			list.setSelection(pos);
			AppRun.idle(50);
		}
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** Position of the first row of the list whose texts contain the text. */
	private static int row(Activity screen, String text) {
		return row((ListView) screen.findViewById(R.id.listView_message), text);
	}

	private static int row(ListView list, String text) {
		// Builds every row through the adapter and returns the first whose texts contain the text.
		// It fails when no row does.
		for (int i = 0; i < list.getCount(); i++) {
			if (VehicleScreensTest.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static BadgeView badge(View target) {
		// The badge is a sibling of the target inside the same parent. null is returned when the
		// parent holds no BadgeView.
		android.view.ViewGroup box = (android.view.ViewGroup) target.getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof BadgeView) {
				return (BadgeView) box.getChildAt(i);
			}
		}
		return null;
	}
}
