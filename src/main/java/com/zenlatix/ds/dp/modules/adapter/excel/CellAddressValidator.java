/*
 * Accepts an A1-style address of upper-case letters followed by a row number without a leading
 * zero, such as "B12", and throws InvalidCellAddressException for anything else. It also rejects a
 * converted row index above 65536 or a column index above 256; both limits are compared with ">",
 * so those exact values still pass.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import java.util.regex.Pattern;

class CellAddressValidator {
    private CellAddressValidator() {
    }

    private static final Pattern addressPattern = Pattern.compile("[A-Z]+[1-9][0-9]*");
    private static final int XLS_MAX_COLS = 256;
    private static final int XLS_MAX_ROWS = 65536;

    static void validate(String address) throws InvalidCellAddressException {
        boolean invalid = true;
        if (addressPattern.matcher(address).matches()) {
            ColumnLabelConverter converter = new ColumnLabelConverter();
            String columnLabel = converter.createColumnLabel(address);
            converter.toLabelNumber(columnLabel);
            invalid = (converter.getRowIndex() > XLS_MAX_ROWS)
                    || (converter.getColumnIndex() > XLS_MAX_COLS);
        }

        if (invalid) {
            throw new InvalidCellAddressException(address);
        }
    }
}
