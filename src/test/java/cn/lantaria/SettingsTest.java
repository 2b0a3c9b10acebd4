/*
 * Robolectric tests of the settings screen EXSheZhiActivity and the alarm-type screen
 * SheZhiBaoJingActivity it opens. Helpers reach settings through the More tab, tap a row and
 * answer the dialog it shows, then read back the UserSetting row stored for the logged-in
 * EXData.uid and kind. One test checks the row labels, the stored values, EXData.msgMode after
 * returning, and the map fragment built at the next login. The other stores a bitmask of the alarm
 * types to show and checks that the messages received afterwards are filtered by it.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.activity.SheZhiBaoJingActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.util.AlarmType;

/** The settings screen from the More tab, and the alarm types that filter notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SettingsTest {

	@Before
	public void setUp() {
		// AppRun.start runs before each test, before the test's own login.
		AppRun.start();
	}

	@After
	public void tearDown() {
		// AlarmHandlingTest.stopService runs after every test, whatever the test did.
		AlarmHandlingTest.stopService();
	}

	static EXSheZhiActivity openSettings(EXRootActivity root) {
		// Opens the More tab's "设置" entry, which starts the settings screen.
		AlarmHandlingTest.openMore(root, "设置");
		return AppRun.next(root, EXSheZhiActivity.class);
	}

	static UserSetting stored() {
		// Looks the row up by EXData.uid and EXData.kind, so a login must have set both first.
		return UserSettingDB.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
				.findUserSettingByUVId(EXData.uid, EXData.kind);
	}

	/** Taps a row and picks an entry of the list it opens. */
	static void chooseIn(EXSheZhiActivity s, int row, int index) {
		s.findViewById(row).performClick();
		// Idling lets the dialog show before the latest AlertDialog is read; otherwise an older
		// dialog or null could be picked up.
		AppRun.idle(50);
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		AppRun.idle(50);
	}

	/** Taps a row and types a number in the box it opens. */
	static void typeIn(EXSheZhiActivity s, int row, String value) {
		s.findViewById(row).performClick();
		AppRun.idle(50);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the EditText itself, hence the direct cast.
		EditText edit = (EditText) org.robolectric.Shadows.shadowOf(d).getView();
		edit.setText(value);
		// The value is applied only through the positive button.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(50);
	}

	@Test
	public void keepsAndUsesTheSettings() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		EXSheZhiActivity s = openSettings(root);
		// Interval entry 2 is shown and stored as 30 seconds.
		chooseIn(s, R.id.set_interval, 2);
		chooseIn(s, R.id.set_msgmode, 1);
		typeIn(s, R.id.set_youjia, "7.5");
		// "0" is refused with a toast asking for a number greater than 0, so the value is entered
		// again as 20.
		typeIn(s, R.id.set_stopalarm, "0");
		CommandTest.waitToast("请输入大于0的数字");
		typeIn(s, R.id.set_stopalarm, "20");
		assertEquals("刷新间隔：30秒", CommandTest.text(s.getWindow().getDecorView(), R.id.set_interval));
		assertEquals("油价：7.5元/升", CommandTest.text(s.getWindow().getDecorView(), R.id.set_youjia));
		assertEquals("停车超时报警：20分钟", CommandTest.text(s.getWindow().getDecorView(), R.id.set_stopalarm));
		UserSetting us = stored();
		assertEquals(30, us.getInterval().intValue());
		assertEquals(1, us.getMsgMode().intValue());
		assertEquals(7.5, us.getYoujia(), 1e-9);
		assertEquals(20, us.getStopAlarmTime().intValue());
		// The map choice shows a toast saying it applies after logging in again; the fragment
		// check below shows this.
		chooseIn(s, R.id.set_map, 1);
		CommandTest.waitToast("重新登录后生效");
		s.findViewById(R.id.set_back).performClick();
		AppRun.handBack(root, s);
		// On return the chosen message mode is already in EXData.msgMode.
		assertEquals(1, EXData.msgMode.intValue());
		// the map provider applies at the next login
		assertNotNull(root.jianKongFm);
		EXRootActivity again = AppRun.login(false, "admin", "123456");
		// After the map switch the next login builds jianKongBaiduFm instead of jianKongFm.
		assertNull(again.jianKongFm);
		assertNotNull(again.jianKongBaiduFm);
		assertEquals(1, EXData.msgMode.intValue());
	}

	static SheZhiBaoJingActivity openAlarmTypes(EXSheZhiActivity s) {
		s.findViewById(R.id.set_alarmtypes).performClick();
		return AppRun.next(s, SheZhiBaoJingActivity.class);
	}

	@Test
	public void alarmTypesFilterTheNotifiedAlarms() {
		EXRootActivity root = AppRun.login(true, "粤A12345", "123456");
		EXSheZhiActivity s = openSettings(root);
		SheZhiBaoJingActivity types = openAlarmTypes(s);
		// For this login the rl_mingling row is hidden.
		assertEquals(View.GONE, types.findViewById(R.id.rl_mingling).getVisibility());
		// Before any change every type is on its "show" button.
		assertTrue(types.findViewById(R.id.showALARM_TIREDDRIVEBtn).isSelected());
		types.findViewById(R.id.hiddenALARM_TIREDDRIVEBtn).performClick();
		types.findViewById(R.id.hiddenALARM_LOWSPEEDBtn).performClick();
		types.findViewById(R.id.btn_back).performClick();
		AppRun.handBack(s, types);
		// 23 types, one bit each: all but fatigue driving and low speed
		assertEquals((1 << 23) - 1 - AlarmType.ALARM_TIREDDRIVE - AlarmType.ALARM_LOWSPEED, stored().getShowAlarmBtns().intValue());
		// Reopening shows the stored mask: the type tapped off now has "hidden" selected, and
		// untouched types still have "show".
		types = openAlarmTypes(s);
		assertFalse(types.findViewById(R.id.showALARM_TIREDDRIVEBtn).isSelected());
		assertTrue(types.findViewById(R.id.hiddenALARM_TIREDDRIVEBtn).isSelected());
		assertTrue(types.findViewById(R.id.showALARM_OVERSPEEDBtn).isSelected());
		types.findViewById(R.id.btn_back).performClick();
		AppRun.handBack(s, types);
		s.findViewById(R.id.set_back).performClick();
		AppRun.handBack(root, s);
		// the vehicle's alarms of the last day: overspeed, fatigue driving, fuel leak
		List<String> got = new ArrayList<String>();
		// Collects the text of each message the service delivered after the alarm settings were
		// saved.
		for (Msgs m : AlarmHandlingTest.receiveMessages()) got.add(m.getContent());
		assertTrue(got.toString(), got.contains("超速报警") && got.contains("漏油报警"));
		assertFalse(got.toString(), got.contains("疲劳驾驶"));
		// Only the two alarms that pass the filter are counted.
		assertEquals(2, EXData.msgcount.intValue());
	}
}
