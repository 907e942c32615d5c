/*
 * Static helpers that read the display's pixel width and height from the context's resource
 * display metrics on every call, with nothing cached.
 */
package com.draviza.sdk;

import android.content.Context;

public class ScreenUtils {

	/**
	 * Width of the display in pixels
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Height of the display in pixels
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
