/*
 * Returns the name of the script being executed, read from the mapper context's processor context
 * on every call. It ignores its arguments and always reports itself as not null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class ScriptNameExpression extends StringResultExpression {

  private final MapperContext context;

  public ScriptNameExpression(Context context, String[] arguments) {
    // The cast requires a MapperContext; any other Context fails with ClassCastException while the
    // expression is built.
    this.context = (MapperContext) context;
  }

  @Override
  public boolean isNull() {
    return false;
  }

  @Override
  public String getStringValue() {
    return this.context.getProcessorContext().getExecutionScriptName();
  }

}
