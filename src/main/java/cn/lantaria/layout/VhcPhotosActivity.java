/*
 * Shows the photos of one vehicle in a pull-to-refresh list: a worker thread asks the server for a
 * page of photo records, merges them into a copy of the current rows, sorts the rows, drops
 * neighbours with the same time and downloads a thumbnail for every row. The worker then swaps the
 * shared UtilData row and thumbnail lists on the UI thread and refreshes the list, its header time
 * or its footer time. Pulling down asks with type 0 from the first row's time, and pulling up asks
 * with type 1 from the last row's time. The adapter reads both shared lists by position. Tapping a
 * row stores that photo in UtilData and opens a bottom dialog to enlarge it, hand it back to the
 * caller or cancel.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.PopPhotoToenlargeActivity;
import cn.lantaria.layout.XlistView.XListView;
import cn.lantaria.layout.XlistView.XListView.IXListViewListener;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆拍照列表
 */
public class VhcPhotosActivity extends Activity implements IXListViewListener,OnClickListener
{

	private XListView mListView;

	/**
	 * Created in onCreate on the UI thread, so runnables the worker threads post to it run on the
	 * UI thread in the order they were posted.
	 */
	private Handler mHandler;

	private BaseAdapter adapter;

	/**
	 * Delay in milliseconds before a pull-down or pull-up starts its refresh task.
	 */
	private int refreshTime = 2000;

	// 上一次拍照的时间
	private Date searchTime = new Date();

	// 默认类型
	private int refreshType = 1;

	/**
	 * Filled or reused on every getView call; it only holds the views of the row being bound at
	 * that moment.
	 */
	private TheViewHolder holder;

	private View convertView_static;

	private View vhc_photo_show;

	private ImageView vhc_photo_show_imageview;

	// pop弹出框
	private PopupWindow popupWindow;

	private boolean isFirst = true;

	// 车辆拍照 选择了一个通知，显示在地图上面
	private boolean vhcPhotoShow = false;

	// 传递过来的车辆id和名字
	private int vhcId;

	private String vhcName;
	
	// 车辆gprs号
	private static String gprs;

	// 网络图片的url地址
	private URL sImageUrl = null;

