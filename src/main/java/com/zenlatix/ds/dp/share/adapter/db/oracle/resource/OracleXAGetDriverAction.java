/*
 * Loads the Oracle JDBC driver class once, at construction, through the module's class loader with
 * static initialization, and creates one instance of it. run returns that same instance for every
 * configuration and context. If the class cannot be loaded or instantiated, the constructor
 * throws.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

public class OracleXAGetDriverAction implements Actions.GetDriver {
	public static final String DRIVER_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";
	
	private final Driver oracleDriver;
	
	public OracleXAGetDriverAction(DataProcessingModuleContext context) throws Exception {
		oracleDriver = (Driver) Class.forName(DRIVER_CLASS_NAME, true, context.getClassLoader()).newInstance();	
	}
	
	public Driver run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
		return oracleDriver;
	}
}
