/*
 * Lets the user choose, for each of 23 alarm kinds, whether it is shown or hidden, using one
 * show/hide button pair per kind, and hands the result back to the activity that started it.
 * onCreate reads an integer mask from the UserSetting passed in the intent. For each kind it calls
 * switchBtnBackground with an odd flag to select the show button, or the even flag after it to
 * select the hide button. Pair clicks only repaint through that same method, so the show buttons'
 * selected state holds the working choices. Clicking btn_back rebuilds the mask from the selected
 * show buttons and returns the UserSetting with result code 10001.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.util.AlarmType;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 自定义报警
 * 
 */
public class SheZhiBaoJingActivity extends Activity implements View.OnClickListener {

	/**
	 * Acts as the save action as well as the way out: its case in onClick packs the current
	 * choices into userSetting, sets the result and finishes the activity.
	 */
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	/**
	 * Layout container that onCreate hides with View.GONE whenever EXData.kind is not 0; otherwise
	 * it keeps whatever visibility the layout gives it.
	 */
	@ViewInject(R.id.rl_mingling)
	private RelativeLayout rl_mingling;
	/** 显示 超速 */
	@ViewInject(R.id.showALARM_OVERSPEEDBtn)
	private Button showALARM_OVERSPEEDBtn;
	/** 隐藏 超速 */
	@ViewInject(R.id.hiddenALARM_OVERSPEEDBtn)

	private Button hiddenALARM_OVERSPEEDBtn;
	/** 显示 低速 */
	@ViewInject(R.id.showALARM_LOWSPEEDBtn)
	private Button showALARM_LOWSPEEDBtn;
	/** 隐藏 低速 */
	@ViewInject(R.id.hiddenALARM_LOWSPEEDBtn)
	private Button hiddenALARM_LOWSPEEDBtn;
	// --------------------------------------显示SOS
	@ViewInject(R.id.showALARM_SOSBtn)
	private Button showALARM_SOSBtn;
	/** 隐藏 SOS */
	@ViewInject(R.id.hiddenALARM_SOSBtn)
	private Button hiddenALARM_SOSBtn;
	// ---------------显示关机
	@ViewInject(R.id.showALARM_POWEROFFBtn)
	private Button showALARM_POWEROFFBtn;
	/** 隐藏 关机 */
	@ViewInject(R.id.hiddenALARM_POWEROFFBtn)
	private Button hiddenALARM_POWEROFFBtn;
	// --------显示出地理围栏
	@ViewInject(R.id.showALARM_OUTREGIONBtn)
	private Button showALARM_OUTREGIONBtn;
	/** 隐藏 出地理围栏 */
	@ViewInject(R.id.hiddenALARM_OUTREGIONBtn)
	private Button hiddenALARM_OUTREGIONBtn;
	// ------------显示进地理围栏
	@ViewInject(R.id.showALARM_INREGIONBtn)
	private Button showALARM_INREGIONBtn;
	/** 隐藏 进地理围栏 */
	@ViewInject(R.id.hiddenALARM_INREGIONBtn)
	private Button hiddenALARM_INREGIONBtn;
	// -------------------显示疲劳驾驶
	@ViewInject(R.id.showALARM_TIREDDRIVEBtn)
	private Button showALARM_TIREDDRIVEBtn;
	/** 隐藏 疲劳驾驶 */
	@ViewInject(R.id.hiddenALARM_TIREDDRIVEBtn)
	private Button hiddenALARM_TIREDDRIVEBtn;
	// -----------------显示偏离路线
	@ViewInject(R.id.showALARM_LINEAWAYBtn)
	private Button showALARM_LINEAWAYBtn;
	/** 隐藏 偏离路线 */
	@ViewInject(R.id.hiddenALARM_LINEAWAYBtn)
	private Button hiddenALARM_LINEAWAYBtn;
	// --------------显示路线偏移
	@ViewInject(R.id.showALARM_LINEOFFBtn)
	private Button showALARM_LINEOFFBtn;
	/** 隐藏 路线偏移 */
	@ViewInject(R.id.hiddenALARM_LINEOFFBtn)
	private Button hiddenALARM_LINEOFFBtn;
	// -------------显示温度
	@ViewInject(R.id.showALARM_TEMPERATUREBtn)
	private Button showALARM_TEMPERATUREBtn;
	/** 隐藏 温度 */
	@ViewInject(R.id.hiddenALARM_TEMPERATUREBtn)
	private Button hiddenALARM_TEMPERATUREBtn;
	// -------------------显示非法开门
	@ViewInject(R.id.showALARM_UNLAWOPENDOORBtn)
	private Button showALARM_UNLAWOPENDOORBtn;
	/** 隐藏 非法开门 */
	@ViewInject(R.id.hiddenALARM_UNLAWOPENDOORBtn)
	private Button hiddenALARM_UNLAWOPENDOORBtn;
	// ------------------显示非法打火
	@ViewInject(R.id.showALARM_UNLAWFIREBtn)
	private Button showALARM_UNLAWFIREBtn;
	/** 隐藏 非法打火 */
	@ViewInject(R.id.hiddenALARM_UNLAWFIREBtn)
	private Button hiddenALARM_UNLAWFIREBtn;
	// ---------------------显示停车未熄火
	@ViewInject(R.id.showALARM_STOPDEFBtn)
	private Button showALARM_STOPDEFBtn;
	/** 隐藏 停车未熄火 */
	@ViewInject(R.id.hiddenALARM_STOPDEFBtn)
	private Button hiddenALARM_STOPDEFBtn;
	// ---------------------显示违规停车
	@ViewInject(R.id.showALARM_TINGCHECHAOSHIBtn)
	private Button showALARM_TINGCHECHAOSHIBtn;
	/** 隐藏 违规停车 */
	@ViewInject(R.id.hiddenALARM_TINGCHECHAOSHIBtn)
	private Button hiddenALARM_TINGCHECHAOSHIBtn;
	// ----------------------显示油量
	@ViewInject(R.id.showALARM_LOUYOU_VALBtn)
	private Button showALARM_LOUYOU_VALBtn;
	/** 隐藏 油量 */
	@ViewInject(R.id.hiddenALARM_LOUYOU_VALBtn)
	private Button hiddenALARM_LOUYOU_VALBtn;
	// ---------------------显示断电指令
	@ViewInject(R.id.showALARM_LOWPOWER_ORDERBtn)
	private Button showALARM_LOWPOWER_ORDERBtn;
	/** 隐藏 断电指令 */
	@ViewInject(R.id.hiddenALARM_LOWPOWER_ORDERBtn)
	private Button hiddenALARM_LOWPOWER_ORDERBtn;
	// --------------------显示断油电指令
	@ViewInject(R.id.showALARM_TURNOFF_ORDERBtn)
	private Button showALARM_TURNOFF_ORDERBtn;
	/** 隐藏 断油电指令 */
	@ViewInject(R.id.hiddenALARM_TURNOFF_ORDERBtn)
	private Button hiddenALARM_TURNOFF_ORDERBtn;
	// ----------------------显示翻转
	@ViewInject(R.id.showALARM_FANZHUAN_ORDERBtn)
	private Button showALARM_FANZHUAN_ORDERBtn;
	/** 隐藏 翻转 */
	@ViewInject(R.id.hiddenALARM_FANZHUAN_ORDERBtn)
	private Button hiddenALARM_FANZHUAN_ORDERBtn;
	// ----------------------显示上线
	@ViewInject(R.id.showALARM_VHCONLINEBtn)
	private Button showALARM_VHCONLINEBtn;
	/** 隐藏 上线 */
	@ViewInject(R.id.hiddenALARM_VHCONLINEBtn)
	private Button hiddenALARM_VHCONLINEBtn;
	// -------------------------显示脱线
	@ViewInject(R.id.showALARM_VHCOFFLINEBtn)
	private Button showALARM_VHCOFFLINEBtn;
	/** 隐藏 脱线 */
	@ViewInject(R.id.hiddenALARM_VHCOFFLINEBtn)
	private Button hiddenALARM_VHCOFFLINEBtn;

