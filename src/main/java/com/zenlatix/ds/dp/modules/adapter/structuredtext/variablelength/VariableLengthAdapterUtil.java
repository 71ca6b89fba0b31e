/*
 * Helpers for the variable-length adapter's XML input schema and for mapping field types to
 * numeric data type codes. createXMLSchema turns each field of a format resource into a string
 * column of a table schema, returning null when there is no resource.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.StructuredTextResource;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

public class VariableLengthAdapterUtil {

	/** XMLスキーマを作成します. */
	public static String createXMLSchema(StructuredTextResource resource) throws Exception {

		if (resource == null) {
			return null;
		}

		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();

		// Every field becomes a string column whatever its declared type; a null field array
		// yields a schema with no columns.
		FieldModel[] fields = resource.getFormatFields();

		if (fields != null) {
			for (FieldModel field : fields) {
				schemaGenerator.addStringColumn(field.getFieldName());
			}
		}

		return schemaGenerator.generateXMLSchema();
	}

	private static StructuredTextFieldType getType(FieldModel field) throws Exception {

		String dispType = field.getType();

		StructuredTextFieldType type = StructuredTextFieldType.getType(dispType);

		return type;
	}

	/** タイプに対応するDSのデータ型の値を返します. */
	public static int toDSType(String type) throws Exception {

		// Types are tested in order: string, numeric, date, tag. For example, a numeric type
		// returns 2, while a tag or an unrecognized type returns the same code as string.
		if (StructuredTextFieldType.isString(type)) {
			return 9;

		} else if (StructuredTextFieldType.isNumeric(type)) {
			return 2;

		} else if (StructuredTextFieldType.isDate(type)) {
			return 10;

		} else if (StructuredTextFieldType.isTag(type)) {
			return 9;
		}

		return 9;
	}
}
