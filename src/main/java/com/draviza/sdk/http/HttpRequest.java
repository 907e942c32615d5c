/*
 * Immutable value object: the four fields are set once in the constructor and only read back
 * through getters.
 */
package com.draviza.sdk.http;

/**
 * A request for HttpConnection: where it goes, how, and what it carries.
 */
public class HttpRequest {

	public enum HttpMethod {
		GET,
		/**
		 * Only POST writes a body.
		 */
		POST
	}

	private final String url;
	private final HttpMethod method;
	private final String body;
	private final String contentType;

	/**
	 * No argument is checked, so body and contentType may be null; a GET may still carry a body
	 * here, since only the method decides whether it is sent.
	 */
	public HttpRequest(String url, HttpMethod method, String body, String contentType) {
		this.url = url;
		this.method = method;
		this.body = body;
		this.contentType = contentType;
	}

	public String getUrl() {
		return url;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getBody() {
		return body;
	}

	public String getContentType() {
		return contentType;
	}
}
