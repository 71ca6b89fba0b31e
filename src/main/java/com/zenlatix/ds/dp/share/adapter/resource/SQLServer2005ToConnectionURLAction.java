/*
 * Builds a SQL Server JDBC URL from the HOST, PORT and DB_NAME settings and adds integrated
 * security when the Windows authentication flag is set. It then appends driver options read from
 * db_sqlserver.properties through the context's class loader. A failure while reading that file is
 * logged, and the URL built so far is still returned.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SQLServer2005ToConnectionURLAction implements Actions.ToConnectionURL {
    private static final String KEY_SEND_STRING_PARAM_AS_UNICODE = "sendStringParametersAsUnicode";
    private static final String KEY_SELECT_METHOD = "selectMethod";
    /**
     * Value used for selectMethod when the properties file does not define that key.
     */
    private static final String DEFAULT_SELECT_METHOD = "cursor";

    public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
        StringBuffer buffer = new StringBuffer("jdbc:sqlserver://");

        String host = conf.getValue("HOST").toString();
        if (!host.equals("")) {
            buffer.append(host);
        }
        String port = conf.getValue("PORT").toString();
        if (!port.equals("")) {
            buffer.append(":").append(port);
        }
        String dbName = conf.getValue("DB_NAME").toString();
        if (!dbName.equals("")) {
            buffer.append(";DatabaseName=").append(dbName);
        }

		// false is passed as the fallback, so the integratedSecurity option is added only when the
		// flag reads true.
		if (conf.getValue("WINDOWS_AUTHENTICATION").toBoolean(false)) {
            buffer.append(";integratedSecurity=true");
		}

		InputStream in = null;

		try {
			in = context.getClassLoader().getResourceAsStream("db_sqlserver.properties");
			// the stream can only be read once, so both settings share one Properties
			Properties props = new Properties();
			// A missing file leaves props empty. selectMethod then still gets its cursor default,
			// and sendStringParametersAsUnicode is left out.
			if (in != null) {
				props.load(in);
			}
            // When both options are appended, selectMethod always comes before
            // sendStringParametersAsUnicode in the URL.
            appendSelectMethod(buffer, props);
            appendSendStringParametersAsUnicode(buffer, props);
		} catch (Exception e) {
			context.log().error("Could not load db_sqlserver.properties.", e);
		} finally {
			// Closing happens whether or not loading worked; a close failure is only logged and
			// does not change the returned URL.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					context.log().error("Could not close InputStream.", e);
				}
			}
		}

		return buffer.toString();
	}

    /**
     * Appends the option only when the file defines the key, copying its text as is. Example: true
     * gives ;sendStringParametersAsUnicode=true.
     */
    private void appendSendStringParametersAsUnicode(StringBuffer buffer, Properties props) throws Exception {
        String sendStringParametersAsUnicode = props.getProperty(KEY_SEND_STRING_PARAM_AS_UNICODE);
        if (sendStringParametersAsUnicode != null) {
            buffer.append(";").append(KEY_SEND_STRING_PARAM_AS_UNICODE).append("=").append(
                    sendStringParametersAsUnicode);
        }
    }

    private void appendSelectMethod(StringBuffer buffer, Properties props) throws Exception {
        // Falls back to cursor when the key is absent, so an empty file still yields
        // ;selectMethod=cursor.
        String selectMethod = props.getProperty(KEY_SELECT_METHOD, DEFAULT_SELECT_METHOD);
        buffer.append(";").append(KEY_SELECT_METHOD).append("=").append(selectMethod);

    }
}
