/*
 * Builds the PostgreSQL JDBC URL from the HOST, PORT and DB_SERVICE configuration values,
 * appending each one only when it is not empty.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatPostgreSQLToConnectionURLAction implements Actions.GetToConnectionURL {
	public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {

		final StringBuffer sb = new StringBuffer("jdbc:postgresql://");
		String host = conf.getValue("HOST").toString();

		if (!host.equals("")) {
			sb.append(host);
		}
		String port = conf.getValue("PORT").toString();

		if (!port.equals("")) {
			sb.append(":").append(port);
		}

		String dbName = conf.getValue("DB_SERVICE").toString();

		if (!dbName.equals("")) {
			sb.append("/").append(dbName);
		}
		return sb.toString();
	}
}
