/*
 * Reads one fixed-length record from the inherited file stream, field by field, using the given
 * field parsers. It first sums the field lengths to size a record buffer, then reads each field's
 * bytes into that buffer in order and hands each slice to its parser together with the handler.
 * End of input before the first field returns null, while a short read later throws a parse
 * exception. When records are newline-delimited, any CR or LF inside a field is rejected, and the
 * configured newline is checked after the last field.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;

import java.io.RandomAccessFile;

/**
 *
 * CompatFixedLengthContextクラス
 *
 */
public class CompatFixedLengthContext extends CompatStructuredTextContext {
    //=========================================================================
    //= ATTRIBUTES
    //=========================================================================
    private final Newline newline;
    /**
     * Taken from the operation context once, for developer-level tracing.
     */
    private final LoggingContext log;

    //=========================================================================
    //= CONSTRUCTOR
    //=========================================================================
    public CompatFixedLengthContext(
            RandomAccessFile fileStream,
            String           charsetName,
            Newline          newline,
            OperationContext context
    ) throws Exception {
        super(fileStream, charsetName, context);
        this.newline = newline;
        this.log = context.log();
    }

    //=========================================================================
    //= METHODS
    //=========================================================================
    /**
     * パースを行う。(Override)
     */
    public byte[] parse(
            String                         name,
            CompatStructuredTextFieldParser[] parsers,
            StructuredTextHandler             handler)
                throws Exception {


        // First pass: the record size is the sum of the field lengths, e.g. fields of 3, 5 and 2
        // bytes give a 10-byte buffer.
        int nBytes = 0;
        int length = parsers.length;
        for (int i = 0; i < length; i++) {

            // Every parser passed in must be a CompatFixedLengthFieldParser, or this cast throws
            // ClassCastException.
            CompatFixedLengthFieldParser p = (CompatFixedLengthFieldParser) parsers[i];

            nBytes += p.getLength();
        }

        byte[] b   = new byte[nBytes];
        int offset = 0;
        int nParsers = parsers.length;
        for (int i = 0; i < nParsers; i++) {

            CompatFixedLengthFieldParser p = (CompatFixedLengthFieldParser) parsers[i];

            // フィールド長分を読み出す
            int fldLen = p.getLength();

            // Reads straight into the record buffer at this field's offset, so the returned array
            // holds the whole record in its file order.
            int nRead = read(b, offset, fldLen);

            // End of input before the first field returns null; end of input inside a record is
            // reported as a truncated record below.
            if (nRead == -1) {
                if (offset == 0) {
                    return null;
                }
                // Treated as zero bytes read so the length check below reports the truncated
                // field.
                nRead = 0;
            }
            // For example, a 5-byte field with only 3 bytes left reports the record name, 5 and 3.
            if (nRead != fldLen) {
                throw new StructuredTextParseException(
                        FixedLengthI18N.getString(FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_RECORD_LENGTH,
                                new String[] {
                                name,
                                "" + fldLen,
                                "" + nRead, }));
            }

            // Only for newline-delimited records: a line break inside a field means the line was
            // shorter than the declared layout.
            if (newline != Newline.NONE) {

                // フィールド値を文字列に変換し、改行が含まれていないか確認
                String val = new String(b , offset, fldLen, getCharsetName());

                // The reported count is nRead minus the index of the break, e.g. a 5-byte field
                // whose CR is at index 2 reports 3.
                if (val.indexOf("\r") != -1) {
                    throw new StructuredTextParseException(
                            FixedLengthI18N.getString(FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_RECORD_LENGTH,
                                    new String[] {
                                    name,
                                    "" + fldLen,
                                    "" + (nRead - val.indexOf("\r")), }));
                }

                if (val.indexOf("\n") != -1) {
                    throw new StructuredTextParseException(
                            FixedLengthI18N.getString(FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_RECORD_LENGTH,
                                    new String[] {
                                    name,
                                    "" + fldLen,
                                    "" + (nRead - val.indexOf("\n")), }));
                }
            }

            // The parser gets the whole buffer plus the offset and reads its own slice; with a
            // null handler it only validates the value.
            p.parse(b, offset, getCharsetName(), handler);
            // Advanced by the declared length rather than the parser's return value.
            offset += fldLen;
        }

        if (log.isDevEnabled()) {
            log.dev("Position: " + getPosition());
        }

        // Compares the bytes consumed with the size computed in the first pass.
        if (offset != nBytes) {
            throw new StructuredTextParseException(
                        FixedLengthI18N.getString(FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_RECORD_LENGTH,
                                new String[] {
                                name,
                                "" + offset,
                                "" + nBytes, }));
        }

        // Called only after every field has been read, so the newline check happens at the end of
        // the record.
        checkNewline(newline);

        // Returns the raw bytes of the whole record to the caller.
        return b;
    }
}
