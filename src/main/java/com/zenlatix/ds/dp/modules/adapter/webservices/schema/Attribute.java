/*
 * Immutable pair holding an attribute's local name and its type's local name, built by the schema
 * converter.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

public class Attribute {
    private final String _name;

    private final String _typeName;

    public Attribute(String name, String typeName) {
        _name = name;
        _typeName = typeName;
    }

    public String getName() {
        return _name;
    }

    public String getTypeName() {
        return _typeName;
    }
}
