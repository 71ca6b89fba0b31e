/*
 * Null-option rules for date comparison: the default is EXCLUDE, and only exception and exclusion
 * are offered, never conversion or unique.
 */
package com.zenlatix.ds.mapper.model;

public class DateCompareNullOptionProvider extends NullOptionType.Provider
{
    public NullOptionType.Enum getDefault()
    {
        return NullOptionType.Enum.EXCLUDE;
    }
    
    public final boolean isExceptionEnabled()
    {
        return true;
    }
    
    public final boolean isConversionEnabled()
    {
        return false;
    }

    public final boolean isExclusionEnabled()
    {
        return true;
    }
    
    public final boolean isUniqueEnabled()
    {
        return false;
    }
    
}
