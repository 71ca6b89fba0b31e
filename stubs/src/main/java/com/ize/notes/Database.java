/*
 * Stand-in for the Notes client API (com.ize.notes) that the Lotus Notes / Domino adapters call.
 * The real library reaches a Notes client or Domino server through native code. The stand-in keeps
 * each database as a directory of files of its own below the Notes data directory: the system
 * property "notes.data.dir", else the directory "notesdata" in the working directory. A server name
 * other than "" (the local client) is the directory "@<name>" there ('/' in the name becomes '_').
 *
 *   <db path>/database.properties      title=<title>, replica=<16 hex digits: the UNIDs' first half>
 *   <db path>/<note ID, 8 hex>.note    a note (document, form or view), java.util.Properties:
 *        class=1 (document) | 4 (form) | 8 (view), unid=<32 hex digits>,
 *        item.<i>.name, item.<i>.type (item.Item TYPE_*), item.<i>.flags, item.<i>.count,
 *        item.<i>.<j> = value j: text as is, numbers as decimal, times as epoch milliseconds,
 *        note references as 32 hex digits
 *   <db path>/<note ID, 8 hex>.files/<rich text item>/<file>   the files attached in a rich text item
 *
 * A form's title is its $TITLE item (names separated by "|", the first is shown) and its other
 * items are its fields; a view has $TITLE, the selection formula $FORMULA (default @All) and the
 * text lists $ColumnNames, $ColumnTitles, $ColumnFormulas. Rich text items (type 1) hold
 * paragraphs of plain text. Formulas: see Formula. A full text search matches documents with a text
 * or rich text value containing the words, ignoring case.
 */
package com.ize.notes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Notes database: its documents, forms and views. Open one with openDatabase.
 */
public class Database {

	/** Note class of documents. */
	static final int CLASS_DOCUMENT = 1;
	/** Note class of forms. */
	static final int CLASS_FORM = 4;
	/** Note class of views. */
	static final int CLASS_VIEW = 8;

	private final File dir;

	private final String path;

	private final java.util.Properties info = new java.util.Properties();

	private Database(File dir, String path) throws NotesException {
		this.dir = dir;
		this.path = path;
		try (java.io.InputStream in = new java.io.FileInputStream(new File(dir, "database.properties"))) {
			info.load(in);
		} catch (IOException e) {
			throw new NotesException(NotesException.ERR_NOEXIST, path);
		}
	}

	/** The Notes data directory (see the class comment). */
	static File dataDir() {
		String d = System.getProperty("notes.data.dir");
		return d != null ? new File(d) : new File(System.getProperty("user.dir"), "notesdata");
	}

	private static File serverDir(String server) throws NotesException {
		if (server == null || server.length() == 0) {
			return dataDir();
		}
		File d = new File(dataDir(), "@" + server.replace('/', '_'));
		if (!d.isDirectory()) {
			throw new NotesException(NotesException.ERR_SERVER_NOT_FOUND, server);
		}
		return d;
	}

	/**
	 * Opens a database.
	 *
	 * @param dbServer the server, "" for the local client
	 * @param dbName the database file path, e.g. "dir\\name.nsf"
	 * @throws NotesException ERR_SERVER_NOT_FOUND, ERR_NOEXIST
	 */
	public static Database openDatabase(String dbServer, String dbName) throws NotesException {
		String p = dbName.replace('\\', '/');
		File d = new File(serverDir(dbServer), p);
		if (!new File(d, "database.properties").isFile()) {
			throw new NotesException(NotesException.ERR_NOEXIST, dbName);
		}
		return new Database(d, p);
	}

	/**
	 * Lists the databases of a server.
	 */
	public static DatabaseInfo[] getDatabases(String lotusServerName) throws NotesException {
		List<DatabaseInfo> list = new ArrayList<DatabaseInfo>();
		File root = serverDir(lotusServerName);
		collect(root, "", list);
		return list.toArray(new DatabaseInfo[list.size()]);
	}

