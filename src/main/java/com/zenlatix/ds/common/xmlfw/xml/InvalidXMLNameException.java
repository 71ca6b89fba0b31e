/*
 * Unchecked exception for a rejected XML name; the offending name string is passed into the
 * message.
 */
package com.zenlatix.ds.common.xmlfw.xml;

public class InvalidXMLNameException extends RuntimeException {
  private static final long serialVersionUID = -1317822322185447861L;

  public InvalidXMLNameException(String name) {
    super(Messages.getString("exception.invalid.name.message", name));
  }
}
