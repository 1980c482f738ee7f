/*
 * Holds fixed string identifiers: the order source value, the order parameter names, the item
 * attribute names and the item types. Each name enum constant carries its string form through
 * getId().
 */
package com.ds.apollo.er.crawler;

public class ERCrawlerBusConstants {

  private ERCrawlerBusConstants() {
  }

  public static final class Order {

    public static final String SOURCE = "com.ds.apollo.er.crawler";

    private Order() {
    }

    /**
     * Use getId() for the string key; name() gives the upper-case constant instead, for example
     * ITEM_TYPE rather than itemType.
     */
    public enum ParameterName {

      SOURCE("source"),
      ITEM_TYPE("itemType");

      private final String id;

      ParameterName(final String id) {
        this.id = id;
      }

      public String getId() {
        return id;
      }
    }
  }

  public static final class Item {

    private Item() {
    }

    public enum AttributeName {

      CONTENT("content");

      private final String id;

      AttributeName(final String id) {
        this.id = id;
      }

      public String getId() {
        return id;
      }
    }
  }

  public enum ItemType {
    ER_DOCUMENT,
    ER_DATA_MODEL_CLASS
  }
}
