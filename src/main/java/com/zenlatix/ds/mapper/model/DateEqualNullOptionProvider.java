/*
 * Null-option rules for date equality: the default is UNIQUE, exclusion and unique are offered,
 * conversion is not, and exception only when a system property turns it on.
 */
package com.zenlatix.ds.mapper.model;

public class DateEqualNullOptionProvider extends EqualNullOptionProvider
{
    
    public DateEqualNullOptionProvider()
    {
        super(true);
    }
    
    public NullOptionType.Enum getDefault()
    {
        return NullOptionType.Enum.UNIQUE;
    }
    
    public final boolean isExceptionEnabled()
    {
        String key = "mapper.logic.dateEqual.enableHiddenNullOption"; //$NON-NLS-1$
        // Read on each call; only "true", in any letter case, enables it, and an unset property
        // falls back to "false".
        return Boolean.parseBoolean(System.getProperty(key, Boolean.toString(false)));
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
        return true;
    }
    
}
