/*
 * Tests the coin tasks on GetCoin. Each task sends the player away, pays its reward with a dialog
 * on the first return only, and hides its coin mark. The rewards and claims survive a fresh load
 * of the preferences. A second test calls the award methods directly and checks that each pays
 * once.
 */
package com.zalneno.crazy;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.lzx.share.activity.ShareActivity;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.sso.SsoAuthActivity;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheApplication;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class GetCoinTest extends GameTestBase {

	@Before
	public void signedOut() throws Exception {
		// The Sina token is static, so it is cleared here so the first Weibo task must sign in.
		signOutOfSina();
	}

	@Test
	public void eachTaskPaysOnceOnReturn() throws Exception {
		Index index = open(Index.class);
		// The startup dialog Index shows after its 500 ms delay is confirmed. The Youmi and
		// MagicBox online parameters are then fed as "true" before GetCoin is built.
		ShadowLooper.idleMainLooper(500, MILLISECONDS);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		MobclickAgent.listener.onDataReceived(new JSONObject().put("Youmi", "true").put("MagicBox", "true"));
		index.getCoin(null);
		ActivityController<GetCoin> controller = Robolectric.buildActivity(GetCoin.class, started(index)).setup();
		GetCoin getCoin = controller.get();
		// 有米的横幅只占屏幕宽、32dp 高，金币的各行留在屏幕上
		assertTrue(getCoin.findViewById(R.id.weixinView).getGlobalVisibleRect(new Rect()));
		MySharedPreferences shared = TheApplication.shared;
		// Each row holds the view to tap, the coin mark hidden once paid, the reward, and the data
		// URI expected on the intent sent away. That URI is null for Weibo and sharing, which are
		// checked by other means.
		Object[][] tasks = {
				{ R.id.weibo_View, R.id.weibo_get, 50, null },
				{ R.id.weixinView, R.id.weixin_get, 50, "weixin://qr/EXAMPLEQRCODE0000000" },
				{ R.id.downloadView, R.id.download_get, 100, "market://details?id=vmovier.com.activity" },
				{ R.id.download_magicview, R.id.download_magicbox_get, 100, "market://details?id=com.zalneno.magicbox" },
				{ R.id.goToMarketView, R.id.goToMarket_get, 100, "market://details?id=com.zalneno.crazy" },
				{ R.id.share_gameView, R.id.share_game_get, 50, null } };
		for (Object[] task : tasks) {
			int view = (Integer) task[0], mark = (Integer) task[1], coins = shared.currentCoins;
			assertEquals(View.VISIBLE, getCoin.findViewById(view).getVisibility());
			// Each task runs twice. The first return pays and shows the gain dialog, and the
			// second must show none, so the coin check after the loop expects the reward exactly
			// once.
			for (int time = 0; time < 2; time++) {
				getCoin.findViewById(view).performClick();
				ShadowLooper.idleMainLooper();
				Intent away = started(getCoin);
				// Pausing and stopping now, then restarting and resuming below, acts as leaving
				// the app and coming back. The reward is decided on that return within 1 s of
				// looper time.
				controller.pause().stop();
				if (view == R.id.weibo_View) {
					// Sign-in happens only on the first round, because the token stays static. The
					// follow on the second round reuses it.
					if (time == 0) {
						signIn(getCoin, away);
					}
					assertEquals("示例账号", FriendshipsAPI.followedName);
				} else if (view == R.id.share_gameView) {
					// The share task opens the share dialog, and picking Sina starts ShareActivity
					// with the game text plus its URL.
					ShadowDialog.getLatestDialog().findViewById(R.id.btnToSina).performClick();
					ShadowLooper.idleMainLooper();
					away = started(getCoin);
					assertEquals(ShareActivity.class.getName(), away.getComponent().getClassName());
					assertEquals(getCoin.getString(R.string.share_game_wb) + getCoin.getString(R.string.share_game_url), away.getStringExtra("Text"));
				} else {
					assertEquals(task[3], away.getDataString());
				}
				controller.restart().resume();
				ShadowLooper.idleMainLooper(1, SECONDS);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (time == 0) {
					assertEquals(getCoin.getString(R.string.gain_coins, task[2]), shadowOf(dialog).getTitle().toString());
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				} else {
					assertFalse(dialog.isShowing());
				}
			}
			assertEquals(coins + (Integer) task[2], shared.currentCoins);
			assertEquals(View.INVISIBLE, getCoin.findViewById(mark).getVisibility());
		}
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		int coins = shared.currentCoins;
		getCoin.findViewById(R.id.more_moneyView).performClick();
		// The extra-coin entries are tapped and the screen is paused and resumed, and the total
		// must not change.
		getCoin.findViewById(R.id.union360_banner).performClick();
		controller.pause().resume();
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertEquals(coins, shared.currentCoins);

		// 重新启动游戏：已领过的任务不再显示金币
		TheApplication.shared = null;
		GetCoin again = open(GetCoin.class, new Intent(getCoin, GetCoin.class));
		assertEquals(coins, TheApplication.shared.currentCoins);
		for (Object[] task : tasks) {
			assertEquals(View.INVISIBLE, again.findViewById((Integer) task[1]).getVisibility());
		}
	}

	@Test
	public void oneTimeTasksPayOnlyOnce() {
		open(GetCoin.class);
		MySharedPreferences shared = TheApplication.shared;
		int coins = shared.currentCoins;
		// Each award call returns true and pays the first time, and sharing the game pays once.
		// The total rises by 50 + 50 + 100 + 100 + 100 + 50 = 450, and any second call returns
		// false.
		assertTrue(shared.followWeibo());
		assertTrue(shared.followWeixin());
		assertTrue(shared.downloadVmovier());
		assertTrue(shared.downloadMagic());
		assertTrue(shared.goToMarket());
		assertTrue(shared.canShareGameGetCoins());
		shared.shareGame();
		assertFalse(shared.canShareGameGetCoins());
		assertFalse(shared.followWeibo() || shared.followWeixin() || shared.downloadVmovier() || shared.downloadMagic() || shared.goToMarket());
		assertEquals(coins + 50 + 50 + 100 + 100 + 100 + 50, shared.currentCoins);
	}

	// 登录界面的结果像 Android 一样交回 GetCoin
	private void signIn(GetCoin getCoin, Intent request) {
		assertEquals(SsoAuthActivity.class.getName(), request.getComponent().getClassName());
		// No follow has happened before the sign-in result comes back. The 100 ms idle runs the
		// follow that the result triggers.
		assertNull(FriendshipsAPI.followedName);
		ShadowActivity answer = shadowOf(open(SsoAuthActivity.class, request));
		shadowOf(getCoin).receiveResult(request, answer.getResultCode(), answer.getResultIntent());
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
	}
}
