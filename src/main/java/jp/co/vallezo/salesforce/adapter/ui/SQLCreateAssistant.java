/*
 * Shows a modal dialog that helps build a WHERE condition for the fields of one object. The
 * constructor builds the widgets through lazy getters and fills a sorted list of the object's
 * fields. It then adds drop-down editors for the operator and AND/OR columns. Fields are copied by
 * double-click or button into an editable table, and each change to that table's model rebuilds
 * the condition text in the side pane. OK stores the pane's text as the result and disposes the
 * dialog, while cancel leaves it null; the caller reads getResult once the modal dialog returns.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class SQLCreateAssistant extends JDialog {

	/**
	 * Headers for the read-only field list. Column 1 holds the API name, which the double-click
	 * and add-button handlers read back to look up the field.
	 */
	private static final String[] CHOISE_TABLE_HEADER_TITLE = { "ラベル", "API", "型", "追加可能", "更新可能", "Null許可" };

	/**
	 * Headers for the condition table. The column number constants below index into this array, so
	 * reordering it means updating them too.
	 */
	private static final String[] SELECTED_TABLE_HEADER_TITLE = { "ラベル", "API", "型", "演算子", "値", "AND / OR" };

	/**
	 * Editable flags, one per header in SELECTED_TABLE_HEADER_TITLE. Only the operator, value and
	 * AND/OR columns accept edits; label, API name and type stay fixed.
	 */
	private static final boolean[] SELECTED_TABLE_EDITABLE_COLUMNS = { false, false, false, true, true, true };

	/**
	 * Column indexes into the condition table. selectedFieldValueChanged reads these four columns
	 * to build each condition line.
	 */
	private static final int API_COLUMN_NUMBER = 1;

	private static final int OPERATION_COLUMN_NUMBER = 3;

	private static final int VALUE_COLUMN_NUMBER = 4;

	private static final int CONDITION_COLUMN_NUMBER = 5;

	/**
	 * Preferred pixel widths. The condition table reuses the three 50-pixel values for its
	 * operator, value and AND/OR columns.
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

	private JPanel createSchemaPnl = null;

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

	private CommonReadOnlyTableModel choiseFieldsTblMdl = null;

	private CommonEditableTableModel selectedFieldsTblMdl = null;

	private CommonTableHeaderRenderer tableHeaderRenderer = null;

	/**
	 * Object whose fields are offered; set only by the three-argument constructor, so it stays
	 * null after the default constructor.
	 */
	private SObjectStructure sObjectStructure;

	/**
	 * Fields keyed by upper-cased API name. The TreeMap keeps the field list sorted by that key,
	 * and names that differ only in case collapse into one entry.
	 */
	private Map<String, FieldStructure> choiseFieldsMap = new TreeMap<String, FieldStructure>();

	private JPanel replicateInfoPnl = null;

	private JLabel jLabel4 = null;

	private JLabel replicatableLbl = null;

	private JPanel sqlPnl = null;

	private JScrollPane jScrollPane2 = null;

	private JTextPane sqlTxp = null;

	/**
	 * Condition text accepted by OK; stays null after cancel or when the window is closed without
	 * OK.
	 */
	private String result;

	/**
	 * This is the default constructor
	 */
	public SQLCreateAssistant() {
		super();
		initialize();
	}

	/**
	 * Only the second argument is read, and it must be an SObjectStructure or the cast throws
	 * ClassCastException.
	 */
	public SQLCreateAssistant(Map<String, SObjectStructure> sObjectsMap, Object sObjectStructure,
			String[] parentApiNames) {
		this.sObjectStructure = (SObjectStructure) sObjectStructure;

		this.setModal(true);

		this.setLocationByPlatform(true);

		// Order matters: initialize must create both tables before the column setup calls use
		// their column models. The field map must be filled before showChoiseFields lists it.
		initialize();

		setInitialChoiseFieldsMap();
		setupTableColumnWidth();
		setupOperationColumn();
		setupConditionColumn();

		showTableInfo();
		showChoiseFields();
	}

	/**
	 * Installs the content pane, which through the lazy getters creates every panel, table, model
	 * and button. DISPOSE_ON_CLOSE lets the window close without touching result.
	 */
	private void initialize() {
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setPreferredSize(new Dimension(900, 650));
		this.setSize(900, 650);
		this.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
		this.setTitle("SQL（検索条件）の作成");
		this.setModal(true);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Each getX method below builds its widget once on first call and returns the cached
		// instance after that, so calling it again never adds a second copy.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// Field tables in the centre, object info on top, OK/cancel at the bottom and the
			// generated text on the right.
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getCreateSchemaPnl(), BorderLayout.CENTER);
			jContentPane.add(getTableInfoPnl(), BorderLayout.NORTH);
			jContentPane.add(getFooterPnl(), BorderLayout.SOUTH);
			jContentPane.add(getSqlPnl(), BorderLayout.EAST);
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
			// Two rows: the object name above, the four permission flags below.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(2);
			tableInfoPnl = new JPanel();
			tableInfoPnl.setLayout(gridLayout);
			tableInfoPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			tableInfoPnl.setBorder(BorderFactory.createTitledBorder(null, "テーブル情報", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", Font.PLAIN, 12), new Color(0, 70, 213)));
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
			// One row of four cells, holding the insert, update, delete and replication flags in
			// that order.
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
			// Starts empty; showTableInfo fills in the object name.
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
			// Starts empty; showTableInfo sets it to one of two fixed texts.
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
			replicatableLbl.setPreferredSize(new java.awt.Dimension(40, 13));
			FlowLayout flowLayout4 = new FlowLayout();
			flowLayout4.setAlignment(FlowLayout.LEFT);
			jLabel4 = new JLabel();
			jLabel4.setText("レプリケーション：");
			jLabel4.setPreferredSize(new java.awt.Dimension(90, 13));
			replicateInfoPnl = new JPanel();
			replicateInfoPnl.setLayout(flowLayout4);
			replicateInfoPnl.add(jLabel4, null);
			replicateInfoPnl.add(replicatableLbl, null);
		}
		return replicateInfoPnl;
	}

	/**
	 * This method initializes createSchemaPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCreateSchemaPnl() {
		if (createSchemaPnl == null) {
			GridLayout gridLayout2 = new GridLayout();
			// Two rows: the source field list above, the condition table with its buttons below.
			gridLayout2.setRows(2);
			createSchemaPnl = new JPanel();
			createSchemaPnl.setLayout(gridLayout2);
			createSchemaPnl.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
			createSchemaPnl.setBorder(BorderFactory.createTitledBorder(null, "SQL（検索条件）の作成",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic",
							Font.PLAIN, 12), new Color(0, 70, 213)));
			createSchemaPnl.add(getChoiseFieldsPnl(), null);
			createSchemaPnl.add(getSelectedFieldsPnl(), null);
		}
		return createSchemaPnl;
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
			choiseFieldsPnl.add(getJScrollPane(), java.awt.BorderLayout.CENTER);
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
			selectedFieldsPnl.add(getJScrollPane1(), java.awt.BorderLayout.CENTER);
			selectedFieldsPnl.add(getSelectFieldsActionPnl(), java.awt.BorderLayout.NORTH);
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
			jScrollPane.setBorder(BorderFactory.createTitledBorder(null, "条件項目の選択",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic",
							Font.PLAIN, 12), new Color(0, 70, 213)));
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
			// Several rows may be selected at once so the add button can copy many fields in one
			// action.
			choiseFieldsTbl = new JTable();
			choiseFieldsTbl.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			choiseFieldsTbl.setRowHeight(20);
			choiseFieldsTbl.setModel(getChoiseFieldsTblMdl());
			choiseFieldsTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());

			// A double-click adds the field under the pointer. Other clicks go to the adapter's
			// default handling so ordinary selection still works.
			choiseFieldsTbl.addMouseListener(new javax.swing.event.MouseInputAdapter() {
				public void mouseClicked(MouseEvent me) {

					if (me.getClickCount() == 2) {
						int row = choiseFieldsTbl.rowAtPoint(me.getPoint());
						choiseFieldsTblDoubleClicked(row);

					} else {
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
			jScrollPane1.setBorder(BorderFactory.createTitledBorder(null, "検索条件の指定",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic",
							Font.PLAIN, 12), new Color(0, 70, 213)));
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
			// At most one row can be selected here, so the remove button deletes one condition at
			// a time.
			selectedFieldsTbl = new JTable();
			selectedFieldsTbl.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			selectedFieldsTbl.setRowHeight(20);
			selectedFieldsTbl.setColumnSelectionAllowed(true);
			selectedFieldsTbl.setModel(getSelectedFieldsTblMdl());
			selectedFieldsTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());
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
			selectedBtn.setText("↓検索条件を指定");
			selectedBtn.setPreferredSize(new Dimension(140, 21));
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
			unselectBtn.setText("↑検索条件から削除");
			unselectBtn.setPreferredSize(new Dimension(140, 21));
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
			choiseFieldsTblMdl = new CommonReadOnlyTableModel(CHOISE_TABLE_HEADER_TITLE, 0);
		}
		return choiseFieldsTblMdl;
	}

	private CommonEditableTableModel getSelectedFieldsTblMdl() {
		if (selectedFieldsTblMdl == null) {
			// Rows start at zero and are added by addSelectedField.
			selectedFieldsTblMdl = new CommonEditableTableModel(SELECTED_TABLE_HEADER_TITLE,
					SELECTED_TABLE_EDITABLE_COLUMNS, 0);
			// Every model change rebuilds the text pane, including row adds and removes as well as
			// cell edits. Any text typed into the pane by hand is replaced.
			selectedFieldsTblMdl.addTableModelListener(new javax.swing.event.TableModelListener() {
				public void tableChanged(javax.swing.event.TableModelEvent e) {
					selectedFieldValueChanged();
				}
			});
		}
		return selectedFieldsTblMdl;
	}

	private CommonTableHeaderRenderer getTableHeaderRenderer() {
		if (tableHeaderRenderer == null) {
			// One renderer instance is shared by both tables' headers.
			tableHeaderRenderer = new CommonTableHeaderRenderer();
		}
		return tableHeaderRenderer;
	}

	/**
	 * This method initializes sqlPnl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSqlPnl() {
		if (sqlPnl == null) {
			sqlPnl = new JPanel();
			sqlPnl.setLayout(new BorderLayout());
			// Fixes the preferred width of the right-hand text pane at 350 pixels; the height is
			// stretched by the BorderLayout.
			sqlPnl.setPreferredSize(new Dimension(350, 200));
			sqlPnl.setBorder(BorderFactory.createTitledBorder(null, "SQL（検索条件：WHERE）",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic",
							Font.PLAIN, 12), new Color(0, 70, 213)));
			sqlPnl.add(getJScrollPane2(), java.awt.BorderLayout.CENTER);
		}
		return sqlPnl;
	}

	/**
	 * This method initializes jScrollPane2
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getSqlTxp());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes sqlTxp
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getSqlTxp() {
		if (sqlTxp == null) {
			// Plain editable text pane, so the generated condition can be changed by hand before
			// OK.
			sqlTxp = new JTextPane();
		}
		return sqlTxp;
	}

	private void setupTableColumnWidth() {
		// Sets preferred widths for columns 2 to 5 of both tables; columns 0 and 1 share the
		// remaining width.
		DefaultTableColumnModel colMdl = (DefaultTableColumnModel) choiseFieldsTbl.getColumnModel();
		TableColumn col = colMdl.getColumn(2);
		col.setPreferredWidth(TYPE_COLUMN_WIDTH);
		col = colMdl.getColumn(3);
		col.setPreferredWidth(CREATABLE_COLUMN_WIDTH);
		col = colMdl.getColumn(4);
		col.setPreferredWidth(UPDATEABLE_COLUMN_WIDTH);
		col = colMdl.getColumn(5);
		col.setPreferredWidth(NILLABLE_COLUMN_WIDTH);

		colMdl = (DefaultTableColumnModel) selectedFieldsTbl.getColumnModel();
		col = colMdl.getColumn(2);
		col.setPreferredWidth(TYPE_COLUMN_WIDTH);
		col = colMdl.getColumn(3);
		col.setPreferredWidth(CREATABLE_COLUMN_WIDTH);
		col = colMdl.getColumn(4);
		col.setPreferredWidth(UPDATEABLE_COLUMN_WIDTH);
		col = colMdl.getColumn(5);
		col.setPreferredWidth(NILLABLE_COLUMN_WIDTH);
	}

	private void setupOperationColumn() {
		// The blank first item lets a row have no operator, which leaves an empty gap between the
		// API name and the value in the generated text.
		JComboBox combo = new JComboBox();
		combo.setBorder(BorderFactory.createEmptyBorder());
		combo.addItem("");
		combo.addItem("=");
		combo.addItem("!=");
		combo.addItem("<");
		combo.addItem("<=");
		combo.addItem(">");
		combo.addItem(">=");

		TableColumn column = selectedFieldsTbl.getColumnModel().getColumn(OPERATION_COLUMN_NUMBER);
		column.setCellEditor(new DefaultCellEditor(combo));
	}

	private void setupConditionColumn() {
		// The connector chosen here joins this row to the next one; on the last row it is not
		// used.
		JComboBox combo = new JComboBox();
		combo.setBorder(BorderFactory.createEmptyBorder());
		combo.addItem("");
		combo.addItem("AND");
		combo.addItem("OR");

		TableColumn column = selectedFieldsTbl.getColumnModel().getColumn(CONDITION_COLUMN_NUMBER);
		column.setCellEditor(new DefaultCellEditor(combo));
	}

	/**
	 * Looks up the field by the API name in column 1 of the clicked row. Re-listing the fields
	 * clears the selection, but the field stays in the list, so it can be added more than once.
	 */
	private void choiseFieldsTblDoubleClicked(int row) {
		String apiName = (String) choiseFieldsTblMdl.getValueAt(row, 1);
		FieldStructure fs = getFieldStructure(apiName);

		showChoiseFields();
		addSelectedField(fs);
	}

	private void selectBtnClicked() {
		// With no fields listed there is nothing to copy.
		if (choiseFieldsTblMdl.getRowCount() == 0) {
			return;
		}

		// Rows are copied in the order the table returns them, each as a new condition row with
		// blank operator, value and connector.
		int[] rows = choiseFieldsTbl.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			String apiName = (String) choiseFieldsTblMdl.getValueAt(rows[i], 1);
			FieldStructure fs = getFieldStructure(apiName);
			addSelectedField(fs);
		}
	}

	private void unselectBtnClicked() {
		if (selectedFieldsTblMdl.getRowCount() == 0) {
			return;
		}

		// Each removal moves the later rows up by one, so the i-th index is reduced by i. For
		// selected rows 1 and 3, row 1 goes first, then the former row 3 sits at 2 = 3 - 1.
		int[] rows = selectedFieldsTbl.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			removeSelectedField(rows[i] - i);
		}
	}

	/**
	 * The result is whatever the text pane holds when OK is clicked, including manual edits made
	 * since the last table change; a cell edit still open is committed first, which rebuilds the
	 * text. Empty text keeps the dialog open and shows an error.
	 */
	private void createBtnClicked() {

		if (selectedFieldsTbl.isEditing()) {
			selectedFieldsTbl.getCellEditor().stopCellEditing();
		}

		if (sqlTxp.getText() == null || sqlTxp.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "SQL（検索条件）が未設定です。", "SQL（検索条件）作成エラー",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		result = sqlTxp.getText();

		// Disposing ends the modal wait, so the caller can now read getResult.
		dispose();
	}

	private void cancelBtnClicked() {

		// A cancelled dialog reports null even if OK was never pressed before.
		result = null;

		dispose();
	}

	private void showTableInfo() {
		// Each of the four flags is shown as one of two fixed texts depending on the boolean from
		// the object.
		tableNameLbl.setText(sObjectStructure.getObjectName());

		if (sObjectStructure.isCreateable()) {
			createableLbl.setText("可能");
		} else {
			createableLbl.setText("不可");
		}

		if (sObjectStructure.isUpdateable()) {
			updateableLbl.setText("可能");
		} else {
			updateableLbl.setText("不可");
		}

		if (sObjectStructure.isDeleteable()) {
			deleteableLbl.setText("可能");
		} else {
			deleteableLbl.setText("不可");
		}

		if (sObjectStructure.isReplicateable()) {
			replicatableLbl.setText("可能");
		} else {
			replicatableLbl.setText("不可");
		}
	}

	private void setInitialChoiseFieldsMap() {
		// Copies the object's fields into the sorted map, looking each one up again by its
		// upper-cased name.
		Iterator<String> it = sObjectStructure.getFields().keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			choiseFieldsMap.put(key.toUpperCase(), getFieldStructure(key));
		}
	}

	/**
	 * Returns the accepted condition text, or null if the dialog was cancelled or closed without
	 * OK.
	 */
	public String getResult() {
		return result;
	}

	private void showChoiseFields() {
		// Clears and rebuilds the whole list from the map, in the map's sorted key order, one row
		// per field.
		choiseFieldsTblMdl.setRowCount(0);

		Iterator<String> it = choiseFieldsMap.keySet().iterator();
		while (it.hasNext()) {
			Vector<Object> rowData = new Vector<Object>();
			FieldStructure fs = getFieldStructure(it.next());
			rowData.addElement(fs.getLabel());
			rowData.addElement(fs.getName());
			rowData.addElement(fs.getDataType());
			// The three flags are stored as Boolean objects in columns 3 to 5.
			rowData.addElement(new Boolean(fs.isFieldIsCreateable()));
			rowData.addElement(new Boolean(fs.isFieldIsUpdateable()));
			rowData.addElement(new Boolean(fs.isFieldIsNillable()));

			choiseFieldsTblMdl.addRow(rowData);
		}
	}

	private void addSelectedField(FieldStructure fs) {
		// Builds a row with label, API name and type. The three editable cells start as empty
		// strings, so later string reads of them see "" rather than null.
		Vector<Object> rowData = new Vector<Object>();
		rowData.addElement(fs.getLabel());
		rowData.addElement(fs.getName());
		rowData.addElement(fs.getDataType());
		rowData.addElement("");
		rowData.addElement("");
		rowData.addElement("");

		// Adding the row fires the model listener, so the text pane updates at once.
		selectedFieldsTblMdl.addRow(rowData);
	}

	private void removeSelectedField(int row) {
		selectedFieldsTblMdl.removeRow(row);
	}

	private void selectedFieldValueChanged() {

		String sql = "";

		// With no rows left the pane is cleared, so OK then shows the empty-text error.
		if (selectedFieldsTblMdl.getRowCount() == 0) {
			showSQL(sql);
			return;
		}

		// One entry per row, holding the API name, operator, value and connector, in the order
		// createSQLWhere reads them.
		String[][] values = new String[selectedFieldsTblMdl.getRowCount()][4];
		for (int i = 0; i < selectedFieldsTblMdl.getRowCount(); i++) {
			values[i][0] = (String) selectedFieldsTblMdl.getValueAt(i, API_COLUMN_NUMBER);
			values[i][1] = (String) selectedFieldsTblMdl.getValueAt(i, OPERATION_COLUMN_NUMBER);
			values[i][2] = (String) selectedFieldsTblMdl.getValueAt(i, VALUE_COLUMN_NUMBER);
			values[i][3] = (String) selectedFieldsTblMdl.getValueAt(i, CONDITION_COLUMN_NUMBER);
		}

		sql = createSQLWhere(values);

		showSQL(sql);
	}

	/**
	 * Emits one line per row as "api op value", joined by the row's AND/OR on its own line. For
	 * rows (Name, =, Acme, AND) and (Amount, >, '100', blank), with Name a string type and Amount
	 * not, the result is "Name = 'Acme' \nAND \nAmount > 100".
	 */
	private String createSQLWhere(String[][] values) {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < values.length; i++) {
			// The type lookup uses the API name from the row to decide whether the value is
			// quoted.
			FieldStructure fs = getFieldStructure(values[i][0].toUpperCase());

			// API
			buf.append(values[i][0]);
			buf.append(" ");

			// OPERATOR
			buf.append(values[i][1]);
			buf.append(" ");

			// VALUE
			if (CommonUtil.isStringType(fs)) {
				// String-typed fields get their value wrapped in single quotes; other fields get
				// outer quotes stripped.
				buf.append(appendQuote(values[i][2]));
			} else {
				buf.append(removeQuote(values[i][2]));
			}

			// The last row's connector is never written, so the text does not end with a dangling
			// AND or OR.
			if (i < values.length - 1) {
				buf.append(" \n");
				buf.append(values[i][3]); // AND/OR
				buf.append(" \n");
			}
		}

		return buf.toString();
	}

	/**
	 * Adds a quote only at an end that lacks one. Both tests use the original value: "abc" gives
	 * "'abc'", "'abc" gives "'abc'", and "" gives "''".
	 */
	private String appendQuote(String value) {
		StringBuffer buf = new StringBuffer(value);

		if (!value.startsWith("'")) {
			buf.insert(0, "'");
		}

		if (!value.endsWith("'")) {
			buf.append("'");
		}

		return buf.toString();
	}

	/**
	 * Strips one leading and one trailing single quote if present, so "'100'" gives "100" and
	 * "100" stays as is. Quotes inside the value are kept.
	 */
	private String removeQuote(String value) {
		StringBuffer buf = new StringBuffer(value);

		if (value.startsWith("'")) {
			buf.deleteCharAt(0);
		}

		if (value.endsWith("'")) {
			buf.deleteCharAt(buf.toString().length() - 1);
		}

		return buf.toString();
	}

	private void showSQL(String sql) {
		sqlTxp.setText(sql);
	}

	private FieldStructure getFieldStructure(String apiName) {
		// The name is upper-cased before the lookup, so callers may pass it in any case.
		return (FieldStructure) sObjectStructure.getField(apiName.toUpperCase());
	}

}
