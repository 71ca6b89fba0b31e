/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsLookAndFeel, which JDKs outside Windows do
 * not ship and no registry serves. Only the member JIDE's Eclipse-style menus call
 * (isMnemonicHidden) is here.
 */
package com.sun.java.swing.plaf.windows;

/**
 * The Windows look and feel; here only its mnemonic state.
 */
public class WindowsLookAndFeel {

	/**
	 * Windows hides mnemonic underlines until Alt is pressed unless "Button.showMnemonics" is set;
	 * without the Windows keyboard hook the underlines are always shown.
	 *
	 * @return false: mnemonics are shown
	 */
	public static boolean isMnemonicHidden() {
		return false;
	}
}
