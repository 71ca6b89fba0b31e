/*
 * Holds one schema entry as an immutable id plus an Attributes map, whose tag name is forced to
 * entry whenever a map is attached. Name, type, description, version and state are keys in that
 * map, and the STATE constants are the values defined for state.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;

/**
 * <tt>ProjectSchemaEntry</tt> is a class which represents an entry included in <tt>project.xml</tt>.
 */
public class ProjectSchemaEntry implements Cloneable {

	private static final String KEY_NAME = "name";
	private static final String KEY_TYPE = "type";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_VERSION = "version";

	public static final String STATE_NOT_COMMITTED = "notCommitted";
	public static final String STATE_CONFLICT = "conflict";

	/**
	 * Non-blank by the constructor check, and the only input to hashCode.
	 */
	private final String id;
	private Attributes attrs;

	ProjectSchemaEntry(String id) {
		this(id, new Attributes());
	}

	/**
	 * Retags the given map in place, so an Attributes taken from ProjectSchemaXML's entry map is
	 * relabelled there too.
	 */
	ProjectSchemaEntry(String id, Attributes attrs) {
		Assert.notNullNorBlank(id, "id");
		Assert.notNull(attrs, "Attributes");
		this.id = id;
		this.attrs = attrs;
		this.attrs.setTagName("entry");
	}

	Attributes getAttributes() {
		return attrs;
	}
	
	void setAttributes(Attributes attrs) {
		Assert.notNull(attrs, "Attributes");
		this.attrs = attrs;
		this.attrs.setTagName("entry");
	}
	
	public String getID() {
		return id;
	}

	public String getType() {
		return attrs.getString(KEY_TYPE);
	}

	public void setType(String newType) {
		attrs.setString(KEY_TYPE, newType);
	}

	public String getName() {
		return attrs.getString(KEY_NAME);
	}
		
	public void setName(String newName) {
		attrs.setString(KEY_NAME, newName);
	}

	public String getDescription() {
		return attrs.getString(KEY_DESCRIPTION);
	}
	
	public void setDescription(String newDescription) {
		attrs.setString(KEY_DESCRIPTION, newDescription);
	}

	public String getVersion() {
		return attrs.getString(KEY_VERSION);
	}
	
	public void setVersion(String newVersion) {
		attrs.setString(KEY_VERSION, newVersion);
	}

	/**
	 * state uses a literal key rather than a constant; STATE_NOT_COMMITTED and STATE_CONFLICT are
	 * its defined values.
	 */
	public String getState() {
		return attrs.getString("state");
	}
	
	public void setState(String newState) {
		attrs.setString("state", newState);
	}

	/**
	 * Equal only for the exact same class, the very same Attributes instance (identity, not
	 * content) and equal ids. A clone therefore never equals its source, and hashCode, using id
	 * alone, stays consistent with this.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
	    if (o.getClass() != ProjectSchemaEntry.class) {
	    	return false;
	    }
	    ProjectSchemaEntry e = (ProjectSchemaEntry)o;
	    if(attrs != e.attrs) {
	    	return false;
	    }
	    if (!id.equals(e.id)) {
	    	return false;
	    }
		return true;
	}

	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * Builds a new entry with the same id and copies the attribute values into its fresh map
	 * instead of calling super.clone, so the clone shares no Attributes.
	 */
	protected Object clone() throws CloneNotSupportedException {
		ProjectSchemaEntry entry = new ProjectSchemaEntry(getID());
		entry.getAttributes().copyAttributes(getAttributes());
		return entry;
	}
}
