/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This class: a resource of
 * a document (an attached file, a picture).
 */
package com.ize.notes;

import java.util.Date;

/**
 * A resource of a document: resourcename is its key for Database.readEmbeddedObject.
 */
public final class Resource {

	public static final int TYPE_INVALID = 0;
	public static final int TYPE_GRAPHIC = 1;
	public static final int TYPE_PREVIEW = 2;
	public static final int TYPE_ATTACHMENT = 3;
	public static final int TYPE_OLEOBJECT = 4;

	/** The key of the resource: document UNID halves, kind and name. */
	public String resourcename = "";
	/** The MIME type. */
	public String contenttype = "";
	/** The file name. */
	public String name = "";
	/** The original file name. */
	public String nameOrg = "";
	/** The size in bytes. */
	public int size = 0;
	/** One of the TYPE_ constants. */
	public int type = 0;
	/** When the resource was made. */
	public Date created = new Date();
	/** When the resource was last changed. */
	public Date modified = new Date();
	/** The resource's id within the document. */
	public long id = 0;

	/**
	 * Returns the resource name (the key).
	 */
	@Override
	public String toString() {
		return resourcename;
	}
}
