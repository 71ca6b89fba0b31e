/*
 * Builds a new table whose columns are all strings, taken from an input table by the
 * comma-separated source column indexes in the information string; an index of -1 produces an
 * empty column. Under parallel stream processing, a session thread fills a PSP builder while the
 * builder's result is returned at once. Otherwise, the rows are copied before returning.
 * Preparation calls return null without converting.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

class SimpleInputConverter extends Table2TableConverter {

  static final String NAME = "simpleInput";

  /**
   * Set only when a parallel conversion starts, and a later non-parallel call leaves it unchanged;
   * it stays null until the first parallel conversion.
   */
  private Thread convertThread;

  SimpleInputConverter() {
    super(NAME);
  }

  @Override
  public String escapeVariableValue(String value) {
    return FastConverterUtils.escapeForExpression(value);
  }

  @Override
  public Object convert(String information, Object input, ProcessorContext context, boolean isPreparation) throws Exception {
    // During preparation no input is read and null is returned in place of a table.
    if (!isPreparation) {
      return convert(information, input, context);
    } else {
      return null;
    }
  }

  @Override
  public Object convert(String information, Object input, ProcessorContext context) throws Exception {
    // For "2,0,-1", output column 0 comes from source column 2, column 1 from column 0, and column
    // 2 is empty. StringUtils.split drops empty tokens, so "1,,2" gives two columns; a non-numeric
    // token throws NumberFormatException.
    final String[] links = StringUtils.split(information, ',');
    final int[] table = new int[links.length];
    int length = links.length;
    for (int i = 0; i < length; i++) {
      String link = links[i];
      table[i] = Integer.parseInt(link);
    }

    int[] columnTypes = new int[links.length];
    // Every output column gets type code 9; only strings are ever written into them.
    Arrays.fill(columnTypes, 9);

    TableDataBuilder builder = null;
    // A null context always takes the synchronous path.
    if (context != null && context.isParallelStreamProcessing()) {
      builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes);
      final TableDataBuilder pspBuilder = builder;
      final SessionManager sm = context.loadProxy(SessionManager.class);
      // These final local copies let the anonymous Runnable capture the builder, session manager
      // and input.
      final Object _input = input;
      Thread t = sm.createThreadWithSession(new Runnable() {
        @Override
        public void run() {
          try {
            convert(_input, table, pspBuilder);
          } catch (Throwable t) {
            pspBuilder.setProducerThreadException(t);
          }
        }
      });
      // The thread is started before it is stored, and the method returns the builder's result
      // while the thread may still be writing rows.
      t.start();
      convertThread = t;
    } else {
      // DataBuilderFactory.isLargeData decides which builder variant holds the rows in the
      // non-parallel path.
      builder = DataBuilderFactory.newTableDataBuilder(columnTypes, DataBuilderFactory.isLargeData(input));
      convert(input, table, builder);
    }
    return builder.getResult();
  }

  /**
   * Drives the builder in a fixed order: startConstruction, then startRow, one column call per
   * index and endRow for each input row, then endConstruction. The finally block closes the
   * iterator even when a row fails, in which case endConstruction is not reached.
   */
  private void convert(Object input, final int[] table, TableDataBuilder builder) throws Exception {
    TableRowIterator i = null;
    try {
      builder.startConstruction();

      i = DataParserFactory.newTableRowIterator(input);
      while (i.hasNext()) {
        builder.startRow();
        Row record = i.next();
        int j_length = table.length;
        for (int j = 0; j < j_length; j++) {
          // A -1 index writes an empty string without reading the record; every other index reads
          // that column and writes its string value.
          if (table[j] == -1) {
            builder.column("");
          } else {
            Column value = record.getColumn(table[j]);
            builder.column(value.getStringValue());
          }
        }
        builder.endRow();
      }
      builder.endConstruction();
    } finally {
      if (i != null) {
        i.close();
      }
    }
  }

  @Override
  public Thread getConvertThread() {
    return convertThread;
  }
  
}
