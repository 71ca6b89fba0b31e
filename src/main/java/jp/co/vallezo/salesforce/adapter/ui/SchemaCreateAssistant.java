/*
 * Shows a modal dialog where the user picks which fields of one object structure go into a schema,
 * then returns their API names as one comma-separated, upper-case string. The constructor checks
 * its arguments and builds the component tree through lazily created getters. It then fills two
 * maps keyed by upper-case API name and renders them into two read-only tables. Fields move
 * between the unselected map (sorted) and the selected map (insertion order) by double click or by
 * the two arrow buttons, and every move rebuilds both tables from the maps. Confirming copies the
 * selected table's API column into the result and disposes the dialog, so the caller reads
 * getResult after the modal call returns.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * Holds both field maps and both table models as instance state. The tables are only views rebuilt
 * from the maps, so the maps decide what each list contains while the dialog is open.
 */
public class SchemaCreateAssistant extends JDialog {
	/**
	 * Column headings shared by both tables: label, API name, type, creatable, updatable,
	 * nillable. The row builders in showChoiseFields and showSelectedFields add values in this
	 * same order, so API_COLUMN_NUMBER and the widths in setupTableColumnWidth depend on it.
	 */
	private static final String[] TABLE_HEADER_TITLE = {"ラベル","API","型","追加可能","更新可能","Null許可"};
	/**
	 * Index of the API-name cell within a row. Every move and the final result read the field name
	 * back from this column.
	 */
	private static final int API_COLUMN_NUMBER = 1;
	/**
	 * Preferred pixel widths for the type column and the three flag columns. The label and API
	 * columns get no preferred width here.
	 */
	private static final int TYPE_COLUMN_WIDTH = 60;
	private static final int CREATABLE_COLUMN_WIDTH = 50;
	private static final int UPDATEABLE_COLUMN_WIDTH = 50;
	private static final int NILLABLE_COLUMN_WIDTH = 50;

	private JPanel jContentPane = null;
	private JPanel tableInfoPnl = null;
	private JPanel tableAttributePnl = null;
	private JPanel tableNamePnl = null;
	private JLabel jLabel = null;
	private JLabel tableNameLbl = null;
	private JPanel createInfoPnl = null;
	private JPanel updateInfoPnl = null;
	private JPanel deleteInfoPnl = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel createableLbl = null;
	private JLabel updateableLbl = null;
	private JLabel deleteableLbl = null;
	private JPanel choicePnl = null;
	private JPanel choiseFieldsPnl = null;
	private JPanel selectedFieldsPnl = null;
	private JScrollPane jScrollPane = null;
	private JTable choiseFieldsTbl = null;
	private JScrollPane jScrollPane1 = null;
	private JTable selectedFieldsTbl = null;
	private JPanel selectFieldsActionPnl = null;
	private JButton selectedBtn = null;
	private JButton unselectBtn = null;
	private JPanel footerPnl = null;
	private JButton createBtn = null;
	private JButton cancelBtn = null;

	//   ↓テーブルモデル生成

	private CommonReadOnlyTableModel choiseFieldsTblMdl = null;
	
	/**
	 * Both models start with zero rows and the six headings. Each move clears and refills them
	 * rather than editing single rows.
	 */
	private CommonReadOnlyTableModel selectedFieldsTblMdl = null;
	
	/**
	 * One renderer instance is installed as the header renderer on both tables.
	 */
	private CommonTableHeaderRenderer tableHeaderRenderer = null;
	
	/**
	 * Filled on confirm from the selected table's API column, in row order. It is set to null when
	 * that table is empty.
	 */
	private String[] schemaApiNames;
	private SObjectStructure sObjectStructure;
	/**
	 * Names passed in by the caller. These fields start out in the selected list and are removed
	 * from the unselected one.
	 */
	private String[] parentApiNames;
	
