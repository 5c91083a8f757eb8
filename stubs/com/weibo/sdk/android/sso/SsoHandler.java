// Stand-in for the Sina Weibo Android SDK's SSO sign-in: starts SsoAuthActivity for a result, which
// authorizeCallBack hands to the kept WeiboAuthListener; no network.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public static final int REQUEST_CODE = 32973;

	private Activity activity;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity) {
		this.activity = activity;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		activity.startActivityForResult(new Intent(activity, SsoAuthActivity.class), REQUEST_CODE);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}
