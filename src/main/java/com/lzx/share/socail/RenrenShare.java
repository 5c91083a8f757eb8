/*
 * Does all its work in the constructor: it builds a Renren client from the app keys and the
 * activity, then publishes the image file at imagePath with text as the caption.
 */
package com.lzx.share.socail;

import android.app.Activity;
import android.util.Log;

import com.renren.api.connect.android.Renren;

import java.io.File;

/**
 * 人人网分享：上传图片和文字，不等待结果
 */
public class RenrenShare {

	private static final String TAG = "RenrenShare.java";

	private static final String API_KEY = "YOUR_RENREN_API_KEY";
	private static final String SECRET_KEY = "YOUR_RENREN_SECRET_KEY";
	private static final String APP_ID = "YOUR_RENREN_APP_ID";

	public RenrenShare(Activity activity, String text, String imagePath) {
		Log.i(TAG, "RenrenShare imagePath >>>>> " + imagePath);
		Renren renren = new Renren(API_KEY, SECRET_KEY, APP_ID, activity);
		// A null imagePath makes new File throw NullPointerException.
		renren.publishPhoto(activity, new File(imagePath), text);
	}
}
