/*
 * Shows a dialog that previews a database table's structure, content and references. All of the
 * work is done by a TableInfoPanel built from the given property holder, which is placed above a
 * Close button. handleUserInput reports the table currently chosen in the panel. setProperties
 * stores the properties and asks the panel to reload its table names.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class DatabasePreviewer extends XDialog {
	
	protected JButton closeButton;

	private Properties properties;
	
	private TableInfoPanel panel = null;
	
	/**
	 * owner must not be null, because the dialog is placed at the owner's screen position.
	 */
	public DatabasePreviewer(Component owner, PropertyValueHolder field, String currentTableName) throws Exception {
		super(owner,"");
		Assert.notNull(field, "field");
		
		setTitle(Messages.getString("table.preview.title"));
		
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		
		panel = new TableInfoPanel(field,currentTableName);
		c.add(panel, BorderLayout.CENTER);
		c.add(createBottomPanel(), BorderLayout.SOUTH);
		setLocation(owner.getX(), owner.getY());
		pack();
	}
	
	public Object getValue() {
		// Always an empty string; the chosen table comes from handleUserInput instead.
		return "";
	}

	public void setEnabled(boolean b) {
		// panel is null until the constructor assigns it, so any call made before that point does
		// nothing.
		if(panel == null){
			return;
		}else{
			panel.setEnabled(b);
		}
	}
	
	public Object handleUserInput() {
		// Returns null when the panel's placeholder entry is selected.
		return panel.getTableName();
	}
	
	private JPanel createBottomPanel() {
		JPanel bottompanel = new JPanel();
		// Glue on both sides keeps the Close button centred in the bottom row.
		bottompanel.add(Box.createHorizontalGlue());
		
		//
		// CLOSE 
		//
		closeButton = new JButton(Messages.getString("DatabasePreviewer.closeButton.label"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close only disposes the dialog and changes no properties.
				dispose();
			}
		});
		bottompanel.add(Box.createHorizontalStrut(5));
		bottompanel.add(closeButton);
		
		bottompanel.add(Box.createHorizontalGlue());
		return bottompanel;
	}
	
	/**
	 * Stores the properties and reloads the table names of the panel.
	 *
	 * @param props the properties collection.
	 */
	public void setProperties(Properties props) {
		this.properties = props;
		panel.setup(props);
	}
	
	public Properties getProperties() {
		return this.properties;
	}
	
}
