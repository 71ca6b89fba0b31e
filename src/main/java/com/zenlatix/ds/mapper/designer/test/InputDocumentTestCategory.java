package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.test.TestElement;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.DataCategoryIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.IInputDataCategory;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.StartIcon;
import com.zenlatix.ds.mapper.model.checker.Checker;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Provides test elements that allow users to input sample documents for the
 * mapping's input data in test mode.
 * <p>
 * Table schemas get a table editor, other data get an XML document editor.
 * </p>
 */
class InputDocumentTestCategory extends DocumentTestCategory {

	/**
	 * Constructs with the {@link Mapping model}.
	 * 
	 * @param mapping mapping model, expected to be a kind of
	 *           {@link IInputDataCategory}
	 */
	public InputDocumentTestCategory(Mapping mapping) {
		super(mapping, Messages.getString("InputDocumentTestCategory.Name")); //$NON-NLS-1$
		// This check gets a Boolean, which is never null, so it passes for any mapping; the cast
		// in initElements throws for other mappings.
		Assert.notNull(mapping instanceof IInputDataCategory, "mapping"); //$NON-NLS-1$
	}

	/**
	 * Construct document test element for each input data icons and for the
	 * data icons of the start icon.
	 */
	@SuppressWarnings("unchecked")
	protected void initElements() {
		TestElement element = null;
		List<TestElement> elementList = new ArrayList<TestElement>();
		DataCategoryIcon inputRoot = ((IInputDataCategory) mapping).getInputDataCategory();
		Properties documents = mapping.getTestDataConfiguration().getInputDocumentProperties();

		for (DataIcon dataIcon : inputRoot.getDatas()) {
			try {
				if (isTableSchema(dataIcon)) {
					// The document field is looked up by the data icon itself; a missing entry
					// passes null and fails the element's own null assertion.
					element = new InputTableDataTestElement(dataIcon, (StringField) documents.get(dataIcon));
				} else {
					element = new InputXMLDataTestElement(dataIcon, (StringField) documents.get(dataIcon));
				}
				elementList.add(element);
			} catch (Exception e) {
				// The data name is prepended to the message so the failing input can be
				// identified.
				throw new IllegalStateException(dataIcon.getDisplayName() + Messages.getString("InputDocumentTestCategory.1"), e); //$NON-NLS-1$
			}
		}

		// for start datas
		StartIcon startIcon = inputRoot.getStart();
		if (startIcon != null) {
			for (DataIcon dataIcon : startIcon.getDatas()) {
				element = new InputXMLDataTestElement(dataIcon, (StringField) documents.get(dataIcon));
				elementList.add(element);
			}
		}

		// create elements
		this.elements = elementList.toArray(new TestElement[0]);
	}

	private boolean isTableSchema(DataIcon icon) {
		// A data icon without a root is treated as non-table and gets the XML editor.
		return icon.getRoot() != null && Checker.isTableSchemaInMemory(icon.getRoot());
	}
}
