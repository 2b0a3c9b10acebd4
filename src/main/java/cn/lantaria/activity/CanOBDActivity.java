/*
 * Displays a set of readings that the launching screen passes in as JSON text. onCreate reads the
 * name and the JSON from the Intent, parses the JSON into OBDObj, sets the title and then calls
 * initText. initText copies each key it finds into a CanOBD object and writes every field to its
 * own TextView. hasNumber is the guard before each numeric read. Missing values show as zero,
 * while the two extreme-temperature fields show blank when absent or out of range.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.lantaria.pojo.CanOBD;
import cn.guangdong135.monitor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CanOBDActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the "vhcId" extra, or -1 when the Intent has none.
     */
    private int vhcId ;
	private  String vhcName;
	/**
	 * Parsed payload that initText reads; it stays null when the extra cannot be parsed as a JSON
	 * object.
	 */
	private JSONObject OBDObj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_obd);
		Intent intent =getIntent();
		vhcId =intent.getIntExtra("vhcId",-1);
		vhcName =intent.getStringExtra("vhcName");
		try {
			// On malformed JSON the exception is only printed and OBDObj stays null. The first
			// hasNumber call in initText then throws NullPointerException, which initText's catch
			// absorbs, so every view shows its default.
			OBDObj = new JSONObject(intent.getStringExtra("OBDJsonObj"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TextView  TitleTextView	=(TextView)findViewById(R.id.vhcOBD_title);
		TitleTextView.setText(getString(R.string.vhcobd)+"("+vhcName+")");
		findViewById(R.id.button_back).setOnClickListener(this);
		
		// Must run after setContentView, because initText looks up the views it fills.
		initText();
	}
	
	/**
	 * Reads are collected into a CanOBD first, so the display code below only has to handle null
	 * versus present for each field.
	 */
	public void initText(){
		CanOBD COBD=new CanOBD();
		// Each read is skipped when its key is missing or mistyped; that field stays null and
		// falls back to its default, while the other fields are still read.
		try {
			if (hasNumber("soc")) COBD.setCan_electric(OBDObj.getInt("soc"));
			if (hasNumber("vol")) COBD.setCan_venterVoltage((float)OBDObj.getDouble("vol"));
			// getInt truncates a fractional value, so a MortorTemp of 36.8 is stored as 36.
			if (hasNumber("MortorTemp")) COBD.setCan_moTemp(OBDObj.getInt("MortorTemp"));
			if (hasNumber("ControlTemp")) COBD.setCan_contralTemp(OBDObj.getInt("ControlTemp"));
			if (hasNumber("ElectricityCurrent")) COBD.setCan_venterCurrent((float)OBDObj.getDouble("ElectricityCurrent"));          
			// These two keys are checked with has() rather than hasNumber because they are kept as
			// text. getString also turns a number into its text, so a value of 3 becomes "3".
			if (OBDObj.has("KeyPosition")) COBD.setCan_dangWei(OBDObj.getString("KeyPosition"));                  
			if (OBDObj.has("Gears")) COBD.setCan_acc(OBDObj.getString("Gears"));                       
			if (hasNumber("HightVolNum")) COBD.setCan_maxVolNum((float)OBDObj.getDouble("HightVolNum"));     
			if (hasNumber("HightVolMonomer")) COBD.setCan_maxVolBNum((float)OBDObj.getDouble("HightVolMonomer"));   
			if (hasNumber("HightVol")) COBD.setCan_maxVol((float)OBDObj.getDouble("HightVol"));           
			if (hasNumber("LowVolNum")) COBD.setCan_minVolNum((float)OBDObj.getDouble("LowVolNum"));      
			if (hasNumber("LowVolMonomer")) COBD.setCan_minVolBNum((float)OBDObj.getDouble("LowVolMonomer"));    
			if (hasNumber("lowVol")) COBD.setCan_minVol((float)OBDObj.getDouble("lowVol"));           
			if (hasNumber("HightTempNum")) COBD.setCan_maxTempNum(OBDObj.getInt("HightTempNum"));     
			if (hasNumber("HightTempMonomer")) COBD.setCan_maxTempBNum(OBDObj.getInt("HightTempMonomer"));   
			if (hasNumber("HightTemp")) COBD.setCan_maxTemp(OBDObj.getInt("HightTemp"));           
			if (hasNumber("LowTempNum")) COBD.setCan_minTempNum(OBDObj.getInt("LowTempNum"));      
			if (hasNumber("LowTempMonomer")) COBD.setCan_minTempBNum(OBDObj.getInt("LowTempMonomer"));    
			if (hasNumber("lowTemp")) COBD.setCan_minTemp(OBDObj.getInt("lowTemp"));           
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView can_electricPercent	=(TextView)findViewById(R.id.can_electricPercent);
		TextView can_venterVoltage		=(TextView)findViewById(R.id.can_venterVoltage);
		TextView can_moTemp				=(TextView)findViewById(R.id.can_moTemp);
		TextView can_contralTemp 		=(TextView)findViewById(R.id.can_contralTemp);
		TextView can_venterCurrent		=(TextView)findViewById(R.id.can_venterCurrent);
		TextView can_dangWei			=(TextView)findViewById(R.id.can_dangWei);
		TextView can_acc				=(TextView)findViewById(R.id.can_acc);
		TextView can_maxVolNum			=(TextView)findViewById(R.id.can_maxVolNum);
		TextView can_maxVolBNum			=(TextView)findViewById(R.id.can_maxVolBNum);
		TextView can_maxVol				=(TextView)findViewById(R.id.can_maxVol);
		TextView can_minVolNum			=(TextView)findViewById(R.id.can_minVolNum);
		TextView can_minVolBNum			=(TextView)findViewById(R.id.can_minVolBNum);
		TextView can_minVol				=(TextView)findViewById(R.id.can_minVol);
		TextView can_maxTempNum			=(TextView)findViewById(R.id.can_maxTempNum);
		TextView can_maxTempBNum		=(TextView)findViewById(R.id.can_maxTempBNum);
		TextView can_maxTemp			=(TextView)findViewById(R.id.can_maxTemp);
		TextView can_minTempNum			=(TextView)findViewById(R.id.can_minTempNum);
		TextView can_minTempBNum		=(TextView)findViewById(R.id.can_minTempBNum);
		TextView can_minTemp			=(TextView)findViewById(R.id.can_minTemp);
		// The 0.0f default makes the whole conditional a float, so a soc of 85 is shown as 85.0
		// and a missing one as 0.0.
		can_electricPercent.setText(""+(COBD.getCan_electric()!=null?COBD.getCan_electric():0.0f));
		can_venterVoltage.setText(""+(COBD.getCan_venterVoltage()!=null?COBD.getCan_venterVoltage():0.0f));
		can_moTemp.setText(""+(COBD.getCan_moTemp()!=null?COBD.getCan_moTemp():0.0f));
		can_contralTemp.setText(""+(COBD.getCan_contralTemp()!=null?COBD.getCan_contralTemp():0.0f));
		can_venterCurrent.setText(""+(COBD.getCan_venterCurrent()!=null?COBD.getCan_venterCurrent():0.0f));
		// For the two text fields the conditional yields either the stored string or the Float
		// 0.0, so a missing value shows "0.0".
		can_dangWei.setText(""+(COBD.getCan_dangWei()!=null?COBD.getCan_dangWei():0.0f));
		can_acc.setText(""+(COBD.getCan_acc()!=null?COBD.getCan_acc():0.0f));
		// "%.1f" rounds to one decimal, so 3.456 shows as 3.5. It uses the default locale, so the
		// decimal separator may be a comma.
		can_maxVolNum.setText(String.format("%.1f",
				COBD.getCan_maxVolNum()!=null?COBD.getCan_maxVolNum():0.0f));
		can_maxVolBNum.setText(String.format("%.1f",
				COBD.getCan_maxVolBNum()!=null?COBD.getCan_maxVolBNum():0.0f));
		can_maxVol.setText(String.format("%.1f",
				COBD.getCan_maxVol()!=null?COBD.getCan_maxVol():0.0f));
		can_minVolNum.setText(String.format("%.1f",
				COBD.getCan_minVolNum()!=null?COBD.getCan_minVolNum():0.0f));
		can_minVolBNum.setText(String.format("%.1f",
				COBD.getCan_minVolBNum()!=null?COBD.getCan_minVolBNum():0.0f));
		can_minVol.setText(String.format("%.1f",
				COBD.getCan_minVol()!=null?COBD.getCan_minVol():0.0f));
		// Here the default is the int 0, so a missing count shows as 0 rather than 0.0.
		can_maxTempNum.setText(""+(COBD.getCan_maxTempNum()!=null?COBD.getCan_maxTempNum():0));
		can_maxTempBNum.setText(""+(COBD.getCan_maxTempBNum()!=null?COBD.getCan_maxTempBNum():0));
		// Only values strictly between -127 and 127 are shown, that is -126 to 126; 127, -127,
		// anything beyond them or null leaves the view blank.
		if(COBD.getCan_maxTemp()!=null && COBD.getCan_maxTemp()<127 && COBD.getCan_maxTemp()>-127){
			can_maxTemp.setText(""+(COBD.getCan_maxTemp()!=null?COBD.getCan_maxTemp():0));
		}else{
			can_maxTemp.setText("");
		}
		can_minTempNum.setText(""+(COBD.getCan_minTempNum()!=null?COBD.getCan_minTempNum():0));
		can_minTempBNum.setText(""+(COBD.getCan_minTempBNum()!=null?COBD.getCan_minTempBNum():0));
		if(COBD.getCan_minTemp()!=null && COBD.getCan_minTemp()<127 && COBD.getCan_minTemp()>-127){
			can_minTemp.setText(""+(COBD.getCan_minTemp()!=null?COBD.getCan_minTemp():0));
		}else{
			can_minTemp.setText("");
		}
		
	}
	/**
	 * getDouble throws JSONException when the key is absent or its value cannot be read as a
	 * number, which makes this false. Any value that reads as a number gives true.
	 */
	private boolean hasNumber(String key) {
		try {
			OBDObj.getDouble(key);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			// The exit animation must be set right after finish() so that it applies to this
			// transition.
			this.overridePendingTransition(0, R.anim.top_to_bottom_other);
			break;
		default:
			break;
		}
		// The key is still passed to the superclass after finishing, including for BACK.
		return super.onKeyDown(keyCode, event);
	}
}
