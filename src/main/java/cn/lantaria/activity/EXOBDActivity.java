/*
 * Displays one vehicle's battery and charging readings, received as a JSON string in the launching
 * intent. onCreate reads the vehicle name and JSON, titles the screen, wires the back button and
 * then calls initText. initText copies each present JSON key into an EXOBD holder and then writes
 * every holder value into its TextView, with a placeholder when a value is absent. The back button
 * and the hardware back key both close the screen; only the key path sets an exit animation.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.lantaria.pojo.EXOBD;
import cn.guangdong135.monitor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EXOBDActivity extends Activity implements View.OnClickListener{
	private String vhcName;
	private int vhcId;
	/**
	 * Parsed reading snapshot; stays null if parsing the extra throws JSONException, in which case
	 * initText's first isNull call fails inside its try and every field shows its placeholder.
	 */
	private JSONObject OBDObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ex_obd);
		Intent intent=getIntent();
		vhcId=intent.getIntExtra("vhcId", -1);
		vhcName=intent.getStringExtra("vhcName");
		try
		{
			OBDObj = new JSONObject(intent.getStringExtra("OBDJsonObj"));
		}catch (JSONException e) {
		}
		TextView TitleTextView=(TextView)findViewById(R.id.vhcOBD_title);
		// Title is the localized label followed by the name in parentheses; a missing name extra
		// becomes the text "(null)" through string concatenation.
		TitleTextView.setText(this.getString(R.string.vhcobd)+"("+vhcName+")");
		findViewById(R.id.button_back).setOnClickListener(this);
		initText();
	}
	public void initText(){
		EXOBD COBD=new EXOBD();
		// Each key is optional: isNull is true for an absent key or a JSON null, so that setter is
		// skipped and the holder field stays null. Some keys feed differently named fields:
		// "alarmCode" goes to the alarm level, "alarmSate" to the alarm code, "QCCurrent" and
		// "OBCCurrent" to the max and min ampere. One try covers all keys, so a value of the wrong
		// type (for example a non-numeric "voltage") throws, is printed, and leaves every later
		// key unread while earlier ones stay set.
		try {
			if (!OBDObj.isNull("voltage")) COBD.setVoltage(Float.valueOf((float)OBDObj.getDouble("voltage")));
			if (!OBDObj.isNull("maxVol")) COBD.setMaxVoltage(Float.valueOf((float)OBDObj.getDouble("maxVol")));
			if (!OBDObj.isNull("minVol")) COBD.setMinVoltage(Float.valueOf((float)OBDObj.getDouble("minVol")));
			if (!OBDObj.isNull("hightVolSite")) COBD.setMaxVoltageNum(Integer.valueOf(OBDObj.getInt("hightVolSite")));
			if (!OBDObj.isNull("lowVolSite")) COBD.setMinVoltageNum(Integer.valueOf(OBDObj.getInt("lowVolSite")));
			if (!OBDObj.isNull("ampere")) COBD.setAmpere(Float.valueOf((float)OBDObj.getDouble("ampere")));
			if (!OBDObj.isNull("QCCurrent")) COBD.setMaxAmpere(Float.valueOf((float)OBDObj.getDouble("QCCurrent")));
			if (!OBDObj.isNull("OBCCurrent")) COBD.setMinAmpere(Float.valueOf((float)OBDObj.getDouble("OBCCurrent")));
			if (!OBDObj.isNull("hightemp")) COBD.setMaxTemp(Float.valueOf((float)OBDObj.getDouble("hightemp")));
			if (!OBDObj.isNull("lowtemp")) COBD.setMinTemp(Float.valueOf((float)OBDObj.getDouble("lowtemp")));
			if (!OBDObj.isNull("avTemp")) COBD.setAvTemp(Float.valueOf((float)OBDObj.getDouble("avTemp")));
			if (!OBDObj.isNull("hightTempSite")) COBD.setMaxTempNum(Integer.valueOf(OBDObj.getInt("hightTempSite")));
			if (!OBDObj.isNull("lowTempSite")) COBD.setMinTempNum(Integer.valueOf(OBDObj.getInt("lowTempSite")));
			if (!OBDObj.isNull("alarmCode")) COBD.setAlarmLeve(Integer.valueOf(OBDObj.getInt("alarmCode")));
			if (!OBDObj.isNull("alarmSate")) COBD.setAlarmCode(OBDObj.getString("alarmSate"));
			if (!OBDObj.isNull("chargingSate")) COBD.setChargingSate(OBDObj.getString("chargingSate"));
			if (!OBDObj.isNull("power")) COBD.setPower(Float.valueOf((float)OBDObj.getDouble("power")));
			if (!OBDObj.isNull("sOC")) COBD.setSoc(Integer.valueOf(OBDObj.getInt("sOC")));
			if (!OBDObj.isNull("isolationState")) COBD.setIsolationState(OBDObj.getString("isolationState"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView ex_voltage =(TextView)findViewById(R.id.ex_voltage);
		TextView ex_ampere =(TextView)findViewById(R.id.ex_ampere);
		TextView ex_max_voltage =(TextView)findViewById(R.id.ex_max_voltage);
		TextView ex_min_voltage =(TextView)findViewById(R.id.ex_min_voltage);
		TextView ex_max_voltage_num =(TextView)findViewById(R.id.ex_max_voltage_num);
		TextView ex_min_voltage_num =(TextView)findViewById(R.id.ex_min_voltage_num);
		TextView ex_max_temp =(TextView)findViewById(R.id.ex_max_temp);
		TextView ex_min_temp =(TextView)findViewById(R.id.ex_min_temp);
		TextView ex_max_temp_num =(TextView)findViewById(R.id.ex_max_temp_num);
		TextView ex_min_temp_num =(TextView)findViewById(R.id.ex_min_temp_num);
		TextView ex_alarm_leve =(TextView)findViewById(R.id.ex_alarm_leve);
		TextView ex_alarm_code =(TextView)findViewById(R.id.ex_alarm_code);
		TextView ex_charging =(TextView)findViewById(R.id.ex_charging);
		TextView ex_av_temp =(TextView)findViewById(R.id.ex_av_temp);
		TextView ex_soc =(TextView)findViewById(R.id.ex_soc);
		TextView ex_isolationState =(TextView)findViewById(R.id.ex_isolationState);
		TextView ex_power =(TextView)findViewById(R.id.ex_power);
		TextView ex_max_ampere =(TextView)findViewById(R.id.ex_max_ampere);
		TextView ex_min_ampere =(TextView)findViewById(R.id.ex_min_ampere);
		
		// Null fields render as "0.0" for floats, "0" for integers and empty text for strings; a
		// voltage of 12.5 shows as "12.5".
		ex_voltage.setText(COBD.getVoltage()==null?0.0f+"":COBD.getVoltage()+"");
		ex_ampere.setText(COBD.getAmpere()==null?0.0f+"":COBD.getAmpere()+"");
		ex_max_voltage.setText(COBD.getMaxVoltage()==null?0.0f+"":COBD.getMaxVoltage()+"");
		ex_min_voltage.setText(COBD.getMinVoltage()==null?0.0f+"":COBD.getMinVoltage()+"");
		ex_max_voltage_num.setText(COBD.getMaxVoltageNum()==null?0+"":COBD.getMaxVoltageNum()+"");
		ex_min_voltage_num.setText(COBD.getMinVoltageNum()==null?0+"":COBD.getMinVoltageNum()+"");
		ex_max_temp.setText(COBD.getMaxTemp()==null?0.0f+"":COBD.getMaxTemp()+"");
		ex_min_temp.setText(COBD.getMinTemp()==null?0.0f+"":COBD.getMinTemp()+"");
		ex_max_temp_num.setText(COBD.getMaxTempNum()==null?0+"":COBD.getMaxTempNum()+"");
		ex_min_temp_num.setText(COBD.getMinTempNum()==null?0+"":COBD.getMinTempNum()+"");
		ex_alarm_leve.setText(COBD.getAlarmLeve()==null?0+"":COBD.getAlarmLeve()+"");
		ex_alarm_code.setText(COBD.getAlarmCode()==null?"":COBD.getAlarmCode());
		ex_charging.setText(COBD.getChargingSate()==null?"":COBD.getChargingSate());
		ex_av_temp.setText(COBD.getAvTemp()==null?0.0f+"":COBD.getAvTemp()+"");
		ex_soc.setText(COBD.getSoc()==null?0+"":COBD.getSoc()+"");
		ex_isolationState.setText(COBD.getIsolationState()==null?"":COBD.getIsolationState());
		ex_power.setText(COBD.getPower()==null?0.0f+"":COBD.getPower()+"");
		ex_max_ampere.setText(COBD.getMaxAmpere()==null?0.0f+"":COBD.getMaxAmpere()+"");
		ex_min_ampere.setText(COBD.getMinAmpere()==null?0.0f+"":COBD.getMinAmpere()+"");
	}
	/**
	 * The on-screen back button closes the screen with the default transition, unlike the back key
	 * below.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.button_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * The back key finishes first and then sets the transition, so the closing screen uses
	 * top_to_bottom_other and the revealed screen gets no animation (0); other keys go straight to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, R.anim.top_to_bottom_other);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