	// ------------------------显示震动报警
	@ViewInject(R.id.showALARM_ZHENDONGBJBtn)
	private Button showALARM_ZHENDONGBJBtn;
	/** 隐藏 震动报警 */
	@ViewInject(R.id.hiddenALARM_ZHENDONGBJBtn)
	private Button hiddenALARM_ZHENDONGBJBtn;
	/** 显示违法拆除 */
	@ViewInject(R.id.showALARM_FEIFACHAICHUBtn)
	private Button showALARM_FEIFACHAICHUBtn;
	/** 隐藏违法拆除 */
	@ViewInject(R.id.hiddenALARM_FEIFACHAICHUBtn)
	private Button hiddenALARM_FEIFACHAICHUBtn;
	/** 显示脱落 */
	@ViewInject(R.id.showALARM_TUOLUOBtn)
	private Button showALARM_TUOLUOBtn;
	/** 隐藏脱落 */
	@ViewInject(R.id.hiddenALARM_TUOLUOBtn)
	private Button hiddenALARM_TUOLUOBtn;

	/**
	 * Settings object taken from the launching intent under the key "userSetting". onCreate reads
	 * its alarm mask, and the back button handler overwrites that mask and sends this same
	 * instance back in the result intent.
	 */
	private UserSetting userSetting;

