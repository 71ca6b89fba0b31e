package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.properties;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.ByteUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;

import java.io.UnsupportedEncodingException;

/**
 * Padding modes, identified by localized display names: LIST picks a predefined character, DIRECT
 * takes the value as typed, and CODE decodes hex bytes.
 */
public class FixedLengthPaddingMode
{
    /**
     * Display name of padding mode.
     */
    private final String dispName;

    /**
     * List padding mode.
     *
     * This applies a predefined padding character.
     */
    public static final FixedLengthPaddingMode LIST =
        new FixedLengthPaddingMode(FixedLengthI18N.getString(
                FixedLengthLocalKeys.PROP_VALUE_PADDING_LIST));

    /**
     * Direct padding mode.
     *
     * This applies inputting paddingChar directly.
     */
    public static final FixedLengthPaddingMode DIRECT =
        new FixedLengthPaddingMode(FixedLengthI18N.getString(
                FixedLengthLocalKeys.PROP_VALUE_PADDING_DIRECT));

    /**
     * Code padding mode.
     *
     * This applies inputting paddingChar by hex byte code.
     */
    public static final FixedLengthPaddingMode CODE =
        new FixedLengthPaddingMode(FixedLengthI18N.getString(
                FixedLengthLocalKeys.PROP_VALUE_PADDING_CODE));

    /**
     * Get display name of this padding mode.
     *
     * @return display name
     */
    public String getDisplayName() {
        return dispName;
    }

    /**
     * private: no instantiation
     */
    private FixedLengthPaddingMode(final String dispName)
    {
        Assert.notNull(dispName, "display name");
        this.dispName = dispName;
    }

    /**
     * Create paddingChar by field config.
     */
    public static String createPaddingChar(final FieldModel field,
                                           final String charsetName)
        throws Exception
    {
        Assert.notNull(charsetName, "charset name");
        try
        {
            String paddingChar = null;
            // A null padding mode throws NullPointerException at the comparisons below.
            String paddingMode = field.getPaddingMode();
            String value = field.getPadding();
            // The mode is matched by comparing display names against the current locale's strings.
            if(paddingMode.equals(LIST.getDisplayName()))
            {
                // from predefined padding chars
                paddingChar = FixedLengthPaddingChar.getPaddingChar(value);
            }
            else if(paddingMode.equals(DIRECT.getDisplayName()))
            {
                // from value itself
                paddingChar = value;
            }
            else if(paddingMode.endsWith(CODE.getDisplayName()))
            {
                // from hex byte-string decoded with the charset
                paddingChar = new String(ByteUtil.parseHexByteString(value), charsetName);
            }
            else
            {
                // Any other mode string is rejected with the mode itself as the message.
                throw new InvalidPropertyConfigurationException(paddingMode);
            }
            return paddingChar;
        }
        catch(UnsupportedEncodingException e)
        {
            // The exception is rethrown with a localized message; the charset name is not
            // included.
            throw new UnsupportedEncodingException(StructuredTextI18N.getString(
                    StructuredTextLocalKeys.MSG_UNSUPPORTED_ENCODING_EXCEPTION));
        }
    }
}
