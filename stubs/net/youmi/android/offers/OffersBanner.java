// Stand-in for the YouMi app-wall banner: an empty View.
package net.youmi.android.offers;

import android.content.Context;
import android.view.View;

public class OffersBanner extends View {

	public OffersBanner(Context context, OffersAdSize size) {
		super(context);
	}
}
