/*
 * Feeds a list of vehicle status maps to an Android list, one row per map, built from the
 * item_vhc_showbottom layout and filled from fixed string keys. Taps on the location, track and
 * show-other controls go to the ListItemClickHelp callback with the row, its parent, its position
 * and the tapped view's id. The play icon starts TrackActivity directly. Rows are recycled through
 * a VhcItem holder kept in each row's tag, so every listener and text is bound again on each
 * getView call.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.layout.TrackActivity;
import cn.lantaria.pojo.Vehicle;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleAdapter extends BaseAdapter implements OnClickListener {
	private List<Vehicle> vehicles;
	private Context mContext;
	/**
	 * Rows actually shown: getCount, getItem and getView read only this list, never the
	 * constructor argument.
	 */
	private List<Map> mapList;
	private View view;
	/**
	 * Rows per page for the paging constructor; at 1, page n holds only element n of the given
	 * list.
	 */
	public static final int VHC_PAGE_SIZE = 1;
	private PackageManager pm;
	private LinearLayout ll_showother;
	private ListItemClickHelp callback;
	
	/**
	 * Copies every element into a new list, so later adds or removes on the caller's list do not
	 * change what the adapter shows, though the maps themselves are shared.
	 */
	public VehicleAdapter(Context context, List<Map> vehicles, ListItemClickHelp callback) {
		mContext = context;
		this.callback = callback;
		pm = context.getPackageManager();
		mapList = new ArrayList<Map>();
		mapList.addAll(vehicles);
	}
	
	public VehicleAdapter(Context context, List<Map> vehicles, int page, ListItemClickHelp callback) {
		mContext = context;
		this.callback = callback;
		pm = context.getPackageManager();
		mapList = new ArrayList<Map>();
		// Worked case: page 2 gives startIndex 2 and endIndex 3, so only vehicles.get(2) is kept;
		// a page at or past the list size leaves mapList empty and getCount returns 0.
		int startIndex = page * VHC_PAGE_SIZE;
		int endIndex = startIndex + VHC_PAGE_SIZE;
		for (int i = startIndex; i < vehicles.size(); i++) {
			if (i < endIndex) {
				mapList.add(vehicles.get(i));
			} else {
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return mapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id names a slot in the list rather than a
		// particular vehicle.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map vhcInfos = mapList.get(position);
		VhcItem vhcItem;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// child views are looked up once and kept in the tag.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_vhc_showbottom, null);
			vhcItem = new VhcItem();
			vhcItem.ll_function = (LinearLayout) view
					.findViewById(R.id.ll_function);
			vhcItem.iv_location = (ImageView) view
					.findViewById(R.id.iv_location);
			vhcItem.iv_track = (CheckBox) view
					.findViewById(R.id.iv_track);
			vhcItem.iv_play = (ImageView) view.findViewById(R.id.iv_play);
			
			vhcItem.ll_showother = (LinearLayout) view
					.findViewById(R.id.ll_showother);
			
			vhcItem.ll_showother.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("点击了横条按钮in..  Adapter");
				}
			});
			
			vhcItem.showvhc_name = (TextView) view
					.findViewById(R.id.showvhc_name);
			vhcItem.showvhc_time = (TextView) view
					.findViewById(R.id.showvhc_time);
			vhcItem.showvhc_state = (TextView) view
					.findViewById(R.id.showvhc_state);
			vhcItem.showvhc_position = (TextView) view
					.findViewById(R.id.showvhc_position);
			vhcItem.showvhc_speed = (TextView) view
					.findViewById(R.id.showvhc_speed);
			vhcItem.showvhc_temp = (TextView) view
					.findViewById(R.id.showvhc_temp);
			vhcItem.showvhc_dis = (TextView) view
					.findViewById(R.id.showvhc_dis);
			vhcItem.showvhc_totaldis = (TextView) view
					.findViewById(R.id.showvhc_totaldis);
			vhcItem.showvhc_oil = (TextView) view
					.findViewById(R.id.showvhc_oil);
			vhcItem.showvhc_num = (TextView) view
					.findViewById(R.id.showvhc_num);
			view.setTag(vhcItem);
			convertView = view;
		} else {
			// For a reused row, take the holder stored when it was first inflated instead of
			// searching the view tree again.
			vhcItem = (VhcItem) convertView.getTag();
		}
		
		// Bound on every call so a recycled row opens the track of its current vehicle
		vhcItem.iv_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The map must hold an Integer under vhcid; a missing entry fails on unboxing and
				// another type fails the cast, and in both cases TrackActivity is not started.
				int vhcId = (Integer) vhcInfos.get("vhcid");
				String vhcName = (String) vhcInfos.get("name");
				Intent i = new Intent(mContext, TrackActivity.class);
				i.putExtra("vhcId", vhcId);
				i.putExtra("vhcName", vhcName);
				mContext.startActivity(i);
			}
		});
		
		// These final copies are captured by the listeners below; the view ids let the callback
		// tell which of the three controls was tapped, since all three call the same callback
		// method.
		final View theView = convertView;
		final int itemPosition = position;
		final int id_location = vhcItem.iv_location.getId();
		final int id_track = vhcItem.iv_track.getId();
		final int id_show_hid = vhcItem.ll_showother.getId();
		
		vhcItem.iv_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(theView, parent, itemPosition, id_location);
			}
		});
		
		vhcItem.iv_track.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(theView, parent, itemPosition, id_track);
			}
		});
		
		vhcItem.ll_showother.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(theView, parent, itemPosition, id_show_hid);
			}
		});
		
		// Every key read here must be present and non-null, because toString is called on each
		// value.
		vhcItem.showvhc_name.setText(vhcInfos.get("name").toString());
		vhcItem.showvhc_time.setText(vhcInfos.get("time").toString());
		vhcItem.showvhc_state.setText(vhcInfos.get("state").toString());
		vhcItem.showvhc_position.setText(vhcInfos.get("info").toString());
		vhcItem.showvhc_speed.setText(vhcInfos.get("speed").toString());
		vhcItem.showvhc_temp.setText(vhcInfos.get("temp").toString());
		vhcItem.showvhc_dis.setText(vhcInfos.get("distance").toString());
		vhcItem.showvhc_totaldis.setText(vhcInfos.get("totalDistance")
				.toString());
		vhcItem.showvhc_oil.setText(vhcInfos.get("oil").toString());
		// Shown as a fraction: for example, posionNum 3 and vhcAmount 12 give 3/12.
		vhcItem.showvhc_num.setText(vhcInfos.get("posionNum").toString() + "/"
				+ vhcInfos.get("vhcAmount").toString());
		return convertView;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}
	
	public static class VhcItem {
		LinearLayout ll_function,ll_showother;
		ImageView iv_location, iv_play;
		CheckBox iv_track;
		TextView showvhc_name, showvhc_time, showvhc_state,
				showvhc_position, showvhc_speed, showvhc_temp, showvhc_dis,
				showvhc_totaldis, showvhc_oil,showvhc_num;
		RelativeLayout rl_s_temp, rl_oil,
				rl_dis_totaldis;
	}
}
