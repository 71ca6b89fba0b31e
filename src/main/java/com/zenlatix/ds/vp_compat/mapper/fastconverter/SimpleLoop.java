/*
 * Runs its outputs once for each row of the converter input, in input order, passing a one-based
 * position. Outputs are parsed from the arguments starting at index 0.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

public final class SimpleLoop extends ExpressionInputLoop {

  public SimpleLoop(Context context, String[] arguments) {
    super(context, Parser.parseOutputs(context, arguments, 0));
  }

  @Override
  protected void executeImpl() throws Exception {
    ExpressionInputConverterContext context = (ExpressionInputConverterContext) super.getContext();

    TableRowIterator i = null;
    try {
      // The position starts at 1 and is incremented after each setCurrentRecord, so the third row
      // is numbered 3.
      int position = 1;
      i = DataParserFactory.newTableRowIterator(context.getInput());
      while (i.hasNext()) {
        setCurrentRecord(i.next(), position++);
        executeBasedOnCurrent();
      }

    } finally {
      // The iterator is closed even when an output throws partway through the rows.
      if (i != null) {
        i.close();
      }
    }
  }
}
