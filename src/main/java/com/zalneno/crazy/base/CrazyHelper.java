/*
 * Static loaders for game content. Movie info text and stills come from the APK assets for the
 * built-in set, or from BasePath/a<albumId>/ on storage for downloaded albums, and bitmaps are
 * wrapped as drawables. Failures are swallowed and come back as null, so callers such as
 * HomeAlbum.getMovie must check. Asset reads go through TheApplication.context, which must be set
 * first. The class also keeps the package info, appends broken entries to problem.txt and converts
 * dp to px.
 */
package com.zalneno.crazy.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zalneno.crazy.http.InfoMovie;
import com.zalneno.crazy.manager.InfoAlbumManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;

public class CrazyHelper {

	private static final String TAG = "CrazyHelper.java";

	/**
	 * Null until initHttpParams succeeds, and it stays null if the lookup fails.
	 */
	public static PackageInfo info;

	// 读取本应用的版本信息
	public static void initHttpParams(Context context) {
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			Log.e(TAG, "initHttpParams " + e);
		}
	}

	// 内置电影：assets/info/<index>.txt
	public static InfoMovie getInfoFromAssets(int index) {
		try {
			// Any failure, from a missing asset to InfoMovie rejecting the text, returns null
			// instead of throwing.
			return new InfoMovie(read(TheApplication.context.getAssets().open("info/" + index + ".txt")));
		} catch (Exception e) {
			return null;
		}
	}

	// 下载的专辑电影：BasePath/a<albumId>/info/<index>.txt
	public static InfoMovie getAlbumInfoFromSdCard(int index, int albumId) {
		try {
			// BasePath is joined without a separator, so it must end with one. Album 3, index 7
			// reads BasePath + "a3/info/7.txt".
			return new InfoMovie(read(new FileInputStream(TheActivity.BasePath + "a" + albumId + File.separator + "info" + File.separator + index + ".txt")));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Buffers the whole stream in memory, closes it and decodes the bytes as UTF-8.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len;
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}

	public static Bitmap getBitmapMovieImg(int index) {
		try {
			InputStream in = TheApplication.context.getAssets().open("pic/" + index + ".jpg");
			// A missing asset throws and yields null, and undecodable data makes decodeStream
			// return null as well.
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	// album 为 true 时取当前专辑（MySharedPreferences.mId）的剧照
	public static Bitmap getBitmapMovieImg(int index, boolean album) {
		// Album stills use the static MySharedPreferences.mId as the album, not a parameter.
		return album ? getBitmapSingleImg(index, MySharedPreferences.mId) : getBitmapMovieImg(index);
	}

	public static Drawable getMovieImg(int index) {
		return toDrawable(getBitmapMovieImg(index));
	}

	public static String getAlbumMovieImgPath(int index, int albumId) {
		return TheActivity.BasePath + "a" + albumId + File.separator + "pic" + File.separator + index + ".jpg";
	}

	public static Bitmap getBitmapSingleImg(int index, int albumId) {
		// decodeFile returns null for a missing or unreadable file instead of throwing.
		return BitmapFactory.decodeFile(getAlbumMovieImgPath(index, albumId));
	}

	public static Drawable getAlbumMovieImg(int index, int albumId) {
		return toDrawable(getBitmapSingleImg(index, albumId));
	}

	private static Drawable toDrawable(Bitmap b) {
		// Passes null through, so a missing image gives a null drawable.
		return b == null ? null : new BitmapDrawable(TheApplication.context.getResources(), b);
	}

	// 专辑封面
	public static Bitmap getAlbumImg(String path) {
		return BitmapFactory.decodeFile(path);
	}

	// 玩家所在专辑（MySharedPreferences.mNum）的封面
	public static Bitmap getBitmapAlbumImg() {
		// mNum must be a valid index into the loaded album list, or get throws
		// IndexOutOfBoundsException.
		return getAlbumImg(InfoAlbumManager.loadAlbumList().get(MySharedPreferences.mNum).getaPath());
	}

	// 记录出错的电影条目
	public static void writeProblem(int index, InfoMovie info) {
		Log.e(TAG, "problem movie " + index + " name " + (info == null ? null : info.name));
		try {
			// Opened in append mode, so each problem adds one line. Write errors are ignored.
			FileWriter w = new FileWriter(TheActivity.BasePath + "problem.txt", true);
			w.write(index + "\n");
			w.close();
		} catch (Exception e) {
		}
	}

	public static int dip2px(int dp) {
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px, where truncation
		// alone would give 4.
		return (int) (dp * TheApplication.context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