	/**
	 * Value returned by getResult. It stays null until the confirm button succeeds, then holds
	 * names such as ID,NAME.
	 */
	private String choiseApiNames;
	/**
	 * The TreeMap keeps the unselected table sorted by upper-case API name; for example, NAME
	 * comes before OWNERID whatever order the object itself uses.
	 */
	private Map<String,FieldStructure> choiseFieldsMap = new TreeMap<String,FieldStructure>();
	/**
	 * The LinkedHashMap keeps the selected table in the order fields were added, and that order
	 * becomes the order of names in the result.
	 */
	private Map<String,FieldStructure> selectedFieldsMap = new LinkedHashMap<String,FieldStructure>();
	private JPanel replicateInfoPnl = null;
	private JLabel jLabel4 = null;
	private JLabel replicatableLbl = null;
	
	/**
	 * Builds the empty component tree only. sObjectStructure stays null, and neither map nor table
	 * is filled.
	 */
	public SchemaCreateAssistant() {
		super();
		initialize();
	}

	/**
	 * Throws IllegalArgumentException when sObjectStructure or parentApiNames is null, or when
	 * parentApiNames is empty. The object argument must be an SObjectStructure, or the cast below
	 * throws ClassCastException.
	 */
	public SchemaCreateAssistant(Map<String,SObjectStructure> sObjectsMap,Object sObjectStructure,String[] parentApiNames) {
		if( sObjectStructure == null){
			throw new IllegalArgumentException("sObjectStructure should not be null.");
		}
		if(parentApiNames == null){
			throw new IllegalArgumentException("parentApiNames should not be null.");
		}
		if(parentApiNames.length <=0){
			throw new IllegalArgumentException("Length of parentApiNames should be larger than 0. parentApiName.length=" + parentApiNames.length);
		}
		this.sObjectStructure = (SObjectStructure)sObjectStructure;
		this.parentApiNames = parentApiNames;
		// Because the dialog is modal, a caller's setVisible(true) blocks until the dialog is
		// disposed by confirm, by cancel or by the window's close box.
		setModal(true);
		setLocationByPlatform(true);
		// The order matters. initialize creates the labels and tables that the later steps use,
		// and both maps must be filled before showChoiseFields and showSelectedFields render them.
		initialize();
		setInitialChoiseFieldsMap();
		setInitialSelectedFieldsMap();
		setupTableColumnWidth();
		showTableInfo();
		showChoiseFields();
		showSelectedFields();
		
	}
	
/**
 * 
 * @return null or id_1,id_2,...
 */
	public String getResult(){
		// Null if the user cancelled, closed the window, or never got past the empty-selection
		// error; otherwise the comma-joined upper-case names.
		return choiseApiNames;
	}

	private void initialize() {
		// Disposing on close leaves choiseApiNames null, the same outcome as the cancel button.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setPreferredSize(new Dimension(700, 650));
		this.setSize(700, 650);
		this.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
		this.setTitle("スキーマ作成");
		this.setModal(true);
		// Setting the content pane runs the whole chain of lazy getters, so every table and label
		// exists before the constructor fills them.
		this.setContentPane(getJContentPane());
	}

