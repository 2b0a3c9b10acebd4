/*
 * Builds one AMap marker cluster, seeded by a single Vehicle. The constructor places the seed at
 * its latitude and longitude plus the lat_xz/lng_xz offsets, turns that point into a square
 * screen-space bounds of half-width dis pixels, and prepares MarkerOptions that show the vehicle's
 * status icon and trimmed name. Callers then add more vehicles with addMarker and call
 * setpositionAndIcon. Once the cluster holds more than one vehicle, that call replaces the
 * position, title, snippet and icon with a count badge. getOptions returns whichever options are
 * current.
 */
package cn.lantaria.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.guangdong135.monitor.R;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MyMarkerCluster {

    /**
     * marker所属聚合区域的经纬度边界
     */
    private LatLngBounds bounds;

    /**
     * 被聚合的Marker
     */
    public ArrayList<Vehicle> includeMarkers;

    /**
     * 聚合点对应的MarkerOption
     */
    private MarkerOptions options;

    /**
     * Kept so that getView can inflate the count layout after construction as well as during it.
     */
    private Activity activity;

    public MyMarkerCluster(Activity activity, Vehicle vhc, Projection projection, int dis) {
        // Both sums are taken as floats, so the single-vehicle position has float precision.
        // setpositionAndIcon recomputes the same offset-corrected sums when it averages the
        // members.
        LatLng latlng = new LatLng(vhc.getLat().floatValue() + vhc.getLat_xz().floatValue(),
                vhc.getLng().floatValue() + vhc.getLng_xz().floatValue());
        includeMarkers = new ArrayList<Vehicle>();
        options = new MarkerOptions();
        this.activity = activity;
        //生成MarkerCluster
        generateCluster(latlng, projection, dis);

        //获取状态图标
        String iconName = "gray_0";
        // Any exception from the icon lookup is swallowed, which leaves the "gray_0" fallback name
        // in place.
        try {
            iconName = EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
        } catch (Exception e) {
        }
        // A non-zero getIcon selects the "a_"-prefixed variant, so "gray_0" becomes "a_gray_0".
        // The name is then resolved as a drawable in the app's package.
        if (vhc.getIcon() != 0)
            iconName = "a_" + iconName;
        int resid = activity.getResources().getIdentifier(iconName, "drawable", "cn.guangdong135.monitor");
        Drawable drawable = activity.getResources().getDrawable(resid);

        View infoView = LayoutInflater.from(activity).inflate(R.layout.item_vhc_marker, null);
        ImageView vhcState_v = (ImageView) infoView.findViewById(R.id.vhcState);
        TextView vhcName_v = (TextView) infoView.findViewById(R.id.vhcName);
        vhcState_v.setImageBitmap(EXMapTool.convertDrawable2BitmapByCanvas(drawable, 1, vhc));
        vhcName_v.setText(vhc.getName().trim());
        // The view is rendered into the descriptor at this point, so later changes to infoView do
        // not reach the marker.
        BitmapDescriptor ic = BitmapDescriptorFactory.fromView(infoView);

        //生成聚合区域的MarkerOption的属性
        options.anchor(0.5f, 0.5f).title("s" + vhc.getId()).position(latlng).icon(ic).snippet(EXMapTool.getMapVhcShowmsg(activity, vhc));

        //得到被聚合的Marker
        includeMarkers.add(vhc);
    }

    //添加一个Marker到聚合区域
    public void addMarker(Vehicle vehicle) {
        includeMarkers.add(vehicle);
    }

    //设定聚合区域的位置以及聚合的图标
    public void setpositionAndIcon() {
        // The constructor adds the seed vehicle, so the count starts at one. With only that
        // vehicle, the constructor's single-vehicle options are left as they are.
        int nums = includeMarkers.size();
        //只包含一个Marker，不需要再设置MarkerOption
        if (nums == 1)
            return;
        // The cluster position is the plain mean of every member's offset-corrected coordinates.
        // For example, two vehicles at latitude 23.0 and 23.2 with zero offsets give 23.1.
        double allLat = 0, allLng = 0;
        for (Vehicle vehicle : includeMarkers) {
            allLat += vehicle.getLat() + vehicle.getLat_xz().floatValue();
            allLng += vehicle.getLng() + vehicle.getLng_xz().floatValue();
        }
        String markerTitle = "附近设备数量:" + nums;
        options.position(new LatLng(allLat / nums, allLng / nums));
        // "jh" marks cluster options, as opposed to the "s"-plus-id title that the constructor
        // sets for a single vehicle.
        options.title("jh");
        options.snippet(markerTitle);

        // The count is bucketed by tens: 1–9 use marker_cluster_10, 10–19 use _20, 20–39 use _30,
        // 40–49 use _50, and 50 or more use _100. For example, 25 / 10 = 2 selects the _30
        // background.
        switch (nums / 10) {
            case 0:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(nums, R.drawable.marker_cluster_10))));
                break;
            case 1:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(nums, R.drawable.marker_cluster_20))));
                break;
            case 2:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(nums, R.drawable.marker_cluster_30))));
                break;
            case 3:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(nums, R.drawable.marker_cluster_30))));
                break;
            case 4:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(nums, R.drawable.marker_cluster_50))));
                break;
            default:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(nums, R.drawable.marker_cluster_100))));
                break;
        }
    }

    //获取聚合区域的经纬度边界
    public LatLngBounds getBounds() {
        // Set once in the constructor by generateCluster and not changed afterwards.
        return bounds;
    }

    //获取聚合区域的MarkerOption
    public MarkerOptions getOptions() {
        return options;
    }

    //设置聚合区域的MarkerOption
    public void setOptions(MarkerOptions options) {
        this.options = options;
    }

    //生成聚合区域
    private void generateCluster(LatLng latlng, Projection projection, int dis) {
        //生成一个聚合Marker的屏幕坐标
        Point p0 = projection.toScreenLocation(latlng);
        //生成聚合区域的左下角屏幕坐标
        Point p1 = new Point(p0.x - dis, p0.y + dis);
        //生成聚合区域的右上角屏幕坐标
        Point p2 = new Point(p0.x + dis, p0.y - dis);
        //获取聚合区域边界的经纬度
        bounds = new LatLngBounds(projection.fromScreenLocation(p1), projection.fromScreenLocation(p2));
    }

    /**
     * Each call inflates a fresh count view, with res as its background and nums as its text.
     */
    public View getView(int nums, int res) {
        View myCarView = activity.getLayoutInflater().inflate(R.layout.my_car_cluster_view, null);
        TextView carNumTextView = (TextView) myCarView.findViewById(R.id.my_car_num);
        RelativeLayout myCarLayout = (RelativeLayout) myCarView.findViewById(R.id.my_car_bg);
        myCarLayout.setBackgroundResource(res);
        carNumTextView.setText(String.valueOf(nums));
        return myCarView;
    }


    /**
     * 把视图转换为图片
     */
    public static Bitmap getViewBitmap(View v) {
        // UNSPECIFIED specs of size 0 let the view take its own content size. Laying it out at the
        // origin then gives it those bounds, so the drawing cache has an area to draw.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }
}
