/*
 * Builds Baidu map marker options and markers for vehicles, live-tracking points, photos,
 * user-placed points and track-playback points, plus the popup text and icon names they need.
 * Vehicle positions are the stored coordinates plus their correction offsets, usually passed
 * through Convert_GCJ02_To_BD09 before use. Icon names come from getIconState, then getVhcIcon,
 * then IconDir, with an "a_" prefix for custom icons, and are resolved to drawables by name at run
 * time. Popup text from getMapVhcShowmsg is gated by UserSetting flags looked up for EXData.uid
 * and EXData.kind, where 0 means show. Titles start with "s", "z" or "m" so a click handler can
 * tell the marker kinds apart.
 */
package cn.lantaria.tool.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class EXBaiduMapTool {
	/**
	 * Pi scaled by 3000/180, used as the frequency of the small sine and cosine nudges in the
	 * coordinate conversion.
	 */
	private static final double x_pi =3.14159265358979324 * 3000.0 / 180.0;
	/**
	 * 坐标转换
	 */
	public static LatLng Convert_GCJ02_To_BD09(double lat,double lng) {  
	    double x = lng, y = lat;  
	    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);  
	    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);  
	    double bd_lng = z * Math.cos(theta) + 0.0065;  
	    double bd_lat = z * Math.sin(theta) + 0.006;  
	    return new LatLng(bd_lat, bd_lng);
	} 
	
	public static void Convert_BD09_To_GCJ02(double lat,double lng) {  
	    double x = lng - 0.0065, y = lat - 0.006;  
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);  
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);  
	    double gg_lng = z * Math.cos(theta);  
	    double gg_lat = z * Math.sin(theta); 
	}
	
	/**
     * 将Marker添加到地图上
     */
    public static MarkerOptions addVhcMarker(Context context,Vehicle vhc,boolean isShowVhcName) {
    	MarkerOptions markerOptions = new MarkerOptions();
    	// Every display flag below reads this per-user setting, where 0 means the item is shown.
    	UserSetting userSetting = UserSettingDB.getInstance(context.getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
    	//经度  
        double lngX = vhc.getLng().doubleValue() + vhc.getLng_xz().doubleValue();  
        //纬度  
        double latY = vhc.getLat().doubleValue() + vhc.getLat_xz().doubleValue();  
        LatLng latlng= EXBaiduMapTool.Convert_GCJ02_To_BD09(latY, lngX);  
        markerOptions.position(latlng);
        
        String snippet  = vhc.getName();
        //显示设备号
		if(userSetting.getShebeiid() == 0){
			snippet += "["+vhc.getGprs()+"]\n";
		}else{
			snippet += "\n";
		}
		//显示分组
		if(userSetting.getFenzu() == 0){
			snippet += context.getString(R.string.group)+":"+vhc.getGname();
		}
		//显示SIM卡号
		if(userSetting.getSim() == 0){
			snippet += " sim:"+vhc.getMobile()+"\n";
		}
		// With the group shown but the SIM hidden, the group line has no newline of its own, so
		// one is added here. Example: fenzu 0 and sim 1 gives "Group:G1\n".
		if(userSetting.getFenzu() == 0 && userSetting.getSim() == 1){
			snippet += "\n";
		}
		//车辆信息
		snippet += getMapVhcShowmsg(context,vhc);
        markerOptions.title("s"+vhc.getId()+"&"+snippet);
        //获取车图标
    	String mt = "gray_0";
    	// If the status or icon lookup throws, the marker falls back to the gray north-facing
    	// icon.
    	try {
			mt = getVhcIcon(getIconState(vhc),vhc);
    	 } catch (Exception e) {
		}
    	//如果是自定义图标
		if(vhc.getIcon() != 0){
			mt = "a_"+mt;
		}
		// The icon is looked up by name in the drawable resources of the fixed app package, so
		// every name built above must exist there.
		int resID=context.getResources().getIdentifier(mt,"drawable","cn.guangdong135.monitor");
    	Drawable marker = context.getResources().getDrawable(resID);
    	
    	  View view= LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
          view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
          ImageView vhcState_v = (ImageView)view.findViewById(R.id.vhcState);
          TextView vhcName_v = (TextView)view.findViewById(R.id.vhcName);
          // Type 0 scales the icon by 1.5 before it is placed in the layout.
          vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker,0));
          vhcName_v.setText(vhc.getName().trim());
          //是否显示车辆名字 
          if(!isShowVhcName){
        	  vhcName_v.setVisibility(View.GONE);
          }
            int width = view.getWidth();
            // The whole inflated view, with the icon and optionally the name, is rendered into the
            // marker image. The anchor therefore refers to the combined view, not just the icon.
            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
            markerOptions.icon(markerIcon);
        markerOptions.anchor(0.1f,0.5f);
        markerOptions.draggable(false);
    	return markerOptions;
    }
    
    /**
     * 追踪实时返回点
     * @param context
     * @param vhc
     * @return
     */
    public static MarkerOptions addZhuiZongMarker(Context context,Vehicle vhc,boolean isShowVhcName) {
    	BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.history_point);
    	MarkerOptions markerOptions = new MarkerOptions();
    	double lngX = vhc.getLng().doubleValue() + vhc.getLng_xz().doubleValue();  
        double latY = vhc.getLat().doubleValue() + vhc.getLat_xz().doubleValue();  
        LatLng latlng= EXBaiduMapTool.Convert_GCJ02_To_BD09(latY, lngX);  
        markerOptions.position(latlng);
        // The title starts with "z", which sets tracking markers apart from the "s<id>&" vehicle
        // titles built in addVhcMarker.
        markerOptions.title("z"+vhc.getName()+"  ["+vhc.getGprs()+"]\n"+getMapVhcShowmsg(context,vhc));
        // The anchor puts the bottom centre of the point image on the position.
        markerOptions.anchor(0.5f,1f);
        markerOptions.icon(bitmap);
        markerOptions.draggable(false);
       
    	return markerOptions;
    }
    
    /**
     * 添加图片标注
     * @param context
     * @param vhcPhoto
     * @return
     */
    public static MarkerOptions addPhotoMarker(Context context,VhcPhoto vhcPhoto) {
    	// A missing coordinate becomes 0.0. These coordinates are used as given, without the
    	// conversion the vehicle markers apply.
    	double lat = 0.0,lng = 0.0;
    	if(vhcPhoto.getLat()!=null){
    		lat = vhcPhoto.getLat().floatValue();
    	}
    	if(vhcPhoto.getLng()!=null){
    		lng = vhcPhoto.getLng().floatValue();
    	}
    	
    	String time = vhcPhoto.getCreatetime()==null?"":UtilData.df.format(vhcPhoto.getCreatetime());
    	String state = vhcPhoto.getStates();
    	// Text over 20 characters gets one line break after character 20. A 25-character state
    	// becomes 20 characters, a newline, then 5; longer text still gets only that single break.
    	if(state.length()>20){
    		state = state.substring(0,20)+"\n"+state.substring(20,state.length());
    	}
    	String getPosin = vhcPhoto.getPosinfo();
    	if(getPosin.length()>20){
    		getPosin = getPosin.substring(0,20)+"\n"+getPosin.substring(20,getPosin.length());
    	}
    	MarkerOptions markerOptions = new MarkerOptions();
    	markerOptions.position(new LatLng(lat, lng));
    	markerOptions.title(time+"\n"+state+"\n"+getPosin);
    	
    	View view= LayoutInflater.from(context).inflate(R.layout.item_photo_marker, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        ImageView vhcPic = (ImageView)view.findViewById(R.id.vhcPic);
        	// Shows the shared static image in UtilData.imageInPopview, so that image must be set
        	// before this is called.
        	vhcPic.setImageBitmap(UtilData.imageInPopview);
        
        
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
        markerOptions.icon(markerIcon);

        markerOptions.anchor(0.2f,0.3f);
        markerOptions.draggable(false);
    	return markerOptions;
    }
    
    /** 
     * 通过Canvas绘制Drawable并放大
     * @param drawable 
     * @return 
     */   
    public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable,int type) {   
        Bitmap bitmap = Bitmap  
                .createBitmap(  
                        drawable.getIntrinsicWidth(),  
                        drawable.getIntrinsicHeight(),  
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
                                : Bitmap.Config.RGB_565);  
       Canvas canvas = new Canvas(bitmap);   
       // Bounds must be set before draw, or the drawable paints into its default bounds instead of
       // the full bitmap.
       drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());   
       drawable.draw(canvas);   
       Bitmap theBitm;
       if(type==0){
    	   theBitm=bigDouble(bitmap,1.5f);
       }else{
    	   theBitm=bigDouble(bitmap,1.2f);
       }
  
        return theBitm;   
    } 
    /**
     * Returns a new bitmap scaled by the same factor on both axes, with filtering. Example: 40x40
     * at 1.5 gives 60x60.
     */
    public static Bitmap bigDouble(Bitmap b,float beishu){
    		  int w = b.getWidth();  
    	      int h = b.getHeight();  
    	      Matrix matrix = new Matrix();  
    	      matrix.postScale(beishu, beishu);//长和宽放大缩小的比例  
    	      return Bitmap.createBitmap(b,0,0,w,h,matrix,true);
    }
    
    /**
     * 添加标记点
     * @param context
     * @param mBaiduMap
     * @param mk
     */
    public static Marker addMarkerForMarker(final Context context,final BaiduMap mBaiduMap,final MapMarker mk) {
    	MarkerOptions markerOptions = new MarkerOptions();
    	double lngX = mk.getLng();  
        double latY = mk.getLat();
        LatLng latlng= EXBaiduMapTool.Convert_GCJ02_To_BD09(latY, lngX);  
        markerOptions.position(latlng);
        String name = context.getString(R.string.MarkerName)+":";
		String remark = context.getString(R.string.MarkerRemark)+":";
		String latlngStr = context.getString(R.string.latlng)+":";
    	
        // The popup shows the stored lat/lng, not the converted position the marker is drawn at.
        markerOptions.title("m"+mk.getId()+"&"+name+mk.getName()+"\n" +latlngStr + mk.getLat() + "," + mk.getLng()+"\n"+remark+mk.getRemark());
		String mt = "history_point";
		int resID=context.getResources().getIdentifier(mt,"drawable","cn.guangdong135.monitor");
    	Drawable marker = context.getResources().getDrawable(resID);
    	
        View view= LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        ImageView vhcState_v = (ImageView)view.findViewById(R.id.vhcState);
        TextView vhcName_v = (TextView)view.findViewById(R.id.vhcName);
        // Sets the drawable directly, so this icon is not scaled the way vehicle icons are.
        vhcState_v.setImageDrawable(marker);
        vhcName_v.setText(mk.getName());
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
        markerOptions.icon(markerIcon);
        markerOptions.anchor(0.1f,0.2f);
        markerOptions.draggable(false);
        Marker aMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
        
    	return aMarker;
    }
	
	/**
	 * 添加轨迹marker
	 * @param context
	 * @param amp 地图
	 * @param vhc 数据
	 * @param isShowVhcName 是否显示名字
	 * @param type 0车辆图标 1开始 2结束 3回放点图标 4车辆图标(无自定义前缀)
	 */
	public static Marker addTrackVhcMarker(Context context ,BaiduMap amp,Vehicle vhc,boolean isShowVhcName,int type) {
		
		double lat=vhc.getLat()==null?0.0f:vhc.getLat();
		double lng=vhc.getLng()==null?0.0f:vhc.getLng();
		lat+=vhc.getLat_xz()==null?0.0f:vhc.getLat_xz();
		lng+=vhc.getLng_xz()==null?0.0f:vhc.getLng_xz();
		
		MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.title(vhc.getName()+"\n"+getMapVhcShowmsg(context,vhc));
        String mt = "gray_0";
        // Types 1 to 3 use fixed icons. Type 4 uses the status icon without the custom "a_"
        // prefix. Any other type keeps "gray_0".
        switch (type) {
		case 0:
			try {
				mt = getVhcIcon(getIconState(vhc),vhc);
			} catch (Exception e) {
			}
			
			if(vhc.getIcon() != 0){
				mt = "a_"+mt;
			}
			break;
		case 1:
			mt="marker_start";
			break;
		case 2:
			mt="marker_end";
			break;
		case 3:
			mt="history_point_blue";
			break;
		case 4:
			try {
				mt = getVhcIcon(getIconState(vhc),vhc);
			} catch (Exception e) {
			}
			break;
		}
    	
		int resID=context.getResources().getIdentifier(mt,"drawable","cn.guangdong135.monitor");
    	
    	Drawable marker = context.getResources().getDrawable(resID);
    	
    	  View view= LayoutInflater.from(context).inflate(R.layout.item_vhc_marker, null);
          view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
          ImageView vhcState_v = (ImageView)view.findViewById(R.id.vhcState);
          TextView vhcName_v = (TextView)view.findViewById(R.id.vhcName);
          // Track icons are scaled by 1.2 rather than the 1.5 used by addVhcMarker.
          vhcState_v.setImageBitmap(convertDrawable2BitmapByCanvas(marker,1));
          vhcName_v.setText(vhc.getName().trim());
          //是否显示车辆名字 
          if(!isShowVhcName){
        	  vhcName_v.setVisibility(View.GONE);
          } 
          BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
          markerOptions.icon(markerIcon);

          markerOptions.anchor(0.2f,0.3f);
        markerOptions.draggable(false);
    	Marker aMarker = (Marker) amp.addOverlay(markerOptions);
    	
    	return aMarker;
    }
    
    /**
     * 获得车辆弹出框显示信息
     */
    public static String getMapVhcShowmsg(Context context,Vehicle vhc){
		String msg = "";
		if(vhc==null){
			return msg;
		}else{
			UserSetting userSetting = UserSettingDB.getInstance(context.getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
			/** 时间  */
			String showRevtime = vhc.getRecvtime()==null?null:vhc.getRecvtime().trim();
	        if(userSetting.getShebeitime()==0){
	        	// When time display is on, a missing or blank receive time still produces a line
	        	// with the no-time text.
	        	if(showRevtime==null || "".equals(showRevtime)){ //判断是否为空
		        		msg +=  context.getString(R.string.time)+context.getString(R.string.noTimeInfo)+"\n";// 收到消息时间
		        	}else{
		        	   // Times starting with year 1900 or 1989 add
		        	   // nothing to the message.
		        	   if(showRevtime.startsWith("1900") || showRevtime.startsWith("1989")){
		        		   msg += "";
		           }else{
		        	   try {
		        			msg +=  context.getString(R.string.time)+showRevtime+"\n";// 收到消息时间
						} catch (Exception e) {
							e.printStackTrace();
						}
		           }
	        	}
	        }
	        /** 状态  */
			if(userSetting.getState()==0){
				// The state text is translated only for the en-US and zh-TW locales; other locales
				// show it as stored.
				String state = vhc.getState();
				if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
					state = AttrToEnglish.stateReplace(state);
				}else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
					state = AttrToEnglish.stateReplaceTw(state);
				}
				msg +=context.getString(R.string.state)+state+"\n";
			}
			
			/** 速度 */
			if(userSetting.getSpeed()==0){
				if(vhc.getSpeed()!=null){
					msg +=  context.getString(R.string.speed)+vhc.getSpeed()+"  ";
				}else{
					msg +=  context.getString(R.string.speed)+context.getString(R.string.noVeoInfo)+"  ";
				}
				
			}
			 /** 油量 */
			if(userSetting.getOil()==0){
				msg +=context.getString(R.string.oil);
				if(vhc.getOil()!=null){
					msg +=vhc.getOil()+" ";// 油量
				}
					
				if(vhc.getOil1()!=null && vhc.getOil1() >0){
					// The labels for tanks 1 and 2 reuse the oil label with its colons removed
					// plus the tank number. Example: "Oil:" becomes "Oil1:".
					msg += context.getString(R.string.oil).replace(":", "")+1+":"+vhc.getOil1()+" ";// 油量1
				}
				if(vhc.getOil2()!=null && vhc.getOil2() >0){
					msg += context.getString(R.string.oil).replace(":", "")+2+":"+vhc.getOil2()+" ";// 油量2
				}
				// Tank capacities are shown only when both tank readings are present and exactly
				// zero.
				if(vhc.getOil1()!=null && vhc.getOil1().doubleValue()==0.0 && vhc.getOil2()!=null && vhc.getOil2().doubleValue()==0.0){
					msg +="("+vhc.getOilMN1().intValue()+"/"+vhc.getOilMN2().intValue()+")";//油箱容量
				}
				msg +=" \n";
			}
			// The speed text ends with spaces rather than a newline, so when oil is hidden this
			// closes the speed line.
			if(userSetting.getSpeed()==0 && userSetting.getOil()==1){
				msg+=" \n";
			}
			/** gps 状态 */
			msg +=context.getString(R.string.gpsstate);
			if(vhc.getAv()!=null && vhc.getAv()==0){
				msg +=  context.getString(R.string.gpsinvalid)+"  ";//gps 状态失效
			}else if(vhc.getAv()!=null && vhc.getAv()==1){
				msg +=  context.getString(R.string.gpseffective)+"  ";//gps 状态有效
			}
			
			/** 温度   */
			if(userSetting.getTemp()==0){
				msg +=context.getString(R.string.temp);
				// Only values strictly between -127 and 127 are shown; anything else, including
				// exactly 127, is shown as 0.0.
				if(vhc.getTemp()!=null && vhc.getTemp()>-127 && vhc.getTemp()<127){
					msg +=vhc.getTemp()+" ";
				}else{
					msg +="0.0 ";// 超出范围时表示无效
				}
				String i_msg = "";

				// The four extra sensors are joined with "/" and follow the main temperature on
				// the same line.
				double temp1 = HelpUtil.convertDoubleVal(vhc.getTemp1());
				if(temp1>-127 && temp1<127){
					msg += temp1+"/";
				}else{
					msg +="0.0/";
				}
				
				double temp2 = HelpUtil.convertDoubleVal(vhc.getTemp2());
				if(temp2>-127 && temp2<127){
					msg += temp2+"/";
				}else{
					msg +="0.0/";
				}
				
				double temp3 = HelpUtil.convertDoubleVal(vhc.getTemp3());
				if(temp3>-127 && temp3<127){
					msg += temp3+"/";
				}else{
					msg +="0.0/";
				}
				
				double temp4 = HelpUtil.convertDoubleVal(vhc.getTemp4());
				if(temp4>-127 && temp4<127){
					msg += temp4+"\n";
				}else{
					msg +="0.0\n";
				}
				msg += i_msg;
			}else{
				msg +="\n";
			}
			
			/** 里程信息 */
			if(userSetting.getMil()==0){
				msg +=context.getString(R.string.dayMileage);//当日里程
				msg +=vhc.getDistance()+"  ";
				msg +=context.getString(R.string.totalMileage);//总里程
				msg +=vhc.getTotalDistance()+"\n";
			}
			// Shows the stored coordinates without the correction offsets or conversion used for
			// drawing.
			if(userSetting.getLatlng()==0){
				msg +=context.getString(R.string.latlng)+":";
				msg +=vhc.getLat()+","+vhc.getLng()+"  ";// 经纬度
			}
			 /** 方向  */
			 String dirstr = UtilData.getDiscriptionString(context,vhc.getDirect(),vhc.getSpeed());
			 msg +=context.getString(R.string.dir)+dirstr+"\n";
			
			 /** 位置信息 */
			 if(userSetting.getLocation()==0){
				 String posinfo = context.getString(R.string.position);
				 String getPosin = vhc.getInfo()==null?null:vhc.getInfo().trim();
				if(getPosin==null || "".equals(getPosin)){
						posinfo += context.getString(R.string.noPosInfo);  //判断是否为空
						 
				}else{
					posinfo += getPosin;
				}
				msg += posinfo;
			}
			 
			
		}
		return msg;
    } 
    /**
     * 根据车辆，返回图片名
     * @param vhc
     * @return
     */
    public static String getDrawableName(Vehicle vhc){
    	String mt = "gray_0";
    	try {
			mt = getVhcIcon(getIconState(vhc),vhc);
	    } catch (Exception e) {
		}
    	//如果是自定义图标
		if(vhc.getIcon() != 0){
			mt = "a_"+mt;
		}
    	
    	return mt;
    }
    
    /**
     * 获得车图标
     * @param runstate 状态
     * @param vhc 车辆
     * @return
     */
    public static String getVhcIcon(int runstate,Vehicle vhc)
    {
    	int state=runstate;
        String pngicon;
        // Integer division rounds the direction down to a multiple of 45. Example: 100 becomes 90
        // and 350 becomes 315.
        int dir=vhc.getDirect()/45*45;//方向是45的整倍数
        // Codes above 200 keep only their hundreds digit. Example: 301 becomes 3, which is pink.
        if(state>200){
        	state/=100;
        }
        // An offline vehicle is shown gray whatever its status.
        if(!vhc.isOnline()){
        	state=5;
        }
        
        if(state == 0){
            pngicon = "green_";
        }else if(state == 1){
            pngicon = "red_";
        }else if(state == 2){
            pngicon = "yellow_";
        }else if(state == 3){
            pngicon = "pink_";
        }else if(state == 4){
            pngicon = "blue_";
        }else if(state == 5){
            pngicon = "gray_";
        }else if(state == 6){
            pngicon = "stopalarm";
        }else{
            pngicon = "red_";
        }
        // The stop-timeout icon has no direction variants, so no angle is appended.
        if(state != 6){
        	 pngicon = IconDir(pngicon,dir);
        }
       
        return pngicon;
    }
    
    
    /**
     * Buckets the angle into eight 45-degree sectors centred on 0, 45, ... 315, with the edges 27,
     * 72 and so on falling into the upper sector. Angles of 342 or more, 27 or less, and negative
     * values all map to "0".
     */
    public static String IconDir(String pngicon,int dir){
        if(dir>27 && dir<=72){
            pngicon += "45";
        }else if(dir>72 && dir<=117){
            pngicon += "90";
        }else if(dir>117 && dir<=162){
            pngicon += "135";
        }else if(dir>162 && dir<=207){
            pngicon += "180";
        }else if(dir>207 && dir<=252){
            pngicon += "225";
        }else if(dir>252 && dir<=297){
            pngicon += "270";
        }else if(dir>297 && dir<=342){
            pngicon += "315";
        }else{
            pngicon += "0";
        }
        return pngicon;
    }
    
    /**
	 * 获得车辆状态
	 */
	public static int getIconState(Vehicle vhc) {
		String state = vhc.getState();
		float veo = vhc.getSpeed();
		int s=10;
		if (vhc.getAv() == 1) {
			if (state != null) {
				if (state.contains("不在线") || state.contains("掉线")) {// 不在线
					s = 5;
	 			} else if (state.contains("停车超时")) {// 停车超时
					s = 6;
	 			} else if (state.contains("速报警")) {// 超速
					s = 3;
				} else if (state.contains("报警")) {// 报警
					s = 2;
				} else if (veo > 0.5) {// 行驶
					s = 0;
				} else {// 停车
					s = 1;
				}
			} else {
				if (veo > 0.5) {// 行驶
					s = 0;
				} else {// 停车
					s = 1;
				}

			}
		}
		return  s;
	}
	
	/**
	 * Moves a map point by a pixel offset: it projects the point to the screen, shifts it x pixels
	 * left and y pixels down, and projects back. The result depends on the map's current zoom and
	 * projection.
	 */
	public static LatLng ConvertLatLng(BaiduMap mBaiduMap,LatLng ll,int x,int y){
    	Point p = mBaiduMap.getProjection().toScreenLocation(ll);
    	p.x -=  x;
    	p.y +=  y;
    	
    	return mBaiduMap.getProjection().fromScreenLocation(p);
    }

}
