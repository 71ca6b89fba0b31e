/*
 * XML element output whose execute runs the inherited processing once for the current input,
 * without looping or selecting on its own.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.w3c.dom.Element;

class SimpleXMLElementOutput extends XMLElementOutput {

  public SimpleXMLElementOutput(Context context, Element target, XMLElementOutput parent) {
    super(context, target, parent);
  }

  @Override
  void execute() throws Exception {
    executeBasedOnCurrent();
  }

}
