// Stand-in for the PLM server's client API (see README): the selected values of the loaded objects and the
// string table their indexes point into.
package com.matrixone.jdl;

public class bosSelectObjectsDataSt {

    public bosSelectArraySt[] objects;
    public String[] strings;
}
