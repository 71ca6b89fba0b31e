package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

/**
 * Checks names in the mapper's schema trees before an element, attribute or namespace
 * declaration is added or renamed. Sibling elements may share a name (repeated elements are told
 * apart by predicates); attributes and namespace declarations of one element may not.
 */
final class CheckNode {

	private CheckNode() {
	}

	/**
	 * @return whether an element may be renamed to qName: a valid XML name
	 */
	static boolean isValidElement(final ElementIcon element, final String qName) {
		// The element is not consulted, because sibling elements may share a name.
		return isValidName(qName);
	}

	/**
	 * @return whether a child element named qName may be added to the parent: a valid XML name
	 */
	static boolean isValidChildElement(final ElementIcon parent, final String qName) {
		return isValidName(qName);
	}

	/**
	 * @return whether an attribute named qName may be added to the element: a valid XML name that
	 *         no attribute of the element has
	 */
	static boolean isValidAttribute(final ElementIcon element, final String qName) {
		return isValidAttribute(element, qName, null);
	}

	/**
	 * @param self the attribute being renamed (it may keep its own name), or null
	 * @return whether an attribute of the element may be named qName
	 */
	static boolean isValidAttribute(final ElementIcon element, final String qName, final AttributeIcon self) {
		// Any name beginning with "xmlns" is refused as an attribute, "xmlnsX" included, since
		// such names are namespace declarations.
		if (!isValidName(qName) || qName.startsWith("xmlns")) { //$NON-NLS-1$
			return false;
		}
		for (AttributeIcon attribute : element.getAttributes()) {
			// Compared by identity, so the attribute being renamed may keep its own name.
			if (attribute != self && qName.equals(attribute.getQName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param oldQName the current name of the declaration being changed (it may keep it), or null
	 * @return whether a namespace declaration of the element may be named newQName
	 */
	static boolean isValidNamespaceDefinition(final ElementIcon element, final String oldQName,
			final String newQName, final String uri) {
		if (!isValidName(newQName) || uri == null) {
			return false;
		}
		// An unchanged name is accepted even though the element already declares it.
		if (newQName.equals(oldQName)) {
			return true;
		}
		return !element.containsNamespaceDefinition(newQName);
	}

	private static boolean isValidName(final String qName) {
		// Null is refused here, before XMLUtil sees it.
		return qName != null && XMLUtil.isValidName(qName);
	}
}
