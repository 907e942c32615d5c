/*
 * Sends one HTTP request described by an HttpRequest and exposes the response body as a stream.
 * execute opens the connection. For POST it signs the request, gzips the body and writes it, then
 * sorts the response code. A 2xx code gives the body, unzipped if the server sent gzip, and clears
 * the error flag. A 4xx code gives the error stream. Any other code gives a stream made from the
 * code and any error text. Callers read getInputStream and isError after execute, then call close
 * to release the connection and streams.
 */
package com.draviza.sdk.http;

import com.draviza.sdk.logging.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.spec.SecretKeySpec;

import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Signer;

/*
* 	HttpConnection - Hides the complexity of sending the request to server
*	and reading back the response. There are methods to read and write bytes
* 	from the server and send HttpRequest to server and getInputStream from server
*/
class HttpConnection {

	URLConnection connection = null;
	/**
	 * Starts true and is cleared only by a 2xx response. The branch for codes other than 2xx and
	 * 4xx leaves it unchanged.
	 */
	private boolean isError = true;
	InputStream inputStream = null;
	OutputStream os;
	private String date;
	private String security;

	final String tag = "t";
	private final String logChannel = "info_Http";

	public InputStream getInputStream() {
		if (inputStream == null) {
			// Thrown when execute has not run or failed. It is also thrown when a 4xx response had
			// no error body, since getErrorStream then returns null.
			throw new NullPointerException("inputStream was null.");
		}

		return inputStream;
	}

