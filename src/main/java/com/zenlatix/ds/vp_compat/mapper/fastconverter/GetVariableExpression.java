/*
 * Reads a named script variable from the processor context and converts it to whatever Java type
 * the caller asks for, using a type code parsed once from the first argument. Every getter fetches
 * the Value afresh and switches on that code. Codes with a conversion return it, pairs with no
 * conversion throw CannotConnectException, and text that fails to parse throws
 * CannotConvertException. getType reports the parsed code rather than inspecting the Value, so
 * every getter trusts that code to pick the Value accessor.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.script.variable.Value;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

public final class GetVariableExpression implements IExpression {
    /**
     * Cast from the generic Context, so building this expression with any other Context kind fails
     * with ClassCastException.
     */
    private final MapperContext context;
    /**
     * Type code from TableDataTypeUtil.parseType. It chooses the branch of every switch below and
     * is also what getType returns.
     */
    private final int type;
    /**
     * Looked up in the processor context on every read and never cached, so later changes to the
     * variable show up in later reads.
     */
    private final String name;

    /**
     * Expects at least two arguments, the type name and then the variable name; fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    public GetVariableExpression(Context context, String[] arguments) {
        this.context = (MapperContext) context;
        type = TableDataTypeUtil.parseType(arguments[0]);
        name = arguments[1];
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isNull() {
        // Callers should consult this first, because the getters call the Value accessors directly
        // whatever this returns.
        return context.getProcessorContext().getValue(name).isNull();
    }

    @Override
    public int getIntValue() {
        final Value value = context.getProcessorContext().getValue(name);
        switch (type) {
            // Codes 0 to 5 are all read from the Value as an int.
            case 0: {
                return value.intValue();
            }
            case 1: {
                return value.intValue();
            }
            case 2: {
                return value.intValue();
            }
            case 3: {
                return value.intValue();
            }
            case 4: {
                return value.intValue();
            }
            case 5: {
                return value.intValue();
            }
            case 6: {
                // BigDecimal.intValue drops the fraction toward zero, so 2.5 gives 2 and -2.5
                // gives -2.
                return value.decimalValue().intValue();
            }
            case 7: {
                // The third argument is the requested type in the same numbering the switch uses,
                // here 2 for int. Every getter follows this pattern: 3 long, 4 float, 5 double, 6
                // decimal, 7 boolean, 9 string, 10 date, 11 bytes.
                throw new CannotConnectException(this, type, 2);
            }
            case 9: {
                try {
                    // The text is parsed as a BigDecimal first, so "12.9" gives 12 and "1e3" gives
                    // 1000. Text such as "abc" becomes a CannotConvertException that wraps the
                    // NumberFormatException.
                    return new BigDecimal(value.stringValue()).intValue();
                } catch (NumberFormatException e) {
                    throw new CannotConvertException(this, type, 2, e);
                }
            }
            case 10: {
                throw new CannotConnectException(this, type, 2);
            }
            case 11: {
                throw new CannotConnectException(this, type, 2);
            }
            default:
                // Any code without a case above, such as 8 or a negative value, lands here.
                throw new IllegalStateException("can't get value");
        }
    }

    @Override
    public long getLongValue() {
        final Value value = context.getProcessorContext().getValue(name);
        switch (type) {
            case 0: {
                // The int that is read is widened to long.
                return value.intValue();
            }
            case 1: {
                return value.intValue();
            }
            case 2: {
                return value.intValue();
            }
            case 3: {
                return value.intValue();
            }
            case 4: {
                return value.intValue();
            }
            case 5: {
                return value.intValue();
            }
            case 6: {
                // The decimal case uses longValue, like the string case, so its high part is kept.
                return value.decimalValue().longValue();
            }
            case 7: {
                throw new CannotConnectException(this, type, 3);
            }
            case 9: {
                try {
                    // longValue of the parsed decimal drops any fraction, so "-7.8" gives -7.
                    return new BigDecimal(value.stringValue()).longValue();
                } catch (NumberFormatException e) {
                    throw new CannotConvertException(this, type, 3, e);
                }
            }
            case 10: {
                throw new CannotConnectException(this, type, 3);
            }
            case 11: {
                throw new CannotConnectException(this, type, 3);
            }
            default:
                throw new IllegalStateException("can't get value");
        }
    }

    @Override
    public float getFloatValue() {
        final Value value = context.getProcessorContext().getValue(name);
        switch (type) {
            case 0: {
                // Ints convert to float exactly only up to 2^24 in magnitude. 16777217, for
                // example, becomes 16777216.0f.
                return value.intValue();
            }
            case 1: {
                return value.intValue();
            }
            case 2: {
                return value.intValue();
            }
            case 3: {
                return value.intValue();
            }
            case 4: {
                return value.intValue();
            }
            case 5: {
                return value.intValue();
            }
            case 6: {
                // Decimals keep their fraction when becoming float, so 2.5 yields 2.5, as a
                // string "2.5" does.
                return value.decimalValue().floatValue();
            }
            case 7: {
                throw new CannotConnectException(this, type, 4);
            }
            case 9: {
                try {
                    // The decimal text is rounded to the nearest float, so "0.1" gives the float
                    // closest to one tenth.
                    return new BigDecimal(value.stringValue()).floatValue();
                } catch (NumberFormatException e) {
                    throw new CannotConvertException(this, type, 4, e);
                }
            }
            case 10: {
                throw new CannotConnectException(this, type, 4);
            }
            case 11: {
                throw new CannotConnectException(this, type, 4);
            }
            default:
                throw new IllegalStateException("can't get value");
        }
    }

    @Override
    public double getDoubleValue() {
        final Value value = context.getProcessorContext().getValue(name);
        switch (type) {
            case 0: {
                // Every int fits a double exactly, so codes 0 to 5 lose nothing here.
                return value.intValue();
            }
            case 1: {
                return value.intValue();
            }
            case 2: {
                return value.intValue();
            }
            case 3: {
                return value.intValue();
            }
            case 4: {
                return value.intValue();
            }
            case 5: {
                return value.intValue();
            }
            case 6: {
                // Same conversion as the float getter: a decimal 2.5 gives 2.5 here.
                return value.decimalValue().doubleValue();
            }
            case 7: {
                throw new CannotConnectException(this, type, 5);
            }
            case 9: {
                try {
                    // BigDecimal.doubleValue gives infinity for text beyond double range, such as
                    // "1e400".
                    return new BigDecimal(value.stringValue()).doubleValue();
                } catch (NumberFormatException e) {
                    throw new CannotConvertException(this, type, 5, e);
                }
            }
            case 10: {
                throw new CannotConnectException(this, type, 5);
            }
            case 11: {
                throw new CannotConnectException(this, type, 5);
            }
            default:
                throw new IllegalStateException("can't get value");
        }
    }

    @Override
    public BigDecimal getBigDecimalValue() {
        final Value value = context.getProcessorContext().getValue(name);
        switch (type) {
            case 0: {
                // new BigDecimal(int) has scale 0, so 5 becomes 5 with no fractional digits.
                return new BigDecimal(value.intValue());
            }
            case 1: {
                return new BigDecimal(value.intValue());
            }
            case 2: {
                return new BigDecimal(value.intValue());
            }
            case 3: {
                return new BigDecimal(value.intValue());
            }
            case 4: {
                return new BigDecimal(value.intValue());
            }
            case 5: {
                return new BigDecimal(value.intValue());
            }
            case 6: {
                // The Value's own decimal is returned as is, keeping its scale.
                return value.decimalValue();
            }
            case 7: {
                throw new CannotConnectException(this, type, 6);
            }
            case 9: {
                try {
                    // The text keeps its written scale. "1.50" gives scale 2, which equals 1.5
                    // under compareTo but not under equals.
                    return new BigDecimal(value.stringValue());
                } catch (NumberFormatException e) {
                    throw new CannotConvertException(this, type, 6, e);
                }
            }
            case 10: {
                throw new CannotConnectException(this, type, 6);
            }
            case 11: {
                throw new CannotConnectException(this, type, 6);
            }
            default:
                throw new IllegalStateException("can't get value");
        }
    }

    @Override
    public String getStringValue() {
        final Value value = context.getProcessorContext().getValue(name);
        switch (type) {
            case 0: {
                // Concatenation renders the int in decimal, so -3 gives "-3".
                return "" + value.intValue();
            }
            case 1: {
                return "" + value.intValue();
            }
            case 2: {
                return "" + value.intValue();
            }
            case 3: {
                return "" + value.intValue();
            }
            case 4: {
                return "" + value.intValue();
            }
            case 5: {
                return "" + value.intValue();
            }
            case 6: {
                // toPlainString avoids exponent notation, so a decimal 1E+3 is rendered as "1000".
                return value.decimalValue().toPlainString();
            }
            case 7: {
                // Gives "true" or "false".
                return "" + value.booleanValue();
            }
            case 9: {
                return value.stringValue();
            }
            case 10: {
                // dateValue is wrapped as epoch milliseconds in a new Date, which
                // TableDataTypeUtil then formats.
                return TableDataTypeUtil.toString(new Date(value.dateValue()));
            }
            case 11: {
                try {
                    // A ParseException from the byte formatting is reported as
                    // CannotConvertException toward code 9, the string code.
                    return TableDataTypeUtil.toString((byte[]) value.bytesValue());
                } catch (ParseException e) {
                    throw new CannotConvertException(this, type, 9, e);
                }
            }
            default:
                throw new IllegalStateException("can't get value");
        }
    }

    @Override
    public boolean getBooleanValue() {
        final Value value = context.getProcessorContext().getValue(name);
        switch (type) {
            case 0: {
                // Only code 7 and text yield a boolean; numbers, dates and bytes are refused.
                throw new CannotConnectException(this, type, 7);
            }
            case 1: {
                throw new CannotConnectException(this, type, 7);
            }
            case 2: {
                throw new CannotConnectException(this, type, 7);
            }
            case 3: {
                throw new CannotConnectException(this, type, 7);
            }
            case 4: {
                throw new CannotConnectException(this, type, 7);
            }
            case 5: {
                throw new CannotConnectException(this, type, 7);
            }
            case 6: {
                throw new CannotConnectException(this, type, 7);
            }
            case 7: {
                return value.booleanValue();
            }
            case 9: {
                // Boolean.valueOf accepts "true" in any letter case and never throws. Every other
                // text, including "yes" or "1", gives false.
                return Boolean.valueOf(value.stringValue()).booleanValue();
            }
            case 10: {
                throw new CannotConnectException(this, type, 7);
            }
            case 11: {
                throw new CannotConnectException(this, type, 7);
            }
            default:
                throw new IllegalStateException("can't get value");
        }
    }

    @Override
    public Date getDateValue() {
        final Value value = context.getProcessorContext().getValue(name);
        switch (type) {
            case 0: {
                // Dates come only from code 10 or from text parsed by TableDataTypeUtil.parseDate.
                throw new CannotConnectException(this, type, 10);
            }
            case 1: {
                throw new CannotConnectException(this, type, 10);
            }
            case 2: {
                throw new CannotConnectException(this, type, 10);
            }
            case 3: {
                throw new CannotConnectException(this, type, 10);
            }
            case 4: {
                throw new CannotConnectException(this, type, 10);
            }
            case 5: {
                throw new CannotConnectException(this, type, 10);
            }
            case 6: {
                throw new CannotConnectException(this, type, 10);
            }
            case 7: {
                throw new CannotConnectException(this, type, 10);
            }
            case 9: {
                try {
                    return TableDataTypeUtil.parseDate(value.stringValue());
                } catch (ParseException e) {
                    throw new CannotConvertException(this, type, 10, e);
                }
            }
            case 10: {
                // A new Date is built from the stored value on every call.
                return new Date(value.dateValue());
            }
            case 11: {
                throw new CannotConnectException(this, type, 10);
            }
            default:
                throw new IllegalStateException("can't get value");
        }
    }

    @Override
    public byte[] getByteArrayValue() {
        final Value value = context.getProcessorContext().getValue(name);
        switch (type) {
            case 0: {
                // Bytes come only from code 11 or from text parsed by
                // TableDataTypeUtil.parseByteArray.
                throw new CannotConnectException(this, type, 11);
            }
            case 1: {
                throw new CannotConnectException(this, type, 11);
            }
            case 2: {
                throw new CannotConnectException(this, type, 11);
            }
            case 3: {
                throw new CannotConnectException(this, type, 11);
            }
            case 4: {
                throw new CannotConnectException(this, type, 11);
            }
            case 5: {
                throw new CannotConnectException(this, type, 11);
            }
            case 6: {
                throw new CannotConnectException(this, type, 11);
            }
            case 7: {
                throw new CannotConnectException(this, type, 11);
            }
            case 9: {
                try {
                    return TableDataTypeUtil.parseByteArray(value.stringValue());
                } catch (ParseException e) {
                    throw new CannotConvertException(this, type, 11, e);
                }
            }
            case 10: {
                throw new CannotConnectException(this, type, 11);
            }
            case 11: {
                // The array from bytesValue is returned after a cast, with no copy made here.
                return (byte[]) value.bytesValue();
            }
            default:
                throw new IllegalStateException("can't get value");
        }
    }
}
