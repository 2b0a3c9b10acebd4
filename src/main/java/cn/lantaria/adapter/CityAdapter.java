/*
 * Supplies city rows for a list, inflating the province row layout and reusing recycled rows. The
 * row whose position matches currindex gets white text and the selected background; every other
 * row gets the normal colors.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.City;
import cn.guangdong135.monitor.R;

import java.util.List;

/**
 * City list of the violation search, drawn like the province list (item_sheng); the row at
 * setCurrindex is highlighted.
 */
public class CityAdapter extends BaseAdapter {

	private Context context;
	private List<City> citys;
	/**
	 * -1 highlights no row.
	 */
	private int currindex = -1;

	public CityAdapter(Context context, List<City> citys) {
		this.context = context;
		this.citys = citys;
	}

	/**
	 * Only stores the index. Rows show it the next time getView runs for them.
	 */
	public void setCurrindex(int currindex) {
		this.currindex = currindex;
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sheng, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tvshengname);
		View bg = convertView.findViewById(R.id.ll_sheng_linear);
		Resources res = context.getResources();
		// Both branches set colors and background, because a recycled row may still carry the
		// highlight.
		if (position == currindex) {
			name.setTextColor(res.getColor(R.color.white));
			bg.setBackgroundResource(R.drawable.ex_server_select);
		} else {
			name.setTextColor(res.getColor(R.color.ex_server_left));
			bg.setBackgroundResource(R.drawable.ex_server_left_bg);
		}
		name.setText(citys.get(position).getCity_name());
		return convertView;
	}
}
