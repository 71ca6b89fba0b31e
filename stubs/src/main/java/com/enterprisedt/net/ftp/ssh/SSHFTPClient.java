/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssh.SSHFTPClient (commercial, not served by any
 * registry): an SFTP client behind the FTP client interface. Hands on to JSch
 * (com.github.mwiede:jsch).
 */
package com.enterprisedt.net.ftp.ssh;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPProgressMonitor;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.net.j2ssh.transport.publickey.InvalidSshKeyException;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

/**
 * SFTP client. Set the host, port and authentication, then connect(); no separate login.
 */
public class SSHFTPClient implements ProFTPClientInterface {

	private static final int DEFAULT_PORT = 22;

	private final JSch jsch = new JSch();

	private final SSHFTPValidator validator = new SSHFTPValidator();

	private String remoteHost;

	private int remotePort = DEFAULT_PORT;

	private int timeout;

	private String user;

	private String password;

	private String controlEncoding;

	private FTPTransferType transferType = FTPTransferType.BINARY;

	private boolean detectTransferMode;

	private FTPProgressMonitor monitor;

	private long monitorInterval = 65535;

	private boolean resume;

	private volatile boolean cancelled;

	private Session session;

	private ChannelSftp channel;

	/**
	 * Creates a client that is not connected yet.
	 */
	public SSHFTPClient() {
	}

	/**
	 * @return the host key checking settings
	 */
	public SSHFTPValidator getValidator() {
		return validator;
	}

	/**
	 * @param encoding the character set of file names on the server
	 */
	public void setControlEncoding(String encoding) {
		this.controlEncoding = encoding;
	}

