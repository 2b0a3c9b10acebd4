/*
 * Lists the names of the shared marker groups and, on a tap, stores the chosen group in the
 * application-wide mg field and closes. No result intent is set; the screen that opened this one
 * has to read mg when it comes back to the front.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.MarkerGroup;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the marker groups (EXData.biaozhu_tree_data) for the marker being added: the choice
 * goes to GlobalApplication's mg, which EXMarkerAddActivity reads in onResume.
 */
public class EXMarkerGroupShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the client-management layout under a new title, with its add button and search
		// box hidden.
		setContentView(R.layout.layout_manage_client);
		((TextView) findViewById(R.id.manage_title)).setText("选择标注分组");
		findViewById(R.id.client_add).setVisibility(View.GONE);
		findViewById(R.id.editText_search).setVisibility(View.GONE);
		findViewById(R.id.backToManage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A snapshot of the shared list. Tapped positions stay matched to the names shown even if
		// the shared list changes while the screen is open.
		final List<MarkerGroup> groups = new ArrayList<MarkerGroup>(EXData.biaozhu_tree_data);
		List<String> names = new ArrayList<String>();
		for (MarkerGroup group : groups) {
			names.add(group.getName());
		}
		ListView list = (ListView) findViewById(R.id.listView_manage_cilent);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is handed back only through this shared field, not through setResult.
				GlobalApplication.getInstance().mg = groups.get(position);
				finish();
			}
		});
	}
}
