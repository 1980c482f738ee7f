/*
 * Runs the crawler's command-line entry point in process and captures its standard output and
 * error in byte buffers. Each test then checks the exit code and the printed text. The tests cover
 * a crawl of one tenant from the sample configuration, the help text, and the errors for a missing
 * required option or a missing configuration file.
 */
package com.ds.apollo.er.crawler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ERCrawlerTest {

    /**
     * JUnit makes a new test instance for each test method by default, so each test starts with
     * empty buffers.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    private int run(final String... args) {
        // Both streams flush on every write, so all printed text is in the buffers once run
        // returns.
        return ERCrawler.run(args, new PrintStream(out, true, StandardCharsets.UTF_8), new PrintStream(err, true, StandardCharsets.UTF_8));
    }

    @Test
    void printsTheStatsAndDataModelOfTheAskedTenant() {
        // Resets the data the server reads, so that records written by other test classes cannot
        // change the counts checked here.
        StandInServer.useFreshSampleData();
        // The captured error text is the failure message, so a nonzero exit code shows its cause.
        assertEquals(0, run("-c", "stubs/sample-config.json", "-t", "T1"), err.toString(StandardCharsets.UTF_8));

        final String output = out.toString(StandardCharsets.UTF_8);
        assertTrue(output.contains("TenantStats [tenant=T1,"), output);
        assertTrue(output.contains("er.`BusinessObject`=3"), output);
        assertTrue(output.contains("ClassDefinition [name=`Mechanical Part`, parents=[er_businessobjects.`Part`]"), output);
        // Only the tenant passed with -t is crawled and printed.
        assertFalse(output.contains("tenant=T2"), output);
    }

    @Test
    void printsTheUsageOnHelp() {
        assertEquals(0, run("-h"));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("--config <JSONFILEPATH>"));
    }

    @Test
    void endsInErrorWithoutAConfiguration() {
        assertNotEquals(0, run("-t", "T1"));
        final String error = err.toString(StandardCharsets.UTF_8);
        assertTrue(error.contains("Missing required option: c"), error);
        assertTrue(error.contains("usage: er-crawler"), error);

        assertNotEquals(0, run("-c", "missing.json"));
        assertTrue(err.toString(StandardCharsets.UTF_8).contains("missing.json"));
    }
}
