package com.zenlatix.ds.mapper.document;

import com.zenlatix.ds.mapper.model.DataCategoryIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.IInputDataCategory;
import com.zenlatix.ds.mapper.model.IOutputDataCategory;
import com.zenlatix.ds.mapper.model.checker.Checker;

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

}
