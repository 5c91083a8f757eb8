// Stand-in for the Tencent Weibo SDK's sign-in screen: signs in the OAuthV2 given under the extra "oauth"
// and returns it under "oauth" with RESULT_OK. No network.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		oAuth.accessToken = "stand-in-token";
		setResult(RESULT_OK, new Intent().putExtra("oauth", oAuth));
		finish();
	}
}
