/*
 * Resolves the Apollo server's management and push URLs from crawl connection configuration. Each
 * URL kind has two overloads: one takes the whole CrawlConnectionsConfiguration, checks that it
 * has an Apollo server section, and passes that section to the other. A non-empty explicit URL
 * wins. Otherwise the URL is built as http on the configured hostname, with a fixed offset added
 * to the base port. A string that does not form a valid URL surfaces as a RuntimeException.
 */
package com.ds.apollo.crawler.config;

import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.ApolloServerConnectionConfiguration;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.CrawlConnectionsConfiguration;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class ApolloServerConnectionConfigurationHelper {

  /**
   * Offsets added to the base port when no explicit URL is set. With basePort 10000, the
   * management URL uses port 10005 and the push URL uses port 10002.
   */
  private static final int DEFAULT_MANAGEMENT_RELATIVE_PORT = 5;
  private static final int DEFAULT_PUSH_API_RELATIVE_PORT = 2;

  private ApolloServerConnectionConfigurationHelper() {
  }

  public static URL getManagementUrl(final CrawlConnectionsConfiguration connectionsConfig) {
    assertHasApolloServerConfiguration(connectionsConfig);

    return getManagementUrl(connectionsConfig.getApolloServerConfiguration());
  }

  public static URL getManagementUrl(final ApolloServerConnectionConfiguration apolloServerConfig) {
    Objects.requireNonNull(apolloServerConfig, "apolloServerConfig");

    String managementString = null;

    if ((apolloServerConfig.getManagementUrl() != null) && !apolloServerConfig.getManagementUrl().isEmpty()) {
      managementString = apolloServerConfig.getManagementUrl();
    } else {
      managementString =
          "http://" + apolloServerConfig.getHostname() + ":" + (apolloServerConfig.getBasePort() + DEFAULT_MANAGEMENT_RELATIVE_PORT);
    }

    try {
      return new URL(managementString);
    } catch (MalformedURLException e) {
      // The checked exception is wrapped so callers need no throws clause, and the message quotes
      // the string that failed to parse.
      throw new RuntimeException("Invalid Management URL '" + managementString + "': " + e.getMessage(), e);
    }
  }

  public static URL getPushUrl(final CrawlConnectionsConfiguration connectionsConfig) {
    assertHasApolloServerConfiguration(connectionsConfig);

    return getPushUrl(connectionsConfig.getApolloServerConfiguration());
  }

  public static URL getPushUrl(final ApolloServerConnectionConfiguration apolloServerConfig) {
    Objects.requireNonNull(apolloServerConfig, "apolloServerConfig");

    String pushApiString = null;

    // Same precedence as the management URL: a non-empty explicit push URL is used as is,
    // otherwise hostname and basePort plus 2 are combined.
    if ((apolloServerConfig.getPushUrl() != null) && !apolloServerConfig.getPushUrl().isEmpty()) {
      pushApiString = apolloServerConfig.getPushUrl();
    } else {
      pushApiString =
          "http://" + apolloServerConfig.getHostname() + ":" + (apolloServerConfig.getBasePort() + DEFAULT_PUSH_API_RELATIVE_PORT);
    }

    try {
      return new URL(pushApiString);
    } catch (MalformedURLException e) {
      throw new RuntimeException("Invalid Push URL '" + pushApiString + "': " + e.getMessage(), e);
    }
  }

  /**
   * A null config raises NullPointerException. A config without the Apollo section raises
   * IllegalArgumentException before any URL is built.
   */
  private static void assertHasApolloServerConfiguration(final CrawlConnectionsConfiguration connectionsConfig) {
    Objects.requireNonNull(connectionsConfig, "connectionsConfig");

    if (!connectionsConfig.hasApolloServerConfiguration()) {
      throw new IllegalArgumentException("No Apollo server configuration available");
    }
  }
}
