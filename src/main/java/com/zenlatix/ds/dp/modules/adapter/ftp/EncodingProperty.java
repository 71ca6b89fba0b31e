/*
 * Offers a choice of character encodings read from the resource bundle. A static initializer
 * splits the encoding.list entry into names, keeps only those the JVM supports, and fills two
 * parallel arrays: encoding names and their display items. getEncodingName maps a chosen display
 * text back to its encoding name by position in those arrays.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.fw.Assert;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * An encoding type property.
 */
public class EncodingProperty extends Multi {

  private static final long serialVersionUID = 7726503957152445671L;

  private static final String encKeyPref = "encoding.";

  private static final String encListKey = "encoding.list";

  private static final Item[] dispNames;

  /**
   * Index i here always pairs with index i in dispNames.
   */
  private static final String[] encNames;

  static {
    ArrayList<Item> dispNameList = new ArrayList<Item>(10);
    ArrayList<String> encNameList = new ArrayList<String>(10);

    try {
      // Tokens are split on comma, space, tab and line breaks, so "UTF-8, Shift_JIS" yields two
      // names. If the lookup throws MissingResourceException, it is caught below and both arrays
      // stay empty.
      StringTokenizer st = new StringTokenizer(
          Res.getString(encListKey), ", \t\n\r\f");

      while (st.hasMoreTokens()) {
        String encName = st.nextToken();

        // An unsupported name is dropped from both lists together, which keeps the two arrays
        // aligned.
        if (isValid(encName)) {
          encNameList.add(encName);
          dispNameList.add(new Item(getDisplayName(encName)));
        }
      }
    } catch (MissingResourceException ignore) {
    }

    encNames = encNameList.toArray(new String[0]);
    dispNames = dispNameList.toArray(new Item[0]);
  }

  public EncodingProperty(String name, boolean required, String desc) {
    super();
    setLabel(name);
    setRequired(required);
    setItems(dispNames);
    setDescription(desc);
    // Preselects the first listed encoding; if the list is empty, dispNames[0] throws
    // ArrayIndexOutOfBoundsException.
    setInitialValue(dispNames[0].getValue());
  }

  static Item[] getDisplayNameList() {
    return dispNames;
  }

  /**
   * @param dispName String for the encoding name.
   * @return encoding name.
   */
  public static String getEncodingName(String dispName) {
    Assert.notNull(dispName, "dispName");
    // A linear search on display text. If two encodings share a display name, the first one wins.
    for (int i = 0; i < dispNames.length; i++) {
      if (dispNames[i].getValue().equals(dispName)) {
        return encNames[i];
      }
    }
    // Returned when no display item matches the given text.
    return null;
  }

  static boolean isValid(String encName) {
    Assert.notNull(encName, "encName");

    try {
      // Decoding an empty byte array with the named charset throws UnsupportedEncodingException if
      // the JVM does not support that charset; this is the only test made.
      new String("".getBytes(), encName);
    } catch (UnsupportedEncodingException e) {
      return false;
    }

    return true;
  }

  private static String getDisplayName(String encName) {
    Assert.notNull(encName, "encName");

    // Builds the bundle key from the encoding. prefix, for example encoding.UTF-8, and passes the
    // raw name as the second argument to Res.getString.
    return Res.getString(EncodingProperty.encKeyPref + encName,
        encName);
  }
}
