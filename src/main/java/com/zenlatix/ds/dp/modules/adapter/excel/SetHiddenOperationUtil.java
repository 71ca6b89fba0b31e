package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;

/**
 * Validation and conversion helpers for row indexes (1 to 1048576) and column labels (A to XFD,
 * i.e. 1 to 16384). These bounds are the OOXML sheet limits.
 */
public final class SetHiddenOperationUtil {

    private static final String COLUMN_LABEL_MIN = "A";
    private static final String COLUMN_LABEL_MAX = "XFD";

    private SetHiddenOperationUtil() {
    }

    /**
     * Checks validity for row index
     * 
     * @param value row index value
     * @param label parameter label
     * @throws InvalidPropertyConfigurationException if row index value is invalid
     */
    public static void checkRowIndex(String value, String label) throws InvalidPropertyConfigurationException {

        // Row indexes are 1-based. Both a parse failure and an out-of-range value give the same
        // message, which shows the valid range 1 to 1048576.
        int index = parseRowIndex(value, label);
        if (1 <= index && index <= 1048576) {
            return;
        }
        throw new InvalidPropertyConfigurationException(Messages.getString("SetHiddenOperationUtil.invalid.index",
                                                        label,
                                                        String.valueOf(1),
                                                        String.valueOf(1048576)));
    }

    /**
     * Change row index expressed in <code>String</code> to <code>int</code>
     * 
     * @param value target value to convert <code>int</code> expression
     * @param label parameter label
     * @return converted <code>int</code> value
     * @throws InvalidPropertyConfigurationException if value is not an integer
     */
    public static int parseRowIndex(String value, String label) throws InvalidPropertyConfigurationException {
        try {
            // Leading or trailing spaces, or a decimal such as "3.0", make the value fail here.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new InvalidPropertyConfigurationException(Messages.getString("SetHiddenOperationUtil.invalid.index",
                                                            label,
                                                            String.valueOf(1),
                                                            String.valueOf(1048576)));
        }
    }

    /**
     * Checks row index range
     * 
     * @param startIndex start row index
     * @param endIndex end row index
     * @throws InvalidPropertyConfigurationException if start row index is more than end row index
     */
    public static void checkRowIndexRange(int startIndex, int endIndex) throws InvalidPropertyConfigurationException {
        // the start row index must not exceed the end row index
        if (startIndex > endIndex) {
            // Equal start and end are allowed; this describes a single row.
            throw new InvalidPropertyConfigurationException(Messages.getString("SetHiddenOperationUtil.endrow.morethan.startrow",
                                                                               startIndex, endIndex));
        }
    }

    /**
     * Checks validity for column index
     * 
     * @param value column index value
     * @param label parameter label
     * @throws InvalidPropertyConfigurationException if column index value is invalid
     */
    public static void checkColumnIndex(String value, String label) throws InvalidPropertyConfigurationException {
        // Column values are labels such as "C"; the converter returns a 1-based index, so "A"
        // gives 1 and "XFD" gives 16384.
        int index = parseColumnIndex(value, label);
        if (1 <= index && index <= 16384) {
            return;
        }
        throw new InvalidPropertyConfigurationException(Messages.getString("SetHiddenOperationUtil.invalid.index",
                                                                           label,
                                                                           COLUMN_LABEL_MIN,
                                                                           COLUMN_LABEL_MAX));
    }

    /**
     * Change column label expressed in <code>String</code> to <code>int</code> column index
     * 
     * @param value target value to convert <code>int</code> expression
     * @param label parameter label
     * @return converted <code>int</code> value
     * @throws InvalidPropertyConfigurationException if value is empty or not a valid column label
     */
    public static int parseColumnIndex(String value, String label) throws InvalidPropertyConfigurationException {
        try {
            // An empty label is turned into the same invalid-index error as a malformed one.
            if (value.isEmpty()) {
                throw new IllegalArgumentException();
            }
            ColumnLabelConverter converter = new ColumnLabelConverter();
            converter.toLabelNumber(value);
            return converter.getColumnIndex();
        } catch (IllegalArgumentException e) {
            throw new InvalidPropertyConfigurationException(Messages.getString("SetHiddenOperationUtil.invalid.index",
                                                                               label,
                                                                               COLUMN_LABEL_MIN,
                                                                               COLUMN_LABEL_MAX));
        }
    }

    /**
     * Checks column index range
     * 
     * @param startIndex start column index
     * @param endIndex end column index
     * @throws InvalidPropertyConfigurationException if start column index is more than end column index
     */
    public static void checkColumnIndexRange(int startIndex, int endIndex) throws InvalidPropertyConfigurationException {
        // the start column index must not exceed the end column index
        if (startIndex > endIndex) {
            // The converter takes 0-based indexes, hence the -1; start 3 and end 1 show as "C" and
            // "A" in the message.
            throw new InvalidPropertyConfigurationException(Messages.getString("SetHiddenOperationUtil.endcolumn.morethan.startcolumn",
                                                                               new ColumnLabelConverter().toColumnLabel(new StringBuilder(), startIndex - 1),
                                                                               new ColumnLabelConverter().toColumnLabel(new StringBuilder(), endIndex - 1)));
        }
    }

}
