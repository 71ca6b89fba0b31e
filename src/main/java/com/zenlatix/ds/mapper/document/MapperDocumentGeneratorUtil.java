package com.zenlatix.ds.mapper.document;

import com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil;
import com.zenlatix.ds.mapper.model.DataCategoryIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.IInputDataCategory;
import com.zenlatix.ds.mapper.model.IOutputDataCategory;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.checker.Checker;

import java.awt.Color;

public class MapperDocumentGeneratorUtil {

	private static final String NONE_VALUE = Messages
			.getString("MapperDocumentGeneratorUtil.NoneValue");

	/**
	 * Returns the adapter name of each input data icon in order; an empty category yields a single
	 * localized "none" entry, so callers never receive an empty array.
	 */
	static String[] toInputDataNames(IInputDataCategory mapping) {
		DataCategoryIcon dataCategory = mapping.getInputDataCategory();
		DataIcon[] icons = dataCategory.getDatas();
		if (icons.length == 0) {
			return new String[] { NONE_VALUE };
		}
		String[] names = new String[icons.length];
		for (int i = 0; i < icons.length; i++) {
			names[i] = icons[i].getAdapterName();
		}
		return names;
	}

	/**
	 * Same as the input variant but for the output category; an empty category also yields the
	 * single "none" entry.
	 */
	static String[] toOutputDataNames(IOutputDataCategory mapping) {
		DataCategoryIcon dataCategory = mapping.getOutputDataCategory();
		DataIcon[] icons = dataCategory.getDatas();
		if (icons.length == 0) {
			return new String[] { NONE_VALUE };
		}
		String[] names = new String[icons.length];
		for (int i = 0; i < icons.length; i++) {
			names[i] = icons[i].getAdapterName();
		}
		return names;
	}

	static boolean isTableSchema(DataIcon icon) {
		// The null check on the root comes first, so an icon without a loaded schema reports false
		// instead of being passed to the checker.
		return icon.getRoot() != null && Checker.isTableSchemaInMemory(icon.getRoot());
	}


	/**
	 * @return the opening td tag of a property value cell: filled with the colour when the value is
	 *         a Color
	 */
	static String getTdStartTag(Object value) {
		if (value instanceof Color) {
			Color c = (Color) value;
			return String.format("<td bgcolor=\"#%02x%02x%02x\">", c.getRed(), c.getGreen(), c.getBlue()); //$NON-NLS-1$
		}
		return "<td>"; //$NON-NLS-1$
	}

	/**
	 * @param value a property value of the icon
	 * @param logic the icon whose property it is
	 * @return the HTML text of the value: nothing (a non-breaking space) for a Color, whose cell is
	 *         coloured by {@link #getTdStartTag(Object)}, else the text of
	 *         {@link DocumentGeneratorUtil#cleansePropertyValue(Object)}
	 */
	static String cleansePropertyValue(Object value, LogicIcon logic) {
		if (value instanceof Color) {
			return DocumentGeneratorUtil.cleansePropertyValue(null);
		}
		return DocumentGeneratorUtil.cleansePropertyValue(value);
	}
}
