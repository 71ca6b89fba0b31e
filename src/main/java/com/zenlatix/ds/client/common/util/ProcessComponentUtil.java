package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The order of the process components of a script, kept in each component's "index" attribute
 * (the order the designer shows them in).
 */
public final class ProcessComponentUtil {

	/** The attribute holding the order. */
	private static final String KEY_INDEX = "index"; //$NON-NLS-1$

	private ProcessComponentUtil() {
	}

	/**
	 * Sorts the components by their index; components without one keep their relative order
	 * after those that have one.
	 */
	public static void sort(ProcessComponent[] components) {
		// The array must not be null. Sorting happens in place.
		Arrays.sort(components, new Comparator<ProcessComponent>() {
			public int compare(ProcessComponent c1, ProcessComponent c2) {
				// A component without an index counts as Integer.MAX_VALUE and ties with any
				// component set to that value. Arrays.sort on objects is stable, so tied
				// components keep their order. Integer.compare avoids the overflow that
				// subtracting MAX_VALUE would cause.
				return Integer.compare(getIndex(c1), getIndex(c2));
			}
		});
	}

	/**
	 * Sets the index of the component.
	 */
	public static void setIndex(ProcessComponent component, int index) {
		component.getAttributes().setInt(KEY_INDEX, index);
	}

	private static int getIndex(ProcessComponent component) {
		return component.getAttributes().getInt(KEY_INDEX, Integer.MAX_VALUE);
	}
}
