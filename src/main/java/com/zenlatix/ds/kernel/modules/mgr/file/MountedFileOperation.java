/*
 * Maps path strings onto a table of mounts and carries out file operations on the local files
 * behind them, checking Unix-style owner, group and other permission bits that each mount stores
 * per entry. Each public operation turns its path into an Entry: the mount whose point is the
 * longest prefix, the segments below that point, and the local file. It then checks rights on the
 * entry or its parent, acts on the local file and updates the mount's attribute store. Each Regex
 * variant expands a pattern through match and runs the single-path operation once per entry, keyed
 * by absolute path in a TreeMap. The in-memory lock map is shared by all operations; flock and
 * unlock synchronize on it.
 */
package com.zenlatix.ds.kernel.modules.mgr.file;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.DirectoryIsNotEmptyException;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.FileType;
import com.zenlatix.ds.common.io.InvalidDestinationFileException;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.io.MountPointIncludedException;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The file operations over a mount table, with the rights of the current user: an entry's owner,
 * group and mode decide what a user may do (root may do everything). Paths are absolute ("/a/b",
 * "~user/a") or relative to the session's current directory. The "Regex" forms match the last path
 * segment as a name pattern with the wildcards <code>*</code> and <code>?</code>, or as a regular
 * expression when it contains other pattern characters; each returns one entry per matched file.
 */
abstract class MountedFileOperation implements FileOperation {

	/**
	 * Bit values within one rwx triple of a mode. Entry.can shifts the owner, group or other
	 * triple into the low three bits and masks with these.
	 */
	private static final int READ = 4;

	private static final int WRITE = 2;

	/**
	 * EXECUTE on a directory is what cd requires.
	 */
	private static final int EXECUTE = 1;

	/** Locks by absolute path. */
	private final Map<String, Lock> locks = new ConcurrentHashMap<String, Lock>();

	/** @return the mount table; the mount of "/" first is not required */
	abstract List<Mount> getMounts();

	/** @return the session of the calling thread, or null for the kernel's own work */
	abstract Session getSession();

	/** @return the user of the calling thread; root for the kernel's own work */
	DSUser getUser() {
		Session session = getSession();
		if (session != null && session.getDSUser() != null) {
			return session.getDSUser();
		}
		// Reached when there is no session or the session has no user. A new user object is built
		// on each call rather than cached.
		DSUser root = new DSUser(DSUser.ROOT_USER);
		root.addGroup(DSUser.ROOT_GROUP, true, true);
		return root;
	}

	/** @return the home directory of a user */
	static String getHomePath(String user) {
		// Joins the root directory, the home directory name, a separator and the user name; cd()
		// resolves the result like any other path.
		return FilePath.ROOT_DIR + FilePath.HOME_DIR_NAME + FilePath.SEPARATOR + user;
	}

	// ------------------------------------------------------------------ resolution

	/** One path, resolved to its mount and local file. */
	final class Entry {
		/**
		 * The absolute path this entry was built from.
		 */
		final FilePath path;

		/**
		 * The mount whose mount point is the longest segment prefix of path.
		 */
		final Mount mount;

		/**
		 * The path's segments below the mount point; empty when the path is the mount point
		 * itself.
		 */
		final List segments;

		/**
		 * The local file the mount maps the segments to.
		 */
		final File file;

		/**
		 * Segments joined with "/", with no leading slash and empty for a mount point. This is the
		 * key under which the mount stores owner, group and mode.
		 */
		final String localPath;

