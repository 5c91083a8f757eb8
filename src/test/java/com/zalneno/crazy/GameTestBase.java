/*
 * Shared base for the Robolectric game tests. Before each test it points external storage at a
 * mounted target/sdcard, empties the game directory and sets TheApplication.shared to null so the
 * app rebuilds its state. Helpers open screens through the full lifecycle, take the next started
 * intent, run the main looper until a condition holds, clear the static Sina sign-in, and type
 * movie names on the game keyboard.
 */
package com.zalneno.crazy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.lzx.share.socail.SinaWeiboShare;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.base.TheApplication;
import com.zalneno.crazy.widget.InputView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 测试的共同基础：SD 卡已插入、每个测试一份新的游戏状态与存储目录
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	@Before
	public void freshGame() {
		// 手机上 SD 卡的路径不变；游戏的类在加载时记下它（BasePath），所以每个测试用同一个目录
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Files left by the previous test are deleted, and the next screen to open builds
		// TheApplication.shared again.
		TheActivity.delAllFile(TheActivity.BasePath);
		TheApplication.shared = null;
	}

	/** 像游戏一样用 intent 打开界面（create、start、resume） */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start, post-create, resume and makes the activity visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** 界面发出的下一个 intent */
	protected Intent started(Activity from) {
		// Each call removes the intent it returns from the queue, so repeated calls walk through
		// the starts in order. It returns null when nothing was started.
		return shadowOf(from).getNextStartedActivity();
	}

	/** 跑主线程的消息，直到条件成立（后台线程的结果经 Handler 回来），最多 10 秒 */
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 polls of 20 ms give about 10 s. A timeout is not reported here, so the caller's
		// assertions fail instead. The last idle runs messages posted after the condition became
		// true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** 新浪微博的登录是静态的，会留到下一个测试：退出登录 */
	protected static void signOutOfSina() throws Exception {
		Field token = SinaWeiboShare.class.getDeclaredField("accessToken");
		token.setAccessible(true);
		token.set(null, null);
		FriendshipsAPI.followedName = null;
	}

	/** 键盘上还能点的这个字 */
	protected static InputView key(GridView grid, String c) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			InputView v = (InputView) grid.getChildAt(i);
			// Keys that are hidden are skipped, so a character that occurs twice in a name uses a
			// second visible key.
			if (c.equals(v.text) && v.getVisibility() == View.VISIBLE) {
				return v;
			}
		}
		throw new AssertionError("no key " + c);
	}

	/** 按片名的顺序点键盘上的字 */
	protected static void guess(GridView grid, String name) {
		for (int i = 0; i < name.length(); i++) {
			// Each one-char substring is one click. A character outside the Basic Multilingual
			// Plane would split into two lookups.
			key(grid, name.substring(i, i + 1)).performClick();
		}
	}
}
