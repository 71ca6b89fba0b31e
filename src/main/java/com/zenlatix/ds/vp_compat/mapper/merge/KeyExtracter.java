/*
 * Base for objects that turn a base node into an array of key strings; each keeps its base steps,
 * and subclasses read a processor context that is null until setContext is called.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.script.variable.ProcessorContext;

abstract class KeyExtracter {

    private final String[] baseSteps;

    KeyExtracter(String[] baseSteps, String xpath) {
        this.baseSteps = baseSteps;
    }

    final String[] getBaseSteps() {
        return baseSteps;
    }

    abstract String[] getKeys(Object base) throws Exception;

    private ProcessorContext context;

    void setContext(ProcessorContext context) {
        this.context = context;
    }

    protected ProcessorContext getContext() {
        return context;
    }
}
