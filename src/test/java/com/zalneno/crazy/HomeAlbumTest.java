/*
 * Drives the built-in album screens end to end. The last row of the album list opens HomeAlbum. A
 * right guess goes through SuccessAlbum and a paid pass goes through PassAlbum. Each result
 * screen's next button hands its result back, so HomeAlbum finishes and starts itself again on a
 * new movie. After each step the tests read TheApplication.shared counters and the row's progress
 * text, so the helpers must run in the order: request, open result, next.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class HomeAlbumTest extends GameTestBase {

	@Test
	public void builtInAlbumRightAnswerCountsAndPassCostsCoins() {
		// Seeding 100 coins before the list opens lets the pass below go through. Since 5 coins
		// are expected afterwards, the pass costs 100 - 5 = 95 here.
		RuntimeEnvironment.getApplication().getSharedPreferences(MySharedPreferences.Name, 0).edit()
				.putInt(MySharedPreferences.CurrentCoins, 100).commit();
		Album album = open(Album.class);
		// count builds the row again on each call, so its text reflects hasSuccess_a1 at that
		// moment: 0 solved of 10 at the start.
		assertEquals("0/10", count(album));
		HomeAlbum home = play(album);
		String first = home.currentMovie;

		guess(home.mGridView, home.currentMovie);
		Intent toSuccess = started(home);
		assertEquals(SuccessAlbum.class.getName(), toSuccess.getComponent().getClassName());
		SuccessAlbum success = open(SuccessAlbum.class, toSuccess);
		assertEquals(first, text(success, R.id.name));
		assertEquals(1, TheApplication.shared.hasSuccess_a1);
		assertEquals("1/10", count(album));
		// next returns the success result, so the HomeAlbum it opens must hold a different movie
		// from the one just solved.
		HomeAlbum second = next(home, toSuccess, success);
		assertNotEquals(first, second.currentMovie);

		second.findViewById(R.id.pass).performClick();
		// The pass button only asks for confirmation; pressing the positive button is what spends
		// the coins and starts PassAlbum.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent toPass = started(second);
		assertEquals(PassAlbum.class.getName(), toPass.getComponent().getClassName());
		assertEquals(5, TheApplication.shared.currentCoins);
		assertEquals("5", text(second, R.id.coins));
		PassAlbum passed = open(PassAlbum.class, toPass);
		assertEquals(second.currentMovie, text(passed, R.id.name));
		assertEquals(View.INVISIBLE, passed.findViewById(R.id.answer).getVisibility());
		next(second, toPass, passed);
	}

	@Test
	public void afterTheTenthMovieTheOverPanelShowsAndRestartClearsTheAlbum() {
		Album album = open(Album.class);
		// Nine direct success_a1 calls leave the album one short of its ten movies, so the single
		// guess below is the tenth.
		for (int i = 0; i < 9; i++) {
			TheApplication.shared.success_a1();
		}
		assertEquals("9/10", count(album));
		HomeAlbum home = play(album);
		// While a movie remains, the over panel is gone rather than merely invisible.
		assertEquals(View.GONE, home.findViewById(R.id.album_over).getVisibility());
		guess(home.mGridView, home.currentMovie);
		Intent toSuccess = started(home);
		HomeAlbum over = next(home, toSuccess, open(SuccessAlbum.class, toSuccess));

		assertEquals(View.VISIBLE, over.findViewById(R.id.album_over).getVisibility());
		assertEquals("经典电影专辑", text(over, R.id.album_desc));
		assertEquals("10/10", count(album));

		// albumRestart is called with a null view and asks for confirmation first. The positive
		// press clears the album progress, finishes this screen and brings the row back to 0/10.
		over.albumRestart(null);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(over.isFinishing());
		assertEquals(0, TheApplication.shared.hasSuccess_a1);
		assertFalse(TheApplication.shared.over_a1());
		assertEquals("0/10", count(album));
	}

	/** 专辑列表的最后一行是游戏自带的专辑 */
	private HomeAlbum play(Album album) {
		ListView list = album.listView;
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		Intent intent = started(album);
		assertEquals(HomeAlbum.class.getName(), intent.getComponent().getClassName());
		assertEquals(-1, intent.getIntExtra(MySharedPreferences.AlbumId, 0));
		return open(HomeAlbum.class, intent);
	}

	/** 结果页点“下一个”，HomeAlbum 收到结果后打开下一题 */
	private HomeAlbum next(HomeAlbum home, Intent request, Activity result) {
		result.findViewById(R.id.next).performClick();
		assertTrue(result.isFinishing());
		shadowOf(home).receiveResult(request, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		assertTrue(home.isFinishing());
		Intent intent = started(home);
		assertEquals(-1, intent.getIntExtra(MySharedPreferences.AlbumId, 0));
		return open(HomeAlbum.class, intent);
	}

	/**
	 * Builds the last row's view without a convert view and reads its albumSum text, for example
	 * "3/10".
	 */
	private static String count(Album album) {
		ListView list = album.listView;
		int last = list.getAdapter().getCount() - 1;
		return ((Album.AlbumItem) list.getAdapter().getView(last, null, list)).albumSum.getText().toString();
	}

	private static void press(int button) {
		// Running the main looper lets the work the dialog button posted complete before the
		// caller checks its effects.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
