/*
 * Builds AMap markers for vehicles, track points, photos and user-placed points, plus the
 * multi-line text shown in their info windows. Vehicle icons are picked by name in three steps.
 * getIconState reduces GPS validity, state text and speed to a code. getVhcIcon turns that code
 * and the heading into a drawable name. The name is then resolved with getIdentifier, drawn and
 * enlarged by convertDrawable2BitmapByCanvas. getMapVhcShowmsg builds the snippet field by field,
 * each field gated by the stored UserSetting for EXData.uid and EXData.kind, where a flag of 0
 * means show.
 */
package cn.lantaria.tool.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.Map;

/**
 * 地图工具
 */
public class EXMapTool {

	/**
	 * 设置地图车辆信息
	 */
	public static MarkerOptions addVhcMarker(Context context, AMap amap, Vehicle vhc, boolean isShowVhcName){
		// The settings row drives which lines go into the snippet; the same lookup is repeated
		// inside getMapVhcShowmsg.
		UserSetting userSetting = UserSettingDB.getInstance(context.getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
		
		MarkerOptions markerOptions = new MarkerOptions();
		// The displayed position is the raw coordinate plus the vehicle's per-axis correction
		// values.
		markerOptions.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng()+ vhc.getLng_xz()));
		
		// The "s" prefix marks vehicle markers, while addMarkerForMarker uses "m", so a title
		// alone tells the two kinds apart.
		markerOptions.title("s"+vhc.getId());
		String snippet = vhc.getName();
		// A setting of 0 shows the item. Either branch ends the name line, so the group and SIM
		// text always starts on a new line.
		if(userSetting.getShebeiid()==0){
			snippet +="["+vhc.getGprs()+"]\n";
		}else{
			snippet +="\n";
		}
		if(userSetting.getFenzu()==0){
			snippet +=context.getString(R.string.group)+":"+vhc.getGname();
		}
		if(userSetting.getSim()==0){
			snippet +=" sim:"+vhc.getMobile()+"\n";
		}
		// When the group is shown but the SIM is hidden, nothing else has ended the group line, so
		// a newline is added here.
		if(userSetting.getFenzu()==0&&userSetting.getSim()==1){
			snippet +="\n";
		}
		snippet+=getMapVhcShowmsg(context,vhc);
		markerOptions.snippet(snippet);

		// If icon selection throws, "gray_0" is used. The "a_" prefix for vehicles with a nonzero
		// icon is still applied afterwards.
		String mt = "gray_0";
		try {
			mt = getVhcIcon(getIconState(vhc) , vhc);
		} catch (Exception e) {
		}
		if(vhc.getIcon() != 0){
			mt = "a_"+mt;
		}

		// The drawable is found by name at run time, so every name produced by getVhcIcon and
		// IconDir must exist as a drawable resource.
		int resID = context.getResources().getIdentifier(mt, "drawable","cn.guangdong135.monitor");
		Drawable marker = context.getResources().getDrawable(resID);
		
