/*
 * Stand-in for com.jidesoft.combobox.PopupPanel of JIDE's commercial Grids product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.combobox;

import javax.swing.JPanel;

/**
 * The panel a JIDE combo box shows as its pop-up; it holds the selected object.
 */
public class PopupPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Object selectedObject;

	public Object getSelectedObject() {
		return selectedObject;
	}

	public void setSelectedObject(Object selectedObject) {
		this.selectedObject = selectedObject;
	}
}