	private static void collect(File d, String prefix, List<DatabaseInfo> list) throws NotesException {
		File[] children = d.listFiles();
		if (children == null) {
			return;
		}
		java.util.Arrays.sort(children);
		for (File c : children) {
			if (!c.isDirectory() || c.getName().startsWith("@") || c.getName().endsWith(".files")) {
				continue;
			}
			String p = prefix + c.getName();
			if (new File(c, "database.properties").isFile()) {
				list.add(new DatabaseInfo(p, new Database(c, p).getTitle()));
			} else {
				collect(c, p + "/", list);
			}
		}
	}

	/**
	 * Returns the title (the file path when the database has none).
	 */
	public final String getTitle() throws NotesException {
		return info.getProperty("title", path);
	}

	long replica() {
		String r = info.getProperty("replica");
		return r != null ? new java.math.BigInteger(r, 16).longValue() : path.hashCode();
	}

	File dir() {
		return dir;
	}

	/**
	 * Makes a new document, saved by its update.
	 */
	public Document createDocument() throws NotesException {
		return new Document(this);
	}

	/**
	 * Opens the note (document, form or view) with the note ID.
	 *
	 * @throws NotesException ERR_INVALID_NOTE when there is none
	 */
	public Document openDocument(int noteId) throws NotesException {
		return Document.load(this, noteId);
	}

	/**
	 * Opens the document with the UNID.
	 *
	 * @throws NotesException ERR_NOT_FOUND when there is none
	 */
	public Document openDocument(UNID unid) throws NotesException {
		for (int id : noteIds()) {
			Document d = Document.load(this, id);
			if (unid.equals(d.getUNID())) {
				return d;
			}
		}
		throw new NotesException(NotesException.ERR_NOT_FOUND, unid.toString());
	}

