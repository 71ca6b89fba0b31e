/*
 * Builds an XML Schema element tree and serialises it into a StringBuilder. Fluent with* methods
 * add child elements, attributes, a text part and a display name, each child and attribute name
 * being unique per element. appendXMLSchema recurses through the children and calls each
 * Attribute's own serialiser, producing one string with no line breaks.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;

public class Element extends AbstractNode {
    private static final String XSD_ELEMENT = "xsd:element";
    private static final String XSD_COMPLEXTYPE = "xsd:complexType"; 
    private static final String XSD_SEQUENCE = "xsd:sequence"; 
    private static final String DS_COMMENT = "ds:comment";
    private static final String NAME = "name"; 
    private final String name;
    private String displayName;
    private Text text;
    private final List<Attribute> attributeList;
    private final List<Element> childElementList;

    public static Element of(String name) {
        return new Element(name);
    }

    public Element(String name) {
        Assert.notNullNorBlank(name, "name");
        this.name = name;
        this.attributeList = new ArrayList<Attribute>();
        this.childElementList = new ArrayList<Element>();
    }

    /**
     * Compares by name with the existing children and throws IllegalArgumentException on a
     * duplicate, leaving the list unchanged.
     */
    public void addChild(Element element) {
        for (Element e : childElementList) {
            if (e.getName().equals(element.getName())) {
                throw new IllegalArgumentException("Element[name:" + name + "] is already added.");
            }
        }
        childElementList.add(element);
    }

    public Element withChild(Element element) {
        addChild(element);
        return this;
    }

    /**
     * Same rule as addChild: the first attribute with a given name wins, and later ones with that
     * name are rejected.
     */
    public void addAttribute(Attribute attribute) {
        for (Attribute att : attributeList) {
            if (att.getName().equals(attribute.getName())) {
                throw new IllegalArgumentException("Attribute[name:" + name + "] is already added.");
            }
        }
        attributeList.add(attribute);
    }

    public Element withAttribute(Attribute attribute) {
        addAttribute(attribute);
        return this;
    }

    public void setText(Text text) {
        this.text = text;
    }

    public Element withText(Text text) {
        setText(text);
        return this;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Element withDisplayName(String displayName) {
    	setDisplayName(displayName);
        return this;
    }

    String getName() {
        return name;
    }

    /**
     * Example: Element.of("row") with Attribute.of("id", 2) writes <xsd:element
     * name="row"><xsd:complexType><xsd:attribute name="id"
     * type="xsd:int"/></xsd:complexType></xsd:element>.
     */
    void appendXMLSchema(StringBuilder sb) {
        sb.append("<").append(XSD_ELEMENT).append(" ");
        appendKeyValue(sb, NAME, name);
        if (this.displayName != null) {
            sb.append(" ");
            appendKeyValue(sb, DS_COMMENT, displayName);
        }
        // The text part writes into the opening tag, after the name and comment attributes.
        if (text != null) {
            sb.append(" ");
            text.appendXMLSchema(sb);
        }
        // An element with neither children nor attributes is self-closed, and no complexType is
        // written.
        if (childElementList.isEmpty() && attributeList.isEmpty()) {
            sb.append("/").append(">");
            return;
        } else {
            // Children are wrapped in xsd:sequence, which XML Schema requires to come before
            // attribute declarations in a complexType.
            sb.append(">").append("<").append(XSD_COMPLEXTYPE).append(">");
            if (!childElementList.isEmpty()) {
                sb.append("<").append(XSD_SEQUENCE).append(">");
                for (Element e : childElementList) {
                    e.appendXMLSchema(sb);
                }
                sb.append("<").append("/").append(XSD_SEQUENCE).append(">");
            }
            if (!attributeList.isEmpty()) {
                for (Attribute att : attributeList) {
                    att.appendXMLSchema(sb);
                }
            }
            sb.append("<").append("/").append(XSD_COMPLEXTYPE).append(">").append("<").append("/").append(XSD_ELEMENT).append(">");
            return;
        }
    }

    /**
     * Escapes the value with XMLUtil's standard entity replacement, so names or display names
     * containing characters such as quotes stay valid inside the attribute.
     */
    private void appendKeyValue(StringBuilder sb, String key, String value) {
        sb.append(key).append("=").append("\"").append(XMLUtil.replaceStandardEntityReference(value)).append("\"");
    }
}
