/*
 * Shows ChePaiLeiBie entries by name with single-selection styling. The row whose position equals
 * currindex gets white text and the selected background. Every other row gets the default text
 * colour and background. The caller moves the selection with setCurrindex.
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

import cn.lantaria.pojo.ChePaiLeiBie;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class ChePaiLeiBieAdapter extends BaseAdapter{

	private List<ChePaiLeiBie> chepaileibielist=new ArrayList<ChePaiLeiBie>();
	private Context context;
	/**
	 * Defaults to 0, so the first row shows as selected until setCurrindex changes it.
	 */
	private int currindex;
	

	public ChePaiLeiBieAdapter(Context context_,List<ChePaiLeiBie> chepaileibielist_) {
		super();
		this.chepaileibielist = chepaileibielist_;
		context=context_;
	}

	@Override
	public int getCount() {
		return chepaileibielist.size();
	}

	@Override
	public Object getItem(int position) {
		return chepaileibielist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	public int getCurrindex() {
		return currindex;
	}

	public void setCurrindex(int currindex) {
		// Only stores the index; rows restyle when they are next bound.
		this.currindex = currindex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// The inflater is fetched on each call and used only when a new row is needed.
		LayoutInflater inflater=LayoutInflater.from(context);
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_chepaileibie, null);
			holder.chepaileibiename=(TextView)convertView.findViewById(R.id.chepaileibiename);
			holder.ll_chepaileibie_linear=(LinearLayout) convertView.findViewById(R.id.ll_chepaileibie_linear);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		ChePaiLeiBie chepaileibie=chepaileibielist.get(position);

		Resources resources=context.getResources();
        // Both branches set both the text colour and the background, so a recycled row drops the
        // styling of an earlier selection.
        if (currindex==position) {
        	holder.chepaileibiename.setTextColor(resources.getColor(R.color.white));
        	holder.ll_chepaileibie_linear.setBackgroundResource(R.drawable.ex_server_select);
		}else {
			holder.chepaileibiename.setTextColor(resources.getColor(R.color.ex_server_left));
			holder.ll_chepaileibie_linear.setBackgroundResource(R.drawable.ex_server_left_bg);
		}
		
		holder.chepaileibiename.setText(chepaileibie.getName());
		return convertView;
	}

	class ViewHolder{
		public TextView chepaileibiename;
		private LinearLayout ll_chepaileibie_linear;
	}
}
