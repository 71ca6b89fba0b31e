/*
 * Null-option rules for date existence: the default is EXCLUDE, exception and exclusion are
 * offered, conversion and unique are not. The methods are not final, so subclasses may change
 * them.
 */
package com.zenlatix.ds.mapper.model;

public class DateExistsNullOptionProvider extends NullOptionType.Provider
{    
    public NullOptionType.Enum getDefault()
    {
        return NullOptionType.Enum.EXCLUDE;
    }
    
    public boolean isExceptionEnabled()
    {
        return true;
    }

    public boolean isConversionEnabled()
    {
        return false;
    }

    public boolean isExclusionEnabled()
    {
        return true;
    }
    
    public boolean isUniqueEnabled()
    {
        return false;
    }
    
}
