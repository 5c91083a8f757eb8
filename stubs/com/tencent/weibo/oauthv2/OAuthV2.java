// Stand-in for the Tencent Weibo SDK's OAuthV2 sign-in data; accessToken is set once signed in.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

	public String redirectUri, clientId, accessToken;

	public OAuthV2(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
