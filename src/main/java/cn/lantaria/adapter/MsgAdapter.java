/*
 * Binds a list of Msgs to rows showing the content, time, vehicle number and an icon, with a check
 * box tied to the application-wide GlobalApplication msglist. Rows are recycled through a
 * ViewHolder stored as the view tag. The check box is visible only while
 * GlobalApplication.IsCheckAbl is true, and this flag is read on every bind. Its checked state is
 * rebuilt from msglist each time a row is bound, so selection follows the message rather than the
 * recycled view.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.util.AttrToEnglish;
import cn.guangdong135.monitor.R;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Msgs> list;
	private boolean Check = false;
	/**
	 * Chooses the row icon: true shows the xitong drawable and false shows baojing.
	 */
	private boolean right = false;
	private Resources res;
	private Context context;

	// 接收数据和相关参数
	public MsgAdapter(LayoutInflater layoutInflater, Context context,List<Msgs> list,Resources res,boolean right){
		this.layoutInflater = layoutInflater;
		this.list = list;
		this.res = res;
		this.right = right;
		this.context  = context;
	}
	
	private int index = -1;
	// 记录当前位置
	public void changeViewShow(int position){
		index = position;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Msgs msg = list.get(position);
		String state;
		try{
		
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_message, null);
				viewHolder = new ViewHolder();
				viewHolder.message = (TextView) convertView.findViewById(R.id.message);
				viewHolder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
				viewHolder.vhc_code = (TextView) convertView.findViewById(R.id.vhc_code);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
				viewHolder.imageViewmsg = (ImageView) convertView.findViewById(R.id.imageViewmsg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Content is translated only when AttrToEnglish reports the en-US locale; other
			// locales show it as stored.
			state = msg.getContent();
			
			if ("en-US".equals(AttrToEnglish.getLocaleLanguage())) {
				state = AttrToEnglish.stateReplace(state);
			}
			
			if(right){
				viewHolder.imageViewmsg.setBackgroundResource(R.drawable.xitong);
			}else{
				viewHolder.imageViewmsg.setBackgroundResource(R.drawable.baojing);
			}
			viewHolder.message.setText(context.getString(R.string.msgdetail)+state);
			viewHolder.msg_time.setText(msg.getTime());
			
			// A vehicle number of "0" (compared ignoring case) shows the msgtalk string instead of
			// a number.
			if (list.get(position).getVhcnumber().equalsIgnoreCase("0")) {
				viewHolder.vhc_code.setText(context.getString(R.string.msgtalk));
			} else {
				viewHolder.vhc_code.setText(msg.getVhcnumber());
			}
			
			
		}catch(Exception e){}
		
		//判断是否可见
		boolean IsCheckAble = GlobalApplication.IsCheckAbl;
		final CheckBox checkBox = viewHolder.checkBox;
		if(IsCheckAble){
			checkBox.setVisibility(View.VISIBLE);
		}else{
			checkBox.setVisibility(View.GONE);
		}
		
		// 每次加载,回显一下check
		boolean checked = false;
		// A message counts as checked when any msglist entry has the same id, so the restored
		// state is matched by id rather than by object.
		for (Msgs _msgs : GlobalApplication.getInstance().msglist) {
			if (msg.getId() == _msgs.getId()) {
				checked = true;
				break;
			}
		}

				
		
		// The old listener is detached before setChecked, so restoring a recycled row's state does
		// not add or remove msglist entries. A listener bound to this position is attached
		// afterwards.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		viewHolder.checkBox.setChecked(checked);
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean IsCheck) {
				if(IsCheck){
					buttonView.setChecked(IsCheck);
					// Checking adds the message at this row's position to the shared msglist.
					GlobalApplication.getInstance().msglist.add(list.get(position));
				}else{
					buttonView.setChecked(IsCheck);
					if(GlobalApplication.getInstance().msglist!=null && GlobalApplication.getInstance().msglist.size()>0){
						try{
							// Removal relies on the list's equals test on Msgs, unlike the id
							// comparison used above to restore the check.
							GlobalApplication.getInstance().msglist.remove(list.get(position));
						}catch (Exception e) {
						}
					}
				}
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView message;
		public TextView msg_time;
		public TextView vhc_code;
		public CheckBox checkBox;
		public ImageView imageViewmsg;
	}

}
