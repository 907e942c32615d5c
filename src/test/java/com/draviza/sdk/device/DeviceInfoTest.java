/*
 * Checks DeviceInfo under Robolectric, with the application as its static context. The advertising
 * id is kept in default shared preferences under "gAdvertisingID" and hashed to 40 hex characters.
 * The user agent is rebuilt from the http.agent system property. getDeviceInfo holds exactly seven
 * keys, with resolution and orientation taken from the current configuration.
 */
package com.draviza.sdk.device;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	private static final String ID = "38400000-8cf0-11bd-b23e-10b96e40000d";
	private static final String WEB_VIEW = "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 Mobile Safari/537.36";

	@Before
	public void setUp() {
		// This static context is shared by DeviceInfo and CoreSdk.getBasePath, so it is set before
		// any instance is made.
		DeviceInfo.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void advertisingIdIsKeptInDefaultPreferencesAndHashed() {
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		// Before any id is stored, the getter gives an empty string, not null.
		assertEquals("", deviceInfo.getAdvertisingId());

		deviceInfo.setAdvertisingId(ID);
		assertEquals(ID, deviceInfo.getAdvertisingId());
		// loadAdvertisingId reads the value back from preferences, so it does not depend on the
		// in-memory copy.
		assertEquals(ID, deviceInfo.loadAdvertisingId());
		assertEquals(ID, PreferenceManager.getDefaultSharedPreferences(DeviceInfo.context).getString("gAdvertisingID", null));
		assertEquals("4dfaa92388699ac6539885aef1719293879985bf", deviceInfo.getHashedAdvertisingId());
	}

	@Test
	public void userAgentDropsTheFirstTokenUnlessItIsTheOnlyOne() {
		System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 9)");
		// With several space-separated tokens, the first is dropped, the rest are joined without
		// spaces and lose the closing parenthesis, and WEB_VIEW follows after one space:
		// "(Linux;U;Android9 ; wv)...".
		assertEquals("Mozilla/5.0 (Linux;U;Android9 " + WEB_VIEW, new DeviceInfo().getUserAgent());

		System.setProperty("http.agent", "Dalvik/2.1.0");
		// A single token is kept whole, and WEB_VIEW is appended directly with no space between
		// them.
		assertEquals("Mozilla/5.0 Dalvik/2.1.0" + WEB_VIEW, new DeviceInfo().getUserAgent());
	}

	@Test
	@Config(qualifiers = "w400dp-h700dp-port-mdpi")
	public void deviceInfoHoldsResolutionAndOrientation() {
		// The qualifiers give a 400 by 700 dp portrait screen at mdpi, where one dp is one pixel,
		// so resolution reads "400x700".
		Hashtable<String, Object> info = new DeviceInfo().getDeviceInfo();
		assertEquals(new HashSet<>(Arrays.asList("brand", "product", "model", "architecture", "osVersion", "orientation",
				"resolution")), info.keySet());
		assertEquals("400x700", info.get("resolution"));
		assertEquals("portrait", info.get("orientation"));

		// "+land" keeps the other qualifiers and switches only the orientation; a fresh DeviceInfo
		// then reads "landscape".
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals("landscape", new DeviceInfo().getDeviceInfo().get("orientation"));
	}
}
