/*
 * Presents remote storage, reached through one accessor per connection, as a mounted directory
 * tree. The mount point lists one locked virtual directory per connection name from
 * ConnectionInfoManager, and each path below such a directory goes to that connection's
 * ThunderbusFileAccessor. FileAgentFilePath splits a local path into a resource name and a remote
 * path, getAccessor turns the resource name into an accessor, and toDSFileFromModel turns the
 * returned FileModel records into DSFile objects carrying the owner, group and mode from that
 * connection's PoolConf. Most failures are rethrown through handleException as
 * FileNotFoundException, and DSFileCache keeps recent listings so getFileFor can answer without a
 * remote call. Work on entries placed directly in the mount point or directly in a connection
 * directory is refused, and lock, permission and ownership changes are not supported.
 */
package com.zenlatix.ds.kernel.modules.mgr.thunderbus;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.DirectoryIsNotEmptyException;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FileIsOutOfControllException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.io.MountPointIncludedException;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.thunderbus.FileSystemHandler;
import com.zenlatix.ds.thunderbus.ThunderbusFileSystemWorker;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThunderbusFileSystemWorkerImpl implements ThunderbusFileSystemWorker {
	
	/**
	 * Used only to build the lock owner text "<productName> file system" in lock.
	 */
	private final String productName;

	private final ConnectionInfoManager connectionInfoManager;

	/**
	 * Inode number given to every DSFile this worker builds, whether virtual or backed by a remote
	 * file.
	 */
	private final long virtialFileINumber;

	/**
	 * The mount point path; isMountPointDir and checkMyFile decide ownership and virtual levels by
	 * FilePath.equals against it.
	 */
	private final FilePath mountPoint;

	/**
	 * Returned as is for the mount point path; its owner, group and mode feed getOwner, getGroup,
	 * getFileMode and getDirMode.
	 */
	private final DSFile mountPointFile;
	
	private final int streamBufferSize;
	
	private final int connectionTimeout;
	
	private final int soTimeout;
	

	/**
	 * Filled only by listFiles and read only by getFileFor; rm and mv clear the affected
	 * directory.
	 */
	private final DSFileCache fileCache;

	/**
	 * The asserts run before any field is set, so a null or blank argument fails without building
	 * a worker; fileListCacheSize limits how many directories DSFileCache holds, not how many
	 * files.
	 */
	ThunderbusFileSystemWorkerImpl(String productName,
			ConnectionInfoManager connectionInfoManager,
			long virtialFileINumber, FilePath mountPoint, String device,
			DSFile mountPointFile, boolean systemMount, boolean startUp,
			boolean disableToLowerCase, int fileListCacheSize, int streamBufferSize, int connectionTimeout, int soTimeout)
			throws IOException {
		Assert.notNullNorBlank(productName, "productName");
		Assert.notNull(connectionInfoManager, "connectionInfoManager");
		Assert.notNull(mountPoint, "mountPoint");
		Assert.notNullNorBlank(device, "Device");
		Assert.notNull(mountPointFile, "mountPointFile");
		this.productName = productName;
		this.connectionInfoManager = connectionInfoManager;
		this.virtialFileINumber = virtialFileINumber;
		this.mountPoint = mountPoint;
		this.mountPointFile = mountPointFile;
		this.streamBufferSize = streamBufferSize;
		this.fileCache = new DSFileCache(fileListCacheSize);
		this.connectionTimeout = connectionTimeout;
		this.soTimeout = soTimeout;
		if (Res.log().isDebugEnabled()) {
			Res.log().debug(String.format("File list cache size: [%d] ", fileListCacheSize));
			Res.log().debug(String.format("Stream buffer size: [%d] ", streamBufferSize));
			Res.log().debug(String.format("Connection timeout: [%d] ", connectionTimeout));
			Res.log().debug(String.format("So timeout: [%d] ", soTimeout));
		}
	}

	/**
	 * Passes only when the file's mount point equals this worker's; a file from another mount gets
	 * FileIsOutOfControllException naming its path.
	 */
	private void checkMyFile(DSFile file) throws IOException {
		Assert.notNull(file, "DSFile");
		if (mountPoint.equals(file.getMountPoint())) {
			return;
		}
		throw new FileIsOutOfControllException(file.getAbsolutePath());
	}

	private void checkNotMountPoint(DSFile file) throws IOException {
		Assert.notNull(file, "DSFile");
		if (file.isMountPoint()) {
			throw new MountPointIncludedException(file.getAbsolutePath());
		}
	}

	/**
	 * Builds the directory entry shown for a connection: ACL from that connection's PoolConf
	 * (FileNotFoundException if none), type 1 as toDSFileFromModel uses for directories, and
	 * always locked.
	 */
	private DSFile createVirtualDir(String resourceName, FilePath parent,
			String name) throws IOException {
		DSFile file = new DSFile(virtialFileINumber, mountPoint,
				getLocalPath(parent.getAbsolutePath()), name);
		applyACL(file, resourceName);
		file.setType(1);
		lock(file);
		return file;
	}
	
	/**
	 * Returns null for a model that does not exist; otherwise the entry is locked unless
	 * isWritableFile allows writes, then gets the connection ACL and the model's size, times and
	 * creator.
	 */
	private DSFile toDSFileFromModel(String resourceName, FilePath parentPath, FileModel model) throws IOException {
		if (! model.isExist()) {
			return null;
		}
		DSFile file = new DSFile(virtialFileINumber, mountPoint, getLocalPath(parentPath.getAbsolutePath()), model.getName());
		if (! isWritableFile(file)) {
			lock(file);
		}
		applyACL(file, resourceName);
		file.setType(1);
		file.setSize(model.getSize());
		// This replaces the type set above: 1 for a directory, 0 for a file.
		file.setType(model.isDirectory() ? 1 : 0);
		file.setCreated(model.getCreated());
		file.setCreator(model.getCreator());
		file.setModified(model.getModified());
		return file;
	}

	/**
	 * Always throws and never returns. For path "/tb/c/a.txt" and a cause with message "timeout",
	 * the message is "/tb/c/a.txt (timeout)"; a cause with no message contributes its toString().
	 */
	private void handleException(String path, Exception e) throws IOException {
		FileNotFoundException fnfe = new FileNotFoundException(path + " ("
				+ (e.getMessage() != null ? e.getMessage() : e.toString()) + ")");
		fnfe.initCause(e);
		throw fnfe;
	}

	/**
	 * Strips the mount point prefix: with mount point "/tb", "/tb/conn1/dir" becomes "/conn1/dir".
	 */
	private String getLocalPath(String path) {
		return path.replaceFirst(mountPoint.getAbsolutePath(), "");
	}

	String getOwner() {
		return mountPointFile.getOwner();
	}

	String getGroup() {
		return mountPointFile.getGroup();
	}

	/**
	 * Example: a mount point mode of 0755 gives 0644.
	 */
	int getFileMode() {
		// keep only the read/write bits (0666)
		return mountPointFile.getMode() & 0x1b6;
	}

	/**
	 * Example: a mount point mode of 0644 gives 0755.
	 */
	int getDirMode() {
		// add the execute bits (0111)
		return mountPointFile.getMode() | 0x49;
	}

	/**
	 * Always false, so supportsLock reports that no locking is available.
	 */
	private boolean isLockSupported() throws IOException, SQLException {
		return false;
	}

	/**
	 * The mount point and connection directories have no remote file, so they are rejected with
	 * IllegalArgumentException; any accessor failure, including an unknown connection, leaves
	 * through handleException as FileNotFoundException.
	 */
	private FileModel getFileModel(FilePath filePath) throws IOException {
		if (isMountPointDir(filePath) || isSettingRootDir(filePath)) {
			throw new IllegalArgumentException("Illegal path:" + filePath.getAbsolutePath());
		}
		FileAgentFilePath agentFilePath = new FileAgentFilePath(filePath);
		FileModel model = null;
		try {
			ThunderbusFileAccessor accessor = getAccessor(agentFilePath);
			model = accessor.getFileInfo(agentFilePath.getRemoteFilePath());
		} catch (Exception e) {
			handleException(filePath.getAbsolutePath(), e);
		}
		return model;
	}

	@Override
	public boolean supportsLock() throws IOException, SQLException {
		return isLockSupported();
	}

	@Override
	public DSFile getFileFor(DSFile parent, String name) throws IOException, SQLException {
		checkMyFile(parent);
		FilePath parentPath = parent.getAbsoluteFilePath();
		FilePath currentPath = new FilePath(parentPath, name);
		if (isMountPointDir(currentPath)) {
			return mountPointFile;
		}
		FileAgentFilePath targetPath = new FileAgentFilePath(currentPath);
		if (isSettingRootDir(currentPath)) {
			return createVirtualDir(targetPath.getResourceName(), parentPath, name);
		} else {
			// A hit reflects the remote state at the time of the last listFiles for this
			// directory.
			DSFile cachedFile = fileCache.get(currentPath);
			if (cachedFile != null) {
				return cachedFile;
			} 
			FilePath currentFilePath = new FilePath(parentPath, name);
			FileModel model = getFileModel(currentFilePath);
			// Existence is tested here, so toDSFileFromModel's null branch is not reached on this
			// path.
			if (! model.isExist()) {
				throw new FileNotFoundException(currentFilePath.getAbsolutePath());
			}
			return toDSFileFromModel(targetPath.getResourceName(), parentPath, model);
		}
	}

	@Override
	public boolean exists(DSFile parent, String name) throws IOException, SQLException {
		FilePath filePath = new FilePath(parent.getAbsoluteFilePath(), name);
		return doExists(filePath);
	}
	
	/**
	 * Directly under the mount point a name exists only if it matches a connection name; deeper
	 * paths ask the connection's accessor.
	 */
	private boolean doExists(FilePath curentFilePath) throws IOException {
		FilePath parentPath = curentFilePath.getParentPath();
		FileAgentFilePath agentFilePath = new FileAgentFilePath(curentFilePath);
		boolean result = false;
		try {
			if (isMountPointDir(parentPath)) {
				List<String> settingsNameList = connectionInfoManager.getConnectionNames();
				for (String resourceName : settingsNameList) {
					if (curentFilePath.getName().equals(resourceName)) {
						result = true;
						return result;
					}
				}
			} else {
				ThunderbusFileAccessor accessor = getAccessor(agentFilePath);
				result = accessor.exist(agentFilePath.getRemoteFilePath());
			}
		} catch (Exception e) {
			// Since handleException always throws FileNotFoundException, this turns every lookup
			// failure, including an unknown connection, into false.
			try {
				handleException(curentFilePath.getAbsolutePath(), e);
			} catch (FileNotFoundException fne) {			
				result = false;
			}
		}
		return result;
	}

	@Override
	public List listNames(DSFile dir) throws IOException, SQLException {
		List<DSFile> fileList = listFiles(dir);
		List<String> nameList = new ArrayList<String>();
		for (DSFile file : fileList) {
			nameList.add(file.getName());
		}
		return nameList;
	}

	@Override
	public List listFiles(DSFile dir) throws IOException, SQLException {
		checkMyFile(dir);
		FilePath path = dir.getAbsoluteFilePath();
		List<DSFile> list = new ArrayList<DSFile>();
		try {
			if (isMountPointDir(path)) {
				List<String> resourceNameList = connectionInfoManager.getConnectionNames();
				for (String name : resourceNameList) {
					list.add(createVirtualDir(name, dir.getAbsoluteFilePath(), name));	
				}
			} else {
				FileAgentFilePath agentFilePath = new FileAgentFilePath(dir.getAbsoluteFilePath());
				ThunderbusFileAccessor accessor = getAccessor(agentFilePath);
				List<FileModel> models = accessor.listFiles(agentFilePath.getRemoteFilePath());
				// Runs only after the remote listing succeeded, so a failed listing keeps the old
				// entry; dropping the old map first means remotely deleted files leave the cache.
				fileCache.refreshDirectory(path.getAbsolutePath());
				for (FileModel model : models) {
					DSFile file = toDSFileFromModel(agentFilePath.getResourceName(), dir.getAbsoluteFilePath(), model);
					fileCache.put(file);
					list.add(file);
				}
			}
		} catch (Exception e) {
			// A listing failure is reported as FileNotFoundException rather than returning a
			// partial list.
			try {
				handleException(dir.getAbsolutePath(), e);
			} catch (FileNotFoundException fnfe) {
				throw fnfe;
			} catch (Exception e2) {
				throw e2;
			}
		}
		return list;
	}
	
	@Override
	public void createNewFile(DSFile parentDirectory, String name, int mode,
			String owner, String group) throws IOException, SQLException {
		checkMyFile(parentDirectory);
		FilePath path = parentDirectory.getAbsoluteFilePath();
		try {
			// This is inside the try, so the outer catch rewraps it as FileNotFoundException,
			// unlike mkdir and rm, where the same check throws before the try.
			if (isMountPointDir(path) || isSettingRootDir(path)) {
				throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",path));
			}
			FileModel parentFileModel = getFileModel(parentDirectory.getAbsoluteFilePath());
			if (! parentFileModel.isExist()) {
				throw new FileNotFoundException(parentDirectory.getAbsolutePath());
			}
			// The directory test uses the caller's DSFile flag, while the existence test above
			// uses the remote model.
			if (! parentDirectory.isDirectory()) {
				throw new FileIsNotDirectoryException(parentDirectory.getAbsolutePath());
			}
			if (exists(parentDirectory, name)) {
				throw new FileAlreadyExistedException(parentDirectory.getAbsolutePath() + "/" + name);
			}
			FilePath filePath = new FilePath(parentDirectory.getAbsoluteFilePath(), name);
			FileAgentFilePath agentFilePath = new FileAgentFilePath(filePath);
			boolean succeeded = true;
			try {
				ThunderbusFileAccessor accessor = getAccessor(agentFilePath);
				// The file is created by uploading an empty stream.
				accessor.putFile(agentFilePath.getRemoteFilePath(), new ByteArrayInputStream(new byte[0]), false);	
			} catch (IOException e) {
				succeeded = false;
			}
			if (! succeeded) {
				throw new IOException(Messages.getString("ThunderbusFileSystemWorkerImpl.make.file.failed", filePath));
			}
		} catch (Exception e) {
			handleException(parentDirectory.getAbsolutePath() +  DataSpiderSystem.SEPARATOR + name, e);
		}
	}
	
	@Override
	public void mkdir(DSFile parentDirectory, String name, int mode,
			String owner, String group) throws IOException, SQLException {
		checkMyFile(parentDirectory);
		FilePath parentPath = parentDirectory.getAbsoluteFilePath();
		if (isMountPointDir(parentPath) || isSettingRootDir(parentPath)) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",parentPath));
		}
		try {
			FileModel parentFileModel = getFileModel(parentDirectory.getAbsoluteFilePath());
			if (! parentFileModel.isExist()) {
				throw new FileNotFoundException(parentDirectory.getAbsolutePath());
			}
			if (! parentFileModel.isDirectory()) {
				throw new FileIsNotDirectoryException(parentDirectory.getAbsolutePath());
			}
			FilePath filePath = new FilePath(parentDirectory.getAbsoluteFilePath(), name);
			FileAgentFilePath agentFilePath = new FileAgentFilePath(filePath);
			boolean succeeded = true;
			try {
				ThunderbusFileAccessor accessor = getAccessor(agentFilePath);
				accessor.mkDir(agentFilePath.getRemoteFilePath());	
			} catch (IOException e) {
				succeeded = false;
			}
			if (! succeeded) {
				throw new IOException(Messages.getString("ThunderbusFileSystemWorkerImpl.make.directory.failed", filePath));
			}
		} catch (Exception e) {
			handleException(parentDirectory.getAbsolutePath() +  DataSpiderSystem.SEPARATOR + name, e);
		}
	}
	
	@Override
	public void rm(DSFile sourceParent, DSFile sourceFile, boolean indirect,
			String deletor) throws IOException, SQLException {
		checkMyFile(sourceParent);
		checkMyFile(sourceFile);
		FilePath parentPath = sourceParent.getAbsoluteFilePath();
		if (isMountPointDir(parentPath) || isSettingRootDir(parentPath)) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",parentPath));
		}
		try {
			if (! exists(sourceParent, sourceFile.getName())) {
				throw new FileNotFoundException(sourceFile.getAbsolutePath());
			}
			// listFiles here also refreshes the cached listing of sourceFile.
			if (sourceFile.isDirectory()) {
				List children = listFiles(sourceFile);
				if (children != null && children.size() != 0) {
					throw new DirectoryIsNotEmptyException(sourceFile.getAbsolutePath());
				}
			}
			FilePath filePath = sourceFile.getAbsoluteFilePath();
			FileAgentFilePath agentFilePath = new FileAgentFilePath(filePath);
			boolean succeeded = true;
			try {
				ThunderbusFileAccessor accessor = getAccessor(agentFilePath);
				accessor.rm(agentFilePath.getRemoteFilePath());
			} catch (IOException e) {
				succeeded = false;
			}
			if (! succeeded) {
				throw new IOException(Messages.getString("ThunderbusFileSystemWorkerImpl.delete.failed", filePath));
			}
			// Clearing the parent's listing after deletion keeps getFileFor from returning the
			// removed file from cache.
			fileCache.refreshDirectory(filePath.getParentAbsolutePath());
		} catch (Exception e) {
			handleException(sourceParent.getAbsolutePath() +  DataSpiderSystem.SEPARATOR + sourceFile.getName(), e);
		}
	}

	@Override
	public InputStream getInputStream(DSFile targetFile) throws IOException, SQLException {
		checkMyFile(targetFile);
		FilePath path = targetFile.getAbsoluteFilePath().getParentPath();
		InputStream in = null;
		try {
			if (isMountPointDir(path) || isSettingRootDir(path)) {
				throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",path));
			}
			FileAgentFilePath agentFilePath = new FileAgentFilePath(targetFile.getAbsoluteFilePath());
			ThunderbusFileAccessor accessor = getAccessor(agentFilePath);
			// The stream is returned without being closed here, so the caller owns it.
			return accessor.getInputStream(agentFilePath.getRemoteFilePath());
		} catch (Exception e) {
			handleException(targetFile.getAbsolutePath(), e);
		}
		return in;
	}
	
	@Override
	public OutputStream getOutputStream(DSFile targetFile, boolean append, String modifier) 
			throws IOException, SQLException {
		FilePath path = targetFile.getAbsoluteFilePath().getParentPath();
		OutputStream out = null;
		try {
			if (isMountPointDir(path) || isSettingRootDir(path)) {
				throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",path));
			}
			FileAgentFilePath agentFilePath = new FileAgentFilePath(targetFile.getAbsoluteFilePath());
			ThunderbusFileAccessor accessor = getAccessor(agentFilePath);
			return accessor.getOutputStream(agentFilePath.getRemoteFilePath(), append);
		} catch (Exception e) {
			handleException(targetFile.getAbsolutePath(), e);
		}
		return out;
	}
	
	private boolean isMountPointDir(FilePath path) {
		return path.equals(mountPoint);
	}
	
	/**
	 * True when the parent is the mount point: with mount point "/tb", "/tb/conn1" is a connection
	 * directory.
	 */
	private boolean isSettingRootDir(FilePath path) {
		FilePath parentPath = path.getParentPath();
		return isMountPointDir(parentPath);
	}
	
	/**
	 * Entries at depth 4 or less are treated as read-only and locked by toDSFileFromModel.
	 */
	private boolean isWritableFile(DSFile file) {
		return file.getAbsoluteFilePath().depth() > 4;
	}

	/**
	 * Marks the entry as locked with an owner text built from productName.
	 */
	private void lock(DSFile file) {
		file.setLocked(1L);
		file.setLockOwner(productName + " file system");
	}
	
	@Override
	public void cp(FileSystemHandler fileSystemHandler, 
			DSFile sourceParent, DSFile sourceFile, DSFile destParent, String destFileName,
			boolean preserve, String modifier, String group, int fileMode, int dirMode)
    		throws IOException, SQLException {
		checkMyFile(destParent);
		FilePath destParentFilePath = destParent.getAbsoluteFilePath();
		if (isMountPointDir(destParentFilePath) || isSettingRootDir(destParentFilePath)) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",destParentFilePath));
		}
		boolean overwritten = false;
		try {
			FilePath destFilePath = new FilePath(destParentFilePath, destFileName);
			FileAgentFilePath destAgentFilePath = new FileAgentFilePath(destFilePath);
			// An existing file at the destination is deleted before the copy. An existing
			// destination is an error when either the source or the destination is a directory.
			if (exists(destParent, destFileName)) {
				// The existence test comes first, so getFileModel is called only for a path known
				// to exist.
				if (sourceFile.isDirectory() || getFileModel(destFilePath).isDirectory()) {
					throw new FileExistsException(destParent.getAbsolutePathFor(destFileName));
				} else {
					overwritten = true;
					ThunderbusFileAccessor accessor = getAccessor(destAgentFilePath);
					accessor.rm(destAgentFilePath.getRemoteFilePath());
				}
			}
			// Same mount point means both ends are read and written through this worker's
			// accessors; otherwise the source is read through fileSystemHandler.
			if (sourceFile.getMountPoint().equals(mountPoint)) {
				copyFromThisFileSystem(sourceFile, destFilePath, overwritten);	
			} else {
				copyFromOtherFileSystem(fileSystemHandler, sourceFile,
						destFilePath, overwritten);
			} 
		} catch (Exception e) {
			handleException(sourceFile.getAbsolutePath(), e);
		}
	}
	
	@Override
	public boolean mv(FileSystemHandler fileSystemHandler, 
    		DSFile sourceParent, DSFile sourceFile,
    		DSFile destParent, String destFileName, boolean preserve, String deletor)
    		throws IOException, SQLException {
		if (! sourceParent.getMountPoint().equals(mountPoint)) {
			return false;
		}
		checkMyFile(destParent);
		FileAgentFilePath destAgentFilePath = new FileAgentFilePath(new FilePath(destParent.getAbsoluteFilePath(), destFileName));
		FileAgentFilePath sourceAgentFilePath = new FileAgentFilePath(new FilePath(sourceParent.getAbsoluteFilePath(), sourceFile.getName()));
		if (isMountPointDir(destParent.getAbsoluteFilePath()) || isSettingRootDir(destParent.getAbsoluteFilePath())) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",destParent.getAbsoluteFilePath()));
		}
		if (sourceFile.isDirectory()) {
			return false;
		}
		try {
			ThunderbusFileAccessor destAccessor = getAccessor(destAgentFilePath);
			// Only a file at the destination is replaced; a directory there ends the move with
			// FileExistsException, wrapped as FileNotFoundException.
			if (exists(destParent, destFileName)) {
				DSFile destFile = getFileFor(destParent, destFileName);
				if (destFile.isDirectory()) {
					throw new FileExistsException(destParent.getAbsolutePathFor(destFileName));
				} else {
					destAccessor.rm(destAgentFilePath.getRemoteFilePath());
				} 
			}
			ThunderbusFileAccessor sourceAccessor = getAccessor(sourceAgentFilePath);
			FilePath destFilePath = new FilePath(destParent.getAbsoluteFilePath(), destFileName);
			InputStream in = sourceAccessor.getInputStream(sourceAgentFilePath.getRemoteFilePath());
			// The nested try-with-resources closes the output, then the input, before
			// checkCopySucceeded runs, so all written data is closed out before the check.
			try (InputStream in2 = in) {
				try (OutputStream out = destAccessor.getOutputStream(destAgentFilePath.getRemoteFilePath(), false)) {
					copy(in2, out, destFilePath);
				}
			}
			// The source is removed only after the destination is confirmed; a failed check
			// throws, ends in handleException, and leaves the source in place.
			checkCopySucceeded(destFilePath);
			sourceAccessor.rm(sourceAgentFilePath.getRemoteFilePath());
			// Only the source directory's listing is cleared.
			fileCache.refreshDirectory(sourceParent.getAbsolutePath());
			return true;
		} catch (Exception e) {
			handleException(sourceFile.getAbsolutePath(), e);
			return false;
		}
	}
	
	/**
	 * Directories are recreated with mkDir and their children copied recursively through
	 * listFiles, which also caches the source listing; each file is verified after its streams
	 * close.
	 */
	private void copyFromThisFileSystem(DSFile sourceFile, FilePath destFilePath, boolean overwritten) throws Exception {
		FileAgentFilePath sourceAgentFilePath = new FileAgentFilePath(sourceFile.getAbsoluteFilePath());
		FileAgentFilePath destAgentFilePath = new FileAgentFilePath(destFilePath);
		ThunderbusFileAccessor sourceAccessor = getAccessor(sourceAgentFilePath);
		ThunderbusFileAccessor destAccessor = getAccessor(destAgentFilePath);
		if (sourceFile.isDirectory()) {
			destAccessor.mkDir(destAgentFilePath.getRemoteFilePath());
			List<DSFile> sourceFiles = listFiles(sourceFile);
			for (DSFile file : sourceFiles) {
				copyFromThisFileSystem(file, new FilePath(destFilePath, file.getName()), false);
			}
		} else {
			InputStream in = sourceAccessor.getInputStream(sourceAgentFilePath.getRemoteFilePath());
			try (InputStream in2 = in) {
				try (OutputStream out = destAccessor.getOutputStream(destAgentFilePath.getRemoteFilePath(), false)) {
					copy(in2, out, destFilePath);
				}
			}
			checkCopySucceeded(destFilePath);
		}
	}
	
	/**
	 * Same recursion as copyFromThisFileSystem, but the source is listed and read through
	 * fileSystemHandler; children whose names FilePath.isAbsoluteName rejects are skipped.
	 */
	private void copyFromOtherFileSystem(FileSystemHandler fileSystemHandler, DSFile sourceFile, FilePath destFilePath, boolean overwritten)throws Exception {
		FileAgentFilePath destAgentFilePath = new FileAgentFilePath(destFilePath);
		ThunderbusFileAccessor destAccessor = getAccessor(destAgentFilePath);
		if (sourceFile.isDirectory()) {
			destAccessor.mkDir(destAgentFilePath.getRemoteFilePath());
			List files = fileSystemHandler.listFiles(sourceFile);
			for (Iterator it = files.iterator(); it.hasNext();) {
				DSFile file = (DSFile) it.next();
				if (! FilePath.isAbsoluteName(file.getName())) {
					continue;
				}
				copyFromOtherFileSystem(fileSystemHandler, file, new FilePath(destFilePath, file.getName()), false);
			}
		} else {
			InputStream in = fileSystemHandler.getInputStream(sourceFile);
			try(InputStream in2 = in) {
				try(OutputStream out = destAccessor.getOutputStream(destAgentFilePath.getRemoteFilePath(), false)) {
					copy(in2, out, destFilePath);
				}
			}
			checkCopySucceeded(destFilePath);
		}
	}
	
	/**
	 * Copies in streamBufferSize chunks until read returns no bytes: 10000 bytes with a 4096
	 * buffer are written as 4096, 4096 and 1808.
	 */
	private void copy(InputStream in, OutputStream out, FilePath destFilePath) throws IOException {
		byte buf[] = new byte[streamBufferSize];
		for (int read = in.read(buf); read > 0; read = in.read(buf)) {
			out.write(buf, 0, read);
		}
	}
	
	/**
	 * Verifies through connectionInfoManager instead of the accessor that wrote the data, and
	 * throws IOException naming the path when the file is not found.
	 */
	private void checkCopySucceeded(FilePath filePath) throws IOException {
		if (! connectionInfoManager.existsInDSFileSystem(filePath)) {
			throw new IOException(Messages.getString("ThunderbusFileSystemWorkerImpl.error.copy.failed", filePath.getAbsolutePath()));
		}
	}
	
	/**
	 * Looks up the accessor by the path's resource name, passing this worker; a null result
	 * becomes FileNotFoundException naming the full local path.
	 */
	private ThunderbusFileAccessor getAccessor(FileAgentFilePath filePath) throws Exception {
		ThunderbusFileAccessor accessor = connectionInfoManager.getAccessor(this, filePath.getResourceName());
		if (accessor == null) {
			throw new FileNotFoundException(filePath.getFilePath().getAbsolutePath());
		}
		return accessor;
	}
	
	@Override
	public void setLastModified(DSFile targetFile, long modified,
			String modifier) throws IOException, SQLException {
		checkMyFile(targetFile);
		checkNotMountPoint(targetFile);
		FilePath paretPath = targetFile.getAbsoluteFilePath().getParentPath();
		if (isMountPointDir(paretPath) || isSettingRootDir(paretPath)) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",paretPath.getAbsolutePath()));
		}
		FilePath currentFilePath = targetFile.getAbsoluteFilePath();
		if (! doExists(currentFilePath)) {
			throw new FileNotFoundException(targetFile.getAbsolutePath() + "(" +  currentFilePath.getAbsolutePath() + ")");
		}
	}

	@Override
	public void chmod(DSFile targetFile, int mode) throws IOException,
			SQLException {
		FilePath paretPath = targetFile.getAbsoluteFilePath().getParentPath();
		if (isMountPointDir(paretPath) || isSettingRootDir(paretPath)) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",paretPath.getAbsolutePath()));
		}
		throw new UnsupportedOperationException("chmod");
	}

	@Override
	public void chown(DSFile targetFile, String owner) throws IOException, SQLException {
		checkMyFile(targetFile);
		checkNotMountPoint(targetFile);
		FilePath paretPath = targetFile.getAbsoluteFilePath().getParentPath();
		if (isMountPointDir(paretPath) || isSettingRootDir(paretPath)) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",paretPath.getAbsolutePath()));
		}
		throw new UnsupportedOperationException("chown");
	}

	@Override
	public void chgrp(DSFile targetFile, String group) throws IOException, SQLException {
		checkMyFile(targetFile);
		checkNotMountPoint(targetFile);
		FilePath paretPath = targetFile.getAbsoluteFilePath().getParentPath();
		if (isMountPointDir(paretPath) || isSettingRootDir(paretPath)) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",paretPath.getAbsolutePath()));
		}
		throw new UnsupportedOperationException("chgrp");
	}
	
	@Override
	public Lock flock(DSFile targetFile, String lockOwner) throws IOException, SQLException {
		FilePath paretPath = targetFile.getAbsoluteFilePath().getParentPath();
		if (isMountPointDir(paretPath) || isSettingRootDir(paretPath)) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",paretPath.getAbsolutePath()));
		}
		throw new UnsupportedOperationException("flock");
	}

	@Override
	public void unlock(DSFile targetFile) throws IOException, SQLException {
		FilePath paretPath = targetFile.getAbsoluteFilePath().getParentPath();
		if (isMountPointDir(paretPath) || isSettingRootDir(paretPath)) {
			throw new UnsupportedOperationException(Messages.getString("ThunderbusFileSystemWorkerImpl.unsupported.directory.operation",paretPath.getAbsolutePath()));
		}
		throw new UnsupportedOperationException("unlock");
	}
	
	/**
	 * Copies owner and group from the connection's PoolConf; a failing lookup or a null PoolConf
	 * becomes FileNotFoundException, and a PoolConf mode of 0640 gives 0751.
	 */
	private void applyACL(DSFile file, String resourceName) throws FileNotFoundException {
		PoolConf poolConf;
		try {
			poolConf = connectionInfoManager.getPoolConf(resourceName);
		} catch (Exception e) {
			FileNotFoundException fnfe = new FileNotFoundException(file.getAbsolutePath());
			fnfe.initCause(e);
			throw fnfe;
		}
		if (poolConf == null) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		file.setOwner(poolConf.getOwner());
		file.setGroup(poolConf.getGroup());
		// add the execute bits (0111)
		file.setMode(poolConf.getMode() | 0x49);
	}
	
	/**
	 * Package-private access to the stream and timeout settings given to the constructor.
	 */
	int getStreamBufferSize() {
		return streamBufferSize;
	}
	
	int getConnectionTimeout() {
		return connectionTimeout;
	}
	
	int getSoTimeout() {
		return soTimeout;
	}
	
	/**
	 * Splits a local path into the connection name (the path element right under the mount point)
	 * and the path inside that connection.
	 */
	private class FileAgentFilePath {
		
		private FilePath filePath;
		
		private String remoteFilePath;
		
		private String resourceName;
		
		/**
		 * Walks from the path toward the root, prepending each name, until it reaches the element
		 * whose parent is the mount point; with mount point "/tb", "/tb/conn1/dir/a.txt" gives
		 * resource "conn1" and remote path "/dir/a.txt".
		 */
		private FileAgentFilePath(FilePath path) {
			this.filePath = path;
			if (isMountPointDir(path)) {
				if (isSettingRootDir(path)) {
					return;
				}
			}
			StringBuilder remoteFilePathBuilder = new StringBuilder();
			for (FilePath parent = path;
					parent != null && !parent.getAbsolutePath().equals("/");
					parent = parent.getParentPath()) {
				if (isSettingRootDir(parent)) {
					this.resourceName = parent.getName();
					this.remoteFilePath = remoteFilePathBuilder.toString();
					// The connection directory itself maps to the remote root: "/tb/conn1" gives
					// remote path "/".
					if (remoteFilePath.length() == 0) {
						remoteFilePath = FilePath.SEPARATOR;
					}
					return;
				}
				remoteFilePathBuilder.insert(0, parent.getName()).insert(0, FilePath.SEPARATOR);
			}
			// Reached when the walk hits the root or a null parent without finding a connection
			// directory, so any path not below one is rejected.
			throw new IllegalArgumentException("Illegal Path:" + path.getAbsolutePath());
		}

		private FilePath getFilePath() {
			return filePath;
		}

		private String getResourceName() {
			return resourceName;
		}

		private String getRemoteFilePath() {
			return remoteFilePath;
		}

	}
	
	/**
	 * Two-level cache: directory path to a map of file name to DSFile, both wrapped with
	 * Collections.synchronizedMap.
	 */
	private static class DSFileCache {

		private final Map<String, Map<String, DSFile>> dirCacheMap;
		
		private DSFileCache(final int fileListCacheSize) {
			// The outer map keeps insertion order and drops the oldest directory once its size
			// exceeds fileListCacheSize: with size 2, caching A, B, then C evicts A.
			this.dirCacheMap = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, DSFile>>() { /* synchronized */
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Map<String, DSFile>> eldest) {
					return size() > fileListCacheSize;
				}
			});
		}

		/**
		 * Removes the whole listing for one directory; a path that is not cached is ignored.
		 */
		private void refreshDirectory(String parentPath) {
			if (dirCacheMap.containsKey(parentPath)) {
				dirCacheMap.remove(parentPath);
			}
		}

		/**
		 * Adds the file to its parent's map, creating it on first use; putting an existing
		 * directory key back does not change its eviction order.
		 */
		private void put(DSFile file) {
			String parentPath = file.getAbsoluteFilePath().getParentAbsolutePath();
			Map<String, DSFile> fileMap = dirCacheMap.get(parentPath);
			if (fileMap == null) {
				fileMap = Collections.synchronizedMap(new LinkedHashMap<String, DSFile>());
			}
			fileMap.put(file.getName(), file);
			dirCacheMap.put(parentPath, fileMap);
		}

		/**
		 * Returns null when the parent directory is not cached or the name is not in its listing.
		 */
		private DSFile get(FilePath filePath) {
			Map<String, DSFile> fileMap = dirCacheMap.get(filePath.getParentAbsolutePath());
			if (fileMap != null) {
				return fileMap.get(filePath.getName());
			}
			return null;
		}

	}
	
}
