/*
 * A single list adapter for several kinds of entity, picked by the type code given at
 * construction: 1 clients, 2 and 7 groups, 3 vehicles, 4 users, 5 vehicle types, 6 mobile types.
 * getCount, getItem and getView each switch on that same code, so only the list for the chosen
 * type is read. Each row shows the item's name with a per-kind icon, and the row at selectItem
 * gets a highlight background.
 */
package cn.lantaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.MobileType;
import cn.lantaria.pojo.User;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcType;
import cn.guangdong135.monitor.R;

import java.util.List;

public class AdapterUtil extends BaseAdapter {
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	private LayoutInflater layoutInflater;
	private List<Client> list;
	private List<GroupInUser> glist;
	private List<User> ulist;
	private List<Vehicle> vlist;
	private List<VhcType> vtlist;
	private List<MobileType> mtlist;
	/**
	 * Set only in the constructor, so one adapter shows one kind for its whole life.
	 */
	private int type;

	public AdapterUtil(LayoutInflater layoutInflater, List<Client> list,
			int type, List<GroupInUser> glist, List<Vehicle> vlist,
			List<User> ulist, List<VhcType> vtlist, List<MobileType> mtlist) {
		this.layoutInflater = layoutInflater;
		this.list = list;
		this.glist = glist;
		this.type = type;
		this.vlist = vlist;
		this.ulist = ulist;
		this.vtlist = vtlist;
		this.mtlist = mtlist;
	}

	@Override
	public int getCount() {
		// Any type outside 1 to 7 matches no case and gives 0 rows.
		int count = 0;
		switch (type) {
		case 1:
			count = list.size();
			break;
		case 2:
			count = glist.size();
			break;
		case 3:
			count = vlist.size();
			break;
		case 4:
			count = ulist.size();
			break;
		case 5:
			count = vtlist.size();
			break;
		case 6:
			count = mtlist.size();
			break;
		case 7:
			count = glist.size();
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Stays null for a type outside 1 to 7.
		Object obj = null;
		switch (type) {
		case 1:
			obj = list.get(position);
			break;
		case 2:
			obj = glist.get(position);
			break;
		case 3:
			obj = vlist.get(position);
			break;
		case 4:
			obj = ulist.get(position);
			break;
		case 5:
			obj = vtlist.get(position);
			break;
		case 6:
			obj = mtlist.get(position);
			break;
		case 7:
			obj = glist.get(position);
			break;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Every kind shares the kehu_adapter layout, so a recycled row fits any type.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.kehu_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.ex_name = (TextView) convertView
					.findViewById(R.id.ex_name);
			viewHolder.image_guanli = (ImageView) convertView
					.findViewById(R.id.image_guanli);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An exception while binding is printed, and the row is returned as far as it was bound.
		try {
			switch (type) {
			case 1:
				viewHolder.ex_name.setText((list.get(position)).getName());
				viewHolder.image_guanli
						.setBackgroundResource(R.drawable.ex_guanli_kehu);
				break;
			case 2:
				viewHolder.ex_name
						.setText((glist.get(position)).getName());
				viewHolder.image_guanli
						.setBackgroundResource(R.drawable.ex_guanli_fenzu);
				break;
			case 3:
				viewHolder.ex_name
						.setText(vlist.get(position)
								.getName());
				viewHolder.image_guanli
						.setBackgroundResource(R.drawable.ex_guanli_shebei);
				break;
			case 4:
				viewHolder.ex_name.setText((ulist.get(position)).getUserName());
				viewHolder.image_guanli
						.setBackgroundResource(R.drawable.ex_guanli_yonghu);
				break;
			case 5:
				viewHolder.ex_name.setText((vtlist.get(position)).getVhcType());
				viewHolder.image_guanli
						.setBackgroundResource(R.drawable.ex_guanli_shebei);
				break;
			case 6:
				viewHolder.ex_name.setText((mtlist.get(position)).getName());
				viewHolder.image_guanli
						.setBackgroundResource(R.drawable.ex_guanli_shebei);
				break;
			case 7:
				viewHolder.ex_name.setText((glist.get(position)).getName());
				viewHolder.image_guanli
						.setBackgroundResource(R.drawable.ex_guanli_fenzu);
				break;
			}
			// Both branches set a background, so a recycled row never keeps the highlight from
			// another position.
			if (position == selectItem) {
				convertView.setBackgroundResource(R.color._item);
			} else {
				convertView.setBackgroundResource(R.color.listview_item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only stores the index; rows pick up the highlight when they are next bound.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	class ViewHolder {
		public TextView ex_name;// 姓名
		public ImageView image_guanli;// 界面标示
	}
}
