/*
 * Checked SAXException for a document that has no root element, with a message looked up by key.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.SAXException;

public class RootElementNotFoundException extends SAXException {
  private static final long serialVersionUID = 5670184828696498640L;

  public RootElementNotFoundException() {
      super(Messages.getString("exception.empty.document.message"));
  }
}
