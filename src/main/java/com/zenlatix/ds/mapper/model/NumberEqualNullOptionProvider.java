/*
 * Number equality defaults to UNIQUE and always offers conversion and unique.
 */
package com.zenlatix.ds.mapper.model;

public class NumberEqualNullOptionProvider extends EqualNullOptionProvider {
    public NumberEqualNullOptionProvider(final boolean equal) {
        super(equal);
    }

    public NullOptionType.Enum getDefault() {
        return NullOptionType.Enum.UNIQUE;
    }

    public final boolean isExceptionEnabled() {
        String key = "mapper.logic.numberEqual.enableHiddenNullOption";
        // Parsed case-insensitively and false when unset, so only "true" enables it; the options
        // are then UNIQUE, CONVERT, EXCEPTION, EXCLUDE, COMPAT instead of UNIQUE, CONVERT, COMPAT.
        return Boolean.parseBoolean(System.getProperty(key, Boolean.toString(false)));
    }

    public final boolean isConversionEnabled() {
        return true;
    }

    public final boolean isExclusionEnabled() {
        String name = "mapper.logic.numberEqual.enableHiddenNullOption";
        return Boolean.parseBoolean(System.getProperty(name, Boolean.toString(false)));
    }

    public final boolean isUniqueEnabled() {
        return true;
    }
}
