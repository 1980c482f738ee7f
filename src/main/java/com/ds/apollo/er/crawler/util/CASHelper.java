/*
 * Performs CAS sign-in and sign-out over HTTP and hands the session cookies back to the caller.
 * login and loginOnBehalf each build a fresh cookie store, run requests whose clients share it,
 * and return what it collected. logout sends such a cookie list to the logout endpoint.
 * authenticate delegates to a handler class loaded by reflection and retries it. Methods are
 * static and keep no state between calls; a status outside a call's accepted set becomes an
 * IOException, and a malformed URI becomes a RuntimeException.
 */
package com.ds.apollo.er.crawler.util;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CASHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger(CASHelper.class);

	/**
	 * The handler is looked up by name at run time, so it only has to be on the classpath when
	 * authenticate runs; its method is resolved by the four parameter types below.
	 */
	private static final String CLS_AUTHENTICATION_HANDLER = "com.dassault_systemes.i3dx.authentication.casclient.CASClient";
	private static final String METHOD_AUTHENTICATE = "authenticate";

	/**
	 * The handler is invoked at most 4 times: three failures move attempts 0→1→2→3 with a 5 s
	 * sleep each, and the fourth failure finds attempts at 3 and throws, after about 15 s of
	 * waiting.
	 */
	private static final int AUTHENTICATE_MAX_RETRY = 3;
	private static final long AUTHENTICATE_RETRY_DELAY_IN_NS = Duration.ofSeconds(5).toNanos();

	private CASHelper() {
	}

	/**
	 * Only exceptions thrown inside the handler, wrapped in InvocationTargetException, are
	 * retried; lookup or construction failures are not, and every failure, including the one that
	 * ends the retries, leaves through the outer catch as a RuntimeException.
	 */
	public static final String authenticate(int statusCode, Map<String, List<String>> headers, String username,
			String password) {
		Objects.requireNonNull(headers, "headers");
		Strings.requireNotNullOrEmpty(username, "username");

		try {
			// One handler is built per call, with true as its boolean argument, and is reused
			// across retries.
			Object handler = Class.forName(CLS_AUTHENTICATION_HANDLER).getDeclaredConstructor(boolean.class)
					.newInstance(true);
			Method method = handler.getClass().getMethod(METHOD_AUTHENTICATE, int.class, Map.class, String.class,
					String.class);
			int attempts = 0;
			while (true) {
				try {
					return (String) method.invoke(handler, statusCode, headers, username, password);
				} catch (InvocationTargetException e) {
					if (attempts >= AUTHENTICATE_MAX_RETRY) {
						throw new RuntimeException(e.getMessage(), e);
					}
					try {
						attempts++;
						LOGGER.warn("An error happened while authenticating on CAS, retrying in '{}'... ({}/{})",
								StringUtils.nanosecondsToString(AUTHENTICATE_RETRY_DELAY_IN_NS), attempts,
								AUTHENTICATE_MAX_RETRY, Throwables.getRootCause(e));
						Thread.sleep(Duration.ofNanos(AUTHENTICATE_RETRY_DELAY_IN_NS).toMillis());
					} catch (InterruptedException e1) {
						// Restoring the interrupt flag keeps the interruption visible to callers
						// after it becomes an unchecked exception.
						Thread.currentThread().interrupt();
						throw new RuntimeException("interrupted", e1);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * The cookies are copied into a private store so the logout request carries the session;
	 * try-with-resources closes client and response even when the status check throws.
	 */
	public static final void logout(List<Cookie> cookies, String casUrl) throws IOException {
		Objects.requireNonNull(cookies, "cookies");
		Strings.requireNotNullOrEmpty(casUrl, "casUrl");

		BasicCookieStore cookieStore = new BasicCookieStore();
		cookies.forEach(cookieStore::addCookie);

		try (CloseableHttpClient httpClient = HttpClientBuilder.create()
				.setDefaultRequestConfig(ERCrawlerConstants.REQUEST_CONFIG_ONE_MINUTE_TIMEOUT)
				.setDefaultCookieStore(cookieStore).build();
				CloseableHttpResponse httpResponse = httpClient
						.execute(new HttpGet(new URIBuilder(casUrl + "/logout").build()))) {
			StatusLine statusLine = httpResponse.getStatusLine();
			// 200, 204 and 302 count as success.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK && statusLine.getStatusCode() != HttpStatus.SC_NO_CONTENT
					&& statusLine.getStatusCode() != HttpStatus.SC_MOVED_TEMPORARILY) {
				throw new IOException("Received status code '" + statusLine.getStatusCode()
						+ "' when trying to logout [casUrl='" + casUrl + "']");
			}
		} catch (URISyntaxException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Both requests share one cookie store, so cookies set while fetching the ticket go out with
	 * the credentials, and cookies from both steps are returned. The password may be empty but not
	 * null.
	 */
	public static final List<Cookie> login(String casUrl, String targetService, String login, String password)
			throws IOException {
		Strings.requireNotNullOrEmpty(casUrl, "casUrl");
		Strings.requireNotNullOrEmpty(targetService, "targetService");
		Strings.requireNotNullOrEmpty(login, "login");
		Objects.requireNonNull(password, "password");

		CookieStore cookieStore = new BasicCookieStore();

		String loginTicket;
		// With redirect handling disabled, a redirect reply is not followed and fails the 200/204
		// check.
		try (CloseableHttpClient httpClient = HttpClientBuilder.create()
				.setDefaultRequestConfig(ERCrawlerConstants.REQUEST_CONFIG_ONE_MINUTE_TIMEOUT)
				.setDefaultCookieStore(cookieStore).disableRedirectHandling().build();
				CloseableHttpResponse httpResponse = httpClient
						.execute(new HttpGet(casUrl + "/login?action=get_auth_params"))) {
			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK && statusLine.getStatusCode() != HttpStatus.SC_NO_CONTENT) {
				throw new IOException("Received status code '" + statusLine.getStatusCode()
						+ "'  when fetching login ticket [casUrl='" + casUrl + "']");
			}
			JsonNode jsonNode = new ObjectMapper().readTree(httpResponse.getEntity().getContent());
			// The JSON field 'lt' is the login ticket that must go with the credentials in the
			// next request.
			loginTicket = jsonNode.get("lt").asText();
		}

		// LaxRedirectStrategy lets the client follow redirects after a POST, which the default
		// strategy does not do, so cookies set along that chain also reach the store.
		try (CloseableHttpClient httpClient = HttpClientBuilder.create()
				.setDefaultRequestConfig(ERCrawlerConstants.REQUEST_CONFIG_ONE_MINUTE_TIMEOUT)
				.setRedirectStrategy(new LaxRedirectStrategy()).setDefaultCookieStore(cookieStore).build()) {
			HttpPost httpPost = new HttpPost(
					new URIBuilder(casUrl + "/login").addParameter("service", targetService).build());

			List<NameValuePair> parameters = new ArrayList<>();
			parameters.add(new BasicNameValuePair("lt", loginTicket));
			parameters.add(new BasicNameValuePair("username", login));
			parameters.add(new BasicNameValuePair("password", password));
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, StandardCharsets.UTF_8));

			try (CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
				StatusLine statusLine = httpResponse.getStatusLine();
				if (statusLine.getStatusCode() != HttpStatus.SC_OK && statusLine.getStatusCode() != HttpStatus.SC_MOVED_TEMPORARILY
						&& statusLine.getStatusCode() != HttpStatus.SC_NO_CONTENT) {
					throw new IOException("Received status code '" + statusLine.getStatusCode()
							+ "' when trying to login on service '" + targetService + "'");
				}
			}
		} catch (URISyntaxException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

		return cookieStore.getCookies();
	}

	/**
	 * Gets a session for login without its password: the service id and secret headers ask the
	 * batch ticket API for the URL in 'x3ds_reauth_url'. Fetching that URL with the same client
	 * fills the returned cookie store.
	 */
	public static final List<Cookie> loginOnBehalf(String casUrl, String targetService, String login,
			String onBehalfServiceId, String onBehalfServiceSecret) throws IOException {
		Strings.requireNotNullOrEmpty(casUrl, "casUrl");
		Strings.requireNotNullOrEmpty(targetService, "targetService");
		Strings.requireNotNullOrEmpty(login, "login");
		Strings.requireNotNullOrEmpty(onBehalfServiceId, "onBehalfServiceId");
		Strings.requireNotNullOrEmpty(onBehalfServiceSecret, "onBehalfServiceSecret");

		CookieStore cookieStore = new BasicCookieStore();

		try (CloseableHttpClient httpClient = HttpClientBuilder.create().setDefaultCookieStore(cookieStore).build()) {
			String authenticateUrl;
			{
				String fullApiRoute = casUrl + "/api/v2/batch/ticket";
				try {
					HttpGet request = new HttpGet(new URIBuilder(fullApiRoute)
							.addParameter("service", targetService).addParameter("identifier", login).build());
					request.addHeader("DS-Service-Name", onBehalfServiceId);
					request.addHeader("DS-Service-Secret", onBehalfServiceSecret);

					try (CloseableHttpResponse response = httpClient.execute(request)) {
						StatusLine statusLine = response.getStatusLine();
						if (statusLine.getStatusCode() != HttpStatus.SC_OK && statusLine.getStatusCode() != HttpStatus.SC_NO_CONTENT) {
							throw new IOException("Received status code '" + statusLine.getStatusCode()
									+ "' when trying to login on '" + fullApiRoute + "'");
						}
						JsonNode jsonNode = new ObjectMapper().readTree(response.getEntity().getContent());
						JsonNode authenticateUrlNode = jsonNode.get("x3ds_reauth_url");
						// A missing URL field is a failure: the message is the reply's 'error'
						// text when present and non-empty, otherwise a fixed text.
						if (authenticateUrlNode == null) {
							JsonNode errorNode = jsonNode.get("error");
							String errorMessage = null;
							if (errorNode != null) {
								errorMessage = jsonNode.get("error").asText(null);
							}
							if (errorMessage == null || errorMessage.isEmpty()) {
								errorMessage = "Failed to fetch 'x3ds_reauth_url' in batch API response";
							}
							throw new RuntimeException(errorMessage);
						}
						// A JSON null or empty value is rejected too, so authenticateUrl is
						// non-empty past this check.
						authenticateUrl = authenticateUrlNode.asText(null);
						if (authenticateUrl == null || authenticateUrl.isEmpty()) {
							throw new RuntimeException("'x3ds_reauth_url' is NULL or empty");
						}
					}
				} catch (URISyntaxException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			}

			// The default client follows redirects on this GET, so the status checked belongs to
			// the last reply.
			try (CloseableHttpResponse response = httpClient.execute(new HttpGet(authenticateUrl))) {
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() != HttpStatus.SC_OK && statusLine.getStatusCode() != HttpStatus.SC_NO_CONTENT) {
					throw new IOException("Received status code '" + statusLine.getStatusCode()
							+ "' when trying to login on service '" + targetService + "'");
				}
			}
		}

		return cookieStore.getCookies();
	}
}