		/**
		 * Longest-prefix search: for path segments [a, b, c] and mount points [a] and [a, b], both
		 * prefixes match, [a, b] wins, and segments becomes [c].
		 */
		Entry(FilePath path) throws IOException {
			this.path = path;
			Mount found = null;
			// The strict ">" keeps the longest match whatever the table order; between
			// equal-length points the first one found stays.
			for (Mount m : getMounts()) {
				List point = m.getMountPoint().list();
				List list = path.list();
				if (list.size() >= point.size() && list.subList(0, point.size()).equals(point)
						&& (found == null || point.size() > found.getMountPoint().list().size())) {
					found = m;
				}
			}
			// No mount point is a prefix of the path, so it cannot be mapped to any local file.
			if (found == null) {
				throw new FileNotFoundException(path.getAbsolutePath());
			}
			this.mount = found;
			List list = path.list();
			// Copied so that segments does not remain a subList view of the path's list.
			this.segments = new ArrayList(list.subList(found.getMountPoint().list().size(), list.size()));
			this.file = found.toLocalFile(segments);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < segments.size(); i++) {
				// Always joined with "/", independent of the platform's separator.
				sb.append(i > 0 ? "/" : "").append(segments.get(i)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			this.localPath = sb.toString();
		}

		String abs() {
			return path.getAbsolutePath();
		}

		boolean exists() {
			return file.exists();
		}

		boolean isMountPoint() {
			return segments.isEmpty();
		}

		/**
		 * The root has no parent path, so its "parent" is the root itself, and parent-based checks
		 * at the root test the root's own bits.
		 */
		Entry parent() throws IOException {
			return new Entry(path.getParentPath() != null ? path.getParentPath() : path);
		}

		Entry child(String name) throws IOException {
			return new Entry(new FilePath(path, name));
		}

		Object[] attributes() {
			return mount.getAttributes(localPath, file);
		}

		/**
		 * The owner triple applies when the user owns the entry, else the group triple for a
		 * member, else the other triple. Every bit in want must be set. Example: mode 0640 for the
		 * owner gives (0640>>6)&4 = 4, so READ is allowed. For a group member, (0640>>3)&2 = 0, so
		 * WRITE is denied. attrs holds owner, group and an Integer mode at 0, 1 and 2.
		 */
		boolean can(DSUser user, int want) {
			if (user.isRoot()) {
				return true;
			}
			Object[] attrs = attributes();
			int mode = ((Integer) attrs[2]).intValue();
			int shift = user.getName().equals(attrs[0]) ? 6 : (user.containsGroup((String) attrs[1]) ? 3 : 0);
			return ((mode >> shift) & want) == want;
		}

		DSFile toDSFile() throws IOException {
			long ino;
			try {
				// The inode serves as the file id where the "unix:ino" view is supported. On any
				// failure the hash of the absolute path is used, which is stable per path but not
				// unique.
				Object o = Files.getAttribute(file.toPath(), "unix:ino"); //$NON-NLS-1$
				ino = ((Number) o).longValue();
			} catch (Exception e) {
				ino = abs().hashCode();
			}
			DSFile f;
			if (segments.isEmpty()) {
				f = new DSFile(ino, mount.getMountPoint());
			} else {
				// localPath "a/b/c" gives parent "a/b" and name "c". A file directly under the
				// mount point, "c", gives a null parent.
				String parent = localPath.lastIndexOf('/') < 0 ? null : localPath.substring(0, localPath.lastIndexOf('/'));
				f = new DSFile(ino, mount.getMountPoint(), parent, (String) segments.get(segments.size() - 1));
			}
			int type = (file.isDirectory() ? FileType.DIRECTORY : FileType.FILE) | FileType.LOCAL_FILE;
			if (mount.isExtended()) {
				type |= FileType.EXTENDED_FILE;
			}
			f.setType(type);
			// Directories report size 0 rather than their local length.
			f.setSize(file.isDirectory() ? 0 : file.length());
			Object[] attrs = attributes();
			f.setOwner((String) attrs[0]);
			f.setGroup((String) attrs[1]);
			f.setMode(((Integer) attrs[2]).intValue());
			f.setModified(file.lastModified());
			try {
				// Creation time comes from the basic attributes; if reading them fails, the
				// modification time stands in.
				f.setCreated(Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis());
			} catch (IOException e) {
				f.setCreated(file.lastModified());
			}
			// Lock state comes only from the in-memory lock map, keyed by the absolute path.
			Lock lock = locks.get(abs());
			if (lock != null) {
				f.setLocked(lock.getLocked());
				f.setLockOwner(lock.getOwner());
			}
			return f;
		}
	}

	/** @return the absolute path of a path string, resolved against the current directory */
	FilePath toFilePath(String pathString) throws IOException {
		// Null or "" means the current directory. Absolute paths and paths starting with the home
		// symbol are resolved for the current user. Anything else is joined onto the current
		// directory.
		String user = getUser().getName();
		if (pathString == null || pathString.equals("")) { //$NON-NLS-1$
			return new FilePath(getCurrentPath());
		}
		if (FilePath.isAbsolutePath(pathString) || pathString.startsWith(FilePath.HOME_SYMBOL)) {
			return FilePath.toUserResolvedFilePath(pathString, user);
		}
		return new FilePath(new FilePath(getCurrentPath()), pathString);
	}

	Entry resolve(String pathString) throws IOException {
		return new Entry(toFilePath(pathString));
	}

	/**
	 * Used by every operation that needs its target to exist; a missing file surfaces as
	 * FileNotFoundException with the absolute path.
	 */
	Entry existing(String pathString) throws IOException {
		Entry e = resolve(pathString);
		if (!e.exists()) {
			throw new FileNotFoundException(e.abs());
		}
		return e;
	}

	/**
	 * Falls back to the root directory when there is no session or cd has never stored a current
	 * directory in it.
	 */
	private String getCurrentPath() {
		Session session = getSession();
		Object dir = session != null ? session.getAttribute(Session.KEY_CURRENT_DIR) : null;
		return dir != null ? (String) dir : FilePath.ROOT_DIR;
	}

	/**
	 * The operation name is passed into the exception so callers can report which action was
	 * refused.
	 */
	private void check(Entry e, int want, String operation) throws ProhibitedOperationException {
		if (!e.can(getUser(), want)) {
			throw new ProhibitedOperationException(e.abs(), operation);
		}
	}

