/*
 * Runs the FTP adapter's put, list, get and delete operations against servers started by the test
 * on 127.0.0.1. One user has serverHome as home, so assertions read and write the server's files
 * directly. Each test first gets a plain FTP server; FTPS tests restart it with an SSL listener
 * and SFTP tests also start an SSH server, replacing port. The resource named ftp is built from
 * the current port and referenced by each operation's SERVER setting, so it must be defined after
 * the wanted server runs. Failure tests search the exception's cause chain for the client's error.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DeleteOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPAdapterResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.modules.adapter.ftp.RetrieveListOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.ftp.RetrieveListWithDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.ftp.UpdateOperationFactory;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.io.File;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The FTP adapter puts, lists, gets and deletes files on an FTP server (Apache FtpServer on a
 * local port, started by the test) through the free edtFTPj client, on an SFTP server (Apache
 * SSHD) and on an FTPS server (explicit and implicit) through the PRO client's stand-ins; a wrong
 * password or an unknown host is the adapter's error.
 */
class FTPAdapterTest extends FileAdapterTestSupport {

	/**
	 * Running FTP server; replaced by startFtpServer and stopped after every test.
	 */
	private FtpServer server;

	/**
	 * Port the resource connects to: set by startFtpServer, then overwritten by startSftpServer.
	 */
	private int port;

	/**
	 * Folder shared by the FTP user's home and the SFTP file system, under the support class's
	 * root.
	 */
	private File serverHome;

	/**
	 * Null unless the test started an SFTP server.
	 */
	private SshServer sshd;

	@BeforeEach
	void startServer() throws Exception {
		startFtpServer(false, false);
	}

