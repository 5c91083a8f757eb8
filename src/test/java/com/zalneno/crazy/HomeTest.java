/*
 * Exercises the Home guessing screen for the main movie list. It covers typing keys into answer
 * slots, tips and passes that spend coins, and the routes to Success, PassSuccess, GetCoin and the
 * over dialog. Each test enters from Index's play button through playWith, which first writes the
 * coin count into the saved settings. Tips and passes go through tapAndAccept, which returns
 * whatever dialog is newest after the confirmation.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.widget.InputView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class HomeTest extends GameTestBase {

	@Test
	public void charactersGoInAndBackAndAFullWrongAnswerIsMarked() {
		Home home = playWith(0).get();
		// key finds the grid key showing the answer's first letter. Clicking it moves that letter
		// into slot 0 and hides the key; clicking the slot empties it and shows the key again.
		InputView key = key(home.mGridView, home.currentMovie.substring(0, 1));
		key.performClick();
		assertEquals(home.currentMovie.substring(0, 1), answer(home, 0).text);
		assertEquals(View.INVISIBLE, key.getVisibility());
		answer(home, 0).performClick();
		assertNull(answer(home, 0).text);
		assertEquals(View.VISIBLE, key.getVisibility());

		// Fills every slot with range letters that are not in the title, so the full answer is
		// surely wrong. i walks the range and n counts keys pressed; the loop stops once as many
		// keys as the title has letters are used, so the range must hold that many non-title
		// letters.
		String range = home.currentRange;
		for (int i = 0, n = 0; n < home.currentMovie.length(); i++) {
			String c = range.substring(i, i + 1);
			if (!home.currentMovie.contains(c)) {
				key(home.mGridView, c).performClick();
				n++;
			}
		}
		// A full wrong answer turns every slot's text red and starts no activity.
		for (int i = 0; i < home.currentMovie.length(); i++) {
			assertEquals(Color.RED, answer(home, i).btn.getCurrentTextColor());
		}
		assertNull(started(home));
	}

	@Test
	public void rightTitleOpensSuccessAndGivesFiveCoins() {
		Home home = playWith(0).get();
		String name = home.currentMovie;
		// Pressing each title letter in order fills the slots left to right; the last press
		// completes the right answer.
		for (int i = 0; i < name.length(); i++) {
			key(home.mGridView, name.substring(i, i + 1)).performClick();
		}
		Intent toSuccess = started(home);
		assertEquals(Success.class.getName(), toSuccess.getComponent().getClassName());
		// Starting from 0 coins, the right answer leaves 5 coins saved.
		assertEquals(5, coins());
		Success success = open(Success.class, toSuccess);
		assertEquals("《" + name + "》", ((TextView) success.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void tipFillsALetterThatStaysOnReopen() {
		settings().putInt("CurrentIndex", 3).commit(); // 换掉的 shared 也读到同一部电影
		// 50 coins pay for exactly one tip: afterwards both the saved count and the coin label
		// read 0.
		ActivityController<Home> controller = playWith(50);
		Home home = controller.get();
		tapAndAccept(home, R.id.tip);
		assertEquals(0, coins());
		assertEquals("0", home.coinsView.getText().toString());
		// The tip must fill exactly one slot. filled stays -1 until the first non-null slot, so a
		// second filled slot fails the assertEquals(-1, filled).
		int filled = -1;
		for (int i = 0; i < home.currentMovie.length(); i++) {
			if (answer(home, i).text != null) {
				assertEquals(-1, filled);
				filled = i;
			}
		}
		String letter = home.currentMovie.substring(filled, filled + 1);
		assertEquals(letter, answer(home, filled).text);
		// Taking the first screen through pause, stop and destroy means the second Home can only
		// rebuild from saved state.
		controller.pause().stop().destroy();

		// Reopening with the same intent must bring back the same movie, the tipped letter in its
		// slot and that letter's grid key hidden.
		Home again = Robolectric.buildActivity(Home.class, home.getIntent()).setup().get();
		assertEquals(home.currentIndex, again.currentIndex);
		assertEquals(letter, answer(again, filled).text);
		assertEquals(View.INVISIBLE, again.mAdapter.views[again.mAdapter.getPositionByString(letter)].getVisibility());
	}

	@Test
	public void tipWithoutCoinsLeadsToGetCoin() {
		// 49 coins is one short of the 50 the tip took above, so the tip is refused. The poor
		// dialog shows, the label keeps 49, and accepting the dialog opens GetCoin.
		Home home = playWith(49).get();
		AlertDialog poor = tapAndAccept(home, R.id.tip);
		assertEquals(home.getString(R.string.poor_message), shadowOf(poor).getMessage().toString());
		assertEquals("49", home.coinsView.getText().toString());
		assertEquals(GetCoin.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void passCostsHundredAndOpensPassSuccess() {
		// With 100 coins a pass leaves 0 and stores the current index as the whole "Pass" string.
		Home home = playWith(100).get();
		tapAndAccept(home, R.id.pass);
		Intent toPass = started(home);
		assertEquals(PassSuccess.class.getName(), toPass.getComponent().getClassName());
		assertEquals(0, coins());
		assertEquals(String.valueOf(home.currentIndex), prefs().getString("Pass", ""));
		PassSuccess pass = open(PassSuccess.class, toPass);
		assertEquals("《" + home.currentMovie + "》", ((TextView) pass.findViewById(R.id.pass_name)).getText().toString());
	}

	@Test
	public void passOnTheLastMovieShowsTheOverDialog() {
		// With 680 already counted as solved or passed, this pass is the last one. The over dialog
		// shows instead of PassSuccess and the count becomes 681.
		settings().putInt("SuccessAndPass", 680).commit();
		Home home = playWith(100).get();
		AlertDialog over = tapAndAccept(home, R.id.pass);
		assertEquals(home.getString(R.string.over_msg), shadowOf(over).getMessage().toString());
		assertNull(started(home));
		assertEquals(681, prefs().getInt("SuccessAndPass", 0));
	}

	/** 带着金币从 Index 的“开始”进入 Home */
	private ActivityController<Home> playWith(int coins) {
		// Both values are committed in one edit before Index is created, so its startup reads
		// them.
		settings().putInt(MySharedPreferences.CurrentCoins, coins).putBoolean(MySharedPreferences.FristIndex, false).commit();
		Index index = open(Index.class);
		index.findViewById(R.id.play).performClick();
		// Returning the controller rather than the activity lets a test drive the screen's
		// lifecycle later.
		return Robolectric.buildActivity(Home.class, started(index)).setup();
	}

	/** 等按钮可点后点它，并点下弹出对话框的确定键 */
	private AlertDialog tapAndAccept(Home home, int button) {
		// After the positive press the looper runs, so the dialog returned is the newest one. That
		// may be a follow-up dialog the press opened, such as the poor or over dialog, rather than
		// the one just accepted.
		ShadowLooper.idleMainLooper(home.UnClickableTime, TimeUnit.MILLISECONDS);
		home.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	// Index 取到专辑列表时会换掉 TheApplication.shared，所以查存下的设置
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MySharedPreferences.Name, 0);
	}

	private static SharedPreferences.Editor settings() {
		return prefs().edit();
	}

	private static int coins() {
		return prefs().getInt(MySharedPreferences.CurrentCoins, -1);
	}

	/**
	 * Returns slot i of the answer row; the cast requires every child of mAnswerView to be an
	 * InputView.
	 */
	private static InputView answer(Home home, int i) {
		return (InputView) home.mAnswerView.getChildAt(i);
	}
}
