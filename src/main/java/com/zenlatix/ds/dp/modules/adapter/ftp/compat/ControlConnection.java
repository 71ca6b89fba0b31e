package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataConnectionMode;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * <p>This class connects an FTP server to this adapter.</p>
 *
 */
class ControlConnection {

    /** Default timeout for reading the data from FTP server(socket). */
    static final int DEFAULT_TIMEOUT = 300000;

    /** A socket that is used for connecting to FTP sever. */
    private Socket ctrlSock;

    /**
     * A source of data that will be sent to a FTP server. This is
     * an instance of <code>OutputStreamWriter</code>.
     */
    private Writer writer;

    /**
     * A source of data that will be read from a FTP server. This is
     * an instance of <code>BufferedReader</code>.
     */
    private BufferedReader reader;

    /** A host name to connect to. */
    private String remoteHost;

    /** A port number of a FTP server. */
    private int port;

    /** A user name to log in to a FTP server. */
    private String user;

    /** A password to log in to a FTP server. */
    private String password;

    /** Data transfer type. */
    private DataType transferType;

    /**
     * <p>Constructs this class.</p>
     * @param remoteHost Remote machine name.
     * @param log A logger.
     * @exception Exception Thrown when connection to server has failed or
     * unsupported transfer type.
     */
    ControlConnection(String remoteHost, String encoding, LoggingContext log) throws Exception {
        // The default port is read from the constants resource as text, so a non-numeric value
        // there fails here with NumberFormatException.
        this(remoteHost, Integer.parseInt(Constants.getString(Constants.DEFAULT_PORT_NUMBER.toString())), encoding, log);
    }

    /**
     * <p>Constructs this class.</p>
     * @param remoteHost Remote machine name.
     * @param log A logger.
     * @exception Exception Thrown when connection to server has failed or
     * unsupported transfer type.
     */
    ControlConnection(String remoteHost, int port, String encoding, LoggingContext log) throws Exception {
        Assert.notNull(remoteHost, "remoteHost");
        try {
            this.remoteHost = remoteHost;
            this.port = port;
            ctrlSock = new Socket(remoteHost, port);
            // The default read timeout is 300000 ms, five minutes, until setTimeout changes it.
            ctrlSock.setSoTimeout(DEFAULT_TIMEOUT);
        } catch (UnknownHostException e) {
            // Only an unknown host gets a localized message; other connection failures propagate
            // unchanged.
            throw new UnknownHostException(Constants.getString(LocalKeys.UNKNOWN_HOST.toString(), new Object[] {this.remoteHost}));
        }

        // initialize read stream and write stream
        reader = new BufferedReader(new InputStreamReader(ctrlSock.getInputStream(), encoding));
        // The same encoding is used both ways, so commands and replies must share one charset.
        writer = new OutputStreamWriter(ctrlSock.getOutputStream(), encoding);

        // check server connection
        checkReplyCode(getReplyMessage(log), "220");

        // set default value to data transfer type
        transferType = DataType.ASCII;
    }

    /**
     * Sets the read timeout(SO_TIMEOUT) to a specified timeout, in
     * milliseconds. A timeout of zero is interpreted as an infinite
     * timeout.
     *
     * @param timeout the specified timeout, in milliseconds.
     * @exception SocketException if an I/O error occurs
     * @see Socket#setSoTimeout(int timeout)
     * @see DataConnection
     */
    void setTimeout(int timeout) throws SocketException {
        ctrlSock.setSoTimeout(timeout);
    }

    /**
     * Returns the read timeout(SO_TIMEOUT).
     *
     * @return SO_TIMEOUT value.
     * @exception SocketException if an I/O error occurs
     * @see Socket#getSoTimeout()
     * @see #setTimeout(int timeout)
     */
    int getTimeout() throws SocketException, IOException {
        return ctrlSock.getSoTimeout();
    }

    /**
     * Sends the specified FTP command.
     *
     * @exception Exception Thrown when the specified FTP command cannot be sent.
     */
    void write(FTPCommand ftpCmd, String[] args, LoggingContext log) throws Exception {
        // Flushing after each command makes sure it reaches the server before the reply is read.
        writer.write(ftpCmd.getCommand(args, log));
        writer.flush();
    }

    /**
     * Sends the specified FTP command.
     *
     * @exception Exception Thrown when the specified FTP command cannot be sent.
     */
    void write(FTPCommand ftpCmd, LoggingContext log) throws Exception {
        writer.write(ftpCmd.getCommand(log));
        writer.flush();
    }

