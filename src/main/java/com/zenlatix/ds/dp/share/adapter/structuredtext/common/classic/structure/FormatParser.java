/*
 * Builds a three-level parser tree from a structured-text resource and drives the structural pass
 * over the input. Record parsers are created first, group parsers wrap them, and transaction
 * parsers wrap the groups. All three arrays are kept by type, so callers can later look up record
 * parsers by path. The parse method walks the transaction parsers in order and repeats each one up
 * to its maximum. It records every attempt in the context before parsing and rewinds the context
 * on failure. Passes repeat until every bounded parser has met its exact count and the input is
 * used up; otherwise the method throws.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.StructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *  Structured Text Parser
 */
public class FormatParser {
    // transaction parsers
    private final StructuredTextParser[] parsers;
    /**
     * Per-transaction count of successful repetitions in the current parse call, parallel to
     * parsers; it is reset to zero at the start of each parse.
     */
    private final int[] occurrence;
    
    // parser map
    private final Map<ParserType, StructuredTextParser[]> parserMap = 
        new HashMap<ParserType, StructuredTextParser[]>(3);
    
    // log
    private final LoggingContext log;
    
    /**
     * Create Format Parser
     * 
     * @param fpFactory
     * @param resource
     * @param log
     */
    public FormatParser(StructuredTextFieldParserFactory fpFactory, 
            StructuredTextResource resource, LoggingContext log)
            throws Exception {
        Assert.notNull(fpFactory, "fpFactory");
        Assert.notNull(resource, "resource");
        Assert.notNull(log, "log");
        
        // The order matters: each factory is given the parsers built by the level below, so
        // records must exist before groups and groups before transactions.
        StructuredTextParserFactory recFactory = 
            new StructuredTextRecordParserFactory(fpFactory, resource);
        StructuredTextParser[] recParser = 
            recFactory.createParsers(resource.getRecordList(), log);
        
        StructuredTextParserFactory grpFactory = 
            new StructuredTextGroupParserFactory(recParser);
        StructuredTextParser[] grpParser = 
            grpFactory.createParsers(resource.getGroupList(), log);
                
        StructuredTextTransactionParserFactory transFactory = 
            new StructuredTextTransactionParserFactory(grpParser);
        // Transaction parsers are built only from the group parsers, not from the resource
        // directly.
        StructuredTextParser[] transParser = transFactory.createParsers();
        
        this.parsers = transParser;
        this.occurrence = new int[parsers.length];
        this.log = log;
        
        // Keeping all three levels lets getRecordParsers and getParsers look up parsers of a given
        // type after construction.
        this.parserMap.put(ParserType.RECORD, recParser);
        this.parserMap.put(ParserType.GROUP, grpParser);
        this.parserMap.put(ParserType.TRANSACTION, transParser);
    }
    
    /**
     * Parse the formatted text
     * 
     * @param context
     * @throws Exception
     */
    public void parse(StructuredTextContext context) throws Exception {
        Assert.notNull(context, "context");
        
        // OK, start to parse the text
        Arrays.fill(occurrence, 0);
        // curPos holds the position where the current repetition started; it is what the context
        // rewinds to on failure.
        ParsePosition curPos = new ParsePosition(0, 0);
        ParsePosition passStart;
        // Another pass runs while some bounded parser has not reached its exact maximum, or while
        // input remains and this pass moved the position. A pass that ends at EOF with all counts
        // met ends the loop.
        do {
            // Remembered so the outer loop can tell whether this pass consumed any input.
            passStart = context.getPosition();
            int nMem = this.parsers.length;
            for (int i = 0; i < nMem; i++) {
                StructuredTextParser parser = this.parsers[i];
                int nMaxLoop = parser.getMax();
                // A parser that already reached its maximum is skipped in later passes.
                if (this.occurrence[i] != nMaxLoop) {
                    // Parse the next parser
                    try {
                        // Repeats the same parser while each repetition leaves the context on a
                        // new position object. That happens when a line is read or the position is
                        // set.
                        do {
                            if (this.occurrence[i] >= nMaxLoop) {
                                break;
                            }
                            
                            curPos = context.getPosition();
                            
                            // For an open-ended parser, each repetition first checks whether the
                            // following transaction already matches here. If it does, the
                            // repetition stops so the next parser takes over.
                            if (parser.isInfinite()) {
                                if (context.isEOF()) {
                                    break;
                                }
                                
                                // Lookahead is tried only when a next parser exists and has not
                                // yet reached its own maximum.
                                if (i + 1 < nMem &&
                                        occurrence[i + 1] < parsers[i + 1].getMax()) {
                                    // Check the repeating transaction
                                    try {
                                        if (log.isFinfoEnabled()) {
                                            log.finfo(StructuredTextI18N.
                                                getString("msg.parsing.next.transaction"));
                                        }
                                        
                                        parsers[i + 1].parse(context, log);
                                        
                                        if (log.isFinfoEnabled()) {
                                            log.finfo(StructuredTextI18N.
                                                getString("msg.parsing.next.transaction.succeeded"));
                                        }
                                        // Success ends the repetitions of parser i. The finally
                                        // block still rewinds, so the next transaction parses this
                                        // input again for real.
                                        break;
                                    } catch (Exception e) {
                                        if (log.isFinfoEnabled()) {
                                            log.finfo(StructuredTextI18N.
                                                getString("msg.parsing.next.transaction.failed"));
                                        }
                                    } finally {
                                        try {
                                            // Runs in both outcomes. With reset=true the context
                                            // rewinds to curPos and rolls back results recorded at
                                            // curPos or later during the lookahead.
                                            context.setPosition(curPos, true);
                                        } catch (IOException ie) {
                                            throw new StructuredTextParseException(ie);
                                        }
                                    }
                                }
                            }
                            
                            // The attempt is recorded with a loop count of 1 before parsing, so a
                            // failure can be undone by the rollback in setPosition(curPos, true).
                            context.addResult(curPos, 1, parser);
                            parser.parse(context, log);
                            this.occurrence[i]++;
                        } while (curPos != 
                            context.getPosition());
                    } catch (StructuredTextParseException pe) {
                        // A bounded transaction that fails is fatal, and the message reports how
                        // many times it occurred against its maximum, for example 2 against 3.
                        if (!parser.isInfinite()) {
                            throw new StructuredTextParseException(pe, 
                                StructuredTextI18N.getString(
                                    "msg.structuredtext.parse.exception.invalid.transaction.occurrence",
                                    new String[] {"" + occurrence[i], "" + nMaxLoop}));
                        }
                        // An open-ended transaction simply ends: the context is rewound to where
                        // the failed repetition began, and the error is only logged as a warning.
                        context.setPosition(curPos, true);
                        log.fwarn(pe.getMessage());
                    }
                }
            }
        } while(!checkOccurrence() || 
                (!context.isEOF() && passStart != context.getPosition()));
        // Re-applies the current position so the EOF flag is recomputed before the final check.
        context.setPosition(context.getPosition());
        if (!context.isEOF()) {
            // We haven't read all the data!!
            throw new StructuredTextParseException(StructuredTextI18N.
                getString("msg.structuredtext.parse.exception.failed.to.apply.format"));
        }
    }
    
