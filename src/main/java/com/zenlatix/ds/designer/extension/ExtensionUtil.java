/*
 * Holds at most one DesignerExtension, chosen once when the class is initialized, and offers
 * static pass-through methods for the menu bar, the toolbar, the three context menus and the
 * flow-line colors and strokes. When no extension is loaded, each customize method does nothing
 * and each getter returns null, so callers can invoke them without checks.
 */
package com.zenlatix.ds.designer.extension;

import com.zenlatix.ds.client.common.Services;

import java.awt.Color;
import java.awt.Stroke;

import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * 拡張機能を提供するための機能を含んだユーティリティクラスです。
 * 主にデザイナで使用する機能を提供します。
 */
public class ExtensionUtil {
	
	/**
	 * Null when the property is unset or empty or loading failed; it never changes after class
	 * initialization.
	 */
	private static final DesignerExtension EXTENSION;
	
	/**
	 * システムプロパティから「extension.designer」の属性値を読み取り、
	 * 実装クラスが設定されている場合はインスタンスを生成します。
	 */
	static {
		// The local variable lets the final field be assigned exactly once after the try/catch,
		// which assigning it inside both the try and the catch would not allow.
		DesignerExtension tmpExtension = null;
		
		String designerExtensionFQN = System.getProperty("extension.designer");
		// An empty string is treated like an absent property, so no class lookup is attempted.
		if (designerExtensionFQN != null && !designerExtensionFQN.isEmpty()) {
			try {
				// Loads through this class's loader and runs the class's static initializers; for
				// example,
				// -Dextension.designer=com.zenlatix.ds.designer.extension.TestDesignerExtension
				// selects the printing test subclass.
				Class extensionClass = Class.forName(designerExtensionFQN, true, ExtensionUtil.class.getClassLoader());
				tmpExtension = (DesignerExtension) extensionClass.newInstance();
			} catch (Exception e) {
				System.err.println("Failed to initialize Designer Extension Class. extensionClass=" + designerExtensionFQN);
				e.printStackTrace();
			}
		}
		EXTENSION = tmpExtension;
	}
	
	// --------------------------------------------------------------------------------
	// ▼メニュー作成関連
	// --------------------------------------------------------------------------------

	public static void customizeMenu(Services services, JMenuBar menubar) {
		if (EXTENSION != null) {
			EXTENSION.customizeMenu(services, menubar);
		}
	}
	
	// --------------------------------------------------------------------------------
	// ▲ここまで
	// --------------------------------------------------------------------------------

	// --------------------------------------------------------------------------------
	// ▼ツールバー
	// --------------------------------------------------------------------------------

	public static void customizeToolBar(Services services, JToolBar toolbar) {
		if (EXTENSION != null) {
			EXTENSION.customizeToolBar(services, toolbar);
		}
	}
	
	// --------------------------------------------------------------------------------
	// ▲ここまで
	// --------------------------------------------------------------------------------

	// --------------------------------------------------------------------------------
	// ▼コンテキストメニュー関連
	// --------------------------------------------------------------------------------

	public static void customizeProjectContextMenu(Services services, JPopupMenu menu) {
		if (EXTENSION != null) {
			EXTENSION.customizeProjectContextMenu(services, menu);
		}
	}

	public static void customizeFolderContextMenu(Services services, JPopupMenu menu) {
		if (EXTENSION != null) {
			EXTENSION.customizeFolderContextMenu(services, menu);
		}
	}

	public static void customizeScriptContextMenu(Services services, JPopupMenu menu) {
		if (EXTENSION != null) {
			EXTENSION.customizeScriptContextMenu(services, menu);
		}
	}
	
	// --------------------------------------------------------------------------------
	// ▲ここまで
	// --------------------------------------------------------------------------------

	// --------------------------------------------------------------------------------
	// ▼スクリプト内Flow線線形・色関連
	// --------------------------------------------------------------------------------

	public static Color getDataFlowColor() {
		// Null comes back both when no extension is loaded and when the extension does not
		// override this getter.
		if (EXTENSION != null) {
			return EXTENSION.getDataFlowColor();
		}
		return null;
	}

	public static Stroke getDataFlowStroke() {
		if (EXTENSION != null) {
			return EXTENSION.getDataFlowStroke();
		}
		return null;
	}

	public static Color getProcessFlowColor() {
		if (EXTENSION != null) {
			return EXTENSION.getProcessFlowColor();
		}
		return null;
	}

	public static Stroke getProcessFlowStroke() {
		if (EXTENSION != null) {
			return EXTENSION.getProcessFlowStroke();
		}
		return null;
	}

	// --------------------------------------------------------------------------------
	// ▲ここまで
	// --------------------------------------------------------------------------------
}
