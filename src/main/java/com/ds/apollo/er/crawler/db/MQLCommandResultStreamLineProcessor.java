package com.ds.apollo.er.crawler.db;

import java.io.IOException;

/**
 * Processes one line of an MQL command result stream.
 */
@FunctionalInterface
public interface MQLCommandResultStreamLineProcessor {

    /**
     * May throw IOException, so implementations can do I/O per line.
     */
    void processLine(String line) throws IOException;
}
