package com.zenlatix.ds.kernel.modules.mgr.project;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryListener;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The project repository manager module. A project repository is a directory of the server's
 * file system (usually /home/&lt;user&gt;/projects/&lt;name&gt;) holding <code>.project</code>
 * (properties), <code>.acl</code> (owner, shared flag and user/group modes READ=1, WRITE=2,
 * DEPLOY=4), <code>.labels</code> (labels of the project versions), <code>project.xml/&lt;version&gt;</code>
 * (one file a project version) and <code>entries/&lt;id&gt;/&lt;version&gt;/&lt;file&gt;</code>
 * (one directory an entry version, the entry's <code>.lock</code> beside them). Versions are
 * numbered 1, 2, 3 ... The repositories are listed in <code>/etc/projects.xml</code>
 * (<code>&lt;projects&gt;&lt;repository&gt;path&lt;/repository&gt;...&lt;/projects&gt;</code>).
 * <p>
 * The files are read and written with root rights; the caller's rights come from the
 * repository's <code>.acl</code> (root and the owner may do everything). Lock, unlock and update
 * notices are passed on to the registered {@link ProjectRepositoryListener}s.
 */
public class DataSpiderProjectRepositoryManagerImpl implements ProjectRepositoryManager, ModuleComponent {

	/** The list of the repositories in the file manager. */
	public static final String PROJECTS_XML = "/etc/projects.xml"; //$NON-NLS-1$

	private static final String SEP = DataSpiderSystem.SEPARATOR;
	private static final String PROJECT_FILE = ".project"; //$NON-NLS-1$
	private static final String ACL_FILE = ".acl"; //$NON-NLS-1$
	private static final String LABELS_FILE = ".labels"; //$NON-NLS-1$
	private static final String SCHEMA_DIR = "project.xml"; //$NON-NLS-1$
	private static final String ENTRIES_DIR = "entries"; //$NON-NLS-1$
	/**
	 * READ and WRITE are bits of the octal modes in .acl; ALL (7) also holds DEPLOY (4) and goes
	 * to root and the owner.
	 */
	private static final int READ = 1;
	private static final int WRITE = 2;
	private static final int ALL = 7;

	/**
	 * Iterators see a snapshot, so fire and removeProjectRepositoryListener may remove entries
	 * while looping and listeners may be added meanwhile.
	 */
	private final List<ModuleEventListenerProxy> listeners = new CopyOnWriteArrayList<ModuleEventListenerProxy>();

	private ModuleContext context;

	private FileManager fileManager;

	private DataSpiderSessionManager sessionManager;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** Creates an empty /etc/projects.xml when missing. */
	public void init() throws Exception {
		// The proxies are fetched here, so no other method may run before init.
		fileManager = context.getModuleProxy(FileManager.class);
		sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		// Written as root, since the caller need not be able to write /etc.
		asRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				if (!fileManager.exists(PROJECTS_XML)) {
					storeRegistry(new LinkedHashSet<String>());
				}
				return null;
			}
		});
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		listeners.clear();
	}

	/** Every listed repository that still exists. */
	public String[] getProjectRepositories() throws IOException {
		List<String> list = new ArrayList<String>();
		for (String path : loadRegistry()) {
			// A listed path whose .acl is gone is left out here but stays in /etc/projects.xml.
			if (readMode(path) != null) {
				list.add(path);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/** The listed repositories the caller may read (owned, shared with, or all for root). */
	public String[] getMyProjectRepositories() throws IOException {
		DSUser user = getUser();
		List<String> list = new ArrayList<String>();
		for (String path : loadRegistry()) {
			Acl acl = readMode(path);
			// The READ bit may come from ownership, root, the user's mode or any of the user's
			// groups.
			if (acl != null && (acl.getModeFor(user) & READ) != 0) {
				list.add(path);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/** @return the owner and the caller's rights, or null if the path is no repository */
	public ProjectRepositoryInfo getInfo(String path) throws IOException {
		String abs = new FilePath(path).getAbsolutePath();
		Acl acl = readMode(abs);
		if (acl == null) {
			return null;
		}
		int mode = acl.getModeFor(getUser());
		// The DEPLOY bit is not reported.
		return new Info(acl.owner, (mode & READ) != 0, (mode & WRITE) != 0);
	}

	/**
	 * Makes the repository directory (with the caller's rights, so the caller must be able to
	 * create it) and its first .project and .acl (the caller owning it), and lists it.
	 */
	public void initRepository(FilePath path) throws IOException, GeneralSecurityException {
		final String repo = path.getAbsolutePath();
		final String user = getUser().getName();
		try {
			// Checked with the caller's rights and as root, so an existing .acl the caller cannot
			// see still stops a second init.
			if (fileManager.exists(repo + SEP + ACL_FILE) || asRootExists(repo + SEP + ACL_FILE)) {
				throw new IOException("Project repository already exists: " + repo); //$NON-NLS-1$
			}
			if (!fileManager.exists(repo)) {
				// Made with the caller's rights, so a caller who may not create the directory
				// fails here, before anything is written as root.
				fileManager.mkdir(repo, true);
			}
			asRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					// From here on everything is written as root, so the caller's file rights no
					// longer matter.
					mkdirs(repo + SEP + SCHEMA_DIR);
					mkdirs(repo + SEP + ENTRIES_DIR);
					Properties props = new Properties();
					props.setProperty("owner", user); //$NON-NLS-1$
					OutputStream out = fileManager.getOutputStream(repo + SEP + PROJECT_FILE);
					try {
						props.store(out, null);
					} finally {
						out.close();
					}
					Acl acl = new Acl();
					acl.owner = user;
					// The new .acl holds only the owner and shared=false, so until modes are added
					// only the owner and root have rights.
					acl.store(fileManager, repo + SEP + ACL_FILE);
					return null;
				}
			});
		} catch (IOException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			throw io(e);
		}
		// Listed only after the files are written; a failure above leaves the path unlisted.
		register(repo, true);
	}

	/**
	 * Moves a repository the caller may write to a new path (first made with the caller's rights,
	 * so the caller must be able to create it).
	 */
	public void moveRepositoryTo(FilePath source, FilePath destination) throws IOException, GeneralSecurityException {
		final String src = source.getAbsolutePath();
		final String dest = destination.getAbsolutePath();
		check(src, WRITE);
		try {
			// Checked as root, so a destination the caller cannot see still stops the move.
			if (asRootExists(dest)) {
				throw new IOException("Destination already exists: " + dest); //$NON-NLS-1$
			}
			// Made with the caller's rights only to show the caller may create it; it is removed
			// again as root before the move.
			fileManager.mkdir(dest, true);
		} catch (IOException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			throw io(e);
		}
		call(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// Removed so that dest does not exist when mv runs; its parents, made above, stay.
				fileManager.rm(dest, new RemoveOption(RemoveOption.RECURSIVE | RemoveOption.FORCE));
				mkdirs(new FilePath(dest).getParentAbsolutePath());
				fileManager.mv(src, dest, new MoveOption());
				return null;
			}
		});
		// Two separate writes of /etc/projects.xml: the old path is dropped before the new one is
		// listed.
		register(src, false);
		register(dest, true);
	}

	/** Removes the repository and drops it from the list. */
	public void purgeRepository(FilePath path) throws IOException, GeneralSecurityException {
		purgeRepository(path, false);
	}

	/**
	 * Removes the repository's directory tree. With forFileOnly the repository stays listed (the
	 * caller tells {@link #repositoryRemoved(String)} itself).
	 */
	public void purgeRepository(FilePath path, boolean forFileOnly) throws IOException, GeneralSecurityException {
		final String repo = path.getAbsolutePath();
		check(repo, WRITE);
		call(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// This removes the .acl too, so afterwards the path no longer counts as a
				// repository.
				fileManager.rm(repo, new RemoveOption(RemoveOption.RECURSIVE | RemoveOption.FORCE));
				return null;
			}
		});
		// With forFileOnly the path stays listed even though its .acl is gone.
		if (!forFileOnly) {
			register(repo, false);
		}
	}

	/** The files of project.xml/ (one a project version). */
	public DSFile[] listFilesInSchemaDir(FilePath path) throws IOException, GeneralSecurityException {
		final String repo = path.getAbsolutePath();
		check(repo, READ);
		return (DSFile[]) call(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				return fileManager.listFiles(repo + SEP + SCHEMA_DIR);
			}
		});
	}

	/** The version directories of one entry. */
	public DSFile[] listFilesInEntriesDir(FilePath path, String entryName) throws IOException, GeneralSecurityException {
		// join runs before check, so a bad entry name fails with IllegalArgumentException before
		// the caller's rights are looked at.
		final String dir = join(path, ENTRIES_DIR, entryName);
		check(path.getAbsolutePath(), READ);
		return (DSFile[]) call(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// A missing entry gives an empty array; files beside the versions, such as .lock,
				// are left out.
				if (!fileManager.exists(dir)) {
					return new DSFile[0];
				}
				List<DSFile> list = new ArrayList<DSFile>();
				for (DSFile file : fileManager.listFiles(dir)) {
					if (file.isDirectory()) {
						list.add(file);
					}
				}
				return list.toArray(new DSFile[list.size()]);
			}
		});
	}

	/** Makes the entry's next version directory and returns its name. */
	public String newVersionEntryDir(FilePath repositoryPath, String entryName) throws IOException, GeneralSecurityException {
		final String dir = join(repositoryPath, ENTRIES_DIR, entryName);
		check(repositoryPath.getAbsolutePath(), WRITE);
		// Holding this object's monitor while finding and making the next version keeps two calls
		// through this manager from getting the same number.
		synchronized (this) {
			return (String) call(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					mkdirs(dir);
					// Names 1, 2, 5 and .lock give 6; an empty directory gives 1.
					String version = String.valueOf(maxVersion(dir) + 1);
					fileManager.mkdir(dir + SEP + version, false);
					return version;
				}
			});
		}
	}

	/** Reserves the next project version (an empty project.xml/&lt;version&gt;) and returns it. */
	public String newVersionSchemaFile(FilePath repositoryPath) throws IOException, GeneralSecurityException {
		final String dir = repositoryPath.getAbsolutePath() + SEP + SCHEMA_DIR;
		check(repositoryPath.getAbsolutePath(), WRITE);
		synchronized (this) {
			return (String) call(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					mkdirs(dir);
					String version = String.valueOf(maxVersion(dir) + 1);
					// The empty file reserves the number, so the next call sees it and counts on.
					fileManager.createNewFile(dir + SEP + version);
					return version;
				}
			});
		}
	}

	/** Sets the labels of one project version (none removes them). */
	public void setLabels(FilePath repositoryPath, final String entryName, final String[] labels) throws IOException, GeneralSecurityException {
		final String file = repositoryPath.getAbsolutePath() + SEP + LABELS_FILE;
		check(repositoryPath.getAbsolutePath(), WRITE);
		// The .labels file is read, changed and rewritten under the monitor, so two concurrent
		// calls do not lose one another's change.
		synchronized (this) {
			call(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					Properties props = loadLabels(file);
					if (labels == null || labels.length == 0) {
						props.remove(entryName);
					} else {
						// Labels are joined by newlines, which Properties.store escapes;
						// getAllLabels splits on them again, so a label holding a newline comes
						// back as two.
						props.setProperty(entryName, String.join("\n", labels)); //$NON-NLS-1$
					}
					OutputStream out = fileManager.getOutputStream(file);
					try {
						props.store(out, null);
					} finally {
						out.close();
					}
					return null;
				}
			});
		}
	}

	/** @return the labels of every labelled project version, by version */
	public Map<String, String[]> getAllLabels(FilePath repositoryPath) throws IOException, GeneralSecurityException {
		final String file = repositoryPath.getAbsolutePath() + SEP + LABELS_FILE;
		check(repositoryPath.getAbsolutePath(), READ);
		Properties props = (Properties) call(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				return loadLabels(file);
			}
		});
		Map<String, String[]> map = new HashMap<String, String[]>();
		for (String key : props.stringPropertyNames()) {
			// A value stored from the single label "" reads back as one empty label.
			map.put(key, props.getProperty(key).split("\n")); //$NON-NLS-1$
		}
		return map;
	}

	/** Reads &lt;repository&gt;/entryName. */
	public InputStream getInputStream(FilePath path, String entryName) throws IOException, GeneralSecurityException {
		return read(path, entryName);
	}

	/** Reads &lt;repository&gt;/entryName/fileName. */
	public InputStream getInputStream(FilePath path, String entryName, String fileName) throws IOException, GeneralSecurityException {
		return read(path, entryName, fileName);
	}

	/** Reads &lt;repository&gt;/entryName/fileName/label. */
	public InputStream getInputStream(FilePath path, String entryName, String fileName, String label) throws IOException,
			GeneralSecurityException {
		return read(path, entryName, fileName, label);
	}

	/** Reads &lt;repository&gt;/entryName/fileName/label/level. */
	public InputStream getInputStream(FilePath path, String entryName, String fileName, String label, String level)
			throws IOException, GeneralSecurityException {
		return read(path, entryName, fileName, label, level);
	}

	/** Writes &lt;repository&gt;/entryName. */
	public OutputStream getOutputStream(FilePath path, String entryName) throws IOException, GeneralSecurityException {
		return write(path, entryName);
	}

	/** Writes &lt;repository&gt;/entryName/fileName. */
	public OutputStream getOutputStream(FilePath path, String entryName, String fileName) throws IOException, GeneralSecurityException {
		return write(path, entryName, fileName);
	}

	/** Writes &lt;repository&gt;/entryName/side/version. */
	public OutputStream getOutputStream(FilePath path, String entryName, String side, String version) throws IOException,
			GeneralSecurityException {
		return write(path, entryName, side, version);
	}

	/** Writes &lt;repository&gt;/entryName/version/label/contentType. */
	public OutputStream getOutputStream(FilePath path, String entryName, String version, String label, String contentType)
			throws IOException, GeneralSecurityException {
		return write(path, entryName, version, label, contentType);
	}

	/** Removes &lt;repository&gt;/entryName/fileName/version. */
	public void remove(FilePath path, String entryName, String fileName, String version) throws IOException, GeneralSecurityException {
		final String file = join(path, entryName, fileName, version);
		check(path.getAbsolutePath(), WRITE);
		call(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				fileManager.rm(file);
				return null;
			}
		});
	}

	/** The .acl is read anew on every call, so nothing is cached to drop. */
	public void aclUpdated(String repository) throws IOException {
		Res.project().debug("ACL updated: " + repository); //$NON-NLS-1$
	}

	/** Tells the listeners that an entry was locked. */
	public void entryLocked(final String repository, final String sideString, final String entryPath) throws IOException {
		fire(new Notice() {
			public void send(ProjectRepositoryListener l) {
				l.entryLocked(repository, sideString, entryPath);
			}
		});
	}

	/** Tells the listeners that an entry was unlocked. */
	public void entryUnlocked(final String repository, final String sideString, final String entryPath) throws IOException {
		fire(new Notice() {
			public void send(ProjectRepositoryListener l) {
				l.entryUnlocked(repository, sideString, entryPath);
			}
		});
	}

	/** Lists the repository (it must exist). */
	public void repositoryCreated(String repository) throws IOException {
		String abs = new FilePath(repository).getAbsolutePath();
		if (readMode(abs) == null) {
			throw new FileNotFoundException("No project repository: " + abs); //$NON-NLS-1$
		}
		register(abs, true);
	}

	/** Drops the repository from the list. */
	public void repositoryRemoved(String repository) throws IOException {
		register(new FilePath(repository).getAbsolutePath(), false);
	}

	/** Registers a {@link ProjectRepositoryListener} (local or remote). */
	public void addProjectRepositoryListener(ModuleEventListenerProxy proxy) throws IOException {
		Assert.notNull(proxy, "ModuleEventListenerProxy"); //$NON-NLS-1$
		listeners.add(proxy);
	}

	/** Removes a listener: the proxy itself, or one of the same remote listener. */
	public void removeProjectRepositoryListener(ModuleEventListenerProxy proxy) throws IOException {
		// Every matching proxy is removed, not only the first.
		for (ModuleEventListenerProxy p : listeners) {
			if (p == proxy || sameRemote(p, proxy)) {
				listeners.remove(p);
			}
		}
	}

	/** Tells the listeners that a project was updated. */
	public void projectUpdated(final String projectPath, final Object content) throws IOException {
		fire(new Notice() {
			public void send(ProjectRepositoryListener l) {
				l.projectUpdated(projectPath, content);
			}
		});
	}

	private static boolean sameRemote(ModuleEventListenerProxy a, ModuleEventListenerProxy b) {
		try {
			// A proxy that throws IllegalStateException here counts as not the same remote
			// listener.
			return a.getRemoteListener().equals(b.getRemoteListener());
		} catch (IllegalStateException e) {
			return false;
		}
	}

	private interface Notice {
		void send(ProjectRepositoryListener l);
	}

	/** Calls every listener; one that fails (e.g. its client is gone) is dropped. */
	private void fire(Notice notice) {
		for (ModuleEventListenerProxy p : listeners) {
			// Any Throwable, Errors included, drops that listener only; the rest still get the
			// notice.
			try {
				notice.send((ProjectRepositoryListener) p.getListener(ProjectRepositoryListener.class, getClass().getClassLoader()));
			} catch (Throwable t) {
				Res.project().warn("A project repository listener failed; it is removed.", t); //$NON-NLS-1$
				listeners.remove(p);
			}
		}
	}

	private InputStream read(FilePath repo, String... names) throws IOException, GeneralSecurityException {
		final String file = join(repo, names);
		check(repo.getAbsolutePath(), READ);
		return (InputStream) call(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// An absent file becomes FileNotFoundException with the full path, which call
				// passes on unwrapped.
				if (!fileManager.exists(file)) {
					throw new FileNotFoundException(file);
				}
				return fileManager.getInputStream(file);
			}
		});
	}

	private OutputStream write(FilePath repo, String... names) throws IOException, GeneralSecurityException {
		final String file = join(repo, names);
		check(repo.getAbsolutePath(), WRITE);
		return (OutputStream) call(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// Missing parent directories are made as root, so writing a new entry version
				// needs no separate mkdir.
				mkdirs(new FilePath(file).getParentAbsolutePath());
				return fileManager.getOutputStream(file);
			}
		});
	}

	/**
	 * Every name must be non-blank; one holding SEP or equal to ".." is refused, so each name is a
	 * single step of the path.
	 */
	private static String join(FilePath repo, String... names) {
		StringBuilder sb = new StringBuilder(repo.getAbsolutePath());
		for (String name : names) {
			Assert.notNullNorBlank(name, "name"); //$NON-NLS-1$
			if (name.indexOf(SEP) >= 0 || name.equals("..")) { //$NON-NLS-1$
				throw new IllegalArgumentException("Not a file name: " + name); //$NON-NLS-1$
			}
			sb.append(SEP).append(name);
		}
		return sb.toString();
	}

	private void mkdirs(String dir) throws Exception {
		if (!fileManager.exists(dir)) {
			fileManager.mkdir(dir, true);
		}
	}

	/** The highest number among the names in dir (0 if none). */
	private int maxVersion(String dir) throws Exception {
		int max = 0;
		for (String name : fileManager.listNames(dir)) {
			try {
				// Names like .lock or 1a are skipped; 007 counts as 7, and a number beyond int
				// range is skipped as unparseable.
				max = Math.max(max, Integer.parseInt(name));
			} catch (NumberFormatException e) {
				// not a version
			}
		}
		return max;
	}

	private Properties loadLabels(String file) throws Exception {
		Properties props = new Properties();
		if (fileManager.exists(file)) {
			InputStream in = fileManager.getInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		}
		return props;
	}

	/** Throws unless the caller has the right on the repository. */
	private void check(String repo, int right) throws IOException, GeneralSecurityException {
		// No .acl gives FileNotFoundException; a missing right gives GeneralSecurityException.
		Acl acl = readMode(repo);
		if (acl == null) {
			throw new FileNotFoundException("No project repository: " + repo); //$NON-NLS-1$
		}
		// right is a single bit; the caller needs that bit from any of the sources getModeFor
		// combines.
		if ((acl.getModeFor(getUser()) & right) == 0) {
			throw new GeneralSecurityException("Permission denied: " + repo); //$NON-NLS-1$
		}
	}

	/** The repository's .acl, or null if the path holds none. */
	private Acl readMode(final String repo) throws IOException {
		try {
			return (Acl) asRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					String file = repo + SEP + ACL_FILE;
					// A directory without .acl is not a repository.
					if (!fileManager.exists(file)) {
						return null;
					}
					return Acl.load(fileManager, file);
				}
			});
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw io(e);
		}
	}

	private boolean asRootExists(final String path) throws Exception {
		return ((Boolean) asRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				return Boolean.valueOf(fileManager.exists(path));
			}
		})).booleanValue();
	}

	/**
	 * Synchronized like register, so a read does not overlap a rewrite made through register;
	 * register calls this while already holding the monitor.
	 */
	private synchronized Set<String> loadRegistry() throws IOException {
		try {
			return (Set<String>) asRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					Set<String> set = new LinkedHashSet<String>();
					if (!fileManager.exists(PROJECTS_XML)) {
						return set;
					}
					InputStream in = fileManager.getInputStream(PROJECTS_XML);
					try {
						NodeList list = XMLUtil.parseStream(in).getDocumentElement().getElementsByTagName("repository"); //$NON-NLS-1$
						for (int i = 0; i < list.getLength(); i++) {
							// Values are trimmed, repeated paths collapse, and the file's order is
							// kept.
							set.add(XMLUtil.getConcatenatedValue((Element) list.item(i)).trim());
						}
					} finally {
						in.close();
					}
					return set;
				}
			});
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw io(e);
		}
	}

	/** Adds the path to, or removes it from, /etc/projects.xml. */
	private synchronized void register(final String repo, final boolean add) throws IOException {
		// Load, change and store happen under one monitor, so two register calls do not drop one
		// another's change.
		final Set<String> set = loadRegistry();
		// Adding a listed path or removing an unlisted one leaves the file untouched.
		if (add ? !set.add(repo) : !set.remove(repo)) {
			return;
		}
		try {
			asRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					storeRegistry(set);
					return null;
				}
			});
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw io(e);
		}
	}

	/**
	 * Rewrites the whole file; the caller must run it inside asRoot.
	 */
	private void storeRegistry(Set<String> set) throws Exception {
		Document doc = XMLUtil.createDocument();
		Element root = doc.createElement("projects"); //$NON-NLS-1$
		doc.appendChild(root);
		for (String path : set) {
			root.appendChild(XMLUtil.createElement(doc, "repository", path)); //$NON-NLS-1$
		}
		OutputStream out = fileManager.getOutputStream(PROJECTS_XML);
		try {
			XMLUtil.print(out, doc);
		} finally {
			out.close();
		}
	}

	private DSUser getUser() throws IOException {
		try {
			return context.getSession().getDSUser();
		} catch (Exception e) {
			throw io(e);
		}
	}

	/**
	 * Every file access made as root goes through here; the only ones with the caller's own rights
	 * are the exists and mkdir calls in initRepository and moveRepositoryTo.
	 */
	private Object asRoot(DataSpiderSessionManager.Action action) throws Exception {
		return sessionManager.doAsRoot(action);
	}

	/** Runs the action as root, passing I/O and security failures on as they are. */
	private Object call(DataSpiderSessionManager.Action action) throws IOException, GeneralSecurityException {
		// IOException and GeneralSecurityException are passed on unchanged, so callers see a
		// FileNotFoundException as such; anything else is wrapped in an IOException keeping the
		// cause.
		try {
			return asRoot(action);
		} catch (IOException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			throw io(e);
		}
	}

	private static IOException io(Exception e) {
		// An IOException is returned as is rather than wrapped again.
		return e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
	}

	/** The parts of a repository's .acl this manager needs (the form 080's AccessControlList writes). */
	private static class Acl {
		String owner;
		final Map<String, Integer> users = new HashMap<String, Integer>();
		final Map<String, Integer> groups = new HashMap<String, Integer>();

		/**
		 * Only the owner element and children with a non-empty mode attribute count: a "group"
		 * element goes to groups, any other tag to users, and "shared" is ignored. The mode is
		 * octal, so "3" gives READ|WRITE and "10" gives 8, none of the known bits; a digit 8 or 9
		 * throws NumberFormatException.
		 */
		static Acl load(FileManager fm, String file) throws Exception {
			Acl acl = new Acl();
			InputStream in = fm.getInputStream(file);
			try {
				Element root = XMLUtil.parseStream(in).getDocumentElement();
				for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
					if (node.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Element elem = (Element) node;
					String value = XMLUtil.getConcatenatedValue(elem).trim();
					if (elem.getTagName().equals("owner")) { //$NON-NLS-1$
						acl.owner = value;
					} else if (elem.getAttribute("mode").length() > 0) { //$NON-NLS-1$
						Integer mode = Integer.valueOf(Integer.parseInt(elem.getAttribute("mode"), 8)); //$NON-NLS-1$
						(elem.getTagName().equals("group") ? acl.groups : acl.users).put(value, mode); //$NON-NLS-1$
					}
				}
			} finally {
				in.close();
			}
			return acl;
		}

		void store(FileManager fm, String file) throws Exception {
			Document doc = XMLUtil.createDocument();
			Element root = doc.createElement("acl"); //$NON-NLS-1$
			doc.appendChild(root);
			root.appendChild(XMLUtil.createElement(doc, "owner", owner)); //$NON-NLS-1$
			// shared is always written as false; load ignores it.
			root.appendChild(XMLUtil.createElement(doc, "shared", "false")); //$NON-NLS-1$ //$NON-NLS-2$
			OutputStream out = fm.getOutputStream(file);
			try {
				XMLUtil.print(out, doc);
			} finally {
				out.close();
			}
		}

		/** Root and the owner get all rights, others the modes of their user and groups. */
		int getModeFor(DSUser user) {
			// Root and the owner get ALL whatever the modes say.
			if (user.isRoot() || user.isSameUser(owner)) {
				return ALL;
			}
			int mode = 0;
			Integer m = users.get(user.getName());
			if (m != null) {
				mode |= m.intValue();
			}
			// Modes are OR'd: a user mode of 1 and a group mode of 2 give 3.
			for (Map.Entry<String, Integer> e : groups.entrySet()) {
				if (user.containsGroup(e.getKey())) {
					mode |= e.getValue().intValue();
				}
			}
			return mode;
		}
	}

	/** Owner and rights of one repository. */
	private static class Info implements ProjectRepositoryInfo, Serializable {
		private static final long serialVersionUID = 1L;
		private final String owner;
		private final boolean readable;
		private final boolean writable;

		Info(String owner, boolean readable, boolean writable) {
			this.owner = owner;
			this.readable = readable;
			this.writable = writable;
		}

		public String getOwner() {
			return owner;
		}

		public boolean isReadable() {
			return readable;
		}

		public boolean isWritable() {
			return writable;
		}
	}
}
