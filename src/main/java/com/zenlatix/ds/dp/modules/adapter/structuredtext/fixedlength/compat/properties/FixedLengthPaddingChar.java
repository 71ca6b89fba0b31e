/*
 * Pairs each padding-character choice's localized display name with the padding string it stands
 * for, and looks the string up by that name. Each of the four constants registers itself in a
 * shared static map as it is built, so a lookup only works once class initialization has created
 * them. Callers pass a display name taken from a field's settings and get the padding value back,
 * or an InvalidPropertyException when no constant carries that name.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.properties;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * FixedLengthPaddingCharクラス
 *
 */
public class FixedLengthPaddingChar {
    //=========================================================================
    //= ATTRIBUTES
    //=========================================================================
    private final String dispName;
    /**
     * The padding string itself, returned by getValue and by the static lookup.
     */
    private final String value;

    /**
     * Must stay declared above the constants: static initializers run in textual order, and each
     * constructor puts itself into this map, which would still be null if it came later.
     */
    private static final Map dispNameMap = new HashMap();

    //=========================================================================
    //= STATIC
    //=========================================================================
    public static final FixedLengthPaddingChar SINGLE_SPACE = new FixedLengthPaddingChar(
            FixedLengthI18N.getString(FixedLengthLocalKeys.PROP_VALUE_PADDING_SINGLE_SPACE), " ");
    public static final FixedLengthPaddingChar SINGLE_ZERO = new FixedLengthPaddingChar(
            FixedLengthI18N.getString(FixedLengthLocalKeys.PROP_VALUE_PADDING_SINGLE_ZERO), "0");
    /**
     * The two double variants use the ideographic space and the fullwidth digit zero rather than
     * their ASCII forms.
     */
    public static final FixedLengthPaddingChar DOUBLE_SPACE = new FixedLengthPaddingChar(
            FixedLengthI18N.getString(FixedLengthLocalKeys.PROP_VALUE_PADDING_DOUBLE_SPACE), "\u3000");
    public static final FixedLengthPaddingChar DOUBLE_ZERO = new FixedLengthPaddingChar(
            FixedLengthI18N.getString(FixedLengthLocalKeys.PROP_VALUE_PADDING_DOUBLE_ZERO), "\uFF10");

    //=========================================================================
    //= METHODS
    //=========================================================================
    /**
     * 画面表示名（リソース対応）の取得
     */
    public String getDisplayName() {
        return dispName;
    }

    /**
     * 詰め文字の値の取得
     */
    public String getValue() {
        return value;
    }

    /**
     * 詰め文字の取得（画面表示名より詰め文字を取得）
     */
    public static String getPaddingChar(String dispName) throws Exception {
        // Keys are the localized display names. For example, passing SINGLE_ZERO's display name
        // returns "0"; any other text, including null, throws.
        if (dispNameMap.containsKey(dispName)) {
            FixedLengthPaddingChar pc = (FixedLengthPaddingChar) dispNameMap.get(dispName);
            return pc.getValue();
        }
        throw new InvalidPropertyException(dispName);
    }

    /**
     * コンストラクタ
     */
    private FixedLengthPaddingChar(String dispName, String value) {
        Assert.notNull(dispName, "display name");
        Assert.notNull(value, "value");

        this.dispName = dispName;
        this.value = value;

        // Registration happens in the constructor, so two constants with identical display names
        // would leave only the later one reachable.
        dispNameMap.put(this.dispName, this);
    }
}
