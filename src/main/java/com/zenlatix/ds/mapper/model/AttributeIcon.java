package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

/**
 * An attribute of an element in the mapper's schema trees. Its parent is the element icon that
 * holds it; {@link ElementIcon#createAttribute(String)} makes the input or output kind.
 */
public abstract class AttributeIcon extends MapperIcon implements IXMLIcon {

	private static final long serialVersionUID = 1L;

	/** The field holding the qualified name. */
	public static final String FIELD_QNAME = "qName"; //$NON-NLS-1$

	private final StringField qName = addField(new StringField(FIELD_QNAME));

	/**
	 * @param inputLinkCount the number of input link points
	 * @param canAddOutputLink whether the attribute can be the source of links
	 * @param qName the qualified name
	 */
	AttributeIcon(final int inputLinkCount, final boolean canAddOutputLink, final String qName)
			throws ModelException {
		super(inputLinkCount, canAddOutputLink);
		// The attribute has no parent yet, so only the XML name rule is checked here; duplicates
		// are checked on later renames.
		setQName(qName);
	}

	public final ElementIcon getParent() {
		// Null while the container is not an element icon, including before the attribute is added
		// to one.
		return getContainer() instanceof ElementIcon ? (ElementIcon) getContainer() : null;
	}

	public final DataIcon getDataIcon() {
		return getParent() == null ? null : getParent().getDataIcon();
	}

	public final String getQName() {
		return qName.getValue();
	}

	/**
	 * Sets the qualified name; it must be a valid XML name and, once the attribute is in an element,
	 * not the name of another attribute of that element.
	 */
	public final void setQName(final String qName) throws ModelException {
		Assert.notNull(qName, "qName"); //$NON-NLS-1$
		// Setting the current name returns at once and skips both checks.
		if (qName.equals(this.qName.getValue())) {
			return;
		}
		checkQName(qName);
		this.qName.setValue(qName);
	}

	/**
	 * @return whether setQName would accept the name
	 */
	public final boolean canChangeQNameTo(final String newQName) {
		// Unlike setQName, null gives false here rather than failing the assertion, and the
		// current name also goes through the checks.
		try {
			checkQName(newQName);
			return true;
		} catch (ModelException e) {
			return false;
		}
	}

	private void checkQName(final String qName) throws ModelException {
		if (qName == null || !XMLUtil.isValidName(qName)) {
			throw new ModelException(Res.getString(LocalKeys.ERROR_ATTRIBUTENAME_INVALID_TITLE),
					Res.getString(LocalKeys.ERROR_ATTRIBUTENAME_INVALID));
		}
		if (getParent() != null && !CheckNode.isValidAttribute(getParent(), qName, this)) {
			throw new ModelException(Res.getString(LocalKeys.ERROR_ATTRIBUTENAME_ALREADYEXISTS_TITLE),
					Res.getString(LocalKeys.ERROR_ATTRIBUTENAME_ALREADYEXISTS));
		}
	}

	public final String getName() {
		return getQName();
	}

	public final boolean hasPrefix() {
		return getQName().indexOf(':') != -1;
	}

	public final String getPrefix() {
		if (!hasPrefix()) {
			throw new IllegalStateException("no prefix"); //$NON-NLS-1$
		}
		// The text before the first colon, e.g. "xs:id" gives "xs".
		return getQName().substring(0, getQName().indexOf(':'));
	}

	public final String getLocalName() {
		String name = getQName();
		// Without a colon indexOf is -1, so the whole name is returned; "xs:id" gives "id".
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * @return the XPath step of this attribute: "@name", or "@*[name()='p:name']" for a prefixed
	 *         name (an attribute without prefix is in no namespace)
	 */
	public String toStep() {
		if (hasPrefix()) {
			return "@*[name()='" + getQName() + "']"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return "@" + getLocalName(); //$NON-NLS-1$
	}

	/**
	 * @return the absolute path of this attribute, e.g. "/root/item/@id"
	 */
	public String toSimplePath() {
		String step = "/" + toStep(); //$NON-NLS-1$
		// Without a parent the path is the step alone, e.g. "/@id".
		return getParent() == null ? step : getParent().toSimplePath() + step;
	}

	/**
	 * @return whether the compared attribute has the same name and type
	 */
	public boolean equalsWithoutComment(final AttributeIcon compared) {
		if (this == compared) {
			return true;
		}
		if (compared == null) {
			return false;
		}
		// The comment is left out of the comparison.
		return getQName().equals(compared.getQName()) && getType() == compared.getType();
	}

	public String toString() {
		return toSimplePath();
	}
}
