/*
 * Builds AMap markers and polylines for vehicles, interest points, track playback and photos, and
 * moves the map camera. setGpsMobileService must run first, because every marker builder reads
 * drawables, strings and the marker layout through the stored activity. Each marker icon is a view
 * with a state image and a name. It is inflated from a layout and rendered with
 * BitmapDescriptorFactory.fromView, and vehicle images are first enlarged by
 * convertDrawable2BitmapByCanvas. Created markers are kept in static maps and a list that persist
 * across calls: vehicle markers by vehicle id, interest-point markers by their id, and
 * track-playback markers plus one polyline that clearTrack removes together. getMarkersIdAndType
 * reads those maps back to tell which vehicle or interest point a marker belongs to.
 */
package cn.lantaria.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.DateUtil;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图标注显示的相关类
 */
public class MarkerShowOnmap {
	/**
	 * Activity whose resources and layout inflater every marker builder uses; it is null until
	 * setGpsMobileService runs.
	 */
	private static Activity lantaria_monitor;
	private static AMap aMap_static;

	/**
	 * Holds the first stopped sample of the current stop run in addTrackVhcMarker and is reset to
	 * null when the vehicle moves again.
	 */
	public static Vehicle vhcstop;//轨迹回放位置数据，可能的停车位置车辆
	/**
	 * Most recent marker added by addTrackVhcMarker.
	 */
	public static Marker marker_static = null;
	public static boolean isTrack_static = false;//是否是轨迹回放


	/**
	 * Keyed by vehicle id as a decimal string; addVhcMarker takes any earlier marker for the same
	 * id off the map and stores the new one in its place.
	 */
	public static Map<String, Marker> mapVhcMarkers_map = new HashMap<String, Marker>();//所有车辆Marker
	/**
	 * Keyed by interest-point id as a decimal string; the list form of addMarkerForMarker replaces
	 * the whole map.
	 */
	public static Map<String, Marker> mapMkMarkers_MK = new HashMap<String, Marker>();//所有兴趣点Marker
	/**
	 * Every marker added during track playback, including stop markers; clearTrack removes them
	 * all from the map and starts a new list.
	 */
	public static List<Marker> mapTrackMarkers = new ArrayList<Marker>();
	/**
	 * Last polyline drawn by addMapPolyline or addMapPolylines; addMapPolylines and clearTrack
	 * remove it from the map.
	 */
	public static Polyline trackPolyline = null;
	/**
	 * Minutes between vhcstop and the latest stopped sample, compared with EXData.stopAlarmTime
	 * when the vehicle moves again; it keeps its last value between stops.
	 */
	public static long min = 0;
	/**
	 * Set to true by addTrackVhcMarker for type 4 and read there on every later call; nothing in
	 * this class sets it back to false.
	 */
	public static boolean isShowView = false;//标注处视窗

	// 初始化AMap对象

	public static void setGpsMobileService(Activity _gm, AMap aMap) {
		// Must be called before any marker method here, since they all dereference
		// lantaria_monitor.
		lantaria_monitor = _gm;
		aMap_static = aMap;
	}

	/**
	 * 加载车辆标注到地图
	 * @param theAMap::地图对象
	 * @param allVhcs::全部车辆列表
	 * @param isShowVhcName::是否显示车牌号
	 */

	public static void addVhcMarker(AMap theAMap, List<Vehicle> allVhcs, boolean isShowVhcName) {
		// count rises for every vehicle, visible or not, so only the first 50 entries of allVhcs
		// can get a marker; e.g. the 60th vehicle is skipped even when it lies inside the map
		// view.
		int count = 0;
		for (int i = 0; i < allVhcs.size(); i++) {
			count++;
			Vehicle vhc = allVhcs.get(i);
			MarkerOptions markerOptions = new MarkerOptions();// 设置Marker覆盖物的参数
			// Position is the raw coordinate plus its _xz offset; both are unboxed here, so a
			// vehicle with a null coordinate or offset throws, unlike the track methods, which
			// treat null as 0.
			markerOptions.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng() + vhc.getLng_xz()));// 设置Marker覆盖物的位置坐标
			markerOptions.title(vhc.getName());// 设置Marker覆盖物的标题
			markerOptions.snippet(NBAPIService.getMapVhcShowmsg(vhc));

