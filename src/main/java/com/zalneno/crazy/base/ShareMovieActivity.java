/*
 * Base for screens that play and share a movie. The play button opens mUrl in WebActivity, so
 * subclasses must set mUrl first, and shares use the built-in asset still for the given index.
 */
package com.zalneno.crazy.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zalneno.crazy.WebActivity;

/**
 * 结果页与图片页的基类：播放电影（mUrl）与分享剧照
 */
public class ShareMovieActivity extends TheActivity {

	public String mUrl;		// 电影的播放地址（InfoMovie.url）

	// 播放按钮
	public void playMovie(View v) {
		playInputVoice();
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("_UrlString", mUrl);
		startActivity(intent);
	}

	// 分享用的剧照
	public Bitmap getShareBitmap(int index) {
		return CrazyHelper.getBitmapMovieImg(index);
	}
}
