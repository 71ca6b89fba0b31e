/*
 * Supplies the POP3 side of a receiving message, which always reads the single folder "inbox". The
 * folder is looked up once and cached, so reading and closing share one Folder object. When
 * MAIL_DELETE is true, "inbox" is the delete target. The base class compares names ignoring case,
 * so this also matches a folder that reports its name as "INBOX".
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.pop3;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.ReceiveMessage;

import javax.mail.Folder;
import javax.mail.Store;

public class POP3Message extends ReceiveMessage {
    
    private Folder[] folders;
    
    public POP3Message(MailConnection connection) throws Exception {
        super(connection);
    }
    
    protected Folder[] getFolders() throws Exception {
        if (folders == null) {
            Store store = (Store) getService();
            Folder folder = store.getFolder("inbox");
            folders = new Folder[]{folder};
        }
        
        return folders;
    }
    
    protected String[] getDeleteTargetFolderNames() {
        MailProperties props = getProperties();
        
        // Null or any text but "true" (ignoring case) means read messages are kept.
        boolean delete = Boolean.valueOf(props.getProperty("MAIL_DELETE")).booleanValue();
        if (delete) {
            return new String[]{"inbox"};
        } else {
            return new String[0];
        }
    }
    
    protected void doClose() throws Exception {
        if (getMailConnection().isConnected()) {
            Folder[] folders = getFolders();
            for (int i = 0; i < folders.length; i++) {
                if (folders[i].isOpen()) {
                    // Closing with true expunges messages flagged as deleted during reading.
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
                    // Closing with false drops the deletion flags' effect, so a failed run removes
                    // nothing.
                    folders[i].close(false);
                }
            }
        }
    }
    
}
