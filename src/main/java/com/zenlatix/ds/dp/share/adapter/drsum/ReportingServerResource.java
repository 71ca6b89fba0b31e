/*
 * Wraps one DrsumReportingServer, built from connection Properties, and drives its lifecycle for
 * the framework. setup connects when the server is not yet connected. cleanup disconnects a
 * connected server and throws AlreadyClosedException if it is not connected. destroy drops the
 * server reference, so any later setup or cleanup throws IllegalStateException. The factory that
 * created the resource is kept for callers.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Properties;

public class ReportingServerResource implements Resource {

    private final Properties info;
	private final ResourceContext context;
	private final ResourceConfiguration conf;
	private final ReportingServerResourceFactory factory;

	/**
	 * Not final because destroy sets it to null; the null checks in setup and cleanup rely on
	 * that.
	 */
	private DrsumReportingServer reportingServer;

    ReportingServerResource(Properties info, ResourceContext context,
            ResourceConfiguration conf,
            ReportingServerResourceFactory factory)  {

    	Assert.notNull(info, "Properties");
		Assert.notNull(context, "ResourceContext");
		Assert.notNull(conf, "ResourceConfiguration");

        this.info = info;
		this.context = context;
		this.conf = conf;
		this.factory = factory;
        // The server is only constructed here; no connection is opened until setup runs. Unlike
        // the other three arguments, factory is stored without a null check.
        reportingServer = new DrsumReportingServer(info);
    }

    public DrsumReportingServer getReportingServer() {
    	return reportingServer;
    }

	public ReportingServerResourceFactory getFactory() {
		return factory;
	}

	@Override
	public void setup() throws Exception {
		if (reportingServer == null) {
	        throw new IllegalStateException("DrsumReportingServer is null.");
		}

		// A failed connect is passed on to the caller, so setup reports connection errors.
		if (! reportingServer.isConnected()) {
			try {
//				サーバと接続
				reportingServer.connectServer();
			} catch (Exception e) {
				throw e;
			}
		}
	}

	@Override
	public void cleanup() throws Exception {
		if (reportingServer == null) {
            throw new IllegalStateException("DrsumReportingServer is null.");
		}

		// Calling cleanup twice, or before setup has connected, lands here.
		if (! reportingServer.isConnected()) {
            throw new AlreadyClosedException("Connection");
		}

		if (reportingServer != null && reportingServer.isConnected()) {
//			サーバと切断
			reportingServer.terminateServer();
		}
	}

	@Override
	public void destroy() throws Exception {
		reportingServer = null;
	}

    private void setCL() {
        Thread ct = Thread.currentThread();
        ct.getContextClassLoader();
        ct.setContextClassLoader(this.getClass().getClassLoader());
    }

}
