/*
 * Shows a set of Properties in a read-only two-column table and lets the user copy rows to the
 * system clipboard. The table model snapshots the properties once into name/value rows sorted by
 * name, skipping any name whose lowercase form contains the filter text checked in
 * createPropertiesData. Copying takes two paths that share buildPropertyString: Ctrl+C on the
 * focused table copies every selected row at once, while a right click computes the text, stores
 * it in the single shared popup menu's action and shows the menu, so choosing its item copies that
 * stored text. Each row becomes one "name,value" line.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 시스템 프로퍼티를 보여주는 다이얼로그입니다.<br>
 *
 */
class SystemPropertiesDialog extends XInputDialog {


    /**
     * One popup and action are reused for every right click; each click overwrites the text they
     * will copy.
     */
    private final CopyToClipboardPopupMenu copyMenu = new CopyToClipboardPopupMenu();
	private JButton closeButton;

	
	/**
	 * 생성자.
	 * @param owner 현재 컴포넌트
	 * @param properties 표시할 시스템 정보. DataSpider 관련 정보는 제외하고 출력한다.
	 */
	SystemPropertiesDialog(Component owner, Properties properties) {
		super(owner, Messages.getString("title.system.properties.text"));
		initGUI(properties);
	}

	@Override
	protected Object handleUserInput() {
		// The dialog gathers no input, so its result is always an empty string.
		return "";
	}
	
	private void initGUI(Properties properties) {
		setName("SystemPropertiesDialog");
		setShowAsInternalFrame(false);
		final JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		mainPanel.add(createPropertiesPanel(properties), BorderLayout.CENTER);
		mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		getContentPane().add(mainPanel);
		pack();
		// The fixed 450 by 300 size replaces whatever size pack computed.
		setSize(450, 300);
		// closeButton is assigned in createButtonPanel, so this must follow that call; Enter then
		// triggers it as the default button.
		getRootPane().setDefaultButton(closeButton);
		closeButton.requestFocus();
	}
	
	private JPanel createPropertiesPanel(Properties properties) {
		final PropertiesTable table = new PropertiesTable(properties);
		final JScrollPane scroll = new JScrollPane(table);
		table.addMouseListener(new PropertiesTableMouseAdapter());
		final JPanel panel = new JPanel(new GridLayout(1, 1));
		panel.add(scroll);
		return panel;
	}
	
