/*
 * Stand-in for the cocos2d-x engine's activity, which can't be had here. It draws nothing: its
 * "GL thread" is the main looper, where runOnGLThread posts the runnable.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
	private final Handler glThread = new Handler(Looper.getMainLooper());

	public void runOnGLThread(Runnable runnable) {
		glThread.post(runnable);
	}
}
