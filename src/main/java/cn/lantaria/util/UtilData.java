/*
 * Holds the monitoring app's shared session state in static fields and gives static helpers for
 * HTTP requests to the GPS server, UDP messaging, image download, XML and JSON parsing, and small
 * list and direction lookups. The request helpers build URLs from the server host kept in address,
 * and several of them overwrite that field as they run. That stored host and port are then used by
 * the UDP senders and by the one-argument search. sendUDPToServer and sendUDPToServerForOrder
 * create the shared Udp_client if it is absent, and getMsg and getMsgByService read from it and
 * append parsed messages to their own lists. clearData resets most collections and closes the
 * socket between sessions.
 */
package cn.lantaria.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.MobileType;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.Permission;
import cn.lantaria.pojo.User;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcMsg;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.pojo.VhcType;
import cn.lantaria.tool.map.EXMapTool;
import cn.guangdong135.monitor.R;

import com.amap.api.maps.model.Marker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every member is static, so all activities and threads read and write the same fields with no
 * locking, except the lock on df in getMsgByService.
 */
public class UtilData {

       /**
        * Earth radius in metres, as used in great-circle distance formulas.
        */
       private static final double EARTH_RADIUS = 6.378137E06;
       /**
        * Login flags and connection settings; address and port are overwritten by the search
        * helpers and read by the UDP helpers.
        */
       public static boolean isLogined = false;
       public static boolean isPersonalLogined = false;
       public static String address;
       public static int port;
       public static int serverId;
       /**
        * login reads these credentials together with serverId, so they must be set before it is
        * called.
        */
       public static String loginName;
       public static String loginPass;
       public static boolean isChangeProgress =false;
       public static String key;
       public static String loginResult;
       public static int id;
       /**
        * Sent as the sender id by sendUDPToServer when userType is 1; otherwise id is sent.
        */
       public static int vid;/*车辆或人的Id*/
       public static String vname = "";
       public static int vhcOrderId;
       public static double locationLat;
       public static double locationLng;
       public static Double lat;
       public static Double lng;
       public static int TOTAL_VEHICLE =0;
       public static String TimeStamp ="0";/*时间戳*/
       /**
        * Track-view state: the track lists and markers live until clearData replaces
        * track_vehicles, while track_marker is never reset there.
        */
       public static boolean isTrackThreadRun = false;
       public static boolean isDialogShowed = false;
       public static Vehicle vehicle_personal =  new Vehicle();
       public static List<Vehicle> track_vehicles = new ArrayList<Vehicle>();
       public static List<Marker> track_marker = new ArrayList<Marker>();
       public static int track_id;
       public static List<Integer> ownGroupIds;//用户拥有的车辆所属组id
       public static boolean isGotGroupIds = false;
       public static List<Bitmap> bitmap_vhcPhotos = new ArrayList<Bitmap>();
       /**
        * A LinkedList, so activities can be added and removed in any order without shifting an
        * array.
        */
       public static List<Activity> activityList = new LinkedList<Activity>();
       public static int click = 0;
       public static int listener = 0;
       /**
        * The map fields below are keyed by id strings; jsonObjToVhc(JSONObject) looks vehicles up
        * in vehicle__map with the id converted by id + "".
        */
       public static Map<String, Group> vhc_group =new HashMap<String, Group>();
       /*车辆集合*/
       public static Map<String , Vehicle> vehicle__map= new HashMap<String, Vehicle>();
       /*行驶车辆数据*/
       public static List<Vehicle> vehicles_track = new ArrayList<Vehicle>();
       /*报警车辆数据*/
       public static List<Vehicle> vehicles_alarm = new ArrayList<Vehicle>();
       /*停驶车辆数据*/
       public static List<Vehicle> vehicles_dis = new ArrayList<Vehicle>();
       /*新数据对象*/
       public static Map<String, Vehicle> vehicle_newData = new HashMap<String, Vehicle>();
       /*车辆map*/
       public static Map<String, Vehicle> vhc_now_map = new HashMap<String, Vehicle>();
       /*标注集合*/
       public static Map<String,MapMarker> marker__map = new HashMap<String, MapMarker>();
       /**
        * SimpleDateFormat keeps internal parse state, so threads that share it must lock on it, as
        * getMsgByService does; getMsg parses the UDP send time with it.
        */
       public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       public static List<Vehicle> all_oilCpt_vehicles;
       public static List<Vehicle>all_vehicles_login;
       public static int page = 0;
       public static List<MapMarker> all_markers;
       public static List<MapMarker> selected_marker;
       public  static List<MarkerGroup> markerGroups = new ArrayList<MarkerGroup>();
       public static boolean isFirstLogin = true;
       public static Map<Integer, View> vhcInfoView  = new HashMap<Integer, View>();
       /**
        * Starts at 2 but clearData sets it to 1, so its value depends on whether a reset has
        * happened.
        */
       public static int serverVersion = 2;
       public static int version;
       public static int userType;
       public static MapMarker marker;
       public static String groups_vehicles_xml;
       public static String personal_xml;
       public static String mark_addbygid_xml;
       public static String groups_marker_xml;
       public static List<GroupInUser> groupList;
       public static List<GroupInUser> groupChecked;
       public static int groupId;
       public static List<Client> clientList;
       /**
        * Command definitions as JSON arrays keyed by string; clearData empties it.
        */
       public static Map<String, JSONArray> cmdMap = new HashMap<String, JSONArray>();
       public static boolean isGetMsg = false;
       public static List<VhcMsg> msgList = new ArrayList<VhcMsg>();
       public static List<VhcMsg> msgListForService= new ArrayList<VhcMsg>();
       /**
        * Running totals of parsed UDP messages; getMsg and getMsgByService return these after each
        * receive.
        */
       public static int msgCount = 0;
       public static int msgCountForService = 0;
       public static VhcMsg vhcMsgForService = new VhcMsg();
       public static List<Vehicle> all_vehicles;
       public static Map<String, Order> order_show =new HashMap<String, Order>();
       public static VhcMsg vhcMsg = new VhcMsg();
       public static LinkedList<VhcPhoto> vhcPhotoItems = new LinkedList<VhcPhoto>();
       /**
        * Reset to 10 by clearData along with the other session fields.
        */
       public static int refreshCount = 10;
       public static Map<String, OrderParams> order_params = new HashMap<String, OrderParams>();
       public static Map<String ,User> users_all = new HashMap<String ,User>();
       public static TreeMap<String ,Client> clients_all = new TreeMap<String ,Client>();
       public static Map<String, GroupInUser> GroupInUsers = new HashMap<String, GroupInUser>();
       public static Map<String, Vehicle> vehicle_op = new HashMap<String, Vehicle>();
       public static Map<String, VhcType> vehicle_type = new HashMap<String, VhcType>();
       public static Map<String, MobileType> mobileType = new HashMap<String, MobileType>();
       public static Map<Integer, Permission> permission_all = new HashMap<Integer, Permission>();

