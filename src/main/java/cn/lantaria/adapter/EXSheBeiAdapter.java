/*
 * Renders rows of Vehicle data, with the mode set by type. Mode 1 is a flat device list without
 * name, icon or group header. Mode 2 shows vehicle names and a group header at the start of each
 * group. Every row also fills in SIM, direction, receive time, state, speed, info, temperatures,
 * oil, day and total mileage. It ends with a status icon that is resolved to a drawable by name at
 * run time. setType and setList change what the next getView call draws, with no notification sent
 * from here.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.List;

public class EXSheBeiAdapter extends BaseAdapter{
	private Context context;
	private List<Vehicle> list;
	/**
	 * Only the values 1 and 2 are tested. Any other value hides the group header like 1 but shows
	 * names like 2.
	 */
	private int type; //1表示设备，2表示设备分组

	public EXSheBeiAdapter(Context context,List<Vehicle> list,int type) {
		this.context = context;
		this.list = list;
		this.type = type;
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

	public List<Vehicle> getList() {
		return list;
	}

	public void setList(List<Vehicle> list) {
		this.list = list;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		//通过ex_item_shebei.xml文件实例化一个View
		View convertView = LayoutInflater.from(context).inflate(R.layout.ex_item_shebei, null);
		LinearLayout ll_group = (LinearLayout)convertView.findViewById(R.id.ll_group);
		if(type==2){
			TextView tv_groupName = (TextView)convertView.findViewById(R.id.tv_groupName);
			// Headers depend on neighbouring rows, so the list should be ordered so that rows of
			// one group sit together. For example, group ids [5,5,7] give a header at positions 0
			// and 2 only. The position == 0 check comes first so that position - 1 is never read
			// at the top.
			if(position==0||list.get(position).getGid()!=list.get(position-1).getGid()){
				tv_groupName.setText(list.get(position).getGname());
			}else{
				ll_group.setVisibility(View.GONE);
			}
		}else{
			ll_group.setVisibility(View.GONE);
		}
		
		ImageView vhc_ico = (ImageView)convertView.findViewById(R.id.vhc_ico);
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_vhcname);
		TextView group_name = (TextView)convertView.findViewById(R.id.groupnametext);
		TextView tv_sim = (TextView)convertView.findViewById(R.id.vhcsimtext);
		TextView tv_dir = (TextView)convertView.findViewById(R.id.vhcdirtext);
		TextView tv_recvtime = (TextView)convertView.findViewById(R.id.tv_recvtime);
		TextView tv_state = (TextView)convertView.findViewById(R.id.tv_state);
		TextView tv_speed = (TextView)convertView.findViewById(R.id.tv_speed);
		TextView tv_info = (TextView)convertView.findViewById(R.id.tv_info);
		TextView tv_temp = (TextView)convertView.findViewById(R.id.tv_temp);
		TextView tv_oil = (TextView)convertView.findViewById(R.id.tv_oil);
		TextView tv_dayMileage = (TextView)convertView.findViewById(R.id.tv_dayMileage);
		TextView tv_totalMileage = (TextView)convertView.findViewById(R.id.tv_totalMileage);
		
		LinearLayout fenzulayout = (LinearLayout)convertView.findViewById(R.id.fenzulayout);
		
		Vehicle vehicle = list.get(position);
		if(type==1){//设备
			tv_name.setVisibility(View.GONE);
			vhc_ico.setVisibility(View.GONE);
			fenzulayout.setVisibility(View.GONE);
		}else{//车组
			// Example: a name of "A1" and gprs of "123" display as "A1  [123]".
			tv_name.setText(vehicle.getName()+"  ["+vehicle.getGprs()+"]");
		}
		group_name.setText(vehicle.getGname());
		tv_sim.setText(vehicle.getMobile());
		String dirstr = UtilData.getDiscriptionString(context, vehicle.getDirect(), vehicle.getSpeed());
		tv_dir.setText(dirstr);
		tv_recvtime.setText(vehicle.getRecvtime());
		tv_state.setText(vehicle.getState());
		tv_speed.setText(""+vehicle.getSpeed());
		tv_info.setText(vehicle.getInfo());
		
		// Builds five readings. Any value outside the open range (-127, 127) is written as "0.0".
		// The first reading is also "0.0" when it is null. The separators are space, space, slash,
		// slash, then a newline. Example: 20.5, then 200, then 3.0 for the last three gives "20.5
		// 0.0 3.0/3.0/3.0\n".
		String temp = "";
		if(vehicle.getTemp()!=null&&vehicle.getTemp()>-127&&vehicle.getTemp()<127)
			temp += vehicle.getTemp()+" ";
		else temp+="0.0 ";
		String i_msg = "";
		double temp1 = HelpUtil.convertDoubleVal(vehicle.getTemp1());
		if(temp1>-127&&temp1<127)
			temp += temp1+" ";
		else temp+="0.0 ";
		double temp2 = HelpUtil.convertDoubleVal(vehicle.getTemp2());
		if(temp2>-127&&temp2<127)
			temp += temp2+"/";
		else temp+="0.0/";
		double temp3 = HelpUtil.convertDoubleVal(vehicle.getTemp3());
		if(temp3>-127&&temp3<127)
			temp += temp3+"/";
		else temp+="0.0/";
		double temp4 = HelpUtil.convertDoubleVal(vehicle.getTemp4());
		if(temp4>-127&&temp4<127)
			temp += temp4+"\n";
		else temp+="0.0\n";
		temp+=i_msg;
		tv_temp.setText(temp);
		
		String oil = "";
		if(vehicle.getOil()!=null){
			try {
				oil += vehicle.getOil();
			} catch (Exception e) {
				Log.i("TAG", ""+e);
			}
		}
		// The label is the oil string resource with its colons stripped, followed by the tank
		// number. Each tank appears only when its value is above 0.
		if(vehicle.getOil1()!=null&&vehicle.getOil1()>0){
			oil += context.getString(R.string.oil).replace(":", "")+"1:"+vehicle.getOil1()+" ";
		}
		if(vehicle.getOil2()!=null&&vehicle.getOil2()>0){
			oil += context.getString(R.string.oil).replace(":", "")+"2:"+vehicle.getOil2()+" ";
		}
		// Runs only when both tanks read exactly 0. Both oilMN values must then be non-null, and
		// they are truncated to ints: 12.7 and 30.0 show as "(12/30)".
		if((vehicle.getOil1()!=null&&vehicle.getOil1()==0)&&(vehicle.getOil2()!=null&&vehicle.getOil2()==0)){
			oil += "("+vehicle.getOilMN1().intValue()+"/"+vehicle.getOilMN2().intValue()+")";
		}
		tv_oil.setText(oil);
		
		tv_dayMileage.setText(""+vehicle.getDistance());
		tv_totalMileage.setText(""+vehicle.getTotalDistance());
		
		// Keeps "gray_0" if either EXMapTool call throws, so the row always has a name to look up.
		String mt = "gray_0";
		try {
			mt = EXMapTool.getVhcIcon(EXMapTool.getIconState(vehicle), vehicle);
		} catch (Exception e) {
			// 获取失败时使用默认的灰色图标
		}
		// A non-zero icon value selects the alternate drawable set through the "a_" prefix, for
		// example "a_gray_0".
		if(vehicle.getIcon()!=0){
			mt = "a_"+mt;
		}
		// The lookup is by name inside a hard-coded package. A name with no matching drawable
		// yields id 0, and getDrawable then throws.
		int resID = context.getResources().getIdentifier(mt, "drawable", "cn.guangdong135.monitor");
		Drawable marker = context.getResources().getDrawable(resID);
		vhc_ico.setImageDrawable(marker);
		return convertView;
	}
}
