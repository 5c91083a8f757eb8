/*
 * Covers the Index menu controls in one run: the sound toggle, reset, the more button leading to
 * AboutUs, and the more-games link. Setting TheApplication.shared to null and reopening Index
 * shows which values survive a rebuild from the saved settings.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class MenuTest extends GameTestBase {

	@Test
	public void menuSoundResetMoreAndMoreGames() {
		Index index = open(Index.class);
		index.findViewById(R.id.media).performClick();
		// One tap on the media button switches its icon to turn_off.
		assertEquals(R.drawable.turn_off, media(index));
		TheApplication.shared.success();
		TheApplication.shared.success();
		// Dropping the shared object makes the next Index build a new one. That new object can
		// only show silent and the two successes if they were saved.
		TheApplication.shared = null;
		Index again = open(Index.class);
		assertTrue(TheApplication.shared.silent);
		assertEquals(R.drawable.turn_off, media(again));
		assertFalse(again.isPlayMusic());

		// After the two successes, the first digit image of numview is num_2.
		assertEquals(R.drawable.num_2, digit(again));
		String coins = text(again, R.id.coins);
		// Reset clears the solved count and the solved-or-passed count but leaves the coin text as
		// it was. The rank text must then match a fresh read of the settings.
		again.reset(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.num_0, digit(again));
		assertEquals(coins, text(again, R.id.coins));
		MySharedPreferences kept = new MySharedPreferences(again);
		assertEquals(0, kept.hasSuccess);
		assertEquals(0, kept.successAndPass);
		assertEquals(again.getString(R.string.rank, kept.getRank(), kept.getGlobalRank()), text(again, R.id.rank));

		again.findViewById(R.id.more).performClick();
		Intent more = started(again);
		assertEquals(AboutUs.class.getName(), more.getComponent().getClassName());
		AboutUs about = open(AboutUs.class, more);
		about.back(null);
		assertTrue(about.isFinishing());

		// moreGames starts a view intent for an outside page rather than one of the app's
		// activities.
		again.moreGames(null);
		Intent games = started(again);
		assertEquals(Intent.ACTION_VIEW, games.getAction());
		assertEquals("http://wapgame.189.cn", games.getDataString());
	}

	private static String text(Index index, int id) {
		return ((TextView) index.findViewById(id)).getText().toString();
	}

	private static int digit(Index index) {
		// Returns the resource id the first digit image was created from; with a single-digit
		// count this is the whole number.
		return shadowOf(((ImageView) ((ViewGroup) index.findViewById(R.id.numview)).getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	private static int media(Index index) {
		return shadowOf(((ImageView) index.findViewById(R.id.media)).getDrawable()).getCreatedFromResId();
	}
}
