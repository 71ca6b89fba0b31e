/*
 * Starts GreenMail with SMTP, POP3 and IMAP on runtime ports and a user bob before each test, and
 * drives the mail module's send and receive operations. The run helper fills an operation
 * configuration with the host, a timeout, the given key/value pairs and the HEADER_TABLE,
 * TO_ADDRESS, PEPLYTO_TABLE and ATTACH tables, then runs with no input map. The send helper writes
 * a file and mails it as an attachment, then waits until GreenMail holds it. The receive helper
 * reads bob's mailbox into main_data and saves attachments below /in, and checkReceived verifies
 * the single row and the one saved file. The ISO-2022-JP test puts a raw message straight into the
 * mailbox instead of sending it.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenlatix.ds.common.activation.ActivationUtil;
import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.dp.modules.adapter.mail.MailUtilAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.mail.ReceiveImap4MailUtilOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.mail.ReceivePop3MailUtilOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.mail.SendMailWithMessageUtilOperationFactory;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.mail.AuthenticationFailedException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mail adapter sends a message with an attachment over SMTP and receives it over POP3 and
 * IMAP4, against GreenMail on local ports started by the test; a wrong password is refused by the
 * server and reported by the adapter.
 */
class MailAdapterTest extends FileAdapterTestSupport {

	private GreenMail mail;

	private int smtp;

	private int pop3;

	private int imap;

	/**
	 * Kept from setUser so a test can deliver a prepared message directly into bob's mailbox,
	 * bypassing SMTP.
	 */
	private GreenMailUser user;

	/** As the server does at start (activation maps), then as loading the mail module does (its mailcap). */
	@BeforeAll
	static void initializeActivation() throws Exception {
		ActivationUtil.initializeActivation();
		Class.forName(MailUtilAdapterModuleComponent.class.getName());
	}

