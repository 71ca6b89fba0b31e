/*
 * Number comparison defaults to EXCLUDE and offers exception, conversion and exclusion but not
 * unique.
 */
package com.zenlatix.ds.mapper.model;

public class NumberCompareNullOptionProvider extends NullOptionType.Provider {
    public NullOptionType.Enum getDefault() {
        return NullOptionType.Enum.EXCLUDE;
    }

    public final boolean isExceptionEnabled() {
        return true;
    }

    public final boolean isConversionEnabled() {
        return true;
    }

    public final boolean isExclusionEnabled() {
        return true;
    }

    public boolean isUniqueEnabled() {
        return false;
    }
}
