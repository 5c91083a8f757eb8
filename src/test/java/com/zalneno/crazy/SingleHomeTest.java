/*
 * Tests SingleHome, which plays one movie chosen by the index extra from the passed list. A right
 * answer opens Success with the movie's name and type 1. It also removes that index from both the
 * comma-separated "Pass" and "PassAndSave" strings. A broken movie ends on the all-passed dialog.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SingleHomeTest extends GameTestBase {

	@Test
	public void rightAnswerTakesThePassedMovieOutOfThePassList() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MySharedPreferences.Name, 0);
		// Movies 2 and 3 are stored as passed, and the screen opens on 3.
		prefs.edit().putString("Pass", "2,3").putString("PassAndSave", "2,3").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleHome.class).putExtra("index", 3);
		SingleHome home = open(SingleHome.class, intent);
		// This screen offers no pass: its pass button is gone.
		assertEquals(View.GONE, home.findViewById(R.id.pass).getVisibility());
		String name = home.currentMovie;
		// The title in play is the name read from assets for index 3.
		assertEquals(CrazyHelper.getInfoFromAssets(3).name, name);
		for (int i = 0; i < name.length(); i++) {
			key(home.mGridView, name.substring(i, i + 1)).performClick();
		}
		Intent toSuccess = started(home);
		assertEquals(Success.class.getName(), toSuccess.getComponent().getClassName());
		assertEquals(name, toSuccess.getStringExtra("name"));
		assertEquals(1, toSuccess.getIntExtra("type", 0));
		assertFalse(TheApplication.shared.fromPassList(3));
		// After the right answer only "2" is left of "2,3" in both strings.
		assertEquals("2", prefs.getString("Pass", ""));
		assertEquals("2", prefs.getString("PassAndSave", ""));
	}

	@Test
	public void brokenLastPassedMovieEndsOnTheAllPassedDialog() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MySharedPreferences.Name, 0);
		prefs.edit().putString("Pass", "10").putString("PassAndSave", "10").commit();
		// Index 10 is the only passed movie, and SingleHome starts Success straight away without
		// any guess.
		SingleHome home = open(SingleHome.class, new Intent(RuntimeEnvironment.getApplication(), SingleHome.class).putExtra("index", 10));
		Intent toSuccess = started(home);
		assertEquals(Success.class.getName(), toSuccess.getComponent().getClassName());
		// 电影信息坏了：Success 不设界面，弹出“猜完了”
		Success success = open(Success.class, toSuccess);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(success.getString(R.string.finish_all_pass), shadowOf(done).getTitle().toString());
	}
}
