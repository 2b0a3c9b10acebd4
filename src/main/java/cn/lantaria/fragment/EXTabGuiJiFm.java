/*
 * Builds the track-playback settings tab as a fragment. onCreateView inflates a three-pane sliding
 * menu and loads the user's settings row for EXData.uid and EXData.kind. It then calls initCenter,
 * which needs that row to already be loaded. initCenter mirrors five on/off options as highlighted
 * button pairs, and every click writes the changed value straight back through UserSettingDB. Two
 * buttons hold the playback range as "yyyy-MM-dd HH:mm" text, set by the today/yesterday shortcuts
 * or the date-time dialogs. The playback button reads the vehicle selected on the root activity's
 * map fragment and starts TrackActivity with the vehicle and the range.
 */
package cn.lantaria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.layout.TrackActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.tool.tree.TreeViewAdapter;
import cn.guangdong135.monitor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 轨迹回放
 */
public class EXTabGuiJiFm extends Fragment{

	/**
	 * Root sliding menu inflated in onCreateView and returned as this fragment's view; the left,
	 * right and center panes are attached to it there.
	 */
	private SlidingMenu ex_tab_guiji;
	/**
	 * Set to the host activity in onCreateView; the dialogs and every UserSettingDB call depend on
	 * it, so they must not run before the view is created.
	 */
	private Context context;
	private Button date_leftBtn;
	private Button date_rightBtn;
	private Button date_beginBtn;
	private Button date_endBtn;
	private Button s_date_beginBtn;
	private Button s_date_endBtn;
	private Button huifangBtn;
	private Button allparkbtn;
	private Button noparkbtn;
	private Button guiji_gpstime;
	private Button guiji_recvtime;
	private Button onjiupianbtn;
	private Button offjiupianbtn;
	private Button onlbsbtn;
	private Button offlbsbtn;
	private Button onavbtn;
	private Button offavbtn;
	public TextView tv_title;
	private AutoCompleteTextView sousuoTxt;
	/**
	 * Sent to TrackActivity as the playBackType extra; nothing in this class changes it from 0.
	 */
	private int playBackType=0;
	/**
	 * One shared instance for the whole tab: initCenter fills in defaults on it, and each option
	 * listener changes a field on it and writes the whole object back.
	 */
	private UserSetting userSetting;
	
