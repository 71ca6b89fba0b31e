/*
 * Gives the embedded-script group end an empty label and its own help content ID.
 */
package com.zenlatix.ds.designer.model;

public class EmbeddedScriptEndModel extends GroupEndModel {

	public String getLabel() {
		return ""; //$NON-NLS-1$
	}

	public String getHelpContentID() {
		return "adapter.basic.embeddedscript"; //$NON-NLS-1$
	}
}
