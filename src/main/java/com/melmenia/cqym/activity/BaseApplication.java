/*
 * Keeps the running Application and its context in static fields when it starts, and hands that
 * context to CaughtException. Both getters return null until onCreate has run.
 */
package com.melmenia.cqym.activity;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.melmenia.cqym.model.CaughtException;

public class BaseApplication extends Application {
	
	private static BaseApplication instance;
	private static Context appContext;
	public Bundle extras;
	public boolean flag = false;
	
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		CaughtException.getInstance().init(appContext);
	}
	
	public static Context getAppContext(){
		return appContext;
	}
	
	public static BaseApplication getInstance(){
		return instance;
	}
	
}
