/*
 * Tests two macro modes of the web adapter against a JDK HttpServer started on a free loopback
 * port for each test. /echo answers text/xml with the query wrapped in a query element, or with
 * the request body if there is no query; /bare answers without a Content-Type header; /none
 * answers 204 with no body. macro registers the web resource "web" pointing at this server and
 * returns the factory at the given index, and settings builds the shared operation settings with
 * one parameter, item=pie. Each test checks the returned document or the saved file.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.dp.modules.adapter.web.WebAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpServer;

/**
 * The two macro modes of the web adapter that WebAdapterTest leaves out, against the JDK's HTTP
 * server: macro_data_file posts a file and gives back the answer as XML, macro_file_param sends
 * the parameters and writes the answer to a file.
 */
class WebAdapterMacroModesTest extends FileAdapterTestSupport {

	private HttpServer server;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the operating system choose the port, which macro reads back from
		// getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", e -> {
			// A GET carries the parameters in the raw query, so the answer is
			// <query>item=pie</query>; a POST has no query, so the posted file comes back
			// unchanged.
			String query = e.getRequestURI().getRawQuery();
			byte[] b = (query != null ? "<query>" + query + "</query>"
					: new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			e.getResponseHeaders().set("Content-Type", "text/xml");
			// Passing the byte count sends a fixed-length body.
			e.sendResponseHeaders(200, b.length);
			try (OutputStream out = e.getResponseBody()) {
				out.write(b);
			}
		});
		// No Content-Type header is set here, which is what the last test relies on.
		server.createContext("/bare", e -> {
			byte[] b = "<done/>".getBytes(StandardCharsets.UTF_8);
			e.sendResponseHeaders(200, b.length);
			try (OutputStream out = e.getResponseBody()) {
				out.write(b);
			}
		});
		server.createContext("/none", e -> {
			// A length of -1 sends no body at all.
			e.sendResponseHeaders(204, -1);
			e.close();
		});
		server.start();
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	/** The module's operation factory at the index, with the web server resource "web". */
	private OperationFactory macro(int index) throws Exception {
		WebAdapterModuleComponent module = new WebAdapterModuleComponent();
		// The module gets a context for "web" first; its first resource factory registers the
		// server settings as resource "web".
		module.setContext(context("web", WebAdapterModuleComponent.class));
		ResourceConfigurationImpl rc = new ResourceConfigurationImpl();
		rc.setValue("PROTOCOL", "HTTP");
		rc.setValue("HOST", "127.0.0.1");
		rc.setValue("PORT", Integer.toString(server.getAddress().getPort()));
		resource("web", module.getResourceFactories()[0], rc, "web", WebAdapterModuleComponent.class);
		// Index 1 is used for macro_data_file and index 2 for macro_file_param.
		return module.getOperationFactories()[index];
	}

	private static OperationConfigurationImpl settings(String method) {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		// WEB_RESOUCE, spelled this way, is the setting that names the web resource "web".
		conf.setValue("WEB_RESOUCE", "web");
		conf.setValue("PATH", "/echo");
		conf.setValue("METHOD", method);
		conf.setValue("ENCODING", "UTF-8");
		conf.setValue("AUTHENTICATION_MODE", "AUTHENTICATION_NONE");
		conf.setValue("SEND_SUBDOMAIN_COOKIE", "false");
		// One row of the name/value parameter table, item=pie, which a GET sends as the query.
		PropertiesTableImpl table = conf.createTable("PARAMETER_TABLE",
				new TableColumn[] { new TableColumn("NAMECOLUMN", new Fillin()), new TableColumn("VALUECOLUMN", new Fillin()) });
		table.setValues(new String[][] { { "item", "pie" } });
		return conf;
	}

	@Test
	void macroDataFilePostsAFileAndGivesBackTheAnswer() throws Exception {
		file("/in/order.xml").getParentFile().mkdirs();
		Files.write(file("/in/order.xml").toPath(), "<order><item>apple</item></order>".getBytes(StandardCharsets.UTF_8));
		OperationConfigurationImpl conf = settings("POST");
		conf.setValue("POST_CONTENT_TYPE", "text/xml");
		conf.setValue("POST_FILE_PATH", "/in/order.xml");
		Map out = run(operation(macro(1), conf, "web", WebAdapterModuleComponent.class), null);
		// The serialized document starts with an XML declaration, which is stripped before
		// comparing with the posted file.
		assertEquals("<order><item>apple</item></order>",
				XMLUtil.toString((Document) out.get("main_data")).replaceFirst("^<\\?xml[^>]*\\?>", "").trim());
	}

	@Test
	void macroFileParamSendsTheParametersAndSavesTheAnswer() throws Exception {
		OperationConfigurationImpl conf = settings("GET");
		conf.setValue("OUTPUT_FILE", "/out/answer.xml");
		conf.setValue("SAVE_AS_XHTML", "false");
		run(operation(macro(2), conf, "web", WebAdapterModuleComponent.class), null);
		// The file holds exactly the answer body, with no XML declaration added.
		assertEquals("<query>item=pie</query>",
				new String(Files.readAllBytes(file("/out/answer.xml").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	void anAnswerWithoutContentTypeIsSavedToo() throws Exception {
		OperationConfigurationImpl conf = settings("GET");
		conf.setValue("PATH", "/bare");
		conf.setValue("OUTPUT_FILE", "/out/bare.xml");
		conf.setValue("SAVE_AS_XHTML", "false");
		run(operation(macro(2), conf, "web", WebAdapterModuleComponent.class), null);
		assertEquals("<done/>", new String(Files.readAllBytes(file("/out/bare.xml").toPath()), StandardCharsets.UTF_8));
		// The same settings run again against /none, and the 204 answer leaves the same output
		// file empty, with length 0.
		conf.setValue("PATH", "/none");
		run(operation(macro(2), conf, "web", WebAdapterModuleComponent.class), null);
		assertEquals(0, file("/out/bare.xml").length());
	}
}