	/**
	 * Password authentication.
	 */
	public void setAuthentication(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * Public key authentication with a private key file (OpenSSH, PuTTY or PEM format).
	 *
	 * @throws InvalidSshKeyException the key cannot be read or the passphrase does not open it
	 */
	public void setAuthentication(InputStream privateKey, String user, String passphrase) throws IOException, InvalidSshKeyException {
		byte[] key = privateKey.readAllBytes();
		byte[] pass = passphrase != null && passphrase.length() > 0 ? passphrase.getBytes(StandardCharsets.UTF_8) : null;
		try {
			KeyPair kp = KeyPair.load(jsch, key, null);
			boolean opened = !kp.isEncrypted() || (pass != null && kp.decrypt(pass));
			kp.dispose();
			if (!opened) {
				throw new InvalidSshKeyException("The passphrase does not open the private key");
			}
			jsch.removeAllIdentity();
			jsch.addIdentity(user, key, null, pass);
		} catch (JSchException e) {
			throw new InvalidSshKeyException(e.getMessage(), e);
		}
		this.user = user;
		this.password = null;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	/**
	 * @throws UnknownHostException the host name cannot be resolved
	 */
	public void setRemoteHost(String host) throws IOException, FTPException {
		InetAddress.getByName(host);
		this.remoteHost = host;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int port) throws FTPException {
		this.remotePort = port;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * @param millis socket timeout in milliseconds, 0 for none
	 */
	public void setTimeout(int millis) throws IOException, FTPException {
		this.timeout = millis;
		if (session != null) {
			try {
				session.setTimeout(millis);
			} catch (JSchException e) {
				throw failure(e);
			}
		}
	}

	public void setProgressMonitor(FTPProgressMonitor monitor, long interval) {
		this.monitor = monitor;
		this.monitorInterval = interval;
	}

	public void setProgressMonitor(FTPProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public long getMonitorInterval() {
		return monitorInterval;
	}

	/**
	 * This stub only keeps the flag and no transfer reads it, whereas edtFTPj clients use it to
	 * switch between ASCII and binary by file extension.
	 */
	public void setDetectTransferMode(boolean detect) {
		this.detectTransferMode = detect;
	}

	public boolean getDetectTransferMode() {
		return detectTransferMode;
	}

	/**
	 * Opens the SSH session (authenticating as set) and the SFTP channel.
	 *
	 * @throws UnknownHostException the host cannot be resolved
	 */
	public void connect() throws IOException, FTPException {
		try {
			if (validator.isHostValidationEnabled()) {
				File known = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
				if (known.isFile()) {
					jsch.setKnownHosts(known.getPath());
				}
			}
			Session s = jsch.getSession(user, remoteHost, remotePort);
			s.setConfig("StrictHostKeyChecking", validator.isHostValidationEnabled() ? "yes" : "no");
			if (password != null) {
				s.setPassword(password);
				s.setConfig("PreferredAuthentications", "password,keyboard-interactive");
			}
			if (timeout > 0) {
				s.setTimeout(timeout);
			}
			s.connect(timeout);
			ChannelSftp c = (ChannelSftp) s.openChannel("sftp");
			c.connect(timeout);
			if (controlEncoding != null) {
				try {
					c.setFilenameEncoding(controlEncoding);
				} catch (SftpException e) {
					// servers of protocol version 4 or later always use UTF-8 names
				}
			}
			this.session = s;
			this.channel = c;
		} catch (JSchException e) {
			if (e.getCause() instanceof UnknownHostException) {
				throw (UnknownHostException) e.getCause();
			}
			if (e.getCause() instanceof IOException) {
				throw (IOException) e.getCause();
			}
			if (String.valueOf(e.getMessage()).startsWith("Auth")) {
				// the server refused the user, the password or the key: as an FTP server's 530
				FTPException fe = new FTPException("Authentication failed for user " + user + " (" + e.getMessage() + ")", "530");
				fe.initCause(e);
				throw fe;
			}
			throw failure(e);
		}
	}

	public long size(String remoteFile) throws IOException, FTPException {
		return stat(remoteFile).getSize();
	}

	public FTPTransferType getType() {
		return transferType;
	}

	/**
	 * SFTP always transfers bytes unchanged; the type is only kept.
	 */
	public void setType(FTPTransferType type) throws IOException, FTPException {
		this.transferType = type;
	}

	/**
	 * The next transfer continues a partial file instead of starting over.
	 */
	public void resume() throws FTPException {
		this.resume = true;
	}

	public void cancelResume() throws IOException, FTPException {
		this.resume = false;
	}

	/**
	 * Stops the transfer in progress at its next block.
	 */
	public void cancelTransfer() {
		this.cancelled = true;
	}

	public void put(String localPath, String remoteFile) throws IOException, FTPException {
		put(localPath, remoteFile, false);
	}

	public void put(InputStream srcStream, String remoteFile) throws IOException, FTPException {
		put(srcStream, remoteFile, false);
	}

	public void put(InputStream srcStream, String remoteFile, boolean append) throws IOException, FTPException {
		int mode = append ? ChannelSftp.APPEND : (resume ? ChannelSftp.RESUME : ChannelSftp.OVERWRITE);
		resume = false;
		try {
			channel().put(srcStream, remoteFile, progress(), mode);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public void put(byte[] bytes, String remoteFile) throws IOException, FTPException {
		put(bytes, remoteFile, false);
	}

	public void put(byte[] bytes, String remoteFile, boolean append) throws IOException, FTPException {
		put(new ByteArrayInputStream(bytes), remoteFile, append);
	}

	public void put(String localPath, String remoteFile, boolean append) throws IOException, FTPException {
		try (InputStream in = new FileInputStream(localPath)) {
			put(in, remoteFile, append);
		}
	}

	public void get(String localPath, String remoteFile) throws IOException, FTPException {
		File local = new File(localPath);
		long skip = resume && local.isFile() ? local.length() : 0;
		try (OutputStream out = new FileOutputStream(local, skip > 0)) {
			get(out, remoteFile, skip);
		}
	}

	public void get(OutputStream destStream, String remoteFile) throws IOException, FTPException {
		get(destStream, remoteFile, 0);
	}

	private void get(OutputStream destStream, String remoteFile, long skip) throws IOException, FTPException {
		resume = false;
		try {
			channel().get(remoteFile, destStream, progress(), skip > 0 ? ChannelSftp.RESUME : ChannelSftp.OVERWRITE, skip);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public byte[] get(String remoteFile) throws IOException, FTPException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		get(out, remoteFile);
		return out.toByteArray();
	}

	/**
	 * Lists a directory (or one file) with details; "" lists the current directory.
	 */
	public FTPFile[] dirDetails(String dirname) throws IOException, FTPException {
		List<FTPFile> files = new ArrayList<FTPFile>();
		for (ChannelSftp.LsEntry e : ls(dirname)) {
			SftpATTRS a = e.getAttrs();
			FTPFile f = new FTPFile(FTPFile.UNIX, e.getLongname(), e.getFilename(), a.getSize(), a.isDir(),
					new Date(a.getMTime() * 1000L));
			f.setPermissions(a.getPermissionsString());
			f.setLink(a.isLink());
			files.add(f);
		}
		return files.toArray(new FTPFile[0]);
	}

	public String[] dir() throws IOException, FTPException {
		return dir("", false);
	}

	public String[] dir(String dirname) throws IOException, FTPException {
		return dir(dirname, false);
	}

	/**
	 * @param full true for the long listing lines, false for the names
	 */
	public String[] dir(String dirname, boolean full) throws IOException, FTPException {
		List<String> lines = new ArrayList<String>();
		for (ChannelSftp.LsEntry e : ls(dirname)) {
			lines.add(full ? e.getLongname() : e.getFilename());
		}
		return lines.toArray(new String[0]);
	}

	@SuppressWarnings("unchecked")
	private List<ChannelSftp.LsEntry> ls(String dirname) throws FTPException {
		try {
			Vector<ChannelSftp.LsEntry> v = channel().ls(dirname == null || dirname.length() == 0 ? "." : dirname);
			return new ArrayList<ChannelSftp.LsEntry>(v);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public void delete(String remoteFile) throws IOException, FTPException {
		try {
			channel().rm(remoteFile);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public void rename(String from, String to) throws IOException, FTPException {
		try {
			channel().rename(from, to);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public void rmdir(String dir) throws IOException, FTPException {
		try {
			channel().rmdir(dir);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public void mkdir(String dir) throws IOException, FTPException {
		try {
			channel().mkdir(dir);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public void chdir(String dir) throws IOException, FTPException {
		try {
			channel().cd(dir);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public void cdup() throws IOException, FTPException {
		chdir("..");
	}

	public Date modtime(String remoteFile) throws IOException, FTPException {
		return new Date(stat(remoteFile).getMTime() * 1000L);
	}

	public String pwd() throws IOException, FTPException {
		try {
			return channel().pwd();
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	/**
	 * Closes the SFTP channel and the SSH session.
	 */
	public void quit() throws IOException, FTPException {
		if (channel != null) {
			channel.disconnect();
			channel = null;
		}
		if (session != null) {
			session.disconnect();
			session = null;
		}
	}

	private SftpATTRS stat(String path) throws FTPException {
		try {
			return channel().stat(path);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	private ChannelSftp channel() throws FTPException {
		if (channel == null) {
			throw new FTPException("The SFTP client is not connected");
		}
		return channel;
	}

	private SftpProgressMonitor progress() {
		cancelled = false;
		final FTPProgressMonitor m = monitor;
		return new SftpProgressMonitor() {
			private long total;
			private long reported;

			public void init(int op, String src, String dest, long max) {
			}

			public boolean count(long count) {
				total += count;
				if (m != null && total - reported >= monitorInterval) {
					reported = total;
					m.bytesTransferred(total);
				}
				return !cancelled;
			}

			public void end() {
				if (m != null && total != reported) {
					m.bytesTransferred(total);
				}
			}
		};
	}

	private static FTPException failure(SftpException e) {
		FTPException fe = new FTPException(e.getMessage(), String.valueOf(e.id));
		fe.initCause(e);
		return fe;
	}

	private static FTPException failure(JSchException e) {
		FTPException fe = new FTPException(e.getMessage());
		fe.initCause(e);
		return fe;
	}
}
