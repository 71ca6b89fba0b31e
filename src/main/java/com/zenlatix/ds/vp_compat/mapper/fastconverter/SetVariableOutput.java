/*
 * Writes the value of one parsed expression into a named variable of the processor context,
 * choosing the setter from the data type parsed in init. The constructor stores only the context
 * and the raw arguments, so init must run before execute. For each supported type code, a null
 * expression stores null instead of calling a getter, and each write is logged at info level when
 * a log exists. Exceptions raised while reading or setting the value are wrapped in an
 * IllegalStateException that names the variable; a type code with no case also ends in an
 * IllegalStateException.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.util.Date;

public final class SetVariableOutput implements IOutput {

  private final MapperContext context;

  private final String[] arguments;

  private int type;

  private String name;

  private IExpression value;

  private boolean addLog;

  public SetVariableOutput(Context context, String[] arguments) {
    this.context = (MapperContext) context;
    this.arguments = arguments;
  }

  @Override
  public void init() {
    // The arguments are, in order, the type name, the variable name and the expression text, so at
    // least three are needed.
    this.type = TableDataTypeUtil.parseType(this.arguments[0]);
    this.name = this.arguments[1];
    this.value = Parser.parseExpression(this.context, this.arguments[2]);
    // The field is private and only set here, so every successful write is logged whenever the
    // processor context supplies a log.
    this.addLog = true;
  }

  @Override
  public int getType() {
    return this.type;
  }


  @Override
  public void execute() {
    try {
      // Each case first checks isNull, so typed getters are only called on non-null values; every
      // branch returns, so only a type with no case reaches the throw after the try.
      switch (this.type) {
      case 2:
        if (!this.value.isNull()) {
          int intValue = this.value.getIntValue();
          this.context.getProcessorContext().setInt(this.name, intValue);
          if (this.addLog) {
            this.info("int", this.name, "" + intValue);
          }
          return;
        }
        this.context.getProcessorContext().setNull(this.name);
        if (this.addLog) {
          this.infoNull(this.name);
        }
        return;
      case 6:
        if (!this.value.isNull()) {
          // toPlainString keeps exponent notation out of the log, so a value of 1E+3 is logged as
          // 1000.
          BigDecimal decimalValue = this.value.getBigDecimalValue();
          this.context.getProcessorContext().setBigDecimal(this.name, decimalValue);
          if (this.addLog) {
            this.info("decimal", this.name, "" + decimalValue.toPlainString());
          }
          return;
        }
        this.context.getProcessorContext().setNull(this.name);
        if (this.addLog) {
          this.infoNull(this.name);
        }
        return;
      case 7:
        if (!this.value.isNull()) {
          boolean booleanValue = this.value.getBooleanValue();
          this.context.getProcessorContext().setBoolean(this.name, booleanValue);
          if (this.addLog) {
            this.info("boolean", this.name, "" + booleanValue);
          }
          return;
        }
        this.context.getProcessorContext().setNull(this.name);
        if (this.addLog) {
          this.infoNull(this.name);
        }
        return;
      case 9:
        if (!this.value.isNull()) {
          String stringValue = this.value.getStringValue();
          this.context.getProcessorContext().setString(this.name, stringValue);
          if (this.addLog) {
            this.info("String", this.name, "" + stringValue);
          }
          return;
        }
        this.context.getProcessorContext().setNull(this.name);
        if (this.addLog) {
          this.infoNull(this.name);
        }
        return;
      case 10:
        if (!this.value.isNull()) {
          Date dateValue = this.value.getDateValue();
          // The date is stored as epoch milliseconds from Date.getTime, not as a Date object.
          this.context.getProcessorContext().setDate(this.name, dateValue.getTime());
          if (this.addLog) {
            this.info("Date", this.name, TableDataTypeUtil.toString(dateValue));
          }
          return;
        }
        this.context.getProcessorContext().setNull(this.name);
        if (this.addLog) {
          this.infoNull(this.name);
        }
        return;
      case 11:
        if (!this.value.isNull()) {
          byte[] byteArrayValue = this.value.getByteArrayValue();
          // The byte array is passed to setBytes as is, and TableDataTypeUtil.toString formats it
          // for the log.
          this.context.getProcessorContext().setBytes(this.name, byteArrayValue);
          if (this.addLog) {
            this.info("String", this.name, "" + TableDataTypeUtil.toString(byteArrayValue));
          }
          return;
        }
        this.context.getProcessorContext().setNull(this.name);
        if (this.addLog) {
          this.infoNull(this.name);
        }
        return;
      default:
        // Leaving the switch here skips every setter and goes straight to the invalid-type
        // exception.
        break;
      }
    } catch (Exception e) {
      // The exception's own message is included only when it is non-null and non-empty; otherwise
      // the second message key formats just the variable name. The original exception is kept as
      // the cause in both cases.
      if (e.getMessage() != null && !"".equals(e.getMessage())) {
        throw new IllegalStateException(Messages.getString("SetVariableOutput.FailToSetValue.WithExceptionMessage",
            new Object[] { this.name, e.getMessage() }), e);
      } else {
        throw new IllegalStateException(Messages.getString("SetVariableOutput.FailToSetValue.WithoutExceptionMesssage",
            new Object[] { this.name }), e);
      }
    }
    // This throw sits outside the try, so it is not rewrapped by the catch above; its message is
    // the variable name followed directly by the localized text.
    throw new IllegalStateException(this.name + Messages.getString("SetVariableOutput.InvalidDataType"));
  }

  private void info(String type, String name, String value) {
    // For name "count", type "int" and value "3", this logs "count(int) = 3".
    String message = name + "(" + type + ") = " + value;
    LoggingContext log = this.context.getProcessorContext().log();
    if (log != null) {
      log.info(message);
    }
  }

  private void infoNull(String name) {
    // For name "count", this logs "count= null".
    String message = name + "= null";
    LoggingContext log = this.context.getProcessorContext().log();
    if (log != null) {
      log.info(message);
    }
  }

}
