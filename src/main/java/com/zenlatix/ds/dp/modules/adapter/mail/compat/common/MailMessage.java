/*
 * Base for the protocol-specific message handler bound to one MailConnection. The constructor
 * rejects a null connection, then runs the subclass hook doInit before the subclass's field
 * initializers. The service and properties come from the connection, and the properties arrive as
 * a copy.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import javax.mail.Service;

public abstract class MailMessage {

    private final MailConnection connection;

    protected MailMessage(final MailConnection connection) throws Exception {
        if (connection == null) {
            throw new IllegalArgumentException(
                    "Connection can not be null.");
        }
        this.connection = connection;
        init();
    }

    private void init() throws Exception {
        doInit();
    }

    protected abstract void doInit() throws Exception;

    protected Service getService() {
        return connection.getService();
    }

    protected MailConnection getMailConnection() {
        return connection;
    }

    protected MailProperties getProperties() {
        return connection.getProperties();
    }

    public abstract void connect() throws Exception;
    
    public abstract int getMessageCount();

    public abstract Object getData() throws Exception;

    public abstract void setData(final Object source) throws Exception;

    public abstract void close() throws Exception;

}
