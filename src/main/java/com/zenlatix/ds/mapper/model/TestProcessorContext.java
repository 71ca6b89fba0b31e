/*
 * Adds two setters to ProcessorContext so test runs can supply component property values and input
 * documents by component and variable name.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.script.variable.ProcessorContext;

public interface TestProcessorContext extends ProcessorContext {
    public void setComponentProperties(String componentName, String variableName, String value);
    public void setInputDocument(String componentName, String variableName, Object value);
}