    /**
     * <p>Creates a data connection.</p>
     * @param dcm A data connection mode.
     * @param log A logger.
     * @exception Exception Thrown when the data connection cannot be created.
     * @return A data connection.
     */
    DataConnection createDataConnection(DataConnectionMode dcm, LoggingContext log) throws Exception {

        if (dcm == DataConnectionMode.ACTIVE) {

            // Port 0 lets the system pick any free local port for the server to connect back to.
            ServerSocket sock = new ServerSocket(0);

            // The address announced in PORT is the local side of the control connection, so the
            // server connects back on the interface it already reaches.
            InetAddress localInetAddr = ctrlSock.getLocalAddress();

            // The cast to short stores ports above 32767 as negative values; toByteArray still
            // gives the right high and low bytes.
            port(localInetAddr, (short) sock.getLocalPort(), log);

            return new ActiveDataConnection(sock);

        } else if (dcm == DataConnectionMode.PASSIVE) {

            // Sends PASV command.
            write(FTPCommand.PASV, log);

            // Gets its reply message.
            String reply = getReplyMessage(log);

            // Check repry code.
            checkReplyCode(reply, "227");

            StringBuffer ip = new StringBuffer();
            int port = 0;

            // Gets ip and port.
            StringTokenizer st = new StringTokenizer(reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')), ",");
            for (int i = 0; st.hasMoreTokens(); i++) {
                String token = st.nextToken();
                if (i < 4) {
                    ip.append((i == 0) ? "" : ".").append(token);

                } else if (i == 4) {
                    port = Integer.parseInt(token);
                    port <<= 8;

                } else if (i == 5) {
                    port += Integer.parseInt(token);
                }
            }

            return new PassiveDataConnection(new Socket(ip.toString(), port));
        }
        // Any mode other than ACTIVE or PASSIVE yields null.
        return null;
    }

    /**
     * <p>Converts a <code>byte</code> value to a <code>short</code> value
     * so that <code>byte</code> is treated as unsigned value.</p>
     * @param value A <code>byte</code> value.
     * @return A <code>short</code> value.
     */
    private short toUnsignedShort(byte value) {
        // For example, byte -64 becomes 192, so the address parts appear as 0 to 255 in the PORT
        // argument.
        return (short) ((value < 0) ? value + 256 : value);
    }

    /**
     * <p>Converts a <code>short</code> value to an array of <code>byte</code>
     * value; the array has two length.</p>
     * @param value A <code>short</code> value.
     * @return An array of <code>byte</code> value.
     */
    private byte[] toByteArray(short value) {
        byte[] bytes = new byte[2];
        // For example, port 5001 gives bytes 19 and 137, with the second printed as 137 by
        // toUnsignedShort.
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) (value & 0xFF);
        return bytes;
    }
    
    /**
     * <p>Sends FTP PORT command.</p>
     * @param host A host address.
     * @param portNumber A port number.
     * @param log A logger.
     * @exception Exception Thrown when failed to send PORT command.
     */
    void port(InetAddress host, short portNumber, LoggingContext log) throws Exception {
        // Four address bytes are read, so this assumes an IPv4 address; a longer address would
        // send only its first four bytes.
        byte[] hostBytes = host.getAddress();
        byte[] portBytes = toByteArray(portNumber);
        write(FTPCommand.PORT,
        new String[] {toUnsignedShort(hostBytes[0])
        +"," + toUnsignedShort(hostBytes[1])
        +"," + toUnsignedShort(hostBytes[2])
        +"," + toUnsignedShort(hostBytes[3])
        +"," + toUnsignedShort(portBytes[0])
        +"," + toUnsignedShort(portBytes[1])}, log);
        // PORT must be acknowledged with 200 before a transfer command can use the connection
        // back.
        checkReplyCode(getReplyMessage(log), "200");
    }

    /**
     * <p>Closes the connection with the remote FTP server.</p>
     * @param log A logger.
     * @exception Exception Thrown when the connection has not closeed yet.
     */
    void close(LoggingContext log) throws Exception {
    	writer.close();
    	reader.close();
    	ctrlSock.close();
        log.debug("connection has been closed.");
    }

