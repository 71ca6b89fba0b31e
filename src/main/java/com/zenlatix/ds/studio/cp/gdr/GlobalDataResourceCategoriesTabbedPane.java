package com.zenlatix.ds.studio.cp.gdr;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One tab per category, each listing its resource types. Choosing a type enables the page's Next
 * button; a double click goes on to the next page.
 */
class GlobalDataResourceCategoriesTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	private final SelectResourceTypePage page;

	/**
	 * @param categories the categories and their resource types
	 * @param page the page that shows this pane
	 */
	GlobalDataResourceCategoriesTabbedPane(GlobalDataResourceCategories categories, SelectResourceTypePage page) {
		this.page = page;
		for (String category : categories.getCategoryNames()) {
			// Each tab gets its own list, so each tab keeps its own selection.
			final JList list = new JList(categories.getResourceTypes(category));
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Only the final event of a selection change updates the button, so dragging
					// does not toggle it repeatedly.
					if (!e.getValueIsAdjusting()) {
						updateNextButton();
					}
				}
			});
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double click moves on only when this list has a selected type.
					if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
						GlobalDataResourceCategoriesTabbedPane.this.page.clickNextButton();
					}
				}
			});
			addTab(category, new JScrollPane(list));
		}
		// Switching tabs checks the button again, since the newly shown tab may have nothing
		// selected.
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateNextButton();
			}
		});
	}

	/**
	 * @return the resource type selected in the shown tab, or null
	 */
	GlobalDataResourceType getSelectedResourceType() {
		JList list = getSelectedList();
		return list == null ? null : (GlobalDataResourceType) list.getSelectedValue();
	}

	private JList getSelectedList() {
		// With no tabs the selected component is null, instanceof is false, and null is returned.
		if (!(getSelectedComponent() instanceof JScrollPane)) {
			return null;
		}
		// The viewport's view is the JList the constructor put into each tab.
		return (JList) ((JScrollPane) getSelectedComponent()).getViewport().getView();
	}

	private void updateNextButton() {
		page.setNextButtonEnabled(getSelectedResourceType() != null);
	}
}
