/*
 * Connects the framework to a Notes database. A static block points the native Notes environment
 * at the plugin library directory. Constructors fix the server and database names and load
 * optional flags from lotusnotescommon.properties. Connection state is tracked per thread in a
 * static list that every instance shares. Callers connect the current thread, open a database,
 * read view or form metadata through getDatabaseMetaData, and close the database; the design-read
 * helpers do all of this themselves. The nested view and form classes walk design notes to build
 * leaf column and field entries, and the latest result is cached in one slot per instance.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.ize.notes.Database;
import com.ize.notes.DatabaseInfo;
import com.ize.notes.Document;
import com.ize.notes.Environment;
import com.ize.notes.ItemInfo;
import com.ize.notes.NotesException;
import com.ize.notes.ViewFormat;
import com.ize.notes.item.Item;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * <p>
 * lotus notes への接続単位となるクラスです。
 * </p>
 */
public class LotusNotesServer implements NotesServer {

	/* ======================================================================
	 * Lotus Notes Library
	 * Load
	 * ======================================================================*/
	static {
	    // load libraries
		try {
	    // Runs once when the class loads, before any Notes call. The native library path is
	    // resolved from the product home directory, and any failure becomes an
	    // ExceptionInInitializerError, so the class cannot be used afterwards.
	    String home = LocalSystem.getDataSpiderHomeDir();
		File f = new File(home);
		File dllDir = new File(f, "plugin/data_processing/share/lib");
		Environment.setLibraryPath(dllDir.getCanonicalPath());

			if (Res.boot().isDebugEnabled()) {
				Res.boot().debug("LibraryPath=" + dllDir.getCanonicalPath());
			}
		}
		catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	/* ======================================================================
	 * Constants
	 * ======================================================================*/

	/**
	 * ホストが設定されていない場合に使用します。
	 */
	public static final String NOT_SPECIFIED = "";

	/**
	 * 初期化したスレッドを保持するリストです。
	 */
	private static final List<Thread> INITIALIZED_THREAD_LIST = 
	    Collections.synchronizedList(new ArrayList<Thread>());

    /* ======================================================================
     * Fields
     * ======================================================================*/
	private final String serverName;
	private final String databaseName;
	private final ResourceContext _context;

	/**
	 * 設定データを保持します。<br />
	 * 設定は <code>lotusnotescommon.properties</code> から読み込まれます。<br />
	 * {@link #initComponentPorperties()}で初期化されます。
	 */
	private final Properties props = new Properties();

	/**
	 * メタデータを事前読み込みするか否かを判定するフラグです。
	 */
	private boolean isPreloaded;

	/**
	 * LotusNotes のメタデータクラスのインスタンスです。
	 */
	private LotusNotesDatabaseMetaData metadata;

	/**
	 * {@link #metadata} を生成したときのレベルです。
	 */
	private int metadataLevel;

	/* ======================================================================
	 * Constructors
	 * ======================================================================*/

	/**
	 * インスタンス生成します。<br />
	 * Notes のサーバー名はローカルとみなされます。
	 * @param databaseName
	 * @param context
	 */
   public LotusNotesServer(
   	   String databaseName, ResourceContext context) {

   	// Delegates with NOT_SPECIFIED as the server, which is the server name Database.openDatabase
   	// then receives on every open.
   	this(NOT_SPECIFIED, databaseName, context);
   }


	/**
	 * インスタンス生成します。
	 * @param serverName
	 * @param databaseName
	 * @param context
	 */
   public LotusNotesServer(
   	   String serverName, String databaseName, ResourceContext context) {
   	// serverName may be any non-null value, while databaseName must also be non-blank. context is
   	// not checked, but initComponentPorperties dereferences it right after, so a null context
   	// fails inside the constructor.
   	Assert.notNull(serverName, "serverName");
   	Assert.notNullNorBlank(databaseName, "databaseName");

   	this.serverName = serverName;
	this.databaseName = databaseName;
	this._context = context;
	this.isPreloaded = false;

	// Must run after _context is assigned, because the properties resource is found through the
	// context's class loader.
	this.initComponentPorperties();
   }

   /**
    * インスタンス生成します。
    * @param info
    * @param context
    */
  public LotusNotesServer(Properties info, ResourceContext context) {
  	   Assert.notNull(info, "Properties");
	   // A missing or whitespace-only host or database key falls back to NOT_SPECIFIED, so unlike
	   // the three-argument constructor this path does not reject a blank database name.
	   this.serverName = getHostProperty(info);
	   this.databaseName = getDatabaseProperty(info);
	   this._context = context;
	   this.isPreloaded = false;

	   this.initComponentPorperties();
   }

	/**
	 * ニックネームの種類別の設定読み込み
	 */
	/* package */ void initComponentPorperties() {

		InputStream in = null;
		try {
			in = _context.getClassLoader()
			    .getResourceAsStream("lotusnotescommon.properties");
			// A missing resource leaves props empty, so every flag getter returns its default; a
			// load failure is only logged as a warning and construction still succeeds.
			if (in != null) {
				this.props.load(in);
			}
		}
		catch (Exception e) {
			this._context.log().warn(
			    "Could not initialize \"lotusnotescommon.properties\".", e);
		}
		finally {
			// The stream is closed whenever it was opened, even after a load failure; a close
			// error is logged and not rethrown.
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					this._context.log().error("Could not close inputStream.", e);
				}
			}
		}
	}

	/**
	 * プロパティを返します。
	 * @return プロパティ
	 */
	/* package*/ Properties getProperties() {
		// Returns the live Properties instance, so a caller's changes are seen by the flag getters
		// and by form metadata loading.
		return this.props;
	}

	/* ======================================================================
	 * public method
	 * ======================================================================*/

	public void connectServer() throws Exception{

		// Connection is per thread, so Environment.initThread runs at most once for the current
		// thread and a second call on the same thread throws. Because the list is static, a thread
		// connected through one instance counts as connected for every instance.
		if (!isConnected()) {
	       Environment.initThread();
	       Thread currentThread = Thread.currentThread();
		    INITIALIZED_THREAD_LIST.add(currentThread);
		} else {
		    throw new LotusNotesException(Res
		      .getString(LocalKeys.MSG_EXCEPTION_ALREADY_SERVER_INITIALIZED));
		}
	}

	public void terminateServer() throws Exception{

		// Does nothing on a thread that never connected, so a repeated call is harmless; if
		// termThread throws, the thread stays in the list.
		if (isConnected()) {
			Environment.termThread();
			Thread currentThread = Thread.currentThread();
			INITIALIZED_THREAD_LIST.remove(currentThread);
		}
	}

	/**
	 * データベースをオープンします。
	 * {@link #connectServer()} を呼び出してから実行してください。
	 * @param databaseName
	 * @return Lotus Notes data base
	 * @throws Exception
	 */
	public Database openDatabase(String databaseName) throws Exception{
		Assert.notNull(databaseName, "databaseName");
		// Opening is refused on a thread that has not connected; the database name argument is
		// used as given, not the name held by this instance.
		if (!isConnected()) {
		    throw new LotusNotesException(
			  Messages.getString("LotusNotesServer.3"));
		}

		try {
			return Database.openDatabase(this.serverName, databaseName);
		}
		catch(Exception e) {
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public DatabaseInfo[] getDatabaseInfo() throws Exception{

		// An unconnected thread gets an empty array rather than an exception, while a null answer
		// from Notes on a connected thread is reported as database file not found.
		if (!isConnected()) {
		    return new DatabaseInfo[0];
		}

		DatabaseInfo[] dbinfo = Database.getDatabases(this.serverName);
		if(dbinfo == null) {
		   throw new LotusNotesException(Res
				.getString(LocalKeys.MSG_EXCEPTION_DB_FILE_NOT_FOUND));
		}
		return dbinfo;
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	public NotesDatabaseMetaData getDatabaseMetaData(
			Database db, int level, boolean isNewly) throws Exception {
		Assert.notLessThan(0, level, "level");

		// The cached metadata is returned only when it was built for the requested level and
		// isNewly is false.
		if (null != this.metadata && isNewly == false && this.metadataLevel == level) {
			return this.metadata;
		}

		// Only levels 2 and 4 fill data; any other accepted level builds metadata with null data,
		// which is still cached under that level.
		NotesMetaData[] data = null;

		// 2: view, 4: form
		if (2 == level) {
			data = ViewMetaData.getMetaData(db, this._context);
		}
		if (4 == level) {
			data = FormMetaData.getMetaData(db, this.props, this._context);
		}

		// The single cache slot is overwritten. For example, getViewNames builds level 2 and
		// getViewColumnMetaData then reuses it, but a getFormNames call in between stores level 4,
		// so the next view-column read rebuilds.
		this.metadata = new LotusNotesDatabaseMetaData(
				db.getTitle(), this.databaseName, data, level);
		this.metadataLevel = level;

		return this.metadata;
	}

	/**
	 * <p>
	 * view のビュー名を取得します。<br/>
	 * 設計系のデータベースです。
	 * {@link #connectServer()} を呼び出してから実行してください。
	 * </p>
	 * @return ビュー名
	 * @throws Exception
	 */
	public String[] getViewNames() throws Exception{

		// Connects the current thread on demand and leaves it connected after returning, so
		// terminateServer must still be called on this thread.
		if (!isConnected()) {
		    connectServer();
		}

		Database db = null;
		try {
            db = openDatabase(getDatabaseName());

			LotusNotesDatabaseMetaData metaData =
				(LotusNotesDatabaseMetaData) this.getDatabaseMetaData(
					db, 2, true);
			return metaData.getViewNames();
		}
		finally {
			// The database is closed even when the metadata read throws; the thread's connection
			// is left as it is.
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * <p>
	 * view のカラムメタデータを取得します。<br/>
	 * 設計系のデータベースです。
	 * {@link #connectServer()} を呼び出してから実行してください。
	 * </p>
	 *
	 * @param viewName ビュー名
	 * @return カラムメタデータ
	 * @throws Exception
	 */
	public NotesMetaData[] getViewColumnMetaData(String viewName)
	throws Exception{

		// Same on-demand connect as getViewNames; the thread stays connected afterwards.
		if (!isConnected()) {
		    connectServer();
		}

		Database db = null;
		try {
            db = openDatabase(getDatabaseName());

			LotusNotesDatabaseMetaData metaData =
				(LotusNotesDatabaseMetaData) this.getDatabaseMetaData(
					db, 2, false);
			return metaData.getViewColumnMetaData(db, viewName);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * <p>
	 * form のフォーム名を取得します。<br/>
	 * 設計系のデータベースです。
	 * {@link #connectServer()} を呼び出してから実行してください。
	 * </p>
	 * @return フォーム名
	 * @throws Exception
	 */
	public String[] getFormNames() throws Exception{

		// Same on-demand connect as getViewNames; the thread stays connected afterwards.
		if (!isConnected()) {
		    connectServer();
		}

		Database db = null;
		try {
            db = openDatabase(getDatabaseName());

			LotusNotesDatabaseMetaData metaData =
				(LotusNotesDatabaseMetaData) this.getDatabaseMetaData(
					db, 4, true);
			return metaData.getFormNames();
		}
		finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * <p>
	 * form のフォームフィールドメタデータを取得します。<br/>
	 * 設計系のデータベースです。
	 * {@link #connectServer()} を呼び出してから実行してください。
	 * </p>
	 * @param formName フォーム名
	 * @return フォームフィールドメタデータ
	 * @throws Exception
	 */
	public NotesMetaData[] getFormFieldMetaData(String formName)
	throws Exception{

		// Same on-demand connect as getViewNames; the thread stays connected afterwards.
		if (!isConnected()) {
		    connectServer();
		}

		Database db = null;
		try {
            db = openDatabase(getDatabaseName());

			LotusNotesDatabaseMetaData metaData =
				(LotusNotesDatabaseMetaData) this.getDatabaseMetaData(
					db, 4, false);
			return metaData.getFormFieldMetaData(formName, db);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * データベースをクローズします。
	 * @param database
	 * @throws Exception
	 */
	public void closeDatabase(Database database) throws Exception{

		// A null database is ignored.
		if (database != null) {
			try {
				database.close();
				database = null;
			}
			finally {
				database = null;
			}
		}
	}

	/**
	 * 接続済みであるかを判定します。
	 * @return 接続済みなら true
	 */
	public boolean isConnected() {

		// Connection state depends only on the calling thread, so the same instance can report
		// connected on one thread and not on another.
		Thread currentThread = Thread.currentThread();
		return INITIALIZED_THREAD_LIST.contains(currentThread);
	}

	/**
	 * <p>
	 * メタデータを事前読み込みするか否かを判定するフラグを参照します。
	 * </p>
	 * @return 事前読み込み時 true
	 */
	public boolean isPreloaded() {
		return this.isPreloaded;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getHost(){

		return this.serverName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDatabaseName(){

		return this.databaseName;
	}
	/**
	 * {@inheritDoc}
	 */
	public String getPort(){

		// Port, user, password and version have no value in this class and always return null.
		return null;
	}
	/**
	 * {@inheritDoc}
	 */
	public String getUser(){

		return null;
	}
	/**
	 * {@inheritDoc}
	 */
	public String getPassword(){

		return null;
	}
	/**
	 * {@inheritDoc}
	 */
	public String getVersion(){

		return null;
	}

	/**
	 * column type を出力しない設定か判定します。
	 * @return column type を出力しない設定時 true
	 */
	public boolean disableColumnType() {

		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key or
		// a value such as "yes" gives false; the three flag getters below follow the same rule.
		String value = this.props.getProperty("disable.column.type",
			Boolean.FALSE.toString());
		return Boolean.parseBoolean(value);
	}

	/**
	 * form name を任意設定とするか否かを判定します。
	 * @return form name を任意とする場合 true
	 */
	public boolean isFormNameOptional() {
		String value = this.props.getProperty("formname.optional",
			Boolean.FALSE.toString());
		return Boolean.parseBoolean(value);
	}

	/**
	 * 日付型互換機能の設定が有効か判定します。
	 * @return 日付型互換機能が有効な場合 true
	 */
	public boolean isDateFormatCompatEnabled() {

		String value = this.props.getProperty("notes.dateformat.compat.enabled",
			Boolean.FALSE.toString());
		return Boolean.parseBoolean(value);
	}

	/**
	 * フルテキスト検索でマッチするデータが無い場合に例外を出す設定か
	 * 判定します。
	 * @return 例外を出す設定の場合 true
	 */
	public boolean isErrorSearchfulltextNoMatch() {

		String value = this.props.getProperty("error.searchfulltext.nomatch",
			Boolean.FALSE.toString());
		return Boolean.parseBoolean(value);
	}

	/**
	 * プロパティからホスト設定を取得します。
	 * @param props
	 * @return host name
	 */
	public String getHostProperty(Properties props) {
		Assert.notNull(props, "Properties");

		String host = props.getProperty("host");
		// A null or whitespace-only host maps to NOT_SPECIFIED; any other value is returned
		// untrimmed, so " srv " keeps its spaces.
		return host == null || host.trim().length() == 0
					? LotusNotesServer.NOT_SPECIFIED : host;
	}

	/**
	 * プロパティからデータベース設定を取得します。
	 * @param props
	 * @return database name
	 */
	private String getDatabaseProperty(Properties props) {
		Assert.notNull(props, "Properties");

		String database = props.getProperty("database");
		// Same rule as the host: blank maps to NOT_SPECIFIED, anything else is returned untrimmed.
		return database == null || database.trim().length() == 0
					? LotusNotesServer.NOT_SPECIFIED : database;
	}

	/* ======================================================================
	 * Inner classes
	 * ======================================================================*/

	/**
	 * view のメタデータです。
	 */
	private static class ViewMetaData implements NotesMetaData {

		/**
		 * ビュー名です。
		 */
		private final String _viewName;

		/**
		 * ビュー id です。
		 */
		private final int _viewID;

		/**
		 *リソースコンテキスト
		 */
		private final ResourceContext _context;

		/**
		 * インスタンス生成します。
		 * @param viewName
		 * @param viewID
		 * @param context
		 */
		ViewMetaData(String viewName, int viewID, ResourceContext context) {
		   	Assert.notNull(viewName, "viewName");
        	Assert.notLessThan(0, viewID, "viewID");

			this._viewName = viewName;
		    this._viewID = viewID;
		    this._context = context;

			if (this._context.log().isDebugEnabled()) {
				this._context.log().debug("Getting View: " + this._viewName);
			}
		}

		public int getId() {
			return this._viewID;
		}

		public String getTitle() {
			return null;
		}

		public String getName() {
			return this._viewName;
		}

		public int getType() {
			return 0;
		}

		/**
		 * {@inheritDoc}
		 */
		public NotesMetaData[] getItems(Database db) throws NotesException {

			// All document ids of the view are fetched first, so seachColumnType can probe real
			// documents for each column's item type.
			int[] notesIds = db.getDocuments(this._viewID, null, null);

			LoggingContext log = this._context.log();
			Document doc = null;
			List<NotesMetaData> colList = new ArrayList<NotesMetaData>();

			try {
				// The view's own design note is opened by its id to read the column format.
				doc = db.openDocument(this._viewID);
				try {
					ViewFormat vf = doc.getViewFormat();

					int columnCount = vf.getColumnCount();
					for (int i = 0; i < columnCount; i++) {

						String colTitle = vf.getColumnTitle(i);
						// Columns whose title is blank or starts with $ are left out of the
						// result.
						if (null == colTitle || colTitle.trim().length() == 0
								|| colTitle.startsWith("$")) {
							continue;
						}

						String colName = vf.getColumnName(i);
						int colType = seachColumnType(db, notesIds, colName);
						colList.add(
							new ViewColumnMetaData(colTitle, colName, colType));
						if (log.isDebugEnabled()) {
						    log.debug("Getting View Column: " + colName);
						}
					}
				} catch (Exception e) {
					// Any failure while reading columns is logged as a warning, and the columns
					// gathered so far are returned, so the result can be a partial list instead of
					// an exception.
					log.fwarn(Res.getString(LocalKeys.MSG_FWARN_CANNOT_GET_VIEW_META,
						new String[] {this._viewName, e.getMessage()}));
				}
			} finally {
				if (doc != null) {
					doc.close();
				}
			}
			//戻り値は、viewに存在するcolumnのmetadata
			return colList.toArray(new NotesMetaData[0]);
		}

		/**
		 * view を検索してメタデータを取得します。
		 */
		private static NotesMetaData[] getMetaData(
				Database db, ResourceContext context)
		throws Exception{
			Assert.notNull(db, "db");

			List<ViewMetaData> viewList = new ArrayList<ViewMetaData>();
			// Each view id is opened as a design note, and the finally block closes it even when
			// the loop continues early.
			int[] viewID = db.getViews();
			for (int i = 0; i < viewID.length; i++) {

				Document doc = null;
				try {
					doc = db.openDocument(viewID[i]);
					// ビューフォーマットを取得できない view はスキップ
					try {
						// A view whose view format cannot be read is skipped; the continue still
						// runs the finally that closes doc.
						doc.getViewFormat();
					}
					catch (Exception e) {
						continue;
					}

					Item item = doc.getItem("$TITLE");
					if (item != null) {
						String viewName = item.toString();
						// A blank title, or one that both begins with ( and ends with ), is
						// excluded. For example, "(All)" is skipped, while "All" and "(All" are
						// kept.
						if (null != viewName && viewName.trim().length() != 0
								&& !(viewName.charAt(0) == '('
								&& viewName.charAt(viewName.length() - 1) == ')')) {
							// The title is passed through nameTokenizer with "|", and that result
							// becomes the view name.
							String originalViewName =
								LotusNotesUtil.nameTokenizer(viewName, "|");
							viewList.add(
								new ViewMetaData(originalViewName, viewID[i], context));
						}
					}
				}
				finally {
					if (doc != null) {
						doc.close();
					}
				}
			}
			return viewList.toArray(new ViewMetaData[viewList.size()]);
		}

		/**
		 * ビューのカラムのタイプを判定します。
		 */
		private int seachColumnType(Database db, int[] notesIds, String fieldname) throws Exception {
			//先頭が$の場合、この値を返す(STRING)
			if (fieldname.startsWith("$")) {
				// The $ check comes first, so no document is opened for such names.
				return 1280;
			}

			// Documents are tried in view order, and the type of the first one carrying the item
			// is returned. A document lacking the item is skipped, any other Notes error
			// propagates, and 0 is returned when no document has the item or the view is empty.
			for (int notesId : notesIds) {
				Document doc = null;
				try {
					doc = db.openDocument(notesId);
					Item item = doc.getItem(fieldname);
					return item.type();
				} catch (NotesException e) {
					if (e.is(NotesException.ERR_ITEM_NOT_FOUND)) {
						continue;
					}
					throw e;
				} finally {
					// Each probed document is closed, including the one whose type is being
					// returned.
					if (doc != null) {
						doc.close();
					}
				}
			}
			return 0;
		}
	}

	/**
	 * view カラムのメタデータです。
	 */
	private static class ViewColumnMetaData implements NotesMetaData {

		/**
		 * カラムのタイトルです。
		 */
		private final String _colTitle;

		/**
		 * カラムの値の取得に必要な名前です。
		 */
		private final String _colName;

	    /**
	     * データタイプです。
	     */
		private final int _colType;

		/**
		 * インスタンス生成します。
		 * @param colTitle
		 * @param colName
		 * @param colType
		 */
		private ViewColumnMetaData(String colTitle, String colName, int colType) {
			Assert.notNull(colTitle, "colTitle");
			Assert.notNull(colName, "colName");
			Assert.notNull(colType, "colType");

			this._colTitle = colTitle;
			this._colName = colName;
			this._colType = colType;
		}

		public int getId() {
			return 0;
		}

		public String getTitle() {
			return this._colTitle;
		}

		public String getName() {
			return this._colName;
		}

		public int getType() {
			return this._colType;
		}

		/**
		 * Leaf entry with no child items, so null is returned here and getId is fixed at 0.
		 */
		public NotesMetaData[] getItems(Database db) {
			return null;
		}
	}

	/**
	 * form の {@link NotesMetaData} 実装クラスです。
	 */
	private static class FormMetaData implements NotesMetaData {

		/**
		 * フォーム名です。
		 */
		private final String _formName;

		/**
		 * フォーム id です。
		 */
		private final int _formID;

		/**
		 *リソースコンテキスト
		 */
		private final ResourceContext _context;

		/**
		 * インスタンス生成します。
		 * @param formName
		 * @param formID
		 * @param context
		 */
		private FormMetaData(String formName, int formID, ResourceContext context) {
		   	Assert.notNull(formName, "formaName");
        	Assert.notLessThan(0, formID, "formID");

			this._formName = formName;
		    this._formID = formID;
		    this._context = context;

			if (this._context.log().isDebugEnabled()) {
				this._context.log().debug("Getting Form: " + this._formName);
			}
		}

		public int getId() {
			return this._formID;
		}

		public String getTitle() {
			return null;
		}

		public String getName() {
			return this._formName;
		}
		public int getType() {
			return 0;
		}
		/**
		 * {@inheritDoc}
		 */
		public NotesMetaData[] getItems(Database db) throws NotesException {

			LoggingContext log = this._context.log();

			Document doc = null;

			try {
				// The form's design note is opened by the form id.
				doc = db.openDocument(this._formID);
				ArrayList<NotesMetaData> fieldList = new ArrayList<NotesMetaData>();
				String fieldName;

				int fieldType;

			    // Each item of the form design note is listed with its name and type. Names that
			    // are blank or start with $ are left out, and the type is taken as reported,
			    // without probing documents as views do.
			    ItemInfo[] fieldInfo = doc.getItemList();
				if (fieldInfo.length > 0) {
					for (int i = 0; i < fieldInfo.length; i++) {
						fieldName = fieldInfo[i].name;
						fieldType = fieldInfo[i].type;
						if (null == fieldName || fieldName.trim().length() == 0
								|| fieldName.startsWith("$")) {
							continue;
						}
						fieldList.add(new FormFieldMetaData(fieldName, fieldType));

                        if (log.isDebugEnabled()) {
			              log.debug("Getting Form Fields: " + fieldName);
                        }
					}
				}
				// Unlike the view variant, errors here are not caught; they propagate after the
				// finally closes the note.
				return fieldList.toArray(new NotesMetaData[0]);
			} finally {
				if (doc != null) {
					doc.close();
				}
			}
		}

		/**
		 * フォームを検索してメタデータを取得します。
		 */
		private static NotesMetaData[] getMetaData(
				Database db, Properties props, ResourceContext context)
		throws Exception {
			Assert.notNull(db, "db");

			// notes.compat.220 defaults to true when absent, unlike the outer class's flags, which
			// default to false.
			String val = props.getProperty("notes.compat.220",
				Boolean.TRUE.toString());
			boolean compat220 = Boolean.parseBoolean(val);

			String formName = null;
			String[] formNames = null;
			List<FormMetaData> formList = new ArrayList<FormMetaData>();
			int[] formID = db.getForms();

			for (int i = 0; i < formID.length; i++) {
				// The note is opened outside the try, so an open failure ends the whole scan with
				// an exception.
				Document doc = db.openDocument(formID[i]);
				try {
					Item item = doc.getItem("$TITLE");
					// Forms without a $TITLE item are skipped. All title values go to
					// priorFormName together with the compat flag to choose the name, and
					// parenthesized names are not filtered here as they are for views.
					if (item != null) {
						formNames = item.getStringArray();
						formName = LotusNotesUtil.priorFormName(formNames, compat220);
						formList.add(new FormMetaData(formName, formID[i], context));
					}
				}
				finally {
					if (doc != null) {
						doc.close();
					}
				}
			}
			return formList.toArray(new FormMetaData[0]);
		}
	}

	/**
	 * フォームのフィールドのメタデータです。
	 */
	private static class FormFieldMetaData implements NotesMetaData {

		/**
		 * フィールドデータの名前です。
		 */
		private final String _fieldName;

		/**
		 * フィールドのタイプです。
		 */
		private final int _fieldType;

		/**
		 * インスタンス生成します。
		 * @param fieldName
		 * @param fieldType
		 */
		private FormFieldMetaData(String fieldName, int fieldType) {
			Assert.notNull(fieldName, "fieldName");
			Assert.notLessThan(0, fieldType, "fieldType");

			this._fieldName = fieldName;
			this._fieldType = fieldType;
		}

		public int getId() {
			return 0;
		}

		public String getName() {
			return this._fieldName;
		}
		public int getType() {
			return this._fieldType;
		}
		/**
		 * Leaf entry with no child items, so null is returned here and getId is fixed at 0.
		 */
		public NotesMetaData[] getItems(Database db) {

			return null;
		}
		public String getTitle(){
			return null;
		}
	}

	/**
	 * Returns the context of the Lotus Notes server.
	 * @return context
	 */
	public ResourceContext getContext(){
		// Returns the context given at construction, which this class also uses for logging and
		// for loading the properties resource.
		return this._context;
	}

}
