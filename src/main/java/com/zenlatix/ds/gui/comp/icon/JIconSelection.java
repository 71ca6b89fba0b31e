package com.zenlatix.ds.gui.comp.icon;

import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;

/**
 * Drag payload of icons being moved: the icon the drag started on (the selected icons of its
 * container move with it) and the mouse modifiers of the gesture, offered under the JIcon flavor.
 */
public class JIconSelection extends DraggingObjectModel {

	private final JIcon icon;
	private final int triggerEventModifiers;

	/**
	 * @param icon the icon the drag started on
	 * @param triggerEventModifiers the modifiers (InputEvent masks) of the mouse event that started
	 *        the drag
	 */
	public JIconSelection(JIcon icon, int triggerEventModifiers) {
		// JIcon is the only class declared as a flavor.
		super(new Class[] { JIcon.class });
		this.icon = icon;
		this.triggerEventModifiers = triggerEventModifiers;
	}

	public JIcon getJIcon() {
		return icon;
	}

	public int getTriggerEventModifiers() {
		return triggerEventModifiers;
	}

	@Override
	public Object getTransferData(Class classFlavor) {
		// The flavor is compared by identity, so any other class, subclasses included, gives null.
		if (classFlavor == JIcon.class) {
			return icon;
		}
		return null;
	}
}
