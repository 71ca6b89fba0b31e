package com.zenlatix.ds.script.model;

/**
 * Told of every ID a copy gives anew (see {@link Script#copyTo(Script, IDChangeHandler)}), so that
 * references kept outside the model can be remapped.
 */
public interface IDChangeHandler {

	/**
	 * @param oldId the ID in the source
	 * @param newId the ID of the copy
	 */
	void idChanged(String oldId, String newId);
}
