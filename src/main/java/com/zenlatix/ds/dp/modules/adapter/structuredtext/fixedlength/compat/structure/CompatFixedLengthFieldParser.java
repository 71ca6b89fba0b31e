/*
 * Base parser for one fixed-length text field: it knows its name, type, byte length, padding
 * string and justification direction. Reading decodes the field's byte slice with the charset,
 * strips padding according to the justification, and either validates the value or passes it to a
 * handler. Writing validates the value and pads it to the field length through the justification
 * direction. Subclasses supply checkFieldType and may replace either conversion, as the
 * binary-coded decimal parser does.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.Justification;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 *
 * CompatFixedLengthFieldParserクラス
 *
 */
public abstract class CompatFixedLengthFieldParser implements CompatStructuredTextFieldParser {
    //==========================================================================
    //= ATTRIBUTES
    //==========================================================================
    private final String                          name;
    private final StructuredTextFieldType type;
    private final int                             length;
    /**
     * May be longer than one character; the numeric empty-field rule below uses only its last
     * character.
     */
    private final String                          paddingChar;
    private final Justification.Direction         justifyTo;
    private final OperationContext                    context;

    //==========================================================================
    //= CONSTRUCTOR
    //==========================================================================
    /**
     * コンストラクタ
     */
    public CompatFixedLengthFieldParser(
            String    name,
            StructuredTextFieldType type,
            int       length,
            String    paddingChar,
            Justification.Direction justifyTo,
            OperationContext  context
    ) {

        Assert.notNull    (name,        "field name");
        Assert.notNull    (type,        "field type");
        Assert.greaterThan(0, length,   "field length");
        Assert.notNull    (paddingChar, "padding characters");
        Assert.notNull    (justifyTo,   "justification");

        this.name        = name;
        this.type        = type;
        this.length      = length;
        this.paddingChar = paddingChar;
        this.justifyTo   = justifyTo;
        // The context is not asserted here, but parse calls context.log(), so it has to be
        // non-null by the time a field is parsed.
        this.context     = context;
    }

    //==========================================================================
    //= METHODS
    //==========================================================================
    /**
     * フィールドの長さを取得する。(Override)
     */
    public int getLength() {
        return length;
    }

    /**
     * フィールドのパースを行う。(Override)
     */
    public int parse(
            byte[]         b,
            int            offset,
            String         charsetName,
            StructuredTextHandler handler) throws Exception {

        // getFieldValue is virtual, so a subclass's conversion is used here.
        String value = getFieldValue(b, offset, charsetName);
        if (context.log().isDevEnabled()) {
            context.log().dev("Field Value: \"" + value + "\"");
        }
        // Without a handler the value is only validated; with one, it is passed on by field name
        // without calling checkFieldType.
        if (handler == null) {
    		checkFieldType(value);
    	} else {
            handler.fieldValue(name, value);
    	}
        // Returns the next field's offset, e.g. offset 10 and length 4 give 14.
        return offset + length;
    }

    /**
     * フィールドをString形式からbyte配列に変換する。(Override)
     */
    public byte[] createField(int pos, String value, String charsetName) throws Exception {
        Assert.notNull(value, "value");
        Assert.notNull(charsetName, "charsetName");

        checkFieldType(value);

        // The justification direction both pads and sizes the bytes to the field length in the
        // given charset.
        return justifyTo.getPaddedBytes(value, paddingChar, length, charsetName);
    }

    /**
     * フィールドをbyte配列からString形式に変換する。(Override)
     */
    public String getFieldValue(byte[] b, int offset, String charsetName) throws Exception {
        // For example, a 12-byte buffer read at offset 10 for a 4-byte field reports 2 against 4.
        if (offset + length > b.length) {
            throw new StructuredTextParseException(
                FixedLengthI18N.getString(FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH,
                new String[] {
                    "" + (b.length - offset),
                    "" + length
                }));
        }

        // Exactly length bytes are decoded before padding is stripped, so a multibyte charset can
        // give fewer characters than bytes.
        String unpadded = justifyTo.getUnpaddedString(new String(b, offset, length, charsetName), paddingChar);
        // NUMERICで空白の場合は、パディング文字の最後をデータとして設定する
        if (unpadded.equals("") && type == StructuredTextFieldType.NUMERIC) {
            // For example, with padding "0" an all-zero numeric field yields "0" instead of an
            // empty string.
            return paddingChar.substring(paddingChar.length() - 1);
        }
        return unpadded;
    }
}
