/*
 * Script variable holding a date as epoch milliseconds, with a null flag and a default that
 * restore reinstates. valueOf parses text with TableDataTypeUtil.parseDate, maps null, empty text
 * or a null parse result to 0, and wraps ParseException in IllegalArgumentException. setValue
 * accepts null, a Date, a Number or any other object read through its text. Each assignment
 * notifies RuntimeContext.variableSet with the milliseconds as a Long. The text views format with
 * DateFormatConstants.RENDERING_FORMAT using a new SimpleDateFormat on each call.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.DateFormatConstants;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RuntimeVariable_date extends RuntimeVariable {

    private static final long serialVersionUID = -6630230958467082182L;

    /**
     * Milliseconds since the epoch; it is 0 whenever the null flag is set.
     */
    private long value;

    private long defaultValue;

    /**
     * Tracks null separately, because 0 is also a valid instant.
     */
    private boolean isNull;

    public static long valueOf(String value) {
        // Null or empty text gives 0, the epoch, rather than a null variable.
        if (value == null || "".equals(value)) {
            return 0;
        } else {
            try {
                Date date = TableDataTypeUtil.parseDate(value);
                // A null parse result is also read as 0.
                return date == null ? 0 : date.getTime();
            } catch (ParseException e) {
                // A parse failure surfaces as an unchecked IllegalArgumentException with the
                // ParseException as its cause.
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * @param script
     * @param id
     * @param name
     */
    public RuntimeVariable_date(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    /**
     * @see com.zenlatix.ds.script.runtime.RuntimeVariable#init(java.lang.String)
     */
    public void init(String value) throws Exception {
        this.defaultValue = valueOf(value);
        // The default is copied into value and the null flag is cleared.
        restore();
    }

    public void restore() {
        this.value = this.defaultValue;
        this.isNull = false;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#toObject()
     */
    public Object toObject() {
        // Ignores the null flag, so a null variable yields a Timestamp at the epoch, 0.
        return new Timestamp(this.value);
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // A new SimpleDateFormat is built on each call, since that class is not thread-safe; like
        // toObject, this ignores the null flag.
        return new SimpleDateFormat(DateFormatConstants.RENDERING_FORMAT).format(new Date(this.value));
    }

    /**
     * @see com.zenlatix.ds.script.runtime.RuntimeVariable#setValue(java.lang.Object, RuntimeContext)
     */
    public void setValue(Object value, RuntimeContext context) throws Exception {
        if (value == null) {
            // Null stores 0 and sets the flag, and the context receives null instead of a Long.
            this.value = 0;
            this.isNull = true;
            context.variableSet(getID(), getName(), null);
        } else if (value instanceof Date) {
            // Also covers java.sql.Timestamp, such as the value that setDate passes in for
            // non-date variables.
            setValue(((Date) value).getTime(), context);
        } else if (value instanceof Number) {
            // Any Number is read as milliseconds through longValue, so Integer 1000 is one second
            // after the epoch and a fractional BigDecimal is truncated.
            setValue(((Number) value).longValue(), context);
        } else {
            // Other objects, such as Strings, are parsed through valueOf and may throw
            // IllegalArgumentException.
            setValue(valueOf(value.toString()), context);
        }
    }

    public void setValue(long value, RuntimeContext context) {
        this.value = value;
        this.isNull = false;
        // Clears the null flag and reports the milliseconds as a Long.
        context.variableSet(getID(), getName(), Long.valueOf(value));
    }

    public long getValue() {
        return this.value;
    }

    /**
     * @see com.zenlatix.ds.script.runtime.RuntimeVariable#getType()
     */
    public int getType() {
        return 3;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#isNull()
     */
    public boolean isNull() {
        return this.isNull;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#stringValue()
     */
    public String stringValue() {
        if (this.isNull)
            return "";
        return new SimpleDateFormat(DateFormatConstants.RENDERING_FORMAT).format(new Date(this.value));
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#intValue()
     */
    public int intValue() {
        // The narrowing cast keeps only the low 32 bits, so 4294967296 milliseconds becomes 0.
        return (int) this.value;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#decimalValue()
     */
    public BigDecimal decimalValue() {
        return new BigDecimal(value);
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#dateValue()
     */
    public long dateValue() {
        return this.value;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#booleanValue()
     */
    public boolean booleanValue() {
        // Only the epoch instant itself, 0, reads as false.
        return this.value != 0;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#bytesValue()
     */
    public Object bytesValue() {
        throw new UnsupportedOperationException("bytesValue");
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#xmlValue()
     */
    public Object xmlValue() {
        throw new UnsupportedOperationException("xmlValue");
    }

}
