/*
 * Feeds online parameter payloads straight to the listener that Index registers with
 * MobclickAgent. It checks how TheApplication.shared turns them into user and movie totals, album
 * texts and three display switches. The values are saved, so a new MySharedPreferences sees them
 * too. GetCoin's more-coins and magic-box views follow the switches.
 */
package com.zalneno.crazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zalneno.crazy.base.MySharedPreferences;
import com.zalneno.crazy.base.TheApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class OnlineParamsTest extends GameTestBase {

	private Index index;

	@Before
	public void openIndex() {
		// Clearing the static listener before Index opens means the listener used below was
		// registered by this Index.
		MobclickAgent.listener = null;
		index = open(Index.class);
	}

	@Test
	public void umengDataSetsTotalsTextsAndSwitches() throws Exception {
		// 友盟的在线参数都是字符串
		MobclickAgent.listener.onDataReceived(new JSONObject().put("AllUserCount", "2000000")
				.put("MovieExpertCloudTotalMovieNumber", "700").put("ZhifuTips", "新专辑上线")
				.put("ZhifuWeiboContent", "我通关了专辑").put("Youmi", "true").put("MagicBox", "true").put("YoumiAD", "true"));
		MySharedPreferences shared = TheApplication.shared;
		assertEquals(2000000, shared.allUserCountNow);
		assertEquals(700, shared.allMovieCountNow);
		assertEquals("新专辑上线", shared.getAlbumTips(index));
		assertEquals("我通关了专辑", shared.getAlbumContent(index));
		assertTrue(shared.showYoumiAD);
		GetCoin getCoin = openGetCoin();
		assertEquals(View.VISIBLE, getCoin.findViewById(R.id.more_moneyView).getVisibility());
		assertEquals(View.VISIBLE, getCoin.findViewById(R.id.download_magicview).getVisibility());

		// A new settings object over the same store reports the same totals and switches, which
		// shows the values were written to storage.
		MySharedPreferences restarted = new MySharedPreferences(index);
		assertEquals(2000000, restarted.allUserCountNow);
		assertTrue(restarted.showMoreCoin && restarted.showMagicBox && restarted.showYoumiAD);
	}

	@Test
	public void missingValuesKeepTextsAndTotalsButTurnSwitchesOff() throws Exception {
		MobclickAgent.listener.onDataReceived(new JSONObject().put("AllUserCount", "2000000").put("ZhifuTips", "新专辑上线")
				.put("Youmi", "true").put("MagicBox", "true").put("YoumiAD", "true"));
		// Three payloads arrive in a row: the first sets values, null must be tolerated, and the
		// third has an empty tip and one false switch. The totals and the tip text keep their
		// earlier values, yet all three switches end off, including the two missing from the last
		// payload.
		MobclickAgent.listener.onDataReceived(null);
		MobclickAgent.listener.onDataReceived(new JSONObject().put("ZhifuTips", "").put("Youmi", "false"));
		MySharedPreferences shared = TheApplication.shared;
		assertEquals(2000000, shared.allUserCountNow);
		assertEquals("新专辑上线", shared.getAlbumTips(index));
		assertFalse(shared.showMoreCoin || shared.showMagicBox || shared.showYoumiAD);
		GetCoin getCoin = openGetCoin();
		// With the switches off, the more-coins view is gone while the magic-box download view is
		// only invisible.
		assertEquals(View.GONE, getCoin.findViewById(R.id.more_moneyView).getVisibility());
		assertEquals(View.INVISIBLE, getCoin.findViewById(R.id.download_magicview).getVisibility());
	}

	private GetCoin openGetCoin() {
		index.getCoin(null);
		return open(GetCoin.class, started(index));
	}
}
