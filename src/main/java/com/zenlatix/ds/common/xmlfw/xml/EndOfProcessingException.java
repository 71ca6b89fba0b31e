package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.SAXException;

/**
 * Thrown by a handler to stop parsing early once it has what it needs. It is not a failure:
 * callers catch it and go on.
 */
public class EndOfProcessingException extends SAXException {
  private static final long serialVersionUID = -4376915069283361740L;

  /**
   * The message is fixed because the exception only marks an early stop, never an error to report.
   */
  public EndOfProcessingException() {
    super("end of processing");
  }
}
