/*
 * End-to-end test of the alarm push path against a local FilmServer. The alarm broadcast reaches
 * PushReceiver, then PushService fetches the server's notice, posts it and schedules the next
 * wake-up alarm. Firing that saved alarm again must post nothing, so one server notice is shown
 * only once.
 */
package com.lzx.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalneno.crazy.GameTestBase;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.http.InfoPush;

import example.filmapp.FilmServer;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class PushServiceTest extends GameTestBase {

	private Application app;
	private NotificationManager nm;

	@Before
	public void server() throws Exception {
		FilmServer.start();
		// The static is cleared in every test, so the helper's change check starts from a known
		// value.
		MySharedPreferences.push = null;
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@AfterClass
	public static void stopServer() {
		FilmServer.stop();
	}

	/** 闹钟的广播到 PushReceiver，它启动 PushService；等服务处理完服务器的回答 */
	private void alarm(Intent fired) throws InterruptedException {
		new PushReceiver().onReceive(app, fired);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1. The reply is
		// handled asynchronously, hence the wait below.
		Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
		// 处理回答时服务新建 MySharedPreferences，push 换成新读出的对象
		InfoPush before = MySharedPreferences.push;
		waitFor(() -> MySharedPreferences.push != before);
	}

	@Test
	public void alarmPostsServerNotificationOnceAndSetsNextAlarm() throws Exception {
		long now = System.currentTimeMillis();
		alarm(new Intent(app, PushReceiver.class));
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		String text = "新专辑《宫崎骏的世界》上线了，快来挑战吧！";
		assertEquals(text, posted.get(0).tickerText.toString());
		assertEquals(text, posted.get(0).extras.getString(Notification.EXTRA_TEXT));

		ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// The next alarm must be a wake-up alarm that fires after now and within two days. Its
		// trigger time must equal the stored LastAlarmTime.
		assertEquals(AlarmManager.RTC_WAKEUP, next.getType());
		assertTrue(next.getTriggerAtMs() > now);
		assertTrue(next.getTriggerAtMs() < now + 2 * MyAlarmManager.MilSecond_Per_Day);
		assertEquals(next.getTriggerAtMs(), app.getSharedPreferences(MySharedPreferences.Name, 0).getLong("LastAlarmTime", 0));
		// The PendingIntent's saved intent targets PushReceiver and is reused to fire the second
		// round as the alarm would.
		Intent fired = shadowOf(next.operation).getSavedIntent();
		assertEquals(PushReceiver.class.getName(), fired.getComponent().getClassName());

		// Clears the posted notifications so the second count holds only new posts.
		nm.cancelAll();
		alarm(fired);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}