	/**
	 * Runs in a fixed order: inflate the layout, inject the annotated views, attach listeners,
	 * then paint every button pair from the incoming mask. Painting or attaching listeners before
	 * injection would touch null fields.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies every view id named in the @ViewInject annotations above; an id missing from
		// this layout leaves its field null.
		setContentView(R.layout.activity_she_zhi_bao_jing);
		// Fills every @ViewInject field from the layout just set, so it has to follow
		// setContentView and come before any use of those fields below.
		ViewUtils.inject(this);
		// 返回按钮监听
		btn_back.setOnClickListener(this);
		// --------------------- 超速
		showALARM_OVERSPEEDBtn.setOnClickListener(this);
		// Every pair button and btn_back share this activity as their listener, so onClick tells
		// them apart by view id. A button left out of this list would be drawn but would never
		// react.
		hiddenALARM_OVERSPEEDBtn.setOnClickListener(this);
		// ----------------低速
		showALARM_LOWSPEEDBtn.setOnClickListener(this);
		// Each kind needs both its show and its hide button registered; with only one of them, the
		// pair could be switched one way only.
		hiddenALARM_LOWSPEEDBtn.setOnClickListener(this);
		// -----------------SOS
		showALARM_SOSBtn.setOnClickListener(this);
		hiddenALARM_SOSBtn.setOnClickListener(this);
		// ----------------关机
		showALARM_POWEROFFBtn.setOnClickListener(this);
		hiddenALARM_POWEROFFBtn.setOnClickListener(this);
		// ----------------------出地理围栏
		showALARM_OUTREGIONBtn.setOnClickListener(this);
		hiddenALARM_OUTREGIONBtn.setOnClickListener(this);
		// ---------------------进地理围栏
		showALARM_INREGIONBtn.setOnClickListener(this);
		hiddenALARM_INREGIONBtn.setOnClickListener(this);
		// ---------------------疲劳驾驶
		showALARM_TIREDDRIVEBtn.setOnClickListener(this);
		// Listener registration order has no effect on behaviour; it just mirrors the pair order
		// used for the flag numbers.
		hiddenALARM_TIREDDRIVEBtn.setOnClickListener(this);
		// ----------------------偏离路线
		showALARM_LINEAWAYBtn.setOnClickListener(this);
		hiddenALARM_LINEAWAYBtn.setOnClickListener(this);
		// ----------------------路线偏移
		showALARM_LINEOFFBtn.setOnClickListener(this);
		hiddenALARM_LINEOFFBtn.setOnClickListener(this);
		// -----------------------温度
		showALARM_TEMPERATUREBtn.setOnClickListener(this);
		hiddenALARM_TEMPERATUREBtn.setOnClickListener(this);
		// -----------------------非法开门
		showALARM_UNLAWOPENDOORBtn.setOnClickListener(this);
		hiddenALARM_UNLAWOPENDOORBtn.setOnClickListener(this);
		// From here on the pairs are registered without section headers but follow the same
		// show-then-hide pattern, in the same order as the flag numbers in switchBtnBackground.
		showALARM_UNLAWFIREBtn.setOnClickListener(this);
		hiddenALARM_UNLAWFIREBtn.setOnClickListener(this);
		showALARM_STOPDEFBtn.setOnClickListener(this);
		hiddenALARM_STOPDEFBtn.setOnClickListener(this);
		showALARM_TINGCHECHAOSHIBtn.setOnClickListener(this);
		hiddenALARM_TINGCHECHAOSHIBtn.setOnClickListener(this);
		showALARM_LOUYOU_VALBtn.setOnClickListener(this);
		hiddenALARM_LOUYOU_VALBtn.setOnClickListener(this);
		showALARM_LOWPOWER_ORDERBtn.setOnClickListener(this);
		hiddenALARM_LOWPOWER_ORDERBtn.setOnClickListener(this);
		showALARM_TURNOFF_ORDERBtn.setOnClickListener(this);
		hiddenALARM_TURNOFF_ORDERBtn.setOnClickListener(this);
		showALARM_FANZHUAN_ORDERBtn.setOnClickListener(this);
		hiddenALARM_FANZHUAN_ORDERBtn.setOnClickListener(this);
		showALARM_VHCONLINEBtn.setOnClickListener(this);
		hiddenALARM_VHCONLINEBtn.setOnClickListener(this);
		showALARM_VHCOFFLINEBtn.setOnClickListener(this);
		hiddenALARM_VHCOFFLINEBtn.setOnClickListener(this);
		showALARM_ZHENDONGBJBtn.setOnClickListener(this);
		hiddenALARM_ZHENDONGBJBtn.setOnClickListener(this);
		showALARM_FEIFACHAICHUBtn.setOnClickListener(this);
		hiddenALARM_FEIFACHAICHUBtn.setOnClickListener(this);
		showALARM_TUOLUOBtn.setOnClickListener(this);
		// Last of the 23 pairs. Adding an alarm kind means a listener pair here, a mask test
		// below, two onClick cases, one term in the back-button sum and two flags in
		// switchBtnBackground.
		hiddenALARM_TUOLUOBtn.setOnClickListener(this);

		// The caller must put a UserSetting under "userSetting". If the extra is absent, this is
		// null and the first getShowAlarmBtns call below throws a NullPointerException.
		userSetting = (UserSetting) getIntent().getSerializableExtra("userSetting");
		// ************超速报警
		// 显示
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_OVERSPEED) == AlarmType.ALARM_OVERSPEED) {
			// The test (mask & C) == C holds only when every bit of C is set in the mask. Then
			// flag 1 selects the show button; otherwise flag 2 selects hide. For a mask holding
			// only the ALARM_OVERSPEED and ALARM_SOS bits, only the overspeed and SOS pairs start
			// on show.
			switchBtnBackground(1);
		} else {
			// One branch always runs, so after onCreate each pair has exactly one of its two
			// buttons selected. That lets the back button read only the show buttons.
			switchBtnBackground(2);
		}
		// ---------------低速报警
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LOWSPEED) == AlarmType.ALARM_LOWSPEED) {
			// Flags follow the rule 2k-1 for show and 2k for hide, where k is the pair's position.
			// LOWSPEED is pair 2, hence flags 3 and 4.
			switchBtnBackground(3);
		} else {
			switchBtnBackground(4);
		}
		// ----------------- SOS报警
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_SOS) == AlarmType.ALARM_SOS) {
			// SOS is pair 3, so it uses flags 5 and 6.
			switchBtnBackground(5);
		} else {
			switchBtnBackground(6);
		}
		// -------------- 关机报警
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_POWEROFF) == AlarmType.ALARM_POWEROFF) {
			switchBtnBackground(7);
		} else {
			switchBtnBackground(8);
		}
		// --------------------- 超出地理围栏
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_OUTREGION) == AlarmType.ALARM_OUTREGION) {
			// OUTREGION is pair 5, so flags 9 and 10; the INREGION test below is independent, so
			// both kinds can start on show together.
			switchBtnBackground(9);
		} else {
			switchBtnBackground(10);
		}
		// ---------------------- 进地理围栏
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_INREGION) == AlarmType.ALARM_INREGION) {
			switchBtnBackground(11);
		} else {
			switchBtnBackground(12);
		}
		// ----------------------- 疲劳驾驶
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TIREDDRIVE) == AlarmType.ALARM_TIREDDRIVE) {
			switchBtnBackground(13);
		} else {
			switchBtnBackground(14);
		}
		// ------------------------ 偏离路线
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LINEAWAY) == AlarmType.ALARM_LINEAWAY) {
			// LINEAWAY is pair 8, flags 15 and 16; LINEOFF after it is a separate constant and a
			// separate pair.
			switchBtnBackground(15);
		} else {
			switchBtnBackground(16);
		}
		// ------------------------- 路线偏移
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LINEOFF) == AlarmType.ALARM_LINEOFF) {
			switchBtnBackground(17);
		} else {
			switchBtnBackground(18);
		}
		// --------------------------- 温度
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TEMPERATURE) == AlarmType.ALARM_TEMPERATURE) {
			switchBtnBackground(19);
		} else {
			switchBtnBackground(20);
		}
		// -------------------------- 非法开门
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_UNLAWOPENDOOR) == AlarmType.ALARM_UNLAWOPENDOOR) {
			// UNLAWOPENDOOR is pair 11, flags 21 and 22.
			switchBtnBackground(21);
		} else {
			switchBtnBackground(22);
		}
		// --------------------------- 非法打火
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_UNLAWFIRE) == AlarmType.ALARM_UNLAWFIRE) {
			switchBtnBackground(23);
		} else {
			switchBtnBackground(24);
		}
		// --------------------------- 停车未熄火
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_STOPDEF) == AlarmType.ALARM_STOPDEF) {
			switchBtnBackground(25);
		} else {
			switchBtnBackground(26);
		}
		// ------------------------- 违规停车报警
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TINGCHECHAOSHI) == AlarmType.ALARM_TINGCHECHAOSHI) {
			// TINGCHECHAOSHI is pair 14, flags 27 and 28.
			switchBtnBackground(27);
		} else {
			switchBtnBackground(28);
		}
		// -------------------------- 油量报警
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LOUYOU_VAL) == AlarmType.ALARM_LOUYOU_VAL) {
			switchBtnBackground(29);
		} else {
			switchBtnBackground(30);
		}
		// -------------------------- 断电 指令报警
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_LOWPOWER_ORDER) == AlarmType.ALARM_LOWPOWER_ORDER) {
			switchBtnBackground(31);
		} else {
			switchBtnBackground(32);
		}
		// --------------------------- 断油电 指令报警
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TURNOFF_ORDER) == AlarmType.ALARM_TURNOFF_ORDER) {
			// TURNOFF_ORDER is pair 17, flags 33 and 34.
			switchBtnBackground(33);
		} else {
			switchBtnBackground(34);
		}
		// ---------------------------- 翻转 指令报警
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_FANZHUAN_ORDER) == AlarmType.ALARM_FANZHUAN_ORDER) {
			switchBtnBackground(35);
		} else {
			switchBtnBackground(36);
		}
		// ---------------------------- 上线
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_VHCONLINE) == AlarmType.ALARM_VHCONLINE) {
			switchBtnBackground(37);
		} else {
			switchBtnBackground(38);
		}
		// ------------------------------ 脱线
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_VHCOFFLINE) == AlarmType.ALARM_VHCOFFLINE) {
			// VHCOFFLINE is pair 20, flags 39 and 40.
			switchBtnBackground(39);
		} else {
			switchBtnBackground(40);
		}
		// ---------------------------------震动报警
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_ZHENDONGBJ) == AlarmType.ALARM_ZHENDONGBJ) {
			switchBtnBackground(41);
		} else {
			switchBtnBackground(42);
		}
		// ---------------------------------违法拆除
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_FEIFACHAICHU) == AlarmType.ALARM_FEIFACHAICHU) {
			switchBtnBackground(43);
		} else {
			switchBtnBackground(44);
		}
		// ---------------------------------脱落
		if ((userSetting.getShowAlarmBtns() & AlarmType.ALARM_TUOLUO) == AlarmType.ALARM_TUOLUO) {
			// TUOLUO is pair 23, the last, using flags 45 and 46.
			switchBtnBackground(45);
		} else {
			// Flag 46 is the highest value switchBtnBackground handles; any larger flag falls
			// through its else-if chain and changes nothing.
			switchBtnBackground(46);
		}

		// kind 不为 0 时隐藏命令设置
		if (EXData.kind != 0) {
			// GONE also removes the container's space from the layout. Nothing in this class makes
			// it visible again, and when kind is 0 the layout's own visibility applies.
			rl_mingling.setVisibility(View.GONE);
		}

	}

	/**
	 * No menu resource is inflated, so the options menu gets no items; the true return only lets
	 * the framework go on to display it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Single handler for all 47 clickable buttons, dispatching on view id: the back button saves
	 * and leaves, and each pair button repaints its pair.
	 */
	@Override
	public void onClick(View v) {

		// An id with no matching case leaves the switch without doing anything.
		switch (v.getId()) {
		// Leaving through this button is the only path in this class that calls setResult; other
		// ways of closing the activity return without the edited mask.
		case R.id.btn_back:
			// Accumulates the new mask starting from zero. If no show button is selected, the
			// stored mask is 0, so every alarm kind is saved as hidden.
			int judgeSize = 0;
			// ------------------------------------超速
			if (showALARM_OVERSPEEDBtn.isSelected()) {
				// Only the show button's selected state is read. The hide button is ignored,
				// because switchBtnBackground always keeps the two in opposite states.
				judgeSize += AlarmType.ALARM_OVERSPEED;
			}
			// ------------------------------------低速
			if (showALARM_LOWSPEEDBtn.isSelected()) {
				// Each term is added at most once per click. The sum therefore equals the bitwise
				// OR of the selected constants as long as those constants share no bits, and that
				// OR form is what onCreate's tests read.
				judgeSize += AlarmType.ALARM_LOWSPEED;
			}
			// -------------------------------------SOS
			if (showALARM_SOSBtn.isSelected()) {
				// Example: with only overspeed and SOS on show, judgeSize ends as ALARM_OVERSPEED
				// + ALARM_SOS, and reopening the screen with that setting starts just those two
				// pairs on show.
				judgeSize += AlarmType.ALARM_SOS;
			}
			// ------------------------------------关机
			if (showALARM_POWEROFFBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_POWEROFF;
			}
			// ------------------------------------超出地理围栏
			if (showALARM_OUTREGIONBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_OUTREGION;
			}
			// ------------------------------------进地理围栏
			if (showALARM_INREGIONBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_INREGION;
			}
			// ------------------------------------疲劳驾驶
			if (showALARM_TIREDDRIVEBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_TIREDDRIVE;
			}
			// ------------------------------------偏离路线
			if (showALARM_LINEAWAYBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_LINEAWAY;
			}
			// ------------------------------------路线偏移
			if (showALARM_LINEOFFBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_LINEOFF;
			}
			// ------------------------------------温度
			if (showALARM_TEMPERATUREBtn.isSelected()) {
				// The order of these additions does not change the result; only which show buttons
				// are selected matters.
				judgeSize += AlarmType.ALARM_TEMPERATURE;
			}
			// ------------------------------------非法开门
			if (showALARM_UNLAWOPENDOORBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_UNLAWOPENDOOR;
			}
			// ------------------------------------非法打火
			if (showALARM_UNLAWFIREBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_UNLAWFIRE;
			}
			// ------------------------------------停车未熄火
			if (showALARM_STOPDEFBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_STOPDEF;
			}
			// ------------------------------------违规停车
			if (showALARM_TINGCHECHAOSHIBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_TINGCHECHAOSHI;
			}
			// ------------------------------------油量
			if (showALARM_LOUYOU_VALBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_LOUYOU_VAL;
			}
			// ------------------------------------断电指令
			if (showALARM_LOWPOWER_ORDERBtn.isSelected()) {
				// Same rule as above: a selected show button adds its constant, and a selected
				// hide button adds nothing.
				judgeSize += AlarmType.ALARM_LOWPOWER_ORDER;
			}
			// ------------------------------------断油电指令
			if (showALARM_TURNOFF_ORDERBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_TURNOFF_ORDER;
			}
			// ------------------------------------翻转 指令
			if (showALARM_FANZHUAN_ORDERBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_FANZHUAN_ORDER;
			}
			// ------------------------------------上线
			if (showALARM_VHCONLINEBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_VHCONLINE;
			}
			// ------------------------------------脱线
			if (showALARM_VHCOFFLINEBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_VHCOFFLINE;
			}
			// -------------------------------------震动报警
			if (showALARM_ZHENDONGBJBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_ZHENDONGBJ;
			}
			// -------------------------------------违法拆除
			if (showALARM_FEIFACHAICHUBtn.isSelected()) {
				judgeSize += AlarmType.ALARM_FEIFACHAICHU;
			}
			// -------------------------------------脱落
			if (showALARM_TUOLUOBtn.isSelected()) {
				// Last term. Every pair needs a term here, or its choice is dropped on save as if
				// hidden.
				judgeSize += AlarmType.ALARM_TUOLUO;
			}

			// 放入对象当中
			userSetting.setShowAlarmBtns(judgeSize);
			// userSetting now carries the new mask and goes back in a fresh intent, leaving the
			// incoming intent as it was received.
			Intent intent = new Intent();
			// Uses the same key the caller used to pass the setting in, so the caller reads it
			// back under "userSetting".
			intent.putExtra("userSetting", userSetting);
			// The result code is 10001 rather than RESULT_OK, so the caller's onActivityResult has
			// to test for 10001 to pick up the change.
			setResult(10001, intent);
			// setResult has to come before finish for the result to reach the caller.
			this.finish();
			break;
		// ------------------------------------超速
		case R.id.showALARM_OVERSPEEDBtn:
			// Pair clicks only change selection and colours; nothing is written to userSetting
			// until the back button is clicked.
			switchBtnBackground(1);
			break;
		case R.id.hiddenALARM_OVERSPEEDBtn:
			// Choosing hide deselects the show button, so this kind's constant is left out of the
			// sum on save.
			switchBtnBackground(2);
			break;
		// ---------------------------低速
		case R.id.showALARM_LOWSPEEDBtn:
			switchBtnBackground(3);
			break;
		case R.id.hiddenALARM_LOWSPEEDBtn:
			switchBtnBackground(4);
			break;
		// ----------------------------------SOS
		case R.id.showALARM_SOSBtn:
			// Each case passes the same flag that onCreate uses for that pair, so the initial
			// paint and a later click share one code path.
			switchBtnBackground(5);
			break;
		case R.id.hiddenALARM_SOSBtn:
			switchBtnBackground(6);
			break;
		// --------------------------------关机
		case R.id.showALARM_POWEROFFBtn:
			switchBtnBackground(7);
			break;
		case R.id.hiddenALARM_POWEROFFBtn:
			switchBtnBackground(8);
			break;
		// ----------------------------------------超出地理围栏
		case R.id.showALARM_OUTREGIONBtn:
			switchBtnBackground(9);
			break;
		case R.id.hiddenALARM_OUTREGIONBtn:
			switchBtnBackground(10);
			break;
		// --------------------------------------进地理围栏
		case R.id.showALARM_INREGIONBtn:
			// Clicking the already selected button reapplies the same state, so repeated clicks
			// have no further effect.
			switchBtnBackground(11);
			break;
		case R.id.hiddenALARM_INREGIONBtn:
			switchBtnBackground(12);
			break;
		// ------------------------------疲劳驾驶
		case R.id.showALARM_TIREDDRIVEBtn:
			switchBtnBackground(13);
			break;
		case R.id.hiddenALARM_TIREDDRIVEBtn:
			switchBtnBackground(14);
			break;
		// ---------------------------------偏离路线
		case R.id.showALARM_LINEAWAYBtn:
			switchBtnBackground(15);
			break;
		case R.id.hiddenALARM_LINEAWAYBtn:
			switchBtnBackground(16);
			break;
		// ------------------------------------路线偏移
		case R.id.showALARM_LINEOFFBtn:
			switchBtnBackground(17);
			break;
		case R.id.hiddenALARM_LINEOFFBtn:
			switchBtnBackground(18);
			break;
		// ----------------------------------------温度
		case R.id.showALARM_TEMPERATUREBtn:
			// TEMPERATURE is pair 10; flags 19 and 20 here must stay in step with the onCreate
			// test and with switchBtnBackground.
			switchBtnBackground(19);
			break;
		case R.id.hiddenALARM_TEMPERATUREBtn:
			switchBtnBackground(20);
			break;
		// -------------------------------------非法开门
		case R.id.showALARM_UNLAWOPENDOORBtn:
			switchBtnBackground(21);
			break;
		case R.id.hiddenALARM_UNLAWOPENDOORBtn:
			switchBtnBackground(22);
			break;
		// ---------------------------------非法打火
		case R.id.showALARM_UNLAWFIREBtn:
			switchBtnBackground(23);
			break;
		case R.id.hiddenALARM_UNLAWFIREBtn:
			switchBtnBackground(24);
			break;
		// ----------------------------------停车未熄火
		case R.id.showALARM_STOPDEFBtn:
			switchBtnBackground(25);
			break;
		case R.id.hiddenALARM_STOPDEFBtn:
			switchBtnBackground(26);
			break;
		// -----------------------------------违规停车
		case R.id.showALARM_TINGCHECHAOSHIBtn:
			switchBtnBackground(27);
			break;
		case R.id.hiddenALARM_TINGCHECHAOSHIBtn:
			switchBtnBackground(28);
			break;
		// ------------------------------------油量
		case R.id.showALARM_LOUYOU_VALBtn:
			switchBtnBackground(29);
			break;
		case R.id.hiddenALARM_LOUYOU_VALBtn:
			switchBtnBackground(30);
			break;
		// --------------------------------断电指令
		case R.id.showALARM_LOWPOWER_ORDERBtn:
			// LOWPOWER_ORDER uses flags 31 and 32; its selected state is read back as
			// showALARM_LOWPOWER_ORDERBtn.isSelected() on save.
			switchBtnBackground(31);
			break;
		case R.id.hiddenALARM_LOWPOWER_ORDERBtn:
			switchBtnBackground(32);
			break;
		// ---------------------------断油电指令
		case R.id.showALARM_TURNOFF_ORDERBtn:
			switchBtnBackground(33);
			break;
		case R.id.hiddenALARM_TURNOFF_ORDERBtn:
			switchBtnBackground(34);
			break;
		// --------------------------翻转
		case R.id.showALARM_FANZHUAN_ORDERBtn:
			switchBtnBackground(35);
			break;
		case R.id.hiddenALARM_FANZHUAN_ORDERBtn:
			switchBtnBackground(36);
			break;
		// ------------------------------上线
		case R.id.showALARM_VHCONLINEBtn:
			switchBtnBackground(37);
			break;
		case R.id.hiddenALARM_VHCONLINEBtn:
			switchBtnBackground(38);
			break;
		// -----------------------------脱线
		case R.id.showALARM_VHCOFFLINEBtn:
			// VHCOFFLINE and VHCONLINE are separate pairs with separate constants, so each can be
			// shown or hidden on its own.
			switchBtnBackground(39);
			break;
		case R.id.hiddenALARM_VHCOFFLINEBtn:
			switchBtnBackground(40);
			break;
		// ----------------------- 震动报警
		case R.id.showALARM_ZHENDONGBJBtn:
			switchBtnBackground(41);
			break;
		case R.id.hiddenALARM_ZHENDONGBJBtn:
			switchBtnBackground(42);
			break;
		// ---------------------违法拆除
		case R.id.showALARM_FEIFACHAICHUBtn:
			switchBtnBackground(43);
			break;
		case R.id.hiddenALARM_FEIFACHAICHUBtn:
			switchBtnBackground(44);
			break;
	    //---------脱落
		case R.id.showALARM_TUOLUOBtn:
			// The final pair; any case added after it needs flags 47 and 48 and a matching branch
			// in switchBtnBackground.
			switchBtnBackground(45);
			break;
		case R.id.hiddenALARM_TUOLUOBtn:
			switchBtnBackground(46);
			break;
		}

	}

