/*
 * Follows the app from its launcher intent through WelcomeTelecom and Welcome to Index, moving the
 * looper clock so each timed start fires. On the first visit Index shows 0 coins, and half a
 * second later a dialog offers 500 coins. Confirming it stores the 500 in memory and in settings.
 * A second Index opened from the same intent shows no dialog.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zalneno.crazy.base.TheApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends GameTestBase {

	@Test
	public void launcherLeadsToIndexAndFirstRunGivesCoins() {
		// getLaunchIntentForPackage resolves the launcher activity from the manifest, so the chain
		// starts where a real launch would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalneno.crazy");
		WelcomeTelecom telecom = open(WelcomeTelecom.class, launch);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent toWelcome = started(telecom);
		assertEquals(Welcome.class.getName(), toWelcome.getComponent().getClassName());
		Welcome welcome = open(Welcome.class, toWelcome);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent toIndex = started(welcome);
		assertEquals(Index.class.getName(), toIndex.getComponent().getClassName());
		Index index = open(Index.class, toIndex);
		// Before the gift is accepted, the coin label reads 0.
		assertEquals("金币：0", ((TextView) index.findViewById(R.id.coins)).getText().toString());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		AlertDialog give = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("送你500金币！", shadowOf(give).getTitle().toString());
		give.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(500, TheApplication.shared.currentCoins);
		assertEquals(500, TheApplication.shared.settings.getInt("CurrentCoins", 0));

		// 第二次进入 Index 不再送金币
		ShadowAlertDialog.reset();
		open(Index.class, toIndex);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
