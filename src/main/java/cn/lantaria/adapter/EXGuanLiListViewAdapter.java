/*
 * Drives a list of string-keyed maps whose rows show each map's "title" and a position-based icon.
 * It grows with addData and shrinks from the end with delData. getDatas hands out the live backing
 * list, so changes made through it show up on the next redraw. Each row's background layout is
 * picked from its place in the list: first, last, middle or alone.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EXGuanLiListViewAdapter extends BaseAdapter{
	/**
	 * Backing rows in display order. The icon for each row is tied to its index, not to the map's
	 * contents.
	 */
	private List<HashMap<String, Object>> datas = new ArrayList<HashMap<String,Object>>();   //临时存储列表控件中每个item的数据
	private Context mContext;

	public EXGuanLiListViewAdapter(Context context) {
        mContext = context;
    }

	/**
	 * Null maps are skipped, so getCount only counts real entries.
	 */
	public void addData(HashMap<String, Object> strData) {
		if(strData!=null){
			datas.add(strData);
		}
	}

	/**
	 * Drops the newest row and does nothing when empty.
	 */
	public void delData() {
		if(datas.size() > 0){
			datas.remove(datas.size()-1);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;  
	}

	public List<HashMap<String, Object>> getDatas() {
		return datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get 返回的view对象
		View myView;
    	// For two rows, position 0 uses the top layout and position 1 the bottom one, so the
    	// middle layout never appears. For one row, only the single layout is used.
    	if (datas.size() > 1) {
			if (position == 0) {
				myView = View.inflate(mContext, R.layout.ex_list_item_top, null);
			} else if (position == (datas.size() - 1)) {
				myView = View.inflate(mContext, R.layout.ex_list_item_bottom, null);
			} else {
				myView = View.inflate(mContext, R.layout.ex_list_item_middle, null);
			}
		} else {
			myView = View.inflate(mContext, R.layout.ex_list_item_single, null);
		}
		
		TextView title = (TextView) myView.findViewById(R.id.title);
		// Throws if this map has no "title" entry, since toString is called on the value directly.
		title.setText(datas.get(position).get("title").toString());

		ImageView leftImg = (ImageView) myView.findViewById(R.id.leftImg);

		// Only positions 0 to 4 get an icon. Later rows keep the layout's own background.
		if(position == 0){
			leftImg.setBackgroundResource(R.drawable.ex_guanli_kehu);
		}
		else if(position == 1){
			leftImg.setBackgroundResource(R.drawable.ex_guanli_fenzu);
		}
		else if(position == 2){
			leftImg.setBackgroundResource(R.drawable.ex_guanli_shebei);
		}
		else if(position == 3){
			leftImg.setBackgroundResource(R.drawable.ex_guanli_yonghu);
		}
		else if(position == 4){
			leftImg.setBackgroundResource(R.drawable.ex_guanli_mima);
		}
		
		return myView;
	}
	
}
