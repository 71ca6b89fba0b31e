package com.zenlatix.ds.kernel.modules.mgr.file;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.io.MountPointIncludedException;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The file manager module: the server's file system. Its root "/" is the directory
 * <code>system/fs/root</code> under the home directory (an extended mount: owner, group and mode
 * of each entry are kept in <code>system/fs/meta/</code>), with the system directories /etc,
 * /home, /tmp and /data (/tmp is the local temporary directory, LocalSystem.getTmpDir()); root may mount further local directories (type lfs or elfs) at other
 * points, kept in <code>system/fs/mounts.tsv</code>. Each user's home is /home/&lt;user&gt;.
 */
public class DataSpiderFileManagerImpl extends MountedFileOperation implements FileManager, ModuleComponent {

	/** The file system's directory, relative to the system directory. */
	public static final String FS_DIR = "fs"; //$NON-NLS-1$

	private static final String MOUNT_TABLE_FILE = "mounts.tsv"; //$NON-NLS-1$

	/** The system directories and their modes. */
	private static final Object[][] SYSTEM_DIRS = { { "/etc", Integer.valueOf(0755) }, //$NON-NLS-1$
			{ "/home", Integer.valueOf(0755) }, //$NON-NLS-1$
			{ FilePath.TMP_DIR, Integer.valueOf(0777) }, { FilePath.DATA_DIR, Integer.valueOf(0755) } };

	private final List<Mount> mounts = new CopyOnWriteArrayList<Mount>();

	private ModuleContext context;

