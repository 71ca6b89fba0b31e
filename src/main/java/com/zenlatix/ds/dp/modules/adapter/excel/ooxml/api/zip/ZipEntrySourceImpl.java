package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import java.io.InputStream;

/**
 * A named zip entry source with no content of its own: {@link #getContent()} gives null (the
 * entry is not written) and {@link #getContent(InputStream)} replaces an existing entry with
 * {@link #getContent()}. Subclasses override one or both.
 */
public class ZipEntrySourceImpl implements ZipEntrySource {
	private final String name;

	/**
	 * @param name the entry name, e.g. "xl/sharedStrings.xml"; null for a source that names no
	 *        entry
	 */
	public ZipEntrySourceImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the content of a new entry; null writes nothing.
	 */
	@Override
	public byte[] getContent() {
		// With this default, an instance used as a replacement drops the existing entry, and as a
		// new item adds nothing.
		return null;
	}

	/**
	 * Returns the content replacing the existing entry; by default the same as
	 * {@link #getContent()}, the original content being ignored.
	 */
	@Override
	public byte[] getContent(InputStream zs) {
		// Subclasses overriding only getContent() thus replace an existing entry without reading
		// it.
		return getContent();
	}
}
