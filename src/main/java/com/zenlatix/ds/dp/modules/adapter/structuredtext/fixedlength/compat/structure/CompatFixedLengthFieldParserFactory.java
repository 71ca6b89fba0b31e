/*
 * Turns an array of fixed-length field models into one parser per field, choosing the parser kind
 * from each field's type string. String, numeric, date and tag fields get an anonymous
 * CompatFixedLengthFieldParser whose checkFieldType override validates the field text, with
 * padding and justification read from the model. Zoned and packed fields get a
 * BinaryCodedDecimalFieldParser configured with sign nibbles and a scale. The charset, schema type
 * and operation context given to the constructor are shared by every parser created, and the
 * schema type decides whether parsers carry each field's own name or one common tag name.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.BinaryCodedDecimal;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthFieldType;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.Justification;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.PackedDecimal;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.ZonedDecimal;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.properties.FixedLengthPaddingMode;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.EasyDateFormat;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatFieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.CompatFixedLengthFieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.text.ParsePosition;
import java.util.Date;

public class CompatFixedLengthFieldParserFactory implements CompatStructuredTextFieldParserFactory
{
    /**
     * Passed to the padding-character lookup for every text field, and to
     * ZonedDecimal.getZoneNibble for the default zone nibble.
     */
    private final String charsetName;
    /**
     * Schema type; DEFAULT makes every parser use the FIELD_VALUE tag name instead of the field's
     * own name.
     */
    private final StructuredTextSchema.Type type;
    /**
     * Handed unchanged to every parser built; unlike the other two fields, it is not checked for
     * null.
     */
    private final OperationContext context;

    public CompatFixedLengthFieldParserFactory(final String charsetName, final StructuredTextSchema.Type type,
            final OperationContext context)
    {
        Assert.notNull(charsetName, "charsetName");
        Assert.notNull(type, "type");
        this.charsetName = charsetName;
        this.type = type;
        this.context = context;
    }

    /**
     * Builds the parsers in field order, so fp[i] parses fields[i], and an empty array yields an
     * empty array. Every element must be a CompatFixedLengthFieldModel or the cast throws
     * ClassCastException, and a failure for any one field aborts the whole call.
     */
    public CompatStructuredTextFieldParser[] createParsers(
            final CompatFieldModel[] fields) throws Exception
    {
        Assert.notNull(fields, "CompatFieldModel");
        final int nFld = fields.length;
        final CompatStructuredTextFieldParser[] fp =
                new CompatStructuredTextFieldParser[nFld];
        for(int i = 0; i < nFld; i++)
        {
            fp[i] = createParser((CompatFixedLengthFieldModel)fields[i]);
        }
        return fp;
    }

    private CompatStructuredTextFieldParser createParser(
            final CompatFixedLengthFieldModel field) throws Exception
    {
        String name = null;
        // DEFAULT schemas give every parser the same FIELD_VALUE tag name; any other type keeps
        // the model's name, e.g. a field named AMOUNT yields a parser named AMOUNT.
        if (type == StructuredTextSchema.Type.DEFAULT) {
            name = StructuredTextSchema.Tag.FIELD_VALUE.getName();
        }
        else {
            name = field.getName();
        }
        final int length = field.getLength();
        final String fieldType = field.getType();
        CompatStructuredTextFieldParser result;
        // The type tests run in this order and the first match wins; a type string that no test
        // accepts ends in InvalidPropertyException.
        if(FixedLengthFieldType.isString(fieldType))
        {
            result = createStringParser(field, name, length);
        }
        else if(FixedLengthFieldType.isNumeric(fieldType))
        {
            result = createNumericParser(field, name, length);
        }
        else if(FixedLengthFieldType.isDate(fieldType))
        {
            result = createDateParser(field, name, length);
        }
        else if(FixedLengthFieldType.isTag(fieldType))
        {
            result = createTagParser(field, name, length);
        }
        else if(FixedLengthFieldType.isZoned(fieldType))
        {
            result = createZonedDecimalParser(field, name, length);
        }
        else if(FixedLengthFieldType.isPacked(fieldType))
        {
            result = createPackedDecimalParser(field, name, length);
        }
        else
        {
            throw new InvalidPropertyException(FixedLengthI18N.getString(
                    StructuredTextLocalKeys.MSG_INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_TYPE,
                    new String[]{type.getName()}));
        }
        return result;
    }

    private CompatStructuredTextFieldParser createStringParser(
            final CompatFixedLengthFieldModel field,
            final String name,
            final int length) throws Exception
    {
        // Padding and justification are resolved while the parser is built, so a bad padding
        // setting fails here rather than while reading data.
        final String paddingChar =
                FixedLengthPaddingMode.createPaddingChar(field, charsetName);
        final Justification.Direction justifyTo =
                Justification.getDirection(field.getJustification());
        return new CompatFixedLengthFieldParser(name,
                FixedLengthFieldType.STRING,
                length, paddingChar, justifyTo, context)
        {
            // Any text is accepted for a string field, so this check never raises a parse error.
            @Override
            public void checkFieldType(final String fieldValue)
                    throws StructuredTextParseException
            {
                // do nothing
            }
        };
    }

    private CompatStructuredTextFieldParser createNumericParser(
            final CompatFixedLengthFieldModel field,
            final String name,
            final int length) throws Exception
    {
        final String paddingChar =
            FixedLengthPaddingMode.createPaddingChar(field, charsetName);
        final Justification.Direction justifyTo =
                Justification.getDirection(field.getJustification());
        return new CompatFixedLengthFieldParser(name,
                FixedLengthFieldType.NUMERIC,
                length,
                paddingChar,
                justifyTo,
                context)
        {
            @Override
            public void checkFieldType(final String fieldValue)
                    throws StructuredTextParseException
            {
                // Double.parseDouble decides what counts as numeric: "-12.50", "1e3" and "NaN"
                // pass, while "12,50" throws NumberFormatException, which is rethrown as a
                // StructuredTextParseException naming the value.
                try
                {
                    Double.parseDouble(fieldValue);
                }
                catch(NumberFormatException e)
                {
                    throw new StructuredTextParseException(
                            StructuredTextI18N.getString(
                            StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_NUMERIC,
                            new String[]{fieldValue}));
                }
            }
        };
    }

    private CompatStructuredTextFieldParser createDateParser(
            final CompatFixedLengthFieldModel field,
            final String name,
            final int length) throws Exception
    {
        final String paddingChar =
                FixedLengthPaddingMode.createPaddingChar(field, charsetName);
        final Justification.Direction justifyTo =
                Justification.getDirection(field.getJustification());
        // Only the format string is captured here; the formatter itself is built again on every
        // check.
        final String dateFmtStr = field.getDateFormat();
        return new CompatFixedLengthFieldParser(name,
                FixedLengthFieldType.DATE, length,
                paddingChar,
                justifyTo,
                context)
        {
            @Override
            public void checkFieldType(final String fieldValue)
                    throws StructuredTextParseException
            {
                // A new formatter is built for each value checked; parsing starts at position 0,
                // and a null result is treated as not a date.
                EasyDateFormat dateFmt = new EasyDateFormat(dateFmtStr);
                Date date = dateFmt.parse(fieldValue, new ParsePosition(0));
                if(date == null)
                {
                    throw new StructuredTextParseException(
                            StructuredTextI18N.getString(
                            StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_DATE,
                            new String[]{fieldValue}));
                }
            }
        };
    }

    private CompatStructuredTextFieldParser createTagParser(
            final CompatFixedLengthFieldModel field,
            final String name,
            final int length) throws Exception
    {
        final String paddingChar =
                FixedLengthPaddingMode.createPaddingChar(field, charsetName);
        final Justification.Direction justifyTo =
                Justification.getDirection(field.getJustification());
        // Expected tag text, read from the model once when the parser is built.
        final String tagValue = field.getTag();
        return new CompatFixedLengthFieldParser(name,
                FixedLengthFieldType.TAG, length, paddingChar, justifyTo, context)
        {
            @Override
            public void checkFieldType(final String fieldValue)
                    throws StructuredTextParseException
            {
                // The comparison is exact and case-sensitive, e.g. tag "HDR" rejects "hdr". The
                // message lists the expected tag first, then the value read.
                if(!fieldValue.equals(tagValue))
                {
                    throw new StructuredTextParseException(StructuredTextI18N.getString(
                            StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_TAG,
                            new String[]{tagValue, fieldValue}));
                }
            }
        };
    }

    private CompatStructuredTextFieldParser createZonedDecimalParser(
            final CompatFixedLengthFieldModel field,
            final String name,
            final int length) throws Exception
    {
        final int scale = field.getScale();
        final String zone = field.getZone();
        final String plus = field.getPlus();
        final String minus = field.getMinus();
        // This local holds the sign-type string and hides the schema-type field of the same name
        // within this method.
        final String type = field.getSignType();
        // Blank nibble settings fall back to defaults: the zone default depends on the charset,
        // and the plus and minus defaults are 12 and 13.
        final byte zoneNibble = getNibble(zone, ZonedDecimal.getZoneNibble(charsetName));
        final byte plusNibble = getNibble(plus, (byte)12);
        final byte minusNibble = getNibble(minus, (byte)13);
        // The sign-type string is turned into a SignType by SignType.getSignType before the
        // ZonedDecimal codec is built.
        return new BinaryCodedDecimalFieldParser(
                name,
                FixedLengthFieldType.ZONED,
                length,
                new ZonedDecimal(
                        BinaryCodedDecimal.SignType.getSignType( type ),
                        zoneNibble, plusNibble,
                        minusNibble),
                scale, context);
    }

    /**
     * Same as the zoned case minus the zone nibble: a packed decimal is configured only with its
     * sign type and its plus and minus nibbles.
     */
    private CompatStructuredTextFieldParser createPackedDecimalParser(
            final CompatFixedLengthFieldModel field,
            final String name,
            final int length) throws Exception
    {
        final int scale = field.getScale();
        final String plus = field.getPlus();
        final String minus = field.getMinus();
        final String type = field.getSignType();
        final byte plusNibble = getNibble(plus, (byte)12);
        final byte minusNibble = getNibble(minus, (byte)13);
        return new BinaryCodedDecimalFieldParser( name,
                FixedLengthFieldType.PACKED,
                length,
                new PackedDecimal(
                        BinaryCodedDecimal.SignType.getSignType( type ),
                        plusNibble, minusNibble),
                scale, context);
    }

    /**
     * Reads a nibble written as a binary string, e.g. "1101" gives 13 and "1100" gives 12; null or
     * blank returns defVal. The string is not trimmed before parsing, so " 1101" or any digit
     * other than 0 or 1 makes Integer.parseInt throw NumberFormatException.
     */
    private static byte getNibble(final String binStr, final byte defVal)
    {
        if(binStr == null || binStr.trim().equals(""))
        {
            return defVal;
        }
        // Up to seven binary digits fit the byte cast unchanged; the five-digit nibble fillins
        // allow at most "11111", which is 31.
        return (byte)Integer.parseInt(binStr, 2);
    }
}
