/*
 * Checked exception for the Lotus Notes adapter; constructors that take a NotesException put its
 * status code and message in front of any extra text and keep the original as the cause.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.ize.notes.NotesException;

public class LotusNotesException extends Exception {

    public LotusNotesException(String msg) {
        super(msg);
    }

    public LotusNotesException(NotesException ne, String msg) {
        super(ne.getStatus() + ": " + ne.getMessage() + " -- " + msg, ne); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public LotusNotesException(Exception e, String msg) {
        super(msg, e);
    }

    public LotusNotesException(NotesException ne) {
        super(ne.getStatus() + ": " + ne.getMessage(), ne); //$NON-NLS-1$
    }
}
