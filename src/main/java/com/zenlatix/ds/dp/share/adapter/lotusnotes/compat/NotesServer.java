/*
 * Wraps a LotusNotesServer connection together with a preload level, and builds the per-database
 * metadata map from the server's list of databases. getDatabaseMap first lists the databases by
 * display name, then builds a NotesDatabaseMetaData for each one and keys it by that display name.
 * connectDatabase and terminateDatabase act only when the current connection state calls for it.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesServer;
import com.ize.notes.Database;
import com.ize.notes.DatabaseInfo;
import com.ize.notes.NotesException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotesServer implements Serializable {

    private final String serverName;
    private final int level;
    private boolean serverStarts = false;
    private LotusNotesServer lotusNotesServer;

    public NotesServer(String serverName, int level, LotusNotesServer lotusNotesServer) {
        Assert.notLessThan(0, level, "level");

        this.serverName = serverName;
        this.level = level;
        this.lotusNotesServer = lotusNotesServer;
    }

    NotesServer getServer() {
        return this;
    }

    /**
     * At NONE the server is not queried and an empty map is returned. A NotesException for one
     * database drops only that database; any other exception from it ends the whole call.
     */
    Map getDatabaseMap() throws Exception {

        String[] dbDisplayNames;
        Map databasesMap = new HashMap();
        String databaseFileName;
        NotesDatabaseMetaData dbMeta;

        try {
            if (level == PreLoadLevelProperty.NONE) {
                return databasesMap;
            } else {
                dbDisplayNames = this.getDatabaseNames();
            }

            for (int i = 0; i < dbDisplayNames.length; i++) {
                try {
                    databaseFileName = LotusNotesUtil.getFilePath(dbDisplayNames[i]);
                    dbMeta = new NotesDatabaseMetaData(databaseFileName, serverName, level, lotusNotesServer);
                    databasesMap.put(dbDisplayNames[i], dbMeta);

                } catch (NotesException ne) {
                    // databases that cannot be read are skipped
                }
            }
            return databasesMap;

        } catch (NotesException e) {
            // Only a server-not-found error is reworded to include the server name; other Notes
            // errors are rethrown unchanged.
            if (e.is(NotesException.ERR_SERVER_NOT_FOUND)) {
                throw new DataSpiderNotesException(e, I18N.getString(LocalKeys.MSG_EXCEPTION_SERVER_CANNOT_FOUND, new String[]{this.serverName}));
            } else
                throw e;
        }
    }

    /**
     * Builds one display name per DatabaseInfo from its title and path, in the order the server
     * returned them. A null list is reported as a missing database file.
     */
    private String[] getDatabaseNames() throws Exception {

        DatabaseInfo[] dbinfo = lotusNotesServer.getDatabaseInfo();


        if (dbinfo == null) {
            throw new InvalidPropertyException(I18N.getString(LocalKeys.MSG_EXCEPTION_DB_FILE_NOT_FOUND));
        }

        String array[] = new String[dbinfo.length];

        for (int i = 0; i < dbinfo.length; i++) {
            array[i] = LotusNotesUtil.getDisplayName(dbinfo[i].title, dbinfo[i].path);
        }

        return array;
    }

    /**
     * Connects only when not already connected, so repeated calls do not reconnect.
     */
    void connectDatabase() throws Exception {

        if (!lotusNotesServer.isConnected()) {
            lotusNotesServer.connectServer();
            serverStarts = true;
        }
    }

    /**
     * Terminates only an open connection, so a second call does nothing.
     */
    void terminateDatabase() throws Exception {

        if (lotusNotesServer.isConnected()) {
            lotusNotesServer.terminateServer();
            serverStarts = false;
        }
    }

    Database openDatabase(String dbName) throws Exception {
        return lotusNotesServer.openDatabase(dbName);
    }

    String getServerName() {
        return serverName;
    }
}
