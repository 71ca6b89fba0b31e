/*
 * Generates a WSDL document for a web-services trigger and reads the result through the DOM. A
 * static initializer first gives the process a home holding boot.properties, unless a home is set
 * already. One test builds a trigger with two input arguments and one output, kept in insertion
 * order, and checks the parts, the operation name and the SOAP address. It also checks the type,
 * IO type and style that the shorter constructor leaves. The other test builds a trigger with the
 * longer constructor and reads back each value it was given.
 */
package com.zenlatix.ds.trigger.wstrigger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The WSDL generator of the web-services trigger describes the trigger's operation, its input
 * and output variables and the address that calls it.
 */
class WSDLFactoryTest {

	static {
		// WSDLFactory reads the server address from <home>/conf/boot.properties when it is
		// loaded; give this process a home that has one, unless a home is set already.
		if (System.getProperty("dataspider.home") == null) {
			// Runs once, when the class is initialized, before any test method.
			try {
				Path home = Files.createTempDirectory("wsdl-home");
				Files.createDirectories(home.resolve("conf"));
				// Host localhost and port 7700 match the values the first test passes to
				// createWSDL.
				Files.write(home.resolve("conf/boot.properties"),
						"server.host=localhost\nserver.port=7700\n".getBytes(StandardCharsets.ISO_8859_1));
				System.setProperty("dataspider.home", home.toString());
			} catch (IOException e) {
				// A static initializer cannot throw a checked exception, so an I/O failure is
				// wrapped, and the class then fails to initialize.
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	void wsdlDescribesTheTriggersOperation() throws Exception {
		// LinkedHashMap keeps insertion order, which the part assertions depend on: code, count,
		// then the output result.
		Map<String, String> args = new LinkedHashMap<>();
		args.put("code", WSDLFactory.DISPLAYNAME_STRING);
		args.put("count", WSDLFactory.DISPLAYNAME_INT);
		Map<String, String> output = new LinkedHashMap<>();
		output.put("result", WSDLFactory.DISPLAYNAME_BOOLEAN);
		// The output map is passed before the argument map in this constructor.
		WebServicesTrigger trigger = new WebServicesTriggerImpl("ws", "/estimate", "getPrice",
				"http://example.test/", true, output, args, "root", "secret");

		// Three parts are expected: the two input arguments followed by the one output.
		Document wsdl = WSDLFactory.createWSDL(trigger, "localhost", 7700);

		NodeList parts = wsdl.getElementsByTagName("wsdl:part");
		assertEquals(3, parts.getLength());
		assertEquals("code", ((Element) parts.item(0)).getAttribute("name"));
		assertEquals("xsd:string", ((Element) parts.item(0)).getAttribute("type"));
		assertEquals("xsd:int", ((Element) parts.item(1)).getAttribute("type"));
		assertEquals("xsd:boolean", ((Element) parts.item(2)).getAttribute("type"));
		Element operation = (Element) wsdl.getElementsByTagName("wsdl:operation").item(0);
		assertEquals("getPrice", operation.getAttribute("name"));
		Element address = (Element) wsdl.getElementsByTagName("wsdlsoap:address").item(0);
		// Only the scheme, host and port prefix is checked; the rest of the location is left open.
		assertEquals(true, address.getAttribute("location").startsWith("http://localhost:7700"));
		assertEquals(3, trigger.getTriggerType());
		// The shorter constructor takes no IO type or style, and these assertions show it leaves
		// BODY_PARAMETER and RPC_ENCODED.
		assertEquals(WebServicesTrigger.IoType.BODY_PARAMETER, trigger.getIoType());
		assertEquals(WebServicesTrigger.WsdlStyle.RPC_ENCODED, trigger.getWsdlStyle());
	}

	@Test
	void wizardFormKeepsIoTypeStyleAndParameterTypes() {
		Map<String, String> inType = new LinkedHashMap<>();
		inType.put("soapRequest", WSDLFactory.DISPLAYNAME_XML);
		Map<String, String> args = new LinkedHashMap<>();
		args.put("soapRequest", "${trigger.soapRequest}");
		// Each value given here, including the hand-written WSDL text and the type and argument
		// maps, must come back unchanged from its getter.
		WebServicesTriggerImpl trigger = new WebServicesTriggerImpl("ws", "/env", WebServicesTrigger.IoType.ENVELOPE,
				"call", "http://example.test/", WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL, false, "<definitions/>",
				inType, new LinkedHashMap<>(), args, new LinkedHashMap<>(), "root", "secret");
		assertEquals(WebServicesTrigger.IoType.ENVELOPE, trigger.getIoType());
		assertEquals(WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL, trigger.getWsdlStyle());
		assertEquals("<definitions/>", trigger.getWsdlByHand());
		assertEquals(inType, trigger.getInType());
		// The placeholder string is stored as given, not resolved by the constructor.
		assertEquals("${trigger.soapRequest}", trigger.getArgs().get("soapRequest"));
		assertEquals("/env", trigger.getPath());
	}
}
