/*
 * Connects the SQL Server adapter to the DB adapter base class. checkLicense asks the context's
 * LicenseManager to accept this component's name with its permitted package types. checkLibraries
 * checks that the driver class can be found. getResourceFactories builds one connection resource
 * factory from properties read off the classpath.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SQLServer2017AdapterModuleComponent extends DBAdapterModuleComponent {

	public void checkLicense() throws Exception {
		int[] prtType = getPermittedPackageType();
		LicenseManager svr = getContext().getProxy(LicenseManager.class);
		svr.checkLicense(getModuleComponentName(), prtType);
	}

	private String getModuleComponentName() {
		return "SQL Server Adapter";
	}

	// package types the license check accepts for this adapter
	private int[] getPermittedPackageType() {
		int[] permission = {5};
		return permission;
	}

	public void checkLibraries() throws Exception {
		try {
			// Passing false skips static initialization, so the check only finds the class through
			// the module class loader. Any exception, not only ClassNotFoundException, is reported
			// as the missing driver jar.
			Class.forName(SQLServer2017GetDriverAction.DRIVER_CLASS_NAME, false, getContext().getClassLoader());
		} catch (Exception e) {
			throw new LibraryIsRequiredException(new String[] {"mssql-jdbc-6.2.2.jre8.jar"});
		}
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		Properties props = loadProperties();
		return new ResourceFactory[] {
				new SQLServer2017ConnectionResourceFactory(getContext(), props)
		};
	}

	/**
	 * Reads through this class's own loader, not the context class loader that checkLibraries
	 * uses.
	 */
	private Properties loadProperties() throws IOException {
		ClassLoader classLoader = getClass().getClassLoader();
		// A missing resource gives an empty Properties instead of an error. The try block closes
		// the stream when one was opened.
		try (InputStream is = classLoader.getResourceAsStream("META-INF/resource.properties")) {
			Properties props = new Properties();
			if (is != null) {
				props.load(is);
			}
			return props;
		}
	}
}
