// Stand-in for the PLM server's client API (see README): the selected values of one object.
package com.matrixone.jdl;

public class bosSelectArraySt {

    public bosSelectValueSt[] array;
}
