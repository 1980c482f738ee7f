/*
 * Loads one EnoviaServerConnectionConfiguration from protobuf JSON, given a Path or an
 * InputStream. The Path overload opens the file and delegates to the stream overload, which merges
 * the JSON into a fresh builder. Format and I/O failures both become RuntimeException with the
 * cause kept.
 */
package com.ds.apollo.crawler.config;

import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.EnoviaServerConnectionConfiguration;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class EnoviaServerConnectionConfigurationFactory {

  private EnoviaServerConnectionConfigurationFactory() {
  }

  /**
   * Parses an Enovia server connection configuration from protobuf JSON and closes the stream
   * afterwards; decoding uses UTF-8.
   */
  public static EnoviaServerConnectionConfiguration make(final InputStream inputStream) {
    final EnoviaServerConnectionConfiguration.Builder builder = EnoviaServerConnectionConfiguration.newBuilder();

    try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
      // Merging into a new, empty builder means the result holds only what the JSON sets. Absent
      // fields keep protobuf defaults, and unknown fields fail the parse.
      JsonFormat.parser().merge(inputStreamReader, builder);
    } catch (InvalidProtocolBufferException ipbe) {
      throw new RuntimeException("Invalid enovia server connection configuration format: '" + ipbe.getMessage() + "'", ipbe);
    } catch (IOException e) {
      throw new RuntimeException("An error happened while loading the " + inputStream + " file: " + e.getMessage(), e);
    }

    return builder.build();
  }

  public static EnoviaServerConnectionConfiguration make(final Path filePath) {
    // Failures to open the path are reported here with the path in the message; parse errors are
    // raised by the stream overload.
    try (InputStream inputStream = Files.newInputStream(filePath)) {
      return make(inputStream);
    } catch (IOException e) {
      throw new RuntimeException("An error happened while loading the " + filePath + " file: " + e.getMessage(), e);
    }
  }
}
