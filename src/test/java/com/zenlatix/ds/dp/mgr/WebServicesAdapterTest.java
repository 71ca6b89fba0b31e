/*
 * Drives the web services adapter against an in-process HTTP server on a free loopback port,
 * started before and stopped after every test. A GET returns a WSDL built from the current
 * endpoint and the types field. A POST is stored in lastRequest and answered with either a price
 * response or a SOAP fault. Each call registers a resource named "ws" pointing at the WSDL URL,
 * then runs the get operation on a getPrice document and returns its output map.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.modules.adapter.webservices.GetWebServicesOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.webservices.WebServicesAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.webservices.WebServicesResourceFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The web services adapter reads a WSDL from a local HTTP server (the JDK's) and calls its SOAP
 * operation with the input document; the server's answer is the operation's result, and a SOAP
 * fault is the adapter's error.
 */
class WebServicesAdapterTest extends FileAdapterTestSupport {

	/**
	 * The target namespace of the WSDL, which the input and response elements are also qualified
	 * with.
	 */
	private static final String NS = "urn:example:price";

	/**
	 * Recreated for each test on a new port.
	 */
	private HttpServer server;

	/**
	 * Only known after the server starts; wsdl() embeds it as the soap:address, so the WSDL must
	 * be built after startServer.
	 */
	private String endpoint;

	/**
	 * Raw body of the latest POST, kept so tests can check what the adapter actually sent.
	 */
	private String lastRequest;

