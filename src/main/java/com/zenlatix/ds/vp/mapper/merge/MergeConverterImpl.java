/*
 * Runs one merge: builds MappingInformation from the mapping document, checks the inputs, lets a
 * Matcher join them on their condition keys, loads output values through an OutputCupValueLoader,
 * and has a Generator write the merged result into the XmlBuilder. Matcher and loader are released
 * in a finally block even when a step fails, and progress messages go to the context's log when
 * one exists.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.script.variable.ProcessorContext;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class MergeConverterImpl {

    private ProcessorContext context;

    private LoggingContext logger;
    
    /**
     * Leaves context and logger null, so logging is skipped and MappingInformation gets a null
     * context.
     */
    public MergeConverterImpl() {
    }

    public MergeConverterImpl(ProcessorContext context) {
        this.context = context;
        this.logger = context.log();
    }

    public final Object convert(Object[] inputDocs, Document mapping, XmlBuilder result, boolean useFileMapper)
            throws Exception {
        MappingInformation mappingInfo = new MappingInformation(mapping, context);

        // The count is checked before nulls, so a wrong count is reported first.
        checkInputCount(mappingInfo, inputDocs);
        checkInputsNotNull(inputDocs);

        Matcher matcher = null;
        OutputCupValueLoader loader = null;
        // If createMatcher throws, loader stays null and cleanup skips it.
        try {
            matcher = createMatcher(inputDocs, mappingInfo);
            loader = createLoader(inputDocs, mappingInfo, useFileMapper);
            generate(mappingInfo, matcher, loader, result);
        } finally {
            cleanup(matcher, loader);
        }

        // Read after cleanup, so the result must not depend on the matcher or loader.
        return result.getResult();
    }

    private void checkInputCount(MappingInformation mappingInfo, Object[] inputDocs) {
        if (mappingInfo.getInputCount() != inputDocs.length) {
            throw new IllegalStateException("illegal input document count");
        }
    }
    
    /**
     * Rejects the whole call if any document is null.
     */
    private void checkInputsNotNull(Object[] docs) {
        int nullCount = 0;
        for (Object doc : docs) {
            if (doc == null) {
                nullCount++;
            }
        }
        if (nullCount != 0) {
            throw new IllegalStateException("invalid input document");
        }
    }
    
    private Matcher createMatcher(Object[] inputDocs, MappingInformation mappingInfo) throws Exception {
        Matcher matcher = new Matcher(mappingInfo);
        logFinest(Res.getString(LocalKeys.FINFO_START_EXTRACTION_CONDITION_VALUES));
        matcher.start(inputDocs);
        logFinest(Res.getString(LocalKeys.FINFO_END_EXTRACTION_CONDITION_VALUES));
        return matcher;
    }

    private OutputCupValueLoader createLoader(Object[] inputDocs, MappingInformation mappingInfo, boolean useFileMapper) {
        OutputCupValueLoader loader = new OutputCupValueLoader(logger, mappingInfo, useFileMapper);
        logFinfo(Res.getString(LocalKeys.FINFO_START_DIVISION_DATA));
        loader.start(inputDocs);
        logFinfo(Res.getString(LocalKeys.FINFO_END_DIVISION_DATA));
        return loader;
    }

   private void generate(MappingInformation mappingInfo, Matcher matcher, OutputCupValueLoader loader, XmlBuilder result) throws SAXException {
        Generator generator = new Generator(mappingInfo);
        OutputCup topCup = new OutputCup(mappingInfo);
        logFinfo(Res.getString(LocalKeys.FINFO_START_MERGING_DATA));
        generator.generate(loader, matcher, result, topCup);
        logFinfo(Res.getString(LocalKeys.FINFO_END_MERGING_DATA));
    }

   /**
    * Ends the loader before the matcher; either is null whenever its create call threw.
    */
   private void cleanup(Matcher matcher, OutputCupValueLoader loader) {
        if (loader != null) {
            loader.end();
        }
        if (matcher != null) {
            matcher.end();
        }
    }

   /**
    * Logs only when a context was given; finfo and logFinest's finest are two levels of detail.
    */
   void logFinfo(String info) {
       if (logger != null) {
           logger.finfo(info);
       }
   }

   void logFinest(String info) {
       if (logger != null) {
           logger.finest(info);
       }
   }

}
