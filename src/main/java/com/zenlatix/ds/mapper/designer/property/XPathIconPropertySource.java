/*
 * Exposes one property, in the required category, bound to an XPath icon's "xpath" field, and
 * monitors that field. The inner XPathProperty asks the model whether a new expression is allowed
 * before it stores it.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.FieldException;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.XPathIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * PropertySource for <code>xPath</code>.
 */
public class XPathIconPropertySource extends LogicIconPropertySource {
	/**
	 * Constructor.
	 * @param model XpathIcon
	 */
	public XPathIconPropertySource(LogicIcon model) {
		super(model);
	}
	/**
	 * @see com.zenlatix.ds.mapper.designer.property.LogicIconPropertySource#getProperties()
	 */
	protected Property[] getProperties() {
		List properties = new ArrayList();
		properties.add(new XPathProperty());
		addMonitorField(getModel().getField("xpath")); //$NON-NLS-1$
		return (Property[]) properties.toArray(new Property[0]);
	}

	/**
	 * Assumes the constructor received an XPathIcon; any other LogicIcon makes this cast throw
	 * ClassCastException.
	 */
	private XPathIcon getConcreateModel() {
		return (XPathIcon) getModel();
	}

	/**
	 * Declared as an inner class so its constructor and setValue can reach the enclosing
	 * getConcreateModel().
	 */
	private class XPathProperty extends MapperFieldProperty {

		public XPathProperty() {
			super(LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
				  Messages.getString("XPathIconPropertySource.XPath.Name"), //$NON-NLS-1$
				  Messages.getString("XPathIconPropertySource.XPath.Description"), //$NON-NLS-1$
				  getConcreateModel().getField("xpath") //$NON-NLS-1$
				  );
			setMnemonic(Messages.getString("XPathIconPropertySource.XPath.Mnemonic")); //$NON-NLS-1$
		}

		public void setValue(Object value){
			// A null value is ignored and the field keeps its current value.
			if (value == null) return;
			try {
				// If canChangeXPathTo throws FieldException, super.setValue is skipped, so the
				// rejected expression is dropped without any message.
				getConcreateModel().canChangeXPathTo((String) value);
				super.setValue(value);
			}
			catch (FieldException ex) {}
		}
	}
}
