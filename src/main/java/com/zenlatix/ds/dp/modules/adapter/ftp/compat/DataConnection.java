package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * <p>This interface is a common interface of creating the data stream.</p>
 *
 */
public interface DataConnection {

    /**
     * <p>Gets output stream as destination stream.</p>
     * @return An output stream.
     * @throws Exception Thrown when an error occurs.
     */
    OutputStream getOutputStream()  throws Exception;

    /**
     * <p>Gets input stream as source stream.</p>
     * @return An input stream.
     * @throws Exception Thrown when an error occurs.
     */
    InputStream getInputStream()  throws Exception;

    /**
     * <p>Gets time out time.</p>
     * @return Time out time.
     * @throws SocketException Thrown when timeout time is not set.
     * @throws IOException Thrown when error occurs.
     */
    int getTimeout() throws SocketException, IOException;

    /**
     * <p>Sets timeout of reading the data.</p>
     * @param timeout A timeout in milliseconds.
     */
    void setTimeout(int timeout) throws SocketException;

    /**
     * <p>Closes data connection.</p>
     * @throws Exception Thrown when it fails to close socket.
     */
    void close() throws Exception;

}
