package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;

import java.util.Map;

/**
 * Supplies the parts held as DOM documents, written in the last pass of
 * {@link com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipArchive#output}.
 */
public interface UpdateDomItemsHandler {
	/**
	 * Returns the parts to write, keyed by entry name; the map may be changed by the caller.
	 */
	Map<String, ZipEntrySource> getDomItems();
}
