/*
 * Shows the commands available for one vehicle's device, builds an input form for the chosen
 * command's parameters, and posts that command to the server's NBAPI endpoint; two built-in
 * entries arm or disarm the vehicle instead. onCreate reads the vehicle from the Intent, filters
 * UtilData.order_show by device id, translates the names through stringListToRes and binds
 * OrderAdapter. The list click handler finds the matching Order, fills the parallel name, type and
 * value lists, and calls initView to inflate a layout for one to five parameters. The send button
 * goes through onClick to fortify, or to getParamList and sendCmd, followed by updateAlarm when
 * the screen was opened from an alarm. Many fields are static and shared by every instance, and
 * initView rebinds the widget fields, so form widgets must be read only after it has run.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.activity.JieSuoActivity;
import cn.lantaria.db.SheFangDB;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.SheFangBean;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for two views, both registered in onCreate: the back button and the
 * send button. The command list, the choice dialog and the value labels use their own anonymous
 * listeners.
 */
public class OrderViewActivty extends Activity implements View.OnClickListener{
	
	/**
	 * Vehicle details copied from the launching Intent in onCreate. Being static, they are shared
	 * by every instance of this activity and keep their last values after it finishes, until the
	 * next onCreate overwrites them.
	 */
	private static String GPRS;    //GPRS
	private static int vhcId;     //车辆的Id
	private static String vhc_name; //车辆名称
	private static Double vhc_getLat;  //车辆位置
	private static Double vhc_getLng;

	private static String DATA = "data";
	/**
	 * Set from the "success" key of the arm/disarm response. It is forced to false when the
	 * response is null, when the JSON cannot be parsed or when the HTTP request fails.
	 */
	private static boolean isSuc_Fortify = false; //判断上次设防操作是否成功
	/**
	 * The map is keyed by order id as a string and holds the trimmed command name, so two orders
	 * with the same id leave one entry, and the later one wins. The list is a snapshot of the
	 * map's values and is rebuilt after each put.
	 */
	private static List<String> listShowOrders = new ArrayList<String>();
	private static Map<String, String> mapShowOrders = new HashMap<String, String>();
	private static int okFlag=0;
	/**
	 * Parameter count of the order last picked in the list. onClick uses it to decide how many
	 * edit fields getParamList reads and what count is passed to sendCmd; with 0, or with more
	 * than 5, nothing is sent.
	 */
	private static int paramsCount = 0;
	/**
	 * Command id of the order last picked. It is written into the <id> element of the command and
	 * compared with the alarm-handling ids in onClick.
	 */
	private static int mask = 0;
	
	/**
	 * Device id from the "vhc_mobileId" extra, or -1 when that extra is missing. It filters the
	 * orders in onCreate and is appended as the last field of every command string.
	 */
	private static int mobileId; //设备Id
	/**
	 * Index (1 to 4) of the parameter whose choice list was last opened or picked from. Each list
	 * click resets it to -1.
	 */
	private static int select_index=-1;
	/**
	 * op holds the parameter being copied in the click handler's loop. order holds the last order
	 * examined: after onCreate's loop it is the last element of orderList whatever its device, and
	 * the click handler replaces it only when it finds a matching name and device.
	 */
	private static OrderParams op = new OrderParams();
	private static Order order = new Order();
	/**
	 * True when the last parameter of the selected order has the type "password". The flag is
	 * overwritten on each loop pass, so only the final parameter counts. sendCmd appends an extra
	 * empty <param></param> only while it is false.
	 */
	private static boolean passboo=false;
	
	/**
	 * Localised labels of the two built-in list entries, loaded in onCreate. The click handler
	 * compares row text with them to tell arming and disarming apart from server commands.
	 */
	private static String cancelfortification ; //撤防
	private static String fortification; //设防
	/**
	 * Non-null when the screen was opened from a single alarm. It limits the list to four command
	 * ids, skips the default arming form, triggers updateAlarm after a send, and is set to
	 * "doAlarmed" once handled so that the back button can return it.
	 */
	private static String doAlarm; //解除报警
	private static String alarmTime; //点击解除报警的时间
	
	private Context context;
	/**
	 * Position of the highlighted row, or -1 before any click. OrderAdapter.getView uses it to
	 * choose the row background, and the click handler uses it to restore the previously
	 * highlighted row.
	 */
	private int lastItem = -1;
	
	private RelativeLayout rlOperate01;
	private RelativeLayout rlOperate02;
	private RelativeLayout rlOperate03;
	
	/**
	 * Row highlighted by the previous click. It is only read when lastItem is not -1, and by then
	 * a click has assigned it.
	 */
	private TextView oldView;
	private TextView layout_tittle;
	private TextView tv_First01;
	private TextView tv_First02;
	private TextView tv_First03;
	private TextView tv_First04;
	private TextView tv_First05;
	
	private TextView tv_First_showvalue01;
	private TextView tv_First_showvalue02;
	private TextView tv_First_showvalue03;
	private TextView tv_First_showvalue04;
	private TextView tv_First_showvalue05;
	
	private TextView tvOrderAllName;
	
	/**
	 * Arming radius. fortify overwrites it with the parsed input and falls back to 1000 when the
	 * input is not an integer; the arming success path then stores it and returns it to the
	 * caller.
	 */
	private int distanceForAll = 1000;  //设防距离
	private TextView tvShowtvExplain; 
	/**
	 * Send button; a click reaches the tvFinalOrder case of onClick.
	 */
	private TextView tvFinalOrder; //解除报警，执行判断
	/**
	 * The tvOperate edit fields hold the values to send. initView replaces these references with
	 * widgets of the layout it inflates, so getParamList reads whatever layout was inflated last.
	 */
	private EditText tvOperate01;
	
	
	private EditText tvOperate02;
	private EditText tvOperate03;
	private EditText tvOperate04;
	private EditText tvOperate05;
	
	
	/**
	 * Inflated once in onCreate and passed to initView. For counts 1 to 5 initView inflates a
	 * fresh layout and ignores the passed view; it adds the passed view only for other counts.
	 */
	private View view_one;
	private View view_two;
	private View view_three;
	private View view_four;
	private RelativeLayout rl_three_page;
	private View view_five;
	
	/**
	 * Every order copied from UtilData.order_show, not filtered by device. The click handler
	 * searches it by translated name and device id.
	 */
	private List<Order> orderList = null;
	/**
	 * Parameter definitions of the selected order, replaced on each command click.
	 */
	private List<OrderParams> orderParamsList = null;

	private ListView lvOrders = null;
	
	 private String params;

	/**
	 * Buffer that getParamList clears and refills. The method returns this same object, so the
	 * list must be used before the next call changes it.
	 */
	private List<String> paramList_sendUDP = new ArrayList<String>(); //发送UDP协议设置的参数列表
	
	/**
	 * The three lists run in parallel: the same index describes the same parameter. The click
	 * handler rebuilds all three on each command click.
	 */
	List<String> paramsName = new ArrayList<String>(); //参数名称
	List<String> paramsType = new ArrayList<String>(); //参数类型
	List<String> paramsValue = new ArrayList<String>(); //参数的值
	
	private String result;

