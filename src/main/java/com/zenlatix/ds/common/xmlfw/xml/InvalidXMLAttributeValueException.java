/*
 * Unchecked exception for a character rejected in an attribute value. The message shows the code
 * point in lowercase hex with no prefix, so 0x1F prints as 1f.
 */
package com.zenlatix.ds.common.xmlfw.xml;

public class InvalidXMLAttributeValueException extends RuntimeException{
  private static final long serialVersionUID = 1967355190098798355L;

  public InvalidXMLAttributeValueException(int ch) {
    super(Messages.getString("exception.invalid.attrivaluevalue.message", Integer.toString(ch, 16)));
  }
}
