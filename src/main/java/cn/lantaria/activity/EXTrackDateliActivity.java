/*
 * Shows the globally held vehicle list in pages of ten in a pull-to-refresh list. onCreate copies
 * up to the first ten vehicles into newlist, which the adapter displays. _i holds the index in the
 * full list of the last vehicle copied. Load-more runs MyAsyncTask, which waits two seconds,
 * gathers the next ten vehicles in the background and appends them on the UI thread.
 * Pull-to-refresh only waits and then ends the refresh indicator.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.lantaria.adapter.EXSheBeiAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.listview.ListViews;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class EXTrackDateliActivity extends Activity implements
		ListViews.OnRefreshLoadingMoreListener, View.OnClickListener {
	@ViewInject(R.id.dlv_main)
	private ListViews dlv_main;
	@ViewInject(R.id.ex_backBtn)
	private Button ex_backBtn;
	private List<Vehicle> list;
	private List<Vehicle> newlist;
	/**
	 * Index of the last vehicle shown; -1 when the global list is empty.
	 */
	private int _i = 0;
	private EXSheBeiAdapter adapter;

	private static final int DRAG_INDEX = 1;
	private static final int LOADMORE_INDEX = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extrack_dateli);

		ViewUtils.inject(this);

		list = GlobalApplication.getInstance().vhclist;
		newlist = new ArrayList<Vehicle>();
		// With 25 vehicles the first 10 are copied and _i ends at 9; with 4 vehicles all are
		// copied and _i is 3.
		if (list.size() >= 10) {
			for (int i = 0; i < 10; i++) {
				newlist.add(list.get(i));
				_i=i;
			}
		} else {
			newlist.addAll(list);
			_i = list.size() - 1;
		}
		adapter = new EXSheBeiAdapter(this, newlist, 1);
		dlv_main.setAdapter(adapter);
		// Message 0 makes the handler refresh the adapter on the main thread.
		handler.sendEmptyMessage(0);
		dlv_main.setOnRefreshListener(this);

		ex_backBtn.setOnClickListener(this);
	}
	@Override
	public void onRefresh() {

		new MyAsyncTask(this, DRAG_INDEX).execute();
	}

	@Override
	public void onLoadMore() {

		new MyAsyncTask(this, LOADMORE_INDEX).execute();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (adapter != null) adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One instance per gesture; index selects refresh or load-more, and page collects the vehicles
	 * gathered in the background.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		private int index;
		private List<Vehicle> page = new ArrayList<Vehicle>();

		public MyAsyncTask(Context context, int index) {

			this.index = index;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (index == DRAG_INDEX) {
					Thread.sleep(2000);
				} else if (index == LOADMORE_INDEX) {
					Thread.sleep(2000);
					// append the next page of up to 10 vehicles
					int a=_i+1;
					int b=a+10;
					// With 25 vehicles and _i at 9 this copies indices 10 to 19 and leaves _i at
					// 19. The next call copies 20 to 24, then list.get(25) throws; the empty catch
					// keeps that partial page and _i stays at 24, so later calls add nothing.
					for (int i = a; i < b; i++) {
						page.add(list.get(i));
						_i++;
					}

				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			if (index == DRAG_INDEX) {

				dlv_main.onRefreshComplete();
			} else if (index == LOADMORE_INDEX) {
				// The page is merged into newlist here, on the UI thread, and only then is the
				// adapter notified.
				newlist.addAll(page);
				adapter.notifyDataSetChanged();
				dlv_main.onLoadMoreComplete(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_backBtn:
			finish();
			break;

		default:
			break;
		}
	}
}
