/*
 * Cocos2d-x activity base that loads the native libraries once per class load, then, when created,
 * sets up a main-thread message handler, publishes itself as the shared static context and
 * initializes the support modules. Offer and purchase managers are called directly; push, analysis
 * and WeChat modules are reached by class name through reflection. Pause, resume and destroy
 * events are forwarded to these modules, and activity results go to one registered listener.
 * Static callers depend on onCreate having run first, since handler is null until then.
 */
package com.game.dy.support;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.game.dy.support.offer.DYOfferManager;
import com.game.dy.support.purchase.DYPurchaseManager;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DYSupportActivity extends Cocos2dxActivity {
	
	private ActivityResultListener activityResultListener;
	
	/**
	 * Called only through invokeStaticMethod, so if a class or method is absent the call prints a
	 * stack trace and startup continues.
	 */
	private static final String DY_ANALYSIS_CLASS = "com.game.dy.support.analysis.DYAnalysisHandle";
	private static final String DY_PUSH_CLASS = "com.game.dy.support.push.DYPushHandle";
	private static final String DY_WEIXIN_CLASS = "com.game.dy.support.sns.DYWeixinHandle";

	private static Context instance = null;
	private static Handler handler;
	
	static{
		// Runs once, when the class is first loaded and before any instance exists, so the native
		// code is present before the engine starts.
		MobClickCppHelper.loadLibrary();
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message without a Runnable is ignored; otherwise the task runs on the looper
				// thread this handler was built on.
				if(msg.obj != null){
					Runnable runnable = (Runnable)msg.obj;
					runnable.run();
				}
			}
		};
		
		// Set after handler exists, so both static fields are ready together.
		setInstance(this);
		
		/* 组件初始化 */
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		DYUtils.init();
		DYOfferManager.init();
		DYPurchaseManager.init();
		invokeStaticMethod(DY_PUSH_CLASS, "init");
		invokeStaticMethod(DY_ANALYSIS_CLASS, "init");
		invokeStaticMethod(DY_WEIXIN_CLASS, "init");
	}
	
	public static void setInstance(Context instance) {
		DYSupportActivity.instance = instance;
	}

	public static Context getInstance() {
		return instance;
	}
	
	/**
	 * Posts the task to the handler created in onCreate; calling before that throws
	 * NullPointerException, and a null task is dropped.
	 */
	public static void runInHandler(Runnable runnable) {
		if(runnable != null){
			Message msg = new Message();
			msg.obj = runnable;
			handler.sendMessage(msg);
		}
	}
	
	private static void invokeStaticMethod(String className, String methodName) {
		try {
			
			Class<?> initClass = Class.forName(className);
			Method method = initClass.getMethod(methodName);
			// The method is static, so the receiver argument is ignored; any failure is caught and
			// only logged.
			method.invoke(initClass);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DYOfferManager.onPause();
		DYPurchaseManager.onPause();
		invokeStaticMethod(DY_ANALYSIS_CLASS, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		DYOfferManager.onResume();
		DYPurchaseManager.onResume();
		invokeStaticMethod(DY_ANALYSIS_CLASS, "onResume");
	}
	
	/**
	 * Declared final so subclasses cannot change how tasks reach the GL thread.
	 */
	@Override
	public final void runOnGLThread(Runnable runnable) {
		super.runOnGLThread(runnable);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DYOfferManager.onExit();
		DYPurchaseManager.onExit();
	}
	
	/**
	 * Holds one listener; a new one replaces the old, and null turns forwarding off.
	 */
	public void setActivityResultListener(ActivityResultListener activityResultListener) {
		this.activityResultListener = activityResultListener;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (activityResultListener != null) {
			activityResultListener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
