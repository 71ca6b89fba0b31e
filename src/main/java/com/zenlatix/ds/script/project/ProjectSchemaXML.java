package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProjectSchemaXML extends ProjectSchema {

	public static final String XML_FILE_NAME = "project.xml";
	private static final String KEY_ROOT = "project";
	private static final String KEY_PROJECT_CONF = "conf";
	private static final String KEY_ENTRIES = "entries";
	private static final String KEY_REMOVED_ENTRIES = "removedEntries";
	
	/**
	 * Keyed by entry id; the values are the live Attributes objects, not copies.
	 */
	private final Map<String, Attributes> entries = new HashMap<String, Attributes>();
	private final Map<String, Attributes> removedEntries = new HashMap<String, Attributes>();

	public ProjectSchemaXML() {
	}

	public Set<String> keySet() {
		return entries.keySet();
	}
	
	public Attributes getEntry(String id) {
		return entries.get(id);
	}
	
	public void addEntry(String id, Attributes attr) {
		entries.put(id, attr);
	}
	
	/**
	 * Wraps each stored map in a new ProjectSchemaEntry, in HashMap iteration order, which is
	 * unspecified; building the entry also sets the shared map's tag name to entry.
	 */
	public Collection<ProjectSchemaEntry> toSchemaEntries() {
		List<ProjectSchemaEntry> l = new ArrayList<ProjectSchemaEntry>();
		for (String key : entries.keySet()) {
			l.add(new ProjectSchemaEntry(key, entries.get(key)));
		}
		return l;
	}
	
	public Collection<ProjectSchemaEntry> toRemovedSchemaEntries() {
		List<ProjectSchemaEntry> l = new ArrayList<ProjectSchemaEntry>();
		for (String key : removedEntries.keySet()) {
			l.add(new ProjectSchemaEntry(key, removedEntries.get(key)));
		}
		return l;
	}
	
	/**
	 * Stores the entry's Attributes under its id and replaces any earlier entry with that id.
	 */
	public void addSchemaEntry(ProjectSchemaEntry entry) {
		entries.put(entry.getID(), entry.getAttributes());
	}

	public void addRemovedSchemaEntry(ProjectSchemaEntry entry) {
		removedEntries.put(entry.getID(), entry.getAttributes());
	}

	public void load(InputStream in) throws XMLException, IOException, ProjectException {
		Assert.notNull(in, "InputStream");
		Document doc = null;
		doc = XMLUtil.parseStream(in);
		load(doc);
	}

	/**
	 * conf replaces the inherited attributes outright. For both entry sections, only nested maps
	 * are taken and plain values are skipped. An id already present in this object is kept, so
	 * loading twice, or after addEntry, does not overwrite existing entries.
	 */
	public void load(Document doc) throws ProjectException {
		Assert.notNull(doc, "Document");
		MementoObject memento = new MementoObject(KEY_ROOT);
		memento.deserialize(doc.getDocumentElement());
		setAttributes(memento.getAttributes().getAttributes(KEY_PROJECT_CONF));
		Attributes entryAttributes = memento.getAttributes().getAttributes(KEY_ENTRIES);
		for (Iterator<String> entryIterator = entryAttributes.keySet().iterator(); entryIterator.hasNext(); ) {
			String key = entryIterator.next();
			if (!entryAttributes.isAttributes(key)) {
				continue;
			}
			if (!entries.containsKey(key)) {
				entries.put(key, entryAttributes.getAttributes(key));
			}
		}
		Attributes removedEntryAttributes = memento.getAttributes().getAttributes(KEY_REMOVED_ENTRIES);
		for (Iterator<String> removedEntryIterator = removedEntryAttributes.keySet().iterator(); removedEntryIterator.hasNext(); ) {
			String key = removedEntryIterator.next();
			if (!removedEntryAttributes.isAttributes(key)) {
				continue;
			}
			if (!removedEntries.containsKey(key)) {
				removedEntries.put(key, removedEntryAttributes.getAttributes(key));
			}
		}
	}
	
	public void store(OutputStream out) throws XMLException, IOException, ProjectException {
		XMLUtil.print(out, toDocument());
	}

	/**
	 * Copies values into a new memento rather than serializing the live maps. conf is skipped when
	 * the attributes are null, and the removedEntries section is created only when removed entries
	 * exist.
	 */
	public Document toDocument() throws XMLException {
		MementoObject memento = new MementoObject(KEY_ROOT);
		Attributes attr = getAttributes();
		if(attr != null) {
			memento.getAttributes().getAttributes(KEY_PROJECT_CONF).copyAttributes(attr);	
		}
		Attributes entriesAttrs = memento.getAttributes().getAttributes(KEY_ENTRIES);
		for (String key : entries.keySet()) {
			entriesAttrs.getAttributes(key).copyAttributes(entries.get(key));
		}
		if (!removedEntries.isEmpty()) {
			Attributes removedEntriesAttrs = memento.getAttributes().getAttributes(KEY_REMOVED_ENTRIES);
			for (String key : removedEntries.keySet()) {
				removedEntriesAttrs.getAttributes(key).copyAttributes(removedEntries.get(key));
			}
		}
		Document doc = XMLUtil.createDocument();
		Element elem = memento.serialize(doc);
		doc.appendChild(elem);
		return doc;
	}
}
