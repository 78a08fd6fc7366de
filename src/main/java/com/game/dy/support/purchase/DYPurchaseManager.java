/*
 * Routes purchases requested by native code to per-channel payment handler classes. init fills two
 * tables keyed by channel keys from native code: one maps each key to a handler class name, the
 * other to a label. It then calls each handler's static init by reflection, and the lifecycle
 * methods fan out the same way. openPayForChannel builds a DYPurchaseInfo for each requested,
 * registered channel and posts to the handler, which either pays at once or opens a chooser
 * dialog. All state is static, and init must run before any other call.
 */
package com.game.dy.support.purchase;

import android.os.Handler;
import android.os.Message;

import com.game.dy.support.DYLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

public class DYPurchaseManager {
	/**
	 * Created in init on the calling thread, so that thread needs a Looper; calling
	 * openPayForChannel before init fails on a null handler.
	 */
	private static Handler handler;
	/**
	 * These keys come from native code and are the keys of both tables and the values matched in
	 * openPayForChannel.
	 */
	public native static int nativeGetAlixPayChannelKey();
	public native static int nativeGetMMPayChannelKey();
	public native static int nativeGetMMYouXiJiDiChannelKey();
	public native static int nativeGetEGameChannelKey();
	public native static int nativeGetUPayChannelKey();
	public native static int nativeGetOWanChannelKey();
	public native static int nativeGetWeiYunChannelKey();
	public native static int nativeGetGooglePayChannelKey();
	public native static int nativeGetWeiMiChannelKey();
	public native static int nativeGetDongYouChannelKey();
	public native static int nativeGetDongYouSMSChannelKey();
	public native static int nativeGetDongYouTelecomChannelKey();
	public native static int nativeGetYouMiChannelKey();
	public native static int nativeGetCommonChannelKey();

	/**
	 * Channel key to the fully qualified handler class name, loaded by reflection in
	 * getPurchaseHandle and the lifecycle methods.
	 */
	private static Hashtable<Integer,String> purchaseNameTable;
	/**
	 * Channel key to the label stored in each DYPurchaseInfo; its keys decide which channels
	 * openPayForChannel can offer.
	 */
	private static Hashtable<Integer,String> purchaseInfoTable;
	/**
	 * Rebuilt by each openPayForChannel call and read later on the handler thread.
	 */
	private static ArrayList<DYPurchaseInfo> purchaseInfos;
	public native static String nativeGetProductName();
	public native static String nativeGetProductDesc();
	public native static float nativeGetTotalProductPrice();
	public native static boolean nativeCheckOrderId(String payIdentify,int channel);

	public native static String nativeRequestOrderId(int payChannel);

	public native static String nativeGetAliPayInfo();
	public native static void nativeDidPayProductSuccess(String productIdentify,int channel);
	public native static void nativeDidPayProductFail(String productIdentify,int channel, String error);
	public native static String nativeChangePurchaseIdentify(int channel);
	public native static void nativeWillPayProduct(String productIdentify,int channel);

