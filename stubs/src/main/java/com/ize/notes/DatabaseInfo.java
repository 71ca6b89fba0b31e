/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This class: path and title
 * of a database, as Database.getDatabases lists them.
 */
package com.ize.notes;

/**
 * Path and title of a database.
 */
public class DatabaseInfo {

	/** The database file path, e.g. "dir/name.nsf". */
	public String path = "";

	/** The database title. */
	public String title = "";

	/**
	 * @param path the database file path
	 * @param title the database title
	 */
	public DatabaseInfo(String path, String title) {
		this.path = path;
		this.title = title;
	}
}
