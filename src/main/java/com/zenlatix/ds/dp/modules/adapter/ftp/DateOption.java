/*
 * Decides whether date info is output: true only for DATE_OPTION_INCLUDE, false for null or
 * anything else.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * 日付情報出力有無.<br>
 * 
 */
public class DateOption {
    
    private DateOption(){}
    
    public static boolean needDateInfo( String value ){
        return PropertyConstants.DATE_OPTION_INCLUDE.equals( value );
    }
    
}
