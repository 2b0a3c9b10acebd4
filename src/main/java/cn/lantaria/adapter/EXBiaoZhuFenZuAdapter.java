/*
 * Lists marker groups, with each row showing the group name, the number of markers in it and a
 * group icon. The row at selectItem is highlighted. Rows are inflated anew on every call.
 */
package cn.lantaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.pojo.MarkerGroup;
import cn.guangdong135.monitor.R;

import java.util.List;

public class EXBiaoZhuFenZuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;
	private List<MarkerGroup> list;

	public EXBiaoZhuFenZuAdapter(LayoutInflater layoutInflater,
			List<MarkerGroup> list) {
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

	public List<MarkerGroup> getList() {
		return list;
	}

	public void setList(List<MarkerGroup> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View recycled, ViewGroup parent) {
		View convertView = null;
		convertView = inflater.inflate(R.layout.ex_list_item_common, null);
		TextView title = (TextView) convertView
				.findViewById(R.id.title);
		TextView countnumber = (TextView) convertView
				.findViewById(R.id.countnumber);
		title.setText(list.get(position).getName());
		// The count is the size of the group's own marker list, turned into text by string
		// concatenation; a group with 3 markers shows "3".
		countnumber.setText(list.get(position).getList().size() + "");
		ImageView leftImg = (ImageView) convertView
				.findViewById(R.id.leftImg);
		leftImg.setBackgroundResource(R.drawable.ex_guanli_fenzu);

		// Both branches set a background so no row keeps a stale highlight.
		if (position == selectItem) {
			convertView.setBackgroundResource(R.color._item);
		} else {
			convertView.setBackgroundResource(R.color.listview_item);
		}
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		// Only stores the index; the highlight appears when rows are next bound.
		this.selectItem = selectItem;
	}

}