	/**
	 * Codes come in pairs, one pair per option: 4/5 today/yesterday, 6/7 all/no park, 8/9
	 * GPS/receive time, 10/11 jiupian on/off, 12/13 lbs on/off, 14/15 av on/off. An even code
	 * selects the first button and an odd code the second. The selected button gets white text and
	 * the other gets ex_login_ziti. Any other code changes nothing. A button in a branch must be
	 * found before that code is passed, which is why codes 4 and 5 are used only from click
	 * listeners.
	 */
	public void switchBtnBackground(int i){
		Resources resource = getResources();
		int ex_selected = resource.getColor(R.color.white);
		int ex_unselect = resource.getColor(R.color.ex_login_ziti);
		if(i==4){//左-查看当天
			this.date_leftBtn.setSelected(true);
			this.date_rightBtn.setSelected(false);
			this.date_leftBtn.setTextColor(ex_selected);
			this.date_rightBtn.setTextColor(ex_unselect);
		}else if(i==5){//右-查看上一天
			this.date_leftBtn.setSelected(false);
			this.date_rightBtn.setSelected(true);
			this.date_leftBtn.setTextColor(ex_unselect);
			this.date_rightBtn.setTextColor(ex_selected);
		}else if(i==6){
			this.allparkbtn.setSelected(true);
			this.noparkbtn.setSelected(false);
			this.allparkbtn.setTextColor(ex_selected);
			this.noparkbtn.setTextColor(ex_unselect);
		}else if(i==7){
			this.allparkbtn.setSelected(false);
			this.noparkbtn.setSelected(true);
			this.allparkbtn.setTextColor(ex_unselect);
			this.noparkbtn.setTextColor(ex_selected);
		}else if(i==8){
			this.guiji_gpstime.setSelected(true);
			this.guiji_recvtime.setSelected(false);
			this.guiji_gpstime.setTextColor(ex_selected);
			this.guiji_recvtime.setTextColor(ex_unselect);
		}else if(i==9){
			this.guiji_gpstime.setSelected(false);
			this.guiji_recvtime.setSelected(true);
			this.guiji_gpstime.setTextColor(ex_unselect);
			this.guiji_recvtime.setTextColor(ex_selected);
		}else if(i==10){
			this.onjiupianbtn.setSelected(true);
			this.offjiupianbtn.setSelected(false);
			this.onjiupianbtn.setTextColor(ex_selected);
			this.offjiupianbtn.setTextColor(ex_unselect);
		}else if(i==11){
			this.onjiupianbtn.setSelected(false);
			this.offjiupianbtn.setSelected(true);
			this.onjiupianbtn.setTextColor(ex_unselect);
			this.offjiupianbtn.setTextColor(ex_selected);
		}else if(i==12){
			this.onlbsbtn.setSelected(true);
			this.offlbsbtn.setSelected(false);
			this.onlbsbtn.setTextColor(ex_selected);
			this.offlbsbtn.setTextColor(ex_unselect);
		}else if(i==13){
			this.onlbsbtn.setSelected(false);
			this.offlbsbtn.setSelected(true);
			this.onlbsbtn.setTextColor(ex_unselect);
			this.offlbsbtn.setTextColor(ex_selected);
		}else if(i==14){
			this.onavbtn.setSelected(true);
			this.offavbtn.setSelected(false);
			this.onavbtn.setTextColor(ex_selected);
			this.offavbtn.setTextColor(ex_unselect);
		}else if(i==15){
			this.onavbtn.setSelected(false);
			this.offavbtn.setSelected(true);
			this.onavbtn.setTextColor(ex_unselect);
			this.offavbtn.setTextColor(ex_selected);
		}
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Prints a trace line to standard output; nothing else happens here beyond the superclass
		// call.
		System.out.println("BBBBBBBBBBB____onAttach");
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("BBBBBBBBBBB____onCreate");
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because the dialogs and database listeners later need a Context outside
		// this callback.
		context = getActivity();
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		
		ex_tab_guiji = (SlidingMenu) inflater.inflate(R.layout.ex_tab_guiji, container, false);
		// Integer division followed by multiplying by 5 rounds the width down to a multiple of 5,
		// for example 1082 / 5 = 216, then 216 * 5 = 1080 pixels.
		ex_tab_guiji.setAlignScreenWidth((dm.widthPixels / 5 ) * 5);//设置中间菜单占本屏幕占比大小
		//加载左菜单
		View leftView = inflater.inflate(R.layout.ex_tab_guiji_left, null);
		ex_tab_guiji.setLeftView(leftView,100);
		//加载右菜单
		View rightView = inflater.inflate(R.layout.ex_tab_guiji_right, null);
		ex_tab_guiji.setRightView(rightView);
		//加载中间菜单
		View centerView = inflater.inflate(R.layout.ex_tab_guiji_center, null);
		ex_tab_guiji.setCenterView(centerView);
		
		
		// Must be loaded before initCenter, which reads and updates this object from its first
		// settings step.
		this.userSetting = UserSettingDB.getInstance(context.getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
		
		initCenter(centerView);
		
		return ex_tab_guiji;
	}

	
	
	/**
	 * This and the lifecycle overrides below only call the superclass; no state of this fragment
	 * is saved or released in them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	
	
	@Override
	public void onStop() {
		super.onStop();
	}

	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	private ExpandableListView ex_guiji_right_ListView;
	private TreeViewAdapter adapter;
	
	/**
	 * Wires up the center pane. It finds the buttons, shows the stored settings (writing defaults
	 * for missing ones), then attaches listeners. The begin and end buttons are found last, but
	 * their text is read only inside click handlers, which run after this method returns.
	 */
	@SuppressWarnings("deprecation")
	public void initCenter(View centerView) {
		tv_title=(TextView)centerView.findViewById(R.id.tv_title);
		sousuoTxt=(AutoCompleteTextView)centerView.findViewById(R.id.sousuoTxt);
		// For kind 1 the search box is hidden and the title shows the vehicle selected on the
		// live map (jianKongFm, or jianKongBaiduFm for the Baidu map), so that vehicle must
		// already be set before this tab is built.
		if(EXData.kind==1){
			tv_title.setVisibility(View.VISIBLE);
			sousuoTxt.setVisibility(View.GONE);
			EXRootActivity activity=(EXRootActivity)getActivity();
			Vehicle vehicle=activity.jianKongFm!=null?activity.jianKongFm.selectVehicle:activity.jianKongBaiduFm.selectVehicle;
			tv_title.setText(vehicle.getName());
		}
		
		// These option buttons have to be found before the switchBtnBackground calls below, since
		// those calls touch them directly.
		allparkbtn=(Button)centerView.findViewById(R.id.allparkbtn);
		noparkbtn=(Button)centerView.findViewById(R.id.noparkbtn);
		guiji_gpstime=(Button)centerView.findViewById(R.id.guiji_gpstime);
		guiji_recvtime=(Button)centerView.findViewById(R.id.guiji_recvtime);
		onjiupianbtn=(Button)centerView.findViewById(R.id.onjiupianbtn);
		offjiupianbtn=(Button)centerView.findViewById(R.id.offjiupianbtn);
		onlbsbtn=(Button)centerView.findViewById(R.id.onlbsbtn);
		offlbsbtn=(Button)centerView.findViewById(R.id.offlbsbtn);
		s_date_beginBtn=(Button)centerView.findViewById(R.id.s_date_beginBtn);
		s_date_endBtn=(Button)centerView.findViewById(R.id.s_date_endBtn);
		onavbtn=(Button)centerView.findViewById(R.id.onavbtn);
		offavbtn=(Button)centerView.findViewById(R.id.offavbtn);
		
		//关闭轨迹纠偏
		userSetting.setGuijijiupian(0);
		// Because the value was just set to 0 here, the jiupian block below reads 0 and highlights
		// the off button (code 11), not the on button.
		UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
		
		
		// Each option block follows the same scheme. A stored 1 selects the first button and a
		// stored 0 the second. A stored value other than 0 or 1 leaves both buttons as they are. A
		// missing value gets a default, which is persisted and highlighted. Defaults are 0 for
		// vhcalltrack, lbs and av, and 1 for gpstimetrack and guijijiupian.
		if(this.userSetting!=null&&this.userSetting.getVhcalltrack()!=null){
    		if(this.userSetting.getVhcalltrack()==1){
    			this.switchBtnBackground(6);
    		}else if(this.userSetting.getVhcalltrack()==0){
    			this.switchBtnBackground(7);
    		}
    	}else{
    		this.userSetting.setVhcalltrack(0);
    		UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
    		this.switchBtnBackground(7);
    	}
		
		if(this.userSetting!=null&&this.userSetting.getLbs()!=null){
    		if(this.userSetting.getLbs()==1){
    			this.switchBtnBackground(12);
    		}else if(this.userSetting.getLbs()==0){
    			this.switchBtnBackground(13);
    		}
    	}else{
    		this.userSetting.setLbs(0);
    		UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "lbs");
    		this.switchBtnBackground(13);
    	}
		
		
		if(this.userSetting!=null&&this.userSetting.getGpstimetrack()!=null){
    		if(this.userSetting.getGpstimetrack()==1){
    			this.switchBtnBackground(8);
    		}else if(this.userSetting.getGpstimetrack()==0){
    			this.switchBtnBackground(9);
    		}
    	}else{
    		//默认GPS时间 
    		this.userSetting.setGpstimetrack(1);
    		UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
    		this.switchBtnBackground(8);
    	}
		
		if(this.userSetting!=null&&this.userSetting.getGuijijiupian()!=null){
    		if(this.userSetting.getGuijijiupian()==1){
    			this.switchBtnBackground(10);
    		}else if(this.userSetting.getGuijijiupian()==0){
    			this.switchBtnBackground(11);
    		}
    	}else{
    		//默认纠偏 
    		this.userSetting.setGuijijiupian(1);
    		UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
    		this.switchBtnBackground(10);
    	}
		
		if(this.userSetting!=null&&this.userSetting.getAv()!=null){
    		if(this.userSetting.getAv()==1){
    			this.switchBtnBackground(14);
    		}else if(this.userSetting.getAv()==0){
    			this.switchBtnBackground(15);
    		}
    	}else{
    		//默认不显示AV指令 
    		this.userSetting.setAv(0);
    		UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "av");
    		this.switchBtnBackground(15);
    	}
		
