/*
 * Mutable record describing one resource, where type takes one of the TYPE_ constants below and
 * toString returns resourcename.
 */
package com.zenlatix.notes;

import java.util.Date;

public final class Resource {
	public String resourcename = "";
	public String contenttype = "";
    public String name = "";
    public String nameOrg = "";
    public int size = 0;
    public int type = 0;
    /**
     * Both dates default to the moment the object was constructed.
     */
    public Date created = new Date();
    public Date modified = new Date();
    public long id = 0;

    public static final int TYPE_INVALID = 0;
    public static final int TYPE_GRAPHIC = 1;
    public static final int TYPE_PREVIEW = 2;
    public static final int TYPE_ATTACHMENT = 3;
    public static final int TYPE_OLEOBJECT = 4;
    
    public String toString(){
    	return resourcename;
    }
}
