package com.zenlatix.ds.kernel.modules.mgr.file;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * One entry of the mount table: a local directory (the device) joined into the file system at a
 * mount point. An extended mount (elfs) keeps owner, group and mode of each entry in its own
 * metadata file; a simple one (lfs) gives every entry the mount's owner and group and the mode of
 * its umask.
 */
class Mount {

	private final boolean systemMount;

	private FilePath mountPoint;

	private final MountParam.Type type;

	private final File device;

	private final String owner;

	private final String group;

	private final int umask;

	/** The metadata file of an extended mount, null for a simple one. */
	private final File metaFile;

	/** local path ("" for the device itself) -> "owner:group:mode" (mode in octal) */
	private final Properties meta = new Properties();

	Mount(boolean systemMount, FilePath mountPoint, MountParam.Type type, File device, String owner, String group, int umask,
			File metaFile) throws IOException {
		this.systemMount = systemMount;
		this.mountPoint = mountPoint;
		this.type = type;
		this.device = device;
		this.owner = owner != null ? owner : DSUser.ROOT_USER;
		this.group = group != null ? group : DSUser.ROOT_GROUP;
		this.umask = umask;
		this.metaFile = MountParam.TYPE_EXTENDED_LFS.equals(type) ? metaFile : null;
		if (this.metaFile != null && this.metaFile.isFile()) {
			InputStream in = new FileInputStream(this.metaFile);
			try {
				meta.load(in);
			} finally {
				in.close();
			}
		}
	}

	boolean isSystemMount() {
		return systemMount;
	}

	FilePath getMountPoint() {
		return mountPoint;
	}

	void setMountPoint(FilePath mountPoint) {
		this.mountPoint = mountPoint;
	}

	MountParam.Type getType() {
		return type;
	}

	File getDevice() {
		return device;
	}

	String getOwner() {
		return owner;
	}

	String getGroup() {
		return group;
	}

	int getUmask() {
		return umask;
	}

	File getMetaFile() {
		return metaFile;
	}

	/** Whether owner, group and mode of each entry are kept (chmod, chown, chgrp work). */
	boolean isExtended() {
		return metaFile != null;
	}

	/**
	 * @return the local file of the given path segments below the mount point
	 */
	File toLocalFile(List segments) {
		File file = device;
		for (Iterator it = segments.iterator(); it.hasNext();) {
			file = new File(file, (String) it.next());
		}
		return file;
	}

	/**
	 * @return owner, group and mode of an entry: what the metadata holds, else the mount's owner and
	 *         group with the mode of the umask (or, for umask -1, the rights the server process has
	 *         on the local file, writing for the owner only)
	 */
	synchronized Object[] getAttributes(String localPath, File file) {
		String value = meta.getProperty(localPath);
		if (value != null) {
			String[] s = value.split(":"); //$NON-NLS-1$
			return new Object[] { s[0], s[1], Integer.valueOf(Integer.parseInt(s[2], 8)) };
		}
		int mode;
		if (umask < 0) {
			mode = (file.canRead() ? 0444 : 0) | (file.canWrite() ? 0200 : 0) | (file.canExecute() ? 0111 : 0);
		} else {
			mode = (file.isDirectory() ? 0777 : 0666) & ~umask;
		}
		return new Object[] { owner, group, Integer.valueOf(mode) };
	}

	/** Stores owner, group and mode of an entry (extended mounts only; others ignore it). */
	synchronized void setAttributes(String localPath, String owner, String group, int mode) throws IOException {
		if (metaFile == null) {
			return;
		}
		meta.setProperty(localPath, owner + ":" + group + ":" + Integer.toOctalString(mode)); //$NON-NLS-1$ //$NON-NLS-2$
		store();
	}

	/** Forgets the entry and, for a directory, everything below it. */
	synchronized void removeAttributes(String localPath) throws IOException {
		if (metaFile == null) {
			return;
		}
		List keys = new ArrayList(meta.keySet());
		for (Iterator it = keys.iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.equals(localPath) || key.startsWith(localPath + "/")) { //$NON-NLS-1$
				meta.remove(key);
			}
		}
		store();
	}

	private void store() throws IOException {
		metaFile.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(metaFile);
		try {
			meta.store(out, "owner:group:mode of " + mountPoint); //$NON-NLS-1$
		} finally {
			out.close();
		}
	}

	MountInfo toMountInfo() {
		Properties options = new Properties();
		options.setProperty("owner", owner); //$NON-NLS-1$
		options.setProperty("group", group); //$NON-NLS-1$
		if (umask >= 0) {
			options.setProperty("umask", Integer.toOctalString(umask)); //$NON-NLS-1$
		}
		return new MountInfo(systemMount, mountPoint, type.getName(), device.getAbsolutePath(), options);
	}

	/** The line of the mount table file: point, type, device, owner, group, umask (tab separated). */
	String toLine() {
		return mountPoint.getAbsolutePath() + "\t" + type.getName() + "\t" + device.getAbsolutePath() + "\t" + owner + "\t" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ group + "\t" + Integer.toOctalString(umask); //$NON-NLS-1$
	}
}
