/*
 * Turns a structured-text resource definition into a table schema and maps field type names to
 * numeric column type codes.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

public class FixedLengthAdapterUtil {

    /**
     * Creates an XML schema from a resource.
     * @throws Exception
     */
    public static String createXMLSchema(StructuredTextResource resource) throws Exception {
        // A null resource gives a null schema, and a resource without format fields gives a schema
        // with no columns.
        if (resource == null) {
            return null;
        }

        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();

        FieldModel[] fieldModels = resource.getFormatFields();
        if (fieldModels != null) {
            // Every field becomes a string column, whatever its declared type.
            for (FieldModel field : fieldModels) {
                schemaGenerator.addStringColumn(field.getFieldName());
            }
        }

        return schemaGenerator.generateXMLSchema();
    }

    /** Maps a field type to its DS column type code. */
    public static int toDSType(String type) throws Exception {
        // Checks run in order and the first match wins. String, tag and any unrecognized type
        // share the same code, as do zoned and packed.
        if (FixedLengthFieldType.isString(type)) {
            return 9;
        }
        if (FixedLengthFieldType.isNumeric(type)) {
            return 2;
        }
        if (FixedLengthFieldType.isDate(type)) {
            return 10;
        }
        if (FixedLengthFieldType.isTag(type)) {
            return 9;
        }
        if (FixedLengthFieldType.isZoned(type)) {
            return 6;
        }
        if (FixedLengthFieldType.isPacked(type)) {
            return 6;
        }
        return 9;
    }

}
