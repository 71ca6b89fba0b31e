/*
 * Holds a table of strings, a header array plus rows of cells, and compares tables by content. Two
 * tables with equal headers and equal cells are equal and hash alike.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

public class TableValue {

    private final String[] headers;

    private final String[][] values;

    public TableValue(String[] headers, String[][] values) {
        this.headers = headers;
        this.values = values;
    }

    TableValue(String label, String[] values) {
        this.headers = new String[]{label};
        // Each value becomes its own one-cell row: label "Name" with {"a","b"} gives headers
        // {"Name"} and values {{"a"},{"b"}}.
        this.values = Stream.of(values).map(v -> new String[]{v}).toArray(String[][]::new);
    }

    public String[] getHeaders() {
        return headers;
    }

    public String[][] getValues() {
        return values;
    }

    /**
     * Only rows are counted, so a table with headers but zero rows reports no values.
     */
    public boolean hasValues() {
        return values.length != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableValue)) {
            return false;
        }
        var that = (TableValue) o;
        return Arrays.equals(headers, that.headers) &&
                Arrays.deepEquals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(headers), Arrays.deepHashCode(values));
    }
}
