package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.ThreadView;

public class ThreadService {
    private final SystemManager sm;

    public ThreadService(SystemManager sm) {
        this.sm = sm;
    }

    /**
     * The system manager's thread getters throw no checked exception, so callers need not declare
     * one.
     */
    public ThreadView getThreadInfo() {
        return new ThreadView(sm.getThreadCount(), sm.getThreadInfo());
    }

}
