/*
 * Sends a share request to the messaging app through IWXAPI, either as a web page link or as a
 * plain image, each with a 100-px-wide JPEG thumbnail. The constructor registers the API, builds
 * the link from the given base plus index and ShareConstants suffixes, or a fixed download page
 * when the content equals SHARE_DESCRIPTION. It then chooses title and description and sends at
 * once. toFriends selects the timeline scene when the installed app supports it, otherwise a chat
 * session. unRegister is never called here and must be called separately.
 */
package com.lzx.share.socail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.lzx.share.manager.ShareConstants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WeiXinShare {

	/**
	 * Thumbnail width; the height follows the image's aspect ratio.
	 */
	public static final int THUMB_SIZE = 100;

	private static final String TAG = "WeiXinShare.java";

	private static final String TITLE = "电影超人";

	private static final String SHARE_DESCRIPTION = "电影超人-看剧照猜电影";

	private IWXAPI api = null;

	private boolean toFriends;

	private String title;
	private String description;
	private String imagePath;
	private String webUrl;
	private int mCurrentIndex;
	private int mAlbumId;
	private static int i = 0;

	public WeiXinShare(Context context, String mImagePath, String content, boolean toFriends, String webUrl, String description, int currentIndex, int albumId) {

		register(context);

		Log.i(TAG, "WeiXinShare.java webUrl >>>>> " + webUrl);

		this.toFriends = toFriends;

		imagePath = mImagePath;

		mCurrentIndex = currentIndex;

		mAlbumId = albumId;

		// content must not be null, since equals is called on it.
		if (content.equals(SHARE_DESCRIPTION)) {

			this.webUrl = "http://app.example/download/filmer_download.php";

		} else {

			if (mAlbumId == 0) {

				this.webUrl = webUrl + mCurrentIndex + ShareConstants.Type_Movie;

			} else {

				// E.g. index 3 and album 7 give webUrl + "3" + Type_Movie + Album_Movie + "7";
				// album 0 leaves off the album part.
				this.webUrl = webUrl + mCurrentIndex + ShareConstants.Type_Movie + ShareConstants.Album_Movie + mAlbumId;

			}

		}

		// Sharing to friends uses the content as title; otherwise the fixed TITLE is used.
		if (toFriends) {
			this.title = content;
			this.description = content;
		} else {
			this.title = TITLE;
			this.description = content;
		}

		Log.i(TAG, "WeiXinShare imagePath >>>>> " + imagePath);

		Log.i(TAG, "WeiXinShare text >>>>> " + title);

		Log.i(TAG, "WeiXinShare description >>>>> " + this.description);

		Log.i(TAG, "WeiXinShare toFriends >>>>> " + toFriends);

		Log.i(TAG, "WeiXinShare webUrl >>>>> " + this.webUrl);

		Log.i(TAG, "WeiXinShare currentIndex >>>>> " + mCurrentIndex);

		// Tests the webUrl parameter, not this.webUrl, so an empty base sends an image even when
		// the content matches SHARE_DESCRIPTION.
		if (webUrl == null || webUrl.length() == 0) {
			sendImageMessage();
		} else {
			sendWebUrl();
		}

	}

	/**
	 * The API object is per instance and registered only once for it.
	 */
	public void register(final Context context) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
			api.registerApp("YOUR_WEIXIN_APP_ID");

		}
	}

	public void unRegister() {
		if (api != null) {
			api.unregisterApp();
			api = null;
		}
	}

	public void sendImageMessage() {
		// 发送图片
		if (api != null) {
			WXImageObject object = new WXImageObject();
			object.imagePath = imagePath;
			byte[] datas = null;

			// A failed thumbnail leaves datas null, and the message is sent without a thumbnail.
			try {
				datas = getThumbBytes(imagePath);
			} catch (Exception e1) {

			}

			// Image messages carry the title but no description.
			sendObject(object, datas, title, null);
		}
	}

	public void sendWebUrl() {
		if (api != null) {

			WXWebpageObject object = new WXWebpageObject();

			object.webpageUrl = webUrl;

			byte[] datas = null;

			try {
				datas = getThumbBytes(imagePath);
			} catch (Exception e1) {

			}

			sendObject(object, datas, title, description);

		}
	}

	public boolean sendObject(WXMediaMessage.IMediaObject object, byte[] datas, String title, String description) {

		WXMediaMessage message = new WXMediaMessage();

		message.mediaObject = object;

		message.thumbData = datas;

		message.title = title;

		message.description = description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.message = message;

		req.scene = getScene();

		// The current time in milliseconds tags each request, so requests sent in different
		// milliseconds get different tags.
		req.transaction = "appdata://" + System.currentTimeMillis();

		return api.sendReq(req);
	}

	public int getScene() {
		// Falls back to a chat session when toFriends is set but the installed app is too old.
		return toFriends && isVersionSupportFriends() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	}

	public boolean isVersionSupportFriends() {
		// 分享到朋友圈需要较新的微信 API 版本
		return api.getWXAppSupportAPI() > 0x21020001;

	}

	public byte[] getThumbBytes(String path) {

		Bitmap bitmap = getImageThumbnail(path);

		return bmpToByteArray(bitmap, true);

	}

	private Bitmap getImageThumbnail(String imagePath) {

		int width = WeiXinShare.THUMB_SIZE;
		int height;

		// 获取Bitmap ,显示的是缩略图
		// 压缩
		Bitmap ThumbBitmap = BitmapFactory.decodeFile(imagePath);

		// E.g. a 640x480 image gives height 100*480/640 = 75.
		height = width * ThumbBitmap.getHeight() / ThumbBitmap.getWidth();

		// Crops to 100x75 around the centre and recycles the decoded bitmap through
		// OPTIONS_RECYCLE_INPUT.
		ThumbBitmap = ThumbnailUtils.extractThumbnail(ThumbBitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return ThumbBitmap;

	}

	/**
	 * bitmap to byte[]
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		// Recycling happens after compress has copied the pixels into the stream, so the result
		// stays valid, but the caller must not use bmp afterwards.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