	// flag 1 超速报警 2不显示
	public void switchBtnBackground(int flag) {
		// 选中的颜色
		int ex_selected = getResources().getColor(R.color.white);
		// 未选中的颜色
		int ex_unselect = getResources().getColor(R.color.ex_login_ziti);
		// ------ 显示
		if (flag == 1) {
			// 显示的背景和隐藏的背景
			showALARM_OVERSPEEDBtn.setSelected(true);
			// Each branch sets both buttons of one pair to opposite states, keeping exactly one
			// selected. The else-if chain stops at the first matching flag, and a flag outside 1
			// to 46 changes nothing.
			hiddenALARM_OVERSPEEDBtn.setSelected(false);
			// 显示和隐藏的字体
			showALARM_OVERSPEEDBtn.setTextColor(ex_selected);
			// The chosen button gets the white colour and the other gets ex_login_ziti, so text
			// colour always follows the selected state.
			hiddenALARM_OVERSPEEDBtn.setTextColor(ex_unselect);
		}
		// ----------不显示
		else if (flag == 2) {
			// 显示的背景和隐藏的背景
			showALARM_OVERSPEEDBtn.setSelected(false);
			// Each even flag mirrors the odd flag before it: hide is selected and show is cleared,
			// with the colours swapped to match.
			hiddenALARM_OVERSPEEDBtn.setSelected(true);
			// 显示和隐藏的字体
			showALARM_OVERSPEEDBtn.setTextColor(ex_unselect);
			hiddenALARM_OVERSPEEDBtn.setTextColor(ex_selected);
		}
		// -------------------低速显示
		else if (flag == 3) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LOWSPEEDBtn.setSelected(true);
			hiddenALARM_LOWSPEEDBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_LOWSPEEDBtn.setTextColor(ex_selected);
			hiddenALARM_LOWSPEEDBtn.setTextColor(ex_unselect);
		}
		// --------------低速不显示
		else if (flag == 4) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LOWSPEEDBtn.setSelected(false);
			hiddenALARM_LOWSPEEDBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_LOWSPEEDBtn.setTextColor(ex_unselect);
			hiddenALARM_LOWSPEEDBtn.setTextColor(ex_selected);
		}
		// ----------SOS显示
		else if (flag == 5) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_SOSBtn.setSelected(true);
			// The SOS show button's selected state set here is what the back button reads when
			// deciding whether to add ALARM_SOS.
			hiddenALARM_SOSBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_SOSBtn.setTextColor(ex_selected);
			hiddenALARM_SOSBtn.setTextColor(ex_unselect);
		}
		// ---------------- SOS不显示
		else if (flag == 6) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_SOSBtn.setSelected(false);
			hiddenALARM_SOSBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_SOSBtn.setTextColor(ex_unselect);
			hiddenALARM_SOSBtn.setTextColor(ex_selected);
		}
		// ------------------关机显示
		else if (flag == 7) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_POWEROFFBtn.setSelected(true);
			hiddenALARM_POWEROFFBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_POWEROFFBtn.setTextColor(ex_selected);
			hiddenALARM_POWEROFFBtn.setTextColor(ex_unselect);
		}
		// ------------关机不显示
		else if (flag == 8) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_POWEROFFBtn.setSelected(false);
			hiddenALARM_POWEROFFBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_POWEROFFBtn.setTextColor(ex_unselect);
			hiddenALARM_POWEROFFBtn.setTextColor(ex_selected);
		}
		// ------------------------超出地理围栏显示
		else if (flag == 9) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_OUTREGIONBtn.setSelected(true);
			// Show side of pair 5; only the OUTREGION pair is touched, and every other pair keeps
			// its state.
			hiddenALARM_OUTREGIONBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_OUTREGIONBtn.setTextColor(ex_selected);
			hiddenALARM_OUTREGIONBtn.setTextColor(ex_unselect);
		}
		// ------------------ 超出地理围栏不显示
		else if (flag == 10) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_OUTREGIONBtn.setSelected(false);
			hiddenALARM_OUTREGIONBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_OUTREGIONBtn.setTextColor(ex_unselect);
			hiddenALARM_OUTREGIONBtn.setTextColor(ex_selected);
		}
		// ----------------------------- 进地理围栏显示
		else if (flag == 11) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_INREGIONBtn.setSelected(true);
			hiddenALARM_INREGIONBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_INREGIONBtn.setTextColor(ex_selected);
			hiddenALARM_INREGIONBtn.setTextColor(ex_unselect);
		}
		// ------------------ 进地理围栏不显示
		else if (flag == 12) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_INREGIONBtn.setSelected(false);
			hiddenALARM_INREGIONBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_INREGIONBtn.setTextColor(ex_unselect);
			hiddenALARM_INREGIONBtn.setTextColor(ex_selected);
		}
		// -------------------疲劳驾驶显示
		else if (flag == 13) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TIREDDRIVEBtn.setSelected(true);
			hiddenALARM_TIREDDRIVEBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_TIREDDRIVEBtn.setTextColor(ex_selected);
			hiddenALARM_TIREDDRIVEBtn.setTextColor(ex_unselect);
		}
		// ---------------疲劳驾驶不显示
		else if (flag == 14) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TIREDDRIVEBtn.setSelected(false);
			// Hide side of pair 7: after this, ALARM_TIREDDRIVE is left out of the next save
			// unless show is clicked again.
			hiddenALARM_TIREDDRIVEBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_TIREDDRIVEBtn.setTextColor(ex_unselect);
			hiddenALARM_TIREDDRIVEBtn.setTextColor(ex_selected);
		}
		// ------------------------偏离路线显示
		else if (flag == 15) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LINEAWAYBtn.setSelected(true);
			hiddenALARM_LINEAWAYBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_LINEAWAYBtn.setTextColor(ex_selected);
			hiddenALARM_LINEAWAYBtn.setTextColor(ex_unselect);
		}
		// ---------------偏离路线不显示
		else if (flag == 16) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LINEAWAYBtn.setSelected(false);
			hiddenALARM_LINEAWAYBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_LINEAWAYBtn.setTextColor(ex_unselect);
			hiddenALARM_LINEAWAYBtn.setTextColor(ex_selected);
		}
		// ----------------路线偏移显示
		else if (flag == 17) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LINEOFFBtn.setSelected(true);
			hiddenALARM_LINEOFFBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_LINEOFFBtn.setTextColor(ex_selected);
			hiddenALARM_LINEOFFBtn.setTextColor(ex_unselect);
		}
		// -------------路线偏移不显示
		else if (flag == 18) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LINEOFFBtn.setSelected(false);
			hiddenALARM_LINEOFFBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_LINEOFFBtn.setTextColor(ex_unselect);
			hiddenALARM_LINEOFFBtn.setTextColor(ex_selected);
		}
		// -----------------温度显示
		else if (flag == 19) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TEMPERATUREBtn.setSelected(true);
			hiddenALARM_TEMPERATUREBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_TEMPERATUREBtn.setTextColor(ex_selected);
			hiddenALARM_TEMPERATUREBtn.setTextColor(ex_unselect);
		}
		// ---------------------温度不显示
		else if (flag == 20) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TEMPERATUREBtn.setSelected(false);
			hiddenALARM_TEMPERATUREBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_TEMPERATUREBtn.setTextColor(ex_unselect);
			hiddenALARM_TEMPERATUREBtn.setTextColor(ex_selected);
		}
		// ------------------非法开门显示
		else if (flag == 21) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_UNLAWOPENDOORBtn.setSelected(true);
			// Selecting show here makes the back button add ALARM_UNLAWOPENDOOR to the mask.
			hiddenALARM_UNLAWOPENDOORBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_UNLAWOPENDOORBtn.setTextColor(ex_selected);
			hiddenALARM_UNLAWOPENDOORBtn.setTextColor(ex_unselect);
		}
		// -------------------非法开门不显示
		else if (flag == 22) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_UNLAWOPENDOORBtn.setSelected(false);
			hiddenALARM_UNLAWOPENDOORBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_UNLAWOPENDOORBtn.setTextColor(ex_unselect);
			hiddenALARM_UNLAWOPENDOORBtn.setTextColor(ex_selected);
		}
		// --------------------------非法打火显示
		else if (flag == 23) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_UNLAWFIREBtn.setSelected(true);
			hiddenALARM_UNLAWFIREBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_UNLAWFIREBtn.setTextColor(ex_selected);
			hiddenALARM_UNLAWFIREBtn.setTextColor(ex_unselect);
		}
		// ----------------------------非法打火不显示
		else if (flag == 24) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_UNLAWFIREBtn.setSelected(false);
			hiddenALARM_UNLAWFIREBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_UNLAWFIREBtn.setTextColor(ex_unselect);
			hiddenALARM_UNLAWFIREBtn.setTextColor(ex_selected);
		}
		// ------------------------停车未熄火显示
		else if (flag == 25) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_STOPDEFBtn.setSelected(true);
			// Flag 25, the STOPDEF show side; its hide counterpart is the branch for flag 26 just
			// below.
			hiddenALARM_STOPDEFBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_STOPDEFBtn.setTextColor(ex_selected);
			hiddenALARM_STOPDEFBtn.setTextColor(ex_unselect);
		}
		// ----------------------------停车未熄火不显示
		else if (flag == 26) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_STOPDEFBtn.setSelected(false);
			hiddenALARM_STOPDEFBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_STOPDEFBtn.setTextColor(ex_unselect);
			hiddenALARM_STOPDEFBtn.setTextColor(ex_selected);
		}
		// -----------------------------违规停车显示
		else if (flag == 27) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TINGCHECHAOSHIBtn.setSelected(true);
			hiddenALARM_TINGCHECHAOSHIBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_TINGCHECHAOSHIBtn.setTextColor(ex_selected);
			hiddenALARM_TINGCHECHAOSHIBtn.setTextColor(ex_unselect);
		}
		// -----------------------------违规停车不显示
		else if (flag == 28) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TINGCHECHAOSHIBtn.setSelected(false);
			hiddenALARM_TINGCHECHAOSHIBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_TINGCHECHAOSHIBtn.setTextColor(ex_unselect);
			hiddenALARM_TINGCHECHAOSHIBtn.setTextColor(ex_selected);
		}
		// ----------------------油量显示
		else if (flag == 29) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LOUYOU_VALBtn.setSelected(true);
			hiddenALARM_LOUYOU_VALBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_LOUYOU_VALBtn.setTextColor(ex_selected);
			hiddenALARM_LOUYOU_VALBtn.setTextColor(ex_unselect);
		}
		// ----------------------------油量不显示
		else if (flag == 30) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LOUYOU_VALBtn.setSelected(false);
			hiddenALARM_LOUYOU_VALBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_LOUYOU_VALBtn.setTextColor(ex_unselect);
			hiddenALARM_LOUYOU_VALBtn.setTextColor(ex_selected);
		}
		// ---------------------------断电指令显示
		else if (flag == 31) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LOWPOWER_ORDERBtn.setSelected(true);
			hiddenALARM_LOWPOWER_ORDERBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_LOWPOWER_ORDERBtn.setTextColor(ex_selected);
			hiddenALARM_LOWPOWER_ORDERBtn.setTextColor(ex_unselect);
		}
		// -----------------------------断电指令不显示
		else if (flag == 32) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_LOWPOWER_ORDERBtn.setSelected(false);
			hiddenALARM_LOWPOWER_ORDERBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_LOWPOWER_ORDERBtn.setTextColor(ex_unselect);
			hiddenALARM_LOWPOWER_ORDERBtn.setTextColor(ex_selected);
		}
		// ----------------------------断油电指令显示
		else if (flag == 33) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TURNOFF_ORDERBtn.setSelected(true);
			// TURNOFF_ORDER show side; this is the state the onCreate test restores when the saved
			// mask holds all of its bits.
			hiddenALARM_TURNOFF_ORDERBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_TURNOFF_ORDERBtn.setTextColor(ex_selected);
			hiddenALARM_TURNOFF_ORDERBtn.setTextColor(ex_unselect);
		}
		// -----------------------------断油电指令不显示
		else if (flag == 34) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TURNOFF_ORDERBtn.setSelected(false);
			hiddenALARM_TURNOFF_ORDERBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_TURNOFF_ORDERBtn.setTextColor(ex_unselect);
			hiddenALARM_TURNOFF_ORDERBtn.setTextColor(ex_selected);
		}
		// -----------------------------翻转显示
		else if (flag == 35) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_FANZHUAN_ORDERBtn.setSelected(true);
			hiddenALARM_FANZHUAN_ORDERBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_FANZHUAN_ORDERBtn.setTextColor(ex_selected);
			hiddenALARM_FANZHUAN_ORDERBtn.setTextColor(ex_unselect);
		}
		// --------------------------翻转不显示
		else if (flag == 36) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_FANZHUAN_ORDERBtn.setSelected(false);
			hiddenALARM_FANZHUAN_ORDERBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_FANZHUAN_ORDERBtn.setTextColor(ex_unselect);
			hiddenALARM_FANZHUAN_ORDERBtn.setTextColor(ex_selected);
		}
		// ----------------------------上线显示
		else if (flag == 37) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_VHCONLINEBtn.setSelected(true);
			hiddenALARM_VHCONLINEBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_VHCONLINEBtn.setTextColor(ex_selected);
			hiddenALARM_VHCONLINEBtn.setTextColor(ex_unselect);
		}
		// -------------------------上线不显示
		else if (flag == 38) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_VHCONLINEBtn.setSelected(false);
			// Hide side of the VHCONLINE pair, reached both from onCreate when the bits are absent
			// and from a hide-button click.
			hiddenALARM_VHCONLINEBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_VHCONLINEBtn.setTextColor(ex_unselect);
			hiddenALARM_VHCONLINEBtn.setTextColor(ex_selected);
		}
		// ------------------------脱线显示
		else if (flag == 39) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_VHCOFFLINEBtn.setSelected(true);
			hiddenALARM_VHCOFFLINEBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_VHCOFFLINEBtn.setTextColor(ex_selected);
			hiddenALARM_VHCOFFLINEBtn.setTextColor(ex_unselect);
		}
		// -------------------------脱线不显示
		else if (flag == 40) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_VHCOFFLINEBtn.setSelected(false);
			hiddenALARM_VHCOFFLINEBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_VHCOFFLINEBtn.setTextColor(ex_unselect);
			hiddenALARM_VHCOFFLINEBtn.setTextColor(ex_selected);
		}
		// --------------------------震动报警显示
		else if (flag == 41) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_ZHENDONGBJBtn.setSelected(true);
			// ZHENDONGBJ show side, flag 41; it is set the same way whether the call comes from
			// onCreate or from onClick.
			hiddenALARM_ZHENDONGBJBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_ZHENDONGBJBtn.setTextColor(ex_selected);
			hiddenALARM_ZHENDONGBJBtn.setTextColor(ex_unselect);
		}
		// ---------------------------震动报警不显示
		else if (flag == 42) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_ZHENDONGBJBtn.setSelected(false);
			hiddenALARM_ZHENDONGBJBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_ZHENDONGBJBtn.setTextColor(ex_unselect);
			hiddenALARM_ZHENDONGBJBtn.setTextColor(ex_selected);
		}
		// ----------------------------违法拆除显示
		else if (flag == 43) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_FEIFACHAICHUBtn.setSelected(true);
			hiddenALARM_FEIFACHAICHUBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_FEIFACHAICHUBtn.setTextColor(ex_selected);
			hiddenALARM_FEIFACHAICHUBtn.setTextColor(ex_unselect);
		}
		// ---------------------------违法拆除不显示
		else if (flag == 44) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_FEIFACHAICHUBtn.setSelected(false);
			// FEIFACHAICHU hide side, flag 44: its show button stays unselected, so nothing is
			// added for it on save.
			hiddenALARM_FEIFACHAICHUBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_FEIFACHAICHUBtn.setTextColor(ex_unselect);
			hiddenALARM_FEIFACHAICHUBtn.setTextColor(ex_selected);
		}
		// ----------------------------脱落显示
		else if (flag == 45) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TUOLUOBtn.setSelected(true);
			hiddenALARM_TUOLUOBtn.setSelected(false);
			// ------------------ 显示和隐藏的字体
			showALARM_TUOLUOBtn.setTextColor(ex_selected);
			hiddenALARM_TUOLUOBtn.setTextColor(ex_unselect);
		}
		// ---------------------------脱落不显示
		else if (flag == 46) {
			// --------------------- 显示的背景和隐藏的背景
			showALARM_TUOLUOBtn.setSelected(false);
			// Flag 46, the last branch; a new pair would continue the numbering at 47 and 48.
			hiddenALARM_TUOLUOBtn.setSelected(true);
			// ------------------ 显示和隐藏的字体
			showALARM_TUOLUOBtn.setTextColor(ex_unselect);
			// With hide selected for the last pair, ALARM_TUOLUO is not added when the back button
			// builds the mask.
			hiddenALARM_TUOLUOBtn.setTextColor(ex_selected);
		}

	}

}
