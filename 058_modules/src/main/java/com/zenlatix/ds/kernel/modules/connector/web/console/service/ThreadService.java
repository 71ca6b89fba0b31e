package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.ThreadView;

import java.io.IOException;

public class ThreadService {
    private final SystemManager sm;

    public ThreadService(SystemManager sm) {
        this.sm = sm;
    }

    /**
     * IOException from the system manager is rethrown unchecked so callers need not declare it.
     */
    public ThreadView getThreadInfo() {
        try {
            return new ThreadView(sm.getThreadCount(), sm.getThreadInfo());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
