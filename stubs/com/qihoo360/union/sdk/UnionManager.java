// Stand-in for the Qihoo 360 union app wall (UnionManager): does nothing.
package com.qihoo360.union.sdk;

import android.content.Context;

public class UnionManager {

	private static final UnionManager instance = new UnionManager();

	public static UnionManager getInstance(Context context) {
		return instance;
	}

	public static void startAppList() {}
}
