/*
 * Turns a field's padding mode and padding setting into the actual padding string used for
 * fixed-length fields. The three constants carry only localized display names, which
 * createPaddingChar compares against the field's mode text. In LIST mode the setting is a display
 * name resolved through FixedLengthPaddingChar, in DIRECT mode it is the padding text itself, and
 * in CODE mode it is a hex byte string decoded with the given charset. An unknown mode raises
 * InvalidPropertyException.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.properties;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.ByteUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.CompatFixedLengthFieldModel;

import java.io.UnsupportedEncodingException;

/**
 *
 * FixedLengthPaddingModeクラス
 *
 */
public class FixedLengthPaddingMode  {
    //=========================================================================
    //= ATTRIBUTES
    //=========================================================================
    private final String dispName;

    //=========================================================================
    //= STATIC
    //=========================================================================
    public static final FixedLengthPaddingMode LIST = new FixedLengthPaddingMode(
            FixedLengthI18N.getString(FixedLengthLocalKeys.PROP_VALUE_PADDING_LIST));
    public static final FixedLengthPaddingMode DIRECT = new FixedLengthPaddingMode(
            FixedLengthI18N.getString(FixedLengthLocalKeys.PROP_VALUE_PADDING_DIRECT));
    public static final FixedLengthPaddingMode CODE = new FixedLengthPaddingMode(
            FixedLengthI18N.getString(FixedLengthLocalKeys.PROP_VALUE_PADDING_CODE));

    //=========================================================================
    //= CONSTRUCTOR
    //=========================================================================
    private FixedLengthPaddingMode(String dispName) {
        // Only the display name is kept; the constants differ by nothing else.
        Assert.notNull(dispName, "display name");
        this.dispName = dispName;
    }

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
     * 詰め文字の生成
     */
    public static String createPaddingChar(CompatFixedLengthFieldModel field, String charsetName) throws Exception {
        Assert.notNull(field, "CompatFixedLengthFieldModel");
        Assert.notNull(charsetName, "charset name");
        try {
            String paddingChar = null;

            // The mode is compared by its localized display text, so it has to match the text the
            // resources produce.
            String paddingMode = field.getPaddingMode();
            String value = field.getPaddingChar();
            if (paddingMode.equals(LIST.getDisplayName())) {
                // For example, a setting equal to SINGLE_SPACE's display name yields a single
                // space.
                paddingChar = FixedLengthPaddingChar.getPaddingChar(value);
            } else if (paddingMode.equals(DIRECT.getDisplayName())) {
                // An empty direct setting falls back to one space, so the result is never empty in
                // this branch.
                paddingChar = value.equals("")? " ": value;
            } else if (paddingMode.endsWith(CODE.getDisplayName())) {
                // 16進数コードの文字列をバイト列へ変換し、指定の文字セットで文字列化
                paddingChar = new String(ByteUtil.parseHexByteString(value), charsetName);
            } else {
                // Reached when the mode matches none of the three names; the CODE test uses
                // endsWith, so any mode text ending with CODE's display name is still taken as
                // CODE.
                throw new InvalidPropertyException(paddingMode);
            }

            // Every branch above either assigns paddingChar or throws, so the initial null is
            // never returned.
            return paddingChar;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset is re-thrown as the same exception type with a localized message
            // in place of the original one.
            throw new UnsupportedEncodingException(StructuredTextI18N.getString(StructuredTextLocalKeys.MSG_UNSUPPORTED_ENCODING_EXCEPTION));
        }
    }
}
