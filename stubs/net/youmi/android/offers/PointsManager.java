// Stand-in for the YouMi points manager: keeps the registered PointsChangeNotify.
package net.youmi.android.offers;

import android.content.Context;

public class PointsManager {

	private static final PointsManager instance = new PointsManager();

	public static PointsChangeNotify notify;

	public static PointsManager getInstance(Context context) {
		return instance;
	}

	/**
	 * Only stores the notify; this stub never reports a balance change.
	 */
	public void registerNotify(PointsChangeNotify notify) {
		PointsManager.notify = notify;
	}

	public void unRegisterNotify(PointsChangeNotify notify) {
		if (PointsManager.notify == notify) PointsManager.notify = null;
	}
}
