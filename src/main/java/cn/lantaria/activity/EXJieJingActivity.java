/*
 * Shows a street-view panorama at a vehicle's position and keeps a labelled marker on the vehicle.
 * The starting coordinates come from the intent, and a "cn.lantaria.vhc.jiejing.refresh" broadcast
 * carrying new lat and lng moves the panorama. When a load finishes, OnStreetViewPanoramaFinish
 * adds a marker at the vehicle point if none exists. It then measures the straight-line distance
 * from the vehicle to the panorama's own position and draws the vehicle name and rounded distance
 * into a bitmap that becomes the marker icon. The receiver and the finish callback share the
 * marker field: the receiver removes and clears it, so the next finished load creates it again at
 * the new point.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.tencentmap.streetviewsdk.Marker;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaInfo;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import java.math.BigDecimal;

/**
 * 监控车辆工具栏-街景
 * 
 * */
public class EXJieJingActivity extends Activity implements StreetViewPanorama.OnStreetViewPanoramaFinishListner{
	
    private Context context;

    @ViewInject(R.id.backBtn)
	private Button backBtn;
	
	
	@ViewInject(R.id.jiejingtitle)
	private TextView jiejingtitle;

	

	/***街景**/
	private StreetViewPanoramaView mPanoramaView;
	private StreetViewPanorama mPanorama;
	private Double lat;
	private Double lng;
	private String vid;
	private Marker marker;
    
	private String vhcName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		
		Intent intent = getIntent();
		// A missing extra gives 0.0, so the panorama is asked for the point at latitude and
		// longitude zero.
		lat=intent.getDoubleExtra("lat", 0.0);
		lng=intent.getDoubleExtra("lng", 0.0);
		vhcName=intent.getStringExtra("vhcName");
		
		setContentView(R.layout.ex_activity_jie_jing);
		
		// Injection must follow setContentView so the annotated fields find their views, and
		// jiejingtitle is used just below.
		ViewUtils.inject(this);
		
		IntentFilter intentFiter = new  IntentFilter();
		intentFiter.addAction("cn.lantaria.vhc.jiejing.refresh");
		broadcast = new  Broadcast();
		registerReceiver(broadcast, intentFiter);
		
		// The title is the street-view string followed by the vehicle name in parentheses; a
		// missing name appears as "null".
		jiejingtitle.setText(this.getResources().getString(R.string.ex_jiankong_jiejing)+"("+vhcName+")");
		
		mPanoramaView = (StreetViewPanoramaView) findViewById(R.id.panorama_view);
		mPanorama = mPanoramaView.getStreetViewPanorama();
		data();
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	/**
	 * 广播接收器
	 */
	private Broadcast broadcast;
	/**
	 * Receives position updates for the same vehicle while this screen is open.
	 */
	public class Broadcast extends BroadcastReceiver{

			@Override
		public void onReceive(Context context, Intent intent) {
				lat=intent.getDoubleExtra("lat", 0.0);
				lng=intent.getDoubleExtra("lng", 0.0);
				mPanoramaView = (StreetViewPanoramaView) findViewById(R.id.panorama_view);
				mPanorama = mPanoramaView.getStreetViewPanorama();
				// The listener is set again because the panorama object was just fetched anew.
				mPanorama.setOnStreetViewPanoramaFinishListener(EXJieJingActivity.this);
				if(marker!=null){ // the vehicle has moved: its marker is placed again at the new point
					mPanorama.removeMarker(marker);
					marker=null;
				}
				// The new position starts a fresh load, and its finish callback re-adds the marker
				// at lat and lng.
				mPanorama.setPosition(lat, lng);	
		}
		
	}
	
	/**
	 * The finish listener is set before the position so that the first load's outcome reaches
	 * OnStreetViewPanoramaFinish.
	 */
	public void data(){

		mPanorama.setOnStreetViewPanoramaFinishListener(this);
		mPanorama.setPosition(lat, lng);

	}
	
