// Stand-in for the YouMi points-change callback.
package net.youmi.android.offers;

public interface PointsChangeNotify {
	void onPointBalanceChange(int balance);
}
