// Stand-in for the Getui push SDK (com.igexin.sdk): the app's push receiver service. A push
// arrives as an Intent to the registered service with the message bytes in EXTRA_PAYLOAD; it is
// handed to onReceiveMessageData while push is turned on and this service is the registered one.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
	public static final String EXTRA_PAYLOAD = "payload";

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		byte[] payload = intent == null ? null : intent.getByteArrayExtra(EXTRA_PAYLOAD);
		if (payload != null && PushManager.getInstance().delivers(this, getClass())) {
			onReceiveMessageData(this, new GTTransmitMessage(payload));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
