package com.ds.apollo.er.crawler.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.CrawlConnectionsConfiguration;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.EnoviaServerConnectionConfiguration;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.KafkaServersConfiguration;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.Property;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.RemoteConfiguration;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CrawlConnectionsConfigurationHelperTest {

    private static EnoviaServerConnectionConfiguration remote(final int port) {
        return EnoviaServerConnectionConfiguration.newBuilder().setRemoteConfiguration(
                RemoteConfiguration.newBuilder().setProtocol("http").setHostname("127.0.0.1").setPort(port).setRootUri("3DSpace")).build();
    }

    private static CrawlConnectionsConfiguration servers(final EnoviaServerConnectionConfiguration... servers) {
        return CrawlConnectionsConfiguration.newBuilder().addAllEnoviaServerConfigurations(Arrays.asList(servers)).build();
    }

    /**
     * Binding port 0 lets the OS choose a free port, and closing the socket at the end of the try
     * block leaves nothing listening there.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void picksTheNearestEnoviaServer() throws Exception {
        final EnoviaServerConnectionConfiguration unreachable = remote(closedPort());
        // A single server comes back without a ping, reachable or not.
        assertSame(unreachable, CrawlConnectionsConfigurationHelper.findNearestEnoviaServerConnection(servers(unreachable)));
        assertEquals("http://127.0.0.1:" + unreachable.getRemoteConfiguration().getPort() + "/3DSpace",
                CrawlConnectionsConfigurationHelper.getEnoviaServerUrl(unreachable));

        // Entries without a remote configuration have the URL localhost. The first of them is
        // chosen over the unreachable entry listed before it and over the second local entry
        // listed after it.
        final EnoviaServerConnectionConfiguration local = EnoviaServerConnectionConfiguration.newBuilder().setUser("first").build();
        final EnoviaServerConnectionConfiguration otherLocal = EnoviaServerConnectionConfiguration.newBuilder().setUser("second").build();
        assertSame(local, CrawlConnectionsConfigurationHelper.findNearestEnoviaServerConnection(servers(unreachable, local, otherLocal)));
        assertEquals("localhost", CrawlConnectionsConfigurationHelper.getEnoviaServerUrl(local));

        // A real listener that answers 200 with no body (length -1) on every path, so a request to
        // this entry succeeds.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            final EnoviaServerConnectionConfiguration reachable = remote(server.getAddress().getPort());
            // The answering entry is chosen even though the unreachable one is listed first.
            assertSame(reachable, CrawlConnectionsConfigurationHelper.findNearestEnoviaServerConnection(servers(unreachable, reachable)));
        } finally {
            server.stop(0);
        }

        // Two unreachable entries and no local one leave nothing to choose from, so the lookup
        // throws a RuntimeException with exactly this message.
        final RuntimeException none = assertThrows(RuntimeException.class,
                () -> CrawlConnectionsConfigurationHelper.findNearestEnoviaServerConnection(servers(remote(closedPort()), remote(closedPort()))));
        assertEquals("No Enovia server connection available", none.getMessage());
    }

    @Test
    void readsTheKafkaServers() {
        // The property with an empty key is present so the test can show that it is left out of
        // the property map.
        final CrawlConnectionsConfiguration config = CrawlConnectionsConfiguration.newBuilder().setKafkaServersConfiguration(
                KafkaServersConfiguration.newBuilder().addServerUrls("k1:9092")
                        .addProperties(Property.newBuilder().setKey("acks").setValue("all"))
                        .addProperties(Property.newBuilder().setKey("").setValue("dropped"))).build();

        assertEquals(Collections.singletonList("k1:9092"), CrawlConnectionsConfigurationHelper.getKafkaServersAddresses(config));
        assertEquals(Map.of("acks", "all"), CrawlConnectionsConfigurationHelper.getKafkaServersProperties(config));
        // A configuration with no broker section is refused with an exception instead of giving an
        // empty list.
        assertThrows(IllegalArgumentException.class,
                () -> CrawlConnectionsConfigurationHelper.getKafkaServersAddresses(CrawlConnectionsConfiguration.getDefaultInstance()));
    }
}
