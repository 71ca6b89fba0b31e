package com.zenlatix.ds.mapper.model;

/**
 * An attribute of the output schema: its one input link gives its value.
 */
public final class AttributeOutputIcon extends AttributeIcon implements IOutputXMLIcon {

	private static final long serialVersionUID = 1L;

	AttributeOutputIcon(final String qName) throws ModelException {
		// Exactly one input link gives the value; no output links.
		super(1, false, qName);
	}

	public boolean canGetExpressionForXML2XMLOptimizer(final ElementInputIcon current,
			final ElementOutputIcon outputElement) {
		return true;
	}

	/**
	 * @return "&lt;attribute name="qName"&gt;expression&lt;/attribute&gt;", the expression of the
	 *         linked icon, empty when nothing (or nothing compilable) is linked
	 */
	public String getExpressionForXML2XMLOptimizer(final ElementInputIcon current,
			final ElementOutputIcon outputElement) {
		StringBuffer r = new StringBuffer();
		r.append("<attribute name=\"" + getQName() + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
		// Slot 0 is null while nothing is linked.
		Link link = getInputLinks()[0];
		// An unlinked or uncompilable source still yields the attribute tag, with empty content.
		if (link != null && link.getSource().canGetExpressionForXML2XMLOptimizer(current, outputElement)) {
			r.append(link.getSource().getExpressionForXML2XMLOptimizer(current, outputElement));
		}
		r.append("</attribute>"); //$NON-NLS-1$
		return r.toString();
	}
}
