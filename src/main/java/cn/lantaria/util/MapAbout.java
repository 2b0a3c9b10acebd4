/*
 * Visibility checks against an AMap's current view: each reads the projection's visible region and
 * tests whether a point lies in its lat/lng bounds. A vehicle's point is its lat and lng, each
 * plus its _xz offset.
 */
package cn.lantaria.util;

import cn.lantaria.pojo.Vehicle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.VisibleRegion;

public class MapAbout {
	
	/** 判断车辆标注点是否在地图范围*/ 
	public static boolean isOnMapCircle(AMap aMap, Marker mk){
		// A null marker or map counts as not visible instead of throwing.
		if(mk==null || aMap==null ) 
			return false; 
		boolean bl=false; 
		VisibleRegion vr = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds=vr.latLngBounds; 
		double lat=mk.getPosition().latitude; 
		double lng = mk.getPosition().longitude;
		bl= latLngBounds.contains(new LatLng(lat, lng)); 
		if(bl) return true ;
		return bl;
	}
	/** 判断车辆标注点是否在地图范围*/ 
	public static boolean isVhcOnMapCircle(AMap aMap, Vehicle vhc){
		if(vhc==null || aMap==null ) return false; 
		boolean bl=false; 
		VisibleRegion vr = aMap.getProjection().getVisibleRegion(); 
		LatLngBounds latLngBounds=vr.latLngBounds; 
		// Coordinates go through floatValue before the offset is added, so the sum has float
		// precision, about seven significant digits.
		bl= latLngBounds.contains(new LatLng(vhc.getLat().floatValue()+vhc.getLat_xz().floatValue(), vhc.getLng().floatValue()+vhc.getLng_xz().floatValue())); 
		if(bl) return true;
		return bl; 
	}
	
	
	/**判断车辆是否在地图上*/
	public static boolean isOnMapCircle(AMap aMap,Vehicle vhc){
		// Unlike isVhcOnMapCircle there is no null check, so a null map or vehicle throws
		// NullPointerException.
		boolean bl=false;
		VisibleRegion vr = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds=vr.latLngBounds;
		bl=latLngBounds.contains(new LatLng(vhc.getLat().floatValue()+vhc.getLat_xz().floatValue(), vhc.getLng().floatValue()+vhc.getLng_xz().floatValue()));
		if(bl) return true;
		return bl;
	}
	
	/**判断任意坐标是否在地图之内**/
	public static boolean isOnMapmarker(AMap map,LatLng latLng){
		boolean bl=false;
		// Any exception here, including one from a null map, yields false.
		try{
			VisibleRegion vr =map.getProjection().getVisibleRegion();//返回可视范围直角坐标
			LatLngBounds latLngBounds = vr.latLngBounds;
			bl = latLngBounds.contains(latLng);
		}catch(Exception e){
			
		}
		return bl;
	}
	
}
