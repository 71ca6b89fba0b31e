/*
 * Builds the combo popup as one column holding the list scroller, a separator and a panel of
 * hyperlink-style action buttons. Each time the popup opens, the combo's action provider creates
 * the actions, which are grouped by ActionComboBoxUtil.getGroup and turned into one button each,
 * with separators between groups; when it closes, all buttons are removed. selectedActionIndex
 * records the highlighted button, set either by mouse hover or by the UI's key actions, and
 * highlighting a button clears the list selection. The index is -1 when no button is highlighted.
 */
package com.zenlatix.ds.gui.comp.actioncombo;

import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

class ActionComboPopup extends BasicComboPopup {

	/**
	 * Only the buttons are stored, in panel order, so separators never take an index and key
	 * navigation skips them.
	 */
	private final List actionComponents;

	/**
	 * Either -1 or a valid index into actionComponents while the popup is open.
	 */
	private int selectedActionIndex;

	private JPanel panel;

	public ActionComboPopup(JComboBox combo) {
		super(combo);

		addPopupMenuListener(new PopupMenuListenerImpl());

		// Holds the action buttons shown below the list
		actionComponents = new ArrayList();
		selectedActionIndex = -1;
	}

	/**
	 * Lays out the popup: the list scroller, a separator and the panel holding
	 * the action buttons.
	 */
	protected void configurePopup() {
		// One column and three rows, each sized to its content: list, separator, action panel.
		setLayout(new FormLayout("pref", "pref,pref,pref"));
		CellConstraints cc = new CellConstraints();
		setBorderPainted(true);
		setBorder(BorderFactory.createLineBorder(Color.black));
		setOpaque(false);
		add(scroller, cc.xy(1, 1));
		setDoubleBuffered(true);
		setFocusable(false);
		scroller.setAlignmentX(0);

		// add extension panel
		add(new JSeparator(), cc.xy(1, 2));
		// The panel is kept in a field so the popup listener can fill it on open and empty it on
		// close.
		panel = createExtendedPanel();
		panel.setName("ActionComboPopup.Panel");
		add(panel, cc.xy(1, 3));
	}

	protected void configureList() {
		super.configureList();
		list.setForeground(UIManager.getColor("MenuItem.foreground"));
		list.setBackground(UIManager.getColor("List.background"));
	}
	
	protected void configureScroller() {
		super.configureScroller();
		scroller.getVerticalScrollBar().putClientProperty(
				"JScrollBar.isFreeStanding", Boolean.FALSE);
	}
	
	/**
	 * Sums the renderer's preferred heights of the first min(maxRowCount, item count) rows instead
	 * of assuming equal row heights. With maxRowCount 8 and 3 items of 20 pixels each, the result
	 * is 60; with no items it is 0.
	 */
	protected int getPopupHeightForRowCount(int maxRowCount) {
		int minRowCount = Math.min(maxRowCount, comboBox.getItemCount());
		int height = 0;
		ListCellRenderer renderer = list.getCellRenderer();
		Object value = null;
		for (int i = 0; i < minRowCount; ++i) {
			value = list.getModel().getElementAt(i);
			Component c = renderer.getListCellRendererComponent(list, value, i, false, false);
			height += c.getPreferredSize().height;
		}
		return height;
	}

