/*
 * Rewrites a SOAP body and sets up HTTP connections for the adapter. convertSoapBody removes each
 * top-level multiRef element and moves each other top-level element's children under a new element
 * of the given name. It then walks that new element, stripping attributes and replacing each href
 * with the children of a deep-cloned multiRef whose id matches.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.fw.util.Codec;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Util {
	/**
	 * Null key and trust managers make SSLContext.init use the platform defaults; the connection
	 * must be an HttpsURLConnection or the casts fail.
	 */
	static void useSSL(HttpURLConnection conn) throws Exception {
		SSLSocketFactory sslsf = null;
		KeyManager[] km = null;
		TrustManager[] tm = null;
		SSLContext sslContext = SSLContext.getInstance("SSL");
		sslContext.init(km, tm, new SecureRandom());
		sslsf = sslContext.getSocketFactory();
		
		((HttpsURLConnection)conn).setSSLSocketFactory(sslsf);
		
		HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
		((HttpsURLConnection)conn).setHostnameVerifier(hv);
	}

	/**
	 * Excluded through multiRef tag
	 * Top node change
	 */
	static void convertSoapBody(SOAPBody body, String newRootName) throws SOAPException {
		Map<String, Node> multiRefMap = createMultiRefMap(body.getElementsByTagName("multiRef"));
		// root node replace
		NodeList nodeList = body.getChildNodes();
		// Children are copied into an array first because NodeList is live and the loop adds and
		// removes body children.
		Node[] nodes = new Node[nodeList.getLength()];
		for(int i = 0; i < nodes.length; i++) {
			nodes[i] = nodeList.item(i);
		}
		for(Node node : nodes) {
			if(!(node instanceof Element)) {
				continue;
			}

			if("multiRef".equals(node.getLocalName())) {
				body.removeChild(node);
			} else {
				//新しいノード
				Element newRootElement = body.addChildElement(newRootName);
				Node rootElementChild = node.getFirstChild();
				// appendChild moves the node out of the old element, so getFirstChild returns the
				// next child until none remain.
				while (rootElementChild != null) {
					newRootElement.appendChild(rootElementChild);
					rootElementChild = node.getFirstChild();
				}
				body.removeChild(node);
				importNode(multiRefMap, newRootElement);
			}
		}
	}

	private static Map<String, Node> createMultiRefMap(NodeList list) {
		Map<String, Node> map = new HashMap<String, Node>();
		for(int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			String id = node.getAttributes().getNamedItem("id").getNodeValue();
			if (node != null) {
				map.put(id, node);
			}
		}
		return map;
	}

	/**
	 * When an element had an href its content comes from the multiRef, so its own children are not
	 * descended into.
	 */
	private static void importNode(Map<String, Node> multiRefMap, Node node) {
		// if have href attribute, remove href at node and add entity.
		String href = getHrefAndAttributeRemove(node);
		if (href != null) {
			importMultiRef(multiRefMap, (Element)node, href);
			return;
		}
		NodeList chirdlen = node.getChildNodes();
		for(int i = 0; i < chirdlen.getLength(); i++) {
			Node child = chirdlen.item(i);
			importNode(multiRefMap, child);
		}
	}

	private static String getHrefAndAttributeRemove(Node child) {
		Node hrefNode = child instanceof Element ? child.getAttributes().getNamedItem("href") : null;
		// remove all attributes of the node
		if (child instanceof Element) {
			NamedNodeMap map = child.getAttributes();
			// Removal runs from the last index down because the attribute map is live and shrinks
			// as attributes go; the href node was captured beforehand, so its value can still be
			// returned.
			for (int i = map.getLength() - 1; i >= 0; i--) {
				((Element)child).removeAttribute(map.item(i).getNodeName());
			}
		}

		if (hrefNode == null) {
			return null;
		}
		return hrefNode.getNodeValue();
	}

	private static void importMultiRef(Map<String, Node> multiRefMap, Element element, String href) {
		element.removeAttribute("href");
		// A leading hash is dropped, so "#id0" looks up the key "id0".
		Node entity = multiRefMap.get(href.replaceFirst("^#", ""));
		if (entity == null) {
			return;
		}
		// Cloning lets one multiRef fill several references; hrefs nested in the clone are
		// resolved before its children move into the element.
		Node cloneEntity = entity.cloneNode(true);

		importNode(multiRefMap, cloneEntity);

		Node child = cloneEntity.getFirstChild();
		while (child != null) {
			element.appendChild(child);
			child = cloneEntity.getFirstChild();
		}
	}

	static void addAuthorizationHeader(HttpURLConnection conn, String userName, String password) throws IOException {
		// The value is "Basic " plus the Base64 of userName:password, encoded with the platform
		// default charset.
		conn.addRequestProperty("Authorization", "Basic " + Codec.Base64.encode((userName + ":" + password).getBytes()));
	}

}