    /**
     * <p>Gets reply message from FTP server.</p>
     * @param log A logger.
     * @exception Exception Thrown when it can not get reply line.
     */
    String getReplyMessage(LoggingContext log) throws Exception {
        Assert.notNull(reader, "reader");
        // A null line means the server closed the stream; callers then get null, and
        // checkReplyCode fails on it.
        String buf = reader.readLine();
        if (buf == null) {
        	log.finest(Constants.getString(LocalKeys.NO_REPLY_MESSAGE.toString()));
            return null;
        }
        String code = getReplyCode(buf);
        StringBuffer msg = new StringBuffer(code + " " + getMessage(buf));
        // A multi-line reply starts "code-" and ends on a line "code " with the same code; lines
        // in between are joined after trimming.
        if (isMultiLineReply(buf)) {
            while ((buf = reader.readLine()) != null) {
                if (isEndOfMultiLineReply(buf, code)) {
                    // The final line's first four characters, the code and space, are dropped
                    // because the code already leads the message.
                    msg.append(buf.substring(4));
                    break;
                }
                msg.append(buf.trim());
            }
        }
        log.finest("FTP Server says, \"" + msg.toString() + "\"");
        return msg.toString();
    }

    /**
     * <p>Substring the reply message to get only code part.</p>
     * @param line A line that FTP server replies.
     * @return A reply code.
     * @throws Exception Thrown when line is empty.
     */
    static String getReplyCode(String line) {
        Assert.notNull(line, "line");
        // Lines shorter than three characters are rejected, since the reply code is the first
        // three characters.
        Assert.notLessThan(3, line.length(), "line length");
        return line.substring(0, 3);
    }

    /**
     * <p>Returns message part from a reply line.</p>
     * @param line A line that FTP servers replies.
     * @return A reply message from FTP server.
     * @throws Exception Thrown when line is empty.
     */
    static String getMessage(String line) throws Exception {
        Assert.notNull(line, "line");
        // This assumes a separator character after the code; a line of exactly three characters
        // would throw here.
        return line.substring(getReplyCode(line).length() + " ".length());
    }

    /**
     * <p>Returns whether line is multiline response.</p>
     * @param line A line.
     * @return Whether reply is multiline.
     * @throws Exception Thrown when line is empty.
     */
    static boolean isMultiLineReply(String line) throws Exception {
        Assert.notNull(line, "line");
        return (line.length() > 3) && (line.charAt(3) == '-');
    }

    /**
     * <p>Returns whether line is end of multiline response.</p>
     * @param line A line.
     * @param code A reply code in which this multiline response starts.
     * @return Whether line is end of multi-line.
     * @throws Exception Thrown when line or code are empty.
     */
    static boolean isEndOfMultiLineReply(String line, String code) throws Exception {
        Assert.notNull(line, "line");
        Assert.notNull(code, "code");
        return (line.length() > 3) && getReplyCode(line).equals(code) && (line.charAt(3) == ' ');
    }

    /**
     * <p>Checks response code from FTP server.</p>
     * @param repMsg A reply message from FTP server.
     * @param expected Expected reply codes.
     * @exception Exception If the reply code is not the same as a specified code
     * from a caller.
     */
    static void checkReplyCode(String repMsg, String[] expected) throws Exception {
        boolean isValid = false;
        String repCode = getReplyCode(repMsg);
        // The reply passes if its code equals any one of the expected codes.
        for (int i = 0; i < expected.length; i++) {
            if (expected[i].equals(repCode)) {
                isValid = true;
                break;
            }
        }
        if (!isValid) {
            throw new FTPException(repMsg);
        }
    }

    /**
     * <p>Checks response code from FTP server.</p>
     * @param repMsg A reply message from FTP server.
     * @param expected An expected reply code.
     * @exception Exception If the reply code is not the same as a specified code
     * from a caller.
     */
    static void checkReplyCode(String repMsg, String expected) throws Exception {
        if (!expected.equals(getReplyCode(repMsg))) {
            throw new FTPException(repMsg);
        }
    }

    /**
     * <p>Returns remote host name.</p>
     * @return A remote host name.
     */
    String getRemoteHost() {
        return remoteHost;
    }

    /**
     * <p>Returns port number.</p>
     * @return A port number.
     */
    int getPortNumber() {
        return port;
    }

    /**
     * <p>Returns user name to log in to a FTP server.</p>
     * @return A user name to log in to a FTP server.
     */
    String getUserName() {
        return user;
    }

    /**
     * <p>Returns password to log in to a FTP server.</p>
     * @return A password to log in to a FTP server.
     */
    String getPassword() {
        return password;
    }
}