    /**
     * Get Record Parsers
     * 
     * @return
     */
    public StructuredTextParser[] getRecordParsers() {
        // Returns the array the constructor stored for RECORD, which is the same array handed to
        // the group factory.
        return this.parserMap.get(ParserType.RECORD);
    }
    
    /**
     * Get Parsers for required path
     * 
     * @param parsers
     * @param sReqPath
     * @return
     */
    public static StructuredTextParser getParser(
            StructuredTextParser[] parsers, String sReqPath) {
        // A linear search that returns the first parser whose path equals sReqPath, skipping
        // parsers without a path. It returns null when none matches, including when sReqPath is
        // null.
        Assert.notNull(parsers, "parsers");
        
        for (int i = 0; i < parsers.length; i++) {
            if (parsers[i].getPath() != null) {
                if (parsers[i].getPath().equals(sReqPath)) {
                    return parsers[i];
                }
            }
        }
        return null;
    }
    
    /**
     *  Get Parsers
     * 
     * @param type
     * @param paths
     * @return
     */
    public StructuredTextRecordParser[] getParsers(ParserType type, String[] paths) {
        Assert.notNull(type, "type");
        Assert.notNull(paths, "pathNamesList");
        StructuredTextRecordParser[] recParsers = getRecParsers(type, paths);
        
        return recParsers;
    }
    
    /**
     * Maps each field path to its record path and collects the matching record parsers, dropping
     * duplicates while keeping first-seen order. For "/a/r/f1" and "/a/r/f2" the result holds the
     * single parser for "/a/r". A path with no match adds one null entry, and null is returned
     * when the map has no entry for type.
     */
    private StructuredTextRecordParser[] getRecParsers(ParserType type, String[] paths) {
        List<StructuredTextRecordParser> recParserList = 
            new ArrayList<StructuredTextRecordParser>();
        
        int index = 0;
        for (String path : paths) {
            if (!parserMap.containsKey(type)) {
                return null; 
            }
            
            // Callers must pass a type whose parsers are record parsers, because of this cast.
            StructuredTextRecordParser recParser = (StructuredTextRecordParser) 
            getParser(parserMap.get(type), createRecParserPath(path));
            if (!recParserList.contains(recParser)) {
             recParserList.add(recParser);   
            }
            index++;
        }
        return recParserList.toArray(new StructuredTextRecordParser[0]);
    }
    
    /**
     * True when every transaction parser with a bounded maximum has occurred exactly that many
     * times. A maximum of Integer.MAX_VALUE marks an open-ended parser and is not checked.
     */
    private boolean checkOccurrence() {
        for (int i = 0; i < parsers.length; i++) {
            int max = parsers[i].getMax();
            if (max != Integer.MAX_VALUE && max != occurrence[i]) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Drops the last path segment, so "/doc/rec/field" becomes "/doc/rec". A path with no "/"
     * gives lastIndexOf -1, and substring then throws StringIndexOutOfBoundsException.
     */
    private String createRecParserPath(String path) {
        // Hierarchy and all the information except Record information 
        // are removed
        int lastPathSeparaterIndex = path.lastIndexOf("/");
        return path.substring(0, lastPathSeparaterIndex);
    }
}