	/** Starts the FTP server; with ssl, FTPS (implicit or explicit) with a self-signed key made by keytool. */
	private void startFtpServer(boolean ssl, boolean implicit) throws Exception {
		// A restart for FTPS first stops the plain server started before the test.
		if (server != null) {
			server.stop();
		}
		serverHome = root.resolve("ftphome").toFile();
		serverHome.mkdirs();
		// Binding port 0 lets the system pick a free port; the socket is closed again and the
		// number is given to the listener.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		if (ssl) {
			File keystore = root.resolve("ftps.p12").toFile();
			// The key pair is generated once per root folder and reused by later FTPS starts.
			if (!keystore.exists()) {
				Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ftps",
						"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
						"-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret")
						.redirectErrorStream(true).start();
				// Draining the merged output keeps keytool from blocking on a full pipe; exit
				// status 0 is then required.
				p.getInputStream().readAllBytes();
				assertEquals(0, p.waitFor());
			}
			SslConfigurationFactory sslFactory = new SslConfigurationFactory();
			sslFactory.setKeystoreFile(keystore);
			sslFactory.setKeystoreType("PKCS12");
			sslFactory.setKeystorePassword("secret");
			sslFactory.setKeyPassword("secret");
			// The certificate is self-signed; the resource sets KEY_SSL_IGNORE_CERTIFICATE_ERROR
			// to true so the client accepts it.
			listener.setSslConfiguration(sslFactory.createSslConfiguration());
			// true makes the listener use TLS from the first byte; false makes it start plain and
			// switch to TLS when the client asks.
			listener.setImplicitSsl(implicit);
		}
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("scott");
		user.setPassword("tiger");
		user.setHomeDirectory(serverHome.getAbsolutePath());
		// WritePermission lets the user upload and delete, which put and delete need.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
	}

	/** Starts an SFTP server (Apache SSHD) whose root is the same folder. */
	private void startSftpServer() throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 makes SSHD choose a port; the real one is read after start.
		sshd.setPort(0);
		// The host key is generated into root/hostkey.ser on first use.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolve("hostkey.ser")));
		sshd.setPasswordAuthenticator((user, password, session) -> "scott".equals(user) && "tiger".equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Roots the SFTP view at serverHome, so SFTP sees the same files as FTP and the same
		// assertions apply.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(serverHome.toPath()));
		sshd.start();
		port = sshd.getPort();
	}

	@AfterEach
	void stopServer() throws Exception {
		// server is always set because startServer runs before each test.
		server.stop();
		if (sshd != null) {
			sshd.stop(true);
		}
	}

	private void ftpResource(String host, String password) throws Exception {
		ftpResource(host, password, Constants.SECURITY_TYPE_NORMAL.toString(), "explicit");
	}

	private void ftpResource(String host, String password, String securityType, String sslType) throws Exception {
		ResourceConfigurationImpl conf = new ResourceConfigurationImpl();
		conf.setValue("SERVER", host);
		// port is read when this runs, so the resource points at whichever server was started
		// last.
		conf.setValue("PORT", String.valueOf(port));
		conf.setValue("USER", "scott");
		conf.setValue("PWD", password);
		conf.setValue("GET_MODE", "PASV");
		conf.setValue("ENCODING_ON_SERVER", "UTF-8");
		conf.setValue("TIME_OUT_BY_RESOURCE", "10000");
		conf.setValue("KEY_SECURITY_TYPE", securityType);
		conf.setValue("KEY_SSH_PRIVATE_KEY", "");
		conf.setValue("KEY_SSH_PASSPHRASE", "");
		conf.setValue("KEY_SSL_CONNECTION_TYPE", sslType);
		conf.setValue("KEY_SSL_IGNORE_CERTIFICATE_ERROR", "true");
		conf.setValue("KEY_SSL_CLIENT_CERTIFICATE_FILEPATH", "");
		conf.setValue("KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE", "");
		// Registers these settings as the resource named ftp for the FTP adapter module;
		// operations reach it through their SERVER setting of the same name.
		resource("ftp", new FTPAdapterResourceFactory(), conf, "ftp", FTPAdapterModuleComponent.class);
	}

	private Map run(OperationFactory factory, String[][] paths, String... keysAndValues) throws Exception {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("SERVER", "ftp");
		conf.setValue("TIME_OUT", "10000");
		conf.setValue("DATE_OPTION", PropertyConstants.DATE_OPTION_INCLUDE);
		// Extra settings come as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			conf.setValue(keysAndValues[i], keysAndValues[i + 1]);
		}
		// One PATH_CONFIG row per transfer: remote path, local path (empty for list and delete)
		// and data type.
		PropertiesTableImpl table = conf.createTable("PATH_CONFIG", new TableColumn[] {
				new TableColumn("REMOTE_PATH", new Fillin()), new TableColumn("LOCAL_PATH", new Fillin()),
				new TableColumn("DATA_TYPE", new Fillin()) });
		table.setValues(paths);
		return run(operation(factory, conf, "ftp", FTPAdapterModuleComponent.class), null);
	}

	private static String xml(Object document) throws Exception {
		// The list operations return main_data as a DOM document, which is turned into text to
		// search it.
		return XMLUtil.toString((Document) document);
	}

	@Test
	void putsListsGetsAndDeletesFiles() throws Exception {
		ftpResource("127.0.0.1", "tiger");
		putListGetDelete();
	}

	@Test
	void sftpPutsListsGetsAndDeletesFiles() throws Exception {
		startSftpServer();
		ftpResource("127.0.0.1", "tiger", Constants.SECURITY_TYPE_SFTP.toString(), "explicit");
		putListGetDelete();
	}

	@Test
	void sftpWrongPasswordIsRefused() throws Exception {
		startSftpServer();
		ftpResource("127.0.0.1", "wrong", Constants.SECURITY_TYPE_SFTP.toString(), "explicit");
		Exception e = assertThrows(Exception.class, () -> run(new RetrieveListOperationFactory(),
				new String[][] { { "/", "", "BINARY" } }, "DIR_OPTION", PropertyConstants.SPECIFIED_ONLY));
		Throwable t = e;
		// Walks the cause chain, since the client's exception may be wrapped at any depth.
		while (t != null && !(t instanceof com.enterprisedt.net.ftp.FTPException)) {
			t = t.getCause();
		}
		assertTrue(t != null, String.valueOf(e));
		// Even over SFTP the refused login surfaces as the FTP client's exception with reply code
		// 530, the FTP reply for a failed login.
		assertEquals(530, ((com.enterprisedt.net.ftp.FTPException) t).getReplyCode());
	}

	@Test
	void explicitFtpsPutsListsGetsAndDeletesFiles() throws Exception {
		// Restarts the server with an SSL listener in explicit mode before the resource reads the
		// new port.
		startFtpServer(true, false);
		ftpResource("127.0.0.1", "tiger", Constants.SECURITY_TYPE_FTP_OVER_SSL.toString(), "explicit");
		putListGetDelete();
	}

	@Test
	void implicitFtpsPutsListsGetsAndDeletesFiles() throws Exception {
		startFtpServer(true, true);
		ftpResource("127.0.0.1", "tiger", Constants.SECURITY_TYPE_FTP_OVER_SSL.toString(), "implicit");
		putListGetDelete();
	}

	private void putListGetDelete() throws Exception {
		// The local file and the download target live in the support class's file system, not in
		// serverHome.
		file("/local/a.txt").getParentFile().mkdirs();
		Files.write(file("/local/a.txt").toPath(), "alpha\n".getBytes(StandardCharsets.UTF_8));

		// put (forced upload)
		Map out = run(new UpdateOperationFactory(), new String[][] { { "/a.txt", "/local/a.txt", "BINARY" } },
				"DIR_OPTION", PropertyConstants.IGNORE, "FORCE", "false");
		// The upload is checked by reading the file from serverHome directly.
		assertEquals("alpha\n", new String(Files.readAllBytes(new File(serverHome, "a.txt").toPath()), StandardCharsets.UTF_8));

		// list
		out = run(new RetrieveListOperationFactory(), new String[][] { { "/", "", "BINARY" } },
				"DIR_OPTION", PropertyConstants.SPECIFIED_ONLY);
		String listing = xml(out.get("main_data"));
		// The failure message shows the whole XML when a.txt is missing from the listing.
		assertTrue(listing.contains("a.txt"), listing);

		// get
		out = run(new RetrieveListWithDataOperationFactory(), new String[][] { { "/a.txt", "/down/a.txt", "BINARY" } },
				"DIR_OPTION", PropertyConstants.IGNORE, "FORCE", "false");
		assertEquals("alpha\n", new String(Files.readAllBytes(file("/down/a.txt").toPath()), StandardCharsets.UTF_8));

		// delete
		run(new DeleteOperationFactory(), new String[][] { { "/a.txt", "", "BINARY" } },
				"DIR_OPTION", PropertyConstants.IGNORE);
		// The delete is checked on the server folder itself.
		assertFalse(new File(serverHome, "a.txt").exists());
	}

	@Test
	void listsByAWildcardMaskOverANameWithRegexCharacters() throws Exception {
		ftpResource("127.0.0.1", "tiger");
		Files.write(new File(serverHome, "a+b(1).txt").toPath(), "alpha\n".getBytes(StandardCharsets.UTF_8));

		// Only * acts as a wildcard: +, ( and ) in the mask match literally, so the file is found
		// by its own name as prefix.
		Map out = run(new RetrieveListOperationFactory(), new String[][] { { "/a+b(1)*", "", "BINARY" } },
				"DIR_OPTION", PropertyConstants.SPECIFIED_ONLY);
		String listing = xml(out.get("main_data"));
		assertTrue(listing.contains("remote=\"/a+b(1).txt\""), listing);

		// a name with a character outside the BMP
		Files.write(new File(serverHome, "\uD842\uDFB7.txt").toPath(), "beta\n".getBytes(StandardCharsets.UTF_8));
		// The mask is the same two chars followed by *, so the surrogate pair must be matched as
		// one character.
		out = run(new RetrieveListOperationFactory(), new String[][] { { "/\uD842\uDFB7*", "", "BINARY" } },
				"DIR_OPTION", PropertyConstants.SPECIFIED_ONLY);
		listing = xml(out.get("main_data"));
		// Size 5 is the byte count of beta plus a newline.
		assertTrue(listing.contains(".txt\" size=\"5\""), listing);
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		ftpResource("127.0.0.1", "wrong");
		Exception e = assertThrows(Exception.class, () -> run(new RetrieveListOperationFactory(),
				new String[][] { { "/", "", "BINARY" } }, "DIR_OPTION", PropertyConstants.SPECIFIED_ONLY));
		// Here the root cause itself must be the client's exception, not just some link in the
		// chain.
		Throwable cause = rootCause(e);
		assertTrue(cause instanceof com.enterprisedt.net.ftp.FTPException, cause.toString());
		assertEquals(530, ((com.enterprisedt.net.ftp.FTPException) cause).getReplyCode());
	}

	@Test
	void unknownHostIsReported() throws Exception {
		// The .invalid top-level name is reserved and never resolves, so the host lookup fails.
		ftpResource("no-such-host.invalid", "tiger");
		Exception e = assertThrows(Exception.class, () -> run(new RetrieveListOperationFactory(),
				new String[][] { { "/", "", "BINARY" } }, "DIR_OPTION", PropertyConstants.SPECIFIED_ONLY));
		Throwable t = e;
		while (t != null && !(t instanceof UnknownHostException)) {
			t = t.getCause();
		}
		// The host name must appear in the message of the UnknownHostException found in the chain.
		assertTrue(t != null && t.getMessage().contains("no-such-host.invalid"), String.valueOf(e));
	}
}
