/*
 * Posts a picture status to Sina Weibo or follows an account, and signs in through SSO only when
 * no valid token is held. The constructor and createFriend each wrap their API call in a Runnable.
 * signIn runs it at once, or from the auth callback once a token is set. Every API outcome reaches
 * the IWebListener through one shared RequestListener adapter.
 */
package com.lzx.share.socail;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 新浪微博分享、关注
 */
public class SinaWeiboShare {

	private static final String TAG = "SinaWeiboShare.java";

	// 登录进行中时的 SSO 回调，界面的 onActivityResult 交给它的 authorizeCallBack
	public static SsoHandler mSsoHandler;

	/**
	 * Static, so a token from one sign-in serves later shares and follows until isSessionValid
	 * fails. It is null until the first sign-in completes.
	 */
	private static Oauth2AccessToken accessToken;

	/**
	 * 分享一条图文微博，没有登录时先登录
	 */
	public SinaWeiboShare(Activity activity, final String text, final String imagePath, final IWebListener listener) {
		Log.i(TAG, "SinaWeiboShare imagePath >>>>> " + imagePath);
		signIn(activity, listener, new Runnable() {

			@Override
			public void run() {
				upload(text, imagePath, listener);
			}
		});
	}

	/**
	 * 关注指定账号，没有登录时先登录
	 */
	public static void createFriend(Activity activity, final String screenName, final IWebListener listener) {
		signIn(activity, listener, new Runnable() {

			@Override
			public void run() {
				follow(screenName, listener);
			}
		});
	}

	// 已登录时马上执行 then，否则登录成功后执行；取消登录时 listener.fail()
	private static void signIn(Activity activity, final IWebListener listener, final Runnable then) {
		if (accessToken != null && accessToken.isSessionValid()) {
			then.run();
			return;
		}
		// Each sign-in creates a new SsoHandler, which replaces the public one that the activity
		// forwards onActivityResult to.
		mSsoHandler = new SsoHandler(activity);
		mSsoHandler.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				accessToken = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
				then.run();
			}

			@Override
			public void onCancel() {
				listener.fail();
			}
		});
	}

	private static void upload(String text, String imagePath, IWebListener listener) {
		new StatusesAPI(accessToken).upload(text, imagePath, getRequestListener(listener));
	}

	private static void follow(String screenName, IWebListener listener) {
		new FriendshipsAPI(accessToken).create(screenName, getRequestListener(listener));
	}

	private static RequestListener getRequestListener(final IWebListener listener) {
		// Any completed response counts as success, and the response body is not read. Errors are
		// logged and reported as fail.
		return new RequestListener() {

			@Override
			public void onComplete(String response) {
				listener.success();
			}

			@Override
			public void onError(WeiboException e) {
				Log.e(TAG, "RequestListener >>>>> onError " + e);
				listener.fail();
			}
		};
	}
}
