/*
 * Feeds a list control from string-keyed maps. Each row shows the map's "title" value and an icon
 * chosen only by the row's position. Callers add rows with addData, remove the last one with
 * delData, or swap the whole backing list with setDatas. The list widget then pulls rows through
 * getCount and getView. A row's background layout depends on whether it is first, last, in the
 * middle, or the only row.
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

public class EXGongNengListViewAdapter extends BaseAdapter{
	/**
	 * Row i of the list widget is the map at index i. Insertion order therefore also fixes which
	 * icon a row gets.
	 */
	private List<HashMap<String, Object>> datas = new ArrayList<HashMap<String,Object>>();   //临时存储列表控件中每个item的数据
	private Context mContext;

	public EXGongNengListViewAdapter(Context context) {
        mContext = context;
    }

	/**
	 * A null map is ignored without error, so the row count only grows for real entries.
	 */
	public void addData(HashMap<String, Object> strData) {
		if(strData!=null){
			datas.add(strData);
		}
	}

	/**
	 * Removes only the newest row; on an empty list this does nothing.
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

	/**
	 * Replaces the list by reference, so later addData and delData calls change the caller's list.
	 * No change notification is sent from here.
	 */
	public void setDatas(List<HashMap<String, Object>> datas) {
		this.datas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get 返回的view对象
		View myView;
    	// With three rows, position 0 gets the top layout, 1 the middle layout and 2 the bottom
    	// layout. With one row, only the single layout is used.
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
		// The map at this position needs a non-null "title" entry, because toString is called on
		// it directly.
		title.setText(datas.get(position).get("title").toString());

		ImageView leftImg = (ImageView) myView.findViewById(R.id.leftImg);
		// Icons exist only for positions 0 to 7. Rows past position 7 keep whatever background the
		// inflated layout already has.
		if(position == 0){
			leftImg.setBackgroundResource(R.drawable.ex_ico_guiji);
		}
		else if(position == 1){
			leftImg.setBackgroundResource(R.drawable.ex_ico_mingling);
		}
		else if(position == 2){
			leftImg.setBackgroundResource(R.drawable.ex_ico_tuku);
		}
		else if(position == 3){
			leftImg.setBackgroundResource(R.drawable.ex_ico_car);
		}
		else if(position == 4){
			leftImg.setBackgroundResource(R.drawable.ex_ico_jiashiyuan);
		}
		else if(position == 5){
			leftImg.setBackgroundResource(R.drawable.weizhang);
		}
		else if(position == 6){
			leftImg.setBackgroundResource(R.drawable.chaxun);
		}
		else if(position == 7){
			leftImg.setBackgroundResource(R.drawable.xufei);
		}
		
		return myView;
	}

}
