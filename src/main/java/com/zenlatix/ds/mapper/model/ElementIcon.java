package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.util.ArrayList;
import java.util.List;

/**
 * ElementIcon is a model of the element nodes of a XML document.
 * 
 * @noextend This class is not intended to be extended by clients.
 */
public abstract class ElementIcon extends MapperContainerIcon implements IXMLIcon {

	private StringField qName = addField(new StringField("qName"));
	/**
	 * The type defaults to 9 and is passed to TableDataTypeUtil.addTypeString when the element is
	 * shown as text.
	 */
	private IntField type = addField(new IntField("type", 9));
	private IntField maxOccurs = addField(new IntField("maxOccurs", 1));
	private StringField predicate = addField(new StringField("predicate"));

	/**
	 * Used as the maxOccurs value meaning no upper limit; the default is 1.
	 */
	public final static int MAX_OCCURS_UNBOUNDED = -1;

	/**
	 * create new instance of this class.
	 * 
	 * @param inputLinkCount
	 * @param canAddOutputLink
	 */
	ElementIcon(final int inputLinkCount, final boolean canAddOutputLink, final String qName) throws ModelException {
		super(inputLinkCount, canAddOutputLink);
		setQName(qName);
	}

	public final DataIcon getDataIcon() {
		if (getContainer() instanceof ElementIcon) {
			return ((ElementIcon) getContainer()).getDataIcon();
		} else if (getContainer() instanceof DataIcon) {
			return (DataIcon) getContainer();
		} else {
			return null;
		}
	}

