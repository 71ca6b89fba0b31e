/*
 * Builds an FTPClient wrapper from resource configuration, choosing plain FTP, FTPS or SFTP by the
 * KEY_SECURITY_TYPE value. The private constructor reads and checks the host, user, port,
 * password, encoding and data connection mode up front, so a bad required setting fails before any
 * library client is created. createFTPClient then calls one builder. Each builder applies the
 * shared host and port settings, then its protocol-specific options and credentials, and wraps the
 * library client in the matching implementation class. All builders read the same final fields and
 * the same ResourceConfiguration.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataConnectionMode;
import com.zenlatix.ds.dp.modules.adapter.ftp.EncodingProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.InvalidCertificateException;
import com.zenlatix.ds.dp.modules.adapter.ftp.InvalidPrivateKeyException;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.enterprisedt.net.ftp.FTPClientInterface;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPMessageListener;
import com.enterprisedt.net.ftp.pro.ProFTPClient;
import com.enterprisedt.net.ftp.ssh.SSHFTPClient;
import com.enterprisedt.net.ftp.ssl.SSLFTPClient;
import com.enterprisedt.net.ftp.ssl.SSLFTPStandardValidator;
import com.enterprisedt.net.j2ssh.transport.publickey.InvalidSshKeyException;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.UnknownHostException;

public final class FTPClientFactory {

	private final ResourceConfiguration conf;
	private final ResourceContext context;

	private final LoggingContext log;
	
	private final String server;
	private final int port;
	private final String password;
	private final String user;
	
	private final String encoding;
	private final String mode;
	
	/**
	 * Settings are read in the order host, user, port, password, encoding, mode, so the first
	 * invalid one is the one reported. A non-numeric port throws NumberFormatException from
	 * parseInt.
	 */
	private FTPClientFactory(ResourceConfiguration conf, ResourceContext context) throws Exception {
		this.conf = conf;
		this.context = context;
		this.log = context.log();
		
		this.server = getRemoteHost();
		this.user = getUserName();
		this.port = Integer.parseInt(getPort());
		this.password = getPassword();
		this.encoding = EncodingProperty.getEncodingName(getEncoding());
		this.mode = getDataConnectionMode();
	}
	
	public static FTPClient createFTPClient(ResourceConfiguration conf, ResourceContext context) throws Exception {
		final FTPClientFactory factory = new FTPClientFactory(conf, context);
		
		FTPClient client = null;
		
		// KEY_SECURITY_TYPE must be present. Any value other than the SFTP and FTP-over-SSL
		// constants, including an unrecognised one, yields a plain FTP client.
		final Configuration.Value value = conf.getValue("KEY_SECURITY_TYPE");
		Assert.notNull(value, "KEY_SECURITY_TYPE");
		final String connectionType = value.toString();
		
		if (Constants.SECURITY_TYPE_SFTP.toString().equals(connectionType)) {
			// create SFTP client
			client = factory.createSSHFTPClient();
			
		} else if (Constants.SECURITY_TYPE_FTP_OVER_SSL.toString().equals(connectionType)) {
			// create FTPS client
			client = factory.createSSLFTPClient();
			
		} else {
			// create normal FTP client
			client = factory.createNormalFTPClient();
		}
		
		return client;
	}

	/** create normal FTP client */
	private FTPClient createNormalFTPClient() throws Exception {
		// Create ProFTPClient
		final ProFTPClient ftp = new ProFTPClient();
		// Sets host and port first, then the encoding, the data connection mode and the optional
		// debug listener.
		setBasicConnectionSettings(ftp);
		setAdvancedConnectionSetting(ftp);

		return new FTPClientImpl(ftp, user, password, log);
	}

	/** create FTPS client */
	private FTPClient createSSLFTPClient() throws Exception {
		final SSLFTPClient ftp = new SSLFTPClient();
		setBasicConnectionSettings(ftp);
		setAdvancedConnectionSetting(ftp);

		// set connection type
		final String sslMode = conf.getValue("KEY_SSL_CONNECTION_TYPE")
				.toString();
		// Only the implicit connection type switches the client to implicit FTPS; any other value
		// leaves the library default.
		if (Constants.SSL_CONNECTION_TYPE_IMPLICIT.toString().equals(sslMode)) {
			ftp.setImplicitFTPS(true);
		}

		// set ignoring certificate error
		final boolean ignoreCertificateError = conf.getValue(
				"KEY_SSL_IGNORE_CERTIFICATE_ERROR").toBoolean(false);
		// When certificate errors are ignored, the server certificate is not validated at all.
		// Otherwise the default key store is imported as trusted roots and the standard validator
		// is installed.
		if (ignoreCertificateError) {
			ftp.setValidateServer(false);
		} else {
			// set validation of server certificate
			ftp.getRootCertificateStore().importDefaultKeyStore();
			
			ftp.setCustomValidator(new SSLFTPStandardValidator(true));
		}

		// set client certificate
		final String sslClientCertificate = conf.getValue(
				"KEY_SSL_CLIENT_CERTIFICATE_FILEPATH").toString();
		// A client certificate is loaded only when a non-empty path is set. checkGetInputStream
		// runs before the stream is opened, any failure while loading is wrapped in
		// InvalidCertificateException, and the stream is closed in finally.
		if (sslClientCertificate != null && !"".equals(sslClientCertificate)) {
			final String passphrase = getSSLPassphrase();
			FileManager fm = context.getProxy(FileManager.class);
			fm.checkGetInputStream(sslClientCertificate);
			
			InputStream in = null;
			try {
				in = new BufferedInputStream(fm
						.getInputStream(sslClientCertificate));
				ftp.loadClientCertificate(in, passphrase);
				
			} catch (Exception e) {
				throw new InvalidCertificateException(
						Messages.getString("FTPClientFactory.error.client.certificate.invalid"), e);
			} finally {
				if (in != null) in.close();
			}
		}

		// Create SSLFTPClient
		return new SSLFTPClientImpl(ftp, user, password, log);
	}

	/** create SFTP client */
	private FTPClient createSSHFTPClient() throws Exception {
		final SSHFTPClient ftp = new SSHFTPClient();
		setBasicConnectionSettings(ftp);
	
		// Set control encoding
		ftp.setControlEncoding(encoding);
	
		// set host validation flag,
		// default action is the same as StrictHostKeyChecking=no in OpenSSH .
		ftp.getValidator().setHostValidationEnabled(false);
	
		// private key authentication or password authentication
		final String privateKeyPath = conf.getValue("KEY_SSH_PRIVATE_KEY")
				.toString();
		// With a non-empty key path the key file is read through FileManager. Only
		// InvalidSshKeyException is wrapped as InvalidPrivateKeyException; other errors propagate
		// unchanged. The stream is closed in finally.
		if (privateKeyPath != null && !"".equals(privateKeyPath)) {
			// use private key authentication
			final String passphrase = getSSHPassphrase();
			FileManager fm = context.getProxy(FileManager.class);
			InputStream in = null;
			try {
				in = new BufferedInputStream(fm
						.getInputStream(privateKeyPath));
				ftp.setAuthentication(in, user, passphrase);
			} catch (InvalidSshKeyException e) {
				throw new InvalidPrivateKeyException(
						Messages.getString("FTPClientFactory.error.privatekey.invalid"), e);
			} finally {
				if (in != null) in.close();
			}
		} else {
			// use normal password authentication
			ftp.setAuthentication(user, password);
		}
	
		// Create SSHFTPClient
		return new SSHFTPClientImpl(ftp, user, password, log);
	}

	/**
	 * All three builders call this; host and port are the only settings common to every library
	 * client type.
	 */
	private void setBasicConnectionSettings(FTPClientInterface client) throws Exception {
		try {
			client.setRemoteHost(server);
		} catch (UnknownHostException e) {
			final UnknownHostException uhe = new UnknownHostException(Messages.getString("FTPClientFactory.error.unknown.host",
							new String[]{server}));
			// Rethrows as an UnknownHostException whose localized message names the configured
			// server, keeping the original exception as its cause.
			uhe.initCause(e);
			throw uhe;
		}
		client.setRemotePort(port);
	}

	/**
	 * Applies only to the FTP and FTPS client classes. The mode must equal the PASSIVE or ACTIVE
	 * constant exactly; otherwise an IllegalArgumentException names the property and the bad
	 * value.
	 */
	private void setAdvancedConnectionSetting(
			com.enterprisedt.net.ftp.FTPClient client) throws Exception {
		
		client.setControlEncoding(encoding);

		if (mode.equals(DataConnectionMode.PASSIVE.toString())) {
			client.setConnectMode(FTPConnectMode.PASV);
		} else if (mode.equals(DataConnectionMode.ACTIVE.toString())) {
			client.setConnectMode(FTPConnectMode.ACTIVE);
		} else {
			throw new IllegalArgumentException(Constants.getString(Res.getString(
					LocalKeys.ILLEGAL_PROPERTY_VALUE,
					new Object[] {
							PropertyConstants.DATA_CONNECTION_MODE.toString(),
							mode })));
		}

		// The listener is attached only if debug is enabled when the client is built, so a later
		// change of log level neither adds nor removes it.
		if (log.isDebugEnabled()) { 
			client.setMessageListener(new DebugLogMessageListener());
		}
	}

	/**
	 * An inner class, so it writes each command and server reply to the factory's log.
	 */
	private class DebugLogMessageListener implements FTPMessageListener {
		public void logCommand(String cmd) {
			log.debug("Command:" + cmd);
		}

		public void logReply(String reply) {
			log.debug("FTP Server says, \"" + reply + "\"");
		}
	}

	/**
	 * Each required getter asserts that conf is non-null, then rejects a null or empty value with
	 * an InvalidPropertyConfigurationException carrying a localized message.
	 */
	private String getRemoteHost() throws InvalidPropertyConfigurationException{
		Assert.notNull(conf, "ResourceConfiguration");

		String remoteHost = conf.getValue("SERVER").toString();
		
		if (remoteHost == null || remoteHost.length() == 0) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("FTPClientFactory.error.host.invalid"));
		}
		return remoteHost;
	}

	private String getPort() throws InvalidPropertyConfigurationException {
		Assert.notNull(conf, "ResourceConfiguration");

		String port = conf.getValue("PORT").toString();
		
		if (port == null || port.length() == 0) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("FTPClientFactory.error.port.invalid"));
		}
		return port;
	}

	private String getEncoding() throws InvalidPropertyConfigurationException {
		Assert.notNull(conf, "ResourceConfiguration");
		String encode = conf.getValue("ENCODING_ON_SERVER").toString();
		
		if (encode == null || encode.length() == 0) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("FTPClientFactory.error.encode.invalid"));
		}
		return encode;
	}

	private String getDataConnectionMode() throws InvalidPropertyConfigurationException {
		Assert.notNull(conf, "ResourceConfiguration");
		String connectionMode = conf.getValue("GET_MODE").toString();
	
		if (connectionMode == null || connectionMode.length() == 0) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("FTPClientFactory.error.connectionmode.invalid"));
		}
		return connectionMode;
	}

	private String getUserName() throws InvalidPropertyConfigurationException {
		Assert.notNull(conf, "ResourceConfiguration");
		String user = conf.getValue("USER").toString();
		
		if (user == null || user.length() == 0) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("FTPClientFactory.erro.username.invalid"));
		}
		return user;
	}

	/**
	 * The password is not checked for emptiness: an encrypted value is decrypted and any other
	 * value is used as stored. The two passphrase getters follow the same rule.
	 */
	private String getPassword() {
		final Configuration.Value passwordValue = conf.getValue("PWD");
		if (passwordValue.isEncrypted()) {
			return passwordValue.decryptPassword();
		}
		return passwordValue.toString();
	}

	private String getSSHPassphrase() {
		final Configuration.Value passphraseValue = conf.getValue("KEY_SSH_PASSPHRASE");
		if (passphraseValue.isEncrypted()) {
			return passphraseValue.decryptPassword();
		}
		return passphraseValue.toString();
	}

	private String getSSLPassphrase() {
		final Configuration.Value passphraseValue = conf.getValue("KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE");
		if (passphraseValue.isEncrypted()) {
			return passphraseValue.decryptPassword();
		}
		return passphraseValue.toString();
	}

}
