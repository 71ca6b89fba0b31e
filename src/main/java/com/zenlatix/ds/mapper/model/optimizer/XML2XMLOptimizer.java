/*
 * Optimizer that accepts any mapping with output data, provided its output root, if present,
 * builds an XML-to-XML expression without throwing UnsupportedOperationException. Its converter
 * information is an XML document. The document lists the input schema as nested element, attribute
 * and namespace declaration entries and puts the output root's expression inside outputSchema.
 * Both methods read the input root only when the mapping reports one, and pass null otherwise.
 */
package com.zenlatix.ds.mapper.model.optimizer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.LoopIcon;
import com.zenlatix.ds.mapper.model.NamespaceDeclarationIcon;

final class XML2XMLOptimizer
    extends Optimizer
{
    public static final String NAME = "xml2xml";


    XML2XMLOptimizer() {
        super(NAME);
    }

    public boolean canOptimize(DocumentMapping mapping) {
        return mapping.getOutputData() != null
            && isValidExpressionLinks(mapping);
    }

    private boolean isValidExpressionLinks(DocumentMapping mapping) {
        final ElementOutputIcon outputRoot = (ElementOutputIcon)mapping.getOutputData().getRoot();
        ElementInputIcon inputRoot = null;

        if (mapping.hasInputDataRoot()) {
            inputRoot = (ElementInputIcon)mapping.getInputData().getRoot();
        }

        // Output data with no root is accepted, and createFastConverterInformation then leaves
        // outputSchema empty.
        if (outputRoot == null) {
            return true;
        }

        try {
            // The expression is built and discarded, because only whether it throws matters; any
            // other exception type propagates to the caller.
            outputRoot.getExpressionForXML2XMLOptimizer(inputRoot, outputRoot);
        }
        catch (UnsupportedOperationException e) {
            return false;
        }
        return true;
    }

    public String createFastConverterInformation(DocumentMapping mapping) {
        ElementInputIcon inputRoot = null;

        if (mapping.hasInputDataRoot()) {
            inputRoot = (ElementInputIcon)mapping.getInputData().getRoot();
        }

        final ElementOutputIcon outputRoot =
        	(ElementOutputIcon)mapping.getOutputData().getRoot();

        final StringBuffer r =
        	new StringBuffer();

        r.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
        r.append("<information>"); //$NON-NLS-1$
            r.append("<inputSchema>"); //$NON-NLS-1$
                // With no input root the entry stays empty, giving <inputSchema></inputSchema>.
                if (inputRoot != null) {
                    r.append(getSimpleElementSchema(inputRoot));
                }
            r.append("</inputSchema>"); //$NON-NLS-1$
            r.append("<outputSchema>"); //$NON-NLS-1$
                if (outputRoot != null) {
                    // canOptimize builds this same expression only to test it; here it is built
                    // again and kept.
                    r.append(outputRoot.getExpressionForXML2XMLOptimizer(inputRoot, outputRoot));
                }
            r.append("</outputSchema>"); //$NON-NLS-1$
        r.append("</information>"); //$NON-NLS-1$
        return r.toString();
    }

	boolean isValidLoopIcon(LoopIcon icon) {
		return icon instanceof LoopIcon;
	}

    /**
     * Recursively writes an element entry containing its namespace declarations, then its
     * attributes, then its child elements. For example, a root a with attribute b and child c
     * yields <element name="a"><attribute name="b"/><element name="c"></element></element>.
     */
    private static String getSimpleElementSchema(ElementIcon icon) {
        Assert.notNull(icon, "element icon"); //$NON-NLS-1$

        final StringBuffer r = new StringBuffer();

        r.append("<element name=\"" + icon.getQName() + "\">"); //$NON-NLS-1$ //$NON-NLS-2$

        for (NamespaceDeclarationIcon namespaceDeclaration : icon.getNamespaceDeclarations()) {
            r.append(getSimpleNamespaceDeclarationSchema(namespaceDeclaration));
        }
        for (AttributeIcon attr : icon.getAttributes()) {
            r.append(getSimpleAttributeSchema(attr));
        }
        for (ElementIcon element : icon.getElements()) {
            r.append(getSimpleElementSchema(element));
        }
        r.append("</element>"); //$NON-NLS-1$

        return r.toString();
    }

    private static String getSimpleAttributeSchema(AttributeIcon icon) {
        Assert.notNull(icon, "attribute icon"); //$NON-NLS-1$

        final StringBuffer r = new StringBuffer();
        // Attributes become self-closing entries that carry only their qualified name.
        r.append("<attribute name=\"" + icon.getQName() + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
        return r.toString();
    }

    private static String getSimpleNamespaceDeclarationSchema(NamespaceDeclarationIcon icon) {
        Assert.notNull(icon, "namespace declaration icon"); //$NON-NLS-1$

        final StringBuffer r = new StringBuffer();
        // The qualified name and the URI are both written as attributes of one self-closing entry.
        r.append("<namespaceDeclaration " + //$NON-NLS-1$
                "qName=\"" + icon.getQName() + "\" " + //$NON-NLS-1$ //$NON-NLS-2$
                "URI=\"" + icon.getURI() + "\"" + //$NON-NLS-1$ //$NON-NLS-2$
                "/>"); //$NON-NLS-1$
        return r.toString();
    }
}
