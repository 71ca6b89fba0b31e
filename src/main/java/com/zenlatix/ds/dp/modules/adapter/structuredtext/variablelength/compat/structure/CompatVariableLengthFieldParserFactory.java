/*
 * Builds one field parser per field model, all sharing this factory's charset, delimiter, escape
 * mode and operation context. Each parser is an anonymous subclass whose checkFieldType matches
 * the model's declared type. String fields accept anything. Numeric fields must parse as a double,
 * date fields must parse with the model's date pattern, and tag fields must equal the model's tag
 * text.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.compat.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.DoubleQuoteEscape;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.EasyDateFormat;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatFieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.CompatVariableLengthFieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatStructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatStructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.text.ParsePosition;
import java.util.Date;

public class CompatVariableLengthFieldParserFactory implements CompatStructuredTextFieldParserFactory {
	private final String charsetName;
	private final StructuredTextSchema.Type type;
	private final String delimiter;
	private final DoubleQuoteEscape escape;
	private final OperationContext context;

	public CompatVariableLengthFieldParserFactory(String charsetName, StructuredTextSchema.Type type, String delimiter,
			DoubleQuoteEscape escape, OperationContext context) {
		Assert.notNull(charsetName, "charsetName");
		Assert.notNull(type, "type");
		Assert.notNull(delimiter, "delimiter");
		Assert.notNull(escape, "escape");

		this.charsetName = charsetName;
		this.type = type;
		this.delimiter = delimiter;
		this.escape = escape;
		this.context = context;
	}

	/**
	 * Parsers come back in the same order as the models. Each model must be a variable-length
	 * model, or the cast throws ClassCastException.
	 */
	public CompatStructuredTextFieldParser[] createParsers(CompatFieldModel[] fields) throws Exception {
		int fieldCount = fields.length;
		CompatStructuredTextFieldParser[] parsers = new CompatStructuredTextFieldParser[fieldCount];

		for (int i = 0; i < fieldCount; i++) {
			parsers[i] = createParser((CompatVariableLengthFieldModel) (Object) fields[i]);
		}

		return parsers;
	}

	private CompatStructuredTextFieldParser createParser(CompatVariableLengthFieldModel field) throws Exception {
		String name;
		// With the DEFAULT schema type, every field reports under the shared FIELD_VALUE tag name
		// instead of its own name.
		if (type == StructuredTextSchema.Type.DEFAULT) {
			name = StructuredTextSchema.Tag.FIELD_VALUE.getName();
		} else {
			name = field.getName();
		}

		String fieldType = field.getType();
		// This local variable shadows the schema-type field, so below this point type means the
		// field type.
		StructuredTextFieldType type = StructuredTextFieldType.getType(fieldType);

		if (type == StructuredTextFieldType.STRING) {

			return new CompatVariableLengthFieldParser(name, type, delimiter, escape, context) {
				// Any text is accepted, including an empty string.
				public void checkFieldType(String fieldValue) throws StructuredTextParseException {
				}
			};

		} else if (type == StructuredTextFieldType.NUMERIC) {

			return new CompatVariableLengthFieldParser(name, type, delimiter, escape, context) {
				public void checkFieldType(String fieldValue) throws StructuredTextParseException {
					try {
						// Double.parseDouble also accepts forms such as "1e3", "NaN" and values
						// with surrounding spaces. An empty value throws and is reported as not
						// numeric.
						Double.parseDouble(fieldValue);
					} catch (NumberFormatException e) {
						throw new StructuredTextParseException(
								StructuredTextI18N
										.getString(
												StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_NUMERIC,
												new String[] { fieldValue }));
					}
				}
			};

		} else if (type == StructuredTextFieldType.DATE) {
			// The pattern is read once, when the parser is created.
			final String dateFmtStr = field.getDateFormat();
			return new CompatVariableLengthFieldParser(name, type, delimiter, escape, context) {
				public void checkFieldType(String fieldValue) throws StructuredTextParseException {
					// A new formatter is built on every check. A null result from parsing at
					// position 0 counts as an invalid date.
					EasyDateFormat dateFmt = new EasyDateFormat(dateFmtStr);
					Date date = dateFmt.parse(fieldValue, new ParsePosition(0));
					if (date == null) {
						throw new StructuredTextParseException(
								StructuredTextI18N
										.getString(
												StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_DATE,
												new String[] { fieldValue }));
					}
				}
			};

		} else if (type == StructuredTextFieldType.TAG) {
			final String tagValue = field.getTag();

			return new CompatVariableLengthFieldParser(name, type, delimiter, escape, context) {
				public void checkFieldType(String fieldValue) throws StructuredTextParseException {
					// The comparison is exact and case-sensitive. The message reports both the
					// expected tag and the value found.
					if (!fieldValue.equals(tagValue)) {
						throw new StructuredTextParseException(
								StructuredTextI18N
										.getString(
												StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_TAG,
												new String[] { tagValue, fieldValue }));
					}
				}
			};

		} else {
			// Any field type besides string, numeric, date and tag is rejected when the parser is
			// created, not during parsing.
			throw new InvalidPropertyException(
					VariableLengthI18N.getString(StructuredTextLocalKeys.MSG_INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_TYPE,
							new String[] { type.getName() }));
		}
	}
}
