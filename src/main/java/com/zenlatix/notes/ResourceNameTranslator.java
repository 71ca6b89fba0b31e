/*
 * Lets callers supply their own mapping from a Resource to a name string.
 */
package com.zenlatix.notes;

public interface ResourceNameTranslator {
	public String encodeObjectResourceName(Resource resource);
}