	/**
	 * Built on the single call from initialize: the field chooser fills the center, the table
	 * facts the top, and the confirm and cancel buttons the bottom.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getChoicePnl(), BorderLayout.CENTER);
			jContentPane.add(getTableInfoPnl(), BorderLayout.NORTH);
			jContentPane.add(getFooterPnl(), BorderLayout.SOUTH);

		}
		return jContentPane;
	}

	/**
	 * This method initializes tableInfoPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTableInfoPnl() {
		if (tableInfoPnl == null) {
			// Two rows: the table name on top and the four permission flags below.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(2);
			tableInfoPnl = new JPanel();
			tableInfoPnl.setLayout(gridLayout);
			tableInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			tableInfoPnl.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "テーブル情報", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12), new java.awt.Color(0, 70, 213)));
			tableInfoPnl.setPreferredSize(new Dimension(10, 80));
			tableInfoPnl.add(getTableNamePnl(), null);
			tableInfoPnl.add(getTableAttributePnl(), null);
		}
		return tableInfoPnl;
	}

	/**
	 * This method initializes tableAttributePnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTableAttributePnl() {
		if (tableAttributePnl == null) {
			// One row of four cells for insert, update, delete and replication. Each cell holds a
			// caption plus a value label that showTableInfo fills.
			GridLayout gridLayout1 = new GridLayout();
			gridLayout1.setRows(1);
			gridLayout1.setColumns(4);
			tableAttributePnl = new JPanel();
			tableAttributePnl.setLayout(gridLayout1);
			tableAttributePnl.add(getCreateInfoPnl(), null);
			tableAttributePnl.add(getUpdateInfoPnl(), null);
			tableAttributePnl.add(getDeleteInfoPnl(), null);
			tableAttributePnl.add(getReplicateInfoPnl(), null);
		}
		return tableAttributePnl;
	}

	/**
	 * This method initializes tableNamePnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTableNamePnl() {
		if (tableNamePnl == null) {
			// The value label starts empty; showTableInfo writes the object name into it after the
			// constructor has built the panel.
			tableNameLbl = new JLabel();
			tableNameLbl.setText("");
			tableNameLbl.setPreferredSize(new Dimension(200, 13));
			tableNameLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			jLabel = new JLabel();
			jLabel.setText("テーブル名：");
			jLabel.setPreferredSize(new Dimension(85, 13));
			jLabel.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			tableNamePnl = new JPanel();
			tableNamePnl.setLayout(flowLayout);
			tableNamePnl.add(jLabel, null);
			tableNamePnl.add(tableNameLbl, null);
		}
		return tableNamePnl;
	}

	/**
	 * This method initializes createInfoPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCreateInfoPnl() {
		if (createInfoPnl == null) {
			createableLbl = new JLabel();
			createableLbl.setText("");
			createableLbl.setPreferredSize(new Dimension(40, 13));
			createableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setAlignment(FlowLayout.LEFT);
			jLabel1 = new JLabel();
			jLabel1.setText("追加（INSERT）：");
			jLabel1.setPreferredSize(new Dimension(90, 13));
			jLabel1.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			createInfoPnl = new JPanel();
			createInfoPnl.setLayout(flowLayout1);
			createInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			createInfoPnl.add(jLabel1, null);
			createInfoPnl.add(createableLbl, null);
		}
		return createInfoPnl;
	}

	/**
	 * This method initializes updateInfoPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getUpdateInfoPnl() {
		if (updateInfoPnl == null) {
			updateableLbl = new JLabel();
			updateableLbl.setText("");
			updateableLbl.setPreferredSize(new Dimension(40, 13));
			updateableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jLabel2 = new JLabel();
			jLabel2.setText("更新（UPDATE）：");
			jLabel2.setPreferredSize(new Dimension(90, 13));
			jLabel2.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout2 = new FlowLayout();
			flowLayout2.setAlignment(FlowLayout.LEFT);
			updateInfoPnl = new JPanel();
			updateInfoPnl.setLayout(flowLayout2);
			updateInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			updateInfoPnl.add(jLabel2, null);
			updateInfoPnl.add(updateableLbl, null);
		}
		return updateInfoPnl;
	}

	/**
	 * This method initializes deleteInfoPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getDeleteInfoPnl() {
		if (deleteInfoPnl == null) {
			deleteableLbl = new JLabel();
			deleteableLbl.setText("");
			deleteableLbl.setPreferredSize(new Dimension(40, 13));
			deleteableLbl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			jLabel3 = new JLabel();
			jLabel3.setText("削除（DELETE）：");
			jLabel3.setPreferredSize(new Dimension(90, 13));
			jLabel3.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			FlowLayout flowLayout3 = new FlowLayout();
			flowLayout3.setAlignment(FlowLayout.LEFT);
			deleteInfoPnl = new JPanel();
			deleteInfoPnl.setLayout(flowLayout3);
			deleteInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			deleteInfoPnl.add(jLabel3, null);
			deleteInfoPnl.add(deleteableLbl, null);
		}
		return deleteInfoPnl;
	}
	/**
	 * This method initializes replicateInfoPnl	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getReplicateInfoPnl() {
		if (replicateInfoPnl == null) {
			replicatableLbl = new JLabel();
			replicatableLbl.setText("");
			replicatableLbl.setPreferredSize(new Dimension(40, 13));
			FlowLayout flowLayout4 = new FlowLayout();
			flowLayout4.setAlignment(FlowLayout.LEFT);
			jLabel4 = new JLabel();
			jLabel4.setText("レプリケーション：");
			jLabel4.setPreferredSize(new Dimension(90, 13));
			replicateInfoPnl = new JPanel();
			replicateInfoPnl.setLayout(flowLayout4);
			replicateInfoPnl.add(jLabel4, null);
			replicateInfoPnl.add(replicatableLbl, null);
		}
		return replicateInfoPnl;
	}
	/**
	 * This method initializes choicePnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getChoicePnl() {
		if (choicePnl == null) {
			// Two equal rows: the unselected fields above, and the selected fields with the move
			// buttons below.
			GridLayout gridLayout2 = new GridLayout();
			gridLayout2.setRows(2);
			choicePnl = new JPanel();
			choicePnl.setLayout(gridLayout2);
			choicePnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			choicePnl.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "スキーマの作成", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12), new java.awt.Color(0, 70, 213)));
			choicePnl.add(getChoiseFieldsPnl(), null);
			choicePnl.add(getSelectedFieldsPnl(), null);
		}
		return choicePnl;
	}

	/**
	 * This method initializes choiseFieldsPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getChoiseFieldsPnl() {
		if (choiseFieldsPnl == null) {
			choiseFieldsPnl = new JPanel();
			choiseFieldsPnl.setLayout(new BorderLayout());
			choiseFieldsPnl.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return choiseFieldsPnl;
	}

	/**
	 * This method initializes selectedFieldsPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSelectedFieldsPnl() {
		if (selectedFieldsPnl == null) {
			selectedFieldsPnl = new JPanel();
			selectedFieldsPnl.setLayout(new BorderLayout());
			selectedFieldsPnl.add(getJScrollPane1(), BorderLayout.CENTER);
			// The move buttons sit above the selected table, so they appear between the two lists.
			selectedFieldsPnl.add(getSelectFieldsActionPnl(), BorderLayout.NORTH);
		}
		return selectedFieldsPnl;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "未選択の項目", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12), new java.awt.Color(0, 70, 213)));
			jScrollPane.setViewportView(getChoiseFieldsTbl());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes choiseFieldsTbl
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getChoiseFieldsTbl() {
		if (choiseFieldsTbl == null) {
			choiseFieldsTbl = new JTable();
			// Multiple-interval selection lets selectBtnClicked move several non-adjacent rows in
			// one click.
			choiseFieldsTbl.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			choiseFieldsTbl.setRowHeight(20);
			choiseFieldsTbl.setModel(getChoiseFieldsTblMdl());			
			choiseFieldsTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());
			choiseFieldsTbl.addMouseListener(new javax.swing.event.MouseInputAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent me){
					//ダブルクリックかつ、カラム名ではないときは実行
					if(me.getClickCount() == 2){
						// rowAtPoint gives the row under the pointer. The handler reads the API
						// name from that row of the model, which matches the view row because no
						// sorter is installed.
						int row = choiseFieldsTbl.rowAtPoint(me.getPoint());
						choiseFieldsTblDoubleClicked(row);
					}else{
						// Single clicks go to the adapter's empty default, so the table itself
						// handles normal row selection.
						super.mouseClicked(me);
					}
				}
			});					
		}
		return choiseFieldsTbl;
	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "選択済み項目", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12), new java.awt.Color(0, 70, 213)));
			jScrollPane1.setViewportView(getSelectedFieldsTbl());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes selectedFieldsTbl
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getSelectedFieldsTbl() {
		if (selectedFieldsTbl == null) {
			selectedFieldsTbl = new JTable();
			// Multiple-interval selection lets unselectBtnClicked move several rows back in one
			// click.
			selectedFieldsTbl.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			selectedFieldsTbl.setRowHeight(20);
			selectedFieldsTbl.setModel(getSelectedFieldsTblMdl());
			selectedFieldsTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());
			selectedFieldsTbl.addMouseListener(new javax.swing.event.MouseInputAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent me){
					//ダブルクリックかつ、カラム名ではないときは実行
					if(me.getClickCount() == 2){
						int row = selectedFieldsTbl.rowAtPoint(me.getPoint());
						selectedFieldsTblDoubleClicked(row);
					}else{
						super.mouseClicked(me);
					}
				}
			});				
		}
		return selectedFieldsTbl;
	}

	/**
	 * This method initializes selectFieldsActionPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSelectFieldsActionPnl() {
		if (selectFieldsActionPnl == null) {
			selectFieldsActionPnl = new JPanel();
			selectFieldsActionPnl.add(getSelectedBtn(), null);
			selectFieldsActionPnl.add(getUnselectBtn(), null);
		}
		return selectFieldsActionPnl;
	}

	/**
	 * This method initializes selectedBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSelectedBtn() {
		if (selectedBtn == null) {
			selectedBtn = new JButton();
			selectedBtn.setText("↓選択済みへ");
			selectedBtn.setPreferredSize(new Dimension(121, 21));
			// Moves every highlighted unselected row into the selected list.
			selectedBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					selectBtnClicked();
				}
			});

		}
		return selectedBtn;
	}

	/**
	 * This method initializes unselectBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getUnselectBtn() {
		if (unselectBtn == null) {
			unselectBtn = new JButton();
			unselectBtn.setText("↑未選択へ");
			unselectBtn.setPreferredSize(new Dimension(111, 21));
			unselectBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					unselectBtnClicked();
				}
			});

		}
		return unselectBtn;
	}

	/**
	 * This method initializes footerPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getFooterPnl() {
		if (footerPnl == null) {
			footerPnl = new JPanel();
			footerPnl.add(getCreateBtn(), null);
			footerPnl.add(getCancelBtn(), null);
		}
		return footerPnl;
	}

	/**
	 * This method initializes createBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCreateBtn() {
		if (createBtn == null) {
			createBtn = new JButton();
			createBtn.setText("了解");
			// Confirm button. It closes the dialog only when at least one field is selected.
			createBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					createBtnClicked();
				}
			});

		}
		return createBtn;
	}

	/**
	 * This method initializes cancelBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelBtn() {
		if (cancelBtn == null) {
			cancelBtn = new JButton();
			cancelBtn.setText("取消し");
			// Cancel disposes without touching choiseApiNames, so getResult stays null.
			cancelBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					cancelBtnClicked();
				}
			});

		}
		return cancelBtn;
	}

	private CommonReadOnlyTableModel getChoiseFieldsTblMdl() {
		if (choiseFieldsTblMdl == null) {
			// Starts with zero rows; rows come only from showChoiseFields.
			choiseFieldsTblMdl = new CommonReadOnlyTableModel(TABLE_HEADER_TITLE,0);
		}		
		return choiseFieldsTblMdl;
	}
	
	private CommonReadOnlyTableModel getSelectedFieldsTblMdl(){
		if(selectedFieldsTblMdl == null){
			selectedFieldsTblMdl = new CommonReadOnlyTableModel(TABLE_HEADER_TITLE,0);
		}
		return selectedFieldsTblMdl;
	}
	
	/**
	 * Shared by both tables so the two headers look the same.
	 */
	private CommonTableHeaderRenderer getTableHeaderRenderer(){
		if(tableHeaderRenderer == null){
			tableHeaderRenderer = new CommonTableHeaderRenderer();
		}
		return tableHeaderRenderer;
	}
	