	/**
	 * Creates the extended panel.
	 * 
	 * @return the extended panel
	 */
	private JPanel createExtendedPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBackground(UIManager.getColor("Button.background"));
		panel.setBorder(BorderFactory.createEmptyBorder());
		return panel;
	}
	private class MouseMotionImpl extends MouseMotionAdapter {

		public void mouseMoved(MouseEvent e) {
			list.clearSelection();
		}
	}


	private JButton createExtendedButton(Action action) {
		HyperLinkButton button = new ActionLinkButton(action);
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		button.setToolTipText((String) action.getValue(Action.NAME));
		// Each button takes the combo's current width and keeps its own preferred height; the
		// tooltip repeats the action name.
		button.setPreferredSize(new Dimension(comboBox.getSize().width, button.getPreferredSize().height));
		return button;
	}

	private class PopupMenuListenerImpl implements PopupMenuListener {

		public void popupMenuCanceled(PopupMenuEvent e) {

		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

			// de-select current selected action
			setSelectedActionIndex(-1);

			// The highlight is cleared before the buttons are removed because
			// setSelectedActionIndex looks the old index up in actionComponents and would fail on
			// an emptied list.
			panel.removeAll();
			actionComponents.clear();
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

			ComboBoxActionProvider provider = ((ActionComboBox) comboBox)
					.getActionProvider();
			// no provider means no actions to show
			if (provider == null) {
				return;
			}
			Action[] allActions = provider.createActions(comboBox.getModel());
			// A HashMap does not fix the order of groups, so groups may appear in any order;
			// within a group, actions keep the provider's order. Actions with no group go into
			// "default".
			Map groupToActions = new HashMap();

			for (int i = 0, length = allActions.length; i < length; ++i) {
				Action action = allActions[i];
				String group = ActionComboBoxUtil.getGroup(action);
				if (group == null) {
					group = "default";
				}

				List groupActions = (List) groupToActions.get(group);
				if (groupActions == null) {
					groupActions = new ArrayList();
					groupToActions.put(group, groupActions);
				}

				groupActions.add(action);
			}

			for (Iterator groupIterator = groupToActions.values().iterator(); groupIterator
					.hasNext(); ) {
				List groupActions = (List) groupIterator.next();
				for (Iterator actionIterator = groupActions.iterator(); actionIterator
						.hasNext(); ) {
					Action action = (Action) actionIterator.next();
					JButton newButton = createExtendedButton(action);
					panel.add(newButton);
					actionComponents.add(newButton);
				}

				// A separator goes only between groups, never after the last one.
				if (groupIterator.hasNext()) {
					JSeparator separator = new JSeparator();
					panel.add(separator);
				}
			}
		}

	}

	/**
	 * Gets the selected action index.
	 * 
	 * @return the selected action index
	 */
	int getSelectedActionIndex() {
		return selectedActionIndex;
	}

	/**
	 * Sets the selected action index.
	 * 
	 * @param newIndex
	 *            the index of the new action component that gets the selection
	 */
	void setSelectedActionIndex(int newIndex) {

		int oldIndex = selectedActionIndex;

		// The old button is unhighlighted before the new one is highlighted, so at most one button
		// is selected at a time.
		if (oldIndex != -1) {

			AbstractButton oldComponent = (AbstractButton) actionComponents
					.get(oldIndex);
			oldComponent.setSelected(false);
		}

		selectedActionIndex = newIndex;

		if (newIndex != -1) {

			AbstractButton newComponent = (AbstractButton) actionComponents
					.get(newIndex);
			newComponent.setSelected(true);

			// clear list selection when action panel is selected
			list.clearSelection();
		}
	}

	/**
	 * Gets the action Component count.
	 * 
	 * @return the action Component count
	 */
	int getActionCount() {
		return actionComponents.size();
	}

	/**
	 * Gets the current selected action component.
	 * 
	 * @return the current selected action component
	 */
	Component getSelectedActionComponent() {

		// Returns null when there are no buttons or none is highlighted.
		if (actionComponents.isEmpty() || selectedActionIndex == -1) {
			return null;
		}

		return (Component) actionComponents.get(selectedActionIndex);
	}

	private class ActionLinkButton extends HyperLinkButton {

		public ActionLinkButton(Action action) {
			super(action);
			addMouseListener(new MouseAdapter() {

				public void mouseEntered(MouseEvent e) {

					// indexOf gives this button's position in actionComponents; it returns -1 if
					// the button is not in the list, which just clears the highlight.
					setSelectedActionIndex(actionComponents
							.indexOf(ActionLinkButton.this));
				}

				public void mouseExited(MouseEvent e) {

					setSelectedActionIndex(-1);
				}
			});
		}

		/**
		 * Reports focus only while this is the highlighted button, so any code asking for focus
		 * sees the hover or keyboard highlight as focus.
		 */
		public boolean hasFocus() {

			if (!actionComponents.isEmpty() && selectedActionIndex != -1
					&& actionComponents.get(selectedActionIndex) == this) {
				return true;
			}

			return false;
		}
	}
}