	private File fsDir;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/**
	 * Creates the root file system on the first start, then reads the mount table.
	 */
	public void init() throws Exception {
		// Every file of the file system lives under this directory: the root device, the metadata
		// files and the mount table.
		fsDir = new File(LocalSystem.getSystemDir(), FS_DIR);
		File rootDir = new File(fsDir, "root"); //$NON-NLS-1$
		if (!rootDir.isDirectory() && !rootDir.mkdirs()) {
			throw new IOException("Cannot create " + rootDir); //$NON-NLS-1$
		}
		// The root mount is a system mount, so it is never written to the mount table and cannot
		// be unmounted or moved.
		Mount root = new Mount(true, new FilePath(FilePath.ROOT_DIR), MountParam.TYPE_EXTENDED_LFS, rootDir, DSUser.ROOT_USER,
				DSUser.ROOT_GROUP, DSUser.DEFAULT_UMASK, metaFileOf(new FilePath(FilePath.ROOT_DIR)));
		mounts.add(root);
		// /tmp is the local temporary directory, where the export writes its zip file
		File tmpDir = new File(LocalSystem.getTmpDir());
		if (!tmpDir.isDirectory() && !tmpDir.mkdirs()) {
			throw new IOException("Cannot create " + tmpDir); //$NON-NLS-1$
		}
		FilePath tmpPoint = new FilePath(FilePath.TMP_DIR);
		// /tmp is its own system mount on the local temporary directory, not a directory inside
		// the root device.
		Mount tmp = new Mount(true, tmpPoint, MountParam.TYPE_EXTENDED_LFS, tmpDir, DSUser.ROOT_USER, DSUser.ROOT_GROUP,
				DSUser.DEFAULT_UMASK, metaFileOf(tmpPoint));
		// "" is the mount point itself: /tmp is set to root-owned with mode 0777 on every start,
		// so any user may create files there.
		tmp.setAttributes("", DSUser.ROOT_USER, DSUser.ROOT_GROUP, 0777); //$NON-NLS-1$
		mounts.add(tmp);
		// Missing system directories get their mode only when they are created, so a later chmod
		// by root survives restarts. /tmp already exists at this point and is skipped.
		for (int i = 0; i < SYSTEM_DIRS.length; i++) {
			Entry e = resolve((String) SYSTEM_DIRS[i][0]);
			if (!e.exists()) {
				if (!e.file.mkdirs()) {
					throw new IOException("Cannot create " + e.file); //$NON-NLS-1$
				}
				root.setAttributes(e.localPath, DSUser.ROOT_USER, DSUser.ROOT_GROUP, ((Integer) SYSTEM_DIRS[i][1]).intValue());
			}
		}
		// Read after the system mounts exist. Entry picks the longest matching mount point, so the
		// order of the list does not decide resolution.
		loadMountTable();
		Res.file().info("File system " + rootDir + ": " + mounts.size() + " mounts."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		mounts.clear();
	}

	List<Mount> getMounts() {
		return mounts;
	}

	Session getSession() {
		return context.getSession();
	}

	private File metaFileOf(FilePath mountPoint) {
		// Example: "/" gives root.properties and "/data/x" gives data.x.properties.
		String name = mountPoint.isRootDirectory() ? "root" : mountPoint.getAbsolutePath().substring(1).replace('/', '.'); //$NON-NLS-1$
		return new File(new File(fsDir, "meta"), name + ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void loadMountTable() throws IOException {
		File table = new File(fsDir, MOUNT_TABLE_FILE);
		if (!table.isFile()) {
			return;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(table), "UTF-8")); //$NON-NLS-1$
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] s = line.split("\t"); //$NON-NLS-1$
				// Comment lines and lines with fewer than six tab-separated fields are skipped. A
				// type other than the extended one's name loads as a simple mount.
				if (s.length < 6 || line.startsWith("#")) { //$NON-NLS-1$
					continue;
				}
				FilePath point = new FilePath(s[0]);
				MountParam.Type type = MountParam.TYPE_EXTENDED_LFS.getName().equals(s[1]) ? MountParam.TYPE_EXTENDED_LFS
						: MountParam.TYPE_SIMPLE_LFS;
				// The umask column is octal; a value that does not parse throws and stops init.
				mounts.add(new Mount(false, point, type, new File(s[2]), s[3], s[4], Integer.parseInt(s[5], 8), metaFileOf(point)));
			}
		} finally {
			in.close();
		}
	}

	private void storeMountTable() throws IOException {
		// The whole table is rewritten from the list. System mounts are left out because init
		// creates them again.
		fsDir.mkdirs();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(fsDir, MOUNT_TABLE_FILE)), "UTF-8")); //$NON-NLS-1$
		try {
			out.println("# mount point, type, device, owner, group, umask"); //$NON-NLS-1$
			for (Mount m : mounts) {
				if (!m.isSystemMount()) {
					out.println(m.toLine());
				}
			}
		} finally {
			out.close();
		}
	}

	/**
	 * With no session getUser() returns root, so the kernel's own calls pass.
	 */
	private void checkRoot(String path, String operation) throws ProhibitedOperationException {
		if (!getUser().isRoot()) {
			throw new ProhibitedOperationException(path, operation);
		}
	}

	/**
	 * Matches the exact mount point only; a path below a mount point is not found.
	 */
	private Mount findMount(FilePath point) throws FileNotFoundException {
		for (Mount m : mounts) {
			if (m.getMountPoint().equals(point)) {
				return m;
			}
		}
		throw new FileNotFoundException(point.getAbsolutePath());
	}

	/**
	 * Mounts a local directory (the parameter's device, which must exist) at a path whose parent
	 * exists; the mount point directory is created when missing. Root only; types lfs and elfs.
	 */
	public void mount(String mountPoint, MountParam param) throws GeneralSecurityException, IOException, SQLException {
		Assert.notNull(param, "MountParam"); //$NON-NLS-1$
		Entry e = resolve(mountPoint);
		checkRoot(e.abs(), "mount"); //$NON-NLS-1$
		if (MountParam.TYPE_DBFS.equals(param.getType())) {
			throw new IOException("Mount type " + param.getType() + " needs a repository database; only lfs and elfs are served."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		File device = new File(param.getDevice());
		if (!device.isDirectory()) {
			throw new FileIsNotDirectoryException(param.getDevice());
		}
		// The list is also the lock for changes. Readers iterate the copy-on-write list without
		// locking.
		synchronized (mounts) {
			// The path already is a mount point, either the root mount's or another one's.
			if (e.isMountPoint()) {
				throw new FileExistsException(e.abs());
			}
			if (!e.exists()) {
				// The parent must exist. The new directory gets the caller's owner and mode, and
				// the device is then joined over it.
				mkdir(e.abs(), false);
			} else if (!e.file.isDirectory()) {
				throw new FileIsNotDirectoryException(e.abs());
			}
			mounts.add(new Mount(false, e.path, param.getType(), device, param.getOwner(), param.getGroup(), param.getUmask(),
					metaFileOf(e.path)));
			storeMountTable();
		}
		Res.file().info("Mounted " + device + " at " + e.abs()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Unmounts a file system; without force, not while a mount lies below it or a file in it is
	 * locked. Root only; the system mount "/" stays.
	 */
	public void unmount(String mountPoint, boolean force) throws GeneralSecurityException, IOException, SQLException {
		FilePath point = toFilePath(mountPoint);
		checkRoot(point.getAbsolutePath(), "unmount"); //$NON-NLS-1$
		synchronized (mounts) {
			Mount m = findMount(point);
			if (m.isSystemMount()) {
				throw new ProhibitedOperationException(point.getAbsolutePath(), "unmount"); //$NON-NLS-1$
			}
			// Refuses while another mount lies strictly below this one. Example: unmounting
			// /data/x fails while /data/x/y is mounted. Force skips the check.
			if (!force) {
				for (Mount other : mounts) {
					List list = other.getMountPoint().list();
					if (other != m && list.size() > point.list().size() && list.subList(0, point.list().size()).equals(point.list())) {
						throw new MountPointIncludedException(other.getMountPoint().getAbsolutePath());
					}
				}
			}
			mounts.remove(m);
			storeMountTable();
		}
		Res.file().info("Unmounted " + point.getAbsolutePath()); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public MountInfo[] getMountInfo() throws GeneralSecurityException, IOException, SQLException {
		List<MountInfo> infos = new ArrayList<MountInfo>();
		for (Mount m : mounts) {
			infos.add(m.toMountInfo());
		}
		return infos.toArray(new MountInfo[infos.size()]);
	}

	/** Moves a (non-system) mount point to a new path whose parent exists. Root only. */
	public void changeMountPoint(String oldMountPoint, String newMountPoint) throws GeneralSecurityException, IOException,
			SQLException {
		FilePath oldPoint = toFilePath(oldMountPoint);
		checkRoot(oldPoint.getAbsolutePath(), "mount"); //$NON-NLS-1$
		synchronized (mounts) {
			Mount m = findMount(oldPoint);
			if (m.isSystemMount()) {
				throw new ProhibitedOperationException(oldPoint.getAbsolutePath(), "mount"); //$NON-NLS-1$
			}
			// The mount leaves the list while the new point is resolved, so the new path resolves
			// through the remaining mounts and not through its own device.
			mounts.remove(m);
			try {
				Entry e = resolve(newMountPoint);
				if (!e.exists()) {
					mkdir(e.abs(), false);
				} else if (!e.file.isDirectory()) {
					throw new FileIsNotDirectoryException(e.abs());
				}
				m.setMountPoint(e.path);
			} finally {
				// Runs on failure too. A failed move leaves the mount in the list at its old
				// point, because setMountPoint was not reached.
				mounts.add(m);
			}
			storeMountTable();
		}
	}

	/**
	 * @return file operations on the server's whole local file system, with the rights the server
	 *         process has there; only root gets write rights (others read what the process may read)
	 */
	public FileOperation getServerLocalFileOperation() throws GeneralSecurityException, IOException {
		// Umask -1 makes each entry's mode follow the process's own rights on the local file, with
		// write only in the owner bits. Others therefore read and execute but never write. With no
		// metadata file, chmod, chown and chgrp are refused.
		final List<Mount> local = Collections.singletonList(new Mount(true, new FilePath(FilePath.ROOT_DIR),
				MountParam.TYPE_SIMPLE_LFS, new File("/"), DSUser.ROOT_USER, DSUser.ROOT_GROUP, -1, null)); //$NON-NLS-1$
		// A separate instance, so its lock map is not shared with the file manager's.
		return new MountedFileOperation() {
			List<Mount> getMounts() {
				return local;
			}

			Session getSession() {
				return context.getSession();
			}
		};
	}
}
