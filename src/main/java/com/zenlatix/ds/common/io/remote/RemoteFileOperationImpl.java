/*
 * Serves a FileOperation to remote callers as an RMI object exported on the port from
 * RMIPortConfiguration, forwarding each call to the wrapped operation and returning its result.
 * The one field is the only state: every public method except close() reads it through
 * getOperation(), and close() sets it to null and unexports the object. After close(), any further
 * call fails with AlreadyClosedException rather than reaching the wrapped operation. The stream
 * methods differ from the other methods in that they wrap the local stream in RemoteInputStream or
 * RemoteOutputStream before returning it.
 */
package com.zenlatix.ds.common.io.remote;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.RMIPortConfiguration;
import com.zenlatix.ds.common.fw.util.RemoteInputStream;
import com.zenlatix.ds.common.fw.util.RemoteOutputStream;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.RemoveOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.Map;

/**
 * The default implementation of the RemoteFileOperation. This object is created at the server side, it is not intended for direct use
 * from the client.
 */
public class RemoteFileOperationImpl extends UnicastRemoteObject implements RemoteFileOperation {

	private static final long serialVersionUID = 5330294827267430152L;

	/**
	 * Not final because close() sets it to null, and a null value is what marks this object as
	 * closed for getOperation().
	 */
	private FileOperation operation;

	public RemoteFileOperationImpl(FileOperation operation) throws RemoteException {
		// Exporting happens here in the superclass constructor, so the object can receive remote
		// calls once construction completes; the wrapped operation is checked and stored after
		// that.
		super(RMIPortConfiguration.getRMIPort());
		Assert.notNull(operation, "FileOperation");
		this.operation = operation;
	}

	/** {@inheritDoc} */
	public String getUserName() throws IOException, GeneralSecurityException {
		// Each delegating method calls getOperation() first, so it throws AlreadyClosedException
		// after close(); any exception from the wrapped operation passes to the caller unchanged.
		return getOperation().getUserName();
	}

	/** {@inheritDoc} */
	public DSFile cd() throws GeneralSecurityException, IOException, SQLException {
		return getOperation().cd();
	}

	/** {@inheritDoc} */
	public DSFile cd(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().cd(pathString);
	}

	/** {@inheritDoc} */
	public DSFile pwd() throws GeneralSecurityException, IOException, SQLException {
		return getOperation().pwd();
	}

	/** {@inheritDoc} */
	public String toAbsolutePath(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().toAbsolutePath(pathString);
	}

	/** {@inheritDoc} */
	public DSFile getFileFor(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().getFileFor(pathString);
	}

