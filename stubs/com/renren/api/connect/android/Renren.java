// Stand-in for the Renren Android SDK: keeps the photo and caption that were posted, as for a signed-in user; no network.
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;

import java.io.File;

public class Renren {

	// 最近一次上传的图片和文字
	public static String sentImagePath, sentCaption;

	public Renren(String apiKey, String secret, String appId, Context context) {
	}

	// 上传图片并配文字
	public void publishPhoto(Activity activity, File file, String caption) {
		sentImagePath = file.getPath();
		sentCaption = caption;
	}
}
