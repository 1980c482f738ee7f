/*
 * Chooses an Enovia server connection from crawl configuration, builds server URLs, and reads
 * Kafka settings. Remote server URLs are pinged through a static Guava LoadingCache keyed by URL.
 * The cache is shared by every call in the JVM, so repeated lookups reuse earlier measurements
 * until they expire. The nearest server is the first local one in list order, or else the remote
 * one with the shortest cached ping.
 */
package com.ds.apollo.er.crawler.config;

import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.CrawlConnectionsConfiguration;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.EnoviaServerConnectionConfiguration;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.Property;
import com.ds.apollo.er.crawler.util.StringUtils;
import com.ds.apollo.er.crawler.util.URLHelper;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrawlConnectionsConfigurationHelper {

  private static final Logger LOGGER = LoggerFactory.getLogger(CrawlConnectionsConfigurationHelper.class);

  /**
   * Holds up to 1000 URLs, each for one hour after it is written. Unreachable servers are cached
   * as Long.MAX_VALUE too, so they stay skipped until their entry expires, and reachable ones are
   * measured again after an hour.
   */
  private static final LoadingCache<String, Long> PING_DURATION_IN_NS_PER_ENOVIA_SERVER_CACHE = CacheBuilder
      .newBuilder()
      .maximumSize(1000)
      .expireAfterWrite(1, TimeUnit.HOURS)
      .build(
          new CacheLoader<String, Long>() {

            @Override
            public Long load(final String remoteEnoviaServerUrl) {
              final long pingDurationInNs = URLHelper.pingUrl(remoteEnoviaServerUrl);

              // Long.MAX_VALUE is the value that marks a server as unavailable or timed out; any
              // other value is a duration in nanoseconds.
              if (pingDurationInNs != Long.MAX_VALUE) {
                LOGGER.info("Pinged '{}' in '{}'", remoteEnoviaServerUrl, StringUtils.nanosecondsToString(pingDurationInNs));
              } else {
                LOGGER.info("Ignore '{}', not available or ping timeout", remoteEnoviaServerUrl);
              }

              return pingDurationInNs;
            }
          });

  private CrawlConnectionsConfigurationHelper() {
  }

  public static EnoviaServerConnectionConfiguration findNearestEnoviaServerConnection(
      final CrawlConnectionsConfiguration connectionsConfig) {
    Objects.requireNonNull(connectionsConfig, "connectionsConfig");

    // A single configuration is returned without any ping, even if it is remote and unreachable.
    if (connectionsConfig.getEnoviaServerConfigurationsCount() <= 0) {
      throw new IllegalArgumentException("No enovia server configuration available");
    } else if (connectionsConfig.getEnoviaServerConfigurationsCount() == 1) {
      return connectionsConfig.getEnoviaServerConfigurations(0);
    } else {
      // The TreeMap orders configurations by ascending ping, so its first value is the fastest. If
      // two servers ping in the same nanoseconds, the later one in the list replaces the earlier.
      final Map<Long, EnoviaServerConnectionConfiguration> pingDurationToEnoviaServerConfig = new TreeMap<>();

      for (EnoviaServerConnectionConfiguration enoviaServerConnectionConfiguration : connectionsConfig
          .getEnoviaServerConfigurationsList()) {
        // A local server is assumed to be the nearest...
        if (!enoviaServerConnectionConfiguration.hasRemoteConfiguration()) {
          // Returns on the first local configuration in list order, even when remote entries
          // before it have already been pinged.
          return enoviaServerConnectionConfiguration;
        }

        final long pingDurationInNs;

        try {
          // The cache key is the URL built by getEnoviaServerUrl, so configurations giving the
          // same URL share one measurement.
          pingDurationInNs = PING_DURATION_IN_NS_PER_ENOVIA_SERVER_CACHE
              .get(getEnoviaServerUrl(enoviaServerConnectionConfiguration));
        } catch (ExecutionException ee) {
          throw new RuntimeException("Failed to initialize database context: " + ee.getMessage(), ee);
        }

        // Unreachable servers are left out, so they can never be chosen.
        if (pingDurationInNs != Long.MAX_VALUE) {
          pingDurationToEnoviaServerConfig.put(pingDurationInNs, enoviaServerConnectionConfiguration);
        }
      }

      // Reached only when every configuration is remote and all of them are unreachable.
      if (pingDurationToEnoviaServerConfig.values().isEmpty()) {
        throw new RuntimeException("No Enovia server connection available");
      } else {
        return pingDurationToEnoviaServerConfig.values().iterator().next();
      }
    }
  }

  public static String getEnoviaServerUrl(final EnoviaServerConnectionConfiguration enoviaServerConnectionConfiguration) {
    if (enoviaServerConnectionConfiguration.hasRemoteConfiguration()) {
      final StringBuilder enoviaUrlBuilder = new StringBuilder();
      enoviaUrlBuilder.append(enoviaServerConnectionConfiguration.getRemoteConfiguration().getProtocol());
      enoviaUrlBuilder.append("://");
      enoviaUrlBuilder.append(enoviaServerConnectionConfiguration.getRemoteConfiguration().getHostname());
      enoviaUrlBuilder.append(":");
      enoviaUrlBuilder.append(enoviaServerConnectionConfiguration.getRemoteConfiguration().getPort());
      enoviaUrlBuilder.append("/");
      enoviaUrlBuilder.append(enoviaServerConnectionConfiguration.getRemoteConfiguration().getRootUri());

      return enoviaUrlBuilder.toString();
    }

    // Local configurations yield the plain string "localhost", not a URL with protocol and port.
    return "localhost";
  }

  public static final List<String> getKafkaServersAddresses(final CrawlConnectionsConfiguration connectionsConfig) {
    Objects.requireNonNull(connectionsConfig, "connectionsConfig");

    if (!connectionsConfig.hasKafkaServersConfiguration()) {
      throw new IllegalArgumentException("No Kafka servers configuration available");
    }

    // Returns the server URLs in their configured order; an empty list is possible if the section
    // lists none.
    return connectionsConfig.getKafkaServersConfiguration().getServerUrlsList();
  }

  public static final Map<String, String> getKafkaServersProperties(final CrawlConnectionsConfiguration connectionsConfig) {
    Objects.requireNonNull(connectionsConfig, "connectionsConfig");

    if (!connectionsConfig.hasKafkaServersConfiguration()) {
      throw new IllegalArgumentException("No Kafka servers configuration available");
    }

    final Map<String, String> properties = new HashMap<>();

    for (Property property : connectionsConfig.getKafkaServersConfiguration().getPropertiesList()) {
      // Properties with an empty key are dropped. When a key repeats, the later value replaces the
      // earlier one in the map.
      if ((property.getKey() != null) && !property.getKey().isEmpty() && (property.getValue() != null)) {
        properties.put(property.getKey(), property.getValue());
      }
    }

    return properties;
  }
}
