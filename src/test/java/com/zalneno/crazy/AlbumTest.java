/*
 * Tests the album flow against a local FilmServer. Index fetches the album list and covers, Album
 * lists albums and downloads one on a background thread, and HomeAlbumSingle plays its movies
 * through the result screens. Before each test the server is started and the static download state
 * (the downloading flag, the cached album list and DownloadRegister) is reset, because statics
 * outlive a single test. The helpers build on each other: indexWithAlbums waits for the albums to
 * be stored, albumScreen opens Album from that Index, and confirmDownload starts a download and
 * returns while it is still running.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzx.share.activity.ShareActivity;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.base.TheApplication;
import com.zalneno.crazy.http.HttpCenter;
import com.zalneno.crazy.http.InfoAlbum;
import com.zalneno.crazy.http.InitAlbum;
import com.zalneno.crazy.manager.InfoAlbumManager;
import com.zalneno.crazy.progress.DownloadRegister;

import example.filmapp.FilmServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class AlbumTest extends GameTestBase {

	@Before
	public void server() throws Exception {
		FilmServer.start();
		MySharedPreferences.downloading = false;
		InitAlbum.mAlbumList = null;
		DownloadRegister.map.clear();
	}

	@AfterClass
	public static void stopServer() {
		FilmServer.stop();
	}

	/**
	 * These are the game's own preferences, read directly so tests can poll the flags the app
	 * writes from its background work.
	 */
	private static android.content.SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MySharedPreferences.Name, Context.MODE_PRIVATE);
	}

	/** 打开 Index，等服务器的专辑写进 InfoAlbum.xml */
	private Index indexWithAlbums() throws InterruptedException {
		Index index = open(Index.class);
		// FristIndex1 is read with a default of true, so the wait ends only once the app has
		// written it as false after storing the server albums.
		waitFor(() -> !settings().getBoolean(MySharedPreferences.FristIndex1, true));
		return index;
	}

	/** 从 Index 的专辑按钮打开 Album */
	private Album albumScreen() throws InterruptedException {
		Index index = indexWithAlbums();
		index.findViewById(R.id.extra_btn).performClick();
		return open(Album.class, started(index));
	}

	@Test
	public void indexAddsServerAlbumsAndAlbumListsThem() throws Exception {
		settings().edit().putBoolean(MySharedPreferences.FristAlbum, false).commit();
		Index index = indexWithAlbums();
		List<InfoAlbum> albums = InfoAlbumManager.loadAlbumList();
		// Two albums come from the server with id "2" first. Each cover's path is the sdcard path
		// built from its cover name, and the cover file must be downloaded and non-empty.
		assertEquals(2, albums.size());
		assertEquals("2", albums.get(0).getaId());
		for (InfoAlbum a : albums) {
			assertEquals(HttpCenter.getSdcardPath(a.getaCover()), a.getaPath());
			assertTrue(new File(a.getaPath()).length() > 0);
		}
		assertEquals(View.VISIBLE, index.findViewById(R.id.new_extra).getVisibility());

		index.findViewById(R.id.extra_btn).performClick();
		Album album = open(Album.class, started(index));
		ListView list = album.listView;
		// The list shows three rows although two albums came from the server. Row 0 is titled
		// 影史经典, and row 1's counter reads 0 of its 3 items.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("宫崎骏的世界", ((TextView) row.findViewById(R.id.album_title)).getText().toString());
		assertEquals("0/3", ((TextView) row.findViewById(R.id.album_sum)).getText().toString());
		assertEquals("影史经典", ((TextView) list.getChildAt(0).findViewById(R.id.album_title)).getText().toString());
	}

	/** 点“下载”并确认，不多跑主线程：下载线程的结果还留在消息队列里 */
	private void confirmDownload(Album album, int row) throws InterruptedException {
		ListView list = album.listView;
		// The loop below gives up after 500 polls of 20 ms, about 10 s. It stops as soon as the
		// downloading flag turns true, so the download thread's later messages are still queued
		// for the caller to observe.
		list.performItemClick(list.getChildAt(row), row, row);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation message must state the size as 0.1M before the positive button starts
		// the download.
		assertTrue(shadowOf(ask).getMessage().toString().contains("0.1M"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 500 && !MySharedPreferences.downloading; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	@Test
	public void downloadWritesItemsShowsProgressThenPlays() throws Exception {
		Album album = albumScreen();
		confirmDownload(album, 0);
		assertTrue(MySharedPreferences.downloading);

		// A long press during the download must offer the re-download prompt. Pressing the
		// negative button declines it, so the running download continues.
		album.listView.getOnItemLongClickListener().onItemLongClick(album.listView, album.listView.getChildAt(0), 0, 0);
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(album.getString(R.string.album_redownload), shadowOf(again).getMessage().toString());
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// The download is finished when the AlbumExist_2 preference (album id 2) is true. By then
		// each of the three items has a non-empty info text file and picture.
		waitFor(() -> settings().getBoolean("AlbumExist_2", false));
		for (int i = 0; i < 3; i++) {
			assertTrue(new File(TheActivity.BasePath + "a2/info/" + i + ".txt").length() > 0);
			assertTrue(new File(TheActivity.BasePath + "a2/pic/" + i + ".jpg").length() > 0);
		}
		View row = album.listView.getChildAt(0);
		// The finished row shows full progress and the play label, and the downloading flag has
		// been cleared.
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
		assertEquals(album.getString(R.string.album_play), ((TextView) row.findViewById(R.id.btn_unlock)).getText().toString());
		assertFalse(MySharedPreferences.downloading);

		album.listView.performItemClick(row, 0, 0);
		Intent play = started(album);
		assertEquals(HomeAlbumSingle.class.getName(), play.getComponent().getClassName());
		// Tapping a downloaded album starts HomeAlbumSingle for album 2 at movie 0.
		assertEquals(2, play.getIntExtra("AlbumId", -1));
		assertEquals(0, play.getIntExtra("AlbumNum", -1));
	}

	@Test
	public void downloadFinishedWhileScrolledLeavesTheVisibleRowsAlone() throws Exception {
		Album album = albumScreen();
		// 第一行滑出屏幕再下载它：屏幕上的第一行是第二个专辑
		ListView list = album.listView;
		// Selecting position 1 scrolls the first album off screen, so child 0 becomes the second
		// album. When the download finishes, that row must keep its unlock label rather than take
		// the finished album's state.
		list.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getFirstVisiblePosition());
		confirmDownload(album, 0);
		waitFor(() -> settings().getBoolean("AlbumExist_2", false));
		assertFalse(MySharedPreferences.downloading);
		assertEquals(album.getString(R.string.album_unlock), ((TextView) list.getChildAt(0).findViewById(R.id.btn_unlock)).getText().toString());
	}

	@Test
	public void brokenAlbumMoviesAreSkippedToTheirResultScreen() throws Exception {
		Album album = albumScreen();
		confirmDownload(album, 0);
		waitFor(() -> settings().getBoolean("AlbumExist_2", false));
		album.listView.performItemClick(album.listView.getChildAt(0), 0, 0);
		Intent play = started(album);

		// 第一部的文件不在了，第二部的字不是 24 个：都记下问题、跳到结果界面
		new File(TheActivity.BasePath + "a2/info/0.txt").delete();
		// The first screen is built as a controller so it can be paused, stopped and destroyed
		// before a second screen opens with the same play intent. The guess extra carries the
		// index of the skipped movie: 0 for the missing file, 1 for the movie whose name was
		// changed.
		ActivityController<HomeAlbumSingle> first = Robolectric.buildActivity(HomeAlbumSingle.class, play).setup();
		assertEquals(0, sent(first.get(), SuccessSingle.class).getIntExtra("guess", -1));
		first.pause().stop().destroy();
		setInfo(1, "xm_2", "电影");
		HomeAlbumSingle second = open(HomeAlbumSingle.class, play);
		assertEquals(1, sent(second, SuccessSingle.class).getIntExtra("guess", -1));
	}

	/** 改下载的一部电影的一项（服务器的电影都没有 xm_13，即普通类型） */
	private void setInfo(int movie, String key, Object value) throws Exception {
		Path info = Paths.get(TheActivity.BasePath + "a2/info/" + movie + ".txt");
		// The whole file is parsed as UTF-8 JSON, the key is added or replaced, and the file is
		// written back, so HomeAlbumSingle sees the change when it next loads that movie.
		JSONObject json = new JSONObject(new String(Files.readAllBytes(info), "UTF-8")).put(key, value);
		Files.write(info, json.toString().getBytes("UTF-8"));
	}

	private void confirm() {
		// Presses the positive button of the newest alert dialog and runs the work that press
		// posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void pass(HomeAlbumSingle home) {
		home.findViewById(R.id.pass).performClick();
		confirm();
	}

	/** 结果界面按“下一部”，把结果交回 HomeAlbumSingle，打开它接着开的下一部 */
	private HomeAlbumSingle next(HomeAlbumSingle home, Intent sent, Activity shown) {
		shown.findViewById(R.id.next).performClick();
		shadowOf(home).receiveResult(sent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		// After the result comes back, the old screen must be finishing, and the screen for the
		// next movie is opened from the intent it started.
		assertTrue(home.isFinishing());
		return open(HomeAlbumSingle.class, started(home));
	}

	private Intent sent(Activity from, Class<?> screen) {
		Intent sent = started(from);
		assertEquals(screen.getName(), sent.getComponent().getClassName());
		return sent;
	}

	@Test
	public void albumPlayResultScreenByTypeOverPanelShareAndRestart() throws Exception {
		Index index = indexWithAlbums();
		// Index shows its startup dialog after a delay, so 500 ms of looper time is advanced
		// before that dialog is confirmed.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		confirm();
		index.findViewById(R.id.extra_btn).performClick();
		Album album = open(Album.class, started(index));
		confirmDownload(album, 0);
		waitFor(() -> settings().getBoolean("AlbumExist_2", false));
		setInfo(1, "xm_13", 1);
		setInfo(2, "xm_13", 1);
		album.listView.performItemClick(album.listView.getChildAt(0), 0, 0);
		Intent play = started(album);

		HomeAlbumSingle home = open(HomeAlbumSingle.class, play);
		assertEquals("教父", home.currentMovie);
		guess(home.mGridView, home.currentMovie);
		Intent sent = sent(home, SuccessSingle.class);
		SuccessSingle success = open(SuccessSingle.class, sent);
		assertEquals(success.getString(R.string.show_movie_name, "教父"), success.mNameView.getText().toString());

		home = next(home, sent, success);
		assertEquals("楚门的世界", home.currentMovie);
		guess(home.mGridView, home.currentMovie);
		sent = sent(home, SuccessAlbumSingle.class);
		SuccessAlbumSingle albumSuccess = open(SuccessAlbumSingle.class, sent);
		assertEquals("楚门的世界", albumSuccess.mNameView.getText().toString());

		home = next(home, sent, albumSuccess);
		assertEquals("美丽人生", home.currentMovie);
		pass(home);
		sent = sent(home, PassAlbumSingle.class);
		PassAlbumSingle albumPass = open(PassAlbumSingle.class, sent);
		assertEquals("美丽人生", albumPass.mNameView.getText().toString());

		home = next(home, sent, albumPass);
		// After the last movie, the over panel shows the completion text for the album and the
		// coin total has its expected value.
		assertEquals(View.VISIBLE, home.overLayout.getVisibility());
		assertEquals("恭喜你通关了影史经典！", home.albumDesc.getText().toString());
		assertEquals(500 + 5 + 5 - 100, TheApplication.shared.currentCoins);

		home.findViewById(R.id.share_album).performClick();
		// The 100 ms step lets the share click's posted work start ShareActivity with the album
		// text and the album's cover path as the image.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent share = sent(home, ShareActivity.class);
		assertEquals("我在#电影超人#玩通关了#影史经典#专题！", share.getStringExtra("Text"));
		assertEquals(InfoAlbumManager.loadAlbumList().get(0).getaPath(), share.getStringExtra("ImagePath"));

		((ViewGroup) home.overLayout).getChildAt(2).performClick();
		confirm();
		assertTrue(home.isFinishing());
		assertFalse(TheApplication.shared.albumOver(0));
		home = open(HomeAlbumSingle.class, play);
		assertEquals(View.GONE, home.overLayout.getVisibility());
		assertEquals("教父", home.currentMovie);
		pass(home);
		sent(home, PassSingle.class);
	}
}