	private JPanel createButtonPanel() {
		String label = Messages.getString("button.close.text");
		closeButton = new JButton(label) {
			@Override
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				// Width is fixed at 100 pixels whatever the label length, keeping the height
				// computed for the label.
				return new Dimension(100, d.height);
			}
		};
		closeButton.addActionListener(new CancelListener(this));
		SwingUtil.addEnterKeyListener(closeButton);
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		panel.add(closeButton);
		return panel;
	}


	private static final int INDEX_COL_PROPNAME = 0;
	private static final int INDEX_COL_PROPVALUE = 1;
	/**
	 * Header texts are resolved once, when the class is initialised, and getColumnCount relies on
	 * this array having two entries.
	 */
	private static final String[] columns = {
		Messages.getString("table.column.property.name"), 
		Messages.getString("table.column.property.value")
	};
	
	@SuppressWarnings("serial")
	private class PropertiesTable extends JTable {
		private PropertiesTable(Properties properties) {
			setName("PropertiesTable");
			setModel(new PropertiesTableModel(properties));
			// The explicit column model maps the two view columns to model indexes 0 and 1, with
			// headers taken from columns.
			setColumnModel(createColumnModel());
			setRowHeight(18);
			setRowSelectionAllowed(true);
			getTableHeader().setReorderingAllowed(false);
            // Bound to Ctrl+C while the table has focus; selected rows are copied in selection
            // order, so two selected rows give two lines.
            registerKeyboardAction( new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    int[] selRows = getSelectedRows();
                    if ( selRows == null || selRows.length == 0){
                        return;
                    }else{
                        StringBuilder selctedModuleInfo = new StringBuilder();
                        for (int selRow :selRows) {
                            buildPropertyString(PropertiesTable.this, selctedModuleInfo, selRow);
                        }
                        copyToClipBoard(selctedModuleInfo.toString());
                    }
                }
            }, KeyStroke.getKeyStroke("ctrl C"), WHEN_FOCUSED);        
		}
		
		@Override
		public boolean isCellEditable(int row, int column) {
			// No cell is editable, matching the model's setValueAt, which ignores writes.
			return false;
		}
		
		private TableColumnModel createColumnModel() {
			final TableColumn propNameCol = new TableColumn(INDEX_COL_PROPNAME);
			propNameCol.setHeaderValue(columns[INDEX_COL_PROPNAME]);

			final TableColumn propValueCol = new TableColumn(INDEX_COL_PROPVALUE);
			propValueCol.setHeaderValue(columns[INDEX_COL_PROPVALUE]);

			final DefaultTableColumnModel colModel = new DefaultTableColumnModel();
			colModel.addColumn(propNameCol);
			colModel.addColumn(propValueCol);
			return colModel;
		}
	}
	
	private class PropertiesTableModel extends AbstractTableModel {
		
		private final String[][] properties;

		private PropertiesTableModel(Properties properties) {
			// Rows are built once here, so later changes to the Properties object do not show in
			// the table.
			this.properties = createPropertiesData(properties);
		}
		
		@Override
		public int getColumnCount() {
			return columns.length;
		}
		
		@Override
		public int getRowCount() {
			if (properties == null) {
				return 0;				
			}
			return properties.length;
		}
		
		@Override
		public Object getValueAt(int row, int col) {
			return properties[row][col];
		}
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			// pass...
		}
		
		private String[][] createPropertiesData(Properties properties) {
			if (properties == null) {
				return new String[0][0];
			}
			
			//-- 이름을 기준으로 소팅: 기본은 해쉬라서 달라질수있음. 
			//--고로 일관성있는 순서가 필요하므로.
			final Set keySet = new TreeSet(properties.keySet());
			final List propList = new ArrayList();
						
			Iterator it = keySet.iterator();
			while (it.hasNext()) {
				String name = (String)it.next();
				// getProperty returns null for a key whose value is not a String, and that null is
				// stored as the cell value.
				String value = properties.getProperty(name);
				// DataSpider 관련 properties는 table에서 제외한다.
				if(name.toLowerCase().indexOf("dataspider") != -1) {
					continue;
				}
				String[] property = {name, value};
				propList.add(property);
			}
			
			return (String[][])propList.toArray(new String[0][0]);
		}
		
	}

	
    @SuppressWarnings("serial")
    private class CopyToClipboardPopupMenu extends JPopupMenu {
        private final CopyToClipboardAction action;

        void setSelctedModuleInfo(String selctedModuleInfo){
            action.setSelctedModuleInfo(selctedModuleInfo);
        }
        CopyToClipboardPopupMenu() {
            this.action = new CopyToClipboardAction();
            add(action);
        }
    }

    private void copyToClipBoard(String selctedModuleInfo){
        // A null text is ignored; the StringSelection is passed as both contents and clipboard
        // owner.
        if(selctedModuleInfo != null){
            final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            StringSelection stringSelection = new StringSelection(selctedModuleInfo);
            clipboard.setContents(stringSelection, stringSelection);
        }
    }
    
    @SuppressWarnings("serial")
    private class CopyToClipboardAction extends AbstractAction {
        
        private String selectedModuleInfo;

        CopyToClipboardAction() {
            super(Messages.getString("SystemPropertiesDialog.copyClipboard"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl C"));
        }
        
        void setSelctedModuleInfo(String selctedModuleInfo){
            this.selectedModuleInfo = selctedModuleInfo;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            copyToClipBoard(selectedModuleInfo);
        }
        
    }
    
    private class PropertiesTableMouseAdapter extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent ev) {
            Point pt = ev.getPoint();
            Object obj = ev.getSource();
            // Clicks from anything other than a PropertiesTable are ignored.
            if (!(ev.getSource() instanceof PropertiesTable)) {
                return;
            }
            final PropertiesTable propertyTable = (PropertiesTable) obj;
            int[] selRows = propertyTable.getSelectedRows();
            // Only right clicks open the menu, and only when some row is already selected.
            if(SwingUtilities.isRightMouseButton(ev)){
                if (selRows == null || selRows.length == 0){
                    return;
                }
                boolean isPointedRowSelected = false;
                final StringBuilder sb = new StringBuilder();
                // With one row selected, the selection moves to the row under the pointer and only
                // that row is copied; a click below the last row finds no row and shows no menu.
                if (selRows.length == 1){
                    int selIndex = propertyTable.rowAtPoint(pt);
                    if (selIndex == -1){
                        return;
                    } else {
                        propertyTable.setRowSelectionInterval(selIndex, selIndex);
                        buildPropertyString(propertyTable, sb, selIndex);
                    }
                } else {
                    // With several rows selected, a click on one of them keeps the whole
                    // selection; with rows 2, 3 and 5 selected, a right click on row 3 copies all
                    // three, while one on row 7 selects and copies row 7 alone.
                    int pointedRow = propertyTable.rowAtPoint(pt);
                    for (int selRow :selRows) {
                        if(pointedRow == selRow){
                            isPointedRowSelected = true;
                            break;
                        }
                    }
                    if (isPointedRowSelected){
                        //currently selected row
                        for (int selRow :selRows) {
                            buildPropertyString(propertyTable, sb, selRow);
                        }
                    } else {
                        propertyTable.setRowSelectionInterval(pointedRow, pointedRow);
                        buildPropertyString(propertyTable, sb, pointedRow);
                    }
                }
                copyMenu.setSelctedModuleInfo(sb.toString());
                copyMenu.show(ev.getComponent(), pt.x, pt.y);
            }  
        }
        
    }

    /**
     * Appends "name,value" and a newline for the given row, reading columns 0 then 1 through the
     * table; a null value is appended as the text null.
     */
    private void buildPropertyString(PropertiesTable propertyTable,  StringBuilder sb, int selRow ){
        Object valueAt = propertyTable.getValueAt(selRow, 0);
        sb.append(valueAt);
        sb.append(",");
        valueAt = propertyTable.getValueAt(selRow, 1);
        sb.append(valueAt);
        sb.append("\n");
    }
}
