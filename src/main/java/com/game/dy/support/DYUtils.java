package com.game.dy.support;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DYUtils {

	private static TelephonyManager telephonyManager;

	/**
	 * Takes the TelephonyManager of the current support instance; call after setInstance.
	 */
	public static void init() {
		telephonyManager = (TelephonyManager)DYSupportActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The subscriber id, or null where the phone has none or the app may not read it.
	 */
	public static String IMSI() {
		try {
			return telephonyManager == null ? null : telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
