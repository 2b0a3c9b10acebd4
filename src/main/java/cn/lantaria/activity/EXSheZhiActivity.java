/*
 * A settings screen that loads the current user's UserSetting from UserSettingDB and shows each
 * value as a text row. A tap opens a choice list or a number dialog. Each accepted change is
 * written at once as a single column, and the rows are redrawn. Some values (message mode,
 * stop-alarm minutes) are also copied into EXData so they apply at once. The map provider is saved
 * but swapped back to the running map in the object returned on exit.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.guangdong135.monitor.R;

/**
 * Settings from the More tab: refresh interval, map provider, message mode, fuel price and stop
 * alarm minutes, each saved through UserSettingDB; the alarm types open SheZhiBaoJingActivity.
 * Leaving returns 10000 with the Serializable "userSetting".
 */
public class EXSheZhiActivity extends Activity implements View.OnClickListener {

	/**
	 * Refresh choices in seconds. A dialog item's index selects the value here.
	 */
	private static final int[] INTERVALS = { 10, 15, 30, 60 };
	/**
	 * The index is the stored map provider: 0 or 1.
	 */
	private static final String[] MAPS = { "高德地图", "百度地图" };
	/**
	 * The index is the stored message mode.
	 */
	private static final String[] MSG_MODES = { "响铃加震动", "静音", "不接收消息" };
	private static final int REQUEST_ALARM_TYPES = 1;

	private UserSettingDB db;
	private UserSetting userSetting;
	/** The map the running main screen was built with (a change applies at the next login). */
	private int runningMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exshe_zhi);
		db = UserSettingDB.getInstance(getApplicationContext());
		// Fresh copy from the database for the current uid and kind, not the EXData copy.
		userSetting = db.findUserSettingByUVId(EXData.uid, EXData.kind);
		// The main screen's copy wins if it exists, since that is the map actually in use.
		runningMap = EXData.userSetting != null ? EXData.userSetting.getMapProvider() : userSetting.getMapProvider();
		int[] ids = { R.id.set_back, R.id.set_interval, R.id.set_map, R.id.set_msgmode, R.id.set_youjia,
				R.id.set_stopalarm, R.id.set_alarmtypes, R.id.set_about };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		showValues();
	}

	private void showValues() {
		text(R.id.set_interval, "刷新间隔：" + userSetting.getInterval() + "秒");
		// Any provider other than 1 is shown as the first map.
		text(R.id.set_map, "地图：" + MAPS[userSetting.getMapProvider() == 1 ? 1 : 0]);
		// A missing mode counts as mode 0.
		int mode = userSetting.getMsgMode() == null ? 0 : userSetting.getMsgMode();
		text(R.id.set_msgmode, "消息提醒：" + MSG_MODES[mode]);
		text(R.id.set_youjia, "油价：" + userSetting.getYoujia() + "元/升");
		text(R.id.set_stopalarm, "停车超时报警：" + userSetting.getStopAlarmTime() + "分钟");
	}

	private void text(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * Writes only the named column, then redraws all rows from userSetting.
	 */
	private void save(String column) {
		db.updateUserSetting(userSetting, column);
		showValues();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_back:
			back();
			break;
		case R.id.set_interval:
			String[] items = new String[INTERVALS.length];
			// Stays -1 when the stored interval is not one of the choices (e.g. 20), so no item is
			// preselected.
			int checked = -1;
			for (int i = 0; i < INTERVALS.length; i++) {
				items[i] = INTERVALS[i] + "秒";
				if (INTERVALS[i] == userSetting.getInterval()) {
					checked = i;
				}
			}
			choose("刷新间隔", items, checked, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					userSetting.setInterval(INTERVALS[which]);
					save("interval");
					dialog.dismiss();
				}
			});
			break;
		case R.id.set_map:
			choose("地图", MAPS, userSetting.getMapProvider() == 1 ? 1 : 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saved to the database right away. back() still returns the running map, and
					// the toast appears only when the choice differs from it.
					userSetting.setMapProvider(which);
					save("mapProvider");
					dialog.dismiss();
					if (which != runningMap) {
						Toast.makeText(EXSheZhiActivity.this, "重新登录后生效", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		case R.id.set_msgmode:
			choose("消息提醒", MSG_MODES, userSetting.getMsgMode() == null ? 0 : userSetting.getMsgMode(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							userSetting.setMsgMode(which);
							// Copied into EXData so the new mode applies without waiting for a
							// reload.
							EXData.msgMode = which;
							save("msgMode");
							dialog.dismiss();
						}
					});
			break;
		case R.id.set_youjia:
			input("油价(元/升)", String.valueOf(userSetting.getYoujia()), true, new Input() {
				@Override
				public void set(double value) {
					userSetting.setYoujia(value);
					save("youjia");
				}
			});
			break;
		case R.id.set_stopalarm:
			input("停车超时报警(分钟)", String.valueOf(userSetting.getStopAlarmTime()), false, new Input() {
				@Override
				public void set(double value) {
					// The cast drops any fraction, e.g. 2.7 becomes 2 minutes.
					userSetting.setStopAlarmTime((int) value);
					EXData.stopAlarmTime = (int) value;
					save("stopAlarmTime");
				}
			});
			break;
		case R.id.set_alarmtypes:
			// Hands the current settings to the alarm-type screen. Its answer is read in
			// onActivityResult.
			startActivityForResult(new Intent(this, SheZhiBaoJingActivity.class).putExtra("userSetting", userSetting),
					REQUEST_ALARM_TYPES);
			break;
		case R.id.set_about:
			startActivity(new Intent(this, EXGaunYuActivity.class));
			break;
		}
	}

	private void choose(String title, String[] items, int checked, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(items, checked, listener)
				.setNegativeButton("取消", null).show();
	}

	private interface Input {
		void set(double value);
	}

	/** Asks for a number greater than 0. */
	private void input(String title, String value, boolean decimal, final Input input) {
		final EditText edit = new EditText(this);
		// Only the fuel price allows a decimal point.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
		edit.setText(value);
		new AlertDialog.Builder(this).setTitle(title).setView(edit).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							double v = Double.parseDouble(edit.getText().toString().trim());
							// Zero, negatives and unparsable text all fall through to the hint,
							// and nothing is saved.
							if (v > 0) {
								input.set(v);
								return;
							}
						} catch (NumberFormatException e) {
							// falls through to the hint
						}
						Toast.makeText(EXSheZhiActivity.this, "请输入大于0的数字", Toast.LENGTH_SHORT).show();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10001 with data counts. Of the returned settings, just showAlarmBtns is
		// copied over.
		if (requestCode == REQUEST_ALARM_TYPES && resultCode == 10001 && data != null) {
			UserSetting us = (UserSetting) data.getSerializableExtra("userSetting");
			if (us != null) {
				userSetting.setShowAlarmBtns(us.getShowAlarmBtns());
				save("showAlarmBtns");
			}
		}
	}

	/** Returns the settings; the map stays the running one until the next login. */
	private void back() {
		// Only the returned object is reset; the database keeps the newly chosen map.
		userSetting.setMapProvider(runningMap);
		setResult(10000, new Intent().putExtra("userSetting", userSetting));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() as well, so a result is set on every way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
