/*
 * Holds only a cause, so its message is the cause's toString.
 */
package com.draviza.sdk.http;

/**
 * Unchecked wrapper for a failure inside the SDK.
 */
public class SdkException extends RuntimeException {

	public SdkException(Throwable cause) {
		super(cause);
	}
}
