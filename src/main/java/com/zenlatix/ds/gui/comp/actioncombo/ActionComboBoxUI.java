/*
 * Replaces the combo box's selectNext, selectPrevious and enterPressed key actions with wrappers
 * that let the keyboard move from the last list item into the action buttons of an
 * ActionComboPopup, move back up, and click the highlighted button on Enter. Each wrapper keeps
 * the action it replaced and calls it whenever the action buttons are not involved. The wrappers
 * cast the popup to ActionComboPopup, which createPopup supplies.
 */
package com.zenlatix.ds.gui.comp.actioncombo;

import com.zenlatix.plaf.zenlatix.ZenlatixComboBoxUI;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Special UI for ActionComboBox.
 * 
 */
class ActionComboBoxUI extends ZenlatixComboBoxUI {

	public static ComponentUI createUI(JComponent c) {
		return new ActionComboBoxUI();
	}

	@Override
	protected ComboPopup createPopup() {
		ActionComboPopup popup = new ActionComboPopup(this.comboBox);
		popup.getAccessibleContext().setAccessibleParent(this.comboBox);
		return popup;
	}

	/**
	 * super.installUI runs first so that the default actions are already in the action map; each
	 * lookup fetches that default so the wrapper can delegate to it.
	 */
	public void installUI(JComponent c) {
		super.installUI(c);
		Action oldSelectNext = c.getActionMap().get("selectNext");
		Action newSelectNext = new PopupMenuDownKeyListener(oldSelectNext);
		c.getActionMap().put("selectNext", newSelectNext);

		Action oldSelectPrevious = c.getActionMap().get("selectPrevious");
		Action newSelectPrevious = new PopupMenuUpKeyListener(oldSelectPrevious);
		c.getActionMap().put("selectPrevious", newSelectPrevious);

		Action oldEnterPressed = c.getActionMap().get("enterPressed");
		Action newEnterPressed = new EnterActionImpl(oldEnterPressed);
		c.getActionMap().put("enterPressed", newEnterPressed);
	}

	private class PopupMenuDownKeyListener extends AbstractAction {

		private final Action oldAction;

		public PopupMenuDownKeyListener(Action oldAction) {
			this.oldAction = oldAction;
		}

		public void actionPerformed(ActionEvent e) {

			ActionComboPopup comboPopup = (ActionComboPopup) ActionComboBoxUI.this.popup;

			int selected = ActionComboBoxUI.this.comboBox.getSelectedIndex();
			// Down enters the action buttons only from the last list item and only if at least one
			// action exists. With 3 items and 2 actions, Down on index 2 highlights action 0 (from
			// -1 + 1), Down again highlights action 1, and Down once more moves focus to the next
			// component.
			if (selected == ActionComboBoxUI.this.comboBox.getItemCount() - 1
					&& comboPopup.getActionCount() >= 1) {

				int selectedActionIndex = comboPopup.getSelectedActionIndex();
				if (selectedActionIndex == comboPopup.getActionCount() - 1) {
					ActionComboBoxUI.this.comboBox.transferFocus();
				} else {
					comboPopup.setSelectedActionIndex(selectedActionIndex + 1);
				}
			} else {
				// Anywhere else in the list, any action highlight is cleared before the default
				// selectNext moves the list selection.
				comboPopup.setSelectedActionIndex(-1);
				oldAction.actionPerformed(e);
			}
		}
	}

	private class PopupMenuUpKeyListener extends AbstractAction {

		private final Action oldAction;

		public PopupMenuUpKeyListener(Action oldAction) {
			this.oldAction = oldAction;
		}

		public void actionPerformed(ActionEvent e) {

			ActionComboPopup comboPopup = (ActionComboPopup) ActionComboBoxUI.this.popup;

			int selectedActionIndex = comboPopup.getSelectedActionIndex();
			if (selectedActionIndex != -1) {
				// first extension is selected
				if (selectedActionIndex == 0) {
					// Up from the first action leaves the action buttons; stepping the list back
					// and then forward selects the list item again after highlighting an action
					// cleared the list selection.
					comboPopup.setSelectedActionIndex(-1);

					ActionComboBoxUI.this.selectPreviousPossibleValue();
					ActionComboBoxUI.this.selectNextPossibleValue();
				} else {
					comboPopup.setSelectedActionIndex(selectedActionIndex - 1);
				}
			} else {
				// With no action highlighted, the default selectPrevious runs.
				oldAction.actionPerformed(e);
			}
		}
	}

	private class EnterActionImpl extends AbstractAction {

		private final Action oldAction;

		public EnterActionImpl(Action oldAction) {
			this.oldAction = oldAction;
		}

		public void actionPerformed(ActionEvent e) {

			ActionComboPopup comboPopup = (ActionComboPopup) ActionComboBoxUI.this.popup;
			Component c = comboPopup.getSelectedActionComponent();
			// Enter clicks the highlighted action button; with none highlighted, the default Enter
			// handling runs.
			if (c != null && (c instanceof AbstractButton)) {
				AbstractButton button = (AbstractButton) c;
				button.doClick();
			} else {
				this.oldAction.actionPerformed(e);
			}
		}
	}
}
