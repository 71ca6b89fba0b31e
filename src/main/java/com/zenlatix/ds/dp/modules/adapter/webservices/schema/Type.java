/*
 * Mutable tree node describing one schema element or type: a name, a type name, child properties
 * that are themselves Type nodes, and attributes. XmlSchemaConverter builds these trees and keys
 * them by type name. XmlSchemaBuilder walks the properties recursively to write nested xsd:element
 * markup. Both arrays start as shared empty arrays, so a new Type reads as simple with no
 * attributes.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

import java.util.Arrays;

import javax.xml.namespace.QName;

public class Type {

    private final static Type[] EMPTY_PROPERTY_ARRAY = new Type[0];

    private final static Attribute[] EMPTY_ATTRIBUTE_ARRAY = new Attribute[0];

    /**
     * Element or property name; it differs from _typeName when a property refers to a named type.
     */
    private QName _name;

    private QName _typeName;

    private Type[] _properties = EMPTY_PROPERTY_ARRAY;

    private Attribute[] _attributes = EMPTY_ATTRIBUTE_ARRAY;

    public QName getName() {
        return _name;
    }

    public void setName(QName name) {
        _name = name;
    }

    public QName getTypeName() {
        return _typeName;
    }

    public void setTypeName(QName qname) {
        _typeName = qname;
    }

    public Type[] getProperties() {
        return _properties;
    }

    /**
     * Stores the given array itself, and null is accepted.
     */
    public void setProperties(Type[] properties) {
        _properties = properties;
    }

    /**
     * Null counts as simple too, so a Type whose properties were set to null is treated like a
     * leaf.
     */
    public boolean isSimpleType() {
        return _properties == null || _properties.length == 0;
    }

    public Attribute[] getAttributes() {
        return _attributes;
    }

    public void setAttributes(Attribute[] attributes) {
        _attributes = attributes;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Type[");
        buffer.append("_name = ").append(_name);
        buffer.append(", _typeName = ").append(_typeName);
        // Because setters accept null, each array is checked before Arrays.asList, which would
        // fail on null.
        if (_properties == null) {
            buffer.append(", _properties = ").append("null");
        } else {
            buffer.append(", _properties = ").append(Arrays.asList(_properties).toString());
        }
        if (_attributes == null) {
            buffer.append(", _attributes = ").append("null");
        } else {
            buffer.append(", _attributes = ").append(Arrays.asList(_attributes).toString());
        }
        buffer.append("]");
        return buffer.toString();
    }
}
