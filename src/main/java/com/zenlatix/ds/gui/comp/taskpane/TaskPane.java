package com.zenlatix.ds.gui.comp.taskpane;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A column of task groups; the Up and Down keys move the focus between its focusable components.
 */
public class TaskPane extends JPanel {

	public TaskPane() {
		// Stacks the task groups top to bottom in the order they are added.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		TaskPaneUtil.installFocusCursorAction(this);
	}
}
