/*
 * Defines the two ways of handling double quotes in variable-length fields, as the constants NONE
 * and ESCAPE. Because the constructor is private, these two anonymous subclasses are the only
 * instances. getEscape resolves a configured key or display name to one of them. ESCAPE reads
 * values through getUnescapedValue and writes them through getEscapedValue.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.fw.Assert;

public abstract class DoubleQuoteEscape {


  private final String key;
  private final String dispName;
  private static final String KEY_QUOTE_ESCAPE_NONE = "none";

  private static final String KEY_QUOTE_ESCAPE_ENABLED = "escape";


  public String getKey() {
    return this.key;
  }

  public String getDispName() {
    return this.dispName;
  }

  public abstract String getValue(String value);

  public abstract String getFieldValue(String value, String fieldDelimiter);

  /**
   * Leaves values untouched in both directions.
   */
  public static final DoubleQuoteEscape NONE
    = new DoubleQuoteEscape(KEY_QUOTE_ESCAPE_NONE
                          , Messages.getString("DoubleQuoteEscape.2")) {
        public String getValue(String value) {
          return value;
        }

        public String getFieldValue(String value, String fieldDelimiter) {
          return value;
        }
      };

  /**
   * Strips and doubles quotes on reading, and adds quoting on writing.
   */
  public static final DoubleQuoteEscape ESCAPE
    = new DoubleQuoteEscape(KEY_QUOTE_ESCAPE_ENABLED
                          , Messages.getString("DoubleQuoteEscape.3")) {
        public String getValue(String value) {
          return getUnescapedValue(value);
        }

        public String getFieldValue(String value, String fieldDelimiter) {
          return getEscapedValue(value, fieldDelimiter);
        }
      };

  /**
   * Offers both modes as selectable items, pairing each key with its display text.
   */
  public static final Item[] QUOTE_ESCAPE_ITEMS
    = new Item[] {
    new Item(NONE.getKey(), NONE.getDispName())
  , new Item(ESCAPE.getKey(), ESCAPE.getDispName())
  };

  /**
   * Accepts either the key or the display name, and ESCAPE is tested first. Null throws through
   * Assert, and any other string throws IllegalArgumentException.
   */
  public static DoubleQuoteEscape getEscape(final String key) {
    Assert.notNull(key, "DoubleQuoteEscape.Key");
    if (isEscape(key)) {
      return ESCAPE;
    } else if (isNone(key)) {
      return NONE;
    }
    throw new IllegalArgumentException("escape is not found: " + key);
  }

  private static boolean isEscape(final String key) {
    return ESCAPE.getKey().equals(key)
        || ESCAPE.getDispName().equals(key);
  }

  private static boolean isNone(final String key) {
    return NONE.getKey().equals(key)
        || NONE.getDispName().equals(key);
  }

  /**
   * Quotes the value only when it contains a quote or the delimiter, doubling each inner quote.
   * For example, a"b with delimiter , becomes "a""b", while plain ab is returned unchanged.
   */
  public static String getEscapedValue(final String value, final String fieldDelimiter) {
    Assert.notNull(value, "value");

    if ((value.indexOf('"') != -1)
              || (value.indexOf(fieldDelimiter) != -1)) {
      StringBuffer buf = new StringBuffer();
      buf.append('"');
      int len = value.length();
      for (int i = 0; i < len; i++) {
        char c = value.charAt(i);
        // Appending the quote once here and again below doubles it.
        if (c == '"') {
          buf.append(c);
        }
        buf.append(c);
      }
      buf.append('"');
      return buf.toString();
    } else {
      return value;
    }
  }

  /**
   * Reverses getEscapedValue. For example, "a""b" has length 6, and the loop covers indexes 1 to
   * 4: at index 2 a quote is followed by a quote, so index 3 is skipped, and the result is a"b.
   */
  public static String getUnescapedValue(final String value) {
    Assert.notNull(value, "value");
    int valLen = value.length();
    // Unquoting proceeds only when both ends are quotes; a value quoted on one side only, such as
    // 12", is kept as it is.
    if ((valLen < 2)
           || ((value.charAt(0) != '"') || (value.charAt(valLen - 1) != '"'))) {
      return value;
    } else {
      StringBuffer buf = new StringBuffer();
      for (int i = 1; i <= valLen - 2; i++) {
        char c = value.charAt(i);
        // The last inner index is excluded, so the pair test never reads the closing quote at
        // valLen-1 as the second half of a pair.
        if ((i != valLen - 2)
                && (c == '"')
                && (value.charAt(i + 1) == '"')) {
          i++;
        }
        buf.append(c);
      }
      return buf.toString();
    }
  }

  /**
   * Private, so NONE and ESCAPE are the only instances, and neither name may be null.
   */
  private DoubleQuoteEscape(final String name, final String dispName) {
    Assert.notNull(name, "name");
    Assert.notNull(dispName, "dispName");
    this.key = name;
    this.dispName = dispName;
  }

}
