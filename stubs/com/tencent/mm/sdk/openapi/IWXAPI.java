// Stand-in for the WeChat SDK's IWXAPI (a plain class here): WeChat is installed, supports sharing to
// the timeline, and sendReq keeps the last request for tests. No network.
package com.tencent.mm.sdk.openapi;

public class IWXAPI {

	// 最后一次发出的请求
	public static SendMessageToWX.Req req;

	public boolean isWXAppInstalled() {
		return true;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public void unregisterApp() {}

	public boolean sendReq(SendMessageToWX.Req req) {
		IWXAPI.req = req;
		return true;
	}

	public int getWXAppSupportAPI() {
		return 0x21020101;
	}
}
