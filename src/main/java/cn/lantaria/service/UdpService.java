/*
 * Keeps a UDP link with the server for the life of the service. onCreate copies EXData.sip and
 * EXData.port once and opens the socket. onStart starts both threads and takes a partial wake
 * lock. onDestroy interrupts the threads, closes the socket, clears notifications and releases the
 * lock. Counters, login ids, location and the message mode are all shared through EXData, which
 * both threads read without locking.
 */
package cn.lantaria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.util.AlarmType;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import cn.guangdong135.monitor.R;

import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.DbUtils;

/**
 * Runs two threads until the service is destroyed. One reads UDP messages and handles them like
 * ReceiveService, but without its vehicle filter. The other sends the current location every 30
 * seconds.
 */
public class UdpService extends Service {
	/**
	 * Shared by both threads: one receives on it, the other sends the heartbeat.
	 */
	private UdpClientSocket client;
	// 接收消息线程
	private Thread recvthread = new Thread(new Runnable() {

		@Override
		public void run() {
			// The loop runs until the thread is interrupted, and every exception is swallowed. With
			// msgMode 2 it keeps running but reads nothing.
			while (!Thread.currentThread().isInterrupted()) {
				// The interrupt flag set by onDestroy is checked only between GetMsg calls.
				try {
					if(EXData.msgMode!=2){
						GetMsg();
					}
				} catch (Exception e) {

				}
			}
		}
	});
	// 心跳线程，每30秒上报一次位置
	private Thread threadxintiao = new Thread(new Runnable() {

		@Override
		public void run() {

			while (!Thread.currentThread().isInterrupted()) {

				try {

					// Until a location is known, 0 is sent for both coordinates.
					String lat = "0", lng = "0";

					// Reading the shared field once keeps latitude and longitude from the same
					// fix, even if another thread replaces it meanwhile.
					LatLng dangqianLatLng = EXData.dangqianLatLng;

					if (dangqianLatLng != null) {

						lat = (dangqianLatLng.latitude) + "";

						lng = (dangqianLatLng.longitude) + "";

					}

					// Kind 0 reports the user id and other kinds the vehicle id. With kind 0, uid
					// 7 and no fix, the message is "#EXMOBILE,7,LOC,0,0,0,2," followed by sid and
					// ",0#".
					String msg = "#EXMOBILE,"
							+ (EXData.kind == 0 ? EXData.uid
									: EXData.vid) + ",LOC," + lat + ","
							+ lng + "," + EXData.kind + "," + 2 + ","
							+ EXData.sid + "," + 0 + "#";

					// port is the string built in onCreate, parsed back to an int on each send.
					client.send(ip, Integer.parseInt(port),
							msg.getBytes());

					// Any other exception thrown before this sleep skips it, so the next report is
					// tried at once.
					Thread.sleep(30000);

				} catch (InterruptedException e) {
					// sleep clears the interrupt flag when it throws, so without this break the
					// loop check would read false and keep reporting.
					break;
				} catch (Exception e) {

				}
			}

		}
	});
	private String ip;
	private String port;
	// 消息通知
	static NotificationManager mNotificationManager;
	//电源
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Address and port are copied once here, so later changes in EXData do not reach a
			// running service.
			ip = EXData.sip;
			port = EXData.port + "";
			System.out.println("aaaa,"+port);
			client = new UdpClientSocket();
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// Each Thread object can be started only once. A second onStart makes start() throw
			// IllegalThreadStateException, which the catch swallows, and the wake lock lines below
			// are skipped, so the first lock stays the held one.
			if (recvthread != null) {
				recvthread.start();
			}
			if (threadxintiao != null) {
				threadxintiao.start();
			}
			// The partial wake lock keeps the CPU running for both threads while the screen is
			// off; onDestroy releases it.
			pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "手机查车");
			wakeLock.acquire();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Handles one received datagram with the same field layout and rules as ReceiveService, but
	 * with no vehicle filter, so messages for any vehicle are stored and shown.
	 */
	public void GetMsg() {
		 
		try {// 处理数据

			String info = client.receive();
			if (info.trim() != "" && info.trim().length() > 0) {
				// count rises before parsing, so a datagram with fewer than six fields is counted
				// and then dropped by the outer catch.
				EXData.count++;
				String time = info.split(",")[4];
				String vhcid = info.split(",")[1];
				String vhcnumber = info.split(",")[3];
				String content = info.split(",")[5].split("#")[0];
				String msgtype = info.split(",")[2];
				
				if ("en-US".equals(AttrToEnglish.getLocaleLanguage())) {//英语语言
					
					content = AttrToEnglish.stateReplace(content);
					
				}else if ("zh-TW".equals(AttrToEnglish.getLocaleLanguage())) {//繁体中文
					
					content = AttrToEnglish.stateReplaceTw(content);
					
				}
				
				Msgs msgs = new Msgs();
				msgs.setVhcid(Integer.parseInt(vhcid.trim()));
				msgs.setTime(time);
				msgs.setVhcnumber(vhcnumber);
				msgs.setContent(content);
				msgs.setMsgtype(msgtype);
				boolean flag = true;
				// 消息数计数
				if (msgs.getMsgtype().equalsIgnoreCase("MSG")) {
					
					if(AlarmType.outAlam(info.split(",")[5].split("#")[0],EXData.userSetting.getShowAlarmBtns())){
						EXData.msgcount++;
					}else{
						flag = false;// 不显示通知
					}
					
				} else if (msgs.getMsgtype().equalsIgnoreCase("BROADCAST")) {
					EXData.broadcastcount++;
				}
				// Only MSG alarms that outAlam rejects are skipped; BROADCAST and any other type
				// are saved and notified.
				if(flag){
					// 保存到数据库;
					if (EXData.kind == 0) {// trunk
						msgs.setUid(EXData.uid);
					} else { // 车
						msgs.setUid(EXData.vid);
					}
					// If saving fails, a toast is shown and the notification and broadcast still
					// follow.
					try {
						DbUtils db = DbUtils.create(getApplicationContext(),
								"msg.db");
						db.configAllowTransaction(true);
						db.configDebug(true);
						db.save(msgs);
					} catch (Exception e) {
						ToastUtils.show(getApplicationContext(), "消息添加到数据库出现错误");
					}
					// Calls this class's own notification method, which stores the manager in the
					// static field that onDestroy later cancels through.
					showNotificationByParam(this,EXRootActivity.class,content,vhcnumber,time,EXData.userSetting);
					Intent itent = new Intent();
					itent.setAction("cn.lantaria.chache.msgapplybroadcast");
					itent.putExtra("type",0);
					sendBroadcast(itent);
				}
				
			}
			
		} catch (Exception e) {
			
		}
	}
	   /**
     * 显示通知
     * @param con 上下文
     * @param cls 需要显示的Activity
     * @param content 详细内容
     * @param vhcnumber 车牌号
     * @param time 时间
     */
    public static void showNotificationByParam(Context con, Class cls, String content,
    		String vhcnumber, String time, UserSetting userSetting){
    	String ns = Context.NOTIFICATION_SERVICE;
    	// Until the first notification sets this field it stays null, and onDestroy then cancels
    	// nothing.
    	mNotificationManager = (NotificationManager) con.getSystemService(ns);
    	int icon = R.drawable.gps;
		CharSequence tickerText = "您有新的信息";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除通知
		
		int setbus = EXData.msgMode;
		// Only msgMode 0 turns on default sound and vibration; any other mode posts silently, and
		// GetMsg never runs in mode 2.
		if(setbus == 0){
			// 默认状态为响铃加震动
			notification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;			
		}
	
		// 可设置最新事件信息Intent
		CharSequence contentTitle = vhcnumber+","+content;
		CharSequence contentText = time;	
		Intent notificationIntent = new Intent(con, cls);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		/**
		 * FLAG_ACTIVITY_NEW_TASK
		 * 如果设置，这个activity将成为历史堆栈的开始任务。如果该任务已经在运行，不会启动新的activity，而是把整个任务带到前台。
		 * FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
		 * 如果需要，将任务重置到其初始状态后带到前台。
		 */
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// 可修改flag, 针对PendingIntent包含的Intent见Intent.setFlag说明
		PendingIntent contentIntent = PendingIntent.getActivity(con, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(con, contentTitle, contentText,
				contentIntent);
		// Pass the Notification to the NotificationManager:
		// 特定id
		int id = 1; // use to update or cancel
		// The fixed id 1 makes each new message replace the previous notification.
		mNotificationManager.notify(id, notification);
    }

	@Override
	public void onDestroy() {
		// Interrupting ends the heartbeat at once if it is sleeping; the receive loop sees the
		// flag only between GetMsg calls.
		if (recvthread != null) {
			recvthread.interrupt();
		}
		if (threadxintiao != null) {
			threadxintiao.interrupt();
		}
		if (client != null) {
			client.close();
		}
		// cancelAll removes every notification this app has posted, not only id 1.
		cancelNotification(mNotificationManager);//消息通知
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;		
		}
		super.onDestroy();
	}

	// 取消通知
	public static void cancelNotification(NotificationManager mNotificationManager) {

		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
	}
}
