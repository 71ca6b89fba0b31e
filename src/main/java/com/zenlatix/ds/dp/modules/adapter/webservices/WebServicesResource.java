/*
 * Loads one WSDL document when constructed, from an HTTP(S) URL or through the framework
 * FileManager, and parses it into a DOM. From that DOM it builds a WSDL4J Definition and, when a
 * types section exists, a map of schema types. The other methods answer lookups against the
 * Definition: services and ports by name, operations and their messages searched across port
 * types, and a merged schema element. setup and cleanup only log; destroy drops the Definition,
 * after which getWSDLServices throws IllegalStateException.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.SchemaUtil;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.Type;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.XmlSchemaConverter;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class WebServicesResource implements Resource {

	private final ResourceContext _context;
	private final String _wsdlUri;
	private final boolean _networkFlag;
	private final int _timeout;
	private final String _usingAuthentication;
	private final String _userName;
	private final String _password;

	private Definition _definition;
	private Map<QName, Type> _typeMap = Collections.emptyMap();

	WebServicesResource(ResourceContext context, String wsdlUri, boolean networkFlag, int timeout,
			String usingAuthentication, String userName, String password) throws Exception {
		Assert.notNull(context, "ResourceContext");

		// The URI is checked before any field is set, and the message appends the URI label to the
		// generic invalid-property text.
		if (wsdlUri == null || wsdlUri.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages
					.getString("InvalidResourcePropertyException")
					+ Messages.getString("URIConstraint.Label"));
		}
		_context = context;
		_wsdlUri = wsdlUri;
		_networkFlag = networkFlag;
		_timeout = timeout;
		_usingAuthentication = usingAuthentication;
		_userName = userName;
		_password = password;
		// init runs last because it reads the URI, network flag and credential fields assigned
		// above.
		init();
	}

	private void init() throws Exception {
		InputStream inStream = null;
		Document wsdlDoc = null;
		try {
			inStream = createWSDLInputStream();
			wsdlDoc = XMLUtil.parseStream(inStream);
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}

		_definition = createDefinition(wsdlDoc);
		// types exists
		if (_definition.getTypes() != null) {
			_typeMap = createTypeMap(wsdlDoc);
		}
	}

	private Definition createDefinition(Document wsdlDoc) throws Exception {
		WSDLFactory factory = WSDLFactory.newInstance();
		WSDLReader reader = factory.newWSDLReader();
		// The Definition is read from the DOM already parsed, so the WSDL is not fetched a second
		// time.
		return reader.readWSDL("", wsdlDoc);
	}

	private Map<QName, Type> createTypeMap(Document wsdlDoc) throws Exception {
		return XmlSchemaConverter.xmlSchemaConvert(SchemaUtil.selectXmlSchemaFromWsdl(wsdlDoc));
	}

	private InputStream createWSDLInputStream() throws Exception {
		InputStream inStream = null;
		if (_networkFlag) {
			URL url = new URL(_wsdlUri);
			// The URI must use http or https here, since the connection is cast to
			// HttpURLConnection.
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			// Basic authentication is added only when the mode is exactly
			// USE_BASIC_AUTHENTICATION; the header and SSL settings are applied before
			// getInputStream opens the connection.
			if ("USE_BASIC_AUTHENTICATION".equals(getUsingAuthentication())) {
				Util.addAuthorizationHeader(conn, getUserName(), getPassword());
			}
			if (conn instanceof HttpsURLConnection) {
				// soap https の場合は証明書を検証する。
				Util.useSSL(conn);
				inStream = conn.getInputStream();
			} else {
				inStream = conn.getInputStream();
			}
		} else {
			FileManager manager = _context.getProxy(FileManager.class);
			// Outside the network case the URI is a name handed to FileManager.
			inStream = manager.getInputStream(_wsdlUri);
		}
		return inStream;
	}

	Map<QName, Service> getWSDLServices() {
		if(_definition == null) {
			throw new IllegalStateException("WSDL file not loaded.");
		}
		return _definition.getServices();
	}

	@SuppressWarnings("unchecked")
	Message getInputMessageFromOperation(String operation) {
		Map<QName, PortType> portTypeMap = _definition.getPortTypes();
		// Port types are scanned in map order and the first operation with a matching name wins;
		// no match throws IllegalArgumentException.
		Iterator<QName> i = portTypeMap.keySet().iterator();
		while(i.hasNext()) {
			QName qname = i.next();
			PortType portType = portTypeMap.get(qname);
			List<Operation> operationList = portType.getOperations();
			for (Operation ope: operationList) {
				if (operation.equals(ope.getName())) {
					return ope.getInput().getMessage();
				}
			}
		}
		throw new IllegalArgumentException("Unknown operation name:" + operation);
	}

	@SuppressWarnings("unchecked")
	Message getOutputMessageFromOperation(String operation) {
		Map<QName, PortType> portTypeMap = _definition.getPortTypes();
		Iterator<QName> i = portTypeMap.keySet().iterator();
		while(i.hasNext()) {
			QName qname = i.next();
			PortType portType = portTypeMap.get(qname);
			List<Operation> operationList = portType.getOperations();
			for (Operation ope: operationList) {
				if (operation.equals(ope.getName())) {
					return ope.getOutput().getMessage();
				}
			}
		}
		throw new IllegalArgumentException("Unknown operation name:" + operation);
	}

	/**
	 * Each call reads the WSDL anew over the network or from FileManager, and the caller must
	 * close the returned stream.
	 */
	InputStream getWSDLInputStream() throws Exception {
		return createWSDLInputStream();
	}

	String getTargetNamespace() {
		return _definition.getTargetNamespace();
	}

	Service getService(String serviceName) {
		Assert.notNullNorBlank("serviceName", serviceName);
		Map<QName, Service> serviceMap = getWSDLServices();
		Iterator<QName> i = serviceMap.keySet().iterator();
		while(i.hasNext()) {
			QName qname = i.next();
			// Only the local part of the service QName is compared, so services sharing a local
			// name in different namespaces resolve to whichever the map yields first.
			if(serviceName.equals(qname.getLocalPart())) {
				return serviceMap.get(qname);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	Map<String, Port> getPorts(String serviceName) {
		Service service = getService(serviceName);
		if(service == null) {
			// Null means no service has that name; a blank name fails the assertion in getService
			// instead.
			return null;
		}
		return (Map<String, Port>)service.getPorts();
	}

	Port getPort(String serviceName, String portName) {
		Service service = getService(serviceName);
		if(service == null) {
			return null;
		}
		Map<String, Port> portMap = service.getPorts();
		Iterator<String> i = portMap.keySet().iterator();
		while(i.hasNext()) {
			// Port map keys are the port names, so this is an exact, case-sensitive match; the
			// result is null when the service or port is missing.
			if(portName.equals(i.next())) {
				return portMap.get(portName);
			}
		}
		return null;
	}

	/**
	 * get wsdl schema element.
	 * <wsdl:types>
	 *   <xsd:schema>
	 * </wsdl:types>
	 */
	Element getTypeElement() {
		Types types = _definition.getTypes();
		if(types == null) {
			return null;
		}

		Element typeElement = null;

		@SuppressWarnings("unchecked")
		List<Schema> list = types.getExtensibilityElements();

		for (Schema schema: list) {
			Element element = schema.getElement();

			// The first schema element becomes the merged result and is modified in place, so the
			// Definition's own schema element changes too.
			if (typeElement == null) {
				typeElement = element;

				// appending namespace to schema element.
				Map<String, String> nsMap = _definition.getNamespaces();
				Iterator<String> i = nsMap.keySet().iterator();
				while (i.hasNext()) {
					String key = i.next();
					String value = nsMap.get(key);
					StringBuilder xmlns = new StringBuilder();
					if (!key.equals("")) {
						xmlns.append("xmlns:").append(key);
					} else {
						xmlns.append("xmlns");
					}
					typeElement.setAttribute(xmlns.toString(), value);
				}
				continue;
			}

			NamedNodeMap nodeMap = element.getAttributes();
			int length = nodeMap.getLength();
			for(int i = 0; i < length; i++) {
				Attr attr = (Attr)nodeMap.item(i);
				// For later schemas an attribute is copied only if the first schema lacks it, so
				// the first schema's values win.
				if (!typeElement.hasAttribute(attr.getName())) {
					typeElement.setAttribute(attr.getName(), attr.getValue());
				}
			}

			Node node = element.getFirstChild();
			while (node != null) {
				// The next sibling is taken before appendChild because moving the node detaches
				// it; only element children move, leaving text and comments behind.
				Node next = node.getNextSibling();
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					typeElement.appendChild(node);
				}
				node = next;
			}
		}
		if (_context.log().isDebugEnabled()) {
			try {
				_context.log().debug("** type element:\n" + XMLUtil.toString(typeElement));
			} catch (Exception e) {}
		}
		return typeElement;
	}

	String getSchemaName(Message message) {
		Map<String, Part> partsMap = message.getParts();
		Iterator<String> i = partsMap.keySet().iterator();
		// Only the first part in the parts map's iteration order is used; the result is null when
		// there are no parts or that part has no element name.
		if (i.hasNext()) {
			String key = i.next();
			Part part = partsMap.get(key);
			QName elementQName = part.getElementName();
			if (elementQName == null) {
				return null;
			}
			return elementQName.getLocalPart();
		}
		return null;
	}

	Operation getOperation(String operation) {
		Map<QName, PortType> portTypeMap = _definition.getPortTypes();
		Iterator<QName> i = portTypeMap.keySet().iterator();
		while(i.hasNext()) {
			QName qname = i.next();
			PortType portType = portTypeMap.get(qname);
			@SuppressWarnings("unchecked")
			List<Operation> operationList = portType.getOperations();
			for (Operation ope: operationList) {
				if (operation.equals(ope.getName())) {
					return ope;
				}
			}
		}
		throw new IllegalArgumentException("Unknown operation name:" + operation);
	}

	@SuppressWarnings("unchecked")
	String createMessageSchema(String operationName, Message message) throws Exception {
		// Builds an XML skeleton with a root named after the operation and one empty child per
		// part in order, e.g. operation getQuote with parts symbol and date gives
		// <getQuote><symbol/><date/></getQuote>.
		List<Part> order = (List<Part>)message.getOrderedParts(null);
		Document doc = XMLUtil.createDocument();
		Element element = XMLUtil.appendNewElement(doc, operationName);
		Iterator<Part> i = order.iterator();
		while(i.hasNext()) {
			Part part = i.next();
			XMLUtil.appendNewElement(element, part.getName());
		}
		return XMLUtil.toString(doc);
	}

	String getWsdlUri() {
		return _wsdlUri;
	}

	boolean isNetworkResource() {
		return _networkFlag;
	}

	int getTimeoutSec() {
		return _timeout;
	}

	Map<QName, Type> getTypeMap() {
		return _typeMap;
	}

	String getUsingAuthentication() {
		return _usingAuthentication;
	}

	String getUserName() {
		return _userName;
	}

	String getPassword() {
		return _password;
	}

	public void setup() throws Exception {
		if (_context.log().isDebugEnabled()) {
			_context.log().debug("setup");
		}
	}

	public void cleanup() throws Exception {
		if (_context.log().isDebugEnabled()) {
			_context.log().debug("cleanup");
		}
	}

	/**
	 * @see com.zenlatix.ds.dp.spi.Resource#destroy()
	 */
	public void destroy() throws Exception {
		if (_context.log().isDebugEnabled()) {
			_context.log().debug("destroy");
		}
		_definition = null;
	}

}
