// Stand-in for the PLM server's client API (see README): the selectables asked for some types ("" = all).
package com.matrixone.jdl;

public class bosSelectableMapSt {

    public final String[] types;
    public final String[] selectables;

    public bosSelectableMapSt(String[] types, String[] selectables) {
        this.types = types;
        this.selectables = selectables;
    }
}
