// Stand-in for the Umeng analytics SDK's MobclickAgent: does nothing, keeps the online-config listener.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

public class MobclickAgent {

	public static UmengOnlineConfigureListener listener;

	public static void onResume(Context context) {}

	public static void onPause(Context context) {}

	public static void updateOnlineConfig(Context context) {}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		MobclickAgent.listener = listener;
	}
}