	public static final void init(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// openPayForChannel posts 2067 when exactly one channel matched and 2068
				// otherwise, including when none matched.
				switch (msg.what) {
				case 2067:
					// only one channel available: pay with it directly
					notifyPayDialog(purchaseInfos.get(0));
					break;
				case 2068:
					// several channels: let the user choose
					showPurchaseDialog();
					break;

				default:
					break;
				}
			}
		};
		// Both tables get the same keys; if two native keys are equal, the later put replaces the
		// earlier entry in each table.
		purchaseNameTable = new Hashtable<Integer, String>();
		purchaseInfoTable = new Hashtable<Integer, String>();
		purchaseInfos = new ArrayList<DYPurchaseInfo>();

		purchaseNameTable.put(nativeGetAlixPayChannelKey(), "com.game.dy.support.purchase.AlixpayPruchaseHandle");
		purchaseInfoTable.put(nativeGetAlixPayChannelKey(), "支付宝");
		
		purchaseNameTable.put(nativeGetMMPayChannelKey(), "com.game.dy.support.purchase.MMPurchaseHandle");
		purchaseInfoTable.put(nativeGetMMPayChannelKey(), "话费支付");
		
		purchaseNameTable.put(nativeGetMMYouXiJiDiChannelKey(), "com.game.dy.support.purchase.MMYouXiJiDiPurchaseHandle");
		purchaseInfoTable.put(nativeGetMMYouXiJiDiChannelKey(), "话费支付");
		
        purchaseNameTable.put(nativeGetEGameChannelKey(), "com.game.dy.support.purchase.EGamePurchaseHandle");
        purchaseInfoTable.put(nativeGetEGameChannelKey(), "话费支付");
        
		purchaseNameTable.put(nativeGetUPayChannelKey(), "com.game.dy.support.purchase.UPayPurchaseHandle");
		purchaseInfoTable.put(nativeGetUPayChannelKey(), "话费支付");
        
		purchaseNameTable.put(nativeGetOWanChannelKey(), "com.game.dy.support.purchase.OWanPurchaseHandle");
		purchaseInfoTable.put(nativeGetOWanChannelKey(), "话费支付");
        
		purchaseNameTable.put(nativeGetWeiYunChannelKey(), "com.game.dy.support.purchase.WeiYunPurchaseHandle");
		purchaseInfoTable.put(nativeGetWeiYunChannelKey(), "话费支付");

		purchaseNameTable.put(nativeGetGooglePayChannelKey(), "com.game.dy.support.purchase.GooglePayPurchaseHandle");
		purchaseInfoTable.put(nativeGetGooglePayChannelKey(), "Google支付");
        
		purchaseNameTable.put(nativeGetWeiMiChannelKey(), "com.game.dy.support.purchase.WeiMiPurchaseHandle");
		purchaseInfoTable.put(nativeGetWeiMiChannelKey(), "话费支付");
		
		purchaseNameTable.put(nativeGetDongYouChannelKey(), "com.game.dy.support.purchase.DongYouPurchaseHandle");
		purchaseInfoTable.put(nativeGetDongYouChannelKey(), "话费支付");

		purchaseNameTable.put(nativeGetDongYouSMSChannelKey(), "com.game.dy.support.purchase.DongYouSMSPurchaseHandle");
		purchaseInfoTable.put(nativeGetDongYouSMSChannelKey(), "话费支付");
		
		purchaseNameTable.put(nativeGetDongYouTelecomChannelKey(), "com.game.dy.support.purchase.DongYouTelecomPurchaseHandle");
		purchaseInfoTable.put(nativeGetDongYouTelecomChannelKey(), "话费支付");

		purchaseNameTable.put(nativeGetYouMiChannelKey(), "com.game.dy.support.purchase.YouMiPurchaseHandle");
		purchaseInfoTable.put(nativeGetYouMiChannelKey(), "话费支付");

		purchaseNameTable.put(nativeGetCommonChannelKey(), "com.game.dy.support.purchase.CommonPurchaseHandle");
		purchaseInfoTable.put(nativeGetCommonChannelKey(), "话费支付");
		
		// Must come after the tables are filled, because onInit iterates purchaseNameTable.
		onInit();
	}

	/**
	 * Linear search where a null array matches nothing; for example, channels {3,7} with 7 gives
	 * true, and with 5 gives false.
	 */
	private static final boolean matchChannelID(int[] channels,int matchedChannelID){
		boolean matched=false;
		if (channels!=null) {
			for (int i = 0; i < channels.length; i++) {
				if (channels[i] == matchedChannelID) {
					matched=true;
					break;
				}
			}
		}
		return matched;
	}
	
	/**
	 * Builds the handler through its public constructor that takes a DYPurchaseInfo. Any failure
	 * is swallowed and null is returned, such as a missing class, no such constructor, or an
	 * unregistered channel whose null name makes Class.forName throw.
	 */
	private static final DYPurchaseHandle getPurchaseHandle(DYPurchaseInfo purchaseInfo){
		DYPurchaseHandle purchaseHandle = null;
		int channel  = purchaseInfo.getChannel();
		try {
			String className = purchaseNameTable.get(channel);
			Class purchase_class = Class.forName(className);
			Constructor purchase_constructor = purchase_class.getConstructor(DYPurchaseInfo.class);
			purchaseHandle = (DYPurchaseHandle)purchase_constructor.newInstance(purchaseInfo);
		} catch (Exception e) {
		}
		return purchaseHandle;
	}
	
	/**
	 * Calls each registered class's public static no-argument init; invoke ignores its receiver
	 * for static methods. A class that cannot be loaded or lacks the method is skipped silently,
	 * and Hashtable iteration order is unspecified.
	 */
	public static final void onInit(){
		Set<Integer> keys = purchaseNameTable.keySet(); 
		for (Integer channel : keys) {
			try {
				String className = purchaseNameTable.get(channel);
				Class purchase_class = Class.forName(className);
				Method method = purchase_class.getMethod("init");
				method.invoke(purchase_class);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Same reflective fan-out as onInit, calling each class's static pause.
	 */
	public static final void onPause(){
		Set<Integer> keys = purchaseNameTable.keySet(); 
		for (Integer channel : keys) {
			try {
				String className = purchaseNameTable.get(channel);
				Class purchase_class = Class.forName(className);
				Method method = purchase_class.getMethod("pause");
				method.invoke(purchase_class);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same reflective fan-out, calling each class's static resume.
	 */
	public static final void onResume(){
		Set<Integer> keys = purchaseNameTable.keySet(); 
		for (Integer channel : keys) {
			try {
				String className = purchaseNameTable.get(channel);
				Class purchase_class = Class.forName(className);
				Method method = purchase_class.getMethod("resume");
				method.invoke(purchase_class);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Same reflective fan-out, calling each class's static exit.
	 */
	public static final void onExit(){
		Set<Integer> keys = purchaseNameTable.keySet(); 
		for (Integer channel : keys) {
			try {
				String className = purchaseNameTable.get(channel);
				Class purchase_class = Class.forName(className);
				Method method = purchase_class.getMethod("exit");
				method.invoke(purchase_class);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Only channels that are both requested and in purchaseInfoTable are offered, and unknown
	 * requested keys are dropped. Price and name are read once and shared by every entry. Example:
	 * a request for {1,9} where only 1 is registered yields one entry and message 2067.
	 */
	public static final void openPayForChannel(int[]  channels){
		if (channels != null && channels.length > 0) {
			purchaseInfos.clear();
			float totalPrice = nativeGetTotalProductPrice();
			String productName = nativeGetProductName();
			Set<Integer> keys = purchaseInfoTable.keySet(); 
			for (Integer channel : keys) {
				if (matchChannelID(channels,channel) == true) {
					DYPurchaseInfo purchaseInfo = new DYPurchaseInfo(channel, totalPrice, purchaseInfoTable.get(channel), productName);
					purchaseInfos.add(purchaseInfo);
				}
			}
			// The dialog or payment is started on the handler's thread rather than the caller's.
			Message msg = new Message();
			if (purchaseInfos.size() == 1) {
				msg.what = 2067;
			}else {
				msg.what = 2068;
			}
			handler.sendMessage(msg);
		}else {
			DYLog.i("open pay for channel, channels is null");
		}
	}

	/**
	 * Shows every entry of purchaseInfos, calling initChannels before any addChannel.
	 */
	public final static void showPurchaseDialog(){
		DYPurchaseDialog purchaseDialog =new DYPurchaseDialog();
		purchaseDialog.initChannels();
		for (int i = 0; i < purchaseInfos.size(); i++) {
			DYPurchaseInfo purchaseInfo = purchaseInfos.get(i);
			purchaseDialog.addChannel(purchaseInfo);
		}
		purchaseDialog.show();
	}
	
	/**
	 * When getPurchaseHandle returns null, nothing happens and no failure is reported from here.
	 */
	public final static void notifyPayDialog(DYPurchaseInfo purchaseInfo){
		DYPurchaseHandle purchaseHandle = getPurchaseHandle(purchaseInfo);
		if (purchaseHandle != null) {
			purchaseHandle.pay();
		}
	}
}
