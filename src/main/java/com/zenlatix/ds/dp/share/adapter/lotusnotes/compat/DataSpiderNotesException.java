/*
 * A checked exception for this adapter; the constructors taking a NotesException put its status
 * and message ahead of any caller text, so the Notes status code stays in getMessage().
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.ize.notes.NotesException;

public class DataSpiderNotesException extends Exception {
	
	public DataSpiderNotesException(final String msg) {
		super(msg);
	}
	
	public DataSpiderNotesException(final NotesException ne, final String msg) {
		super(ne.getStatus() + ": " + ne.getMessage() + " -- " + msg, ne);
	}

	public DataSpiderNotesException(final Exception e, final String msg) {
		super(msg, e);
	}
	
	public DataSpiderNotesException(final NotesException ne) {
		super(ne.getStatus() + ": " + ne.getMessage(), ne);
	}

}
