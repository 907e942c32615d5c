/*
 * Holds the server-sent fields that subclasses fill and leaves load state and the banner map to
 * them; only assetId is private, set after construction through its setter.
 */
package com.draviza.sdk.model;

import java.util.HashMap;
import java.util.List;

/**
 * Base of every ad: what the server sent with it and whether it is loaded.
 */
public abstract class BaseAd {
	protected long backFill;
	protected AppToPromote appToPromote;
	protected long cacheTimeout;
	protected int priority;
	protected int blacklistTimeout;
	protected List<String> dimensionList;
	protected HashMap<String, ImpressionTracker> impTrackerMap;
	protected HashMap<String, Object> trackerInfoMap;
	protected String trackerKey;
	protected MediationProvider mediationProvider;
	protected boolean filled;
	/**
	 * Names the second folder of a banner's stored path: BannerAdTest expects keys under the base
	 * path, then the app-to-promote id, then this id.
	 */
	private long assetId;

	public AppToPromote getAppToPromote() {
		return appToPromote;
	}

	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	/**
	 * Subclasses decide where the load flag lives; the parameter name matches the protected filled
	 * field.
	 */
	public abstract void setLoaded(boolean filled);

	public abstract boolean isLoaded();

	public abstract HashMap<String, Object> getBannerMap();
}
