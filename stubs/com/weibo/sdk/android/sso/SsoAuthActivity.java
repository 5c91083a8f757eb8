// Stand-in for the Weibo client's sign-in screen: answers at once as for a signed-in user
// (access_token, expires_in); no network.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SsoAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("access_token", "sina-stand-in-token");
		data.putExtra("expires_in", "86400");
		setResult(RESULT_OK, data);
		finish();
	}
}
