/*
 * Server-side access log module that joins AccessLogManager with ServerModule and adds a logger
 * setup step that takes a LoggingContext.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.AccessLogManager;

public interface DataSpiderAccessLogManager extends AccessLogManager, ServerModule {
	void initLogger(LoggingContext ctxt);
}
