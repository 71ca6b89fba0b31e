/*
 * A DesignerExtension that prints the name of each menu and toolbar hook to standard output, so
 * the console shows which hooks ran and in what order. The flow color and stroke getters are
 * inherited and return null. It is selected by naming this class in the extension.designer system
 * property.
 */
package com.zenlatix.ds.designer.extension;

import com.zenlatix.ds.client.common.Services;

import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class TestDesignerExtension extends DesignerExtension {

	@Override
	protected void customizeMenu(Services services, JMenuBar menubar) {
		System.out.println("* customizeMenu");
	}

	@Override
	protected void customizeToolBar(Services services, JToolBar toolbar) {
		System.out.println("* customizeToolBar");
	}

	@Override
	protected void customizeProjectContextMenu(Services services, JPopupMenu menu) {
		System.out.println("* customizeProjectContextMenu");
	}

	@Override
	protected void customizeFolderContextMenu(Services services, JPopupMenu menu) {
		System.out.println("* customizeFolderContextMenu");
	}

	@Override
	protected void customizeScriptContextMenu(Services services, JPopupMenu menu) {
		System.out.println("* customizeScriptContextMenu");
	}

}
