/*
 * Handles JPush broadcasts. A custom message whose text is "Alias" compares limits sent in the
 * message extras with progress stored in shared preferences, then sets or clears the device's push
 * alias; any other custom message clears it. A tapped notification is parsed into JPushInfo and,
 * by its type, opens the Index screen, a link or the market page. Alias results arrive later
 * through gotResult, which only logs them.
 */
package com.lzx.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalneno.crazy.Index;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.http.JPushInfo;

import java.text.SimpleDateFormat;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver implements TagAliasCallback{
	private static final String TAG = "JPushReceiver";

	public static SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日——HH时mm分ss秒");
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The extras are printed before any action check.
		Log.d( TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle)  );
		// Registration, unregistration, notification-received and rich-push actions are accepted
		// but do nothing.
		if( JPushInterface.ACTION_REGISTRATION_ID.equals( intent.getAction() ) ){
		}else if ( JPushInterface.ACTION_UNREGISTER.equals( intent.getAction() ) ){
		}else if ( JPushInterface.ACTION_MESSAGE_RECEIVED.equals( intent.getAction() ) ){
			String tempString = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Log.d( TAG, "接收到推送下来的自定义消息: " + tempString );
			SharedPreferences mySharedPreferences = context.getSharedPreferences(MySharedPreferences.Name, Context.MODE_PRIVATE);
			if( "Alias".equals(tempString)){
				Log.d( TAG , "########################### 开始比较 ###########################");
				String temp = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Log.d( TAG , "EXTRA_EXTRA >>>>>>>>>>>>> " + temp);
				// These defaults stay when a field is missing or empty. With money at 0, the check
				// currentCoins < money fails for any non-negative coin count, so the alias gets
				// cleared.
				int days = 1000;
				int money = 0;
				int success = 0;
				int currentCoins = mySharedPreferences.getInt(MySharedPreferences.CurrentCoins, 0);
				int hasSuccess = mySharedPreferences.getInt(MySharedPreferences.HasSuccess, 0);
				// With no stored play time, the current time is the default, so the day limit is
				// counted from now.
				String tempTime = mySharedPreferences.getString(MySharedPreferences.LastPlayTime, System.currentTimeMillis() + "");
				try {
					// Extras that are not valid JSON throw JSONException, which is caught below
					// and leaves the defaults.
					JSONObject jo = new JSONObject(temp);
					// optString returns "" for a missing key, so the length check is what skips
					// absent fields.
					if( jo.optString("days") != null && jo.optString("days").length() != 0){
						days = Integer.parseInt(jo.optString("days"));
					}
					if( jo.optString("money") != null && jo.optString("money").length() != 0){
						money = Integer.parseInt(jo.optString("money"));
					}
					if( jo.optString("success") != null && jo.optString("success").length() != 0){
						success = Integer.parseInt(jo.optString("success"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				long currentTime = System.currentTimeMillis();
				long lastPlayTime = Long.parseLong( tempTime );
				// Casting to long first makes the product use long arithmetic instead of int.
				long setDayTime = lastPlayTime + (long) MyAlarmManager.MilSecond_Per_Day * days;
				// 超过指定天数未玩、金币和成功数都不足时才设置别名
				if( currentTime >= setDayTime && currentCoins < money && hasSuccess < success ){
					// The outcome is reported later to gotResult through this.
					JPushInterface.setAlias(context, "Alias", this );
				}else{
					JPushInterface.setAlias(context, "", this);
				}
			}else{
				Log.d( TAG , "########################### 清空 Alias ###########################");
				JPushInterface.setAlias(context, "", this);
			}
		}else if ( JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals( intent.getAction() ) ){
			
		}else if ( JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
			String temp = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d( TAG, "ACTION_NOTIFICATION_OPENED >>>>>" + " " + temp);
			JPushInfo info = new JPushInfo(temp);
			Log.d( TAG, "用户点击打开了通知 info.type >>>>> " + info.type);
			// Types other than the three listed do nothing.
			switch (info.type) {
			case Null:
				try {
					Intent openIntent;
					// An empty link opens Index. Otherwise the link is viewed as a URI, and a
					// failure such as no activity handling it is caught and printed.
					if( info.link.length() == 0 ){
						openIntent = new Intent(context, Index.class);
					}else{
					  Uri uri = Uri.parse( info.link );
					  openIntent = new Intent( Intent.ACTION_VIEW , uri );
					}
					// A receiver's Context is not an Activity, so startActivity needs
					// FLAG_ACTIVITY_NEW_TASK here.
					openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(openIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Update:
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Opens this app's own store page through the market: scheme.
				i.setData(Uri.parse("market://details?id="+context.getPackageName()));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				break;
			case AddCoins:
				Intent addCoins = new Intent(context, Index.class);
				// The coin amount goes to Index under the "type" extra.
				addCoins.putExtra("type", info.coins);
				addCoins.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(addCoins);
				break;

			default:
				break;
			}			
		}else if ( JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()) ){
			
		}else{
			Log.d( TAG , "Unhandled intent - " + intent.getAction() );
		}
	}
	/**
	 * Builds one "key, value" line per extra. The notification id is read as an int and every
	 * other key as a string, and Bundle.getString gives null for a value that is not a string.
	 */
	private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else{
            	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) {
		String logs ;
        // A code of 0 means the alias or tags were set; any other code is logged at error level as
        // a failure.
        switch (arg0) {
        case 0:
            logs = "Set tag and alias success, alias = " + arg1 + "; tags = " +arg2;
            Log.i( TAG, logs);
            break;
            default:
                logs = "Failed with errorCode = " + arg0 + " alias = " + arg1 + "; tags = " +arg2;
                Log.e( TAG, logs);
        }
	}
}
