// Stand-in for the bus message library (see README): only this package's name is read, for a logger name.
package com.ds.bus.message;

public final class BusMessageConstants {

    private BusMessageConstants() {
    }
}
