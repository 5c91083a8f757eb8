// Stand-in for the YouMi app-wall banner sizes.
package net.youmi.android.offers;

public enum OffersAdSize {
	SIZE_MATCH_SCREENx32
}
