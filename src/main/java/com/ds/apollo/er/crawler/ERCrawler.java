/*
 * Reads the options, loads the connections configuration from the file named by the config option,
 * and picks the nearest server connection from it. From that it builds a tenant database context
 * factory, passing credentials only when the connection has a user. Inside one context cache it
 * lists the active tenants that pass the tenant filter and prints, for each, a stats line and then
 * every data model fragment of that tenant's context. `run` takes the output and error streams as
 * arguments and returns the exit code; only `main` calls System.exit.
 */
package com.ds.apollo.er.crawler;

import com.ds.apollo.crawler.config.CrawlConnectionsConfigurationFactory;
import com.ds.apollo.er.crawler.ERCrawlerConstants.Cli;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationHelper;
import com.ds.apollo.er.crawler.config.CrawlConnectionsConfigurationProtos.EnoviaServerConnectionConfiguration;
import com.ds.apollo.er.crawler.config.IndexDataModelFactory;
import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContext;
import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContextFactory;
import com.ds.apollo.er.crawler.db.tenant.TenantDatabaseContextsTLCache;
import com.ds.apollo.er.crawler.db.tenant.TenantHelper;
import com.ds.apollo.er.crawler.db.tenant.TenantStatsFactory;
import com.ds.apollo.er.crawler.util.CrawlerCommandLineHelper;
import com.exalead.apollo.datamodel.api.DataModelFragment;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Arrays;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * The crawler's start: prints the stats and the data model of each tenant the command line asks for.
 */
public final class ERCrawler {

    private ERCrawler() {
    }

    public static void main(final String[] args) {
        // System.exit ends the JVM with run's code even if other threads are still alive, so
        // nothing runs after this line.
        System.exit(run(args, System.out, System.err));
    }

    /**
     * @return the exit code: 0 when done or when the help was asked, non-zero on an error
     */
    static int run(final String[] args, final PrintStream out, final PrintStream err) {
        // These three options are also exactly what printUsage lists, since the same Options
        // instance is passed to it.
        final Options options = new Options().addOption(Cli.OPT_CONFIG).addOption(Cli.OPT_TENANT).addOption(Cli.OPT_HELP);

        // The config option is required, so the help option is looked for before the parse.
        if (Arrays.asList(args).contains("-" + Cli.OPT_HELP.getOpt()) || Arrays.asList(args).contains("--" + Cli.OPT_HELP.getLongOpt())) {
            // The check matches whole tokens only, so a help flag written another way, such as
            // inside a group of short options, is not caught here and goes on to the parser.
            printUsage(options, out);
            return 0;
        }

        final CommandLine commandLine;
        try {
            // A missing required option or an unknown option makes DefaultParser throw
            // ParseException, which is handled just below.
            commandLine = new DefaultParser().parse(options, args);
        } catch (final ParseException e) {
            // On a bad command line the message and the usage both go to the error stream, not to
            // out.
            err.println(e.getMessage());
            printUsage(options, err);
            // Exit code 2 marks a command-line error, unlike the 1 returned for failures once
            // parsing has succeeded.
            return 2;
        }

        try {
            final EnoviaServerConnectionConfiguration enoviaServer = CrawlConnectionsConfigurationHelper.findNearestEnoviaServerConnection(
                    CrawlConnectionsConfigurationFactory.make(new File(commandLine.getOptionValue(Cli.OPT_CONFIG.getOpt()))));
            final String enoviaServerUrl = CrawlConnectionsConfigurationHelper.getEnoviaServerUrl(enoviaServer);
            // An empty user selects the URL-only factory; otherwise user, password and role are
            // passed together, even if password or role are empty.
            final TenantDatabaseContextFactory contextFactory = enoviaServer.getUser().isEmpty()
                    ? new TenantDatabaseContextFactory(enoviaServerUrl)
                    : new TenantDatabaseContextFactory(enoviaServerUrl, enoviaServer.getUser(), enoviaServer.getPassword(), enoviaServer.getRole());

            // try-with-resources closes the cache after the last tenant, and also when an
            // exception leaves the loop.
            try (TenantDatabaseContextsTLCache contexts = new TenantDatabaseContextsTLCache(contextFactory)) {
                for (final String tenant : TenantHelper.listActiveTenantsFromFilter(contexts, CrawlerCommandLineHelper.parseTenantFilter(commandLine))) {
                    final TenantDatabaseContext context = contexts.getTenantDatabaseContext(tenant);
                    // The stats line comes first, so each tenant's output is its stats followed by
                    // its fragments.
                    out.println(TenantStatsFactory.make(context));
                    for (final DataModelFragment fragment : IndexDataModelFactory.listDataModelFragments(context)) {
                        out.println(fragment);
                    }
                }
            }
            return 0;
        } catch (final Exception e) {
            // Any failure, including one from closing the cache, is reported by message only with
            // no stack trace; a null message prints as "null".
            err.println(e.getMessage());
            return 1;
        }
    }

    private static void printUsage(final Options options, final PrintStream stream) {
        // The writer is not auto-flushing and is never closed, so the explicit flush below is what
        // puts the help on the stream, while leaving the wrapped stream open.
        final PrintWriter writer = new PrintWriter(stream);
        // Uses "er-crawler" as the command name, with no header or footer; the final true asks the
        // formatter to also print the generated usage line.
        new HelpFormatter().printHelp(writer, HelpFormatter.DEFAULT_WIDTH, "er-crawler", null, options,
                HelpFormatter.DEFAULT_LEFT_PAD, HelpFormatter.DEFAULT_DESC_PAD, null, true);
        writer.flush();
    }
}
