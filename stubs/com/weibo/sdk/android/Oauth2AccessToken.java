// Stand-in for the Sina Weibo Android SDK's access token (sign-in session); no network.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private String token;
	private long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token != null && System.currentTimeMillis() < expiresTime;
	}
}
