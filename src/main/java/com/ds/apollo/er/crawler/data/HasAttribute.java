package com.ds.apollo.er.crawler.data;

import java.util.List;

/**
 * Read access to the attribute values of a record, built or in the making.
 */
public interface HasAttribute {

    String getAttributeValue(String attribute);

    /**
     * All the values of the attribute, for those holding more than one.
     */
    List<String> getAttributeValues(String attribute);
}
