// Stand-in for the Apollo server's datamodel API (see README): the structure of an attribute.
package com.exalead.apollo.datamodel.api;

public enum Structure {
    List, Map, MultiMap, Collection
}
