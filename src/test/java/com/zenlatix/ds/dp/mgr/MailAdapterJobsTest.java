/*
 * Starts a GreenMail server with SMTP, POP3 and IMAP listeners on ports picked at runtime before
 * each test, and stops it after each test. Each test drives one mail job through the run helper.
 * The helper fills an operation configuration with the loopback host, a timeout, the given
 * key/value pairs and an empty header table, and passes the data under main_data. The send test
 * checks the count output and what GreenMail received. The connection tests expect an empty output
 * map for the right password and an AuthenticationFailedException root cause for a wrong one.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenlatix.ds.common.activation.ActivationUtil;
import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.dp.modules.adapter.mail.MailUtilAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.mail.ReceiveImap4TestConnectOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.mail.ReceivePop3TestConnectOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.mail.SendMailUtilOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.mail.SendTestConnectOperationFactory;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.mail.AuthenticationFailedException;
import javax.mail.internet.MimeMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The mail adapter's jobs that MailAdapterTest leaves out, against GreenMail on local ports:
 * put_smtp sends one message per input row, and the connection tests of the settings screens
 * (put_smtp_test, get_pop3_test, get_imap4_test) log in to the servers; a wrong password fails
 * the test.
 */
class MailAdapterJobsTest extends FileAdapterTestSupport {

	private GreenMail mail;

	private int smtp;

	private int pop3;

	private int imap;

	@BeforeAll
	static void initializeActivation() throws Exception {
		// Class.forName initializes the module component class, so its static setup has run before
		// any operation is built.
		ActivationUtil.initializeActivation();
		Class.forName(MailUtilAdapterModuleComponent.class.getName());
	}

	@BeforeEach
	void startServer() throws Exception {
		// Each protocol gets its own runtime port, so no fixed port number is needed.
		smtp = freePort();
		pop3 = freePort();
		imap = freePort();
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(pop3, "127.0.0.1", ServerSetup.PROTOCOL_POP3),
				new ServerSetup(imap, "127.0.0.1", ServerSetup.PROTOCOL_IMAP) });
		mail.start();
		// Registers mailbox bob@localhost with login bob and password secret; login() and the send
		// test both rely on this account.
		mail.setUser("bob@localhost", "bob", "secret");
	}

	@AfterEach
	void stopServer() {
		// A server per test means no test sees messages left by another.
		mail.stop();
	}

	private static int freePort() throws Exception {
		// Port 0 asks the system for a free port, and closing the socket releases it so GreenMail
		// can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private Map run(OperationFactory factory, Object data, String... keysAndValues) throws Exception {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("HOST", "127.0.0.1");
		conf.setValue("CONNECTION_TIMEOUT", "10000");
		// Reads keysAndValues as key, value pairs; for example ("PORT", "2525") sets PORT to 2525.
		// An odd count makes keysAndValues[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			conf.setValue(keysAndValues[i], keysAndValues[i + 1]);
		}
		// The header table has its HEADER and VALUE columns but no rows, so no extra headers are
		// configured.
		conf.createTable("HEADER_TABLE", new TableColumn[] { new TableColumn("HEADER", new Fillin()),
				new TableColumn("VALUE", new Fillin()) }).setValues(new String[0][]);
		// The connection tests pass null here; the send test passes the DOM built by rows().
		Map input = new HashMap();
		input.put("main_data", data);
		return run(operation(factory, conf, "mail", MailUtilAdapterModuleComponent.class), input);
	}

	/** Rows of FROM, TO, CC, BCC, REPLYTO, SUBJECT, CONTENT_TYPE, BODY, ATTACHMENT. */
	private static Document rows(String[][] rows) throws Exception {
		// Builds table/row/column elements, one row per inner array and one column per value in
		// order; an empty string gives a column with empty text.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element table = (Element) doc.appendChild(doc.createElement("table"));
		for (String[] r : rows) {
			Element row = (Element) table.appendChild(doc.createElement("row"));
			for (String v : r) {
				row.appendChild(doc.createElement("column")).setTextContent(v);
			}
		}
		return doc;
	}

	private Map login(OperationFactory factory, int port, String password) throws Exception {
		// The connection tests send no data; only the port, the login bob, the encoding and the
		// password differ between calls.
		return run(factory, null, "PORT", String.valueOf(port), "RECV_USER", "bob", "RECV_ENCODE", "UTF-8", "RECV_PASSWORD",
				password);
	}

	@Test
	void putSmtpSendsOneMessagePerRow() throws Exception {
		// Two rows from alice to bob differ only in subject and body; the empty cells leave CC,
		// BCC, REPLYTO, CONTENT_TYPE and ATTACHMENT unset.
		Map out = run(new SendMailUtilOperationFactory(), rows(new String[][] {
				{ "alice@localhost", "bob@localhost", "", "", "", "First", "", "row one", "" },
				{ "alice@localhost", "bob@localhost", "", "", "", "Second", "", "row two", "" } }),
				"PORT", String.valueOf(smtp), "ENCODING", "UTF-8");
		assertEquals(2, out.get("count"));
		// Blocks for up to 10000 ms until two messages have arrived, and returns false if they
		// have not.
		assertTrue(mail.waitForIncomingEmail(10000, 2));
		MimeMessage[] got = mail.getReceivedMessages();
		// These assertions rely on the messages coming back in the order their rows were sent.
		assertEquals("First", got[0].getSubject());
		assertTrue(GreenMailUtil.getBody(got[1]).contains("row two"), GreenMailUtil.getBody(got[1]));
	}

	@Test
	void smtpConnectionTestReachesTheServer() throws Exception {
		assertTrue(run(new SendTestConnectOperationFactory(), null, "PORT", String.valueOf(smtp)).isEmpty());
	}

	@Test
	void pop3ConnectionTestLogsIn() throws Exception {
		assertTrue(login(new ReceivePop3TestConnectOperationFactory(), pop3, "secret").isEmpty());
		// Any exception type is accepted here; only its root cause is checked, for the server's
		// login refusal.
		Exception e = assertThrows(Exception.class, () -> login(new ReceivePop3TestConnectOperationFactory(), pop3, "wrong"));
		assertTrue(rootCause(e) instanceof AuthenticationFailedException, String.valueOf(e));
	}

	@Test
	void imap4ConnectionTestLogsIn() throws Exception {
		assertTrue(login(new ReceiveImap4TestConnectOperationFactory(), imap, "secret").isEmpty());
		Exception e = assertThrows(Exception.class, () -> login(new ReceiveImap4TestConnectOperationFactory(), imap, "wrong"));
		assertTrue(rootCause(e) instanceof AuthenticationFailedException, String.valueOf(e));
	}
}