       public static Bitmap imageInPopview = null;
       public static VhcPhoto vhcPhotoOnmap = null;

       /**
        * SENDUDPLOC_INTERVAL and ISJUSTLOGIN are restored to 0 and true by clearData.
        */
       public static int SENDUDPLOC_INTERVAL = 0;
       public static boolean ISJUSTLOGIN = true;
       public static int alarmType=2;
       /**
        * One shared UDP socket; created lazily by the two send methods, closed and set to null by
        * clearData, and read by getMsg and getMsgByService only when non-null.
        */
       public static UdpClientSocket Udp_client;
       /**
        * checkStatVerSion sets retuBool to true when the server's version value is greater than or
        * equal to this number.
        */
       public static int STAT_VERVSION=20140708;//面板版本的数字值，用于和服务器返回值比较的
       /**
        * Holds the last order packet; the sending thread reads this field when it runs, not a
        * local copy.
        */
       public static String msgUDP = "";
       /**
        * Written by the background thread in checkStatVerSion and returned by that method.
        */
       public static boolean retuBool = true;//返回检查版本方法的检查结果
       public static Map<Integer, List<Bitmap>> maps;
       public static List<Integer> USER_OWN_GROUPS_NUMS;
       //以下这个方法是执行大部分变量的初始化
       public static void  clearData(){
       	    // Replaces the collections with new empty ones instead of clearing them, so any code
       	    // still holding a reference to an old collection keeps its old contents. Login name,
       	    // password, isLogined, id and vid are not touched here.
       	    SENDUDPLOC_INTERVAL = 0;ISJUSTLOGIN = true;
            vhc_now_map = new HashMap<String, Vehicle>();
            permission_all = new HashMap<Integer, Permission>();
            vehicle_op = new HashMap<String, Vehicle>();
            GroupInUsers = new HashMap<String, GroupInUser>();
            users_all = new HashMap<String ,User>();
            clients_all = new TreeMap<String ,Client>();
            vehicle__map= new HashMap<String, Vehicle>();
            vhc_group = new HashMap<String, Group>();
            vehicle_newData  = new HashMap<String, Vehicle>();
            marker__map = new HashMap<String, MapMarker>();
            all_vehicles = new ArrayList<Vehicle>();
            track_vehicles = new ArrayList<Vehicle>();
            markerGroups = new ArrayList<MarkerGroup>();
            vhcInfoView = new HashMap<Integer, View>();
            groupChecked = new ArrayList<GroupInUser>();
            serverVersion = 1;
            address = "";
            port = 0;
            key = "";
            page = 0;
            TOTAL_VEHICLE =0;
            cmdMap = new HashMap<String, JSONArray>();
            isGetMsg = false;
            msgList = new ArrayList<VhcMsg>();
            msgListForService =new ArrayList<VhcMsg>();
            msgCount = 0;
            msgCountForService = 0;
            order_show = new HashMap<String, Order>();
            vhcPhotoItems = new LinkedList<VhcPhoto>();
            order_params = new HashMap<String, OrderParams>();
            refreshCount = 10;
            // Closing and dropping the socket makes the next send create a fresh UdpClientSocket.
            if(Udp_client!=null){
            	Udp_client.close();
            	Udp_client = null;
            }
            vehicles_alarm = new ArrayList<Vehicle>();  /*报警车辆数据*/
            vehicles_dis  =  new ArrayList<Vehicle>();  /*停驶车辆数据*/
            alarmType=2;
            all_oilCpt_vehicles = new ArrayList<Vehicle>();
       }