	/**
	 * Must run after initialize, because the tables exist only from then on. Indices 2 to 5 are
	 * the type, creatable, updatable and nillable columns from TABLE_HEADER_TITLE. Both tables get
	 * the same widths so their columns line up.
	 */
	private void setupTableColumnWidth() {
		//choiseFields
		DefaultTableColumnModel colMdl = (DefaultTableColumnModel)choiseFieldsTbl.getColumnModel();
		TableColumn col = colMdl.getColumn(2);
		col.setPreferredWidth(TYPE_COLUMN_WIDTH);
		col = colMdl.getColumn(3);
		col.setPreferredWidth(CREATABLE_COLUMN_WIDTH);
		col = colMdl.getColumn(4);
		col.setPreferredWidth(UPDATEABLE_COLUMN_WIDTH);
		col = colMdl.getColumn(5);
		col.setPreferredWidth(NILLABLE_COLUMN_WIDTH);
		//selectedFields
		colMdl = (DefaultTableColumnModel)selectedFieldsTbl.getColumnModel();
		col = colMdl.getColumn(2);
		col.setPreferredWidth(TYPE_COLUMN_WIDTH);
		col = colMdl.getColumn(3);
		col.setPreferredWidth(CREATABLE_COLUMN_WIDTH);
		col = colMdl.getColumn(4);
		col.setPreferredWidth(UPDATEABLE_COLUMN_WIDTH);
		col = colMdl.getColumn(5);
		col.setPreferredWidth(NILLABLE_COLUMN_WIDTH);
		
	}
	
