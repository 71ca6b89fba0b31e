/*
 * Read-only version list for a project. It shows name, modified date, author, comment and tag
 * columns, allows one row to be selected at a time, and shows the version's comment as a tooltip
 * on hover.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.script.project.ProjectVersionInfo;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ProjectVersionTable extends JTable {

	private final ProjectVersionInfo[] versions;
		
	public ProjectVersionTable(ProjectVersionInfo[] versions) {

		this.versions = versions;
		
		setModel(new ProjectVersionTableModel(versions));
			
		// The column model is built by hand so each header gets a localized title. Columns are
		// tied to model indices 0 to 4 in that order.
		TableColumnModel columnModel = new DefaultTableColumnModel();

		TableColumn column = new TableColumn(0);
		column.setHeaderValue(Messages.getString("VersionTable.VersionName"));
		TableColumn column2 = new TableColumn(1);
		column2.setHeaderValue(Messages.getString("VersionTable.ModifiedDate"));
		TableColumn column3 = new TableColumn(2);
		column3.setHeaderValue(Messages.getString("VersionTable.UpdatedBy"));		
		TableColumn column4 = new TableColumn(3);
		column4.setHeaderValue(Messages.getString("ProjectVersionTable.Comment.Label"));
		TableColumn column5 = new TableColumn(4);
		column5.setHeaderValue(Messages.getString("ProjectVersionTable.Tag.Label"));

	
		columnModel.addColumn(column);
		columnModel.addColumn(column2);
		columnModel.addColumn(column3);
		columnModel.addColumn(column4);
		columnModel.addColumn(column5);
		
			
		setColumnModel(columnModel);
		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * The row under the pointer is used as a direct index into the versions array. A comment that
	 * is empty or only whitespace gives no tooltip. Other comments are wrapped in HTML with
	 * newlines turned into breaks, so "a\nb" becomes "<html>a<br>b</html>".
	 */
	public String getToolTipText(MouseEvent e) {

		int row = rowAtPoint(e.getPoint());

		// the pointer is not over any row
		if (row < 0) {
			return null;
		}

		String tip = versions[row].getComment().trim();

		if(tip.isEmpty()) {
			return null;
		}		

		return "<html>" + versions[row].getComment().replaceAll("\n", "<br>") + "</html>";
	}
}
