/*
 * Keeps one script project as a working copy: a LocalCache holds the project schema and its
 * entries in a cache directory, optionally tied to a ProjectRepositoryProxy on the server, while
 * the LocalProjectManager supplies cache directories, the current user and change notifications.
 * The static factories choose a private constructor that either starts without a repository,
 * reopens an existing cache directory, or loads a schema version from a repository. Edits go
 * through the cache; store writes it to disk, update pulls the server's latest schema and merges
 * entries and folders into it, and commit uploads entries flagged not committed and then a new
 * schema version. Most operations need a repository attached first, through a loading factory,
 * initRepository or commitTo. After purged, the manager and cache getters throw
 * AlreadyDestroyedException.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.common.fw.AlreadyInitializedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.NotInitializedException;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.script.DeployException;
import com.zenlatix.ds.script.model.InvalidNameException;
import com.zenlatix.ds.script.model.NameAlreadyDefinedException;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptModelException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * ローカルリポジトリを表します。<br/>
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LocalProject  {

	// Shared no-op listener used whenever no listener is set, so progress calls never need a null
	// check; update also hands it to entry stores so those stores report nothing.
	private static final LocalProjectListener NULL_LISTENER = new LocalProjectListenerAdapter();
	// Extension attribute key whose value checkCustomLogicConflict compares between the local
	// schema and the server's latest schema.
	static final private String KEY_CUSTOM_LOGIC_DEFINITION = "customLogicDefinition";
	// Extension attribute key holding the server version at which a custom logic conflict was
	// marked resolved; every commit removes it.
	static final private String KEY_CUSTOM_LOGIC_RESET_VERSION = "customLogicResetVersion";

	// Never null: setLocalProjectListener replaces null with NULL_LISTENER.
	private LocalProjectListener listener = NULL_LISTENER;
	// Receives lock and project-updated callbacks; it may be null, so each callback site checks it
	// first.
	private LocalProjectRepositoryListener localProjectRepositoryListener;
	// May be null; fireStateChangeListener checks before calling it.
	private StateChangeListener stateChangeListener;
	private LocalProjectManager projectManager;
	// Null until a repository is attached; isInitialized reports this, and getRepository throws
	// NotInitializedException while it is null.
	private ProjectRepositoryProxy projectRepository;
	// Set to null by purged, after which getCache throws AlreadyDestroyedException.
	private LocalCache localCache;

	// Builds a project with no repository attached; only the cache directory is derived from the
	// path, so isInitialized stays false until initRepository or commitTo.
	static LocalProject createLocalProject(LocalProjectManager projectManager, String repositoryPath) throws IOException, ProjectException {
		return new LocalProject(projectManager, repositoryPath);
	}

	// Reopens a project from an existing cache directory, attaching and reloading the repository
	// at repositoryPath first when that path is not null.
	static LocalProject loadProject(LocalProjectManager projectManager, String repositoryPath, File cacheDir) throws IOException, ProjectException {
		return new LocalProject(projectManager, repositoryPath, cacheDir);
	}

	// Reopens from a cache directory alone; with no repository there is no remote source to fall
	// back on, so this only succeeds when cacheDir already holds a cache.
	static LocalProject loadProject(LocalProjectManager projectManager, File cacheDir) throws IOException, ProjectException {
		return new LocalProject(projectManager, cacheDir);
	}

	// Loads the repository's current schema version into the manager's cache directory for that
	// repository.
	static LocalProject updateProject(LocalProjectManager projectManager, ProjectRepositoryProxy repository) throws IOException, ProjectException {
		return new LocalProject(projectManager, repository);
	}

	// Loads a chosen schema version of the repository into the manager's cache directory for it.
	static LocalProject updateProject(LocalProjectManager projectManager, ProjectRepositoryProxy repository, String version) throws IOException, ProjectException {
		return new LocalProject(projectManager, repository, version);
	}

	// Loads a chosen schema version of the repository into a cache directory picked by the caller.
	static LocalProject updateProject(LocalProjectManager projectManager, ProjectRepositoryProxy repository, String version, File cacheDir) throws IOException, ProjectException {
		return new LocalProject(projectManager, repository, version, cacheDir);
	}

	/**
	 * 新しいプロジェクトを生成します。
	 */
	private LocalProject(LocalProjectManager projectManager, String repositoryPath) throws IOException, ProjectException {
		this.projectManager = projectManager;
		// No schema is loaded here, unlike the other constructors.
		this.localCache = new LocalCache(this, projectManager.getCacheDirectory(repositoryPath, true));
	}

	/**
	 * ローカルプロジェクトのロード処理。(CacheDirからローカルプロジェクトをロードする場合)
	 * @param cacheDir
	 */
	private LocalProject(LocalProjectManager projectManager, File cacheDir) throws IOException, ProjectException {
		this(projectManager,(String)null,cacheDir);
	}

	// Prefers an existing cache in cacheDir; otherwise fetches the repository's current version
	// and loads that schema. IOException and ProjectException pass through unchanged and any other
	// failure is wrapped in ProjectException.
	private LocalProject(LocalProjectManager projectManager, String repositoryPath, File cacheDir) throws IOException, ProjectException {
		this.projectManager = projectManager;
		try {
			if(repositoryPath != null){
				projectRepository = getManager().loadRepository(repositoryPath);
				// Reloads the proxy before its properties are read in the remote fallback below.
				projectRepository.reload();
			}
			localCache = new LocalCache(this, cacheDir);
			if(localCache.cacheExists()){
				localCache.loadFromCacheDir(); //CacheDirからロードする場合。
			} else {
				//ローカルに無い場合にはリモートから取得する。
				String version = projectRepository.getProperties().getVersion();
				localCache.load(projectRepository.loadProjectSchema(version), version);
			}
		} catch (IOException e) {
			throw e;
		} catch (ProjectException e) {
			throw e;
		} catch (Exception e) {
			//そのまま、ProjectExceptionをスローしています。
			throw new ProjectException(e);
		}
	}

	private LocalProject(LocalProjectManager projectManager, ProjectRepositoryProxy repository) throws IOException, ProjectException {
//リポジトリの現在のバージョンのプロジェクトを読み込みます。
		this(projectManager, repository, repository.getProperties().getVersion());
	}

	// The cache directory is the manager's directory for the repository's absolute path.
	private LocalProject(LocalProjectManager projectManager, ProjectRepositoryProxy repository, String version) throws IOException, ProjectException {
		this(projectManager, repository, version, projectManager.getCacheDirectory(repository.getAbsolutePath(), true));
	}

	private LocalProject(LocalProjectManager projectManager, ProjectRepositoryProxy repository, String version, File cacheDir) throws IOException, ProjectException {
//バージョン、リポジトリ等を指定して、特定メソッドから呼び出されるコンストラクタ
		this.projectManager = projectManager;
		// The cache is created and the repository assigned before the schema load; if the load
		// throws, the constructor fails and no project is returned.
		localCache = new LocalCache(this, cacheDir);
		this.projectRepository = repository;
		try {
			//プロジェクトXMLを読み込む。
			localCache.load(repository.loadProjectSchema(version), version);
		} catch (IOException e) {
			throw e;
		} catch (ProjectException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}

	/**
	 * copy用のコンストラクタ。<br/>
	 */
	private LocalProject(LocalProjectManager projectManager, ProjectRepositoryProxy srcRepositoryProxy, LocalCache srcLocalCache, File targetDir) throws IOException, ProjectException {
		// Builds a second project for storeCopyTo: its own proxy obtained from the source proxy, a
		// copy of the schema, and copies of both live and removed entries, created for this new
		// instance and placed in targetDir.
		this.projectManager = projectManager;
		this.projectRepository = getManager().copyRepositoryProxy(srcRepositoryProxy);
		try {
			// A reload failure of the copied proxy, of any type, is wrapped in ProjectException.
			this.projectRepository.reload();
		} catch (Exception e) {
			throw new ProjectException(e);
		}
		ProjectSchema copiedSchema = srcLocalCache.getProjectSchema().copy();
		Map<String, LocalEntry> copiedEntries = new HashMap<String, LocalEntry>();
		for (LocalEntry srcLocalEntry : srcLocalCache.getEntries()) {
			LocalEntry copiedEntry = srcLocalEntry.createCopy(this);
			copiedEntry.setCached();
			// Copies are keyed by the source entry's ID, the same key the source cache uses for
			// lookups.
			copiedEntries.put(srcLocalEntry.getID(), copiedEntry);
		}

		Map<String, LocalEntry> copiedRemovedEntries = new HashMap<String, LocalEntry>();
		Map<String, LocalEntry> srcRemovedEntries = srcLocalCache.getRemovedEntries();
		// Removed entries keep their original map keys so the copy records the same pending
		// deletions.
		for (String key : srcRemovedEntries.keySet()) {
			LocalEntry copied = srcRemovedEntries.get(key).createCopy(this);
			copied.setCached();
			copiedRemovedEntries.put(key, copied);
		}

		this.localCache = new LocalCache(this,
						targetDir,
						copiedSchema,
						copiedEntries,
						copiedRemovedEntries);

		//もし、変更があれば、commit対象
		for(LocalEntry copiedEntry :  localCache.getEntries()){
			// The source counterpart is looked up by the copy's ID and name; when it is modified,
			// the copy is flagged not committed.
			LocalEntry srcEntry = srcLocalCache.getEntry(copiedEntry.getID(),copiedEntry.getName());
			if(srcEntry.isModified()){
				copiedEntry.setNotCommitted(true);
			}
		}

	}

	/**
	 * このLocalProjectに割り当てられていたリソースを解放して破棄します。
	 * @throws GeneralSecurityException
	 */
	void purged() throws IOException, GeneralSecurityException, ProjectException {
		// Drops the repository reference without touching the server, destroys the cache, then
		// clears the manager, so later getManager and getCache calls throw
		// AlreadyDestroyedException.
		projectRepository = null;
		if (localCache != null) {
			localCache.destroy();
			localCache = null;
		}
		projectManager = null;
	}

	/**
	 * このLocalProjectに割り当てられていたリソースを解放します。
	 * purged メソッドとは異なり、LocalCache などが保持するキャッシュディレクトリを削除しません。 <br />
	 * キャッシュディレクトリが不要になった場合は、明示的にキャッシュディレクトリを削除してください。
	 */
	public void dispose() {
		// Unregisters from the manager first, then releases the cache; unlike purged, the fields
		// stay set.
		projectManager.releaseProject(this);
		localCache.dispose();
	}

	/**
	 * リポジトリのパスを取得します。プロジェクト名ではないことに注意してください。
	 * @return リポジトリの絶対パス
	 */
	public String getRepositoryPath() {
		return getRepository().getAbsolutePath();
	}

	/**
	 * リポジトリ名（ユーザ名やフォルダパスが連結されてない、単にフォルダ名）を取得します。
	 * @return
	 */
	public String getRepositoryName() {
		// Last element of the repository's file path, e.g. a path ending in /sales gives sales.
		return getRepository().getFilePath().getName();
	}

	/**
	 * プロジェクト名を取得します。
	 * @return プロジェクト名
	 */
	public String getProjectName() {
		return getCache().getProjectName();
	}

	/**
	 * プロジェクト名を変更します。
	 * @param newProjectName 新しいプロジェクト名
	 * @throws IOException
	 * @throws ProjectException
	 */
	public void setProjectName(String newProjectName) throws IOException, ProjectException {
		getCache().setProjectName(newProjectName);
	}

	/**
	 * ラベル名を取得します。<br/>
	 * ローカル &lt;オーナ&gt;@&lt;リポジトリ名&gt; <br/>
	 * 共有 &lt;リポジトリ名&gt; (共有)<br/>
	 *
	 * @return
	 */
	public String getProjectLabel() {
		// Needs a repository, because the ACL comes from it.
		AccessControlList acl = getACL();
		if(acl.isShared()){
			return Messages.getString("local.project.label.shared", getRepositoryName());
		} else {
			// Owner and folder name joined by @, e.g. owner admin and folder sales give
			// admin@sales; a shared repository instead uses the message resource with the folder
			// name.
			return String.format("%s@%s", acl.getOwner(),getRepositoryName());
		}
	}

	/**
	 * プロジェクトJARの名前を取得します。
	 * @return プロジェクトJARの名前
	 */
	public String getArchiveName() throws IOException, ProjectException {
		return getCache().getArchiveName();
	}

	/**
	 * プロジェクトJARの名前を変更します。
	 * @param newArchiveName 新しいプロジェクトJAR名
	 * @throws IOException
	 * @throws ProjectException
	 */
	public void setArchiveName(String newArchiveName) throws IOException, ProjectException {
		getCache().setArchiveName(newArchiveName);
	}

	/**
	 * 環境等に依存する指定項目の分離に使用します。
	 * @return true を返すと、環境依存項目の分離が有効。
	 */
	public boolean isTestProject() {
		return getCache().isTestProject();
	}

	/**
	 * 説明文を取得します。
	 * @return 説明文
	 */
	public String getDescription() throws IOException, ProjectException {
		return getCache().getDescription();
	}

	/**
	 * 説明文を変更します。
	 * @param newDescription 新しい説明文
	 * @throws IOException
	 * @throws ProjectException
	 */
	public void setDescription(String newDescription) throws IOException, ProjectException {
		getCache().setDescription(newDescription);
	}

	/**
	 * リポジトリのバージョンを取得します。
	 * @return リポジトリのバージョン
	 */
	public String getVersion() throws IOException, ProjectException {
		return getCache().getVersion();
	}

	// Free-form schema attributes: this class keeps the per-entry display index under id_ followed
	// by the entry ID, folder data under folders, the project state under state, and the custom
	// logic keys.
	public Attributes getExtensions() throws IOException, ProjectException {
		return getCache().getExtensions();
	}

	public void extensionModified() throws IOException, ProjectException {
		// Reports an extension change through the cache's schemaModified; isSchemaModified is what
		// update and commitEntries consult.
		getCache().schemaModified();
	}

	/**
	 * リポジトリのACL情報を取得します。
	 * @return リポジトリのACL情報
	 */
	public AccessControlList getACL() {
		return getRepository().getACL();
	}

	/**
	 * ログインユーザが持っているこのプロジェクトに対する権限を取得します。
	 * @return 権限を表す ACL.XX 値
	 */
	public int getACLMode() {
		// Evaluates the repository ACL for the manager's current user; since it needs a
		// repository, the readable, writable and deployable checks all throw
		// NotInitializedException on a project without one.
		return getACL().getModeFor(getManager().getUser());
	}

	/**
	 * このプロジェクトは読み込み可能で開かれています。
	 * @return true は読み込み可能
	 */
	public boolean isReadable() {
		return AccessControlList.isReadable(getACLMode());
	}

	/**
	 * このプロジェクトが読み込み可能かを検査して確認します。
	 * @throws ProhibitedOperationException プロジェクトは読み込み不可
	 */
	public void checkReadable() throws ProhibitedOperationException {
		if(!isReadable()){
			// The string names the denied operation; the write and deploy checks use WRITE and
			// DEPLOY the same way.
			throw new ProhibitedOperationException("READ");
		}
	}

	/**
	 * このプロジェクトは書き込み可能な状態で開かれています。
	 * @return true は書き込み可能
	 */
	public boolean isWritable() {
		return AccessControlList.isWritable(getACLMode());
	}

	/**
	 * このプロジェクトが書き込み可能かを検査して確認します。
	 * @throws ProhibitedOperationException プロジェクトは書き込み不可
	 */
	public void checkWritable() throws ProhibitedOperationException {
		if(!isWritable()){
			throw new ProhibitedOperationException("WRITE");
		}
	}

	/**
	 * プロジェクトはスクリプトランナーにアップロード可能な状態で開かれています。
	 * @return true はアップロード可能
	 */
	public boolean isDeployable() {
		return AccessControlList.isDeployable(getACLMode());
	}

	/**
	 * プロジェクトがアップロード可能かを検査して確認します。
	 * @throws ProhibitedOperationException プロジェクトはアップロード不可
	 */
	public void checkDeployable() throws ProhibitedOperationException {
		if(!isDeployable()){
			throw new ProhibitedOperationException("DEPLOY");
		}
	}

	public void notifyProjectUpdated(Object param) throws IOException {
		// Broadcasts through the manager keyed by this project's repository path, so a repository
		// is required.
		getManager().notifyProjectUpdated(getRepositoryPath(), param);
	}

	/**
	 * このプロジェクトのキャッシュ(作業用)ディレクトリを返します
	 * @return キャッシュ(作業用)ディレクトリ
	 */
	public File getCacheDir() {
		return getCache().getCacheDir();
	}

	/**
	 * すべてのエントリを事前にキャッシュします。
	 * @throws ProjectException
	 */
	public void cacheAllEntries() throws IOException, ProjectException {
		// Pre-caching is done by a forced build: the cache is stored with force and then the
		// archive is built.
		build(true);
	}

	/**
	 * すべてのスクリプトを取得します。
	 * @return スクリプトの配列
	 */
	public ScriptEntry[] getScriptEntries() {
		// The cast holds because getLocalEntries(Class) creates its result array with the
		// requested component type.
		return (ScriptEntry[])getLocalEntries(ScriptEntry.class);
	}

	/**
	 * すべてのエントリを取得します。
	 * <p>
	 * 例えば、項目を選択する際などに利用できます。
	 * </p>
	 * @return エントリの配列
	 */
	public LocalEntry[] getLocalEntries() throws IOException, ProjectException {
		// Copies into a new array, so callers can iterate it while the cache changes.
		return getCache().getEntries().toArray(new LocalEntry[0]);
	}

	/**
	 * 指定した種別のエントリを取得します。
	 * @param cls 取得したい種別
	 * @return 指定された種別のエントリの配列
	 */
	public LocalEntry[] getLocalEntries(Class cls) {
		Collection c = getCache().getEntries(cls);
		// Array.newInstance gives the result the runtime type cls[], e.g. ScriptEntry[] for
		// ScriptEntry.class, which is what lets callers downcast the returned array; the empty
		// template makes toArray allocate one of the right size.
		return (LocalEntry[])c.toArray((Object[])Array.newInstance(cls, 0));
	}

	/**
	 * 削除対象エントリをすべて取得します。
	 * @return 削除対象エントリの配列
	 */
	public LocalEntry[] getRemovedLocalEntries() {
		// Values of the removed-entry map, i.e. entries that commit will delete; the order follows
		// the map.
		return getCache().getRemovedEntries().values().toArray(new LocalEntry[0]);
	}

	/**
	 * このプロジェクトに新しいスクリプトを作成します。
	 * @param name
	 * @param description
	 * @return
	 * @throws IOException
	 * @throws ProjectException
	 * @throws ScriptModelException
	 */
	public ScriptEntry newScriptEntry(String name, String description)
					throws IOException, ProjectException, ScriptModelException {
		// The name is validated before anything is created, so an invalid or duplicate name leaves
		// the cache unchanged; the new entry is then marked modified, which is what the store lock
		// check and the copy constructor look at.
		checkScriptName(name);
		ScriptEntry newEntry = (ScriptEntry)newLocalEntry(ScriptEntry.class, name, description);
		newEntry.modified();
		newEntry.setCached();
		return newEntry;
	}

	/**
	 * このプロジェクトに新しいエントリ(スクリプトの場合は newScriptEntry)を作成します。
	 * @param entryClass エントリ種別
	 * @param name エントリ名、またはnull
	 * @param description 説明文、またはnull
	 * @return 新しく作成されたエントリ
	 * @throws IOException
	 * @throws ProjectException
	 */
	public LocalEntry newLocalEntry(Class entryClass, String name, String description)
					throws IOException, ProjectException {
		// Unlike newScriptEntry, no name check runs here and the entry is not marked modified.
		return getCache().newEntry(entryClass, name, description);
	}

	/**
	 * 削除対象として指定したIDのエントリを変更します。
	 * <p>
	 * このメソッドを実行するだけでは、サーバーへの削除を行いません。
	 * サーバーへの削除（同期）は、コミットが実行された場合に実行されます。
	 * </p>
	 * <p>
	 * スクリプトは、削除前にロック処理を行ってください。他ユーザが編集中のスクリプトを削除しようとすると、エラーになります。
	 * </p>
	 * @param id 削除対象IDの指定
	 * @return 削除対象となった LocalEntry オブジェクト
	 * @throws IOException
	 * @throws ProjectException
	 */
	public LocalEntry removeLocalEntry(String id) throws IOException, ProjectException {
		Assert.notNullNorBlank(id, "id");
		// Looked up with a null name; a script entry must pass its lock check before removal,
		// while other entry types, and an ID with no entry, skip that check.
		LocalEntry entry = getCache().getEntry(id, null);
		if(entry instanceof ScriptEntry){
			((ScriptEntry)entry).verifyScriptLock();
		}
		return getCache().removeEntry(id);
	}

	/**
	 * 指定したスクリプト名が利用可能かを検査して確認します。
	 * 指定した名前のスクリプトが存在しない場合、テストに合格します。
	 * @param name スクリプト名
	 * @throws InvalidNameException スクリプト名が適正では無い
	 * @throws NameAlreadyDefinedException 同じ名前のスクリプトが存在する
	 * @throws IOException
	 * @throws ProjectException
	 * @throws ScriptModelException
	 */
	public void checkScriptName(String name) throws IOException,ProjectException,ScriptModelException {
		// Checks run in order: null, blank after trim, a dollar sign after the first character,
		// then duplicates; each failure throws before later checks.
		if(name == null){
			throw new InvalidNameException();
		}
		if(name.trim().length() == 0){
			throw new InvalidNameException(name);
		}
		//スクリプト名には、先頭以外に「$」を使用できない。
		if(name.indexOf("$") > 0 ){
			throw new InvalidNameException(name);
		}
		// Reaching here with a dollar sign means it is the first character; such a name is only
		// logged, not rejected.
		if(name.indexOf("$") > -1 ){
			//作成済みの不正なスクリプト名に対しては動作保障出来ません。
			Res.script().warn("Invalid script name is detected. name=" + name);
		}


		// Duplicate detection runs last, so a malformed name reports InvalidNameException even if
		// it also exists.
		if(isScriptNameDefined(name)){
			throw new NameAlreadyDefinedException(name);
		}
	}

	/**
	 * 指定したスクリプト名が定義済みかを確認します。
	 * @param name スクリプト名
	 * @return true は定義済み
	 * @throws IOException
	 * @throws ProjectException
	 */
	public boolean isScriptNameDefined(String name) throws IOException, ProjectException {
		// Exact, case-sensitive comparison over script entries only; another entry type with the
		// same name does not count, and IDs are ignored.
		for (LocalEntry entry : getCache().getEntries(ScriptEntry.class)) {
			//同じ名前のスクリプトを検索。IDが不一致でも、スクリプト名で検索する。
			if (name.equals(entry.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * スクリプトランナー上の指定された位置にプロジェクトを移動します。
	 * @param path 移動先のリポジトリ位置
	 * @throws IOException
	 * @throws ProjectException
	 * @throws ProhibitedOperationException プロジェクトを移動する権限がありません
	 */
	public void moveRepositoryTo(String path) throws IOException, ProjectException, ProhibitedOperationException {
		DSUser user = getManager().getUser();
		// Only the root user or the ACL owner may move the repository.
		if(!user.isRoot() && !user.isSameUser(getACL().getOwner())){
			throw new ProhibitedOperationException("MOVE_REPOSITORY");
		}
		// The manager returns the proxy for the new location, which replaces the current one.
		projectRepository = getManager().moveRepositoryTo(this, path);
	}

	/**
	 * 現在の作業を破棄して指定されたバージョンのプロジェクトに入れ替えます。
	 * <p>
	 * version に null を指定した場合は、リポジトリのバージョンを使用します。
	 * </p>
	 * @param version プロジェクトのバージョン、または null
	 * @throws IOException
	 * @throws ProjectException
	 */
	public void replace(String version) throws IOException, ProjectException {
		// The replacement cache is built over the same directory and swapped in only after both
		// load and storeProjectSchema succeed, so a failure leaves the current cache object in
		// use.
		ProjectRepositoryProxy repository = getRepository();
		LocalCache newCache = new LocalCache(this, getCacheDir());
		// A null version means the repository's current version.
		if (version == null) {
			version = repository.getProperties().getVersion();
		}
		//プロジェクトXMLからロード
		try {
			ProjectSchemaXML xml = repository.loadProjectSchema(version);
			newCache.load(xml, version);
			newCache.storeProjectSchema();
		} catch (IOException e) {
			throw e;
		} catch (ProjectException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
		localCache = newCache;
	}

	/**
	 * プロジェクトの内容をキャッシュに保存します。
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws ProjectException
	 */
	public void store() throws IOException, GeneralSecurityException, ProjectException {
		store(false);
	}

	/**
	 * プロジェクトの内容をキャッシュに保存します。
	 * @param force true の場合には、強制的に出力します
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws ProjectException
	 */
	public void store(boolean force) throws IOException, GeneralSecurityException, ProjectException {
		// Write permission is checked first, then the lock of every modified script; a project
		// without a repository skips the lock part inside verifyScriptLocks.
		checkWritable();
		verifyScriptLockForStore();

		// The repository may be null here for a project that has never been attached.
		getCache().store(force, listener, getManager().getUserName(), projectRepository);
	}

	/**
	 * 現在のプロジェクトを、指定したディレクトリへ複製して保存します。<br/>
	 * 一時ディレクトリ等への保存に使用します。<br/>
	 * オリジナルのオブジェクトへの影響はありません(リポジトリにもコミットされません)。
	 * <br/><br/>
	 *
	 * @throws ProjectException
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	public void storeCopyTo(File targetDir) throws IOException, GeneralSecurityException, ProjectException {
		// The copy goes to targetDir through the copy constructor and is stored with force; it
		// runs its own store checks, and this project's cache and repository stay untouched.
		LocalProject copiedProject = new LocalProject(projectManager, projectRepository, getCache(),targetDir);
		copiedProject.store(true);
	}

	// Selects scripts with local modifications; only those need a valid lock before store.
	private void verifyScriptLockForStore() throws ProjectException, IOException {
		List<ScriptEntry> scriptEntryList = new ArrayList<ScriptEntry>();
		for(ScriptEntry scriptEntry : getScriptEntries()) {
			if(scriptEntry.isModified()) {
				scriptEntryList.add(scriptEntry);
			}
		}
		verifyScriptLocks(scriptEntryList.toArray(new ScriptEntry[scriptEntryList.size()]));
	}

	/**
	 * プロジェクトをJARライブラリとして出力します。
	 * @return 出力されたJARライブラリ
	 * @throws IOException
	 * @throws ProjectException
	 */
	public File build() throws IOException, ProjectException {
		return build(false);
	}

	/**
	 * プロジェクトをJARライブラリとして作成します。
	 * @param force true の場合には、強制的に出力します
	 * @return 出力されたJARライブラリ
	 * @throws IOException
	 * @throws ProjectException
	 */
	public File build(boolean force) throws IOException, ProjectException {
		// Stores before building, passing force only to the store; unlike store(), this path runs
		// no permission or lock check.
		LocalCache cache = getCache();
		cache.store(force, listener, getManager().getUserName(), projectRepository);
		return cache.build(listener, projectRepository);
	}

	/**
	 * このプロジェクトインスタンスにリポジトリが設定済みかを確認します。
	 * <p>
	 * 新しく作成された LocalProject オブジェクトは、サーバ上のリポジトリを指してはいません。<br />
	 * これを指す状態にするには、initRepository または commitTo メソッドを使用します。
	 * </p>
	 * @return true は設定済み
	 */
	public boolean isInitialized() {
		// True once a repository proxy is attached, whether by a loading factory, initRepository
		// or commitTo.
		return (projectRepository != null);
	}

	/**
	 * Initialises a repository for this project and uploads it, as a normal (not test) project.
	 * @param repositoryPath the repository path uploaded to
	 * @param projectName the project name
	 * @param description the description
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws ProjectException
	 */
	public void initRepository(String repositoryPath, String projectName, String description)
					throws IOException, GeneralSecurityException, ProjectException {
		initRepository(repositoryPath, projectName, description, false);
	}

	/**
	 * このプロジェクトにリポジトリを初期化し、アップロードします。
	 * @param repositoryPath アップロード先のリポジトリパス
	 * @param projectName プロジェクト名
	 * @param description 説明文
	 * @param testProject テストプロジェクトにするか
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws ProjectException
	 */
	public void initRepository(String repositoryPath, String projectName, String description, boolean testProject)
					throws IOException, GeneralSecurityException, ProjectException {
		// A second initialization is refused; commitTo has the same guard.
		if(projectRepository != null){
			throw new AlreadyInitializedException("ProjectRepository");
		}
		ProjectRepositoryProxy repository = getManager().loadRepository(repositoryPath);

		// Set before the first store; both failure paths below reset it to null, so a failed init
		// leaves isInitialized false.
		projectRepository = repository;

		listener.repositoryInitStart();
		LocalCache cache = getCache();
		// The cache is stored before the try block, so a store failure does not remove the
		// repository; the field is cleared again in that case.
		try {
			cache.store(false, listener, getManager().getUserName(), repository);
		} catch (final Exception e) {
			projectRepository = null;
			throw e;
		}
		try {

			// Creates the repository on the server; from here on, any failure triggers
			// purgeRepository to roll it back.
			repository.initRepository();
			listener.repositoryInitDirectoryCreated(repository.getAbsolutePath());
			// A null projectName defaults to the repository folder name, and the archive name is
			// always that folder name plus .jar, e.g. folder sales gives sales.jar.
			if (projectName == null) {
				projectName = repository.getFilePath().getName();
			}
			cache.setProjectName(projectName);
			if (description != null) {
				cache.setDescription(description);
			}
			cache.setArchiveName(repository.getFilePath().getName() + ".jar");
			cache.setTestProject(testProject);
			// init is true here and is passed through to repository.commit.
			commitEntries(repository, cache, true);

		} catch (Exception e) {
			listener.repositoryInitFailed(e);
			projectRepository = null;
			//リポジトリの初期化に失敗した場合、全部ロールバックする
			try {
				// A purge failure is logged and reported to the listener but not thrown, so the
				// caller sees the original init error wrapped below.
				repository.purgeRepository();
				listener.repositoryInitDirectoryRemoved(repository.getAbsolutePath());
			} catch (Exception ee) {
				Res.project().warn(Messages.getString("project.repository.remove.after.init.failure.failed", repository.getAbsolutePath()), ee);
				listener.repositoryInitDirectoryRemoveFailed(repository.getAbsolutePath(), ee);
			}

			throw new ProjectException(e);
		}
		projectRepository = repository;

		listener.repositoryInitDirectoryCreated(repository.getAbsolutePath());
		// The manager is notified only after the commit has succeeded.
		getManager().notifyRepositoryCreated(repositoryPath);
		listener.repositoryInitEnd();

	}

	/**
	 * 最新のバージョンを元にローカルプロジェクトの状態を最新に更新します。<br/>
	 * この処理は以下まで含みます。<br/>
	 * ・サーバよりの最新バージョン取得処理。<br/>
	 * ・エントリ毎の成果物取得更新処理を行う。<br/>
	 * ・変更後、ローカルプロジェクトスキーマを再保存。<br/>
	 * <b>NOTE</b><br/>
	 * 重い処理（サーバアクセス等）を含むので、UIスレッドからは呼び出さないでください。
	 * <br/><br/>
	 * @return 更新によりエントリの内容に差異が発生した場合(手動でユーザにリロードさせる必要があるような種類の差異の場合のみ)、true が返されます
	 * @throws IOException ディスクI/Oが失敗した
	 * @throws GeneralSecurityException 内部エラーが発生した
	 * @throws ProjectException プロジェクトの処理に失敗した
	 */
	public boolean update() throws IOException, GeneralSecurityException, ProjectException {
		return update(false);
	}

	/**
	 * このプロジェクトをサーバ上で確立したリポジトリの最新状態に更新します。
	 * <b>NOTE</b><br/>
	 * 重い処理（サーバアクセス等）を含むので、UIスレッドからは呼び出さないでください。
	 * <br/><br/>
	 * @param force true の場合、未コミットやコンフリクト中のエントリも最新バージョンで上書きします
	 * @return 更新によりエントリの内容に差異が発生した場合(手動でユーザにリロードさせる必要があるような種類の差異の場合のみ)、true が返されます
	 * @throws IOException ディスクI/Oが失敗した
	 * @throws GeneralSecurityException 内部エラーが発生した
	 * @throws ProjectException プロジェクトの処理に失敗した
	 */
	public boolean update(boolean force) throws IOException, GeneralSecurityException, ProjectException {
		// Requires a repository. The cache is stored first, then the local schema version is
		// compared with the server's current one; equal versions end the update and return false,
		// while a null local version always goes on to a full merge.
		ProjectRepositoryProxy repository = getRepository();

		// 最新プロジェクトのバージョンを取得。現在のバージョンが取得したバージョンと同じ場合は、そのまま終了。
		listener.updateStart();
		LocalCache cache = getCache();
		//最終更新日時を取得する為にstoreが必要。
		cache.store(false, listener, getManager().getUserName(), repository);
		String localVersion = cache.getVersion();
		String latestVersion = null;
		try {
			latestVersion = repository.getCurrentVersion();
		} catch (Exception e) {
			throw new ProjectException(Messages.getString("local.project.get.current.version.failed"), e);
		}
		if (localVersion != null && localVersion.equals(latestVersion)) {
			listener.updateEnd();
			return false;
		}

		boolean updated = false;

		ProjectSchemaXML latestSchema = null;
		// 最新プロジェクトスキーマの取得
		try {
			latestSchema = repository.loadProjectSchema(latestVersion);
		} catch (Exception e) {
			throw new ProjectException(Messages.getString("local.project.load.project.schema.failed"), e);
		}
		Res.project().finfo(Messages.getString("local.project.update.start", localVersion, latestVersion));

		// 新規エントリに割り当てる表示順インデックスの初期値
		int newEntryIndex = getScriptEntries().length + (getExtensions().getListAttribute("folders").size());

		//最新か削除済みの最新か判断する為に、取っておく。
		Map<String, LocalEntry> removedEntries = getCache().getRemovedEntries();

		// size and counter only feed listener progress; counter starts at 1.
		int size = cache.entrySize();
		int counter = 1;

		//最新に存在しないエントリを検出する為に作成。
		Set<String> existingEntryIds = new HashSet<String>();
		// The cache's modified time, parsed from a string, is the cut-off for the name and folder
		// decisions below; a non-numeric value throws NumberFormatException.
		long localModified = Long.parseLong(getCache().getModified());

		for (ProjectSchemaEntry latestEntry : latestSchema.toSchemaEntries()) {

			// Every server ID is recorded, including entries skipped below, so the later sweep
			// never deletes an entry the server still has.
			existingEntryIds.add(latestEntry.getID());

			// Matched by the server entry's ID and name; null means no local entry.
			LocalEntry localEntry = cache.getEntry(latestEntry.getID(), latestEntry.getName());
			listener.updateLocalEntryCompare(counter++, size, localEntry, latestEntry);
			try {
				//ローカルにないエントリの場合
				if (localEntry == null) {

					//削除済みのエントリがあるかどうかチェック。
					boolean conflicting = false;
					// A locally removed entry stays removed when its working version equals the
					// server's; otherwise it comes back flagged conflicting. E.g. removed at
					// version 3 with the server at 3 is skipped, while the server at 4 re-adds it
					// as a conflict.
					if(removedEntries.containsKey(latestEntry.getID())){
						//削除対象エントリが最新と同じバージョンなら、追加しない。
						if (!removedEntries.get(latestEntry.getID()).getWorkingVersion().equals(latestEntry.getVersion())){
							//削除対象エントリのバージョンが最新と異なれば、conflictとして追加する。
							conflicting = true;
						}

						if(!conflicting){
							continue;
						}
					}

					// The new local entry is filled from the server through update(), stored
					// silently and given the next display index.
					localEntry = cache.newEntry(latestEntry);
					localEntry.update();

					localEntry.setConflicting(conflicting);
					localEntry.store(true, false, NULL_LISTENER);

					getExtensions().setInt("id_"+localEntry.getID(), newEntryIndex++);

					listener.updateLocalEntryAdd(localEntry);
					updated = true;
					continue;

					//すでにあるエントリのバージョンアップ
				} else {

					//ローカルの元バージョンを取得
					String workingVersion = localEntry.getWorkingVersion();
					// ローカルに作成されていたエントリのバージョンがなければ、コンフリクト
					if (workingVersion == null) {
						// A local entry without a working version was never committed, so it meets
						// the server entry as a conflict; execution then falls through, so without
						// force the branch below marks it again, and with force it is overwritten
						// by the server version.
						localEntry.setConflicting(true);
						localEntry.store(true, false, NULL_LISTENER);
						listener.updateLocalEntryConflicted(localEntry, latestEntry, null);

					} else if (workingVersion.equals(latestEntry.getVersion())) {
						// Same version on both sides: only a server-side rename can apply, and
						// only its result counts as a change.
						updated |= updateScriptName(localModified, localEntry, latestEntry);
						continue; //バージョンは変わっていない (既に最新になっているので何もしない)
					}

					// Without force, uncommitted or already conflicting local work is kept: only
					// the name may follow the server, and the entry is flagged conflicting instead
					// of overwritten.
					if (!force && (localEntry.isNotCommitted() || localEntry.isConflicting())) {
						//強制的に最新版への更新以外でこの条件に入れば、名前の更新だけ行って、conflictにする
						updated |= updateScriptName(localModified, localEntry, latestEntry);
						localEntry.setConflicting(true);
						localEntry.store(true, false, NULL_LISTENER);
						listener.updateLocalEntryConflicted(localEntry, latestEntry, null);

						continue;

					}

					//最新のバージョンにアップデートします。
					localEntry.update(latestEntry.getVersion()); //versionの変更。
					// The version is switched first, then the files, then the name; the rename
					// result is not needed because updated becomes true anyway.
					localEntry.updated(latestEntry); //ファイルの実体の更新です。
					updateScriptName(localModified, localEntry, latestEntry);
					listener.updateLocalEntryUpdated(localEntry);
					updated = true;
				}
			} catch (Exception e) {
				// One failing entry aborts the whole update wrapped in ProjectException; entries
				// handled before it keep their changes, and committed(latestVersion) is not
				// reached.
				Res.project().warn(Messages.getString("local.project.update.failed", latestEntry.getID(), latestEntry.getVersion()));
				listener.updateLocalEntryUpdateFailed(localEntry, latestEntry);
				throw new ProjectException(e);
			}
		}

		// 最新にも存在していないスクリプトを削除
		List<LocalEntry> removeEntryList = new ArrayList<LocalEntry>();

		// ローカルキャッシュにしか存在しないスクリプトをリストアップ
		for(LocalEntry cachedEntry : cache.getEntries()){
			// Local entries the server no longer lists are deleted unless they hold uncommitted
			// work; they are collected first so the cache is not changed while it is iterated.
			if(!cachedEntry.isNotCommitted() && !existingEntryIds.contains(cachedEntry.getID())){
				removeEntryList.add(cachedEntry);
			}
		}

		for(LocalEntry removeEntry : removeEntryList){
			// Each is treated as a script entry; removeScriptEntry also closes the gap in its
			// folder's display order.
			removeScriptEntry((ScriptEntry) removeEntry);
			updated = true;
		}

		// フォルダの状態の最新にする(idの事を考えると、エントリの処理の後に実行した方が良い)
		boolean updateFolder = updateFolder(latestSchema,localModified);
		updated |= updateFolder;

		if(!cache.isSchemaModified()){
			//ローカルプロジェクトでprojectSchemaレベルの修正を加えてなければ、
			//サーバ側の変化に追従する。
			cache.setProjectName(latestSchema.getProjectName());
			cache.setArchiveName(latestSchema.getArchiveName());
			cache.setDescription(latestSchema.getDescription());
		}


		// The local schema now counts as being at latestVersion and is written to disk, so the
		// next update compares against it.
		cache.committed(latestVersion);
		cache.storeProjectSchema();
		listener.updateEnd();
		return updated;
	}

	// Only script entries whose names differ are considered. The server name wins when the
	// script's lastUpdated attribute, 0 if absent, is older than localModified: e.g. lastUpdated
	// 100 with localModified 200 adopts the server name, while 300 keeps the local rename.
	private boolean updateScriptName(long localModified, LocalEntry localEntry, ProjectSchemaEntry latestEntry) throws ProjectException, ScriptModelException, IOException {

		//エントリ名が最新のプロジェクトスキーマと異なる場合、スクリプトのlastUpdatedを比較する
		if ((!localEntry.getName().equals(latestEntry.getName())) && localEntry instanceof ScriptEntry ) {
			ScriptEntry scriptEntry = (ScriptEntry)localEntry;
			//スクリプト本体のlastUpdatedを取得
			Script tempScript = scriptEntry.getScript();
			long latestUpdate = tempScript.getAttributes().getLong("lastUpdated",0L);

			//ローカルでの名前変更がプロジェクトの更新日時より古ければ、最新の名前を採用する
			if (latestUpdate < localModified) {
				localEntry.setNameForUpdate(latestEntry.getName());
				return true;
			}
		}

		return false;
	}

	// Removes a script and renumbers the other scripts in the same parent folder: each whose id_
	// index is above the removed one moves down by one, e.g. removing index 2 turns siblings at 1,
	// 3 and 4 into 1, 2 and 3.
	private void removeScriptEntry(ScriptEntry removeEntry) throws ProjectException, IOException {
		String removeIndexKey = "id_" + removeEntry.getID();

		//削除対象のエントリ--------------------------------------------------
		String removeEntryParent = getScriptEntryParent(removeEntry.getName());
		// The index is stored as an attribute string; a non-numeric value makes Integer.parseInt
		// throw.
		int removeEntryIndex = Integer.parseInt(getExtensions().getString(removeIndexKey));

		for (LocalEntry localEntry : getCache().getEntries()){
			if(localEntry instanceof ScriptEntry && removeEntry!=localEntry){
				ScriptEntry scriptEntry = (ScriptEntry)localEntry;

				//親フォルダが一緒の場合のみ、実施する。
				if(!removeEntryParent.equals(getScriptEntryParent(scriptEntry.getName()))){
					continue;
				}
				String indexKey = "id_" + scriptEntry.getID();
				int index = Integer.parseInt(getExtensions().getString(indexKey));

				if(removeEntryIndex < index){
					getExtensions().setInt(indexKey, index-1);
				}
			}
		}

		// The index key is removed only after the entry itself is gone from the cache.
		getCache().removeEntry(true,removeEntry.getID());
		getExtensions().remove(removeIndexKey);
	}

	// Parent folder of a slash-separated name: a/b/c gives a/b, and a name without a slash gives
	// the empty string for the root.
	private String getScriptEntryParent(String name){
		int parentIndex = name.lastIndexOf("/");
		if(parentIndex == -1){
			return "";
		} else {
			return name.substring(0,parentIndex);
		}
	}

	/**
	 * 最新のプロジェクトスキーマから、フォルダの状態を最新にします。
	 * @param latestSchema 最新のプロジェクトスキーマ
	 * @param localModified ローカルの最新の時間(変化しているものとの比較)
	 * @return フォルダが変更された場合 true
	 * @throws ProjectException
	 * @throws IOException
	 */
	private boolean updateFolder(ProjectSchemaXML latestSchema, long localModified) throws ProjectException, IOException{
		// Folders present on both sides are left unchanged. A server-only folder is added when its
		// lastUpdated is at or after localModified, and a local-only folder is dropped when its
		// lastUpdated is before it; e.g. with localModified 200, a server-only folder at 250 is
		// added and one at 150 ignored, while a local-only folder at 150 is removed and one at 250
		// kept.
		boolean updated = false;
		//ローカル、プロジェクトスキーマ、それぞれからフォルダ情報マップを取得
		Map<String, FolderInfo> localFolderMap = getFoldersInfoMap(getExtensions());
		Map<String, FolderInfo> latestFolderMap = getFoldersInfoMap(latestSchema.getExtensions());

		//localOnlyとlatestOnlyに分けてから追加・削除をする。

		//localだけに存在しているものを用意
		Map<String, FolderInfo> localOnlyFolderMap = new LinkedHashMap<String, FolderInfo>();
		// Keys are folder paths, so membership here compares paths only, not folder contents.
		for(String key : localFolderMap.keySet() ){
			if (!latestFolderMap.containsKey(key)){
				localOnlyFolderMap.put(key, localFolderMap.get(key));
			}
		}
		//相手側だけにあるものを用意
		Map<String, FolderInfo> latestOnlyFolderMap = new LinkedHashMap<String, FolderInfo>();
		for(String key : latestFolderMap.keySet() ){
			if (!localFolderMap.containsKey(key)){
				latestOnlyFolderMap.put(key, latestFolderMap.get(key));
			}
		}

		//片方にだけ存在するものを、更新日時に応じて add or removeする。
		for(FolderInfo info : latestOnlyFolderMap.values()){
			//ローカルの更新時間より新しい場合のみ追加
			if(info.getLastUpdated() >= localModified){
				localFolderMap.put(info.getPath(), info);
				updated = true;
			}
		}
		for(FolderInfo info : localOnlyFolderMap.values()){
			if(info.getLastUpdated() < localModified){
				localFolderMap.remove(info.getPath());
				updated = true;
			}
		}

		//フォルダ情報更新後にLocalProjectの内容も更新
		if(updated){
			// The merged set is written back through refreshFolders only when something changed.
			LocalProjectUtil.refreshFolders(this, localFolderMap.values().toArray(new FolderInfo[localFolderMap.size()]));
		}
		return updated;
	}

	// Keyed by folder path in the order the attributes list them; a repeated path keeps its first
	// position but the later FolderInfo.
	private Map<String, FolderInfo> getFoldersInfoMap(Attributes attributes) throws ProjectException, IOException{
		FolderInfo[] folderInfos = LocalProjectUtil.getFoldersInfo(attributes);
		Map<String, FolderInfo> map = new LinkedHashMap<String, FolderInfo>();
		for(FolderInfo folderInfo : folderInfos){
			map.put(folderInfo.getPath(), folderInfo);
		}
		return map;
	}

	/**
	 * コメントなしでローカルプロジェクトの内容をリポジトリにコミットします。
	 * コミット前にサーバ上の最新に更新します。
	 * <br/><br/>
	 * @return プロジェクトが自動的に更新された場合、true を返します
	 * @throws IOException ディスクI/Oが失敗した
	 * @throws GeneralSecurityException 内部エラーが発生した
	 * @throws ProjectException プロジェクトの処理に失敗した
	 */
	public boolean commit() throws IOException, GeneralSecurityException, ProjectException {
		// A null comment ends up as an empty description.
		return commit(null);
	}

	/**
	 * ローカルプロジェクトの内容をリポジトリにコミットします。
	 * コミット前にサーバ上の最新に更新します。
	 * <br/><br/>
	 * @param comment コミット時に付けるコメント
	 * @return プロジェクトが自動的に更新された場合、true を返します
	 * @throws IOException ディスクI/Oが失敗した
	 * @throws GeneralSecurityException 内部エラーが発生した
	 * @throws ProjectException プロジェクトの処理に失敗した
	 */
	public boolean commit(String comment) throws IOException, GeneralSecurityException, ProjectException {
		return commit(true, comment);
	}

	/**
	 * ローカルプロジェクトの内容をリポジトリにコミットします。
	 * <ul>
	 * <li>【コミット処理の流れ】</li>
	 * <ul>
	 * <li>update - サーバ上から最新の変更内容をロードする処理 (update が true の場合)</li>
	 * <li>store - キャッシュへ出力 (update が false の場合)</li>
	 * <li>commitEntries - 未コミットのエントリをサーバへ送信し、プロジェクトスキーマをコミットする。</li>
	 * </ul>
	 * </ul>
	 * <br/><br/>
	 * @param update true の場合、コミット前に update を実行します
	 * @param comment コミット時に付けるコメント
	 * @return プロジェクトが自動的に更新された場合、true を返します
	 * @throws IOException ディスクI/Oが失敗した
	 * @throws GeneralSecurityException 内部エラーが発生した
	 * @throws ProjectException プロジェクトの処理に失敗した
	 */
	public boolean commit(boolean update, String comment) throws IOException, GeneralSecurityException, ProjectException {
		// A repository, write permission and valid locks on every not-committed script are
		// required before anything is stored or sent.
		ProjectRepositoryProxy repository = getRepository();

		checkWritable();
		verifyScriptLockForCommit();

		listener.commitStart();
		boolean updated = false;
		LocalCache cache = getCache();
		// Either path stores the cache: update() begins with its own store.
		if (update) {
			//既にコミットされている他の変更を取り込んでからコミットする。
			updated = update();
		} else {
			//コミット直前の保存
			cache.store(false, listener, getManager().getUserName(), repository);
		}

		// The comment replaces the project description, and null becomes an empty string.
		if (comment == null) {
			cache.setDescription("");
		} else {
			cache.setDescription(comment);
		}

		//コミット時にカスタムロジックのリセットバージョンを消す。
		removeCustomLogicConflictResetVersion();

		try {
			commitEntries(repository, cache, false);
		} catch (Exception e) {
			throw new ProjectException(Messages.getString("local.project.commit.failed"), e);
		}

		listener.commitEnd();
		// When update is false this is always false.
		return updated; //autoUpdateされたかどうかを判断
	}

	// Unlike the store check, this selects scripts flagged not committed rather than modified.
	private void verifyScriptLockForCommit() throws ProjectException, IOException {
		List<ScriptEntry> scriptEntryList = new ArrayList<ScriptEntry>();
		for(ScriptEntry scriptEntry : getScriptEntries()) {
			if(scriptEntry.isNotCommitted()) {
				scriptEntryList.add(scriptEntry);
			}
		}
		verifyScriptLocks(scriptEntryList.toArray(new ScriptEntry[scriptEntryList.size()]));
	}

	// Attaches an existing repository path to a project without one and pushes every entry: each
	// is flagged not committed, and each script's lastUpdated is first set to now and rewritten,
	// before commitEntries runs.
	public void commitTo(String repositoryPath) throws IOException, GeneralSecurityException, ProjectException {
		if(projectRepository != null){
			throw new AlreadyInitializedException("ProjectRepository");
		}
		ProjectRepositoryProxy repository = getManager().loadRepository(repositoryPath);
		try {
			repository.reload();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}

		// Assigned after a successful reload and kept even if the commit below fails.
		projectRepository = repository;

		listener.commitStart();
		LocalCache cache = getCache();
		try {
			// すべてのエントリを未コミットにしてコミットする
			for (LocalEntry le : cache.getEntries()) {

				if (le instanceof ScriptEntry) {
					updateScriptLastUpdated((ScriptEntry) le);
				}
				le.setNotCommitted(true);
			}
			commitEntries(repository, cache, false);
		} catch (ProjectException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(Messages.getString("local.project.commit.failed"), e);
		}
		listener.commitEnd();
	}

	// Stamps the script with the current time and writes it back through the entry's output
	// stream, which try-with-resources closes even if serialization fails.
	private static void updateScriptLastUpdated(ScriptEntry scriptEntry) throws ScriptModelException, ProjectException, IOException {
		Script script = scriptEntry.getScript();
		script.setLastUpdated(System.currentTimeMillis());
		try (OutputStream out = scriptEntry.getScriptOutputStream()) {
			script.serialize(out);
		}
	}

	/**
	 * ACL情報をリポジトリに保存します。
	 *
	 * @throws Exception
	 */
	public void storeACL() throws Exception {
		ProjectRepositoryProxy repository = getRepository();
		repository.storeACL();
	}

	/**
	 * プロジェクトの名前でデプロイをします。<br/>
	 * 同時にコミット、ビルド処理及び、スクリプトランナーへのJARアップロード処理を行います。<br/>
	 * <br/><br/>
	 * @throws IOException ディスクI/Oが失敗した
	 * @throws GeneralSecurityException 内部エラーが発生した
	 * @throws ProjectException プロジェクトの処理に失敗した
	 * @throws DeployException
	 */
	public void deploy() throws IOException, GeneralSecurityException, ProjectException, DeployException {
		// Deploys under the project name as the service name.
		deploy(getCache().getProjectName());
	}

	/**
	 * プロジェクトを指定の名前でデプロイをします。<br/>
	 * 同時にコミット、ビルド処理及び、スクリプトランナーへのJARアップロード処理を行います。<br/>
	 * <br/><br/>
	 * @param serviceName デプロイ対象のサービス名
	 * @throws IOException ディスクI/Oが失敗した
	 * @throws GeneralSecurityException 内部エラーが発生した
	 * @throws ProjectException プロジェクトの処理に失敗した
	 * @throws DeployException
	 */
	public void deploy(String serviceName) throws IOException, GeneralSecurityException, ProjectException, DeployException{
		// Order: deploy permission, a full commit with update, then a fresh build whose bytes go
		// to the script runner container under serviceName and the archive name.
		checkDeployable();
		commit();
		LocalCache cache = getCache();
		String projectName = cache.getProjectName();
		String archiveName = cache.getArchiveName();
		// An empty or null project or archive name stops with IllegalStateException, after the
		// commit has already run.
		if(projectName != null && !projectName.equals("")){
			if(archiveName != null && !archiveName.equals("")){
				File archiveFile = cache.build(listener, projectRepository);
				getManager().getScriptRunnerContainer().deploy(serviceName, archiveName, FileUtil.read(archiveFile));
			} else {
				throw new IllegalStateException("archiveName is not defined.");
			}
		} else {
			throw new IllegalStateException("projectName is not defined.");
		}
	}

	/**
	 * プロジェクト名のサービスをアンデプロイします。
	 * @throws IOException ディスクI/Oが失敗した
	 * @throws GeneralSecurityException 内部エラーが発生した
	 * @throws ProjectException プロジェクトの処理に失敗した
	 * @throws DeployException
	 */
	public void undeploy() throws IOException, GeneralSecurityException, ProjectException, DeployException{
		// Undeploys by project name, not by any serviceName passed to deploy(String).
		LocalCache cache = getCache();
		String projectName = cache.getProjectName();
		if(projectName != null && !projectName.equals("")){
			getManager().getScriptRunnerContainer().undeploy(projectName);
		} else {
			throw new IllegalStateException("projectName is not defined.");
		}
	}

	/**
	 * キャッシュをクリアします
	 */
	public boolean cacheClear(){
		// Delegates to the cache; commitEntries also clears the cache after every successful
		// commit.
		return localCache.cacheClear();
	}

	/**
	 * リポジトリの更新通知の取得に使用するリスナーを取得します。
	 * @return リポジトリのリスナー
	 */
	public LocalProjectRepositoryListener getLocalProjectRepositoryListener() {
		return this.localProjectRepositoryListener;
	}

	/**
	 * このプロジェクトのリポジトリに対する更新通知を受信するリスナーを指定します。
	 * @param newLocalProjectRepositoryListener 追加するリポジトリリスナー
	 */
	public void setLocalProjectRepositoryListener(LocalProjectRepositoryListener newLocalProjectRepositoryListener) {
		this.localProjectRepositoryListener = newLocalProjectRepositoryListener;
	}

	/**
	 * LocalProject 構成メソッドの進捗状況通知を受け取るリスナーを取得します。<br/>
	 * @return
	 */
	public LocalProjectListener getLocalProjectListener() {
		return this.listener;
	}

	/**
	 * ロードまたはコミットのステータスリスナーを設定します。<br/>
	 * 何もリスナーを設定しなかった場合は何も通知されません。<br/>
	 * @param newLocalProjectListener 新しいリスナー
	 */
	public void setLocalProjectListener(LocalProjectListener newLocalProjectListener) {
		// Null selects the no-op listener, keeping listener non-null.
		if (newLocalProjectListener == null) {
			this.listener = NULL_LISTENER;
		} else {
			this.listener = newLocalProjectListener;
		}
	}

	/**
	 * 状態変化リスナーを取得します。
	 * <br/><br/>
	 * @return 状態変化リスナー
	 */
	public StateChangeListener getStateChangeListener() {
		return stateChangeListener;
	}

	/**
	 * 状態の変化に伴い通知されるリスナーを設定します。<br/><br/>
	 * @param listener 状態変化リスナー
	 */
	public void setStateChangeListener(StateChangeListener listener) {
		this.stateChangeListener = listener;
	}

	/**
	 * ローカルプロジェクトの状態を取得します。<br/><br/>
	 * @return 状態値 ("notCommitted", "conflict" 等)
	 */
	public String getState() {
		// Read from the schema extensions; values tested in this class are notCommitted and
		// conflict, and commitEntries resets it to null.
		return this.localCache.getExtensions().getString("state");
	}

	/**
	 * 状態の変更を行います。<br/>
	 * @param s 変更する状態
	 */
	public void setState(String s) {
		// Every change, including to null, fires the state change listener; nothing is written to
		// disk here.
		this.localCache.getExtensions().setString("state", s);
		fireStateChangeListener();
	}

	private void fireStateChangeListener() {
		if(this.stateChangeListener != null){
			this.stateChangeListener.stateChanged();
		}
	}

	/**
	 * スクリプトの編集履歴を追加します。
	 * <br/><br/>
	 * @param entryId エントリID
	 */
	public void addLocalHistory(String entryId) {
		this.localCache.getLocalHistoryManager().addHistory(entryId);
	}

	@Override
	public String toString() {
		// Guards on the field, so printing an unattached project does not throw.
		if (projectRepository == null) {
			return "LocalProject[(init)]";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("LocalProject[").append(getRepository().getAbsolutePath()).append("]");
			return sb.toString();
		}
	}

	LocalProjectManager getManager() {
		// Null only after purged.
		if (projectManager == null) {
			throw new AlreadyDestroyedException("LocalProject");
		}
		return projectManager;
	}

	ProjectRepositoryProxy getRepository() {
		// Null until a repository is attached, so every server-bound operation fails fast here.
		if (projectRepository == null) {
			throw new NotInitializedException("ProjectRepositoryProxy");
		}
		return projectRepository;
	}

	LocalCache getCache() {
		// Null only after purged.
		if (localCache == null) {
			throw new AlreadyDestroyedException("LocalProject");
		}
		return localCache;
	}

	// Saves the lock in the repository, then broadcasts it through the manager with the repository
	// path; IOException and ProjectException pass through and anything else is wrapped.
	void lockEntry(String entryID, EntryLock lock, String name) throws IOException, ProjectException {
		try {
			ProjectRepositoryProxy repository = getRepository();
			repository.storeEntryLock(entryID, lock); //ロック情報を保存します。
			getManager().notifyEntryLocked(repository.getAbsolutePath(), entryID,name);
		}  catch (IOException e) {
			throw e;
		} catch (ProjectException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}

	// Mirror of lockEntry: deletes the lock in the repository, then broadcasts the unlock.
	void unlockEntry(String entryID, EntryLock lock, String name) throws IOException, ProjectException {
		try {
			ProjectRepositoryProxy repository = getRepository();
			repository.deleteEntryLock(entryID, lock); //ロック情報を削除します。
			getManager().notifyEntryUnlocked(repository.getAbsolutePath(), entryID,name);
		}  catch (IOException e) {
			throw e;
		} catch (ProjectException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}

	// Callback: reloads the lock state of the entry if the cache has it, then tells the repository
	// listener; any Throwable is logged so a callback failure never reaches the caller.
	void entryLocked(String entryID,  String name) {
		try {
			LocalEntry entry = getCache().getEntry(entryID, name);
			if (entry != null) {
				entry.loadEntryLock(true);
			}
			//リポジトリリスナーにロックが行われた事を通知する。
			if(localProjectRepositoryListener!=null){
				localProjectRepositoryListener.entryLocked(entryID);
			}
		} catch (Throwable t) {
			Res.project().warn("CALLBACK_FAILED", t);
		}
	}

	// Same handling as entryLocked, for an unlock.
	void entryUnlocked(String entryID,  String name) {
		try {
			LocalEntry entry = getCache().getEntry(entryID, name);
			if (entry != null) {
				entry.loadEntryLock(true);
			}
			if(localProjectRepositoryListener!=null){
				localProjectRepositoryListener.entryUnlocked(entryID);
			}
		} catch (Throwable t) {
			Res.project().warn("CALLBACK_FAILED", t);
		}
	}

	// Forwards the update to the repository listener, logging instead of throwing on failure.
	void projectUpdated(Object param){
		try {
			if(localProjectRepositoryListener!=null){
				localProjectRepositoryListener.projectUpdated(param);
			}
		} catch (Throwable t) {
			Res.project().warn("CALLBACK_FAILED", t);
		}
	}

	private void verifyScriptLocks(ScriptEntry[] scriptEntries) throws ProjectException, IOException  {
		// A project without a repository has no server locks to verify.
		if(projectRepository == null) {
			return; //リポジトリ未設定の新規プロジェクトでは検証しない。
		}

		for (ScriptEntry scriptEntry : scriptEntries) {
			scriptEntry.verifyScriptLock();
		}
	}

	/**
	 * 未コミットのエントリをサーバーに送り、プロジェクトスキーマをコミットします。
	 *
	 * @param repository リポジトリ
	 * @param cache ローカルキャッシュ
	 * @param init リポジトリ初期化時のコミットか
	 * @return コミットするものが無ければ <code>null</code>、それ以外は新しいプロジェクトのバージョンを返します
	 * @throws Exception 同期エラー
	 */
	private String commitEntries(ProjectRepositoryProxy repository, LocalCache cache, boolean init) throws Exception {

		// Uploads each not-committed entry as a new entry version, then writes a new project
		// schema version if anything changed; returns that version, or null when there was nothing
		// to commit.
		int size = cache.entrySize();
		int counter = 1;
		boolean commitNothing = true;

		// Iterates a snapshot array rather than the live collection.
		LocalEntry[] entries = cache.getEntries().toArray(new LocalEntry[0]);

		for (LocalEntry le : entries) {
			try {
				//コミットが必要なエントリかどうかの判断。
				if (!le.isNotCommitted()) {
					listener.commitEntryNotRequired(counter++, size, le);
					continue;
				}
				// Clears the entry's state before its upload.
				le.setState(null);

				//アップロード系処理
				le.store(true, false, new LocalProjectListenerAdapter());
				String id = le.getID();

				// Each uploaded entry gets a new version from the repository, and all its files
				// are added under it.
				String newVersion = repository.newVersionEntryDir(id);
				String[] entryNames = le.getEntryNames();
				for (int j = 0;j< entryNames.length;j++) {

					InputStream in = null;
					try {
						//ディスク上のファイルから、InputStreamを作成します。
						in = le.getEntryInputStream(entryNames[j]);
						// A file that does not exist on disk is skipped, and the stream is closed
						// in finally whether or not the add succeeds.
						repository.addEntry(id, newVersion, entryNames[j],in);
					} catch (FileNotFoundException e) {
						//ファイルが存在しない場合は送信しない。
					}finally {
						if (in != null) {
							in.close();
						}
					}
					// Runs once per file name, so the committed version and the added event repeat
					// for each file of the entry.
					le.committed(newVersion);
					listener.commitEntryAdded(counter, size, le);
				}
				listener.commitEntrySucceeded(counter++, size, le);
				// The public store() runs after each uploaded entry, repeating its permission and
				// lock checks.
				store();
				commitNothing = false;
			} catch (Exception e) {
				// The first failing entry stops the loop and the error propagates; entries
				// uploaded before it are already on the server.
				listener.commitEntryFailed(counter++, size, le, e);
				throw e;
			}
		}

		// Nothing is committed when no entry was uploaded, the schema is unmodified and the
		// project state is not notCommitted.
		if (commitNothing && !cache.isSchemaModified() && !isNotCommitted()) {
			// 何もコミットしていない
			return null;
		}

		// The modified stamp, schema version, cleared state and cleared removed list are set
		// before toXML, so the schema sent to the server already carries them; only after the
		// server commit is the cache marked committed and cleared.
		cache.setModifiedNow(getManager().getUserName());
		String version = repository.newProjectVersion();
		cache.setSchemaVersion(version);
		setState(null);
		cache.clearRemovedEntries();
		repository.commit(cache.toXML(), init);
		cache.committed(version);
		listener.commitVersion(version);
		cache.cacheClear();
		return version;
	}

	/**
	 * プロジェクトが未コミット状態か否かを返します。
	 *
	 * @return 未コミット状態の場合は <code>true</code> を返します
	 */
	public boolean isNotCommitted() {
		// Any failure reading the state, such as after purged, surfaces as IllegalStateException.
		try {
			String state = getState();
			return "notCommitted".equals(state);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * プロジェクトがコンフリクト状態か否かを返します。
	 *
	 * @return コンフリクト状態の場合は <code>true</code> を返します
	 */
	public boolean isConflicting() {
		try {
			String state = getState();
			return "conflict".equals(state);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * コンフリクト状態を解除し、指定したバージョンをコミット済みとします。それにより <code>isConflicting()</code> が返す値が{@code false} になります。
	 *
	 * @param version ロードしたバージョン
	 */
	public void resetConflicting(String version) {
		// Sets the state to notCommitted and takes version as both the schema and committed
		// version, so the next update compares from it.
		try {
			setState("notCommitted");
			getCache().setSchemaVersion(version);
			getCache().committed(version);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * カスタムロジック定義のコンフリクトを解消したバージョンを記録します。
	 * 最新バージョンがこのバージョンと一致する間、<code>checkCustomLogicConflict()</code> が返す値が{@code true} になります。
	 *
	 * @param version ロードしたバージョン
	 */
	public void resetCustomLogicConflicting(String version) {
		try {
			// Recording the version makes checkCustomLogicConflict report no conflict while the
			// server stays at it.
			this.getExtensions().setString(KEY_CUSTOM_LOGIC_RESET_VERSION, version);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * カスタムロジック定義のコンフリクトを解消したバージョンの記録を消去します。
	 */
	private void removeCustomLogicConflictResetVersion() {
		try {
			this.getExtensions().remove(KEY_CUSTOM_LOGIC_RESET_VERSION);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * カスタムロジック定義のコンフリクトを解消したバージョンを取得します。
	 *
	 * @return 記録されたバージョン
	 */
	private String getCustomLogicConflictResetVersion() {
		try {
			return this.getExtensions().getString(KEY_CUSTOM_LOGIC_RESET_VERSION);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * ローカルプロジェクトとサーバ上の最新のプロジェクトのスキーマを取得します。
	 *
	 * @return 2個の ProjectSchemaXML の配列 ({ローカルプロジェクト, サーバ上の最新なプロジェクト}の順)
	 * @throws ProjectException 最新バージョンまたはスキーマの取得に失敗した場合
	 * @throws IOException
	 */
	public ProjectSchemaXML[] getProjectSchemaXML() throws ProjectException, IOException {
		// Reads the server's current version and then its schema; the local element is generated
		// from the cache at call time.
		ProjectRepositoryProxy repository = getRepository();

		String latestVersion = null;
		ProjectSchemaXML latestSchema = null;

		try {
			latestVersion = repository.getCurrentVersion();
		} catch (Exception e) {
			throw new ProjectException(Messages.getString("local.project.get.current.version.failed"), e);
		}

		try {
			latestSchema = repository.loadProjectSchema(latestVersion);
		} catch (Exception e) {
			throw new ProjectException(Messages.getString("local.project.load.project.schema.failed"), e);
		}

		return new ProjectSchemaXML[] {
						getCache().toXML(), //ローカルの最新。
						latestSchema //サーバ上の最新のスキーマ
		};
	}

	/**
	 * サーバ上にリポジトリが存在しているかを返します。
	 *
	 * @return 存在している場合は <code>true</code> を返します
	 */
	public boolean existOnServer() throws IOException {
		// Needs a repository attached.
		return getRepository().exist();
	}

	/**
	 * スクリプトランナーとローカルプロジェクトにコンフリクトが生じていないかを確認します。
	 *
	 * @return コンフリクトがない場合は <code>true</code> を返します
	 */
	public boolean checkProjectConflict() throws IOException, GeneralSecurityException, ProjectException {
		// Both outcomes set the state, but only the conflict case writes the schema to disk
		// afterwards.
		String latestVersion = null;

		try {
			latestVersion = getRepository().getCurrentVersion();
		} catch (Exception e) {
			throw new ProjectException(Messages.getString("local.project.get.current.version.failed"), e);
		}

		boolean result = doCheckProjectConflict(latestVersion);
		if(result) {
			this.setState("notCommitted");
			return true;
		} else {
			this.setState("conflict");
			getCache().storeProjectSchema();
			return false;
		}
	}

	// Returns true, meaning no conflict, at once when the local and server versions match.
	// Otherwise it compares only scripts changed after the project's modified time: a conflict is
	// a same-name script with another ID on the server, a same-ID script whose working version
	// differs from the server's, or a committed script the server no longer has; the custom logic
	// check comes last.
	private boolean doCheckProjectConflict(String latestVersion) throws IOException, GeneralSecurityException, ProjectException {
		ProjectRepositoryProxy repository = getRepository();

		LocalCache cache = getCache();

		//最終更新日時を取得する為にstoreが必要。
		cache.store(false, listener, getManager().getUserName(), repository);
		String localVersion = cache.getVersion();
		if (localVersion != null && localVersion.equals(latestVersion)) {
			return true;
		}

		ProjectSchemaXML latestSchema = null;
		// 最新プロジェクトスキーマの取得
		try {
			latestSchema = repository.loadProjectSchema(latestVersion);
		} catch (Exception e) {
			throw new ProjectException(Messages.getString("local.project.load.project.schema.failed"), e);
		}

		Map<String,String> localScriptMap = new TreeMap<String,String>();//{名前,ID}
		Map<String, String> updatedLocalScriptMap = new TreeMap<String, String>();//プロジェクトの更新日時より新しくなったスクリプトのみ

		long localProjectModifed = Long.parseLong(getCache().getModified());

		// Local scripts are found through id_ keys in the extensions, so a script without a
		// display index key is not compared.
		for (Object key : getCache().getExtensions().keySet()) {
			if (!key.toString().startsWith("id_")) {
				continue;
			}
			// The ID is the key with id_ removed, e.g. key id_abc gives abc.
			String id = key.toString().replace("id_", "");
			ScriptEntry scriptEntry = findEntry(id);
			if(scriptEntry == null) {
				continue;
			}
			String name = scriptEntry.getName();
			localScriptMap.put(name, id);

			try {
				// Only scripts whose lastUpdated, 0 if absent, is after the project's modified
				// time count as locally changed; e.g. modified 200 and lastUpdated 250 is
				// included, 150 is not.
				if (localProjectModifed < scriptEntry.getScript().getAttributes().getLong("lastUpdated",0L)) {
					updatedLocalScriptMap.put(name, id);
				}

			} catch (ScriptModelException e) {
				Res.script().warn("doCheckProjectConflict getScript()", e);
			}
		}

		// Server scripts by name; if two share a name, the later ID kept by the map wins.
		Map<String,String> serverScriptMap = new TreeMap<String,String>();//{名前,ID}

		for (Object key : latestSchema.getExtensions().keySet()) {
			if (!key.toString().startsWith("id_")) {
				continue;
			}
			String id = key.toString().replace("id_", "");
			Attributes scriptEntry = latestSchema.getEntry(id);
			if(scriptEntry == null) {
				continue;
			}
			serverScriptMap.put(scriptEntry.getString("name"), id);

		}

		//ローカルで更新されたスクリプトをサーバ側と照合する。
		for (Map.Entry<String, String> entry : updatedLocalScriptMap.entrySet()) {
			String name = entry.getKey();
			String id = entry.getValue();
			if (serverScriptMap.containsKey(name)) {
				if (!id.equals(serverScriptMap.get(name))) {
					//同じ名前でローカルスクリプトとリモートスクリプトのIDが食い違っていたら強制的にコンフリクト
					return false;
				}
			}
			else { // リモートに同じ名前のエントリがない場合
				// Linear search over the server IDs for the same script under a different name.
				if (serverScriptMap.values().contains(id)) {
					//同じIDのエントリがリモートにある場合は、バージョンを比較する。
					ScriptEntry localEntry = (ScriptEntry) getCache().getEntry(id,null);
					Attributes latestAttr = latestSchema.getEntry(id);

					if(!localEntry.getWorkingVersion().equals(latestAttr.getString("version"))) {
						//同じIDでバージョンが食い違っていたら強制的にコンフリクト
						return false;
					}
				} else {
					//サーバにはまったく存在しないエントリー
					ScriptEntry scriptEntry = (ScriptEntry) getCache().getEntry(id, null);
					// No version means the script was never committed, so the server cannot have
					// it.
					if(scriptEntry.getVersion() == null) {
						continue; //未コミットの新規スクリプトなので問題なし。
					}
					return false;
				}
			}
		}

		if(!checkCustomLogicConflict(latestVersion,cache,latestSchema)){
			return false;
		}
		return true;
	}

	// Linear search over script entries by ID; returns null when none matches.
	private ScriptEntry findEntry(String id) {
		for(LocalEntry entry : getCache().getEntries(ScriptEntry.class)) {
			if(id.equals(entry.getID())) {
				return ((ScriptEntry) entry);
			}
		}
		return null;
	}

	// No conflict when the recorded reset version equals the server's current version, when the
	// server has no custom logic definition, or when both definitions are equal strings; a server
	// definition with none stored locally counts as a conflict.
	private boolean checkCustomLogicConflict(String latestVersion,LocalCache cache,ProjectSchemaXML latestSchema) {
		//カスタムロジック確認
		if(getCustomLogicConflictResetVersion() != null && latestVersion.equals(getCustomLogicConflictResetVersion())){
			return true; //コンフリクト解消済みのバージョンと最新バージョンが同じなら問題なし。
		}
		String latestCustomLogicDefinition = latestSchema.getExtensions().getString(KEY_CUSTOM_LOGIC_DEFINITION);
		String cacheCustomLogicDefinition = cache.getExtensions().getString(KEY_CUSTOM_LOGIC_DEFINITION);

		if(latestCustomLogicDefinition == null){
			//サーバ側でカスタムロジックが未設定の場合はコンフリクトしない。
			return true;
		}

		//ローカルとリモートが保持するカスタムロジックの定義が異なればコンフリクト
		if(!latestCustomLogicDefinition.equals(cacheCustomLogicDefinition)){
			return false;
		}
		return true;
	}
}
