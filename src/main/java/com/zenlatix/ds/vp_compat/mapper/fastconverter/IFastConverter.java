/*
 * Declares a named converter that turns an input object into output for a named schema under a
 * ProcessorContext, with a doc2text overload, value escaping and a Thread accessor.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.script.variable.ProcessorContext;

/**
 * A fast converter.
 */
public interface IFastConverter {
    String getName();

    String escapeVariableValue(String value);

    Object convert(String outputSchemaName, Object input, ProcessorContext ctx)
            throws Exception;

    Object convert(String outputSchemaName, Object input,
                   ProcessorContext ctx, boolean doc2text) throws Exception;

    Thread getConvertThread();
}
