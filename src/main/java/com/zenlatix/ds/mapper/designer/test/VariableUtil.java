/*
 * Turns a numeric variable type code into a localized display label looked up through Messages.
 */
package com.zenlatix.ds.mapper.designer.test;

class VariableUtil {

    // maps a variable type code to its display name
    static String getDisplayName(int type) {

        switch (type) {
        case 0:
            return Messages.getString("VariableUtil.DisplayName.Byte");

        case 2:
            return Messages.getString("VariableUtil.DisplayName.Int");

        case 6:
            return Messages.getString("VariableUtil.DisplayName.BigDecimal");

        case 7:
            return Messages.getString("VariableUtil.DisplayName.Boolean");

        case 9:
            return Messages.getString("VariableUtil.DisplayName.String");

        case 10:
            return Messages.getString("VariableUtil.DisplayName.Date");

        // Codes with no case, such as 1, 3 to 5, 8, negatives and anything above 10, give an empty
        // string rather than null or an exception.
        default:
            return "";
        }
    }

}
