/*
 * A script variable holding an arbitrary object, normally a parsed XML document. Text and byte
 * arrays are parsed through XMLUtil on assignment, and any other object is stored as it is. Only
 * toObject, getValue and xmlValue expose the object; the typed scalar accessors throw
 * UnsupportedOperationException.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;

public class RuntimeVariable_xml extends RuntimeVariable {

    private static final long serialVersionUID = -5640348158622190714L;
    private Object value;

    public RuntimeVariable_xml(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }
    
    /**
     * Ignores its argument, so the variable stays null until setValue is called.
     */
    public void init(String value) throws Exception {
    }

    /**
     * Resets to null, after which isNull is true and toString returns an empty string.
     */
    public void restore() {
        value = null;
    }

    public Object toObject() {
        return value;
    }

    public String toString() {
        if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    public void setValue(Object value, RuntimeContext para) throws Exception {
        if (value instanceof java.lang.CharSequence) {
            this.value = XMLUtil.parseString(((CharSequence) value).toString());
        } else if (value instanceof byte[]) {
            InputStream input = null;
            try {
                input = new ByteArrayInputStream((byte[]) value);
                this.value = XMLUtil.parseStream(input);
            } finally {
                // The stream is closed even when parsing throws, and close errors are ignored.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        } else {
            this.value = value;
        }
        // The context is notified with the argument as passed, for example the original text
        // rather than the parsed result, and only after parsing has succeeded.
        para.variableSet(getID(), getName(), value);
    }

    public Object getValue(){
        return value;
    }
    
    public int getType() {
        return 6;
    }

    public boolean isNull() {
        return value == null;
    }

    public String stringValue() {
        throw new UnsupportedOperationException("stringValue");
    }

    public int intValue() {
        throw new UnsupportedOperationException("intValue");
    }

    public BigDecimal decimalValue() {
        throw new UnsupportedOperationException("decimalValue");
    }

    public long dateValue() {
        throw new UnsupportedOperationException("dateValue");
    }

    public boolean booleanValue() {
        throw new UnsupportedOperationException("booleanValue");
    }

    public Object bytesValue() {
        throw new UnsupportedOperationException("bytesValue");
    }

    public Object xmlValue() {
        return value;
    }
    
}
