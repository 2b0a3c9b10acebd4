/*
 * Lists plain strings as rows, each with a fixed icon picked only by row position. Rows are added
 * with addData and removed from the end with delData. The list widget reads them through getCount
 * and getView. The background layout tells the first, last, middle and lone rows apart.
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
import java.util.List;

/**
 * ListView数据适配器
 */
public class EXTongJiListViewAdapter extends BaseAdapter{
	/**
	 * Row order here is also icon order, since icons are tied to indexes 0 to 6.
	 */
	private List<String> datas = new ArrayList<String>();   //临时存储listview中每个item的数据
	private Context mContext;

	public EXTongJiListViewAdapter(Context context) {
        mContext = context;
    }

	/**
     * 添加数据
     * @param strData
     */
	public void addData(String strData) {
		// Null strings are skipped, so they never become rows.
		if(strData!=null){
			datas.add(strData);
		
		}
	}

	/**
     * 删除数据
     */
	public void delData() {
		// Removes only the newest row and does nothing when empty.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每个item的布局由其在列表中的位置决定（顶部、中间、底部或单项）
		View myView;
    	// With two rows, position 0 is the top layout and position 1 the bottom, so the middle
    	// layout appears only with three or more rows.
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
		title.setText(datas.get(position));
		
		ImageView leftImg = (ImageView) myView.findViewById(R.id.leftImg);
		// Positions 0 to 6 each map to one icon. A row at position 7 or later keeps the layout's
		// own background.
		if(position == 0){
			leftImg.setBackgroundResource(R.drawable.ex_tongji_licheng);
		}
		else if(position == 1){
			leftImg.setBackgroundResource(R.drawable.ex_tongji_baojing);
		}
		else if(position == 2){
			leftImg.setBackgroundResource(R.drawable.ex_tongji_jiayou);
		}
		else if(position == 3){
			leftImg.setBackgroundResource(R.drawable.ex_tongji_louyou);
		}
		else if(position == 4){
			leftImg.setBackgroundResource(R.drawable.ex_tongji_dianhuo);
		}
		else if(position == 5){
			leftImg.setBackgroundResource(R.drawable.ex_tongji_temp);
		}
		else if(position == 6){
			leftImg.setBackgroundResource(R.drawable.ex_tongji_baiyouhao);
		}
		
		return myView;
	}

}
