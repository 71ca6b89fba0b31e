package com.zenlatix.ds.kernel.modules.cm.webservices;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.ScriptExecutorConnection;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.wstrigger.WSDLFactory;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTrigger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers the SOAP 1.1 calls of the web-services triggers: "GET path?wsdl" gives the task's WSDL
 * (the one written by hand for the ENVELOPE I/O type, else {@link WSDLFactory}'s), a POST runs the
 * task's script. With the BODY_PARAMETER I/O type the parts of the operation element in the body
 * are the script's input variables (named as the script variables, or "in1", "in2"... in the order
 * of the trigger's arguments) and the response element holds the outputs likewise ("out1"...);
 * with the ENVELOPE I/O type the request envelope is the value of the first input variable and the
 * first output variable is the response envelope. A failed run answers a SOAP fault.
 */
class WebServicesTriggerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/"; //$NON-NLS-1$

	private final transient ModuleContext context;

	private final transient WebServicesTriggerManager manager;

	WebServicesTriggerServlet(ModuleContext context, WebServicesTriggerManager manager) {
		Assert.notNull(context, "ModuleContext"); //$NON-NLS-1$
		Assert.notNull(manager, "WebServicesTriggerManager"); //$NON-NLS-1$
		this.context = context;
		this.manager = manager;
	}

	/**
	 * The task status is not checked on GET, so a disabled task still hands out its WSDL.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Task task = findTask(request, response);
		if (task == null) {
			return;
		}
		// Only a query of exactly "wsdl", in any case, is accepted. "?wsdl&x=1" gets 405, like a
		// GET without a query.
		if (request.getQueryString() == null || !request.getQueryString().equalsIgnoreCase("wsdl")) { //$NON-NLS-1$
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Call the web service with POST, or ask ?wsdl."); //$NON-NLS-1$
			return;
		}
		WebServicesTrigger trigger = (WebServicesTrigger) task.getTrigger();
		response.setContentType("text/xml; charset=UTF-8"); //$NON-NLS-1$
		try {
			// The generated WSDL takes host, port and scheme from this request, so its address is
			// the one the client used.
			String wsdl = trigger.getIoType() == WebServicesTrigger.IoType.ENVELOPE && trigger.getWsdlByHand() != null
					&& trigger.getWsdlByHand().length() > 0 ? trigger.getWsdlByHand()
					: XMLUtil.toString(WSDLFactory.createWSDL(trigger, request.getServerName(), request.getServerPort(),
							request.isSecure()), "UTF-8"); //$NON-NLS-1$
			response.getWriter().write(wsdl);
		} catch (Exception e) {
			// Wrapped to fit the IOException that doGet may throw.
			throw new IOException(e);
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Task task = findTask(request, response);
		if (task == null) {
			return;
		}
		// Checked after the lookup, so a disabled path answers 403 rather than 404.
		if (task.getTaskStatus() == Task.STATUS_DISABLED) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN, "The requested resource (" + request.getRequestURI() //$NON-NLS-1$
					+ ") is forbidden."); //$NON-NLS-1$
			return;
		}
		WebServicesTrigger trigger = (WebServicesTrigger) task.getTrigger();
		// The full request URL, without the query, is the namespace of the response element.
		String namespace = request.getRequestURL().toString();
		Document answer;
		ScriptExecutorConnection conn = null;
		try {
			Document envelope = XMLUtil.parseStream(request.getInputStream());
			String displayName = trigger.getDisplayName() + " - " + request.getRemoteAddr(); //$NON-NLS-1$
			conn = new ScriptExecutorConnection(context);
			conn.addTaskEventListener(manager);
			// The script runs under the user and password stored in the trigger. The caller's
			// address only goes into the display name.
			conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(), displayName);
			ScriptRunnerResult result = conn.execute(task, readArguments(trigger, envelope), displayName);
			if (result.isSucceeded()) {
				answer = createResponse(trigger, result.getResultData(), namespace);
			} else {
				answer = createFault(result.getFailure() != null ? result.getFailure().toString() : "The script failed."); //$NON-NLS-1$
			}
		} catch (Exception e) {
			Res.log().error("Failed script.", e); //$NON-NLS-1$
			// String.valueOf gives the text "null" for an exception without a message.
			answer = createFault(String.valueOf(e.getMessage()));
		} finally {
			// A close failure is only logged, so the answer built above is still sent.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					Res.log().error("failed when script closing", e); //$NON-NLS-1$
				}
			}
		}
		// Decided from the document itself. An ENVELOPE response whose body holds a Fault
		// therefore also gets status 500, the status SOAP 1.1 gives faults.
		if (isFault(answer)) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		response.setContentType("text/xml; charset=UTF-8"); //$NON-NLS-1$
		try {
			response.getWriter().write(XMLUtil.toString(answer, "UTF-8")); //$NON-NLS-1$
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private Task findTask(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// On null the 404 has already been sent, and the caller only returns.
		Task task = manager.searchTask(request.getRequestURI());
		if (task == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested resource (" + request.getRequestURI() //$NON-NLS-1$
					+ ") is not found."); //$NON-NLS-1$
		}
		return task;
	}

	/**
	 * @param envelope the SOAP request
	 * @return the script's input: variable name to the text of its part (parts the trigger does not
	 *         name are left out)
	 */
	static Map<String, String> readArguments(WebServicesTrigger trigger, Document envelope) throws Exception {
		// The argument order is the trigger map's order, so "in1" is the first key.
		List<String> names = new ArrayList<String>(trigger.getArgs().keySet());
		Map<String, String> args = new HashMap<String, String>();
		if (trigger.getIoType() == WebServicesTrigger.IoType.ENVELOPE) {
			// The whole request envelope goes to the first argument. A trigger without arguments
			// gets an empty map.
			if (!names.isEmpty()) {
				args.put(names.get(0), XMLUtil.toString(envelope, "UTF-8")); //$NON-NLS-1$
			}
			return args;
		}
		// Takes the first element in Body whatever its name; the operation name is not compared. A
		// missing Body or empty Body ends in the exception below, which doPost answers as a fault.
		Element operation = firstChild(firstChild(envelope.getDocumentElement(), "Body"), null); //$NON-NLS-1$
		if (operation == null) {
			throw new IllegalArgumentException("The SOAP body holds no operation."); //$NON-NLS-1$
		}
		for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String part = localName(n);
			if (trigger.isUseScriptVariableName()) {
				if (names.contains(part)) {
					// A repeated part keeps its last value.
					args.put(part, n.getTextContent());
				}
			} else if (part.startsWith("in")) { //$NON-NLS-1$
				// "in3" gives index 2. A part such as "input" makes parseInt throw, which doPost
				// answers as a fault.
				int index = Integer.parseInt(part.substring(2)) - 1;
				// "in0" and numbers beyond the argument count are ignored.
				if (index >= 0 && index < names.size()) {
					args.put(names.get(index), n.getTextContent());
				}
			}
		}
		return args;
	}

	/**
	 * @param resultData the script's output variables (may be null)
	 * @param namespace the namespace of the operation (the end point's URL, as in the WSDL)
	 * @return the SOAP response: "operationNameResponse" with a part per output of the trigger
	 */
	static Document createResponse(WebServicesTrigger trigger, Map resultData, String namespace) throws Exception {
		if (trigger.getIoType() == WebServicesTrigger.IoType.ENVELOPE) {
			Iterator it = trigger.getOutput().keySet().iterator();
			// Only the first output variable is used. A Document is returned as is; anything else
			// is parsed from its text.
			Object value = it.hasNext() && resultData != null ? resultData.get(it.next()) : null;
			return value instanceof Document ? (Document) value : XMLUtil.parseString(String.valueOf(value));
		}
		Document doc = XMLUtil.createDocument();
		Element body = envelope(doc);
		// Namespaced with the prefix "impl", e.g. operation "getStock" gives
		// "impl:getStockResponse".
		Element operation = doc.createElementNS(namespace, "impl:" + trigger.getOperationName() + "Response"); //$NON-NLS-1$ //$NON-NLS-2$
		body.appendChild(operation);
		int count = 1;
		for (Iterator it = trigger.getOutput().keySet().iterator(); it.hasNext(); count++) {
			String name = it.next().toString();
			Object value = resultData != null ? resultData.get(name) : null;
			// Parts are unqualified, follow the order of the outputs and are numbered from 1.
			Element part = doc.createElement(trigger.isUseScriptVariableName() ? name : "out" + count); //$NON-NLS-1$
			// A Node value is serialized into text, so it arrives escaped rather than as child
			// elements. A missing value gives an empty part.
			part.setTextContent(value instanceof Node ? XMLUtil.toString((Node) value) : value != null ? value.toString() : ""); //$NON-NLS-1$
			operation.appendChild(part);
		}
		return doc;
	}

	/** @return a SOAP fault of the server */
	static Document createFault(String message) {
		try {
			Document doc = XMLUtil.createDocument();
			// Only Fault is namespaced; faultcode and faultstring stay unqualified, as in SOAP
			// 1.1.
			Element fault = doc.createElementNS(SOAP_ENV, "soapenv:Fault"); //$NON-NLS-1$
			envelope(doc).appendChild(fault);
			XMLUtil.appendNewElement(fault, "faultcode", "soapenv:Server"); //$NON-NLS-1$ //$NON-NLS-2$
			XMLUtil.appendNewElement(fault, "faultstring", message); //$NON-NLS-1$
			return doc;
		} catch (Exception e) {
			// Unchecked, so doPost can call this from its catch block without further handling.
			throw new IllegalStateException(e);
		}
	}

	private static boolean isFault(Document answer) {
		// Matched by local name, so an envelope with any prefix, e.g. "S:Body", counts.
		Element body = firstChild(answer.getDocumentElement(), "Body"); //$NON-NLS-1$
		return body != null && firstChild(body, "Fault") != null; //$NON-NLS-1$
	}

	/** Adds the envelope to the document and returns its body. */
	private static Element envelope(Document doc) {
		Element envelope = doc.createElementNS(SOAP_ENV, "soapenv:Envelope"); //$NON-NLS-1$
		doc.appendChild(envelope);
		Element body = doc.createElementNS(SOAP_ENV, "soapenv:Body"); //$NON-NLS-1$
		envelope.appendChild(body);
		return body;
	}

	/** @return the first child element (of that local name, if given), or null */
	private static Element firstChild(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The name without its prefix (the parser need not be namespace aware). */
	private static String localName(Node node) {
		String name = node.getNodeName();
		// Without a colon indexOf gives -1 and the whole name is kept; "soapenv:Body" gives
		// "Body".
		return name.substring(name.indexOf(':') + 1);
	}
}
