/*
 * Fetches a push message over HTTP when started, and shows it as a notification if its content
 * differs from the last one stored. onStartCommand starts the request with the handler. The
 * handler receives the InfoPush, saves it and calls notification, which for non-error messages
 * posts it and then schedules the next alarm through MyAlarmManager.
 */
package com.lzx.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.http.HttpCenter;
import com.zalneno.crazy.http.InfoPush;
import com.zalneno.crazy.R;

public class PushService extends Service {
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			InfoPush info = (InfoPush) msg.obj;
			MySharedPreferences shared = new MySharedPreferences(PushService.this);
			// A message whose content matches the stored push is dropped: it is neither saved nor
			// shown again.
			if (MySharedPreferences.push == null || !MySharedPreferences.push.content.equals(info.content)) {
				shared.setPush(info);
				notification(info);
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CrazyHelper.initHttpParams(this);
		HttpCenter.getPush(handler, new MySharedPreferences(this));
		return super.onStartCommand(intent, flags, startId);
	}

	public void notification(InfoPush info) {
		Notification mNotification = new Notification(R.drawable.myicon, info.content, System.currentTimeMillis());

		// 自定义palyerNotification的图标
		mNotification.icon = R.drawable.myicon;

		mNotification.tickerText = info.content;

		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.extras.putString(Notification.EXTRA_TITLE, getString(R.string.app_name));
		mNotification.extras.putString(Notification.EXTRA_TEXT, info.content);
		switch (info.type) {
		case Update:
			// Tapping the notification opens the app's own store listing, which is built from the
			// package name.
			Intent updateIntent = new Intent(Intent.ACTION_VIEW);
			updateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
			mNotification.contentIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
			// falls through to show the notification
		default:
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Because the id is fixed at 0, each new push replaces the previous notification
			// instead of stacking.
			nm.notify(0, mNotification);
			MyAlarmManager.nextAlarm(this);
			break;
		// Error messages skip both the notification and the call that sets the next alarm.
		case Error:
			break;
		}
	}
}
