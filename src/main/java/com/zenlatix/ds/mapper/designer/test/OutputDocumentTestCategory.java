/*
 * Builds the result-side test elements, one for each output data icon of a mapping. An icon gets a
 * table view when its schema is a table schema held in memory and an XML document view otherwise.
 * Every element shares the test data configuration's "outputDocument" field.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.test.TestElement;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.DataCategoryIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.IOutputDataCategory;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.checker.Checker;

import java.util.ArrayList;
import java.util.List;

class OutputDocumentTestCategory extends DocumentTestCategory {
	public OutputDocumentTestCategory(Mapping mapping) {
		super(mapping, Messages.getString("OutputDocumentTestCategory.CategoryName")); //$NON-NLS-1$
		Assert.notNull(mapping instanceof IOutputDataCategory, "mapping"); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initElements() {
		List<TestElement> elementList = new ArrayList<TestElement>();

		DataCategoryIcon outputRoot = ((IOutputDataCategory) mapping)
				.getOutputDataCategory();
		DataIcon[] outputs = outputRoot.getDatas();

		for (DataIcon icon : outputs) {
			try {
				// The field is fetched inside the loop, once per icon. A failure here or while
				// building the element is rethrown as IllegalStateException naming the icon.
				StringField field = (StringField) mapping
						.getTestDataConfiguration().getField(
								"outputDocument"); //$NON-NLS-1$
				if (isTableSchema(icon)) {
					elementList
							.add(new OutputTableDataTestElement(icon, field));
				} else {
					elementList.add(new OutputXMLDataTestElement(icon, field));
				}
			} catch (Exception e) {
				Object[] args = { icon.getDisplayName() };
				throw new IllegalStateException(
						Messages
										.getString(
												"OutputDocumentTestCategory.FailToProcessSchema", args), //$NON-NLS-1$
						e);
			}
		}

		this.elements = elementList.toArray(new TestElement[0]);
	}

	/**
	 * @param icon
	 * 
	 * @return true If the schema is table type, otherwise false.
	 */
	private boolean isTableSchema(DataIcon icon) {
		// An icon without a root schema is never treated as a table, so it gets the XML view.
		return icon.getRoot() != null
				&& Checker.isTableSchemaInMemory(icon.getRoot());
	}
}