	public Status canMoveTo(final ClientContainerModel toContainer, final int toIndex) {
		// Throws if the element is not under a DataIcon, because getDataIcon() then returns null.
		if (getDataIcon().isEditableSchema()) {
			return Status.STATUS_OK;
		} else {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}

	@Override
	public String toString() {
		StringBuffer r = new StringBuffer(toSimplePath());
		if (!("".equals(getComment()))) {
			r.append('(');
			r.append(getComment());
			r.append(')');
		}
		
		return TableDataTypeUtil.addTypeString(r.toString(), getType());
	}

	/**
	 * @return true if this element is root element
	 */
	public final boolean isRoot() {
		return (getContainer() == null) || (!(getContainer() instanceof ElementIcon));
	}

	/**
	 * @return parent element of this, if this is root then return null.
	 */
	public final ElementIcon getParent() {
		if (getContainer() instanceof ElementIcon) {
			return (ElementIcon) getContainer();
		} else {
			return null;
		}
	}

	/**
	 * check whether can change the qName or not.
	 * 
	 * @param newQName
	 * @return true if can change the qName of this element to <code>newQName</code> otherwise return false.
	 */
	public final boolean canChangeQNameTo(final String newQName) {
		try {
			checkQName(newQName);
		} catch (ModelException e) {
			return false;
		}

		return true;
	}

	/**
	 * change element's qName in format prefix:localName.
	 * 
	 * @param qName
	 * @throws ModelException
	 *             if can not change the element's name.
	 */
	public final void setQName(final String qName) throws ModelException {
		Assert.notNull(qName, "qName");

		// Setting the same name again is a no-op and skips validation.
		if (qName.equals(this.qName.getValue())) {
			return;
		}

		checkQName(qName);

		this.qName.setValue(qName);
	}

	private void checkQName(final String qName) throws ModelException {
		if (!XMLUtil.isValidName(qName)) {
			throw new ModelException(Res.getString(LocalKeys.ERROR_CHILDNAME_INVALID_TITLE), Res
					.getString(LocalKeys.ERROR_CHILDNAME_INVALID));
		}

		// A detached element or a root is only checked for XML name syntax; sibling rules apply
		// only once it has an element parent.
		if (getParent() == null) {
			return;
		}

		if (!isRoot()) {
			if (!CheckNode.isValidElement(this, qName)) {
				throw new ModelException(Res.getString(LocalKeys.ERROR_CHILDNAME_INVALID_TITLE), Res
						.getString(LocalKeys.ERROR_CHILDNAME_INVALID));
			}
		}
	}

	/**
	 * get qName of the element.
	 * 
	 * @return element's qName in format prefix:localName.
	 */
	public final String getQName() {
		return qName.getValue();
	}

	/**
	 * check whether this element can add a child having qName.
	 * 
	 * @param qName
	 *            of a child element.
	 * @return false if can not add a child.
	 */
	public final boolean canAddChild(final String qName) {
		return CheckNode.isValidChildElement(this, qName);
	}

	/**
	 * add a child to this element node.
	 * 
	 * @param qName
	 *            a child element's qName. If this is not valid name or this can not have the child then throw a ModelException.
	 * @returns the new child element.
	 * @throws ModelException
	 *             if <code>qName</code> is invalid or if this node can not have a child having <code>qName</code>
	 */
	public final ElementIcon addChild(final String qName) throws ModelException {
		ElementIcon icon = createChild(qName);
		addChild(icon);
		return icon;
	}

	/**
	 * add a child to this element node.
	 */
	public final void addChild(final ElementIcon child) throws ModelException {
		try {
			super.add(child);
			// Link points are aligned after the add so the child always ends with as many input
			// link points as this element.
			initInputLinkPoints(child);
		} catch (Exception e) {
			throw new IllegalStateException("can't add child", e);
		}
	}

	/**
	 * add a child to this element node.
	 */
	public final void addChild(final int index, final ElementIcon child) throws ModelException {
		try {
			super.add(index, child);
			initInputLinkPoints(child);
		} catch (Exception e) {
			throw new IllegalStateException("can't add child", e);
		}
	}

	private void initInputLinkPoints(final ElementIcon child) {
		// Point counts are matched by trimming from the end or appending at the end, e.g. parent 3
		// and child 5 removes points 4 and 3.
		if (getInputLinks().length < child.getInputLinks().length) {
			while (getInputLinks().length != child.getInputLinks().length) {
				child.removeInputLinkPoint(child.getInputLinks().length - 1);
			}
		} else if (child.getInputLinks().length < getInputLinks().length) {
			while (getInputLinks().length != child.getInputLinks().length) {
				child.addInputLinkPoint(child.getInputLinks().length);
			}
		}
	}

	/**
	 * This method creates a child having <code>qName</code>.
	 * 
	 * @param qName
	 * @return Element that can be a child.
	 * @exception ModelException
	 *                if qname is invalid name or if this can not create a child having <code>qName</code>.
	 */
	abstract ElementIcon createChild(final String qName) throws ModelException;

	@Override
	protected int getValidToIndex(int targetIndex, final com.zenlatix.ds.client.common.model.ClientModel model) {
		// Children are kept grouped by kind: namespace declarations, then attributes, then
		// elements. The target index is clamped into the run of the same kind, or to where that
		// run would start.
		targetIndex = super.getValidToIndex(targetIndex, model);

		Class type = model.getClass();
		Class[] nexts = null;

		if (NamespaceDeclarationIcon.class.isAssignableFrom(type)) {
			nexts = new Class[] { AttributeIcon.class, ElementIcon.class };
		} else if (AttributeIcon.class.isAssignableFrom(type)) {
			nexts = new Class[] { ElementIcon.class };
		}

		ClientModel[] children = getChildren();
		int startIndex = 0;
		int endIndex = children.length;

		// If a child of the same kind exists, the allowed range is that contiguous run, with its
		// end just past the run. Otherwise the first child of a kind that must follow marks a
		// zero-width slot. With neither, the whole list is allowed.
		outer: for (int i = 0, length = children.length; i < length; i++) {
			ClientModel child = children[i];
			if (type.isAssignableFrom(child.getClass())) {
				startIndex = i;
				for (; i < length; i++) {
					child = children[i];
					if (!type.isAssignableFrom(child.getClass())) {
						endIndex = i;
						break;
					}
				}
				break;
			} else if (nexts != null) {
				for (Class next : nexts) {
					if (next.isAssignableFrom(child.getClass())) {
						startIndex = endIndex = i;
						break outer;
					}
				}
			}
		}

		// Example: children [ns, attr, attr, elem] and an attribute dropped at 0 gives startIndex
		// 1, so the drop goes to 1. Dropped at 4 it gives endIndex 3, so it goes to 3.
		if (targetIndex < startIndex) {
			return startIndex;
		} else if (endIndex <= targetIndex) {
			return endIndex;
		} else {
			return targetIndex;
		}
	}

	/**
	 * @return all element children of this element.
	 */
	public final ElementIcon[] getElements() {
		List r = new ArrayList();
		ClientModel[] children = super.getChildren();
		for (ClientModel child : children) {
			if (child instanceof ElementIcon) {
				r.add(child);
			}
		}

		return ((ElementIcon[]) r.toArray(new ElementIcon[0]));
	}

	/**
	 * @return sibling index of <code>element</code> among this' element children.
	 */
	public final int elementIndexOf(final ElementIcon element) {
		ElementIcon[] elements = getElements();

		for (int i = 0, length = elements.length; i < length; i++) {
			if (element == elements[i]) {
				return i;
			}
		}

		// Identity is used, not equals, and -1 means element is not an element child here.
		return -1;
	}

	/**
	 * @return true if this can add an attribute having <code>attribute.getQName()</code>.
	 */
	public final boolean canAddAttribute(final AttributeIcon attribute) {
		return canAddAttribute(attribute.getQName());
	}

	/**
	 * @return true if this can add an attribute having <code>qName</code>.
	 */
	public final boolean canAddAttribute(final String qName) {
		return CheckNode.isValidAttribute(this, qName);
	}

	public final AttributeIcon addAttribute(final String qName) throws ModelException {
		AttributeIcon attribute = createAttribute(qName);
		addAttribute(attribute);
		return attribute;
	}

	public final void addAttribute(final AttributeIcon attribute) throws ModelException {
		try {
			super.add(attribute);

			if (getInputLinks().length < attribute.getInputLinks().length) {
				while (getInputLinks().length != attribute.getInputLinks().length) {
					attribute.removeInputLinkPoint(attribute.getInputLinks().length - 1);
				}
			} else if (attribute.getInputLinks().length < getInputLinks().length) {
				while (getInputLinks().length != attribute.getInputLinks().length) {
					attribute.addInputLinkPoint(attribute.getInputLinks().length);
				}
			}
		} catch (Exception e) {
			IllegalStateException ex = new IllegalStateException("can't add attribute");
			ex.initCause(e);
			throw ex;
		}
	}

	/**
	 * This method creates an attribute having <code>qName</code>.
	 * 
	 * @param qName
	 * @return attribute that can be added to this element.
	 * @exception ModelException
	 *                if qname is invalid name or if this can not create an attribute having <code>qName</code>.
	 */
	abstract AttributeIcon createAttribute(final String qName) throws ModelException;

	/**
	 * @return all attribute children of this element.
	 */
	public final AttributeIcon[] getAttributes() {
		List r = new ArrayList();
		ClientModel[] children = super.getChildren();
		for (ClientModel child : children) {
			if (child instanceof AttributeIcon) {
				r.add(child);
			}
		}

		return ((AttributeIcon[]) r.toArray(new AttributeIcon[0]));
	}

	final boolean containsAttribute(final String qName) {
		AttributeIcon[] attributes = getAttributes();

		for (int i = 0, count = attributes.length; i < count; i++) {
			if (attributes[i].getQName().equals(qName)) {
				return true;
			}
		}

		return false;
	}

	public boolean canAddNamespaceDeclaration(final NamespaceDeclarationIcon namespaceDeclaration) {
		return canAddNamespaceDeclaration(namespaceDeclaration.getQName());
	}

	public boolean canAddNamespaceDeclaration(final String qName) {
		return !containsNamespaceDefinition(qName);
	}

	public final NamespaceDeclarationIcon addNamespaceDeclaration(final String qName, String uri) throws ModelException {
		NamespaceDeclarationIcon namespaceDefinition = createNamespaceDeclaration(qName, uri);
		addNamespaceDeclaration(namespaceDefinition);
		return namespaceDefinition;
	}

	final NamespaceDeclarationIcon createNamespaceDeclaration(final String qName, final String namespaceValue)
			throws ModelException {
		return new NamespaceDeclarationIcon(this, qName, namespaceValue);
	}

	public final void addNamespaceDeclaration(final NamespaceDeclarationIcon namespaceDeclaration)
			throws ModelException {
		try {
			super.add(namespaceDeclaration);

			if (getInputLinks().length < namespaceDeclaration.getInputLinks().length) {
				while (getInputLinks().length != namespaceDeclaration.getInputLinks().length) {
					namespaceDeclaration.removeInputLinkPoint(namespaceDeclaration.getInputLinks().length - 1);
				}
			} else if (namespaceDeclaration.getInputLinks().length < getInputLinks().length) {
				while (getInputLinks().length != namespaceDeclaration.getInputLinks().length) {
					namespaceDeclaration.addInputLinkPoint(namespaceDeclaration.getInputLinks().length);
				}
			}
		} catch (Exception e) {
			IllegalStateException ex = new IllegalStateException("can't add namespaceDeclaration");
			ex.initCause(e);
			throw ex;
		}
	}

	public final NamespaceDeclarationIcon[] getNamespaceDeclarations() {
		List r = new ArrayList();
		ClientModel[] children = super.getChildren();

		for (ClientModel child : children) {
			if (child instanceof NamespaceDeclarationIcon) {
				r.add(child);
			}
		}

		return ((NamespaceDeclarationIcon[]) r.toArray(new NamespaceDeclarationIcon[0]));
	}

	final boolean containsNamespaceDefinition(final String qName) {
		NamespaceDeclarationIcon[] namespaceDefinitions = getNamespaceDeclarations();

		for (int i = 0, count = namespaceDefinitions.length; i < count; i++) {
			if (namespaceDefinitions[i].getQName().equals(qName)) {
				return true;
			}
		}

		return false;
	}

	private boolean expanded;

	/**
	 * collapse this.
	 */
	public final void collapse() {
		expanded = false;
	}

	/**
	 * expand this.
	 */
	public final void expand() {
		expanded = true;
	}

	public final void expandAll() {
		expanded = true;

		ElementIcon[] children = getElements();
		for (ElementIcon child : children) {
			child.expandAll();
		}
	}

	/**
	 * @return true if this element is expanded.
	 */
	public final boolean isExpanded() {
		return expanded;
	}

	/**
	 * @return true if qName of this has prefix.
	 */
	public final boolean hasPrefix() {
		return this.qName.getValue().indexOf(':') != -1;
	}

	/**
	 * @return qNamePrefix of qName of this.
	 */
	public final String getPrefix() {
		// Callers must check hasPrefix() first; a name without a colon throws.
		if (!hasPrefix()) {
			throw new IllegalStateException("no prefix");
		}

		String qName = this.qName.getValue();
		return qName.substring(0, qName.indexOf(':'));
	}

	/**
	 * @return localName of qName of this.
	 */
	public final String getLocalName() {
		String qName = this.qName.getValue();
		if (qName.indexOf(':') != -1) {
			return qName.substring(qName.indexOf(':') + 1);
		} else {
			return qName;
		}
	}

	public final boolean hasDefaultNamespace() {
		NamespaceDeclarationIcon[] namespaceDeclarations = getNamespaceDeclarations();
		for (NamespaceDeclarationIcon namespaceDeclaration : namespaceDeclarations) {
			// The nearest xmlns declaration decides: an empty URI undeclares the default
			// namespace, so ancestors are not consulted.
			if ("xmlns".equals((namespaceDeclaration).getQName())) {
				if (("").equals(namespaceDeclaration.getURI())) {
					return false;
				} else {
					return true;
				}
			}
		}

		if (getParent() == null) {
			return false;
		} else {
			return getParent().hasDefaultNamespace();
		}
	}

	public void setType(int type) {
		this.type.setValue(type);
	}

	public int getType() {
		return type.getValue();
	}

	public void setPredicate(String predicate) {
		this.predicate.setValue(predicate);
	}

	public String getPredicate() {
		return this.predicate.getValue();
	}

	public String toSimplePath() {
		String xPath;
		if (hasPrefix()) {
			xPath = "/*[name()='" + getPrefix() + ":" + getLocalName() + "']";
		} else if (hasDefaultNamespace()) {
			xPath = "/*[name()='" + getLocalName() + "']";
		} else {
			xPath = "/" + getLocalName();
		}

		if (getParent() != null) {
			xPath = getParent().toSimplePath() + xPath;
		}

		return xPath;
	}

	public void setMaxOccurs(int newValue) {
		maxOccurs.setValue(newValue);
	}

	public int getMaxOccurs() {
		return maxOccurs.getValue();
	}

	public ElementIcon getNextSibling() {
		// Roots have no siblings. For others, siblings are counted among element children only,
		// and attributes are skipped.
		if (isRoot()) {
			return null;
		}

		ElementIcon parent = getParent();
		ElementIcon[] children = parent.getElements();
		int index = parent.elementIndexOf(this);
		if (children.length <= index + 1) {
			return null;
		}

		return children[index + 1];
	}

	public ElementIcon duplicate() {
		// The copy is appended to the same parent, so a root cannot be duplicated because
		// getParent() returns null.
		return duplicateElement(this, getParent());
	}

	private ElementIcon duplicateElement(ElementIcon source, ElementIcon toContainer) {
		try {
			// A placeholder name is used first and the real name is set later, after attributes
			// and declarations exist, so validation of the final name sees the copied content.
			ElementIcon duplicated = toContainer.addChild("temp");

			NamespaceDeclarationIcon[] sourceNamespaceDeclarations = source.getNamespaceDeclarations();
			for (NamespaceDeclarationIcon sourceNamespaceDeclaration : sourceNamespaceDeclarations) {
				NamespaceDeclarationIcon targetNamespaceDeclaration = duplicated.addNamespaceDeclaration(
						sourceNamespaceDeclaration.getQName(), sourceNamespaceDeclaration.getURI());
				targetNamespaceDeclaration.setComment(sourceNamespaceDeclaration.getComment());
			}

			AttributeIcon[] sourceAttributes = source.getAttributes();
			for (AttributeIcon sourceAttribute : sourceAttributes) {
				AttributeIcon targetAttribute = duplicated.addAttribute(sourceAttribute.getQName());
				targetAttribute.setComment(sourceAttribute.getComment());
			}

			duplicated.setPredicate(source.getPredicate());
			// Fails with IllegalStateException if the parent refuses a second element with this
			// name.
			duplicated.setQName(source.getQName());
			if (source.isExpanded()) {
				duplicated.expand();
			} else {
				duplicated.collapse();
			}
			duplicated.setComment(source.getComment());

			ElementIcon[] sourceChildren = source.getElements();
			// The copy is recursive over element children. Predicates and comments are copied, but
			// type and maxOccurs are not copied.
			for (ElementIcon sourceChild : sourceChildren) {
				duplicateElement(sourceChild, duplicated);
			}

			return duplicated;
		} catch (ModelException e) {
			throw new IllegalStateException("can't duplicate element");
		}
	}
}
