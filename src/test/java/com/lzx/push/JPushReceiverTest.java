/*
 * Drives the push receiver under Robolectric with the broadcasts the push SDK sends. An opened
 * notification must start a screen chosen by its "type" extra. A custom message must set or clear
 * the static JPushInterface.alias based on saved play stats. Each helper writes its inputs, sends
 * the broadcast and idles the main looper, so the receiver has run before any check.
 */
package com.lzx.push;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.zalneno.crazy.GameTestBase;
import com.zalneno.crazy.Index;
import com.zalneno.crazy.R;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class JPushReceiverTest extends GameTestBase {

	/**
	 * One day in ms, typed long so daysAgo * DAY can't overflow int: 1000 days is 86,400,000,000
	 * ms.
	 */
	private static final long DAY = 86400000L;

	private Application app;

	@Before
	public void noAlias() {
		app = RuntimeEnvironment.getApplication();
		JPushInterface.alias = null;
	}

	@Test
	public void anOpenedNotificationOpensItsScreen() {
		// Type 0 opens a fixed link and type 1 opens its nlink. Type 1 with an empty nlink falls
		// back to Index.
		assertEquals("market://details?id=com.zalneno.crazy", opened("{\"type\":\"0\"}").getDataString());
		assertEquals("http://example.com/news", opened("{\"type\":\"1\",\"nlink\":\"http://example.com/news\"}").getDataString());
		assertEquals(Index.class.getName(), opened("{\"type\":\"1\",\"nlink\":\"\"}").getComponent().getClassName());

		// 玩家已玩过（首次的 500 金币已领）
		open(Index.class);
		accept();
		int coins = TheApplication.shared.currentCoins;
		Intent gift = opened("{\"type\":\"2\",\"ncoins\":\"80\"}");
		Index index = open(Index.class, gift);
		AlertDialog dialog = accept();
		// Index reads ncoins from the gift intent, puts the amount in its dialog title and adds it
		// once accepted.
		assertEquals(index.getString(R.string.give_coins, 80), shadowOf(dialog).getTitle().toString());
		assertEquals(coins + 80, TheApplication.shared.currentCoins);
	}

	@Test
	public void theAliasMessageSetsOrClearsTheAlias() {
		String rule = "{\"days\":\"3\",\"money\":\"100\",\"success\":\"20\"}";
		// With stats that meet the rule (4 days away, 99 coins, 19 solved), the message "Alias"
		// sets the alias and any other text clears it to "".
		assertEquals("Alias", alias(4, 99, 19, "Alias", rule));
		assertEquals("", alias(4, 99, 19, "Hello", rule));
	}

	@Test
	public void theAliasNeedsAllThreeConditions() {
		String rule = "{\"days\":\"3\",\"money\":\"100\",\"success\":\"20\"}";
		// These asserts pin the rule: days away at least days (3 passes, 2 fails), coins below
		// money (100 fails), and solved below success (20 fails).
		assertEquals("Alias", alias(3, 0, 0, "Alias", rule));
		assertEquals("", alias(2, 0, 0, "Alias", rule));
		assertEquals("", alias(4, 100, 0, "Alias", rule));
		assertEquals("", alias(4, 0, 20, "Alias", rule));
		// 没有给天数时按 1000 天算
		assertEquals("", alias(999, 0, 0, "Alias", "{\"money\":\"100\",\"success\":\"20\"}"));
		// 999 days fails and 1000 passes, so the default is inclusive, like the 3-day case.
		assertEquals("Alias", alias(1000, 0, 0, "Alias", "{\"money\":\"100\",\"success\":\"20\"}"));
	}

	// 像推送 SDK 一样发出“用户打开了通知”的广播，返回接收者打开的界面
	private Intent opened(String extra) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	// 玩家 daysAgo 天前玩过、有 coins 金币、猜对 solved 部时收到自定义消息
	private String alias(int daysAgo, int coins, int solved, String message, String extra) {
		SharedPreferences settings = app.getSharedPreferences(MySharedPreferences.Name, 0);
		settings.edit().putString(MySharedPreferences.LastPlayTime, (System.currentTimeMillis() - daysAgo * DAY) + "")
				.putInt(MySharedPreferences.CurrentCoins, coins).putInt(MySharedPreferences.HasSuccess, solved).commit();
		JPushInterface.alias = null;
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		ShadowLooper.idleMainLooper();
		return JPushInterface.alias;
	}

	private AlertDialog accept() {
		// Advances the main looper 500 ms before looking up the dialog. If no dialog was shown,
		// the click throws NullPointerException.
		ShadowLooper.idleMainLooper(500, MILLISECONDS);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}
}
