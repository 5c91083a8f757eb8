/*
 * Splash screen that schedules the next push alarm, then after 1500 ms opens Index and closes
 * itself. The isFinishing check skips the jump when the user already left during the wait.
 */
package com.zalneno.crazy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lzx.push.MyAlarmManager;
import com.zalneno.crazy.base.TheActivity;

public class Welcome extends TheActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);

		// 设置下一次服务器通知的闹钟
		MyAlarmManager.nextAlarm(this);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!Welcome.this.isFinishing()) {
					Intent intent = new Intent(Welcome.this, Index.class);
					startActivity(intent);
					finish();
				}
			}
		}, 1500);
	}
}
