/*
 * Reads and writes fixed-length fields stored as binary-coded decimal bytes instead of character
 * text. It overrides the base parser's type check and both conversions, so the inherited parse
 * path decodes through the BinaryCodedDecimal codec rather than charset text. Writing validates
 * the text as a decimal, encodes it to the precision that fits the field's byte length, and
 * rejects output of the wrong size. Reading copies exactly the field's bytes and decodes them with
 * the configured scale.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.Justification;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.math.BigDecimal;

/**
 *
 * BinaryCodedDecimalFieldParserクラス
 *
 */
public class BinaryCodedDecimalFieldParser extends CompatFixedLengthFieldParser {
    //==========================================================================
    //= ATTRIBUTES
    //==========================================================================
    private final BinaryCodedDecimal bcd;
    /**
     * Fractional digit count passed to both encode and decode, so the read and write sides stay
     * symmetric.
     */
    private final int scale;

    //==========================================================================
    //= CONSTRUCTOR
    //==========================================================================
    /**
     * コンストラクタ
     */
    public BinaryCodedDecimalFieldParser(
            String             name,
            StructuredTextFieldType type,
            int                length,
            BinaryCodedDecimal bcd,
            int                scale,
            OperationContext       context
    ) {
        // The base constructor rejects null padding and justification, so fixed zero padding and
        // right justification are supplied; the byte conversions here go through bcd instead.
        super(name, type, length, "0", Justification.Direction.RIGHT, context);
        this.bcd   = bcd;
        this.scale = scale;
    }

    //==========================================================================
    //= METHODS
    //==========================================================================
    /**
     * フィールドタイプのチェックを行う。(Override)
     */
    public void checkFieldType(String fieldValue) throws StructuredTextParseException {
        try {
            // The parsed value is thrown away; this only tests the syntax. For example, "12.50"
            // passes and "1,000" fails.
            new BigDecimal(fieldValue);
        } catch (NumberFormatException nfe) {
            throw new StructuredTextParseException(nfe,
                    FixedLengthI18N.getString(
                            StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_NUMERIC,
                            new String[] { fieldValue }));
        }
    }

    /**
     * フィールドをString形式からbyte配列に変換する。(Override)
     */
    public byte[] createField(int pos, String value, String charsetName) throws Exception {
        Assert.notNull(value, "value");
        Assert.notNull(charsetName, "charsetName");

        checkFieldType(value);
        // The precision is derived from the field's byte length by the codec, so the digit
        // capacity follows the declared length.
        byte[] b = bcd.encode(value, bcd.getPrecision(getLength()), scale);
        // Guards against an encoding that does not exactly fill the slot, which would shift every
        // following field in the record.
        if (b.length != getLength()) {
            throw new StructuredTextParseException(
                FixedLengthI18N.getString(FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH,
                new String[] {
                    "" + b.length,
                    "" + getLength()
                }));
        }
        return b;
    }

    /**
     * フィールドをbyte配列からString形式に変換する。(Override)
     */
    public String getFieldValue(byte[] b, int offset, String charsetName) throws StructuredTextParseException {
        // For example, with a 10-byte buffer, offset 8 and length 4, the message reports 2
        // available against 4 required.
        if (offset + getLength() > b.length) {
            throw new StructuredTextParseException(
                FixedLengthI18N.getString(FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH,
                new String[] {
                    "" + (b.length - offset),
                    "" + getLength()
                }));
        }

        // Copies just this field's slice, so the codec sees only its own bytes.
        byte[] coded = new byte[getLength()];
        for (int i = 0; i < getLength(); i++) {
            coded[i] = b[offset + i];
        }
        // The result is the decoded value's string form.
        return bcd.decode(coded, scale).toString();
    }
}
