/*
 * Checks BannerAd's map of banner image paths: one key per sized banner, built as the files
 * folder, then 12 (the app-to-promote id), then 34 (the asset id), then "WxH_banner.png", all
 * disabled at first. setBannerEnabled switches on a known key only, and hasBanner answers per
 * size. findBannerKeys returns the key of a single matching size.
 */
package com.draviza.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import com.draviza.sdk.bannerads.CABannerSize;
import com.draviza.sdk.device.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

	private BannerAd bannerAd;

	@Before
	public void setUp() throws IOException {
		// Banner keys start from the files folder read through this static context, so it is set
		// first.
		DeviceInfo.context = RuntimeEnvironment.getApplication();
		AppToPromote app = new AppToPromote(new JsonReader(new StringReader("{\"appToPromoteID\":12}")));
		// Only the AppToPromote matters here; zeros and nulls fill the other server fields.
		bannerAd = new BannerAd(0, app, 0, 0, 0, null, null, null, null, null);
		bannerAd.setAssetId(34);
	}

	private static String key(String size) {
		// The size text loses its spaces, so "320 x 50" becomes 320x50.
		return DeviceInfo.context.getFilesDir().getAbsolutePath() + "/12/34/" + size + "_banner.png";
	}

	@Test
	public void keysOnePerSizedBannerNoneEnabled() {
		// SMARTBANNER has no dimensions and so no key, which leaves three keys for four sizes.
		assertEquals(new HashSet<>(Arrays.asList(key("320x50"), key("468x60"), key("728x90"))), bannerAd.getBanners().keySet());
		for (CABannerSize size : CABannerSize.values()) {
			assertFalse(bannerAd.hasBanner(size));
		}
	}

	@Test
	public void onlyAKnownKeyIsEnabled() {
		// Enabling a known key returns true.
		assertTrue(bannerAd.setBannerEnabled(true, key("728x90")));
		assertTrue(bannerAd.hasBanner(CABannerSize.LEADERBOARDBANNER));
		// SMARTBANNER counts as present once LEADERBOARDBANNER is enabled.
		assertTrue(bannerAd.hasBanner(CABannerSize.SMARTBANNER));
		assertFalse(bannerAd.hasBanner(CABannerSize.BANNER));

		// Passing false returns false and leaves the leaderboard enabled, as asserted below; an
		// unknown key returns false too.
		assertFalse(bannerAd.setBannerEnabled(false, key("728x90")));
		assertFalse(bannerAd.setBannerEnabled(true, key("1x1")));
		assertTrue(bannerAd.hasBanner(CABannerSize.LEADERBOARDBANNER));
		assertFalse(bannerAd.hasBanner(CABannerSize.BANNER));
	}

	@Test
	public void findBannerKeysMatchesOneSize() {
		// With SMARTBANNER first, only the second size's key, 468x60, comes back.
		assertEquals(Collections.singleton(key("468x60")),
				bannerAd.findBannerKeys(CABannerSize.SMARTBANNER, CABannerSize.FULLBANNER).keySet());
		// A null second size is accepted, and only the first size's key comes back.
		assertEquals(Collections.singleton(key("320x50")), bannerAd.findBannerKeys(CABannerSize.BANNER, null).keySet());
	}
}