	public Bitmap convertViewToBitmap(String name,String juli){
		// Inflated without a parent, so loadBitmapFromView must measure and lay the view out
		// itself before drawing.
		View view = LayoutInflater.from(context).inflate(R.layout.item_jiejing_marker, null);
		TextView tername = (TextView) view.findViewById(R.id.vhcName);
		TextView terjuli=(TextView) view.findViewById(R.id.juli);
		tername.setText(name);
		terjuli.setText(juli);
		return loadBitmapFromView(view);
	}
	
	public  Bitmap loadBitmapFromView(View v) {
		Bitmap bitmap = null;
		if(null==v){
			return null;
		}
		// The view is forced to exactly 200 by 50 dp; at a density of 2.0 the bitmap is 400 by 100
		// pixels.
		v.measure(View.MeasureSpec.makeMeasureSpec(dip2px(context, 200f), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dip2px(context, 50f), View.MeasureSpec.EXACTLY));

		// Layout is what sets getWidth and getHeight; without it both are 0 and createBitmap
		// throws.
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		int w = v.getWidth();
		int h = v.getHeight();

		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bitmap);
		v.draw(c);
		return bitmap;
	}
	public  int dip2px(Context context, float dpValue) {
		final float scale = context.getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; 50 dp at density 2.625 gives
		// 131.25 + 0.5, which casts to 131.
		return (int) (dpValue * scale + 0.5f);
	}
	public  int px2dip(Context context, float pxValue) {
		final float scale = context.getResources()
				.getDisplayMetrics().density;
		// Same rounding in the other direction: 100 px at density 2.0 gives 50.5, which casts to
		// 50.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Rounds half-up to fix decimals; 12.345 with fix 2 becomes 12.35. A null f throws while
	 * unboxing, and that or any other failure returns 0.0.
	 */
	public static Double convertDoubleFix(Double f,int fix){
		Double paramkey = 0.0;
		try {
			BigDecimal bigDecimal = BigDecimal.valueOf(f);

			// 保留fix位小数，并四舍五入
			paramkey = bigDecimal.setScale(fix,
					BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			paramkey = 0.0;
		}

		return paramkey;
	}
	/**
	 * 获取街景信息
	 * 
	 */
	@Override
	public void OnStreetViewPanoramaFinish(boolean boo) {
		// A false result means no panorama loaded; the toast is shown and the marker is left as it
		// is.
		if(!boo){
			ToastUtils.show(this, this.getResources().getString(R.string.wujiejing));
		}else{
			try{
				// The marker is built only when the receiver or the first load has left it null,
				// so repeated finishes reuse it.
				if(marker==null){
					marker = new  Marker(lat,lng){
						
						@Override
						public void onClick(float arg0, float arg1) {
							super.onClick(arg0, arg1);
						}
						@Override
						public float onGetItemScale(double dis, float arg1) {
							// The distance passed to the default scaling is a fifth of the real
							// one; 100 becomes 20.
							dis = dis*0.2;
							return super.onGetItemScale(dis, arg1);
						}
					};
					mPanorama.addMarker(marker);
				}

				StreetViewPanoramaInfo streetinfo = mPanorama.getCurrentStreetViewInfo();
				LatLng latlng =  new  LatLng(streetinfo.latitude,streetinfo.longitude);
				// Distance in metres between the vehicle and the point the panorama actually
				// shows, rounded to two decimals and labelled with "米".
				double dis = AMapUtils.calculateLineDistance(new LatLng(lat,lng), latlng);
				dis= convertDoubleFix(dis, 2);
				
				Bitmap bitmap = convertViewToBitmap(vhcName, dis+"米");
				// Any failure in this block, such as missing panorama info, is ignored and leaves
				// the old icon.
				if(marker!=null && bitmap!=null){
					marker.updateIcon(bitmap);
				}
			}catch(Exception e){
				
			}
		}
	}

}
