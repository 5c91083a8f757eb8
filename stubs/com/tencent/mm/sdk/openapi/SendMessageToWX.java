// Stand-in for the WeChat SDK's SendMessageToWX request.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {

		public static final int WXSceneSession = 0, WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
		public String transaction;
	}
}
