package cn.lantaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.guangdong135.monitor.R;

import java.util.HashMap;

/**
 * The More tab's menu: rows framed like the function list, each with the icon of its "id"
 * (a drawable id) and its "title". With a newer version available the About row says so.
 */
public class EXGengDuoListViewAdapter extends EXGongNengListViewAdapter {

	private boolean newVer;

	public EXGengDuoListViewAdapter(Context context, int kind, boolean newVer) {
		super(context);
		this.newVer = newVer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		HashMap<String, Object> row = getDatas().get(position);
		int id = Integer.parseInt(row.get("id").toString());
		((ImageView) view.findViewById(R.id.leftImg)).setBackgroundResource(id);
		if (newVer && id == R.drawable.guanyu) {
			((TextView) view.findViewById(R.id.title)).append("（有新版本）");
		}
		return view;
	}
}
