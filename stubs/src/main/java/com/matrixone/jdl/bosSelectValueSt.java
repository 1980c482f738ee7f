// Stand-in for the PLM server's client API (see README): one selected key and value, as indexes in the string table.
package com.matrixone.jdl;

public class bosSelectValueSt {

    /** The type of a date value. */
    public static final int TYPE_DATE = 4;

    public int nameIndex;
    public int valueIndex;
    public int type;
    /** The date value in seconds since the epoch, 0 for another type. */
    public long timeValue;
}
