/*
 * Shows a list of Province names. The row at currindex is highlighted with white text and the
 * ex_server_select background, while the others use the ex_server_left colour and background. Rows
 * are recycled through a ViewHolder kept as the view tag. Callers move the highlight with
 * setCurrindex, and rows already drawn change only when the list redraws them.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.pojo.Province;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份Provinces列表 适配器
 * 显示省份列表
 * 
 */
public class ProvinceAdapter extends BaseAdapter {
	private List<Province> provinces = new ArrayList<>();
	private Context context;
	/**
	 * Defaults to 0, so the first province is highlighted until setCurrindex is called. A value
	 * outside the list highlights no row.
	 */
	private int currindex;
	public ProvinceAdapter(Context context, List<Province> provinces) {
		this.provinces = provinces;
		this.context = context;
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView tvshengname;
		private LinearLayout ll_sheng_linear;
	}
	
	
	public int getCurrindex() {
		return currindex;
	}

	public void setCurrindex(int currindex) {
		this.currindex = currindex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_sheng, null);
			holder.tvshengname = (TextView) convertView.findViewById(R.id.tvshengname);
			holder.ll_sheng_linear = (LinearLayout) convertView.findViewById(R.id.ll_sheng_linear);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Province province = provinces.get(position);
		Resources resources = context.getResources();
		
		// Both branches set the colour and background, because a recycled row may still carry the
		// highlight from another position.
		if(currindex == position){
			holder.tvshengname.setTextColor(resources.getColor(R.color.white));
			holder.ll_sheng_linear.setBackgroundResource(R.drawable.ex_server_select);
			
		}else{
			holder.tvshengname.setTextColor(resources.getColor(R.color.ex_server_left));
			holder.ll_sheng_linear.setBackgroundResource(R.drawable.ex_server_left_bg);
			
		}
		
		holder.tvshengname.setText(province.getProvince());
		return convertView;
	}

}
