/*
 * Lazily creates one shared instance whose getBasePath reads the app's files folder through
 * DeviceInfo.context, so that static context must be assigned before the path is asked for.
 */
package com.draviza.sdk;

import com.draviza.sdk.device.DeviceInfo;

public class CoreSdk {

	private static CoreSdk instance;

	private CoreSdk() {
	}

	public static CoreSdk getInstance() {
		if (instance == null) {
			instance = new CoreSdk();
			return instance;
		}

		return instance;
	}

	/**
	 * The folder where creatives are kept on the device, ending in "/": the app's files folder.
	 */
	public String getBasePath() {
		return DeviceInfo.context.getFilesDir().getAbsolutePath() + "/";
	}
}
