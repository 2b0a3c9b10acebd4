/*
 * Receives pushed transmit messages from the igexin push SDK and turns each accepted one into a
 * stored, notified alert. onReceiveMessageData decodes the payload and keeps it only for the
 * vehicles the current login may see. It then splits the payload into fields, translates the text
 * for the locale, updates the counters in EXData, saves a Msgs row to msg.db, posts a notification
 * and broadcasts a refresh. The other callbacks do nothing except log the client id. Everything
 * read and written lives in EXData, so kind, uid or vid, shebeiId_list and userSetting must be set
 * before messages arrive.
 */
package cn.lantaria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.util.AlarmType;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lidroid.xutils.DbUtils;

public class ReceiveService extends GTIntentService {
    // 通知
    public static NotificationManager mNotificationManager;

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        byte[] payload = message.getPayload();
        // The bytes are decoded with the platform default charset.
        String data = new String(payload);
        // 验证车辆后保存数据
        int vid;
        // Catching RuntimeException covers both the ArrayIndexOutOfBoundsException and the
        // NumberFormatException the line below can throw.
        try {
            vid = Integer.parseInt(data.split(",")[1]);
        } catch (RuntimeException e) {
            return;
        }
        // vid is field 1, so a payload with fewer than two fields or a non-numeric id is
        // dropped. Kind 0 or -1 keeps only vehicles in shebeiId_list, and kind 1
        // keeps only the vehicle equal to EXData.vid. Any other kind, or a null list or vid, drops
        // the message.
        if(EXData.kind ==0||EXData.kind ==-1) {
            if (EXData.shebeiId_list == null) {
                return;
            } else {
                if (EXData.shebeiId_list == null||EXData.shebeiId_list.contains(vid)) {// 集合存在并且包含该车辆id
                } else {
                    return;
                }
            }
        } else if(EXData.kind ==1){
            if(EXData.vid==null){
                return;
            } else {
                if(EXData.vid==null||EXData.vid == vid) {// 与当前车辆id相同
                } else return ;
            }
        } else return;
        try {// 处理数据
            String info = data;
            if (info.trim() != "" && info.trim().length() > 0) {
                // Fields are split on commas: 1 is the vehicle id, 2 the type, 3 the plate, 4 the
                // time and 5 the text up to the first '#'. For example
                // "X,12,MSG,A1,10:00,overspeed#" gives id 12, type MSG, plate A1, time 10:00 and
                // text "overspeed". Fewer than six fields throws, and the outer catch drops the
                // message before any counter changes.
                String time = info.split(",")[4];
                String vhcid = info.split(",")[1];
                String vhcnumber = info.split(",")[3];
                String content = info.split(",")[5].split("#")[0];
                String msgtype = info.split(",")[2];
                // Only the display text is translated; the alarm check below still reads the raw
                // field 5.
                if ("en-US".equals(AttrToEnglish.getLocaleLanguage())) {// 英语语言
                    content = AttrToEnglish.stateReplace(content);
                } else if ("zh-TW".equals(AttrToEnglish.getLocaleLanguage())) {//繁体中文
                    content = AttrToEnglish.stateReplaceTw(content);
                }
                Msgs msgs = new Msgs();
                msgs.setVhcid(Integer.parseInt(vhcid.trim()));
                msgs.setTime(time);
                msgs.setVhcnumber(vhcnumber);
                msgs.setContent(content);
                msgs.setMsgtype(msgtype);
                // count rises for every message that parsed, including MSG alarms that outAlam
                // later hides.
                EXData.count++;
                boolean flag = true;
                // 消息数计数
                if (msgs.getMsgtype().equalsIgnoreCase("MSG")) {
                    // outAlam decides from the raw text and the user's shown-alarm setting whether
                    // a MSG alarm counts and shows. When it returns false, nothing is saved,
                    // notified or broadcast. BROADCAST messages always pass, and any other type
                    // passes without touching a counter.
                    if (AlarmType.outAlam(info.split(",")[5].split("#")[0], EXData.userSetting.getShowAlarmBtns())) {
                        EXData.msgcount++;
                    } else {
                        flag = false;// 不显示通知
                    }
                } else if (msgs.getMsgtype().equalsIgnoreCase("BROADCAST")) {
                    EXData.broadcastcount++;
                }
                if (flag) {
                    // 保存到数据库;
                    if (EXData.kind == 0) {// trunk, 用户
                        msgs.setUid(EXData.uid);
                    } else { // 车
                        msgs.setUid(EXData.vid);
                    }
                    try {
                        // A new DbUtils is created for each message. If saving fails, a toast is
                        // shown and the notification and broadcast still go out.
                        DbUtils db = DbUtils.create(getApplicationContext(), "msg.db");
                        db.configAllowTransaction(true);
                        db.configDebug(true);
                        db.save(msgs);
                    } catch (Exception e) {
                        ToastUtils.show(getApplicationContext(), "消息添加到数据库出现错误");
                    }
                    showNotificationByParam(this,EXRootActivity.class,content,vhcnumber,time,EXData.userSetting);
                    // Listeners for this action receive type 0 once for each message that passed
                    // the checks above.
                    Intent itent = new Intent();
                    itent.setAction("cn.lantaria.chache.msgapplybroadcast");
                    itent.putExtra("type",0);
                    sendBroadcast(itent);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client id is only logged here and is not stored.
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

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
        // The manager is kept in the static field, replacing whatever an earlier call stored.
        mNotificationManager = (NotificationManager) con.getSystemService(ns);
        int icon = R.drawable.gps;
        CharSequence tickerText = "您有新的信息";
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除通知
        // msgMode 0 adds default sound and vibration; any other value leaves defaults at 0, so the
        // notification posts silently.
        int setbus = EXData.msgMode;
        if(setbus == 0){
            // 默认状态为响铃加震动
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }
        // The expanded view shows "plate,text" as the title and the time as the text.
        CharSequence contentTitle = vhcnumber+","+content;
        CharSequence contentText = time;
        Intent notificationIntent = new Intent(con, cls);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with no flags makes later calls reuse a matching PendingIntent for the
        // same activity.
        PendingIntent contentIntent = PendingIntent.getActivity(con, 0,
                notificationIntent, 0);
        notification.setLatestEventInfo(con, contentTitle, contentText,
                contentIntent);
        // Pass the Notification to the NotificationManager:
        int id = 1; // use to update or cancel
        // The fixed id 1 means each new message replaces the previous notification instead of
        // adding another.
        mNotificationManager.notify(id, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
