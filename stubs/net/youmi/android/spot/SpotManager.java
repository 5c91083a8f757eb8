// Stand-in for the YouMi interstitial ads (SpotManager): does nothing.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {

	private static final SpotManager instance = new SpotManager();

	public static SpotManager getInstance(Context context) {
		return instance;
	}

	public void setSpotTimeout(long timeout) {}

	public void loadSpotAds() {}

	public void showSpotAds(Context context) {}
}
