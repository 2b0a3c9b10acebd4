/*
 * Shows one vehicle's OBD readings, which the caller passes as a JSON string extra. onCreate reads
 * the extras, parses the JSON and sets the title with the vehicle name. initText then copies each
 * key that is present into an OBD object and writes every reading into its TextView, either with a
 * unit suffix or as blank text.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.lantaria.pojo.OBD;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆OBD信息界面
 */
public class VhcOBDActivity extends Activity implements View.OnClickListener {

	private String vhcName;
	private int vhcId;
	private JSONObject OBDObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vhcobd);

		Intent intent = getIntent();
		// Defaults to -1 when no vhcId extra is passed.
		vhcId = intent.getIntExtra("vhcId", -1);
		vhcName = intent.getStringExtra("vhcName");
		try {
			// If the string is not valid JSON, OBDObj stays null. The first isNull call in
			// initText then throws inside its catch-all, so every reading shows blank.
			OBDObj = new JSONObject(intent.getStringExtra("OBDJsonObj"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TextView TitleTextView = (TextView) findViewById(R.id.vhcObd_title);
		// String concatenation turns a missing vhcName into the text null inside the parentheses.
		TitleTextView.setText(getString(R.string.vhcobd) + "(" + vhcName + ")");
		
		findViewById(R.id.button_back).setOnClickListener(this);

		initText();
	}

	/**
	 * Keys are read in order inside one try. A missing key is skipped and its field displays as
	 * empty; the first mistyped value stops the rest, so the following fields stay unset too.
	 */
	public void initText() {
		OBD obd = new OBD();
		try {
			// createtime is parsed and later formatted with the same UtilData.df formatter; a
			// parse failure also ends the try, just like a mistyped value.
			if (!OBDObj.isNull("createtime")) obd.setRecvtime(UtilData.df.parse(OBDObj.getString("createtime")));
			// Doubles are narrowed to float to match the OBD setters; among the numeric keys, only
			// enginecount is read as an int.
			if (!OBDObj.isNull("distanct")) obd.setDistanct((float) OBDObj.getDouble("distanct"));
			if (!OBDObj.isNull("enginetemp")) obd.setEnginetemp((float) OBDObj.getDouble("enginetemp"));
			if (!OBDObj.isNull("enginecount")) obd.setEnginecount(OBDObj.getInt("enginecount"));
			if (!OBDObj.isNull("vhcveo")) obd.setVhcveo((float) OBDObj.getDouble("vhcveo"));
			if (!OBDObj.isNull("batteryvoltage")) obd.setBatteryvoltage((float) OBDObj.getDouble("batteryvoltage"));
			if (!OBDObj.isNull("loadValue")) obd.setLoadvalue((float) OBDObj.getDouble("loadValue"));
			if (!OBDObj.isNull("site")) obd.setSite((float) OBDObj.getDouble("site"));
			if (!OBDObj.isNull("currentOil")) obd.setCurrentOil((float) OBDObj.getDouble("currentOil"));
			if (!OBDObj.isNull("avoil")) obd.setAVOil((float) OBDObj.getDouble("avoil"));
			if (!OBDObj.isNull("drivetime")) obd.setDrivetime((float) OBDObj.getDouble("drivetime"));
			if (!OBDObj.isNull("faultCode")) obd.setFaultCode(OBDObj.getString("faultCode"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView tvRecvTime = (TextView) findViewById(R.id.tvRecvTime);
		TextView tvDistanct = (TextView) findViewById(R.id.tvDistanct);
		TextView tvEnginetemp = (TextView) findViewById(R.id.tvEnginetemp);
		TextView tvEnginecount = (TextView) findViewById(R.id.tvEnginecount);
		TextView tvVhcveo = (TextView) findViewById(R.id.tvVhcveo);
		TextView tvBatteryvoltage = (TextView) findViewById(R.id.tvBatteryvoltage);
		TextView tvLoadValue = (TextView) findViewById(R.id.tvLoadValue);
		TextView tvSite = (TextView) findViewById(R.id.tvSite);
		TextView tvCurrentOil = (TextView) findViewById(R.id.tvCurrentOil);
		TextView tvAvOil = (TextView) findViewById(R.id.tvAvOil);
		TextView tvDrivetime = (TextView) findViewById(R.id.tvDrivetime);
		TextView tvFaultCode = (TextView) findViewById(R.id.tvFaultCode);

		// A field shows blank whenever its getter returns null, so unset and failed readings look
		// the same. Units km, C, r/m, km/h, V and L are appended, while load, site, drive time and
		// fault code get none.
		tvRecvTime.setText(obd.getRecvtime() != null ? UtilData.df.format(obd.getRecvtime()) : "");
		tvDistanct.setText(obd.getDistanct() != null ? obd.getDistanct().toString() + "km" : "");
		tvEnginetemp.setText(obd.getEnginetemp() != null ? obd.getEnginetemp()
				.toString() + "C" : "");
		tvEnginecount.setText(obd.getEnginecount() != null ? obd
				.getEnginecount().toString() + "r/m" : "");
		tvVhcveo.setText(obd.getVhcveo() != null ? obd.getVhcveo().toString()
				+ "km/h" : "");
		tvBatteryvoltage.setText(obd.getBatteryvoltage() != null ? obd
				.getBatteryvoltage() + "V" : "");
		tvLoadValue.setText(obd.getLoadvalue() != null ? obd.getLoadvalue()
				.toString() : "");
		tvSite.setText(obd.getSite() != null ? obd.getSite().toString() : "");
		tvCurrentOil.setText(obd.getCurrentOil() != null ? obd.getCurrentOil()
				.toString() + "L" : "");
		tvAvOil.setText(obd.getAVOil() != null ? obd.getAVOil().toString() + "L" : "");
		tvDrivetime.setText(obd.getDrivetime() != null ? obd.getDrivetime() + "" : "");
		tvFaultCode.setText(obd.getFaultCode() != null ? obd.getFaultCode()
				.toString() : "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// The on-screen back button finishes without the exit animation that the back key
			// applies.
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The exit animation is set right after finish, and super.onKeyDown then still applies
			// the default back handling.
			finish();
			VhcOBDActivity.this.overridePendingTransition(0,
					R.anim.top_to_bottom_other);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
