/*
 * Unchecked exception for calls made in an order that breaks document structure. The int type
 * picks a detail text, which is appended to a common message prefix.
 */
package com.zenlatix.ds.common.xmlfw.xml;

public class InvalidXMLStructureException extends RuntimeException {
  private static final long serialVersionUID = -49191224762721668L;
  /**
   * Type codes 0 to 4 accepted by both constructors; each one selects one message key in
   * toMessageString.
   */
  public static final int TYPE_TAG_IS_NOT_CLOSED            = 0;
  public static final int TYPE_ROOT_ALREADY_EXISTS          = 1;
  public static final int TYPE_TEXT_OUT_OF_ROOT             = 2;
  public static final int TYPE_TOO_MANY_END_TAGS            = 3;
  public static final int TYPE_END_DOCUMENT_NOT_CALLED      = 4;

  public InvalidXMLStructureException(int type) {
    // Delegates with null arguments, which matters only for TYPE_TAG_IS_NOT_CLOSED, the one type
    // whose text takes args.
    this(type, null);
  }

  public InvalidXMLStructureException(int type, String[] args) {
    super(Messages.getString("exception.invalid.structure.message")
      + toMessageString(type, args));
  }

  private static String toMessageString(int type, Object[] args) {
    switch (type) {
      case TYPE_TAG_IS_NOT_CLOSED :
        return Messages.getString("exception.invalid.structure.tagisnotclosed", args);
      case TYPE_ROOT_ALREADY_EXISTS :
        return Messages.getString("exception.invalid.structure.rootalreadyexists");
      case TYPE_TEXT_OUT_OF_ROOT :
        return Messages.getString("exception.invalid.structure.contentoutofroot");
      case TYPE_TOO_MANY_END_TAGS :
        return Messages.getString("exception.invalid.structure.toomanyendtags");
      case TYPE_END_DOCUMENT_NOT_CALLED :
        return Messages.getString("exception.invalid.structure.enddocumentnotcalled");
      // An unknown type adds nothing, so the message is just the common prefix.
      default :
        return "";
    }
  }
}
