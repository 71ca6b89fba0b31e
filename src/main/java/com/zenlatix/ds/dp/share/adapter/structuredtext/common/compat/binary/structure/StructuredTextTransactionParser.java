package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;

/**
 * This parser parses one transaction which is composing with group or record.
 * Group and record indicate class(es) implemented
 * <code>StructuredTextParser</code>.
 */
class StructuredTextTransactionParser implements StructuredTextParser
{
    /**
     * Name used when no transaction is defined, which gives the implicit transaction over all
     * members.
     */
    public static final String DEFAULT_NAME       = "__DEFAULT__"; //$NON-NLS-1$
    public static final int    DEFAULT_OCCURRENCE = Integer.MAX_VALUE;
    public static final int    MIN_OCCURRENCE     = 0;

    private final String             name;
    private final int                occurrence;
    private final LoggingContext log;
    private final StructuredTextParser[] sp;

    /**
     * This constructor creates stexml transaction parser. Because the name is
     * not specified, this parser name is default. Occurrence is infinite.
     * 
     * @param sp group and record parsers
     * @param context current operation context
     */
    public StructuredTextTransactionParser(StructuredTextParser[] sp, OperationContext context)
    {
        this(DEFAULT_NAME, sp, context);
    }

    /**
     * This constructor creates stexml transaction parser. Occurrence is
     * infinite.
     * 
     * @param name transaction name
     * @param sp group and record parsers
     * @param context current operation context
     */
    public StructuredTextTransactionParser(
            String name,
            StructuredTextParser[] sp,
            OperationContext context)
    {
        this(name, Integer.MAX_VALUE, sp, context);
    }

    /**
     * This constructor creates stexml transaction parser.
     * 
     * @param name transaction name
     * @param occurrence occurrence of transactions parsed
     * @param sp group and record parsers
     * @param context current operation context
     */
    public StructuredTextTransactionParser(
            String name,
            int occurrence,
            StructuredTextParser[] sp,
            OperationContext context)
    {
        Assert.notNullNorBlank(name, "name");
        // Unlike records, zero is accepted here.
        Assert.notLessThan(0, occurrence, "occurrence");
        Assert.notNull(sp, "Parser"); //$NON-NLS-1$
        
        this.name = name;
        this.occurrence = occurrence;
        this.sp = sp;
        this.log = context.log();
    }

    public String getName()
    {
        return name;
    }

    /**
     * This method checks occurrence is infinite.
     * 
     * @return occurrence is infinite
     */
    public boolean isInfinite()
    {
        return this.occurrence == DEFAULT_OCCURRENCE;
    }

    public int getMin()
    {
        return isInfinite() ? MIN_OCCURRENCE : this.occurrence;
    }

    public int getMax()
    {
        return this.occurrence;
    }

    public ParserType getType()
    {
        return ParserType.TRANSACTION;
    }

