/*
 * Components identified by a server model ID, which getEnclosingLinks uses to match memos.
 */
package com.zenlatix.ds.designer.model;

public interface ComponentWithServerModel {

	public String getServerModelID();

	public String getOriginalServerModelID();

	public void resetOriginalServerModelID();

}
