/*
 * Compiles schema XmlObjects with XMLBeans and flattens the resulting types into a map from
 * qualified name to Type trees. Global element types are collected first, then global types, with
 * SOAP encoding types made available during compilation. Each compiled type becomes a Type through
 * generateType. That method recurses into child properties, separates attributes from elements,
 * and cuts recursion when a property's type leads back to the type being built.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class XmlSchemaConverter {

    public static Map<QName, Type> xmlSchemaConvert(XmlObject[] xmlObjects) throws Exception {
        List<SchemaType> schemaTypeList = compileSchema(xmlObjects);
        return convertToMap(schemaTypeList);
    }

    private static List<SchemaType> compileSchema(XmlObject[] xmlObjects) throws Exception {
        // Compile the schema
        // The soapenc types are made available to the compilation
        SchemaTypeLoader soapencSchemaLoader = getSoapencSchemaLoader();

        // The null third argument compiles with default options. Errors in the schema come back as
        // the declared Exception.
        SchemaTypeSystem system = XmlBeans.compileXsd(xmlObjects, soapencSchemaLoader, null);

        List<SchemaType> schemaTypeList = new ArrayList<SchemaType>();

        // Element types are added before global types, so when two entries resolve to the same
        // name, the later global type replaces the earlier one in the map.
        for (SchemaGlobalElement element : system.globalElements()) {
            schemaTypeList.add(element.getType());
        }
        schemaTypeList.addAll(Arrays.asList(system.globalTypes()));
        return schemaTypeList;
    }

    /**
     * Parses the soapenc.xsd resource next to this class on every call; it is not cached.
     */
    private static SchemaTypeLoader getSoapencSchemaLoader() throws XmlException, IOException {
        XmlObject soapencSchema = XmlObject.Factory.parse(
            XmlSchemaConverter.class.getResourceAsStream("soapenc.xsd")
        );
        return XmlBeans.loadXsd(new XmlObject[]{ soapencSchema });
    }

    private static Map<QName, Type> convertToMap(List<SchemaType> typeList) {
        Map<QName, Type> map = new HashMap<QName, Type>();
        for (SchemaType type : typeList) {
            QName name = getName(type);
            Type schemaType = generateType(type, name);
            schemaType.setName(name);
            // The key comes from getTypeName, which generateType set to the same name. A global
            // element with a named type is therefore keyed by the type's name, not the element's.
            map.put(schemaType.getTypeName(), schemaType);
        }
        return map;
    }

    /**
     * A named type uses its own name; an anonymous one borrows the element or attribute that
     * declares it.
     */
    private static QName getName(SchemaType type) {
        if (type.getName() != null) {
            // Type with name
            return type.getName();
        }
        // Anonymous type: use the name of the containing element
        return type.getContainerField().getName();
    }

    private static Type generateType(SchemaType type, QName name) {
        Type schemaType = new Type();
        schemaType.setTypeName(name);
        SchemaProperty[] properties = type.getProperties();
        // Leaf types keep the default empty arrays, so isSimpleType reports true.
        if (properties.length == 0) {
            // Base type
            return schemaType;
        }

        List<Type> propertyList = new ArrayList<Type>();
        List<Attribute> attributeList = new ArrayList<Attribute>();
        for (SchemaProperty property : properties) {
            if (!property.isAttribute()) {
                Type propType;
                // A property whose type leads back, at any depth, to the current type,
                // including a type containing itself, is kept as an empty Type.
                if (!isCircularreferenced(type, property)) {
                    propType = generateType(property.getType(), property.getName());
                    propType.setName(property.getName());
                } else {
                    // Stop recursion but keep the property
                    propType = new Type();
                    propType.setName(property.getName());
                }
                propertyList.add(propType);
            } else {
                // Attributes are collected separately
                Attribute attribute = new Attribute(
                        property.getName().getLocalPart(),
                        getName(property.getType()).getLocalPart()
                );
                attributeList.add(attribute);
            }
        }
        schemaType.setProperties(propertyList.toArray(new Type[0]));
        schemaType.setAttributes(attributeList.toArray(new Attribute[0]));

        return schemaType;
    }

    /**
     * Depth-first search from the property's type through every property type reachable from it.
     * It returns true as soon as any of them equals the owning type. The seen list stops loops
     * among other types. Example: Node with property child of type Node puts Node on pending;
     * Node's own child property matches, so the result is true. For A containing B, where B and C
     * refer to each other, the search from B never reaches A and returns false; the loop is then
     * caught one level down, when B is generated.
     */
    private static boolean isCircularreferenced(SchemaType type, SchemaProperty property) {
        List<SchemaType> pending = new ArrayList<SchemaType>();
        List<SchemaType> seen = new ArrayList<SchemaType>();
        pending.add(property.getType());
        while (!pending.isEmpty()) {
            // Removing from the end makes the list act as a stack, giving depth-first order.
            SchemaType current = pending.remove(pending.size() - 1);
            if (seen.contains(current)) {
                continue;
            }
            seen.add(current);
            for (SchemaProperty propPropery : current.getProperties()) {
                if (type.equals(propPropery.getType())) {
                    return true;
                }
                pending.add(propPropery.getType());
            }
        }
        return false;
    }
}
