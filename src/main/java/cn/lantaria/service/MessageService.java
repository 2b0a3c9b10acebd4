package cn.lantaria.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cn.lantaria.layout.support.MessageActivty;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.Date;
import java.util.List;

/**
 * Polls UtilData.getMsgByService once a second on a background thread. When the returned count
 * changes, it shows a notification for UtilData.vhcMsgForService on the handler's thread.
 */
public class MessageService extends Service{
	public static final String TAG = "MessageService";
	private static String DATA = "data";
	private String IP = "";
	private int userId = 0;
	private SharedPreferences spf;
	private long time = new Date().getTime();
	private Context context;
	private List<Vehicle> alarmVhcs = null;

	// 循环查询
	public static boolean IS_MSGTHREAD_RUN = true;

	// 是否开启声音提示
	public static boolean IS_HASVOICE = true;

	// 消息通知
	private NotificationManager mNotificationManager;
	private Notification notification; // 申明Notification
	private PendingIntent mPendingIntent;
	// 电源
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	// 查询线程
	private volatile Thread msgThread;
	// 消息条数
	private static int tempMSGcount = 0;
	// 消息Handler
	Handler MSGhandler = new Handler() {
		public void handleMessage(Message msg) {
			post(new Runnable() {
				@Override
				public void run() {
					// The list size is checked again here, so a count change that leaves the list
					// empty shows nothing.
					int MSGCOUNT = UtilData.msgListForService.size();
					if (MSGCOUNT > 0 && UtilData.vhcMsgForService != null) {
						showNotification(UtilData.vhcMsgForService.getMsg(),
								UtilData.vhcMsgForService.getVhcCode());
					}
				}
			});
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.v(TAG, "onCreate");
		tempMSGcount = 0;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		satatThread();
	}

	/**
	 * Each call starts a loop unless one is still alive. onCreate and ops 1 and 2 in onStart call it.
	 * The loop stops when IS_MSGTHREAD_RUN becomes false or the service is destroyed.
	 */
	public void satatThread() {
		System.out.println("satatThread.服务获取UDP：");
		if (msgThread != null && msgThread.isAlive()) {
			return;
		}
		msgThread = new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			public void run() {
				while (IS_MSGTHREAD_RUN && msgThread == Thread.currentThread()) {
					try {
						int msgCount=UtilData.getMsgByService();
						System.out.println("tempMSGcount"+tempMSGcount+"|_|msgCount:"+msgCount);
						// Any change counts, up or down: 3 to 5 and 5 to 2 both notify, but 5 to 5
						// does not.
						if (msgCount!= tempMSGcount) {
							MSGhandler.sendEmptyMessage(0);
							tempMSGcount = msgCount;
						}
						// An interrupt is only printed, and the loop keeps going until the flag is
						// cleared or the service is destroyed.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		msgThread.start();
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		msgThread = null;
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;		
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "onStart");
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing "op" reads as 0. That value, and the -1 that startMsgService can
				// send, match no case, so the flags stay as they were.
				int op = bundle.getInt("op");
				switch (op) {
				case 1:
					System.out.println("重新开启service1_2");
					IS_MSGTHREAD_RUN = true;
					IS_HASVOICE = true;
					satatThread();
					break;
				case 2:
					System.out.println("重新开启service2_2");
					IS_MSGTHREAD_RUN = true;
					IS_HASVOICE = false;
					satatThread();
					break;
				case 3:
					System.out.println("重新开启service3_2");
					IS_MSGTHREAD_RUN = false;
					IS_HASVOICE = false;
					break;
				}
			}
		}
		// The lock is taken on the first start, op 3 included, and onDestroy releases it.
		if (wakeLock == null) {
			pm = (PowerManager)getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "手机查车");
			wakeLock.acquire();
		}
		
	}
	public class LocalBinder extends Binder {
		MessageService getService() {
			return MessageService.this;
		}
		
	}
	/**
	 * The fixed id R.string.messages makes each notification replace the previous one.
	 */
	private void showNotification(String content, String tittleSup) {
		/* 跳转页面 */
		Intent intent = new Intent(this, MessageActivty.class);
		intent.addCategory("window");
		mPendingIntent = PendingIntent.getActivity(MessageService.this, 0,
				intent, 0);

		/* 建立Notification，并设置相关参数 */
		/* 设置状态列图标、ticker上显示的提示信息、内容、展开信息后跳转的intent */
		notification = new Notification();
		notification.icon = R.drawable.gps;
		notification.tickerText = content;
		if (IS_HASVOICE) {

			notification.defaults = Notification.DEFAULT_ALL;// 使用默认提示音和震动
		} else {
			// With voice off, defaults stays 0, so neither the default sound nor vibration is
			// used.
			notification.sound = null;
		}
		/* 设置展开信息后标题、内容 */
		String tittle = getResources().getString(R.string.messages) + "("
				+ tittleSup + ")";
		notification.setLatestEventInfo(this, tittle, content, mPendingIntent); // 设置展开列表的信息
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}

		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除通知
		mNotificationManager.notify(R.string.messages, notification); // 发送通知到屏幕上面
	}
	
	/**
	 * Maps whichOp 1 to 3 onto the "op" extra, stops the service for 4, and any other value sends
	 * -1. Only case 1 sets the
	 * static flags here; onStart sets them for ops 1 to 3.
	 */
	public static void startMsgService(Activity lantaria_monitor, int whichOp) {
		int op = -1;
		Intent intent = new Intent(lantaria_monitor, MessageService.class);
		switch (whichOp) {
		case 1:// 收到推送消息并且开启语音
			op = 1;
			System.out.println("重新开启service1_1");
			IS_MSGTHREAD_RUN=true;
			IS_HASVOICE=true;
			break;
		case 2:// 发送推送消息并且关闭语音
			op = 2;
			System.out.println("重新开启service2_1");
			break;
		case 3:// 关闭系统并且不关闭服务service(循环查询Thread)
			op = 3;
			break;
		case 4:// 退出系统并且关闭服务service
			op = 4;
			// The service is stopped here and not started again.
			lantaria_monitor.stopService(intent);
			return;
		}
		Bundle bundle = new Bundle(); 
		bundle.putInt("op", op);
		intent.putExtras(bundle);
		lantaria_monitor.startService(intent);
	}

}
