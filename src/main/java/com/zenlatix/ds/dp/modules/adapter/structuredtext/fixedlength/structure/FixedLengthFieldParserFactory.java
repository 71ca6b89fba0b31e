/*
 * Builds one field parser per field of a record model, choosing the parser from the field's type
 * string. String, numeric, date and tag fields get anonymous FixedLengthFieldParser subclasses,
 * each with its own validation and charset rule. Zoned and packed fields get a
 * BinaryCodedDecimalFieldParser whose codec is set from the field's sign type and nibbles. The
 * default charset from the constructor applies where a field names none, always for numeric and
 * date fields, and for the zone nibble default; any other type string raises a configuration
 * error.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthFieldType;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.Justification;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.PackedDecimal;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.ZonedDecimal;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.properties.FixedLengthPaddingMode;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.EasyDateFormat;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.RecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

/**
 * 各種フィールドパーサーを生成するファクトリ。
 */
public class FixedLengthFieldParserFactory
	implements StructuredTextFieldParserFactory {

	/**
	 * Fallback charset for fields that name none; required non-null.
	 */
	private final String defaultCharsetName;

	/**
	 * コンストラクタ
	 * @param charsetName デフォルトの文字セット
	 */
	public FixedLengthFieldParserFactory(String charsetName) {
		Assert.notNull(charsetName, "charsetName");
		this.defaultCharsetName = charsetName;
	}

	/** {@inheritDoc} */
	public StructuredTextFieldParser[] createParsers(RecordModel record) throws Exception {

		Assert.notNull(record, "RecordModel");

		// The array is sized from getFieldNumber() and filled in list order, so the two counts
		// must agree; a longer list overflows the array and a shorter one leaves trailing nulls.
		int fld = record.getFieldNumber();
		StructuredTextFieldParser[] fp = new StructuredTextFieldParser[fld];

		List<FieldModel>fieldList = record.getFieldList();
		int index = 0;
		for (FieldModel field : fieldList) {
			fp[index] = createParser(field);
			index++;
		}

		return fp;
	}

	/**
	 * Types are tested in a fixed order and the first match decides the parser.
	 */
	private StructuredTextFieldParser createParser(FieldModel field) throws Exception {
		String type = field.getType();

		if (FixedLengthFieldType.isString(type)) {
			return createStringParser(field);

		} else if (FixedLengthFieldType.isNumeric(type)) {
			return createNumericParser(field);

		} else if (FixedLengthFieldType.isDate(type)) {
			return createDateParser(field);

		} else if (FixedLengthFieldType.isTag(type)) {
			return createTagParser(field);

		} else if (FixedLengthFieldType.isZoned(type)) {
			return createZonedDecimalParser(field);

		} else if (FixedLengthFieldType.isPacked(type)) {
			return createPackedDecimalParser(field);

		} else {
			// An unknown type string fails when the parsers are created, before any record is
			// read.
			throw new InvalidPropertyConfigurationException(
				FixedLengthI18N.getString(
					StructuredTextLocalKeys.MSG_INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_TYPE.toString(),
					new String[] { type }));
		}
	}

	private StructuredTextFieldParser createStringParser(FieldModel field) throws Exception {

		String charsetName = field.getCharsetName();
		// A null or empty field charset falls back to the default before the padding character is
		// derived, so padding and decoding use the same charset.
		if (charsetName == null || "".equals(charsetName)) {
			charsetName = getDefaultCharsetName();
		}
		String paddingChar = FixedLengthPaddingMode.createPaddingChar(field, charsetName);
		Justification.Direction justifyTo = Justification.getDirection(field.getJustification());

		return new FixedLengthFieldParser(
			field, FixedLengthFieldType.STRING, paddingChar, justifyTo) {

			/** {@inheritDoc} */
			public void checkFieldType(
				String fieldValue, boolean createField) throws StructuredTextParseException {

				// 特になにもしない
			}

			/** {@inheritDoc} */
			public String getCharsetName() {
				// Repeats the fallback at call time, since the base getCharsetName returns the
				// field charset as stored, which may be null or empty.
				String fieldCharsetName = getFieldCharsetName();
				if (fieldCharsetName == null || "".equals(fieldCharsetName)) {
					return getDefaultCharsetName();
				} else {
					return fieldCharsetName;
				}
			}
		};
	}

	private StructuredTextFieldParser createNumericParser(FieldModel field) throws Exception {

		// Numeric and date fields ignore the field's own charset; both padding and decoding use
		// the default.
		String paddingChar = FixedLengthPaddingMode.createPaddingChar(field, defaultCharsetName);
		Justification.Direction justifyTo = Justification.getDirection(field.getJustification());

		return new FixedLengthFieldParser(
			field, FixedLengthFieldType.NUMERIC, paddingChar, justifyTo) {

			/** {@inheritDoc} */
			public void checkFieldType(
				String fieldValue, boolean createField) throws StructuredTextParseException {

				if (fieldValue == null || fieldValue.equals("")) {
					return;
				}

				try {
					// Parsed only to validate: Double accepts forms like "12.5", "-3" or "1e2",
					// while text such as "12a" becomes the not-numeric error.
					Double.parseDouble(fieldValue);
				} catch (NumberFormatException e) {
					throw new StructuredTextParseException(
						StructuredTextI18N.getString(
							StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_NUMERIC.toString(),
							new String[] { fieldValue }));
				}
			}

			/** {@inheritDoc} */
			public String getCharsetName() {
				// Overrides the base rule, so the field's own charset is never used for decoding
				// numeric fields.
				return getDefaultCharsetName();
			}
		};
	}

	private StructuredTextFieldParser createDateParser(FieldModel field) throws Exception {

		String paddingChar = FixedLengthPaddingMode.createPaddingChar(field, defaultCharsetName);
		Justification.Direction justifyTo = Justification.getDirection(field.getJustification());
		// Captured as final so the anonymous parser can read it in checkFieldType.
		final String dateFmtStr = field.getDateFormat();

		return new FixedLengthFieldParser(
			field, FixedLengthFieldType.DATE, paddingChar, justifyTo) {

			/** {@inheritDoc} */
			public void checkFieldType(
				String fieldValue, boolean createField) throws StructuredTextParseException {

				if (fieldValue == null || fieldValue.equals("")) {
					return;
				}

				// A new formatter is built on every check, and a null result from parse is treated
				// as text that does not match the pattern.
				EasyDateFormat dateFmt = new EasyDateFormat(dateFmtStr);
				Date date = dateFmt.parse(fieldValue, new ParsePosition(0));
				if (date == null) {
					throw new StructuredTextParseException(
						StructuredTextI18N.getString(
							StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_DATE.toString(),
							new String[] { fieldValue }));
				}
			}

			/** {@inheritDoc} */
			public String getCharsetName() {
				// Like the numeric parser, decoding always uses the default charset.
				return getDefaultCharsetName();
			}
		};
	}

	private StructuredTextFieldParser createTagParser(FieldModel field) throws Exception {

		String charsetName = field.getCharsetName();
		if (charsetName == null || "".equals(charsetName)) {
			charsetName = getDefaultCharsetName();
		}
		String paddingChar = FixedLengthPaddingMode.createPaddingChar(field, charsetName);
		Justification.Direction justifyTo = Justification.getDirection(field.getJustification());
		final String tagValue = field.getTagValue();

		return new FixedLengthFieldParser(
			field, FixedLengthFieldType.TAG, paddingChar, justifyTo) {

			/** {@inheritDoc} */
			public void checkFieldType(
				String fieldValue, boolean createField) throws StructuredTextParseException {

				// Tags are compared only when createField is true, which is how the base parse
				// calls it without a builder; the base createField passes false, so writing any
				// value passes this check.
				if (!createField) {
					return;
				}

				// fieldValue is the unpadded text, so it must equal tagValue exactly after the
				// padding has been stripped.
				if (!fieldValue.equals(tagValue)) {
					throw new StructuredTextParseException(
						StructuredTextI18N.getString(
							StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_TAG.toString(),
							new String[] { tagValue, fieldValue}));
				}
			}

			/** {@inheritDoc} */
			public String getCharsetName() {
				String fieldCharsetName = getFieldCharsetName();
				if (fieldCharsetName == null || "".equals(fieldCharsetName)) {
					return getDefaultCharsetName();
				} else {
					return fieldCharsetName;
				}
			}
		};
	}

	private StructuredTextFieldParser createZonedDecimalParser(FieldModel field) throws Exception {

		// Scale is the number of digits after the decimal point, passed unchanged to the decimal
		// parser.
		int scale = field.getScale();

		String zone = field.getZoneNibble();
		String plus = field.getPlusNibble();
		String minus = field.getMinusNibble();
		String type = field.getSignType();

		// Nibbles in the field model are binary strings; when unset, the zone nibble takes the
		// codec's value for the default charset, and the sign nibbles take 0xC for plus and 0xD
		// for minus.
		byte zoneNibble = getNibble(zone, ZonedDecimal.getZoneNibble(defaultCharsetName));
		byte plusNibble = getNibble(plus, (byte) 0xC);
		byte minusNibble = getNibble(minus, (byte) 0xD);

		// Passing the ZONED type is what lets FixedLengthContext recognise the field by display
		// name and skip its CR and LF check.
		return new BinaryCodedDecimalFieldParser(
			field,
			FixedLengthFieldType.ZONED,
			new ZonedDecimal(
				BinaryCodedDecimal.SignType.getSignType(type),
				zoneNibble, plusNibble, minusNibble),
			scale);
	}

	private StructuredTextFieldParser createPackedDecimalParser(FieldModel field) throws Exception {

		int scale = field.getScale();

		String plus = field.getPlusNibble();
		String minus = field.getMinusNibble();
		String type = field.getSignType();

		// Same sign nibble defaults as the zoned parser; packed fields take no zone nibble.
		byte plusNibble = getNibble(plus, (byte) 0xC);
		byte minusNibble = getNibble(minus, (byte) 0xD);

		return new BinaryCodedDecimalFieldParser(
			field,
			FixedLengthFieldType.PACKED,
			new PackedDecimal(
				BinaryCodedDecimal.SignType.getSignType(type),
				plusNibble, minusNibble), 
			scale);
	}

	/**
	 * Parses base 2, so "1101" gives 13 (0xD) and "1100" gives 12; null or blank text returns
	 * defVal.
	 */
	private static byte getNibble(String binStr, byte defVal) {

		if (binStr == null || binStr.trim().equals("")) {
			return defVal;
		}

		// Text that is not binary throws NumberFormatException, and the byte cast keeps only the
		// low 8 bits of larger values.
		return (byte) Integer.parseInt(binStr, 2);
	}

	/**
	 * デフォルトの文字セットを返す。
	 * @return デフォルトの文字セット
	 */
	public String getDefaultCharsetName() {
		// Also called at parse time by the anonymous parsers for their charset fallback.
		return defaultCharsetName;
	}
}
