/*
 * Shows a vehicle's recorded track as markers on an AMap map. The vehicle id and name come from
 * the launching intent, the map view is bound, and init starts a background thread that posts a
 * loadHistory request and turns each returned point into a marker. Each marker is stored in
 * EXData.guiji_marker_map under the id of the Vehicle built from that point. The activity's
 * lifecycle calls are forwarded to the MapView, and mapView.onCreate must run before init asks the
 * view for its map.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.http.EXHttpTool;
import cn.lantaria.tool.map.EXMapTool;
import cn.guangdong135.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车轨迹，轨迹回放
 * 
 * */

public class EXHuiFangActivity extends Activity implements AMap.OnMapLoadedListener{
    private AMap aMap;
    private MapView mapView;
	private int vid;
	private String name;
	private Button ex_guiji_backBtn;
    
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ex_activity_hui_fang);
        Intent intent = getIntent();
        // With no "id" extra, vid is 0, and 0 is then sent as the vehicle id in the request.
        vid = intent.getIntExtra("id", 0);
        name = intent.getStringExtra("name");     
        mapView = (MapView) findViewById(R.id.mapView_map);
        // The MapView must receive onCreate with the saved state before getMap is called in init.
        mapView.onCreate(savedInstanceState);
        init();
        
        ex_guiji_backBtn = (Button) findViewById(R.id.ex_guiji_backBtn);
        ex_guiji_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so returning true shows an empty options menu.
        return true;
    }
    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map object is fetched only once, and later calls reuse it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        loadHistory();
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
	public void onMapLoaded() {
		System.out.println("onMapLoaded");
	}
	
	/**
	 * 轨迹回放
	 */
	public void loadHistory(){
		System.out.println("loadHistory");
		new Thread(){

			@Override
			public void run() {
				super.run();
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
	            params.add(new BasicNameValuePair("version",EXData.version+""));
	            params.add(new BasicNameValuePair("method","loadHistory"));
	            // Only when EXData.kind is 0 is the user id added; other kinds send the key
	            // without a uid.
	            if(EXData.kind==0){
	                params.add(new BasicNameValuePair("uid",EXData.uid+""));
	            }
	            params.add(new BasicNameValuePair("key",EXData.key));
	            params.add(new BasicNameValuePair("vid",vid+""));//车辆ID
	            params.add(new BasicNameValuePair("bTime","1416241800000"));//开始时间
	            params.add(new BasicNameValuePair("eTime","1416328199000"));//结束时间
	            // The post blocks, which is why it runs on this worker thread and not on the main
	            // thread.
	            String result = EXHttpTool.post("http://"+EXData.sip+":89/gpsonline/NBAPI", params, "UTF-8");
	            System.out.println("result="+result);
	            JSONObject jsonObject;
				try {
					// A body that is not a JSON object makes the constructor throw JSONException,
					// so nothing is drawn.
					jsonObject = new JSONObject(result);
					boolean suc = jsonObject.getBoolean("success");
					if(suc){
						
						// History points are handled only when "success" is true; on false the
						// thread ends silently.
						JSONArray jsonArray = jsonObject.getJSONArray("history");
						
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject everyVhcJsonObject = jsonArray.getJSONObject(k);
							Vehicle vhc = EXData.jsonObjToTrack(everyVhcJsonObject,vid,name);
							Marker marker = EXMapTool.addTrackVhcMarker(EXHuiFangActivity.this, aMap, vhc, false,0);
							// The key is the Vehicle id as a string, so points that yield the same
							// id share one entry.
							EXData.guiji_marker_map.put(vhc.getId()+"", marker);
						}
						
					}
				} catch (JSONException e) {
					// Errors are only printed, and the user gets no message.
					e.printStackTrace();
				}
			}
			
		}.start();
		
	}
	
}