	/**
	 * ダブルクリックイベント内処理
	 * 選択されたレコードを選択済みフィールドへ移動する。
	 * choiseFieldsMapから削除
	 * selectedFieldsMapに追加
	 * 
	 * @param row
	 */
	private void choiseFieldsTblDoubleClicked(int row){
		// Reads the API name from the clicked row. The field is removed from the unselected map
		// and stored under its upper-case name in the selected map, after the fields already
		// chosen.
		String apiName = (String)choiseFieldsTblMdl.getValueAt(row,API_COLUMN_NUMBER);
		choiseFieldsMap.remove(apiName.toUpperCase());
		selectedFieldsMap.put(apiName.toUpperCase(),(FieldStructure)sObjectStructure.getField(apiName.toUpperCase()));
		// Both tables are rebuilt from the maps, so the row leaves the upper list and appears at
		// the bottom of the lower one.
		showChoiseFields();
		showSelectedFields();
	}
	
	/**
	 * ダブルクリックイベント内処理
	 * 選択されたレコードを未選択フィールドへ移動する。
	 * selectedFieldsMapから削除
	 * choiseFieldsMapに追加
	 * 
	 * @param row
	 */
	private void selectedFieldsTblDoubleClicked(int row){
		// Reverse move. The TreeMap puts the field back at its sorted position, not necessarily
		// where it was before.
		String apiName = (String)selectedFieldsTblMdl.getValueAt(row,API_COLUMN_NUMBER);
		selectedFieldsMap.remove(apiName.toUpperCase());
		choiseFieldsMap.put(apiName.toUpperCase(),(FieldStructure)sObjectStructure.getField(apiName.toUpperCase()));
		showChoiseFields();
		showSelectedFields();
	}
	
