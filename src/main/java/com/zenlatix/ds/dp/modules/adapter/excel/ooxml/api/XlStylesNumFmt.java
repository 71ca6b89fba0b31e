/*
 * Holds a number format id together with its format code, passing the code through
 * XlUtils.stripDoubleQuotes when the object is constructed. equals compares both fields
 * reflectively, and hashCode combines the same two fields. EMPTY, with id 0 and an empty code, is
 * recognised by isEmpty only by identity.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@SuppressWarnings("javadoc")
class XlStylesNumFmt {
    public static final XlStylesNumFmt EMPTY = new XlStylesNumFmt(0, "");

    private final int numFmtId;
    private final String formatCode;

    XlStylesNumFmt(int numFmtId, String formatCode) {
        this.numFmtId = numFmtId;
        this.formatCode = XlUtils.stripDoubleQuotes(formatCode);
    }

    boolean isEmpty() {
        return this == EMPTY;
    }

    int getNumFmtId() {
        return numFmtId;
    }

    String getFormatCode() {
        return formatCode;
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the same fields that reflectionEquals compares, so equal objects get equal
        // hashes.
        result = prime * result +
                ((formatCode == null) ? 0 : formatCode.hashCode());
        result = prime * result + numFmtId;
        return result;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
