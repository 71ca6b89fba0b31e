/*
 * Defines six fixed delimiter choices, each pairing a key, a localized display name and the
 * literal delimiter text, and resolves a saved property value to the delimiter string to use. Each
 * constant's constructor registers it in two static maps, one by key and one by display name.
 * getDelimiterChar looks the setting up by key first and then by display name, and substitutes the
 * caller's Newline for the newline choice. DELIMITER_CHAR_ITEMS lists the same six choices as
 * key/name items in declaration order.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.text.Newline;

import java.util.HashMap;
import java.util.Map;

public class VariableLengthDelimiterChar {

    private final String dispName;
    private final String value;

    private final String key;
    /**
     * getDelimiterChar matches these keys first; display names are matched only as a fallback.
     */
    private static final String KEY_DELIMITER_CHAR_SINGLE_SPACE = "single.space";
    private static final String KEY_DELIMITER_CHAR_TAB = "tab";
    private static final String KEY_DELIMITER_CHAR_SINGLE_COMMA = "single.comma";
    private static final String KEY_DELIMITER_CHAR_SINGLE_SEMICOLON = "single.semicolon";
    private static final String KEY_DELIMITER_CHAR_SINGLE_SLASH = "single.slash";
    private static final String KEY_DELIMITER_CHAR_NEWLINE = "newline";

    /**
     * These must stay above the constants. Static fields initialize in textual order and each
     * constructor puts itself into both maps, so the maps would still be null if they were
     * declared below the constants.
     */
    private static final Map keyMap = new HashMap();
    private static final Map dispNameMap = new HashMap();

    public static final VariableLengthDelimiterChar SINGLE_SPACE =
            new VariableLengthDelimiterChar(KEY_DELIMITER_CHAR_SINGLE_SPACE, 
            		VariableLengthI18N.getString(
            				VariableLengthLocalKeys.PROP_VALUE_DELIMITER_SINGLE_SPACE.toString()),
                    " ");
    public static final VariableLengthDelimiterChar TAB =
            new VariableLengthDelimiterChar(KEY_DELIMITER_CHAR_TAB, 
            		VariableLengthI18N.getString(
            				VariableLengthLocalKeys.PROP_VALUE_DELIMITER_TAB.toString()),
                    "\t");
    public static final VariableLengthDelimiterChar SINGLE_COMMA =
            new VariableLengthDelimiterChar(KEY_DELIMITER_CHAR_SINGLE_COMMA, 
            		VariableLengthI18N.getString(
            				VariableLengthLocalKeys.PROP_VALUE_DELIMITER_SINGLE_COMMA.toString()),
                    ",");
    public static final VariableLengthDelimiterChar SINGLE_SEMICOLON =
            new VariableLengthDelimiterChar(KEY_DELIMITER_CHAR_SINGLE_SEMICOLON, 
            		VariableLengthI18N.getString(
            				VariableLengthLocalKeys.PROP_VALUE_DELIMITER_SINGLE_SEMICOLON.toString()),
                    ";");
    public static final VariableLengthDelimiterChar SINGLE_SLASH =
            new VariableLengthDelimiterChar(KEY_DELIMITER_CHAR_SINGLE_SLASH, 
            		VariableLengthI18N.getString(
            				VariableLengthLocalKeys.PROP_VALUE_DELIMITER_SINGLE_SLASH.toString()),
                    "/");
    public static final VariableLengthDelimiterChar NEWLINE =
            new VariableLengthDelimiterChar(KEY_DELIMITER_CHAR_NEWLINE, 
            		VariableLengthI18N.getString(
            				VariableLengthLocalKeys.PROP_VALUE_DELIMITER_NEWLINE.toString()),
                    "\n");

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return dispName;
    }

    public String getValue() {
        return value;
    }

    /**
     * Resolves a saved setting to delimiter text. For example, "single.comma" gives "," and "tab"
     * gives a tab character. "newline" gives newLine.toString() instead of "\n". A value found in
     * neither map, including null, throws InvalidPropertyConfigurationException naming that value.
     */
    public static String getDelimiterChar(String key, Newline newLine) throws Exception {
        if(keyMap.containsKey(key)) {
            final VariableLengthDelimiterChar pc = (VariableLengthDelimiterChar)keyMap.get(key);
            // The comparison is by text, so any choice whose value is "\n" is replaced by the
            // caller's line ending.
            if(VariableLengthDelimiterChar.NEWLINE.getValue().equals(pc.getValue())) {
                return newLine.toString();
            }
            return pc.getValue();
        } if(dispNameMap.containsKey(key)) {
            // 表示名で保存された設定への互換性対応
            final VariableLengthDelimiterChar pc = (VariableLengthDelimiterChar)dispNameMap.get(key);
            // The same newline substitution as in the key branch applies to matches by display
            // name.
            if(VariableLengthDelimiterChar.NEWLINE.getValue().equals(pc.getValue())) {
                return newLine.toString();
            }
            return pc.getValue();
        } else {
            // This branch is reached only when the value is neither a key nor a registered display
            // name.
            throw new InvalidPropertyConfigurationException(StructuredTextI18N.getString(
                    StructuredTextLocalKeys.MSG_INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_VALUE.toString(),
                    new String[]{key}));
        }
    }

    /**
     * Display name and value must be non-null; the key is not checked. Display names come from
     * localized strings read at class load, so the fallback lookup matches only saved text equal
     * to those strings.
     */
    private VariableLengthDelimiterChar(final String key, final String dispName,
            final String value) {
        Assert.notNull(dispName, "display name");
        Assert.notNull(value, "value");
        this.key = key;
        this.dispName = dispName;
        this.value = value;
        // If two choices share a key or a display name, the later registration replaces the
        // earlier one in that map.
        keyMap.put(this.key, this);
        dispNameMap.put(dispName, this);
    }

    /**
     * 項目のローカライズキーと、項目の名称のマップ
     */
    public static final Item[] DELIMITER_CHAR_ITEMS = {
        new Item(VariableLengthDelimiterChar.SINGLE_SPACE.getKey(), 
                VariableLengthDelimiterChar.SINGLE_SPACE.getDisplayName()),
        new Item(VariableLengthDelimiterChar.TAB.getKey(),
                VariableLengthDelimiterChar.TAB.getDisplayName()),
        new Item(VariableLengthDelimiterChar.SINGLE_COMMA.getKey(),
                VariableLengthDelimiterChar.SINGLE_COMMA.getDisplayName()),
        new Item(VariableLengthDelimiterChar.SINGLE_SEMICOLON.getKey(),
                VariableLengthDelimiterChar.SINGLE_SEMICOLON.getDisplayName()),
        new Item(VariableLengthDelimiterChar.SINGLE_SLASH.getKey(),
                VariableLengthDelimiterChar.SINGLE_SLASH.getDisplayName()),
        new Item(VariableLengthDelimiterChar.NEWLINE.getKey(),
                VariableLengthDelimiterChar.NEWLINE.getDisplayName())
    };
}