	private void selectBtnClicked(){
		// There is nothing to move from an empty table. With no highlighted rows, getSelectedRows
		// returns an empty array and only the redraw happens.
		if(choiseFieldsTblMdl.getRowCount() == 0){
			return;
		}
		// Row indices are captured before any change, and the model is not touched until the loop
		// ends. Every index therefore still points at the row the user highlighted; for example,
		// rows {0,2} both resolve before either field leaves the map.
		int[] rows = choiseFieldsTbl.getSelectedRows();
		for(int i=0;i<rows.length;i++){
			//選択されたレコードを選択済みフィールドへ移動する。
			String apiName = (String)choiseFieldsTblMdl.getValueAt(rows[i],API_COLUMN_NUMBER);
			choiseFieldsMap.remove(apiName.toUpperCase());
			selectedFieldsMap.put(apiName.toUpperCase(),(FieldStructure)sObjectStructure.getField(apiName.toUpperCase()));
		}
		// Both tables are redrawn once, after all moves are done.
		showChoiseFields();
		showSelectedFields();		
	}
	
	private void unselectBtnClicked(){
		// Same guard as selectBtnClicked, applied to the selected table; indices are again
		// captured before the maps change.
		if(selectedFieldsTblMdl.getRowCount() == 0){
			return;
		}
		int[] rows = selectedFieldsTbl.getSelectedRows();
		for(int i=0;i<rows.length;i++){
			//選択されたレコードを未選択フィールドへ移動する。
			String apiName = (String)selectedFieldsTblMdl.getValueAt(rows[i],API_COLUMN_NUMBER);
			selectedFieldsMap.remove(apiName.toUpperCase());
			choiseFieldsMap.put(apiName.toUpperCase(),(FieldStructure)sObjectStructure.getField(apiName.toUpperCase()));
		}
		showChoiseFields();
		showSelectedFields();		
	}
	
