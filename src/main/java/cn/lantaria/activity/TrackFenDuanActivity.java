/*
 * Draws one segment of the track held in GlobalApplication.allPoint on an AMap view. The segment
 * bounds come from the intent extras "startIndex" and "endIndex". Drawing waits for onMapLoaded,
 * which adds a blue polyline and start and end markers, then moves the camera onto the segment.
 * The lifecycle overrides forward each Activity event to the MapView, as AMap requires.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.map.MarkerShowOnmap;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.guangdong135.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class TrackFenDuanActivity extends Activity implements AMap.OnMapLoadedListener,View.OnClickListener{

	private MapView mapView;
	private AMap aMap;
	private Button backBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_track_fen_duan);
		
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView must receive onCreate with the saved state before getMap is used; the other
		// lifecycle calls are forwarded in the overrides below.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Drawing is deferred until the map reports it has loaded, so that markers, the polyline
		// and the camera move apply to a ready map.
		aMap.setOnMapLoadedListener(this);

		backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onMapLoaded() {
		// The defaults of -1 fail the guard below, so a missing extra draws nothing.
		int startIndex = getIntent().getIntExtra("startIndex", -1);
		int endIndex = getIntent().getIntExtra("endIndex", -1);
		// subList's end is exclusive, so the point at endIndex is not drawn; for example, start 2
		// and end 5 draws points 2, 3 and 4. Requiring start < end guarantees at least one point.
		if(startIndex >-1 && endIndex>-1 && startIndex < endIndex && endIndex < GlobalApplication.getInstance().allPoint.size()){
			List<Vehicle> list = GlobalApplication.getInstance().allPoint.subList(startIndex, endIndex);
			PolylineOptions options = new PolylineOptions();
			options.color(Color.BLUE);
			for(int i=0;i<list.size();i++){
				Vehicle vehicle = list.get(i);
				// Each position is the raw latitude and longitude plus its correction offsets
				// lat_xz and lng_xz, with each value converted to float before adding.
				options.add(new LatLng(vehicle.getLat().floatValue() + vehicle.getLat_xz().floatValue(),vehicle.getLng().floatValue() + vehicle.getLng_xz().floatValue()));
				
				// The first point gets marker style 1 and the last gets style 2; a one-point
				// segment gets both.
				if(i == 0 ){
					EXMapTool.addTrackVhcMarker(getApplicationContext(), aMap, vehicle, false,1);
				}
				if(i == (list.size()-1)){
					EXMapTool.addTrackVhcMarker(getApplicationContext(), aMap, vehicle, false,2);
				}
			}
			aMap.addPolyline(options);
			
			// The camera frames only the rectangle between the first point and the point farthest
			// from it in straight-line distance; other points may fall outside that rectangle.
			LatLng beginLatLng = null;
			Float maxDis = 0f;
			LatLng maxLatLng = null;
			for(int i=0;i<list.size();i++){
				
				if(i == 0){
					Vehicle vehicle = list.get(i);
					beginLatLng = new LatLng(vehicle.getLat().floatValue() + vehicle.getLat_xz().floatValue(),vehicle.getLng().floatValue() + vehicle.getLng_xz().floatValue());
				}else{
					Vehicle vehicle = list.get(i);
					LatLng curLatLng = new LatLng(vehicle.getLat().floatValue() + vehicle.getLat_xz().floatValue(),vehicle.getLng().floatValue() + vehicle.getLng_xz().floatValue());
					Float dis = AMapUtils.calculateLineDistance(beginLatLng, curLatLng);
					if(dis > maxDis){
						maxDis = dis;
						maxLatLng = curLatLng;
					}
				}
			}
			// maxLatLng stays null when the segment has one point or every point sits on the
			// start, and then the camera is not moved.
			if(beginLatLng !=null && maxLatLng !=null){
				LatLng southwest = new LatLng(Math.min(beginLatLng.latitude, maxLatLng.latitude), Math.min(beginLatLng.longitude, maxLatLng.longitude));
				LatLng northeast = new LatLng(Math.max(beginLatLng.latitude, maxLatLng.latitude), Math.max(beginLatLng.longitude, maxLatLng.longitude));
				MarkerShowOnmap.animateTo(aMap,new LatLngBounds(southwest, northeast));
			}
		}
	
	}

	@Override
	public void onClick(View v) {
		if(v == backBtn){
			finish();
		}
	}
	
}
