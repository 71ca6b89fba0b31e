package com.zenlatix.notes;

import java.math.BigInteger;
import java.util.ArrayList;

/**
* Provides access to a Lotus Notes database (NSF = Notes Structured File). <br>
* To open a database, use static method {@link #openDatabase} of this class.<br>
* @see com.zenlatix.notes.Document
*/
public class Database {
    /**
     * Option bits passed as the Flags argument of jniSearch; they are powers of two so several can
     * be combined with bitwise OR.
     */
    private static int      SEARCH_ALL_VERSIONS             = 1;
    private static int      SEARCH_SUMMARY                  = 2;
    private static int      SEARCH_FILETYPE                 = 4;
    private static int      SEARCH_NOTIFYDELETIONS          = 16;
    private static int      SEARCH_ALLPRIVS                 = 64;
    private static int      SEARCH_SESSION_USERNAME         = 1024;
    private static int      SEARCH_NOABSTRACTS              = 4096;
    private static int      SEARCH_DATAONLY_FORMULA         = 16384;

    /**
     * Zero means no database is open; close() only releases a non-zero handle.
     */
    private int             m_hDatabase                = 0; // database handle
    /**
     * Set through SetNoteHandle; the open and create methods wrap whatever value it holds once
     * their native call returns.
     */
    private int             m_hNote;
    private String          m_title                    = null;
    private int             m_viewID                   = 0;
    private int[]           m_noteID                   = null;
    /**
     * Results buffer for native searches: each method clears it, runs a native call that appends
     * note IDs through AddNoteIdArray, then copies it out. A shared instance field, so one
     * Database must not run two searches at once.
     */
    private ArrayList<Integer> m_noteIDArray              = new ArrayList<Integer>();
    private DatabaseInfo[]  m_dbInfo                   = null;
    /**
     * Static, so every Database shares it and getDatabases calls from several threads would mix
     * their results.
     */
    private static ArrayList<DatabaseInfo> m_dbInfoArray = new ArrayList<DatabaseInfo>();

    /**
     * The native calls mostly report results by calling back into the private setters and adders
     * below rather than through their int return values.
     */
    private static native int jniDBOpen(String DBServer, String DBName);
    private native int jniDBClose(int hDB);
    private native int jniNoteOpen(int hDB, int m_noteID);
    private native int jniNoteOpenByUNID(int hDB, UNID fileunid);
    private native int jniNoteDelete(int hDB, int m_noteID);
    private native int jniDBGetTitle(int hDB);
    private native int jniSearch(int hDB, byte[] Formula, String Title, int Flags, int searchClass);
    private native int jniGetCollection(int hDB, int ViewID);
    private native int jniFTSearch(int hDB, String Query);
    private native int jniFindView(int hDB, String Viewname);
    private native int jniGetNoteIDFromViewID(int hDB, int ViewID);
    private static native int jniGetDatabases(String ServerName);
    private native int jniGetFileData(int hDB, int m_noteID, String fileName);
    private native int jniNoteCreate(int hDB);
    private native byte[] jniNoteExtractFile(int hNote, String itemName, String fileName);
    private native byte[] jniGetDataFromCD(int hNote, String itemName, long id);

/**
* Set handle of databaseopen
* @param value database handle
*/
    private void SetIntData(int value) {
        m_hDatabase = value;
    }

    /**
     * Callback target for the native note open and create calls.
     */
    private void SetNoteHandle(int value) {
        m_hNote = value;
    }

    private void SetDBTitle(String value) {
        m_title = value;
    }

    /**
     * Callback target for jniFindView; getView reads this field afterward.
     */
    private void SetViewId(int value) {
        m_viewID = value;
    }

    /**
     * Callback target for the native searches; appends one note ID per matching note.
     */
    private void AddNoteIdArray(int value) {
        m_noteIDArray.add(value);
    }

