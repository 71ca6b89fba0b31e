/*
 * Callback with one method, update(), which takes no arguments and returns nothing.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

public interface DomItemsUpdater {
	void update();
}
