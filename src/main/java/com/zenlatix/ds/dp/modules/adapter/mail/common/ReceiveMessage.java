package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;

import javax.mail.Folder;
import javax.mail.Service;
import javax.mail.Store;

/**
 * Receive Message API.
 */
public abstract class ReceiveMessage extends MailMessage {

    /**
     * Set only by a failing receive and never reset.
     */
    private boolean errorOccurred;

    /**
     * Null until connect runs, and replaced on each connect.
     */
    private MessageReceiver receiver;

    /**
     * Creates a <code>ReceiveMessage</code>.
     * @param connection    a mail connection
     * @throws Exception
     */
    protected ReceiveMessage(MailConnection connection) throws Exception {
        super(connection);
    }

    /**
     * Checks that the service is a store.
     */
    @Override
    protected void doInit() throws Exception {

        // Receiving requires a Store; any other service type fails at init.
        Service service = getService();

        if (service instanceof Store) {
            Store store = (Store)service;
        } else {
            throw new IllegalStateException("Service class can not be Store class.");
        }
    }

    /**
     * Gets a target folder.
     * @return  a folder
     * @throws Exception
     */
    protected abstract Folder[] getFolders() throws Exception;

    /**
     * Get a list of a folder for deleting message.
     * @return    a list of folder name for using deletion of message received.
     */
    protected abstract String[] getDeleteTargetFolderNames();

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.mail.common.MailMessage#connect()
     */
    @Override
    public void connect() throws Exception {

        Service service = getService();

        // An already connected service is not reconnected, but a new receiver is still created.
        if (!service.isConnected()) {
            service.connect();
        }

        // The receiver is created only after connecting, so getMessageCount and receive fail if
        // connect was not called first.
        receiver = new MessageReceiver(this);
    }

    /**
     * Returns a count of receiving messages.
     * @return
     */
    @Override
    public int getMessageCount() {

        // Fails if connect has not been called.
        Assert.notNull(receiver, "MessageReceiver");

        return receiver.getReceiveCount();
    }

    /**
     * Receives mails using given builder.
     * @param builder
     * @throws Exception
     */
    public void receive(TableDataBuilder builder) throws Exception {

        // A null builder is rejected outside the try block, so it does not set errorOccurred.
        Assert.notNull(builder, "builder");

        try {
            // receive throws a NullPointerException if connect has not run.
            receiver.receive(builder);
        } catch (Exception e) {
            /***************************************************
             * If some errors occur, mark the variable errorOccurred
             * so that the close method calls doCloseOnError.
             **************************************************/
            errorOccurred = true;
            // The exception is rethrown after marking, so close still chooses the error path.
            throw e;
        }
    }

    /**
     * Gets true if the folder is target for delelting message.
     * if one of the folder name is equal to name of the given folder, returns true. Otherwise
     * returns false.
     *
     * @param folder    the folder to checks
     * @return  true if it is target, otherwise false
     */
    public boolean isDeleteTargetFolder(Folder folder) {

        String[] folderNames = getDeleteTargetFolderNames();

        // folder is read only when at least one name exists, so with an empty list even a null
        // folder returns false.
        for (int i = 0; i < folderNames.length; i++) {

            String folderFullName = folder.getFullName();
            // Names compare case-insensitively against the folder's full name; an empty name list
            // never matches.
            if (folderFullName.equalsIgnoreCase(folderNames[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * @see com.zenlatix.ds.dp.modules.adapter.mail.common.MailMessage#close()
     */
    @Override
    public void close() throws Exception {

        // Once any receive fails, close always takes the error path for this instance.
        if (errorOccurred) {
            doCloseOnError();
        } else {
            doClose();
        }
    }

    /**
     * when no errors occur.
     * @throws Exception
     */
    protected abstract void doClose() throws Exception;

    /**
     * when any errors occur.
     * @throws Exception
     */
    protected abstract void doCloseOnError() throws Exception;
}
