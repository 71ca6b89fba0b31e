package com.zenlatix.ds.client.common.gs;

import com.zenlatix.ds.client.common.Services;

import java.awt.Image;

import javax.swing.JTree;

/**
 * A tree view of a global schema: an adapter (AdapterManager) of the schema that draws it as a tree
 * for the dialogs that show or compare global schemas.
 */
public interface TreeView {

	/**
	 * @return a new tree showing the schema
	 */
	JTree generate(Services services);

	/**
	 * @return a picture of the whole tree (for documents and previews)
	 */
	Image generateImage(Services services);
}
