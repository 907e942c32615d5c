/*
 * Runs HttpConnection against an AdServer bound to a free local port. The server echoes only a
 * POST whose signature passes, so getting the body back proves the connection signed it. A GET is
 * refused for lacking the signature headers, and a server error is read back as "code : body".
 * Each test gets a fresh server, and the connection is closed afterwards.
 */
package com.draviza.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {

	private static final String BODY = "{\"appId\":12,\"placement\":\"banner\"}";

	private AdServer server;
	/**
	 * JUnit makes a new test instance for each test, so each test gets its own connection.
	 */
	private final HttpConnection connection = new HttpConnection();

	@Before
	public void setUp() throws IOException {
		server = new AdServer();
	}

	@After
	public void tearDown() throws IOException {
		connection.close();
		// The connection is closed first, then the server is stopped with no delay; the next test
		// binds a new free port.
		server.stop();
	}

	private String execute(String path, HttpRequest.HttpMethod method) throws IOException {
		connection.execute(new HttpRequest(server.url(path), method, BODY, "application/json"));
		// The body is always read from getInputStream, so on an error the tests expect the error
		// text there as well.
		return StreamUtils.readString(connection.getInputStream());
	}

	@Test
	public void signedGzippedPostReadsBackItsBody() throws IOException {
		assertEquals(BODY, execute("/getAds", HttpRequest.HttpMethod.POST));
		assertFalse(connection.isError());
	}

	@Test
	public void unsignedGetIsRefused() throws IOException {
		// AdServer answers a request that lacks a SIGNATURE or DATE header with 401 "missing
		// signature", so a GET goes out unsigned and is flagged as an error.
		assertEquals("missing signature", execute("/getAds", HttpRequest.HttpMethod.GET));
		assertTrue(connection.isError());
	}

	@Test
	public void serverErrorReadsAsCodeAndBody() throws IOException {
		// server.server is the raw HttpServer; the longer context path wins over "/", so "/broken"
		// skips the signature check, and its length of 4 matches "down".
		server.server.createContext("/broken", exchange -> {
			exchange.sendResponseHeaders(500, 4);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("down".getBytes());
			}
		});
		// A failing status is reported as the status code, " : ", and then the body the server
		// sent.
		assertEquals("500 : down", execute("/broken", HttpRequest.HttpMethod.POST));
		assertTrue(connection.isError());
	}
}
