// Stand-in for the Sina Weibo Android SDK's request callback.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {

	public void onComplete(String response);

	public void onError(WeiboException e);
}
