/*
 * A Multi constraint that keeps the parent's three ways of building items (none, Item objects or
 * value strings) but rejects any style change.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

public class ColorMulti extends Multi {

    public ColorMulti() {
		// nothing to do.
	}

	public ColorMulti(Item[] items) {
		super(items);
	}

	public ColorMulti(String[] itemValues) {
		super(itemValues);
	}

	@Override
	public void setStyle(int style) {
        // Any style value, including the parent's own, is refused here, so callers must not rely
        // on setStyle for this constraint.
        throw new UnsupportedOperationException();
	}

}
