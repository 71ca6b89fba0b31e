/*
 * Writes a parameter object into a prepared-statement wrapper as a string at the given index, with
 * one nested class per parameter type. Every class sends null as a null string. INTEGER, VARCHAR,
 * REAL and INTERVAL send toString(), and NUMERIC rewrites exponent notation as plain digits. DATE,
 * TIME and TIMESTAMP format with the same patterns that the DefaultGetParamObjectAction classes
 * parse.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultSetParamObjectAction {

    /**
     * Any object is accepted; a Long 12 is sent as "12".
     */
    public static class INTEGER implements Actions.SetParamObject {
        @Override
        public void run(DbiPreparedExWrapper sdh, final Object param, int parameterIndex, DrsumConnectionResource manager) throws Exception {
            if(param == null) {
                sdh.setParamString(parameterIndex, null);
                return;
            }
            sdh.setParamString(parameterIndex, param.toString());
        }
    }
    
    public static class VARCHAR implements Actions.SetParamObject {
        @Override
        public void run(DbiPreparedExWrapper sdh, final Object param, int parameterIndex, DrsumConnectionResource manager) throws Exception {
            if(param == null) {
                sdh.setParamString(parameterIndex, null);
                return;
            }
            sdh.setParamString(parameterIndex, param.toString());
        }
    }
    
    /**
     * Double.toString uses exponent form from 1e7 upward, so such a value is sent as text like
     * "1.0E7".
     */
    public static class REAL implements Actions.SetParamObject {
        @Override
        public void run(DbiPreparedExWrapper sdh, final Object param, int parameterIndex, DrsumConnectionResource manager) throws Exception {
            if(param == null) {
                sdh.setParamString(parameterIndex, null);
                return;
            }
            sdh.setParamString(parameterIndex, param.toString());
        }
    }
    
    /**
     * Sent through toString(); text containing an uppercase E is rewritten as plain digits below.
     */
    public static class NUMERIC implements Actions.SetParamObject {
        @Override
        public void run(DbiPreparedExWrapper sdh, final Object param, int parameterIndex, DrsumConnectionResource manager) throws Exception {
            if(param == null) {
                sdh.setParamString(parameterIndex, null);
                return;
            }
            final String dataString = param.toString();
            // 科学的表記ではない場合と表記の場合別処理とする
            if (dataString.indexOf("E") != -1) {
                sdh.setParamString(parameterIndex, new BigDecimal(dataString).toPlainString());
            } else {
                sdh.setParamString(parameterIndex, dataString);
            }
        }
    }
    
    /**
     * The cast accepts java.util.Date and its java.sql subclasses, while any other type throws
     * ClassCastException. Formatting uses the default time zone with a new formatter per call.
     */
    public static class DATE implements Actions.SetParamObject {
        @Override
        public void run(DbiPreparedExWrapper sdh, final Object param, int parameterIndex, DrsumConnectionResource manager) throws Exception {
            if(param == null) {
                sdh.setParamString(parameterIndex, null);
                return;
            }
            sdh.setParamString(parameterIndex, new SimpleDateFormat("yyyy/MM/dd").format((Date) param));
        }
    }
    
    /**
     * Only hours, minutes and seconds are sent; the date part and the milliseconds are dropped.
     */
    public static class TIME implements Actions.SetParamObject {
        @Override
        public void run(DbiPreparedExWrapper sdh, final Object param, int parameterIndex, DrsumConnectionResource manager) throws Exception {
            if(param == null) {
                sdh.setParamString(parameterIndex, null);
                return;
            }
            sdh.setParamString(parameterIndex, new SimpleDateFormat("HH:mm:ss").format((Date) param));
        }
    }
    
    /**
     * Only whole seconds are sent, so a Timestamp's fractional part is dropped.
     */
    public static class TIMESTAMP implements Actions.SetParamObject {
        @Override
        public void run(DbiPreparedExWrapper sdh, final Object param, int parameterIndex, DrsumConnectionResource manager) throws Exception {
            if(param == null) {
                sdh.setParamString(parameterIndex, null);
                return;
            }
            sdh.setParamString(parameterIndex, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format((Date) param));
        }
    }
    
    /**
     * Sent as toString(), the same way as VARCHAR.
     */
    public static class INTERVAL implements Actions.SetParamObject {
        @Override
        public void run(DbiPreparedExWrapper sdh, final Object param, int parameterIndex, DrsumConnectionResource manager) throws Exception {
            if(param == null) {
                sdh.setParamString(parameterIndex, null);
                return;
            }
            sdh.setParamString(parameterIndex, param.toString());
        }
    }
}
