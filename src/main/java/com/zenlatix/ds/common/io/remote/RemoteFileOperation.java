package com.zenlatix.ds.common.io.remote;

import com.zenlatix.ds.common.io.FileOperation;

import java.rmi.Remote;

/**
 * A {@link FileOperation} reached over RMI. Its streams are {@code RemoteInputStream} and
 * {@code RemoteOutputStream}, which read and write the server's file from the client.
 * @see RemoteFileOperationImpl
 */
public interface RemoteFileOperation extends FileOperation, Remote {
}
