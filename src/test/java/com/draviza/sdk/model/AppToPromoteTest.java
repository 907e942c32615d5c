/*
 * Checks the AppToPromote constructor, which reads one JSON object from a JsonReader. It must
 * consume exactly that object and skip unknown keys even when their values are nested. Both
 * marketURL and packageID write the package id, so whichever comes later in the object wins.
 */
package com.draviza.sdk.model;

import static org.junit.Assert.assertEquals;

import android.util.JsonReader;
import android.util.JsonToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class AppToPromoteTest {

	/**
	 * The constructor does the parsing, so the reader's position after it shows how far it read.
	 */
	private static AppToPromote read(JsonReader reader) throws IOException {
		return new AppToPromote(reader);
	}

	@Test
	public void readsOneObjectSkippingUnknownKeys() throws IOException {
		// The flags arrive as the strings "1" and "no", and the unknown key holds an object with
		// an array, which must be skipped whole.
		JsonReader reader = new JsonReader(new StringReader("{\"appToPromoteID\":12,\"usesDefaultFrameImage\":\"1\","
				+ "\"usesDefaultCloseImage\":\"no\",\"unknown\":{\"a\":[1,2]},\"packageID\":\"com.example.game\"}"));
		AppToPromote app = read(reader);

		assertEquals(12, app.getAppToPromoteId());
		assertEquals("com.example.game", app.getPackageId());
		// END_DOCUMENT shows the reader stopped right after the closing brace, having read neither
		// less nor more.
		assertEquals(JsonToken.END_DOCUMENT, reader.peek());
	}

	@Test
	public void marketUrlAndPackageIdFillThePackageIdTheLaterWinning() throws IOException {
		assertEquals("com.b", read(new JsonReader(new StringReader(
				"{\"marketURL\":\"market://details?id=com.a\",\"packageID\":\"com.b\"}"))).getPackageId());
		// marketURL is stored as the whole URL, not reduced to its id parameter.
		assertEquals("market://details?id=com.a", read(new JsonReader(new StringReader(
				"{\"packageID\":\"com.b\",\"marketURL\":\"market://details?id=com.a\"}"))).getPackageId());
	}
}
