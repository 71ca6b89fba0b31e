/*
 * Immutable pair of a cell's text and its Format, neither of which may be null. toString prints
 * just the text when the format is the Format.EMPTY instance, compared by identity. Otherwise it
 * prints both fields through commons-lang's SIMPLE_STYLE, which joins the values with a comma and
 * leaves out field names.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.excel.common.Format;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public final class CellWithFormat {
    private final String value;
    private final Format format;

    public CellWithFormat(String value, Format format) {
        if (value == null) {
            throw new IllegalArgumentException("value shouldn't be null");
        }
        if (format == null) {
            throw new IllegalArgumentException("format shouldn't be null");
        }

        this.value = value;
        this.format = format;
    }
    public String getValue() {
        return value;
    }
    public Format getFormat() {
        return format;
    }
    @Override
    public String toString() {
        if (format == Format.EMPTY) {
            return value;
        } else {
            return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
        }
    }
}
