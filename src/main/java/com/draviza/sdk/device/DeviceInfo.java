package com.draviza.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import com.draviza.sdk.ScreenUtils;

import java.util.Hashtable;

/**
 * <p/>
 * This class is used to handle the device info
 */
public class DeviceInfo {

	private final String tag = DeviceInfo.class.getName();
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * Context
	 */
	public static Context context;

	/**
	 * Instance variable of the class
	 */
	private static DeviceInfo instance;

	/**
	 * User Agent
	 */
	private String userAgent = "no";

	/**
	 * Advertising identifier
	 */
	private String fallbackAdvertisingId = null;
	private String cachedAdvertisingId = null;

	/**
	 * Constructor
	 */
	public DeviceInfo() {
		// The static context must be assigned before the first getInstance call, because
		// preferences are read from it here.
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	/**
	 * Returns the singleton instance
	 */
	public static DeviceInfo getInstance() {
		if (instance == null) {
			// Built once. A context assigned later does not change the preferences already bound.
			instance = new DeviceInfo();
			return instance;
		}

		return instance;
	}

	/**
	 * Save a value with a key from the shared preference
	 * 
	 * @param key
	 *            String
	 * @param object
	 *            Object
	 */
	private void saveValue(String key, Object object) {
		editor = prefs.edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Double) {
			// SharedPreferences has no double type, so doubles go in as raw long bits and
			// loadValue converts them back.
			editor.putLong(key,
					Double.doubleToRawLongBits(((Double) object).doubleValue()));
		} else {
			// Any other type, including null, Long or Float, is dropped without writing anything.
			return;
		}

		editor.apply();
	}

	/**
	 * Load the value of the saved key from the shared preference
	 * 
	 * @param key
	 *            String
	 * @param object
	 *            Object
	 * @return The object
	 */
	private Object loadValue(String key, Object object) {
		if (object instanceof Boolean) {
			return prefs.getBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			return prefs.getInt(key, (Integer) object);
		} else if (object instanceof String) {
			return prefs.getString(key, (String) object);
		} else if (object instanceof Double) {
			// The default is converted the same way, so a missing key gives back the given default
			// unchanged.
			return Double.longBitsToDouble(prefs.getLong(key, Double
					.doubleToLongBits(((Double) object).doubleValue())));
		} else {
			return null;
		}
	}

	/**
	 * This method is used to save the advertising id
	 * 
	 * @param advertisingId
	 *            Advertising id
	 */
	public void setAdvertisingId(String advertisingId) {
		saveValue("gAdvertisingID", advertisingId);
	}

	/**
	 * Gets a hashed advertising identifier from the advertising identifier
	 * 
	 * @return The hashed advertising identifier
	 */
	public String getHashedAdvertisingId() {
		return HashUtils.hash(getAdvertisingId());
	}

	/**
	 * This method is used to fetch the advertising id
	 * 
	 * @return Advertising id
	 */
	public String getAdvertisingId() {
		if (cachedAdvertisingId != null) {
			return cachedAdvertisingId;
		}
		
		return loadAdvertisingId();
	}

	/**
	 * This method is used to load the advertising id
	 * 
	 * @return Advertising id
	 */
	public String loadAdvertisingId() {
		// Returns an empty string when no id has been saved.
		return (String) loadValue("gAdvertisingID", "");
	}
	
	/**
	 * This method is used to fetch the user agent 
	 * 
	 * @return User agent 
	 */
	public String getUserAgent() {
		// "no" marks the agent as not yet built, so the string is built only once per instance.
		if (userAgent.equals("no")) {
			StringBuilder userAgentBuilder = new StringBuilder();
			String systemUa = System.getProperty("http.agent");
			// The first space-separated token is dropped and the rest are joined with no spaces,
			// e.g. "Dalvik/2.1.0 (Linux; U; Android 9)" gives "(Linux;U;Android9)".
			String[] systemUaParts = systemUa.split(" ");
			if (systemUaParts.length > 1) {
				for(int userAgentPosition = 1; userAgentPosition < systemUaParts.length; userAgentPosition++) { 
					userAgentBuilder.append(systemUaParts[userAgentPosition]);
				}
				userAgent = userAgentBuilder.toString();
			} else {
				// With a single token, the property is used whole.
				userAgent = systemUa;
			}
			
			// Replace every ")" with " "
			userAgent = userAgent.replace(")"," ");
			userAgent = "Mozilla/5.0 " + userAgent + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 Mobile Safari/537.36";
		}
		
		return userAgent;
	}
	
	/**
	 * Gets the device info
	 * 
	 * @return The device info
	 */
	public Hashtable<String, Object> getDeviceInfo() {
		// get brand
		String brand = Build.BRAND;

		// get model
		String model = Build.MODEL;

		// get product
		String product = Build.PRODUCT;

		// get architecture
		String architecture = System.getProperty("os.arch");

		// OS version
		String osVersion = Build.VERSION.RELEASE;

		// Orientation
		int orientation = context.getResources().getConfiguration().orientation;
		// Every orientation other than landscape, including undefined, is reported as portrait.
		String orientationString = "portrait";
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientationString = "landscape";
		}

		// Resolution
		String resolution = ScreenUtils.getScreenWidth(context) + "x"
				+ ScreenUtils.getScreenHeight(context);

		// Hashtable rejects null values, so every value put below must be non-null.
		Hashtable<String, Object> deviceInfo = new Hashtable<String, Object>();
		deviceInfo.put("brand", brand);
		deviceInfo.put("product", product);
		deviceInfo.put("model", model);
		deviceInfo.put("architecture", architecture);
		deviceInfo.put("osVersion", osVersion);
		deviceInfo.put("orientation", orientationString);
		deviceInfo.put("resolution", resolution);

		return deviceInfo;
	}
}
