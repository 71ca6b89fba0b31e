/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsInternalFrameUI, which JDKs outside Windows
 * do not ship and no registry serves. It hands on to Swing's BasicInternalFrameUI.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame UI of the Windows look and feel; here the basic one.
 */
public class WindowsInternalFrameUI extends BasicInternalFrameUI {

	public WindowsInternalFrameUI(JInternalFrame frame) {
		super(frame);
	}
}
