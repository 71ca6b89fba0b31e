/*
 * Supplies the processor context's execution ID as a string value and logs it on each read; isNull
 * always answers false, so the value is never reported as null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class EidExpression extends StringResultExpression {

  private final MapperContext context;

  public EidExpression(Context context, String[] arguments) {
    super(context);
    this.context = (MapperContext) context;
  }

  public boolean isNull() {
    return false;
  }

  public String getStringValue() {
    final String value = this.context.getProcessorContext().getExecutionID();
    log(value);
    return value;
  }

  protected String getDisplayName() {
    return Messages.getString("EidExpression.DisplayName");
  }

}