    /**
     * Callback target for jniGetDatabases; adds to the static list shared by all instances.
     */
    private void AddDbInfoArray(String path, String title) {
        DatabaseInfo dbInfo = new DatabaseInfo(path, title);
        m_dbInfoArray.add(dbInfo);
    }

/**
* Open the specified database and return a Database object holding its handle.
* @param dbServer the name of the server holding the database file
* @param dbName a database file name, e.g. directory\dbname.nsf
* @return a Database object
* @throws NotesException
*/
    public static Database openDatabase(String dbServer, String dbName) throws
    NotesException {
        Database newDB = new Database();
        // The return value of jniDBOpen is kept as the handle; this method never checks it here.
        newDB.m_hDatabase = jniDBOpen(dbServer, dbName);
        return newDB;
    }

/**
* Create an empty document in this database.
* @return Document
* @throws NotesException
*/
    public Document createDocument() throws NotesException {
        // The new note handle arrives through SetNoteHandle during the native call, so it must be
        // read afterward.
        jniNoteCreate(m_hDatabase);
        return new Document(m_hNote);
    }

/**
* Remove a source document from the database.
* @param noteId a document ID to be deleted.
* @throws NotesException
*/
    public void deleteDocument(int noteId) throws NotesException {
        jniNoteDelete(m_hDatabase, noteId);
    }

/**
* Close the underlying database handle, if one is open.
* Note that this does not destroy this java Database object.
* @throws NotesException
*/
    public void close() throws com.zenlatix.notes.NotesException {
        // A zero handle means nothing was opened, so there is nothing to release. The field is
        // left unchanged, so calling close twice passes the same handle again.
        if (m_hDatabase != 0)
            jniDBClose(m_hDatabase);
        return;
    }

  /**
  * Open the specified document from the database.
  * @param noteId an internal note ID of a specified document.
  * @return Document
  * @throws NotesException
  */
    public Document openDocument(int noteId) throws NotesException {
        // The Document wraps m_hNote as it stands after this call, so its value comes from the
        // native callback.
        jniNoteOpen(m_hDatabase, noteId);
        return new Document(m_hNote);
    }

/**
* Open the document with the given UNID.
* @param unid UNID
* @return Document
* @throws NotesException
*/
    public Document openDocument(UNID unid) throws NotesException {
        jniNoteOpenByUNID(m_hDatabase, unid);
        return new Document(m_hNote);
    }

/**
* Get note collection of all of view objects from this database.
* @return A note ID array of views
* @throws NotesException
*/
    public final int[] getViews() throws NotesException {
        // Clearing first keeps IDs from an earlier search out of this result.
        m_noteIDArray.clear();
        // The view class is passed as the searchClass and no formula is given, so every view note
        // is listed.
        jniSearch(m_hDatabase, null, null, SEARCH_SUMMARY |
            SEARCH_NOABSTRACTS, Document.NOTE_CLASS_VIEW);
        int count = m_noteIDArray.size();
        int[] views = new int[count];
        for (int i = 0; i < count; i++) {
            views[i] = m_noteIDArray.get(i).intValue();
        }
        return views;
    }

/**
* Get note collection of all of form objects from this database.
* @return A note ID array of forms
* @throws NotesException
*/
    public final int[] getForms() throws NotesException {
        m_noteIDArray.clear();
        jniSearch(m_hDatabase, null, null, SEARCH_SUMMARY |
            SEARCH_NOABSTRACTS, Document.NOTE_CLASS_FORM);
        int count = m_noteIDArray.size();
        int[] forms = new int[count];
        for (int i = 0; i < count; i++) {
            forms[i] = m_noteIDArray.get(i).intValue();
        }
        return forms;
    }

/**
* Get note collection(Documents) matched the search formula.
* @param formula a Formula object that filters out the Notes.
* @param ftsearch a string that specifies the search parameters.
* @return an array of Document ID
* @throws NotesException
*/
    public final int[] getDocuments(Formula formula, String ftsearch) throws
    NotesException {
        // Both branches pass ftsearch as the Title argument; a null formula is sent as a null byte
        // array.
        m_noteIDArray.clear(); //make sure the noteIDArray size be zero
        if (formula == null)
            jniSearch(m_hDatabase, null, ftsearch, SEARCH_DATAONLY_FORMULA,
                Document.NOTE_CLASS_DATA);
        else
            jniSearch(m_hDatabase, formula.get(), ftsearch,
                SEARCH_DATAONLY_FORMULA, Document.NOTE_CLASS_DATA);
        int count = m_noteIDArray.size();
        int[] docs = new int[count];
        for (int i = 0; i < count; i++) {
            docs[i] = m_noteIDArray.get(i).intValue();
        }
        return docs;
    }

