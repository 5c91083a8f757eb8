/*
 * Only inflates the about layout on top of TheActivity's common onCreate setup.
 */
package com.zalneno.crazy;

import android.os.Bundle;

import com.zalneno.crazy.base.TheActivity;

/**
 * 关于我们，返回键或 back(View) 返回
 */
public class AboutUs extends TheActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
	}
}
