/*
 * Reads mail from one named IMAP folder, taken from the store's default folder, and closes that
 * folder when done. The folder array is built on the first call to getFolders and reused after
 * that, so the context's folder name is read only once. Delete targets are the same folder, and
 * only when the context enables deletion. A normal close expunges flagged messages, but an error
 * close does not.
 */
package com.zenlatix.ds.dp.share.adapter.mail.imap4;

import com.zenlatix.ds.dp.share.adapter.mail.MailConnection;
import com.zenlatix.ds.dp.share.adapter.mail.MailContext;
import com.zenlatix.ds.dp.share.adapter.mail.ReceiveMessage;

import javax.mail.Folder;
import javax.mail.Store;

public class IMAP4Message extends ReceiveMessage {
	/**
	 * Null until getFolders first runs, then holds a single folder for the life of this message.
	 */
	private Folder[] folders;

	public IMAP4Message(MailConnection connection) throws Exception {

		super(connection);
	}

	@Override
	protected Folder[] getFolders() throws Exception {

		MailContext context;
		Store       store;
		Folder      inbox;
		String      folderName;

		if (folders == null) {
			context     = getContext();
			store       = (Store )getService();
			inbox       = store.getDefaultFolder();
			folderName  = context.getFolderName();
			// The folder is looked up by name under the store's default folder, so the name is
			// taken as relative to that root.
			folders    = (new Folder[] {inbox.getFolder(folderName)});
		}
		return folders;
	}

	@Override
	protected String[] getDeleteTargetFolderNames() {

		MailContext context        = getContext();
		boolean     deleteFolder   = context.isDeleteEnabled();

		// When deletion is off, an empty array is returned, never null.
		if (deleteFolder) {
			return (new String[] {context.getFolderName()});
		} else {
			return (new String[0]);
		}
	}

	@Override
	protected void doClose() throws Exception {

		Folder[] folders;

		if (getMailConnection().isConnected()) {
			folders = getFolders();
			for (int i = 0; i < folders.length; i++) {
				if (folders[i].isOpen()) {
					// Passing true expunges messages flagged as deleted when the folder closes.
					folders[i].close(true);
				}
			}
		}
	}

	@Override
	protected void doCloseOnError() throws Exception {

		Folder[] folders;

		if (getMailConnection().isConnected()) {
			folders = getFolders();
			for (int i = 0; i < folders.length; i++) {
				if (folders[i].isOpen()) {
					// Passing false closes the folder without expunging, so messages flagged
					// during a failed run stay on the server.
					folders[i].close(false);
				}
			}
		}
	}
}
