/*
 * Shared screen setup: onCreate creates the main-thread toast handler, the storage folder, the
 * app-wide preferences, the screen size and padding, and starts a background service, while the
 * lifecycle methods report resume, pause, start and stop to analytics and push libraries. Sharing
 * runs from share or from the over dialog into intentShare, which opens a channel picker and, once
 * a channel is picked, builds a picture chosen by showScore and type, writes it to storage and
 * starts ShareActivity with the text, image path and link. Short sounds play on a lazily made
 * two-thread pool unless muted, and onDestroy shuts that pool down.
 */
package com.zalneno.crazy.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lzx.commonlib.MyActivity;
import com.lzx.share.activity.ShareActivity;
import com.lzx.share.activity.ShareDialog;
import com.lzx.share.socail.IWebListener;
import com.lzx.share.socail.SinaWeiboShare;
import com.zalneno.crazy.R;
import com.zalneno.crazy.YouMiService;
import com.zalneno.crazy.manager.InfoAlbumManager;
import com.playdata.PlayDataAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TheActivity extends MyActivity {
	
	private static final String TAG = "TheActivity.java";
	/**
	 * Divides the screen width into padding, so a 720 px wide screen gives a padding of 36.
	 */
	private static int Num = 20;
	/**
	 * Saved share pictures taller than this are scaled down to it, keeping their aspect ratio.
	 */
	public static final int MaxPictureHeight = 500;
	/**
	 * Root folder on external storage; the share folder and the settings file sit under it.
	 */
	public static final String BasePath = Environment.getExternalStorageDirectory() + File.separator + "Crazy Moive" + File.separator;
	public static final String SharePath = BasePath + "share" + File.separator;
	public static final String FilePath = BasePath + "InfoAlbum.xml";
	
	protected int screenWidth;

    protected int screenHeight;

    protected int padding;
    	
	public ProgressDialog dialog;
	
	/**
	 * Loaded from the preferences in onCreate, flipped by setMedia and read by isPlayMusic.
	 */
	public boolean silent = false;		// 是否无声，默认有声
	
	protected MySharedPreferences shared;
	
	/**
	 * Stays null until playMusic first runs, so onDestroy checks for null before shutting it down.
	 */
	public ExecutorService mediaPool;					// 线程池

	public View shareView;				// 整个分享界面
	
	/**
	 * Set by share: true when it gets a null view, which makes getSharePic return the score
	 * picture.
	 */
	public boolean showScore = false;
	
	public Dialog mOverDialog;
	
	/**
	 * type is the channel code from the share dialog, and the values 3 and 4 switch pictures to
	 * movie images; mShareType 1 marks a follow request, so fail shows a failure toast.
	 */
	public int type, mShareType;
	
	public boolean firstAlbum = true, firstIndex = true, firstIndex1 = true;
	
	public ToastHandler mToastHandler;  // toast消息处理
	
	/**
	 * Tied to the main looper, so toast can be called from any thread and the Toast is still shown
	 * on the UI thread.
	 */
	public class ToastHandler extends Handler {

        public ToastHandler(Looper mainLooper) {
            super(mainLooper);
        }

        /**
         * 显示Toast
         */
        public void toast(Object obj) {
            Message msg = new Message();
            msg.obj = obj;
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            try {
                // An Integer is taken as a string resource id; other types show nothing, but the
                // progress dialog is still dismissed.
                if (obj instanceof Integer) {
                    Toast.makeText(TheActivity.this, (Integer) obj, Toast.LENGTH_SHORT).show();
                } else if (obj instanceof String) {
                    Toast.makeText(TheActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                }
            	// A worker can end a progress dialog and report its result with one toast call.
            	if (dialog != null && dialog.isShowing()) {
            		dialog.dismiss();
            	}
            } catch (Exception e) {
            }
        }
    }
	
	/**
	 * On any message, reads the FristIndex1 flag. The first time, it clears the flag and replaces
	 * the app-wide preferences object, so this activity and the application share the new
	 * instance.
	 */
	public Handler sharedHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			firstIndex1 = shared.settings.getBoolean(MySharedPreferences.FristIndex1, true);
			if (firstIndex1) {
				Log.d(TAG, "===============TheActivity 专题第一次初始化===============");
				shared.settings.edit().putBoolean(MySharedPreferences.FristIndex1, false).commit();
				TheApplication.shared = new MySharedPreferences(TheActivity.this.getApplicationContext());
				shared = TheApplication.shared;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the rest of setup, so anything below that toasts already has a handler.
		mToastHandler = new ToastHandler(this.getMainLooper());
		CrazyHelper.initHttpParams(this);
		
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		File file = new File(BasePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		InfoAlbumManager.init(this);
		// The first activity to start creates the app-wide preferences; later activities reuse the
		// same object.
		if (TheApplication.shared == null) {
			TheApplication.shared = new MySharedPreferences(this.getApplicationContext());
		}
		shared = TheApplication.shared;
		silent = shared.silent;
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Sizes are raw display pixels from the default display.
        padding = screenWidth / Num;
		
        Intent intent = new Intent(this, YouMiService.class);
        startService(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		PlayDataAgent.onResume(this);
		// The coin count comes from the preferences; showYoumiDialog shows nothing for zero or
		// fewer coins.
		showYoumiDialog(shared.getYoumiCoins());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		JPushInterface.activityStarted(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.activityStopped(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		PlayDataAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		if (mediaPool != null) {
			mediaPool.shutdown();
		}
		super.onDestroy();
	}
	
	public void back(View v) {
		playInputVoice();
		finish();
	}
	
	public void share(View v) {
		// A null view means the call came from the over dialog's share button, so the score
		// picture is used.
		if(v == null) {
			showScore = true;
		} else {
			showScore = false;
		}
		playInputVoice();
		// The channel dialog opens 100 ms after the click sound is queued; false picks the
		// non-album link and picture.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				intentShare(getShareText(), false);
			}
		}, 100);
	}

	/**
	 * Nothing is rendered until the user picks a channel, because the picture source depends on
	 * type. A true flag sends the album link and passes the flag on to the movie-image lookup.
	 */
	public void intentShare(final String str, final boolean flag) {
		new ShareDialog(this, new Handler() {

			public void handleMessage(android.os.Message msg) {
				Log.i(TAG, "getSharePic msg.what >>>>> " + msg.what);
				// Must be stored before the picture is built, since getSharePic reads type.
				type = msg.what;
				Intent intent = new Intent(TheActivity.this, ShareActivity.class);
				String _Text = str;
				intent.putExtra("Text", _Text);
				intent.putExtra("ShareType", msg.what);
				if(flag) {
					String _ImagePath = getShareImagePath(flag);
					intent.putExtra("ImagePath", _ImagePath);
					intent.putExtra("_UrlString", "http://webapp.example/filmer/weixin/index.php?album=1&id=");
				} else {
					String _ImagePath = getShareImagePath();
					intent.putExtra("ImagePath", _ImagePath);
					intent.putExtra("_UrlString", "http://webapp.example/filmer/weixin/index.php?id=");
				}
				// The current item index from the preferences goes to the share screen with the
				// text and image.
				intent.putExtra("CurrentIndex", shared.tempIndex);
				TheActivity.this.startActivity(intent);
			}

		}).show();
	}

	// 新浪微博
	public void addSinaWeibo(View v) {
		// Makes fail show the failure toast; when mShareType is 0, a failure only closes the
		// progress dialog.
		mShareType = 1;
		dialog.show();
		SinaWeiboShare.createFriend(this, SinaName, listener);
	}
	
	public String SinaName = "示例账号";
	
	public Handler followHandler = new Handler();
	
	/**
	 * Callbacks are posted to followHandler, which was made on the activity's thread, before they
	 * touch the dialog or toast.
	 */
	public IWebListener listener = new IWebListener() {
		
		@Override
		public void success() {
			followHandler.post(new Runnable() {
				public void run() {
					dialog.dismiss();
					toast("关注成功");
				}
			});
		}
		
		@Override
		public void fail() {
			followHandler.post(new Runnable() {
				public void run() {
					switch (mShareType) {
					case 0:
						dialog.dismiss();
						break;
					case 1:
						dialog.dismiss();
						toast("关注失败");
						break;
					}
				}
			});
		}
		
		@Override
		public void exception() {
			// An exception is handled exactly like a failure.
			fail();
		}
	};
	
	/**
	 * 新浪微博
	 */
	public void weiboFollow(View v) {
		playInputVoice();
		addSinaWeibo(v);
	}
	
	/**
	 * Picture priority: the score picture when showScore is set, else the movie image for types 3
	 * and 4, else a screenshot of the window.
	 */
	public Bitmap getSharePic(boolean flag) {
		if (showScore) {
			return getScoreSharePic();
		} else if(type == 4 || type == 3){
			return CrazyHelper.getBitmapMovieImg(shared.tempIndex, flag);
		} else {
			return getScreenPic();
		}
	}
	
	public Bitmap getSharePic() {
		if (showScore) {
			return getScoreSharePic();
		} else if(type == 4 || type == 3){
			return CrazyHelper.getBitmapMovieImg(shared.tempIndex);
		} else {
			return getScreenPic();
		}
	}
	
	public Bitmap getSinglePic(int index, int albumId) {
		if(type == 4 || type == 3){
			return CrazyHelper.getBitmapSingleImg(index, albumId);
		} else {
			return getScreenPic();
		}
	}
	
	public Bitmap getAlbumPic() {
		return CrazyHelper.getBitmapAlbumImg();
	}
	
	/**
	 * 保存bitmap到sdcard上，flag为true时保存为BasePath下的a1.jpg，否则保存到SharePath
	 * @param bitmap
	 * @param flag 是否保存到BasePath
	 * @return null 或 路径
	 */
	public String saveBmpToSdCard(Bitmap bitmap, boolean flag) {
		// Null in gives null out, so a failed picture gives the share intent a null path.
		if (bitmap == null) {
			return null;
		}
		Bitmap _bitmap;
		try {
			// Width is scaled by the same ratio, e.g. 800x1000 becomes 400x500.
			if (bitmap.getHeight() > MaxPictureHeight) {
				_bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()
						* MaxPictureHeight / bitmap.getHeight(),
						MaxPictureHeight, true);
			} else {
				_bitmap = bitmap;
			}
		} catch (Exception e) {
			_bitmap = bitmap;
		}
		String path;
		try {
			path = getSdcardPath(flag);
			File file = new File(path);
			// Any old file at the path is deleted before writing.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(path);
			try {
				// Written as PNG; the quality value of 100 has no effect on PNG output.
				_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			path = null;
		}
		return path;
	}
	
	/**
	 * With true, the path is always the same a1.jpg under BasePath and is overwritten. With false,
	 * the share folder is emptied and made again, and the file is named by the current time, so
	 * only the newest share picture is kept.
	 */
	public String getSdcardPath(boolean flag) {
		String path;
		if(flag) {
			File file = new File(BasePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			path = BasePath + "a1" + ".jpg";
		} else {
			File file = new File(SharePath);
			if (file.exists()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
				file.delete();
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			path = SharePath + System.currentTimeMillis() + ".jpg";
		}
		return path;
	}
	
	public String getShareText() {
		// The share text is the current time in milliseconds followed by a space.
		return System.currentTimeMillis()+" ";
	}
	
	/**
	 * 获取用于分享的图
	 * 
	 * @return null 或 路径
	 */
	public String getShareImagePath() {
		return saveBmpToSdCard(getSharePic(), false);
	}
	
	/**
	 * 获取用于分享的单图
	 * 
	 * @return null 或 路径
	 */
	public String getSingleImagePath(int index, int albumId) {
		// Types 3 and 4 return CrazyHelper's path for the movie image directly, without writing a
		// copy.
		if(type == 4 || type == 3) {
			return CrazyHelper.getAlbumMovieImgPath(index, albumId);
		} else {
			return saveBmpToSdCard(getSinglePic(index, albumId), false);
		}
	}
	

	public String getShareImagePath(boolean flag) {
		return saveBmpToSdCard(getSharePic(flag), false);
	}
	
	public String getAlbumImagePath() {
		return saveBmpToSdCard(getAlbumPic(), true);
	}
	
	/**
	 * 播放特别金币语音
	 */
	public void playCoinVoice() {
		playMusic(R.raw.get_coin);
	}
	
	/**
	 * 播放正常输入语音
	 */
	public void playInputVoice() {
		playMusic(R.raw.press_button);
	}
	
	/**
	 * 播放删除语音
	 */
	public void playCancelVoice() {
		playMusic(R.raw.cancel_input);
	}
	
	public void setMedia(View v) {
		silent = !silent;
		shared.setSilent(silent);
	}
	
	/**
	 * 播放音乐
	 * @param resId
	 */
	public void playMusic(final int resId) {
		// The mute and volume check runs on the calling thread before any work is queued.
		if (isPlayMusic()) {
			if (mediaPool == null) {
				// Two worker threads: at most two sounds are prepared at once, and more wait in
				// the queue.
				mediaPool = Executors.newFixedThreadPool(2);
			}
			// The Thread is never started on its own; the pool only calls its run method.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Uses the application context. The player frees itself when playback
						// ends, and errors from create or start are ignored.
						final MediaPlayer player = MediaPlayer.create(TheApplication.context, resId);
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								player.release();
							}
						});
						player.start();
					} catch (Exception e) {
					}
				}
			});
			mediaPool.execute(thread);
		}
	}
	
	/**
	 * 判断是否要播放音乐
	 * @return boolean
	 */
	public boolean isPlayMusic() {
		// Plays only when the in-app mute is off, the ringer is not silent and the system stream
		// volume is above zero.
		return !silent && ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_SILENT && ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_SYSTEM) != 0;
	}

	/**
	 * The negative button and a cancel both finish the activity only when finish is true; the
	 * positive button shares the score picture.
	 */
	public void over(final boolean finish, final boolean passFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.over_msg);
		builder.setNegativeButton(R.string.over_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (finish) {
					finish();
				}
			}
		});
		builder.setPositiveButton(R.string.over_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(null);
			}
		});
		mOverDialog = builder.create();
		if(finish) {
			mOverDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}
		mOverDialog.show();
	}
	
	public Bitmap getScoreSharePic() {
		return getShowBitmap(shared.hasSuccess);
	}
	
	public Bitmap getScreenPic() {
		// Returns the decor view's drawing cache, a capture of the whole window as it is drawn
		// now.
		View view = getWindow().getDecorView();
        // 开启绘图缓存
        view.setDrawingCacheEnabled(true);
        // 创建一个绘图缓存
        view.buildDrawingCache();
        // 获取屏幕的Bitmap对象
        Bitmap bmp = view.getDrawingCache();
		return bmp;
	}
	
	/**
	 * Draws cur as digit images centred on the bg asset around y 650, puts the two watched texts
	 * on either side at y 700 and adds a centred rank line at y 735. For 305, lenstr is 3 and the
	 * loop takes 305/100 = 3, leaving 5, then 5/10 = 0; the tail draws 5 % 10 = 5.
	 */
	public Bitmap getShowBitmap(int cur) {
		String has_watched1 = getString(R.string.has_watched1);
		String has_watched2 = getString(R.string.has_watched2);
		String rank = getString(R.string.rank, shared.getRank(), shared.getGlobalRank());
		Resources resources = getResources();
		float density = resources.getDisplayMetrics().density;
		float scale = 1.5f;
		
		Bitmap b = getBitmapFromAssets("share/bg.png");
		
		Bitmap.Config bitmapConfig = b.getConfig();
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		// Asset bitmaps are decoded immutable; a Canvas needs a mutable copy to draw on.
		b = b.copy(bitmapConfig, true);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(255, 255, 255));
		// A scale of 1.5 gives 57 px digit-row text and 27 px rank text.
		paint.setTextSize((int) (38 * scale));
		paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
		int bWidth = b.getWidth();
		int bHeight = b.getHeight();
		int margin = 10;
		
		int lenstr = (cur + "").length();
		int w, h;
		for (int i = 1; i < lenstr; i++) {
			int n = cur / (int) Math.pow(10, lenstr - i);
			cur %= Math.pow(10, lenstr - i);
			Bitmap bitmap = getNumBitmap(n);
			w = bitmap.getWidth();
			h = bitmap.getHeight();
			// The digits form a block w*lenstr wide, centred on the picture. With bWidth 640, w 40
			// and lenstr 3, the block starts at 260 and the digits go at 260, 300 and 340.
			int x = (bWidth - w * lenstr) / 2 + (i - 1) * w;
			int y = 650 - h/2;
			canvas.drawBitmap(bitmap, x, y, paint);
		}
		int n = cur % 10;
		Bitmap bitmap = getNumBitmap(n);
		w = bitmap.getWidth();
		h = bitmap.getHeight();
		int x = (bWidth - w * lenstr) / 2 + (lenstr - 1) * w;
		int y = 650 - h / 2;
		canvas.drawBitmap(bitmap, x, y, paint);
		
		// w 仍为数字图片的宽度，文字排在数字两侧
		Rect bounds = new Rect();
		paint.getTextBounds(has_watched1, 0, has_watched1.length(), bounds);
		h = bounds.height();
		// The first text ends margin px left of the digit block: 260 - text width - 10 in the
		// example.
		x = (bWidth - w * lenstr) / 2 - bounds.width() - margin;
		y = 700 - h / 2;
		canvas.drawText(has_watched1, x, y, paint);

		Rect bounds3 = new Rect();
		paint.getTextBounds(has_watched2, 0, has_watched2.length(), bounds3);
		h = bounds3.height();
		// The second text starts margin px right of the block: (120 + 640) / 2 + 10 = 390.
		x = (w * lenstr + bWidth) / 2 + margin;
		y = 700 - h / 2;
		canvas.drawText(has_watched2, x, y, paint);
		
		paint.setTextSize((int) (18 * scale));
		paint.setColor(Color.rgb(206, 206, 206));
		Rect bounds1 = new Rect();
		paint.getTextBounds(rank, 0, rank.length(), bounds1);
		w = bounds1.width();
		h = bounds1.height();
		// The rank line is centred horizontally, smaller and grey, with its baseline at 735.
		x = (bWidth - w) /2;
		y = 735;
		canvas.drawText(rank, x, y, paint);
		
		return b;
	}
	
	public Bitmap getNumBitmap(int i){
		return getBitmapFromAssets("share/num_"+i+".png");
	}
	
	public Bitmap getBitmapFromAssets(String path) {
		Bitmap b = null;
		try {
			// Returns null if the asset cannot be opened or decoded.
			InputStream is = getAssets().open(path);
			b = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
		}
		return b;
	}

	@Override
	public void finish() {
		// The progress dialog is closed before the activity ends, so its window is not left
		// attached.
		if(dialog.isShowing()) {
			dialog.dismiss();
		}
		super.finish();
	}
	
	public void showYoumiDialog(int coins) {
		if (coins > 0) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.get_some_coins, coins)).setPositiveButton(R.string.ok, null).show();
		}
	}
	
	/** 
     * 删除指定文件夹下所有文件 
     * @param path 文件夹完整绝对路径 
     */  
    public static boolean delAllFile(String path) {  
    	// Deletes the files directly in the folder and removes each subfolder through delAllFile
    	// and delFolder. Returns false for a missing path or a non-folder, and true only once at
    	// least one subfolder was handled.
    	boolean flag = false;  
        File file = new File(path);  
        if (!file.exists()) {  
          return flag;  
        }  
        if (!file.isDirectory()) { 
          return flag;  
        }  
        String[] tempList = file.list();  
        File temp = null;  
        for (int i = 0; i < tempList.length; i++) {  
           if (path.endsWith(File.separator)) {  
              temp = new File(path + tempList[i]);  
           } else {  
               temp = new File(path + File.separator + tempList[i]);  
           }  
           if (temp.isFile()) {  
              temp.delete();  
           }  
           if (temp.isDirectory()) {  
              delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件  
              delFolder(path + "/" + tempList[i]);//再删除空文件夹  
              flag = true;  
            }  
         }  
       return flag;  
    }  
    /** 
     * 删除文件夹 
     * @param folderPath 文件夹完整绝对路径 
     */  
	public static void delFolder(String folderPath) {
		try {
		      // The folder must be emptied first, because File.delete does not remove a non-empty
		      // folder.
		      delAllFile(folderPath); //删除完里面所有内容 
		      File myFilePath = new File(folderPath);  
		      myFilePath.delete(); //删除空文件夹     
		      } catch (Exception e) {  
		        e.printStackTrace();   
		    }  
	} 
}
