/*
 * Stand-in for the analytics SDK's helper, which can't be had here. It sends nothing anywhere and
 * only logs that it was started.
 */
package com.umeng.mobclickcpp;

import android.content.Context;
import android.util.Log;

public class MobClickCppHelper {
	private static final String TAG = "MobClickCpp";

	public static void loadLibrary() {
		Log.i(TAG, "analytics library loaded (stand-in)");
	}

	public static void init(Context context) {
		Log.i(TAG, "analytics started for " + context.getPackageName());
	}
}
