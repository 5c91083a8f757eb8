/*
 * Static helpers that fetch JSON from fixed server endpoints on background threads, parse it into
 * info objects, cache images under BasePath on external storage, and report results to the
 * caller's Handlers as Messages. Each fetch method starts its own thread and returns at once, so
 * callers learn of results only through the Handlers they pass. Images are cached under a name
 * derived from their URL by getSdcardPath, so a URL whose file is already on disk is not
 * downloaded again. downloadMovie checks MySharedPreferences.downloading between items; once the
 * flag is false it stops and deletes the folder named from MySharedPreferences.mId via delFolder.
 */
package com.zalneno.crazy.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.manager.InfoAlbumManager;
import com.zalneno.crazy.progress.DownloadRegister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpCenter {

	private static final String TAG = "HttpCenter.java";

	/**
	 * Root folder for all cached files, computed once when the class loads; it ends with "/" so
	 * file names can be appended directly.
	 */
	public static final String BasePath = Environment
			.getExternalStorageDirectory() + "/Crazy Moive/";

	public static final String CoverUrl = "http://api.filmapp.example/filmer/cover.php";

	public static final String AlbumIndexUrl = "http://api.filmapp.example/filmer/album/index.php";

	public static final String AlbumUrl = "http://api.filmapp.example/";

	public static final String PushUrl = "http://api.filmapp.example/filmer/notification.php";

	public static final String AlbumSingleUrl = "http://api.filmapp.example/filmer/album/single.php";

	/**
	 * Fetches the cover JSON on a new thread, makes sure its image is cached on disk, and sends
	 * the InfoCover, with path set, as Message.obj to mHandler. Nothing is sent on an empty reply,
	 * on a reply that is not valid JSON (image then stays null), on a failed save, or on any
	 * exception, which is swallowed.
	 */
	public static void downloadCover(final Handler mHandler) {
		new Thread() {
			@Override
			public void run() {
				String result = HttpConnection.httpGet(HttpCenter.CoverUrl,
						null);
				Log.d(TAG, "downloadCover >> result >>> " + result);
				if (result == null || result.length() == 0) {
					return;
				} else {
					try {
						InfoCover mCover = new InfoCover(result);
						if (mCover.image != null) {
							String path = HttpCenter
									.getSdcardPath(mCover.image);
							File file = new File(path);
							// The cached path is reused when the file exists; otherwise the image
							// is downloaded, decoded and written, and a null from saveFile
							// suppresses the message below.
							if (!file.exists()) {
								InputStream in = new URL(mCover.image).openStream();
								Bitmap mBmp = BitmapFactory.decodeStream(in);
								in.close();
								path = HttpCenter.saveFile(mBmp, mCover.image);
							}

							if (path != null) {
								mCover.path = path;
								Message msg = new Message();
								msg.obj = mCover;
								mHandler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * Sends local progress (success flag, current index, last play time, coin count) as parameters
	 * to the notification endpoint and posts the parsed InfoPush as Message.obj. The fields of
	 * shared are read on the worker thread, so their values are the ones held when the thread
	 * runs.
	 */
	public static void getPush(final Handler mHandler,
			final MySharedPreferences shared) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("uid", "filmer"));
				params.add(new BasicNameValuePair("succeed",
						String.valueOf(shared.hasSuccess)));
				params.add(new BasicNameValuePair("item_num", String
						.valueOf(shared.currentIndex)));

				params.add(new BasicNameValuePair("last_time",
						MySharedPreferences.lastPlayTime));
				params.add(new BasicNameValuePair("coin_num", String
						.valueOf(shared.currentCoins)));
				String result = HttpConnection.httpGet(
						HttpCenter.PushUrl, params);
				Log.d(TAG, "getPush result >>>>>> " + result);
				if (result == null || result.length() == 0) {
					return;
				} else {
					InfoPush mPush = null;
					try {
						mPush = new InfoPush(result);
						Message msg = new Message();
						msg.obj = mPush;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * Fetches the album index, caches each album's cover, adds through InfoAlbumManager each album
	 * whose id is not already in albumList, and sends one empty message to addHandler per
	 * addition. Ids are compared as integers, so "07" and "7" match. A non-numeric id throws and
	 * ends the loop early.
	 */
	public static void getAlbumIndex(final List<InfoAlbum> albumList,
			final Handler mHandler, final Handler addHandler) {
		new Thread() {
			@Override
			public void run() {
				String result = HttpConnection.httpGet(
						HttpCenter.AlbumIndexUrl, null);
				Log.d(TAG, "getAlbumIndex >>>>> " + result);
				if (result == null || result.length() == 0) {
					/**
					 * 取不到专辑列表
					 */
				} else {

					try {
						// The reply is parsed by constructing InitAlbum; the loop then reads the
						// static InitAlbum.mAlbumList, not the instance.
						new InitAlbum(result);
						for (int i = 0; i < InitAlbum.mAlbumList.size(); i++) {
							InfoAlbum info = InitAlbum.mAlbumList.get(i);
							if (info.getaCover() != null) {
								String path = HttpCenter
										.getSdcardPath(info.getaCover());
								File file = new File(path);
								if (!file.exists()) {
									InputStream in = new URL(info.getaCover()).openStream();
									Bitmap mBmp = BitmapFactory.decodeStream(in);
									in.close();
									path = HttpCenter.saveFile(mBmp,
											info.getaCover());
								}
								if (path != null) {
									info.setaPath(path);
								}
							}
							// albumList is only read, never appended to, so the duplicate check
							// runs against the list as passed in and not against albums added
							// earlier in this loop.
							if (albumList.size() != 0) {
								boolean exist = false;
								for (int j = 0; j < albumList.size(); j++) {
									if (Integer.parseInt(albumList.get(j)
											.getaId()) == Integer.parseInt(info
											.getaId())) {
										exist = true;
									}
								}
								if (!exist) {
									boolean result2 = InfoAlbumManager
											.addAlbum(info);
									addHandler.sendEmptyMessage(0);
									Log.d(TAG, "HttpCenter.java add Album >>>>> "
											+ result2);
								} else {

									Log.d(TAG,
											"HttpCenter.java this album is exist");

								}

							} else {
								boolean result2 = InfoAlbumManager
										.addAlbum(info);
								addHandler.sendEmptyMessage(0);
								Log.d(TAG, "HttpCenter.java add Album >>>>> "
										+ result2);
							}

						}

					} catch (Exception e) {

					}
					// Sent once after the loop, even when an exception cut it short, but not when
					// the reply was empty.
					mHandler.sendEmptyMessage(0);
				}

			}
		}.start();

	}

	/**
	 * Requests the album whose id is MySharedPreferences.mId and sends its parsed item list as
	 * Message.obj, with that id in arg1 so the receiver can tell which album the list belongs to.
	 */
	public static void getAlbumSingle(final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("id",
							String.valueOf(MySharedPreferences.mId)));
					String result = HttpConnection.httpGet(
							HttpCenter.AlbumSingleUrl, params);
					Log.d(TAG, "getAlbumSingle result >>>>> " + result);
					if (result == null || result.length() == 0) {
						return;
					} else {
						InitSingleAlbum single = new InitSingleAlbum(result);

						Message msg = new Message();

						msg.obj = single.mItemList;
						msg.arg1 = MySharedPreferences.mId;
						handler.sendMessage(msg);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Downloads each item of itemList in order, storing the raw JSON and the picture per index,
	 * and records i + 1 as progress for num. Before each item it checks the downloading flag and
	 * sends num to progressHandler. finishedHandler gets num only if the loop ends with the flag
	 * still set.
	 */
	public static void downloadMovie(final Handler finishedHandler,
			final Handler progressHandler, final Handler stopHandler,
			final List<InfoItem> itemList, final int num) {

		new Thread() {

			@Override
			public void run() {
				try {
					for (int i = 0; i < itemList.size(); i++) {
						if (MySharedPreferences.downloading) {

							Message msg = new Message();
							msg.arg1 = num;
							progressHandler.sendMessage(msg);
							InfoItem item = itemList.get(i);
							String result = HttpConnection.httpGet(
									item.getItemAddr(), null);
							Log.d(TAG, "downloadMovie (" + i
									+ ") >>> result >>> " + result);
							// An empty reply for one item ends the whole thread: later items are
							// skipped and no finished or stop message is sent.
							if (result == null || result.length() == 0) {
								return;
							} else {
								// Example: for num 3, item 0 goes to BasePath + "a3/info/0.txt"
								// and its picture to BasePath + "a3/pic/0.jpg".
								String infoPath = HttpCenter.BasePath + "a"
										+ num + File.separator + "info"
										+ File.separator;
								File file = new File(infoPath);
								if (!file.exists()) {
									file.mkdirs();
								}
								String infoFile = infoPath + i + ".txt";

								String imgPath = HttpCenter.BasePath + "a"
										+ num + File.separator + "pic"
										+ File.separator;
								File dir = new File(imgPath);
								if (!dir.exists()) {
									dir.mkdirs();
								}
								String imgFile = imgPath + i + ".jpg";

								File infoFileHandle = new File(infoFile);
								// Files already on disk are kept, so a restarted download does not
								// rewrite info or picture files it saved before.
								if (!infoFileHandle.exists()) {
									HttpCenter.put(result, infoFile);
								}
								InfoMovie info = new InfoMovie(result);
								info.imgPath = imgFile;
								File mImgFile = new File(info.imgPath);
								if (!mImgFile.exists()) {
									InputStream in = new URL(info.imgUrl).openStream();
									Bitmap mBmp = BitmapFactory.decodeStream(in);
									in.close();
									info.imgPath = HttpCenter.saveMovieImg(
											mBmp, info.imgUrl, imgFile);
								}
								Log.i(TAG, i + " ##### " + num
										+ " info.imgPath " + i + " >>>>> "
										+ info.imgPath);

								// Progress counts finished items, so after index 4 the value
								// stored for this album is 5.
								DownloadRegister.updateProgress(num + "", i + 1);
							}
						} else {
							// The folder deleted on stop is named from MySharedPreferences.mId,
							// not from num.
							String filePath = HttpCenter.BasePath + "a"
									+ MySharedPreferences.mId
									+ File.separator;
							HttpCenter.delFolder(filePath);
							stopHandler.sendEmptyMessage(0);
							break;
						}
					}
					if (MySharedPreferences.downloading) {
						Message msg = new Message();
						msg.arg1 = num;
						finishedHandler.sendMessage(msg);
					} else {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Writes bmp to the cache path for imgUrl and returns that path. It returns null when bmp is
	 * null, when external storage is not mounted or when writing fails. PNG is used if the URL
	 * contains "png" anywhere, otherwise JPEG at quality 100, while the file name from
	 * getSdcardPath always ends in .jpg.
	 */
	public static String saveFile(Bitmap bmp, String imgUrl) {
		String fileName = null;
		if (bmp == null) {
			return fileName;
		}

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			try {
				fileName = HttpCenter.getSdcardPath(imgUrl);
				File file = new File(fileName);
				if (file.exists())
					file.delete();
				FileOutputStream out = new FileOutputStream(fileName);
				if (imgUrl.indexOf("png") != -1) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				out.flush();
				out.close();
			} catch (IOException e) {
				fileName = null;
			}
		} else {
			fileName = null;
		}
		return fileName;
	}

	/**
	 * Works like saveFile but writes to the given moviePath instead of a hashed name, returning
	 * moviePath on success and null otherwise.
	 */
	public static String saveMovieImg(Bitmap bmp, String imgUrl, String moviePath) {

		if (bmp == null) {
			return null;
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {

				File file = new File(moviePath);
				if (file.exists())
					file.delete();
				FileOutputStream fos = new FileOutputStream(file); // 将字节流写入文件
				if (imgUrl.indexOf("png") != -1) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} else {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				fos.flush();
				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			return moviePath;
		} else {
			return null;
		}

	}

	/**
	 * Names the file by the URL's String.hashCode, which may be negative: a hash of -12345 gives
	 * BasePath + "-12345.jpg". URLs with equal hashes share one file, and a null URL throws.
	 */
	public static String getSdcardPath(String imageUrl) {
		int hashCode = imageUrl.hashCode();
		return BasePath + hashCode + ".jpg";
	}

	/**
	 * Writes result as UTF-8 to moviePath, replacing any existing file. Deleting the old file
	 * first means append mode starts from empty. The parent folder must already exist, as
	 * downloadMovie ensures. Errors are logged and swallowed, which can leave no file or a partial
	 * one.
	 */
	public static void put(String result, String moviePath) {
		try {
			File file = new File(moviePath);
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
			}

			FileOutputStream fout = new FileOutputStream(file, true);
			OutputStreamWriter writer = new OutputStreamWriter(fout, "UTF-8");

			writer.write(result);

			writer.flush();
			writer.close();
			fout.close();
		} catch (Exception e) {
			Log.e(TAG, "file write error");
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static boolean delAllFile(String path) {
		// Returns true only if at least one subfolder was found and removed. A missing path, a
		// non-folder, or a folder holding only plain files gives false.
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
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 * 
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			File myFilePath = new File(folderPath);
			// File.delete removes only an empty folder, so delAllFile must run first; a failed
			// delete is not reported.
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
