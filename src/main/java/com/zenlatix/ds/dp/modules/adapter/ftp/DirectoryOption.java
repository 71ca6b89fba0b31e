package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Directory Option.
 */
public class DirectoryOption {

  /**
   * Unselected.
   */
  public static final int UNKNOWN = -1;

  /**
   * Ignored.
   */
  public static final int IGNORE = 1;

  /**
   * Specified folder only.
   */
  public static final int SPECIFIED_ONLY = 2;

  /**
   * Recursive.
   */
  public static final int RECURSIVE = 3;

  private DirectoryOption() {
  }

  /**
   * @param value String for the Directory Option.
   * @return constants corresponding to the specified value, or
   *         {@link #UNKNOWN} when value is null or empty
   * @throws IllegalStateException when value is not a supported option
   */
  public static int getDirectoryOption(String value) {
    // Empty or null means nothing was selected; any other unknown text throws instead of falling
    // back.
    if (value == null || value.equals("")) {
      return UNKNOWN;
    }
    if (PropertyConstants.IGNORE.equals(value)) {
      return IGNORE;
    }
    if (PropertyConstants.SPECIFIED_ONLY.equals(value)) {
      return SPECIFIED_ONLY;
    }
    if (PropertyConstants.RECURSIVE.equals(value)) {
      return RECURSIVE;
    }
    throw new IllegalStateException("not support directory option value : "
        + value);
  }

  /**
   * @param option constants from FTP Directory option
   * @return String corresponding to the specified option
   * @throws IllegalStateException when option is not a supported constant
   */
  static String getOptionString(int option) {
    // UNKNOWN and any other value fall through to the exception.
    switch (option) {
    case IGNORE:
      return PropertyConstants.IGNORE;
    case SPECIFIED_ONLY:
      return PropertyConstants.SPECIFIED_ONLY;
    case RECURSIVE:
      return PropertyConstants.RECURSIVE;
    }
    throw new IllegalStateException("not support directory option : " + option);
  }

  /**
   * @param needIgnoreOption whether to include the ignore option
   * @param needSpecifiedOnlyOption whether to include the specified only option
   * @param needRecursiveOption whether to include the recursive option
   * @return Item[]
   */
  static Item[] createOptionStrings(boolean needIgnoreOption,
      boolean needSpecifiedOnlyOption, boolean needRecursiveOption) {
    // Items keep the fixed order ignore, specified-only, recursive; with all flags false the array
    // is empty.
    List<Item> option = new ArrayList<Item>(3);

    if (needIgnoreOption == true) {
      option.add(new Item(PropertyConstants.IGNORE));
    }

    if (needSpecifiedOnlyOption == true) {
      option.add(new Item(PropertyConstants.SPECIFIED_ONLY));
    }

    if (needRecursiveOption == true) {
      option.add(new Item(PropertyConstants.RECURSIVE));
    }

    return option.toArray(new Item[0]);
  }
}
