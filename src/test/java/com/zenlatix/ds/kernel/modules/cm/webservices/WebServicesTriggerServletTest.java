package com.zenlatix.ds.kernel.modules.cm.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTrigger;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTriggerImpl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The web-services trigger's answer to a SOAP call (past its licence check, which the module makes
 * in init): the parts of the request's operation element become the script's input variables, by
 * name or by position as the WSDL names them, and the script's outputs become the parts of the
 * response element; a failed run answers a SOAP fault.
 */
class WebServicesTriggerServletTest {

	private static WebServicesTrigger trigger(boolean useScriptVariableName) {
		Map<String, String> args = new LinkedHashMap<>();
		// LinkedHashMap keeps the insertion order, which gives the positions: code is in1 and
		// count is in2.
		args.put("code", "String");
		args.put("count", "int");
		return new WebServicesTriggerImpl("ws", "/dataspider/webServices/estimate", "getPrice", "http://example.test/",
				useScriptVariableName, Collections.singletonMap("price", "String"), args, "root", "secret");
	}

	private static Document request(String parts) throws Exception {
		return XMLUtil.parseString("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>"
				+ "<soapenv:Body><impl:getPrice xmlns:impl='http://localhost/dataspider/webServices/estimate'>" + parts
				+ "</impl:getPrice></soapenv:Body></soapenv:Envelope>");
	}

	@Test
	void requestPartsBecomeInputAndOutputsTheResponse() throws Exception {
		Map<String, String> byName = WebServicesTriggerServlet.readArguments(trigger(true),
				request("<code>A-1</code><count>3</count><other>x</other>"));
		assertEquals(Map.of("code", "A-1", "count", "3"), byName);
		Map<String, String> byPosition = WebServicesTriggerServlet.readArguments(trigger(false),
				request("<in2>3</in2><in1>A-1</in1>"));
		assertEquals(byName, byPosition);

		Document response = WebServicesTriggerServlet.createResponse(trigger(false), Map.of("price", "12.50"),
				"http://localhost/dataspider/webServices/estimate");
		// Envelope, then Body, then the response element. This holds only while the response has
		// no text nodes between these elements.
		assertEquals("impl:getPriceResponse", response.getDocumentElement().getFirstChild().getFirstChild().getNodeName());
		// The single output, price, is out1 when outputs are named by position.
		assertEquals("12.50", response.getElementsByTagName("out1").item(0).getTextContent());

		Document fault = WebServicesTriggerServlet.createFault("script failed");
		assertEquals("script failed", fault.getElementsByTagName("faultstring").item(0).getTextContent());
	}
}
