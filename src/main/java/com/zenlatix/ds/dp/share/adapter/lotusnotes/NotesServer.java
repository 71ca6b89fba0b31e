package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.dp.spi.ResourceContext;
import com.ize.notes.Database;
import com.ize.notes.DatabaseInfo;

import java.io.Serializable;

/**
 * Connection to a NOTES server; callers check isConnected before calling terminateServer.
 */
public interface NotesServer extends Serializable {
    /**
     * Key names used in information maps for the host and database.
     */
    public static final String INFO_KEY_HOST = "host";
    public static final String INFO_KEY_DATABASE = "database";

    public void connectServer() throws Exception;

    public void terminateServer() throws Exception;

    public Database openDatabase(String database) throws Exception;

    public DatabaseInfo[] getDatabaseInfo() throws Exception;

    /**
     * preLoadLevel takes one of the PreLoadLevel constants.
     */
    public NotesDatabaseMetaData getDatabaseMetaData(Database database,
	    int preLoadLevel, boolean isDetail) throws Exception;

    public void closeDatabase(Database database) throws Exception;

    public boolean isConnected();

    public String getVersion();

    public String getHost();

    public String getPort();

    public String getDatabaseName();

    public String getUser();

    public String getPassword();

    public ResourceContext getContext();

    /**
     * Returns <code>true</code> when the date format compatibility is enabled, <code>false</code> otherwise.
     */
    public boolean isDateFormatCompatEnabled();
    
    /**
     * Returns <code>true</code> when a full text search without matches is treated as an error, <code>false</code> otherwise.
     */
    public boolean isErrorSearchfulltextNoMatch();
    
}
