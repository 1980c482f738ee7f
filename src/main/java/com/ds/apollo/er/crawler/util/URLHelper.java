package com.ds.apollo.er.crawler.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class URLHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger(URLHelper.class);

	/**
	 * Gets the target host name for a specified URL.
	 * 
	 * @param url an url or hostname
	 * @return the host name of the URL, or the local canonical host name for an
	 *         empty URL or 'localhost'
	 */
	public static final String getHostname(String url) {
		// We treat an empty URL as 'localhost'
		if (url == null || url.isEmpty() || "localhost".equals(url)) {
			try {
				return InetAddress.getLocalHost().getCanonicalHostName();
			} catch (UnknownHostException e) {
				throw new RuntimeException(e);
			}
		}

		try {
			// A bare hostname has no scheme, so it is read as an http URL.
			return new URL(url.contains("://") ? url : "http://" + url).getHost();
		} catch (MalformedURLException e) {
			throw new RuntimeException("URL is malformed : '" + url + "'", e);
		}
	}

	private static final int PING_CONNECT_TIMEOUT_IN_MS = 10000;
	private static final int PING_READ_TIMEOUT_IN_MS = 10000;

	/**
	 * Pings the query URL and returns the round trip time in nanos. Non-existent
	 * routes and non-responding web sites result in Long.MAX_VALUE being returned.
	 * 
	 * @param url the url to ping
	 * 
	 * @return The amount of time the target url took to respond in ns.
	 * 
	 * @throws RuntimeException if the value is not a valid ping url
	 */
	public static long pingUrl(String url) {
		Strings.requireNotNullOrEmpty(url, "url");

		try {
			return pingUrl(new URL(url));
		} catch (MalformedURLException e) {
			throw new RuntimeException("Invalid URL: '" + url + "': " + e.getMessage(), e);
		}
	}

	/**
	 * Pings the query URL and returns the round trip time in nanos. Non-existent
	 * routes and non-responding web sites result in Long.MAX_VALUE being returned.
	 *
	 * @param url the <code>{@link URL}</code> to ping
	 * @return long Long.MAX_VALUE if the connection is not valid<br>
	 *         and ping time if it is a valid connection
	 * @throws NullPointerException if url is null
	 */
	public static long pingUrl(URL url) {
		Objects.requireNonNull(url, "url");
		HttpURLConnection connection = null;
		try {
			// The cast assumes an http or https URL; any other scheme throws ClassCastException,
			// which the IOException handler does not catch.
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(PING_CONNECT_TIMEOUT_IN_MS);
			connection.setReadTimeout(PING_READ_TIMEOUT_IN_MS);
			connection.setRequestMethod("HEAD");

			// Timing starts just before getResponseCode(), so the connect and the HEAD round trip
			// are both counted; nanoTime is used because only a difference is needed.
			long start = System.nanoTime();
			int responseCode = connection.getResponseCode();

			// Both 2xx and 3xx count as reachable. Redirects are not measured as failures, so a
			// 301 still returns a time.
			if ((200 <= responseCode) && (responseCode <= 399)) {
				// URL is valid, return ping time in nanos.
				return System.nanoTime() - start;
			}

			return Long.MAX_VALUE;
		} catch (IOException e) {
			// Unreachable hosts and timeouts are logged at debug only and reported as
			// Long.MAX_VALUE, so callers can take the minimum across URLs.
			LOGGER.debug("Failed to ping URL '{}': '{}'", url.toExternalForm(), e.getMessage(), e);
			return Long.MAX_VALUE;
		} finally {
			// The connection is released whether or not the ping succeeded.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private URLHelper() {
	}
}
