/*
 * Keeps the application context and one empty short Toast in static fields, so activities can
 * re-text and show the same Toast instead of making new ones.
 */
package com.lzx.commonlib;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class MyApplication extends Application {
	
	public static Toast mToast;
	public static Context context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

}
