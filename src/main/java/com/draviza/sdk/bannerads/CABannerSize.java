/*
 * Fixed banner sizes, each holding its "W x H" text with spaces around the x, except SMARTBANNER,
 * which holds null.
 */
package com.draviza.sdk.bannerads;

public enum CABannerSize {
	BANNER("320 x 50"),
	FULLBANNER("468 x 60"),
	LEADERBOARDBANNER("728 x 90"),
	/**
	 * Has no dimensions of its own.
	 */
	SMARTBANNER(null);

	private final String dimensions;

	CABannerSize(String dimensions) {
		this.dimensions = dimensions;
	}

	/**
	 * Returns the "W x H" dimensions of a size, or null for SMARTBANNER.
	 */
	public static String getBannerDimentions(CABannerSize bannerSize) {
		// A null bannerSize throws NullPointerException here, and SMARTBANNER gives null, so
		// callers must handle both.
		return bannerSize.dimensions;
	}
}
