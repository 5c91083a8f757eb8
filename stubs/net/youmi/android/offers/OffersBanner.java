// Stand-in for the YouMi app-wall banner: an empty View of the size that it is asked for.
package net.youmi.android.offers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class OffersBanner extends View {

	public OffersBanner(Context context, OffersAdSize size) {
		super(context);
	}

	// SIZE_MATCH_SCREENx32：屏幕宽，32dp 高
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		setMeasuredDimension(resolveSize(metrics.widthPixels, widthMeasureSpec),
				resolveSize(Math.round(32 * metrics.density), heightMeasureSpec));
	}
}
