// Stand-in for the JPush push SDK's JPushInterface (only the members this app calls; no network).
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	// 最后一次设置的别名和回调
	public static String alias;
	public static TagAliasCallback callback;

	public static void setDebugMode(boolean debug) {}

	public static void init(Context context) {}

	public static void activityStarted(Activity activity) {}

	public static void activityStopped(Activity activity) {}

	/**
	 * In this stub the callback runs at once on the caller's thread with code 0, unlike the JPush
	 * SDK, which reports later after contacting its server.
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.callback = callback;
		callback.gotResult(0, alias, null);
	}
}
