package com.game.dy.support.purchase;

import com.game.dy.support.DYSupportActivity;

/**
 * One payment channel. DYPurchaseManager builds a subclass reflectively through its
 * DYPurchaseInfo constructor and calls pay; the subclass reports the result here.
 */
public abstract class DYPurchaseHandle {
	private DYPurchaseInfo purchaseInfo;

	public DYPurchaseHandle(DYPurchaseInfo purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
	}

	public int getChannel() {
		return purchaseInfo.getChannel();
	}

	public abstract void pay();

	/**
	 * Tells the game on its GL thread that the product was paid.
	 */
	protected void didPaySuccess() {
		final String productIdentify = purchaseInfo.getProductName();
		final int channel = getChannel();
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				DYPurchaseManager.nativeDidPayProductSuccess(productIdentify, channel);
			}
		});
	}

	/**
	 * Tells the game on its GL thread that the payment failed, with the reason.
	 */
	protected void didPayFail(final String error) {
		final String productIdentify = purchaseInfo.getProductName();
		final int channel = getChannel();
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				DYPurchaseManager.nativeDidPayProductFail(productIdentify, channel, error);
			}
		});
	}

	private static void runOnGLThread(Runnable runnable) {
		((DYSupportActivity)DYSupportActivity.getInstance()).runOnGLThread(runnable);
	}
}
