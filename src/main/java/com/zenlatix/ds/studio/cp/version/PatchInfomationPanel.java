package com.zenlatix.ds.studio.cp.version;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PatchInfomationPanel extends JPanel {
	
	private static final long serialVersionUID = 1910602779459592068L;
	
	/**
	 * 패치 최초 반영 날짜 컬럼의 인덱스이다.
	 */
	private static final int INDEX_COL_INITIAL_LOAD_DATE = 0;
	
	/**
	 * 패치 이름 컬럼의 인덱스이다.
	 */
	private static final int INDEX_COL_PATCH_NAME = 1;
	
	/**
	 * 패치 정보 컬럼 명이다.
	 */
	private static final String[] PATCH_INFO_COLUMN_NAME = new String[] {
		Messages.getString("PatchInfomationPanel.column.name.patch.date"),
		Messages.getString("PatchInfomationPanel.column.name.patch.name")
	};
	
	/**
	 * 패치 정보 리스트의 타이틀이다.
	 */
	private static final String LIST_TITLE =
		Messages.getString("PatchInfomationPanel.patch.info.list.title");
	
	/**
	 * 패치 정보 리스트의 설명이다.
	 */
	private static final String LIST_DESC =
		Messages.getString("PatchInfomationPanel.3", LocalSystem.getProductionAbbreviation());
	
	/**
	 * 기본 표시 날짜 형식이다.
	 */
	private static final SimpleDateFormat DEFAULT_FORMAT =
		new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	private final StudioManager studioManager;
	
	/**
	 * 패치 정보 맵이다. 키: 패치 이름, 값: 최초 반영 날짜 문자열
	 */
	private final Map<String, String> patchInfoMap;
	
	/**
	 * 클립보드에 복사하기 위한 팝업 메뉴
	 */
	private final CopyToClipboardPopupMenu copyMenu =
		new CopyToClipboardPopupMenu();

	/**
	 * 패치 정보이다.
	 */
	private PatchInfo[] patchInfos;
	
	/**
	 * 패치 정보를 표시할 테이블이다.
	 */
	private PatchInfoTable patchTable;
	
	/**
	 * Patch 정보 패널을 생성한다.
	 * 
	 * @param studioManager 스튜디오 관리자
	 * @param patchInfoMap 패치 정보 맵
	 */
	public PatchInfomationPanel(
			StudioManager studioManager,
			Map<String, String> patchInfoMap) {
		this.studioManager = studioManager;
		this.patchInfoMap = patchInfoMap;
		
		init();
		initGUI();
		addListeners();
		// Constructor order matters: init fills patchInfos before initGUI builds the table that
		// reads it, and addListeners and sortComponent need patchTable to exist. The first sort by
		// column 0 starts ascending.
		sortComponent(0);
	}
	
	/**
	 * 정보 맵을 내부 정보 배열로 변경한다.
	 */
	public void init() {
		// A null map leaves patchInfos null; the table model then reports zero rows and sorting
		// does nothing.
		if (this.patchInfoMap == null) {
			return;
		}
		this.patchInfos = new PatchInfo[this.patchInfoMap.size()];
		int i = 0;
		// Rows start in the map's own iteration order; the constructor's initial sort reorders
		// them by date.
		for (String name : this.patchInfoMap.keySet()) {
			this.patchInfos[i] = new PatchInfo(name, this.patchInfoMap.get(name));
			i++;
		}
	}
	
	/**
	 * GUI를 초기화한다.
	 */
	private void initGUI() {
		JPanel versionPanel = new JPanel(new BorderLayout());
		versionPanel.setBorder(new TitledBorder(LIST_TITLE));
		versionPanel.add(createPatchInfoTablePanel(), BorderLayout.CENTER);
		
		this.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(versionPanel);
	}
	
	/**
	 * 리스너를 등록한다.
	 */
	private void addListeners() {
		this.patchTable.getTableHeader().addMouseListener(new PatchInfoTableHeaderMouseListener());
		this.patchTable.addMouseListener(new PatchInfoTableMouseAdapter());
	}
	
	/**
	 * 패치 정보 테이블과 설명으로 구성된 패널을 생성한다.
	 */
	private JPanel createPatchInfoTablePanel() {
		JLabel iconLabel = new JLabel(IconManager.getVersionIcon());
		MultilineLabel descLabel = new MultilineLabel(LIST_DESC);

		JPanel labelPanel = new JPanel(new BorderLayout(5, 5));
		labelPanel.add(iconLabel, BorderLayout.WEST);
		labelPanel.add(descLabel, BorderLayout.CENTER);

		this.patchTable = new PatchInfoTable();
		JScrollPane scrollPane = new JScrollPane(patchTable);
		scrollPane.getViewport().setBackground(Color.WHITE);
		// Runs after the table is created and given its column model, so widths can be measured
		// from the rendered cells and headers.
		adjustColumnPreferredWidths();

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		tablePanel.add(Box.createHorizontalStrut(5), BorderLayout.EAST);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(labelPanel, BorderLayout.NORTH);
		panel.add(tablePanel, BorderLayout.CENTER);

		return panel;
	}
	
	/**
	 * 패치 정보 테이블이다.
	 */
	private class PatchInfoTable extends JTable {
		
		private static final long serialVersionUID = -1132607193787442011L;
		
		private PatchInfoTable() {
			this.setModel(new PatchInfoTableModel());
			this.setColumnModel(new PatchInfoTableColumnModel());
			this.setRowHeight(18);
			this.getTableHeader().setReorderingAllowed(false);
			
			this.registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int[] rows = PatchInfoTable.this.getSelectedRows();
					if (rows == null || rows.length == 0) {
						return;
					}
					StringBuilder rowInfoBuilder = new StringBuilder();
					for (int row : rows) {
						buildPatchInfoString(rowInfoBuilder, row);
					}
					
					copyToClipBoard(rowInfoBuilder.toString());
				}
			}, KeyStroke.getKeyStroke(Messages.getString("copy.keystroke")), JComponent.WHEN_FOCUSED);
		}
		
	}
	
	/**
	 * 패치 정보 테이블 모델이다.
	 */
	private class PatchInfoTableModel extends AbstractTableModel implements Comparator<PatchInfo> {
		
		private static final long serialVersionUID = -5328639091562888108L;
		
		private int sortColIndex = -1;
		
		private boolean ascending = false;
		
		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		@Override
		public int getColumnCount() {
			return PATCH_INFO_COLUMN_NAME.length;
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		@Override
		public int getRowCount() {
			if (PatchInfomationPanel.this.patchInfos == null) {
				return 0;
			}
			return PatchInfomationPanel.this.patchInfos.length;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		@Override
		public Object getValueAt(int row, int col) {
			if (PatchInfomationPanel.this.patchInfos == null) {
				return null;
			}
			
			switch (col) {
				case INDEX_COL_INITIAL_LOAD_DATE:
					return PatchInfomationPanel.this.patchInfos[row].getInitialLoadDateString();
				case INDEX_COL_PATCH_NAME:
					return PatchInfomationPanel.this.patchInfos[row].getName();
				default:
					throw new IllegalArgumentException("unknown col index: " + col);
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
		 */
		@Override
		public void setValueAt(Object obj, int row, int col) {
		}
		
		/**
		 * 매개변수로 넘어온 정보의 대소를 비교한다.
		 * 
		 * @return info1과 info2의 크기 비교 반환 값
		 */
		@Override
		public int compare(PatchInfo info1, PatchInfo info2) {
			// Comparator used by sort. A null entry compares equal to everything; the final sign
			// flip turns ascending order into descending.
			int result;
			if (info1 == null || info2 == null) {
				return 0;
			}
			switch (this.sortColIndex) {
				case INDEX_COL_INITIAL_LOAD_DATE:
					try {
						// Dates are parsed with yyyy/MM/dd HH:mm:ss, e.g. "2020/01/02 03:04:05".
						// If either string fails to parse, the pair counts as equal, so badly
						// formatted dates stay in arbitrary positions. DEFAULT_FORMAT is a shared
						// SimpleDateFormat, so this should only be called on one thread.
						Date initialLoadDate1 =
							DEFAULT_FORMAT.parse(info1.getInitialLoadDateString());
						Date initialLoadDate2 =
							DEFAULT_FORMAT.parse(info2.getInitialLoadDateString());
						result = initialLoadDate1.compareTo(initialLoadDate2);
					} catch (ParseException e) {
						result = 0;
					}
					break;
				case INDEX_COL_PATCH_NAME:
					String patchName1 = info1.getName();
					String patchName2 = info2.getName();
					// Plain String ordering, which is case-sensitive; a null name throws here.
					result = patchName1.compareTo(patchName2);
					break;
				default:
					result = 0;
			}
			return (this.ascending) ? result : -result;
		}
		
		/**
		 *  매개변수로 넘어온 컬럼와 순서 조건으로 정렬한다.
		 * 
		 * @param sortColIndex 정렬 대상이 된 컬럼의 인덱스
		 * @param ascending 오름차순 여부
		 */
		private void sort(int sortColIndex, boolean ascending) {
			if (PatchInfomationPanel.this.patchInfos == null) {
				return;
			}
			
			this.sortColIndex = sortColIndex;
			this.ascending = ascending;
			
			// Sorts the panel's array in place, and fireTableChanged then redraws every row. Row
			// indexes collected before a sort refer to different patches afterwards.
			Arrays.sort(PatchInfomationPanel.this.patchInfos, this);
			
			this.fireTableChanged(new TableModelEvent(this));
		}
		
	}
	
	/**
	 * 패치 정보 테이블 컬럼 모델이다.
	 */
	private class PatchInfoTableColumnModel extends DefaultTableColumnModel {
		
		private static final long serialVersionUID = -3267926037897906578L;
		
		private PatchInfoTableColumnModel() {
			
			PatchInfoTableColumn initialLoadDateCol = new PatchInfoTableColumn(
				INDEX_COL_INITIAL_LOAD_DATE,
				PATCH_INFO_COLUMN_NAME[INDEX_COL_INITIAL_LOAD_DATE]);
			PatchInfoTableColumn nameCol = new PatchInfoTableColumn(
				INDEX_COL_PATCH_NAME,
				PATCH_INFO_COLUMN_NAME[INDEX_COL_PATCH_NAME]);
		
			initialLoadDateCol.setHeaderRenderer(new PatchInfoTableHeaderRenderer());
			nameCol.setHeaderRenderer(new PatchInfoTableHeaderRenderer());
			
			this.addColumn(initialLoadDateCol);
			this.addColumn(nameCol);
		}
		
	}
	
	/**
	 * 패치 정보 테이블의 컬럼이다.
	 */
	private class PatchInfoTableColumn extends TableColumn {
		
		private static final long serialVersionUID = 2980596097775956770L;
		
		private boolean ascending;
		
		private boolean sortColumn;
		
		private PatchInfoTableColumn(int modelIndex, String headerValue) {
			super(modelIndex);
			this.setHeaderValue(headerValue);
		}
		
		private void setAscending(boolean ascending) {
			this.ascending = ascending;
		}
		
		private boolean isAscending() {
			return this.ascending;
		}
		
		private void setSortColumn(boolean sortColumn) {
			this.sortColumn = sortColumn;
		}
		
		private boolean isSortColumn() {
			return this.sortColumn;
		}
	
	}
	
	/**
	 * 패치 정보 테이블 헤더 렌더러이다.
	 */
	private class PatchInfoTableHeaderRenderer extends DefaultTableCellRenderer {
	
		private static final long serialVersionUID = -4987001542953661388L;
		
		/* (non-Javadoc)
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			// Reuses the header's default renderer so the look matches other headers, then adds a
			// sort arrow only on the column marked as the sort column.
			TableCellRenderer realRenderer = PatchInfomationPanel.this.patchTable.getTableHeader().getDefaultRenderer();
			
			JLabel label = (JLabel)realRenderer.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			label.setIconTextGap(5);
			
			TableColumnModel columnModel = PatchInfomationPanel.this.patchTable.getColumnModel();
			// This cast requires every column in the model to be a PatchInfoTableColumn.
			PatchInfoTableColumn col = (PatchInfoTableColumn)columnModel.getColumn(column);
			if (col.isSortColumn()) {
				label.setIcon((col.isAscending()) ?
						this.getStudioResources().getAscendingIcon() :
							this.getStudioResources().getDescendingIcon());
			} else {
				label.setIcon(null);
			}
			return label;
		}
		
		private StudioResources getStudioResources() {
			return PatchInfomationPanel.this.studioManager.getStudioContext().getStudioResources();
		}
	}
	
	/**
	 * 패치 정보 테이블 헤더의 마우스 이벤트 처리 클래스이다.
	 */
	private class PatchInfoTableHeaderMouseListener extends MouseAdapter {
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent event) {
			TableColumnModel columnModel = PatchInfomationPanel.this.patchTable.getColumnModel();
			// Returns -1 when the click falls right of the last column; sortComponent ignores
			// that.
			int columnIndex = columnModel.getColumnIndexAtX(event.getX());
			PatchInfomationPanel.this.sortComponent(columnIndex);
		}
	}

	/**
	 * 클립보드에 복사하기 위한 팝업 메뉴.
	 */
	private class CopyToClipboardPopupMenu extends JPopupMenu {
		
		private static final long serialVersionUID = 2381852644995457870L;
		
		private final CopyToClipboardAction action = new CopyToClipboardAction();
		
		/**
		 * 선택된 패치 정보를 설정한다.
		 *  
		 * @param selectedModuleInfo 선택된 패치 정보.
		 */
		void setSelctedModuleInfo(String selectedModuleInfo) {
			this.action.setSelctedModuleInfo(selectedModuleInfo);
		}
		
		CopyToClipboardPopupMenu() {
			this.add(this.action);
		}
		
	}
	
	/**
	 * 클립 보드에 복사하는 액션
	 */
	private class CopyToClipboardAction extends AbstractAction {
		
		private static final long serialVersionUID = 3632237280822892776L;
		
		/** 선택된 패치 정보 문자열 */
		private String selectedModuleInfo;
		
		/**
		 * 클립 보드에 복사하는 액션을 생성한다.
		 */
		CopyToClipboardAction() {
			super(Messages.getString("text.clipboard.menu")); //$NON-NLS-1$
			
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_C));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
				Messages.getString("copy.keystroke"))); //$NON-NLS-1$
		}
		
		/**
		 * 선택된 패치 정보를 설정한다.
		 * 
		 * @param selectedModuleInfo 선택된 패치 정보 문자열
		 */
		void setSelctedModuleInfo(String selectedModuleInfo) {
			this.selectedModuleInfo = selectedModuleInfo;
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			copyToClipBoard(this.selectedModuleInfo);
		}
		
	}
	
	/**
	 * 
	 * 패치 정보 테이블의 마우스 이벤트 처리 클래스이다.
	 */
	private class PatchInfoTableMouseAdapter extends MouseAdapter {
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent event) {
			
			Point point = event.getPoint();
			
			int[] rows = PatchInfomationPanel.this.patchTable.getSelectedRows();
			
			if (SwingUtilities.isRightMouseButton(event)) {
				
				if (rows == null || rows.length == 0) {
					return;
				}
				
				StringBuilder moduleInfoBuilder = new StringBuilder();
				// With several rows selected, a right-click on one of them copies the whole
				// selection. A right-click elsewhere reselects just the clicked row, and a click
				// outside any row shows no menu.
				if (rows.length != 1) {
					boolean pointedRowSelected = false;
					int pointedRow = PatchInfomationPanel.this.patchTable.rowAtPoint(point);
					for (int i : rows) {
						if (pointedRow == i) {
							pointedRowSelected = true;
							break;
						}
					}
					if (pointedRowSelected) {
						for (int row : rows) {
							buildPatchInfoString(moduleInfoBuilder, row);
						}
					} else {
						if (pointedRow == -1) {
							// 이벤트가 발생한 row가 없으면
							return;
						}
						PatchInfomationPanel.this.patchTable.setRowSelectionInterval(pointedRow, pointedRow);
						buildPatchInfoString(moduleInfoBuilder, pointedRow);
					}
				} else {
					// With one or fewer rows selected, the row under the pointer replaces the
					// selection and is the only row copied.
					int selectedRow = PatchInfomationPanel.this.patchTable.rowAtPoint(point);
					if (selectedRow == -1) {
						// 이벤트가 발생한 row가 없으면
						return;
					}
					PatchInfomationPanel.this.patchTable.setRowSelectionInterval(selectedRow, selectedRow);
					buildPatchInfoString(moduleInfoBuilder, selectedRow);
				}
				
				PatchInfomationPanel.this.copyMenu.setSelctedModuleInfo(moduleInfoBuilder.toString());
				PatchInfomationPanel.this.copyMenu.show(event.getComponent(), point.x, point.y);
			}
		}
		
	}
	
	/**
	 * 매개변수를 컬럼 인덱스로 결정하고 특정 비교자로 순서를 정한다.
	 * 
	 * @param columnIndex 컬럼 인덱스.
	 */
	private void sortComponent(int columnIndex) {
		if (columnIndex < 0) {
			// If a header of the blank area is clicked
			return;
		}
		TableColumnModel columnModel = this.patchTable.getColumnModel();
		PatchInfoTableColumn column = (PatchInfoTableColumn)columnModel.getColumn(columnIndex);
		// Toggling column sort order
		boolean ascending = (column.isSortColumn()) ? (!column.isAscending()) : true;
		doSortComponent(columnIndex, ascending);
	}
	
	/**
	 * 매개변수의 조건으로 순서를 정한다.
	 * 
	 * @param columnIndex 비교할 컬럼 인덱스.
	 * @param ascending 정렬 순서 여부.
	 */
	private void doSortComponent(int columnIndex, boolean ascending) {
		if (columnIndex < 0) {
			// If a header of the blank area is clicked
			return;
		}
		TableColumnModel columnModel = this.patchTable.getColumnModel();
		PatchInfoTableColumn column = (PatchInfoTableColumn)columnModel.getColumn(columnIndex);
		// View and model indexes are converted here, but header reordering is disabled, so in
		// practice they match.
		int modelIndex = this.patchTable.convertColumnIndexToModel(columnIndex);
		PatchInfoTableModel model = (PatchInfoTableModel)this.patchTable.getModel();
		// The model is sorted first, then the column's arrow direction is stored, and
		// setSortColumn repaints the header last, so the header never shows a state that has not
		// been applied yet.
		model.sort(modelIndex, ascending);
		column.setAscending(ascending);
		this.setSortColumn(columnIndex);
	}
	
	/**
	 * 매개변수의 컬럼을 정렬 대상 컬럼으로 표시하고 헤더를 다시 그린다.
	 * 
	 * @param columnIndex 컬럼 인덱스.
	 */
	private void setSortColumn(int columnIndex) {
		TableColumnModel columnModel = this.patchTable.getColumnModel();
		int count = columnModel.getColumnCount();
		for (int i = 0; i < count; i++) {
			PatchInfoTableColumn column = (PatchInfoTableColumn)columnModel.getColumn(i);
			column.setSortColumn((i == columnIndex));
		}
		this.patchTable.getTableHeader().repaint();
	}
	
	/**
	 * 매개변수 문자열을 클립보드에 복사한다.
	 * 
	 * @param selectedRowInfo 선택된 패치 정보 테이블의 로우를 나타내는 문자열.
	 */
	private void copyToClipBoard(final String selectedRowInfo) {
		if (selectedRowInfo != null) {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection selection = new StringSelection(selectedRowInfo);
			// The selection also serves as its own clipboard owner. A null string copies nothing.
			clipboard.setContents(selection, selection);
		}
	}
	
	/**
	 * 매개변수의 로우 인덱스를 복사 문자열로 변환한다.
	 * 
	 * @param rowInfoBuilder 선택된 로우 정보를 담은 문자열.
	 * @param row 로우 인덱스.
	 */
	private void buildPatchInfoString(StringBuilder rowInfoBuilder, int row) {
		// Each row becomes "date,name" plus a newline, e.g. "2020/01/02 03:04:05,patchA\n". Values
		// are read through the table view, so the current sort order applies.
		rowInfoBuilder.append(this.patchTable.getValueAt(row, 0));
		rowInfoBuilder.append(","); //$NON-NLS-1$
		rowInfoBuilder.append(this.patchTable.getValueAt(row, 1));
		rowInfoBuilder.append("\n"); //$NON-NLS-1$
	}
	
	/**
	 * 컬럼 별 적합한 폭을 지정한다.
	 */
	private void adjustColumnPreferredWidths() {
		if (this.patchTable == null) {
			return;
		}
		
		int colCount = this.patchTable.getColumnCount();
		int rowCount = this.patchTable.getRowCount();
		TableColumnModel columnModel = this.patchTable.getColumnModel();

		// Get maximum width of column data
		for (int col = 0; col < colCount; col++) {

			int maxWidth = 0;
			for (int row = 0; row < rowCount; row++) {
				TableCellRenderer renderer = this.patchTable.getCellRenderer(row, col);
				Object value = this.patchTable.getValueAt(row, col);
				Component comp = renderer.getTableCellRendererComponent(this.patchTable,
						value, false, false, row, col);
				// The column width is the widest rendered cell or header, plus 10 px of padding.
				maxWidth = Math.max(comp.getPreferredSize().width, maxWidth);
			}

			// Consider header width
			TableColumn column = columnModel.getColumn(col);
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			if (headerRenderer == null) {
				headerRenderer = this.patchTable.getTableHeader().getDefaultRenderer();
			}
			Object headerValue = column.getHeaderValue();

			Component headerComp = headerRenderer.getTableCellRendererComponent(
					this.patchTable, headerValue, false, false, 0, col);
			maxWidth = Math.max(maxWidth, headerComp.getPreferredSize().width);

			// Add extra space
			column.setPreferredWidth(maxWidth + 10);
		}
	}

	/**
	 * 패치 정보를 나타내는 클래스이다.
	 */
	private class PatchInfo {
		
		/** 패치 이름 */
		private final String name;
		
		/** 최초 반영 날짜 문자열 */
		private final String initialLoadDateString;

		/**
		 * 패치 정보를 생성한다.
		 * 
		 * @param name 패치 이름
		 * @param initialLoadDate 최초 반영 날짜 문자열
		 */
		public PatchInfo(String name, String initialLoadDate) {
			this.name = name;
			this.initialLoadDateString = initialLoadDate;
		}
		
		/**
		 * 패치 이름을 반환한다.
		 * 
		 * @return 패치 이름
		 */
		String getName() {
			return this.name;
		}
		
		/**
		 * 최초 반영 날짜 문자열을 반환한다.
		 * 
		 * @return 최초 반영 날짜 문자열
		 */
		String getInitialLoadDateString() {
			return this.initialLoadDateString;
		}
		
	}
	
}
