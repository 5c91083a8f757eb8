/*
 * Shares text and an optional image to one of six targets chosen by the integer "ShareType" extra:
 * 0 Tencent Weibo, 1 Sina Weibo, 2 Renren, 3 and 4 WeiXin (4 with toFriend true), 5 QZone. Types 2
 * to 4 share at once in onCreate and call finish. The others show an edit screen with a 140-unit
 * counter, and the submit button starts the share. Results come through an IWebListener whose
 * callbacks post to handler, which toasts and finishes. Logins for Tencent Weibo, Sina and QZone
 * return in onActivityResult, which stores tokens through ShareTokenManager and carries on the
 * share.
 */
package com.lzx.share.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.share.manager.ShareTokenManager;
import com.lzx.share.socail.IWebListener;
import com.lzx.share.socail.RenrenShare;
import com.lzx.share.socail.SinaWeiboShare;
import com.lzx.share.socail.TencentShare;
import com.lzx.share.socail.TencentWeiboShare;
import com.lzx.share.socail.WeiXinShare;
import com.zalneno.crazy.R;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.nio.charset.Charset;

public class ShareActivity extends ShareBaseActivity {

	private TextView counterView;
	private EditText contentView;
	private ImageView imageView;
	private Button uploadView;
	private Button cancelView;

	private int mShareType;

	private static final String TAG = "ShareActivity.java";

	private boolean toFriend;
	private int mCurrentIndex, mAlbumId;
	private String text, imagePath, description, webUrl;

	/**
	 * Every callback, beforeTextChanged included, recounts the whole text, so the counter and the
	 * submit button follow each keystroke.
	 */
	TextWatcher textWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			set(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			set(s);
		}

		@Override
		public void afterTextChanged(Editable s) {
			set(s);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up before any share runs; onActivityResult later stores logins through it.
		ShareTokenManager.init(this);

		Intent intent = getIntent();
		mShareType = intent.getIntExtra("ShareType", 0);
		text = intent.getStringExtra("Text");
		imagePath = intent.getStringExtra("ImagePath");
		webUrl = intent.getStringExtra("_UrlString");
		description = intent.getStringExtra("Description");
		mCurrentIndex = intent.getIntExtra("CurrentIndex", 0);
		mAlbumId = intent.getIntExtra("albumId", 0);

		if (mShareType == 2) {
			shareToRenren();
			finish();
		} else if (mShareType == 3) {
			toFriend = false;
			shareToWeixin();
			finish();
		} else if (mShareType == 4) {
			toFriend = true;
			shareToWeixin();
			finish();
		}

		setContentView();
		// dialog exists because ShareBaseActivity.onCreate ran in super.onCreate. Outside touches
		// are ignored, and cancelling the dialog with back closes the activity.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	public void setContentView() {
		setContentView(R.layout.upload_photo);
		counterView = (TextView) findViewById(R.id.upload_photo_counter);
		contentView = (EditText) findViewById(R.id.upload_photo_content);
		imageView = (ImageView) findViewById(R.id.upload_photo_image);
		uploadView = (Button) findViewById(R.id.upload_photo_submit);
		cancelView = (Button) findViewById(R.id.upload_photo_cancel);

		// The image is optional; without a path the view stays empty.
		if (imagePath != null)
			imageView.setImageURI(Uri.parse(imagePath));
		contentView.setText(text);
		set(text);
		// The watcher is added after the first set(text), so the starting text is counted once by
		// hand.
		contentView.addTextChangedListener(textWatch);
	}

	public void upload(View v) {
		switch (mShareType) {
		case 0:
			shareToTencentWeibo();
			break;
		case 1:
			shareToSina();
			break;
		case 2:
			shareToRenren();
			break;
		case 3:
			shareToWeixin();
			break;
		case 4:
			shareToWeixin();
			break;
		case 5:
			shareToTencentKJ();
			break;
		}
		// The progress dialog and the disabled button block repeat submits until a result arrives;
		// only the Tencent Weibo fail path turns the button back on.
		dialog.show();
		v.setEnabled(false);
	}

