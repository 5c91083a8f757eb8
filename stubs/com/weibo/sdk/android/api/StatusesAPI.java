// Stand-in for the Sina Weibo Android SDK's statuses API: keeps what was posted, answers as for a signed-in user; no network.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {

	// 最近一次发出的微博
	public static String sentText, sentImagePath;

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	// 发一条带图片的微博
	public void upload(String content, String file, RequestListener listener) {
		sentText = content;
		sentImagePath = file;
		listener.onComplete("{}");
	}
}
