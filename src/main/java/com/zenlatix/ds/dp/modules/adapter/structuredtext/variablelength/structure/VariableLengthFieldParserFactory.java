/*
 * Builds one field parser per field of a record model for delimited text, and picks each parser's
 * value check from the field's declared type. The constructor resolves the quote-escape rule and
 * the delimiter string once. createParsers then walks the record's fields in order and hands each
 * to createParser, which returns a VariableLengthFieldParser subclass whose checkFieldType applies
 * string, numeric, date or tag rules. All parsers built by one factory share the same delimiter
 * and escape values.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.Delimiter;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.DoubleQuoteEscape;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.EasyDateFormat;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.RecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.text.Newline;

import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

/**
 * variable length のField Parserを生成するファクトリです
 */
public class VariableLengthFieldParserFactory implements
        StructuredTextFieldParserFactory {

    /**
     * Escape rule looked up from the escape item key, shared by every parser this factory creates.
     */
    private DoubleQuoteEscape escape;

    /**
     * Delimiter text built from the mode, character, charset and newline settings, passed
     * unchanged to each parser.
     */
    private String delimiter;

    //
    // constructor
    //

    public VariableLengthFieldParserFactory(
            String charsetName,
            String escapeItemKey,
            String delimiterModeItemKey,
            String delimiterCharItemKey,
            Newline newLine) throws Exception {
        
        // Both settings are resolved once at construction, so createParsers does no per-record
        // lookup of them.
        this.escape = DoubleQuoteEscape.getEscape(escapeItemKey);
        this.delimiter = Delimiter
                .create(delimiterModeItemKey, delimiterCharItemKey,
                        charsetName, newLine);
    }

    
    //
    // implementation
    //

    public StructuredTextFieldParser[] createParsers(RecordModel record,
            LoggingContext log) throws Exception {
        // Rejects a null record before any field count or list is read.
        Assert.notNull(record, "RecordModel");

        // The array is sized from the reported field count, while slots are filled from the field
        // list in list order, so parser i belongs to the i-th field of the list.
        int fld = record.getFieldNumber();
        StructuredTextFieldParser[] fp = new StructuredTextFieldParser[fld];
        List<FieldModel> fieldList = record.getFieldList();
        int index = 0;
        for (FieldModel field : fieldList) {

            fp[index] = createParser(field, log);
            index++;
        }

        return fp;

    }

    /**
     * Returns on the first matching type; if none of the four branches matches, it throws
     * InvalidPropertyConfigurationException naming the type.
     */
    private StructuredTextFieldParser createParser(FieldModel field,
            LoggingContext log) throws Exception {

        // The declared type text is mapped to a field type constant, and the branches below
        // compare by identity, so one branch at most can match.
        String dispType = field.getType();
        StructuredTextFieldType type = StructuredTextFieldType.getType(dispType);
        
        // String
        if (type == StructuredTextFieldType.STRING) {
            // String fields accept any value, so the check is empty.
            return new VariableLengthFieldParser(field, type, delimiter, escape, log) {
                public void checkFieldType(String fieldValue,
                        boolean tagValueChecked) throws StructuredTextParseException {
                    // do nothing
                }
            };
        }
        // Double
        if (type == StructuredTextFieldType.NUMERIC) {
            return new VariableLengthFieldParser(field, type, delimiter, escape, log) {
                public void checkFieldType(String fieldValue,
                        boolean tagValueChecked) throws StructuredTextParseException {
                    // Double.parseDouble decides validity: "12", " 3.5 " and "1e3" pass, while
                    // "12a" throws NumberFormatException, which is rethrown as a parse error
                    // carrying the offending value.
                    try {
                        // check
                        Double.parseDouble(fieldValue);

                    } catch (NumberFormatException nfe) {
                        // "数値ではありません "
                        throw new StructuredTextParseException(
                                StructuredTextI18N.getString(
                                StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_NUMERIC.toString(),
                                new String[] { fieldValue }));
                    }
                }
            };
        }
        
        // Date
        if (type == StructuredTextFieldType.DATE) {
            
            // local
            final String dateFmtStr = field.getDateFormat();
            
            // The date pattern is read once when the parser is built and captured by the anonymous
            // subclass.
            return new VariableLengthFieldParser(field, type, delimiter, escape, log) {

                public void checkFieldType(String fieldValue,
                        boolean tagValueChecked) throws StructuredTextParseException {
                    
                    // A new formatter is built on each call, so no formatter state carries over
                    // from one value to the next.
                    EasyDateFormat dateFmt = new EasyDateFormat(dateFmtStr);
                    Date date = dateFmt.parse(fieldValue, new ParsePosition(0));
                    
                    // Parsing starts at position 0 and signals failure by returning null rather
                    // than by throwing, so a null result becomes a parse error naming the value.
                    if (date == null) {
                        // "日付ではありません "
                        throw new StructuredTextParseException(
                                StructuredTextI18N.getString(
                                StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_DATE.toString(),
                                new String[] { fieldValue }));
                    }
                }
            };
        }
        
        // Tag
        if (type == StructuredTextFieldType.TAG) {
            
            // local
            final String tagValue = field.getTagValue();
            
            // The expected tag value is read once when the parser is built and captured for every
            // later check.
            return new VariableLengthFieldParser(field, type, delimiter, escape, log) {

                // The comparison is exact and case-sensitive: with tag "HDR", the values "hdr" and
                // "HDR " both fail, and the error lists the tag and the value.
                public void checkFieldType(String fieldValue,
                        boolean tagValueChecked) throws StructuredTextParseException {
                    
                    // 一致チェックを行わない場合はチェックしない
                    if (!tagValueChecked) {
                        // When the caller passes false, the tag comparison is skipped and any
                        // value is accepted.
                        return;
                    }
                    
                    // 不一致時は例外
                    if (!fieldValue.equals(tagValue)) {
                        // "TAG値が不正 (Tag=[{0}], Value=[{1}])."
                        throw new StructuredTextParseException(
                                StructuredTextI18N.getString(
                                StructuredTextLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_TAG.toString(),
                                new String[] { tagValue, fieldValue }));
                    }
                }
            };
        }
        
        // 当然ありえない
        throw new InvalidPropertyConfigurationException(
                VariableLengthI18N.getString(
                        StructuredTextLocalKeys.MSG_INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_TYPE.toString(),
                        new String[] { type.getName() }));
    }

}