       /**
        * 获取版本号
        * @param context 上下文
        * @return 当前应用的版本名称
        */
       public static String getAppVersionName(Context context){
           // Looks up the package info for a fixed package name rather than
           // context.getPackageName(). It returns "" when the name is missing or empty, or when
           // the lookup throws, for example because that package is not installed.
           String versionName = "";
           try{
               String pName = "cn.guangdong135.monitor";
               PackageInfo pi = context.getPackageManager().getPackageInfo(pName, 0);
               versionName = pi.versionName;
               if(TextUtils.isEmpty(versionName)){
                   versionName = "";
               }
           }catch(Exception e){
               Log.e("THIS_FILE", "Exception", e);
           }
           return versionName;
       }

       /**
        * Runs a SAX parse of an in-memory XML string, with the caller's handler receiving every
        * event. Null or empty XML and a null handler return at once without calling the handler.
        * Parser, SAX and IO errors are printed and swallowed, so callers cannot tell a failed
        * parse from an empty one.
        */
       public static void parseXML(String theXML, DefaultHandler handler) {
               if (theXML == null || "".equals(theXML) || handler==null) {
                       return;
               }
               StringReader read = new StringReader(theXML);

               // 創建新的输入源SAX 解析器将使用 InputSource 对象来确定如何读取 XML 输入
               InputSource source = new InputSource(read);
               // 創建一个新的SAXParserFactory 实例
               SAXParserFactory spf = SAXParserFactory.newInstance();
               SAXParser sp;
               try {
                       sp = spf.newSAXParser();
                       XMLReader xr = sp.getXMLReader();

                       // 设置此XMLReader的文本处理文档内容接收内容处理程序。
                       xr.setContentHandler(handler);
                       // 不解析外部实体
                       xr.setEntityResolver(new EntityResolver() {
                               @Override
                               public InputSource resolveEntity(String publicId, String systemId) {
                                       // Answering every entity lookup with an empty source means
                                       // external DTDs and entities are read as nothing instead of
                                       // being fetched.
                                       return new InputSource(new StringReader(""));
                               }
                       });

                       // 开始解析read里面的内容，支持InputSource对象
                       xr.parse(source);

               } catch (ParserConfigurationException e) {
                       e.printStackTrace();
               } catch (SAXException e) {
                       e.printStackTrace();
               } catch (IOException e) {
                       e.printStackTrace();
               }
           }
       /*登录第一步*/
       public static String search(String params ,String address) {
               // First login step: stores the host in UtilData.address as a side effect, then
               // posts to the NBAPI endpoint on port 89 with params put into the version query
               // parameter without encoding. Returns the server's reply, or null when an exception
               // or OutOfMemoryError is caught.
               try{
                       String url;
                       UtilData.address = address;
                       Log.i("TAG", UtilData.address+":89/gpsonline/NBAPI?version="+ params);
                       url =  "http://" + address + ":89/gpsonline/NBAPI?version=" +params;
                       return HttpUtil.queryStringForPost(url);

               } catch (Exception e) {
                       System.out.println("search:"+e.getMessage());
               }
               catch (OutOfMemoryError   er)
               {
                       isLogined = true;
               }
               return null;
       }
       /**
        * Posts the name/value pairs as a form to the NBAPI endpoint on the given host, and also
        * saves that host in UtilData.address. Returns null when the post throws.
        */
       public static String search(List<NameValuePair> params ,String address) {
               String resutl = null;
               try {
                       String url;
                       UtilData.address = address;
                       url =  "http://" + address + ":89/gpsonline/NBAPI" ;
                       return HttpUtil.post(url,params);
               } catch (Exception e) {
                       System.out.println("search:"+e.getMessage());
               }

               return resutl;
       }


           /**
            * The URL path is the application's report_method segment followed by whichAction.
            * Unlike search, this does not change UtilData.address.
            */
           public static String searchOther(List<NameValuePair> params ,String address,String whichAction) {
               String result = null;

           try{
                   String url;
                   url =  "http://" + address + ":89/" + GlobalApplication.getInstance().report_method +"/"+ whichAction ;
                   String paramsStr = "";
                   // paramsStr is only used in the log line; the request itself sends the params
                   // list through HttpUtil.post. A null params list throws here and the method
                   // returns null.
                   for (int i = 0; i < params.size(); i++) {
                       System.out.println(params.get(i).getValue());
                       System.out.println(params.get(i).getName());
                           if(i==0){
                                   paramsStr = ""+params.get(i).getName()+"="+params.get(i).getValue();
                           }else{
                                   paramsStr +="&"+params.get(i).getName()+"="+params.get(i).getValue();
                           }
                       }
                   System.out.println("UtilData.searchOther.URL: "+url+paramsStr);
                   return HttpUtil.post(url,params);
           } catch (Exception e) {
                   System.out.println("search:"+e.getMessage());
           }
           return result;
       }


       /*直接请求服务器URL*/
       public static String search(List<NameValuePair> params) {
       // Uses the host saved by an earlier search call; if clearData has run since, address is ""
       // and the URL has no host. The joined string is only printed, for example [a=1, b=2] gives
       // "a=1&b=2".
       String resutl = null;
       try {
               String paramsStr = "";
               for (int i = 0; i < params.size(); i++) {
                       System.out.println(params.get(i).getValue());
                       System.out.println(params.get(i).getName());
                       if(i==0){
                               paramsStr = ""+params.get(i).getName()+"="+params.get(i).getValue();
                       }else{
                               paramsStr +="&"+params.get(i).getName()+"="+params.get(i).getValue();
                       }
               }
               String url;
               url =  "http://" + UtilData.address + ":89/gpsonline/NBAPI" ;
               System.out.println(url+paramsStr);
               return HttpUtil.post(url,params);
       } catch (Exception e) {
               System.out.println("search:"+e.getMessage());
       }

       return resutl;
    }

