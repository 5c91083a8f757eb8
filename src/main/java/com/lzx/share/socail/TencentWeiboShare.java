/*
 * Posts text with a picture to a microblog through the OAuth v2 API on a new background thread.
 * The thread decodes the image, shrinks it to at most 400 px high, rewrites the same file as JPEG,
 * then shareTencentWeibo uploads that file. After a successful post it follows a fixed account
 * through createFriend with no listener. Listener callbacks run on the worker thread.
 */
package com.lzx.share.socail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lzx.share.manager.ShareTokenManager;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 腾讯微博分享
 */
public class TencentWeiboShare {

	/**
	 * May be null; shareTencentWeibo then loads it from ShareTokenManager.
	 */
	private OAuthV2 oAuth;
	private String content;
	private String filePath;
	/**
	 * Height limit in pixels for the uploaded picture.
	 */
	private static final int MaxPictureHeight = 400;

	public TencentWeiboShare(String content, String filePath, OAuthV2 oAuth, final IWebListener listener) {
		this.content = content;
		this.filePath = filePath;
		this.oAuth = oAuth;

		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeFile(TencentWeiboShare.this.filePath);
				// The rewrite must finish before the upload, because addPic reads the file at
				// filePath; the returned path is ignored.
				TencentWeiboShare.this.saveBmpToSdCard(bitmap);
				shareTencentWeibo(listener);
			}

		}).start();
	}

	/**
	 * 分享一条图文微博
	 */
	public void shareTencentWeibo(IWebListener listener) {

		try {
			if (oAuth == null) oAuth = ShareTokenManager.getTencentWeiboOAuth();

			TAPI tAPI = new TAPI("2.a");
			String response = tAPI.addPic(oAuth, "json", //
					this.content, "", this.filePath);

			// Only errcode "0" counts as success; any exception, including a missing errcode, goes
			// to exception().
			String errorcode = new JSONObject(response).getString("errcode");
			if (errorcode.equals("0")) {
				listener.success();
				// The follow runs after success is reported, on the same thread, so its outcome is
				// never reported.
				createFriend("demo_account", null);
			} else {
				listener.fail();
			}

		} catch (Exception e) {
			listener.exception();
		}
	}

	// 关注指定账号，"80103" 表示已关注，同样视为成功
	public static void createFriend(String nickName, IWebListener listener) {
		try {
			OAuthV2 oAuth = ShareTokenManager.getTencentWeiboOAuth();
			FriendsAPI api = new FriendsAPI("2.a");
			String result = api.add(oAuth, "json", nickName, null);
			String errorCode = new JSONObject(result).getString("errcode");
			if (errorCode.equals("0") || errorCode.equals("80103")) {
				if (listener != null) {
					listener.success();
				}
			} else {
				if (listener != null) {
					listener.fail();
				}
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.fail();
			}
		}
	}

	public String saveBmpToSdCard(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		try {
			if (bitmap.getHeight() > MaxPictureHeight) {
				// Keeps the aspect ratio with integer division, e.g. 800x1000 gives 800*400/1000 =
				// 320 wide and 400 high.
				int width = bitmap.getWidth() * MaxPictureHeight / bitmap.getHeight();
				bitmap = Bitmap.createScaledBitmap(bitmap, width, MaxPictureHeight, true);
			}

		} catch (Exception e) {

		}
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		try {
			String imagePath = this.filePath;
			File file = new File(this.filePath);
			// The existing file is deleted and written again at the same path as JPEG at quality
			// 100.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return imagePath;
		} catch (Exception e) {
		}
		return null;
	}

}