	/**
	 * Only a lock held by another user blocks, and root is not exempt here. An unlocked path or
	 * the holder's own lock passes.
	 */
	private void checkLock(Entry e) throws FileIsLockedException {
		Lock lock = locks.get(e.abs());
		if (lock != null && !lock.getOwner().equals(getUser().getName())) {
			throw new FileIsLockedException(e.abs(), lock);
		}
	}

	/** Refuses a new entry whose name has characters file names may not have. */
	private static void checkNewName(Entry e) throws IOException {
		// A mount point's name is fixed by the mount table, so only names below it are validated.
		if (!e.isMountPoint()) {
			FilePath.checkValidFileName(e.path.getName());
		}
	}

	/** Gives a new entry the current user as owner and the mode of the user's umask. */
	private void created(Entry e, boolean directory) throws IOException {
		// The owner is the current user and the group is their primary group, or the root group
		// when there is none. The mode comes from the user's directory or file mode.
		DSUser user = getUser();
		e.mount.setAttributes(e.localPath, user.getName(), user.getPrimaryGroup() != null ? user.getPrimaryGroup()
				: DSUser.ROOT_GROUP, directory ? user.getDirMode() : user.getFileMode());
	}

	/** Whether a mount point other than the entry's own lies at or below the entry. */
	private boolean containsMountPoint(Entry e) {
		// True when another mount's point has the entry's segments as a prefix. Example: entry [a]
		// with a mount at [a, b]. This keeps remove and move from taking a mounted tree with them.
		for (Mount m : getMounts()) {
			List point = m.getMountPoint().list();
			List list = e.path.list();
			if (m != e.mount && point.size() >= list.size() && point.subList(0, list.size()).equals(list)) {
				return true;
			}
		}
		// The entry being a mount point itself also counts, so a mount point cannot be removed or
		// moved.
		return e.isMountPoint();
	}

	/** @return the entries a name pattern matches (or the path itself when it exists) */
	List<Entry> match(String pathString) throws IOException, GeneralSecurityException {
		// An existing path is returned as is, without pattern matching, so a file literally named
		// "*" is used directly.
		Entry e = resolve(pathString);
		List<Entry> result = new ArrayList<Entry>();
		if (e.exists()) {
			result.add(e);
			return result;
		}
		if (e.path.isRootDirectory()) {
			return result;
		}
		Entry parent = e.parent();
		// No listable parent means no candidates, which gives an empty list rather than an error.
		if (!parent.file.isDirectory()) {
			return result;
		}
		// Matching lists the parent, so it needs READ on it, like listFiles.
		check(parent, READ, "list"); //$NON-NLS-1$
		Pattern pattern = toPattern(e.path.getName());
		String[] names = parent.file.list();
		// Sorting keeps the results, and the order in which Regex operations act, deterministic.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			// matches() requires the whole name to match, not just part of it.
			if (pattern.matcher(names[i]).matches()) {
				result.add(parent.child(names[i]));
			}
		}
		return result;
	}

	private static Pattern toPattern(String name) {
		// A name with any of [ ] ( ) | + ^ $ \ { } is taken as a regular expression as written. A
		// name that only uses "*", "?" or "." is treated as a wildcard pattern.
		if (name.matches(".*[\\[\\]()|+^$\\\\{}].*")) { //$NON-NLS-1$
			return Pattern.compile(name);
		}
		// Wildcard conversion: "*" becomes ".*", "?" becomes "." and every other character is
		// quoted. Example: "a?.txt" matches "ab.txt" but not "abc.txt", since its dot is literal.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '*') {
				sb.append(".*"); //$NON-NLS-1$
			} else if (c == '?') {
				sb.append('.');
			} else {
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(sb.toString());
	}

	// ------------------------------------------------------------------ FileOperation

	/** {@inheritDoc} */
	public String getUserName() throws IOException, GeneralSecurityException {
		return getUser().getName();
	}

	/** Changes to the user's home directory, creating it (mode 700) when it does not exist. */
	public DSFile cd() throws GeneralSecurityException, IOException, SQLException {
		// Creating the home directory is not subject to a rights check. It gets the user as owner
		// and HOME_DIR_MODE, then cd(String) still requires EXECUTE on it.
		DSUser user = getUser();
		Entry home = resolve(getHomePath(user.getName()));
		if (!home.exists()) {
			if (!home.file.mkdirs()) {
				throw new IOException(home.abs());
			}
			home.mount.setAttributes(home.localPath, user.getName(), user.getPrimaryGroup() != null ? user.getPrimaryGroup()
					: DSUser.ROOT_GROUP, DSUser.HOME_DIR_MODE);
		}
		return cd(home.abs());
	}

	/** {@inheritDoc} */
	public DSFile cd(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// The target must exist, be a directory and grant EXECUTE. Without a session nothing is
		// stored, but the directory is still returned.
		Entry e = existing(pathString);
		if (!e.file.isDirectory()) {
			throw new FileIsNotDirectoryException(e.abs());
		}
		check(e, EXECUTE, "cd"); //$NON-NLS-1$
		Session session = getSession();
		if (session != null) {
			session.setAttribute(Session.KEY_CURRENT_DIR, e.abs());
		}
		return e.toDSFile().toCurrentDirectory();
	}

