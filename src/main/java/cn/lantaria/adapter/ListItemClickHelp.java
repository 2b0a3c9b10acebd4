package cn.lantaria.adapter;

import android.view.View;

/**
 * Click on a view inside a list row: the row, the list, the row's position and the clicked view's id.
 */
public interface ListItemClickHelp {
	void onClick(View item, View parent, int position, int which);
}
