/*
 * Shows a list of WeiZhang records, one row per record from the item_weizhang layout. Each row's
 * TextViews are held in a ViewHolder stored in the row's tag, so reused rows skip the view lookup.
 * A city name given at construction is used whenever a record has no usable city of its own.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.WeiZhang;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章Adapter
 */
public class WeiZhangAdapter extends BaseAdapter {
	private List<WeiZhang> weizhang = new ArrayList<WeiZhang>();
	private Context context;
	/**
	 * Only stored and returned through its getter and setter; getView does not read it.
	 */
	private int currindex;
	private String cityname;

	public WeiZhangAdapter(Context context, List<WeiZhang> weizhang, String cityname) {
		// Keeps the caller's list itself rather than a copy, so changes the caller makes appear on
		// the next redraw.
		this.weizhang = weizhang;
		this.context = context;
		this.cityname = cityname;
	}

	@Override
	public int getCount() {
		return weizhang.size();
	}

	@Override
	public Object getItem(int position) {
		return weizhang.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
			convertView = inflater.inflate(R.layout.item_weizhang, null);
			holder.jifen = (TextView) convertView.findViewById(R.id.jifen);
			holder.fakuan = (TextView) convertView.findViewById(R.id.fakuan);
			holder.state = (TextView) convertView.findViewById(R.id.state);

			holder.weizhangxingwei = (TextView) convertView
					.findViewById(R.id.weizhangxingwei);
			holder.weizhangdaima = (TextView) convertView
					.findViewById(R.id.weizhangdaima);
			holder.weizhangcity = (TextView) convertView
					.findViewById(R.id.weizhangcity);
			holder.weizhangaddr = (TextView) convertView
					.findViewById(R.id.weizhangaddr);
			holder.wztime = (TextView) convertView.findViewById(R.id.wztime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiZhang wz = weizhang.get(position);
		// Concatenating with an empty string turns the value into text, so a null object would
		// display as the word null.
		holder.jifen.setText(wz.getFen()+"");
		holder.fakuan.setText(wz.getMoney()+"");
		holder.state.setText(wz.getHandled());
		holder.weizhangxingwei.setText(wz.getAct()+"");
		holder.weizhangdaima.setText(wz.getCode()+"");
		// Falls back to cityname when the record's city is null or holds only spaces (for example,
		// two spaces become empty once spaces are removed). Any other value is shown unchanged,
		// spaces included.
		holder.weizhangcity.setText(wz.getCity_name() == null ? cityname : wz.getCity_name().replace(" ", "").equals("")?cityname:wz.getCity_name());
		holder.weizhangaddr.setText(wz.getArea());
		// Replaces a T or t between date and time with a space; getWzdate must not return null
		// here.
		holder.wztime.setText(wz.getWzdate().replace("T", " ").replace("t", " "));
		
		return convertView;
	}

	class ViewHolder {
		public TextView jifen,fakuan,state,weizhangxingwei,weizhangdaima,weizhangcity,weizhangaddr,wztime;

	}

}
