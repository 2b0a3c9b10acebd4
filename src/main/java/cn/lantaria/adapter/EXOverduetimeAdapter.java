/*
 * Shows a list of Vehicle_Overduetime entries as plain title-only rows. It reuses a shared row
 * layout and hides every part except the title. When the app locale reports "en-US", each name
 * goes through stateToEn before display. setList swaps the backing list, and the list widget reads
 * it through getCount, getItem and getView.
 */
package cn.lantaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.pojo.Vehicle_Overduetime;
import cn.lantaria.util.AttrToEnglish;
import cn.guangdong135.monitor.R;

import java.util.List;

public class EXOverduetimeAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Must be non-null before the list widget asks for getCount. The constructor and setList take
	 * it as given.
	 */
	private List<Vehicle_Overduetime> list;
	public EXOverduetimeAdapter(
			LayoutInflater layoutInflater,
			List<Vehicle_Overduetime> list) {
		this.inflater = layoutInflater;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Vehicle_Overduetime> getList() {
		return list;
	}

	public void setList(List<Vehicle_Overduetime> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		//通过ex_list_item_common.xml文件实例化一个View
		View convertView = inflater.inflate(R.layout.ex_list_item_common, null);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView countnumber = (TextView) convertView
				.findViewById(R.id.countnumber);
		// The English branch only applies when the locale string equals "en-US" exactly. Any other
		// English variant shows the name unchanged.
		if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
			title.setText(stateToEn(list.get(position).getName()));}
		else{
			title.setText(list.get(position).getName());	
		}

		// The shared layout has counter, icon, arrow and two extra text views. Hiding them all
		// leaves just the title.
		countnumber.setVisibility(View.GONE);

		ImageView leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
		leftImg.setVisibility(View.GONE);

		ImageView jiantouImg = (ImageView) convertView
				.findViewById(R.id.jiantouImg);
		jiantouImg.setVisibility(View.GONE);

		TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
		textView1.setVisibility(View.GONE);

		TextView textView3 = (TextView) convertView.findViewById(R.id.textView3);
		textView3.setVisibility(View.GONE);

		return convertView;
	}
	
	/**
	 * Matches by substring in a fixed order. A name containing both "半年" and "一年" becomes "Half
	 * year" because that check runs first. A name matching none of the three is returned as-is,
	 * and a null name throws.
	 */
	public String stateToEn(String state) {
		if (state.indexOf("一个月")> -1) {
			state = "One month";
		} else if (state.indexOf("半年")> -1) {
			state = "Half year";
	} else if (state.indexOf("一年")> -1) {
			state = "One year";
		}
		return state;
	}
}
