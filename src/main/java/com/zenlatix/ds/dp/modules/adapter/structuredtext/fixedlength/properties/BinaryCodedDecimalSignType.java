/*
 * Defines a choice-list property for a binary-coded-decimal sign type, offering five SignType
 * values with NONE preselected. Choosing any value other than NONE brings in two child fillins for
 * the plus and minus nibbles, each limited to five binary digits and labelled with the same
 * prefix.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.properties;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.PropertyUtil;

public class BinaryCodedDecimalSignType extends Multi
{
    /**
     * Kept so the child nibble fillins get labels with the same prefix as this constraint.
     */
    private final String prefix;

    public BinaryCodedDecimalSignType(final String prefix, final FixedLengthPropertyKey key)
    {
        this(prefix, key.getName(), key.isRequired(), key.getDescription());
    }

    public BinaryCodedDecimalSignType(final String prefix, final String name, final boolean required, final String desc)
    {
        setLabel(PropertyUtil.getPrefixedKeyName(prefix, name));
        setRequired(required);
        // The item order is the order in which the choices are listed; each item is the SignType's
        // toString text, which getChildConstraints compares against.
        setItems(new Item[]{new Item(BinaryCodedDecimal.SignType.NONE.toString()),
                new Item(BinaryCodedDecimal.SignType.LEADING.toString()),
                new Item(BinaryCodedDecimal.SignType.LEADING_SEPARATE.toString()),
                new Item(BinaryCodedDecimal.SignType.TRAILING.toString()),
                new Item(BinaryCodedDecimal.SignType.TRAILING_SEPARATE.toString())});
        setDescription(desc);
        setInitialValue(BinaryCodedDecimal.SignType.NONE.toString());
        this.prefix = prefix;
    }

    public PropertyConstraint[] getChildConstraints(final String value) throws Exception
    {
        PropertyConstraint[] result = null;
        // Null, blank and NONE all give no child constraints; any other text, even one not in the
        // item list, gives the two nibble fillins. The value is not trimmed before the NONE
        // comparison, so " NONE" counts as non-NONE.
        if(value != null && !value.trim().equals(""))
        {
            if(value.equals(BinaryCodedDecimal.SignType.NONE.toString()))
            {
                result = null;
            }
            else
            {
                result = new PropertyConstraint[]{new BinaryNumberFillin(prefix, FixedLengthPropertyKey.FIELD_PLUS_NIBBLE, 5), new BinaryNumberFillin(prefix, FixedLengthPropertyKey.FIELD_MINUS_NIBBLE, 5)};
            }
        }
        return result;
    }
}
