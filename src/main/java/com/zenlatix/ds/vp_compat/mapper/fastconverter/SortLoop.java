/*
 * Runs its outputs once per input row, in an order set by a key expression. A first pass evaluates
 * the key with each row as the current record and pairs the key with the row's zero-based index.
 * The pairs are sorted with a comparator built from the sort type and order. A second pass then
 * fetches each row by index from a row list and runs the outputs on it.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SortLoop extends ExpressionInputLoop {

  private final IExpression condition;

  private final String sortType;

  private final String sortOrder;

  public SortLoop(Context context, String[] arguments) {
    // The first three arguments are the key expression, the sort type and the sort order, so
    // outputs are parsed from index 3 on.
    super(context, Parser.parseOutputs(context, arguments, 3));
    this.condition = Parser.parseExpression(context, arguments[0]);
    this.sortType = arguments[1];
    this.sortOrder = arguments[2];
  }

  @Override
  protected void executeImpl() throws Exception {
    ExpressionInputConverterContext context = (ExpressionInputConverterContext) super.getContext();

    List<Object[]> keys = new ArrayList<Object[]>();
    int n = 0;
    TableRowIterator it = null;
    try {
      it = DataParserFactory.newTableRowIterator(context.getInput());
      while (it.hasNext()) {
        // The key expression reads from the context's current record, so that record must be set
        // before computeKey is called.
        context.setCurrentRecord(it.next());
        Object key = SortUtil.computeKey(this.condition);
        keys.add(new Object[] { key, Integer.valueOf(n++) });
      }
    } finally {
      if (it != null) {
        it.close();
      }
    }

    Object[] keysArray = keys.toArray(new Object[0]);
    // Arrays.sort on objects is stable, so rows with equal keys keep their input order.
    Arrays.sort(keysArray, SortUtil.createComparator(this.sortType, this.sortOrder));

    // The input is read a second time, as a random-access row list, so rows can be fetched in
    // sorted order.
    TableRowList list = DataParserFactory.newTableRowList(context.getInput());

    for (int i = 0; i < keysArray.length; i++) {
      Integer index = (Integer) ((Object[]) keysArray[i])[1];
      // The position passed is the row's original one-based place, not its rank after sorting: the
      // row at index 4 gets position 5 even if it sorts first.
      setCurrentRecord(list.getRow(index.intValue()), index + 1);
      executeBasedOnCurrent();
    }
  }

}
