/*
 * Schedules a wakeup broadcast to PushReceiver at a random time on the following day, and records
 * that time in MySharedPreferences so a new alarm is not set before it has passed. nextAlarm works
 * out the time and hands it to makeAlarm, which uses the static shared field that nextAlarm
 * assigns, so makeAlarm must not run before nextAlarm has.
 */
package com.lzx.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalneno.crazy.base.MySharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Random;

public class MyAlarmManager {

	public static final int DayTime = 2;
	public static final int NightTime = 13;
	public static final int AlarmTime = 7;
	
	public final static int MilSecond_Per_Day = 86400000;
	public final static int MilSecond_Per_Hour = 3600000;

	public final static int MilSecond_DayTime = DayTime * MilSecond_Per_Hour;
	public final static int MilSecond_NightTime = NightTime * MilSecond_Per_Hour;
	public final static int MilSecond_AlarmTime = AlarmTime * MilSecond_Per_Hour;

	public static MySharedPreferences shared = null;
	static public SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

	static public void nextAlarm(Context cxt) {
		shared = new MySharedPreferences(cxt);
		long lastTime = shared.lastAlarmTime;
		long current = System.currentTimeMillis();
		// Skipped while the stored alarm time is still in the future, so a pending alarm is left
		// in place.
		if (current > lastTime) {
			// This is the remainder of epoch milliseconds, so dayBase is midnight UTC, not local
			// midnight.
			long delta = current % MilSecond_Per_Day;
			long dayBase = current - delta;
			Random rand = new Random();
			// next day, randomly within AlarmTime hours before or after AlarmTime
			int nextTime = MilSecond_Per_Day + MilSecond_AlarmTime + rand.nextInt(2 * MilSecond_AlarmTime)
					- MilSecond_AlarmTime;
			// The plus and minus AlarmTime terms cancel, leaving one day plus nextInt(50400000),
			// so the alarm lands between 00:00 and 14:00 UTC tomorrow; a draw of 36000000 gives
			// 10:00.
			long nextAlarmTime = dayBase + nextTime;
			makeAlarm(cxt, nextAlarmTime);
		}
	}

	static public void makeAlarm(Context cxt, long time) {
		AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		Intent pushR = new Intent(cxt, PushReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, pushR, 0);
		am.set(AlarmManager.RTC_WAKEUP, time, pi);

		shared.setLastAlarmTime(time);

		String cur = format.format(System.currentTimeMillis());
		String al = format.format(time);
		Log.v("MyAlarmManager", "set alarm to " + al + " at " + cur);
	}

}
