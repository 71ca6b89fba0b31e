/*
 * Adapts an already connected socket to the DataConnection interface: timeouts, the two streams
 * and closing all go straight to that one socket.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

class PassiveDataConnection implements DataConnection {
	private Socket sock;
	
	PassiveDataConnection (Socket sock) {
		// Assert.notNull stops a null socket at construction, so the later methods use sock
		// without checking it.
		Assert.notNull(sock, "sock");
		this.sock = sock;
	}

	/**
	 * The value is the socket's SO_TIMEOUT in milliseconds, and it bounds each read; zero lets
	 * reads wait without limit.
	 */
	public void setTimeout(int timeout) throws SocketException {
		sock.setSoTimeout(timeout);
	}
	
    public int getTimeout() throws SocketException, IOException {
        return sock.getSoTimeout();
    }
	
    public OutputStream getOutputStream() throws Exception {
    	return sock.getOutputStream();
    }

    public InputStream getInputStream() throws Exception {
    	return sock.getInputStream();
    }
    
    public void close() throws Exception {
    	Assert.notNull(sock, "sock");
    	sock.close();
    }
    
}
