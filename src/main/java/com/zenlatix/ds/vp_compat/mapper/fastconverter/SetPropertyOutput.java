/*
 * Reads a component name, a data type parsed by TableDataTypeUtil, a property name and a value
 * expression from four string arguments. The constructor only stores the raw arguments and the
 * context; parsing is deferred to init, so getType returns 0 until init has run.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

public final class SetPropertyOutput implements IOutput {

  private final MapperContext context;

  private final String[] arguments;

  private String componentName;

  private int type;

  private String propertyName;

  private IExpression value;

  private boolean addLog;

  public SetPropertyOutput(Context context, String[] arguments) {
    this.arguments = arguments;
    // The cast requires a MapperContext; any other Context fails with ClassCastException at
    // construction.
    this.context = (MapperContext) context;
  }

  @Override
  public void init() {
    this.componentName = this.arguments[0];
    this.type = TableDataTypeUtil.parseType(this.arguments[1]);
    this.propertyName = this.arguments[2];
    this.value = Parser.parseExpression(this.context, this.arguments[3]);
    this.addLog = true;
  }

  @Override
  public int getType() {
    return this.type;
  }

  @Override
  public void execute() {
  }

  private void info(String type, String name, String value) {
    // The message looks like "rate(int) = 5" for name "rate", type "int" and value "5". Nothing is
    // written when the processor context has no log.
    String message = name + "(" + type + ") = " + value;
    LoggingContext log = this.context.getProcessorContext().log();
    if (log != null) {
      log.info(message);
    }
  }

}
