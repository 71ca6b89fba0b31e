/*
 * Turns the HOST, PORT and SID configuration values into a thin-driver JDBC URL, or returns null
 * when any of them is empty.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

/**
 * Builds the Oracle thin JDBC URL from host, port and SID.
 */
public class CompatOracleXAThinToConnectionURLAction implements Actions.GetToConnectionURL {

	private static final String DATA_SOURCE_CLASS_NAME = "oracle.jdbc.xa.client.OracleXADataSource";
	private static final String COLON = ":";
	private static final String SET_URL = "setURL";
	
	public CompatOracleXAThinToConnectionURLAction(){}
	
	/**
	 * @see Actions.GetToConnectionURL#run(ActionHolder, ResourceConfiguration)
	 */
	public String run(ActionHolder holder, ResourceConfiguration conf)
			throws Exception {

		// Each value is converted with toString, so the configured objects need not be Strings.
		String host = conf.getValue("HOST").toString();
		String port = conf.getValue("PORT").toString();
		String sid = conf.getValue(CompatOracleXAThinConnectionResourceFactory.KEY_SID).toString();

		// All three must be non-empty, otherwise null is returned rather than a partial URL. For
		// example, host db1, port 1521 and SID ORCL give jdbc:oracle:thin:@db1:1521:ORCL.
		if( (!("".equals(host))) && (!("".equals(port))) && (!("".equals(sid))) ){
			StringBuilder sb = new StringBuilder();
			sb.append("jdbc:oracle:thin:@"); //$NON-NLS-1$
			sb.append(host);
			sb.append(COLON);
			sb.append(port);
			sb.append(COLON);
			sb.append(sid);
			return sb.toString();
		}else{
			return null;
		}

	}

}
