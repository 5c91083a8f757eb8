/*
 * Shares text plus an image to QZone or Weibo through one static Tencent instance, logging in
 * first when no usable session exists. initTencent lazily creates that instance and seeds it from
 * tokens held in ShareTokenManager. authorize starts the login, and the listener from
 * getIUiListener stores the returned token, openid and expiry before calling success.
 * sendMessageToTencent encodes the image as PNG bytes and posts an async request whose
 * IRequestListener turns each failure callback into fail and completion into success. logout drops
 * the instance, so the next initTencent builds and reseeds a fresh one.
 */
package com.lzx.share.socail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.lzx.share.manager.ShareTokenManager;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentShare {

	public static final String SCOPE = "get_simple_userinfo";

	/**
	 * Shared by every instance and static method; null until initTencent runs and again after
	 * logout.
	 */
	public static Tencent mTencent = null;

	private static final String TAG = "TencentShare.java";

	/**
	 * Set by the login listener from the login response; each is null when get finds no such key.
	 */
	public static String token, openId, expired;

	public String text, mImagePath;

	public enum TencentShareType { QZone, Weibo, QQ }

	/**
	 * Shares at once when the session is valid and has an openid; otherwise it wraps the caller's
	 * listener so a successful login continues into the share and a failed or cancelled login
	 * reaches the caller's fail.
	 */
	public TencentShare(final Activity activity, final String text, final String imagePath, final TencentShareType type, final IWebListener listener) {

		initTencent(activity);

		if (mTencent.isSessionValid() && mTencent.getOpenId() != null) {
			sendMessageToTencent(activity, text, imagePath, type, listener);
			return;
		}

		// exception is left empty here, so only success and fail from the login are forwarded.
		IWebListener mListener = new IWebListener() {

			@Override
			public void success() {
				sendMessageToTencent(activity, text, imagePath, type, listener);
			}

			@Override
			public void fail() {
				listener.fail();
			}

			@Override
			public void exception() {}
		};
		authorize(activity, mListener);
	}

	/**
	 * Repeats the session check because it is also reached from the login callback; with no valid
	 * session it returns without calling the listener.
	 */
	public void sendMessageToTencent(Activity activity, String text, String mImagePath, TencentShareType type, final IWebListener listener) {

		initTencent(activity);

		if (mTencent.isSessionValid() && mTencent.getOpenId() != null) {

			IRequestListener mIRequestListener = getIRequestListener(listener);

			Bundle params = new Bundle();
			Bitmap b = BitmapFactory.decodeFile(mImagePath);
			// Presizes the buffer at 4 bytes per pixel, e.g. a 100x50 bitmap gives 20000 bytes;
			// the stream still grows if the PNG is larger.
			int size = b.getWidth() * b.getHeight() * 4;
			ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
			b.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] imagedata = baos.toByteArray();
			Log.e(TAG, "mImagePath.length >>>>> " + imagedata.length);
			Log.e(TAG, "text >>>>> " + text);

			// Only QZone and Weibo have a case below; for QQ no request is sent and the listener
			// is not called.
			switch (type) {

				case QZone:
					params.putByteArray("pic", imagedata);
					params.putString("photodesc", text);
					mTencent.requestAsync("photo/upload_pic", params, "POST", mIRequestListener, null);
					break;

				case Weibo:
					params.putString("content", text);
					params.putByteArray("pic", imagedata);
					mTencent.requestAsync("t/add_pic_t", params, "POST", mIRequestListener, null);
					break;

			}

		}

	}

	/**
	 * The login result arrives asynchronously at the listener built by getIUiListener.
	 */
	public static void authorize(Activity activity, IWebListener listener) {

		initTencent(activity);

		IUiListener mIUiListener = getIUiListener(listener);

		mTencent.login(activity, SCOPE, mIUiListener);

	}

	public static void logout(Activity activity) {

		initTencent(activity);

		// After the SDK logout the instance is dropped, so the next initTencent creates a new one
		// and reseeds it from ShareTokenManager.
		mTencent.logout(activity);

		mTencent = null;

		ShareTokenManager.logoutTencentKJ();

	}

	@SuppressWarnings("deprecation")
	private static IUiListener getIUiListener(final IWebListener listener) {

		IUiListener mIUiListener = new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				listener.fail();
			}

			// Tokens are stored in the static fields and ShareTokenManager before success is
			// called, so the share that success starts runs after they are saved.
			@Override
			public void onComplete(JSONObject arg0) {
				token = get(arg0, "access_token");
				openId = get(arg0, "openid");
				expired = get(arg0, "expires_in");
				ShareTokenManager.loginTencentKJ(token, openId, expired);
				listener.success();

			}

			// A cancelled login is reported the same way as an error.
			@Override
			public void onCancel() {
				listener.fail();

			}

		};

		return mIUiListener;

	}

	/**
	 * Only the first call creates the instance; later calls reuse it even with a different
	 * activity.
	 */
	public static void initTencent(Activity activity) {

		if (mTencent == null) {

			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());

			// Restores a previously saved token and openid so a new instance starts with a
			// session.
			if (ShareTokenManager.tencent_kj) {
				mTencent.setAccessToken(ShareTokenManager.tencent_kj_token, ShareTokenManager.tencent_kj_expired);
				mTencent.setOpenId(ShareTokenManager.tencent_kj_openId);
			}

		}

	}

	/**
	 * Each of the eight error callbacks logs its kind and calls fail; onComplete calls success
	 * without reading the response body.
	 */
	public IRequestListener getIRequestListener(final IWebListener listener) {

		IRequestListener mIRequestListener = new IRequestListener() {

			@Override
			public void onConnectTimeoutException(ConnectTimeoutException e, Object arg1) {
				Log.e(TAG, "IRequestListener >>>>> onConnectTimeoutException");
				listener.fail();
			}

			@Override
			public void onHttpStatusException(HttpStatusException e, Object arg1) {
				Log.e(TAG, "IRequestListener >>>>> onHttpStatusException");
				listener.fail();
			}

			@Override
			public void onIOException(IOException e, Object arg1) {
				Log.e(TAG, "IRequestListener >>>>> onIOException");
				listener.fail();
			}

			@Override
			public void onJSONException(JSONException e, Object arg1) {
				Log.e(TAG, "IRequestListener >>>>> onJSONException");
				listener.fail();
			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object arg1) {
				Log.e(TAG, "IRequestListener >>>>> onMalformedURLException");
				listener.fail();
			}

			@Override
			public void onNetworkUnavailableException(NetworkUnavailableException e, Object arg1) {
				Log.e(TAG, "IRequestListener >>>>> onNetworkUnavailableException");
				listener.fail();
			}

			@Override
			public void onSocketTimeoutException(SocketTimeoutException e, Object arg1) {
				Log.e(TAG, "IRequestListener >>>>> onSocketTimeoutException");
				listener.fail();

			}

			@Override
			public void onUnknowException(Exception e, Object arg1) {
				Log.e(TAG, "IRequestListener >>>>> onUnknowException");
				listener.fail();

			}

			@Override
			public void onComplete(JSONObject response, Object state) {
				Log.e(TAG, "IRequestListener >>>>> doComplete");
				listener.success();
			}
		};

		return mIRequestListener;

	}

	/**
	 * Returns null instead of throwing when the key is absent or not readable as a string.
	 */
	public static String get(JSONObject json, String name) {
		String result = null;
		try {
			result = json.getString(name);
		} catch (JSONException e) {
		}
		return result;
	}

}
