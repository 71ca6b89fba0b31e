/*
 * Contract for a named converter that transforms a value under an option string with a
 * ProcessorContext and escapes variable values.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.script.variable.ProcessorContext;

public interface IFastConverter {
    String getName();

    String escapeVariableValue(String value);

    Object convert(String option, Object value, ProcessorContext context) throws Exception;

    Object convert(String option, Object value, ProcessorContext context, boolean resolveVariableWithColumnName) throws Exception;
}
