/*
 * Names the ways a logic can treat null inputs, with a string constant per enum name. A Provider
 * reports which of these options a given logic offers and which one is its default.
 */
package com.zenlatix.ds.mapper.model;

import java.util.ArrayList;
import java.util.List;

public interface NullOptionType {
    String FIELD_NULL_OPTION = "nullOption";

    String NULL_OPTION_COMPAT = NullOptionType.Enum.COMPAT.name();

    String NULL_OPTION_EXCEPTION = NullOptionType.Enum.EXCEPTION.name();

    String NULL_OPTION_CONVERT = NullOptionType.Enum.CONVERT.name();

    String NULL_OPTION_EXCLUDE = NullOptionType.Enum.EXCLUDE.name();

    String NULL_OPTION_UNIQUE = NullOptionType.Enum.UNIQUE.name();

    NullOptionType.Provider getNullOptionProvider();

    public static enum Enum {
        EXCEPTION, CONVERT, EXCLUDE, UNIQUE, COMPAT;
    }

    public abstract static class Provider {
        /**
         * Outer parts of a system property key; the number-equal provider reads
         * mapper.logic.numberEqual.enableHiddenNullOption, which has this shape.
         */
        public static final String HIDDEN_PROPERTY_PREFIX = "mapper.logic";

        public static final String HIDDEN_PROPERTY_POSTFIX = "enableHiddenNullOption";

        public abstract NullOptionType.Enum getDefault();

        public abstract boolean isExceptionEnabled();

        public abstract boolean isConversionEnabled();

        public abstract boolean isExclusionEnabled();

        public abstract boolean isUniqueEnabled();

        /**
         * The default comes first, then CONVERT, EXCEPTION, EXCLUDE and UNIQUE if enabled, and
         * COMPAT always last unless it is the default, with no duplicates. For number comparison
         * this gives EXCLUDE, CONVERT, EXCEPTION, COMPAT.
         */
        public NullOptionType.Enum[] getEnableOptions() {
            List<NullOptionType.Enum> list = new ArrayList<NullOptionType.Enum>();
            list.add(getDefault());
            if (isConversionEnabled() && !list.contains(NullOptionType.Enum.CONVERT)) {
                list.add(NullOptionType.Enum.CONVERT);
            }
            if (isExceptionEnabled() && !list.contains(NullOptionType.Enum.EXCEPTION)) {
                list.add(NullOptionType.Enum.EXCEPTION);
            }
            if (isExclusionEnabled() && !list.contains(NullOptionType.Enum.EXCLUDE)) {
                list.add(NullOptionType.Enum.EXCLUDE);
            }
            if (isUniqueEnabled() && !list.contains(NullOptionType.Enum.UNIQUE)) {
                list.add(NullOptionType.Enum.UNIQUE);
            }
            if (!list.contains(NullOptionType.Enum.COMPAT)) {
                list.add(NullOptionType.Enum.COMPAT);
            }
            return list.toArray(new NullOptionType.Enum[0]);
        }
    }
}
