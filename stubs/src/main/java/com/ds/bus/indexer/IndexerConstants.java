// Stand-in for the indexer bus library (see README): only this package's name is read, for a logger name.
package com.ds.bus.indexer;

public final class IndexerConstants {

    private IndexerConstants() {
    }
}
