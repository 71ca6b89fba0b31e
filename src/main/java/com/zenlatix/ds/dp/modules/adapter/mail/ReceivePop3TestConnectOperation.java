/*
 * Checks that a POP3 server can be reached with the configured settings by opening a connection
 * and closing it again, without reading any message.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

public class ReceivePop3TestConnectOperation implements Operation {

	private final OperationConfiguration conf;
	private final OperationContext context;

	public ReceivePop3TestConnectOperation(OperationConfiguration conf, OperationContext context) {
		this.conf = conf;
		this.context = context;
	}

	public Map execute(Map inputData) throws Exception {

		MailContext mailContext = MailContext.newInstance(MailProtocol.POP3, conf, context);
		MailConnection conn = null;
		try {
			conn = MailConnection.getInstance(mailContext);
			conn.connect();
		} finally {
			if (conn != null) {
				conn.close();
			}
		}

		// Success returns an empty map, so the test has no output values. A failure surfaces as
		// the exception from getInstance or connect, after the finally block has closed any
		// connection that was created.
		return new HashMap();
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Operation#destroy()
	 */
	public void destroy() throws Exception {
	}

}
