// Stand-in for the Tencent Weibo SDK's FriendsAPI: answers errcode "0" for a signed-in OAuthV2 and keeps
// the followed name; a non-zero errcode when not signed in. No network.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class FriendsAPI {

	// 最后一次关注的账号
	public static String name;

	public FriendsAPI(String version) {}

	public String add(OAuthV2 oAuth, String format, String name, String fopenids) {
		if (oAuth == null || oAuth.accessToken == null) return "{\"ret\":3,\"errcode\":\"1\"}";
		FriendsAPI.name = name;
		return "{\"ret\":0,\"errcode\":\"0\"}";
	}
}
