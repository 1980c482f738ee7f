/*
 * Tests the loading of the crawl connection configuration. CrawlConnectionsConfigurationFactory
 * and EnoviaServerConnectionConfigurationFactory parse JSON into protobuf messages from a File, a
 * Path or an InputStream. ApolloServerConnectionConfigurationHelper turns the Apollo server
 * settings into management and push URLs. The tests check both the values read and the messages of
 * the RuntimeExceptions thrown for malformed input or a missing file.
 */
package com.ds.apollo.crawler.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.ApolloServerConnectionConfiguration;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.CrawlConnectionsConfiguration;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.EnoviaServerConnectionConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationFactoriesTest {

    /**
     * One JSON document serves every loader. The first Enovia entry has a full remote
     * configuration and the second has none, and the Kafka properties include one with an empty
     * key.
     */
    static final String CONFIG_JSON = "{"
            + "\"apolloServerConfiguration\": {\"hostname\": \"apollo.local\", \"basePort\": 10000},"
            + "\"enoviaServerConfigurations\": ["
            + "  {\"remoteConfiguration\": {\"protocol\": \"https\", \"hostname\": \"plm1.local\", \"port\": 443, \"rootUri\": \"3DSpace\"}, \"user\": \"creator\"},"
            + "  {\"user\": \"admin\", \"password\": \"secret\", \"role\": \"VPLMAdmin\"}],"
            + "\"kafkaServersConfiguration\": {\"serverUrls\": [\"k1:9092\", \"k2:9092\"],"
            + "  \"properties\": [{\"key\": \"acks\", \"value\": \"all\"}, {\"key\": \"\", \"value\": \"dropped\"}]}}";

    /**
     * JUnit creates a fresh temporary directory for each test and removes it afterwards, so files
     * written here do not carry over between tests.
     */
    @TempDir
    Path dir;

    @Test
    void loadsTheSameConfigurationFromAFileAPathAndAStream() throws Exception {
        // Files.writeString writes UTF-8 and returns the path, which is then read three ways.
        final Path path = Files.writeString(dir.resolve("config.json"), CONFIG_JSON);

        final CrawlConnectionsConfiguration fromFile = CrawlConnectionsConfigurationFactory.make(path.toFile());
        // Protobuf messages compare by value, so these equalities hold only if the File, Path and
        // stream loaders produce the same content.
        assertEquals(fromFile, CrawlConnectionsConfigurationFactory.make(path));
        assertEquals(fromFile, CrawlConnectionsConfigurationFactory.make(new ByteArrayInputStream(CONFIG_JSON.getBytes(StandardCharsets.UTF_8))));

        assertEquals("apollo.local", fromFile.getApolloServerConfiguration().getHostname());
        // Both Enovia entries are kept, including the one without a remote configuration.
        assertEquals(2, fromFile.getEnoviaServerConfigurationsCount());
        assertEquals("plm1.local", fromFile.getEnoviaServerConfigurations(0).getRemoteConfiguration().getHostname());
        assertEquals("VPLMAdmin", fromFile.getEnoviaServerConfigurations(1).getRole());
        assertEquals("k2:9092", fromFile.getKafkaServersConfiguration().getServerUrls(1));
    }

    @Test
    void readsTheConfigurationStreamsAsUtf8() {
        // The password holds a non-ASCII character, which takes two bytes in UTF-8; it comes back
        // intact only if the factory decodes the stream as UTF-8.
        final byte[] json = "{\"enoviaServerConfigurations\": [{\"password\": \"p\u00e4ss\"}]}".getBytes(StandardCharsets.UTF_8);
        assertEquals("p\u00e4ss", CrawlConnectionsConfigurationFactory.make(new ByteArrayInputStream(json)).getEnoviaServerConfigurations(0).getPassword());
        final byte[] enovia = "{\"password\": \"p\u00e4ss\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals("p\u00e4ss", EnoviaServerConnectionConfigurationFactory.make(new ByteArrayInputStream(enovia)).getPassword());
    }

    @Test
    void reportsAMalformedConfigurationAndAMissingFile() {
        // A well-formed object with an unknown field is still rejected, so the parser does not
        // skip unknown fields.
        final RuntimeException malformed = assertThrows(RuntimeException.class,
                () -> CrawlConnectionsConfigurationFactory.make(new ByteArrayInputStream("{\"unknown\": 1}".getBytes(StandardCharsets.UTF_8))));
        assertTrue(malformed.getMessage().startsWith("Invalid crawl configuration format"), malformed.getMessage());

        final File missing = dir.resolve("missing.json").toFile();
        final RuntimeException notFound = assertThrows(RuntimeException.class, () -> CrawlConnectionsConfigurationFactory.make(missing));
        // The not-found message must name the missing file's path.
        assertTrue(notFound.getMessage().contains(missing.toString()), notFound.getMessage());
    }

    @Test
    void loadsAnEnoviaServerConfigurationAndReportsAMalformedOne() throws Exception {
        // A partial document still parses: the remote configuration needs only its port.
        final Path path = Files.writeString(dir.resolve("enovia.json"), "{\"user\": \"admin\", \"remoteConfiguration\": {\"port\": 8080}}");
        final EnoviaServerConnectionConfiguration enovia = EnoviaServerConnectionConfigurationFactory.make(path);
        assertEquals("admin", enovia.getUser());
        assertEquals(8080, enovia.getRemoteConfiguration().getPort());

        final RuntimeException malformed = assertThrows(RuntimeException.class,
                () -> EnoviaServerConnectionConfigurationFactory.make(new ByteArrayInputStream("[".getBytes(StandardCharsets.UTF_8))));
        assertTrue(malformed.getMessage().startsWith("Invalid enovia server connection configuration format"), malformed.getMessage());
    }

    @Test
    void buildsTheApolloUrls() {
        // With only a hostname and a base port, the URLs are derived. Base port 10000 plus 5 gives
        // the management URL on 10005, and plus 2 gives the push URL on 10002, both over http.
        final ApolloServerConnectionConfiguration derived = ApolloServerConnectionConfiguration.newBuilder().setHostname("apollo.local").setBasePort(10000).build();
        final CrawlConnectionsConfiguration config = CrawlConnectionsConfiguration.newBuilder().setApolloServerConfiguration(derived).build();
        assertEquals("http://apollo.local:10005", ApolloServerConnectionConfigurationHelper.getManagementUrl(config).toString());
        assertEquals("http://apollo.local:10002", ApolloServerConnectionConfigurationHelper.getPushUrl(config).toString());

        // Explicit URLs win over derived ones, and the helper accepts the Apollo message directly
        // as well as the whole crawl configuration.
        final ApolloServerConnectionConfiguration explicit = derived.toBuilder().setManagementUrl("https://m.local/manage").setPushUrl("https://p.local/push").build();
        assertEquals("https://m.local/manage", ApolloServerConnectionConfigurationHelper.getManagementUrl(explicit).toString());
        assertEquals("https://p.local/push", ApolloServerConnectionConfigurationHelper.getPushUrl(explicit).toString());

        // The default instance has no Apollo hostname, so no push URL can be derived and
        // IllegalArgumentException is expected.
        assertThrows(IllegalArgumentException.class,
                () -> ApolloServerConnectionConfigurationHelper.getPushUrl(CrawlConnectionsConfiguration.getDefaultInstance()));
        // An unknown URL scheme must surface as a RuntimeException with the "Invalid Management
        // URL" prefix.
        final RuntimeException malformed = assertThrows(RuntimeException.class,
                () -> ApolloServerConnectionConfigurationHelper.getManagementUrl(derived.toBuilder().setManagementUrl("nope://x").build()));
        assertTrue(malformed.getMessage().startsWith("Invalid Management URL"), malformed.getMessage());
    }
}
