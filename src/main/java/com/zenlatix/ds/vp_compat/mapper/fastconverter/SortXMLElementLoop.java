package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class SortXMLElementLoop extends XMLElementLoop {

  private final IExpression condition;
  private final String sortType;
  private final String sortOrder;

  public SortXMLElementLoop(Context context, Element outputSchemaElement, XMLElementOutput parent,
      String[] arguments) {
    super(context, outputSchemaElement, parent, arguments[0]);
    condition = Parser.parseExpression(context, arguments[1]);
    sortType = arguments[2];
    sortOrder = arguments[3];
  }

  /**
   * Sorts index pairs instead of the nodes themselves, then visits the nodes in sorted order.
   */
  protected void executeImpl(Node[] nodes) throws Exception {
    List<Object[]> keys = new ArrayList<Object[]>();
    // Positions start from the first position in the select XPath, so n is the offset added to the
    // one-based index into nodes.
    int n = XPathUtil.getFirstPosition(getSelectXPath()) - 1;
    for (Node node : nodes) {
      setCurrentInput((Element) node);
      Object key = SortUtil.computeKey(condition);
      // Slot 1 holds the node index; createComparator compares only slot 0, and Arrays.sort on
      // objects is stable, so equal keys keep their document order.
      keys.add(new Object[] { key, Integer.valueOf(keys.size()) });
    }

    Object[] keysArray = keys.toArray(new Object[] {});
    Arrays.sort(keysArray, SortUtil.createComparator(sortType, sortOrder));

    for (int i = 0; i < keysArray.length; i++) {
      Integer index = (Integer) ((Object[]) keysArray[i])[1];
      // The position passed is the index in nodes plus one, offset by n.
      setCurrentInput((Element) nodes[index.intValue()], n + index.intValue() + 1);
      executeBasedOnCurrent();
    }
  }

}
