// Stand-in for the PlayData analytics SDK: does nothing.
package com.playdata;

import android.content.Context;

public class PlayDataAgent {

	public static void onResume(Context context) {}

	public static void onPause(Context context) {}
}
