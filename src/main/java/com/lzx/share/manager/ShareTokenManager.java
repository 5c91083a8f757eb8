package com.lzx.share.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存各分享平台的登录信息（SharedPreferences）
 */
public class ShareTokenManager {

	private static final String TAG = "ShareTokenManager.java";

	private static final String Name = "ShareToken";
	private static final String TencentKJ = "TencentKJ";
	private static final String TencentKJToken = "TencentKJToken";
	private static final String TencentKJOpenId = "TencentKJOpenId";
	private static final String TencentKJExpired = "TencentKJExpired";
	private static final String TencentWeiboOAuth = "TencentWeiboOAuth";

	/**
	 * Null until init runs, and every login and logout method writes through it, so init must come
	 * first.
	 */
	private static SharedPreferences settings;

	// QQ空间
	public static boolean tencent_kj;
	public static String tencent_kj_token, tencent_kj_openId, tencent_kj_expired;

	// 腾讯微博
	private static OAuthV2 tencentWeiboOAuth;

	/**
	 * Loads the saved state into the static fields. If the Weibo blob fails to decode, the error
	 * is logged and the previous value is kept, which is null on first load.
	 */
	public static void init(Context context) {
		settings = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
		tencent_kj = settings.getBoolean(TencentKJ, false);
		tencent_kj_token = settings.getString(TencentKJToken, null);
		tencent_kj_openId = settings.getString(TencentKJOpenId, null);
		tencent_kj_expired = settings.getString(TencentKJExpired, null);
		String oAuth = settings.getString(TencentWeiboOAuth, null);
		if (oAuth != null) {
			try {
				// Reverses loginTencentWeibo: the Base64 text holds the Java-serialized OAuthV2
				// object.
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(oAuth, Base64.DEFAULT)));
				tencentWeiboOAuth = (OAuthV2) in.readObject();
				in.close();
			} catch (Exception e) {
				Log.e(TAG, "read OAuthV2 e :" + e);
			}
		}
	}

	public static void loginTencentKJ(String token, String openId, String expired) {
		tencent_kj = true;
		tencent_kj_token = token;
		tencent_kj_openId = openId;
		tencent_kj_expired = expired;
		// commit writes synchronously, so the login is on disk before this returns.
		settings.edit().putBoolean(TencentKJ, true).putString(TencentKJToken, token)
				.putString(TencentKJOpenId, openId).putString(TencentKJExpired, expired).commit();
	}

	public static void logoutTencentKJ() {
		tencent_kj = false;
		tencent_kj_token = null;
		tencent_kj_openId = null;
		tencent_kj_expired = null;
		settings.edit().remove(TencentKJ).remove(TencentKJToken).remove(TencentKJOpenId)
				.remove(TencentKJExpired).commit();
	}

	public static void loginTencentWeibo(OAuthV2 oAuth) {
		// The in-memory copy is set before saving, so a failed serialization still leaves the
		// login usable until the process ends.
		tencentWeiboOAuth = oAuth;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(oAuth);
			out.close();
			settings.edit().putString(TencentWeiboOAuth, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			Log.e(TAG, "save OAuthV2 e :" + e);
		}
	}

	public static OAuthV2 getTencentWeiboOAuth() {
		return tencentWeiboOAuth;
	}
}
