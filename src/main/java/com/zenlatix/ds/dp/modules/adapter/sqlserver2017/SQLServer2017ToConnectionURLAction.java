/*
 * Builds the SQL Server JDBC URL from the HOST, PORT, DB_NAME and WINDOWS_AUTHENTICATION
 * configuration values, then adds driver options from a classpath properties file. Host, port and
 * database are each added only when non-empty. Integrated security is added only when the flag is
 * true, and the flag defaults to false.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.InputStream;
import java.util.Properties;

public class SQLServer2017ToConnectionURLAction implements Actions.ToConnectionURL {

	private static final String KEY_SEND_STRING_PARAM_AS_UNICODE = "sendStringParametersAsUnicode";
	private static final String KEY_SELECT_METHOD = "selectMethod";
	private static final String KEY_RESPONSE_BUFFERING = "responseBuffering";
	private static final String DEFAULT_RESPONSE_BUFFERING = "adaptive";

	@Override
	public String run(ResourceConfiguration config, ResourceContext context, JDBCConnectionResourceFactory factory) {
		StringBuffer sb = new StringBuffer("jdbc:sqlserver://"); //$NON-NLS-1$
		String hostname = config.getValue("HOST").toString();
		if (!hostname.isEmpty()) {
			sb.append(hostname);
		}
		String port = config.getValue("PORT").toString();
		if (!port.isEmpty()) {
			sb.append(":").append(port);
		}
		String dbName = config.getValue("DB_NAME").toString();
		if (!dbName.isEmpty()) {
			sb.append(";DatabaseName=").append(dbName); //$NON-NLS-1$
		}
		if (config.getValue("WINDOWS_AUTHENTICATION").toBoolean(false)) {
			sb.append(";integratedSecurity=true");
		}
		// A missing file leaves props empty. A read error is logged, and the URL is returned
		// without the selectMethod, responseBuffering or sendStringParametersAsUnicode options.
		try (InputStream is = context.getClassLoader().getResourceAsStream("db_sqlserver.properties")) {
			Properties props = new Properties();
			if (is != null) {
				props.load(is);
			}

			appendSelectMethod(sb, props);
			appendSendStringParametersAsUnicode(sb, props);
		} catch (Exception e) {
			context.log().error("Could not load db_sqlserver.properties.", e);
		}
		return sb.toString();
	}

	/**
	 * The option is added only when the file sets it, and its value is appended as written.
	 */
	private void appendSendStringParametersAsUnicode(StringBuffer sb, Properties props) throws Exception {
		String sendStringParametersAsUnicode = props.getProperty(KEY_SEND_STRING_PARAM_AS_UNICODE);
		if (sendStringParametersAsUnicode != null) {
			sb.append(";sendStringParametersAsUnicode=").append(sendStringParametersAsUnicode);
		}
	}

	/**
	 * An explicit selectMethod replaces responseBuffering. Otherwise responseBuffering is always
	 * added, using the file's value or adaptive.
	 */
	private void appendSelectMethod(StringBuffer sb, Properties props) throws Exception {
		String selectMethod = props.getProperty(KEY_SELECT_METHOD, null);
		if (selectMethod != null) {
			sb.append(";selectMethod=").append(selectMethod);
		} else {
			String type = props.getProperty(KEY_RESPONSE_BUFFERING, DEFAULT_RESPONSE_BUFFERING);
			sb.append(";responseBuffering=").append(type);
		}
	}
}
