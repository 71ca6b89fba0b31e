/*
 * Gives the null-option choices for string comparison: UNIQUE by default, with exception,
 * conversion and unique enabled and exclusion disabled.
 */
package com.zenlatix.ds.mapper.model;

public class StringCompareNullProvider extends NullOptionType.Provider {

    @Override
    public NullOptionType.Enum getDefault() {

        return NullOptionType.Enum.UNIQUE;
    }

    /**
     * The four flags are final, so a subclass can change only the default.
     */
    @Override
    public final boolean isExceptionEnabled() {

        return true;
    }

    @Override
    public final boolean isConversionEnabled() {

        return true;
    }

    @Override
    public final boolean isExclusionEnabled() {

        return false;
    }

    @Override
    public final boolean isUniqueEnabled() {
        
        return true;
    }
}
