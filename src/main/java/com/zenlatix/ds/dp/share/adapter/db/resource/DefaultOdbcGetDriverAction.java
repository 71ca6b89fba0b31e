/*
 * Loads the proxy JDBC driver class named by PROXY_DRIVER_CLASS_NAME through the resource
 * context's class loader and returns a new instance of it.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Driver;

/**
 * Actions 인터페이스 중 GetDriver 구현에 대한 구현 클래스. 
 */
public class DefaultOdbcGetDriverAction implements Actions.GetDriver {

	public static final String PROXY_DRIVER_CLASS_NAME = "com.zenlatix.jdbcproxy.driver.Driver";
	
	public DefaultOdbcGetDriverAction(DataProcessingModuleContext context) throws Exception {
	}
	
	@Override
	public Driver run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) throws Exception {
		// Passing true makes forName run the class's static initializers, and newInstance calls
		// its public no-arg constructor; any reflection exception goes to the caller.
		return (Driver) Class.forName(PROXY_DRIVER_CLASS_NAME, true, context.getClassLoader()).newInstance();
	}

}
