package com.game.dy.support.offer;

import com.game.dy.support.DYLog;

/**
 * This build ships no offer wall: the activity's lifecycle reaches here and is only logged.
 */
public class DYOfferManager {

	public static void init() {
		DYLog.i("offer manager: init");
	}

	public static void onPause() {
		DYLog.i("offer manager: pause");
	}

	public static void onResume() {
		DYLog.i("offer manager: resume");
	}

	public static void onExit() {
		DYLog.i("offer manager: exit");
	}
}
