/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsInternalFrameTitlePane, which JDKs outside
 * Windows do not ship and no registry serves. It hands on to Swing's BasicInternalFrameTitlePane.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

/**
 * Title bar of an internal frame in the Windows look and feel; here the basic one.
 */
public class WindowsInternalFrameTitlePane extends BasicInternalFrameTitlePane {

	public WindowsInternalFrameTitlePane(JInternalFrame frame) {
		super(frame);
	}
}
