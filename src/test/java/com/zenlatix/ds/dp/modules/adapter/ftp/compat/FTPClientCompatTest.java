/*
 * Each test writes a.txt into a fresh temporary home, starts an FTP server on a free loopback port
 * with one user whose home is that directory and who has write permission, and logs the compat
 * client in over passive mode. The teardown logs the client out and stops the server even when
 * logout fails. The tests check what list() returns with no argument and with a file mask.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.LoggingContextAdapter;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataConnectionMode;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The compat FTP client against an FTP server (Apache FtpServer on a local port).
 */
class FTPClientCompatTest {

	/**
	 * A new directory for every test, so a.txt is always its only entry.
	 */
	@TempDir
	Path home;

	private FtpServer server;

	private FTPClientCompat client;

	@BeforeEach
	void login() throws Exception {
		Files.writeString(home.resolve("a.txt"), "a");
		int port;
		// Binds port 0 to learn a free port, then closes the socket so that the FTP listener can
		// bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("scott");
		user.setPassword("tiger");
		user.setHomeDirectory(home.toFile().getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		client = FTPClientCompat.getInstance("127.0.0.1", port, "scott", "tiger", DataConnectionMode.PASSIVE, "UTF-8",
				new LoggingContextAdapter());
		// Set before login(), so the login exchange is bounded too.
		client.setTimeout(10000);
		client.login();
	}

	@AfterEach
	void logout() throws Exception {
		try {
			client.logout();
		} finally {
			server.stop();
		}
	}

	@Test
	void listWithoutArgumentsListsTheCurrentDirectory() throws Exception {
		String[] lines = client.list();
		// Exactly one line, because the home holds only a.txt.
		assertEquals(1, lines.length);
		assertTrue(lines[0].endsWith("a.txt"), lines[0]);
	}

	@Test
	void listWithAMaskListsTheMatchingFile() throws Exception {
		String[] lines = client.list("a.txt");
		assertEquals(1, lines.length);
		assertTrue(lines[0].endsWith("a.txt"), lines[0]);
	}
}
