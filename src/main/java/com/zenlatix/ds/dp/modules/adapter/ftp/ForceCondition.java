/*
 * Turns the force-condition property text into an int code: null or empty gives UNKNOWN, the two
 * PropertyConstants options give MODIFIED or EXISTANCE, and any other text throws. The class holds
 * only static members, and its private constructor stops it from being instantiated.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * 強制上書き条件のオプションです.
 */
public class ForceCondition {
    
    public static final int UNKNOWN = -1;
    
    /** ファイルが存在しているが, 異なる場合に強制的に CP */
    public static final int MODIFIED = 0;
       
    /** ファイルが存在している場合に強制的に CP */
    public static final int EXISTANCE = 1;

    /**
     * 構築子.
     */
    private ForceCondition() {
        
    }
    
    /**
     * option から オプションを返します.
     * 
     * @param option property option
     * @return オプション
     */
    public static int getForceCondition(String option) {
        if ((option == null) || (option.equals(""))) {
            return UNKNOWN;
        } else if (PropertyConstants.FORCE_CONDITION_MODIFIED.equals(option)) {
            return MODIFIED;
        } else if (PropertyConstants.FORCE_CONDITION_EXISTANCE.equals(option)) {
            return EXISTANCE;
        } else {
            // Unrecognised text raises IllegalStateException instead of mapping to UNKNOWN.
            throw new IllegalStateException("not support operation : " + option);
        }
    }
    
}
