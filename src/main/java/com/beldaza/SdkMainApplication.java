/*
 * Application subclass that forwards lifecycle events to MainApplication and, when a proxy
 * application is configured, lets MainApplication supply resources and system services. It can act
 * as the app's own Application through attachBaseContext and onCreate. It can also be driven by
 * another Application through the onInit methods, which pass that parent along instead of this.
 * onCreate also initialises SdkInitializer and tries to start an optional library by reflection.
 */
package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.beldaza.utils.SdkInitializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdkMainApplication extends Application {

	/**
	 * Set only by onInitAttachBaseContext and read by onInitCreate, so that call must come first
	 * or SdkInitializer receives null.
	 */
	private Context baseContext = null;

	private Bundle metaData;

	/**
	 * Returns false for any non-null PlatformId other than the one literal checked; otherwise it
	 * loads plugin info and reports whether the plugin meta-data names a proxy application. It
	 * runs again on every getResources and getSystemService call.
	 */
	private boolean hasProxyApplication(){
		String platformId = MainApplication.getInstance().getPropertiesByKey("PlatformId");
		if(platformId != null && !"277".equals(platformId)){
			return false;
		}
		PluginFactory.getInstance().loadPluginInfo(getApplicationContext());
		metaData = PluginFactory.getInstance().getMetaData(this.getApplicationContext());
		if(metaData.containsKey("ZQ_APPLICATION_PROXY_OTHER_NAME")){
			return true;
		}
		return false;
	}

	@Override
	public void attachBaseContext(Context base) {
		MultiDex.install(this);// 解决dex分包问题
		Log.d("SdkMainApplication", "attachBaseContext");
		MainApplication.getInstance().onAppAttachBaseContext(this, base);
		super.attachBaseContext(base);
	}

	@Override
	public Resources getResources() {
		// Prefers MainApplication's resources when a proxy is configured and falls back to the
		// default when those come back null.
		if(hasProxyApplication()){
			if(MainApplication.getInstance().getAppResources(this) == null){
				return super.getResources();
			}else{
				return MainApplication.getInstance().getAppResources(this);
			}
		}else{
			return super.getResources();
		}
	}

	@Override
	public Object getSystemService(String name) {
		if(hasProxyApplication()){
			if(MainApplication.getInstance().getAppSystemService(this, name) == null){
				return super.getSystemService(name);
			}else{
				return MainApplication.getInstance().getAppSystemService(this, name);
			}
		}else{
			return super.getSystemService(name);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("SdkMainApplication", "onConfigurationChanged");
		MainApplication.getInstance().onAppConfigurationChanged(this, newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		Log.d("SdkMainApplication", "onCreate");
		SdkInitializer.getInstance().init(this.getApplicationContext());
		MainApplication.getInstance().onAppCreate(this);
		// 移动安全联盟初始化
		try {
			// The library is looked up by reflection so the app still starts without it on the
			// classpath; each failure is only printed.
			Class<?> JLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
		    Method InitEntry = JLibrary.getMethod("InitEntry", Context.class);
		    InitEntry.invoke(null,this);
		} catch (ClassNotFoundException e) {
		    e.printStackTrace();
		} catch (NoSuchMethodException e) {
		    e.printStackTrace();
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		} catch (InvocationTargetException e) {
		    e.printStackTrace();
		}
		super.onCreate();
	}

	public void onInitConfigurationChanged(Application parentApplication, Configuration newConfig) {
		Log.d("SdkMainApplication", "onConfigurationChanged");
		MainApplication.getInstance().onAppConfigurationChanged(parentApplication, newConfig);
		super.onConfigurationChanged(newConfig);
	}

	public void onInitCreate(Application parentApplication) {
		Log.d("SdkMainApplication", "onCreate");
		SdkInitializer.getInstance().init(baseContext);
		MainApplication.getInstance().onAppCreate(parentApplication);
		super.onCreate();
	}

	public void onInitAttachBaseContext(Application parentApplication, Context base) {
		this.baseContext = base;
		MultiDex.install(parentApplication);// 解决dex分包问题
		Log.d("SdkMainApplication", "attachBaseContext");
		MainApplication.getInstance().onAppAttachBaseContext(parentApplication, base);
		super.attachBaseContext(base);
	}
}
