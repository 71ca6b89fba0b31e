/*
 * Opens a JDBC connection without going through DriverManager. It loads the driver class named by
 * the holder's driver-name action and creates it through its no-argument constructor. It then
 * calls connect with the URL from the holder's URL action and with the user and password from the
 * resource configuration.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

public class ForcefulGetJDBCConnection implements JDBCActions.GetJDBCConnection {

	public Connection run(ActionHolder holder, ResourceConfiguration conf, ResourceContext context) throws Exception {
		
    	String driverName = holder.getGetDriverNameAction().run( holder, conf);
    	Assert.notNullNorBlank( driverName, "Driver");
        // The class is loaded and initialised through the class loader of Actions, so the driver
        // must be visible to that loader. setAccessible lets a non-public constructor be used.
        Class c = Class.forName( driverName, true, Actions.class.getClassLoader());
        Constructor cons = c.getDeclaredConstructor();
        cons.setAccessible( true);
    	Driver driver = (Driver)cons.newInstance();
    	
        Properties localprops = new Properties();
        localprops.setProperty("user", conf.getValue("USER").toString());
        Configuration.Value password = (conf.getValue("PASSWORD"));
        // An encrypted password is decrypted before it is put in the connection properties.
        // Otherwise its plain string form is used.
        if(password.isEncrypted())
            localprops.setProperty("password",
                password.decryptPassword());
        else
            localprops.setProperty("password", password.toString());
    	
        // By the JDBC contract, connect returns null instead of throwing when the driver does not
        // accept the URL.
        return driver.connect(holder.getGetToConnectionURLAction().run(holder, conf), localprops);
	}
		
}
