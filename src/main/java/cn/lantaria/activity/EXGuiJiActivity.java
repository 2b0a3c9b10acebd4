/*
 * Lets the user choose a vehicle's track playback time range, playback mode and several track
 * display options, then opens TrackActivity with those choices. onCreate loads the user's
 * UserSetting and selects the matching button of each on/off pair through switchBtnBackground. It
 * then wires each button so that a click restyles its pair and writes the changed setting back
 * through UserSettingDB. The chosen range is held only as text on date_beginBtn and date_endBtn.
 * openStartDate and openEndDate read that text to seed their pickers and overwrite it on confirm,
 * and the playback button reads the same text and playBackType when it builds the intent.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.layout.TrackActivity;
import cn.lantaria.model.UserSetting;
import cn.guangdong135.monitor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EXGuiJiActivity extends Activity {
	private Button backBtn,huifangBtn;
	private Button mode_leftBtn,mode_centerBtn,mode_rightBtn ;
	private Button date_leftBtn,date_rightBtn;
	private Button date_beginBtn,date_endBtn;
	private Button allparkbtn,noparkbtn,guiji_gpstime,guiji_recvtime,onjiupianbtn,offjiupianbtn;
	private Button onlbsbtn,offlbsbtn,onavbtn,offavbtn ;
	private Button s_date_beginBtn,s_date_endBtn;
	private TextView tv_title ;
	private int vid;
	private String name;
	private Context context;
	/**
	 * Playback mode sent to TrackActivity: 0 for the center mode button, which starts selected, 1
	 * for the left button and 2 for the right button.
	 */
	private int playBackType = 0;
	/**
	 * Loaded once in onCreate and shared by every settings click handler, which changes one field
	 * and then saves it.
	 */
	private UserSetting userSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_gui_ji);
		tv_title = (TextView) findViewById(R.id.tv_title);
		Intent intent = getIntent();
		context = this;
		// Falls back to 0 when the caller gave no "id" extra; the value is passed on to
		// TrackActivity as "vhcId".
		vid = intent.getIntExtra("id", 0);
		name = intent.getStringExtra("name");
		
		// Appends the vehicle name in parentheses to the title text set by the layout; a missing
		// name shows as "(null)" through string concatenation.
		tv_title.setText(tv_title.getText()+"("+name+")");
		// Looks up the settings row for the current user id and kind held in EXData.
		userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid,EXData.kind);
		
		allparkbtn = (Button) findViewById(R.id.allparkbtn);
		noparkbtn = (Button) findViewById(R.id.noparkbtn);
		guiji_gpstime = (Button) findViewById(R.id.guiji_gpstime);
		guiji_recvtime = (Button) findViewById(R.id.guiji_recvtime);
		onjiupianbtn = (Button) findViewById(R.id.onjiupianbtn);
		offjiupianbtn = (Button) findViewById(R.id.offjiupianbtn);
		
		onlbsbtn = (Button) findViewById(R.id.onlbsbtn);
		offlbsbtn = (Button) findViewById(R.id.offlbsbtn);
		s_date_beginBtn = (Button) findViewById(R.id.s_date_beginBtn);
		s_date_endBtn = (Button) findViewById(R.id.s_date_endBtn);
		
		onavbtn = (Button) findViewById(R.id.onavbtn);
		offavbtn = (Button) findViewById(R.id.offavbtn);
		
		
		// Writes 0 to guijijiupian and saves it before the checks below read the settings back.
		userSetting.setGuijijiupian(0);
		UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
		
		// Each block below follows one rule: a stored 1 selects the first button of the pair, 0
		// selects the second, and any other value leaves both buttons unchanged. A null value is
		// replaced by a default that is saved and shown. Here a null vhcalltrack defaults to 0 and
		// selects noparkbtn (index 7).
		if(userSetting!=null&&userSetting.getVhcalltrack() != null){
			if (userSetting.getVhcalltrack()==1) {
				switchBtnBackground(6);
			} else if(userSetting.getVhcalltrack()==0) {
				switchBtnBackground(7);
			}
		}else{
			userSetting.setVhcalltrack(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
			switchBtnBackground(7);
		}
		
		// A null lbs defaults to 0, selecting the off button (index 13).
		if(userSetting!=null&&userSetting.getLbs() != null){
			if (userSetting.getLbs()==1) {//1开启
				switchBtnBackground(12);
			} else if(userSetting.getLbs()==0) {//关闭
				switchBtnBackground(13);
			}
		}else{
			userSetting.setLbs(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
			switchBtnBackground(13);
		}
		
		// Unlike most of the other flags, a null gpstimetrack defaults to 1, selecting
		// guiji_gpstime (index 8).
		if(userSetting!=null&&userSetting.getGpstimetrack() != null){
			if (userSetting.getGpstimetrack()==1) {//1gps
				switchBtnBackground(8);
			} else if(userSetting.getGpstimetrack()==0) {
				switchBtnBackground(9);
			}
		}else{
			userSetting.setGpstimetrack(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
			switchBtnBackground(8);
		}
		// A null guijijiupian defaults to 1 (index 10).
		if(userSetting!=null&&userSetting.getGuijijiupian() != null){
			if (userSetting.getGuijijiupian()==1) {//1开启
				switchBtnBackground(10);
			} else if(userSetting.getGuijijiupian()==0) {//关闭
				switchBtnBackground(11);
			}
		}else{
			userSetting.setGuijijiupian(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
			switchBtnBackground(10);
		}
		
		// A null av defaults to 0 (index 15).
		if(userSetting!=null&&userSetting.getAv() != null){
			if (userSetting.getAv()==1) {//1开启
				switchBtnBackground(14);
			} else if(userSetting.getAv()==0) {//关闭
				switchBtnBackground(15);
			}
		}else{
			userSetting.setAv(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
			switchBtnBackground(15);
		}
		
		
		// Each pair of handlers below sets the stored flag to 1 or 0 to match the pressed button
		// and saves it at once, so the choice persists even if playback is never started.
		allparkbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(6);
				userSetting.setVhcalltrack(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
				
			}
		});
		
		noparkbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(7);
				userSetting.setVhcalltrack(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
			}
		});
		
		guiji_gpstime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(8);
				userSetting.setGpstimetrack(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
			}
		});
		guiji_recvtime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(9);
				userSetting.setGpstimetrack(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
			}
		});
		
		onjiupianbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(10);
				userSetting.setGuijijiupian(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
			}
		});
		
		offjiupianbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(11);
				userSetting.setGuijijiupian(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
			}
		});
		
		onlbsbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(12);
				userSetting.setLbs(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
			}
		});
		
		offlbsbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(13);
				userSetting.setLbs(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
			}
		});
		
		
		onavbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(14);
				userSetting.setAv(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
			}
		});
		
		offavbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchBtnBackground(15);
				userSetting.setAv(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
			}
		});
		
		// Closes this screen without saving the range or mode; the settings were already saved on
		// each click.
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		huifangBtn = (Button) findViewById(R.id.huifangBtn);
		huifangBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The range is passed as text. For example, "yyyy-MM-dd 00:00" becomes "yyyy-MM-dd
				// 00:00:00" and "yyyy-MM-dd 23:59" becomes "yyyy-MM-dd 23:59:59", so the final
				// minute is included whole.
				Intent intent = new Intent(EXGuiJiActivity.this, TrackActivity.class);
				intent.putExtra("vhcId", vid);
				intent.putExtra("vhcName", name);
				intent.putExtra("bTime", date_beginBtn.getText().toString()+":00");
				intent.putExtra("eTime", date_endBtn.getText().toString()+":59");
				// playBackType is read at click time, so the mode button pressed last is the one
				// sent.
				intent.putExtra("playBackType", playBackType);
				startActivity(intent);
			}
		});
		
		// The three mode buttons are mutually exclusive through switchBtnBackground indices 1 to
		// 3; center starts selected to match playBackType's initial value of 0.
		mode_leftBtn = (Button) findViewById(R.id.mode_leftBtn);
		mode_leftBtn.setSelected(false);
		mode_leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(1);
				playBackType = 1;
			}
		});
		
		mode_centerBtn = (Button) findViewById(R.id.mode_centerBtn);
		mode_centerBtn.setSelected(true);
		mode_centerBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(2);
				playBackType = 0;
			}
		});
		
		mode_rightBtn = (Button) findViewById(R.id.mode_rightBtn);
		mode_rightBtn.setSelected(false);
		mode_rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(3);
				playBackType = 2;
			}
		});
		
		// Today shortcut, which resets the range to the whole current day. Its handler uses
		// date_beginBtn and date_endBtn, which are looked up further down; this works because
		// clicks only arrive after onCreate has finished.
		date_leftBtn = (Button) findViewById(R.id.date_leftBtn);
		date_leftBtn.setSelected(true);
		date_leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(4);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				date_beginBtn.setText(sdf.format(date)+" 00:00");
				date_endBtn.setText(sdf.format(date)+" 23:59");
			}
		});
		
		date_rightBtn = (Button) findViewById(R.id.date_rightBtn);
		date_rightBtn.setSelected(false);
		date_rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(5);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				// Subtracts 24*60*60*1000 = 86,400,000 ms, one day, so the range covers all of the
				// previous day.
				date.setTime(date.getTime() - 24*60*60*1000);
				date_beginBtn.setText(sdf.format(date)+" 00:00");
				date_endBtn.setText(sdf.format(date)+" 23:59");
			}
		});
		
		// The range starts as today 00:00 to 23:59, matching the initially selected date_leftBtn.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		date_beginBtn = (Button) findViewById(R.id.date_beginBtn);
		date_beginBtn.setText(sdf.format(date)+" 00:00");
		date_beginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openStartDate();
			}
		});
		
		// The s_ buttons open the same pickers as the range buttons, so either one edits the same
		// text.
		s_date_beginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStartDate();
			}
		});
		
		date_endBtn = (Button) findViewById(R.id.date_endBtn);
		date_endBtn.setText(sdf.format(date)+" 23:59");
		date_endBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openEndDate();
			}
		});
		s_date_endBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openEndDate();
			}
		});
		
	}
	
	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	/**
	 * Sets selection state and text color for one button group. Indices 1 to 3 pick a mode button
	 * and 4 to 5 a date shortcut. Each later pair, 6/7, 8/9, 10/11, 12/13 and 14/15, picks the
	 * first or second button of a two-button group. The chosen button is selected with white text,
	 * and its partners are deselected with ex_login_ziti text. Any other index changes nothing.
	 */
	public void switchBtnBackground(int index) {
		Resources resources = getResources();
		int ex_selected = resources.getColor(R.color.white);
		int ex_unselect = resources.getColor(R.color.ex_login_ziti);  
		if (index == 1) {
			mode_leftBtn.setSelected(true);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(false);
			
			mode_leftBtn.setTextColor(ex_selected);
			mode_centerBtn.setTextColor(ex_unselect);
			mode_rightBtn.setTextColor(ex_unselect);
		} else if (index == 2) {
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(true);
			mode_rightBtn.setSelected(false);
			
			mode_leftBtn.setTextColor(ex_unselect);
			mode_centerBtn.setTextColor(ex_selected);
			mode_rightBtn.setTextColor(ex_unselect);
		} else if (index == 3) {
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(true);
			
			mode_leftBtn.setTextColor(ex_unselect);
			mode_centerBtn.setTextColor(ex_unselect);
			mode_rightBtn.setTextColor(ex_selected);
		} else if (index == 4) {
			date_leftBtn.setSelected(true);
			date_rightBtn.setSelected(false);
			
			date_leftBtn.setTextColor(ex_selected);
			date_rightBtn.setTextColor(ex_unselect);
			
		} else if (index == 5) {
			date_leftBtn.setSelected(false);
			date_rightBtn.setSelected(true);
			
			date_leftBtn.setTextColor(ex_unselect);
			date_rightBtn.setTextColor(ex_selected);
		} else if (index == 6) {
			allparkbtn.setSelected(true);
			noparkbtn.setSelected(false);
			
			allparkbtn.setTextColor(ex_selected);
			noparkbtn.setTextColor(ex_unselect);
		} else if (index == 7) {
			allparkbtn.setSelected(false);
			noparkbtn.setSelected(true);
			
			allparkbtn.setTextColor(ex_unselect);
			noparkbtn.setTextColor(ex_selected);
		} else if (index == 8) {
			guiji_gpstime.setSelected(true);
			guiji_recvtime.setSelected(false);
			
			guiji_gpstime.setTextColor(ex_selected);
			guiji_recvtime.setTextColor(ex_unselect);
		} else if (index == 9) {
			guiji_gpstime.setSelected(false);
			guiji_recvtime.setSelected(true);
			
			guiji_gpstime.setTextColor(ex_unselect);
			guiji_recvtime.setTextColor(ex_selected);
		}else if (index == 10) {
			onjiupianbtn.setSelected(true);
			offjiupianbtn.setSelected(false);
			
			onjiupianbtn.setTextColor(ex_selected);
			offjiupianbtn.setTextColor(ex_unselect);
		}else if (index == 11) {
			onjiupianbtn.setSelected(false);
			offjiupianbtn.setSelected(true);
			
			onjiupianbtn.setTextColor(ex_unselect);
			offjiupianbtn.setTextColor(ex_selected);
		}
		else if (index == 12) {
			onlbsbtn.setSelected(true);
			offlbsbtn.setSelected(false);
			
			onlbsbtn.setTextColor(ex_selected);
			offlbsbtn.setTextColor(ex_unselect);
		}else if (index == 13) {
			onlbsbtn.setSelected(false);
			offlbsbtn.setSelected(true);
			
			onlbsbtn.setTextColor(ex_unselect);
			offlbsbtn.setTextColor(ex_selected);
		}else if (index == 14) {
			onavbtn.setSelected(true);
			offavbtn.setSelected(false);
			
			onavbtn.setTextColor(ex_selected);
			offavbtn.setTextColor(ex_unselect);
		}else if (index == 15) {
			onavbtn.setSelected(false);
			offavbtn.setSelected(true);
			
			onavbtn.setTextColor(ex_unselect);
			offavbtn.setTextColor(ex_selected);
		}
		
	}

	/**
	 * Shows a date-and-time dialog seeded from date_beginBtn's current text and writes the
	 * confirmed value back to that button.
	 */
	public void openStartDate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context,R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Adds seconds so the "yyyy-MM-dd HH:mm" button text fits the parse pattern; if
			// parsing fails, the calendar keeps the current time.
			cal.setTime(sdf.parse(date_beginBtn.getText().toString()+":00"));
		} catch (ParseException e) {
		}
		
		// Calendar months are zero-based, as DatePicker expects; the change listener is null
		// because values are only read on confirm.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// getMonth is zero-based, hence the +1; for example, month index 0 is
						// written as "01".
						sb.append(String.format("%d-%02d-%02d",datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						sb.append(" ");
						// Pads hour and minute to two digits, so 9 becomes "09" while 14 stays
						// "14". The result has the "yyyy-MM-dd HH:mm" form that both the playback
						// button and the parse above expect.
						sb.append(timePicker.getCurrentHour()>=10?timePicker.getCurrentHour():("0"+timePicker.getCurrentHour())).append(":").append(timePicker.getCurrentMinute()>=10?timePicker.getCurrentMinute():"0"+timePicker.getCurrentMinute());
						date_beginBtn.setText(sb);
					}
				});
		// Closing the dialog any other way than the positive button leaves the button text
		// unchanged.
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Works like openStartDate but for date_endBtn; ":00" is added only for parsing, and the
	 * playback button appends ":59" separately.
	 */
	public void openEndDate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context,R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			cal.setTime(sdf.parse(date_endBtn.getText().toString()+":00"));
		} catch (ParseException e) {
		}
		
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						sb.append(" ");
						sb.append(timePicker.getCurrentHour()>=10?timePicker.getCurrentHour():("0"+timePicker.getCurrentHour())).append(":").append(timePicker.getCurrentMinute()>=10?timePicker.getCurrentMinute():"0"+timePicker.getCurrentMinute());
						date_endBtn.setText(sb);
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
}
