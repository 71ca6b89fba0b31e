/*
 * Ties one parser to the input positions where it matched during the structural pass, each with a
 * loop count, so the later building pass can replay the parser at those positions. Positions sit
 * in an insertion-ordered synchronized map. The context adds them as matches are found and removes
 * them when it rolls back.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 *  Parse Result
 */
public class ParseResult {
    /**
     * Keyed by position, so adding an equal position again replaces its loop count instead of
     * adding a second entry.
     */
    private final Map<ParsePosition, Long> pPosMap =  
        Collections.synchronizedMap(new LinkedHashMap<ParsePosition, Long>());
    private final StructuredTextParser parser;
    /**
     * parserOccurrence counts calls to the building parse, and count counts loops run across all
     * those calls; both only feed the log message.
     */
    private int parserOccurrence;
    private int count;

    public ParseResult(ParsePosition pPos, long nLoop, StructuredTextParser parser) {
        Assert.notNull(pPos, "Parse Position");
        Assert.notLessThan(0.0, nLoop, "Number of loops");
        Assert.notNull(parser, "StructuredTextParser");
        this.parser = parser;
        
        addPos(pPos, nLoop);
    }
    
    public void addPos(ParsePosition pPos, long nLoop) {
        pPosMap.put(pPos, nLoop);
    }
    
    /**
     * An index outside 0 to size-1 is ignored.
     */
    public void removePos(int index) {
        // positions are kept in insertion order, so the index selects the key
        ParsePosition[] positions = getParsePositions();
        if (index >= 0 && index < positions.length) {
            pPosMap.remove(positions[index]);
        }
    }

    public String getPath() {
        return parser.getPath();
    }

    /**
     * Returns a separate array, so callers can remove positions from this result while they
     * iterate.
     */
    public ParsePosition[] getParsePosCopy() {
        ParsePosition[] src = getParsePositions();
        ParsePosition[] dest = new ParsePosition[src.length];
        System.arraycopy(src, 0, dest, 0, dest.length);

        return dest; 
    }
    
    public int getParsePositionsSize() {
        return pPosMap.size();
    }

    public ParserType getParserType() {
        return parser.getType();
    }

    public void parse(StructuredTextContext context, 
            LoggingContext log) throws Exception {
        Assert.notNull(context, "StructuredTextContext");
        parser.parse(context, log);
    }
    
    private ParsePosition[] getParsePositions() {
        Collection<ParsePosition> parsePositions = pPosMap.keySet();
        return parsePositions.toArray(new ParsePosition[0]);
    }
    
    /**
     * Looks up the loop count of the position whose file offset equals the channel's current
     * offset. It returns 0 when none matches, and the building parse then runs the parser zero
     * times.
     */
    private long getNLoop(StructuredTextContext context) throws Exception {
        long pos = context.getChannelPosition();
        ParsePosition[] parsePositions = getParsePositions();
        
        for (ParsePosition pPos: parsePositions) {
            if (pos == pPos.getFilePosition()) {
                return pPosMap.get(pPos);
            }
        }
        return 0; 
    }
    
    /**
     * Building pass: runs the parser as many times as the loop count stored for the current
     * channel offset, for example three runs for a position added with nLoop 3.
     */
    public void parse(StructuredTextContext context, 
            StructuredTextDataBuilder builder, LoggingContext log) throws Exception {
        Assert.notNull(context, "StructuredTextContext");
        Assert.notNull(builder, "StructuredTextHandler");

        ++parserOccurrence; 
        long nLoop = getNLoop(context);
        
        for (int i = 0; i < nLoop; i++) {
            ++count;
            if (log.isFinestEnabled()) {
                log.finest(StructuredTextI18N.getString("msg.start.result", 
                           new Object[] {
                                parser.getType(), 
                                parser.getName(), 
                                parserOccurrence,
                                count, // absolute position
                                i + 1}));
            }
            parser.parse(context, builder, log);
        }
    }

    /**
     * Returns the parser and its parse positions.
     */
    public String toString() {
        return this.parser.toString() + ", [" + this.pPosMap + "]";
    }
}
