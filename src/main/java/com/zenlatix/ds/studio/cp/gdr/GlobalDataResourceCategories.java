package com.zenlatix.ds.studio.cp.gdr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The resource types that can be global resources, grouped by the display name of their module's
 * category; categories and types keep the order they were added in.
 */
class GlobalDataResourceCategories {

	/**
	 * LinkedHashMap keeps categories in first-insertion order, so tabs follow the order of the
	 * modules. A repeated category name adds to its existing list rather than making a new entry.
	 */
	private final Map<String, List<GlobalDataResourceType>> categories = new LinkedHashMap<String, List<GlobalDataResourceType>>();

	/**
	 * Adds a resource type to a category (made on first use).
	 */
	void add(String category, GlobalDataResourceType type) {
		List<GlobalDataResourceType> types = categories.get(category);
		if (types == null) {
			types = new ArrayList<GlobalDataResourceType>();
			categories.put(category, types);
		}
		types.add(type);
	}

	/**
	 * @return the category names, in order
	 */
	String[] getCategoryNames() {
		// A new array on each call, so changing it leaves the categories untouched.
		return categories.keySet().toArray(new String[categories.size()]);
	}

	/**
	 * @return the resource types of the category (empty for an unknown one)
	 */
	GlobalDataResourceType[] getResourceTypes(String category) {
		List<GlobalDataResourceType> types = categories.get(category);
		if (types == null) {
			return new GlobalDataResourceType[0];
		}
		// Also a copy, in the order the types were added.
		return types.toArray(new GlobalDataResourceType[types.size()]);
	}
}
