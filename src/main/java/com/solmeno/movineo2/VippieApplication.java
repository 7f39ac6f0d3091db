package com.solmeno.movineo2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solmeno.movineo2.service.ServiceManager;
import com.solmeno.movineo2.settings.AppSettings;

/**
 * The application object: it holds the settings and the service manager for the whole process.
 */
public class VippieApplication extends Application {
	private static VippieApplication instance;
	/** Whether the SIP stack follows IP address changes, as the settings ask at its start. */
	private static boolean ipChangeDetection;

	private AppSettings settings;
	private ServiceManager serviceManager;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		settings = new AppSettings(this);
		serviceManager = new ServiceManager();
	}

	public static VippieApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static AppSettings getSettings() {
		return instance.settings;
	}

	/** The saved registration: isRegistered() tells whether an account is saved. */
	public static AppSettings getRegistration() {
		return instance.settings;
	}

	public static ServiceManager getServiceManager() {
		return instance.serviceManager;
	}

	public static String getVersionName() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The screen orientation of the device, as Configuration numbers it. */
	public static int getVideoOrientation() {
		return instance.getResources().getConfiguration().orientation;
	}

	public static void enableIpChangeDetection() {
		ipChangeDetection = true;
	}

	public static void disableIpChangeDetection() {
		ipChangeDetection = false;
	}
}
