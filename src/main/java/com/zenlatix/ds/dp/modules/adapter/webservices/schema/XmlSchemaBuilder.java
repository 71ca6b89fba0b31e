/*
 * Writes an XSD document for a WSDL message as a string, using the Type trees that
 * XmlSchemaConverter produced. generateSchema emits one root element in the target namespace,
 * containing a sequence with one entry per message part, in part order. Each Type becomes an
 * xsd:element wrapping an xsd:complexType, and its properties nest recursively. The start and end
 * helpers each append only half of a construct, so they must be called in matching pairs to keep
 * the markup well formed.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

public class XmlSchemaBuilder {

    private String _rootName;

    private Message _message;

    /**
     * Lookup by qualified name. Keys are type names, or element names when an element has an
     * anonymous type.
     */
    private Map<QName, Type> _typeMap;

    private String _tns;

    /**
     * Output buffer, recreated on each generateSchema call, so repeated calls produce a fresh
     * document instead of appending.
     */
    private StringBuilder _builder;

    /**
     * Read once when the class loads, so changing the system property later has no effect;
     * attributes are written only when it is "true".
     */
    private static boolean generateAttribute = Boolean
            .parseBoolean(System.getProperty("webservice.adapter.generate.attribute", "false"));

    public XmlSchemaBuilder(String rootName, Message message, Map<QName, Type> typeMap,
            String tns) {
        _rootName = rootName;
        _message = message;
        _typeMap = typeMap;
        _tns = tns;
    }

    public String generateSchema() {
        _builder = new StringBuilder();
        buildHeader();
        buildStartRoot();

        buildStartElement(_rootName, _tns);

        // Passing null asks for all parts in their declared order.
        List<Part> orderedParts = _message.getOrderedParts(null);
        buildStartSequence();
        for (Part part : orderedParts) {
            buildPart(part);
        }
        buildEndSequence();

        buildEndElement();
        buildEndRoot();

        return _builder.toString();
    }

    private void buildPart(Part part) {
        // A part with a type name is written under the part name;
        // a part with an element name contributes the element's properties

        QName typeName;
        boolean element;
        if (part.getTypeName() != null) {
            typeName = part.getTypeName();
            element = false;
        } else {
            typeName = part.getElementName();
            element = true;
        }

        // Type-name parts and element parts share one map, so a missing entry is possible for
        // either kind.
        Type type = _typeMap.get(typeName);

        if (type == null) {
            // Unknown type: use an empty type named after the part
            type = new Type();
            type.setName(new QName(part.getName()));
        }

        // Example: a part "order" typed as a type with properties id and qty writes element order
        // with a sequence holding id and qty. An element part instead writes id and qty directly,
        // with no "order" wrapper. An unknown element part writes nothing, because the placeholder
        // has no properties.
        if (!element) {
            buildType(part.getName(), type);
        } else {
            for (Type property : type.getProperties()) {
                buildType(property);
            }
        }
    }

    private void buildType(Type type) {
        buildType(type.getName().getLocalPart(), type);
    }

    /**
     * Recursion terminates because the converter replaces properties that loop back to their owner
     * with empty Types.
     */
    private void buildType(String paramName, Type type) {
        buildStartElement(paramName);
        if (type.getProperties() == null || type.getProperties().length == 0) {
            buildEmptySequence();
        } else {
            buildStartSequence();
            for (Type property : type.getProperties()) {
                buildType(property);
            }
            buildEndSequence();
        }

        // Attributes are appended after the sequence, inside complexType, matching the order XSD
        // requires. Each one is typed xsd:string whatever the Attribute's type name says.
        if (generateAttribute && type.getAttributes().length != 0) {
            for (Attribute attribute : type.getAttributes()) {
                buildAttribute(attribute.getName());
            }
        }
        buildEndElement();
    }

    private void buildHeader() {
        // Write header
        _builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }

    private void buildStartRoot() {
        // Write start schema
        _builder.append("<xsd:schema elementFormDefault=\"qualified\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace="
                + "\"" + _tns + "\">\n");
    }

    private void buildEndRoot() {
        // Write end schema
        _builder.append("</xsd:schema>\n");
    }

    private void buildStartElement(String name) {
        buildStartElement(name, null);
    }

    private void buildStartElement(String name, String xmlns) {
        // Write start element
        _builder.append("<xsd:element name=\"" + name + "\"");
        // Only the root element passes a namespace; nested elements rely on
        // elementFormDefault="qualified" in the schema header.
        if (xmlns != null && xmlns.length() != 0) {
            _builder.append(" xmlns=\"" + xmlns + "\"");
        }
        _builder.append(">\n");
        // Write complextype
        _builder.append("<xsd:complexType>\n");
    }

    private void buildStartSequence() {
        // Write sequence
        _builder.append("<xsd:sequence>\n");
    }

    private void buildEndSequence() {
        // Write end sequence
        _builder.append("</xsd:sequence>\n");
    }

    private void buildEmptySequence() {
        // Write empty sequence
        _builder.append("<xsd:sequence/>\n");
    }

    /**
     * Closes both tags opened by buildStartElement, so each start must have exactly one matching
     * call.
     */
    private void buildEndElement() {
        // Write end element
        _builder.append("</xsd:complexType>\n");
        _builder.append("</xsd:element>\n");
    }

    private void buildAttribute(String name) {
        // Write attribute element
        _builder.append("<xsd:attribute name=\"" + name + "\" type=\"xsd:string\"/>");
    }
}
