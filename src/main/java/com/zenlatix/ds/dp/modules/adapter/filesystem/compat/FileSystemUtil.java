package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.common.fw.Assert;

/**
 * The class for the utility of file system.
 *
 */
class FileSystemUtil {
  /**
   * It creates new pathname string by concatenating a base path
   * and a file name.
   *
   * @param base a base path name
   * @param name a file name
   *
   * @return a new pathname string  
   */
  public static String concatPathName(String base, String name) {
    Assert.notNull(base, "base");
    Assert.notNull(name, "name");

    // A blank base returns name unchanged, which is how an empty relative directory maps to the
    // name alone.
    if (base.trim().equals(""))
      return name;
    // A blank name returns base without any trailing slash, e.g. "dir/" and "" give "dir".
    if (name.trim().equals(""))
      return base.endsWith(new Character('/').toString())
          ? base.substring(0, base.length() - 1)
          : base;

    StringBuffer concatName = new StringBuffer(base);
    if (!base.endsWith(new Character('/').toString()))
      concatName.append(new Character('/').toString());
    concatName.append(name);

    return concatName.toString();
  }

  /**
   * A private constructor
   */
  private FileSystemUtil() {
  }
}