    public final int[] getDocuments(String strFormula) throws NotesException {
        m_noteIDArray.clear(); //make sure the noteIDArray size be zero
        Formula formula = new Formula();
        // Returns null rather than an empty array when the formula does not compile, so callers
        // must tell these two cases apart.
        if (!formula.compile(strFormula))
            return null;
        jniSearch(m_hDatabase, formula.get(), null, SEARCH_DATAONLY_FORMULA,
            Document.NOTE_CLASS_DATA);
        int count = m_noteIDArray.size();
        int[] docs = new int[count];
        for (int i = 0; i < count; i++) {
            docs[i] = m_noteIDArray.get(i).intValue();
        }
        return docs;
    }

/**
* Search documents with the help of full-text index.
* @param stringPattern word pattern text for search
* @return IDs of the documents found
* @throws NotesException
*/
    public final int[] searchText(String stringPattern) throws NotesException {
        m_noteIDArray.clear();
        jniFTSearch(m_hDatabase, stringPattern);
        int count = m_noteIDArray.size();
        int[] docs = new int[count];
        for (int i = 0; i < count; i++) {
            docs[i] = m_noteIDArray.get(i).intValue();
        }
        return docs;
    }

/**
* Get the ID of a view by its name from this database.
* @param viewName An view name
* @return A view ID
* @throws NotesException
*/
    public final int getView(String viewName) throws NotesException {
        // The view ID arrives through SetViewId; if no view is found, 0 is returned.
        m_viewID = 0;
        jniFindView(m_hDatabase, viewName);
        return m_viewID;
    }

    public final int[] getDocuments(int ViewID) throws NotesException {
        m_noteIDArray.clear();
        // Note IDs come back through AddNoteIdArray, as with the searches.
        jniGetNoteIDFromViewID(m_hDatabase, ViewID);
        int count = m_noteIDArray.size();
        int[] views = new int[count];
        for (int i = 0; i < count; i++) {
            views[i] = m_noteIDArray.get(i).intValue();
        }
        return views;
    }

/**
* Get the title of the database.
* @return A String of the database title
* @throws NotesException
*/
    public final String getTitle() throws NotesException {
        // The title arrives through SetDBTitle during the native call.
        jniDBGetTitle(m_hDatabase);
        return m_title;
    }

/**
* Read each embedded server Object with file extension and return as byte stream.<br>
* @param itemobject item name of embedded server object
* @param itemcomposite item name of richtext data of this document
* @param resourceKey unique key of each resource which combined thru UNID file, UNID note and resource name
* @return byte stream data, or null if no resource matches the key
* @throws NotesException
*/
    public byte[] readEmbeddedObject(String itemobject, String itemcomposite,
        String resourceKey) throws NotesException {
        // parsing resourceKey
        String str_arUnid[] = resourceKey.split("-");
        // the UNID parts are hex strings
        BigInteger unidFile = new BigInteger(str_arUnid[0], 16); // 0: UNIDFile
        // The key must have at least two dash-separated hex parts, or this throws; a part longer
        // than 16 hex digits keeps only its low 64 bits through longValue.
        BigInteger unidNote = new BigInteger(str_arUnid[1], 16); // 1: UNIDNote
        // 2: Java_Attachment Type
        UNID tmpunid = new UNID(unidFile.longValue(), unidNote.longValue());
        // This opened note handle is the m_hNote that the extract calls below read.
        Document doc = openDocument(tmpunid);
        Resource[] resources = doc.findResources(itemobject, itemcomposite);
        int size = resources.length;
        int matched = 0;
        long resource_id = 0;
        int type = 0;
        int length = 0;
        String nameOrg = new String();
        for (int i = 0; i < size; i++) {
            // Matched against the keys built by Document.CreateResourceName, for example
            // 00000000000000AB-00000000000000CD-ATTACHMENT-report~2Epdf for an attachment named
            // report.pdf.
            if (resourceKey.equals(resources[i].resourcename)) {
                nameOrg = resources[i].name;
                type = resources[i].type;
                length = resources[i].size;
                resource_id = resources[i].id;
                matched = 1;
                break;
            }
        }
        if (matched == 0) {
            doc.close();
            return (byte[])null;
        } //end of exceptional case

        byte[] ret = null;
        // These type codes follow the dType values used by Document.CreateResourceName: 3
        // attachment, 2 preview, 1 graphic. Any other type, such as 4, returns null.
        if (type == Resource.TYPE_ATTACHMENT) {
            //Attachment
            ret = jniNoteExtractFile(m_hNote, itemobject, nameOrg);
        } else if (type == Resource.TYPE_GRAPHIC || type == Resource.TYPE_PREVIEW) {
            //Graphic or preview image
            ret = jniGetDataFromCD(m_hNote, itemcomposite, resource_id);
        }
        // The document is closed on both return paths, but not when an exception is thrown above.
        doc.close();
        return ret;
    }

/**
* Get a list of databases on the given server.
* @param lotusServerName server name
* @return class DatabaseInfo array, contained path, title in database's informations.
* @throws NotesException
*/
    public static DatabaseInfo[] getDatabases(String lotusServerName) throws
    NotesException {
        // Static shared list: cleared here, then filled through AddDbInfoArray callbacks.
        m_dbInfoArray.clear();
        jniGetDatabases(lotusServerName);
        return m_dbInfoArray.toArray(new DatabaseInfo[0]);
    }

}
