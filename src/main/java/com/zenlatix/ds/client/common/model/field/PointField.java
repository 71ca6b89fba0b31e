package com.zenlatix.ds.client.common.model.field;

import java.awt.Point;

/**
 * A field holding a position (e.g. of an icon), (0, 0) unless set. The point is copied in and out,
 * so changing a returned point does not change the field.
 */
public class PointField extends Field {

	public PointField(String id) {
		super(id, new Point());
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public PointField(String id, boolean undoable) {
		super(id, new Point(), undoable);
	}

	public Point getValue() {
		Object value = getValueObject();
		// A null value reads as (0, 0). The returned point is a copy.
		return value == null ? new Point() : new Point((Point) value);
	}

	public void setValue(Point value) {
		// Point equals compares the coordinates, so setting the same position fires no value
		// event.
		setValueObject(value == null ? null : new Point(value));
	}
}
