/*
 * Reads one text line per call and feeds it to a sequence of field parsers. Each parser starts at
 * the offset returned by the previous one. The first parse variant checks the field count: it
 * fails if a parser would start past the end of the line, or if characters remain after the last
 * parser. The builder variant passes values on without those checks. parseEmpty emits null fields
 * without reading input. Both parse variants return the raw line, or null at end of input.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.structure;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.text.Newline;

import java.nio.channels.FileChannel;

/**
 * 可変長テキストの読み込み状態を保持するためのクラスである。
 */
public class VariableLengthContext extends StructuredTextContext {

    public VariableLengthContext(FileChannel channel, String charsetName, LoggingContext log,
            Newline newline, StructuredTextParser[] recParsers) throws Exception {
        super(channel, charsetName, log, newline, recParsers);
    }

    /**
     * This variant validates the line. For "a,b" with delimiter ",", the first parser returns 2
     * and the second returns 4; 4 is not below 3, so the line passes. A third parser would start
     * at 4 > 3 and throw.
     */
    public String parse(StructuredTextFieldParser[] parsers) throws Exception {
        String line = readLine(false);
        if(line == null) {
            return null;
        }
        LoggingContext log = getLog();

        if(log.isDevEnabled()) {
            log.dev("Parsing Line: \"" + line + "\"");
        }
        int offset = 0;
        int lineLength = line.length();
        String charsetName = getCharsetName();
        for(int i = 0, len = parsers.length; i < len; i++) {
    if(log.isDevEnabled()) {
        log.dev("Offset: \"" + offset + "\"");
    }
            // An offset equal to the line length is allowed, so a trailing empty field works. For
            // "a,", the second field starts at 2, reads "", and ends at 3.
            if(offset > lineLength) {
                throw new StructuredTextParseException(VariableLengthI18N.getString(
                        VariableLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_NUMBER_OF_FIELDS.toString()));
            }
            if(log.isFinestEnabled()) {
                log.finest(Messages.getString("VariableLengthContext.0", new String[]{parsers[i].getName(), parsers[i].getType().getName(), String.valueOf(offset)})); 
            }
            offset = parsers[i].parse(line, charsetName, offset);
        }
        // Leftover text means there are more fields than parsers. For "a,b,c" with two parsers,
        // the offset ends at 4 < 5, so this throws.
        if(offset < lineLength) {
            throw new StructuredTextParseException(VariableLengthI18N.getString(
                    VariableLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_NUMBER_OF_FIELDS.toString()));
        }
        return line;
    }

    /**
     * This variant performs no field-count check. Surplus text is ignored, and a missing field
     * reaching past the line end is left to the field parser's own check.
     */
    public String parse(StructuredTextFieldParser[] parsers, StructuredTextDataBuilder builder) throws Exception {
        String line = readLine(false);
        if(line == null) {
            return null;
        }
        int offset = 0;
        String charsetName = getCharsetName();
        for(int i = 0, len = parsers.length; i < len; i++) {
            offset = parsers[i].parse(line, charsetName, offset, builder);
        }
        return line;
    }

    /**
     * No line is read here; each parser records a null field in the builder.
     */
    public void parseEmpty(StructuredTextFieldParser[] sp, StructuredTextDataBuilder builder) throws Exception {
        for(int i = 0, len = sp.length; i < len; i++) {
            sp[i].parseEmpty(builder);
        }
    }
}
