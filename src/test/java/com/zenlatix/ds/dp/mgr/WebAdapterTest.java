/*
 * Each test starts a JDK HTTP server on a free loopback port, with one context per scenario:
 * parameter echo, body echo, redirect, header echo and an HTML table. It then builds a web adapter
 * operation through macro(), which registers a "web" resource with that host and port on its first
 * call in a test. The test runs the operation with the inherited helpers and compares the
 * "main_data" XML after strip() has removed the declaration and the whitespace between tags.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.dp.modules.adapter.web.WebAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.web.WebContext;
import com.zenlatix.ds.dp.modules.adapter.web.compat.DataSpecificationOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.web.compat.WebRuleDefinitionResourceFactory;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The web adapter's macro operations send GET and POST requests (form parameters or a file) to a
 * local HTTP server (the JDK's) and give back its answer as XML or write it to a file; the
 * data specification operation runs a rule file against an HTML page of the server. An unknown
 * host is the adapter's error.
 */
class WebAdapterTest extends FileAdapterTestSupport {

	/**
	 * Created and started before every test and stopped after it, so no handler state outlives a
	 * test.
	 */
	private HttpServer server;

	/**
	 * Read only after start(), because the OS picks the port; macro() and the rule file both embed
	 * it.
	 */
	private int port;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the OS choose a free port, and a backlog of 0 makes HttpServer use the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data", this::data);
		// Returns the request body unchanged as text/xml; the file-post test compares the saved
		// answer byte for byte with the file it sent.
		server.createContext("/echo", e -> reply(e, "text/xml", new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		// Answers 302 with a relative Location and no body (length -1); the redirect test expects
		// the adapter to end up at /data with method POST and its parameters intact.
		server.createContext("/moved", e -> {
			e.getResponseHeaders().set("Location", "/data");
			e.sendResponseHeaders(302, -1);
			e.close();
		});
		// Echoes the Authorization header inside <auth>; a request without that header yields
		// "<auth>null</auth>".
		server.createContext("/secret", e -> reply(e, "text/xml", "<auth>" + e.getRequestHeaders().getFirst("Authorization") + "</auth>"));
		// Table rows appear only when the query carries category=fruit, so the rule's parameter
		// must reach the server. The header row holds th cells only, and " pear " is padded with
		// spaces; the rule test expects the name "pear".
		server.createContext("/items.html", e -> reply(e, "text/html; charset=UTF-8",
				"<html><body><p>Fruit</p><table id=items><tr><th>name<th>price"
						+ ("fruit".equals(params(e.getRequestURI().getRawQuery()).get("category"))
								? "<tr><td>apple<td>120<tr><td> pear <td>90" : "")
						+ "</table></body></html>"));
		server.start();
		port = server.getAddress().getPort();
	}

	@AfterEach
	void stopServer() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}

