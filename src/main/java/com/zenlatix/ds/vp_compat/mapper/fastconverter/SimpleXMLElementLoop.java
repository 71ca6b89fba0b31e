/*
 * Runs the nested outputs once for each node passed to executeImpl, numbering the nodes from the
 * first position that XPathUtil derives from the select XPath.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class SimpleXMLElementLoop extends XMLElementLoop {

  public SimpleXMLElementLoop(Context context, Element outputSchemaElement, XMLElementOutput parent,
      String arguments[]) {
    super(context, outputSchemaElement, parent, arguments[0]);
  }

  @Override
  protected void executeImpl(Node[] nodes) throws Exception {
    int position = XPathUtil.getFirstPosition(this.getSelectXPath());
    for (Node node : nodes) {
      // Each node is cast to Element, so a non-element node fails with ClassCastException.
      setCurrentInput((Element) node, position);
      executeBasedOnCurrent();
      // Positions count up from the starting value: if the first position is 3, the nodes get 3, 4
      // and 5.
      position++;
    }
  }

}
