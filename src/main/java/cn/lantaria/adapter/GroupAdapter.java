/*
 * Adapter for a check-box list of groups that builds each row in code. The check state of each row
 * comes only from a static position-to-Boolean map. Constructing an adapter replaces that map with
 * one marking every position false, so other code reading or toggling marks through getIsSelected
 * works on the latest adapter's map.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.pojo.GroupInUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-select list of groups: a check box and the name per row. The check marks are kept by
 * position in the static map of getIsSelected(), reset for each new adapter.
 */
public class GroupAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by every instance and replaced by each constructor.
	 */
	private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public static class ViewHolder {
		public CheckBox checkBox;
		public TextView name;
	}

	private Context context;
	private List<GroupInUser> groups;

	public GroupAdapter(Context context, List<GroupInUser> groups) {
		this.context = context;
		this.groups = groups;
		// Keys 0 to size-1 all start unchecked.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < groups.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			// 12 dp converted to pixels for the current screen density.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad / 2, pad, pad / 2);
			holder = new ViewHolder();
			holder.checkBox = new CheckBox(context);
			// The box ignores touches and focus, so taps reach the list's item click. Its state
			// changes only through the map.
			holder.checkBox.setClickable(false);
			holder.checkBox.setFocusable(false);
			holder.name = new TextView(context);
			holder.name.setTextSize(16);
			row.addView(holder.checkBox);
			row.addView(holder.name);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(groups.get(position).getName());
		// A missing key shows as unchecked instead of failing on unboxing null.
		holder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}
}
