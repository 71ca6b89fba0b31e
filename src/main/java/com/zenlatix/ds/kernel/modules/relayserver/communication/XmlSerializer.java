/*
 * Converts between the relay XML and its object model. serialize writes a Response as response and
 * result elements with nested parameter elements, straight to a Writer. deserialize parses a
 * request document into a Request whose commands hold parameter trees that mirror the child
 * elements. Both directions recurse over Param trees, with one element per node.
 */
package com.zenlatix.ds.kernel.modules.relayserver.communication;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;

public class XmlSerializer {

	public static void serialize(Response response, Writer writer) throws IOException {

		writer.write("<response>");
		for(Result result : response.getResults()) {
			// A result with no name is written as name="null", because String.format prints null
			// that way.
			writer.write(String.format("<result name=\"%s\" status=\"%s\">", result.getName(), result.getStatus())); //$NON-NLS-1$
			for (Param param : result.getParams()) {
				serialize(param, writer);
			}
			writer.write("</result>");
		}
		writer.write("</response>");
	}

	private static void serialize(Param param, Writer writer) throws IOException {

		writer.write(String.format("<%s", param.getName())); //$NON-NLS-1$
		for (String name : param.getAttributeNames()) {
			// Each attribute value goes through entity escaping before it is quoted.
			String value = XMLUtil.replaceStandardEntityReference(param.getAttribute(name));
			writer.write(String.format(" %s=\"%s\"", name, value)); //$NON-NLS-1$
		}

		// Text wins over children: a param with non-null text is written as one CDATA section, and
		// its children are not written. A param with neither text nor children becomes a
		// self-closing element.
		if (param.getText() != null) {
				String text = param.getText();
				
				// Text is always written as a CDATA section, so escape it for that
		    	text = XMLUtil.toUTF8EscapedCDATASectionContent(text);
		    	// Need to clean up the content
		    	text = XmlDataUtil.cleanseContent(text);
	          
				writer.write(String.format("><![CDATA[%s]]></%s>", text, param.getName())); //$NON-NLS-1$
		} else if (param.getParams().length > 0) {
			writer.write(">"); //$NON-NLS-1$
			for (Param child : param.getParams()) {
				serialize(child, writer);
			}
			writer.write(String.format("</%s>", param.getName())); //$NON-NLS-1$
		} else {
			writer.write("/>"); //$NON-NLS-1$
		}
	}

	public static Request deserialize(final InputStream input) throws XMLException {

		Document doc = XMLUtil.parse(new InputSource(input));
		Element reqElement = doc.getDocumentElement();
		// If the user attribute is absent, the request user stays null rather than becoming an
		// empty string.
		Request request = reqElement.hasAttribute("user") ? new Request(reqElement.getAttribute("user")) : new Request(); //$NON-NLS-1$ //$NON-NLS-2$
		Element[] commands = XMLUtil.getChildElementsByTagName(doc.getDocumentElement(), "command"); //$NON-NLS-1$
		for (Element command : commands) {
			// DOM getAttribute returns an empty string for a missing attribute, so name and status
			// are never null here.
			Command cmd = new Command(command.getAttribute("name"), command.getAttribute("status")); //$NON-NLS-1$ //$NON-NLS-2$
			// Every child element becomes a parameter, whatever its tag.
			Element[] params = XMLUtil.getChildElements(command);
			for(Element param : params) {
				cmd.addParam(deserializeParam(param));
			}
			request.addCommand(cmd);
		}
		return request;
	}

	private static Param deserializeParam(final Element param) {

		NamedNodeMap attrs = param.getAttributes();
		Param prm = new Param(param.getTagName());

		// map attributes
		for (int i = 0; i < attrs.getLength(); i++) {
			prm.addAttribute(attrs.item(i).getLocalName(), attrs.item(i).getNodeValue());
		}

		// getTextContent joins the text of all descendants, so a param with children also gets
		// their combined text, including whitespace between elements.
		if (param.getTextContent() != null) {
			String text = param.getTextContent();
			prm.setText(text);
		}

		// map child params
		for (Element child : XMLUtil.getChildElements(param)) {
			prm.addParam(deserializeParam(child));
		}

		return prm;
	}
}
