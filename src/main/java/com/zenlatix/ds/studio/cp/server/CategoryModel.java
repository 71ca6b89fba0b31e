/*
 * Describes one selectable category of table items: its name, icons, columns and data, a tristate
 * selection state for the whole category, selection per row, and the selected items returned as
 * strings.
 */
package com.zenlatix.ds.studio.cp.server;

import com.jidesoft.swing.LegacyTristateCheckBox;

import javax.swing.Icon;

interface CategoryModel {

    String getName();

    Icon getItemIcon();

    Icon getDetailIcon(int row);

    String[] getColumnNames();

    Class[] getColumnClasses();

    TableData getTableData();

    LegacyTristateCheckBox.State getCategorySelectionStae();

    void setCategorySelectionState(LegacyTristateCheckBox.State state);

    void setItemSelected(int row, boolean selected);

    boolean isItemSelected(int row);

    String[] getSelectedItems();

}
