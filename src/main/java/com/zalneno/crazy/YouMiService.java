/*
 * Runs as an unbound background service that listens for point-balance changes for as long as it
 * lives. It registers on create, unregisters on destroy, and passes each new balance to the
 * application's shared state.
 */
package com.zalneno.crazy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalneno.crazy.base.TheApplication;

import net.youmi.android.offers.PointsChangeNotify;
import net.youmi.android.offers.PointsManager;

public class YouMiService extends Service implements PointsChangeNotify{

	@Override
	public void onCreate() {
		super.onCreate();
		PointsManager.getInstance(this).registerNotify(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public void onPointBalanceChange(int balance) {
       TheApplication.shared.getCoinsFromYoumi(balance);
	}

	@Override
	public void onDestroy() {
		PointsManager.getInstance(this).unRegisterNotify(this);
		super.onDestroy();
	}
	
}