    /*轨迹回放请求方法*/
    public static String searchForPlayBack(String params ,String address) {
        // Playback query: the params text is UTF-8 encoded, Base64-encoded and appended as the sid
        // query value of the GpsMobileInterface endpoint. The host is also saved in
        // UtilData.address. Returns null on any exception.
        System.out.println("进入UtilData.searchForPlayBack");
            String resutl = null;
            try {
                    UtilData.address = address;
                    String sid =Base64.encode(params.getBytes("UTF-8"));
                    String url =  "http://" + address + ":89/gpsonline/GpsMobileInterface?sid=";
                    url  += sid;
                    System.out.println("轨迹回放接口地址UtilData.address:"+url);
                    return HttpUtil.queryStringForPost(url);
            } catch (Exception e) {
                    System.out.println("search:"+e.getMessage());
            }

            return resutl;
    }


        public static String access(String params ,String address) {
                    // Builds the URL from the Path.GPSONLINE prefix and params only. Exceptions
                    // from HttpUtil are not caught here.
                    String url = Path.GPSONLINE ;
                    url  += params;
                    System.out.println("access.url:"+url);
                    return HttpUtil.queryStringForPost(url);
        }

        public static android.graphics.drawable.Drawable loadImage(String url)
        throws Exception {
              // A null or empty URL gives null without any network call; other failures from
              // getInputStream propagate, since the method declares Exception.
              if (url==null||url.equals("")) {
                      return null;
              }
              return Drawable.createFromStream(getInputStream(url), "iamge");
      }


      /*转化为Bitmap*/
              public static Bitmap getBitmapFromUrl(String path) throws Exception{
                      // Fetches the whole response into memory with getbyte and decodes it as a
                      // bitmap.
                      byte[] data = getbyte(path);
                      return BitmapFactory.decodeByteArray(data, 0, data.length);
              }



       /**
        *
        * 功能:从url中得到字节数组
        * @param path
        * @return
        * @throws Exception
        */
       private static byte[] getbyte(String path) throws Exception{

       // Single GET with a 5-second connect timeout; returns the full body when the status is 200
       // and null for any other status.
       URL url = new URL(path);
       HttpURLConnection conn = (HttpURLConnection) url.openConnection();
               conn.setRequestMethod("GET");
               conn.setConnectTimeout(5 * 1000);
       if(conn.getResponseCode() == 200){
               InputStream inputStream = conn.getInputStream();
                       return readInputStream(inputStream);
       }
       return null;
       }



       //获取InputStream
       public static InputStream getInputStream(String path) throws Exception {
               // Same GET as getbyte but returns the open stream, which the caller must close;
               // null for a status other than 200.
               URL url = new URL(path);
               HttpURLConnection conn = (HttpURLConnection) url.openConnection();
               conn.setRequestMethod("GET");
               conn.setConnectTimeout(5 * 1000);
               if (conn.getResponseCode() == 200) {
                       return conn.getInputStream();
               }
               return null;
       }

       //把InputSteam转换成byte数组
       private static byte[] readInputStream(InputStream inStream) throws Exception{
       // Copies the stream in 4096-byte chunks until read returns -1, then closes both streams, so
       // the caller's stream is no longer usable afterwards.
       ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
       byte[] buffer = new byte[4096];
       int len = 0;
       while( (len=inStream.read(buffer)) !=-1 ){
               outSteam.write(buffer, 0, len);
       }
       outSteam.close();
       inStream.close();
       return outSteam.toByteArray();
       }

     /*检查网络状态*/
       public static boolean getConnection(Context context) {

              // True only when there is an active network that reports itself as connected in the
              // CONNECTED state; a missing service, no active network or any exception gives
              // false.
              boolean netSataus = false;
              try {
                     ConnectivityManager cwjManager = (ConnectivityManager) context
                                     .getSystemService(Context.CONNECTIVITY_SERVICE);
                      if(cwjManager!=null){
                             NetworkInfo info=cwjManager.getActiveNetworkInfo();
                      if(info!=null&&info.isConnected()&&info.getState() == NetworkInfo.State.CONNECTED){
                              netSataus = true;
                           }
                     }

              } catch (Exception e) {
              }

              return netSataus;
      }


    	//登陆的方法
       public static String login(){
               // Sends the login form built from the static loginName, loginPass and serverId
               // fields, and stores the reply in loginResult as well as returning it.
               List<NameValuePair> paramsLogin = new ArrayList<NameValuePair>();
               paramsLogin.add(new BasicNameValuePair("puser.userName", UtilData.loginName));
               paramsLogin.add(new BasicNameValuePair("puser.userPwd", UtilData.loginPass));
               paramsLogin.add(new BasicNameValuePair("", "0"));
               paramsLogin.add(new BasicNameValuePair("puser.serverId", String.valueOf(UtilData.serverId)));
               String url ="http://"+"app.gps-platform.example/synthReports/reports_to_synth/zdyloginAction_autologin.action";
     		   System.out.println("UtilDatea.login.url:"+url);
     		   UtilData.loginResult = HttpUtil.post(url,paramsLogin);
               return loginResult;
       }

