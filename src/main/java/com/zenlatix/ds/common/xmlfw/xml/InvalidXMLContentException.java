/*
 * Unchecked exception for a rejected content character, reported by its code point in base 16
 * inside a message looked up by key.
 */
package com.zenlatix.ds.common.xmlfw.xml;

public class InvalidXMLContentException extends RuntimeException {
  private static final long serialVersionUID = 2123089415754832913L;

  public InvalidXMLContentException(int ch) {
    super(Messages.getString("exception.invalid.character.message",
        Integer.toString(ch, 16)));
  }
}