	/**
	 * Reads the vehicle from the Intent, builds the command list and binds the form widgets. It
	 * shows the arming form by default unless it was opened from an alarm, then installs the
	 * handler that turns a list click into a parameter form.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order);
		context = this;
		
		Intent intent = this.getIntent();
		// Missing extras fall back to -1, or -1.0 for the coordinates; missing strings stay null.
		mobileId = intent.getIntExtra("vhc_mobileId", -1);
		GPRS = intent.getStringExtra("vhc_gprs");
		vhcId = intent.getIntExtra("vhcId", -1);
		vhc_name = intent.getStringExtra("vhc_name");
		vhc_getLat = intent.getDoubleExtra("vhc_lat", -1);
		vhc_getLng = intent.getDoubleExtra("vhc_lng", -1);
		doAlarm = intent.getStringExtra("doAlarm");
		alarmTime = intent.getStringExtra("alarmTime");//点击解除的报警的报警时间
		
		fortification = getResources().getString(R.string.fortification);
		cancelfortification = getResources().getString(R.string.cancelfortification);
		
		// The static collections are reset here so that entries from an earlier instance do not
		// carry over; a list built from the empty map starts empty.
		mapShowOrders = new HashMap<String, String>();
		listShowOrders = new ArrayList<String>(mapShowOrders.values());
		
		orderList = new ArrayList<Order>(UtilData.order_show.values());
		// Keeps only orders whose device id matches this vehicle. The local mobileId shadows the
		// static field, so the comparison names the class explicitly.
		for(int i=0;i<orderList.size();i++){
			order = orderList.get(i);
			int mobileId = order.getMobileId();
			if(OrderViewActivty.mobileId == mobileId){
				String means =  order.getMean().trim();
				int orderId =  order.getId();
				//点击单条报警跳转
				if(doAlarm!=null){
					//只显示报警处理相关的命令
					if(order.getMask()==7013 || order.getMask()==7020 
							|| order.getMask()==7024 || order.getMask()==7029){
						mapShowOrders.put(String.valueOf(orderId), means);
						listShowOrders = new ArrayList<String>(mapShowOrders.values());
					}
				}else{ 
					//点击 报警列表中设置报警，进去
					mapShowOrders.put(String.valueOf(orderId), means);
				}
				// Rebuilt after every matching order, so the final list follows the map's
				// iteration order rather than the order of orderList.
				listShowOrders = new ArrayList<String>(mapShowOrders.values());
			}
		}
		UtilData.removeDuplicate(listShowOrders);
		findViewById(R.id.button_back).setOnClickListener(this);
		
		//初始化布局
		LayoutInflater inflater = getLayoutInflater();
		view_five = inflater.inflate(R.layout.item_order_operate_five, null);
		view_four = inflater.inflate(R.layout.item_order_operate_four, null);
		view_three = inflater.inflate(R.layout.item_order_operate_three, null);
		view_two = inflater.inflate(R.layout.item_order_operate_two, null);
		view_one = inflater.inflate(R.layout.item_order_operate_one, null);
		
		// Container that initView empties and refills with the parameter layout.
		rl_three_page = (RelativeLayout) super.findViewById(R.id.rl_three_page);
		
		lvOrders = (ListView)findViewById(R.id.listView_order);
	
		//参数名称
		tvOrderAllName = (TextView)super.findViewById(R.id.tvOrderAllName);
		//监控命令的 参数名称
		tv_First01 = (TextView) super.findViewById(R.id.tv_First01);
		// These lookups bind to widgets of layout_order. Once initView runs, the same fields point
		// at the inflated layout's widgets instead.
		tv_First02 = (TextView) super.findViewById(R.id.tv_First02);
		tv_First03 = (TextView) super.findViewById(R.id.tv_First03);
		tv_First04 = (TextView) super.findViewById(R.id.tv_First04);
		tv_First05 = (TextView) super.findViewById(R.id.tv_First05);
		
		//监控命令的 参数值
		tv_First_showvalue04 = (TextView) super.findViewById(R.id.tv_First_showvalue04);
		tv_First_showvalue03 = (TextView) super.findViewById(R.id.tv_First_showvalue03);
		tv_First_showvalue02 = (TextView) super.findViewById(R.id.tv_First_showvalue02);
		tv_First_showvalue01 = (TextView) super.findViewById(R.id.tv_First_showvalue01);
		
		//标题
		layout_tittle = (TextView)super.findViewById(R.id.layout_tittle);
		
		//监控命令的 参数输入
		tvOperate01 = (EditText) super.findViewById(R.id.tvOperate01);
		tvOperate02 = (EditText) super.findViewById(R.id.tvOperate02);
		tvOperate03 = (EditText) super.findViewById(R.id.tvOperate03);
		tvOperate04 = (EditText) super.findViewById(R.id.tvOperate04);
		tvOperate05 = (EditText) super.findViewById(R.id.tvOperate05);
		
		rlOperate01 = (RelativeLayout) super.findViewById(R.id.rlOperate01);
		rlOperate02 = (RelativeLayout) super.findViewById(R.id.rlOperate02);
		rlOperate03 = (RelativeLayout) super.findViewById(R.id.rlOperate03);
		
		//参数说明
		tvShowtvExplain = (TextView) super.findViewById(R.id.tvShowtvExplain);
		
		//表单下发
		tvFinalOrder = (TextView) super.findViewById(R.id.tvFinalOrder);
		tvFinalOrder.setOnClickListener(this);
		//设置标题
		layout_tittle.setText(getResources().getString(R.string.Order) + "("+ vhc_name +")");
		
		//适配器
		OrderAdapter adapter = new OrderAdapter(stringListToRes(listShowOrders));
		lvOrders.setAdapter(adapter);
		
		//初始化设防  撤防；
		if(doAlarm==null){ //没有跳出设置报警等功能，执行，设防的初始化
			// Also puts the arming explanation into tvShowtvExplain. That text is what onClick
			// later checks to choose arming.
			onFirstItemClick();
			findViewById(R.id.ll_cmd_detail).setVisibility(View.VISIBLE);
		}
		
		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick (AdapterView<?> parent,View view,int position, long id){

				// Cleared on every click; a choice field set up below assigns it again.
				select_index = -1;
				findViewById(R.id.ll_cmd_detail).setVisibility(View.VISIBLE);//点击每个命令显示
				
				Resources resources = getResources();
				//选中项高亮
				TextView tvItem = (TextView) view;
				// Highlights the clicked row with 8 dp of horizontal padding, converted to pixels
				// for this screen.
				int paddding = PhoneEnvUtils.dpTopx(OrderViewActivty.this, 8);
				tvItem.setPadding(paddding, 0, paddding, 0);
				tvItem.setBackgroundResource(R.drawable.ex_server_select);
				tvItem.setTextColor(resources.getColor(R.color.white));
				// The previous row is restored only when another row is clicked, so clicking the
				// same row twice leaves it highlighted.
				if (lastItem != -1 && (lastItem != position)) {
					oldView.setBackgroundResource(R.drawable.ex_server_left_bg);
					oldView.setTextColor(resources.getColor(R.color.ex_server_left));
				}
				oldView = tvItem;
				lastItem = position;
				// Both built-in entries are matched on trimmed, case-insensitive text, so any
				// command whose translated name equals one of these labels would also be handled
				// as arming or disarming.
				if(tvItem.getText().toString().trim().equalsIgnoreCase(fortification)) { //设防
					onFirstItemClick();
				}else if(tvItem.getText().toString().trim().equalsIgnoreCase(cancelfortification)){ //撤防
					onSecondItemClick(); 
				} else { //其他命令
					// The first order whose translated name equals the row text and whose device
					// id matches is taken. If none matches, order keeps its previous value.
					if (orderList!=null && orderList.size()>0) {
						//根据点击的命令，进入，选择相对应的命令
						for (int i = 0; i < orderList.size(); i++) {
							String means = stringToRes(orderList.get(i).getMean().toString().trim());
							// The variable named orderId holds the order's device id, not its id.
							int orderId = orderList.get(i).getMobileId();
							if (means.equalsIgnoreCase(tvItem.getText().toString().trim()) && orderId == mobileId) {
								order = orderList.get(i);
								break;
							}
						}
					}
					//判断点击的命令：
					//电子锁
					if(order!=null && order.getMobileId()== 191 && order.getMean().replace(" ", "").equalsIgnoreCase("电子锁设置") ){
						Intent intent = new Intent();
						intent.putExtra("gprs", GPRS);
						Bundle b = new Bundle();
						b.putSerializable("order",order);
						intent.putExtra("order",b);
						intent.putExtra("vhcId", vhcId);
						intent.putExtra("mobileId", mobileId);
						intent.setClass(OrderViewActivty.this, JieSuoActivity.class);
						startActivity(intent);//跳转到另一个界面
					}else{
					
						//接收到了数据 第一步 添加参数  命令 的说明 第三步 再次执行判断，确定需要多少组数据
						if (order!=null) {
							//添加参数  命令 的说明
							tvOrderAllName.setText(stringToRes(order.getMean().trim()));
							// This explanation text is also what onClick searches for the arming
							// and disarming phrases, so a description containing one of them would
							// route the send button to fortify.
							tvShowtvExplain.setText(exptToRes(order.getDescription().trim()));
							System.out.println("说明内容" + order.getDescription().trim());
							//指令的参数个数
							paramsCount = order.getParamsCount();
							mask = order.getMask();
							//指令的参数值的类型
							orderParamsList = order.getParamsList();
						}
						
						//参数的名称   参数的值 ；而且  这里可能包含多个参数 下一步   给参数的控件最后赋值
						tv_First_showvalue01.setText("");
						tv_First_showvalue02.setText("");
						tv_First_showvalue03.setText("");
						
						paramsName = new ArrayList<String>(); //参数名称
						paramsType = new ArrayList<String>(); //参数类型
						paramsValue = new ArrayList<String>(); //参数的值
						//将OrderParams 参数名称  type属性  默认值三组数据存储进三个 集合 以便后续使用
						if (orderParamsList!=null && orderParamsList.size()>0) {
							//参数存储
							for(int j=0;j<orderParamsList.size();j++){
								op = orderParamsList.get(j);
								String name = op.getParamsName();
								String type = op.getType();
								if (type.equals("password")) {
									passboo=true;
								}else {
									passboo=false;
								}
								String value = op.getValue();
								paramsName.add(paramsToRes(name)); //参数名
								paramsType.add(type); //参数类型
								paramsValue.add(paramsToRes(value)); //参数值
							}
						}
						//根据参数的个数选择 参数初始化界面View的个数
						if(orderParamsList!=null && orderParamsList.size()>0 && paramsType!=null && paramsType.size()>0
								&& paramsValue!=null &&  paramsValue.size()>0 && paramsName!=null &&  paramsName.size()>0){
							//仅仅只针对下拉数据进行取值，非下拉的数据为空字符串
							String[] values  = new String[orderParamsList.size()];
							
							if (paramsType!=null && paramsType.size()>0 && paramsValue!=null && paramsValue.size()>0) {
								//判断  获取参数的界面属性，然后将部分的内容修改字符值
								for (int j = 0; j < paramsType.size(); j++) {
									String theType = paramsType.get(j);
									if(theType.endsWith("select")){
										String value_ = paramsValue.get(j);
										value_ = paramsToRes(value_);
										values[j]=value_;
									}else{
										values[j]="";
									}
								}
							}
							//到这里  参数的名称   参数的类型  参数的值  已经准备完毕，接下来 就是显示界面，以及添加模块内容
							//三组联系起来，
							if(values != null && values.length>0){

							//根据参数的个数进行初始化界面View界面
							if(order!=null && order.getParamsCount()==1){
								
								//->界面    一个参数的时候
								initView(view_one, 1);
								tv_First01.setText(paramsName.get(0).toString()); //参数名称名称
								tv_First_showvalue01.setVisibility(View.VISIBLE); //显示
								tv_First_showvalue01.setText(""); // 点击文本框消失 数据为空 否则 以前的数据保存
								System.out.println("paramsValue1"+paramsValue);
								
								//********判断下拉列表，进行解析处理
								if(containsAny(values[0], ",")) {
									final String [] valueMore = values[0].split(",");
						            
									tv_First_showvalue01.setText(valueMore[0]);
									tvOperate01.setText("0"); //点击下拉文本框的时候，传送数值为第一个数

									// Hiding the edit field is what makes isSelectParam treat this
									// parameter as a choice, so sendCmd tags it type="select".
									tvOperate01.setVisibility(View.GONE); //消失
									select_index = 1; 
							        tv_First_showvalue01.setOnClickListener (new View.OnClickListener(){
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 1);
										}
							        	
							        });
									
								}else {
									tv_First_showvalue01.setText(paramsValue.get(0).toString()); //参数的值
									// Replaces the listener set by initView: tapping the label now
									// only hides it and no longer moves focus to the edit field.
									tv_First_showvalue01.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											tv_First_showvalue01.setVisibility(View.GONE);
										}
									});
								}
								//********判断下拉列表，进行解析处理
							}else if(order.getParamsCount()==2){
								//->界面    两个参数的时候
								System.out.println("paramsValue2"+paramsValue);
								initView(view_two, 2);
								tv_First_showvalue01.setVisibility(View.VISIBLE);
								tv_First_showvalue02.setVisibility(View.VISIBLE);
								
								tv_First_showvalue01.setText("");
								tv_First_showvalue02.setText("");
								
								tv_First_showvalue01.setText(paramsValue.get(0).toString());
								tv_First_showvalue02.setText(paramsValue.get(1).toString());
								tv_First01.setText(paramsName.get(0).toString());
								tv_First02.setText(paramsName.get(1).toString());

								//********判断下拉列表，进行解析处理
								if(containsAny(values[0], ",")) {
									final String [] valueMore = values[0].split(",");
									
									tv_First_showvalue01.setText(valueMore[0]);
									tvOperate01.setText("0");
									
									tvOperate01.setVisibility(View.GONE);
									select_index = 1;
									tv_First_showvalue01.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 1);
										}
									});
									
								}else {
									tv_First_showvalue01.setText(paramsValue.get(0).toString());
								}
								//********判断下拉列表，进行解析处理
							}else if(order.getParamsCount()==3){
								
								//->界面    三个参数的时候
								initView(view_three, 3);
								tv_First01.setText(paramsName.get(0).toString());
								tv_First02.setText(paramsName.get(1).toString());
								tv_First03.setText(paramsName.get(2).toString());
								
								tv_First_showvalue01.setVisibility(View.VISIBLE);
								tv_First_showvalue02.setVisibility(View.VISIBLE);
								tv_First_showvalue03.setVisibility(View.VISIBLE);
								
								tv_First_showvalue01.setText("");
								tv_First_showvalue02.setText("");
								tv_First_showvalue03.setText("");
								
								tv_First_showvalue01.setText(paramsValue.get(0).toString());
								
								//********判断下拉列表，进行解析处理
								
								if(containsAny(values[0], ",")) {
									System.out.println("进入判断");
									final String [] valueMore = values[0].split(",");
									
									tv_First_showvalue01.setText(valueMore[0]);
									tvOperate01.setText("0");
									
									tvOperate01.setVisibility(View.GONE);
									select_index = 1;
									tv_First_showvalue01.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 1);
										}
									});
									
								}else {
									tv_First_showvalue01.setText(paramsValue.get(0).toString());
								}
								
								if(containsAny(values[1], ",")) {
									System.out.println("进入判断");
									final String [] valueMore = values[1].split(",");
									
									tv_First_showvalue02.setText(valueMore[0]);
									tvOperate02.setText("0");
									
									tvOperate02.setVisibility(View.GONE);
									select_index = 2;
									tv_First_showvalue02.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 2);
										}
									});
									
								}else {
									tv_First_showvalue02.setText(paramsValue.get(1).toString());
								}
								
								tv_First_showvalue03.setText(paramsValue.get(2).toString());

							}else if(order.getParamsCount()==4){
								
								//->界面    四个参数的时候
								initView(view_four, 4);
								
								tv_First01.setText(paramsName.get(0).toString());
								tv_First02.setText(paramsName.get(1).toString());
								tv_First03.setText(paramsName.get(2).toString());
								tv_First04.setText(paramsName.get(3).toString());
								
								tv_First_showvalue01.setVisibility(View.VISIBLE);
								tv_First_showvalue02.setVisibility(View.VISIBLE);
								tv_First_showvalue03.setVisibility(View.VISIBLE);
								tv_First_showvalue04.setVisibility(View.VISIBLE);
								
								tv_First_showvalue01.setText("");
								tv_First_showvalue02.setText("");
								tv_First_showvalue03.setText("");
								tv_First_showvalue04.setText("");
								
								tv_First_showvalue01.setText(paramsValue.get(0).toString());
								
								//********判断下拉列表，进行解析处理
								if(containsAny(values[0], ",")) {
									System.out.println("进入判断");
									final String [] valueMore = values[0].split(",");
									
									tv_First_showvalue01.setText(valueMore[0]);
									tvOperate01.setText("0");
									
									tvOperate01.setVisibility(View.GONE);
									select_index = 1;
									tv_First_showvalue01.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 1);
										}
									});
									
								}else {
									tv_First_showvalue01.setText(paramsValue.get(0).toString());
								}
								
								if(containsAny(values[1], ",")) {
									System.out.println("进入判断");
									final String [] valueMore = values[1].split(",");
									
									tv_First_showvalue02.setText(valueMore[0]);
									tvOperate02.setText("0");
									
									tvOperate02.setVisibility(View.GONE);
									select_index = 2;
									tv_First_showvalue02.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 2);
										}
									});
									
								}else {
									tv_First_showvalue02.setText(paramsValue.get(1).toString());
								}
								if(containsAny(values[2], ",")) {
									System.out.println("进入判断");
									final String [] valueMore = values[2].split(",");
									
									tv_First_showvalue03.setText(valueMore[0]);
									tvOperate03.setText("0");
									
									tvOperate03.setVisibility(View.GONE);
									select_index = 3;
									tv_First_showvalue03.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 3);
										}
									});
									
								}else {
									tv_First_showvalue03.setText(paramsValue.get(2).toString());
								}
								
								
								
								
								tv_First_showvalue04.setText(paramsValue.get(3).toString());
							}else if(order.getParamsCount()==5){
								
								//->界面    五个参数的时候
								initView(view_five, 5);
								
								tv_First01.setText(paramsName.get(0).toString());
								tv_First02.setText(paramsName.get(1).toString());
								tv_First03.setText(paramsName.get(2).toString());
								tv_First04.setText(paramsName.get(3).toString());
								tv_First05.setText(paramsName.get(4).toString());
								
								tv_First_showvalue01.setVisibility(View.VISIBLE);
								tv_First_showvalue02.setVisibility(View.VISIBLE);
								tv_First_showvalue03.setVisibility(View.VISIBLE);
								tv_First_showvalue04.setVisibility(View.VISIBLE);
								tv_First_showvalue05.setVisibility(View.VISIBLE);
								
								tv_First_showvalue01.setText("");
								tv_First_showvalue02.setText("");
								tv_First_showvalue03.setText("");
								tv_First_showvalue04.setText("");
								tv_First_showvalue05.setText("");
								
								tv_First_showvalue01.setText(paramsValue.get(0).toString());
								
								//********判断下拉列表，进行解析处理
								if(containsAny(values[0], ",")) {
									System.out.println("进入判断");
									final String [] valueMore = values[0].split(",");
									
									tv_First_showvalue01.setText(valueMore[0]);
									tvOperate01.setText("0");
									
									tvOperate01.setVisibility(View.GONE);
									select_index = 1;
									tv_First_showvalue01.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 1);
										}
									});
									
								}else {
									tv_First_showvalue01.setText(paramsValue.get(0).toString());
								}
								
								if(containsAny(values[1], ",")) {
									System.out.println("进入判断");
									final String [] valueMore = values[1].split(",");
									
									tv_First_showvalue02.setText(valueMore[0]);
									tvOperate02.setText("0");
									
									tvOperate02.setVisibility(View.GONE);
									select_index = 2;
									tv_First_showvalue02.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 2);
										}
									});
									
								}else {
									tv_First_showvalue02.setText(paramsValue.get(1).toString());
								}
								if(containsAny(values[2], ",")) {
									System.out.println("进入判断");
									final String [] valueMore = values[2].split(",");
									
									tv_First_showvalue03.setText(valueMore[0]);
									tvOperate03.setText("0");
									
									tvOperate03.setVisibility(View.GONE);
									select_index = 3;
									tv_First_showvalue03.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 3);
										}
									});
									
								}else {
									tv_First_showvalue03.setText(paramsValue.get(2).toString());
								}
								//4
								if(containsAny(values[3], ",")) {
									System.out.println("进入判断");
									final String [] valueMore = values[3].split(",");
									
									tv_First_showvalue04.setText(valueMore[0]);
									tvOperate04.setText("0");
									
									tvOperate04.setVisibility(View.GONE);
									select_index = 4;
									tv_First_showvalue04.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showDialogIn(valueMore, 4);
										}
									});
									
								}else {
									tv_First_showvalue04.setText(paramsValue.get(3).toString());
								}
								
								tv_First_showvalue05.setText(paramsValue.get(4).toString());
							
							}else{
								tv_First01.setText(paramsName.get(0).toString());
								}
							
							}
						}
					}
				}
			}
		});
	
	}
	
	/**
	 * 初始化本View界面
	 * @param view  本View界面
	 */
	public void initView(View view, int count) {
		// Emptying first keeps only one parameter layout in the container at a time.
		rl_three_page.removeAllViews();
		if (count==1) {
			view = getLayoutInflater().inflate(R.layout.item_order_operate_one, null);;
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tv_First_showvalue01 = (TextView) view.findViewById(R.id.tv_First_showvalue01);
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			// rlOperate01 is rebound only for count 1, which is the count onFirstItemClick and
			// onSecondItemClick use before showing that row.
			rlOperate01 = (RelativeLayout) view.findViewById(R.id.rlOperate01);
			//点击聚集到文本框
			tv_First_showvalue01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_First_showvalue01.setVisibility(View.GONE);
				InitFocuse(tvOperate01);
				}
				});
		}else if(count==2){
			view = getLayoutInflater().inflate(R.layout.item_order_operate_two, null);;
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tv_First02 = (TextView) view.findViewById(R.id.tv_First02);
			tv_First_showvalue02 = (TextView) view.findViewById(R.id.tv_First_showvalue02);
			tv_First_showvalue01 = (TextView) view.findViewById(R.id.tv_First_showvalue01);
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			tvOperate02 = (EditText) view.findViewById(R.id.tvOperate02);
			//点击聚集到文本框
			tv_First_showvalue02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_First_showvalue02.setVisibility(View.GONE);
				InitFocuse(tvOperate02);
				}
				});
			
		}else if(count==3){
			view = getLayoutInflater().inflate(R.layout.item_order_operate_three, null);;
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tv_First02 = (TextView) view.findViewById(R.id.tv_First02);
			tv_First03 = (TextView) view.findViewById(R.id.tv_First03);
			tv_First_showvalue03 = (TextView) view.findViewById(R.id.tv_First_showvalue03);
			tv_First_showvalue02 = (TextView) view.findViewById(R.id.tv_First_showvalue02);
			tv_First_showvalue01 = (TextView) view.findViewById(R.id.tv_First_showvalue01);
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			tvOperate02 = (EditText) view.findViewById(R.id.tvOperate02);
			tvOperate03 = (EditText) view.findViewById(R.id.tvOperate03);
			//点击聚集到文本框
			tv_First_showvalue03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_First_showvalue03.setVisibility(View.GONE);
				InitFocuse(tvOperate03);
				}
				});
			//点击聚集到文本框
			tv_First_showvalue01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_First_showvalue01.setVisibility(View.GONE);
				InitFocuse(tvOperate01);
				}
				});
			
		}else if(count==4){
			view = getLayoutInflater().inflate(R.layout.item_order_operate_four, null);
			
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tv_First02 = (TextView) view.findViewById(R.id.tv_First02);
			tv_First03 = (TextView) view.findViewById(R.id.tv_First03);
			tv_First04 = (TextView) view.findViewById(R.id.tv_First04);
			
			tv_First_showvalue04 = (TextView) view.findViewById(R.id.tv_First_showvalue04);
			tv_First_showvalue03 = (TextView) view.findViewById(R.id.tv_First_showvalue03);
			tv_First_showvalue02 = (TextView) view.findViewById(R.id.tv_First_showvalue02);
			tv_First_showvalue01 = (TextView) view.findViewById(R.id.tv_First_showvalue01);
			
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			tvOperate02 = (EditText) view.findViewById(R.id.tvOperate02);
			tvOperate03 = (EditText) view.findViewById(R.id.tvOperate03);
			tvOperate04 = (EditText) view.findViewById(R.id.tvOperate04);
			//点击聚集到文本框
			tv_First_showvalue04.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_First_showvalue04.setVisibility(View.GONE);
				InitFocuse(tvOperate04);
				}
				});
			
			//点击聚集到文本框
					tv_First_showvalue01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_First_showvalue01.setVisibility(View.GONE);
						InitFocuse(tvOperate01);
						}
						});
			
			
		}else if(count==5){
			view = getLayoutInflater().inflate(R.layout.item_order_operate_five, null);
			tv_First01 = (TextView) view.findViewById(R.id.tv_First01);
			tv_First02 = (TextView) view.findViewById(R.id.tv_First02);
			tv_First03 = (TextView) view.findViewById(R.id.tv_First03);
			tv_First04 = (TextView) view.findViewById(R.id.tv_First04);
			tv_First05 = (TextView) view.findViewById(R.id.tv_First05);
			
			tv_First_showvalue05 = (TextView) view.findViewById(R.id.tv_First_showvalue05);
			tv_First_showvalue04 = (TextView) view.findViewById(R.id.tv_First_showvalue04);
			tv_First_showvalue03 = (TextView) view.findViewById(R.id.tv_First_showvalue03);
			tv_First_showvalue02 = (TextView) view.findViewById(R.id.tv_First_showvalue02);
			tv_First_showvalue01 = (TextView) view.findViewById(R.id.tv_First_showvalue01);
			
			tvOperate01 = (EditText) view.findViewById(R.id.tvOperate01);
			tvOperate02 = (EditText) view.findViewById(R.id.tvOperate02);
			tvOperate03 = (EditText) view.findViewById(R.id.tvOperate03);
			tvOperate04 = (EditText) view.findViewById(R.id.tvOperate04);
			tvOperate05 = (EditText) view.findViewById(R.id.tvOperate05);
			
			//点击聚集到文本框
			tv_First_showvalue05.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_First_showvalue05.setVisibility(View.GONE);
				InitFocuse(tvOperate05);
				}
				});
			//点击聚集到文本框
						tv_First_showvalue01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tv_First_showvalue01.setVisibility(View.GONE);
							InitFocuse(tvOperate01);
							}
							});
			
		}
		// For counts outside 1 to 5 the caller's view is added as is, unless it is null.
		if(view!=null){		
			rl_three_page.addView(view);
		}
		
		}
	
	/**
	 * 对于多个参数onclick事件 焦点聚集到点击的参数
	 */
	public void InitFocuse(EditText EiditTest){
		if(EiditTest!=null){
		EiditTest.setFocusable(true);
		EiditTest.setFocusableInTouchMode(true);
		EiditTest.requestFocus();
		}
	}
	
	 /**
	  * Tests whether str contains the whole searchChars sequence, not any single character of it.
	  * A null str throws NullPointerException.
	  */
	 static boolean containsAny(String str, String searchChars) {
	        return str.contains(searchChars);
	    }
	
	/**点击事件*/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			if(doAlarm!=null){
				Intent intent = new Intent();
				intent.putExtra("doAlarm", doAlarm);
				setResult(10000, intent);
			}
			finish();
			break;

		//设置报警，添加其他设置命令
		case R.id.tvFinalOrder:
			//设防  撤防
			if(containsAny(tvShowtvExplain.getText().toString(), getResources().getString(R.string.expt_shefang))) {
				fortify(false);
				break;
			}else if(containsAny(tvShowtvExplain.getText().toString(), getResources().getString(R.string.expt_chefang))) {
				fortify(true);
				break;
			}else{
				// Each branch passes the same count that getParamList reads; any other paramsCount
				// sends nothing but still reaches the alarm update.
				if(paramsCount==1){
					sendCmd(GPRS,mask,1,getParamList());
				}else if(paramsCount==2){
					sendCmd(GPRS,mask,2,getParamList());
				}else if(paramsCount==3){
					sendCmd(GPRS,mask,3,getParamList());
				}else if(paramsCount==4){
					sendCmd(GPRS,mask,4,getParamList());
				}else if(paramsCount==5){
					sendCmd(GPRS,mask,5,getParamList());
				}
			}
			
			//根据点击的解除报警跳转的，直接解除报警;
			if(doAlarm!=null){
				//更新报警的处理方式
				if(mask == 7013){
					updateAlarm("解除报警");
				}else if(mask == 7020){ /*下发文本*/
					List<String> list = new ArrayList<String>();
					list.add("");
					sendCmd(GPRS,7020,2,list);
					updateAlarm("下发文本");
				}else if(mask == 7024){ /*下发拍照*/
					List<String> list = new ArrayList<String>();
					list.add("");
					sendCmd(GPRS,7020,2,list);
					updateAlarm("下发拍照");
				}else if(mask == 7029){ //车辆监听
					List<String> list = new ArrayList<String>();
					list.add("");
					sendCmd(GPRS,7020,2,list);
					updateAlarm("车辆监听");
				}
				// Marks the alarm as handled; the back button returns this value with result
				// 10000.
				doAlarm = "doAlarmed";
			}
			
			break;	
		default:
			break;
		}
	}
	
	//处理符号
	private String cmd(String str){
		String result = "";
		if(str.equals("")){
			result = "";
		}else{
			str = str.replace("&", "&amp;");
			str = str.replace("<", "&lt;");
			str = str.replace(">", "&gt;");
			result = str;
		}
		return result;
	}
	//判断参数是否为下拉选择
	private boolean isSelectParam(int i){
		EditText[] ops = {tvOperate01, tvOperate02, tvOperate03, tvOperate04, tvOperate05};
		return i < ops.length && ops[i] != null && ops[i].getVisibility() == View.GONE;
	}
	/**
	 * 发送命令
	 * @param gprs:编号
	 * @param maskId:协议头
	 * @param paramNum：协议的参数个数
	 * @param paramList：参数的值
	 */
	private void sendCmd(String gprs,int maskId,int paramNum,List<String> paramList){
		if(paramList!=null && paramList.size()!=0){ //判断存储参数的集合是否为空
			try {
				String paramForSend = "";
				// Only when the displayed name equals this literal, a value containing ":" is sent
				// as type="time", prefixed by today's date in yyyy-MM-dd form and a space.
				if(tvOrderAllName.getText().toString().equals("定点上传设置")){ //如果有时间就加上时间
					// 创建SimpleDateFormat 类，指定格式并转化为字符串
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					String str = formatter.format(curDate);
					for(int i=0;i<paramList.size();i++){
						if(isSelectParam(i)) {
							paramForSend += "<param type=\"select\">"+paramList.get(i)+"</param>";
						}else{
							if(paramList.get(i).contains(":")){
								paramForSend += "<param type=\"time\">"+str +" "+ cmd(paramList.get(i))+"</param>";
							}else{
								paramForSend += "<param>"+cmd(paramList.get(i))+"</param>";
							}
						}
					}
				}else{
					for(int i=0;i<paramList.size();i++){
						if(isSelectParam(i)) {
							paramForSend += "<param type=\"select\">"+paramList.get(i)+"</param>";
						}else{
							paramForSend += "<param>"+cmd(paramList.get(i))+"</param>";
						}
					}
				}
				// The empty extra element is appended only when the last parameter was not a
				// password.
				if(passboo){
					
				}else{
					paramForSend+="<param></param>";
				}
				String cmd = "*EXCMD,XML2,"+gprs+",<cmd><id>"+maskId+"</id>"+paramForSend+"</cmd>,"+EXData.uid+","+mobileId;

				// Posted to port 89 of the host in EXData.sip, together with the version, method
				// name, credentials and vehicle id.
				String url = "http://"+EXData.sip+":89/gpsonline/NBAPI"; //服务器
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("version",""+EXData.version);
				params.addBodyParameter("method", "sendCmd");
				// trim() binds to the empty literal, so uid and key are sent exactly as their
				// string forms.
				params.addBodyParameter("uid", EXData.uid+"".trim());
				params.addBodyParameter("key", EXData.key+"".trim());
				params.addBodyParameter("vid", vhcId+"");
				params.addBodyParameter("cmd",cmd);

				http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> res) {
						// A toast reports the "success" key of the JSON reply; an HTTP failure
						// gets the same failure toast as a false result.
						boolean success = HelpUtil.convertBooleanKey(HelpUtil.getJSONObject(res.result), "success");
						if(success){
							HelpUtil.makeText(getApplicationContext(), getResources().getString(R.string.minglingchenggong));
						}else{
							HelpUtil.makeText(getApplicationContext(), getResources().getString(R.string.minglingfalse));
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						HelpUtil.makeText(getApplicationContext(), getResources().getString(R.string.minglingfalse));
					}
				});
				
			} catch (Exception e) {
				HelpUtil.makeText(getApplicationContext(), getResources().getString(R.string.minglingfalse));
			}
		}
	}
	
	//更新报警
	private void updateAlarm(String doAlarmWay){
		String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version",""+EXData.version);
        params.addBodyParameter("method", "updateAlarm");
        params.addBodyParameter("uid", EXData.uid+"".trim());
        params.addBodyParameter("key", EXData.key+"".trim());
        params.addBodyParameter("vid", vhcId+"");
        params.addBodyParameter("alarmTime", alarmTime);
        params.addBodyParameter("doAlarmPeople", EXData.name);
        params.addBodyParameter("doAlarmWay", doAlarmWay);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> res) {
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	
	 /**
     * 获取发送UDP协议设置的参数列表
     */
    public List<String> getParamList(){
    	paramList_sendUDP.clear();
    	if(paramsCount == 1){ //一个参数
    		String text0 = tvOperate01.getText().toString();
    		paramList_sendUDP.add(0,text0);
    	}else{
    		if(paramsCount == 2){ //两个参数
    			String type0 = paramsType.get(0).toString().trim();
    			String type1 = paramsType.get(1).toString().trim();
    			
    			String text0 = tvOperate01.getText().toString().trim();
    			String text1 = tvOperate02.getText().toString().trim();
    			
    			paramList_sendUDP.add(0,text0);
    			paramList_sendUDP.add(1,text1);
    		}else if(paramsCount == 3){ //三个参数
    			String type0 = paramsType.get(0).toString().trim();
    			String type1 = paramsType.get(1).toString().trim();
    			String type2 = paramsType.get(2).toString().trim();
    			
    			String text0 = tvOperate01.getText().toString().trim();
    			String text1 = tvOperate02.getText().toString().trim();
    			String text2 = tvOperate03.getText().toString().trim();
    			
    			paramList_sendUDP.add(0,text0);
    			paramList_sendUDP.add(1,text1);
    			paramList_sendUDP.add(2,text2);
    		}else if(paramsCount == 4){ //四个参数
    			String type0 = paramsType.get(0).toString().trim();
    			String type1 = paramsType.get(1).toString().trim();
    			String type2 = paramsType.get(2).toString().trim();
    			String type3 = paramsType.get(3).toString().trim();
    			
    			String text0 = tvOperate01.getText().toString().trim();
    			String text1 = tvOperate02.getText().toString().trim();
    			String text2 = tvOperate03.getText().toString().trim();
    			String text3 = tvOperate04.getText().toString().trim();
    			
    			paramList_sendUDP.add(0,text0);
    			paramList_sendUDP.add(1,text1);
    			paramList_sendUDP.add(2,text2);
    			paramList_sendUDP.add(3,text3);
    		}else if(paramsCount == 5){ //五个参数
    			String type0 = paramsType.get(0).toString().trim();
    			String type1 = paramsType.get(1).toString().trim();
    			String type2 = paramsType.get(2).toString().trim();
    			String type3 = paramsType.get(3).toString().trim();
    			String type4 = paramsType.get(4).toString().trim();
    			
    			String text0 = tvOperate01.getText().toString().trim();
    			String text1 = tvOperate02.getText().toString().trim();
    			String text2 = tvOperate03.getText().toString().trim();
    			String text3 = tvOperate04.getText().toString().trim();
    			String text4 = tvOperate05.getText().toString().trim();
    			
    			paramList_sendUDP.add(0,text0);
    			paramList_sendUDP.add(1,text1);
    			paramList_sendUDP.add(2,text2);
    			paramList_sendUDP.add(3,text3);
    			paramList_sendUDP.add(4,text4);
    		}
    	}
    	return paramList_sendUDP;
    }
	
	/**
	 * Passes the result straight to the default handling.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Hardware back finishes with the top_to_bottom_other exit animation and sets no result,
	 * unlike the on-screen back button, which returns 10000 when opened from an alarm.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, R.anim.top_to_bottom_other);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 设防
	 */
	public void onFirstItemClick(){
		rlOperate02.setVisibility(View.GONE);
		rlOperate03.setVisibility(View.GONE);
		tvOrderAllName.setText(fortification);
		tvShowtvExplain.setText(getResources().getString(R.string.expt_shefang));
		initView(view_one, 1);
		tv_First01.setText(fortification);
		tvOperate01.setText("1000");//默认设防半径
		tv_First_showvalue01.setVisibility(View.GONE);
		rlOperate01.setVisibility(View.VISIBLE);
		//清空显示的文本
		tv_First_showvalue01.setText("");
	}
	
	/**
	 * 撤防
	 */
	public void onSecondItemClick(){
		tvOrderAllName.setText(cancelfortification);
		tvShowtvExplain.setText(getResources().getString(R.string.expt_chefang));
		initView(view_one, 1);
		rlOperate01.setVisibility(View.VISIBLE);
	}
	
	/**判断是否设防，还是撤防*/
	public void fortify(final boolean isCancelFortify) {
		String distanceInput = tvOperate01.getText().toString().trim();
		if(distanceInput != null) {
			if(!isCancelFortify) {
				try{
					distanceForAll = Integer.parseInt(distanceInput);
				}catch (NumberFormatException e){
					distanceForAll = 1000;
				}
			}
		}
		
		String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version",""+EXData.version);
        params.addBodyParameter("method", "setSafeRangeInVehicle");
        // When EXData.kind is 1 the vehicle id is sent as uid; otherwise EXData.uid is sent.
        if(EXData.kind == 1) {
        	params.addBodyParameter("uid", vhcId+"");
        }else {
        	params.addBodyParameter("uid", EXData.uid+"");
        }
        params.addBodyParameter("key", EXData.key+"".trim());
        params.addBodyParameter("vid", vhcId+"");
        // Coordinates from the Intent are sent as they are, and read -1.0 when the extras were
        // missing.
        params.addBodyParameter("lng", vhc_getLng+""); //经度
        params.addBodyParameter("lat", vhc_getLat+""); //纬度
        if(isCancelFortify){ //执行撤防
        	params.addBodyParameter("distance", 0+"");
        }else{ //设防
        	params.addBodyParameter("distance", distanceForAll+"");;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> res) {
				// The reply has a leading BOM removed before it is parsed. A missing "success" key
				// makes getBoolean throw JSONException, which is reported as a data error.
				String result = res.result;
				try {
					if(result != null){
						JSONObject js = new JSONObject(JSONTokener(result));
						isSuc_Fortify = js.getBoolean("success");	
						Intent intent = new Intent();
						if(isCancelFortify) { //撤防
							if(isSuc_Fortify) {	
								ToastUtils.show(context, context.getString(R.string.DisarmSuc));  //撤防成功
								
								// On successful disarming, the stored record for this user and
								// vehicle is deleted, and result 1099 is returned before the
								// screen closes.
								SheFangBean sheFangBean = SheFangDB.getInstance(context).findSheFangById(EXData.uid, vhcId);
								if(sheFangBean != null) {
									SheFangDB.getInstance(context).delete(sheFangBean);
								}
								setResult(1099, intent);
								finish();	
							}else {
								ToastUtils.show(context, context.getString(R.string.dataException)); /*数据异常*/
							}
						}else { //设防
							if(isSuc_Fortify) {
								ToastUtils.show(context, context.getString(R.string.ArmSuc)); /*设防成功*/
								SheFangBean sheFangBean = new SheFangBean();
								sheFangBean.setId(EXData.uid);
								sheFangBean.setVid(vhcId);
								sheFangBean.setCircle(distanceForAll);
								// Deleting any saved record before saving keeps one record per
								// user and vehicle along this path. The caller receives result 99
								// with the radius in "distanceForAll".
								SheFangBean saved = SheFangDB.getInstance(context).findSheFangById(EXData.uid, vhcId);
								if(saved != null) {
									SheFangDB.getInstance(context).delete(saved);
								}
								SheFangDB.getInstance(context).save(sheFangBean);
								intent.putExtra("distanceForAll", distanceForAll);  //设防半径
								setResult(99, intent);
								finish();
							}else {
								ToastUtils.show(context, context.getString(R.string.dataException)); /*数据异常*/
							}
						}
					}else{
						isSuc_Fortify = false;
						ToastUtils.show(context, context.getString(R.string.dataException)); /*数据异常*/
					}
				} catch (JSONException e) {
					isSuc_Fortify = false;
					ToastUtils.show(context, context.getString(R.string.dataException)); /*数据异常*/
				}
			
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				//设防失败
				isSuc_Fortify = false;
				ToastUtils.show(context, context.getString(R.string.dataException)); /*数据异常*/
			}
		});
	}
	 /**将前半部分的乱码，进行替换*/
    public static String JSONTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}
    
    /**下拉的数据展示提供一个List*/
	public void showListView(final String [] valueMore,ListView listView,final int whichView, final AlertDialog dlg) {
		listView.setCacheColorHint(0);
		//点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(valueMore==null || valueMore.length==0) {
				}else {
					String s = valueMore[position];
					select_index = whichView;
					//判断点击了那一个数据，然后对于name和value的数据进行更新 判断获取
					if(whichView == 1) { //最第一个的数组
						//key对应的是服务器的传送标识，value就是根据key转化成文字
						tvOperate01.setText(position+"");
						tv_First_showvalue01.setText(valueMore[position]);
						tvOperate01.setVisibility(View.GONE);
					}else if(whichView == 2){
						tvOperate02.setText(position+"");
						tv_First_showvalue02.setText(valueMore[position]);
						
						tv_First_showvalue02.setTag("type=\"select\"");//赋值标记，进行发送好用
						tvOperate02.setVisibility(View.GONE);
					}else if(whichView == 3){
						tvOperate03.setText(position+"");
						tv_First_showvalue03.setText(valueMore[position]);
						
						tv_First_showvalue03.setTag("type=\"select\"");//赋值标记，进行发送好用
						tvOperate03.setVisibility(View.GONE);
					}else if(whichView == 4){
						tvOperate04.setText(position+"");
						tv_First_showvalue04.setText(valueMore[position]);
						
						tv_First_showvalue04.setTag("type=\"select\"");//赋值标记，进行发送好用
						tvOperate04.setVisibility(View.GONE);
					}
					System.out.println("当前位置+参数值"+ position);
					// Closing after a pick resets UtilData.isDialogShowed, as the cancel row does.
					dlg.cancel();
	        	UtilData.isDialogShowed =false;
				}
			}
		});

		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = null;
		for (int i = 0; i < valueMore.length; i++) {
			map = new HashMap<String, Object>();
			map.put("tv_item", valueMore[i]);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_param_show, new String[] { "tv_item" }, new int[] { R.id.tvParamName });
		if (adapter != null)
			adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}
	
	
	/**
	 * @param valueMore 界面的data集合
	 * @param whichView 当前的选择的数据列表
	 */
	public void showDialogIn(final String [] valueMore,final int whichView) {
		UtilData.isDialogShowed = true;
		
		select_index = whichView;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setContentView is called after show() because the dialog installs its own content when
		// first shown, which would replace content set earlier.
		window.setContentView(R.layout.item_param_choose);
		window.setGravity(Gravity.BOTTOM);
			
		ListView listView = (ListView) window.findViewById(R.id.listView_params_show); //list列表
		RelativeLayout cancel = (RelativeLayout) window.findViewById(R.id.cancel); //取消
		int length = valueMore.length;
		showListView(valueMore, listView,whichView,dlg);
		cancel.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	dlg.cancel();
	        	UtilData.isDialogShowed =false;
	        }
		});
		
	}
	
	/**将中文的命令名称替换成资源中的字符串，并添加设防、撤防*/
	public List<String> stringListToRes(List<String> stringList){
		List<String> stringListTemp = new ArrayList<String>();
		for(int i=0;i<stringList.size();i++){
			String ins = stringList.get(i);
			String tempString;
			if (containsAny(ins, "单次回报") && !containsAny(ins, "单次回报SMS")) {
				tempString = ins.replace("单次回报",getResources().getString(R.string.DCHB));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "设置连续回报UDP")) {
				tempString = ins.replace("设置连续回报UDP",getResources().getString(R.string.SZLXHB_UDP));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "设置连续拍照参数(软)")) {
				tempString = ins.replace("设置连续拍照参数(软)",getResources().getString(R.string.SZLXPZCS));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "设置连续拍照")) {
				tempString = ins.replace("设置连续拍照",getResources().getString(R.string.SZLXPZ));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "设置连续回报TCP")) {
				tempString = ins.replace("设置连续回报TCP",getResources().getString(R.string.SZLXHB_TCP));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "车机拍照")) {
				tempString = ins.replace("车机拍照",getResources().getString(R.string.CJPZ));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "单次回报SMS")) {
				tempString = ins.replace("单次回报SMS",getResources().getString(R.string.DCHB_SMS));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "连续回报")) {
				tempString = ins.replace("连续回报",getResources().getString(R.string.LXHB));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "确认报警(不恢复油电)")) {
				tempString = ins.replace("确认报警(不恢复油电)",getResources().getString(R.string.QRBJ_BHFYD));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "切断油电")) {
				tempString = ins.replace("切断油电",getResources().getString(R.string.QDYD));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "恢复油电")) {
				tempString = ins.replace("恢复油电",getResources().getString(R.string.HFYD));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "切断油路")) {
				tempString = ins.replace("切断油路",getResources().getString(R.string.QDYL));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "恢复油路")) {
				tempString = ins.replace("恢复油路",getResources().getString(R.string.HFYL));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "断开油路")) {
				tempString = ins.replace("断开油路",getResources().getString(R.string.DKYL));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "监听车辆")) {
				tempString = ins.replace("监听车辆",getResources().getString(R.string.JTCL));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "回拨号码")) {
				tempString = ins.replace("回拨号码",getResources().getString(R.string.HBHM));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "控制输出指令")) {
				tempString = ins.replace("控制输出指令",getResources().getString(R.string.KZSCZL));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "升级程序")) {
				tempString = ins.replace("升级程序",getResources().getString(R.string.JSCX));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "设备行为指令")) {
				tempString = ins.replace("设备行为指令",getResources().getString(R.string.SBXWZL));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "拍照")) {
				tempString = ins.replace("拍照",getResources().getString(R.string.PZ));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "上传照片")) {
				tempString = ins.replace("上传照片",getResources().getString(R.string.SCTP));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "读取设备版本")) {
				tempString = ins.replace("读取设备版本",getResources().getString(R.string.TQSBBB));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "设置来电应答")) {
				tempString = ins.replace("设置来电应答",getResources().getString(R.string.SZLDYD));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "读取回报设置")) {
				tempString = ins.replace("读取回报设置",getResources().getString(R.string.DQHBSZ));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "读取中心号码")) {
				tempString = ins.replace("读取中心号码",getResources().getString(R.string.DQZXHM));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "设置中心号码")) {
				tempString = ins.replace("设置中心号码",getResources().getString(R.string.SZZXHM));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "修改密码")) {
				tempString = ins.replace("修改密码",getResources().getString(R.string.XGMM));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "设置服务器参数")) {
				tempString = ins.replace("设置服务器参数",getResources().getString(R.string.SZFWQCS));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "读服务器参数")) {
				tempString = ins.replace("读服务器参数",getResources().getString(R.string.DQFWQCS));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "获取来电应答")) {
				tempString = ins.replace("获取来电应答",getResources().getString(R.string.HQLDYD));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "获取报警设置")) {
				tempString = ins.replace("获取报警设置",getResources().getString(R.string.HQBJSZ));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "设置报警和电子围栏")) {
				tempString = ins.replace("设置报警和电子围栏",getResources().getString(R.string.SZBJHDZWL));
				stringListTemp.add(tempString);
			}else if (containsAny(ins, "连续回报")) {
				tempString = ins.replace("连续回报",getResources().getString(R.string.LXHB));
				stringListTemp.add(tempString);
			}else{
				stringListTemp.add(ins);
			}
		}
		//解除报警从添加设防开始
		if(doAlarm == null) {
			if(EXData.kind == 0 ) { //普通表赋设防 撤防
				stringListTemp.add(0,fortification);
				stringListTemp.add(1,cancelfortification);
			}else if(EXData.kind == 1){ //集团表赋设防  撤防
				stringListTemp.add(0,fortification);
				stringListTemp.add(1,cancelfortification);
			}
		}
		return stringListTemp;
	}
	/**命令名称*/
	public String stringToRes(String string){
		String ins,tempString;
		ins = string;
			
			if (containsAny(ins, "单次回报") && !containsAny(ins, "单次回报SMS")) {
					tempString = ins.replace("单次回报",getResources().getString(R.string.DCHB));
			}else if (containsAny(ins, "设置连续回报UDP")) {
				tempString = ins.replace("设置连续回报UDP",getResources().getString(R.string.SZLXHB_UDP));
			}else if (containsAny(ins, "设置连续回报TCP")) {
				tempString = ins.replace("设置连续回报TCP",getResources().getString(R.string.SZLXHB_TCP));
			}else if (containsAny(ins, "车机拍照")) {
				tempString = ins.replace("车机拍照",getResources().getString(R.string.CJPZ));
			}else if (containsAny(ins, "设置连续拍照参数(软)")) {
				tempString = ins.replace("设置连续拍照参数(软)",getResources().getString(R.string.SZLXPZCS));
			}else if (containsAny(ins, "单次回报SMS")) {
				tempString = ins.replace("单次回报SMS",getResources().getString(R.string.DCHB_SMS));
			}else if (containsAny(ins, "连续回报")) {
				tempString = ins.replace("连续回报",getResources().getString(R.string.LXHB));
			}else if (containsAny(ins, "确认报警(不恢复油电)")) {
				tempString = ins.replace("确认报警(不恢复油电)",getResources().getString(R.string.QRBJ_BHFYD));
			}else if (containsAny(ins, "切断油电")) {
				tempString = ins.replace("切断油电",getResources().getString(R.string.QDYD));
			}else if (containsAny(ins, "恢复油电")) {
				tempString = ins.replace("恢复油电",getResources().getString(R.string.HFYD));
			}else if (containsAny(ins, "切断油路")) {
				tempString = ins.replace("切断油路",getResources().getString(R.string.QDYL));
			}else if (containsAny(ins, "恢复油路")) {
				tempString = ins.replace("恢复油路",getResources().getString(R.string.HFYL));
			}else if (containsAny(ins, "设置连续拍照")) {
				tempString = ins.replace("设置连续拍照",getResources().getString(R.string.SZLXPZ));
			}else if (containsAny(ins, "断开油路")) {
				tempString = ins.replace("断开油路",getResources().getString(R.string.DKYL));
			}else if (containsAny(ins, "监听车辆")) {
				tempString = ins.replace("监听车辆",getResources().getString(R.string.JTCL));
			}else if (containsAny(ins, "回拨号码")) {
				tempString = ins.replace("回拨号码",getResources().getString(R.string.HBHM));
			}else if (containsAny(ins, "控制输出指令")) {
				tempString = ins.replace("控制输出指令",getResources().getString(R.string.KZSCZL));
			}else if (containsAny(ins, "升级程序")) {
				tempString = ins.replace("升级程序",getResources().getString(R.string.JSCX));
			}else if (containsAny(ins, "设备行为指令")) {
				tempString = ins.replace("设备行为指令",getResources().getString(R.string.SBXWZL));
			}else if (containsAny(ins, "拍照")) {
				tempString = ins.replace("拍照",getResources().getString(R.string.PZ));
			}else if (containsAny(ins, "上传照片")) {
				tempString = ins.replace("上传照片",getResources().getString(R.string.SCTP));
			}else if (containsAny(ins, "读取设备版本")) {
				tempString = ins.replace("读取设备版本",getResources().getString(R.string.TQSBBB));
			}else if (containsAny(ins, "设置来电应答")) {
				tempString = ins.replace("设置来电应答",getResources().getString(R.string.SZLDYD));
			}else if (containsAny(ins, "读取回报设置")) {
				tempString = ins.replace("读取回报设置",getResources().getString(R.string.DQHBSZ));
			}else if (containsAny(ins, "读取中心号码")) {
				tempString = ins.replace("读取中心号码",getResources().getString(R.string.DQZXHM));
			}else if (containsAny(ins, "设置中心号码")) {
				tempString = ins.replace("设置中心号码",getResources().getString(R.string.SZZXHM));
			}else if (containsAny(ins, "修改密码")) {
				tempString = ins.replace("修改密码",getResources().getString(R.string.XGMM));
			}else if (containsAny(ins, "设置服务器参数")) {
				tempString = ins.replace("设置服务器参数",getResources().getString(R.string.SZFWQCS));
			}else if (containsAny(ins, "读服务器参数")) {
				tempString = ins.replace("读服务器参数",getResources().getString(R.string.DQFWQCS));
			}else if (containsAny(ins, "获取来电应答")) {
				tempString = ins.replace("获取来电应答",getResources().getString(R.string.HQLDYD));
			}else if (containsAny(ins, "获取报警设置")) {
				tempString = ins.replace("获取报警设置",getResources().getString(R.string.HQBJSZ));
			}else if (containsAny(ins, "设置报警和电子围栏")) {
				tempString = ins.replace("设置报警和电子围栏",getResources().getString(R.string.SZBJHDZWL));
			}else if (containsAny(ins, "连续回报")) {
				tempString = ins.replace("连续回报",getResources().getString(R.string.LXHB));
			}else{
				tempString = ins;
			}
		
		return tempString;
	}
	/**命令说明*/
	public String exptToRes(String ins){
		String tempString;
			if (containsAny(ins, "设置连续拍照的间隔、次数、通道等参数")) {
				tempString = ins.replace("设置连续拍照的间隔、次数、通道等参数",getResources().getString(R.string.SZLXPZCS_EXPT));
			}else if (containsAny(ins, "设置连续拍照的间隔、次数、通道等参")) {
				tempString = ins.replace("设置连续拍照的间隔、次数、通道等参",getResources().getString(R.string.SZLXPZCS_EXPT));
			}else if (containsAny(ins, "设置车辆上传数据的间隔")) {
				tempString = ins.replace("设置车辆上传数据的间隔，单位为秒",getResources().getString(R.string.SCJG_EXPT));
				// After translating the upload-interval phrase, any remaining "秒" is shortened to
				// "s".
				if(containsAny(tempString, "秒")) {
					tempString = tempString.replace("秒", "s");
				}
			}else if (containsAny(ins, "定时间间隔连呼")) {
				tempString = ins.replace("定时间间隔连呼",getResources().getString(R.string.QDJGLH));  
			}else if (containsAny(ins, "拍照间隔单位为分钟")) {
				tempString = ins.replace("拍照间隔单位为分钟，间隔不得小于5分钟",getResources().getString(R.string.PZJG_EXPT));
			}else if (containsAny(ins, "定距、定时回传定位数据")) {
				tempString = ins.replace("定距、定时回传定位数据",getResources().getString(R.string.LXHB_EXPT));
			}else if (containsAny(ins, "定时回传定位数据")) {
				tempString = ins.replace("定时回传定位数据",getResources().getString(R.string.LXHB_EXPT_DS));
			}else if (containsAny(ins, "定距回传定位数据")) {
				tempString = ins.replace("定距回传定位数据",getResources().getString(R.string.LXHB_EXPT_DJ));
			}else if (containsAny(ins, "单位为秒")) {
				tempString = ins.replace("单位为秒，取值范围",getResources().getString(R.string.SZLXHB_EXPT));
			}else if (containsAny(ins, "获取车辆当前位置")) {
				tempString = ins.replace("获取车辆当前位置",getResources().getString(R.string.HQCLDQWZ));
			}else if (containsAny(ins, "要求车机回传一个拍照照片")) {
				tempString = ins.replace("要求车机回传一个拍照照片",getResources().getString(R.string.CJPZ_EXPT));
			}else if (containsAny(ins, "获取车辆当前监控图像")) {
				tempString = ins.replace("获取车辆当前监控图像",getResources().getString(R.string.CJPZ_EXPT_JKTX));
			}else if (containsAny(ins, "回报间隔，单位为秒")) {
				tempString = getResources().getString(R.string.CXHB_EXPT);
			}else if (containsAny(ins, "确认报警后，不会自动恢复油电的断开状态")) {
				tempString = ins.replace("确认报警后，不会自动恢复油电的断开状态",getResources().getString(R.string.QRBJ_EXPT));
			}else if (containsAny(ins, "撤销给车辆下发的熄火命令")) {
				tempString = ins.replace("撤销给车辆下发的熄火命令",getResources().getString(R.string.YLHF_EXPT));
			}else if (containsAny(ins, "切断油电")) {
				tempString = ins.replace("切断油电",getResources().getString(R.string.QDYD));
			}else if (containsAny(ins, "恢复油电")) {
				tempString = ins.replace("恢复油电",getResources().getString(R.string.HFYD));
			}else if (containsAny(ins, "切断油路")) {
				tempString = ins.replace("切断油路",getResources().getString(R.string.QDYL));
			}else if (containsAny(ins, "恢复油路")) {
				tempString = ins.replace("恢复油路",getResources().getString(R.string.HFYL));
			}else if (containsAny(ins, "监听车辆")) {
				tempString = ins.replace("监听车辆",getResources().getString(R.string.JTCL));
			}else if (containsAny(ins, "说明内容设备回拨指定号码，实现对车辆监听功能")) {
				tempString = ins.replace("说明内容设备回拨指定号码，实现对车辆监听功能",getResources().getString(R.string.JTCL_EXPT));
			}else if (containsAny(ins, "输出1取值：0=无,1=恢复油路,2=断开油路,3=车门上锁.输出2取值：0=无,1=恢复电路,2=断开电路,3=车门解")) {
				tempString = ins.replace("输出1取值：0=无,1=恢复油路,2=断开油路,3=车门上锁.输出2取值：0=无,1=恢复电路,2=断开电路,3=车门解",getResources().getString(R.string.KZSC_EXPT));
			}else if (containsAny(ins, "属性预留，填0即可")) {
				tempString = ins.replace("属性预留，填0即可",getResources().getString(R.string.PZ_EXPT));
			}else if (containsAny(ins, "用来读取设备的软硬件版本号")) {
				tempString = ins.replace("用来读取设备的软硬件版本号",getResources().getString(R.string.DQSBBB_EXPT));
			}else if (containsAny(ins, "行动取值：1=短信回复地图链接 2=接听来电。值取值：1=接听所有 2=只接听管理员 3=只接听管理员和授权号码")) {
				tempString = ins.replace("行动取值：1=短信回复地图链接 2=接听来电。值取值：1=接听所有 2=只接听管理员 3=只接听管理员和授权号码",getResources().getString(R.string.SZLDYD_EXPT));
			}else if (containsAny(ins, "获取设备回报设置参数")) {
				tempString = ins.replace("获取设备回报设置参数",getResources().getString(R.string.DQHBSZ_EXPT));
			}else if (containsAny(ins, "密码为6个数字") && !containsAny(ins, "密码为6个数字。授权号码有多个时用','隔开，最多可设置5个")) {
				tempString = ins.replace("密码为6个数字",getResources().getString(R.string.DQZXHM_EXPT));
			}else if (containsAny(ins, "密码为6个数字。授权号码有多个时用','隔开，最多可设置5个")) {
				tempString = ins.replace("密码为6个数字。授权号码有多个时用','隔开，最多可设置5个",getResources().getString(R.string.SZZXHM_EXPT));
			}else if (containsAny(ins, "原密码、新密码都是6位数字")) {
				tempString = ins.replace("原密码、新密码都是6位数字",getResources().getString(R.string.XGMM_EXPT));
			}else if (containsAny(ins, "协议类型：t-TCP协议 u-UDP协议。APN:参数用\",\"隔开")) {
				tempString = ins.replace("协议类型：t-TCP协议 u-UDP协议。APN:参数用\",\"隔开",getResources().getString(R.string.SZFWQCS_EXPT));
			}else if (containsAny(ins, "读入设备GPRS设置")) {
				tempString = ins.replace("读入设备GPRS设置",getResources().getString(R.string.DFWQCS_EXPT));
			}else if (containsAny(ins, "速度为0时取消超速报警")) {
				tempString = ins.replace("速度为0时取消超速报警",getResources().getString(R.string.GQBJSZ_EXPT));
			}else if (containsAny(ins, "运行间隔、休眠间隔单位为秒小于65535.定距单位为米，角度最大359.TC80，TC85不能使用后两者")) {
				tempString = ins.replace("运行间隔、休眠间隔单位为秒小于65535.定距单位为米，角度最大359.TC80，TC85不能使用后两者",getResources().getString(R.string.LXHBA_EXPT));
			}else if (containsAny(ins, "上传照片")) {
				tempString = ins.replace("上传照片",getResources().getString(R.string.SCTP));
			}else{
				tempString = ins;
			}
		
		return tempString;
	}
	/**参数名称和参数值*/
	public String paramsToRes(String ins){
		String tempString;
			if (containsAny(ins, "动态断油电")) {
				tempString = ins.replace("动态断油电",getResources().getString(R.string.DTDYD));
				ins = tempString;
			}else if (containsAny(ins, "静态断油电")) {
				tempString = ins.replace("静态断油电",getResources().getString(R.string.JTDYD));
				ins = tempString;
			}else if (containsAny(ins, "操作类型")) {
				tempString = ins.replace("操作类型",getResources().getString(R.string.CZLX));
				ins = tempString;
			}else if (containsAny(ins, "确认密码")) {
				tempString = ins.replace("确认密码",getResources().getString(R.string.QRMM));
				ins = tempString;
			}else if (containsAny(ins, "拍照间隔")) {
				tempString = ins.replace("拍照间隔",getResources().getString(R.string.PZJG));
				ins = tempString;
			}else if (containsAny(ins, "回报间隔")) {
				tempString = ins.replace("回报间隔",getResources().getString(R.string.HBJG));
				ins = tempString;
			}else if (containsAny(ins, "回报次数")) {
				tempString = ins.replace("回报次数",getResources().getString(R.string.HBCS));
				ins = tempString;
			}else if (containsAny(ins, "时间间隔")) {
				tempString = ins.replace("时间间隔",getResources().getString(R.string.SJJG));
				ins = tempString;
			}else if (containsAny(ins, "拍照通道")) {
				tempString = ins.replace("拍照通道",getResources().getString(R.string.PZTD));
				ins = tempString;
			}else if (containsAny(ins, "图像大小")) {
				tempString = ins.replace("图像大小",getResources().getString(R.string.TXDX));
				ins = tempString;
			}else if (containsAny(ins, "图像通道")) {
				tempString = ins.replace("图像通道",getResources().getString(R.string.TXTD));
				ins = tempString;
			}else if (containsAny(ins, "0通道")) {
				tempString = ins.replace("0通道",getResources().getString(R.string.Channel0));
				if(containsAny(tempString, "2通道")){
					tempString = tempString.replace("2通道",getResources().getString(R.string.Channel2));
				}
				ins = tempString;
			}else if (containsAny(ins, "1通道")) {
				tempString = ins.replace("1通道",getResources().getString(R.string.Channel1));
				if(containsAny(tempString, "2通道")){
					tempString = tempString.replace("2通道",getResources().getString(R.string.Channel2));
				}
				ins = tempString;
			}else if (containsAny(ins, "2通道")) {
				tempString = ins.replace("2通道",getResources().getString(R.string.Channel2));
				ins = tempString;
			}else if (containsAny(ins, "执行方式")) {
				tempString = ins.replace("执行方式",getResources().getString(R.string.ZXFS));
				ins = tempString;
			}else if (containsAny(ins, "智能执行")) {
				tempString = ins.replace("智能执行",getResources().getString(R.string.ZNZX));
				ins = tempString;
			}else if (containsAny(ins, "强制执行")) {
				tempString = ins.replace("强制执行",getResources().getString(R.string.QZZX));
				ins = tempString;
			}else if (containsAny(ins, "回拨号码")) {
				tempString = ins.replace("回拨号码",getResources().getString(R.string.HBHM));
				ins = tempString;
			}else if (containsAny(ins, "输出1")) {
				tempString = ins.replace("输出1",getResources().getString(R.string.Output1));
				ins = tempString;
			}else if (containsAny(ins, "输出2")) {
				tempString = ins.replace("输出2",getResources().getString(R.string.Output2));
				ins = tempString;
			}else if (containsAny(ins, "端口")) {
				tempString = ins.replace("端口",getResources().getString(R.string.Port));
				ins = tempString;
			}else if (containsAny(ins, "升级程")) {
				tempString = ins.replace("升级程",getResources().getString(R.string.Upgradefirmware));
				ins = tempString;
			}else if (containsAny(ins, "值")) {
				tempString = ins.replace("值",getResources().getString(R.string.Value));
				ins = tempString;
			}else if (containsAny(ins, "继续追")) {
				tempString = ins.replace("继续追",getResources().getString(R.string.ContinueTracking));
				ins = tempString;
			}else if (containsAny(ins, "属性")) {
				tempString = ins.replace("属性",getResources().getString(R.string.Property));
				ins = tempString;
			}else if (containsAny(ins, "摄像头序号")) {
				tempString = ins.replace("摄像头序号",getResources().getString(R.string.CameraNumber));
				ins = tempString;
			}else if (containsAny(ins, "图片质量")) {
				tempString = ins.replace("图片质量",getResources().getString(R.string.PictureQuality));
				ins = tempString;
			}else if (containsAny(ins, "图片索引")) {
				tempString = ins.replace("图片索引",getResources().getString(R.string.PictureIndex));
				ins = tempString;
			}else if (containsAny(ins, "图片包索引")) {
				tempString = ins.replace("图片包索引",getResources().getString(R.string.PicturePacketIndex));
				ins = tempString;
			}else if (containsAny(ins, "上传照片")) {
				tempString = ins.replace("上传照片",getResources().getString(R.string.UploadPicture));
				ins = tempString;
			}else if (containsAny(ins, "行动")) {
				tempString = ins.replace("行动",getResources().getString(R.string.Action));
				ins = tempString;
			}else if (containsAny(ins, "密码") && !containsAny(ins, "原密码") && !containsAny(ins, "新密码")) {
				tempString = ins.replace("密码",getResources().getString(R.string.Password));
				ins = tempString;
			}else if (containsAny(ins, "增加")) {
				tempString = ins.replace("增加",getResources().getString(R.string.Add));
				ins = tempString;
			}else if (containsAny(ins, "授权号码列表")) {
				tempString = ins.replace("授权号码列表",getResources().getString(R.string.Authorized));
				ins = tempString;
			}else if (containsAny(ins, "原密码")) {
				tempString = ins.replace("原密码",getResources().getString(R.string.OldPws));
				ins = tempString;
			}else if (containsAny(ins, "新密码")) {
				tempString = ins.replace("新密码",getResources().getString(R.string.NewPws));
				ins = tempString;
			}else if (containsAny(ins, "服务器参数")) {
				tempString = ins.replace("服务器参数",getResources().getString(R.string.ServerParameter));
				ins = tempString;
			}else if (containsAny(ins, "时区")) {
				tempString = ins.replace("时区",getResources().getString(R.string.Timezone));
				ins = tempString;
			}else if (containsAny(ins, "协议类型")) {
				tempString = ins.replace("协议类型",getResources().getString(R.string.ProtocolType));
				ins = tempString;
			}else if (containsAny(ins, "速度")) {
				tempString = ins.replace("速度",getResources().getString(R.string.Speed));
				ins = tempString;
			}else if (containsAny(ins, "围栏半径")) {
				tempString = ins.replace("围栏半径",getResources().getString(R.string.FenceRadius));
				ins = tempString;
			}else if (containsAny(ins, "围栏类型")) {
				tempString = ins.replace("围栏类型",getResources().getString(R.string.FenceType));
				ins = tempString;
			}else if (containsAny(ins, "出,进")) {
				tempString = ins.replace("出,进",getResources().getString(R.string.ExitEnter));
				ins = tempString;
			}else if (containsAny(ins, "运行上报间隔")) {
				tempString = ins.replace("运行上报间隔",getResources().getString(R.string.RunTimeInterval));
				ins = tempString;
			}else if (containsAny(ins, "休眠上报间隔")) {
				tempString = ins.replace("休眠上报间隔",getResources().getString(R.string.SleepTimeInterval));
				ins = tempString;
			}else if (containsAny(ins, "定距上报")) {
				tempString = ins.replace("定距上报",getResources().getString(R.string.DistanceInterval));
				ins = tempString;
			}else if (containsAny(ins, "角度间隔")) {
				tempString = ins.replace("角度间隔",getResources().getString(R.string.AngleInterval));
				ins = tempString;
			}
		
		return ins;
	}
	
	/**下发命令列表的适配器*/
	private class OrderAdapter extends BaseAdapter {
		
		/**
		 * Holds the text view of the row built most recently; each getView call overwrites it.
		 */
		TextView textView = null;
		private List<String> list = null;
		LayoutInflater inflater = LayoutInflater.from(OrderViewActivty.this);
		
		public OrderAdapter(List<String> list) {
			this.list = list;
		}
		public List<String> getList() {
			return list;
		}

		public void setItems(List<String> list) {
			this.list = list;
		}
	
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its text and background are reset; a new row is
			// inflated from item_order_show otherwise.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_order_show, null);
				textView = (TextView) convertView.findViewById(R.id.tvOrderName);
			} else {
				textView = (TextView) convertView.findViewById(R.id.tvOrderName);
			}
			if (lastItem == position) {
				textView.setBackgroundResource(R.drawable.ex_server_select);
			} else {
				textView.setBackgroundResource(R.drawable.ex_server_left_bg);
			}
			textView.setText(list.get(position));
			// Returns the tvOrderName view found in the row rather than the row itself.
			return textView;
		}
	}

}
