package cn.lantaria.tool.listview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lantaria.layout.XlistView.XListView;

/**
 * The refresh / load-more list of XListView under the names the track point list uses.
 */
public class ListViews extends XListView {

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	public ListViews(Context context) {
		super(context);
	}

	public ListViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshLoadingMoreListener listener) {
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	/** Ends a load; with isEnd the footer goes away (nothing more to load). */
	public void onLoadMoreComplete(boolean isEnd) {
		stopLoadMore();
		setFooterVisible(!isEnd);
	}
}
