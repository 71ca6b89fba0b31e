/*
 * Extracts the XML Schema elements embedded in a WSDL DOM document so they can be compiled into
 * types. The WSDL namespace is remapped so XMLBeans parses the definitions element as its own WSDL
 * binding. Only the first types section is read. Any failure along the way surfaces as
 * IllegalArgumentException.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

import java.util.Collections;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.substwsdl.DefinitionsDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SchemaUtil {

    /**
     * Shared by every caller, because a zero-length array has no elements that could change.
     */
    private final static XmlObject[] EMPTY_SCHEMA_ARRAY = new XmlObject[0];

    public static XmlObject[] selectXmlSchemaFromWsdl(Document wsdlDoc) {
        // Load the wsdl document
        XmlOptions options = new XmlOptions();
        // Map the wsdl namespace to the xmlbeans substitute namespace so it parses as DefinitionsDocument
        options.setLoadSubstituteNamespaces(Collections.singletonMap(
            "http://schemas.xmlsoap.org/wsdl/",
            "http://www.apache.org/internal/xmlbeans/wsdlsubst"
        ));

        XmlObject xmlObj = null;
        try {
            // Parse only the "definitions" node of the document
            NodeList nodeList = wsdlDoc.getChildNodes();
            // Only direct children of the document are scanned, so definitions must be the
            // document element; the first match is parsed and the rest are ignored.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if ("definitions".equals(node.getLocalName())) {
                    xmlObj = XmlObject.Factory.parse(node, options);
                    break;
                }
            }
            // If no definitions child was found, xmlObj is still null, and the exception that
            // follows is rethrown by the catch below as IllegalArgumentException; the cast relies
            // on the namespace mapping set above.
            DefinitionsDocument defDoc = (DefinitionsDocument) xmlObj;

            // Select the schemas inside the first types element
            XmlObject[] typeObjs = defDoc.getDefinitions().getTypesArray();
            if (typeObjs == null || typeObjs.length < 1) {
                return EMPTY_SCHEMA_ARRAY;
            }

            // Only the first types element is searched. For example, a types element with two
            // xsd:schema children yields a two-element array.
            return typeObjs[0].selectChildren(new QName(
                "http://www.w3.org/2001/XMLSchema",
                "schema"
            ));
        } catch (Exception e) {
            throw new IllegalArgumentException("invaid wsdl", e);
        }
    }
}
