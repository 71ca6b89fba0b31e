package com.zenlatix.ds.designer.service;

import java.util.EventListener;

/**
 * Listener for {@link ScriptRunService}: told when a run (normal or debug) starts, ends, is
 * suspended at a break point and resumes.
 */
public interface ScriptRunServiceListener extends EventListener {

    void started();

    void ended();

    /**
     * The stop at a break point; a later resumed call marks the run going on.
     */
    void suspending();

    void resumed();
}
