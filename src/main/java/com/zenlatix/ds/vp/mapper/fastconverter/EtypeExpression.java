/*
 * Supplies the script runner's "TYPE" option as a string value and logs it on each read; isNull
 * always answers false without looking the option up.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class EtypeExpression extends StringResultExpression {

  private final MapperContext context;

  public EtypeExpression(Context context, String[] arguments) {
    super(context);
    this.context = (MapperContext) context;
  }

  public boolean isNull() {
    return false;
  }

  public String getStringValue() {
    final String value = this.context.getProcessorContext().getScriptRunnerOption("TYPE");
    log(value);
    return value;
  }

  protected String getDisplayName() {
    return Messages.getString("EtypeExpression.DisplayName");
  }

}
