/*
 * Runs an IMAP4 receive, and execute picks one of two paths from the COMPATIBILITY setting. The
 * default path builds a MailContext, connects, and lets the received message fill a table builder.
 * The compat path copies the same settings into Properties for the compat classes, which produce
 * the data themselves. Both paths return a map with "count" as a decimal string and "main_data",
 * and both close the connection in a finally block. The transaction hooks return null.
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

public class ReceiveImap4MailUtilOperation implements Operation, Transactional, XATransactional {

	/**
	 * Output key for the message count. The POP3 operation uses the same key, so both receive
	 * operations return it under one name.
	 */
	static final String KEY_OUTPUT_COUNT = "count";

	private final OperationConfiguration conf;
	private final OperationContext context;
	private final LoggingContext log;

	public ReceiveImap4MailUtilOperation(OperationConfiguration conf, OperationContext context) {
		this.conf = conf;
		this.context = context;

		this.log = context.log();
	}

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

		MailContext ctx = MailContext.newInstance(MailProtocol.IMAP4, conf, context);
		MailConnection connection = null;
		TableDataBuilder builder = null;
		try {
			connection = MailConnection.getInstance(ctx);
			MailLog.printConnectingLog(connection, log);
			connection.connect();

			ReceiveMessage message = null;
			// The nested try blocks close the message in the inner finally and the connection in
			// the outer one. This way the message is released while its connection is still open,
			// even if receive or logging throws.
			try {
				message = (ReceiveMessage) connection.getMailMessage();
				boolean largeData = ctx.isLargeData();
				int[] columnTypes = ctx.getColumnType();
				// Column types and the large-data flag come from the operation settings through
				// the MailContext. receive then writes the messages into this builder.
				builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
				message.receive(builder);

				MailLog.printGottenMessageLog(message, log);
				// The count is stored as text, so 5 messages give "5".
				result.put(KEY_OUTPUT_COUNT, String.valueOf(message.getMessageCount()));
				if (builder != null) {
					result.put("main_data", builder.getResult());
				}

				return result;
			} finally {
				if (message != null) {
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
		// Scalar settings are taken from the MailContext. The large-data and invalid-character
		// flags are read separately from the configuration and context.
		MailContext ctx = MailContext.newInstance(MailProtocol.IMAP4, conf, context);
		String protocol = ctx.getProtocol().toString();
		String host = ctx.getHost();
		int port = ctx.getPort();
		String user = ctx.getUser();
		String password = ctx.getPassword();
		String mailDeleted = Boolean.toString(ctx.isDeleteEnabled());
		String encoding = ctx.getEncoding();
		String imapFolder = ctx.getFolderName();
		String largeData = Boolean.toString(XmlFrameworkConstraints.isLargeDataSelected(conf, context));
		String ignoreInvalidChar = Boolean.toString(XmlFrameworkConstraints.isIgnoreInvalidCharSelected(conf, context));

		Properties props = new Properties();
		props.setProperty("MAIL_PROTOCOL", protocol);
		props.setProperty("MAIL_HOST", host);
		// The port goes under IMAP4_PORT, while the POP3 operation uses POP3_PORT.
		props.setProperty("IMAP4_PORT", String
				.valueOf(port));
		props.setProperty("MAIL_USER", user);
		props.setProperty("MAIL_PASSWORD", password);
		props.setProperty("MAIL_DELETE", mailDeleted);
		props
				.setProperty("MAIL_ENCODE",
						encoding);
		// The folder name is set only on this IMAP4 path. The POP3 compat path sets no folder.
		props.setProperty("FOLDER_NAME", imapFolder);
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
			// The compat message returns the finished data directly, so this path uses no table
			// builder.
			Object result = message.getData();
			MailCompatUtil.printGottenMessageLog(message, mailProps.log());

			Map ret = new HashMap();
			ret.put(KEY_OUTPUT_COUNT, String.valueOf(message.getMessageCount()));
			ret.put("main_data", result);
			return ret;
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
	}

	public void destroy() {
	}

	/**
	 * Both transaction hooks return null, so this operation supplies neither an XA resource nor a
	 * transaction resource.
	 */
	public XAResource initXAResource() {
		return null;
	}

	public TransactionResource initTransactionResource() {
		return null;
	}

}
