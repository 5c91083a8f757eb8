// Stand-in for the QQ/QZone open SDK's Tencent: signs in at once and answers as the service answers a
// signed-in user; keeps the last request (graph path and params) for tests. No network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final String TOKEN = "stand-in-token", OPENID = "stand-in-openid", EXPIRES = "7776000";

	// 最后一次发出的请求
	public static String graphPath;
	public static Bundle params;

	private String token, openId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token != null;
	}

	public String getOpenId() {
		return openId;
	}

	/**
	 * expires is ignored here, so the session never lapses; the QQ SDK tracks expiry.
	 */
	public void setAccessToken(String token, String expires) {
		this.token = token;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		token = TOKEN;
		openId = OPENID;
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("access_token", TOKEN).put("openid", OPENID).put("expires_in", EXPIRES));
		} catch (JSONException e) {
		}
		return 0;
	}

	public void logout(Context context) {
		token = null;
		openId = null;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
		Tencent.graphPath = graphPath;
		Tencent.params = params;
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("msg", ""), state);
		} catch (JSONException e) {
			listener.onJSONException(e, state);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
