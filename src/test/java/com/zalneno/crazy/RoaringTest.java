/*
 * Follows the golden-egg route from Home to Roaring and the follow action there. Signed out,
 * following first opens SsoAuthActivity, and handing its result back to Roaring completes the
 * follow. Accepting the dialog that follows adds 150 coins to the shared count and to the saved
 * settings, then closes Roaring.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.sso.SsoAuthActivity;
import com.zalneno.crazy.base.TheApplication;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class RoaringTest extends GameTestBase {

	@Before
	public void signedOut() throws Exception {
		// Every test here starts signed out, so a follow has to go through sign-in first.
		signOutOfSina();
	}

	@Test
	public void followingRoaringAddsOneHundredFiftyCoins() {
		Index index = open(Index.class);
		// 金蛋出现的条件（测试模式下在 Index 按三次菜单键）
		TheApplication.shared.roar = true;
		index.findViewById(R.id.play).performClick();
		Home home = open(Home.class, started(index));
		View egg = home.findViewById(R.id.golden_egg);
		assertEquals(View.VISIBLE, egg.getVisibility());
		egg.performClick();
		Roaring roaring = open(Roaring.class, started(home));
		// The coin count is taken once Roaring is open, so the 150 gain is measured from this
		// point.
		int coins = TheApplication.shared.currentCoins;

		roaring.followCilongyin(null);
		Intent signIn = started(roaring);
		assertEquals(SsoAuthActivity.class.getName(), signIn.getComponent().getClassName());
		// No follow has happened yet: followedName is still null until the sign-in result comes
		// back.
		assertNull(FriendshipsAPI.followedName);
		ShadowActivity answer = shadowOf(open(SsoAuthActivity.class, signIn));
		// Handing the sign-in screen's result to Roaring and then running the looper is what lets
		// the follow complete.
		shadowOf(roaring).receiveResult(signIn, answer.getResultCode(), answer.getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals("filmfan_demo", FriendshipsAPI.followedName);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(roaring.getString(R.string.cilongyin_followed), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(coins + 150, TheApplication.shared.currentCoins);
		// The gain is checked both on the shared object and in the stored settings.
		assertEquals(coins + 150, TheApplication.shared.settings.getInt("CurrentCoins", 0));
		assertTrue(roaring.isFinishing());
	}
}
