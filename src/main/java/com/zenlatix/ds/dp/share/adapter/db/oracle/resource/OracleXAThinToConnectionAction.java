/*
 * Opens an XA connection to Oracle. run loads the OracleXADataSource class by name through the
 * resource context's class loader, sets its URL by reflection, and asks it for a connection with
 * the configured user and password. getUrl derives the URL from the same EDIT_URL, URL, HOST, PORT
 * and SID keys that the factory's form edits, and getPassword decrypts the password when it is
 * stored encrypted.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.XAConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.lang.reflect.Method;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class OracleXAThinToConnectionAction implements Actions.GetXAConnection {
	public static final String DATA_SOURCE_CLASS_NAME = "oracle.jdbc.xa.client.OracleXADataSource"; //$NON-NLS-1$
	private static final String SET_URL = "setURL"; //$NON-NLS-1$
	/**
	 * {@inheritDoc}
	 */
	public XAConnection run(ResourceConfiguration conf, ResourceContext context, XAConnectionResourceFactory factory) throws Exception {
		ClassLoader dsLoader = context.getClassLoader();
		// Loading by name through the context loader means the Oracle driver class is needed only
		// at run time, in the loader the context supplies.
		XADataSource xaDS = (XADataSource) Class.forName(DATA_SOURCE_CLASS_NAME, true, dsLoader).newInstance();
		String user = conf.getValue("USER").toString(); //$NON-NLS-1$
		String password = getPassword(conf);
		String url = getUrl(conf);

		if (url != null) {
			try {
				// setURL is not part of the XADataSource interface, so it is looked up on the
				// concrete class; a missing method is rethrown as a new NoSuchMethodException
				// carrying only the message.
				Method m = xaDS.getClass().getMethod(SET_URL, String.class);
				m.invoke(xaDS, url);
			} catch (NoSuchMethodException e) {
				throw new NoSuchMethodException(e.getMessage());
			}
		}

		return xaDS.getXAConnection(user, password);
	}

	private String getPassword(ResourceConfiguration conf) {
		Configuration.Value passwordValue = conf.getValue("PASSWORD"); //$NON-NLS-1$
		// Encrypted values are decrypted here, just before the connection is requested.
		if (passwordValue.isEncrypted()) {
			return passwordValue.decryptPassword();
		} else {
			return passwordValue.toString();
		}
	}

	/**
	 * Same derivation as OracleXAThinConnectionResourceFactory.getSetURL, so the URL shown in the
	 * form matches the one connected to.
	 */
	String getUrl(ResourceConfiguration conf) {
		String editUrl = conf.getValue(OracleXAThinConnectionResourceFactory.KEY_EDIT_URL).toString(Boolean.FALSE.toString());
		if (Boolean.TRUE.toString().equals(editUrl)) {
			return conf.getValue(OracleXAThinConnectionResourceFactory.KEY_URL).toString();
		}
		StringBuilder sb = new StringBuilder("jdbc:oracle:thin:@"); //$NON-NLS-1$
		String host = conf.getValue("HOST").toString(); //$NON-NLS-1$
		sb.append(HostName.normalize(host));
		sb.append(":"); //$NON-NLS-1$
		String port = conf.getValue("PORT").toString(); //$NON-NLS-1$
		if (!port.equals("")) { //$NON-NLS-1$
			sb.append(port);
		}
		sb.append(":"); //$NON-NLS-1$
		String sid = conf.getValue(OracleXAThinConnectionResourceFactory.KEY_SID).toString();
		if (!sid.equals("")) { //$NON-NLS-1$
			sb.append(sid);
		}
		return sb.toString();
	}
}
