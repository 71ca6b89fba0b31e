/*
 * Project exception for a conflicting local entry; its message gives the entry's name and id, or
 * is empty when the entry is null.
 */
package com.zenlatix.ds.script.project;

public class ConflictEntryDetectedException extends ProjectException {
	private static final long serialVersionUID = -6773267756964567033L;

	public ConflictEntryDetectedException(LocalEntry entry) {
		super(createMessage(entry));
	}
	
	private static String createMessage(LocalEntry entry) {
		return (entry == null) ? "" : "name=" + entry.getName() + ", id=" + entry.getID(); //NOI18N
	}
}
