/*
 * Stand-in for com.jidesoft.document.IDocumentGroup of JIDE's commercial Components product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.document;

/**
 * A group of documents of a {@link DocumentPane}, shown as tabs.
 */
public interface IDocumentGroup {

	/**
	 * @return the number of documents in the group
	 */
	int getDocumentCount();
}
