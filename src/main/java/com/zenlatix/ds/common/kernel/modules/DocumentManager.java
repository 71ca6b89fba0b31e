/*
 * Maps identifiers and message codes to help paths, and message codes to identifiers.
 */
package com.zenlatix.ds.common.kernel.modules;

public interface DocumentManager {
	String getHelpPathFromId(String ID);

	public String getIdFromMessageCode(String messageCode);
	public String getHelpPathFromMessageCode(String messageCode);
}