       /**
       * 上传文件
       * @param pathUrl:上传URL
       * @param img:数据
       * @param imgName:文件名
       */
        public static String upLoadImage(String pathUrl, byte[] img, String[] imgName) throws IOException {
               // Writes the raw bytes as the POST body, with the file name from imgName[0] placed
               // in a Content-Disposition header. Only the first line of the response is read, and
               // only on HTTP 200; any other status gives null.
               String result = null;
               URL url = new URL(pathUrl);
               HttpURLConnection conn = (HttpURLConnection) url.openConnection();
               conn.setRequestProperty("Content-length", "" + img.length);
               conn.setRequestMethod("POST");
               conn.setDoOutput(true);
               conn.setRequestProperty("Charset", "UTF-8");
               conn.setRequestProperty("Content-Type", "multipart/form-data");
               conn.setRequestProperty("Content-Disposition", "filename=" + imgName[0]);
               conn.setRequestProperty("Connection", "Keep-Alive");

               conn.connect();
               OutputStream out = conn.getOutputStream();

               out.write(img);

               out.close();

               if(HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                       BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                       result = in.readLine();
                       in.close();
               }
               return result;
       }

        //获取车辆对应的图标名称
       public static String getDrawableName(Vehicle vehicle){
           // Starts from "gray_0" so an exception from EXMapTool still yields an icon name.
           // Otherwise the name is whatever getVhcIcon returns for the state tag from
           // getIconState.
           String VicName="gray_0";
           try {
               int tag = EXMapTool.getIconState(vehicle);
               //取得图标的名字加上状态TAG
               VicName= EXMapTool.getVhcIcon(tag,vehicle);


           } catch (Exception e) {
           }
           if(vehicle.getIcon()!=0){
               VicName=""+VicName;
           }
           return VicName;
       }

       /**
        * Fetches and parses an update-description XML document from the URL and joins four child
        * texts of the root's app element with "##". For example, texts A, 5, 1.2 and u give
        * "A##5##1.2##u".
        */
       public static String parseXML(URL url) {
    // 创建JDOM解析需要的SAXBuilder对象
    SAXBuilder builder = new SAXBuilder();
    // 不解析外部实体
    builder.setEntityResolver(new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    });
    try {
        // A missing app element or a missing child causes a NullPointerException, which the outer
        // Throwable catch swallows, so any failure returns null.
        try {
            String result = null;
                // 获得文档对象
                Document document = builder.build(url);
                // 获得根元素下的app节点
                Element app = document.getRootElement().getChild("app");
                // 按名称找到子节点元素
                Element appID = app.getChild("appID");
                Element currVerison= app.getChild("newVerison");
                Element currVerisonName = app.getChild("newVerisonName");
                Element currVerisonURL = app.getChild("newVerisonURL");
                result = appID.getTextTrim()+"##"+currVerison.getTextTrim()+"##"+currVerisonName.getTextTrim()+"##"+currVerisonURL.getTextTrim();
                return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    } catch (Throwable e) {
    }
    return null;
}

