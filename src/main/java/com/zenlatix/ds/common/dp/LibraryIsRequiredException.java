/*
 * Exception whose message is a shared default text, followed by a bracketed list of library names
 * when any names are given.
 */
package com.zenlatix.ds.common.dp;

/**
 * A exception which indicates required library missing.
 * 
 */
public class LibraryIsRequiredException extends Exception {
  private static final long serialVersionUID = -2759104030785760923L;

  /**
   * Looked up once, when the class loads, and reused by every instance.
   */
  private static final String MESSAGE = Messages.getString("libraryisrequiredexception.default.message");

  public LibraryIsRequiredException() {
    this(new String[0]);
  }

  public LibraryIsRequiredException(String[] requiredLibraryName) {
    super(createMessage(requiredLibraryName));
  }

  private static String createMessage(String[] requiredLibraryName) {
    // A null or empty array gives only the default text; for {"a","b"} the result is MESSAGE, then
    // "[", the required-libraries prefix, "a,b" and "]".
    if (requiredLibraryName != null && requiredLibraryName.length != 0) {
      final StringBuilder builder = new StringBuilder(MESSAGE);
      builder.append("[");
      builder.append(Messages.getString("libraryisrequiredexception.required.libraries.message"));
      int i = 0;
      for (final int imax = requiredLibraryName.length; i < imax; i++) {
        // Puts a comma before every name except the first, so the list has no trailing comma.
        if (i != 0) {
          builder.append(",");
        }
        builder.append(requiredLibraryName[i]);
      }
      builder.append("]");

      return builder.toString();
    }

    return MESSAGE;
  }
}
