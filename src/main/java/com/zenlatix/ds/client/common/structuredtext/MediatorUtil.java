package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;

/**
 * Helpers for {@link Mediator} implementations.
 */
public final class MediatorUtil {

	private MediatorUtil() {
	}

	/**
	 * Lays out the fields of a container one after another: the first starts at 1, each next one
	 * right after the previous one's length.
	 */
	public static void refreshFieldStartPoint(ClientContainerModel parentModel) {
		// Start points are 1-based. For example, lengths 3 and 5 give start points 1 and 4.
		int start = 1;
		for (StructuredFieldModel field : parentModel.getChildren(StructuredFieldModel.class)) {
			field.setStartPoint(start);
			start += field.getLength();
		}
	}
}
