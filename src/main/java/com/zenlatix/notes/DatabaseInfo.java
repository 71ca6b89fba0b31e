package com.zenlatix.notes;

/**
* Path and title of a database, as returned by Database.getDatabases.
* @see com.zenlatix.notes.Database#getDatabases
*/
public class DatabaseInfo {
    /**
     * Both fields start empty but take whatever values the constructor is given, including null.
     */
    public String path          = "";  // database file path
	public String title         = "";  // database title

	public DatabaseInfo(String path, String title) {
        this.path = path;
        this.title = title;
    }

}
