/*
 * Base hook class for customizing the designer, in which every method does nothing or returns
 * null, so a subclass overrides only the hooks it needs. ExtensionUtil creates one instance by its
 * no-argument constructor and reaches these protected methods through same-package access.
 */
package com.zenlatix.ds.designer.extension;

import com.zenlatix.ds.client.common.Services;

import java.awt.Color;
import java.awt.Stroke;

import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * デザイナの拡張クラスです。
 * {@link ExtensionUtil}を使用してインスタンスを生成します。
 */
public class DesignerExtension {

	protected void customizeMenu(Services services, JMenuBar menubar) {
	}

	protected void customizeToolBar(Services services, JToolBar toolbar) {
	}

	protected void customizeProjectContextMenu(Services services, JPopupMenu menu) {
	}

	protected void customizeFolderContextMenu(Services services, JPopupMenu menu) {
	}

	protected void customizeScriptContextMenu(Services services, JPopupMenu menu) {
	}

	/**
	 * Any null result returned here is passed through unchanged by ExtensionUtil's matching
	 * getter.
	 */
	protected Color getDataFlowColor() {
		return null;
	}

	protected Stroke getDataFlowStroke() {
		return null;
	}

	protected Color getProcessFlowColor() {
		return null;
	}

	protected Stroke getProcessFlowStroke() {
		return null;
	}

}
