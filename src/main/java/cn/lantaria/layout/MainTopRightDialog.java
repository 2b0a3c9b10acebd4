/*
 * Shows a small menu of four statement reports, opens the one tapped, and closes itself each time.
 * The vehicle id and name arrive as intent extras and are forwarded unchanged. The exception is id
 * 0, which means none was given, and then neither extra is forwarded. The refuel and fuel-leak
 * entries open the same RefuelStatementActivity and differ only through the static
 * OilStatementData.TYPE_FUEL_LEAK, set just before the start. A touch that reaches the activity
 * itself closes the menu.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.data.OilStatementData;
import cn.lantaria.layout.statement.AlarmStatementActivity;
import cn.lantaria.layout.statement.DistanceStatementActivity;
import cn.lantaria.layout.statement.RefuelStatementActivity;
import cn.guangdong135.monitor.R;

public class MainTopRightDialog extends Activity {

	private LinearLayout layout;
	private TextView tv_fuel,tv_leak,tv_alarm,tv_dis;//加油，漏油,报警，里程
	private int vhcId;
	private String vhcName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_dialog);
		this.layout = (LinearLayout)this.findViewById(R.id.main_dialog_layout);
		this.tv_fuel = (TextView)this.findViewById(R.id.tv_fuel);
		this.tv_leak = (TextView)this.findViewById(R.id.tv_leak);
		this.tv_alarm = (TextView)this.findViewById(R.id.tv_alarm);
		this.tv_dis =(TextView)this.findViewById(R.id.tv_dis);
		// getIntExtra yields 0 when the extra is absent, which the click handlers treat as no
		// vehicle selected.
		vhcId = getIntent().getIntExtra("vhcId", 0);
		vhcName = getIntent().getStringExtra("vhcName");
		tv_fuel.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				Intent i = new Intent(MainTopRightDialog.this,RefuelStatementActivity.class);
				if(vhcId!=0)
				{
					i.putExtra("vhcId", vhcId);
					i.putExtra("vhcName", vhcName);
				}
				// Shared static value, written before startActivity so it is in place when the
				// report opens; 0 here for refuel, 1 in the leak handler.
				OilStatementData.TYPE_FUEL_LEAK = 0;
				MainTopRightDialog.this.startActivity(i);
				MainTopRightDialog.this.finish();
			}
			
		});
		
		tv_leak.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				Intent i = new Intent(MainTopRightDialog.this,RefuelStatementActivity.class);
				if(vhcId!=0)
				{
					i.putExtra("vhcId", vhcId);
					i.putExtra("vhcName", vhcName);
				}
				OilStatementData.TYPE_FUEL_LEAK = 1;
				MainTopRightDialog.this.startActivity(i);
				MainTopRightDialog.this.finish();
			}
		});
		
		tv_dis.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				
				Intent i = new Intent(MainTopRightDialog.this,DistanceStatementActivity.class);
				if(vhcId!=0)
				{
					i.putExtra("vhcId", vhcId);
					i.putExtra("vhcName", vhcName);
				}
				MainTopRightDialog.this.startActivity(i);
				MainTopRightDialog.this.finish();
			}
			
		});
		
		tv_alarm.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				Intent i = new Intent(MainTopRightDialog.this,AlarmStatementActivity.class);
				if(vhcId!=0)
				{
					i.putExtra("vhcId", vhcId);
					i.putExtra("vhcName", vhcName);
				}
				MainTopRightDialog.this.startActivity(i);
				MainTopRightDialog.this.finish();
			}
			
		});
		

	}
	/**
	 * Touches not consumed by the menu entries land here and dismiss the menu without opening a
	 * report.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		finish();
		return true;
	}
	
	

}
