/*
 * Static helpers with no state; neither method closes the stream it returns or reads.
 */
package com.draviza.sdk.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Converts between strings and streams, UTF-8 both ways.
 */
public class StreamUtils {

	public static InputStream toInputStream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String readString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The data is read in 4096-byte chunks until read returns -1, so the call blocks until the
		// other side ends the stream.
		byte[] buffer = new byte[4096];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		// Decoding once at the end, rather than per chunk, keeps a multibyte UTF-8 character
		// intact when it is split across two reads.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
