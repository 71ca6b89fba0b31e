/*
 * Turns a mapper icon into the path text used for drag and drop. toDnDString picks a builder by
 * the icon's runtime type. Input elements and attributes become the parent path plus their step,
 * output elements become an XPath step, and variables become their name. Every other type, and any
 * exception along the way, falls back to the icon's simple path.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;

public class DnDString implements IDnDString
{
    protected IMapperIcon icon;
    
    public DnDString(IMapperIcon icon)
    {
        Assert.notNull(icon, "icon"); //$NON-NLS-1$

        this.icon = icon;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.mapper.model.IDnDString#toDnDString()
     */
    public String toDnDString()
    {
        try
        {
            if (icon instanceof ElementInputIcon)
            {
                return toDnDStringImpl((ElementInputIcon)icon);
            }
            if (icon instanceof ElementOutputIcon)
            {
                return toDnDStringImpl((ElementOutputIcon)icon);
            }
            if (icon instanceof AttributeIcon)
            {
                return toDnDString((AttributeIcon)icon);
            }
            if (icon instanceof VariableIcon)
            {
                return toDnDString((VariableIcon)icon);
            }
            if (icon instanceof NamespaceDeclarationIcon)
            {
                return toDnDString((NamespaceDeclarationIcon)icon);
            }
            if (icon instanceof LogicIcon)
            {
                return toDnDString((LogicIcon)icon);
            }
            if (icon instanceof ComponentPropertyIcon)
            {
                return toDnDString((ComponentPropertyIcon)icon);
            }
            return icon.toSimplePath();
        }
        catch (Exception e)
        {
            // A failing builder, such as an attribute with no parent, still yields the simple path
            // instead of an exception.
            return icon.toSimplePath();
        }
    }
    
    /**
     * Example: parent path "/order" and step "item" give "/order/item"; an element without a
     * parent gives "/item".
     */
    private String toDnDStringImpl(ElementInputIcon icon) throws Exception
    {
        ElementIcon parent = icon.getParent();
        if (parent != null)
        {
            return parent.toSimplePath() + "/" + icon.toStep(); //$NON-NLS-1$
        }
        return "/" + icon.toStep(); //$NON-NLS-1$
    }
    
    private String toDnDStringImpl(ElementOutputIcon icon) throws Exception
    {
        String xPath = ""; //$NON-NLS-1$
        if (icon.hasPrefix())
        {
            xPath = "/*[name()='" //$NON-NLS-1$
                + icon.getPrefix() + ":" + icon.getLocalName() + "']"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if (icon.hasDefaultNamespace())
        {
            xPath = "/*[name()='" + icon.getLocalName() + "']"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            xPath = "/" + icon.getLocalName(); //$NON-NLS-1$
        }

        ElementIcon parent = icon.getParent();
        if (parent != null)
        {
            xPath = parent.toSimplePath() + xPath;
        }
        
        return xPath;
    }
    
    private String toDnDString(AttributeIcon icon) throws Exception
    {
        ElementIcon parent = icon.getParent();
        // No null check: a missing parent throws here and toDnDString falls back to the simple
        // path.
        return parent.toSimplePath() + "/" + icon.toStep(); //$NON-NLS-1$
    }
    
    private String toDnDString(VariableIcon icon) throws Exception
    {
        return icon.getName();
    }
    
    private String toDnDString(NamespaceDeclarationIcon icon) throws Exception
    {
        return icon.toSimplePath();
    }
    
    private String toDnDString(LogicIcon icon) throws Exception
    {
        return icon.toSimplePath();
    }
    
    private String toDnDString(ComponentPropertyIcon icon) throws Exception
    {
        return icon.toSimplePath();
    }
    
}