	/** Answers with the method and the parameters (query string for GET, form body for POST). */
	private void data(HttpExchange e) throws IOException {
		// GET takes the raw query, which is null when there is none (params() returns an empty map
		// for that). Any other method reads the body, whose form encoding is percent-encoded
		// ASCII.
		String raw = "GET".equals(e.getRequestMethod()) ? e.getRequestURI().getRawQuery()
				: new String(e.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
		// The method attribute lets the tests tell GET from POST, and it shows whether a redirect
		// kept POST.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result method=\"" + e.getRequestMethod() + "\">");
		for (Map.Entry<String, String> p : params(raw).entrySet()) {
			// Entries come in the TreeMap's key order, so "count" always precedes "item" in the
			// expected strings, whatever order they were sent in.
			xml.append("<param name=\"").append(p.getKey()).append("\">").append(p.getValue()).append("</param>");
		}
		reply(e, "text/xml", xml.append("</result>").toString());
	}

	/**
	 * Keys are sorted, and a repeated name keeps its last value.
	 */
	private static Map<String, String> params(String raw) {
		Map<String, String> map = new java.util.TreeMap<String, String>();
		if (raw != null && raw.length() > 0) {
			for (String p : raw.split("&")) {
				// The split limit of 2 keeps any further '=' in the value, and a pair without '='
				// gets an empty value. Only values are URL-decoded, so "item=apple+pie" becomes
				// item -> "apple pie".
				String[] nv = p.split("=", 2);
				map.put(nv[0], URLDecoder.decode(nv.length > 1 ? nv[1] : "", StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void reply(HttpExchange exchange, String type, String body) throws IOException {
		// The length sent is the UTF-8 byte count, not the char count, so non-ASCII bodies are not
		// cut short.
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, b.length);
		// Closing the response body completes the exchange.
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(b);
		}
	}

	/** The web adapter module's operation factories, as the manager gets them (no migration kit). */
	private OperationFactory macro(int index) throws Exception {
		// A new module instance is made on every call; its context is set before its resource and
		// operation factories are used.
		WebAdapterModuleComponent module = new WebAdapterModuleComponent();
		module.setContext(context("web", WebAdapterModuleComponent.class));
		// The resource is registered only once per test, so the host and port at that first call
		// are the ones used; unknownHostIsTheAdaptersError changes host before that call.
		if (!resources.containsKey("web")) {
			ResourceConfigurationImpl rc = new ResourceConfigurationImpl();
			rc.setValue("PROTOCOL", "HTTP");
			rc.setValue("HOST", host);
			rc.setValue("PORT", Integer.toString(port));
			resource("web", module.getResourceFactories()[0], rc, "web", WebAdapterModuleComponent.class);
		}
		// The tests use index 0 for the request-and-XML operation and index 3 for the operation
		// that posts a file and saves the answer.
		return module.getOperationFactories()[index];
	}

	/**
	 * Loopback by default; one test replaces it with an unresolvable name before macro() runs.
	 */
	private String host = "127.0.0.1";

	private OperationConfigurationImpl settings(String path, String method) {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("WEB_RESOUCE", "web");
		conf.setValue("PATH", path);
		conf.setValue("METHOD", method);
		conf.setValue("ENCODING", "UTF-8");
		conf.setValue("AUTHENTICATION_MODE", "AUTHENTICATION_NONE");
		conf.setValue("SEND_SUBDOMAIN_COOKIE", "false");
		PropertiesTableImpl table = conf.createTable("PARAMETER_TABLE",
				new TableColumn[] { new TableColumn("NAMECOLUMN", new Fillin()), new TableColumn("VALUECOLUMN", new Fillin()) });
		// Two rows; the space in "apple pie" checks that the value is encoded on the way out and
		// arrives decoded.
		table.setValues(new String[][] { { "item", "apple pie" }, { "count", "2" } });
		return conf;
	}

	private String dataWithParameters(String method) throws Exception {
		// Runs with null input; "main_data" holds the parsed answer as a DOM Document.
		Map out = run(operation(macro(0), settings("data", method), "web", WebAdapterModuleComponent.class), null);
		return XMLUtil.toString((Document) out.get("main_data"));
	}

	@Test
	void getSendsTheParametersInTheQuery() throws Exception {
		assertEquals("<result method=\"GET\"><param name=\"count\">2</param><param name=\"item\">apple pie</param></result>",
				strip(dataWithParameters("GET")));
	}

	@Test
	void postSendsTheParametersAsForm() throws Exception {
		assertEquals("<result method=\"POST\"><param name=\"count\">2</param><param name=\"item\">apple pie</param></result>",
				strip(dataWithParameters("POST")));
	}

	@Test
	void aRelativeRedirectIsFollowedOnTheSameServer() throws Exception {
		// The POST goes to /moved, yet the expected XML is /data's answer to a POST with both
		// parameters.
		Map out = run(operation(macro(0), settings("moved", "POST"), "web", WebAdapterModuleComponent.class), null);
		assertEquals("<result method=\"POST\"><param name=\"count\">2</param><param name=\"item\">apple pie</param></result>",
				strip(XMLUtil.toString((Document) out.get("main_data"))));
	}

	@Test
	void basicAuthenticationSendsLongCredentialsOnOneHeaderLine() throws Exception {
		// "scott:" plus this 63-char password is 69 bytes, which Base64 turns into 92 chars. That
		// is past the 76-char line length of MIME-style encoders, and the expected value from
		// Base64.getEncoder() has no line breaks.
		String password = "a-long-password-of-the-kind-a-password-manager-makes-0123456789";
		OperationConfigurationImpl conf = settings("secret", "GET");
		conf.setValue("AUTHENTICATION_MODE", "AUTHENTICATION_BASIC");
		conf.setValue("AUTHENTICATION_USER", "scott");
		conf.setValue("AUTHENTICATION_PASSWORD", password);
		Map out = run(operation(macro(0), conf, "web", WebAdapterModuleComponent.class), null);
		assertEquals("<auth>Basic " + Base64.getEncoder().encodeToString(("scott:" + password).getBytes(StandardCharsets.US_ASCII))
				+ "</auth>", strip(XMLUtil.toString((Document) out.get("main_data"))));
	}

	@Test
	void macroModePostsAFileAndSavesTheAnswer() throws Exception {
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><order><item>apple</item></order>";
		file("/in/order.xml").getParentFile().mkdirs();
		Files.write(file("/in/order.xml").toPath(), body.getBytes(StandardCharsets.UTF_8));
		// POST_FILE_PATH sends the file as the body to /echo; with SAVE_AS_XHTML false the saved
		// answer must equal the file's bytes exactly.
		OperationConfigurationImpl conf = settings("/echo", "POST");
		conf.setValue("POST_CONTENT_TYPE", "text/xml");
		conf.setValue("POST_FILE_PATH", "/in/order.xml");
		conf.setValue("OUTPUT_FILE", "/out/answer.xml");
		conf.setValue("SAVE_AS_XHTML", "false");
		run(operation(macro(3), conf, "web", WebAdapterModuleComponent.class), null);
		assertEquals(body, new String(Files.readAllBytes(file("/out/answer.xml").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	void ruleFilePicksTheRecordsOutOfThePage() throws Exception {
		// base-url points at this server. The parameter makes the server emit rows, and "tr[td]"
		// keeps only rows that have td cells, which skips the th header row. Each record takes
		// td[1] as name and td[2] as price.
		String rules = "<web-rules><rule sheet=\"1\" base-url=\"http://127.0.0.1:" + port + "/items.html\">"
				+ "<parameter name=\"category\">fruit</parameter>"
				+ "<records xpath=\"//table[@id='items']//tr[td]\"><field name=\"name\" xpath=\"td[1]\"/>"
				+ "<field name=\"price\" xpath=\"td[2]\"/></records></rule></web-rules>";
		file("/rules/items.wrd").getParentFile().mkdirs();
		Files.write(file("/rules/items.wrd").toPath(), rules.getBytes(StandardCharsets.UTF_8));
		ResourceConfigurationImpl rc = new ResourceConfigurationImpl();
		// URL and encoding are left empty; the rule file supplies the URL.
		rc.setValue("TARGET_URL", "");
		rc.setValue("INPUT_HTML_ENCODING", "");
		rc.setValue("TARGET_RULE_FILE", "/rules/items.wrd");
		resource("rules", new WebRuleDefinitionResourceFactory(), rc, "web", WebAdapterModuleComponent.class);
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("WEB_RULE_DEFINITION", "rules");
		Map out = run(operation(new DataSpecificationOperationFactory(), conf, "web", WebAdapterModuleComponent.class), null);
		// Two records in page order; " pear " from the page is expected as "pear".
		assertEquals("<web-data><sheet number=\"1\" url=\"http://127.0.0.1:" + port + "/items.html\">"
				+ "<record><name>apple</name><price>120</price></record><record><name>pear</name><price>90</price></record>"
				+ "</sheet></web-data>", strip(XMLUtil.toString((Document) out.get("main_data"))));
	}

	@Test
	void aFileIsNoDirectory() throws Exception {
		// Called only so that the "web" resource is registered in the context.
		macro(0);
		file("/in/order.xml").getParentFile().mkdirs();
		// An empty regular file, so isDirectory must tell it apart from its parent directory.
		Files.write(file("/in/order.xml").toPath(), new byte[0]);
		DataProcessingModuleContextImpl context = context("web", WebAdapterModuleComponent.class);
		Object resource = context.getResource("web");
		// newInstance takes the module's own resource type, so it is called through reflection
		WebContext web = (WebContext) WebContext.class.getMethod("newInstance", com.zenlatix.ds.dp.spi.OperationConfiguration.class,
				com.zenlatix.ds.dp.spi.OperationContext.class, resource.getClass()).invoke(null, new OperationConfigurationImpl(), context, resource);
		assertTrue(web.isDirectory("/in"));
		assertFalse(web.isDirectory("/in/order.xml"));
	}

	@Test
	void unknownHostIsTheAdaptersError() throws Exception {
		// The .invalid top-level domain is reserved and never resolves.
		host = "no-such-host.invalid";
		Exception e = assertThrows(Exception.class, () -> dataWithParameters("GET"));
		Throwable t = e;
		// Walks the cause chain to the OperationException; if the chain ends before one is found,
		// assertNotNull fails with the outer exception's text.
		while (!(t instanceof OperationException)) {
			t = t.getCause();
			assertNotNull(t, String.valueOf(e));
		}
		Map result = ((OperationException) t).getResult();
		// The result map names the JDK exception class as error_type and the unresolved host as
		// error_message.
		assertEquals("java.net.UnknownHostException", result.get("error_type"), String.valueOf(result));
		assertEquals("no-such-host.invalid", result.get("error_message"));
	}

	/** The XML without its declaration and line breaks. */
	private static String strip(String xml) {
		// Removes a leading XML declaration and whitespace between tags, then trims; text inside
		// elements is left as it is.
		return xml.replaceFirst("^<\\?xml[^>]*\\?>", "").replaceAll(">\\s+<", "><").trim();
	}
}
