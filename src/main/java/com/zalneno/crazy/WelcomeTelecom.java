/*
 * Shows a splash layout for 1.5 seconds, then opens Welcome and closes itself.
 */
package com.zalneno.crazy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalneno.crazy.base.TheActivity;

public class WelcomeTelecom extends TheActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome_dx);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Skips the launch if the screen is already finishing, so Welcome does not open
				// after the user backs out.
				if(!WelcomeTelecom.this.isFinishing())
				{
					Intent intent = new Intent(WelcomeTelecom.this,Welcome.class);
					startActivity(intent);
					finish();
				}
			}
		}, 1500);
	}
}
