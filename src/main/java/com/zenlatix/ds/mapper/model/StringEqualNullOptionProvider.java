/*
 * Gives the null-option choices for string equality: UNIQUE by default, with conversion and unique
 * always enabled. Exception and exclusion are enabled only when a system property turns them on.
 */
package com.zenlatix.ds.mapper.model;

public class StringEqualNullOptionProvider extends EqualNullOptionProvider {

    public StringEqualNullOptionProvider(boolean equal) {

        super(equal);
    }

    @Override
    public NullOptionType.Enum getDefault() {

        return NullOptionType.Enum.UNIQUE;
    }

    @Override
    public final boolean isExceptionEnabled() {

        // Boolean.parseBoolean yields true only for "true" in any case, so the option stays off
        // when the property is missing or holds any other value.
        final String key = "mapper.logic.stringEqual.enableHiddenNullOption";
        return Boolean.parseBoolean(System.getProperty(key,
                                                       Boolean.toString(false)));
    }

    @Override
    public final boolean isConversionEnabled() {

        return true;
    }

    @Override
    public final boolean isExclusionEnabled() {

        // Exclusion reads the same property as exception, so both options are turned on or off
        // together; the property is read on every call.
        final String name = "mapper.logic.stringEqual.enableHiddenNullOption";
        return Boolean.parseBoolean(System.getProperty(name,
                                                       Boolean.toString(false)));
    }
    
    @Override
    public boolean isUniqueEnabled() {
        
        return true;
    }
}
