/*
 * Panel that lets the user pick a database table from a combo box and view its structure, content
 * and references in three tabs. The constructor builds the UI first, because that creates the
 * combo box and the three WizardTable instances. It then loads table names through a
 * RemoteDBAdapterProxy and shows the starting table. Choosing an entry in the combo calls
 * setTableInfo, which refills all three tables. The first combo entry is a localised placeholder
 * that stands for no table: it maps to null both there and in getTableName.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableInfoPanel extends JPanel {

    private static String PLEASE_SELECT_TABLE_NAME;
    static {
    	// Falls back to English text if the message key gives nothing or only whitespace, so the
    	// placeholder entry is never blank.
    	String tempString = Messages.getString("please.select.table.name");
		if (tempString == null || tempString.trim().equals("")){
			PLEASE_SELECT_TABLE_NAME = "Please select a table:";
		}else{
			PLEASE_SELECT_TABLE_NAME = tempString;
		}
    }
    
    protected JComboBox tableBox;
    protected JTabbedPane tabbedPane;
    
    private WizardTable structureWizardTable;
    private WizardTable dataWizardTable;
    private WizardTable refWizardTable;
    private final TableContentManger content = null;

    private PropertyValueHolder component = null;
    
    private final RemoteDBAdapterProxy remoteAdapterProxy;

	private static final int STANDARD_WIDTH = 250;
	private static final int STANDARD_HEIGHT = 55;
    
    public TableInfoPanel(PropertyValueHolder comp, String currentTableName) throws Exception {
    	this.component = comp;
        setLayout(new GridLayout(1, 1));
        // This must run before anything below, because it creates tableBox and assigns the three
        // table fields those lines use.
        add(createMainPanel());
        
        getStructureWizardTable().addListSelectionListener(new TableListener());
        getDataWizardTable().addListSelectionListener(new TableListener());
        getRefWizardTable().addListSelectionListener(new TableListener());
        
        remoteAdapterProxy = new RemoteDBAdapterProxy(comp);
        
        tableBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Object o = tableBox.getSelectedItem();
					if(o instanceof String){
						// Only String items are loaded, and the placeholder string is turned into
						// a null table name inside setTableInfo.
						setTableInfo((String)o);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
        });
        setTableNames(remoteAdapterProxy.getDataBaseTablenames());
        
        try{
        	// An error while loading the starting table is ignored, so the dialog still opens with
        	// an empty view.
        	setTableInfo(currentTableName);
        	tableBox.setSelectedItem(currentTableName);
        }catch(Exception ex){
        	;
        }
    }
    
    private PropertyValueHolder getRemoteDataSpiderComponent() {
		return component;
	}

	/* (non-Javadoc)
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        tableBox.setEnabled(b);
        getStructureWizardTable().setEnabled(b);
        getDataWizardTable().setEnabled(b);
        getRefWizardTable().setEnabled(b);
    }
    
    protected void setTableInfo(String tableName) throws Exception {
    	// The placeholder entry clears the tables by passing null instead of a real name.
    	if (PLEASE_SELECT_TABLE_NAME.equals(tableName)) {
    		tableName = null;
    	}
        
        // 0: structure, 1: content, 2: reference
        getStructureWizardTable().setTableInfo(tableName, 0);
        getDataWizardTable().setTableInfo(tableName,      1);
        // With more than six columns, auto-resize is turned off so the content tab scrolls
        // sideways instead of squeezing every column. With six or fewer columns, they stretch to
        // fill the width.
        if(getDataWizardTable().getColumnCount() > 6){
        	getDataWizardTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }else{
            getDataWizardTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }
        getRefWizardTable().setTableInfo(tableName,       2);
    }
    
    protected void setTableNames(String[] tableNames) {
        // The placeholder always goes first, followed by the names. For example, {"A","B"} becomes
        // {placeholder,"A","B"}, and an empty array leaves only the placeholder.
        String[] destArray = new String[tableNames.length + 1];
        destArray[0] = PLEASE_SELECT_TABLE_NAME;
        System.arraycopy(tableNames, 0, destArray, 1, tableNames.length);
        tableBox.setModel(new DefaultComboBoxModel(destArray));
    }
    
    public String getTableName(){
    	String tempTableName = (String) tableBox.getSelectedItem();
    	// The comparison ignores case, and both the placeholder and an empty selection give null.
    	if(tempTableName != null && tempTableName.equalsIgnoreCase(PLEASE_SELECT_TABLE_NAME)){
    		return null;
    	}
    	return tempTableName;
    }
    
    protected JPanel createMainPanel() throws Exception {
        JPanel panel = new JPanel();
        JPanel panelY = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panelY.setLayout(new BoxLayout(panelY, BoxLayout.Y_AXIS));
        // 10-pixel struts on both sides pad the vertical stack of the table selector and the tabs.
        panel.add(Box.createHorizontalStrut(10));
        panel.add(panelY);
        panel.add(Box.createHorizontalStrut(10));
        
        panelY.add(createTableBoxPanel());
        panelY.add(createTabbedPanel());
        return panel;
    }
    
    protected JPanel createTableBoxPanel() {
        tableBox = new JComboBox();
    	JPanel panel = new JPanel() {
			// Caps the height at the combo's minimum height so the vertical BoxLayout of the
			// parent does not stretch the selector row; the width still follows the combo.
			public Dimension getMaximumSize() {
				Dimension max = tableBox.getMaximumSize();
				Dimension min = tableBox.getMinimumSize();
				return new Dimension(max.width, min.height);
			}
        };
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JLabel label = new JLabel( Messages.getString("table.name.title"));
        label.setLabelFor(tableBox);
        
        panel.add(Box.createHorizontalStrut(5));
        panel.add(label);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(tableBox);
        panel.add(Box.createHorizontalStrut(5));
        
        // Wraps any existing border in a titled border with 5 pixels of inner padding.
        panel.setBorder(
            BorderFactory.createCompoundBorder(
            		BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder( Messages.getString("table.select.title")),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)),
                    panel.getBorder()));
        
        return panel;
    }
    
    protected JPanel createTabbedPanel() throws Exception {
        JPanel panel = new JPanel() {
            public Dimension getPreferredSize() {
                // Fixed preferred size for the tab area, whatever the table contents are.
                return new Dimension(500, 385);
            }
        };
        
        tabbedPane = new JTabbedPane();
        // These assignments store the tables; before them, each getter call makes a new instance.
        // The tabs below therefore get these same stored tables.
        structureWizardTable = getStructureWizardTable();
        dataWizardTable = getDataWizardTable();
        refWizardTable = getRefWizardTable();
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createHorizontalStrut(1));
        panel.add(tabbedPane);
        panel.add(Box.createHorizontalStrut(1));
        
        // The tab order matches the kind codes 0, 1 and 2 used in setTableInfo.
        tabbedPane.add(Messages.getString("table.structure.title"), new JScrollPane(getStructureWizardTable()));
        tabbedPane.add(Messages.getString("table.content.title"),   new JScrollPane(getDataWizardTable()));
        tabbedPane.add(Messages.getString("table.reference.title"), new JScrollPane(getRefWizardTable()));
        return panel;
    }
    
    private WizardTable getStructureWizardTable() {
		// Does not store the new table; only createTabbedPanel does, and after that the stored one
		// is returned.
		if (structureWizardTable == null) {
			WizardTable table = new WizardTable(getTableContentManger());
			table.setName("TableInfoPanel.structureWizardTable");
			return table;
		} 
		return structureWizardTable;
	}
    
    private WizardTable getDataWizardTable() {
		if (dataWizardTable == null) {
			WizardTable table = new WizardTable(getTableContentManger());
			table.setName("TableInfoPanel.dataWizardTable");
			return table;
		} 
		return dataWizardTable;
	}
    
    private WizardTable getRefWizardTable() {
		if (refWizardTable == null) {
			WizardTable table = new WizardTable(getTableContentManger());
			table.setName("TableInfoPanel.refWizardTable");
			return table;
		} 
		return refWizardTable;
	}
    
	private TableContentManger getTableContentManger() {
		// content is declared final and set to null, so this branch always runs and each table
		// gets its own TableContentManger.
		if (content == null) {
			return new TableContentManger(getRemoteDataSpiderComponent());
		} 
		return content;
	}
	
	private class TableListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
        }
        
    }
	
	 /**
     * Reloads the table names from the remote component.
     *
     * @param props the properties collection.
     */
    public void setup(Properties props) {
        try{
    		// A failure is shown as an error dialog instead of being thrown, and the old combo
    		// entries are left as they were.
    		setTableNames(remoteAdapterProxy.getDataBaseTablenames());
    	}catch(Exception e){
			ErrorDialogUtil.showDialog(this, Messages.getString("table.info.panel.error.title"),
	                 Messages.getString("failed.to.obtain.table.names"), e);
    	}
    }
}
