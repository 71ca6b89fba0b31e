/*
 * A modal dialog lists the database tables reported by RemoteDBAdapterProxy. The user can filter
 * that list locally, search the remote side for more names, and preview a table's structure,
 * content and references in three tabs. The outer class builds the button bar and holds
 * currentTableName. The inner TableBrowserPanel rewrites currentTableName each time a table's info
 * loads, handleUserInput returns it, and setTableAndDispose writes it back through the proxy when
 * selection is enabled. Construction fetches the names, builds both sides, fills the list and
 * then, on a later event-queue turn, focuses the filter and loads the starting table. A remote
 * search runs in a SwingWorker while a modal progress dialog blocks input, and the worker's done
 * step closes that dialog and swaps in the results.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class TableBrowser extends XDialog {

	/**
	 * Placeholder text for the filter field. getFilterText treats a field holding exactly this
	 * text as an empty filter, so typing the placeholder itself filters nothing.
	 */
	private static String ENTER_FILTER_TEXT = Messages.getString("TableBrowser.label.enter.filter.text"); //$NON-NLS-1$

	private final StudioService studioService;
	private final PropertyValueHolder valueHolder;
	/**
	 * Built from valueHolder and used for all three remote operations: listing default names,
	 * searching by text and writing the chosen name.
	 */
	private final RemoteDBAdapterProxy remoteAdapterProxy;
	/**
	 * Decides both whether the select button is shown and whether setTableAndDispose writes
	 * anything, so with false the dialog acts only as a viewer.
	 */
	private final boolean tableSelectEnabled;
	private final TableBrowserPanel panel;
	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
	/**
	 * Starts as the name passed in and is replaced by updateCurrentTableName after every
	 * successful preview. A table previewed and then left with Cancel is therefore still what
	 * handleUserInput returns.
	 */
	private String currentTableName;

	public TableBrowser(StudioService studioService,
			PropertyValueHolder valueHolder,
			String currentTableName,
			boolean tableSelectEnabled) throws Exception{
		super(studioService.getCurrentInternalFrame(), Messages.getString("TableBrowser.title")); //$NON-NLS-1$
		Assert.notNull(valueHolder, "valueHolder");
		this.studioService = studioService;
		this.currentTableName = currentTableName;
		this.valueHolder = valueHolder;
		// The proxy must be assigned before the panel is built, because the TableBrowserPanel
		// constructor reads its table names through it.
		this.remoteAdapterProxy = new RemoteDBAdapterProxy(valueHolder);
		this.tableSelectEnabled = tableSelectEnabled;

		setTitle( Messages.getString("TableBrowser.title") ); //$NON-NLS-1$
		Container c = getContentPane();
		c.setLayout( new BorderLayout() );

		// Built only after all fields are set, since the panel reads currentTableName, valueHolder
		// and the proxy while it is constructed. A failing remote name lookup propagates out of
		// this constructor.
		panel = new TableBrowserPanel();

		c.add(panel, BorderLayout.CENTER);
		c.add(createBottomPanel(), BorderLayout.SOUTH);

		// Keeps the width computed from the content but fixes the height at 500, and the pack call
		// below sizes the window to that preferred size.
		setPreferredSize(new Dimension(getPreferredSize().width, 500));

		this.setLocation(
	                studioService.getCurrentInternalFrame().getX(),
	                studioService.getCurrentInternalFrame().getY());
		this.setAutoCentering(true);
		this.setModal(true);
		pack();
	}

	/**
	 * Always an empty string; the chosen table comes from handleUserInput instead.
	 */
	public Object getValue() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Only the panel's list and preview tables are toggled, since super.setEnabled is not called
	 * and the window itself keeps its state. Calls made before the constructor has assigned panel
	 * are ignored.
	 */
	@Override
	public void setEnabled(boolean b) {
		if(panel == null){
			return;
		}

		panel.setEnabled(b);
	}

	/**
	 * When this dialog is displayed, <i>currentTableName</i> is
	 * returned. This may be the table name which user selected,
	 * or previously-selected table name (in the case that
	 * <b>tableSelectEnabled</b><code>=false</code>).
	 */
	public Object handleUserInput() {
		return currentTableName;
	}

	/**
	 * Create a panel for input OK,Cancel,Help
	 * @return
	 */
	private JPanel createBottomPanel(){
		// Shown and enabled only when table selection is allowed. The Enter key in the list and a
		// double-click lead to the same setTableAndDispose.
		this.okButton = new JButton(Messages.getString("TableBrowser.selectTableButton.label")); //$NON-NLS-1$
		this.okButton.setMnemonic(KeyEvent.VK_T);
		this.okButton.setVisible(tableSelectEnabled);
		this.okButton.setEnabled(tableSelectEnabled);
		this.okButton.addActionListener( new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent ev) {
				setTableAndDispose();
            }
		});

		this.cancelButton = new JButton(Messages.getString("TableBrowser.cancelButton.label")); //$NON-NLS-1$
		this.cancelButton.setMnemonic(KeyEvent.VK_C);
		this.cancelButton.addActionListener( new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				dispose();
            }
		});

		// Opens the studio help content registered under the "designer.tablebrowser" key.
		this.helpButton = new JButton(Messages.getString("TableBrowser.helpButton.label")); //$NON-NLS-1$
		this.helpButton.setMnemonic(KeyEvent.VK_H);
		this.helpButton.addActionListener(new ActionListener(){
			@Override
            public void actionPerformed(ActionEvent e) {
				studioService.updateHelpContent( "designer.tablebrowser", true ); //$NON-NLS-1$
            }
		});


		// Glue on both sides of OK and Cancel keeps that pair between the edges, while the help
		// button sits at the right end after the second glue.
		JPanel bottompanel = new JPanel();
		bottompanel.setBorder( new EmptyBorder (10, 0, 10, 0) );
		bottompanel.setLayout( new BoxLayout(bottompanel, BoxLayout.X_AXIS) );
		bottompanel.add(Box.createHorizontalGlue());
		bottompanel.add(Box.createHorizontalStrut(5));
		bottompanel.add(this.okButton);
		bottompanel.add(Box.createHorizontalStrut(5));
		bottompanel.add(this.cancelButton);
		bottompanel.add(Box.createHorizontalGlue());
		bottompanel.add(this.helpButton);
		bottompanel.add(Box.createHorizontalStrut(5));
		return bottompanel;
	}

	/**
	 * Does nothing when selection is disabled, so Enter and double-click in the list leave the
	 * dialog open. Otherwise it writes the last loaded name and closes the dialog, even when the
	 * write fails and an error dialog was shown.
	 */
	private void setTableAndDispose(){
		if(this.tableSelectEnabled == false){
			return;
		}

		// A null or empty name skips the write, but the dialog still closes below.
		if(currentTableName != null && !currentTableName.equals("")){
			try {
				remoteAdapterProxy.setDataBaseTablename(currentTableName);
			} catch (Exception e) {
				studioService.showErrorMessageDialog(
	    				Messages.getString("TableBrowser.setTableName.error.dialog.title"), //$NON-NLS-1$
	    				Messages.getString("TableBrowser.setTableName.error.dialog.desc"), //$NON-NLS-1$
	    				e);
            }
		}
		TableBrowser.this.dispose();
	}

	@SuppressWarnings("serial")
    private class TableBrowserPanel extends JPanel {
		/**
		 * Fetched once in the constructor and reused by backToDefaultList without asking the
		 * remote side again.
		 */
		private final String[] defaultTableNames;
		/**
		 * Set to true after a successful remote search. updateLinks reads it to enable or blank
		 * the back-to-default link.
		 */
		private boolean searchMode = false;
		//controls in table list panel
		private JTextField filterTextField;
		private HyperLinkButton viewTableLink;
		private JTable tableList;
		private TableListTableModel tableListTableModel;
		/**
		 * Replaced together with the model in setTableNameList, so doFiltering always applies its
		 * filter to the list currently shown.
		 */
		private TableRowSorter<TableListTableModel> tableRowSorter;
		/**
		 * The plain renderer serves the default list and the highlighting one serves search
		 * results. setTableNames and setSearchedTableNames each reinstall their own.
		 */
		private final TableListTableCellRenderer cellRenderer = new TableListTableCellRenderer();
		private final SearchedTableCellRenderer searchedCellRenderer = new SearchedTableCellRenderer();
		private HyperLinkButton searchTableLink;
		private HyperLinkButton backToDefaultListLink;
		//controls in table info panel
		private JTextField currentTableNameField;
		private JTabbedPane tabbedPane;
		private WizardTable structureWizardTable;
		private WizardTable dataWizardTable;
		private WizardTable refWizardTable;
		/**
		 * Stays null, so getTableContentManger builds a new TableContentManger on each call and
		 * each preview table gets its own.
		 */
		private final TableContentManger content = null;

		/**
		 * Width of the left panel. STANDARD_HEIGHT minus 20, that is 35, is the minimum height of
		 * the search-link row.
		 */
		private static final int STANDARD_WIDTH = 250;
		private static final int STANDARD_HEIGHT = 55;

		public TableBrowserPanel() throws Exception{
			super();
			// A remote call. If it throws, no panel and no dialog are created.
			this.defaultTableNames = remoteAdapterProxy.getDataBaseTablenames();
			setLayout(new GridLayout(1, 1));
			this.add(createMainPane());

			//add listener on table list
			this.getStructureWizardTable().addListSelectionListener(new TableListener());
			this.getDataWizardTable().addListSelectionListener(new TableListener());
			this.getRefWizardTable().addListSelectionListener(new TableListener());

			//set initial data
			setTableNames(defaultTableNames);
			setPreferredSize(new Dimension(getPreferredSize().width, 600));

			// Runs after construction, on a later event-queue turn. Any exception from loading the
			// starting table, including one caused by a null name, is dropped, and the tabs stay
			// empty.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					filterTextField.setRequestFocusEnabled(true);
					filterTextField.requestFocusInWindow();
					try {
						setTableInfo(currentTableName);
					}catch(Exception e){
						// ignore
					}

				}
			});
		}

		/**
		 * Continuous layout is on, so both sides redraw while the divider is dragged.
		 */
		private JSplitPane createMainPane() throws Exception{
			// create MainPane
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
			// set left side Leftframe
			splitPane.setLeftComponent(createTableListPanel());
			// set right side
			splitPane.setRightComponent(createTabbedPanel());

			return splitPane;
		}

		//**************** Left Side Controls ****************//
		private JPanel createTableListPanel(){
			// The preferred size is fixed at 250 by 385 whatever the children ask for.
			JPanel panel = new JPanel(){
				@Override
				public Dimension getPreferredSize(){
					return new Dimension(STANDARD_WIDTH, 385);
				}
			};
			// Assigned before the other rows because the field's focus listener refers to it
			// through this field rather than a local variable.
			this.filterTextField = createFilterTextField();
			JPanel viewTablePanel = createViewTablePanel();
			JScrollPane tableListPane = createTableListPane();
			JPanel searchTablePanel = createSearchTablePanel();
			JPanel backToDefaultListTablePanel = createBackToDefaultListPanel();

			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(this.filterTextField);
			panel.add(viewTablePanel);
			panel.add(tableListPane);
			panel.add(searchTablePanel);
			panel.add(backToDefaultListTablePanel);
			// Titled border with 5 pixels of inner padding, wrapped around whatever border the
			// panel already had.
			panel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createTitledBorder(Messages.getString("table.select.title")),//$NON-NLS-1$
							BorderFactory.createEmptyBorder(5, 5, 5, 5)),
					panel.getBorder()));
			return panel;
		}

		private JTextField createFilterTextField(){
			// Starts with the placeholder text. Selecting all on focus lets the first keystroke
			// replace it.
			final JTextField field = new JTextField(ENTER_FILTER_TEXT);
			field.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
				}

				@Override
				public void focusGained(FocusEvent e) {
					filterTextField.selectAll();
				}
			});

			// Press, type and release all reapply the filter and link states, so the list follows
			// the field's text as each edit lands.
			field.addKeyListener(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
					doFiltering();
				}

				@Override
				public void keyReleased(KeyEvent e) {
					doFiltering();
				}

				@Override
				public void keyPressed(KeyEvent e) {
					doFiltering();
				}
			});

			// Caps the height at the preferred height so the vertical BoxLayout does not stretch
			// the field.
			field.setMaximumSize(new Dimension(field.getMaximumSize().width, field.getPreferredSize().height));

			return field;
		}

		private JScrollPane createTableListPane(){
			this.tableList = new JTable();

			// Single selection, so getSelectedTableName deals with at most one row.
			this.tableList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.tableList.setShowGrid(false);
		    this.tableList.setRowHeight(18);
		    this.tableList.getTableHeader().setReorderingAllowed(false);

		    // Loads a preview only once the selection settles on a name other than the current
		    // one. A cleared selection, for example after the model is replaced, returns null and
		    // is skipped.
		    this.tableList.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
				@Override
				public void valueChanged(ListSelectionEvent e) {
					if(e.getValueIsAdjusting()){
						return;
					}
					String tableName = getSelectedTableName();
					if(tableName == null || tableName.equals(currentTableName)){
						return;
					}
					setTableInfoWithErrorDialog(tableName);
				}
		    });

		    // Enter commits currentTableName, which is the last table that loaded successfully. If
		    // the selected row failed to load, that is a different table from the one highlighted.
		    this.tableList.addKeyListener(new KeyAdapter(){
		        @Override
                public void keyPressed(KeyEvent e) {
		            if(e.getKeyCode() == KeyEvent.VK_ENTER){
		            	setTableAndDispose();
		            }
		        }
		    });

		    this.tableList.addMouseListener(new MouseAdapter(){
		        @Override
                public void mouseClicked(MouseEvent e) {
		            if(e.getClickCount() == 2){
		            	setTableAndDispose();
		            }
		        }

		    });

		    return new JScrollPane(this.tableList);
		}

		/**
		 * Blank and disabled until updateLinks sees filter text. Clicking it loads a preview for
		 * the typed text exactly as entered, whether or not that name is in the list.
		 */
		private JPanel createViewTablePanel(){
			viewTableLink = new HyperLinkButton(" "); //$NON-NLS-1$
			viewTableLink.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					setTableInfoWithErrorDialog(getFilterText());
				}
			});
			viewTableLink.setMnemonic(KeyEvent.VK_V);
			viewTableLink.setEnabled(false);

			JPanel viewTablePanel = new JPanel();
			// Minimum height 50, with the maximum height capped at the preferred height so the row
			// does not grow.
			viewTablePanel.setMinimumSize(new Dimension(viewTablePanel.getPreferredSize().width, 50));
			viewTablePanel.setMaximumSize(new Dimension(viewTablePanel.getMaximumSize().width, viewTablePanel.getPreferredSize().height));
			viewTablePanel.setLayout(new BoxLayout(viewTablePanel, BoxLayout.X_AXIS));
			viewTablePanel.add(viewTableLink);
			viewTablePanel.add(Box.createHorizontalGlue());
			return viewTablePanel;
		}

		/**
		 * Blank and disabled until there is filter text, and then it starts a remote search for
		 * that text.
		 */
		private JPanel createSearchTablePanel(){
			searchTableLink = new HyperLinkButton(" "); //$NON-NLS-1$
			searchTableLink.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
			        searchTableName();
				}
			});
			searchTableLink.setMnemonic(KeyEvent.VK_S);
			searchTableLink.setEnabled(false);
			JPanel searchTablePanel = new JPanel();
			searchTablePanel.setMinimumSize( new Dimension(searchTablePanel.getPreferredSize().width, STANDARD_HEIGHT -20));
			searchTablePanel.setMaximumSize(new Dimension(searchTablePanel.getMaximumSize().width, searchTablePanel.getPreferredSize().height));
			searchTablePanel.setLayout( new BoxLayout(searchTablePanel, BoxLayout.X_AXIS) );
			searchTablePanel.add(searchTableLink);
			searchTablePanel.add(Box.createGlue());
			return searchTablePanel;
		}

		/**
		 * Enabled and labelled only while searchMode is true, and it restores the cached default
		 * list.
		 */
		private JPanel createBackToDefaultListPanel(){
			backToDefaultListLink = new HyperLinkButton(" "); //$NON-NLS-1$
			backToDefaultListLink.addActionListener(new ActionListener(){
				@Override
                public void actionPerformed(ActionEvent ev) {
					backToDefaultList();
                }
			});
			backToDefaultListLink.setMnemonic(KeyEvent.VK_B);
			backToDefaultListLink.setEnabled(false);
			JPanel backToDefaultListTablePanel = new JPanel();
			backToDefaultListTablePanel.setMinimumSize( new Dimension(backToDefaultListTablePanel.getPreferredSize().width, 50));
			backToDefaultListTablePanel.setMaximumSize( new Dimension(backToDefaultListTablePanel.getMaximumSize().width, backToDefaultListTablePanel.getPreferredSize().height));
			backToDefaultListTablePanel.setLayout(new BoxLayout(backToDefaultListTablePanel, BoxLayout.X_AXIS));
			backToDefaultListTablePanel.add(backToDefaultListLink);
			return backToDefaultListTablePanel;
		}

		//**************** Right Side Controls ****************//
		protected JPanel createTabbedPanel() throws Exception{
			JPanel panel = new JPanel(){
				@Override
				public Dimension getPreferredSize(){
					return new Dimension(500, 385);
				}
			};

			this.tabbedPane = new JTabbedPane();
			// The fields are still null here, so each getter builds a new table. Storing them
			// makes every later getter call return these same instances, which the listeners, the
			// tabs and setTableInfo all rely on.
			this.structureWizardTable = getStructureWizardTable();
		    this.dataWizardTable      = getDataWizardTable();
		    this.refWizardTable       = getRefWizardTable();

		    // A read-only, borderless field with a font 5 points larger, so the name reads like a
		    // heading but can still be selected and copied.
		    this.currentTableNameField = new JTextField();
		    this.currentTableNameField.setEditable(false);
		    this.currentTableNameField.setBorder( new EmptyBorder(0,0,0,0) );
			Font defaultFont = this.currentTableNameField.getFont();
			this.currentTableNameField.setFont(new Font(defaultFont.getName(), defaultFont.getStyle(), defaultFont.getSize() + 5));

		    this.currentTableNameField.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
				}
				@Override
				public void focusGained(FocusEvent e) {
					currentTableNameField.selectAll();
				}
		    });

		    JPanel currentTableNamePanel = new JPanel();
		    // Makes the row 20 pixels taller than it needs and caps its maximum at that height.
		    currentTableNamePanel.setPreferredSize(new Dimension(currentTableNamePanel.getPreferredSize().width, currentTableNamePanel.getPreferredSize().height + 20));
		    currentTableNamePanel.setMaximumSize(new Dimension(currentTableNamePanel.getMaximumSize().width, currentTableNamePanel.getPreferredSize().height));
		    currentTableNamePanel.setLayout( new BoxLayout(currentTableNamePanel, BoxLayout.X_AXIS) );
			currentTableNamePanel.add(Box.createHorizontalStrut(5));
			currentTableNamePanel.add(new JLabel(IconManager.getTableIcon()));
			currentTableNamePanel.add(Box.createHorizontalStrut(5));
		    currentTableNamePanel.add(this.currentTableNameField);
		    currentTableNamePanel.add(Box.createHorizontalGlue());

		    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		    panel.add(currentTableNamePanel);
		    panel.add(this.tabbedPane);
		    this.tabbedPane.add(Messages.getString("table.structure.title"), new JScrollPane( getStructureWizardTable() ) );  //$NON-NLS-1$
		    this.tabbedPane.add(Messages.getString("table.content.title"), new JScrollPane( getDataWizardTable() ) );  //$NON-NLS-1$
		    this.tabbedPane.add(Messages.getString("table.reference.title"), new JScrollPane( getRefWizardTable() ) );  //$NON-NLS-1$
			return panel;
		}

		/**
		 * set enable to tableList, structureWizardTable, dataWizardTable, refWizardTable.
		 * @param b
		 */
		@Override
		public void setEnabled(boolean b){
			tableList.setEnabled(b);
			getStructureWizardTable().setEnabled(b);
			getDataWizardTable().setEnabled(b);
			getRefWizardTable().setEnabled(b);
		}

		//****************  common controls  ****************//
		private void doFiltering(){
			String currentText = getFilterText();
			tableRowSorter.setRowFilter(new TableListTableRowFilter(currentText));
			updateLinks();
		}

		/**
		 * set data by get data from remote. if some error occurs, show error dialog.
		 *
		 * @param tableName
		 */
		private void setTableInfoWithErrorDialog(String tableName){
			   try{
		            setTableInfo(tableName);
		        } catch (Exception e) {
		        	TableBrowser.this.studioService.showErrorMessageDialog(
		        			Messages.getString("TableBrowser.setTableInfo.error.dialog.title"), //$NON-NLS-1$
		        			Messages.getString("TableBrowser.setTableInfo.error.dialog.title.msg", e.getMessage()), //$NON-NLS-1$
		        			e);
		        }
		}

		/**
		 * set data by get data from remote.
		 *
		 * @param tableName
		 * @throws Exception
		 */
		private void setTableInfo(String tableName) throws Exception {
			getStructureWizardTable().setTableInfo( tableName, 0 );
	        getDataWizardTable().setTableInfo( tableName, 1 );
	        // With more than 6 columns, for example 7, auto-resize is off so columns keep their
	        // widths and scroll sideways. With 6 or fewer they are stretched to fit.
	        if( getDataWizardTable().getColumnCount() > 6){
	            getDataWizardTable().setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
	        }else{
	            getDataWizardTable().setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS  );
	        }
	        getRefWizardTable().setTableInfo( tableName, 2  );
	        updateCurrentTableName(tableName);
		}

		/**
		 * The header message receives the name count, for example 42 for a 42-name list.
		 */
		private void setTableNames(String[] tableNames){
			int selectedRow = setTableNameList(tableNames);
			this.tableListTableModel.setColumnIdentifiers(new String[]{Messages.getString("TableBrowser.tableList.header.title", tableNames.length)}); //$NON-NLS-1$
			// The renderer must be set again after setColumnIdentifiers, because changing the
			// identifiers rebuilds the table's columns and drops the old renderer.
			this.tableList.getColumnModel().getColumn(0).setCellRenderer(cellRenderer);
			if(selectedRow != -1){
				this.tableList.changeSelection(selectedRow, 0, false, false);
			}
		}

		private void setSearchedTableNames(String[] tableNames){
			int selectedRow = setTableNameList(tableNames);
			this.tableListTableModel.setColumnIdentifiers(new String[]{Messages.getString("TableBrowser.searchedTableList.header.label", tableNames.length)}); //$NON-NLS-1$
			this.tableList.getColumnModel().getColumn(0).setCellRenderer(searchedCellRenderer);
			if(selectedRow != -1){
				this.tableList.changeSelection(selectedRow, 0, false, false);
			}
		}

		/**
		 * Builds a new non-editable model and sorter, dropping any previous filter, and returns
		 * the model index of the row equal to currentTableName, or -1. The last match wins when
		 * names repeat. Callers use this index as a view row, which only matches because the new
		 * sorter has no filter or sort keys yet.
		 */
		private int setTableNameList(String[] tableNames){
			this.tableListTableModel = new TableListTableModel(0, 1);
			this.tableRowSorter = new TableRowSorter<TableListTableModel>(this.tableListTableModel);
			this.tableList.setModel(this.tableListTableModel);
			this.tableList.setRowSorter(this.tableRowSorter);

			int selectedRow = -1;

			int length = tableNames.length;
			for(int i = 0; i < length; i++){
				String tableName = tableNames[i];
				tableListTableModel.addRow(new String[]{tableName});
				if(tableName.equals(currentTableName)) {
	                selectedRow = i;
	            }
			}
			return selectedRow;
		}

		/**
		 * Converts the view row to a model row because filtering hides rows and shifts the view
		 * indices.
		 */
		private String getSelectedTableName(){
			int row = this.tableList.getSelectedRow();
			if(row < 0){
				return null;
			}
			row = this.tableList.convertRowIndexToModel(row);
			return (String) this.tableList.getModel().getValueAt(row, 0);
		}

		/**
		 * Maps the placeholder to "", so all filter and link logic sees an empty filter until the
		 * user types.
		 */
		private String getFilterText(){
			String currentFilterText = this.filterTextField.getText();
			if(ENTER_FILTER_TEXT.equals(currentFilterText)){
				currentFilterText = ""; //$NON-NLS-1$
			}
			return currentFilterText;
		}

		/**
		 * With filter text, the view and search links show that text, for example a filter of
		 * "cust" makes both labels carry "cust". Without text they go blank and disabled so their
		 * rows keep their height.
		 */
		private void updateLinks(){
			String filterText = getFilterText();

			if(filterText.length() > 0){
				viewTableLink.setIcon(IconManager.getShowRightIcon());
				viewTableLink.setText(Messages.getString("TableBrowser.viewTableLink.label", filterText)); //$NON-NLS-1$
				viewTableLink.setEnabled(true);
				searchTableLink.setIcon(IconManager.getSearchIcon());
				searchTableLink.setText(Messages.getString("TableBrowser.searchTableLink.label", filterText)); //$NON-NLS-1$
				searchTableLink.setEnabled(true);
			}else{
				viewTableLink.setIcon(null);
				viewTableLink.setText(" "); //$NON-NLS-1$
				viewTableLink.setEnabled(false);
				searchTableLink.setIcon(null);
				searchTableLink.setText(" "); //$NON-NLS-1$
				searchTableLink.setEnabled(false);
			}

			if(searchMode){
				backToDefaultListLink.setIcon(IconManager.getBackIcon());
				backToDefaultListLink.setText(Messages.getString("TableBrowser.backToDefaultListLink.label")); //$NON-NLS-1$
				backToDefaultListLink.setEnabled(true);
			}else{
				backToDefaultListLink.setIcon(null);
				backToDefaultListLink.setText(" "); //$NON-NLS-1$
				backToDefaultListLink.setEnabled(false);
			}
		}

		/**
		 * The one place that writes the shared currentTableName, and it keeps the heading field in
		 * step with it.
		 */
		private void updateCurrentTableName(String tableName){
			currentTableName = tableName;
			currentTableNameField.setText(tableName);
		}

		/**
		 * The worker is started before the modal dialog is shown, so setVisible blocks here until
		 * done() disposes the dialog. get() then returns at once, and its exceptions are dropped
		 * because done() has already reported the outcome.
		 */
		private void searchTableName() {
		    final XDialog searchingDialog = new SearchingDialog(this, Messages.getString("TableBrowser.searchingDialog.title")); //$NON-NLS-1$
		    SearchingWorker worker = new SearchingWorker(searchingDialog);
		    worker.execute();
		    searchingDialog.setVisible(true);

			try {
	            worker.get();
            } catch (InterruptedException e) {
            	//ignore
            } catch (ExecutionException e) {
            	//ignore
            }
		}

		/**
		 * searchMode is cleared before updateLinks runs so the back link is disabled. The
		 * placeholder is restored and doFiltering clears the filter on the rebuilt list.
		 */
		private void backToDefaultList(){
			searchMode = false;
			setTableNames(defaultTableNames);
			filterTextField.setText(ENTER_FILTER_TEXT);
			doFiltering();
			updateLinks();
			filterTextField.requestFocusInWindow();
		}

		/**
		 * Builds a fresh table when the field is unset without storing it. createTabbedPanel
		 * stores the result, and after that the field is returned.
		 */
		private WizardTable getStructureWizardTable(){
			if(this.structureWizardTable == null) {
	            WizardTable table = new WizardTable(getTableContentManger());
	            table.setName("TableInfoPanel.structureWizardTable");
	            return table;
	        } else {
	            return structureWizardTable;
	        }
		}

		private WizardTable getDataWizardTable(){
			if(this.dataWizardTable == null) {
	            WizardTable table = new WizardTable(getTableContentManger());
	            table.setName("TableInfoPanel.dataWizardTable");
	            return table;
	        } else {
	            return dataWizardTable;
	        }
		}

		private WizardTable getRefWizardTable(){
			if(this.refWizardTable == null) {
	            WizardTable table = new WizardTable(getTableContentManger());
	            table.setName("TableInfoPanel.refWizardTable");
	            return table;
	        } else {
	            return refWizardTable;
	        }
		}

		/**
		 * content is null here, so each call returns a new manager bound to valueHolder.
		 */
		private TableContentManger getTableContentManger(){
			if(this.content == null){
				return new TableContentManger(valueHolder);
			}
			return this.content;
		}

		//****************  common classes  ****************//
		private class TableListener implements ListSelectionListener {
		    @Override
		    public void valueChanged(ListSelectionEvent e) {

		    }
		}

		/**
		 * Cells are read-only, so a double-click commits the table instead of starting an edit.
		 */
		private class TableListTableModel extends DefaultTableModel{
		    private TableListTableModel(int rowCount, int columnCount){
		        super(rowCount, columnCount);
		    }
		    @Override
		    public boolean isCellEditable(int row, int column){
		        return false;
		    }
		}

		/**
		 * Case-insensitive substring match on the single name column. A null name or null filter
		 * keeps the row.
		 */
		private class TableListTableRowFilter extends RowFilter<TableListTableModel, Integer>{
			private final String filterText;

			private TableListTableRowFilter(String filterText){
				this.filterText = filterText;
			}

			@Override
			public boolean include(javax.swing.RowFilter.Entry<? extends TableListTableModel, ? extends Integer> entry) {
				String tableName = entry.getStringValue(0);
				if(tableName == null || filterText == null) {
	                return true;
	            } else {
	                return tableName.toLowerCase().contains(filterText.toLowerCase());
	            }
			}
		}

		/**
		 * Puts the table icon on every cell of the default list.
		 */
		private class TableListTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if(!(comp instanceof JLabel)){
					return comp;
				}

				JLabel label = (JLabel) comp;
				label.setIcon(IconManager.getTableIcon());
				return label;
			}
		}

		/**
		 * Same icon, plus a pale yellow background on unselected rows to mark search results. The
		 * superclass resets the background for each cell, so the colour does not carry over.
		 */
		private class SearchedTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if(!(comp instanceof JLabel)){
					return comp;
				}

				JLabel label = (JLabel) comp;
				label.setIcon(IconManager.getTableIcon());
				if(!isSelected) {
	                label.setBackground(new Color(255, 255, 153));
	            }
				return label;
			}
		}

		/**
		 * Modal and without a working close button, so the user waits until the worker's done()
		 * disposes it.
		 */
		private class SearchingDialog extends XDialog{
			private SearchingDialog(Component owner, String title){
				super(owner, title);
				setDefaultCloseOperation(XDialog.DO_NOTHING_ON_CLOSE);
				setModal(true);
				add(createPanel());
				pack();
			}

			private JPanel createPanel(){
				JLabel label = new JLabel(Messages.getString("TableBrowser.searchingDialog.description")); //$NON-NLS-1$
				label.setIcon(IconManager.getSearchIcon());

				JPanel progressBarPanel = new JPanel();
				progressBarPanel.setLayout(new BoxLayout(progressBarPanel, BoxLayout.X_AXIS));

				JProgressBar progressBar = new JProgressBar();
				progressBar.setIndeterminate(true);
				progressBarPanel.add(Box.createHorizontalStrut(5));
				progressBarPanel.add(progressBar);
				progressBarPanel.add(Box.createHorizontalStrut(5));

				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
				panel.add(Box.createVerticalStrut(10));
				panel.add(label);
				panel.add(Box.createVerticalStrut(10));
				panel.add(progressBarPanel);
				panel.add(Box.createVerticalStrut(10));
				return panel;
			}
		}

		/**
		 * doInBackground runs off the event thread and only stores its result or exception in
		 * fields, returning null. done() runs on the event thread and reads those fields to update
		 * the list or report the error.
		 */
		private class SearchingWorker extends SwingWorker<Object, Object> {
			private final XDialog dialog;
			private String[] searchedTableNames;
			private Exception exception;

			private SearchingWorker(XDialog dialog){
				this.dialog = dialog;
			}

			@Override
			protected String[] doInBackground() {
				try {
					searchedTableNames = remoteAdapterProxy.searchTableName(getFilterText());
				} catch (Exception e) {
					exception = e;
				}
				return null;
			}

			@Override
			protected void done(){
				// Disposing first ends the modal wait in searchTableName before the list is
				// replaced and the result count is shown.
				dialog.dispose();
				if(exception == null){
					setSearchedTableNames(searchedTableNames);
					// Set after the results are installed and before updateLinks, so the
					// back-to-default link becomes enabled.
					searchMode = true;
					updateLinks();
					backToDefaultListLink.setVisible(true);
					TableBrowser.this.studioService.showMessageDialog( Messages.getString("TableBrowser.searchedDialog.title"), //$NON-NLS-1$
							Messages.getString("TableBrowser.searchedDialog.desc", searchedTableNames.length)); //$NON-NLS-1$
				}else{
					TableBrowser.this.studioService.showErrorMessageDialog( Messages.getString("TableBrowser.searchedErrorDialog.title"), //$NON-NLS-1$
							Messages.getString("TableBrowser.searchedErrorDialog.desc", exception.getMessage()), exception); //$NON-NLS-1$
				}
			}
		}
	}


}
