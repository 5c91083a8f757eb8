// Stand-in for the Tencent Weibo SDK's TAPI: answers errcode "0" for a signed-in OAuthV2 and keeps the
// text and picture path sent; a non-zero errcode when not signed in. No network.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class TAPI {

	// 最后一次发出的图文微博
	public static String content, picPath;

	public TAPI(String version) {}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientIp, String picPath) {
		if (oAuth == null || oAuth.accessToken == null) return "{\"ret\":3,\"errcode\":\"1\"}";
		TAPI.content = content;
		TAPI.picPath = picPath;
		return "{\"ret\":0,\"errcode\":\"0\"}";
	}
}
