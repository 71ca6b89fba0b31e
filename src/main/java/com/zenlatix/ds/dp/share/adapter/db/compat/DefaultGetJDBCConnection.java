/*
 * Opens a JDBC connection by loading the driver class named by the holder's driver-name action and
 * connecting to the URL from its connection-URL action. The driver is instantiated through the
 * resource context's class loader instead of DriverManager. User and password come from the USER
 * and PASSWORD configuration values.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

public class DefaultGetJDBCConnection implements JDBCActions.GetJDBCConnection {

	@Override
	public Connection run(ActionHolder holder, ResourceConfiguration conf,
			ResourceContext context) throws Exception {
		
		String driverName = holder.getGetDriverNameAction().run(holder, conf);
		
		String connectionURL = holder.getGetToConnectionURLAction().run(holder, conf);
		
		Assert.notNullNorBlank(driverName, "Driver");
		Assert.notNullNorBlank(connectionURL, "ToConnectionURL");
		
		// Class.forName with initialize=true runs the driver's static initializer, and newInstance
		// requires an accessible no-argument constructor.
		Driver driver = (Driver) Class.forName(driverName, true, context.getClassLoader()).newInstance();
		
		Properties localprops = new Properties();
		localprops.setProperty("user", conf.getValue("USER").toString()); 
		
		Configuration.Value passwordValue = conf.getValue("PASSWORD");
		
		if (passwordValue.isEncrypted()) {
			//password is encrypted
			localprops.setProperty("password", passwordValue.decryptPassword());
		} else {
			//password is not encrypted
			localprops.setProperty("password", passwordValue.toString());
		}
		return driver.connect(connectionURL, localprops);
		
	}

}
