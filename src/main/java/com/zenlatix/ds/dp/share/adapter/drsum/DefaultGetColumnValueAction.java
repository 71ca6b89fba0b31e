/*
 * Reads a table column's value through the typed getter chosen by an integer code, and falls back
 * to the raw data.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.xmlfw.table.Column;

public class DefaultGetColumnValueAction implements Actions.GetColumnValue {

    /**
     * Codes 0 to 7 map in order to the byte, short, int, long, float, double, BigDecimal and
     * boolean getters, 9 to string, 10 to date and 11 to byte array. Codes 8, -1 and any other
     * return getData(). Exceptions from the getters propagate to the caller.
     */
    public Object run(Column field, int type) throws Exception {
        switch(type) {
            case 0 :
                return field.getByteValue();
            case 1 :
                return field.getShortValue();
            case 2 :
                return field.getIntegerValue();
            case 3 :
                return field.getLongValue();
            case 4 :
                return field.getFloatValue();
            case 5 :
                return field.getDoubleValue();
            case 6 :
                return field.getBigDecimalValue();
            case 7 :
                return field.getBooleanValue();
            case 9 :
                return field.getStringValue();
            case 10 :
                return field.getDateValue();
            case 11 :
                return field.getByteArrayValue();
            case -1 :
            default:
                return field.getData();
        }
    }

}
