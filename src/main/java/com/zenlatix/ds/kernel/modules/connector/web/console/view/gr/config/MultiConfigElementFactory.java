/*
 * Turns a Multi choice constraint into a selection element, choosing the widget by the
 * constraint's style: combobox styles give a select of size 1, radio styles a radio group, and the
 * list style a select of size 3. All three variants use createSelectionItems, which copies the
 * items in order. One eagerly created instance is shared through getInstance.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

public class MultiConfigElementFactory extends WebConfigElementFactory {
	private static final MultiConfigElementFactory self = new MultiConfigElementFactory();
	
	private MultiConfigElementFactory() {
	}
	
	public static MultiConfigElementFactory getInstance() {
		return self;
	}
	
	@Override
	protected WebConfigElement createWebConfigElement(ConfigElement configElement) throws Exception {
		WebConfigElement webConfigElement = null;
		Multi multi = (Multi)configElement.getFieldConstraint();
		int style = multi.getStyle();
		// Both combobox styles map to the same builder, and so do both radio styles. A style
		// outside these cases, such as 7, throws IllegalArgumentException with the message unknown
		// style [7], and no element is returned.
		switch (style) {
		case Multi.STYLE_COMBOBOX:
		case Multi.STYLE_COMBOBOX_AUTOCOMP:
			webConfigElement = createComboboxStyleSelectConfigElement(multi);
			break;
		case Multi.STYLE_RADIOBUTTON:
		case Multi.STYLE_VERTICAL_RADIOBUTTON:
			webConfigElement = createRadioConfigElement(multi);
			break;
		case Multi.STYLE_LIST:
			webConfigElement = createListStyleSelectConfigElement(multi);
			break;
		default:
			throw new IllegalArgumentException("unknown style [" + style + "]");
		}
		return webConfigElement;
	}
	
	private RadioConfigElement createRadioConfigElement(Multi multi) {
		RadioConfigElement radioConfigElement = new RadioConfigElement();
		radioConfigElement.setItems(createSelectionItems(multi.getItems()));
		return radioConfigElement;
	}
	
	private SelectConfigElement createComboboxStyleSelectConfigElement(Multi multi) {
		SelectConfigElement selectConfigElement = new SelectConfigElement();
		selectConfigElement.setItems(createSelectionItems(multi.getItems()));
		// Size 1 here versus 3 in the list style is the only difference between the two select
		// variants.
		selectConfigElement.setSize(1);
		return selectConfigElement;
	}
	
	private SelectConfigElement createListStyleSelectConfigElement(Multi multi) {
		SelectConfigElement selectConfigElement = new SelectConfigElement();
		selectConfigElement.setItems(createSelectionItems(multi.getItems()));
		selectConfigElement.setSize(3);
		return selectConfigElement;
	}
	
	/**
	 * A null array yields an empty array, not null. Otherwise each Item becomes a SelectionItem at
	 * the same index, carrying its value, display string and enabled flag, so three items give
	 * three entries in the same order. A null entry in the array throws NullPointerException.
	 */
	private SelectionItem[] createSelectionItems(Item[] items) {
		if (items == null) {
			return new SelectionItem[0];
		}
		int itemCount = items.length;
		SelectionItem[] selectionItems = new SelectionItem[itemCount];
		for (int i = 0;i < itemCount;i++) {
			Item item = items[i];
			SelectionItem selectionItem = new SelectionItem(item.getValue(), item.getDisplayString());
			selectionItem.setEnabled(item.isEnabled());
			selectionItems[i] = selectionItem;
		}
		return selectionItems;
	}

}
