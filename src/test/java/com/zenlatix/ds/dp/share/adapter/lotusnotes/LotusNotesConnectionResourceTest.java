/*
 * Builds a Notes connection resource from a database property and two proxies, connects the
 * resource's server, and checks that destroy() leaves that server disconnected. terminateServer
 * runs in a finally block, so the thread's Notes session ends whether the assertion passes or not.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenlatix.ds.common.fw.LoggingContextAdapter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Destroying a Notes connection resource ends the connection its server holds on the calling thread.
 */
class LotusNotesConnectionResourceTest {

	@Test
	void destroyTerminatesTheConnectedServer() throws Exception {
		// Only getClassLoader and log are answered; every other call returns null.
		ResourceContext context = (ResourceContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ResourceContext.class }, (p, m, a) -> m.getName().equals("getClassLoader")
						? getClass().getClassLoader() : m.getName().equals("log") ? new LoggingContextAdapter() : null);
		ResourceConfiguration conf = (ResourceConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ResourceConfiguration.class }, (p, m, a) -> null);
		Properties info = new Properties();
		info.setProperty("database", "mail/test.nsf");
		LotusNotesConnectionResource resource = new LotusNotesConnectionResource(info, context, conf);
		LotusNotesServer server = resource.getNotesServer();
		// Connected first, so destroy() has an open connection to end.
		server.connectServer();
		try {
			resource.destroy();
			assertFalse(server.isConnected());
		} finally {
			// Runs even when the assertion fails.
			server.terminateServer();
		}
	}
}
