package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenlatix.ds.common.activation.ActivationUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.dp.modules.adapter.mail.MailUtilAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.MailCompatUtil;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.Properties2XML;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;

import java.io.File;
import java.net.ServerSocket;
import java.security.UnrecoverableKeyException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The mail adapter's S/MIME (the compatibility mail classes with the IAIK implementation, whose
 * stand-ins hand on to BouncyCastle) signs and encrypts a message sent over SMTP to GreenMail, and
 * decrypts and verifies it when receiving it over POP3; a wrong private key password is the
 * key store's refusal and nothing is sent. The test calls the mail classes the operations use, with
 * the operation context of the data processing manager (the operations' own run: MailSmimeOperationTest).
 */
class MailSmimeTest extends FileAdapterTestSupport {

	private static final ResourceBundle TEXTS =
			ResourceBundle.getBundle("com.zenlatix.ds.dp.modules.adapter.mail.compat.common.messages");

	/**
	 * library() is inserted after this prefix: SMIME + "Phaos" + "KeyManager".
	 */
	private static final String SMIME = "com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.";

	private GreenMail mail;

	private int smtp;

	private int pop3;

	@BeforeAll
	static void initializeActivation() throws Exception {
		ActivationUtil.initializeActivation();
		Class.forName(MailUtilAdapterModuleComponent.class.getName());
	}

	@BeforeEach
	void start() throws Exception {
		smtp = freePort();
		pop3 = freePort();
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(pop3, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		mail.start();
		mail.setUser("bob@localhost", "bob", "secret");
		// bob's key pair in the private key store, his certificate in the public key store
		File pfx = file("/system/security/privatekeystore/bob@localhost/key.pfx");
		File cer = file("/system/security/publickeystore/bob@localhost/key.cer");
		pfx.getParentFile().mkdirs();
		cer.getParentFile().mkdirs();
		// The password given to props must match "keypass" set here for both store and key.
		keytool("-genkeypair", "-alias", "bob", "-keyalg", "RSA", "-keysize", "2048", "-dname",
				"CN=Bob, EMAILADDRESS=bob@localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", pfx.getPath(),
				"-storepass", "keypass", "-keypass", "keypass");
		keytool("-exportcert", "-alias", "bob", "-storetype", "PKCS12", "-keystore", pfx.getPath(), "-storepass",
				"keypass", "-file", cer.getPath());
	}

	@AfterEach
	void stop() {
		mail.stop();
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
	}

	/** The S/MIME implementation of the mail classes: "Iaik" or "Phaos" (one per JVM, as in a server). */
	String library() {
		return "Iaik";
	}

	private MailProperties props(String protocol, String keyPassword, String... keysAndValues) throws Exception {
		// The properties use the manager's context of the mail module, as the operations do.
		MailProperties props = new MailProperties(context("mail", MailUtilAdapterModuleComponent.class));
		props.setProperty("MAIL_PROTOCOL", protocol);
		props.setProperty("MAIL_HOST", "127.0.0.1");
		props.setProperty("MAIL_ENCODE", "UTF-8");
		props.setProperty("mail.smime.secure.mail.message.class", SMIME + library() + "SecureMailMessage");
		props.setProperty("mail.compat.smime.key.manager.class", SMIME + library() + "KeyManager");
		// MailProperties keys carry no hyphen (EMAIL_ADDRESS1), and ports use MAIL_SEND_PORT and
		// POP3_PORT instead of the operations' PORT.
		props.setProperty("EMAIL_ADDRESS1", "bob@localhost");
		props.setProperty("PRIVATEKEY_PASSWORD1", keyPassword);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			props.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		return props;
	}

	private void send(String keyPassword) throws Exception {
		Properties message = new Properties();
		message.setProperty("MAIL_FROM", "bob@localhost");
		message.setProperty("MAIL_TO", "bob@localhost");
		message.setProperty("MAIL_SUBJECT", "Secret");
		message.setProperty("MAIL_MESSAGE", "top secret figures");
		Document data = new Properties2XML(message).toDocument();
		MailCompatUtil.sendMessage(data, props("smtp", keyPassword, "MAIL_SEND_PORT", String.valueOf(smtp), "SMIME_MODE",
				TEXTS.getString("MessageSender.smime.mode.encrypt.and.sign"), "ENCRYPTIION_ALGORITHM", "DES-EDE3"));
	}

	@Test
	void signsEncryptsAndReadsBack() throws Exception {
		send("keypass");
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertTrue(new ContentType(sent.getContentType()).match("application/pkcs7-mime"), sent.getContentType());
		assertTrue(!new String(sent.getRawInputStream().readAllBytes()).contains("top secret"));

		MailConnection connection = MailConnection.getInstance(props("pop3", "keypass", "POP3_PORT",
				String.valueOf(pop3), "MAIL_USER", "bob", "MAIL_PASSWORD", "secret", "SMIME_SUPPORT",
				TEXTS.getString("MessageReceiver.smime.support.enabled")));
		String xml;
		// Closed in finally so the POP3 session ends even when reading fails.
		try {
			connection.connect();
			xml = new String(((XmlData) connection.getMailMessage().getData()).getXmlInputStream().readAllBytes(), "UTF-8");
		} finally {
			connection.close();
		}
		// decrypted and the signature verified, then the body read
		assertTrue(xml.contains("encrypt=\"true\"") && xml.contains("sign=\"true\""), xml);
		assertTrue(xml.contains("top secret figures") && xml.contains("Secret"), xml);
	}

	@Test
	void wrongKeyPasswordIsRefused() throws Exception {
		// signing opens the sender's private key with the configured password, before anything is sent
		Exception e = assertThrows(Exception.class, () -> send("wrong"));
		Throwable cause = rootCause(e);
		assertTrue(cause instanceof UnrecoverableKeyException, String.valueOf(e));
		assertEquals(0, mail.getReceivedMessages().length);
	}
}
