/*
 * Stand-in for the Notes client API (com.ize.notes) that the Lotus Notes / Domino adapters call.
 * The real library talks to a Notes client or Domino server through native code; this stand-in
 * keeps its databases in files of its own (see Database). This class: the API's error, a status
 * code with its text.
 */
package com.ize.notes;

/**
 * An error of the Notes API: a status code (the low 14 bits of the Notes status) and its text.
 */
public class NotesException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The database file does not exist. */
	public static int ERR_NOEXIST = 0x0103;
	/** The server is not known. */
	public static int ERR_SERVER_NOT_FOUND = 0x0803;
	/** An entry (a view, a document by UNID) was not found. */
	public static int ERR_NOT_FOUND = 0x0404;
	/** A formula does not compile. */
	public static int ERR_FORMULA_COMPILATION = 0x0501;
	/** A document has no item of the name. */
	public static int ERR_ITEM_NOT_FOUND = 0x0222;
	/** The document has been deleted. */
	public static int ERR_NOTE_DELETED = 0x0225;
	/** No document has the note ID. */
	public static int ERR_INVALID_NOTE = 0x0227;
	/** A full text search found no document. */
	public static int ERR_FT_NOT_FOUND = 3874;

	private final int status;

	/**
	 * @param status the Notes status code
	 */
	public NotesException(int status) {
		this(status, null);
	}

	/**
	 * @param status the Notes status code
	 * @param detail what the error concerns (a file, an item name ...), or null
	 */
	public NotesException(int status, String detail) {
		super(text(0x3fff & status) + (detail == null ? "" : ": " + detail));
		this.status = 0x3fff & status;
	}

	private static String text(int status) {
		if (status == ERR_NOEXIST) {
			return "File does not exist";
		} else if (status == ERR_SERVER_NOT_FOUND) {
			return "Server not found";
		} else if (status == ERR_NOT_FOUND) {
			return "Entry not found";
		} else if (status == ERR_FORMULA_COMPILATION) {
			return "Formula error";
		} else if (status == ERR_ITEM_NOT_FOUND) {
			return "Note item not found";
		} else if (status == ERR_NOTE_DELETED) {
			return "Document has been deleted";
		} else if (status == ERR_INVALID_NOTE) {
			return "Invalid or nonexistent document";
		} else if (status == ERR_FT_NOT_FOUND) {
			return "No documents found";
		}
		return "Notes error";
	}

	/**
	 * Returns "[STATUS:n] text".
	 */
	@Override
	public String getMessage() {
		return "[STATUS:" + status + "] " + super.getMessage();
	}

	/**
	 * Returns the status code.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Tells whether this error has the status code.
	 */
	public boolean is(int status) {
		return this.status == status;
	}
}
