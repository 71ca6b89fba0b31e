/*
 * Runs the loop's outputs once for each input table row, in an order set by two sort keys. A first
 * pass streams the rows, makes each the current record so both key expressions evaluate against
 * it, and records the two keys with the row's position. After the sort, each row is fetched again
 * by that position from a row list.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DoubleSortLoop extends ExpressionInputLoop {

  private final IExpression condition;
  private final String sortType;
  private final String sortOrder;
  private final IExpression subCondition;
  private final String subSortType;
  private final String subSortOrder;

  public DoubleSortLoop(Context context, String[] arguments) {
    // The first six arguments hold the two key expressions and their sort types and orders;
    // outputs are parsed from the seventh argument on.
    super(context, Parser.parseOutputs(context, arguments, 6));
    condition = Parser.parseExpression(context, arguments[0]);
    subCondition = Parser.parseExpression(context, arguments[1]);
    sortType = arguments[2];
    sortOrder = arguments[3];
    subSortType = arguments[4];
    subSortOrder = arguments[5];
  }

  protected void executeImpl() throws Exception {

    ExpressionInputConverterContext context = (ExpressionInputConverterContext) getContext();

    List<Object[]> keys = new ArrayList<Object[]>();
    int n = 0;

    TableRowIterator it = null;
    try {
      it = DataParserFactory.newTableRowIterator(context.getInput());
      while (it.hasNext()) {
        context.setCurrentRecord(it.next());

        Object key = SortUtil.computeKey(condition);
        Object subKey = SortUtil.computeKey(subCondition);
        keys.add(new Object[] { key, subKey, n++ });
      }
    } finally {
      if (it != null) it.close();
    }

    Object[] keysArray = keys.toArray(new Object[0]);
    // Arrays.sort on objects is stable, so rows the comparator ranks equal keep their input order.
    Arrays.sort(keysArray, SortUtil.createComplexComparator(sortType, sortOrder, subSortType, subSortOrder));

    TableRowList list = DataParserFactory.newTableRowList(context.getInput());
    for (int i = 0; i < keysArray.length; i++) {
      // The stored 0-based position picks the row and is reported 1-based, so a sorted order of
      // rows 2, 0, 1 runs as positions 3, 1, 2.
      Integer index = ((Integer) ((Object[]) keysArray[i])[2]);
      setCurrentRecord(list.getRow(index), index + 1);
      executeBasedOnCurrent();
    }
  }
}
