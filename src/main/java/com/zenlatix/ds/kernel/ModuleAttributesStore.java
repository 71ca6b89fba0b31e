package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.AttributeStoreFailedException;
import com.zenlatix.ds.common.kernel.ModuleAttributesTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * The stored attributes of one module: the initial values of the kernel parameter file, overlaid by the
 * values saved in the module's attributes file. Every change is written to the file at once, or on
 * {@link #commit()} while a transaction is active.
 */
class ModuleAttributesStore implements ModuleAttributesTransaction {

	private static final String ROOT = "moduleAttributes"; //$NON-NLS-1$

	private final File file;

	/**
	 * The root tag of the memento; a stored file is read back under the same name.
	 */
	private final MementoObject memento = new MementoObject(ROOT);

	/**
	 * Non-null exactly while a transaction is active. It holds a deep copy of the root taken by
	 * begin(), which rollback() restores.
	 */
	private Attributes snapshot;

	/**
	 * @param file the attributes file of the module; it need not exist yet
	 * @param initial the initial values (key to value)
	 * @throws Exception if the existing file cannot be read
	 */
	ModuleAttributesStore(File file, Map<String, String> initial) throws Exception {
		this.file = file;
		Attributes root = memento.getAttributes();
		// Each key goes in a key attribute, so a key need not be an XML name (the team development
		// key ends with a space).
		root.setChildrenTagName("attribute"); //$NON-NLS-1$
		// The initial values go in first, so the values read from the file below overlay them.
		for (Iterator<Map.Entry<String, String>> i = initial.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, String> e = i.next();
			root.setString(e.getKey(), e.getValue());
		}
		// A missing file leaves only the initial values. A file that exists but cannot be parsed
		// makes the constructor throw.
		if (file.isFile()) {
			MementoObject stored = new MementoObject(ROOT);
			stored.deserialize(XMLUtil.parseFile(file).getDocumentElement());
			root.copyAttributes(stored.getAttributes());
		}
	}

	/**
	 * Returns the root attributes; callers synchronize on this store.
	 */
	Attributes getRoot() {
		return memento.getAttributes();
	}

	/**
	 * Writes the attributes unless a transaction is active. Called with the lock held.
	 */
	void changed() {
		// While a transaction is active, changes stay in memory until commit() writes them or
		// rollback() discards them.
		if (snapshot == null) {
			save();
		}
	}

	private void save() {
		try {
			Document doc = XMLUtil.createDocument();
			doc.appendChild(memento.serialize(doc));
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new AttributeStoreFailedException("Cannot create " + dir, null); //$NON-NLS-1$
			}
			// The XML is written to a sibling temporary file first. If printing fails, the
			// existing attributes file is left as it was.
			File tmp = new File(file.getPath() + ".tmp"); //$NON-NLS-1$
			OutputStream out = new FileOutputStream(tmp);
			try {
				XMLUtil.print(out, doc);
			} finally {
				out.close();
			}
			// The old file is deleted before renaming, because File.renameTo need not replace an
			// existing target.
			if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
				throw new AttributeStoreFailedException("Cannot replace " + file, null); //$NON-NLS-1$
			}
		} catch (AttributeStoreFailedException e) {
			// Rethrown as it is, so its message is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new AttributeStoreFailedException("Cannot store the module attributes to " + file, e); //$NON-NLS-1$
		}
	}

	/** {@inheritDoc} */
	public synchronized void begin() {
		if (snapshot != null) {
			throw new IllegalStateException("A transaction is already active."); //$NON-NLS-1$
		}
		try {
			// A deep copy made by serializing and deserializing the root, so later changes to the
			// live root do not reach the snapshot.
			snapshot = (Attributes) StreamUtil.readObject(StreamUtil.toByteArray(getRoot()), Attributes.class.getClassLoader());
		} catch (Exception e) {
			throw new IllegalStateException("Cannot copy the module attributes.", e); //$NON-NLS-1$
		}
	}

	/** {@inheritDoc} */
	public synchronized void commit() throws AttributeStoreFailedException {
		checkActive();
		// The transaction ends before the write. If save() throws, the changes stay in memory and
		// no transaction is active.
		snapshot = null;
		save();
	}

	/** {@inheritDoc} */
	public synchronized void rollback() {
		checkActive();
		Attributes root = getRoot();
		// Cleared first so that keys added during the transaction do not survive the rollback.
		root.clear();
		root.copyAttributes(snapshot);
		snapshot = null;
	}

	/** {@inheritDoc} */
	public synchronized boolean isActive() {
		return snapshot != null;
	}

	private void checkActive() {
		if (snapshot == null) {
			throw new IllegalStateException("No transaction is active."); //$NON-NLS-1$
		}
	}
}
