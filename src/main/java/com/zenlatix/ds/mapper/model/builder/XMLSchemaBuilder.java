/*
 * Writes an element icon tree as an XML Schema document with a UTF-8 declaration. build wraps the
 * output of buildElement in an xsd:schema root that declares both the xsd and ds prefixes.
 * buildElement recurses, turning each element into an xsd:element with occurrence, type and
 * comment attributes. When an element has children or attributes, buildElement also writes a
 * complexType holding a sequence of child elements followed by attribute declarations. Numeric
 * type codes become XSD type names through a static table.
 */
package com.zenlatix.ds.mapper.model.builder;

import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class XMLSchemaBuilder
    implements IBuilder
{

    /**
     * Maps a numeric type code, boxed as Integer, to the XSD built-in type name written in type
     * attributes.
     */
    private static final Map TYPE_TABLE;

    public XMLSchemaBuilder()
    {
    }

    public String build(ElementIcon root)
    {
        StringBuilder r = new StringBuilder();
        r.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        r.append("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:ds=\"http://www.zenlatix.com/DataSpider2.0/Adapter\">\n");
        // The root element starts eight spaces in, one level below xsd:schema.
        r.append(buildElement(8, root));
        r.append("</xsd:schema>\n");
        return r.toString();
    }

    private String buildElement(int headerSpaceCount, ElementIcon element)
    {
        StringBuilder r = new StringBuilder();
        String headerSpace = StringUtils.repeat(" ", headerSpaceCount);
        r.append(headerSpace + "<xsd:element name=\"" + element.getQName() + "\"");
        int maxOccurs = element.getMaxOccurs();
        // -1 means unbounded. Any other value below 2 writes no maxOccurs attribute, so the schema
        // default applies.
        if(maxOccurs == -1)
            r.append(" maxOccurs=\"unbounded\"");
        else
        if(1 < maxOccurs)
            r.append(" maxOccurs=\"" + maxOccurs + "\"");
        int type = element.getType();
        // A type of -1 leaves the type attribute out.
        if(type != -1)
            r.append(" type=\"" + TYPE_TABLE.get(new Integer(type)) + "\"");
        String comment = element.getComment();
        if(!"".equals(comment))
            r.append(" ds:comment=\"" + comment + "\"");
        r.append(">\n");
        // The complexType wrapper is written only when there is something to put in it, so leaf
        // elements close right after their start tag.
        if(0 < element.getElements().length || 0 < element.getAttributes().length)
        {
            r.append(headerSpace + "        <xsd:complexType>\n");
            r.append(headerSpace + "                <xsd:sequence>\n");
            for(ElementIcon child : element.getElements())
                r.append(buildElement(headerSpaceCount + 24, child));

            r.append(headerSpace + "                </xsd:sequence>\n");
            for(AttributeIcon attribute : element.getAttributes())
            {
                // Attribute declarations follow the sequence inside the same complexType, starting
                // at the element's own indent.
                r.append(headerSpace + "<xsd:attribute name=\"" + attribute.getQName() + "\"");
                int attributeType = attribute.getType();
                if(attributeType != -1)
                    r.append(" type=\"" + TYPE_TABLE.get(new Integer(attributeType)) + "\"");
                String elementComment = element.getComment();
                if(!"".equals(elementComment))
                    r.append(" ds:comment=\"" + elementComment + "\"");
                r.append("/>\n");
            }

            r.append(headerSpace + "        </xsd:complexType>\n");
        }
        r.append(headerSpace + "</xsd:element>\n");
        return r.toString();
    }

    static 
    {
        // Filled once when the class loads, before any build call reads it.
        TYPE_TABLE = new HashMap();
        TYPE_TABLE.put(new Integer(0), "xsd:byte");
        TYPE_TABLE.put(new Integer(1), "xsd:short");
        TYPE_TABLE.put(new Integer(2), "xsd:int");
        TYPE_TABLE.put(new Integer(3), "xsd:long");
        TYPE_TABLE.put(new Integer(4), "xsd:float");
        TYPE_TABLE.put(new Integer(5), "xsd:double");
        TYPE_TABLE.put(new Integer(6), "xsd:decimal");
        TYPE_TABLE.put(new Integer(7), "xsd:boolean");
        TYPE_TABLE.put(new Integer(9), "xsd:string");
        // Key 10 maps to xsd:date and key 11 maps to xsd:base64Binary, as in XMLSchemaParser.
        TYPE_TABLE.put(new Integer(10), "xsd:date");
        TYPE_TABLE.put(new Integer(11), "xsd:base64Binary");
    }
}
