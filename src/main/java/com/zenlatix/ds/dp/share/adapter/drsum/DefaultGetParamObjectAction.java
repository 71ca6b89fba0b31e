/*
 * Turns a parameter string into the Java object for one parameter type, with one nested class per
 * type. The numeric and date classes return null for null or "", while VARCHAR and INTERVAL map
 * only "" to null and return any other value, null included, unchanged. Bad text surfaces as
 * NumberFormatException from the number constructors or ParseException from SimpleDateFormat.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DefaultGetParamObjectAction {

    /**
     * Builds a Long, so values beyond the int range are kept: "12" gives 12L, while "1.5" or " 12"
     * throws NumberFormatException.
     */
    public static class INTEGER implements Actions.GetParamObject {
        @Override
        public Object run(String data, DrsumConnectionResource manager) throws Exception {
            if (data != null && !"".equals(data)) {
                return new Long(data);
            }
            return null;
        }
    }

    /**
     * "".equals(data) is null-safe, so null comes back as null through the else branch. "abc" and
     * whitespace-only strings come back unchanged.
     */
    public static class VARCHAR implements Actions.GetParamObject {
        @Override
        public Object run(String data, DrsumConnectionResource manager) throws Exception {
            if ("".equals(data))
                return null;
            else
                return data;
        }
    }

    /**
     * new Double also accepts exponent forms: "1e3" gives 1000.0.
     */
    public static class REAL implements Actions.GetParamObject {
        @Override
        public Object run(String data, DrsumConnectionResource manager) throws Exception {
            if (data != null && !"".equals(data)) {
                return new Double(data);
            }
            return null;
        }
    }

    /**
     * BigDecimal keeps the exact digits and scale, so "1.50" stays 1.50 rather than 1.5.
     */
    public static class NUMERIC implements Actions.GetParamObject {
        @Override
        public Object run(String data, DrsumConnectionResource manager) throws Exception {
            if (data != null && !"".equals(data)) {
                return new BigDecimal(data);
            }
            return null;
        }
    }

    /**
     * SimpleDateFormat is lenient by default, so a month of 13 rolls into the following year; only
     * unparsable text throws. The result is midnight in the default time zone. A new formatter is
     * made per call, so none is shared between threads.
     */
    public static class DATE implements Actions.GetParamObject {
        @Override
        public Object run(String data, DrsumConnectionResource manager) throws Exception {
            if (data != null && !"".equals(data)) {
                // 引数から受け取ったパラメータをDate型に変換
                return new Date(new SimpleDateFormat("yyyy/MM/dd").parse(data).getTime());
            }
            return null;
        }
    }

    /**
     * The text is read as a time of day in the default time zone; leniency makes "25:00:00" roll
     * over instead of failing.
     */
    public static class TIME implements Actions.GetParamObject {
        @Override
        public Object run(String data, DrsumConnectionResource manager) throws Exception {
            if (data != null && !"".equals(data)) {
                // 引数から受け取ったパラメータをTime型に変換
                return new Time(new SimpleDateFormat("HH:mm:ss").parse(data).getTime());
            }
            return null;
        }
    }

    /**
     * Both a date and a time, separated by one space, are required, so a date-only string throws
     * ParseException. Only whole seconds are parsed.
     */
    public static class TIMESTAMP implements Actions.GetParamObject {
        @Override
        public Object run(String data, DrsumConnectionResource manager) throws Exception {
            if (data != null && !"".equals(data)) {
                // 引数から受け取ったパラメータをTimestamp型に変換
                return new Timestamp(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(data).getTime());
            }
            return null;
        }
    }

    /**
     * Handled like VARCHAR: the interval text is passed on without parsing.
     */
    public static class INTERVAL implements Actions.GetParamObject {
        @Override
        public Object run(String data, DrsumConnectionResource manager) throws Exception {
            if ("".equals(data))
                return null;
            else
                return data;
        }
    }
}
