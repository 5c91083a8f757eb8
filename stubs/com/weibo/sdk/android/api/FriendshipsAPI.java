// Stand-in for the Sina Weibo Android SDK's friendships API: keeps the followed name, answers as for a signed-in user; no network.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class FriendshipsAPI {

	// 最近一次关注的账号
	public static String followedName;

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
	}

	// 关注 screenName
	public void create(String screenName, RequestListener listener) {
		followedName = screenName;
		listener.onComplete("{}");
	}
}
