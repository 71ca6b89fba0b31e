/*
 * Default precision conversion, keyed by a JDBC type code passed as a decimal string. CHAR,
 * VARCHAR, LONGVARCHAR and CLOB keep precisions from 1 to 255, turn other numbers into "0", and
 * turn null or blank into "". NUMERIC and DECIMAL keep 0 to 33 and turn everything else, blank
 * included, into "33". All other types pass the precision through.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.sql.Types;

public class DefaultConvertPrecisionAction implements Actions.ConvertPrecision {

    public String run(String type, String precision) {
        // A non-numeric type string throws NumberFormatException here, and so does a non-numeric
        // precision below.
        final int tp = Integer.parseInt(type);
        switch(tp) {
            case Types.CHAR :
            case Types.VARCHAR :
            case Types.LONGVARCHAR :
            case Types.CLOB:
                if(precision != null && !precision.trim().equals("")){
                    int len = Integer.parseInt(precision);
                    // For example "300" gives "0" and "20" gives "20".
                    if(1 <= len && len <= 255){
                        return precision;
                    } else {
                        return String.valueOf(0);
                    }
                } else {
                    return "";
                }
            case Types.NUMERIC :
            case Types.DECIMAL :
                if(precision != null && !precision.trim().equals("")){
                    int len = Integer.parseInt(precision);
                    // For example "40" and "-1" both give "33".
                    if( 0 <= len && len <= 33 ) {
                        return precision;
                    }
                    return String.valueOf(33);
                } else {
                    return String.valueOf(33);
                }
            default:
                return precision;
        }
    }
}
