/*
 * Reads and writes numeric fields held as binary-coded decimal bytes, handing the byte layout to
 * the BinaryCodedDecimal codec and scale it is given (the factory passes a zoned or packed codec).
 * Writing validates the text as a BigDecimal, encodes it, and rejects any result whose byte count
 * differs from the field length. Reading copies exactly field-length bytes from the offset and
 * decodes them back into a decimal string.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.Justification;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

import java.math.BigDecimal;

/**
 * zoned decimal または packed decimal のパーサー。
 */
public class BinaryCodedDecimalFieldParser extends FixedLengthFieldParser {

	private final BinaryCodedDecimal bcd;

	private final int scale;

	/**
	 * コンストラクタ
	 * @param field フィールドモデル
	 * @param type フィールドタイプ
	 * @param bcd decimal フォーマット
	 * @param scale 小数点桁数
	 */
	public BinaryCodedDecimalFieldParser(
		FieldModel field,
		StructuredTextFieldType type,
		BinaryCodedDecimal bcd,
		int scale) {

		// Padding "0" and right justification go to the base class, but createField and
		// getFieldValue are both overridden here, so the base padding and unpadding logic is not
		// used for these fields.
		super(field, type, "0", Justification.Direction.RIGHT);
		this.bcd = bcd;
		this.scale = scale;
	}

	/** {@inheritDoc} */
	public void checkFieldType(String fieldValue, boolean createField) throws StructuredTextParseException {

		// Null or empty text passes the check without a number; createField still rejects null
		// through its own assert first.
		if (fieldValue == null || fieldValue.equals("")) {
			return;
		}

		try {
			// Parsed only to validate: BigDecimal accepts forms such as "-12.50" or "1E3", while
			// "12a" becomes the not-numeric parse error with the offending text.
			new BigDecimal(fieldValue);
		} catch (NumberFormatException nfe) {
			throw new StructuredTextParseException(
				nfe,
				StructuredTextI18N.getString(
					StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_NUMERIC.toString(), 
					new String[]{ fieldValue }));
		}
	}

	/** {@inheritDoc} */
	public byte[] createField(int pos, String value) throws Exception {

		Assert.notNull(value, "value");
		checkFieldType(value, false);

		// The codec derives the digit precision from the field's byte length, and the fixed scale
		// places the decimal point.
		byte[] b = bcd.encode(value, bcd.getPrecision(getLength()), scale);
	
		// Any encoding whose length differs from the field length is rejected, so a successful
		// call always returns exactly getLength() bytes.
		if (b.length != getLength()) {
			throw new StructuredTextParseException(
				FixedLengthI18N.getString(
					FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH.toString(),
					new String[] { "" + b.length, "" + getLength() } ) );
		}

		return b;
	}

	/** {@inheritDoc} */
	public String getFieldValue(
		byte[] b, 
		int offset, 
		LoggingContext log) throws StructuredTextParseException {

		// Guards the copy below: with a 10-byte array, offset 6 and length 5, 6 + 5 > 10 fails and
		// reports 4 available bytes against 5 required.
		if (offset + getLength() > b.length) {
			throw new StructuredTextParseException(
				FixedLengthI18N.getString(
					FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH.toString(),
					new String[] { "" + (b.length - offset), "" + getLength() } ) );
		}

		// Copies only this field's bytes so the codec receives a slice starting at index 0.
		byte[] coded = new byte[getLength()];
		for (int i=0; i < getLength(); i++) {
			coded[i] = b[offset + i];
		}

		try {
			// A NumberFormatException from decoding is logged at fwarn level when enabled and
			// rethrown as a parse exception that wraps it.
			BigDecimal bh = bcd.decode(coded, scale);
			return bh.toString();
		} catch (NumberFormatException ne) {
			if (log.isFwarnEnabled())
				log.fwarn(ne.getMessage());
			throw new StructuredTextParseException(ne);
		}
	}

	/** {@inheritDoc} */
	public String getCharsetName() {
		// The context uses this name when it turns this field's bytes into text, such as for the
		// short-read error message; ISO-8859-1 maps every byte value to one character.
		return "ISO-8859-1";
	}
}
