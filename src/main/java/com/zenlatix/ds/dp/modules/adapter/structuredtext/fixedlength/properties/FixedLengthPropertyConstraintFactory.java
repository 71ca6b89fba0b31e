/*
 * Holds two factories that defer building fixed-length property constraints until a prefix is
 * known. Each factory keeps a key name, a required flag and a description, and create(prefix)
 * builds a new BinaryNumberFillin or BinaryCodedDecimalSignType labelled with that prefix. A null
 * prefix is rejected.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.properties;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties.PropertyConstraintFactory;

public abstract class FixedLengthPropertyConstraintFactory
{
    public static class BinaryNumberFillinFactory extends PropertyConstraintFactory
    {
        /**
         * Maximum digit count given to each fillin this factory creates.
         */
        private final int length;

        public BinaryNumberFillinFactory(final FixedLengthPropertyKey key, final int length)
        {
            this(key.getName(), key.isRequired(), key.getDescription(), length);
        }

        public BinaryNumberFillinFactory(final String key, final boolean required, final String desc, final int length)
        {
            this(key, required, desc, length, false);
        }

        /**
         * The shorter constructors route here with defaultPreferred set to false.
         */
        public BinaryNumberFillinFactory(final String key, final boolean required, final String desc, final int length, final boolean defaultPreferred)
        {
            super(key, required, desc, defaultPreferred);
            this.length = length;
        }

        public PropertyConstraint create(final String prefix)
        {
            Assert.notNull(prefix, "prefix");
            return new BinaryNumberFillin(prefix, getKey(), isRequired(), getDescription(), length);
        }
    }

    public static class BinaryCodedDecimalSignTypeFactory extends PropertyConstraintFactory
    {
        public BinaryCodedDecimalSignTypeFactory(final FixedLengthPropertyKey key)
        {
            this(key.getName(), key.isRequired(), key.getDescription());
        }

        public BinaryCodedDecimalSignTypeFactory(final String key, final boolean required, final String desc)
        {
            super(key, required, desc);
        }

        /**
         * Each call returns a new constraint; the sign type built here adds its own nibble fillins
         * once a value other than NONE is chosen.
         */
        public PropertyConstraint create(final String prefix)
        {
            Assert.notNull(prefix, "prefix");
            return new BinaryCodedDecimalSignType(prefix, getKey(), isRequired(), getDescription());
        }
    }
}
