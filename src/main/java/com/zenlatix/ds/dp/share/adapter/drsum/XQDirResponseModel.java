/*
 * Holds definition file names as a response model, keeping the given array reference and exposing
 * it to subclasses and same-package code.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class XQDirResponseModel extends DatalizerResponseModel {

	private final String[] definitionFileNames;

	public XQDirResponseModel(String[] definitionFileNames) {
		this.definitionFileNames = definitionFileNames;
	}

	protected String[] getDefinitionFileNames() {
		return definitionFileNames;
	}

}
