package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Verifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ad server, which can't be had here: listens on 127.0.0.1 at a free port,
 * checks each request's SIGNATURE header ("(request-target)" and "date", key id "pda",
 * hmac-sha256, key "secret") against its method, path and DATE header, and answers a POST that
 * passes with the body it received. Gzip is undone per Content-Encoding and done again when the
 * request accepts it. Any other request gets a 4xx reply with a short reason.
 */
public class AdServer {

	public final HttpServer server;

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reason = verify(exchange);
		if (reason != null) {
			reply(exchange, 401, reason.getBytes(StandardCharsets.UTF_8), false);
		} else if (!"POST".equals(exchange.getRequestMethod())) {
			reply(exchange, 405, "only POST is served".getBytes(StandardCharsets.UTF_8), false);
		} else {
			InputStream in = exchange.getRequestBody();
			if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
			reply(exchange, 200, body.toByteArray(), accept != null && accept.contains("gzip"));
		}
	}

	/**
	 * Returns why the request's signature fails, or null when it passes.
	 */
	private String verify(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("SIGNATURE");
		String date = exchange.getRequestHeaders().getFirst("DATE");
		if (header == null || date == null) {
			return "missing signature";
		}
		try {
			Signature signature = Signature.fromString(header);
			if (!"pda".equals(signature.getKeyId())
					|| !signature.getHeaders().equals(Arrays.asList("(request-target)", "date"))) {
				return "wrong key id or headers";
			}
			Verifier verifier = new Verifier(new SecretKeySpec("secret".getBytes(), "HmacSHA256"), signature);
			if (!verifier.verify(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
					Collections.singletonMap("Date", date))) {
				return "wrong signature";
			}
			return null;
		} catch (Exception e) {
			return "unreadable signature";
		}
	}

	private void reply(HttpExchange exchange, int code, byte[] body, boolean gzip) throws IOException {
		if (gzip) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
				out.write(body);
			}
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
