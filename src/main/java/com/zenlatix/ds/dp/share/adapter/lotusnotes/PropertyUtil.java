/*
 * Reads adapter settings out of a java.util.Properties object, applies the required flag of a
 * PropertyKey, converts text to int or boolean, and expands numbered entries into arrays and maps.
 * Numbered entries use a count property plus names prefixed by a 1-based index and a space.
 * getHash builds on getValues, which in turn builds on getProperty and getIntegerValue. All
 * methods are static and keep no state.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Properties;

public class PropertyUtil {

    public static String getProperty(Properties props, PropertyKey key)
        throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");
        return getProperty(props, key.toString(), key.isRequired());
    }

    /**
     * A required key must be present and not exactly empty. A value of only spaces passes, because
     * it is compared untrimmed. An optional key returns the stored value unchanged, null included.
     */
    public static String getProperty(final Properties props, final String key,
                                       final boolean required)
        throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");

        String value = props.getProperty(key);
        if (!required)
            return value;
        if (value == null) {
            throw new InvalidPropertyConfigurationException(
                Res.getString(LocalKeys.PROP_NOT_FOUND, new String[]{key}));
        }
        if (value.equals("")) {
            throw new InvalidPropertyConfigurationException(Res.getString(
                LocalKeys.PROP_ILLEGAL_VALUE, new String[]{key, value}));
        }
        return value;
    }

    /**
     * Applies no default and no trimming: " 12" fails to parse, and an unset optional key passes
     * null to parseInt, which also fails. Both failures come back as NumberFormatException with
     * the localized illegal-value message, not as InvalidPropertyConfigurationException.
     */
    public static int getIntegerValue(Properties props, PropertyKey key)
        throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");

        final String nKeyStr = PropertyUtil.getProperty(props, key);
        try {
            return Integer.parseInt(nKeyStr);
        } catch (NumberFormatException nfe) {
            throw new NumberFormatException(Res.getString(
                LocalKeys.PROP_ILLEGAL_VALUE, new Object[]{key, nKeyStr}));
        }
    }

    /**
     * The default applies to null or blank values, so "   " gives defVal. For a required key,
     * getProperty already throws on null or "", so the default is reached there only for
     * whitespace-only text.
     */
    public static int getIntegerValue(Properties props, PropertyKey key,
                                      int defVal)
        throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");

        final String nKeyStr = PropertyUtil.getProperty(props, key);
        if (nKeyStr == null || nKeyStr.trim().equals("")) {
            return defVal;
        } else {
            try {
                return Integer.parseInt(nKeyStr);
            } catch (NumberFormatException nfe) {
                throw new NumberFormatException(Res.getString(
                    LocalKeys.PROP_ILLEGAL_VALUE, new Object[]{key, nKeyStr}));
            }
        }
    }

    /**
     * Same rules as the PropertyKey variant, but reads the raw name directly with no required
     * check.
     */
    public static int getIntegerValue(Properties props, String key, int defVal)
        throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");

        final String nKeyStr = props.getProperty(key);
        if (nKeyStr == null || nKeyStr.trim().equals("")) {
            return defVal;
        } else {
            try {
                return Integer.parseInt(nKeyStr);
            } catch (NumberFormatException nfe) {
                throw new NumberFormatException(Res.getString(
                    LocalKeys.PROP_ILLEGAL_VALUE, new Object[]{key, nKeyStr}));
            }
        }
    }

    /**
     * True only for "true" in any letter case; "yes" or "1" give false.
     */
    public static boolean toBooleanValue(String value) {
        Assert.notNull(value, "value");
        return Boolean.valueOf(value).booleanValue();
    }

    public static String[] getValues(Properties props, PropertyKey numKey,
                                       PropertyKey key)
        throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(key, "key");
        Assert.notNull(numKey, "numKey");

        int preMax = 0;
        final String numKeyStr = PropertyUtil.getProperty(props, numKey);

        // A missing or blank count means zero entries, so the result is an empty array.
        if (numKeyStr != null && !numKeyStr.trim().equals("")) {
            preMax = PropertyUtil.getIntegerValue(props, numKey);
        }

        if (preMax < 0) {
            throw new InvalidPropertyConfigurationException(Res.getString(
                LocalKeys.PROP_ILLEGAL_VALUE,
                new Object[]{numKey.toString(), preMax + ""}));
        }

        String[] values = new String[preMax];
        for (int i = 0; i < preMax; i++) {
            // i + 1 is added before the concatenation. With a count of 2, the names read are "1 "
            // and "2 " followed by the key text, and each entry obeys the key's required flag.
            values[i] = PropertyUtil.getProperty(props, i + 1 + " " + key,
                                        key.isRequired());
        }

        return values;
    }

    public static HashMap getHash(Properties props, PropertyKey numKey,
                                    PropertyKey keyKey, PropertyKey valueKey)
        throws InvalidPropertyConfigurationException {
        Assert.notNull(props, "props");
        Assert.notNull(numKey, "numKey");
        Assert.notNull(keyKey, "keyKey");
        Assert.notNull(valueKey, "valueKey");

        HashMap hash = new HashMap();
        // Both arrays come from the same count, so they have equal length and their entries pair
        // up by position.
        String[] keys = PropertyUtil.getValues(props, numKey, keyKey);
        String[] values = PropertyUtil.getValues(props, numKey, valueKey);

        for (int i = 0; i < keys.length; i++) {
            // A repeated key aborts the whole map, and this includes a second null from an
            // optional key. The message names the position as the 1-based index plus the count
            // key.
            if (hash.containsKey(keys[i])) {
                throw new InvalidPropertyConfigurationException(
                    Res
                        .getString(
                            LocalKeys.MSG_EXCEPTION_DUPLICATE_KEY_FOUND,
                            new String[]{(i + 1) + " " + numKey, keys[i]}));
            }
            hash.put(keys[i], values[i]);
        }

        return hash;
    }

    /**
     * Prevents instantiation; the class is used only through its static methods.
     */
    private PropertyUtil() {

    }
}
