package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML-element counterpart of DoubleSortLoop: sorts the selected nodes by two keys and then runs
 * the body for each node in sorted order.
 */
class DoubleSortXMLElementLoop extends XMLElementLoop {

  private final IExpression condition;
  private final String sortType;
  private final String sortOrder;

  private final IExpression subCondition;
  private final String subSortType;
  private final String subSortOrder;

  public DoubleSortXMLElementLoop(Context context, Element outputSchemaElement, XMLElementOutput parent,
      String[] arguments) {
    super(context, outputSchemaElement, parent, arguments[0]);

    condition = Parser.parseExpression(context, arguments[1]);
    subCondition = Parser.parseExpression(context, arguments[2]);
    sortType = arguments[3];
    sortOrder = arguments[4];
    subSortType = arguments[5];
    subSortOrder = arguments[6];
  }

  protected void executeImpl(Node[] nodes) throws Exception {
    List<Object[]> keys = new ArrayList<Object[]>();
    // Positions start from the first position in the select XPath, minus one, and are later used
    // both, less that start, to index nodes and, plus one, as the reported position.
    int n = XPathUtil.getFirstPosition(getSelectXPath()) - 1;
    int start = n;
    for (Node node : nodes) {
      setCurrentInput((Element) node);

      Object key = SortUtil.computeKey(condition);
      Object subKey = SortUtil.computeKey(subCondition);
      keys.add(new Object[] { key, subKey, n++ });
    }
    Object[] keysArray = keys.toArray(new Object[0]);
    Arrays.sort(keysArray, SortUtil.createComplexComparator(sortType, sortOrder, subSortType, subSortOrder));

    for (int i = 0; i < keysArray.length; i++) {
      LogUtil.addIterationSeparator(getContext().log());
      Integer index = ((Integer) ((Object[]) keysArray[i])[2]);
      // The stored position, less the start, indexes into nodes.
      setCurrentInput((Element) nodes[index - start], index + 1);
      executeBasedOnCurrent();
    }
  }
}
