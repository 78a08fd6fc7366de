/*
 * Game entry activity that adds Umeng analytics setup and exposes static more-games and quit
 * actions delegating to the purchase handle.
 */
package com.solderel.android.hammer;

import android.os.Bundle;

import com.game.dy.support.DYSupportActivity;
import com.game.dy.support.purchase.MMYouXiJiDiPurchaseHandle;
import com.umeng.mobclickcpp.MobClickCppHelper;

public class HammerActivity extends DYSupportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after base setup, so the instance context is already set.
		MobClickCppHelper.init(this);
	}
	
	public static void openMoreGame() {
		MMYouXiJiDiPurchaseHandle.moreGameChinaTelecom();
	}

	public static void quitGame() {
		MMYouXiJiDiPurchaseHandle.quitGame();
	}
}
