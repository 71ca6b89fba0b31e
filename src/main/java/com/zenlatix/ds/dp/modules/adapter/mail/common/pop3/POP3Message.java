/*
 * Receives over POP3 from the store's "inbox" folder only, built on the first getFolders call and
 * cached. When deletion is enabled, the delete targets name that folder. If the connection is
 * still up, doClose closes the open folder with close(true), expunging messages marked deleted.
 * After an error, doCloseOnError uses close(false) so those marks are dropped.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.pop3;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.ReceiveMessage;

import javax.mail.Folder;
import javax.mail.Store;

public class POP3Message extends ReceiveMessage {
	private Folder[] folders;

	public POP3Message(MailConnection connection) throws Exception {

		super(connection);
	}

	@Override
	protected Folder[] getFolders() throws Exception {

		if (folders == null) {
			Store  store = (Store )getService();
			Folder inbox = store.getFolder("inbox");
			folders =    (new Folder[] {inbox});
		}
		return folders;
	}

	@Override
	protected String[] getDeleteTargetFolderNames() {

		MailContext context        = getContext();
		boolean     deleteFolder   = context.isDeleteEnabled();

		if (deleteFolder) {
			// isDeleteTargetFolder compares this name with the folder's full name, ignoring case.
			return (new String[] {"inbox"});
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
					folders[i].close(false);
				}
			}
		}
	}
}
