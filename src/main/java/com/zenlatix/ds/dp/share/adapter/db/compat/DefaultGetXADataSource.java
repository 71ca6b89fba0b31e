/*
 * Creates an XA data source by loading the class named in DATA_SOURCE_CLASS_NAME through the
 * resource context's class loader, then sets its URL reflectively from the holder's connection-URL
 * action.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.lang.reflect.Method;

import javax.sql.XADataSource;

public class DefaultGetXADataSource implements XAActions.GetXADataSource {
	private static final String DATA_SOURCE_CLASS_NAME = "oracle.jdbc.xa.client.OracleXADataSource";
	private static final String COLON = ":";
	private static final String SET_URL = "setURL";

	@Override
	public XADataSource run(ActionHolder holder, ResourceConfiguration conf, ResourceContext context) throws Exception {
        // forName with true initializes the class; newInstance needs a public no-argument
        // constructor.
        XADataSource xaDS = (XADataSource)Class.forName(DATA_SOURCE_CLASS_NAME, true, context.getClassLoader()).newInstance();
		String setURL = holder.getGetToConnectionURLAction().run(holder, conf);

		// Only null skips setURL; an empty string is still passed to it.
		if (setURL != null) {
			try {
				Method m = xaDS.getClass().getMethod(SET_URL, String.class);
				m.invoke(xaDS, setURL);
			} catch (NoSuchMethodException e) {
				// A missing setURL(String) surfaces as NoSuchMethodException with the URL as its
				// message.
				throw new NoSuchMethodException(setURL);
			}
		}
		return xaDS;
	}
}
