/*
 * Declares a single query, isLoading, for objects that can report a loading state.
 */
package com.zenlatix.ds.designer.model;

public interface Loadable {
	boolean isLoading();
}
