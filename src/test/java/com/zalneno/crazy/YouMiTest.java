/*
 * Checks the points path. Opening Index starts YouMiService, whose creation registers
 * PointsManager.notify, and each balance change adds points to the shared coins. GetCoin announces
 * the gained total once and shows nothing on the next open. Points not yet announced are saved, so
 * a new MySharedPreferences reports them once and then 0.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheApplication;

import net.youmi.android.offers.PointsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class YouMiTest extends GameTestBase {

	@Before
	public void noNotifier() {
		// Clearing the static notifier ensures the one used below was registered by this test's
		// service.
		PointsManager.notify = null;
	}

	@Test
	public void pointsCreditCoinsAndTheNextScreenSaysSo() {
		Index index = open(Index.class);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(YouMiService.class.getName(), service.getComponent().getClassName());
		// Creating the service from the started intent is the step that registers the notifier.
		Robolectric.buildService(YouMiService.class, service).create();
		int coins = TheApplication.shared.currentCoins;
		// Changes of 30 and 20 add 50 coins in total, and the GetCoin title below announces those
		// 50.
		PointsManager.notify.onPointBalanceChange(30);
		PointsManager.notify.onPointBalanceChange(20);
		assertEquals(coins + 50, TheApplication.shared.currentCoins);

		index.getCoin(null);
		GetCoin getCoin = open(GetCoin.class, started(index));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(getCoin.getString(R.string.get_some_coins, 50), shadowOf(dialog).getTitle().toString());
		dialog.dismiss();
		// After the reset, opening GetCoin again must show no dialog, since the 50 were already
		// announced.
		ShadowAlertDialog.reset();
		open(GetCoin.class, new Intent(getCoin, GetCoin.class));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pointsNotShownYetOutliveARestart() {
		open(GetCoin.class);
		TheApplication.shared.getCoinsFromYoumi(25);
		int coins = TheApplication.shared.currentCoins;
		MySharedPreferences restarted = new MySharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals(coins, restarted.currentCoins);
		// The first new settings object reports the 25 pending points and the second reports 0, so
		// reading them clears the stored amount.
		assertEquals(25, restarted.getYoumiCoins());
		assertEquals(0, new MySharedPreferences(RuntimeEnvironment.getApplication()).getYoumiCoins());
	}
}
