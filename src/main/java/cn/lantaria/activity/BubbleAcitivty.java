/*
 * Lets the user show or hide eleven fields (sim, shebeiid, shebeitime, state, speed, oil, temp,
 * mil, fenzu, location, latlng), each with a show and hide button. onCreate loads one UserSetting
 * record for EXData.uid and EXData.kind and highlights one button of each pair: a stored 0
 * highlights show, any other value highlights hide. A click writes 0 or 1 into that record, hands
 * it to UserSettingDB.updateUserSetting with the field's name, and then highlights the matching
 * button. The on-screen back button and the Back key both return the record in a result Intent
 * with code 10000.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The activity itself is the click listener for all twenty-three buttons, and onClick tells them
 * apart by view id.
 */
public class BubbleAcitivty extends Activity implements View.OnClickListener {
	/**
	 * Each field is filled by ViewUtils.inject from the id in its annotation and stays null until
	 * inject runs. Buttons come in show/hide pairs, one pair per setting field.
	 */
	@ViewInject(R.id.showsimBtn)
	private Button showsimBtn;
	@ViewInject(R.id.hiddensimBtn)
	private Button hiddensimBtn;
	@ViewInject(R.id.showshebeiidBtn)
	private Button showshebeiidBtn;
	@ViewInject(R.id.hiddenshebeiidBtn)
	private Button hiddenshebeiidBtn;
	@ViewInject(R.id.showshebeitimeBtn)
	private Button showshebeitimeBtn;
	@ViewInject(R.id.hiddenshebeitimeBtn)
	private Button hiddenshebeitimeBtn;
	@ViewInject(R.id.showstateBtn)
	private Button showstateBtn;
	@ViewInject(R.id.hiddenstateBtn)
	private Button hiddenstateBtn;
	@ViewInject(R.id.showspeedBtn)
	private Button showspeedBtn;
	@ViewInject(R.id.hiddenspeedBtn)
	private Button hiddenspeedBtn;
	@ViewInject(R.id.showoilBtn)
	private Button showoilBtn;
	@ViewInject(R.id.hiddenoilBtn)
	private Button hiddenoilBtn;
	@ViewInject(R.id.showtempBtn)
	private Button showtempBtn;
	@ViewInject(R.id.hiddentempBtn)
	private Button hiddentempBtn;
	@ViewInject(R.id.showmilBtn)
	private Button showmilBtn;
	@ViewInject(R.id.hiddenmilBtn)
	private Button hiddenmilBtn;
	@ViewInject(R.id.showfenzuBtn)
	private Button showfenzuBtn;
	@ViewInject(R.id.hiddenfenzuBtn)
	private Button hiddenfenzuBtn;
	@ViewInject(R.id.showlatlngBtn)
	private Button showlatlngBtn;
	@ViewInject(R.id.hiddenlatlngBtn)
	private Button hiddenlatlngBtn;
	@ViewInject(R.id.showlocationBtn)
	private Button showlocationBtn;
	@ViewInject(R.id.hiddenlocationBtn)
	private Button hiddenlocationBtn;
	
	
	/**
	 * Ends the screen and returns the edited record, the same as the Back key.
	 */
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	/**
	 * The one record this screen edits in place. It is loaded in onCreate, changed by each click
	 * and sent back to the caller when the screen closes.
	 */
	private UserSetting userSetting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubble);
		// Must run after setContentView, so the annotated ids can be found in the inflated layout.
		// It must also run before the setOnClickListener calls below, which would otherwise hit
		// null fields.
		ViewUtils.inject(this);
		
		showsimBtn.setOnClickListener(this);
		hiddensimBtn.setOnClickListener(this);
		showshebeiidBtn.setOnClickListener(this);
		hiddenshebeiidBtn.setOnClickListener(this);
		showshebeitimeBtn.setOnClickListener(this);
		hiddenshebeitimeBtn.setOnClickListener(this);
		showstateBtn.setOnClickListener(this);
		hiddenstateBtn.setOnClickListener(this);
		showspeedBtn.setOnClickListener(this);
		hiddenspeedBtn.setOnClickListener(this);
		showoilBtn.setOnClickListener(this);
		hiddenoilBtn.setOnClickListener(this);
		showtempBtn.setOnClickListener(this);
		hiddentempBtn.setOnClickListener(this);
		showmilBtn.setOnClickListener(this);
		hiddenmilBtn.setOnClickListener(this);
		showfenzuBtn.setOnClickListener(this);
		hiddenfenzuBtn.setOnClickListener(this);
		showlocationBtn.setOnClickListener(this);
		hiddenlocationBtn.setOnClickListener(this);
		showlatlngBtn.setOnClickListener(this);
		hiddenlatlngBtn.setOnClickListener(this);
		
		btn_back.setOnClickListener(this);
		// Read once per onCreate. Clicks change this instance and persist it, so it stays the
		// screen's only copy of the record.
		userSetting = UserSettingDB.getInstance(getApplicationContext()).
				findUserSettingByUVId(EXData.uid, EXData.kind);
		
		// Each field maps to an odd flag when its value is 0 and to the next even flag otherwise.
		// For example, sim = 1 gives flag 2, so the hide button for sim is highlighted. Only 0
		// counts as "show", so a stored 2 also highlights hide.
		if (userSetting.getSim()==0) {
			switchBtnBackground(1);
		}else {
			switchBtnBackground(2);
		}
		if (userSetting.getShebeiid()==0) {
			switchBtnBackground(3);
		}else {
			switchBtnBackground(4);
		}
		if (userSetting.getShebeitime()==0) {
			switchBtnBackground(5);
		}else {
			switchBtnBackground(6);
		}
		if (userSetting.getState()==0) {
			switchBtnBackground(7);
		}else {
			switchBtnBackground(8);
		}
		if (userSetting.getSpeed()==0) {
			switchBtnBackground(9);
		}else {
			switchBtnBackground(10);
		}
		if (userSetting.getOil()==0) {
			switchBtnBackground(11);
		}else {
			switchBtnBackground(12);
		}
		if (userSetting.getTemp()==0) {
			switchBtnBackground(13);
		}else {
			switchBtnBackground(14);
		}
		if (userSetting.getMil()==0) {
			switchBtnBackground(15);
		}else {
			switchBtnBackground(16);
		}
		if (userSetting.getFenzu()==0) {
			switchBtnBackground(17);
		}else {
			switchBtnBackground(18);
		}
		if (userSetting.getLocation()==0) {
			switchBtnBackground(19);
		}else {
			switchBtnBackground(20);
		}
		if (userSetting.getLatlng()==0) {
			switchBtnBackground(21);
		}else {
			switchBtnBackground(22);
		}
	}
	
	/**
	 * Flags number the pairs in a fixed order: sim, shebeiid, shebeitime, state, speed, oil, temp,
	 * mil, fenzu, location, latlng. Pair k uses 2k-1 for show and 2k for hide. For example, speed
	 * is pair 5, so flag 9 selects its show button and flag 10 its hide button. Only the one pair
	 * named by the flag changes, and a flag outside 1 to 22 does nothing.
	 */
	private void switchBtnBackground(int flag) {
		// Both colours are looked up again on every call. The selected button gets white text and
		// its partner gets the ex_login_ziti colour.
		Resources resources=BubbleAcitivty.this.getResources();  
		int ex_selected=resources.getColor(R.color.white);
		int ex_unselect=resources.getColor(R.color.ex_login_ziti);
		// In every branch, one button of the pair is selected and the other deselected, so the
		// pair never shows both or neither as chosen after a call.
		if (flag==1) {
			showsimBtn.setSelected(true);
			hiddensimBtn.setSelected(false);
			showsimBtn.setTextColor(ex_selected);
			hiddensimBtn.setTextColor(ex_unselect);
		}else if (flag==2) {
			showsimBtn.setSelected(false);
			hiddensimBtn.setSelected(true);
			showsimBtn.setTextColor(ex_unselect);
			hiddensimBtn.setTextColor(ex_selected);
		} else if (flag==3) {
			showshebeiidBtn.setSelected(true);
			hiddenshebeiidBtn.setSelected(false);
			showshebeiidBtn.setTextColor(ex_selected);
			hiddenshebeiidBtn.setTextColor(ex_unselect);
		}else if (flag==4) {
			showshebeiidBtn.setSelected(false);
			hiddenshebeiidBtn.setSelected(true);
			showshebeiidBtn.setTextColor(ex_unselect);
			hiddenshebeiidBtn.setTextColor(ex_selected);
		} else if (flag==5) {
			showshebeitimeBtn.setSelected(true);
			hiddenshebeitimeBtn.setSelected(false);
			showshebeitimeBtn.setTextColor(ex_selected);
			hiddenshebeitimeBtn.setTextColor(ex_unselect);
		}else if (flag==6) {
			showshebeitimeBtn.setSelected(false);
			hiddenshebeitimeBtn.setSelected(true);
			showshebeitimeBtn.setTextColor(ex_unselect);
			hiddenshebeitimeBtn.setTextColor(ex_selected);
		} else if (flag==7) {
			showstateBtn.setSelected(true);
			hiddenstateBtn.setSelected(false);
			showstateBtn.setTextColor(ex_selected);
			hiddenstateBtn.setTextColor(ex_unselect);
		}else if (flag==8) {
			showstateBtn.setSelected(false);
			hiddenstateBtn.setSelected(true);
			showstateBtn.setTextColor(ex_unselect);
			hiddenstateBtn.setTextColor(ex_selected);
		} else if (flag==9) {
			showspeedBtn.setSelected(true);
			hiddenspeedBtn.setSelected(false);
			showspeedBtn.setTextColor(ex_selected);
			hiddenspeedBtn.setTextColor(ex_unselect);
		}else if (flag==10) {
			showspeedBtn.setSelected(false);
			hiddenspeedBtn.setSelected(true);
			showspeedBtn.setTextColor(ex_unselect);
			hiddenspeedBtn.setTextColor(ex_selected);
		} else if (flag==11) {
			showoilBtn.setSelected(true);
			hiddenoilBtn.setSelected(false);
			showoilBtn.setTextColor(ex_selected);
			hiddenoilBtn.setTextColor(ex_unselect);
		}else if (flag==12) {
			showoilBtn.setSelected(false);
			hiddenoilBtn.setSelected(true);
			showoilBtn.setTextColor(ex_unselect);
			hiddenoilBtn.setTextColor(ex_selected);
		} else if (flag==13) {
			showtempBtn.setSelected(true);
			hiddentempBtn.setSelected(false);
			showtempBtn.setTextColor(ex_selected);
			hiddentempBtn.setTextColor(ex_unselect);
		}else if (flag==14) {
			showtempBtn.setSelected(false);
			hiddentempBtn.setSelected(true);
			showtempBtn.setTextColor(ex_unselect);
			hiddentempBtn.setTextColor(ex_selected);
		} else if (flag==15) {
			showmilBtn.setSelected(true);
			hiddenmilBtn.setSelected(false);
			showmilBtn.setTextColor(ex_selected);
			hiddenmilBtn.setTextColor(ex_unselect);
		}else if (flag==16) {
			showmilBtn.setSelected(false);
			hiddenmilBtn.setSelected(true);
			showmilBtn.setTextColor(ex_unselect);
			hiddenmilBtn.setTextColor(ex_selected);
		} else if (flag==17) {
			showfenzuBtn.setSelected(true);
			hiddenfenzuBtn.setSelected(false);
			showfenzuBtn.setTextColor(ex_selected);
			hiddenfenzuBtn.setTextColor(ex_unselect);
		}else if (flag==18) {
			showfenzuBtn.setSelected(false);
			hiddenfenzuBtn.setSelected(true);
			showfenzuBtn.setTextColor(ex_unselect);
			hiddenfenzuBtn.setTextColor(ex_selected);
		} else if (flag==19) {
			showlocationBtn.setSelected(true);
			hiddenlocationBtn.setSelected(false);
			showlocationBtn.setTextColor(ex_selected);
			hiddenlocationBtn.setTextColor(ex_unselect);
		}else if (flag==20) {
			showlocationBtn.setSelected(false);
			hiddenlocationBtn.setSelected(true);
			showlocationBtn.setTextColor(ex_unselect);
			hiddenlocationBtn.setTextColor(ex_selected);
		} else if (flag==21) {
			showlatlngBtn.setSelected(true);
			hiddenlatlngBtn.setSelected(false);
			showlatlngBtn.setTextColor(ex_selected);
			hiddenlatlngBtn.setTextColor(ex_unselect);
		}else if (flag==22) {
			showlatlngBtn.setSelected(false);
			hiddenlatlngBtn.setSelected(true);
			showlatlngBtn.setTextColor(ex_unselect);
			hiddenlatlngBtn.setTextColor(ex_selected);
		} 
	}
	@Override
	public void onClick(View v) {
		// Case labels compare the clicked view's id with the R.id constants; ids not listed fall
		// to default.
		switch (v.getId()) {
		// The record goes back as the "userSetting" extra with result code 10000, so a caller
		// started for a result can read the values this screen changed.
		case R.id.btn_back:
			Intent intent=new Intent();
			intent.putExtra("userSetting", userSetting);
			setResult(10000, intent);
			finish();
			break;
			//sim
		case R.id.showsimBtn:
			// The order is the same in every case: change the in-memory field, pass the record
			// with the field's name to the database, then repaint. The name string differs per
			// case ("sim", "shebeiid", and so on) and has to match the field that was just set.
			userSetting.setSim(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "sim");
			switchBtnBackground(1);
			break;
		case R.id.hiddensimBtn:
			// The hide button always stores 1, so after any click the field is exactly 0 or 1,
			// even if the database held another value.
			userSetting.setSim(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "sim");
			switchBtnBackground(2);
			break;
			//shebeiid
		case R.id.showshebeiidBtn:
			userSetting.setShebeiid(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "shebeiid");
			switchBtnBackground(3);
			break;
		case R.id.hiddenshebeiidBtn:
			userSetting.setShebeiid(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "shebeiid");
			switchBtnBackground(4);
			break;
			//shebeitime
		case R.id.showshebeitimeBtn:
			userSetting.setShebeitime(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "shebeitime");
			switchBtnBackground(5);
			break;
		case R.id.hiddenshebeitimeBtn:
			userSetting.setShebeitime(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "shebeitime");
			switchBtnBackground(6);
			break;
			//state
		case R.id.showstateBtn:
			// From here on, each case follows the sim pattern: show stores 0 and uses the odd
			// flag, hide stores 1 and uses the next even flag.
			userSetting.setState(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "state");
			switchBtnBackground(7);
			break;
		case R.id.hiddenstateBtn:
			userSetting.setState(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "state");
			switchBtnBackground(8);
			break;
			//speed
		case R.id.showspeedBtn:
			userSetting.setSpeed(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "speed");
			switchBtnBackground(9);
			break;
		case R.id.hiddenspeedBtn:
			userSetting.setSpeed(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "speed");
			switchBtnBackground(10);
			break;
			//oil
		case R.id.showoilBtn:
			userSetting.setOil(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "oil");
			switchBtnBackground(11);
			break;
		case R.id.hiddenoilBtn:
			userSetting.setOil(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "oil");
			switchBtnBackground(12);
			break;
			//temp
		case R.id.showtempBtn:
			userSetting.setTemp(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "temp");
			switchBtnBackground(13);
			break;
		case R.id.hiddentempBtn:
			userSetting.setTemp(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "temp");
			switchBtnBackground(14);
			break;
			//mil
		case R.id.showmilBtn:
			userSetting.setMil(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "mil");
			switchBtnBackground(15);
			break;
		case R.id.hiddenmilBtn:
			userSetting.setMil(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "mil");
			switchBtnBackground(16);
			break;
			//fenzu
		case R.id.showfenzuBtn:
			userSetting.setFenzu(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "fenzu");
			switchBtnBackground(17);
			break;
		case R.id.hiddenfenzuBtn:
			userSetting.setFenzu(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "fenzu");
			switchBtnBackground(18);
			break;
			//latlng
		case R.id.showlatlngBtn:
			userSetting.setLatlng(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "latlng");
			switchBtnBackground(21);
			break;
		case R.id.hiddenlatlngBtn:
			userSetting.setLatlng(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "latlng");
			switchBtnBackground(22);
			break;
			//location
		case R.id.showlocationBtn:
			// location uses flags 19 and 20, which sit before latlng in the flag order even though
			// this case comes later in the switch.
			userSetting.setLocation(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "location");
			switchBtnBackground(19);
			break;
		case R.id.hiddenlocationBtn:
			userSetting.setLocation(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting
			(userSetting, "location");
			switchBtnBackground(20);
			break;
		// Clicks from any view not listed above change nothing.
		default:
			break;
		}
	}

	/**
	 * The Back key returns the current settings with code 10000 and closes the screen.
	 * finish() runs before the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Builds the same result as the back button, so the caller gets the edited record
		// whichever way the screen is left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			intent.putExtra("userSetting", userSetting);
			setResult(10000, intent);
			finish();
		}
		// The default handling still runs after finish(); its result is returned for Back and for
		// every other key.
		return super.onKeyDown(keyCode, event);
	}
}
