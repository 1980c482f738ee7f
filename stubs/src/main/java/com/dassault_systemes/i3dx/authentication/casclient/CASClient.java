// Stand-in for the CAS client library (see README): signs a user in on the CAS server that a web app's
// redirect names, and returns the service URL carrying the ticket.
package com.dassault_systemes.i3dx.authentication.casclient;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;

public class CASClient {

    public CASClient(boolean unused) {
    }

    /**
     * @param headers  the web app's redirect headers: 'Location' is the CAS login URL with its 'service'
     * @param password the user's password
     * @return the service URL carrying the ticket
     * @throws IOException when the redirect names no CAS login or the sign-in is refused
     */
    public String authenticate(int statusCode, Map<String, List<String>> headers, String username, String password) throws IOException {
        final String location = headers.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase("Location"))
                .flatMap(e -> e.getValue().stream()).findFirst().orElseThrow(() -> new IOException("No CAS login in the redirect"));
        final URI login = URI.create(location);
        final String service = Arrays.stream(login.getRawQuery() == null ? new String[0] : login.getRawQuery().split("&"))
                .filter(p -> p.startsWith("service=")).map(p -> URLDecoder.decode(p.substring(8), StandardCharsets.UTF_8))
                .findFirst().orElseThrow(() -> new IOException("No service in the CAS login '" + location + "'"));
        final String loginUrl = location.substring(0, location.indexOf('?'));

        try (CloseableHttpClient client = HttpClientBuilder.create().disableRedirectHandling().build()) {
            final String loginTicket;
            try (CloseableHttpResponse response = client.execute(new HttpGet(loginUrl + "?action=get_auth_params"))) {
                loginTicket = new ObjectMapper().readTree(response.getEntity().getContent()).path("lt").asText();
            }
            final HttpPost post = new HttpPost(loginUrl + "?service=" + URLEncoder.encode(service, StandardCharsets.UTF_8));
            post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("lt", loginTicket),
                    new BasicNameValuePair("username", username),
                    new BasicNameValuePair("password", password == null ? "" : password)),
                    StandardCharsets.UTF_8));
            try (CloseableHttpResponse response = client.execute(post)) {
                final Header ticketed = response.getFirstHeader("Location");
                if (response.getStatusLine().getStatusCode() != 302 || ticketed == null) {
                    throw new IOException("CAS refused the sign-in of '" + username + "': " + response.getStatusLine());
                }
                return ticketed.getValue();
            }
        }
    }
}
