/*
 * Reads the tenant option from parsed arguments and falls back to ALL_ACTIVE_TENANTS when the
 * option is absent.
 */
package com.ds.apollo.er.crawler.util;

import com.ds.apollo.er.crawler.ERCrawlerConstants;

import org.apache.commons.cli.CommandLine;

public class CrawlerCommandLineHelper {

	private CrawlerCommandLineHelper() {
	}

	public static final String parseTenantFilter(CommandLine commandLine) {
		return commandLine.getOptionValue(ERCrawlerConstants.Cli.OPT_TENANT.getOpt(), ERCrawlerConstants.ALL_ACTIVE_TENANTS);
	}
}
