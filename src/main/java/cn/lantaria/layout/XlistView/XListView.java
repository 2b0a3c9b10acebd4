package cn.lantaria.layout.XlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a header row that refreshes and a footer row that loads more when tapped.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How many items the list has loaded (set by its host). */
	public static int count;

	private TextView header, footer;
	private IXListViewListener listener;
	private boolean refreshing, loading;
	private String headerTime = "", footerTime = "";

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = row(context);
		footer = row(context);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!refreshing && listener != null) {
					refreshing = true;
					header.setText("正在刷新…");
					listener.onRefresh();
				}
			}
		});
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading && listener != null) {
					loading = true;
					footer.setText("正在加载…");
					listener.onLoadMore();
				}
			}
		});
		showHeader();
		showFooter();
	}

	private TextView row(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private void showHeader() {
		header.setText("点击刷新" + (headerTime.length() > 0 ? "\n最近更新：" + headerTime : ""));
	}

	private void showFooter() {
		footer.setText("点击加载更多" + (footerTime.length() > 0 ? "\n已加载" + count + "条，最早：" + footerTime : ""));
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		showHeader();
	}

	public void stopLoadMore() {
		loading = false;
		showFooter();
	}

	/** Shows the time of the newest item and ends a refresh. */
	public void setHeaderRefreshTime(String time) {
		headerTime = time == null ? "" : time;
		stopRefresh();
	}

	/** Shows the time of the oldest item and ends a load. */
	public void setFooterRefreshTime(String time) {
		footerTime = time == null ? "" : time;
		stopLoadMore();
	}

	/** Hides or shows the footer row. */
	protected void setFooterVisible(boolean visible) {
		footer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