	/** Further type definitions of the WSDL's schema. */
	private String types = "";

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws", this::handle);
		server.start();
		// The real port is read after start, because it is only assigned then.
		endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/ws";
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	/**
	 * Builds a document/literal WSDL with one getPrice operation. The types text is placed inside
	 * the schema, so a test can set it before calling and the next GET includes it.
	 */
	private String wsdl() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + NS + "\" targetNamespace=\"" + NS + "\">"
				+ "<types><xsd:schema targetNamespace=\"" + NS + "\" elementFormDefault=\"qualified\">"
				+ "<xsd:element name=\"getPrice\"><xsd:complexType><xsd:sequence><xsd:element name=\"item\" type=\"xsd:string\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element>"
				+ "<xsd:element name=\"getPriceResponse\"><xsd:complexType><xsd:sequence><xsd:element name=\"price\" type=\"xsd:int\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element>" + types + "</xsd:schema></types>"
				+ "<message name=\"getPriceRequest\"><part name=\"parameters\" element=\"tns:getPrice\"/></message>"
				+ "<message name=\"getPriceResponse\"><part name=\"parameters\" element=\"tns:getPriceResponse\"/></message>"
				+ "<portType name=\"PricePortType\"><operation name=\"getPrice\"><input message=\"tns:getPriceRequest\"/>"
				+ "<output message=\"tns:getPriceResponse\"/></operation></portType>"
				+ "<binding name=\"PriceBinding\" type=\"tns:PricePortType\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
				+ "<operation name=\"getPrice\"><soap:operation soapAction=\"" + NS + "#getPrice\"/>"
				+ "<input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation></binding>"
				+ "<service name=\"PriceService\"><port name=\"PricePort\" binding=\"tns:PriceBinding\">"
				+ "<soap:address location=\"" + endpoint + "\"/></port></service></definitions>";
	}

	/**
	 * The ?wsdl fetch is the only GET; any other method is treated as a SOAP call.
	 */
	private void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			reply(exchange, 200, "text/xml", wsdl());
			return;
		}
		lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String env = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>";
		// Only a request whose item text is exactly apple gets the price of 120; anything else,
		// such as pear, gets the fault.
		if (lastRequest.contains(">apple<")) {
			reply(exchange, 200, "text/xml; charset=utf-8", env + "<getPriceResponse xmlns=\"" + NS + "\"><price>120</price>"
					+ "</getPriceResponse></soapenv:Body></soapenv:Envelope>");
		} else {
			// The fault goes out with HTTP status 500, as SOAP 1.1 uses for faults.
			reply(exchange, 500, "text/xml; charset=utf-8", env + "<soapenv:Fault><faultcode>soapenv:Client</faultcode>"
					+ "<faultstring>unknown item</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>");
		}
	}

	/**
	 * The exact byte length must be sent with the headers before the body is written; closing the
	 * stream completes the exchange.
	 */
	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, b.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(b);
		}
	}

	private Map call(String item) throws Exception {
		ResourceConfigurationImpl rc = new ResourceConfigurationImpl();
		// The ?wsdl URL reaches the same /ws context as a GET, so handle answers it with the WSDL.
		rc.setValue("URI", endpoint + "?wsdl");
		rc.setValue("NETWORK", "true");
		rc.setValue("TIMEOUT", "10");
		rc.setValue("USING_AUTHENTICATION", "NOT_USE_AUTHENTICATION");
		rc.setValue("KEY_AUTHENTICATION_USER_NAME", "");
		rc.setValue("KEY_AUTHENTICATION_PASSWORD", "");
		resource("ws", new WebServicesResourceFactory(), rc, "webservices", WebServicesAdapterModuleComponent.class);

		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		// Refers to the resource registered above under the name ws.
		conf.setValue("WSDL_RESOURCE", "ws");
		conf.setValue("SERVICES_NAME", "PriceService");
		conf.setValue("PORT_NAME", "PricePort");
		conf.setValue("OPERATION_NAME", "getPrice");
		conf.setValue("ENVELOPE_CHECK", "false");
		conf.setValue("USING_AUTHENTICATION", "USE_GR_SETTING");
		conf.setValue("KEY_AUTHENTICATION_USER_NAME", "");
		conf.setValue("KEY_AUTHENTICATION_PASSWORD", "");
		conf.setValue("KEY_SEND_COOKIE_ENABLE", "false");
		Document in = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Root and child are both created in NS because the schema uses qualified element form.
		in.appendChild(in.createElementNS(NS, "getPrice")).appendChild(in.createElementNS(NS, "item")).setTextContent(item);
		Map input = new HashMap();
		input.put("main_data", in);
		return run(operation(new GetWebServicesOperationFactory(), conf, "webservices", WebServicesAdapterModuleComponent.class), input);
	}

	@Test
	void callsTheSoapOperation() throws Exception {
		Map out = call("apple");
		Document result = (Document) out.get("main_data");
		String xml = XMLUtil.toString(result);
		// the adapter names the result's root after the operation
		assertEquals("getPrice", result.getDocumentElement().getLocalName(), xml);
		// The price element keeps the service's namespace inside the result.
		assertEquals("120", result.getElementsByTagNameNS(NS, "price").item(0).getTextContent(), xml);
		// Confirms the request body carried both the operation element and the item value.
		assertTrue(lastRequest.contains("getPrice") && lastRequest.contains("apple"), lastRequest);
	}

	@Test
	void readsAWsdlWhoseTypesContainEachOtherInACycle() throws Exception {
		// A chain A to B to C to A, with each link optional. It is set before call so that the
		// served WSDL contains it; the operation must still succeed.
		types = "<xsd:complexType name=\"A\"><xsd:sequence><xsd:element name=\"b\" type=\"tns:B\" minOccurs=\"0\"/></xsd:sequence></xsd:complexType>"
				+ "<xsd:complexType name=\"B\"><xsd:sequence><xsd:element name=\"c\" type=\"tns:C\" minOccurs=\"0\"/></xsd:sequence></xsd:complexType>"
				+ "<xsd:complexType name=\"C\"><xsd:sequence><xsd:element name=\"a\" type=\"tns:A\" minOccurs=\"0\"/></xsd:sequence></xsd:complexType>";
		Document result = (Document) call("apple").get("main_data");
		assertEquals("120", result.getElementsByTagNameNS(NS, "price").item(0).getTextContent());
	}

	@Test
	void soapFaultIsTheAdaptersError() throws Exception {
		Exception e = assertThrows(Exception.class, () -> call("pear"));
		// rootCause comes from FileAdapterTestSupport and is used to get past the exception's
		// wrappers.
		Throwable t = rootCause(e);
		// String.valueOf guards against a null message, so a missing message fails the assertion
		// instead of throwing.
		assertTrue(String.valueOf(t.getMessage()).contains("unknown item"), String.valueOf(t));
	}
}
