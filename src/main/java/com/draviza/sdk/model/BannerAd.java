/*
 * Holds a banner ad's settings and a lazily built map from each banner size's image path to that
 * size's dimensions and an enabled flag. The first call to getBanners builds the map with every
 * non-smart size disabled. setBannerEnabled switches entries on by their path key. hasBanner and
 * findBannerKeys look entries up by dimension string, with the smart size resolved to concrete
 * sizes. The path keys embed the app-to-promote id and the asset id, so both must be available
 * before the map is first used.
 */
package com.draviza.sdk.model;

import com.draviza.sdk.CoreSdk;
import com.draviza.sdk.bannerads.CABannerSize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAd extends BaseAd
{
	private class BannerEntry {
		private boolean enabled;
		private String dimensions;
		
		public BannerEntry(boolean enabled,  String dimensions) {
			this.enabled = enabled;
			this.dimensions = dimensions;
		}
	}

	/**
	 * Null until getBanners or initBanners runs. Every value is a BannerEntry, and the casts below
	 * rely on that.
	 */
	HashMap<String, Object> banners;
	public BannerAd(long backFill, AppToPromote appToPromote,long cacheTimeout,int priority,int blacklistTimeout,
			List<String> dimensionList, HashMap<String, ImpressionTracker> impTrackerMap, HashMap<String, Object> trackerInfoMap, 
			String trackerKey,MediationProvider mediationProvider)
	{
		this.backFill = backFill;
		this.appToPromote = appToPromote;
		this.cacheTimeout = cacheTimeout;
		this.priority = priority;
		this.blacklistTimeout = blacklistTimeout;
		this.dimensionList = dimensionList;
		this.impTrackerMap = impTrackerMap;
		this.trackerInfoMap = trackerInfoMap;
		this.trackerKey = trackerKey;
		this.mediationProvider = mediationProvider;
		
	}
	
	@Override
	public void setLoaded(boolean filled) {
		this.filled = filled;
	}
	
	public boolean hasBanner(CABannerSize bannerSize) {
		if (bannerSize != CABannerSize.SMARTBANNER) {
			return hasAvailableBanner(bannerSize);
		} else {
			// A smart banner is available when either a leaderboard or a full banner entry is
			// enabled.
			return hasAvailableBanner(CABannerSize.LEADERBOARDBANNER) || hasAvailableBanner(CABannerSize.FULLBANNER);
		}
	}
	
	private boolean hasAvailableBanner(CABannerSize bannerSize) {
		String dimensions = CABannerSize.getBannerDimentions(bannerSize);
		// A size with no dimension string is never reported as available.
		if (dimensions == null) {
			return false;	
		}
		
		for (Map.Entry<String, Object> entry : getBanners().entrySet()) {
			if (entry != null) {
				if (((BannerEntry)entry.getValue()).dimensions.equals(dimensions) 
						&& ((BannerEntry)entry.getValue()).enabled) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Only enabling has an effect. The key must be the exact path produced by getBannerImagePath,
	 * and true means it was found.
	 */
	public boolean setBannerEnabled(boolean enabled, String key) {
		if (enabled) {
			for (Map.Entry<String, Object> entry : getBanners().entrySet()) {
				if (entry.getKey().equals(key)) {
					((BannerEntry)entry.getValue()).enabled = enabled;
					return true;
				}
			}

			return false;
		}
		
		// Reached only when enabled is false, so it always returns false and changes nothing.
		return enabled;
	}

	/**
	 * Returns at most one key: the first entry in HashMap iteration order whose dimensions match,
	 * whether enabled or not. Values are placeholders, and for SMARTBANNER the dimensions of
	 * smartBannerSize are used.
	 */
	public HashMap<String, Object> findBannerKeys(CABannerSize bannerSize, CABannerSize smartBannerSize) {
		HashMap<String, Object> keys = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : getBanners().entrySet()) {
			BannerEntry bannerEntry = (BannerEntry) entry.getValue();
			if (bannerSize == CABannerSize.SMARTBANNER) {
				if (bannerEntry.dimensions.equals(CABannerSize.getBannerDimentions(smartBannerSize))) {
					keys.put(entry.getKey(), new Object());
					break;
				}
			} else {
				if (bannerEntry.dimensions.equals(CABannerSize.getBannerDimentions(bannerSize))) {
					keys.put(entry.getKey(), new Object());
					break;
				}
			}
		}
			
		return keys;
	}
	
	public HashMap<String, Object> getBanners() {
		if (banners == null) {
			initBanners();
		}

		return banners;
	}

	public void initBanners() {
		if (banners == null) {
			banners = new HashMap<String, Object>();
			// If two sizes share the same dimensions, they produce the same key, and the later
			// entry replaces the earlier one.
			for (CABannerSize bannerSize : CABannerSize.values()) {
				if (bannerSize != CABannerSize.SMARTBANNER) {
					String key = getBannerImagePath(CABannerSize.getBannerDimentions(bannerSize));
					BannerEntry bannerEntry = new BannerEntry(false, CABannerSize.getBannerDimentions(bannerSize));
					banners.put(key, bannerEntry);
				}
			}
		}
	}
	
	
	public String getBannerImagePath(String key)
	{
		long assetId = getAssetId();
		
		StringBuilder imgPathStringBuilder = new StringBuilder();
		imgPathStringBuilder.setLength(0);
		
		// With app id 12, asset id 7 and key "k", the result is the base path followed by
		// "12/7/k_banner.png". Every space, including any in the base path, is removed.
		return imgPathStringBuilder.append(CoreSdk.getInstance().getBasePath())
				.append(getAppToPromote().getAppToPromoteId())
				.append("/")
				.append(assetId)
				.append("/")
				.append(key)
				.append("_banner.png").toString().replace(" ", "");
	}

	@Override
	public boolean isLoaded() {
		return filled;
	}

	@Override
	public HashMap<String, Object> getBannerMap() {
		return null;
	}

}