	/** {@inheritDoc} */
	public DSFile pwd() throws GeneralSecurityException, IOException, SQLException {
		// No rights check: it only describes the stored or default current directory.
		return resolve(getCurrentPath()).toDSFile();
	}

	/** {@inheritDoc} */
	public String toAbsolutePath(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return toFilePath(pathString).getAbsolutePath();
	}

	/** {@inheritDoc} */
	public DSFile getFileFor(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return existing(pathString).toDSFile();
	}

	/** {@inheritDoc} */
	public Map getFileForRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			map.put(e.abs(), e.toDSFile());
		}
		return map;
	}

	/** {@inheritDoc} */
	public boolean exists(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return resolve(pathString).exists();
	}

	/** {@inheritDoc} */
	public boolean isDirectory(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// False both for files and for paths that do not exist.
		return resolve(pathString).file.isDirectory();
	}

	/** {@inheritDoc} */
	public boolean canRead(String pathString) throws GeneralSecurityException, IOException, SQLException {
		Entry e = resolve(pathString);
		return e.exists() && e.can(getUser(), READ);
	}

	/** {@inheritDoc} */
	public boolean canWrite(String pathString) throws GeneralSecurityException, IOException, SQLException {
		Entry e = resolve(pathString);
		// A missing path counts as writable when its parent exists and grants WRITE, the same rule
		// createNewFile and getOutputStream apply.
		return e.exists() ? e.can(getUser(), WRITE) : e.parent().exists() && e.parent().can(getUser(), WRITE);
	}

	/** {@inheritDoc} */
	public boolean canExecute(String pathString) throws GeneralSecurityException, IOException, SQLException {
		Entry e = resolve(pathString);
		return e.exists() && e.can(getUser(), EXECUTE);
	}

	/** {@inheritDoc} */
	public String[] listNames(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// Follows listFiles, so a plain file yields its own name.
		DSFile[] files = listFiles(pathString);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		return names;
	}

	/** {@inheritDoc} */
	public Map listNamesRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			// A directory maps to its entries' names and a file to a single-element array with its
			// own name.
			map.put(e.abs(), e.file.isDirectory() ? listNames(e.abs()) : new String[] { e.path.getName() });
		}
		return map;
	}

	/** The entries of a directory, sorted by name; a file gives itself. */
	public DSFile[] listFiles(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// A plain file is returned without a READ check; listing a directory needs READ on it.
		Entry e = existing(pathString);
		if (!e.file.isDirectory()) {
			return new DSFile[] { e.toDSFile() };
		}
		check(e, READ, "list"); //$NON-NLS-1$
		String[] names = e.file.list();
		// File.list returns null on an I/O error, which is reported as an IOException here.
		if (names == null) {
			throw new IOException(e.abs());
		}
		Arrays.sort(names);
		DSFile[] files = new DSFile[names.length];
		for (int i = 0; i < names.length; i++) {
			// Each child is resolved anew, so a child that is itself a mount point is described
			// through its own mount.
			files[i] = e.child(names[i]).toDSFile();
		}
		return files;
	}

	/** {@inheritDoc} */
	public Map listFilesRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			map.put(e.abs(), listFiles(e.abs()));
		}
		return map;
	}

	/** {@inheritDoc} */
	public boolean createNewFile(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// The parent must be a directory that grants WRITE, and the name must be valid. If the
		// file already exists, createNewFile returns false and its attributes are left unchanged.
		Entry e = resolve(pathString);
		Entry parent = e.parent();
		if (!parent.file.isDirectory()) {
			throw new FileNotFoundException(parent.abs());
		}
		check(parent, WRITE, "create"); //$NON-NLS-1$
		checkNewName(e);
		if (!e.file.createNewFile()) {
			return false;
		}
		created(e, false);
		return true;
	}

	/** {@inheritDoc} */
	public void mkdir(String pathString, boolean parent) throws GeneralSecurityException, IOException, SQLException {
		// With parent set, this behaves like "mkdir -p": an existing directory is accepted, and
		// missing ancestors are created first by recursion. Example: mkdir("/a/b/c", true) when
		// only /a exists creates /a/b with its own checks and attributes before creating /a/b/c.
		Entry e = resolve(pathString);
		if (e.exists()) {
			if (parent && e.file.isDirectory()) {
				return;
			}
			throw new FileExistsException(e.abs());
		}
		Entry p = e.parent();
		if (!p.exists()) {
			if (!parent) {
				throw new FileNotFoundException(p.abs());
			}
			mkdir(p.abs(), true);
		}
		// Re-evaluated live after the recursion, since Entry.file reads the file system on every
		// call.
		if (!p.file.isDirectory()) {
			throw new FileIsNotDirectoryException(p.abs());
		}
		check(p, WRITE, "mkdir"); //$NON-NLS-1$
		checkNewName(e);
		if (!e.file.mkdir()) {
			throw new IOException(e.abs());
		}
		created(e, true);
	}

	/** {@inheritDoc} */
	public void rm(String pathString) throws GeneralSecurityException, IOException, SQLException {
		rm(pathString, new RemoveOption());
	}

	/** {@inheritDoc} */
	public void rm(String pathString, RemoveOption option) throws GeneralSecurityException, IOException, SQLException {
		remove(existing(pathString), option.isRecursive());
	}

	/**
	 * Checks come in this order: mount points, WRITE on the parent, then this entry's lock.
	 * Directory children are removed depth first before the directory itself. Each child repeats
	 * these checks, so a refusal deep in the tree leaves the children already removed deleted.
	 */
	private void remove(Entry e, boolean recursive) throws IOException, GeneralSecurityException {
		if (containsMountPoint(e)) {
			throw new MountPointIncludedException(e.abs());
		}
		check(e.parent(), WRITE, "rm"); //$NON-NLS-1$
		checkLock(e);
		if (e.file.isDirectory()) {
			String[] names = e.file.list();
			if (names != null && names.length > 0) {
				if (!recursive) {
					throw new DirectoryIsNotEmptyException(e.abs());
				}
				for (int i = 0; i < names.length; i++) {
					remove(e.child(names[i]), true);
				}
			}
		}
		if (!e.file.delete()) {
			throw new IOException(e.abs());
		}
		// After deletion the entry's stored attributes and any lock on its path are dropped, so a
		// later file at the same path starts clean.
		e.mount.removeAttributes(e.localPath);
		locks.remove(e.abs());
	}

	/** {@inheritDoc} */
	public Map rmRegex(String pathString, RemoveOption option) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			// Described before removal, because a deleted file can no longer be turned into a
			// DSFile.
			DSFile f = e.toDSFile();
			remove(e, option.isRecursive());
			map.put(e.abs(), f);
		}
		return map;
	}

	/** {@inheritDoc} */
	public void touch(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// A missing path is created with default attributes, and createNewFile's result is
		// ignored. An existing one gets the current time through setLastModified, which needs
		// WRITE and no other user's lock.
		Entry e = resolve(pathString);
		if (!e.exists()) {
			createNewFile(pathString);
			return;
		}
		setLastModified(pathString, System.currentTimeMillis());
	}

	/** {@inheritDoc} */
	public Map touchRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// When nothing matches, the pattern string is touched as a literal path and matched again.
		// That finds it, because match returns existing paths directly.
		List<Entry> entries = match(pathString);
		if (entries.isEmpty()) {
			touch(pathString);
			entries = match(pathString);
		}
		Map map = new TreeMap();
		for (Entry e : entries) {
			touch(e.abs());
			map.put(e.abs(), e.toDSFile());
		}
		return map;
	}

	/** {@inheritDoc} */
	public long getLastModified(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// Reads the local modification time without a rights check.
		return existing(pathString).file.lastModified();
	}

	/** {@inheritDoc} */
	public void setLastModified(String pathString, long modified) throws GeneralSecurityException, IOException, SQLException {
		Entry e = existing(pathString);
		check(e, WRITE, "touch"); //$NON-NLS-1$
		checkLock(e);
		if (!e.file.setLastModified(modified)) {
			throw new IOException(e.abs());
		}
	}

	/** {@inheritDoc} */
	public Map setLastModifiedRegex(String pathString, long modified) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			setLastModified(e.abs(), modified);
			map.put(e.abs(), e.toDSFile());
		}
		return map;
	}

	/** Sets the mode; owner or root only, on an extended mount. */
	public void chmod(String pathString, int permission) throws GeneralSecurityException, IOException, SQLException {
		// Only the owner or root, and only on an extended mount. The mask keeps the permission and
		// special bits: 0100644 & 07777 = 0644. Owner and group stay as they were.
		Entry e = existing(pathString);
		Object[] attrs = attributesToChange(e, "chmod"); //$NON-NLS-1$
		e.mount.setAttributes(e.localPath, (String) attrs[0], (String) attrs[1], permission & 07777);
	}

	/** {@inheritDoc} */
	public Map chmodRegex(String pathString, int permission) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			chmod(e.abs(), permission);
			map.put(e.abs(), e.toDSFile());
		}
		return map;
	}

	/** Sets the owner; root only, on an extended mount. */
	public void chown(String pathString, String owner) throws GeneralSecurityException, IOException, SQLException {
		Entry e = existing(pathString);
		// Root only, checked before attributesToChange, which still requires an extended mount;
		// group and mode are kept.
		if (!getUser().isRoot()) {
			throw new ProhibitedOperationException(e.abs(), "chown"); //$NON-NLS-1$
		}
		Object[] attrs = attributesToChange(e, "chown"); //$NON-NLS-1$
		e.mount.setAttributes(e.localPath, owner, (String) attrs[1], ((Integer) attrs[2]).intValue());
	}

	/** {@inheritDoc} */
	public Map chownRegex(String pathString, String owner) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			chown(e.abs(), owner);
			map.put(e.abs(), e.toDSFile());
		}
		return map;
	}

	/** Sets the group; root, or the owner when the owner belongs to the group, on an extended mount. */
	public void chgrp(String pathString, String group) throws GeneralSecurityException, IOException, SQLException {
		// attributesToChange admits the owner or root. A non-root owner must also belong to the
		// target group; owner and mode are kept.
		Entry e = existing(pathString);
		Object[] attrs = attributesToChange(e, "chgrp"); //$NON-NLS-1$
		DSUser user = getUser();
		if (!user.isRoot() && !user.containsGroup(group)) {
			throw new ProhibitedOperationException(e.abs(), "chgrp"); //$NON-NLS-1$
		}
		e.mount.setAttributes(e.localPath, (String) attrs[0], group, ((Integer) attrs[2]).intValue());
	}

	/**
	 * Returns the current attributes so each caller can write back the two values it does not
	 * change.
	 */
	private Object[] attributesToChange(Entry e, String operation) throws ProhibitedOperationException {
		Object[] attrs = e.attributes();
		DSUser user = getUser();
		if (!e.mount.isExtended() || (!user.isRoot() && !user.getName().equals(attrs[0]))) {
			throw new ProhibitedOperationException(e.abs(), operation);
		}
		return attrs;
	}

	/** {@inheritDoc} */
	public Map chgrpRegex(String pathString, String group) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			chgrp(e.abs(), group);
			map.put(e.abs(), e.toDSFile());
		}
		return map;
	}

	/** Files (not directories) can be locked. */
	public boolean supportsLock(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// Only existing non-directories can be locked; no rights check is made.
		Entry e = resolve(pathString);
		return e.exists() && !e.file.isDirectory();
	}

	/** Locks a file for the current user; a lock the user already holds is returned again. */
	public Lock flock(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// WRITE is checked outside the lock map's monitor. Inside it, the other-user check and
		// get-or-create run together, so two users cannot both obtain a lock on one path. A lock
		// the user already holds comes back with its original timestamp.
		Entry e = existing(pathString);
		if (e.file.isDirectory()) {
			throw new FileIsDirectoryException(e.abs());
		}
		check(e, WRITE, "lock"); //$NON-NLS-1$
		synchronized (locks) {
			checkLock(e);
			Lock lock = locks.get(e.abs());
			if (lock == null) {
				lock = new Lock(System.currentTimeMillis(), getUser().getName());
				locks.put(e.abs(), lock);
			}
			return lock;
		}
	}

	/** {@inheritDoc} */
	public Map flockRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			map.put(e.abs(), flock(e.abs()));
		}
		return map;
	}

	/** Releases the given lock (root may release any); returns the released lock, or null. */
	public Lock unlock(String pathString, Lock lock) throws GeneralSecurityException, IOException, SQLException {
		// Root releases any lock. Other users must present a lock whose timestamp and owner equal
		// the held one. A path with no lock gives null.
		Entry e = existing(pathString);
		synchronized (locks) {
			Lock held = locks.get(e.abs());
			if (held == null) {
				return null;
			}
			if (!getUser().isRoot() && (lock == null || held.getLocked() != lock.getLocked()
					|| !held.getOwner().equals(lock.getOwner()))) {
				throw new FileIsLockedException(e.abs(), held);
			}
			return locks.remove(e.abs());
		}
	}

	/** Releases the lock the current user holds (root: any lock). */
	public Lock unlock(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// Lets a non-root user release only their own lock. The held lock is passed on as the
		// token, so the comparison in unlock(String, Lock) passes.
		Entry e = existing(pathString);
		Lock held = locks.get(e.abs());
		if (held != null && !getUser().isRoot() && !held.getOwner().equals(getUser().getName())) {
			throw new FileIsLockedException(e.abs(), held);
		}
		return held == null ? null : unlock(pathString, held);
	}

	/** {@inheritDoc} */
	public Map unlockRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(pathString)) {
			// Only paths that actually had a lock released appear in the result.
			Lock lock = unlock(e.abs());
			if (lock != null) {
				map.put(e.abs(), lock);
			}
		}
		return map;
	}

	/** {@inheritDoc} */
	public void cp(String sourcePathString, String destPathString) throws GeneralSecurityException, IOException, SQLException {
		cp(sourcePathString, destPathString, new CopyOption());
	}

	/** Copies a file, or with the recursive option a directory; into the destination when it is a directory. */
	public void cp(String sourcePathString, String destPathString, CopyOption option) throws GeneralSecurityException,
			IOException, SQLException {
		Entry src = existing(sourcePathString);
		copy(src, target(src, destPathString), option);
	}

	/**
	 * A directory destination receives the source under its own name. The root directory has no
	 * name, so the mount's device name is used instead.
	 */
	private Entry target(Entry src, String destPathString) throws IOException {
		Entry dest = resolve(destPathString);
		if (dest.file.isDirectory()) {
			dest = dest.child(src.path.isRootDirectory() ? src.mount.getDevice().getName() : src.path.getName());
		}
		List s = src.path.list();
		List d = dest.path.list();
		// Refuses a destination at or below the source, including the source itself. Example:
		// source [a] and destination [a, b] would copy a directory into itself.
		if (d.size() >= s.size() && d.subList(0, s.size()).equals(s)) {
			throw new InvalidDestinationFileException(dest.abs());
		}
		return dest;
	}

	/**
	 * Needs READ on the source, and a directory needs the recursive option. An existing
	 * destination must be of the same kind. A file is only overwritten with the overwrite option,
	 * WRITE on the destination and no other user's lock on it. An existing directory is merged
	 * into. A new destination needs a directory parent that grants WRITE.
	 */
	private void copy(Entry src, Entry dest, CopyOption option) throws IOException, GeneralSecurityException {
		check(src, READ, "cp"); //$NON-NLS-1$
		if (src.file.isDirectory() && !option.isRecursive()) {
			throw new FileIsDirectoryException(src.abs());
		}
		if (dest.exists()) {
			if (dest.file.isDirectory() != src.file.isDirectory() || (!src.file.isDirectory() && !option.isOverwrite())) {
				throw new FileExistsException(dest.abs());
			}
			if (!src.file.isDirectory()) {
				check(dest, WRITE, "cp"); //$NON-NLS-1$
				checkLock(dest);
			}
		} else {
			Entry parent = dest.parent();
			if (!parent.file.isDirectory()) {
				throw new FileNotFoundException(parent.abs());
			}
			check(parent, WRITE, "cp"); //$NON-NLS-1$
			checkNewName(dest);
		}
		// Decided before anything is created, so that only entries this copy creates get default
		// attributes below.
		boolean created = !dest.exists();
		if (src.file.isDirectory()) {
			if (created && !dest.file.mkdir()) {
				throw new IOException(dest.abs());
			}
		} else {
			// REPLACE_EXISTING is used because overwriting was already approved by the checks
			// above.
			Files.copy(src.file.toPath(), dest.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// With preserve, the source's group, mode and modification time are copied. The owner is
		// kept only when root copies; otherwise it becomes the copying user. Without preserve, an
		// overwritten file keeps its existing attributes.
		if (option.isPreserve()) {
			Object[] attrs = src.attributes();
			String owner = getUser().isRoot() ? (String) attrs[0] : getUser().getName();
			dest.mount.setAttributes(dest.localPath, owner, (String) attrs[1], ((Integer) attrs[2]).intValue());
			dest.file.setLastModified(src.file.lastModified());
		} else if (created) {
			created(dest, src.file.isDirectory());
		}
		// Children are copied after the directory itself exists and has its attributes, in sorted
		// order and with the same option.
		if (src.file.isDirectory()) {
			String[] names = src.file.list();
			Arrays.sort(names);
			for (int i = 0; i < names.length; i++) {
				copy(src.child(names[i]), dest.child(names[i]), option);
			}
		}
	}

	/** {@inheritDoc} */
	public Map cpRegex(String sourcePathString, String destPathString, CopyOption option) throws GeneralSecurityException,
			IOException, SQLException {
		// Each match gets its own target, so copying several matches into a directory places each
		// under its own name; the result maps source to destination.
		Map map = new TreeMap();
		for (Entry e : match(sourcePathString)) {
			Entry dest = target(e, destPathString);
			copy(e, dest, option);
			map.put(e.abs(), dest.abs());
		}
		return map;
	}

	/** {@inheritDoc} */
	public void mv(String sourcePathString, String destPathString) throws GeneralSecurityException, IOException, SQLException {
		mv(sourcePathString, destPathString, new MoveOption());
	}

	/** Moves (renames) a file or directory; into the destination when it is a directory. */
	public void mv(String sourcePathString, String destPathString, MoveOption option) throws GeneralSecurityException,
			IOException, SQLException {
		Entry src = existing(sourcePathString);
		move(src, target(src, destPathString), option);
	}

	/**
	 * Needs WRITE on both parents and no other user's lock on the source or an existing
	 * destination. An existing destination is replaced only with the overwrite option, and never
	 * when it is a directory.
	 */
	private void move(Entry src, Entry dest, MoveOption option) throws IOException, GeneralSecurityException {
		if (containsMountPoint(src)) {
			throw new MountPointIncludedException(src.abs());
		}
		check(src.parent(), WRITE, "mv"); //$NON-NLS-1$
		checkLock(src);
		if (dest.exists()) {
			if (!option.isOverwrite() || dest.file.isDirectory()) {
				throw new FileExistsException(dest.abs());
			}
			checkLock(dest);
		}
		check(dest.parent(), WRITE, "mv"); //$NON-NLS-1$
		checkNewName(dest);
		// Read before moving, because the source path's attributes are removed or rewritten by
		// either branch.
		Object[] attrs = src.attributes();
		if (src.mount == dest.mount) {
			// Within one mount a plain rename suffices. Any attributes left from an overwritten
			// destination are cleared before moveAttributes carries the source's descendants over.
			Files.move(src.file.toPath(), dest.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			src.mount.removeAttributes(dest.localPath);
			moveAttributes(src, dest);
		} else {
			// Across mounts the move is a recursive, preserving copy followed by a recursive
			// removal of the source.
			CopyOption copyOption = new CopyOption();
			copyOption.setRecursive(true);
			copyOption.setOverwrite(option.isOverwrite());
			copyOption.setPreserve(true);
			copy(src, dest, copyOption);
			remove(src, true);
		}
		// Writes the saved attributes back for the moved entry itself. This also keeps the
		// original owner across mounts, where a preserving copy by a non-root user would set the
		// mover as owner.
		dest.mount.setAttributes(dest.localPath, (String) attrs[0], (String) attrs[1], ((Integer) attrs[2]).intValue());
	}

	/** Carries the attributes of the entries below a moved directory over to their new paths. */
	private void moveAttributes(Entry src, Entry dest) throws IOException {
		// Without an extended mount, or for a single file, only the old key needs dropping; move
		// re-applies the top entry's attributes itself.
		if (!src.mount.isExtended() || !dest.file.isDirectory()) {
			src.mount.removeAttributes(src.localPath);
			return;
		}
		// All descendants' attributes are read into the list before the old path's attributes are
		// removed, and are only then written under the new paths.
		List<Object[]> below = new ArrayList<Object[]>();
		collect(dest, src.localPath, dest.localPath, below);
		src.mount.removeAttributes(src.localPath);
		for (Object[] a : below) {
			Object[] attrs = (Object[]) a[1];
			dest.mount.setAttributes((String) a[0], (String) attrs[0], (String) attrs[1], ((Integer) attrs[2]).intValue());
		}
	}

	private void collect(Entry dir, String oldPrefix, String newPrefix, List<Object[]> below) throws IOException {
		String[] names = dir.file.list();
		for (int i = 0; names != null && i < names.length; i++) {
			Entry child = dir.child(names[i]);
			// Maps a new local path back to its old one. Example: moving "a/d" to "b/d" turns
			// child "b/d/x/y" into "a/d" + "/x/y" = "a/d/x/y".
			String oldPath = oldPrefix + child.localPath.substring(newPrefix.length());
			below.add(new Object[] { child.localPath, child.mount.getAttributes(oldPath, child.file) });
			if (child.file.isDirectory()) {
				collect(child, oldPrefix, newPrefix, below);
			}
		}
	}

	/** {@inheritDoc} */
	public Map mvRegex(String sourcePathString, String destPathString, MoveOption option) throws GeneralSecurityException,
			IOException, SQLException {
		Map map = new TreeMap();
		for (Entry e : match(sourcePathString)) {
			Entry dest = target(e, destPathString);
			move(e, dest, option);
			map.put(e.abs(), dest.abs());
		}
		return map;
	}

	/** {@inheritDoc} */
	public void checkGetInputStream(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// Needs an existing non-directory with READ; locks do not block reading.
		Entry e = existing(pathString);
		if (e.file.isDirectory()) {
			throw new FileIsDirectoryException(e.abs());
		}
		check(e, READ, "read"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public InputStream getInputStream(String pathString) throws GeneralSecurityException, IOException, SQLException {
		checkGetInputStream(pathString);
		// Re-resolved after the check, and the local file is opened directly.
		return new FileInputStream(resolve(pathString).file);
	}

	/** {@inheritDoc} */
	public void checkGetOutputStream(String pathString, Lock lock) throws GeneralSecurityException, IOException, SQLException {
		// An existing file must not be a directory and must grant WRITE. Another user's lock
		// blocks unless the caller presents a lock with the same timestamp. A new file needs a
		// directory parent with WRITE and a valid name.
		Entry e = resolve(pathString);
		if (e.exists()) {
			if (e.file.isDirectory()) {
				throw new FileIsDirectoryException(e.abs());
			}
			check(e, WRITE, "write"); //$NON-NLS-1$
			Lock held = locks.get(e.abs());
			if (held != null && (lock == null || held.getLocked() != lock.getLocked()) && !held.getOwner().equals(getUser().getName())) {
				throw new FileIsLockedException(e.abs(), held);
			}
		} else {
			Entry parent = e.parent();
			if (!parent.file.isDirectory()) {
				throw new FileNotFoundException(parent.abs());
			}
			check(parent, WRITE, "write"); //$NON-NLS-1$
			checkNewName(e);
		}
	}

	/** {@inheritDoc} */
	public OutputStream getOutputStream(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOutputStream(pathString, false, null);
	}

	/** {@inheritDoc} */
	public OutputStream getOutputStream(String pathString, boolean append, Lock lock) throws GeneralSecurityException,
			IOException, SQLException {
		checkGetOutputStream(pathString, lock);
		Entry e = resolve(pathString);
		// Decided before the FileOutputStream is opened, since opening the stream creates the
		// file. Only newly created files get the user's owner, group and file mode.
		boolean created = !e.exists();
		OutputStream out = new FileOutputStream(e.file, append);
		if (created) {
			created(e, false);
		}
		return out;
	}

	/** Nothing to release: every call opens and closes what it needs. */
	public void close() throws IOException {
	}
}
