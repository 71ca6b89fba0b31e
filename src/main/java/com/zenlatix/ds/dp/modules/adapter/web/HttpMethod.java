package com.zenlatix.ds.dp.modules.adapter.web;

/**
 * Method names used both as stored values and as labels in the METHOD choice.
 */
public interface HttpMethod
{
    /** Constant that designates an HTTP GET transfer method. */
    static final String GET =  "GET"; //$NON-NLS-1$

    /** Constant that designates an HTTP POST transfer method. */
    static final String POST = "POST"; //$NON-NLS-1$
}
