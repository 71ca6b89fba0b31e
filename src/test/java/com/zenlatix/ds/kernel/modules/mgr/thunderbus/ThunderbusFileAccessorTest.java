/*
 * Tests the thunderbus WebDAV file accessor against an embedded Tomcat that serves a temporary
 * directory over HTTPS with a freshly generated self-signed certificate. The first test points the
 * JVM trust store at that keystore and then drives the accessor through exist, read, mkDir, write,
 * getFileInfo, listFiles, mv and rm. After each remote operation it checks the files on disk. The
 * second test leaves the trust store alone and expects the TLS handshake to fail. The trust-store
 * system properties are process-wide, so the first test clears them in its finally block.
 */
package com.zenlatix.ds.kernel.modules.mgr.thunderbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.thunderbus.WebdavConnectionInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The WebDAV file access of the thunderbus mount (sardine) against a local WebDAV server: an
 * embedded Tomcat serving a temporary directory with its WebDAV servlet as /webdav over HTTPS
 * (a self-signed certificate made with the JDK's keytool; the accessor checks the server
 * certificate against the JVM's trust store, here that keystore).
 */
class ThunderbusFileAccessorTest {

	/**
	 * The field is not static, so each test gets its own directory. Both tests can create
	 * site/webdav and webdav.p12 without clashing.
	 */
	@TempDir
	Path dir;

	/**
	 * Builds a Tomcat whose only connector is HTTPS on port 0, so a free port is chosen and later
	 * read back with getLocalPort. The RSA certificate is loaded from the PKCS12 keystore under
	 * the alias webdav. The WebdavServlet is mapped to every path. With readonly false it accepts
	 * writes, moves and deletes, and with listings true it lists directories. The caller must stop
	 * and destroy the returned server.
	 */
	private Tomcat startWebdav(File root, File keystore) throws Exception {
		Tomcat tomcat = new Tomcat();
		// Tomcat's work files go under the test directory, so they are removed with it.
		tomcat.setBaseDir(new File(dir.toFile(), "tomcat").getAbsolutePath());
		Connector https = new Connector("HTTP/1.1");
		https.setPort(0);
		https.setSecure(true);
		https.setScheme("https");
		https.setProperty("SSLEnabled", "true");
		SSLHostConfig ssl = new SSLHostConfig();
		SSLHostConfigCertificate cert = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
		cert.setCertificateKeystoreFile(keystore.getAbsolutePath());
		cert.setCertificateKeystorePassword("changeit");
		cert.setCertificateKeyAlias("webdav");
		ssl.addCertificate(cert);
		https.addSslHostConfig(ssl);
		tomcat.setConnector(https);
		// the root context serves the parent directory, so /webdav is the WebDAV root directory
		Context webdav = tomcat.addContext("", root.getParentFile().getAbsolutePath());
		Wrapper servlet = Tomcat.addServlet(webdav, "webdav", new WebdavServlet());
		servlet.addInitParameter("readonly", "false");
		servlet.addInitParameter("listings", "true");
		webdav.addServletMappingDecoded("/*", "webdav");
		tomcat.start();
		return tomcat;
	}

	/**
	 * Runs the JDK's keytool to generate a 2048-bit RSA key pair for CN=localhost, valid for two
	 * days, into a PKCS12 file. The CN matches the host name the accessor connects to. Error
	 * output is merged into standard output, and all of it is read before waiting, so the process
	 * cannot stall on a full pipe. A non-zero exit code fails the test.
	 */
	private File keystore() throws Exception {
		File keystore = new File(dir.toFile(), "webdav.p12");
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getAbsolutePath();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "webdav", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore",
				keystore.getAbsolutePath(), "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true)
				.start();
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
		return keystore;
	}

	@Test
	void readsAndWritesFilesOfAWebdavServer() throws Exception {
		File root = Files.createDirectories(dir.resolve("site/webdav")).toFile();
		Files.write(new File(root, "/hello.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		File keystore = keystore();
		Tomcat tomcat = startWebdav(root, keystore);
		// The server's own keystore becomes the JVM trust store, so its self-signed certificate is
		// accepted. These properties are set only after the keystore exists and the server has
		// started.
		System.setProperty("javax.net.ssl.trustStore", keystore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		try {
			int port = tomcat.getConnector().getLocalPort();
			// With mode 0750 on the mount point, clearing the execute bits (0110) gives 0640 for
			// files, as asserted below.
			DSFile mountPoint = new DSFile(0, new FilePath("/thunderbus"));
			mountPoint.setOwner("root");
			mountPoint.setGroup("users");
			mountPoint.setMode(0750);
			ThunderbusFileSystemWorkerImpl worker = new ThunderbusFileSystemWorkerImpl("Thunderbus",
					new ConnectionInfoManager(null), 0, new FilePath("/thunderbus"), "thunderbus", mountPoint, false, false,
					false, 100, 8192, 10000, 10000);
			// The accessor connects to "localhost", which matches the certificate's CN, on the
			// port Tomcat picked.
			ThunderbusFileAccessor accessor = new ThunderbusFileAccessor(worker,
					new WebdavConnectionInfo("localhost", port, "agent", "secret"));

			// paths below the WebDAV root, as the worker gives them (remote paths start with "/")
			assertTrue(accessor.exist("/"));
			assertTrue(accessor.exist("/hello.txt"));
			assertFalse(accessor.exist("/missing.txt"));
			try (InputStream in = accessor.getInputStream("/hello.txt")) {
				assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}

			accessor.mkDir("/out");
			// With append set to false, the stream writes a new file. Closing it completes the
			// upload, so the bytes can then be read straight from root/out/data.csv on disk.
			try (OutputStream out = accessor.getOutputStream("/out/data.csv", false)) {
				out.write("a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
			}
			assertEquals("a,b\n1,2\n", new String(Files.readAllBytes(new File(root, "out/data.csv").toPath()),
					StandardCharsets.UTF_8));

			FileModel model = accessor.getFileInfo("/out/data.csv");
			assertEquals("data.csv", model.getName());
			// The string "a,b\n1,2\n" is 8 bytes in UTF-8.
			assertEquals(8, model.getSize());
			assertFalse(model.isDirectory());
			// files get the owner and group of the mount point, without its execute bits
			assertEquals("root", model.getOwner());
			assertEquals(0640, model.getMode());

			List<String> names = new ArrayList<String>();
			// Directory names get a trailing slash so the assertion can tell out/ from a file.
			// Sorting removes any dependence on the order in which the server lists entries.
			for (FileModel m : accessor.listFiles("/"))
				names.add(m.getName() + (m.isDirectory() ? "/" : ""));
			Collections.sort(names);
			assertEquals(List.of("hello.txt", "out/"), names);

			accessor.mv("/out/data.csv", "/out/moved.csv");
			assertTrue(new File(root, "out/moved.csv").isFile());
			// /out still holds moved.csv, so this removes a non-empty directory together with its
			// contents.
			accessor.rm("/out");
			assertFalse(new File(root, "out").exists());
		} finally {
			// The properties are cleared even when an assertion fails, so later tests in the same
			// JVM run without this trust store.
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			tomcat.stop();
			tomcat.destroy();
		}
	}

	@Test
	void refusesAServerCertificateNotInTheTrustStore() throws Exception {
		File root = Files.createDirectories(dir.resolve("site/webdav")).toFile();
		Tomcat tomcat = startWebdav(root, keystore());
		try {
			DSFile mountPoint = new DSFile(0, new FilePath("/thunderbus"));
			ThunderbusFileSystemWorkerImpl worker = new ThunderbusFileSystemWorkerImpl("Thunderbus",
					new ConnectionInfoManager(null), 0, new FilePath("/thunderbus"), "thunderbus", mountPoint, false, false,
					false, 100, 8192, 10000, 10000);
			ThunderbusFileAccessor accessor = new ThunderbusFileAccessor(worker,
					new WebdavConnectionInfo("localhost", tomcat.getConnector().getLocalPort(), "agent", "secret"));

			// No trust-store properties are set here, so the self-signed certificate fails
			// verification. The failure surfaces from exist as an SSLException rather than as a
			// false result.
			assertThrows(SSLException.class, () -> accessor.exist("/"));
		} finally {
			tomcat.stop();
			tomcat.destroy();
		}
	}
}