		View view = (LayoutInflater.from(context)).inflate(R.layout.item_vhc_marker, null);
		ImageView vhcState_v=(ImageView) view.findViewById(R.id.vhcState);
		TextView vhcName_v=(TextView) view.findViewById(R.id.vhcName);
		// Type 0 enlarges the vehicle icon by 1.5, for example a 40x40 drawable becomes 60x60.
		vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker,0, vhc));
		vhcName_v.setText(vhc.getName().trim());
		if(isShowVhcName){
			vhcName_v.setVisibility(View.VISIBLE);
		}else{
			vhcName_v.setVisibility(View.GONE);
		}
		
		// The whole inflated view, icon plus optional name label, becomes the marker bitmap.
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
		
		markerOptions.icon(markerIcon);
		markerOptions.anchor(0.1f, 0.5f);
		markerOptions.draggable(false);
		markerOptions.setInfoWindowOffset(0 - vhcName_v.getWidth() / 2 - 5, 0);

		// The options are only returned; adding them to the map is up to the caller.
		return markerOptions;
	}
	
	public static void addVhcNameMarker(Context context,final Vehicle vhc,final Map<Integer, Marker> nameMarkers,final AMap aMap) {
		// nameMarkers caches one label marker per vehicle id. The first call creates and adds it,
		// and later calls move it and redraw its text in place.
		Marker namemarker=nameMarkers.get(vhc.getId());
		if(namemarker==null){
			// 实例化MarkerOptions处理
			MarkerOptions markerOptions = new MarkerOptions();
			// 设置Marker的位置
			markerOptions.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng()+ vhc.getLng_xz()));
			// 设置marker平贴地图效果
			markerOptions.setFlat(true);
			
			View view = (LayoutInflater.from(context)).inflate(R.layout.item_vhc_marker, null);
			ImageView vhcState_v=(ImageView) view.findViewById(R.id.vhcState);
			// Only the name text is shown, so the icon part of the shared layout is hidden.
			vhcState_v.setVisibility(View.GONE);
			TextView vhcName_v=(TextView) view.findViewById(R.id.vhcName);
			vhcName_v.setText(vhc.getName().trim());
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
			markerOptions.icon(markerIcon);

			// 防止Marker被拖动
			markerOptions.draggable(false);
			// An anchor x of 0 puts the label's left edge on the coordinate, so the text starts at
			// the vehicle's position.
			markerOptions.anchor(0, 0.5f);
			nameMarkers.put(vhc.getId(), aMap.addMarker(markerOptions));
		}else{
			namemarker.setPosition(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng()+ vhc.getLng_xz()));
			View view = (LayoutInflater.from(context)).inflate(R.layout.item_vhc_marker, null);
			ImageView vhcState_v=(ImageView) view.findViewById(R.id.vhcState);
			vhcState_v.setVisibility(View.GONE);
			TextView vhcName_v=(TextView) view.findViewById(R.id.vhcName);
			vhcName_v.setText(vhc.getName().trim());
			BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
			namemarker.setIcon(markerIcon);
		}
		
	}

	/**
	 * 获取追踪车位置设置
	 */
	public static MarkerOptions addZhuiZongMarker(Context context, AMap amap, Vehicle vhc, boolean isShowVhcName){
		// No icon is set here, and the group line is built into the title rather than the snippet.
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(vhc.getLat() + vhc.getLat_xz(), vhc.getLng()+ vhc.getLng_xz()));
		markerOptions.title(vhc.getName()+"  ["+vhc.getGprs()+"] \n"+context.getString(R.string.group)+":"+vhc.getGname()+" \n");
		markerOptions.snippet(getMapVhcShowmsg(context,vhc));
		// The anchor (0.5, 1.0) puts the bottom centre of the icon on the position.
		markerOptions.anchor(0.5f, 1.0f);
		markerOptions.draggable(false);
		
		return markerOptions;
	}

	/**
	 * 添加图片标注
	 */
	public static MarkerOptions addPhotoMarker(Context context, AMap amap, VhcPhoto vhcPhoto){
		// A missing latitude or longitude falls back to 0. Values are narrowed through float
		// before use.
		double lat=0f;
		if(vhcPhoto.getLat()!=null){
			lat=vhcPhoto.getLat().floatValue();
		}
		double lng=0;
		if(vhcPhoto.getLng()!=null){
			lng=vhcPhoto.getLng().floatValue();
		}
		String s = vhcPhoto.getCreatetime()==null ? "" : UtilData.df.format(vhcPhoto.getCreatetime());
		// 图片信息处理,超过20个字符时换行
		String state=vhcPhoto.getStates();//状态信息
		
		// Only one break is inserted, after the 20th character. For example, a 45-character text
		// becomes 20 characters, a newline, then 25.
		if(state.length()>20){
			state=state.substring(0, 20)+"\n"+state.substring(20,state.length());
		}
		String getPosin=vhcPhoto.getPosinfo();//图片信息地点信息
		if(getPosin.length()>20){
			getPosin=getPosin.substring(0, 20)+"\n"+getPosin.substring(20,getPosin.length());
		}
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(lat, lng));
		markerOptions.title(s);
		markerOptions.snippet(state+"\n"+getPosin);
		
		View view = (LayoutInflater.from(context)).inflate(R.layout.item_photo_marker, null);
		ImageView vhcPic = (ImageView) view.findViewById(R.id.vhcPic);
		// Every photo marker shows the shared UtilData.imageInPopview bitmap, so it must be set
		// before this call.
		vhcPic.setImageBitmap(UtilData.imageInPopview);
		
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
		markerOptions.icon(markerIcon);
		markerOptions.anchor(0.2f, 0.3f);
		markerOptions.draggable(false);
		
		return markerOptions;
	}
	
	/**
	 * convert vehicle icon
	 * @param drawable @param type,0,放大1.5倍,其他放大1.2倍.@param v @return
	 */
	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable,
			int type,Vehicle v) {
		// The drawable is rendered at its intrinsic size. The bitmap uses ARGB_8888 when the
		// drawable is not opaque and RGB_565 otherwise.
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0,
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		Bitmap theBitm = null;
		// Type 0 scales by 1.5 and any other type by 1.2. The vehicle argument does not affect the
		// result.
		if(type==0){
			theBitm=bigDouble(bitmap, 1.5f);
		}else{
			theBitm=bigDouble(bitmap, 1.2f);
		}
		return theBitm;
	}

	/**
	 * 放大图标
	 * @param b
	 * @param beishu
	 * @return
	 */
	public static Bitmap bigDouble(Bitmap b, float beishu) {
		int w = b.getWidth();
		int h = b.getHeight();
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// The same factor on both axes keeps the aspect ratio. createBitmap with this matrix
		// returns a new bitmap of about w*factor by h*factor, filtered because the last argument
		// is true.
		matrix.postScale(beishu, beishu);
		// 得到新的图片
		Bitmap resizeBmp = Bitmap
				.createBitmap(b, 0, 0, w, h, matrix, true);
		return resizeBmp;
	}

	/**
	 * 添加标注
	 *
	 * @param mk
	 * @return Marker
	 */
	public static Marker addMarkerForMarker(Context context, AMap amap, MapMarker mk) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(mk.getLat(), mk.getLng()));
		// The "m" title prefix separates user markers from the "s"-prefixed vehicle markers.
		markerOptions.title("m"+mk.getId());
		String name = context.getString(R.string.MarkerName)+":";
		String remark = context.getString(R.string.MarkerRemark)+":";
		String latlng = context.getString(R.string.latlng)+":";
		markerOptions.snippet(name + mk.getName() + "\n" + latlng+ mk.getLat() + "," + mk.getLng() + "\n"
				+ remark + mk.getRemark());

		// User markers always use the fixed "history_point" drawable, set without scaling.
		String mt = "history_point";
		int resID = context.getResources().getIdentifier(mt, "drawable","cn.guangdong135.monitor");
		Drawable marker = context.getResources().getDrawable(resID);
		
		View view = (LayoutInflater.from(context)).inflate(R.layout.item_vhc_marker, null);
		ImageView vhcState_v=(ImageView) view.findViewById(R.id.vhcState);
		TextView vhcName_v=(TextView) view.findViewById(R.id.vhcName);
		vhcState_v.setImageDrawable(marker);
		vhcName_v.setText(mk.getName());
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
		markerOptions.icon(markerIcon);
		markerOptions.anchor(0.1f, 0.2f);
		markerOptions.draggable(false);
		markerOptions.setInfoWindowOffset(0 - vhcName_v.getWidth() / 2 - 5, 0);
		return amap.addMarker(markerOptions);
	}

	/**
	 * 添加历史轨迹车辆
	 * @param type 0,车 1,起点 2,终点 3,不动点 4,车
	 */
	public static Marker addTrackVhcMarker(Context context, AMap amap, Vehicle vhc, boolean isShowVhcName,int type) {
		// Each coordinate part is added only when non-null, so a missing value counts as 0 instead
		// of failing during unboxing.
		double lat = 0;
		if (vhc.getLat() != null) {
			lat += vhc.getLat();
		}
		double	lng = 0;
		if (vhc.getLng() != null) {
			lng += vhc.getLng();
		}
		if (vhc.getLat_xz() != null) {
			lat += vhc.getLat_xz();
		}
		if (vhc.getLng_xz() != null) {
			lng += vhc.getLng_xz();
		}
		
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(lat, lng));
		markerOptions.title(vhc.getName());
		markerOptions.snippet(getMapVhcShowmsg(context,vhc));

		// The starting value "gray_0" is kept for any type outside 0 to 4, and also when icon
		// selection throws.
		String mt = "gray_0";
		switch (type) {
		case 0:// 车辆图标
			try {
				mt = getVhcIcon(getIconState(vhc) , vhc);
			} catch (Exception e) {
			}
			if(vhc.getIcon() != 0){
				mt = "a_"+mt;
			}
			break;
		case 1:// 起点
			mt = "marker_start";
			break;
		case 2:// 终点
			mt = "marker_end";
			break;
		case 3:// 不动点
			mt = "history_point_blue";
			break;
		case 4:
			try {
				mt = getVhcIcon(getIconState(vhc) , vhc);
			} catch (Exception e) {
			}
			if(vhc.getIcon() != 0){
				mt = "a_"+mt;
			}
			break;
		}
		
		int resID = context.getResources().getIdentifier(mt, "drawable","cn.guangdong135.monitor");
		Drawable marker = context.getResources().getDrawable(resID);
		
		View view = (LayoutInflater.from(context)).inflate(R.layout.item_vhc_marker, null);
		ImageView vhcState_v=(ImageView) view.findViewById(R.id.vhcState);
		TextView vhcName_v=(TextView) view.findViewById(R.id.vhcName);
		// Track icons use the 1.2 scale, type 1 in convertDrawable2BitmapByCanvas.
		vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker,1, vhc));
		vhcName_v.setText(vhc.getName().trim());
		if(!isShowVhcName){
			vhcName_v.setVisibility(View.GONE);
		}
		
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
		
		markerOptions.icon(markerIcon);
		// The anchor (0.5, 1) sets the bottom centre of the view on the point; this marker is
		// added to the map directly.
		markerOptions.anchor(0.5f, 1f);
		markerOptions.draggable(false);

		return amap.addMarker(markerOptions);
	}

	/**
	 * 取得地图显示信息
	 */
	public static  String getMapVhcShowmsg(Context context,Vehicle vhc) {
	
		if(vhc==null){
			return "";
		}
		String msg="";
		// Each section below runs only when its setting is 0. The GPS state and direction sections
		// run regardless of settings.
		UserSetting userSetting = UserSettingDB.getInstance(context.getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
		String showRevtime=vhc.getRecvtime()==null?null:vhc.getRecvtime().trim();
		//时间
		if(userSetting.getShebeitime()==0){
			if(showRevtime!=null&&!"".equals(showRevtime)){
				// Receive times starting with "1900" or "1989" add nothing. A null or blank time
				// shows the no-time text instead.
				if(showRevtime.startsWith("1900")||showRevtime.startsWith("1989")){
					msg=msg+"";
				}else{
					try {
						msg =msg+context.getString(R.string.time)+ showRevtime+ "\n";
					} catch (Exception e) {
					}
				}
			}else{
				msg=msg+context.getString(R.string.time)+context.getString(R.string.noTimeInfo)+"\n";
			}
		}
		//状态
		if(userSetting.getState()==0){
			String state=vhc.getState();
			// The raw state text is translated only for the en-US and zh-TW locales and kept
			// unchanged otherwise.
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
				state = AttrToEnglish.stateReplace(state);
			}else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
				state = AttrToEnglish.stateReplaceTw(state);
			}
			msg=msg+context.getString(R.string.state)+ state+ "\n";
		}
		
		//速度
		if(userSetting.getSpeed()==0){
			if(vhc.getSpeed()!=null){
				msg =msg + context.getString(R.string.speed) + vhc.getSpeed() +"  ";
			}else{
				msg =msg + context.getString(R.string.speed) + context.getString(R.string.noVeoInfo) +"  ";
			}
		}
		//油量
		if(userSetting.getOil()==0){
			msg=msg+	context.getString(R.string.oil);
			if(vhc.getOil() != null){
				msg =msg + vhc.getOil() + " ";
			}
			// Extra tank readings are appended only when above 0. When both are exactly 0, the two
			// oilMN values are appended as integers in parentheses instead.
			if(vhc.getOil1() !=null &&vhc.getOil1()>0){
				msg =msg + context.getString(R.string.oil).replace(":", "")+ "1:"+ vhc.getOil1() + " ";
			}
			if(vhc.getOil2() !=null && vhc.getOil2()>0){
				msg =msg + context.getString(R.string.oil).replace(":", "") + "2:"+ vhc.getOil2() + " ";
			}
			if(vhc.getOil1() !=null &&vhc.getOil1()==0 && vhc.getOil2()!=null &&vhc.getOil2()==0){
				msg=msg+"("+vhc.getOilMN1().intValue()+"/"+vhc.getOilMN2().intValue()+")";
			}
			msg =msg+ " \n";
		}
		
		// With speed shown and oil hidden, nothing else ends the speed line, so a newline is added
		// here.
		if(userSetting.getSpeed()==0&&userSetting.getOil()==1){
			msg =msg+ " \n";
		}
		
		msg =msg + context.getString(R.string.gpsstate);
		// GPS text is added only for av values 0 or 1; for a null or other value, just the label
		// is written.
		if(vhc.getAv()!=null &&vhc.getAv() == 0){ //无效状态
			msg =msg + context.getString(R.string.gpsinvalid) +"  ";
		}else if(vhc.getAv()!=null&&vhc.getAv() == 1){//有效状态
			msg =msg  +context.getString(R.string.gpseffective) + "  ";
		}
	
		//温度
		if(userSetting.getTemp()==0){
			msg =msg  +context.getString(R.string.temp);
			// Readings outside the open range (-127, 127) print as 0.0. For example, a temp1 of
			// 130 gives "0.0/".
			if(vhc.getTemp() !=null && vhc.getTemp()>-127&&vhc.getTemp()<127){
				msg =msg + vhc.getTemp() + " ";
			}else{
				msg =msg + "0.0 ";
			}
			
			String i_msg="";
			double temp1 = HelpUtil.convertDoubleVal(vhc.getTemp1());
			if(temp1>-127&&temp1<127){
				msg =msg + temp1+ "/";
			}else{
				msg =msg +"0.0/";
			}
			double temp2 = HelpUtil.convertDoubleVal(vhc.getTemp2());
			if(temp2>-127&&temp2<127){
				msg =msg + temp2+ "/";
			}else{
				msg =msg +"0.0/";
			}
			double temp3 = HelpUtil.convertDoubleVal(vhc.getTemp3());
			if(temp3>-127&&temp3<127){
				msg =msg + temp3+ "/";
			}else{
				msg =msg +"0.0/";
			}
			double temp4 = HelpUtil.convertDoubleVal(vhc.getTemp4());
			if(temp4>-127&&temp4<127){
				msg =msg + temp4+ "\n";
			}else{
				msg =msg +"0.0\n";
			}
			msg =msg + i_msg;
		}else{
			// With temperatures hidden, this newline ends the GPS line that the temperature block
			// would otherwise end.
			msg =msg +"\n";
		}
		

		//里程
		if(userSetting.getMil()==0){
			msg =msg + context.getString(R.string.dayMileage);
			msg =msg +vhc.getDistance()+"  ";
			msg =msg + context.getString(R.string.totalMileage);
			msg =msg + vhc.getTotalDistance()+"\n";
		}
		
		
		//经纬度
		if(userSetting.getLatlng()==0){
			msg =msg + context.getString(R.string.latlng) + ":";
			msg =msg+ vhc.getLat() + "," + vhc.getLng()+ "  ";
		}
		
		//求方向
		String dirstr = UtilData.getDiscriptionString(context, vhc.getDirect(),vhc.getSpeed());
		msg =msg + context.getString(R.string.dir) + dirstr + "\n";
		
		//位置信息处理
		if(userSetting.getLocation()==0){
			String posinfo =context.getString(R.string.position);
			String getPosin=vhc.getInfo()==null?null:vhc.getInfo().trim();
			if(getPosin!=null&&!"".equals(getPosin)){
				posinfo =posinfo+getPosin;
			}else{
				posinfo =posinfo+ context.getString(R.string.noPosInfo);
			}

			msg =msg +posinfo+"";
		}

		return msg;
	}
	
	//获取车辆图标所在路径
	public static String getDrawableName(Vehicle vhc) {
		// Uses the same name rules as addVhcMarker, including the "gray_0" fallback and the "a_"
		// prefix, without loading the drawable.
		String mt = "gray_0";
		try {
			mt = getVhcIcon(getIconState(vhc) , vhc);
		} catch (Exception e) {
		}
		if(vhc.getIcon() != 0){
			mt = "a_"+mt;
		}
		return mt;
	}

	/**
	 * 获取车辆图标名称
	 *
	 * @param runstate @return
	 */
	public static String getVhcIcon(int runstate, Vehicle vhc) {
		int state = runstate;
		// Integer division rounds the heading down to a multiple of 45. For example, a heading of
		// 100 gives 100/45=2, then 2*45=90.
		int dir=vhc.getDirect().intValue()/45*45;

		// 状态2位数以上运动状态恢复;
		if(state>200){
			// Codes above 200 are reduced by integer division, for example 305 becomes 3.
			state = state/100;
		}

		// 在线状态
		if (vhc.isOnline() == false)
			state = 5;

		// 请求路径
		String pngicon = "";
		if (state == 0) // 运动状态;"green_"
		{
			pngicon = "green_";
		} else if (state == 1) // 停车中
		{
			pngicon = "red_";
		} else if (state == 2) // 报警;yellow_
		{
			pngicon = "yellow_";
		} else if (state == 3) // 超速
		{
			pngicon = "pink_";
		} else if (state == 4)
		{
			pngicon = "blue_";
		} else if (state == 5) // 掉线;"gray_"
		{
			pngicon = "gray_";
		} else if (state == 6) // 停车超时
		{
			pngicon = "stopalarm";
		}else{
			// Any code not matched above, including the 10 that getIconState returns when av is
			// not 1, uses the red icon.
			pngicon = "red_";
		}
		
		// Only the stop-timeout icon "stopalarm" has no heading suffix. For example, code 0 at
		// heading 90 gives "green_90".
		if (state != 6) {
			return IconDir(pngicon, dir);
		} else {
			return pngicon;
		}
	}

	/**
	 * 车辆角度
	 */
	public static String IconDir(String pngicon, int dir) {
		String directionIcon;
		
		// The bands are centred on multiples of 45, so the rounded headings from getVhcIcon land
		// on their own suffix. Anything above 342 wraps back to "0".
		if (dir <= 27) {
			directionIcon= pngicon + "0";
		} else if (dir <= 72) {
			directionIcon= pngicon + "45";
		} else if (dir <= 117) {
			directionIcon= pngicon + "90";
		} else if (dir <= 162) {
			directionIcon= pngicon + "135";
		} else if (dir <= 207) {
			directionIcon= pngicon + "180";
		} else if (dir <= 252) {
			directionIcon= pngicon + "225";
		} else if (dir <= 297) {
			directionIcon= pngicon + "270";
		} else if (dir <= 342) {
			directionIcon= pngicon + "315";
		} else {
			directionIcon= pngicon + "0";
		}
		
		return directionIcon;
	}
	
	/**
	 * 获取车辆状态
	 * @param vhc 当前车辆
	 * @return
	 */
	public static int getIconState(Vehicle vhc) {
		// Speed and av are unboxed into primitives, so both must be non-null here.
		String state = vhc.getState();
		float veo = vhc.getSpeed();
		int av = vhc.getAv();
		int s = 10;
		// GPS
		if (av == 1) {
			if (state != null) {
				
				// The order of these checks matters. The offline markers win over stop timeout,
				// and the speed-alarm text is tested before the general alarm text that it also
				// contains.
				if (state.contains("不在线") || state.contains("掉线")) {
					// 离线
					s = 5;
				} else if (state.contains("停车超时")) {
					s = 6;
				} else if (state.contains("速报警")) {
					// 超速
					s = 3;
				} else if (state.contains("报警")) {
					// 报警
					s = 2;
				} else {
					// With no special state text, a speed above 0.5 counts as moving (0) and
					// anything else as parked (1).
					if (veo > 0.5) {
						s = 0;
					} else {
						s = 1;
					}
				}
			} else {
				if (veo > 0.5) {
					s = 0;
				} else {
					s = 1;
				}
			}
			
		}
		
		return s;
	}
}