	public void cancel(View v) {
		finish();
	}

	public void set(CharSequence s) {
		int length = getLength(s);
		// Over 140 units as counted by getLength, submit is disabled; exactly 140 is still
		// allowed.
		counterView.setText(length + "/140");
		if (length > 140)
			uploadView.setEnabled(false);
		else
			uploadView.setEnabled(true);
	}

	// 按 GBK 字节数的一半计算字数（汉字算一个，英文算半个）
	public int getLength(CharSequence s) {
		// Example: "ab" plus one Chinese character is 1 + 1 + 2 = 4 GBK bytes, giving 2; "abc" is
		// 3 bytes, and ceil(1.5) gives 2.
		return (int) Math.ceil(s.toString().getBytes(Charset.forName("GBK")).length / 2.0);
	}

	private void shareToSina() {
		new SinaWeiboShare(this, contentView.getText().toString(), imagePath,
				listener);
	}

	private void shareToRenren() {
		new RenrenShare(this, text, imagePath);
	}

	private void shareToWeixin() {
		new WeiXinShare(this, imagePath, text, toFriend, webUrl, description,
				mCurrentIndex, mAlbumId);
	}

	private void shareToTencentKJ() {
		new TencentShare(this, contentView.getText().toString(), imagePath, TencentShare.TencentShareType.QZone, listener);
	}

	private void shareToTencentWeibo() {
		// The first try passes a null OAuth; on fail it goes to the login page, and the share is
		// sent again from onActivityResult.
		new TencentWeiboShare(contentView.getText().toString(), imagePath, null, new IWebListener() {

			@Override
			public void success() {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void fail() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The posted task may run after the activity began closing, and this check
						// skips the login then.
						if (!isFinishing()) {
							goTencentOAuth();
							uploadView.setEnabled(true);
						}
					}
				});
			}

			@Override
			public void exception() {
				handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch follows mShareType, not requestCode; goTencentOAuth sends request 123 for
		// case 0.
		switch (mShareType) {
		case 0:
			// No result data, as when login is backed out of, closes the activity.
			if (data == null) {
				finish();
			} else
				try {
					OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable(
							"oauth");
					ShareTokenManager.loginTencentWeibo(oAuth);
					new TencentWeiboShare(contentView.getText().toString(), imagePath, oAuth, listener);
				} catch (Exception e) {
					// Any failure reading or using the token is reported as a failed share, which
					// toasts and finishes.
					listener.exception();
				}
			break;
		case 1:
			// Sina and QZone hand the result to SDK objects held statically in their share
			// classes.
			SinaWeiboShare.mSsoHandler.authorizeCallBack(requestCode,
					resultCode, data);
			break;
		case 5:
			TencentShare.mTencent.onActivityResult(requestCode, resultCode, data);
			// The token fields are read only after mTencent has handled the result, and then the
			// share is retried.
			ShareTokenManager.loginTencentKJ(TencentShare.token, TencentShare.openId, TencentShare.expired);
			shareToTencentKJ();
			break;
		}
	}

	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);

		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Opens the Tencent OAuth web view; its result returns to onActivityResult under mShareType 0.
	 */
	public void goTencentOAuth() {
		OAuthV2 oAuth = new OAuthV2(
				"http://app.example/download/app_download.php");
		oAuth.setClientId("YOUR_APP_ID");
		Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, 123);
	}

	public void finish() {
		// A dialog still showing is dismissed first, so its window does not outlive the activity.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.finish();
	}

	public IWebListener listener = new IWebListener() {

		@Override
		public void success() {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void fail() {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void exception() {
			handler.sendEmptyMessage(1);
		}
	};
	/**
	 * what 0 toasts success and 1 toasts failure. Every message, including other codes, then
	 * finishes the activity.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				toast(getString(R.string.share_success));
				break;
			case 1:
				toast(getString(R.string.share_fail));
				break;
			}
			finish();
		};
	};
}