	/**
	 * Deletes the document with the note ID.
	 *
	 * @throws NotesException ERR_INVALID_NOTE when there is none
	 */
	public void deleteDocument(int noteId) throws NotesException {
		synchronized (Database.class) {
			File f = Document.file(this, noteId);
			if (!f.delete()) {
				throw new NotesException(NotesException.ERR_INVALID_NOTE, Integer.toHexString(noteId));
			}
			delete(new File(dir, String.format("%08X.files", noteId)));
		}
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * Does nothing: the stand-in holds no handle.
	 */
	public void close() throws NotesException {
	}

	/** The note IDs in the database, ascending. */
	int[] noteIds() {
		List<Integer> ids = new ArrayList<Integer>();
		String[] names = dir.list();
		if (names != null) {
			for (String n : names) {
				if (n.endsWith(".note")) {
					ids.add(Integer.parseInt(n.substring(0, n.length() - 5), 16));
				}
			}
		}
		java.util.Collections.sort(ids);
		int[] a = new int[ids.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = ids.get(i);
		}
		return a;
	}

	/** A new note ID (multiples of 4). */
	int nextNoteId() {
		int max = 0x8F8;
		for (int id : noteIds()) {
			max = Math.max(max, id);
		}
		return max + 4;
	}

	private int[] ofClass(int noteClass) throws NotesException {
		List<Integer> ids = new ArrayList<Integer>();
		for (int id : noteIds()) {
			if (Document.load(this, id).noteClass() == noteClass) {
				ids.add(id);
			}
		}
		int[] a = new int[ids.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = ids.get(i);
		}
		return a;
	}

	/**
	 * Returns the note IDs of the views.
	 */
	public final int[] getViews() throws NotesException {
		return ofClass(CLASS_VIEW);
	}

	/**
	 * Returns the note IDs of the forms.
	 */
	public final int[] getForms() throws NotesException {
		return ofClass(CLASS_FORM);
	}

	/**
	 * Returns the note ID of the view with the name (its title or one of its "|" aliases, case
	 * ignored).
	 *
	 * @throws NotesException ERR_NOT_FOUND when there is none
	 */
	public final int getView(String viewName) throws NotesException {
		for (int id : getViews()) {
			for (String name : Document.load(this, id).getItemAsTextArray("$TITLE")) {
				for (String alias : name.split("\\|")) {
					if (alias.trim().equalsIgnoreCase(viewName.trim())) {
						return id;
					}
				}
			}
		}
		throw new NotesException(NotesException.ERR_NOT_FOUND, viewName);
	}

	/**
	 * Returns the documents of a view, or those a formula selects.
	 *
	 * @param viewId a view's note ID: its documents (those its selection formula selects); 0: all
	 *        documents
	 * @param formula when not null, only the documents it selects
	 * @param viewName when not null, only the documents of the view of this name
	 */
	public final int[] getDocuments(int viewId, Formula formula, String viewName) throws NotesException {
		Formula view = viewId != 0 ? viewFormula(viewId) : null;
		Formula named = viewName != null && viewName.length() > 0 ? viewFormula(getView(viewName)) : null;
		List<Integer> ids = new ArrayList<Integer>();
		for (int id : noteIds()) {
			Document d = Document.load(this, id);
			if (d.noteClass() != CLASS_DOCUMENT) {
				continue;
			}
			if ((view == null || view.selects(d)) && (named == null || named.selects(d))
					&& (formula == null || formula.selects(d))) {
				ids.add(id);
			}
		}
		int[] a = new int[ids.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = ids.get(i);
		}
		return a;
	}

	/**
	 * Returns the documents of the view with the note ID.
	 */
	public final int[] getDocuments(int viewId) throws NotesException {
		return getDocuments(viewId, null, null);
	}

	/**
	 * Returns the documents the formula selects, of the view of the name when it is not null.
	 */
	public final int[] getDocuments(Formula formula, String viewName) throws NotesException {
		return getDocuments(0, formula, viewName);
	}

	private Formula viewFormula(int viewId) throws NotesException {
		Document v = Document.load(this, viewId);
		if (v.noteClass() != CLASS_VIEW) {
			throw new NotesException(NotesException.ERR_NOT_FOUND, "view " + Integer.toHexString(viewId));
		}
		String[] f = v.hasItem("$FORMULA") ? v.getItemAsTextArray("$FORMULA") : new String[0];
		return Formula.newFormula(f.length == 0 || f[0].trim().length() == 0 ? "SELECT @All" : f[0]);
	}

	/**
	 * Returns the documents the formula selects.
	 *
	 * @throws NotesException ERR_FORMULA_COMPILATION when the formula does not compile
	 */
	public final int[] getDocuments(String strFormula) throws NotesException {
		return getDocuments(0, Formula.newFormula(strFormula), null);
	}

	/**
	 * Full text search: the documents with a text or rich text value that contains every word of
	 * the pattern, ignoring case.
	 *
	 * @throws NotesException ERR_FT_NOT_FOUND when no document matches
	 */
	public final int[] searchText(String stringPattern) throws NotesException {
		String[] words = stringPattern.toLowerCase(Locale.ROOT).trim().split("\\s+");
		List<Integer> ids = new ArrayList<Integer>();
		for (int id : noteIds()) {
			Document d = Document.load(this, id);
			if (d.noteClass() == CLASS_DOCUMENT && d.containsWords(words)) {
				ids.add(id);
			}
		}
		if (ids.isEmpty()) {
			throw new NotesException(NotesException.ERR_FT_NOT_FOUND, stringPattern);
		}
		int[] a = new int[ids.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = ids.get(i);
		}
		return a;
	}

	/**
	 * Reads the bytes of a resource of a document.
	 *
	 * @param itemobject the item of the attached files ("$FILE")
	 * @param itemcomposite the rich text item
	 * @param resourceKey the resource's key (Resource.resourcename), which starts with the
	 *        document's UNID halves
	 * @return the bytes, null when the document has no such resource
	 */
	public byte[] readEmbeddedObject(String itemobject, String itemcomposite, String resourceKey) throws NotesException {
		String[] parts = resourceKey.split("-");
		UNID unid = new UNID(new java.math.BigInteger(parts[0], 16).longValue(), new java.math.BigInteger(parts[1], 16).longValue());
		Document doc = openDocument(unid);
		for (Resource r : doc.findResources(itemobject, itemcomposite)) {
			if (resourceKey.equals(r.resourcename)) {
				try {
					return Files.readAllBytes(doc.attachment(itemcomposite, r.name).toPath());
				} catch (IOException e) {
					throw new NotesException(NotesException.ERR_NOT_FOUND, r.name + ": " + e);
				}
			}
		}
		return null;
	}
}