    //获取车辆对象
    public static Vehicle jsonObjToVhc(JSONObject everyVhcJsonObject,Group group){
        // Builds a fresh Vehicle from one JSON entry and copies the group's id and name into it.
        // All required fields are read before any setter runs, so a missing key throws
        // JSONException and returns a Vehicle with no fields set. A non-numeric av string makes
        // Integer.valueOf throw NumberFormatException, which this method does not catch.
        Vehicle vhc = new Vehicle();
        try{
            int vhc_id = everyVhcJsonObject.getInt("");
            String vhc_name = everyVhcJsonObject.getString("name");
            boolean isOnline = everyVhcJsonObject.getBoolean("isOnline");
            Float vhc_speed = (float) everyVhcJsonObject.getDouble("speed");
            Float vhc_lat = (float) everyVhcJsonObject.getDouble("lat");
            Float vhc_lat_xz = (float) everyVhcJsonObject.getDouble("lat_xz");
            Float vhc_lng = (float) everyVhcJsonObject.getDouble("lng");
            Float vhc_lng_xz = (float) everyVhcJsonObject.getDouble("lng_xz");
            String vhc_av = everyVhcJsonObject.getString("");
            int vhc_direct = everyVhcJsonObject.getInt("direct");
            Float vhc_dis = (float) everyVhcJsonObject.getDouble("distance");
            Float vhc_totaldis = (float) everyVhcJsonObject.getDouble("totalDis");
            String vhc_moblie = everyVhcJsonObject.getString("mobile");
            int vhc_mobileId = everyVhcJsonObject.getInt("mobileId");
            String vhc_gprs= everyVhcJsonObject.getString("");
            Float vhc_temp = (float) everyVhcJsonObject.getDouble("temp");
            // 油量值使用Double类型
            double vhc_oil = everyVhcJsonObject.getDouble("");
            double vhc_oilMN1 = everyVhcJsonObject.getDouble("");
            double vhc_oilMN2 = everyVhcJsonObject.getDouble("");
            double vhc_oil1 = HelpUtil.convertDoubleKey(everyVhcJsonObject, "");
            double vhc_oil2= HelpUtil.convertDoubleKey(everyVhcJsonObject, "");

            String vhc_state = everyVhcJsonObject.getString("state");
            String vhc_info = everyVhcJsonObject.getString("info");
            String vhc_recvetime = everyVhcJsonObject.getString("recvtime");
            String vhc_gpstime = everyVhcJsonObject.getString("gpstime");
            String vhc_key = "";
            // key and the second acc value are optional: when absent, they stay "" and 0.
            if(everyVhcJsonObject.has("key"))
                vhc_key = everyVhcJsonObject.getString("key") ;
            long vhc_acc = everyVhcJsonObject.getLong("");
            long vhc_acc2 = 0;
            if(everyVhcJsonObject.has(""))
                vhc_acc2 = everyVhcJsonObject.getLong("");

            vhc.setId(vhc_id);
            vhc.setGid(group.getId());
            vhc.setGname(group.getName());
            vhc.setOnline(isOnline);
            vhc.setName(vhc_name);
            vhc.setSpeed(vhc_speed);
            vhc.setLat(vhc_lat);
            vhc.setLat_xz( vhc_lat_xz);
            vhc.setLng(vhc_lng);
            vhc.setLng_xz(vhc_lng_xz);
            vhc.setAv(Integer.valueOf(vhc_av));
            vhc.setDirect(vhc_direct);
            vhc.setDistance(vhc_dis);
            vhc.setTotalDistance(vhc_totaldis);
            vhc.setMobile(vhc_moblie);
            vhc.setTemp(vhc_temp);
            vhc.setOil(vhc_oil);
            vhc.setOilMN1(vhc_oilMN1);
            vhc.setOilMN2(vhc_oilMN2);
            vhc.setState(vhc_state);
            vhc.setInfo(vhc_info);
            vhc.setRecvtime(vhc_recvetime);
            vhc.setGpstime(vhc_gpstime);
            vhc.setMobileId(vhc_mobileId);
            vhc.setGprs(vhc_gprs);
            vhc.setAcc(vhc_acc);
            vhc.setAcc2(vhc_acc2);
            vhc.setKey(vhc_key);
            vhc.setOil1(vhc_oil1);
            vhc.setOil2(vhc_oil2);
            // The icon falls back to 0 through HelpUtil when the key cannot be read as an int.
            vhc.setIcon( HelpUtil.convertIntKey(everyVhcJsonObject, "icon", 0));
        }catch(JSONException e){
            e.printStackTrace();
        }
        return vhc;
    }

