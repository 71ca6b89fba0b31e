/*
 * Runs a POP3 receive, and execute picks one of two paths from the COMPATIBILITY setting. The
 * default path builds a MailContext, connects, and lets the received message fill a table builder.
 * The compat path copies the settings into Properties for the compat classes, which return the
 * data themselves. Both paths return "count" as a decimal string plus "main_data", and both close
 * the connection in a finally block. Unlike the IMAP4 operation, no folder name is passed. The
 * transaction hooks return null.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.ReceiveMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.MailCompatUtil;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;
import com.zenlatix.ds.dp.spi.XATransactional;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.transaction.xa.XAResource;

public class ReceivePop3MailUtilOperation implements Operation, Transactional, XATransactional {

	private final OperationConfiguration conf;
	private final OperationContext context;
	private final LoggingContext log;

	public ReceivePop3MailUtilOperation(OperationConfiguration conf, OperationContext context) {
		this.conf = conf;
		this.context = context;

		this.log = context.log();
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
	 */
	public Map execute(Map inputData) throws Exception {
		boolean isCompat = conf.getValue("COMPATIBILITY").toBoolean(false);

		if (isCompat) {
			return getDataCompat();
		}

		return getData();
	}

	@SuppressWarnings("unchecked")
	private Map getData() throws Exception {
		
		Map result = new HashMap();
		
		MailContext ctx = MailContext.newInstance(MailProtocol.POP3, conf, context);
		MailConnection connection = null;
		TableDataBuilder builder = null;
		try {
			connection = MailConnection.getInstance(ctx);
			MailLog.printConnectingLog(connection, log);
			connection.connect();
			
			ReceiveMessage message = null;
			// The inner finally closes the message before the outer finally closes the connection,
			// so both are released in that order even when receive or logging throws.
			try{
				// Both values are read from ctx before the builder is created, because
				// newTableDataBuilder takes them as arguments.
				boolean largeData = ctx.isLargeData();
				int[] columnTypes = ctx.getColumnType();
				message = (ReceiveMessage) connection.getMailMessage();
				builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
				message.receive(builder);
				
				MailLog.printGottenMessageLog(message, log);
				// This reuses the IMAP4 operation's key constant, so both receive operations
				// report the count under "count". For example, 2 messages give "2".
				result.put(ReceiveImap4MailUtilOperation.KEY_OUTPUT_COUNT, String.valueOf(message.getMessageCount()));
				if(builder != null) {
					result.put("main_data", builder.getResult());
				}
				return result;
			} finally {
				if(message != null) {
					message.close();
				}
			}
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Map getDataCompat() throws Exception {
		// Scalar settings come from the MailContext. The large-data and invalid-character flags
		// are read separately from the configuration and context.
		MailContext ctx = MailContext.newInstance(MailProtocol.POP3, conf, context);
		String protocol = ctx.getProtocol().toString();
		String host = ctx.getHost();
		int port = ctx.getPort();
		String user = ctx.getUser();
		String password = ctx.getPassword();
		String mailDeleted = Boolean.toString(ctx.isDeleteEnabled());
		String encoding = ctx.getEncoding();
		String largeData = Boolean.toString(XmlFrameworkConstraints.isLargeDataSelected(conf, context));
		String ignoreInvalidChar = Boolean.toString(XmlFrameworkConstraints.isIgnoreInvalidCharSelected(conf, context));

		Properties props = new Properties();
		props.setProperty("MAIL_PROTOCOL", protocol);
		props.setProperty("MAIL_HOST", host);
		// The port goes under POP3_PORT, while the IMAP4 compat path uses IMAP4_PORT.
		props.setProperty("POP3_PORT", String
				.valueOf(port));
		props.setProperty("MAIL_USER", user);
		props.setProperty("MAIL_PASSWORD", password);
		props.setProperty("MAIL_DELETE",
				mailDeleted);
		props.setProperty("MAIL_ENCODE",
				encoding);
		props.setProperty("LARGE_DATA", largeData);
		props.setProperty("IGNORE_INVALID_CHAR", ignoreInvalidChar);
		// MailCompatUtil.putSmimeProperties adds its entries from conf to these same Properties
		// before they are passed to MailProperties.
		MailCompatUtil.putSmimeProperties(conf, props);

		MailProperties mailProps = new MailProperties(context);
		mailProps.setProperties(props);

		com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection connection = null;
		MailMessage message = null;
		try {
			connection = com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection
					.getInstance(mailProps);
			MailCompatUtil.printConnectingLog(connection, mailProps.log());
			connection.connect();

			MailCompatUtil.printGettingMessageLog(mailProps.log());
			message = connection.getMailMessage();
			// The compat message returns the finished data directly, so no table builder is used
			// on this path.
			Object result = message.getData();
			MailCompatUtil.printGottenMessageLog(message, mailProps.log());

			Map ret = new HashMap();
			ret.put(ReceiveImap4MailUtilOperation.KEY_OUTPUT_COUNT, String.valueOf(message.getMessageCount()));
			ret.put("main_data", result);
			return ret;
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Operation#destroy()
	 */
	public void destroy() {

	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.XATransactional#initXAResource()
	 */
	public XAResource initXAResource() {
		// Both transaction hooks return null, so this operation supplies neither an XA resource
		// nor a transaction resource.
		return null;
	}

	/*
	 * (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Transactional#initTransactionResource()
	 */
	public TransactionResource initTransactionResource() {
		return null;
	}

}
