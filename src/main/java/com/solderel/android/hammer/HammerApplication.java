/*
 * Application subclass that adds nothing beyond the default startup.
 */
package com.solderel.android.hammer;

import android.app.Application;

public class HammerApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