	private void createBtnClicked(){
		// An empty selection shows an error dialog and returns without disposing, so the user can
		// keep choosing.
		if(selectedFieldsTblMdl.getRowCount() == 0){
			JOptionPane.showMessageDialog(this,"スキーマ選択済み項目が未設定です。","スキーマ作成エラー",JOptionPane.ERROR_MESSAGE);
			return;
		}

		// setSchemaApiNames must run first, because setParentApiNames builds the result from
		// schemaApiNames and returns early if it is null.
		setSchemaApiNames();
		setParentApiNames();
		dispose();
	}
	
	private void cancelBtnClicked(){
		dispose();
	}
	
	private void showTableInfo(){
		// Each of the four flags shows 可能 when true and 不可 when false.
		tableNameLbl.setText(sObjectStructure.getObjectName());
		if(sObjectStructure.isCreateable()){
			createableLbl.setText("可能");
		}else{
			createableLbl.setText("不可");
		}
		if(sObjectStructure.isUpdateable()){
			updateableLbl.setText("可能");
		}else{
			updateableLbl.setText("不可");
		}
		if(sObjectStructure.isDeleteable()){
			deleteableLbl.setText("可能");
		}else{
			deleteableLbl.setText("不可");
		}
		if(sObjectStructure.isReplicateable()){
			replicatableLbl.setText("可能");
		}else{
			replicatableLbl.setText("不可");
		}
	}
	
	private void setInitialChoiseFieldsMap(){
		// Starts with every field of the structure, keyed by upper-case name, and every later
		// lookup in this class uses that upper-case form.
		Iterator<String> it = sObjectStructure.getFields().keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			choiseFieldsMap.put(key.toUpperCase(),(FieldStructure)sObjectStructure.getField(key.toUpperCase()));
		}
		//parentApiNamesで指定されたフィールドはchoiseFieldsMapから削除
		
