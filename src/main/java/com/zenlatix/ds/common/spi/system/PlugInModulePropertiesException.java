package com.zenlatix.ds.common.spi.system;

/**
 * Thrown when a required key is absent or blank; the message is the key.
 */
public class PlugInModulePropertiesException extends PlugInModuleException {

	private static final long serialVersionUID = 7801654140315172420L;

	/**
	 * If the required property is not exist in module.properties.
	 * 
	 * @param key
	 */
	public PlugInModulePropertiesException(String key) {
		super(key);
	}

}