	/**
	 * Sends the request and opens the response stream.
	 */
	public void execute(HttpRequest request) {
		try {
			URI uri = new URI(request.getUrl());
			URL url = uri.toURL();

			// The casts to HttpURLConnection below assume an http or https URL. Any other scheme
			// fails with ClassCastException.
			connection = url.openConnection();

			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setConnectTimeout(3000);
			String[] urlParts = url.toString().split("/");
			connection.setAllowUserInteraction(false);

			((HttpURLConnection) connection)
					.setRequestMethod(request.getMethod().name());

			if (request.getMethod() == HttpRequest.HttpMethod.POST) {
				connection.setDoOutput(true);
				String body = request.getBody();
				SdkLogger.getInstance().log(logChannel, "Data while sending network request is w/o compression : "+body,SdkLogger.LogLevel.DEBUG,SdkLogger.LogCategory.LOCAL);
				String methodName = "/"+urlParts[urlParts.length-1];
				// Must run before the DATE and SIGNATURE headers are set, since it fills the date
				// and security fields they read. If signing fails, those fields keep their earlier
				// values.
				signRequest(request.getMethod().name(),methodName);

				connection.setRequestProperty("Content-Type", request.getContentType());
				SdkLogger.getInstance().log(logChannel, "Header is" + request.getContentType(),SdkLogger.LogLevel.INFO,SdkLogger.LogCategory.LOCAL);
				connection.setRequestProperty("Accept-Encoding", "gzip");
				connection.setRequestProperty("Content-Encoding", "gzip");
				connection.setRequestProperty("DATE",date);
				connection.setRequestProperty("SIGNATURE",security);

				com.debug.logger.Logger.getInstance().log("executingRequest  "+body, com.debug.logger.LogConfig.Level.DEBUG);

				// All headers must be set before this call. Opening the output stream connects,
				// and later header changes are rejected.
				OutputStream outputStream = connection.getOutputStream();
				// Converts the body using the platform default charset, which is UTF-8 on Android.
				byte[] bytes = body.getBytes();
				bytes = compress(bytes);
				outputStream.write(bytes);
				SdkLogger.getInstance().log(logChannel, "Data while sending network request with compression : "+Arrays.toString(bytes),SdkLogger.LogLevel.DEBUG,SdkLogger.LogCategory.LOCAL);
				outputStream.close();
			}

			// Opens the connection for GET. After a POST the connection is already open, and this
			// call has no further effect.
			connection.connect();

			int responseCode = ((HttpURLConnection) connection).getResponseCode();

			if ((responseCode >= 200)
					&& (responseCode < 300)) {

				String encoding = connection.getContentEncoding();
				if("gzip".equals(encoding)){
					// The length is the compressed size from the header, or -1 when the server
					// sends none.
					long length = connection.getContentLength();
					inputStream = new GZIPInputStream(connection.getInputStream());
					SdkLogger.getInstance().log(logChannel, "Response is compressed & lenght compressed is "+length,SdkLogger.LogLevel.INFO,SdkLogger.LogCategory.LOCAL);
				}else{
					inputStream = connection.getInputStream();
					SdkLogger.getInstance().log(logChannel, "Response is not compressed ",SdkLogger.LogLevel.INFO,SdkLogger.LogCategory.LOCAL);
				}

				isError = false;

			} else if ((responseCode >= 400)
					&& (responseCode < 500)) {
				inputStream = ((HttpURLConnection) connection).getErrorStream();

				isError = true;
			} else {
				inputStream = ((HttpURLConnection) connection).getErrorStream();
				// For a 503 with error body "busy", the stream reads "503 : busy". With no error
				// body, it reads just "503".
				inputStream = ((inputStream == null) ? StreamUtils
						.toInputStream("" + responseCode) : StreamUtils
						.toInputStream(responseCode
								+ " : "
								+ StreamUtils
								.readString(inputStream)));
			}
			
			
		} catch (URISyntaxException e) {
			// Rethrows the checked exception unchanged. Callers therefore see the original type
			// without execute declaring it.
			throw sneakyThrow(e);
		} catch (MalformedURLException e) {
			throw sneakyThrow(e);
		} catch (ProtocolException e) {
			throw sneakyThrow(e);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Computes an HTTP Signature with HMAC-SHA256 over the request target and the Date header. The
	 * date and signature are stored for execute to send as headers.
	 */
	public void signRequest(String method,String methodName) {

		Date currentDate = new Date();
		String rfc1123 = "EEE, dd MMM yyyy HH:mm:ss zzz";
		// Locale.US keeps day and month names in English whatever the device language is.
		SimpleDateFormat dateFormat = new SimpleDateFormat(rfc1123, Locale.US);
		String dateString = dateFormat.format(currentDate);
		final Signature signature = new Signature("pda", "hmac-sha256", null, "(request-target)", "date");
		final SecretKeySpec keySpec = new SecretKeySpec("secret".getBytes(), "HmacSHA256");
		final Signer signer = new Signer(keySpec, signature);
		Map<String, String> headers = new HashMap<>();
		headers.put("Date",dateString);
		try {
			Signature signed = signer.sign(method, methodName, headers);
			// The signer's text starts with "Signature "; stripping it leaves only the parameter
			// list for the header value.
			String finalSignature = signed.toString().replace("Signature ", "");
			date = dateString;
			security = finalSignature;
			SdkLogger.getInstance().log(logChannel, "Method name : "+methodName+" Date "+date +"Security "+ security,SdkLogger.LogLevel.DEBUG,SdkLogger.LogCategory.ALL);
		} catch (Exception e) {
			// Signing errors are logged, not thrown. The request still goes out with the previous
			// or null date and security values.
			SdkLogger.getInstance().log(logChannel, "Exception while creating security : Method name : "+methodName+" Date "+date +"Security "+ security,SdkLogger.LogLevel.ERROR,SdkLogger.LogCategory.ALL);
		}


	}

	/**
	 * Returns the gzip form of data. Failures are wrapped in SdkException.
	 */
	public byte[] compress(byte[] data)  {
		byte[] compressed = null;
		GZIPOutputStream out = null;
		try {
			try{
				ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
				out = new GZIPOutputStream(byteOutput);
				out.write(data);
				out.flush();
				// Closing writes the gzip trailer, so the bytes must be taken after close. The
				// second close in finally then has no further effect.
				out.close();
				compressed = byteOutput.toByteArray();
			}catch (Exception e){
				throw new SdkException(e);
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}

		}

		return compressed;
	}

	/*
	 * Closes the output stream, the connection and the input stream.
	 */
	public void close() throws IOException {
		// Releases each resource that exists and nulls the field, so a repeated close skips it.
		if (os != null) {
			os.close();
			os = null;
		}
		if (connection != null) {
			((HttpURLConnection) connection).disconnect();
			connection = null;
		}
		if (inputStream != null) {
			inputStream.close();
			inputStream = null;
		}
	}

	public boolean isError() {
		return isError;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure lets the checked exception pass unchecked. The return type lets callers
		// write "throw sneakyThrow(e)" so the compiler sees the branch end.
		throw (T) thrown;
	}

}
