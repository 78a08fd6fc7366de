/*
 * Payment handler for one channel that takes a carrier-specific path, with the telecom path going
 * through the EgamePay SDK. Its static init runs through DYPurchaseManager's reflective onInit and
 * sets the shared currentCarrierType. Each instance's pay later reads that value to choose a pay
 * method. Results go to the base class's didPaySuccess and didPayFail, while quitGame shows the
 * SDK's exit prompt and notifies native code when the user confirms.
 */
package com.game.dy.support.purchase;

import android.app.Activity;
import android.content.Context;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.game.dy.support.DYLog;
import com.game.dy.support.DYSupportActivity;
import com.game.dy.support.DYUtils;

import java.util.HashMap;
import java.util.Map;

public class MMYouXiJiDiPurchaseHandle extends DYPurchaseHandle {

	/**
	 * Called by reflection from DYPurchaseManager.getPurchaseHandle, so this public signature must
	 * stay.
	 */
	public MMYouXiJiDiPurchaseHandle(DYPurchaseInfo purchaseInfo) {
		super(purchaseInfo);
	}

	final static int CarrierTypeUnknow=0;
	final static int CarrierTypeChinaTelecom=1;
	final static int CarrierTypeChinaUnicom=2;
	final static int CarrierTypeChinaMobile=3;
	
	/**
	 * Static and shared by all instances, so pay relies on init having run first.
	 */
	static int currentCarrierType=CarrierTypeUnknow;
	public static final void init(){
		String IMSI = DYUtils.IMSI();
		if (IMSI!=null) {
			if (IMSI.startsWith("46003")) {
				currentCarrierType=CarrierTypeChinaTelecom;
			} else if (IMSI.startsWith("46001")) {
				currentCarrierType=CarrierTypeChinaUnicom;
			} else if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
				currentCarrierType=CarrierTypeChinaMobile;
			}
		}
		currentCarrierType=CarrierTypeChinaTelecom;
		DYLog.i("carrier type is:"+currentCarrierType);
		DYLog.i("-------------------init");
		// Unicom does no setup; every other value, including unknown, goes to initChinaMobile.
		switch (currentCarrierType) {
		case CarrierTypeChinaTelecom:
			initChinaTelecom();
			break;
		case CarrierTypeChinaUnicom:
			break;
		default:
			initChinaMobile();
			break;
		}
	}
	
	public static final void initChinaTelecom() {
		DYLog.i("-------------------initChinaTelecom");
		// The SDK is initialised with the current game activity, so that activity must exist when
		// init runs.
		Activity gameActivity = (Activity)DYSupportActivity.getInstance();
		EgamePay.init(gameActivity);
		DYLog.i("-------------------initChinaTelecomEnd");
	}
	public static final void initChinaUnicom(Context app) {
		
	}
	public static final void initChinaMobile() {
		
	}



	@Override
	public void pay(){
		DYLog.i("-------------------pay");
		switch (currentCarrierType) {
		case CarrierTypeChinaTelecom:
			payChinaTelecom();
			break;
		case CarrierTypeChinaUnicom:
			payChinaUnicom();
			break;
		default:
			payChinaMobile();
			break;
		}
	}
	
	public void payChinaTelecom(){
		// Native code maps this channel to the pay code sent as toolsAlias.
		String payCode = DYPurchaseManager.nativeChangePurchaseIdentify(getChannel());
		
		HashMap<String,String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", payCode);
		Activity context = (Activity)DYSupportActivity.getInstance();
		EgamePay.pay(context, payParams, new EgamePayListener() {
			
			@Override
			public void paySuccess(Map<String, String> params) {
				didPaySuccess();
			}
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				// The failure message carries the SDK error number; a cancel is also reported as a
				// failure, with its own message.
				didPayFail("支付失败 错误代码:"+errorInt);
			}
			
			@Override
			public void payCancel(Map<String, String> params) {
				didPayFail("用户取消");
			}
		});
	}
	public void payChinaUnicom(){
		
	}
	public void payChinaMobile(){
		
	}


	public static final void moreGameChinaTelecom() {
		DYLog.i("-------------------more game");
		Activity gameActivity = (Activity)DYSupportActivity.getInstance();
		EgamePay.moreGame(gameActivity);
	}

	/**
	 * EgamePay.exit is posted to the UI thread so callers on other threads can use it. Only the
	 * exit callback reaches nativeOnQuit, and cancel leaves the game running.
	 */
	public static void quitGame() {
		Activity gameActivity = (Activity)DYSupportActivity.getInstance();
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Activity gameActivity = (Activity)DYSupportActivity.getInstance();
				EgamePay.exit(gameActivity, new EgameExitListener() {
					@Override
					public void exit() {
						nativeOnQuit();
					}
					
					@Override
					public void cancel() {
						
					}
				});
			}
		});
	}

	private native static void nativeOnQuit();
}
