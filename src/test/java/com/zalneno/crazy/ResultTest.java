/*
 * Checks the result screens that Home opens: Success after a right guess, PassSuccess after a paid
 * pass, and the handling of a movie whose data cannot be shown. homeOn writes the movie index and
 * coins into the saved settings and opens Home directly, so each test knows which movie is in
 * play. Each flow ends by handing the result screen's outcome back to Home, which then starts the
 * next Home.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.base.TheApplication;
import com.zalneno.crazy.widget.NumView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ResultTest extends GameTestBase {

	@Test
	public void successShowsTheMovieAndSaveAndNextWork() {
		// Movie index 1 with no coins; the texts below are that movie's stored details.
		Home home = homeOn(1, 0);
		guess(home.mGridView, home.currentMovie);
		Intent toSuccess = started(home);
		assertEquals(Success.class.getName(), toSuccess.getComponent().getClassName());
		Success success = open(Success.class, toSuccess);

		assertEquals("《活着》", text(success, R.id.name));
		// num rebuilds the number from the digit images; 1 is the solved count after this first
		// success.
		assertEquals(1, num(success.mNumView));
		assertEquals("全国排名：第" + TheApplication.shared.getGlobalRank() + "名", text(success, R.id.rank));
		assertEquals("导演：张艺谋,主演：葛优/巩俐", text(success, R.id.info_1));
		// The film's age depends on the current year, so the expected text is built with year().
		assertEquals("上映：1994年,距今" + (year() - 1994) + "年", text(success, R.id.info_2));
		assertEquals("经典台词：这小鸡长大了就变成了鹅，鹅长大了就变成了羊，羊长大了就变成了牛", text(success, R.id.info_3));
		assertEquals(View.GONE, success.findViewById(R.id.play_movie).getVisibility());

		// The first save shows a dialog and a toast, and the dialog's negative button opens
		// MySaveAndPass. A second save opens no new dialog, so the latest dialog is still the
		// first one. It shows only a toast, and the save list still holds index 1 once.
		success.findViewById(R.id.save).performClick();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已收藏到“我的收藏”。", shadowOf(first).getMessage());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		press(first, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MySaveAndPass.class.getName(), started(success).getComponent().getClassName());
		success.findViewById(R.id.save).performClick();
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
		assertEquals("[1]", TheApplication.shared.saveList.toString());

		success.findViewById(R.id.next).performClick();
		assertTrue(success.isFinishing());
		shadowOf(home).receiveResult(toSuccess, shadowOf(success).getResultCode(), shadowOf(success).getResultIntent());
		assertEquals(Home.class.getName(), started(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertEquals(1, TheApplication.shared.hasSuccess);
		// After the result returns there is one success and 5 coins from 0, and Home has moved off
		// movie 1.
		assertEquals(5, TheApplication.shared.currentCoins);
		assertNotEquals(1, TheApplication.shared.currentIndex);
	}

	@Test
	public void passSuccessShowsTheMovieAndOpensDoubanAndThePlayView() {
		Home home = homeOn(3, 100);
		// The looper clock is moved on two seconds before tapping pass, so the tap lands after
		// Home's start-up delay.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		home.findViewById(R.id.pass).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent toPass = started(home);
		assertEquals(PassSuccess.class.getName(), toPass.getComponent().getClassName());
		assertEquals(0, TheApplication.shared.currentCoins);
		PassSuccess pass = open(PassSuccess.class, toPass);

		assertEquals("《阿甘正传》", text(pass, R.id.pass_name));
		assertEquals("全国排名：第" + TheApplication.shared.getGlobalRank() + "名", text(pass, R.id.pass_rank));
		assertEquals("导演：罗伯特·泽米吉斯,主演：汤姆·汉克斯/罗宾·怀特", text(pass, R.id.pass_info_1));

		// The info button hands the page address to WebActivity in the _UrlString extra. The play
		// button also opens WebActivity, whose first content child is the WebView that loads the
		// trailer page.
		pass.findViewById(R.id.pass_douban).performClick();
		Intent douban = started(pass);
		assertEquals(WebActivity.class.getName(), douban.getComponent().getClassName());
		assertEquals("http://movie.douban.com/subject/1292720", douban.getStringExtra("_UrlString"));

		View play = pass.findViewById(R.id.pass_play_movie);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		WebActivity web = open(WebActivity.class, started(pass));
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://movie.douban.com/subject/1292720/trailer", shadowOf(page).getLastLoadedUrl());

		pass.findViewById(R.id.pass_next).performClick();
		shadowOf(home).receiveResult(toPass, shadowOf(pass).getResultCode(), shadowOf(pass).getResultIntent());
		assertEquals(Home.class.getName(), started(home).getComponent().getClassName());
		// Once the pass result is returned, index 3 is the only passed movie.
		assertEquals("[3]", TheApplication.shared.passList.toString());
	}

	@Test
	public void brokenMovieIsRecordedAndSkippedToTheNext() throws Exception {
		// Movie index 10 with no coins: Home starts Success without any guess, carrying 10 in the
		// guess extra.
		Home home = homeOn(10, 0);
		Intent toSuccess = started(home);
		assertEquals(10, toSuccess.getIntExtra("guess", -1));
		// 在 onCreate 里 finish() 的界面，Android 不再 resume 它
		Success success = Robolectric.buildActivity(Success.class, toSuccess).create().get();
		// Success finishes during onCreate for this movie, yet its result still makes Home start
		// the next one.
		assertTrue(success.isFinishing());
		shadowOf(home).receiveResult(toSuccess, shadowOf(success).getResultCode(), shadowOf(success).getResultIntent());
		assertEquals(Home.class.getName(), started(home).getComponent().getClassName());
		// problem.txt under BasePath then holds two lines, each the broken index 10, and the next
		// movie's index is below 10.
		assertEquals("10\n10\n", new String(Files.readAllBytes(Paths.get(TheActivity.BasePath, "problem.txt")), "UTF-8"));
		assertTrue(TheApplication.shared.currentIndex < 10);
	}

	/** 用游戏自己的设置定下当前电影与金币，再像 Index 一样打开 Home */
	private Home homeOn(int movie, int coins) {
		// Both values are committed before Home is created, so its onCreate reads this movie and
		// coin count.
		RuntimeEnvironment.getApplication().getSharedPreferences(MySharedPreferences.Name, 0).edit()
				.putInt("CurrentIndex", movie).putInt(MySharedPreferences.CurrentCoins, coins).commit();
		return open(Home.class, new Intent(RuntimeEnvironment.getApplication(), Home.class));
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the number digit by digit, left to right: each image's resource id minus num_0 gives
	 * one digit. This relies on the num_ drawables having consecutive ids. For example, images
	 * num_1 then num_2 give 0*10+1 = 1, then 1*10+2 = 12.
	 */
	private static int num(NumView view) {
		int n = 0;
		for (int i = 0; i < view.getChildCount(); i++) {
			n = n * 10 + shadowOf(((ImageView) view.getChildAt(i)).getDrawable()).getCreatedFromResId() - R.drawable.num_0;
		}
		return n;
	}

	private static int year() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
