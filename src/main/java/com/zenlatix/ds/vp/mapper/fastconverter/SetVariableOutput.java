/*
 * Evaluates an expression and stores the result as a named variable in the processor context. init
 * parses the type, name and expression from the arguments, so it must run before execute. execute
 * then calls the typed setter that matches the type, or setNull for a null result, and logs each
 * assignment. Failures during evaluation or storage are wrapped in IllegalStateException naming
 * the variable, and a type with no case is rejected after the switch.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 変数変換クラス。
 */
public final class SetVariableOutput implements IOutput {
	/**
	 * These labels appear only in log messages and play no part in parsing the type.
	 */
	private static final String TYPE_INT = "int";
	private static final String TYPE_DECIMAL = "decimal";
	private static final String TYPE_BOOLEAN = "boolean";
	private static final String TYPE_STRING = "String";
	private static final String TYPE_DATE = "Date";
	private static final String TYPE_BINARY = "Binary";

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
		// The arguments are, in order, the type name, the variable name and the expression text.
		type = TableDataTypeUtil.parseType(arguments[0]);
		name = arguments[1];
		value = Parser.parseExpression(context, arguments[2]);

		addLog = true;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void execute() {
		try {
			switch (type) {
			// Each case checks isNull first and clears the variable with setNull, so no value
			// getter is called on a null result.
			case 2: {
				// int 型
				if (!value.isNull()) {
					final int intValue;
					// With the parser flag off, the value is read as a decimal and truncated
					// toward zero, so 3.9 stores 3 and -3.9 stores -3. A value beyond the int
					// range keeps only its low-order 32 bits.
					if (Parser.isEnableNumericLogicDefaultTypeInt()) {
						intValue = value.getIntValue();
					} else {
						intValue = value.getBigDecimalValue().intValue();
					}
					context.getProcessorContext().setInt(name, intValue);
					if (addLog) {
						info(TYPE_INT, name, String.valueOf(intValue));
					}
				} else {
					context.getProcessorContext().setNull(name);
					if (addLog) {
						infoNull(TYPE_INT, name);
					}
				}
				return;
			}
			case 6: {
				// decimal 型
				if (!value.isNull()) {
					final BigDecimal decimalValue = value.getBigDecimalValue();
					context.getProcessorContext().setBigDecimal(name,
							decimalValue);
					if (addLog) {
						// toPlainString avoids exponent notation, so 1E+3 is logged as 1000.
						info(TYPE_DECIMAL, name, decimalValue.toPlainString());
					}
				} else {
					context.getProcessorContext().setNull(name);
					if (addLog) {
						infoNull(TYPE_DECIMAL, name);
					}
				}
				return;
			}
			case 7: {
				// boolean 型
				if (!value.isNull()) {
					final boolean booleanValue = value.getBooleanValue();
					context.getProcessorContext().setBoolean(name,
							booleanValue);
					if (addLog) {
						info(TYPE_BOOLEAN, name, String.valueOf(booleanValue));
					}
				} else {
					context.getProcessorContext().setNull(name);
					if (addLog) {
						infoNull(TYPE_BOOLEAN, name);
					}
				}
				return;
			}
			case 9: {
				// String 型
				if (!value.isNull()) {
					final String stringValue = value.getStringValue();
					context.getProcessorContext().setString(name, stringValue);
					if (addLog) {
						info(TYPE_STRING, name, stringValue);
					}
				} else {
					context.getProcessorContext().setNull(name);
					if (addLog) {
						infoNull(TYPE_STRING, name);
					}
				}
				return;
			}
			case 10: {
				// Date 型
				if (!value.isNull()) {
					final Date dateValue = value.getDateValue();
					// The date is stored as milliseconds since the epoch, taken from Date.getTime.
					context.getProcessorContext().setDate(name,
							dateValue.getTime());
					if (addLog) {
						info(TYPE_DATE, name,
								TableDataTypeUtil.toString(dateValue));
					}
				} else {
					context.getProcessorContext().setNull(name);
					if (addLog) {
						infoNull(TYPE_DATE, name);
					}
				}
				return;
			}
			case 11: {
				// Binary 型
				if (!value.isNull()) {
					byte[] byteArrayValue = value.getByteArrayValue();
					context.getProcessorContext().setBytes(name,
							byteArrayValue);
					if (addLog) {
						info(TYPE_BINARY, name, TableDataTypeUtil.toString(byteArrayValue));
					}
				} else {
					context.getProcessorContext().setNull(name);
					if (addLog) {
						infoNull(TYPE_BINARY, name);
					}
				}
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
			// The cause's message is included only when it is non-null and non-empty. Otherwise
			// the message names just the variable.
			if (e.getMessage() != null && !"".equals(e.getMessage())) {
				throw new IllegalStateException(Messages.getString("SetVariableOutput.FailToSetValue.WithExceptionMessage", name, e.getMessage()), e);
			}
			throw new IllegalStateException(Messages.getString("SetVariableOutput.FailToSetValue.WithoutExceptionMesssage", name), e);
		}
		// Reached only when the type matched no case. This throw sits outside the try, so the
		// catch above does not wrap it again.
		throw new IllegalStateException(name
				+ Messages.getString("SetVariableOutput.InvalidDataType"));
	}

	private void info(String type, String name, String value) {
		final String message = Messages.getString("SetVariableOutput.LogMessage", name, type, value);
		// Logging is skipped when the processor context has no log.
		final LoggingContext log = context.getProcessorContext().log();
		if (log != null) {
			log.info(message);
		}
	}

	/**
	 * Logs the assignment with a null value in place of its text.
	 */
	private void infoNull(String type, String name) {
		info(type, name, null);
	}
}
