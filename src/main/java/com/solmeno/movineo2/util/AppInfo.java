package com.solmeno.movineo2.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Facts about the device the app runs on.
 */
public final class AppInfo {
	public static final class CpuInfo {
		/** BogoMIPS of the first processor, 0 when /proc/cpuinfo does not tell. */
		public float mips;
	}

	/** The OS release, for example "14". */
	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDevice() {
		return Build.DEVICE;
	}

	public static CpuInfo getCpuInfo() {
		CpuInfo info = new CpuInfo();
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (line.toLowerCase().startsWith("bogomips")) {
						info.mips = Float.parseFloat(line.substring(line.indexOf(':') + 1).trim());
						break;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			info.mips = 0;
		}
		return info;
	}
}
