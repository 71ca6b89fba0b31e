/*
 * Tests that the mail adapter signs, encrypts, decrypts and verifies S/MIME mail against an
 * in-process GreenMail SMTP and POP3 server. Before each test, start picks two free ports, starts
 * the server with user bob, and uses the JDK keytool to create bob's PKCS12 key pair and export
 * its certificate into the private and public keystore folders named by his address. Both send and
 * the receive test go through run, which builds the compatibility settings shared by put_smtp and
 * get_pop3 and then adds each call's own name/value pairs. The last test needs no server; it
 * checks which child settings each S/MIME mode offers.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenlatix.ds.common.activation.ActivationUtil;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.dp.modules.adapter.mail.MailUtilAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.mail.ReceivePop3MailUtilOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.mail.SendMailUtilOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.Properties2XML;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.SmimeSendParentMulti;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.io.File;
import java.net.ServerSocket;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mail adapter's operations reach S/MIME through their compatibility settings: put_smtp with
 * COMPATIBILITY, SMIME_MODE, the encryption algorithm and the numbered address/private key password
 * pairs signs and encrypts a message sent to GreenMail, and get_pop3 with SMIME_SUPPORT decrypts and
 * verifies it; a wrong private key password stops the send before anything goes out.
 */
class MailSmimeOperationTest extends FileAdapterTestSupport {

	/**
	 * The SMIME_MODE and SMIME_SUPPORT values come from the module's own message bundle rather
	 * than literals, so they match the module's texts whatever they are.
	 */
	private static final ResourceBundle TEXTS =
			ResourceBundle.getBundle("com.zenlatix.ds.dp.modules.adapter.mail.compat.common.messages");

	/**
	 * Package prefix of the S/MIME classes; run appends "SecureMailMessage" and "KeyManager" to it
	 * to name the classes in the settings.
	 */
	private static final String SMIME = "com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.Iaik";

	/**
	 * Created and started in start and stopped in stop, so each test gets a fresh server with no
	 * mail in it.
	 */
	private GreenMail mail;

	private int smtp;

	private int pop3;

	@BeforeAll
	static void initializeActivation() throws Exception {
		// Class.forName loads and initializes the module component class, so its static
		// initializers run before any test uses the mail factories.
		ActivationUtil.initializeActivation();
		Class.forName(MailUtilAdapterModuleComponent.class.getName());
	}

	@BeforeEach
	void start() throws Exception {
		// Each protocol gets its own port chosen by the operating system; run passes smtp to the
		// send and pop3 to the receive as PORT.
		smtp = freePort();
		pop3 = freePort();
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(pop3, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		mail.start();
		// bob@localhost is both sender and recipient, and bob/secret is the POP3 login the receive
		// test gives as RECV_USER and RECV_PASSWORD.
		mail.setUser("bob@localhost", "bob", "secret");
		File pfx = file("/system/security/privatekeystore/bob@localhost/key.pfx");
		File cer = file("/system/security/publickeystore/bob@localhost/key.cer");
		pfx.getParentFile().mkdirs();
		cer.getParentFile().mkdirs();
		// The store password and key password are both "keypass", the value the passing tests give
		// as PRIVATEKEY_PASSWORD-1, and EMAILADDRESS in the name ties the certificate to bob's
		// address.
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
		// Port 0 makes the operating system pick an unused port, and try-with-resources releases
		// it before GreenMail binds to it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		// Runs the keytool of the JDK running the tests, so no keytool needs to be on the PATH.
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		// Merging stderr into stdout lets one read drain all output, and that output becomes the
		// failure message if keytool exits with a nonzero code.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
	}

	/** Runs the operation with the mail module's settings for S/MIME with bob's key. */
	private Map run(OperationFactory factory, Object data, String keyPassword, String... keysAndValues) throws Exception {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("COMPATIBILITY", "true");
		conf.setValue("HOST", "127.0.0.1");
		conf.setValue("mail.smime.secure.mail.message.class", SMIME + "SecureMailMessage");
		conf.setValue("mail.compat.smime.key.manager.class", SMIME + "KeyManager");
		// One address, so only the settings with suffix -1 are set.
		conf.setValue("NUMBER_OF_EMAIL_ADDRESSES", "1");
		conf.setValue("EMAIL_ADDRESS-1", "bob@localhost");
		conf.setValue("PRIVATEKEY_PASSWORD-1", keyPassword);
		// The extra arguments alternate name, value; an odd count ends with
		// ArrayIndexOutOfBoundsException, and because they are set after the defaults, a repeated
		// key overrides a default.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			conf.setValue(keysAndValues[i], keysAndValues[i + 1]);
		}
		Map input = new HashMap();
		// data is null for the receive, which has no input document.
		input.put("main_data", data);
		return run(operation(factory, conf, "mail", MailUtilAdapterModuleComponent.class), input);
	}

