/*
 * Defines three delimiter modes (list, direct, code), each with a key and a localized display
 * name, and offers items for selection. The isList, isDirect and isEncoding tests accept either
 * the key or the display name, so settings saved under the display text are still recognized.
 * DELIMITER_MODE_ITEMS lists the modes as key/name items.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthLocalKeys;

public class VariableLengthDelimiterMode {

    private final String dispName;
    private final String key;

    private static final String KEY_DELIMITER_MODE_LIST = "list";
    private static final String KEY_DELIMITER_MODE_DIRECT = "direct";
    private static final String KEY_DELIMITER_MODE_CODE = "code";

    public static final VariableLengthDelimiterMode LIST =
            new VariableLengthDelimiterMode(KEY_DELIMITER_MODE_LIST,
            VariableLengthI18N.getString(
            VariableLengthLocalKeys.PROP_VALUE_DELIMITER_LIST.toString()));
    public static final VariableLengthDelimiterMode DIRECT =
            new VariableLengthDelimiterMode(KEY_DELIMITER_MODE_DIRECT,
            VariableLengthI18N.getString(
            VariableLengthLocalKeys.PROP_VALUE_DELIMITER_DIRECT.toString()));
    public static final VariableLengthDelimiterMode CODE =
            new VariableLengthDelimiterMode(KEY_DELIMITER_MODE_CODE,
            VariableLengthI18N.getString(
            VariableLengthLocalKeys.PROP_VALUE_DELIMITER_CODE.toString()));

    public String getDisplayName() {
        return dispName;
    }

    public String getKey() {
        return key;
    }

    /**
     * This array refers to LIST, DIRECT and CODE, so it must stay below them. Static
     * initialization runs in textual order, and above the constants they would still be null when
     * read.
     */
    public static final Item[] DELIMITER_MODE_ITEMS = {
        new Item(VariableLengthDelimiterMode.LIST.getKey(),
                VariableLengthDelimiterMode.LIST.getDisplayName()),
        new Item(VariableLengthDelimiterMode.DIRECT.getKey(),
                VariableLengthDelimiterMode.DIRECT.getDisplayName()),
        new Item(VariableLengthDelimiterMode.CODE.getKey(),
                VariableLengthDelimiterMode.CODE.getDisplayName()),
    };

    /**
     * Unlike the delimiter-character constants, a mode is not registered in any map; recognition
     * goes through the is* methods.
     */
    private VariableLengthDelimiterMode(String key, String dispName) {
        Assert.notNull(dispName, "display name");
        this.dispName = dispName;
        this.key = key;
    }

    /**
     * For example, isList("list") and isList(LIST's display name) are true, while "direct" or null
     * give false, because equals on a non-null key or name never matches null.
     */
    public static boolean isList(String key) {
        return LIST.getKey().equals(key) || isCompatList(key);
    }

    public static boolean isDirect(String key) {
        return DIRECT.getKey().equals(key) || isCompatDirect(key);
    }

    public static boolean isEncoding(String key) {
        return CODE.getKey().equals(key) || isCompatCode(key);
    }

    /**
     * These checks match a setting saved as display text; they depend on the localized string read
     * at class load.
     */
    private static boolean isCompatList(String value) {
        return LIST.getDisplayName().equals(value);
    }

    private static boolean isCompatDirect(String value) {
        return DIRECT.getDisplayName().equals(value);
    }

    private static boolean isCompatCode(String value) {
        return CODE.getDisplayName().equals(value);
    }
}
