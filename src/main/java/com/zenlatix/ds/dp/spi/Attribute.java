/*
 * Describes one XML Schema attribute, a name plus a built-in xsd type chosen by an int code, and
 * writes itself as an xsd:attribute tag. An Element calls appendXMLSchema when it serialises its
 * complexType.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.Assert;

public class Attribute extends AbstractNode implements Typifiable {
    private static final String XSD_ATTRIBUTE = "xsd:attribute";
    private static final String NAME = "name";
    private static final String TYPE = "type"; 
    private final String name;
    private final String type;

    public static Attribute of(String name, int type) {
        return new Attribute(name, type);
    }

    /**
     * The name must be non-null and not blank. Codes 0 to 7 and 9 to 11 map to xsd types. Code 8,
     * negative codes and codes above 11 throw IllegalArgumentException. Example: ("id", 2) yields
     * type xsd:int.
     */
    public Attribute(String name, int type) {
        Assert.notNullNorBlank(name, "name");
        this.name = name;
        switch (type) {
        case 0:
            this.type = "xsd:byte";
            break;
        case 1:
            this.type = "xsd:short";
            break;
        case 2:
            this.type = "xsd:int";
            break;
        case 3:
            this.type = "xsd:long";
            break;
        case 4:
            this.type = "xsd:float";
            break;
        case 5:
            this.type = "xsd:double";
            break;
        case 6:
            this.type = "xsd:decimal";
            break;
        case 7:
            this.type = "xsd:boolean";
            break;
        case 9:
            this.type = "xsd:string";
            break;
        case 10:
            this.type = "xsd:date";
            break;
        case 11:
            this.type = "xsd:base64Binary";
            break;
        default:
            throw new IllegalArgumentException("type[" + type + "] is undefined.");
        }
    }

    String getName() {
        return name;
    }

    /**
     * Example: name id with type code 2 writes <xsd:attribute name="id" type="xsd:int"/>.
     */
    void appendXMLSchema(StringBuilder sb) {
        sb.append("<").append(XSD_ATTRIBUTE).append(" ");
        appendKeyValue(sb, NAME, name);
        sb.append(" ");
        appendKeyValue(sb, TYPE, type);
        sb.append("/").append(">");
    }

    private void appendKeyValue(StringBuilder sb, String key, String value) {
        sb.append(key).append("=").append("\"").append(value).append("\"");
    }
}
