/*
 * Starts PushService each time a broadcast reaches it and ignores the intent's contents.
 * PushServiceTest drives it with the intent of the alarm that MyAlarmManager schedules.
 */
package com.lzx.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * MyAlarmManager 定时唤醒，启动 PushService 获取服务器通知
 */
public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = "PushReceiver.java";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive >>>>> start PushService");
		context.startService(new Intent(context, PushService.class));
	}
}
