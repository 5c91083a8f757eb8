/*
 * Runs the launch chain under Robolectric with external storage reported as mounted. The main
 * looper clock is moved forward between screens so each splash screen's timed start fires. Index's
 * digit images are then turned back into a number and printed with its rank and coin texts.
 */
package com.zalneno.crazy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.crazy.widget.NumView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * 启动示例（不是测试，README 的启动命令运行它）：像 Android 一样启动 WelcomeTelecom，
 * 跟着它的 Intent 到 Welcome、再到 Index，打印 Index 界面显示的等级、金币与已猜对数。
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		// Storage is reported as mounted before the first screen is created, so every screen in
		// the chain sees it that way.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalneno.crazy");
		WelcomeTelecom telecom = Robolectric.buildActivity(WelcomeTelecom.class, launch).setup().get();
		// 1.5 seconds of looper time let WelcomeTelecom start Welcome; Welcome is then given 5
		// seconds before Index is taken.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent toWelcome = shadowOf(telecom).getNextStartedActivity();
		Welcome welcome = Robolectric.buildActivity(Welcome.class, toWelcome).setup().get();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Intent toIndex = shadowOf(welcome).getNextStartedActivity();
		Index index = Robolectric.buildActivity(Index.class, toIndex).setup().get();
		NumView num = (NumView) index.findViewById(R.id.numview);
		StringBuilder solved = new StringBuilder();
		// Each image's resource id minus num_0 gives one digit, appended as text, so images num_1
		// then num_2 print "12".
		for (int i = 0; i < num.getChildCount(); i++) {
			int res = shadowOf(((ImageView) num.getChildAt(i)).getDrawable()).getCreatedFromResId();
			solved.append(res - R.drawable.num_0);
		}
		// getShortClassName gives the class name relative to the package.
		System.out.println("电影超人 Index：" + toIndex.getComponent().getShortClassName());
		System.out.println(((TextView) index.findViewById(R.id.rank)).getText());
		System.out.println(((TextView) index.findViewById(R.id.coins)).getText());
		System.out.println("已猜对：" + solved);
	}
}
