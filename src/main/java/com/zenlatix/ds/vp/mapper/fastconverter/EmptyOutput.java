/*
 * On execute, writes one null column to the no-log builder, but only in EXECUTE mode and only for
 * the type codes listed in the switch.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

public final class EmptyOutput implements IOutput {
  private final ExpressionInputConverterContext context;
  private final int type;

  public EmptyOutput(Context context, String[] arguments) {
    this.context = (ExpressionInputConverterContext) context;
    this.type = TableDataTypeUtil.parseType(arguments[0]);
  }

  public void init() {
  }

  public int getType() {
    return this.type;
  }

  public void execute() throws Exception {
    if (context.getMode() != ConvertMode.EXECUTE) return;

    // Code 8, and any other code that is not listed, writes no column at all.
    switch (this.type) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
        this.context.getNoLogBuilder().column(null);
    }
  }
}
