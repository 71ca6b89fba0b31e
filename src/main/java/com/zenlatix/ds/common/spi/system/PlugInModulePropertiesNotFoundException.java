/*
 * Thrown when a module's properties file cannot be opened; the message is the path that was looked
 * for.
 */
package com.zenlatix.ds.common.spi.system;

public class PlugInModulePropertiesNotFoundException extends PlugInModuleException {

	private static final long serialVersionUID = -6552410099132546069L;

	/**
	 * module.properties file not found.
	 * 
	 * @param resourcePath
	 */
	public PlugInModulePropertiesNotFoundException(String resourcePath) {
		super(resourcePath);
	}

}
