package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import javax.mail.Folder;
import javax.mail.Store;

/**
 * A receiving message over a store (POP3, IMAP4): connecting reads the messages of the folders
 * into XML data, which {@link #getData()} then returns.
 */
public abstract class ReceiveMessage extends MailMessage {

	/**
	 * Set only when receive() returns; a failed connect leaves the earlier value, which is null
	 * before the first success.
	 */
	private Object data;

	private int count;

	protected ReceiveMessage(final MailConnection connection) throws Exception {
		super(connection);
	}

	@Override
	protected void doInit() throws Exception {
		if (!(getService() instanceof Store)) {
			// The service of the connection must be a Store, because reading needs folders.
			throw new IllegalStateException("Service class can not be Store class.");
		}
	}

	/**
	 * Reads the messages of the folders; on an error the folders are closed without expunging.
	 */
	@Override
	public void connect() throws Exception {
		final MessageReceiver receiver = new MessageReceiver(this);
		try {
			data = receiver.receive();
			// The count is read only after receive() has returned normally.
			count = receiver.getReceiveCount();
		} catch (final Exception e) {
			// Closing without expunging keeps messages flagged for deletion during the failed
			// read.
			doCloseOnError();
			// If doCloseOnError itself throws, that exception replaces this one.
			throw e;
		}
	}

	@Override
	public int getMessageCount() {
		return count;
	}

	/**
	 * Returns the messages read by {@link #connect()}, or null before.
	 */
	@Override
	public Object getData() throws Exception {
		return data;
	}

	/**
	 * Receiving messages take no data to send.
	 */
	@Override
	public void setData(final Object source) throws Exception {
		throw new UnsupportedOperationException("a receiving message can not take data.");
	}

	@Override
	public void close() throws Exception {
		// This path expunges, so read messages flagged in delete-target folders are removed.
		doClose();
	}

	/**
	 * Returns whether messages read from the folder are to be deleted.
	 */
	protected boolean isDeleteTargetFolder(final Folder folder) {
		final String[] names = getDeleteTargetFolderNames();
		for (int i = 0; i < names.length; i++) {
			// Names match case-insensitively, and null entries are skipped; a null array throws
			// NullPointerException.
			if (names[i] != null && names[i].equalsIgnoreCase(folder.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Returns the folders to read. */
	protected abstract Folder[] getFolders() throws Exception;

	/** Returns the names of the folders whose read messages are deleted. */
	protected abstract String[] getDeleteTargetFolderNames();

	/** Closes the folders, expunging deleted messages. */
	protected abstract void doClose() throws Exception;

	/** Closes the folders after an error, without expunging. */
	protected abstract void doCloseOnError() throws Exception;
}
