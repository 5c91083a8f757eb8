/*
 * Runs once at process start: it turns push debug logging off, starts push and share tokens, and,
 * when MySharedPreferences.test is set, reads a JSON object from test.txt on external storage to
 * override the test, random, auto-test and skip settings.
 */
package com.zalneno.crazy.base;

import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.lzx.commonlib.MyApplication;
import com.lzx.share.manager.ShareTokenManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class TheApplication extends MyApplication {
	
	private static final String TAG = "TheApplication";

	public static final String TestPath = Environment.getExternalStorageDirectory() + "/test.txt";
	
	public static MySharedPreferences shared;
	
	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		ShareTokenManager.init(context);
		if (MySharedPreferences.test) {
			try {
				File file = new File(TestPath);
				if (file.exists()) {
					InputStream input = new FileInputStream(file);
					byte[] buff = new byte[1024];
					// A single read of at most 1024 bytes; an empty file gives -1, so the String
					// constructor throws and the catch ignores it.
					int len = input.read(buff);
					input.close();
					String string = new String(buff, 0, len);
					JSONObject obj = new JSONObject(string);
					// A missing key yields false for the booleans and 0 for skip, and turning test
					// off here takes effect at once.
					MySharedPreferences.test = obj.optBoolean("test");
					MySharedPreferences.input_random = obj.optBoolean("random");
					MySharedPreferences.auto = obj.optBoolean("auto_test");
					MySharedPreferences.skip = obj.optInt("skip");
				}
			} catch (Exception e) {
			}
		}
	}
}