    public void parse(CompatStructuredTextContext context)
    	throws Exception
    {
        Assert.notNull(context, "context");
        
        log.finfo(StructuredTextI18N.getString(
                "msg.parsing.transaction",
                new String[] {name}));
        log.finfo(this.toString());
        // record start position
        ParsePosition curPos = null;
        // member count        
        final int nMem = this.sp.length;
        
        for (int i = 0; i < nMem; i++)
        {
            // Each member is matched in order: first its minimum count is required, then further
            // matches are read up to its maximum. An unbounded member gives way to the next member
            // as soon as that member matches.
            int nLoop = 0;
            final StructuredTextParser parser = this.sp[i];
            
            // in a parser, loop counts
            final int nMinLoop = parser.getMin();
            final int nMaxLoop = parser.getMax();
            try
            {
                // loop following number
                while(nLoop < nMinLoop)
                {
                    // record position
                    curPos = context.getPosition();
                    // The result is registered before parsing, keyed by the start position, so it
                    // records the attempt whether or not the parse succeeds.
                    context.addResult(curPos, 1L, parser);
                        
                    parser.parse(context);
                    
                    nLoop++;
                    // force reset
                    if (curPos == context.getPosition())
                    {
                        context.setPosition(curPos, true);
                        break;
                    }
                }
                // if failed to loop minimum number, FAIL.
                if (nLoop < nMinLoop)
                    throw new StructuredTextParseException(
                            StructuredTextI18N.getString(
                                    "msg.structuredtext.parse.exception.invalid.group.loop",
                                    new String[] {
                                        parser.getName(),
                                        String.valueOf(nLoop),
                                        String.valueOf(nMinLoop),
                                        (parser.isInfinite()) ?
                                            StructuredTextI18N.getString("infinite") :
                                            String.valueOf(nMaxLoop)
                                    }));
            }
            catch (StructuredTextParseException pe)
            {
                // curPos is still null if the first parse failed before any position was taken;
                // otherwise the stream is rewound to the start of the failed attempt before the
                // error is raised.
                context.setPosition(curPos, true);
                // if the 1st parsing failed, fail.
                log.fwarn(pe.getMessage());
                throw new StructuredTextParseException(
                        pe,
                        StructuredTextI18N.getString(
                                "msg.structuredtext.parse.exception.invalid.group.loop",
                                new String[] {
                                    parser.getName(),
                                    String.valueOf(nLoop),
                                    String.valueOf(nMinLoop),
                                    (parser.isInfinite()) ?
                                        StructuredTextI18N.getString("infinite") :
                                        String.valueOf(nMaxLoop)
                                }));
            }
            
            // the 1st checking completed
            if (curPos != context.getPosition())
            {
                try
                {
                    // loop check
                    while (nLoop < nMaxLoop)
                    {
                        // remember the parse position before parse
                        curPos = context.getPosition();
                
                        // For an unbounded member, each pass first checks for EOF and then looks
                        // ahead at the next member. If the next member matches, this loop stops,
                        // giving that input to the next member.
                        if (parser.isInfinite())
                        {
                            // stop to parse any more.
                            if(context.isEOF())
                                break;

                            // not to stop the infinite parser,
                            // following parser is known and specified its name.
                            if ((i + 1) < nMem)
                            {
                                // if the next parser matches,
                                // there is no need to parse this infinite parser.
                                final String npName = this.sp[i + 1].getName();
                                try
                                {
                                    log.finfo(
                                            StructuredTextI18N.getString(
                                                    "msg.parsing.next.group",
                                                    new String[] {npName}));
                                    // check if the record is matched
                                    // with next defined record.
                                    // not to consume any record, the stream
                                    // position is rolled back afterwards.
                                    this.sp[i+1].parse(context);
                                    log.finfo(
                                            StructuredTextI18N.getString(
                                                    "msg.parsing.next.group.succeeded",
                                                    new String[] {npName}));
                                    // go to the next member.
                                    break;
                                }
                                // the next parser does not match. so continue to parse.
                                catch (StructuredTextParseException pe)
                                {
                                    log.finfo(
                                            StructuredTextI18N.getString(
                                                    "msg.parsing.next.group.failed",
                                                    new String[] {npName}));
                                }
                                finally
                                {
                                    try
                                    {
                                        // An IOException during the rewind is wrapped as a parse
                                        // exception so the outer catch handles it like any other
                                        // mismatch.
                                        context.setPosition(curPos, true);
                                    }
                                    catch (IOException ie)
                                    {
                                        throw new StructuredTextParseException(ie);
                                    }
                                }
                            }
                        }

                        // infinite parser can parse more until EOF.
                        context.addResult(curPos, 1L, parser);
                        // parse
                        parser.parse(context);
                        
                        nLoop++;

                        if (curPos == context.getPosition())
                        {
                            context.setPosition(curPos, true);
                            break;
                        }
                    }
                }
                catch (StructuredTextParseException pe)
                {
                    // Failing past the minimum ends this member quietly after rewinding to the
                    // last good position. Failing below it is fatal, but nLoop already covers the
                    // minimum here, so that branch needs the counts to change to be reached.
                    if (nLoop < nMinLoop)
                        throw new StructuredTextParseException(
                                pe,
                                StructuredTextI18N.getString(
                                        "msg.structuredtext.parse.exception.invalid.group.loop",
                                        new String[] {
                                            parser.getName(),
                                            String.valueOf(nLoop),
                                            String.valueOf(nMinLoop),
                                            (parser.isInfinite()) ?
                                                StructuredTextI18N.getString("infinite") :
                                                String.valueOf(nMaxLoop)
                                        }));
                    else
                    {
                        context.setPosition(curPos, true);
                        log.fwarn(pe.getMessage());
                    }
                }
            }
        }
        
        log.finfo(StructuredTextI18N.getString(
                "msg.parsing.transaction.succeeded",
                new String[] {name}));
    }

    public void parse(CompatStructuredTextContext context, StructuredTextHandler handler)
    		throws Exception
    {
        handler.startOfTransaction(this.name);
        
        while (context.parse(handler));

        handler.endOfTransaction();
    }

    public String toString()
    {
        return StructuredTextI18N.getString(
                "msg.to.string.transaction.parser",
                new String[] {
                    name,
                    occurrence == DEFAULT_OCCURRENCE ? StructuredTextI18N.getString("infinite") : ("" + occurrence)
                });
    }
}