		// Each option listener runs in the same order: update the highlight, set the field on the
		// shared userSetting, then save it, passing the name of the changed field with the object.
		allparkbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(6);
				userSetting.setVhcalltrack(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
			}
		});
		
		noparkbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(7);
				userSetting.setVhcalltrack(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
			}
		});
		
		
		guiji_gpstime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(8);
				userSetting.setGpstimetrack(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
			}
		});
		
		guiji_recvtime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(9);
				userSetting.setGpstimetrack(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
			}
		});
		
		onjiupianbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(10);
				userSetting.setGuijijiupian(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
			}
		});
		
		offjiupianbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(11);
				userSetting.setGuijijiupian(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
			}
		});
		
		onlbsbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(12);
				userSetting.setLbs(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "lbs");
			}
		});
		
		offlbsbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(13);
				userSetting.setLbs(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "lbs");
			}
		});
		
		onavbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(14);
				userSetting.setAv(1);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "av");
			}
		});
		
		offavbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switchBtnBackground(15);
				userSetting.setAv(0);
				UserSettingDB.getInstance(context.getApplicationContext()).updateUserSetting(userSetting, "av");
			}
		});
		
		// The small begin/end buttons open the same dialogs as the main date buttons, so both
		// routes edit date_beginBtn and date_endBtn.
		s_date_beginBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openStartDate();
			}
		});
		
		s_date_endBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openEndDate();
			}
		});
		

		
		this.date_leftBtn=(Button)centerView.findViewById(R.id.date_leftBtn);
		// Only the selection state is set here, to match the default range of today below; the
		// text colour is not changed by this line.
		this.date_leftBtn.setSelected(true);
		this.date_leftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(4);
				// date_beginBtn and date_endBtn are assigned later in initCenter; this handler
				// only reads them on click, by which time both are set.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date currentDate = new Date();
				date_beginBtn.setText(format.format(currentDate)+" 00:00");
				date_endBtn.setText(format.format(currentDate)+" 23:59");
			}
		});
		
		
		this.date_rightBtn=(Button)centerView.findViewById(R.id.date_rightBtn);
		this.date_rightBtn.setSelected(false);
		this.date_rightBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(5);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date currentDate = new Date();
				// Moves back 86400000 ms, which is 24 hours, then formats only the date part. The
				// range becomes that day's "00:00" to "23:59".
				currentDate.setTime(currentDate.getTime() - 86400000L);
				date_beginBtn.setText(format.format(currentDate)+" 00:00");
				date_endBtn.setText(format.format(currentDate)+" 23:59");
			}
		});
		
		this.huifangBtn=(Button)centerView.findViewById(R.id.huifangBtn);
		this.huifangBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The vehicle comes from jianKongFm when it exists, otherwise from
				// jianKongBaiduFm, the same lookup initCenter uses for the title.
				EXRootActivity activity=(EXRootActivity)getActivity();
				Vehicle vehicle=activity.jianKongFm!=null?activity.jianKongFm.selectVehicle:activity.jianKongBaiduFm.selectVehicle;
				Intent intent = new Intent(activity,TrackActivity.class);
    			intent.putExtra("vhcId", vehicle.getId());
    			intent.putExtra("vhcName", vehicle.getName());
    			// The button text has no seconds, so seconds are added here: a begin of "...
    			// 00:00" becomes "... 00:00:00" and an end of "... 23:59" becomes "... 23:59:59",
    			// covering the whole last minute.
    			intent.putExtra("bTime",date_beginBtn.getText().toString()+":00");
    			intent.putExtra("eTime", date_endBtn.getText().toString()+":59");
    			intent.putExtra("playBackType", playBackType);
    			activity.startActivity(intent);
			}
		});
		
		
		// The initial range is today from 00:00 to 23:59, which matches date_leftBtn starting
		// selected.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = new Date();
		this.date_beginBtn=(Button)centerView.findViewById(R.id.date_beginBtn);
		this.date_beginBtn.setText(format.format(currentDate)+" 00:00");
		this.date_beginBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openStartDate();
			}
		});
		
		
		this.date_endBtn=(Button)centerView.findViewById(R.id.date_endBtn);
		this.date_endBtn.setText(format.format(currentDate)+" 23:59");
		this.date_endBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openEndDate();
			}
		});
	}
	
	
	/**
	 * Opens a date and time dialog that starts from the current begin text. Only the positive
	 * button writes a new value; any other way of closing the dialog leaves the text unchanged.
	 */
	public void openStartDate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// ":00" is added so the "yyyy-MM-dd HH:mm" text matches the pattern with seconds. If
			// parsing fails, the exception is swallowed and cal keeps the current time, so the
			// pickers open at now.
			cal.setTime(format.parse(date_beginBtn.getText().toString()+":00"));
		} catch (ParseException e) {
		}
		// Calendar.MONTH and DatePicker both count months from 0, so the value passes through
		// unchanged here and is increased by 1 only when formatted.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// %02d pads the month and day, and the month is converted back to 1-based: month
				// index 2, day 5 gives "-03-05".
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				sb.append(" ");
				// The hour and minute are padded by hand to two digits, for example 7 becomes "07"
				// and 15 stays "15". The result keeps the "yyyy-MM-dd HH:mm" shape that huifangBtn
				// and the next dialog parse.
				sb.append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : ("0" + timePicker.getCurrentHour()));
				sb.append(":");
				sb.append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : ("0" + timePicker.getCurrentMinute()));
				date_beginBtn.setText(sb);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	
	/**
	 * Same flow as openStartDate, but it reads from and writes to date_endBtn. A text that cannot
	 * be parsed again opens the pickers at the current time.
	 */
	public void openEndDate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Like the begin dialog, this adds ":00" rather than ":59", so the pickers show the
			// stored hour and minute exactly.
			cal.setTime(format.parse(date_endBtn.getText().toString()+":00"));
		} catch (ParseException e) {
		}
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				sb.append(" ");
				sb.append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : ("0" + timePicker.getCurrentHour()));
				sb.append(":");
				sb.append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : ("0" + timePicker.getCurrentMinute()));
				// The end text gets seconds only when playback starts, where ":59" is appended.
				date_endBtn.setText(sb);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	
}