	public static Bitmap sImage_ForAdd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vhcphotos);
		Intent intent = getIntent();
		// Defaults to -1 when the caller passes no id, and that value is still sent as "vid".
		vhcId = intent.getIntExtra("vhcId", -1);
		vhcName = intent.getStringExtra("vhcName");
		gprs =intent.getStringExtra("vhcGprs");//获取gprs
		TextView TitleTextView = (TextView) findViewById(R.id.vhcPhoto_title);
		TitleTextView.setText(getString(R.string.vhcPhotos) + "（" + vhcName + "）");
		findViewById(R.id.button_down).setOnClickListener(this); 
		// The send-photo-command button is hidden, so the photoCmd case in onClick is not reached
		// from this screen.
		findViewById(R.id.photoCmd).setVisibility(View.GONE);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		// 实例化数组
		UtilData.vhcPhotoItems = new LinkedList<VhcPhoto>();

		// 获取循环获取之前的时间
		searchTime = new Date();
		MyVhcThread vhcPhotoThread = new MyVhcThread();
		// The first fetch runs with refreshType 1 and the current time as its offset.
		new Thread(vhcPhotoThread).start();

		adapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.layout_vhcphoto_xlistview_item,
									null);
					holder = new TheViewHolder();
					// 初始化一些用到的控件
					holder.textViewTime = (TextView) convertView
							.findViewById(R.id.textView_time);// 拍摄时间
					holder.textViewState = (TextView) convertView
							.findViewById(R.id.textView_state);// 状态
					holder.textViewposinfo = (TextView) convertView
							.findViewById(R.id.textView_posinfo);// 位置信息
					holder.imageView_item = (ImageView) convertView
							.findViewById(R.id.imageView_item);
					convertView.setTag(holder);// 讲converview 加入到holder里面，便于下次重用
				} else {
					holder = (TheViewHolder) convertView.getTag();
				}
				// 设置具体内容
				holder.textViewTime
						.setText((getString(R.string.time) + UtilData.df
								.format(UtilData.vhcPhotoItems.get(position)
										.getCreatetime())));// 拍照时间
				holder.textViewState.setText((getString(R.string.state) + UtilData.vhcPhotoItems
						.get(position).getStates()));// 状态
				holder.textViewposinfo.setText((getString(R.string.position) + UtilData.vhcPhotoItems
						.get(position).getPosinfo()));// 地址信息
				// 图片的展示
				if ((UtilData.bitmap_vhcPhotos.size() != 0)
						&& (position < UtilData.bitmap_vhcPhotos.size())
						) {
					holder.imageView_item.setImageBitmap(UtilData.bitmap_vhcPhotos
							.get(position));
				} else {
					holder.imageView_item.setImageBitmap(null);
				}
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The position is captured when the row is bound, so the click reads
						// whatever row sits at that index in the shared list at click time.
						VhcPhoto vp = UtilData.vhcPhotoItems.get(position);
						UtilData.vhcPhotoOnmap = vp;
						// 车辆拍照 选择了一个通知，显示在地图上面
						vhcPhotoShow = true;
						// The enlarged image is set only when a thumbnail slot exists, so
						// otherwise UtilData.imageInPopview keeps its earlier value.
						if ((position < UtilData.bitmap_vhcPhotos.size())) {
							UtilData.imageInPopview = UtilData.bitmap_vhcPhotos
									.get(position);
						}
						showDialog(VhcPhotosActivity.this);
					}

				});

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return UtilData.vhcPhotoItems.get(position).getId();
			}

			@Override
			public Object getItem(int position) {
				return UtilData.vhcPhotoItems.get(position);
			}

			@Override
			public int getCount() {
				return UtilData.vhcPhotoItems.size();
			}

		};// adapter方法完结

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		mListView.setAdapter(adapter);

	}

	private void onLoad()
	{
		mListView.stopRefresh();
	}

	@Override
	public void onRefresh()
	{
		// 下拉刷新
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{

				RefreshTask rTask = new RefreshTask();
				Integer time = 100;
				rTask.execute(time);
				// Stops the refresh animation as soon as the task is queued, before the server
				// answers.
				onLoad();
			}
		}, refreshTime);
	}

	@Override
	public void onLoadMore()
	{
		// 上拉刷新
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{

				RefreshTask2 rTask2 = new RefreshTask2();
				Integer time = 100;
				rTask2.execute(time);
				onLoad();
			}
		}, refreshTime);
	}

	// 下拉刷新
	class RefreshTask extends AsyncTask<Integer, Integer, String>
	{

		protected String doInBackground(Integer... params)
		{
			try
			{
				// A 100 ms pause before the refresh type and offset are set for the new fetch.
				Thread.sleep(params[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// 下拉刷新
			refreshType = 0;
			if (UtilData.vhcPhotoItems.size() > 0) {
				searchTime = UtilData.vhcPhotoItems.get(0).getCreatetime();// 获取第一个数据的信息
			}
			// The thread does the network work and posts the real list update itself. The notify
			// in onPostExecute can run before that update arrives.
			MyVhcThread vhcPhotoThread = new MyVhcThread();
			new Thread(vhcPhotoThread).start();

			return null;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
		}
	}

	// 上拉刷新获取更多数据，不能重复
	class RefreshTask2 extends AsyncTask<Integer, Integer, String>
	{

		protected String doInBackground(Integer... params)
		{
			try
			{
				Thread.sleep(params[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// 上拉刷新
			refreshType = 1;
			if (UtilData.vhcPhotoItems.size() > 0) {
				// 获取最后一个数据的信息
				searchTime = UtilData.vhcPhotoItems.get(
						UtilData.vhcPhotoItems.size() - 1).getCreatetime();
			}
			MyVhcThread vhcPhotoThread = new MyVhcThread();
			new Thread(vhcPhotoThread).start();

			return null;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
		}
	}

	Handler setImgHd = new Handler();
	/**
	 * Posted when the server reports success but returns an empty data array, to show the no-data
	 * message.
	 */
	Runnable runnableUiT = new Runnable()
	{

		@Override
		public void run()
		{
			HelpUtil.makeText(getApplicationContext(), getResources()
					.getString(R.string.wushuju));
		}

	};
	/**
	 * Runs after the swap runnable posted just before it, so it sees the new lists. With an empty
	 * list it does nothing. Otherwise it notifies the adapter and sets it again on the list view.
	 */
	Runnable runnableUi = new Runnable()
	{

		@Override
		public void run()
		{
			// 更新界面
			if ((UtilData.vhcPhotoItems != null)
					&& (UtilData.vhcPhotoItems.size() > 0)) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				mListView.setAdapter(adapter);

			}
		}

	};
	/**
	 * After a pull-down, shows the first row's time in the list header.
	 */
	Runnable runnableShowHead = new Runnable()
	{

		@Override
		public void run()
		{
			if (UtilData.vhcPhotoItems.size() > 0) {
				mListView.setHeaderRefreshTime(UtilData.df.format(
						UtilData.vhcPhotoItems
								.get(0).getCreatetime()));
			}
		}
	};

	/**
	 * After a pull-up or the first load, shows the last row's time in the list footer.
	 */
	Runnable runnableShowFoot = new Runnable()
	{

		@Override
		public void run()
		{
			if (UtilData.vhcPhotoItems.size() > 0) {
				mListView.setFooterRefreshTime(UtilData.df.format(
						UtilData.vhcPhotoItems
								.get(UtilData.vhcPhotoItems.size() - 1)
								.getCreatetime()));
			}
		}
	};

	// 从服务器加载拍照列表并下载缩略图
	class MyVhcThread implements Runnable
	{
		// 创建时的刷新类型和时间
		private final int type = refreshType;
		/**
		 * offsetTime goes out as milliseconds since the epoch from this captured date, so a later
		 * refresh that changes searchTime does not change a fetch that has already started.
		 */
		private final Date offset = searchTime;

		public void run()
		{
			// The thumbnail list is rebuilt from scratch on every fetch and filled in the same
			// order as vhcPhotoItems, so bitmap i belongs to item i only while each download adds
			// exactly one entry. The rows are worked on in a copy that replaces the list on the UI
			// thread, which the list view reads.
			final LinkedList<VhcPhoto> items = new LinkedList<VhcPhoto>(UtilData.vhcPhotoItems);
			// Starts empty on every fetch; the thumbnail for every row, old or new, is downloaded
			// again below.
			final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();// 网络图片列表
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("version", "" + UtilData.serverVersion));
			list.add(new BasicNameValuePair("method", "loadPhotos"));
			// The user id is sent only when the login is not a personal one; the key is always
			// sent.
			if (!UtilData.isPersonalLogined)
			{
				list.add(new BasicNameValuePair("uid", "" + UtilData.id));
			}
			list.add(new BasicNameValuePair("key", "" + UtilData.key));
			list.add(new BasicNameValuePair("vid", vhcId + ""));
			list.add(new BasicNameValuePair("offsetTime", offset.getTime()
					+ ""));
			list.add(new BasicNameValuePair("length", UtilData.refreshCount + ""));
			list.add(new BasicNameValuePair("type", type + ""));
			// A null answer ends the run with nothing posted, so the list and the refresh times
			// stay as they were.
			String resultForVhc = UtilData.search(list);
			try
			{
				if (resultForVhc != null)
				{
					JSONObject jsonObject = new JSONObject(resultForVhc);
					// A missing "success" key, or any missing field in a record below, throws
					// JSONException. The catch at the end then drops the whole batch, and because
					// only the copy was changed the shared list is untouched.
					boolean isSuc = jsonObject.getBoolean("success");
					if (isSuc)
					{
						JSONArray vhcPhotoJsonArr = jsonObject
								.getJSONArray("data");
						if (vhcPhotoJsonArr != null
								&& vhcPhotoJsonArr.length() > 0)
						{
							for (int k = 0; k < vhcPhotoJsonArr.length(); k++)
							{
								VhcPhoto vhcPhoto = new VhcPhoto();
								JSONObject vhcPhotoJsonObj = vhcPhotoJsonArr
										.getJSONObject(k);
								vhcPhoto.setId(vhcPhotoJsonObj.getInt("id"));
								// 解析时间
								try
								{
									// If the time text cannot be parsed, the record keeps whatever
									// createtime VhcPhoto starts with.
									vhcPhoto.setCreatetime(UtilData.df
											.parse(vhcPhotoJsonObj
													.getString("createtime")));
								}
								catch (ParseException e)
								{
									e.printStackTrace();
								}
								vhcPhoto.setVisitcount(vhcPhotoJsonObj
										.getInt("visitcount"));
								vhcPhoto.setVhcid(vhcPhotoJsonObj
										.getInt("vhcid"));
								vhcPhoto.setPath(vhcPhotoJsonObj
										.getString("path"));
								vhcPhoto.setSubpath(vhcPhotoJsonObj
										.getString("subpath"));
								vhcPhoto.setLat((float) vhcPhotoJsonObj
										.getDouble("lat"));
								vhcPhoto.setLng((float) vhcPhotoJsonObj
										.getDouble("lng"));
								vhcPhoto.setStates(vhcPhotoJsonObj
										.getString("states"));
								vhcPhoto.setPosinfo(vhcPhotoJsonObj
										.getString("posinfo"));
								vhcPhoto.setDistance((float) vhcPhotoJsonObj
										.getDouble("distance"));
								// 加入到数组里边
								items.add(vhcPhoto);
							}

							// 通过Collections自带的sort方法进行排序
							Collections.sort(items);
							int i;
							// Removes the earlier of two neighbours with the same time and steps
							// back to compare again. For example, times [5,5,7]: at i=0 the pair
							// matches, index 0 is removed and i goes back to -1 then 0, leaving
							// [5,7], which then passes unchanged.
							for (i = 0; i < items.size(); i++) {
								VhcPhoto obj = items.get(i);
								// 删除相同的元素
								if (i + 1 < items.size()) {
									if (obj.getCreatetime().getTime() == items
											.get(i + 1).getCreatetime()
											.getTime()) {
										items.remove(i);
										i--;
									}
								}
							}

							// One slot is added per row in row order, which keeps thumbnail i
							// lined up with row i.
							for (i = 0; i < items.size(); i++)
							{
								// 获取网络图片
								try
								{
									// 获取缩略图的URL路径
									URL sImageUrl = new URL(
											items.get(i)
													.getSubpath());
									// decodeStream returns null for data it cannot decode, and
									// that null is still added, which keeps the slot in line with
									// its item. A thrown exception adds a null entry as well.
									InputStream in = sImageUrl.openStream();
									Bitmap sImage;
									try
									{
										sImage = BitmapFactory
												.decodeStream(in);
									}
									finally
									{
										// Closes the stream even when decoding throws, before the
										// catch blocks below add the null slot.
										in.close();
									}
									// 存放在列表中
									bitmaps.add(sImage);
								}
								catch (MalformedURLException e)
								{
									e.printStackTrace();
									bitmaps.add(null);
								}
								catch (IOException e)
								{
									e.printStackTrace();
									bitmaps.add(null);
								}
								catch (Resources.NotFoundException e)
								{
									e.printStackTrace();
									bitmaps.add(null);
								}
							}
						}
						else
						{
							// 没有数据时提示用户“无数据”
							mHandler.post(runnableUiT);
						}

						// Both shared lists are replaced together on the UI thread, so the adapter
						// never reads new rows against old thumbnails. This also runs on the
						// no-data path, where the thumbnail list is empty.
						mHandler.post(new Runnable() {
							public void run() {
								UtilData.vhcPhotoItems = items;
								UtilData.bitmap_vhcPhotos = bitmaps;
							}
						});
						mHandler.post(runnableUi);
						// 更新当前时间
						if (type == 1)
						{
							mHandler.post(runnableShowFoot);
						}
						else
						{
							mHandler.post(runnableShowHead);
						}
						// 最后设置刷新的次数，已经获取的数据的数目
						XListView.count = items.size();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	static class TheViewHolder {
		public TextView textViewTime = null;
		public TextView textViewState = null;
		public TextView textViewposinfo = null;
		public ImageView imageView_item = null;

	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.button_down:
			// Restores the default pull-up type before leaving so the next visit starts the same
			// way.
			isFirst = true;
			refreshType = 1;
			finish();
			break;
		case R.id.photoCmd:
			List<String> l = new ArrayList<String>();
			l.add("1");
			l.add("1");
			// Sends the order to the vehicle's GPRS number with the fixed arguments shown and
			// shows the sent message without waiting for any reply.
			UtilData.sendUDPToServerForOrder(gprs,7024,2,l);
			//点击下发拍照指令
			UpdateUi.showToast(VhcPhotosActivity.this, R.string.photoOrderSendSuc, Toast.LENGTH_SHORT);
			break;
		}		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isFirst = true;
			refreshType = 1;
			finish();
			// Swaps in a custom exit animation. The event is still passed on to super afterwards.
			overridePendingTransition(0, R.anim.top_to_bottom_other);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Loads the image at the given URL into a new ImageView through xUtils BitmapUtils, without
	 * auto-rotation and showing the original bitmap; a failed load leaves the view empty.
	 */
	private ImageView getImageView(String url){
    	 ImageView imgView=new ImageView(this);
    	 BitmapUtils bitmapUtils = new BitmapUtils(this);
         bitmapUtils.configDefaultAutoRotation(false);  //auto-rotation
         bitmapUtils.configDefaultShowOriginal(true);   //loading the original bitmap
         
         
         bitmapUtils.display(imgView,url,new BitmapLoadCallBack<ImageView>() {
 @Override
 public void onLoadCompleted(ImageView img, String uri, Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
	 img.setImageBitmap(bitmap);
	        }
 @Override
 public void onLoadFailed(ImageView ImageView, String uri, Drawable drawable) {
 }
         });
    	return imgView;
    }
	/**
	 * Sets UtilData.isDialogShowed and opens a full-width dialog at the bottom of the screen. The
	 * custom layout is applied to the window after show(). Only the cancel option clears the flag
	 * again; the other two close the dialog with the flag still set.
	 */
	public void showDialog(Activity activity) {
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_photo_update);
		window.setGravity(Gravity.BOTTOM);
		RelativeLayout bigpic = (RelativeLayout) window
				.findViewById(R.id.bigpic);// 查看大图
		RelativeLayout pos_photo = (RelativeLayout) window
				.findViewById(R.id.pos_photo);// 在地图上显示
		RelativeLayout cancel = (RelativeLayout) window
				.findViewById(R.id.cancel);// 取消
		bigpic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VhcPhotosActivity.this,PopPhotoToenlargeActivity.class);
				// Uses the full-size path of the tapped photo, not the thumbnail subpath.
				intent.putExtra("path", UtilData.vhcPhotoOnmap.getPath());  
				startActivity(intent);  
				dlg.cancel();
			}
		});
		pos_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
				Intent intent = new Intent();
				intent.putExtra("photo", UtilData.vhcPhotoOnmap);
				// Hands the tapped photo back to the calling activity under result code 10002 and
				// closes this screen.
				setResult(10002, intent);
				finish();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.cancel();
				UtilData.isDialogShowed = false;

			}
		});
	}
	
}
