/*
 * Supplies the IMAP4 side of a receiving message. It reads one folder, named by the FOLDER_NAME
 * property and looked up under the store's default folder. That folder is found once and cached,
 * so reading and both close paths work on the same Folder object. When MAIL_DELETE is true, the
 * folder's own name becomes the delete target, which the base class matches against folder names
 * ignoring case.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.imap4;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.ReceiveMessage;

import javax.mail.Folder;
import javax.mail.Store;

public class IMAP4Message extends ReceiveMessage {
    
    private Folder[] folders;
    
    public IMAP4Message(MailConnection connection) throws Exception {
        super(connection);
    }

    protected Folder[] getFolders() throws Exception {
        // Cached on first call, so the close methods check isOpen on the same Folder instance that
        // earlier callers got.
        if (folders == null) {
            Store store = (Store) getService();
            Folder defaultFolder = store.getDefaultFolder();
            Folder folder = defaultFolder.getFolder(getProperties().getProperty("FOLDER_NAME"));
            folders = new Folder[]{folder};
        }
        
        return folders;
    }
    
    protected String[] getDeleteTargetFolderNames() {
        MailProperties props = getProperties();
        
        // Boolean.valueOf gives true only for "true" in any case; a missing property (null) or
        // other text gives false, and no folder is deleted from.
        boolean delete = Boolean.valueOf(props.getProperty("MAIL_DELETE")).booleanValue();
        if (delete) {
            return new String[]{props.getProperty("FOLDER_NAME")};
        } else {
            return new String[0];
        }
    }
    
    protected void doClose() throws Exception {
        // Without a live connection the folders are left alone.
        if (getMailConnection().isConnected()) {
            Folder[] folders = getFolders();
            for (int i = 0; i < folders.length; i++) {
                if (folders[i].isOpen()) {
                    // Passing true expunges the messages flagged as deleted while reading.
                    folders[i].close(true);
                }
            }
        }
    }
    
    protected void doCloseOnError() throws Exception {
        if (getMailConnection().isConnected()) {
            Folder[] folders = getFolders();
            for (int i = 0; i < folders.length; i++) {
                if (folders[i].isOpen()) {
                    // Passing false keeps flagged messages, so nothing is removed after a failed
                    // read.
                    folders[i].close(false);
                }
            }
        }
    }
    
}