	private void send(String keyPassword) throws Exception {
		Properties message = new Properties();
		message.setProperty("MAIL_FROM", "bob@localhost");
		message.setProperty("MAIL_TO", "bob@localhost");
		message.setProperty("MAIL_SUBJECT", "Secret");
		message.setProperty("MAIL_MESSAGE", "top secret figures");
		// Properties2XML turns the message properties into the document put_smtp sends, and the
		// mode is encrypt and sign with DES-EDE3, under the setting name spelled
		// ENCRYPTIION_ALGORITHM.
		run(new SendMailUtilOperationFactory(), new Properties2XML(message).toDocument(), keyPassword, "PORT",
				String.valueOf(smtp), "ENCODING", "UTF-8", "SMIME_MODE",
				TEXTS.getString("MessageSender.smime.mode.encrypt.and.sign"), "ENCRYPTIION_ALGORITHM", "DES-EDE3");
	}

	@Test
	void putSmtpSignsAndEncryptsAndGetPop3ReadsBack() throws Exception {
		send("keypass");
		// Waits up to 10000 ms for one message and fails the test if none arrives.
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		MimeMessage sent = mail.getReceivedMessages()[0];
		// A pkcs7-mime content type together with raw bytes that lack the plain text shows the
		// body went out encrypted, not just signed.
		assertTrue(new ContentType(sent.getContentType()).match("application/pkcs7-mime"), sent.getContentType());
		assertTrue(!new String(sent.getRawInputStream().readAllBytes()).contains("top secret"));

		Map out = run(new ReceivePop3MailUtilOperationFactory(), null, "keypass", "PORT", String.valueOf(pop3),
				"RECV_USER", "bob", "RECV_PASSWORD", "secret", "RECV_ENCODE", "UTF-8", "SMIME_SUPPORT",
				TEXTS.getString("MessageReceiver.smime.support.enabled"));
		// The received main_data is XmlData, and its XML carries encrypt and sign flags as
		// attributes next to the decrypted subject and text.
		String xml = new String(((XmlData) out.get("main_data")).getXmlInputStream().readAllBytes(), "UTF-8");
		assertTrue(xml.contains("encrypt=\"true\"") && xml.contains("sign=\"true\""), xml);
		assertTrue(xml.contains("top secret figures") && xml.contains("Secret"), xml);
	}

	@Test
	void wrongKeyPasswordStopsTheSend() throws Exception {
		Exception e = assertThrows(Exception.class, () -> send("wrong"));
		// The key store password is wrong, so opening bob's private key fails at its root with
		// UnrecoverableKeyException, and the server has received nothing.
		assertTrue(rootCause(e) instanceof UnrecoverableKeyException, String.valueOf(e));
		assertEquals(0, mail.getReceivedMessages().length);
	}

	/**
	 * Each S/MIME mode but none offers the settings the send reads for it as its child constraints.
	 */
	@Test
	void eachSmimeModeButNoneOffersItsSettings() throws Exception {
		SmimeSendParentMulti mode = new SmimeSendParentMulti();
		List<List<String>> labels = new ArrayList<List<String>>();
		for (Item item : mode.getItems()) {
			// Each item's value selects the child constraints of that mode.
			PropertyConstraint[] children = mode.getChildConstraints(item.getValue());
			List<String> names = new ArrayList<String>();
			// A null child array counts as an empty list, as expected for the first mode.
			for (int i = 0; children != null && i < children.length; i++) {
				names.add(children[i].getLabel());
			}
			labels.add(names);
		}
		// Items are compared in order: no children, then the algorithm, then the addresses, then
		// both, each followed by FAIL_ON_ERROR.
		assertEquals(Arrays.asList(Arrays.asList(), Arrays.asList("ENCRYPTIION_ALGORITHM", "FAIL_ON_ERROR"),
				Arrays.asList("NUMBER_OF_EMAIL_ADDRESSES", "FAIL_ON_ERROR"),
				Arrays.asList("ENCRYPTIION_ALGORITHM", "NUMBER_OF_EMAIL_ADDRESSES", "FAIL_ON_ERROR")), labels);
	}
}
