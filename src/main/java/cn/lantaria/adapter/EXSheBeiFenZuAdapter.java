/*
 * Shows one row per vehicle Group with a counter that depends on the global EXData.chooseset mode.
 * Before drawing, getView recounts the group's online vehicles from its vehicle list and writes
 * the count back into the Group. That means other readers of the same Group objects see the
 * refreshed onlines value. Every row uses the same group icon.
 */
package cn.lantaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class EXSheBeiFenZuAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Group> list;
	public EXSheBeiFenZuAdapter(
			LayoutInflater layoutInflater,
			List<Group> list) {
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

	public List<Group> getList() {
		return list;
	}

	public void setList(List<Group> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		Group group = list.get(position);
		ArrayList<Vehicle>vlist=group.getList();
		// The online count is reset and then rebuilt on every draw, so repeated calls never add
		// up. An empty vehicle list leaves it at 0.
		group.setOnlines(0);
		for(Vehicle vehicle:vlist){
			if(vehicle.isOnline()){
				group.setOnlines(group.getOnlines()+1);
			}
		}
		//通过ex_list_item_common.xml文件实例化一个View
		View convertView = inflater.inflate(R.layout.ex_list_item_common, null);
		TextView title = (TextView)convertView.findViewById(R.id.title);
		TextView countnumber = (TextView)convertView.findViewById(R.id.countnumber);
		title.setText(list.get(position).getName());
		// Mode 2 shows online/total, mode 3 offline/total and mode 4 overvhcs/total. Any other
		// mode falls back to online/total. Example: total 10 with 7 online shows "3/10" in mode 3.
		if(EXData.chooseset==2){
			countnumber.setText(list.get(position).getOnlines()+"/"+list.get(position).getTotal());
		}else if(EXData.chooseset==3){
			countnumber.setText((list.get(position).getTotal()-list.get(position).getOnlines())+"/"+list.get(position).getTotal());
		}else if(EXData.chooseset==4){
			countnumber.setText(list.get(position).getOvervhcs()+"/"+list.get(position).getTotal());
		}else{
			countnumber.setText(list.get(position).getOnlines()+"/"+list.get(position).getTotal());
		}
		
		ImageView leftImg = (ImageView)convertView.findViewById(R.id.leftImg);
		leftImg.setBackgroundResource(R.drawable.ex_guanli_fenzu);
		return convertView;
	}
}
