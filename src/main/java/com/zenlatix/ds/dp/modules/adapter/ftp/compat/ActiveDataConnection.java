/*
 * Provides the data channel for active-mode FTP, where the adapter listens on a server socket and
 * the FTP server connects back to it. The first stream request blocks in accept and keeps the
 * accepted socket, so later input and output requests share that one socket. The stored timeout is
 * applied to that socket on every stream request, and close shuts the listener before the accepted
 * socket.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * <p>A concrete class of <code>DataConnection</code> interface.</p>
 *
 */
class ActiveDataConnection implements DataConnection {

	/** A source server socket. */
    private ServerSocket ss;

    /** A destination socket. */
    private Socket s;
    
    /** Timeout for reading data from a socket. */
    private int timeout = 0;

    /**
     * <p>Constructs this class.</p>
     */
    ActiveDataConnection(ServerSocket ss) {
        Assert.notNull(ss, "ss");
        this.ss = ss;
    }

    /**
     * {@inheritDoc}
     */
    public void setTimeout(int timeout) throws SocketException {
        // The value is only stored here and takes effect on the next stream request; the default
        // of 0 means reads never time out.
        this.timeout = timeout;
    }

    /**
     * {@inheritDoc}
     */
    public int getTimeout() throws SocketException, IOException {
        return timeout;
    }

    /**
     * {@inheritDoc}
     */
    public OutputStream getOutputStream() throws Exception {
        if (s == null) {
            // No timeout is set on ss, so accept waits until the server connects, which happens
            // only after a transfer command has been sent on the control connection.
            s = ss.accept();
        }
        // Reapplied on each call, so a change made through setTimeout reaches an already accepted
        // socket.
        s.setSoTimeout(timeout);
        return s.getOutputStream();
    }

    /**
     * {@inheritDoc}
     */
    public InputStream getInputStream() throws Exception {
        if (s == null) {
            s = ss.accept();
        }
        s.setSoTimeout(timeout);
        return s.getInputStream();
    }
    
    /**
     * {@inheritDoc}
     */
    public void close() throws Exception {
        Assert.notNull(ss, "ss");
        ss.close();
        // s is still null if no stream was ever requested, because nothing has been accepted yet.
        if (s != null) {
            s.close();
        }
    }

}
