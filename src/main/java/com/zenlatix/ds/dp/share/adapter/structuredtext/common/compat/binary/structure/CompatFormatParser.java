/*
 * Builds parsers in three layers: record parsers first, then group parsers built over them, then
 * transaction parsers built over the groups. parse then runs the transaction parsers over a
 * CompatStructuredTextContext. It makes repeated passes over them in order and counts each
 * parser's matches in occurrence. Passes continue until every bounded parser has reached its
 * maximum and the input is either at EOF or no longer advancing. Because occurrence is instance
 * state that is reset at the start of every parse, calls to parse on one instance must not
 * overlap.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatPropertyManager;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CompatFormatParser {	
	private final LoggingContext log;
	
    private final Map parserMap = new HashMap(3);
    
    private final StructuredTextParser[] parsers;
    
    private final int[] occurrence;
	/**
	 * Record parsers are built first because group parsers take them as input, and group parsers
	 * must exist before transaction parsers. If propsMgr.init has not run, every layer is empty.
	 */
	public CompatFormatParser(
			FixedLengthCompatPropertyManager propsMgr,
            CompatStructuredTextFieldParserFactory fpFactory,					   	    
			OperationContext context
	) throws Exception {
        Assert.notNull(propsMgr, "OperationConfiguration");
        Assert.notNull(context, "OperationContext");
        Assert.notNull(fpFactory, "fpFactory");

        StructuredTextParserFactory recFactory = new StructuredTextRecordParserFactory(fpFactory, context);        
        StructuredTextParser[] recParser = recFactory.createParsers(propsMgr.getRecordModels());
        
        StructuredTextParserFactory grpFactory = new StructuredTextGroupParserFactory(recParser, context);
        StructuredTextParser[] grpParser = grpFactory.createParsers(propsMgr.getGroupModels());
                
        StructuredTextParserFactory transFactory = new StructuredTextTransactionParserFactory(grpParser, context);
        
        StructuredTextParser[] transParser = transFactory.createParsers(propsMgr.getTxModels());
        
        this.parsers = transParser;
        
	
        // Each slot counts matches for the parser at the same index in parsers.
        this.occurrence = new int[this.parsers.length];
        
        this.log = context.log();
        
        parserMap.put(ParserType.RECORD, recParser);
        parserMap.put(ParserType.GROUP, grpParser);	
        parserMap.put(ParserType.TRANSACTION, transParser);		
        
	}
	
	public void parse(
            CompatStructuredTextContext context) throws Exception {

        int nMem;
        StructuredTextParser parser;
        int nMaxLoop;
        Assert.notNull(context, "context");
        Arrays.fill(this.occurrence, 0);
        
        // Seeded here so the loop condition has a position to compare even when every parser is
        // skipped.
        ParsePosition curPos = new ParsePosition(0L, 0L);
        
        do{
        	nMem = parsers.length;
        	
        	for(int i = 0; i < nMem; i++) {
        		parser = parsers[i];
        		
        		nMaxLoop = parser.getMax();

        		// A parser that reached its maximum in an earlier pass is skipped in later passes.
        		if(this.occurrence[i] == nMaxLoop) continue;

        		parser.getMin();

        		try {
                    while (true) {
                        if(this.occurrence[i] >= nMaxLoop) break;
                        
                		curPos = context.getPosition();
                        
                        // For an unbounded parser, each repetition first tries the next sibling,
                        // if that sibling still has room. A successful sibling parse ends this
                        // parser's loop. Success or failure, the finally block rewinds to curPos,
                        // so the sibling's real parse later starts from the same place.
                        if( parser.isInfinite() ) {
                            if (context.isEOF()) break;
                            if(i+1 < nMem && this.occurrence[i+1] < parsers[i+1].getMax()) {
                                // 다음 sibling의 시작 부분인지 확인한다.
                                String npName = parsers[i+1].getName();
                                try {
                                    this.log.finfo(StructuredTextI18N.getString("msg.parsing.next.transaction", new String[] { npName }));
                                    parsers[i+1].parse(context);    // try to parse next Rule
                                    this.log.finfo(StructuredTextI18N.getString("msg.parsing.next.transaction.succeeded", new String[] { npName } ));
                                    break;
                                } catch(Exception e) {
                                    this.log.finfo(StructuredTextI18N.getString("msg.parsing.next.transaction.failed", new String[] { npName }));
                                } finally {
                                    try {
                                    	context.setPosition(curPos, true);
                                    } catch(IOException ie) {
                                        throw new StructuredTextParseException(ie);
                                    }
                                }
                            }
                        }

                        // recordModel 대신 parser를 그대로 결과에 넣는다.
                        context.addResult(curPos, 1L, parser);

                        parser.parse(context);
                        
                        this.occurrence[i] += 1;
                        
                        // Compares the position objects with ==, not their values, so the loop
                        // ends only when getPosition returns the same object it returned before
                        // the parse.
                        if (curPos == context.getPosition()) break;
                    }
                } catch (StructuredTextParseException pe) {
                    // A failure in an unbounded parser rewinds to the start of the failed
                    // repetition, logs a warning and moves on to the next parser. A failure in a
                    // bounded parser is rethrown with the parser name, the current count and the
                    // maximum.
                    if(parser.isInfinite()) {
                        // ignore
                    	context.setPosition(curPos, true);
                        this.log.fwarn(pe.getMessage());
                    } else {
                        throw new StructuredTextParseException(pe,
                                StructuredTextI18N.getString(
                                        "msg.structuredtext.parse.exception.invalid.transaction.occurrence",
                                        new String[] { parser.getName(), "" + this.occurrence[i], "" + nMaxLoop }));
                    }
                }
        	} // end of for
			
        } while (!(checkOccurrence() && (context.isEOF() == true || curPos == context.getPosition()	)));
        

        // Any input left after the passes end means the configured format did not cover the whole
        // input.
        if(!context.isEOF()) {
        	throw new StructuredTextParseException(
					StructuredTextI18N.getString("msg.structuredtext.parse.exception.failed.to.apply.format"));
        }
        
	}

	
	/**
	 * Returns null when the type has no entry or no parser of that type has the name.
	 */
	public StructuredTextParser getParser(ParserType type, String name) {
		Assert.notNull(type, "type");
		Assert.notNull(name, "name");
		if(parserMap.containsKey(type)) {
			return getParser(name, (StructuredTextParser[])parserMap.get(type));
		}
		return null;
	}	
	
    /**
     * Linear search in which the first parser with a matching name wins.
     */
    public static StructuredTextParser getParser(String name, StructuredTextParser[] parsers) {
        Assert.notNull(name, "name");
        Assert.notNull(parsers, "parsers");

        for (int i = 0; i < parsers.length; i++) {
            if (name.equals(parsers[i].getName()))
                return parsers[i];
        }
        return null;
    }	
    
    /**
     * A parser whose maximum is Integer.MAX_VALUE is satisfied by any count. For example, maxima
     * {1, MAX} with counts {1, 0} give true, but a maximum of 2 with a count of 1 gives false.
     */
    private boolean checkOccurrence(){
    	int max;
    	for(int i = 0; i < parsers.length; i++) {
    		max = parsers[i].getMax();
    		if(max != Integer.MAX_VALUE && max != this.occurrence[i]) {
    			return false;
    		}
    	}
    	return true;
    }
    
	
}
