/*
 * Shows the current user's or vehicle's stored messages from the local "msg.db" database in two
 * tabs, MSG rows on the left button and BROADCAST rows on the right. The field boo picks the tab:
 * getDbValue refills the field list, each tab handler copies the matching rows into broadcastlist,
 * and a new MsgAdapter is built on that same list object. A long press opens the action bar
 * layout_delCal and sets the application-wide IsCheckAbl flag. The selection lives in
 * GlobalApplication's msglist, which the copy, delete, resolve and locate handlers read and then
 * clear. A registered receiver reloads the current tab on each update broadcast and refreshes the
 * other tab's badge from the unread counters in EXData.
 */
package cn.lantaria.layout.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.adapter.MsgAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.service.BadgeView;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MessageActivty extends Activity implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
	/**
	 * False means the left tab (MSG rows), true the right tab (BROADCAST rows). It is passed to
	 * getDbValue and, from the receiver, to MsgAdapter. It starts false, so the screen opens on
	 * MSG rows.
	 */
	private boolean boo ;
	/**
	 * One push_out animation shared by every row that deleteItem animates; deleteItem replaces its
	 * listener on each call.
	 */
	private Animation animation;
	/**
	 * Scratch field reassigned while looping over the visible rows; it holds no lasting state.
	 */
	private CheckBox checkBox;
	private Broadcast broadcast;
	private MsgAdapter msgAdapter = null;
	/**
	 * Rows from the latest getDbValue query, replaced on every call.
	 */
	private List<Msgs> list = null; 
	/**
	 * Holds the rows shown in the current tab, whatever the type. The adapter keeps this same
	 * instance, so clearing and refilling it and then sending message 0 redraws the list.
	 */
	private List<Msgs> broadcastlist = null;
	@ViewInject(R.id.leftBtnmess)//报警
	private Button leftBtn; 
	@ViewInject(R.id.rightBtnmess)//公告
	private Button rightBtn;
	@ViewInject(R.id.msgjiejinglinear)//解警
	private LinearLayout msgjiejinglinear;
	@ViewInject(R.id.msgweizhilinear)//位置
	private LinearLayout msgweizhilinear;
	@ViewInject(R.id.layout_delCal)
	private LinearLayout layout_delCal;
	@ViewInject(R.id.msgquanxuan)
	private Button msgquanxuan;
	@ViewInject(R.id.relativeLayout6) 
	private RelativeLayout relativeLayout6;
	@ViewInject(R.id.button_down) 
	private Button button_down;
	private LayoutInflater mInflater = null;
	private BadgeView badgeleft ;
	private BadgeView badgeright ;
	private ListView listView_message;
	@ViewInject(R.id.rl_jiejing)
	private LinearLayout rl_jiejing;
	/**
	 * What 0 calls notifyDataSetChanged and what 1 calls notifyDataSetInvalidated. Posting defers
	 * the refresh to the looper of the thread that built the activity.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: msgAdapter.notifyDataSetChanged(); break;
				case 1: msgAdapter.notifyDataSetInvalidated(); break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_message);
		animation = AnimationUtils.loadAnimation(this, R.anim.push_out);
		ViewUtils.inject(this);
		// The MSG tab is shown on open, so its unread count is taken off the total. This must run
		// before getDbValue(false), which zeroes msgcount.
		EXData.count = EXData.count - EXData.msgcount;
		mInflater = LayoutInflater.from(this);
		// Listens for the update action so the open tab can reload; the receiver is unregistered
		// in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lantaria.chache.msgbroadcastupdate");
		broadcast = new Broadcast();
		this.registerReceiver(broadcast,intentFilter); 
		listView_message = (ListView) findViewById(R.id.listView_message);
		listView_message.setOnItemLongClickListener(this);
		listView_message.setOnItemClickListener(this);
		// With boo still false, this loads MSG rows into list and zeroes EXData.msgcount.
		this.getDbValue(boo);//false
		
		if(broadcastlist == null){
			broadcastlist = new ArrayList<Msgs>();
		}
		for (Msgs msgs : list) {
			if("MSG".equalsIgnoreCase(msgs.getMsgtype())){
				broadcastlist.add(msgs);
			}
		}
		// The final false matches the left tab; the right tab passes true.
		msgAdapter = new MsgAdapter(mInflater, this,broadcastlist,getResources(),false);//false
		listView_message.setAdapter(msgAdapter);
		handler.sendEmptyMessage(0);
		switchBtnBackground(true);
		// Only the right badge is built here. The left badge is created later, by the receiver,
		// when MSG messages arrive while the right tab is open.
		MsgBadgeViewRight(EXData.broadcastcount, rightBtn);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The inner if is the body of this one, with no braces, so both conditions must hold.
		// Result 10000 with doAlarm set to "doAlarmed" marks the single selected message as
		// handled. The "[已处理]" prefix is written to the content column only, and msgjiejingOnClick
		// then refuses that message.
		if(resultCode == 10000 && data.getExtras().getString("doAlarm").equals("doAlarmed"))
		if(GlobalApplication.getInstance().msglist.size()>0){
			Msgs m = GlobalApplication.getInstance().msglist.get(0);
			m.setContent("[已处理]"+m.getContent());
			updateMsgs(m, "content");
			msgAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 按报警或者公告从数据库读取数据
	 */
	@SuppressWarnings("unchecked")
	private List<Msgs> getDbValue(boolean boo){
		// EXData.kind 0 filters by EXData.uid; any other kind filters by EXData.vid. Both go in
		// the uid column.
		int uid = EXData.kind==0?EXData.uid:EXData.vid; 
			DbUtils  db = DbUtils.create(getApplicationContext(), "msg.db");
			db.configAllowTransaction(true);
			db.configDebug(true); 
		try{
			String msgtype = "MSG";
			// Reading a type also resets its unread counter. For example, true queries BROADCAST
			// and zeroes broadcastcount, while false queries MSG and zeroes msgcount.
			if(boo){msgtype = "BROADCAST";EXData.broadcastcount = 0;}else{msgtype = "MSG";EXData.msgcount = 0;}
			// In xUtils, orderBy with true sorts descending, so the highest id comes first.
			list = db.findAll(Selector.from(Msgs.class)//查询数据库。查询msgs表中uid=?的方法
					.where("uid", "=", uid)
					.and("msgtype", "=", msgtype).orderBy("id",true));
			if(list == null){	list = new ArrayList<Msgs>();	}
		}catch(DbException e){}
		return list;
	}
	
	/**
	 * Writes back only the column named by params for the row identified by m. onActivityResult
	 * passes "content".
	 */
	public void updateMsgs(Msgs m,String params){
		DbUtils  db = DbUtils.create(getApplicationContext(), "msg.db");
		db.configAllowTransaction(true);   
		db.configDebug(true);
		try {
			db.update(m, params);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True selects the left button. The selected state is how onItemClick, onItemLongClick and the
	 * receiver tell which tab is active, so it must agree with boo.
	 */
	public void switchBtnBackground(boolean boo){
		Resources resources = getResources();
		int ex_selected = resources.getColor(R.color.white);
		int ex_unselect = resources.getColor(R.color.ex_login_ziti);
		if(boo){
			leftBtn.setSelected(true);
			rightBtn.setSelected(false);
			leftBtn.setTextColor(ex_selected);
			rightBtn.setTextColor(ex_unselect);
		}else{
			rightBtn.setSelected(true);
			leftBtn.setSelected(false);
			rightBtn.setTextColor(ex_selected);
			leftBtn.setTextColor(ex_unselect);
		}
	}
	
	@OnClick(R.id.leftBtnmess)//leftBtnmess报警按钮
	public void leftBtnOnClick(View view){
		// The old adapter's list, the selection and the action bar are cleared before reloading,
		// so no stale checks carry over to the new rows.
		broadcastlist.clear();
		GlobalApplication.getInstance().msglist.clear();
		GlobalApplication.getInstance().IsCheckAbl = false;
		layout_delCal.setVisibility(View.GONE);
		boo = false;
		this.getDbValue(boo);
		for (Msgs msgs : list) {
			if("MSG".equalsIgnoreCase(msgs.getMsgtype())){
				broadcastlist.add(msgs);
			}
		}
		msgAdapter = new MsgAdapter(mInflater, this,broadcastlist,getResources(),false);
		listView_message.setAdapter(msgAdapter);
		handler.sendEmptyMessage(0);
		switchBtnBackground(true);
		if(badgeleft != null){
			badgeleft.hide();
		}
		EXData.msgcount = 0;
		// relativeLayout6 is shown only on the left tab; rightBtnOnClick hides it.
		relativeLayout6.setVisibility(View.VISIBLE);
	}
	
	@OnClick(R.id.rightBtnmess)//rightBtnmess 公告按钮
	public void rightBtnOnClick(View view){
		broadcastlist.clear();	//清空公告list
		GlobalApplication.getInstance().msglist.clear();
		GlobalApplication.getInstance().IsCheckAbl = false;
		layout_delCal.setVisibility(View.GONE);
		boo = true;
		this.getDbValue(boo);//true
		
		for (Msgs msgs : list) {
			if("BROADCAST".equalsIgnoreCase(msgs.getMsgtype())){
				broadcastlist.add(msgs);
			}
		}
		msgAdapter = new MsgAdapter(mInflater, this,broadcastlist,getResources(),true);
		listView_message.setAdapter(msgAdapter);
		handler.sendEmptyMessage(0);
		switchBtnBackground(false);
		// Opening the right tab zeroes the whole unread total, not only the broadcast part.
		EXData.count = 0;
		EXData.broadcastcount = 0;
		// badgeright always exists here because onCreate builds it.
		badgeright.hide();
		relativeLayout6.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.button_down) //button_down   返回见键
	public void button_downOnClick(View view){
		// finish() only schedules the close, so the flag reset after it still runs.
		GlobalApplication.getInstance().msglist.clear();
		this.finish();
		GlobalApplication.getInstance().IsCheckAbl = false;
	}
	
	@OnClick(R.id.msgjiejinglinear) //msgjiejinglinear 解警按钮
	public void msgjiejingOnClick(View v){
		List<Msgs> ll = GlobalApplication.getInstance().msglist;//长按获取list，只能选定单个进行解警操作
		// Exactly one selected message is required; none or several show the xuanzebaojing toast.
		if(ll!=null&&ll.size()==1){
			if(ll.get(0).getContent().indexOf("[已处理]")==-1){	//content中若已含有[已处理]标示则无法再进行处理；
				// The map is keyed by the vehicle id as a String. A missing key leaves vhc null,
				// and then nothing is started.
				Vehicle vhc = EXData.shebei_map.get(ll.get(0).getVhcid()+"");
				if(vhc == null){
					return;
				}
				Intent intent = new Intent(this, OrderViewActivty.class);
				intent.putExtra("vhcId", vhc.getId());
				// The vehicle id is also stored in the static UtilData.vhcOrderId for the order
				// screen.
				UtilData.vhcOrderId = vhc.getId();
				intent.putExtra("vhc_mobileId", vhc.getMobileId());
				intent.putExtra("vhc_gprs", vhc.getGprs());
				intent.putExtra("vhc_name", vhc.getName());
				// Sends the stored coordinate plus its _xz offset.
				intent.putExtra("vhc_lat", vhc.getLat().doubleValue()+vhc.getLat_xz().doubleValue());//得到的是纠偏后的点
				intent.putExtra("vhc_lng", vhc.getLng().doubleValue()+vhc.getLng_xz().doubleValue());
				intent.putExtra("doAlarm", "doAlarm");
				intent.putExtra("alarmTime", ll.get(0).getTime());
				// Request code 1; the reply is handled in onActivityResult.
				this.startActivityForResult(intent,1);
			}else{
				ToastUtils.show(this, this.getResources().getString(R.string.isbaojing));
			}
		}else{
			ToastUtils.show(this, this.getResources().getString(R.string.xuanzebaojing));
		}
	}
	
	@OnClick(R.id.msgquanxuan)//全选
	public void msgquanxuanOnClick(View v){
		// Only rows on screen exist as child views, so only those boxes get checked. For example,
		// with 30 rows and 8 visible, 8 boxes are checked but msglist gets all 30. The selection
		// is rebuilt from the database, which also zeroes the tab's unread counter.
		int lenth = listView_message.getChildCount();
		for (int i = 0; i < lenth; i++) {
			LinearLayout childreLayout = (LinearLayout)listView_message.getChildAt(i);
			checkBox = (CheckBox) childreLayout.findViewById(R.id.item_cb);
			checkBox.setChecked(true);
		}
		GlobalApplication.getInstance().msglist.clear();
		List<Msgs> ll = this.getDbValue(this.boo);
		GlobalApplication.getInstance().msglist = ll;
	}
	
	@OnClick(R.id.msgquanbuxuan)//全取消，false
	public void msgquanbuxuanOnClick(View v){
		// Unchecks the visible rows and empties the selection; the action bar and IsCheckAbl stay
		// as they are.
		int lenth = listView_message.getChildCount();
		for (int i = 0; i < lenth; i++) {
			LinearLayout childreLayout = (LinearLayout)listView_message.getChildAt(i);
			checkBox = (CheckBox) childreLayout.findViewById(R.id.item_cb);
			checkBox.setChecked(false);
		}
		GlobalApplication.getInstance().msglist.clear();
	}
 
	@OnClick(R.id.msgquxiao) 
	public void msgquxiaoOnClick(View v){
		// Acts only while the action bar is open. It drops the selection, leaves selection mode,
		// hides the bar and redraws the rows.
		if(layout_delCal.getVisibility() == View.VISIBLE){ 
			GlobalApplication.getInstance().msglist.clear();
			GlobalApplication.getInstance().IsCheckAbl = false;
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.track_downmenu_hide);  
			layout_delCal.startAnimation(operatingAnim);
			layout_delCal.setVisibility(View.GONE);
			handler.sendEmptyMessage(0);
		}
	}
	
	@OnClick(R.id.msgshanchu) //msgshanchu 删除按钮
	public void msgshanchuOnClick(View v){
		queren(this);
	}
	
	@OnClick(R.id.msgweizhilinear)//msgweizhilinear 位置按钮
	public void msgweizhiOnClick(View v){
		try{
			List<Msgs> ll = GlobalApplication.getInstance().msglist;//长按获取list，只能选定单个进行定位操作
			// Exactly one message must be selected. It then returns result 10010 with the vehicle
			// id to the caller and closes.
			if(ll!=null&&ll.size()>0){ 
				if(ll.size()==1){
					// If the id is not in shebei_map, vhc is null; the call on it throws and the
					// outer catch ends the method without any message.
					Vehicle vhc = EXData.shebei_map.get(ll.get(0).getVhcid()+"");
					Intent intent = new Intent();
					intent.putExtra("vhcId", vhc.getId());
					setResult(10010,intent);
					finish();
				}else{
					ToastUtils.show(this, this.getResources().getString(R.string.onlybaojing));
				}
			}else{
				ToastUtils.show(this, this.getResources().getString(R.string.xuanzebaojing));
			}
		}catch(Exception e){}
	}
	
	@OnClick(R.id.msgfuzhi) 
	public void msgfuzhiOnClick(View v){
		ClipboardManager copy = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);  
		List<Msgs> ll = GlobalApplication.getInstance().msglist;
		String ss = "";
		// Each selected message adds three lines: time, vehicle number and content. An empty
		// selection copies an empty string.
		for (Msgs s : ll) {
			ss += "时间："+s.getTime()+"\n"+"设备："+s.getVhcnumber()+"\n"+"内容："+s.getContent()+"\n";
		}
		copy.setText(ss);
		// After copying, selection mode ends just as with the cancel button.
		GlobalApplication.getInstance().msglist.clear();
		GlobalApplication.getInstance().IsCheckAbl = false;
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.track_downmenu_hide);  
		layout_delCal.startAnimation(operatingAnim);
		layout_delCal.setVisibility(View.GONE);
		handler.sendEmptyMessage(0);
		ToastUtils.show(this, this.getString(R.string.msgcopy));
	}
	
	/**
	 * 确认删除对话框
	 */
	public void queren(final Context context){
		// show() runs first, so the dialog window exists before setContentView replaces its
		// content with the custom layout.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		TextView show_message_name = (TextView) window.findViewById(R.id.show_message_name);
		show_message_name.setText(context.getResources().getString(R.string.msgshanchu));
		TextView show_message_content = (TextView) window.findViewById(R.id.show_message_content);
		show_message_content.setText(context.getResources().getString(R.string.isshanchu));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Msgs> ll = GlobalApplication.getInstance().msglist;
				// With nothing selected, a toast appears and the dialog stays open.
				if(ll != null && !(ll.size() == 0)){
					DbUtils  db = DbUtils.create(getApplicationContext(), "msg.db");
					db.configAllowTransaction(true);
					db.configDebug(true);
					try {
						// Rows are deleted from the database first. Then only visible checked rows
						// are animated, and the list is reloaded when the animation ends, or at
						// once when no row is animated.
						db.deleteAll(ll);
						boolean animated = false;
						int i = listView_message.getChildCount();
						for (int j = 0; j < i; j++) {
							LinearLayout childreLayout = (LinearLayout)listView_message.getChildAt(j);
							checkBox = (CheckBox) childreLayout.findViewById(R.id.item_cb);
							if(checkBox.isChecked()){
								// Each checked visible row starts the shared animation. The reload
								// happens in deleteItem's end listener, not here.
								deleteItem(childreLayout);
								animated = true;
								checkBox.setChecked(false);
							}
						}
						if(!animated){
							GlobalApplication.getInstance().msglist.clear();
							broadcastlist.clear();
							broadcastlist.addAll(getDbValue(boo));
							ToastUtils.show(MessageActivty.this, getString(R.string.msgdelete));
							GlobalApplication.getInstance().IsCheckAbl = false;
							layout_delCal.setVisibility(View.GONE);
							handler.sendEmptyMessage(0);
						}
						// The dialog closes only when the delete succeeds; after a DbException it
						// stays open.
						dlg.cancel();
					} catch (DbException e) {				 
						e.printStackTrace();
					}
				}else{
					ToastUtils.show(MessageActivty.this, "未选中");
				}
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	/**
	 * 删除操作
	 */
	public void deleteItem(View view) {
		// When the row's animation ends, the tab is reloaded from the database, which no longer
		// holds the deleted rows. The selection is cleared and the action bar hidden.
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				try{
					GlobalApplication.getInstance().msglist.clear();
					broadcastlist.clear();
					broadcastlist.addAll(getDbValue(boo));
				}catch(Exception e){}
				ToastUtils.show(MessageActivty.this, getString(R.string.msgdelete));
				GlobalApplication.getInstance().IsCheckAbl = false;
				Animation operatingAnim = AnimationUtils.loadAnimation(MessageActivty.this, R.anim.track_downmenu_hide);  
				layout_delCal.startAnimation(operatingAnim);
				layout_delCal.setVisibility(View.GONE);
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Builds the right badge on first use and updates it after that. Counts above 99 show "99+": 5
	 * shows "5" and 120 shows "99+". Zero or a negative count hides the badge.
	 */
	private void MsgBadgeViewRight(int count, Button bth){
		if(badgeright == null){//判断是否已经创建
			badgeright = new BadgeView(this,bth);
			if(count<=99){
				badgeright.setText(count+"");
			}else{
				badgeright.setText("99+");
			}
			badgeright.setTextSize(12);
			badgeright.setBadgePosition(2);
			if(count > 0){
				badgeright.show();
			}else{
				badgeright.hide();
			}
		}else{
			if(count<=99){
				badgeright.setText(count+"");
			}else{
				badgeright.setText("99+");
			}
			badgeright.setTextSize(12);
			badgeright.setBadgePosition(2);
			if(count > 0){
				badgeright.show();
			}else{
				badgeright.hide();
			}
		}
	}
	/**
	 * Same rules as the right badge, attached to the left button with position 1 instead of 2.
	 */
	private void MsgBadgeViewLeft(int count, Button bth){
		if(badgeleft == null){//判断是否已经创建
			badgeleft = new BadgeView(this,bth);
			if(count<=99){
				badgeleft.setText(count+"");
			}else{
				badgeleft.setText("99+");
			}
			badgeleft.setTextSize(12);
			badgeleft.setBadgePosition(1);
			if(count > 0){
				badgeleft.show();
			}else{
				badgeleft.hide();
			}
		}else{
			if(count<=99){
				badgeleft.setText(count+"");
			}else{
				badgeleft.setText("99+");
			}
			badgeleft.setTextSize(12);
			badgeleft.setBadgePosition(1);
			if(count > 0){
				badgeleft.show();
			}else{
				badgeleft.hide();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection and flag live on the application object, so they are reset here or they
		// would outlast this screen.
		GlobalApplication.getInstance().msglist.clear();
		GlobalApplication.getInstance().IsCheckAbl = false;
		layout_delCal.setVisibility(View.GONE);
		handler.sendEmptyMessage(0);
		// onCreate always registers broadcast, so this unregisters it.
		if(broadcast != null) {  
			this.unregisterReceiver(broadcast);
        }	
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) { // 长按
		try{
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.track_downmenu_show);
			// A long press starts a fresh selection, shows the action bar with its show animation
			// and turns on the shared IsCheckAbl flag.
			GlobalApplication.getInstance().msglist.clear();
			layout_delCal.setVisibility(View.VISIBLE);  
			layout_delCal.startAnimation(operatingAnim);
			GlobalApplication.getInstance().IsCheckAbl = true;
			// The resolve and locate actions are offered only on the left tab.
			if(leftBtn.isSelected()){
				msgjiejinglinear.setVisibility(View.VISIBLE);
				msgweizhilinear.setVisibility(View.VISIBLE);
			}else if(rightBtn.isSelected()){
				msgjiejinglinear.setVisibility(View.GONE);
				msgweizhilinear.setVisibility(View.GONE);
			}
			handler.sendEmptyMessage(0);
		}catch(Exception e){}
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	@Override   //点击
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps act only on the left tab. The tapped message's vehicle id goes back as result
		// 10010, the same result the locate button sends.
		if(leftBtn.isSelected()){
			try{
				// Any exception, including an out-of-range index, is swallowed.
				Msgs msg = broadcastlist.get(position);//单击获取list
				if(msg!=null){
					Intent intent = new Intent();
					intent.putExtra("vhcId", msg.getVhcid());
					setResult(10010, intent);
					finish();
				}
			}catch(Exception e){};
		}
	}
	
	/**
	 * An inner class, so it can read boo and the views and refill the activity's list.
	 */
	public class Broadcast extends BroadcastReceiver{   //未读消息数量更新广播
		@Override
		public void onReceive(Context context, Intent intent) {	
			try{
				// Zeroes the unread total; the per-type counters are handled below.
				EXData.count = 0;
				// getDbValue(boo) queries only the current tab's type and zeroes that tab's
				// counter. The other tab's badge follows its own unread counter.
				List<Msgs> ll = MessageActivty.this.getDbValue(boo);
				GlobalApplication.getInstance().msglist.clear();
				broadcastlist.clear();
				// On the left tab, a pending broadcast count updates the right badge and MSG rows
				// are shown. On the right tab, a pending MSG count updates the left badge and
				// BROADCAST rows are shown.
				if(leftBtn.isSelected()){
					if(EXData.broadcastcount > 0){
						MsgBadgeViewRight(EXData.broadcastcount, rightBtn);
						Log.i("TAG", "给系统按钮+1给系统按钮+1");
					}
					for (Msgs msgs : ll) {
						if("MSG".equalsIgnoreCase(msgs.getMsgtype())){
							broadcastlist.add(msgs);
							EXData.msgcount = 0;
						} 
					}
				}else{
					if(EXData.msgcount > 0){
						MsgBadgeViewLeft(EXData.msgcount, leftBtn);
						Log.i("TAG", "给报警按钮+1");
					}
					for (Msgs msgs : ll) {
						if("BROADCAST".equalsIgnoreCase(msgs.getMsgtype())){
							broadcastlist.add(msgs);
							EXData.broadcastcount = 0;
						}
					}
				}
				// Builds a new adapter on the refilled list. boo gives the same flag each tab
				// handler passes.
				msgAdapter = new MsgAdapter(mInflater, MessageActivty.this,broadcastlist,getResources(),boo);
				listView_message.setAdapter(msgAdapter);
				handler.sendEmptyMessage(0);
			}catch(Exception e){}
		}
		
	}
	
	
}
