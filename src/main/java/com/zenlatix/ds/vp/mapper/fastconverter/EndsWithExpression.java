/*
 * Tests whether an expression's string value ends with a fixed suffix. An optional third argument
 * names the NullOption that governs a null value; without it COMPAT applies.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class EndsWithExpression extends BooleanResultExpression {

  private final IExpression value;
  private final String substring;

  private NullOption nullOption;

  public EndsWithExpression(Context context, String[] arguments) {
    super(context);
    this.value = Parser.parseExpression(context, arguments[0]);
    this.substring = arguments[1];
    if (arguments.length == 3) {
      this.nullOption = NullOption.valueOf(arguments[2]);
    } else {
      this.nullOption = NullOption.COMPAT;
    }
  }

  public boolean isNull() {
    // COMPAT reports a null value as null, and EXCEPTION throws a CalculationException for it
    // instead. UNIQUE and CONVERT never report null and leave the result to getExpressionIO.
    switch (nullOption) {
      case UNIQUE:
      case CONVERT:
        return false;
      case EXCEPTION:
        if (value.isNull()) {
          throw new CalculationException(this, "value");
        }
        return false;
      case COMPAT:
      default:
        final boolean isNull = this.value.isNull();
        if (isNull) {
          log(null);
        }
        return isNull;
    }
  }

  protected ExpressionIO<String, Boolean> getExpressionIO() {
    switch (nullOption) {
      case CONVERT:
        if (value.isNull()) {
          // CONVERT treats a null value as empty text, so the result is true only for an empty
          // suffix.
          return SingleInputIOBuilder.everything(String.class, Boolean.class).output(substring.length() == 0).build();
        }
        break;
      case UNIQUE:
        if (value.isNull()) {
          // UNIQUE makes a null value false; a non-null value falls through to the normal test.
          return SingleInputIOBuilder.everything(String.class, Boolean.class).output(false).build();
        }
      default:
        break;
    }
    final String v = this.value.getStringValue();
    return SingleInputIOBuilder.everything(String.class, Boolean.class).input(v).output(v.endsWith(substring)).build();
  }

  protected String getDisplayName() {
    return Messages.getString("EndsWithExpression.DisplayName");
  }

}