	@BeforeEach
	void startServer() throws Exception {
		smtp = freePort();
		pop3 = freePort();
		imap = freePort();
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(pop3, "127.0.0.1", ServerSetup.PROTOCOL_POP3),
				new ServerSetup(imap, "127.0.0.1", ServerSetup.PROTOCOL_IMAP) });
		mail.start();
		// Login bob with password secret is what receive() sends; any other password is refused by
		// the server.
		user = mail.setUser("bob@localhost", "bob", "secret");
	}

	@AfterEach
	void stopServer() {
		// Stopping after each test discards the mailbox, so every test starts with no messages.
		mail.stop();
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose, and closing the socket frees the port for GreenMail.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private Map run(OperationFactory factory, String[][] to, String[][] attach, String... keysAndValues) throws Exception {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("HOST", "127.0.0.1");
		conf.setValue("CONNECTION_TIMEOUT", "10000");
		// Pairs are read as key then value; an odd count makes the i + 1 access throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			conf.setValue(keysAndValues[i], keysAndValues[i + 1]);
		}
		conf.createTable("HEADER_TABLE", new TableColumn[] { new TableColumn("HEADER", new Fillin()),
				new TableColumn("VALUE", new Fillin()) }).setValues(new String[0][]);
		// Each TO_ADDRESS row is a kind and an address, for example {"TO", "bob@localhost"};
		// receiving passes no rows.
		PropertiesTableImpl toTable = conf.createTable("TO_ADDRESS", new TableColumn[] {
				new TableColumn("SEND_KIND", new Fillin()), new TableColumn("SEND_ADDRESS", new Fillin()) });
		toTable.setValues(to);
		conf.createTable("PEPLYTO_TABLE", new TableColumn[] { new TableColumn("REPLYTO_COLUMN", new Fillin()) })
				.setValues(new String[0][]);
		// One FILE_PATH per ATTACH row, such as "/out/report.txt"; receiving passes an empty
		// table.
		conf.createTable("ATTACH", new TableColumn[] { new TableColumn("FILE_PATH", new Fillin()) }).setValues(attach);
		// The send and receive operations take everything from the configuration, so the input is
		// null.
		return run(operation(factory, conf, "mail", MailUtilAdapterModuleComponent.class), null);
	}

	private void send() throws Exception {
		// The parent folder must exist first, or Files.write fails because the directory is
		// missing.
		file("/out/report.txt").getParentFile().mkdirs();
		Files.write(file("/out/report.txt").toPath(), "quarterly figures".getBytes(StandardCharsets.UTF_8));
		run(new SendMailWithMessageUtilOperationFactory(), new String[][] { { "TO", "bob@localhost" } },
				new String[][] { { "/out/report.txt" } }, "PORT", String.valueOf(smtp), "FROM_ADDRESS", "alice@localhost",
				"SUBJECT", "Report", "BODY", "see attachment", "ENCODING", "UTF-8");
		// Receiving right after this finds the message, because this waits up to 10000 ms for its
		// arrival.
		assertTrue(mail.waitForIncomingEmail(10000, 1));
	}

	private Map receive(OperationFactory factory, int port, String password) throws Exception {
		// The attachment directory must exist before the operation saves into it.
		file("/in").mkdirs();
		return run(factory, new String[0][], new String[0][], "PORT", String.valueOf(port), "RECV_USER", "bob",
				"RECV_PASSWORD", password, "RECV_ENCODE", "UTF-8", "RECV_ATTACHMENT_DIRECTORY", "/in");
	}

	private void checkReceived(Map out) throws Exception {
		List<List<String>> rows = rows(out.get("main_data"));
		// One message was sent, so exactly one row is expected.
		assertEquals(1, rows.size(), String.valueOf(rows));
		// Checking the row's string form keeps the assertions independent of column positions.
		String row = String.valueOf(rows.get(0));
		assertTrue(row.contains("alice@localhost") && row.contains("Report") && row.contains("see attachment"), row);
		// each message's attachments are saved in a folder of their own below the attachment directory
		List<Path> saved;
		// Files.walk is recursive, because the saved file sits in a folder per message; the stream
		// is closed by try-with-resources.
		try (Stream<Path> s = Files.walk(file("/in").toPath())) {
			saved = s.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		assertEquals(1, saved.size(), row);
		assertEquals("report.txt", saved.get(0).getFileName().toString());
		assertEquals("quarterly figures", new String(Files.readAllBytes(saved.get(0)), StandardCharsets.UTF_8));
	}

	@Test
	void sendsAttachmentOverSmtpAndReceivesOverPop3() throws Exception {
		send();
		checkReceived(receive(new ReceivePop3MailUtilOperationFactory(), pop3, "secret"));
	}

	@Test
	void sendsAttachmentOverSmtpAndReceivesOverImap() throws Exception {
		send();
		checkReceived(receive(new ReceiveImap4MailUtilOperationFactory(), imap, "secret"));
	}

	@Test
	void receivesASubjectWrittenInIso2022JpWithoutEncodedWords() throws Exception {
		// the whole subject is Japanese, so the raw header value starts with the escape sequence
		String raw = "From: alice@localhost\r\nTo: bob@localhost\r\nSubject: "
				+ new String("\u5831\u544a".getBytes("ISO-2022-JP"), StandardCharsets.ISO_8859_1)
				+ "\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=ISO-2022-JP\r\n\r\nbody\r\n";
		// ISO-8859-1 maps each byte to one char and back, so the ISO-2022-JP bytes, escape
		// sequences included, reach the raw header unchanged.
		user.deliver(GreenMailUtil.newMimeMessage(new ByteArrayInputStream(raw.getBytes(StandardCharsets.ISO_8859_1))));

		List<List<String>> rows = rows(receive(new ReceivePop3MailUtilOperationFactory(), pop3, "secret").get("main_data"));
		assertEquals(1, rows.size(), String.valueOf(rows));
		// List.contains needs a cell equal to the decoded subject itself, not just text that
		// contains it.
		assertTrue(rows.get(0).contains("\u5831\u544a"), String.valueOf(rows.get(0)));
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		Exception e = assertThrows(Exception.class, () -> receive(new ReceivePop3MailUtilOperationFactory(), pop3, "wrong"));
		Throwable t = e;
		// Walks the cause chain until it finds an AuthenticationFailedException or runs out. A
		// non-null t means the refusal was found at some depth.
		while (t != null && !(t instanceof AuthenticationFailedException)) {
			t = t.getCause();
		}
		assertTrue(t != null, String.valueOf(e));
	}
}