	/** {@inheritDoc} */
	public Map getFileForRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().getFileForRegex(pathString);
	}

	/** {@inheritDoc} */
	public boolean exists(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().exists(pathString);
	}

	/** {@inheritDoc} */
	public boolean isDirectory(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().isDirectory(pathString);
	}

	/** {@inheritDoc} */
	public boolean canRead(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().canRead(pathString);
	}

	/** {@inheritDoc} */
	public boolean canWrite(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().canWrite(pathString);
	}

	/** {@inheritDoc} */
	public boolean canExecute(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().canExecute(pathString);
	}

	/** {@inheritDoc} */
	public String[] listNames(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().listNames(pathString);
	}

	/** {@inheritDoc} */
	public Map listNamesRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().listNamesRegex(pathString);
	}

	/** {@inheritDoc} */
	public DSFile[] listFiles(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().listFiles(pathString);
	}

	/** {@inheritDoc} */
	public Map listFilesRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().listFilesRegex(pathString);
	}

	/** {@inheritDoc} */
	public boolean createNewFile(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().createNewFile(pathString);
	}

	/** {@inheritDoc} */
	public void mkdir(String pathString, boolean parent) throws GeneralSecurityException, IOException, SQLException {
		getOperation().mkdir(pathString, parent);
	}

	/** {@inheritDoc} */
	public void rm(String pathString) throws GeneralSecurityException, IOException, SQLException {
		getOperation().rm(pathString);
	}

	/** {@inheritDoc} */
	public void rm(String pathString, RemoveOption option) throws GeneralSecurityException, IOException, SQLException {
		getOperation().rm(pathString, option);
	}

	/** {@inheritDoc} */
	public Map rmRegex(String pathString, RemoveOption option) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().rmRegex(pathString, option);
	}

	/** {@inheritDoc} */
	public void touch(String pathString) throws GeneralSecurityException, IOException, SQLException {
		getOperation().touch(pathString);
	}

	/** {@inheritDoc} */
	public Map touchRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().touchRegex(pathString);
	}

	/** {@inheritDoc} */
	public long getLastModified(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().getLastModified(pathString);
	}

	/** {@inheritDoc} */
	public void setLastModified(String pathString, long modified) throws GeneralSecurityException, IOException, SQLException {
		getOperation().setLastModified(pathString, modified);
	}

	/** {@inheritDoc} */
	public Map setLastModifiedRegex(String pathString, long modified) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().setLastModifiedRegex(pathString, modified);
	}

	/** {@inheritDoc} */
	public void chmod(String pathString, int permission) throws GeneralSecurityException, IOException, SQLException {
		getOperation().chmod(pathString, permission);
	}

	/** {@inheritDoc} */
	public Map chmodRegex(String pathString, int permission) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().chmodRegex(pathString, permission);
	}

	/** {@inheritDoc} */
	public void chown(String pathString, String owner) throws GeneralSecurityException, IOException, SQLException {
		getOperation().chown(pathString, owner);
	}

	/** {@inheritDoc} */
	public Map chownRegex(String pathString, String owner) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().chownRegex(pathString, owner);
	}

	/** {@inheritDoc} */
	public void chgrp(String pathString, String group) throws GeneralSecurityException, IOException, SQLException {
		getOperation().chgrp(pathString, group);
	}

	/** {@inheritDoc} */
	public Map chgrpRegex(String pathString, String owner) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().chgrpRegex(pathString, owner);
	}

	/** {@inheritDoc} */
	public boolean supportsLock(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().supportsLock(pathString);
	}

	/** {@inheritDoc} */
	public Lock flock(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// The Lock returned here is the type that the unlock, checkGetOutputStream and
		// three-argument getOutputStream methods take as a parameter.
		return getOperation().flock(pathString);
	}

	/** {@inheritDoc} */
	public Map flockRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().flockRegex(pathString);
	}

	/** {@inheritDoc} */
	public Lock unlock(String pathString, Lock lock) throws GeneralSecurityException, IOException, SQLException {
		// Takes the Lock that a caller received earlier and returns whatever Lock the wrapped
		// operation gives back.
		return getOperation().unlock(pathString, lock);
	}

	/** {@inheritDoc} */
	public Lock unlock(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().unlock(pathString);
	}

	/** {@inheritDoc} */
	public Map unlockRegex(String pathString) throws GeneralSecurityException, IOException, SQLException {
		return getOperation().unlockRegex(pathString);
	}

	/** {@inheritDoc} */
	public void cp(String sourcePathString, String destPathString) throws GeneralSecurityException, IOException, SQLException {
		getOperation().cp(sourcePathString, destPathString);
	}

	/** {@inheritDoc} */
	public void cp(String sourcePathString, String destPathString, CopyOption option) throws GeneralSecurityException, IOException,
	        SQLException {
		getOperation().cp(sourcePathString, destPathString, option);
	}

	/** {@inheritDoc} */
	public Map cpRegex(String sourcePathString, String destPathString, CopyOption option) throws GeneralSecurityException,
	        IOException, SQLException {
		return getOperation().cpRegex(sourcePathString, destPathString, option);
	}

	/** {@inheritDoc} */
	public void mv(String sourcePathString, String destPathString) throws GeneralSecurityException, IOException, SQLException {
		getOperation().mv(sourcePathString, destPathString);
	}

	/** {@inheritDoc} */
	public void mv(String sourcePathString, String destPathString, MoveOption option) throws GeneralSecurityException, IOException,
	        SQLException {
		getOperation().mv(sourcePathString, destPathString, option);
	}

	/** {@inheritDoc} */
	public Map mvRegex(String sourcePathString, String destPathString, MoveOption option) throws GeneralSecurityException,
	        IOException, SQLException {
		return getOperation().mvRegex(sourcePathString, destPathString, option);
	}

	/** {@inheritDoc} */
	public void checkGetInputStream(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// Returns nothing, so the only outcome a caller can observe is whether the wrapped
		// operation throws.
		getOperation().checkGetInputStream(pathString);
	}

	/** {@inheritDoc} */
	public InputStream getInputStream(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// The wrapped operation opens the server-side stream first; if that call throws, no
		// wrapper is created, and otherwise the caller receives the RemoteInputStream around it.
		return new RemoteInputStream(getOperation().getInputStream(pathString));
	}

	/** {@inheritDoc} */
	public void checkGetOutputStream(String pathString, Lock lock) throws GeneralSecurityException, IOException, SQLException {
		// Takes the same Lock type as the three-argument getOutputStream, so a caller can check
		// with the lock it intends to write under.
		getOperation().checkGetOutputStream(pathString, lock);
	}

	/** {@inheritDoc} */
	public OutputStream getOutputStream(String pathString) throws GeneralSecurityException, IOException, SQLException {
		// Same pattern as getInputStream, but with RemoteOutputStream around the stream opened by
		// the wrapped operation.
		return new RemoteOutputStream(getOperation().getOutputStream(pathString));
	}

	/** {@inheritDoc} */
	public OutputStream getOutputStream(String pathString, boolean append, Lock lock) throws GeneralSecurityException, IOException,
	        SQLException {
		// Passes append and lock through unchanged; only the returned stream is wrapped.
		return new RemoteOutputStream(getOperation().getOutputStream(pathString, append, lock));
	}

	/** {@inheritDoc} */
	public void close() throws IOException {
		// A second call finds the field already null and does nothing, so calling close() more
		// than once is harmless.
		if (operation != null) {
			try {
				// Called on the field directly, not through getOperation(), because getOperation()
				// would throw once the field is null.
				operation.close();
			} finally {
				// In the finally block, so the field is cleared and the object unexported even
				// when the wrapped close() throws; that exception still propagates.
				operation = null;
				// Passing false asks RMI not to force the unexport while remote calls are still in
				// progress.
				UnicastRemoteObject.unexportObject(this, false);
			}
		}
	}

	private FileOperation getOperation() {
		if (operation == null) {
			// Reached by every delegating method once close() has run.
			throw new AlreadyClosedException("FileOperation");
		}
		return operation;
	}

}