			// Fallback icon name when EXMapTool throws; a non-zero getIcon() selects the drawable
			// variant with the a_ prefix, e.g. gray_0 becomes a_gray_0.
			String mt = "gray_0";
			try {
				mt = EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
			} catch (Exception e) {
			}
			if (vhc.getIcon() != 0) mt = "a_" + mt;
			// Looks the name up among the app's drawables; a name with no match gives id 0, and
			// getDrawable then throws Resources.NotFoundException.
			int resID = lantaria_monitor.getResources().getIdentifier(mt, "drawable", "cn.guangdong135.monitor");
			Drawable marker = lantaria_monitor.getResources().getDrawable(resID);
			View view = lantaria_monitor.getLayoutInflater().inflate(R.layout.item_vhc_marker, null);
			ImageView vhcState_v = (ImageView) view.findViewById(R.id.vhcState);
			TextView vhcName_v = (TextView) view.findViewById(R.id.vhcName);
			// Mode 0 enlarges the state icon 1.5 times before it goes into the marker view.
			vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker, 0));
			vhcName_v.setText(vhc.getName().trim());
			if (!isShowVhcName) {
				vhcName_v.setVisibility(View.GONE);//是否显示车牌号
			}
			// fromView renders the whole inflated view, and a GONE name takes no space in it when
			// isShowVhcName is false.
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
			markerOptions.icon(markerIcon);
			// Anchor values are fractions of the icon's width and height, so the coordinate sits
			// near the upper left of the icon rather than its centre.
			markerOptions.anchor(0.1f, 0.2f);
			markerOptions.draggable(false);
			//前50辆中位于地图范围内的车辆才添加标注，并替换该车已有的标注
			if (count <= 50 && MapAbout.isVhcOnMapCircle(theAMap, vhc)) {
				Marker aMarker = theAMap.addMarker(markerOptions);
				// Copies the keys and values of the same unmodified HashMap, whose views iterate
				// in the same order, so index j pairs a vehicle id with its marker.
				List<String> list_marks_vid = new ArrayList<String>(mapVhcMarkers_map.keySet());
				List<Marker> list_marks = new ArrayList<Marker>(mapVhcMarkers_map.values());
				if (list_marks_vid.size() != 0) {
					for (int j = 0; j < list_marks.size(); j++) {
						Marker marker_temp = list_marks.get(j);
						int vid = Integer.valueOf(list_marks_vid.get(j));
						if (vhc.getId() == vid) {
							Marker marker2 = list_marks.get(j);
							System.out.println("包含此Marker" + marker2.getTitle());
							// The older marker for this vehicle is taken off the map before the
							// new one is stored under the same key, so each vehicle id keeps one
							// marker.
							marker2.remove();
							mapVhcMarkers_map.remove(vhc.getId() + "");
							break;
						}
					}
				}
				mapVhcMarkers_map.put(vhc.getId() + "", aMarker);
			}
		}
	}

	public static void addMarkerForMarker(AMap theAMap, List<MapMarker> allMarkers) {
		// A null or empty list returns here, leaving the previous interest-point map in place.
		if (allMarkers == null || allMarkers.size() == 0) return;
		// Replaces the map rather than clearing it; markers the old map held are not removed from
		// the map view here.
		mapMkMarkers_MK = new HashMap<String, Marker>();
		for (int i = 0; i < allMarkers.size(); i++) {
			MapMarker mk = allMarkers.get(i);
			MarkerOptions markerOptions = new MarkerOptions();// 设置Marker覆盖物的参数
			markerOptions.position(new LatLng(mk.getLat(), mk.getLng()));// 设置Marker覆盖物的位置坐标
			markerOptions.title(mk.getName());// 设置Marker覆盖物的标题
			markerOptions.snippet(mk.getRemark());
			String mt = "history_point";
			int resID = lantaria_monitor.getResources().getIdentifier(mt, "drawable", "cn.guangdong135.monitor");
			Drawable marker = lantaria_monitor.getResources().getDrawable(resID);
			View view = lantaria_monitor.getLayoutInflater().inflate(R.layout.item_vhc_marker, null);
			ImageView vhcState_v = (ImageView) view.findViewById(R.id.vhcState);
			TextView vhcName_v = (TextView) view.findViewById(R.id.vhcName);
			// Interest-point icons are set unscaled, unlike vehicle icons.
			vhcState_v.setImageDrawable(marker);
			vhcName_v.setText(mk.getName());
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
			markerOptions.icon(markerIcon);
			markerOptions.anchor(0.1f, 0.2f);
			markerOptions.draggable(false);
			Marker aMarker = theAMap.addMarker(markerOptions);
			mapMkMarkers_MK.put(mk.getId() + "", aMarker);
		}
	}

	/**
	 * 加载单个兴趣店标注到地图
	 * @param theAMap
	 * @param mk
	 */
	public static void addMarkerForMarker(AMap theAMap, MapMarker mk) {
		// Null input is ignored. The new marker is stored under the point's id, replacing any
		// same-id entry in mapMkMarkers_MK, but the earlier marker itself is not removed from the
		// map view here.
		if (mk == null) return;
		MarkerOptions markerOptions = new MarkerOptions();// 设置Marker覆盖物的参数
		markerOptions.position(new LatLng(mk.getLat(), mk.getLng()));// 设置Marker覆盖物的位置坐标
		markerOptions.title(mk.getName());// 设置Marker覆盖物的标题
		markerOptions.snippet(mk.getRemark());
		String mt = "history_point";
		int resID = lantaria_monitor.getResources().getIdentifier(mt, "drawable", "cn.guangdong135.monitor");
		Drawable marker = lantaria_monitor.getResources().getDrawable(resID);
		View view = lantaria_monitor.getLayoutInflater().inflate(R.layout.item_vhc_marker, null);
		ImageView vhcState_v = (ImageView) view.findViewById(R.id.vhcState);
		TextView vhcName_v = (TextView) view.findViewById(R.id.vhcName);
		vhcState_v.setImageDrawable(marker);
		vhcName_v.setText(mk.getName());
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
		markerOptions.icon(markerIcon);
		markerOptions.anchor(0.1f, 0.2f);
		markerOptions.draggable(false);
		Marker aMarker = theAMap.addMarker(markerOptions);
		mapMkMarkers_MK.put(mk.getId() + "", aMarker);
	}

	/**
	 * 加载单个车辆标注到地图
	 * @param theAMap
	 * @param vhc::车辆实体对象
	 * @param isShowVhcName::是否显示车牌号
	 * @param isShowView::是否显示标注气泡
	 */

	public static void addVhcMarker(AMap theAMap, Vehicle vhc, boolean isShowVhcName, boolean isShowView) {
		// Builds the marker the same way as the list version, but without the 50-vehicle or
		// in-view limits, so a non-null vehicle always gets a marker.
		if (vhc != null) {
			System.out.println("添加单辆车vhc.name" + vhc.getName());
			MarkerOptions markerOptions = new MarkerOptions();// 设置Marker覆盖物的参数
			markerOptions.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng() + vhc.getLng_xz()));// 设置Marker覆盖物的位置坐标
			markerOptions.title(vhc.getName());// 设置Marker覆盖物的标题
			markerOptions.snippet(NBAPIService.getMapVhcShowmsg(vhc));

			String mt = "gray_0";
			try {
				mt = EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
			} catch (Exception e) {
			}
			if (vhc.getIcon() != 0) mt = "a_" + mt;
			int resID = lantaria_monitor.getResources().getIdentifier(mt, "drawable", "cn.guangdong135.monitor");
			Drawable marker = lantaria_monitor.getResources().getDrawable(resID);
			View view = lantaria_monitor.getLayoutInflater().inflate(R.layout.item_vhc_marker, null);
			ImageView vhcState_v = (ImageView) view.findViewById(R.id.vhcState);
			TextView vhcName_v = (TextView) view.findViewById(R.id.vhcName);
			vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker, 0));
			vhcName_v.setText(vhc.getName().trim());
			if (!isShowVhcName) vhcName_v.setVisibility(View.GONE);//是否显示车牌号
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
			markerOptions.icon(markerIcon);
			markerOptions.anchor(0.1f, 0.2f);
			markerOptions.draggable(false);
			// Added before the old marker is looked up, so both markers for the vehicle are
			// briefly on the map.
			Marker aMarker = theAMap.addMarker(markerOptions);

			List<String> list_marks_vid = new ArrayList<String>(mapVhcMarkers_map.keySet());
			List<Marker> list_marks = new ArrayList<Marker>(mapVhcMarkers_map.values());
			if (list_marks_vid.size() != 0) {
				for (int j = 0; j < list_marks.size(); j++) {
					Marker marker_temp = list_marks.get(j);
					int vid = Integer.valueOf(list_marks_vid.get(j));
					if (vhc.getId() == vid) {
						Marker marker2 = list_marks.get(j);
						System.out.println("包含此单个添加的车辆Marker" + marker2.getTitle());
						marker2.remove();
						mapVhcMarkers_map.remove(vhc.getId() + "");
						break;
					}
				}
			}
			mapVhcMarkers_map.put(vhc.getId() + "", aMarker);
			// Opens the bubble that shows the snippet built by NBAPIService.getMapVhcShowmsg.
			if (isShowView) aMarker.showInfoWindow();
		}
	}

	/**
	 * 添加轨迹回放中的车辆标注
	 * @param theAMap
	 * @param vhc 车辆对象
	 * @param isShowVhcName 是否显示车牌号
	 * @param type 标注类型 type=0:行驶车标注；type=1:历史轨迹起点标注；type=2:历史轨迹终点标注；type=3:历史轨迹中点标注；type=4:实时跟踪标注
	 * @param latlng 历史轨迹起点、终点标注的位置
	 */
	public static void addTrackVhcMarker(AMap theAMap, Vehicle vhc, boolean isShowVhcName, int type, LatLng latlng) {
		if (vhc != null) {
			// Null coordinates and offsets count as 0 here, so a sample without a position lands
			// at 0,0 unless it is a start or end marker with latlng given.
			double lat = 0;
			if (vhc.getLat() != null) lat += vhc.getLat();
			double lng = 0;
			if (vhc.getLng() != null) lng += vhc.getLng();
			if (vhc.getLat_xz() != null) lat += vhc.getLat_xz();
			if (vhc.getLng_xz() != null) lng += vhc.getLng_xz();
			MarkerOptions markerOptions = new MarkerOptions();// 设置Marker覆盖物的参数
			// Start and end markers use the supplied latlng; any other type, or a null latlng,
			// uses the vehicle's corrected coordinate.
			if ((type == 1 || type == 2) && latlng != null) {
				markerOptions.position(latlng);// 设置Marker覆盖物的位置坐标
			} else {
				markerOptions.position(new LatLng(lat, lng));// 设置Marker覆盖物的位置坐标
			}
			markerOptions.title(vhc.getName());// 设置Marker覆盖物的标题
			markerOptions.snippet(NBAPIService.getMapVhcShowmsg(vhc));
			String mt = "gray_0";
			// Types outside 0 to 4 keep gray_0.
			switch (type) {
			case 0:
				try {
					mt = EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
				} catch (Exception e) {
				}
				if (vhc.getIcon() != 0) mt = "a_" + mt;
				break;
			case 1:
				mt = "marker_start";
				break;
			case 2:
				mt = "marker_end";
				break;
			case 3:
				mt = "history_point_blue";
				break;
			case 4:
				try {
					mt = EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
				} catch (Exception e) {
				}
				if (vhc.getIcon() != 0) mt = "a_" + mt;
				// Assigns the static field, not a local, so every later call of this method also
				// shows its info window.
				isShowView = true;
				break;
			}

			int resID = lantaria_monitor.getResources().getIdentifier(mt, "drawable", "cn.guangdong135.monitor");
			Drawable marker = lantaria_monitor.getResources().getDrawable(resID);

			//起点、终点标注使用较小的放大倍数
			View view = lantaria_monitor.getLayoutInflater().inflate(R.layout.item_vhc_marker, null);
			ImageView vhcState_v = (ImageView) view.findViewById(R.id.vhcState);
			TextView vhcName_v = (TextView) view.findViewById(R.id.vhcName);
			// Mode 1 scales start and end icons 1.2 times; all other types use 1.5.
			if (type == 1 || type == 2) {
				vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker, 1));
			} else {
				vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker, 0));
			}
			vhcName_v.setText(vhc.getName().trim());
			if (!isShowVhcName) vhcName_v.setVisibility(View.GONE);//是否显示车牌号
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
			markerOptions.icon(markerIcon);
			// A centre anchor keeps track icons centred on their points along the polyline.
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions.draggable(false);
			Marker aMarker = theAMap.addMarker(markerOptions);
			if (isShowView) {
				aMarker.showInfoWindow();
			}
			// Stop detection runs across successive calls: the first sample at speed 0.01 or below
			// is kept in vhcstop, and each further stopped sample updates min to the minutes since
			// it. Example: stopped at 10:00 and still stopped at 10:20 gives min 20; if the next
			// sample moves and stopAlarmTime is 15, a stop marker and a marker at the 10:00 sample
			// are added.
			if (vhc.getSpeed() <= 0.01) {
				if (vhcstop == null) {
					vhcstop = vhc;
				}
				// After the assignment above vhcstop cannot be null, so min is updated on every
				// stopped sample.
				if (vhcstop != null) {
					min = DateUtil.diffminute(vhcstop.getRecvtime(), vhc.getRecvtime());
				}
			} else if (vhc.getSpeed() > 0.01) {
				// Math.abs accepts either order of timestamps; vhcstop must be non-null, so a
				// moving sample with no stop run in progress adds nothing even though min keeps
				// its old value.
				if (Math.abs(min) >= EXData.stopAlarmTime && vhcstop != null) {
					// The stop marker is placed at the marker just added, which is where the
					// vehicle is when it starts moving again.
					addTrackStopVhcMarker(theAMap, vhcstop, vhc, aMarker.getPosition());
					addTrackVhcMarker2(theAMap, vhcstop, isShowVhcName, type);
				}
				// Every moving sample ends the current stop run.
				vhcstop = null;
			}
			marker_static = aMarker;
			// Recorded in mapTrackMarkers so that clearTrack removes it later.
			mapTrackMarkers.add(aMarker);
		}
	}

	/**
	 * 添加轨迹回放中的车辆标注
	 * @param theAMap
	 * @param vhc 车辆对象
	 * @param isShowVhcName 是否显示车牌号
	 * @param type 标注类型 type=0:行驶车标注；type=1:历史轨迹起点标注；type=2:历史轨迹终点标注；type=3:历史轨迹中点标注；type=4:显示气泡标注
	 */
	public static void addTrackVhcMarker2(AMap theAMap, Vehicle vhc, boolean isShowVhcName, int type) {
		// Builds a track marker like addTrackVhcMarker, but always at the vehicle's corrected
		// coordinate and with no stop detection; it does not record the marker in mapTrackMarkers
		// or marker_static.
		if (vhc != null) {
			// Local flag that shadows the static isShowView, so type 4 here affects only this
			// marker.
			boolean isShowView = false;
			double lat = 0;
			if (vhc.getLat() != null) lat += vhc.getLat();
			double lng = 0;
			if (vhc.getLng() != null) lng += vhc.getLng();
			if (vhc.getLat_xz() != null) lat += vhc.getLat_xz();
			if (vhc.getLng_xz() != null) lng += vhc.getLng_xz();
			MarkerOptions markerOptions = new MarkerOptions();// 设置Marker覆盖物的参数
			markerOptions.position(new LatLng(lat, lng));// 设置Marker覆盖物的位置坐标
			markerOptions.title(vhc.getName());// 设置Marker覆盖物的标题
			markerOptions.snippet(NBAPIService.getMapVhcShowmsg(vhc));
			String mt = "gray_0";
			switch (type) {
			case 0:
				try {
					mt = EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
				} catch (Exception e) {
				}
				if (vhc.getIcon() != 0) mt = "a_" + mt;
				break;
			case 1:
				mt = "marker_start";
				break;
			case 2:
				mt = "marker_end";
				break;
			case 3:
				mt = "history_point_blue";
				break;
			case 4:
				try {
					mt = EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
				} catch (Exception e) {
				}
				if (vhc.getIcon() != 0) mt = "a_" + mt;
				isShowView = true;
				break;
			}

			int resID = lantaria_monitor.getResources().getIdentifier(mt, "drawable", "cn.guangdong135.monitor");
			Drawable marker = lantaria_monitor.getResources().getDrawable(resID);
			//起点、终点标注使用较小的放大倍数
			View view = lantaria_monitor.getLayoutInflater().inflate(R.layout.item_vhc_marker, null);
			ImageView vhcState_v = (ImageView) view.findViewById(R.id.vhcState);
			TextView vhcName_v = (TextView) view.findViewById(R.id.vhcName);
			if (type == 1 || type == 2) {
				vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker, 1));
			} else {
				vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker, 0));
			}
			vhcName_v.setText(vhc.getName().trim());
			if (!isShowVhcName) vhcName_v.setVisibility(View.GONE);//是否显示车牌号
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
			markerOptions.icon(markerIcon);
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions.draggable(false);
			Marker aMarker = theAMap.addMarker(markerOptions);
			// The info window opens when the name is shown as well as for type 4, unlike in
			// addTrackVhcMarker.
			if (isShowVhcName||isShowView) {
				aMarker.showInfoWindow();
			}
		}
	}

	/**
	 * 添加一个轨迹停车覆盖物
	 * @param theAMap
	 * @param vhcstop 第一个停车点
	 * @param vhc 第二个停车点
	 */
	public static void addTrackStopVhcMarker(AMap theAMap, Vehicle vhcstop, Vehicle vhc, LatLng latlng) {
		if (vhc != null) {
			String dateStr = "";
			try {
				// Formatted length of the stop; it stays empty if DateUtil.formatdiff throws.
				dateStr = DateUtil.formatdiff(vhcstop.getRecvtime(), vhc.getRecvtime());
			} catch (Exception e) {
			}
			int resID = lantaria_monitor.getResources().getIdentifier("marker_stop", "drawable", "cn.guangdong135.monitor");
			Drawable marker = lantaria_monitor.getResources().getDrawable(resID);
			View view = lantaria_monitor.getLayoutInflater().inflate(R.layout.item_vhc_marker, null);
			ImageView vhcState_v = (ImageView) view.findViewById(R.id.vhcState);
			vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker, 0));

			TextView vhcName_v = (TextView) view.findViewById(R.id.vhcName);
			// Stop markers show only the stop icon, scaled 1.5 times.
			vhcName_v.setVisibility(View.GONE);//不显示车牌号


			MarkerOptions markerOptions = new MarkerOptions();// 设置Marker覆盖物的参数
			markerOptions.position(latlng);// 设置Marker覆盖物的位置坐标
			markerOptions.title(vhc.getName());// 设置Marker覆盖物的标题
			// Blank or missing position text falls back to the noPosInfo string.
			String getPosin = vhc.getInfo() == null ? null : vhc.getInfo().trim();
			if (getPosin == null || "".equals(getPosin)) {
				getPosin = lantaria_monitor.getString(R.string.noPosInfo);
			}
			// Parses at minute precision to decide which sample is earlier; the earlier time is
			// written as the stop start and the later as its end, so argument order does not
			// matter. Equal times or a parse failure leave the snippet unset.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date dt1 = df.parse(vhcstop.getRecvtime());
				Date dt2 = df.parse(vhc.getRecvtime());
				if (dt1.getTime() > dt2.getTime()) {
					markerOptions.snippet(lantaria_monitor.getString(R.string.vhcstoptime) + " " + dateStr + "\n" + lantaria_monitor.getString(R.string.vhcstopstart) + " " + vhc.getRecvtime() + "\n"
							+ lantaria_monitor.getString(R.string.vhcstopend) + " " + vhcstop.getRecvtime() + "\n" + lantaria_monitor.getString(R.string.vhcstopaddress) + " " + getPosin + "\n");
				} else if (dt1.getTime() < dt2.getTime()) {
					markerOptions.snippet(lantaria_monitor.getString(R.string.vhcstoptime) + " " + dateStr + "\n" + lantaria_monitor.getString(R.string.vhcstopstart) + " " + vhcstop.getRecvtime() + "\n"
							+ lantaria_monitor.getString(R.string.vhcstopend) + " " + vhc.getRecvtime() + "\n" + lantaria_monitor.getString(R.string.vhcstopaddress) + " " + getPosin + "\n");
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
			markerOptions.icon(markerIcon);
			// Added to mapTrackMarkers so that clearTrack removes it with the rest of the
			// playback.
			Marker aMarker = theAMap.addMarker(markerOptions);
			mapTrackMarkers.add(aMarker);
		}
	}

	public static void addPhotoOverlay(AMap theAMap, VhcPhoto vhcPhoto) {
		System.out.println("addPhotoOverlay----------------------");
		if (vhcPhoto != null) {
			if (vhcPhoto != null) {
				double lat = 0;
				// floatValue narrows the coordinate to float before it widens back to double, so
				// the photo's position keeps only float precision.
				if (vhcPhoto.getLat() != null) lat = vhcPhoto.getLat().floatValue();
				double lng = 0;
				if (vhcPhoto.getLng() != null) lng = vhcPhoto.getLng().floatValue();
				String s = "";
				// The title is the creation time formatted with UtilData.df, or empty when there
				// is no creation time.
				if (vhcPhoto.getCreatetime() == null) {
					s = "";
				} else {
					DateFormat df = UtilData.df;
					s = df.format(vhcPhoto.getCreatetime());
				}
				String getPosin = vhcPhoto.getPosinfo();
				// Position text longer than 20 characters gets one line break after the 20th
				// character; e.g. a 25-character text becomes 20 characters, a newline, then 5.
				if (getPosin.length() > 20) {
					getPosin = getPosin.substring(0, 20) + "\n" + getPosin.substring(20, getPosin.length());
				}
				MarkerOptions markerOptions = new MarkerOptions();// 设置Marker覆盖物的参数
				markerOptions.position(new LatLng(lat, lng));// 设置Marker覆盖物的位置坐标
				markerOptions.title(s);// 设置Marker覆盖物的标题
				markerOptions.snippet(getPosin);
				View view = lantaria_monitor.getLayoutInflater().inflate(R.layout.item_photo_marker, null);
				ImageView vhcPic = (ImageView) view.findViewById(R.id.vhcPic);

				// The icon is the shared UtilData.imageInPopview bitmap, not an image read from
				// vhcPhoto.
				vhcPic.setImageBitmap(UtilData.imageInPopview);
				BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
				markerOptions.icon(markerIcon);
				markerOptions.anchor(0.2f, 0.3f);

				markerOptions.draggable(false);
				Marker aMarker = theAMap.addMarker(markerOptions);
				// The marker is neither stored nor added to mapTrackMarkers, so clearTrack does
				// not remove it; its info window opens at once.
				aMarker.showInfoWindow();
			}
		}
	}

	/**
	 * 加载一条线段
	 * @param theAMap
	 * @param allVhcs
	 */
	public static void addMapPolyline(AMap theAMap, List<Vehicle> allVhcs) {
		// A null or empty list draws nothing.
		if (allVhcs != null && allVhcs.size() != 0) {
			PolylineOptions options = new PolylineOptions();
			for (Vehicle vhc : allVhcs) {
				double lat = 0;
				// Null coordinates and offsets count as 0, as in the track marker methods; points
				// are joined in list order.
				if (vhc.getLat() != null) lat += vhc.getLat();
				double lng = 0;
				if (vhc.getLng() != null) lng += vhc.getLng();
				if (vhc.getLat_xz() != null) lat += vhc.getLat_xz();
				if (vhc.getLng_xz() != null) lng += vhc.getLng_xz();
				options.add(new LatLng(lat, lng)); // 设置Polyline拐点
			}
			Polyline polyline = theAMap.addPolyline(options);
			polyline.setColor(0xFF00FF00);
			polyline.setWidth(6);
			// Kept so that addMapPolylines and clearTrack can remove it.
			trackPolyline = polyline;
		}
	}

	/**
	 * 加载一条线段
	 * @param theAMap
	 * @param mks
	 */
	public static void addMapPolylines(AMap theAMap, List<Marker> mks) {
		if (mks != null && mks.size() != 0) {
			// The previous track line is removed first, so only this one stays drawn.
			if (trackPolyline != null) {
				trackPolyline.remove();
			}
			PolylineOptions options = new PolylineOptions();
			// Points come from the marker positions in list order, so the line follows exactly
			// where those markers were placed.
			for (Marker mk : mks) {
				double lat = 0;
				LatLng mk_latlng = mk.getPosition();
				lat += mk_latlng.latitude;
				double lng = 0;
				lng += mk_latlng.longitude;
				options.add(new LatLng(lat, lng)); // 设置Polyline拐点
			}
			Polyline polyline = theAMap.addPolyline(options);
			polyline.setColor(0xFF00FF00);
			polyline.setWidth(7);
			trackPolyline = polyline;
		}
	}

	/**
	 * 清空Marker覆盖物
	 */
	public static void markersDestroy() {
		// Removes vehicle markers from the map but leaves their entries in mapVhcMarkers_map, so
		// getMarkersIdAndType can still match them and addVhcMarker still finds them by id.
		if (mapVhcMarkers_map.size() > 0) {
			List<Marker> mks = new ArrayList<Marker>(mapVhcMarkers_map.values());
			for (Marker mk : mks) {
				mk.remove();
			}
		}
	}

	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable, int type) {//图标大小factor=1.5f
		// Draws the drawable at its intrinsic size into a new bitmap, with alpha only when the
		// drawable is not opaque; a drawable with no intrinsic size (width or height -1) makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		Bitmap theBitm = null;
		// Type 0 scales by 1.5 and any other value by 1.2; e.g. a 40 by 40 icon becomes 60 by 60
		// or 48 by 48.
		if (type == 0) {
			theBitm = bigDouble(bitmap, 1.5f);
		} else {
			//起点、终点图标大小
			theBitm = bigDouble(bitmap, 1.2f);
		}
		return theBitm;
	}

	/** 地图视角移动到指定车辆位置
	 * @param theAMap
	 * @param vhc
	 */
	public static void animateToVhc(AMap theAMap, Vehicle vhc, int mapZoom) {
		// Only coordinates above 0.01 move the camera; the check uses the raw coordinate, while
		// the target adds the _xz offset.
		if (vhc.getLat() > 0.01 && vhc.getLng() > 0.01) {
			// newLatLngZoom sets both the centre and the zoom.
			theAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng() + vhc.getLng_xz()), mapZoom));
		}
	}

	/**
	 * 地图视角移动到指定车辆位置
	 * @param theAMap
	 * @param vhc
	 */
	public static void animateToVhc(AMap theAMap, Vehicle vhc) {
		if (vhc.getLat() > 0.01 && vhc.getLng() > 0.01) {
			// changeLatLng keeps the current zoom and only recentres.
			theAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng() + vhc.getLng_xz())));
		}
	}

	/**
	 * 地图显示指定的视角区间
	 * @param theAMap
	 * @param latlngBounds
	 */

	public static void animateTo(AMap theAMap, LatLngBounds latlngBounds) {
		// Padding 0 fits the bounds right to the map edges.
		theAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 0));
	}

	/** 将地图水平地定位到一定的经纬度，使用动画效果。
	 * @param theAMap 地图
	 * @param mk :兴趣点
	 * @param mapZoom 地图缩放程度
	 */
	public static void animateToMk(AMap theAMap, MapMarker mk, int mapZoom) {
		// Coordinates at or below 0.01 are ignored; interest points get no offset correction.
		if (mk.getLat() > 0.01 && mk.getLng() > 0.01) {
			theAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mk.getLat(), mk.getLng()), mapZoom));
		}
	}

	/**
	 * 将地图水平地定位到一定的经纬度，使用动画效果。
	 * @param theAMap
	 * @param lat
	 * @param lng
	 * @param mapZoom
	 */
	public static void animateTo(AMap theAMap, Float lat, Float lng, int mapZoom) {
		// Both Float values are unboxed, so null throws; only values above 0.01 move the camera.
		if (lat > 0.01 && lng > 0.01) {
			theAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), mapZoom));
		}
	}

	/**
	 * 清除当期地图上的轨迹回放轨迹
	 */
	public static void clearTrack() {
		System.out.println("清空地图追踪轨迹");
		// Removes every recorded playback marker and the current polyline, then starts a new empty
		// list so later playback begins fresh.
		int listSize = mapTrackMarkers.size();
		for (int j = 0; j < listSize; j++) {
			Marker marker2 = mapTrackMarkers.get(j);
			marker2.remove();
		}
		if (trackPolyline != null) {
			trackPolyline.remove();
		}
		mapTrackMarkers = new ArrayList<Marker>();
	}

	/**
	 * Scales to exactly x by y pixels with a separate factor per axis; e.g. 40 by 20 to 80 by 80
	 * gives factors 2 and 4, so the aspect ratio may change.
	 */
	public static Bitmap setBitmapSize(Bitmap b, float x, float y) {
		int w = b.getWidth();
		int h = b.getHeight();

		float sx = (float) x / w;
		float sy = (float) y / h;

		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);

		return Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
	}

	/**
	 * Scales both axes by beishu with filtering; e.g. factor 1.5 turns 40 by 30 into 60 by 45.
	 */
	public static Bitmap bigDouble(Bitmap b, float beishu) {
		int w = b.getWidth();
		int h = b.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(beishu, beishu);

		return Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
	}

	/**
	 * 得到Marker标注的车辆ID或兴趣点ID以及标注类型（兴趣点或车辆标注）
	 * @param mk
	 * @return
	 */
	public static String getMarkersIdAndType(Marker mk) {
		// Returns id and type joined by a comma: type 1 for a vehicle marker, type 2 for an
		// interest-point marker, and 0,-1 when the marker is in neither map.
		int mkId = 0;
		int type = -1;
		List<Marker> list_mk = new ArrayList<Marker>(mapMkMarkers_MK.values());
		List<Marker> list_vhc = new ArrayList<Marker>(mapVhcMarkers_map.values());
		List<String> list_mk_key = new ArrayList<String>(mapMkMarkers_MK.keySet());
		List<String> list_vhc_key = new ArrayList<String>(mapVhcMarkers_map.keySet());
		// Keys and values are indexed in parallel, relying on the views of one map sharing its
		// iteration order.
		for (int i = 0; i < list_vhc_key.size(); i++) {
			Marker vhcMk = list_vhc.get(i);
			if (mk.equals(vhcMk)) {
				type = 1;
				mkId = Integer.parseInt(list_vhc_key.get(i));
				break;
			}
		}
		// Interest points are checked after vehicles, so a marker found in both maps is reported
		// as type 2.
		for (int i = 0; i < list_mk_key.size(); i++) {
			Marker mkMk = list_mk.get(i);
			if (mk.equals(mkMk)) {
				type = 2;
				mkId = Integer.parseInt(list_mk_key.get(i));
				break;
			}
		}
		return mkId + "," + type;
	}

}
