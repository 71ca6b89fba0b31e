/*
 * Declares access to a script component's component and category names.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

public interface ScriptComponentMetaData {
	String getComponentName();

	String getCategoryName();
}
