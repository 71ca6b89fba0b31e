/*
 * Builds an ODBC connection URL from DRIVER_TYPE, DB_SERVICE, HOST and PORT, either routed through
 * the proxy or direct, then hands the same buffer to the subclass's addDatabaseName to append its
 * database part.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.DriverTypeConstraint;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public abstract class DefaultOdbcToConnectionURLAction implements Actions.GetToConnectionURL {

	@Override
	public String run(ActionHolder holder, ResourceConfiguration conf) {
		String driverType = conf.getValue("DRIVER_TYPE").toString(DriverTypeConstraint.ITEM_ODBC.getValue());
		String service = conf.getValue("DB_SERVICE").toString();

		StringBuffer sb = new StringBuffer();

		// Proxy를 경유하는 ODBC connection URL을 만들어낸다.
		// jdbc:zenlatix:rmi://203.0.113.10:2999/jdbc:odbc:dsn
		if (DriverTypeConstraint.ITEM_PROXY.getValue().equals(driverType)) {
            // HOST and PORT are read only on the proxy path.
            String host = conf.getValue("HOST").toString();
            String port = conf.getValue("PORT").toString();

			sb.append("jdbc:zenlatix:rmi://");
			sb.append(host);
			sb.append(":");
			sb.append(port);
			sb.append("/jdbc:odbc:");
			sb.append(service);
		}
		// 직접 ODBC를 이용하는 ODBC connection URL을 만들어 낸다.
		// jdbc:odbc:dsn
		else {
			sb.append("jdbc:odbc:");

			// The empty-service check runs only on the direct path; an empty DB_SERVICE there
			// throws before addDatabaseName is reached.
			if (service.equals(""))
				throw new IllegalArgumentException("required datasource.");

			sb.append(service);
		}

		// addDatabaseName runs last, so its text follows the service: DB_SERVICE sales on the
		// direct path gives jdbc:odbc:sales plus whatever the subclass appends.
		addDatabaseName(conf, sb);

		return sb.toString();
	}

	protected abstract void addDatabaseName(ResourceConfiguration rConf, StringBuffer sb);
}