		if (parentApiNames == null) {
			return;
		}
		// Removes the caller's names from the unselected side, matching in upper case; names that
		// are not present are ignored. For example, the parent name "id" removes the key ID.
		for(int i=0;i<parentApiNames.length;i++){
			if(choiseFieldsMap.containsKey(parentApiNames[i].toUpperCase())){
				choiseFieldsMap.remove(parentApiNames[i].toUpperCase());
			}
		}
	}

	private void setInitialSelectedFieldsMap(){
		if (parentApiNames == null){
            return;
        }
        // Adds each caller name whose field exists, in the caller's order. Unknown names are
        // skipped, and a repeated name keeps its first position because putting an existing key
        // into a LinkedHashMap does not reorder it.
        for(int i=0;i<this.parentApiNames.length;i++){
			FieldStructure fs = (FieldStructure)sObjectStructure.getField(this.parentApiNames[i].toUpperCase());
			if(fs != null){
				selectedFieldsMap.put(this.parentApiNames[i].toUpperCase(),fs);
			}
        }
	}
	
	/**
	 * Resets the array first, then takes the names from the table model, which mirrors
	 * selectedFieldsMap after the last showSelectedFields.
	 */
	private void setSchemaApiNames(){
		this.schemaApiNames = null;
		if(selectedFieldsTblMdl.getRowCount() == 0){
			return;
		}
		// The API column holds fs.getName() as returned, not upper-cased; upper-casing happens
		// when the result string is built.
		this.schemaApiNames = new String[selectedFieldsTblMdl.getRowCount()];
		for(int i=0;i<selectedFieldsTblMdl.getRowCount();i++){
			schemaApiNames[i] = (String)selectedFieldsTblMdl.getValueAt(i,API_COLUMN_NUMBER);
		}
	}
	
	private void setParentApiNames(){
		if(schemaApiNames == null){
			return;
		}
		// Joins with commas and no trailing separator: {Id, Name} gives Id,Name, which is then
		// upper-cased to ID,NAME. A single name yields just that name.
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<schemaApiNames.length;i++){
			buf.append(schemaApiNames[i]);
			if(i+1 != schemaApiNames.length){
				buf.append(",");
			}
		}
		choiseApiNames = buf.toString().toUpperCase();
	}
	
	private void showChoiseFields(){
		// Clears all rows, then adds one per map key in the map's iteration order, so the table
		// always matches choiseFieldsMap.
		choiseFieldsTblMdl.setRowCount(0);
		Iterator<String> it = choiseFieldsMap.keySet().iterator();
		while(it.hasNext()){
			Vector<Object> rowData = new Vector<Object>();
			// The field is looked up again by key rather than taken from the map value. The six
			// values go in TABLE_HEADER_TITLE order, with the three flags boxed as Boolean.
			FieldStructure fs = (FieldStructure)sObjectStructure.getField(it.next());
			rowData.addElement(fs.getLabel());
			rowData.addElement(fs.getName());
			rowData.addElement(fs.getDataType());
			rowData.addElement(Boolean.valueOf(fs.isFieldIsCreateable()));
			rowData.addElement(Boolean.valueOf(fs.isFieldIsUpdateable()));
			rowData.addElement(Boolean.valueOf(fs.isFieldIsNillable()));
			choiseFieldsTblMdl.addRow(rowData);
		}		
	}
	
	private void showSelectedFields(){
		// Same rebuild as showChoiseFields, but over the LinkedHashMap, so rows appear in
		// selection order and row order becomes result order.
		selectedFieldsTblMdl.setRowCount(0);
		Iterator<String> it = selectedFieldsMap.keySet().iterator();
		while(it.hasNext()){
			Vector<Object> rowData = new Vector<Object>();
			FieldStructure fs = (FieldStructure)sObjectStructure.getField(it.next());
			rowData.addElement(fs.getLabel());
			rowData.addElement(fs.getName());
			rowData.addElement(fs.getDataType());
			rowData.addElement(Boolean.valueOf(fs.isFieldIsCreateable()));
			rowData.addElement(Boolean.valueOf(fs.isFieldIsUpdateable()));
			rowData.addElement(Boolean.valueOf(fs.isFieldIsNillable()));
			selectedFieldsTblMdl.addRow(rowData);
		}
	}
}
