/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This interface: how rich
 * text refers to the resources of its document.
 */
package com.ize.notes;

/**
 * Gives the name by which translated rich text refers to a resource.
 */
public interface ResourceNameTranslator {

	/**
	 * Returns the name to refer to the resource by.
	 */
	public String encodeObjectResourceName(Resource resource);
}
