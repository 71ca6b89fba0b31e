package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.properties;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Named set of predefined padding characters. Each constant registers itself under its localized
 * display name.
 */
public class FixedLengthPaddingChar
{
    /**
     * Display name of paddingChar.
     */
    private final String dispName;

    /**
     * value of paddingChar.
     */
    private final String value;

    /**
     * Mapping of display name and PaddingChar.
     */
    private static final Map dispNameMap = new HashMap();

    /**
     * Single space.
     */
    public static final FixedLengthPaddingChar SINGLE_SPACE =
        new FixedLengthPaddingChar(
            FixedLengthI18N.getString(
                FixedLengthLocalKeys.PROP_VALUE_PADDING_SINGLE_SPACE), " ");

    /**
     * Single zero.
     */
    public static final FixedLengthPaddingChar SINGLE_ZERO =
        new FixedLengthPaddingChar(
            FixedLengthI18N.getString(
                FixedLengthLocalKeys.PROP_VALUE_PADDING_SINGLE_ZERO), "0");

    /**
     * Double space.
     */
    public static final FixedLengthPaddingChar DOUBLE_SPACE =
        new FixedLengthPaddingChar(
            FixedLengthI18N.getString(
                FixedLengthLocalKeys.PROP_VALUE_PADDING_DOUBLE_SPACE), "\u3000");

    /**
     * Double zero.
     */
    public static final FixedLengthPaddingChar DOUBLE_ZERO =
        new FixedLengthPaddingChar(
            FixedLengthI18N.getString(
                FixedLengthLocalKeys.PROP_VALUE_PADDING_DOUBLE_ZERO), "\uFF10");

    /**
     * Get display name.
     *
     * @return display name
     */
    public String getDisplayName()
    {
        return dispName;
    }

    /**
     * Get padding char value.
     *
     * @return padding char value
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Get value of paddingChar corresponding to dispName.
     *
     * @param dispName display name
     * @return requested dispName's value
     */
    public static String getPaddingChar(final String dispName)
        throws Exception
    {
        // Lookup uses the localized display name, so it succeeds only for names in the current
        // resource locale.
        if(dispNameMap.containsKey(dispName))
        {
            FixedLengthPaddingChar pc =
                (FixedLengthPaddingChar)dispNameMap.get(dispName);
            return pc.getValue();
        }
        else
        {
            throw new InvalidPropertyConfigurationException(
                "Invalid padding name:["+dispName+"]");
        }
    }

    /**
     * private: no instantiation
     *
     * @param dispName display name
     * @param value value of padding char
     */
    private FixedLengthPaddingChar(
        final String dispName, final String value)
    {
        Assert.notNull(dispName, "display name");
        Assert.notNull(value, "value");
        this.dispName = dispName;
        this.value = value;
        // If two display names are equal, the later constant replaces the earlier one in the map.
        dispNameMap.put(this.dispName, this);
    }
}