    //获取车辆对象
    public static Vehicle jsonObjToVhc(JSONObject everyVhcJsonObject){
        // Updates a vehicle already held in vehicle__map in place, instead of creating one, so
        // every holder of that object sees the new position and state. When the id is not in the
        // map, the first setter throws a NullPointerException, which is caught, and null is
        // returned.
        Vehicle vhc = null;
        try{
            int vhc_id = everyVhcJsonObject.getInt("");
            vhc = vehicle__map.get(vhc_id+"");
            boolean isOnline = everyVhcJsonObject.getBoolean("isOnline");
            Float vhc_speed = (float) everyVhcJsonObject.getDouble("speed");
            Float vhc_lat = (float) everyVhcJsonObject.getDouble("lat");
            Float vhc_lat_xz = (float) everyVhcJsonObject.getDouble("lat_xz");
            Float vhc_lng = (float) everyVhcJsonObject.getDouble("lng");
            Float vhc_lng_xz = (float) everyVhcJsonObject.getDouble("lng_xz");
            int vhc_direct = everyVhcJsonObject.getInt("direct");
            Float vhc_dis = (float) everyVhcJsonObject.getDouble("distance");
            Float vhc_totaldis = (float) everyVhcJsonObject.getDouble("totalDis");
            Float vhc_temp = (float) everyVhcJsonObject.getDouble("temp");
            // 油量值使用Double类型
            double vhc_oil = everyVhcJsonObject.getDouble("");
            double vhc_oilMN1 = everyVhcJsonObject.getDouble("");
            double vhc_oilMN2 = everyVhcJsonObject.getDouble("");
            double vhc_oil1 = HelpUtil.convertDoubleKey(everyVhcJsonObject, "");
            double vhc_oil2= HelpUtil.convertDoubleKey(everyVhcJsonObject, "");

            String vhc_state = everyVhcJsonObject.getString("state");
            String vhc_info = everyVhcJsonObject.getString("info");
            String vhc_recvetime = everyVhcJsonObject.getString("recvtime");
            // av defaults to "1" when the key is absent, unlike the two-argument version, which
            // requires it.
            String vhc_av = "1";
            if(everyVhcJsonObject.has("")){
                vhc_av =  everyVhcJsonObject.getString("");
            }

            vhc.setOnline(isOnline);
            vhc.setSpeed(vhc_speed);
            vhc.setLat(vhc_lat);
            vhc.setLat_xz( vhc_lat_xz);
            vhc.setLng(vhc_lng);
            vhc.setLng_xz(vhc_lng_xz);
            vhc.setDirect(vhc_direct);
            vhc.setDistance(vhc_dis);
            vhc.setTotalDistance(vhc_totaldis);
            vhc.setTemp(vhc_temp);
            vhc.setOil(vhc_oil);
            vhc.setOilMN1(vhc_oilMN1);
            vhc.setOilMN2(vhc_oilMN2);
            vhc.setState(vhc_state);
            vhc.setInfo(vhc_info);
            vhc.setRecvtime(vhc_recvetime);
            vhc.setAv(Integer.valueOf(vhc_av));
            vhc.setOil1(vhc_oil1);
            vhc.setOil2(vhc_oil2);
            vhc.setIcon(HelpUtil.convertIntKey(everyVhcJsonObject, "icon", 0));
        }catch(JSONException e){
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return vhc;
    }


       /**
        * Builds an order packet made of the gprs code, the mask id and each parameter wrapped in
        * param tags, and sends it over UDP on a new thread to the saved address and port. An empty
        * or null parameter list sends nothing. For example, gprs "G", maskId 7 and params [a,b]
        * give G,<cmd><id>7<param>a</param><param>b</param></cmd>.
        */
       public static void sendUDPToServerForOrder(String gprs, int maskId, int paramNum, List<String> params) {
               if(params==null||params.size()==0)
                       return;
               try {
                       String txt = "";
                       for (int i = 0; i < params.size(); i++) {
                               txt += "<param>" + params.get(i) + "</param>";
                       }
                       msgUDP="";
                    msgUDP += gprs + ",<cmd><id>" + maskId + "" + txt + "</cmd>";
            // The socket is created on the calling thread before the worker starts, so the worker
            // always sees a non-null client unless clearData runs in between.
            if(Udp_client==null){
                Udp_client = new UdpClientSocket();
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    int port = UtilData.port;
                    String address = UtilData.address;

                    Udp_client.send(address,port,msgUDP.getBytes());
                }
            }).start();
                       } catch (Exception e) {
                               e.printStackTrace();
                       }
           }


        /**
         * Sends the device location over UDP on a new thread. vid is used as the sender id when
         * userType is 1, and id is used otherwise; the other values are joined into a message
         * framed by '#'.
         */
        public static void sendUDPToServer(int userType,double lat,double lng,int language)
       {
    	   try{
           // final so the anonymous Runnable can capture it; the text is fixed before the thread
           // starts.
           final String msg;
           int id_ = UtilData.id;

           if( userType ==1){
               id_ = UtilData.vid;
           }

           msg="#EXMOBILE,"+id_+""+lat+","+lng+","+userType+","+"2"+","+serverId+","+language+"#";

            if(Udp_client==null){
                Udp_client = new UdpClientSocket();
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    Udp_client.send(UtilData.address,UtilData.port,msg.getBytes());
                }
            }).start();
    	   }catch(Exception e){
    		   e.printStackTrace();
    	   }

       }


        //从服务器获取信息的程序
       public static Integer getMsg(){/*获取UDP服务器返回数据*/
    	   // Does one receive on the shared socket and parses a reply containing both EXMOBILE and
    	   // MSG into a VhcMsg that is added to msgList. Returns the running msgCount whether or
    	   // not a message arrived. A malformed reply throws inside the try, and the exception is
    	   // printed.
    	   System.out.println("");
               try {
                    String host = "";
                    int port = 1000;
                       if(Udp_client!=null){
                    String rMsg = Udp_client.receive(host, port);
                       System.out.println("getMsg.UtilData.address" + UtilData.address+":"+UtilData.port + "----" + rMsg);
                               if (rMsg.indexOf("EXMOBILE")>-1 && rMsg.indexOf("MSG")>-1) {

                                       // Drops the first character and everything from the last
                                       // '#' on, then splits on commas. For example,
                                       // "#EXMOBILE,12,MSG,CAR1,<time>,hi#" gives fields where
                                       // [1]=12 is the vehicle id, [3]=CAR1 is the code, [4] is
                                       // the send time and [5]=hi is the text. A comma inside the
                                       // text cuts it at that comma.
                                       rMsg = rMsg.substring(1, rMsg.lastIndexOf("#"));

                                       String [] list = rMsg.split(",");
                                       int count = list.length;
                                       VhcMsg msg = new VhcMsg();
                                       // Both branches give size + 1, so with three messages
                                       // stored the new one gets id 4.
                                       msg.setId((msgList!=null&&msgList.size()>0)?msgList.size()+1:1);
                                       msg.setVhcId(Integer.parseInt(list[1]));
                                       msg.setVhcCode(list[3]);
                                       msg.setSendTime(df.parse(list[4]));
                                       msg.setReciveTime(new Date());
                                       msg.setMsg(list[5]);
                                       UtilData.vhcMsg = msg;
                                       msgList.add(msg);
                                       msgCount++;
                                       System.out.println("" + msg.getVhcCode() + "---" + msg.getMsg());
                               }
                       }
               }catch (Exception e) {
            	   e.printStackTrace();
                       }

               return msgCount;
              }


       //从服务器获取信息的
       public static Integer getMsgByService(){/*获取UDP服务器返回数据*/
            // Same parsing as getMsg but for the service path: it receives using the saved address
            // and port, and keeps its own list, counter and latest message, so the two readers do
            // not share counts.
            try {
                   if (Udp_client != null) {
                           String rMsg = Udp_client.receive(address, port);
                           if (rMsg.indexOf("EXMOBILE")>-1 && rMsg.indexOf("MSG")>-1) {
                           	System.out.println("qqqqqqqqqqqq");
                                   rMsg = rMsg.substring(1, rMsg.lastIndexOf("#"));
                                   String [] list = rMsg.split(",");
                                   int count = list.length;
                                   VhcMsg msg = new VhcMsg();
                                   msg.setId((msgListForService != null && msgListForService.size() > 0)?msgListForService.size()+1:1);
                                   msg.setVhcId(Integer.parseInt(list[1]));
                                   msg.setVhcCode(list[3]);
                                   // Parsing is done under the df lock because this runs on a
                                   // polling thread that may overlap other users of the shared
                                   // formatter.
                                   synchronized (df) { msg.setSendTime(df.parse(list[4])); } // the polling loops share df
                                   msg.setReciveTime(new Date());
                                   msg.setMsg(list[5]);
                                   vhcMsgForService = msg;
                                   msgListForService.add(msg);
                                   msgCountForService++;
                           }
                   }
            }catch (Exception e) {
                   e.printStackTrace();
           }
           return msgCountForService;
       }

       /**
        * Starts a thread that fetches the server's version JSON and sets retuBool to true when
        * version >= STAT_VERVSION, and false when it is lower or the reply is null. The method
        * returns the value retuBool holds when start() returns, so the new thread's result is only
        * seen by later reads of retuBool.
        */
       public static boolean checkStatVerSion(){
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {

							String url =  "http://" + address + ":89/Interface/jsp/date.jsp";
							String returnResult = HttpUtil.post(url,null);
							System.out.println("平台版本地址"+url);
							if (returnResult != null) {
								JSONObject obj = new JSONObject(returnResult);
								int version = obj.getInt("version");
								Log.v("version",version+"-------STAT_VERVSION-----"+STAT_VERVSION);
									if(version >= STAT_VERVSION){
										retuBool = true;
									}else{//前台Stat_version比服务器的version大
										retuBool =  false;
									}
							}else{
								retuBool =  false;
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
			return retuBool;
	   }

   	/**
   	 * Keeps the first occurrence of each element by equals, comparing each index i with every
   	 * later index from the end backwards, so a removal never shifts an index still to be checked.
   	 * For example, [a,b,a,c,b] becomes [a,b,c]. Meeting a null element stops the whole pass and
   	 * leaves the remaining duplicates in place.
   	 */
   	public static void removeDuplicate(List list) {
           if (list!=null){
           	for ( int i = 0 ; i < list.size() - 1 ; i ++ ) {
                   for ( int j = list.size() - 1 ; j > i; j -- ) {
                   	if(list.get(j)==null||list.get(i)==null){
                   		return;
                   	}
                   	else if  (list.get(j).equals(list.get(i))) {
                           list.remove(j);
                       }
                   }
               }
           }

       }

       /*根据车辆ID取得车辆对象*/
       public static Vehicle getVhcByID(List<Vehicle> vhcList,int getVhcId){
           // Returns the first vehicle with a matching id, or a new empty Vehicle when none
           // matches, so callers never get null for an unknown id.
           Vehicle theVhc = new Vehicle();
           for (Vehicle vehicle : vhcList) {
               if(vehicle.getId()==getVhcId){
                   theVhc = vehicle;
                   break;
               }
           }
           return theVhc;
       }

       /**
        * Same lookup as getVhcByID for map markers: the first match, or a new empty MapMarker when
        * there is none.
        */
       public static MapMarker getMapMarkerByID(List<MapMarker>mkList,int getMkId){
           MapMarker theMk =  new MapMarker();
           for(MapMarker mk: mkList){
               if(mk.getId()==getMkId){
                   theMk = mk;
                   break;
               }
           }
           return theMk;
       }

       /**
         * 获取车辆方向
         * @param context 上下文
         * @param dir 车辆返回的角度数
         * @param veo 车辆速度
         * @return 方向
         */
       public static String getDiscriptionString(Context context,int dir,float veo) {
    	       // Converts a heading in degrees into a localised compass word; a speed of zero or
    	       // less gives the stop text whatever the heading. Exact 0, 90, 180 and 270 map to
    	       // the four main directions, and the open ranges between them map to the diagonals;
    	       // for example, 135 gives southeast. A heading of 360 or more, or below 0, matches
    	       // no branch and returns "".
    	       String resultStr = "";
    	       /**指针方向，北&0，东&90，南&180，西&270*/
    	       if(veo>0){
    	    	   if(dir==0){
    	    		   resultStr = context.getString(R.string.north);
    	    	   }else if(dir==90){
    	    		   resultStr = context.getString(R.string.east);
    	    	   }else if(dir>0&&dir<90){
    	    		   resultStr = context.getString(R.string.northeast);
    	    	   }else if(dir==180){
    	    		   resultStr = context.getString(R.string.south);
    	    	   }else if(dir>90&&dir<180){
    	    		   resultStr = context.getString(R.string.southeast);
    	    	   }else if(dir==270){
    	    		   resultStr = context.getString(R.string.west);
    	    	   }else if(dir>180&&dir<270){
    	    		   resultStr = context.getString(R.string.southwest);
    	    	   }else if(dir>270&&dir<360){
    	    		   resultStr = context.getString(R.string.northwest);
    	    	   }
    	       }else{
    	    	   resultStr = context.getString(R.string.stop);
    	       }
    	       return resultStr;
    	    }
 }
