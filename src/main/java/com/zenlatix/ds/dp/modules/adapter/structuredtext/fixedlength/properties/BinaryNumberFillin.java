/*
 * Text-entry property that accepts only binary digits, used for nibble values; its label is the
 * key name with the given prefix, and the caller sets its length limit.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.properties;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.PropertyUtil;

public class BinaryNumberFillin extends Fillin
{
    static final long serialVersionUID = 8078079463746843173L;

    public BinaryNumberFillin(final String prefix, final FixedLengthPropertyKey key, final int length)
    {
        this(prefix, key.getName(), key.isRequired(), key.getDescription(), length);
    }

    public BinaryNumberFillin(final String prefix, final String key, final boolean required, final String desc, final int length)
    {
        setLabel(PropertyUtil.getPrefixedKeyName(prefix, key));
        setRequired(required);
        setLength(length);
        setDescription(desc);
    }

    /**
     * Null passes with no checks. Otherwise the base Fillin verify runs first, then every
     * character must be '0' or '1', e.g. "1100" passes and "1102" throws a plain Exception with no
     * message.
     */
    public void doAccept(final String value) throws Exception
    {
        if(value == null) return;  // do nothing.
        super.verify(value);
        int length = value.length();
        for(int i = 0; i < length; i++)
        {
            char c = value.charAt(i);
            if((c != '0') && (c != '1')) throw new Exception();
        }
    }
}
