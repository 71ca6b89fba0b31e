/*
 * Renders an element icon tree as indented sample XML text. The public build starts a recursive
 * walk with an empty indent and marks the first element as the root. Each recursive call writes
 * one start tag carrying namespace declarations, empty-valued attributes and ds: metadata
 * attributes, then all child elements eight spaces deeper, then the matching end tag on its own
 * line.
 */
package com.zenlatix.ds.mapper.model.builder;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.NamespaceDeclarationIcon;

public final class XMLBuilder
    implements IBuilder
{

    public XMLBuilder()
    {
    }

    @Override
    public String build(ElementIcon element)
    {
        StringBuilder xml = new StringBuilder();
        build(xml, "", element, true);
        return xml.toString();
    }

    private void build(StringBuilder xml, String headerSpace, ElementIcon element, boolean isRootElement)
    {
        String elementName = element.getQName();
        xml.append(headerSpace + "<" + elementName);
        // Only the root tag declares the ds prefix, and the ds:comment, ds:predicate and ds:type
        // attributes on every nested tag depend on that declaration.
        if(isRootElement)
            xml.append(" xmlns:ds=\"http://www.zenlatix.com/DataSpider2.0/Adapter\"");
        for(NamespaceDeclarationIcon namespaceDeclaration : element.getNamespaceDeclarations())
            xml.append(" " + namespaceDeclaration.getQName() + "=\"" + namespaceDeclaration.getURI() + "\"");
        for(AttributeIcon attribute : element.getAttributes())
            xml.append(" " + attribute.getQName() + "=\"\"");
        // An empty comment adds no ds:comment attribute, but predicate and type are written on
        // every element.
        if(!"".equals(element.getComment()))
            xml.append(" ds:comment=\"" + element.getComment() + "\"");
        xml.append(" ds:predicate=\"" + element.getPredicate() + "\"");
        xml.append(" ds:type=\"" + TableDataTypeUtil.toString(element.getType()) + "\"");
        xml.append(">\n");
        for(ElementIcon child : element.getElements())
            build(xml, headerSpace + "        ", child, false);

        xml.append(headerSpace + "</" + elementName + ">\n");
    }
}
