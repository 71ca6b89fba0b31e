/*
 * Script variable holding a boolean, a separate null flag, and a default that restore reinstates.
 * init parses the definition text into the default and then restores it. setValue accepts null, a
 * Boolean, or any object whose text is parsed, and every assignment reports the new value through
 * RuntimeContext.variableSet. While the variable is null the stored boolean is false, so every
 * view except toObject and isNull reads as false.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

public class RuntimeVariable_boolean extends RuntimeVariable {

    private static final long serialVersionUID = 4244530985027306197L;

    /**
     * Current value; it is false whenever the null flag is set.
     */
    private boolean value;

    private boolean defaultValue;

    /**
     * Tracks null separately, since a primitive boolean cannot hold it.
     */
    private boolean isNull;

    /**
     * Converts definition or assigned text: null gives false, and anything else is true only when
     * it equals "true" ignoring case.
     */
    public static boolean valueOf(String value) {
        if (value == null) {
            return false;
        }

        return Boolean.valueOf(value);
    }

    /**
     * @param script
     * @param id
     * @param name
     */
    public RuntimeVariable_boolean(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    /**
     * @see com.zenlatix.ds.script.runtime.RuntimeVariable#init(String)
     */
    public void init(String value) {
        this.defaultValue = valueOf(value);
        // restore also clears isNull, so a variable set to null is no longer null after restore.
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
        // The only accessor that returns null while the null flag is set.
        return this.isNull ? null : Boolean.valueOf(this.value);
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Ignores the null flag, so a null variable prints "false".
        return String.valueOf(this.value);
    }

    /**
     * @see com.zenlatix.ds.script.runtime.RuntimeVariable#setValue(Object, RuntimeContext)
     */
    public void setValue(Object value, RuntimeContext context) {
        if (value == null) {
            // Null stores false and sets the flag, and the context is told the value is null
            // rather than false.
            this.value = false;
            this.isNull = true;
            context.variableSet(getID(), getName(), null);
        } else if (value instanceof Boolean) {
            setValue(((Boolean) value).booleanValue(), context);
        } else {
            // A non-Boolean object goes through its text, so Integer 1 becomes "1" and then false,
            // while the string "TRUE" becomes true.
            setValue(valueOf(value.toString()), context);
        }
    }

    public void setValue(boolean value, RuntimeContext context) {
        this.value = value;
        this.isNull = false;
        // Clears the null flag and reports a boxed Boolean.
        context.variableSet(getID(), getName(), Boolean.valueOf(value));
    }

    public boolean getValue() {
        return this.value;
    }

    /**
     * @see com.zenlatix.ds.script.runtime.RuntimeVariable#getType()
     */
    public int getType() {
        return 4;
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
        return String.valueOf(this.value);
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#intValue()
     */
    public int intValue() {
        // True maps to 1 and false to 0, and decimalValue and dateValue build on this mapping.
        return this.value ? 1 : 0;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#decimalValue()
     */
    public BigDecimal decimalValue() {
        return new BigDecimal(intValue());
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#dateValue()
     */
    public long dateValue() {
        // The result is 0 or 1, read as milliseconds from the epoch.
        return intValue();
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#booleanValue()
     */
    public boolean booleanValue() {
        return this.value;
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
