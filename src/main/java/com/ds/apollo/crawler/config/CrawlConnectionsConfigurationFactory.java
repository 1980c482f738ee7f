/*
 * Loads a CrawlConnectionsConfiguration from protobuf JSON given a File, a Path or an InputStream.
 * The File and Path overloads open a stream and hand it to the InputStream overload, which merges
 * the JSON into a fresh builder and builds the message. Every failure, whether I/O or format, is
 * rethrown as RuntimeException with the cause attached.
 */
package com.ds.apollo.crawler.config;

import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.CrawlConnectionsConfiguration;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class CrawlConnectionsConfigurationFactory {

  private CrawlConnectionsConfigurationFactory() {
  }

  /**
   * Errors opening the file, such as a missing file, are reported here with the file in the
   * message; parse errors come from the stream overload.
   */
  public static CrawlConnectionsConfiguration make(final File file) {
    try (InputStream inputStream = new FileInputStream(file)) {
      return make(inputStream);
    } catch (IOException e) {
      throw new RuntimeException("An error happened while loading the " + file + " file: " + e.getMessage(), e);
    }
  }

  /**
   * The given stream is closed when this returns, because closing the reader closes the stream
   * under it, so callers cannot read from it afterwards.
   */
  public static CrawlConnectionsConfiguration make(final InputStream inputStream) {
    final CrawlConnectionsConfiguration.Builder builder = CrawlConnectionsConfiguration.newBuilder();

    // Protobuf JSON is UTF-8, whatever the platform default charset.
    try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
      // The default JsonFormat parser rejects unknown field names, which ends up as the format
      // error caught below.
      JsonFormat.parser().merge(inputStreamReader, builder);
    } catch (InvalidProtocolBufferException ipbe) {
      throw new RuntimeException("Invalid crawl configuration format: '" + ipbe.getMessage() + "'", ipbe);
    } catch (IOException e) {
      throw new RuntimeException("An error happened while loading the " + inputStream + " file: " + e.getMessage(), e);
    }

    return builder.build();
  }

  public static CrawlConnectionsConfiguration make(final Path filePath) {
    try (InputStream inputStream = Files.newInputStream(filePath)) {
      return make(inputStream);
    } catch (IOException e) {
      throw new RuntimeException("An error happened while loading the " + filePath + " file: " + e.getMessage(), e);
    }
  }
}
