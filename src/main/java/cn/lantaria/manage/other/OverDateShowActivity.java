/*
 * Lets the user pick one expiry entry from the shared list EXData.overduetimelist, shown through
 * EXOverduetimeAdapter. It reuses the client-management layout and hides that layout's add button
 * and search box. A tap returns the chosen item's value to the caller under the "overduetime"
 * extra with result code 12, then closes. The back button closes without setting a result, so the
 * caller gets the default cancelled code.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.EXOverduetimeAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle_Overduetime;
import cn.guangdong135.monitor.R;

/**
 * Picks a vehicle's expiry from EXData.overduetimelist; returns 12 with "overduetime".
 */
public class OverDateShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		((TextView) findViewById(R.id.manage_title)).setText("到期时间");
		findViewById(R.id.client_add).setVisibility(View.GONE);
		findViewById(R.id.editText_search).setVisibility(View.GONE);
		findViewById(R.id.backToManage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is final so the click listener below can read it, and list positions index
		// straight into the shared list.
		final EXOverduetimeAdapter adapter = new EXOverduetimeAdapter(getLayoutInflater(), EXData.overduetimelist);
		ListView list = (ListView) findViewById(R.id.listView_manage_cilent);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Vehicle_Overduetime item = (Vehicle_Overduetime) adapter.getItem(position);
				// Callers must test for result code 12 rather than RESULT_OK to read the
				// "overduetime" extra.
				setResult(12, new Intent().putExtra("overduetime", item.getValue()));
				finish();
			}
		});
	}
}
