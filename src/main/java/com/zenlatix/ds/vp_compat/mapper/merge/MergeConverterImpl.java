/*
 * Drives one merge run. The configuration is parsed into mapping information and the input
 * documents are validated. A Matcher then extracts and joins their keys, an OutputCupValueLoader
 * splits the data, and a Generator writes the merged output into the builder. The matcher and the
 * loader are ended in a finally block whether or not the run succeeds, and the builder's result is
 * returned.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.script.variable.ProcessorContext;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class MergeConverterImpl {

    private LoggingContext logger;

    private ProcessorContext m_ctx;

    /**
     * Leaves the context and the logger null, so logging is skipped.
     */
    public MergeConverterImpl() {
        // do nothing
    }

    /**
     * Create instance. call <code>convert</code> to convert multiple xml data.
     * @param ctx processor context.
     */
    public MergeConverterImpl(ProcessorContext ctx) {
    	m_ctx = ctx;
        // ctx must not be null, since its logger is taken here.
        this.logger = m_ctx.log();
    }

    /**
     * 複数のXMLデータを満たかつ出力ドキュメントを作る。
     * @param documents 入力ドキュメント
     * @param configuration 実行定義のドキュメント
     * @param builder 実行結果の出力ドキュメント
     * @param isExternalBufferingAvailable 外部補助記憶が利用可能か。
     * @return 実行結果
     * @throws Exception 実行時例外
     */
    public final Object convert(Object[] documents, Document configuration, XmlBuilder builder,
                                boolean isExternalBufferingAvailable) throws Exception
    {
        MappingInformation mappingInformation = new MappingInformation(configuration, m_ctx);
        // The count is checked before the null check, so a wrong count is reported first.
        checkInputCount(mappingInformation, documents);
        checkNotNull(documents);

        Matcher matcher = null;
        OutputCupValueLoader outputCupValueLoader = null;

        // The matcher is built before the loader, so if loader creation fails the matcher is still
        // ended; if matcher creation fails, both are null and nothing is ended.
        try {
            matcher = createMatcher(documents, mappingInformation);
            outputCupValueLoader = createLoader(documents, mappingInformation, isExternalBufferingAvailable);
            runMerge(mappingInformation, matcher, outputCupValueLoader, builder);
        } finally {
            closeAll(matcher, outputCupValueLoader);
        }
        return builder.getResult();
    }

    private void checkInputCount(MappingInformation mappingInformation, Object[] documents) {
        if (mappingInformation.getInputCount() != documents.length)
            throw new IllegalStateException("illegal input document count");
    }

    /**
     * Throws when any entry is null; the count is only compared with zero.
     */
    private void checkNotNull(Object[] documents) {
        int count = 0;
        for (int i = 0, len = documents.length; i < len; i++)
            if (documents[i] == null)
                count++;
        if (count != 0)
            throw new IllegalStateException("invalid input document");
    }

    private Matcher createMatcher(Object[] documents, MappingInformation mI)
            throws Exception
    {
        Matcher matcher = new Matcher(mI);
        logFinest(Res.getString(LocalKeys.FINFO_START_EXTRACTION_CONDITION_VALUES));
        // Key extraction and joining happen here and are logged at the finest level, while the
        // other phases log at finfo.
        matcher.start(documents);
        logFinest(Res.getString(LocalKeys.FINFO_END_EXTRACTION_CONDITION_VALUES));
        return matcher;
    }

    private OutputCupValueLoader createLoader(Object[] documents, MappingInformation mI,
                                              boolean isExternalBufferingAvailable)
    {
        OutputCupValueLoader loader = new OutputCupValueLoader(logger, mI, isExternalBufferingAvailable);
        logInfo(Res.getString(LocalKeys.FINFO_START_DIVISION_DATA));
        loader.start(documents);
        logInfo(Res.getString(LocalKeys.FINFO_END_DIVISION_DATA));
        return loader;
    }

    private void runMerge(MappingInformation mI, Matcher matcher,
                          OutputCupValueLoader outputCupValueLoader, XmlBuilder builder)
            throws SAXException
    {
        Generator generator = new Generator(mI);
        OutputCup outputCup = new OutputCup(mI);

        logInfo(Res.getString(LocalKeys.FINFO_START_MERGING_DATA));
        generator.generate(outputCupValueLoader, matcher, builder, outputCup);
        logInfo(Res.getString(LocalKeys.FINFO_END_MERGING_DATA));
    }

    /**
     * Ends the loader before the matcher; either may be null when construction failed partway.
     */
    private void closeAll(Matcher matcher, OutputCupValueLoader outputCupValueLoader) {
        if (outputCupValueLoader != null)
            outputCupValueLoader.end();
        if (matcher != null)
            matcher.end();
    }

    void logInfo(String message) {
        if (logger != null) logger.finfo(message);
    }

    void logFinest(String message) {
        if (logger != null) logger.finest(message);
    }
}
