/*
 * Lets the user choose which of eight info buttons are shown, storing the choice as bits of
 * UserSetting.getShowInfoBtns (bit values 1 through 128, one per show/hide button pair). onCreate
 * reads the setting from the "userSetting" intent extra, highlights one button of each pair
 * through switchBtnBackground and counts the shown pairs in sumbtn. Clicks on show or hide buttons
 * update sumbtn and the highlight, and a show is refused once it would make more than six. The
 * back button rebuilds the bitmask from which show buttons are selected, and returns the setting
 * and finishes only if fewer than seven are shown.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.lantaria.model.UserSetting;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SheZhiQiPaoActivity extends Activity implements View.OnClickListener {
	/**
	 * The back button also saves: leaving through it is the only path that returns the edited
	 * setting.
	 */
	@ViewInject(R.id.btn_back)
	private Button btn_back;

	@ViewInject(R.id.rl_mingling)
	private RelativeLayout rl_mingling;

	/**
	 * In each pair, a selected show button means the pair's bit is set; the selected state is what
	 * onClick reads back on exit.
	 */
	@ViewInject(R.id.showGuiJiBtn)
	private Button showGuiJiBtn;
	@ViewInject(R.id.hiddenGuiJiBtn)
	private Button hiddenGuiJiBtn;

	@ViewInject(R.id.showMingLingBtn)
	private Button showMingLingBtn;
	@ViewInject(R.id.hiddenMingLingBtn)
	private Button hiddenMingLingBtn;

	@ViewInject(R.id.showTuKuBtn)
	private Button showTuKuBtn;
	@ViewInject(R.id.hiddenTuKuBtn)
	private Button hiddenTuKuBtn;

	@ViewInject(R.id.showOBDBtn)
	private Button showOBDBtn;
	@ViewInject(R.id.hiddenOBDBtn)
	private Button hiddenOBDBtn;

	@ViewInject(R.id.showDaoHangBtn)
	private Button showDaoHangBtn;
	@ViewInject(R.id.hiddenDaoHangBtn)
	private Button hiddenDaoHangBtn;

	@ViewInject(R.id.showZhuiZongBtn)
	private Button showZhuiZongBtn;
	@ViewInject(R.id.hiddenZhuiZongBtn)
	private Button hiddenZhuiZongBtn;

	@ViewInject(R.id.showJieJingBtn)
	private Button showJieJingBtn;
	@ViewInject(R.id.hiddenJieJingBtn)
	private Button hiddenJieJingBtn;

	@ViewInject(R.id.showHuJiaoBtn)
	private Button showHuJiaoBtn;
	@ViewInject(R.id.hiddenHuJiaoBtn)
	private Button hiddenHuJiaoBtn;

	/**
	 * Taken from the launching intent, mutated on exit and sent back under the same "userSetting"
	 * key.
	 */
	private UserSetting userSetting;
	/**
	 * Running count of pairs currently shown, kept in step by onCreate and the click handlers; the
	 * show handlers stop it from going above six.
	 */
	private int sumbtn = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_she_zhi_qi_pao);
		// Injection has to run after setContentView and before the listeners are attached, or the
		// annotated fields are still null when setOnClickListener is called.
		ViewUtils.inject(this);
		btn_back.setOnClickListener(this);
		showGuiJiBtn.setOnClickListener(this);
		hiddenGuiJiBtn.setOnClickListener(this);
		showMingLingBtn.setOnClickListener(this);
		hiddenMingLingBtn.setOnClickListener(this);
		showTuKuBtn.setOnClickListener(this);
		hiddenTuKuBtn.setOnClickListener(this);
		showOBDBtn.setOnClickListener(this);
		hiddenOBDBtn.setOnClickListener(this);
		showDaoHangBtn.setOnClickListener(this);
		hiddenDaoHangBtn.setOnClickListener(this);
		showZhuiZongBtn.setOnClickListener(this);
		hiddenZhuiZongBtn.setOnClickListener(this);
		showJieJingBtn.setOnClickListener(this);
		hiddenJieJingBtn.setOnClickListener(this);
		showHuJiaoBtn.setOnClickListener(this);
		hiddenHuJiaoBtn.setOnClickListener(this);
		// The launching intent must carry a UserSetting under "userSetting"; without it the
		// getShowInfoBtns calls below throw NullPointerException.
		userSetting = (UserSetting) this.getIntent().getSerializableExtra(
				"userSetting");
		// Bit value 2^k maps to flag 2k+1 (show) or 2k+2 (hide). Example: a stored value of 5
		// (1+4) selects show for GuiJi and TuKu, hide for the other six, and leaves sumbtn at 2.
		if ((userSetting.getShowInfoBtns() & 1) == 1) {
			sumbtn++;
			switchBtnBackground(1);
		} else {
			switchBtnBackground(2);
		}
		if ((userSetting.getShowInfoBtns() & 2) == 2) {
			sumbtn++;
			switchBtnBackground(3);
		} else {
			switchBtnBackground(4);
		}
		if ((userSetting.getShowInfoBtns() & 4) == 4) {
			sumbtn++;
			switchBtnBackground(5);
		} else {
			switchBtnBackground(6);
		}
		if ((userSetting.getShowInfoBtns() & 8) == 8) {
			sumbtn++;
			switchBtnBackground(7);
		} else {
			switchBtnBackground(8);
		}
		if ((userSetting.getShowInfoBtns() & 16) == 16) {
			sumbtn++;
			switchBtnBackground(9);
		} else {
			switchBtnBackground(10);
		}
		if ((userSetting.getShowInfoBtns() & 32) == 32) {
			sumbtn++;
			switchBtnBackground(11);
		} else {
			switchBtnBackground(12);
		}
		if ((userSetting.getShowInfoBtns() & 64) == 64) {
			sumbtn++;
			switchBtnBackground(13);
		} else {
			switchBtnBackground(14);
		}
		if ((userSetting.getShowInfoBtns() & 128) == 128) {
			sumbtn++;
			switchBtnBackground(15);
		} else {
			switchBtnBackground(16);
		}
	}

	/**
	 * An odd flag selects the show button of pair (flag+1)/2 and an even flag selects its hide
	 * button; the selected one gets white text and the other gets the ex_login_ziti color. Flags
	 * outside 1 to 16 change nothing.
	 */
	public void switchBtnBackground(int flag) {
		Resources resources = this.getResources();
		int ex_selected = resources.getColor(R.color.white);
		int ex_unselect = resources.getColor(R.color.ex_login_ziti);
		if (flag == 1) {
			showGuiJiBtn.setSelected(true);
			hiddenGuiJiBtn.setSelected(false);
			showGuiJiBtn.setTextColor(ex_selected);
			hiddenGuiJiBtn.setTextColor(ex_unselect);
		} else if (flag == 2) {
			showGuiJiBtn.setSelected(false);
			hiddenGuiJiBtn.setSelected(true);
			showGuiJiBtn.setTextColor(ex_unselect);
			hiddenGuiJiBtn.setTextColor(ex_selected);
		} else if (flag == 3) {
			showMingLingBtn.setSelected(true);
			hiddenMingLingBtn.setSelected(false);
			showMingLingBtn.setTextColor(ex_selected);
			hiddenMingLingBtn.setTextColor(ex_unselect);
		} else if (flag == 4) {
			showMingLingBtn.setSelected(false);
			hiddenMingLingBtn.setSelected(true);
			showMingLingBtn.setTextColor(ex_unselect);
			hiddenMingLingBtn.setTextColor(ex_selected);
		} else if (flag == 5) {
			showTuKuBtn.setSelected(true);
			hiddenTuKuBtn.setSelected(false);
			showTuKuBtn.setTextColor(ex_selected);
			hiddenTuKuBtn.setTextColor(ex_unselect);
		} else if (flag == 6) {
			showTuKuBtn.setSelected(false);
			hiddenTuKuBtn.setSelected(true);
			showTuKuBtn.setTextColor(ex_unselect);
			hiddenTuKuBtn.setTextColor(ex_selected);
		} else if (flag == 7) {
			showOBDBtn.setSelected(true);
			hiddenOBDBtn.setSelected(false);
			showOBDBtn.setTextColor(ex_selected);
			hiddenOBDBtn.setTextColor(ex_unselect);
		} else if (flag == 8) {
			showOBDBtn.setSelected(false);
			hiddenOBDBtn.setSelected(true);
			showOBDBtn.setTextColor(ex_unselect);
			hiddenOBDBtn.setTextColor(ex_selected);
		} else if (flag == 9) {
			showDaoHangBtn.setSelected(true);
			hiddenDaoHangBtn.setSelected(false);
			showDaoHangBtn.setTextColor(ex_selected);
			hiddenDaoHangBtn.setTextColor(ex_unselect);
		} else if (flag == 10) {
			showDaoHangBtn.setSelected(false);
			hiddenDaoHangBtn.setSelected(true);
			showDaoHangBtn.setTextColor(ex_unselect);
			hiddenDaoHangBtn.setTextColor(ex_selected);
		} else if (flag == 11) {
			showZhuiZongBtn.setSelected(true);
			hiddenZhuiZongBtn.setSelected(false);
			showZhuiZongBtn.setTextColor(ex_selected);
			hiddenZhuiZongBtn.setTextColor(ex_unselect);
		} else if (flag == 12) {
			showZhuiZongBtn.setSelected(false);
			hiddenZhuiZongBtn.setSelected(true);
			showZhuiZongBtn.setTextColor(ex_unselect);
			hiddenZhuiZongBtn.setTextColor(ex_selected);
		} else if (flag == 13) {
			showJieJingBtn.setSelected(true);
			hiddenJieJingBtn.setSelected(false);
			showJieJingBtn.setTextColor(ex_selected);
			hiddenJieJingBtn.setTextColor(ex_unselect);
		} else if (flag == 14) {
			showJieJingBtn.setSelected(false);
			hiddenJieJingBtn.setSelected(true);
			showJieJingBtn.setTextColor(ex_unselect);
			hiddenJieJingBtn.setTextColor(ex_selected);
		} else if (flag == 15) {
			showHuJiaoBtn.setSelected(true);
			hiddenHuJiaoBtn.setSelected(false);
			showHuJiaoBtn.setTextColor(ex_selected);
			hiddenHuJiaoBtn.setTextColor(ex_unselect);
		} else if (flag == 16) {
			showHuJiaoBtn.setSelected(false);
			hiddenHuJiaoBtn.setSelected(true);
			showHuJiaoBtn.setTextColor(ex_unselect);
			hiddenHuJiaoBtn.setTextColor(ex_selected);
		}
	}

	/**
	 * Returns true without inflating anything, so no menu items are added.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The mask and count are rebuilt from the buttons' selected state rather than taken
			// from sumbtn.
			int count = 0;
			int num = 0;
			// Each selected show button adds its bit. Example: GuiJi and DaoHang selected give num
			// 1+16 = 17 and count 2.
			if (showGuiJiBtn.isSelected()) {
				num += 1;
				count++;
			}
			if (showMingLingBtn.isSelected()) {
				num += 2;
				count++;
			}
			if (showTuKuBtn.isSelected()) {
				num += 4;
				count++;
			}
			if (showOBDBtn.isSelected()) {
				num += 8;
				count++;
			}
			if (showDaoHangBtn.isSelected()) {
				num += 16;
				count++;
			}
			if (showZhuiZongBtn.isSelected()) {
				num += 32;
				count++;
			}
			if (showJieJingBtn.isSelected()) {
				num += 64;
				count++;
			}
			if (showHuJiaoBtn.isSelected()) {
				num += 128;
				count++;
			}
			// At most six shown pairs are accepted. Seven or eight can only come from an incoming
			// setting that already had them, and then a toast is shown and the screen stays open.
			if (count < 7) {
				userSetting.setShowInfoBtns(num);
				Intent intent = new Intent();
				intent.putExtra("userSetting", userSetting);
				// The result code is 10000; the caller receives the same UserSetting object type
				// with the new mask.
				setResult(1000 * 10, intent);
				finish();
			} else {
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			}
			break;
		case R.id.showGuiJiBtn:
			// Clicking an already-selected show button is ignored so sumbtn is not counted twice.
			if (showGuiJiBtn.isSelected()) {
				break;
			}
			// Increment first, then roll back if over the cap. Example: sumbtn 6 becomes 7, which
			// is above 6, so it returns to 6, the toast appears and the selection is unchanged.
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(1);
			}
			break;
		case R.id.hiddenGuiJiBtn:
			// Clicking an already-selected hide button is ignored so sumbtn is not decremented
			// twice.
			if (hiddenGuiJiBtn.isSelected()) {
				break;
			}
			// The decrement is guarded at zero so the count never goes negative.
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(2);
			break;
		// Same pattern as GuiJi, for bit 2 (flags 3 and 4).
		case R.id.showMingLingBtn:
			if (showMingLingBtn.isSelected()) {
				break;
			}
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(3);
			}
			break;
		case R.id.hiddenMingLingBtn:
			if (hiddenMingLingBtn.isSelected()) {
				break;
			}
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(4);
			break;
		// Same pattern for bit 4 (flags 5 and 6).
		case R.id.showTuKuBtn:
			if (showTuKuBtn.isSelected()) {
				break;
			}
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(5);
			}
			break;
		case R.id.hiddenTuKuBtn:
			if (hiddenTuKuBtn.isSelected()) {
				break;
			}
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(6);
			break;
		// Same pattern for bit 8 (flags 7 and 8).
		case R.id.showOBDBtn:
			if (showOBDBtn.isSelected()) {
				break;
			}
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(7);
			}
			break;
		case R.id.hiddenOBDBtn:
			if (hiddenOBDBtn.isSelected()) {
				break;
			}
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(8);
			break;
		// Same pattern for bit 16 (flags 9 and 10).
		case R.id.showDaoHangBtn:
			if (showDaoHangBtn.isSelected()) {
				break;
			}
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(9);
			}
			break;
		case R.id.hiddenDaoHangBtn:
			if (hiddenDaoHangBtn.isSelected()) {
				break;
			}
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(10);
			break;
		// Same pattern for bit 32 (flags 11 and 12).
		case R.id.showZhuiZongBtn:
			if (showZhuiZongBtn.isSelected()) {
				break;
			}
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(11);
			}
			break;
		case R.id.hiddenZhuiZongBtn:
			if (hiddenZhuiZongBtn.isSelected()) {
				break;
			}
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(12);
			break;
		// Same pattern for bit 64 (flags 13 and 14).
		case R.id.showJieJingBtn:
			if (showJieJingBtn.isSelected()) {
				break;
			}
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(13);
			}
			break;
		case R.id.hiddenJieJingBtn:
			if (hiddenJieJingBtn.isSelected()) {
				break;
			}
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(14);
			break;
		// Same pattern for bit 128 (flags 15 and 16), the last pair counted toward the six-item
		// cap.
		case R.id.showHuJiaoBtn:
			if (showHuJiaoBtn.isSelected()) {
				break;
			}
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(15);
			}
			break;
		// Hiding the last pair mirrors the other hide cases: guarded decrement, then highlight the
		// hide button.
		case R.id.hiddenHuJiaoBtn:
			if (hiddenHuJiaoBtn.isSelected()) {
				break;
			}
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(16);
			break;
		}
	}
}
