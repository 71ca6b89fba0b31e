/*
 * Builds the configuration page for an aggregate converter, where the user picks one input data
 * source, chooses key columns, pairs target columns with aggregate functions, and optionally lists
 * the output columns by hand. All three table panes share one InputConfig that holds the schema
 * and columns of the selected source. A change of input refreshes all three panes, a change to the
 * key table marks the target and output panes stale, and a change to the target table marks the
 * output pane stale. The target and output panes rebuild their combo box choices lazily, on the
 * next cell edit, guarded by a needsUpdate flag. The package-private getters hand the saved string
 * rows of each table back to the caller.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.xmlfw.table.TableDataType;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.aggregate.AggregateConfigurationUtil;
import com.zenlatix.ds.converter.aggregate.AggregateFunction;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.dialog.ConverterConfigurationUtil.ComboBoxCellEditor;
import com.zenlatix.ds.designer.gui.dialog.ConverterConfigurationUtil.InputConfig;
import com.zenlatix.ds.designer.gui.dialog.ConverterConfigurationUtil.Item;
import com.zenlatix.ds.designer.model.AggregateConverterModel;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class AggregateConverterConfigPage extends ConverterConfigPage {

	/**
	 * Maps an input column to a combo item whose display text comes from the model and whose value
	 * is the column index.
	 */
	private static final Function<InputDataColumn, ConverterConfigurationUtil.Item> TO_ITEM
			= col -> new ConverterConfigurationUtil.Item(AggregateConverterModel.toDisplayString(col), col.getIndex());

	/**
	 * Used when a stored index may no longer exist in the schema: a null column still gives an
	 * item that keeps the stored index as its value and shows the no-column message, so the index
	 * survives a save. For example, a saved key of 5 against a three-column schema shows the
	 * message but still carries 5.
	 */
	private static final BiFunction<Integer, InputDataColumn, ConverterConfigurationUtil.Item> TO_ITEM_OR_DEFAULT
			= (idx, col) -> (col != null) ? TO_ITEM.apply(col) : new ConverterConfigurationUtil.Item(getNoColumnMessage(idx), idx);

	private ListField inputData;
	private ComboBoxFieldEditor inputDataBox;
	private KeyTablePane keyTablePane;
	private TargetTablePane targetTablePane;
	private OutputTablePane outputTablePane;
	private CheckBoxFieldEditor manualOutputSetup;

	/**
	 * The single InputConfig shared by reference with all three table panes; whatever schema is
	 * set here is what every pane resolves its indices against.
	 */
	private final InputConfig inputConfig = new ConverterConfigurationUtil.InputConfig("input");

	/**
	 * コンストラクタです。
	 * @param services <code>Services</code>
	 * @param script このコンバータのスクリプト
	 * @param model 変更の場合はコンバータモデル
	 * @param configType コンバータ設定のためのコンフィグタイプ
	 * @throws Exception 例外が発生した場合
	 */
	AggregateConverterConfigPage(Services services, ScriptModel script, AggregateConverterModel model, int configType) throws Exception {

		// The superclass constructor has to finish before init, because createInputData reads the
		// script and component name through inherited getters.
		super(services, script, AggregateConverterModel.operationLabel(),
				createDescription(AggregateConverterModel.operationLabel(), configType),
				AggregateConverterModel.ICON, model, configType);

		init(model);
	}

	@Override
	protected String getDefaultBaseName() {
		return AggregateConverterModel.baseName();
	}

	@Override
	protected Map<String, JComponent> getContentTabs() {
		// A LinkedHashMap keeps the tabs in insertion order: key, process, then output.
		Map<String, JComponent> tabMap = new LinkedHashMap<String, JComponent>();
		tabMap.put(Messages.getString("AggregateConverterConfigPage.KeyTab.Title"), //$NON-NLS-1$
				createKeyTab());

		tabMap.put(Messages.getString("AggregateConverterConfigPage.ProcessTab.Title"), //$NON-NLS-1$
				createTargetTab());

		tabMap.put(Messages.getString("AggregateConverterConfigPage.OutputTab.Title"), //$NON-NLS-1$
				createOutputTab());

		return tabMap;
	}

	@Override
	protected Map<String, JComponent> getInputFields() {
		return Collections.singletonMap(ScriptDesignerConstants.MLABEL_INPUT_DATA, this.inputDataBox);
	}

	/**
	 * 入力データ名を取得します。
	 *
	 * @return 入力データ名
	 */
	String getInputFrom() {
		return (String) this.inputDataBox.getSelectedItem();
	}

	/**
	 * スキーマ情報を取得します。
	 *
	 * @return スキーマ情報
	 */
	String getInputSchema() {
		return this.inputConfig.getSchema();
	}

	/**
	 * 入力データのカラムリストを取得します。
	 *
	 * @return 入力データカラムリスト
	 */
	List<InputDataColumn> getInputDataColumns() {
		return this.inputConfig.getColumns();
	}

	/**
	 * 変換キーのコンフィグリストを取得します。
	 *
	 * @return 変換キーのコンフィグリスト
	 */
	List<String[]> getKeyConfigs() {
		return this.keyTablePane.getSavableTableData();
	}

	/**
	 * 処理対象カラムのコンフィグリストを取得します。
	 *
	 * @return 処理対象カラムのコンフィグリスト
	 */
	List<String[]> getTargetConfigs() {
		return this.targetTablePane.getSavableTableData();
	}

	/**
	 * 出力コンフィグリストを取得します。
	 *
	 * @return 出力コンフィグリスト
	 */
	List<String[]> getOutputConfigs() {
		return this.outputTablePane.getSavableTableData();
	}

	/**
	 * 出力カラムマニュラ設定フラグを取得します。
	 *
	 * @return 出力カラムマニュラ設定フラグ
	 */
	boolean isManualOutputSetupSelected() {
		return this.manualOutputSetup.isSelected();
	}

	private JComponent createKeyTab() {
		FormLayout layout = new FormLayout(
				PlatformEncodedSpecs.translateColumn("ucp, pref, pref:grow, ucp"), //$NON-NLS-1$
				PlatformEncodedSpecs.translateRow("ucp, pref, ucp")); //$NON-NLS-1$

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		// Spanning columns 2 and 3 lets the table stretch with the pref:grow column.
		builder.add(this.keyTablePane, cc.xyw(2, 2, 2));

		return builder.getPanel();
	}

	private JComponent createTargetTab() {
		FormLayout layout = new FormLayout(
				PlatformEncodedSpecs.translateColumn("ucp, pref, pref:grow, ucp"), //$NON-NLS-1$
				PlatformEncodedSpecs.translateRow("ucp, pref, ucp")); //$NON-NLS-1$

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.add(this.targetTablePane, cc.xyw(2, 2, 2));

		return builder.getPanel();
	}

	private JComponent createOutputTab() {
		FormLayout layout = new FormLayout(
				PlatformEncodedSpecs.translateColumn("ucp, pref, pref:grow, ucp"), //$NON-NLS-1$
				PlatformEncodedSpecs.translateRow("ucp, pref, rcp, pref, ucp")); //$NON-NLS-1$

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.add(this.manualOutputSetup, cc.xy(2, 2));
		builder.add(this.outputTablePane, cc.xyw(2, 4, 2));

		return builder.getPanel();
	}

	private void init(AggregateConverterModel model) throws Exception {
		// The input field and the three panes must exist before the listeners below are wired and
		// before any saved model is loaded into them.
		this.inputData = createInputData("inputFrom"); //$NON-NLS-1$
		this.inputDataBox = new ComboBoxFieldEditor(this.inputData);
		this.keyTablePane = new KeyTablePane(this.inputConfig);
		this.targetTablePane = new TargetTablePane(this.inputConfig, keyTablePane);
		this.manualOutputSetup = new CheckBoxFieldEditor(new BooleanField("manualOutputSetup")); //$NON-NLS-1$
		FormUtil.setTextWithMnemonic(this.manualOutputSetup,
				Messages.getString("AggregateConverterConfigPage.ManualOutputSetup.Label")); //$NON-NLS-1$
		// The checkbox is cleared before its listener is registered; the listener reads
		// outputTablePane, which is assigned only a few lines later.
		this.manualOutputSetup.setSelected(false);
		this.manualOutputSetup.addChangeListener(ev -> {
			this.outputTablePane.setEnabled(this.manualOutputSetup.isSelected());
		});
		this.outputTablePane = new OutputTablePane(this.inputConfig, this.keyTablePane, this.targetTablePane);
		// The output table stays disabled until manual output setup is checked; the listener above
		// keeps the two in step.
		this.outputTablePane.setEnabled(false);

		// Listeners are registered before the saved model is loaded so that loading drives the
		// same update paths as user edits.
		this.inputData.addFieldValueChangeListener(this::inputFieldChanged);
		this.keyTablePane.getModel().addTableModelListener(this::keyTableChanged);
		this.targetTablePane.getModel().addTableModelListener(this::targetTableChanged);

		if(model != null) {
			//InputSources
			String inputFrom = model.getInputSources().get("main_data"); //$NON-NLS-1$
			if(inputFrom == null) {
				inputFrom = ModelConstants.NO_INPUT_DATA;
			}
			this.inputDataBox.setSelectedItem(inputFrom);

			//InputSchemas
			String schema = model.getInputSchemas().get("main_data"); //$NON-NLS-1$
			// A saved non-empty schema is put into inputConfig before any rows are loaded, so
			// toRowDisplayItems can resolve stored indices to column names; only the key pane
			// needs its editor rebuilt now, as the other panes rebuild lazily.
			if(schema != null && !schema.isEmpty()) {
				this.inputConfig.setSchema(schema);
				this.keyTablePane.inputUpdated();
			}

			//Key Configs
			this.keyTablePane.setTableDisplayItems(model.getKeyConfigs());
			// The key and target listeners ignore INSERT events, so this explicit change event is
			// what marks the dependent panes stale after loading.
			this.keyTablePane.fireTableChangedEvent();

			//Target Configs
			this.targetTablePane.setTableDisplayItems(model.getTargetConfigs());
			this.targetTablePane.fireTableChangedEvent();

			//Manual Output Setup
			this.manualOutputSetup.setSelected(model.getManualOutputSetup());

			//Output Configs
			this.outputTablePane.setTableDisplayItems(model.getOutputConfigs());
			this.outputTablePane.fireTableChangedEvent();
		}
	}

    private ListField createInputData(final String id) {
    	// The choices are the data names that can feed this component, looked up by its name.
    	String[] definedNames = this.getScript().getAllDataOutputtableNames(getComponentName());
        ListField inputData = new ListField(id);
        inputData.setItems(definedNames);
        inputData.setSelectedItem(ModelConstants.NO_INPUT_DATA);

        return inputData;
    }

	private void inputFieldChanged(FieldValueChangeEvent ev) {

		String input= (String) ev.getNewValue();
		// A null value or the no-input placeholder both clear the shared input instead of loading
		// a schema.
		if(input == null || ModelConstants.NO_INPUT_DATA.equals(input)) {
			updateForNoInputData();
			return;
		}
		updateForInputData(input);
	}

	private void updateForNoInputData() {
		// The shared columns are cleared first so that each pane re-renders against an empty
		// input; rows keep their stored indices.
		this.inputConfig.clear();
		this.keyTablePane.inputUpdated();
		this.targetTablePane.inputUpdated();
		this.outputTablePane.inputUpdated();
	}

	private void updateForInputData(String input) {

		String schema = this.getSourceOutputSchema(input);
		// Schema parse errors are reported through the shared handler together with the name of
		// the input that failed.
		this.inputConfig.setSchema(schema, ex -> SCHEMA_PARSING_EXP_HANDLER.accept(input, ex));

		// The panes are told only after the schema is set, because each of them reads it from
		// inputConfig.
		this.keyTablePane.inputUpdated();
		this.targetTablePane.inputUpdated();
		this.outputTablePane.inputUpdated();
	}

	private void keyTableChanged(TableModelEvent ev) {

		// Newly inserted rows are not passed on to the dependent panes; only other change types
		// are.
		if (ev.getType() == TableModelEvent.INSERT) {
			return;
		}

		// Both dependents use the key set: the target pane leaves keys out of its column choices
		// and the output pane lists them.
		this.targetTablePane.keyTableUpdated();
		this.outputTablePane.keyTableUpdated();
	}

	private void targetTableChanged(TableModelEvent ev) {

		if (ev.getType() == TableModelEvent.INSERT) {
			return;
		}

		// Key changes do not come through here; only the output pane depends on the targets.
		this.outputTablePane.targetTableUpdated();
	}

	/**
	 * A one-column table of group key columns; each cell holds an Item whose value is an input
	 * column index, saved as that index in text.
	 */
	private static class KeyTablePane extends SimpleConfigTablePane {

		private InputConfig inputConfig;

		KeyTablePane(InputConfig inputConfig) {
			super(Messages.getString("AggregateConverterConfigPage.KeyTablePane.Title")); //$NON-NLS-1$
			this.inputConfig = inputConfig;

			this.setModel(new DefaultTableModel(0, 1));

			TableColumnModel columnModel = new DefaultTableColumnModel();
			TableColumn keyColumn = new TableColumn(0);
			keyColumn.setHeaderValue(Messages.getString("AggregateConverterConfigPage.KeyTablePane.Key")); //$NON-NLS-1$
			columnModel.addColumn(keyColumn);

			this.setColumnModel(columnModel);
			this.setUpButtonVisible(false);
			this.setDownButtonVisible(false);
		}

		@Override
		protected void finalize() throws Throwable {
			this.inputConfig = null;
			super.finalize();
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {

			// With no input columns a null editor is returned, and JTable will not start editing a
			// cell whose editor is null.
			if(this.inputConfig.isEmpty()) {
				return null;
			}

			return super.getCellEditor(row, column);
		}

		@Override
		protected Object[] toRowDisplayItems(String[] rowValues) {
			Object[] rowData = new Object[1];

			// An empty saved value leaves the cell null; otherwise the text is parsed as a column
			// index, for example "2" resolves to column 2 or to the no-column item.
			if(!rowValues[0].isEmpty()) {
				int idx = Integer.parseInt(rowValues[0]);
				InputDataColumn col = this.inputConfig.getColumn(idx);
				rowData[0] = TO_ITEM_OR_DEFAULT.apply(idx, col);
			}

			return rowData;
		}

		Set<Integer> getKeyIndexSet() {

			// A LinkedHashSet keeps table order and drops repeats: rows "1", "", "3", "1" give {1,
			// 3}. Indices not found in the schema are kept.
			Set<Integer> set = new LinkedHashSet<Integer>();

			DefaultTableModel model = this.getDefaultModel();
			int rowCount = model.getRowCount();
			for(int row = 0; row < rowCount; row++) {
				String idx = this.getSavableCellData(row, 0);
				if(!idx.isEmpty()) {
					set.add(Integer.parseInt(idx));
				}
			}

			return set;
		}

		/**
		 * The key editor always offers every input column, including ones already chosen as keys.
		 */
		void inputUpdated() {
			Item[] items = this.inputConfig.getColumns().stream()
					.map(TO_ITEM)
					.toArray(Item[]::new);
			getColumn(0).setCellEditor(ComboBoxCellEditor.createNewEditor(items));

			refreshDisplay();
		}

		/**
		 * Re-renders each stored index against the current schema; every setValueAt fires an
		 * update event, which reaches keyTableChanged and marks the dependent panes stale.
		 */
		private void refreshDisplay() {
			DefaultTableModel model = this.getDefaultModel();
			int rowCount = model.getRowCount();
			for(int row = 0; row < rowCount; row++) {

				String strValue = this.getSavableCellData(row, 0);
				if(strValue.isEmpty()) {
					//Nothing to be set to cell
					continue;
				}

				int idx = Integer.parseInt(strValue);
				InputDataColumn col = this.inputConfig.getColumn(idx);
				model.setValueAt(TO_ITEM_OR_DEFAULT.apply(idx, col), row, 0);
			}
		}
	}

	/**
	 * A two-column table pairing an input column index with the aggregate function to apply to it.
	 */
	private static class TargetTablePane extends SimpleConfigTablePane {

		/**
		 * Maps each table data type to the functions that may be chosen for a column of that type.
		 */
		private static final Map<Integer, Set<AggregateFunction>> TYPED_FUNCTION_MAP;

		static {
			TYPED_FUNCTION_MAP = new LinkedHashMap<Integer, Set<AggregateFunction>>();
			// Every known type gets an entry, even an empty one, so a lookup by type finds a set
			// whenever the type is known.
			for(int type : TableDataType.TYPE_ALL) {
				TYPED_FUNCTION_MAP.put(type, EnumSet.noneOf(AggregateFunction.class));
			}

			// COUNT is left out of the per-column choices; the output pane adds it on its own with
			// no column.
			EnumSet<AggregateFunction> unavailableFunctions = EnumSet.of(AggregateFunction.COUNT);
			for(AggregateFunction func : EnumSet.complementOf(unavailableFunctions)) {
				// Each function is added to the set of every type it accepts; EnumSet iterates in
				// enum order, so the combo lists functions in that order.
				TYPED_FUNCTION_MAP.forEach((type, set) -> {
					if(func.isSupportedInputType(type)) {
						set.add(func);
					}
				});
			}
		}
		private InputConfig inputConfig;
		private KeyTablePane keyTablePane;

		/**
		 * Starts true so the first edit builds the column editor.
		 */
		private boolean needsUpdate = true;

		TargetTablePane(InputConfig inputConfig, KeyTablePane keyTablePane) {
			super(Messages.getString("AggregateConverterConfigPage.ProcessTablePane.Title")); //$NON-NLS-1$
			this.inputConfig = inputConfig;
			this.keyTablePane = keyTablePane;

			this.setModel(new DefaultTableModel(0, 2));

			TableColumnModel columnModel = new DefaultTableColumnModel();
			TableColumn inputColumn = new TableColumn(0);
			inputColumn.setHeaderValue(Messages.getString("AggregateConverterConfigPage.ProcessTablePane.Input")); //$NON-NLS-1$
			columnModel.addColumn(inputColumn);

			TableColumn functionColumn = new TableColumn(1);
			functionColumn.setHeaderValue(Messages.getString("AggregateConverterConfigPage.ProcessTablePane.Function")); //$NON-NLS-1$
			columnModel.addColumn(functionColumn);
			this.setColumnModel(columnModel);

			this.setUpButtonVisible(false);
			this.setDownButtonVisible(false);
		}

		@Override
		protected void finalize() throws Throwable {
			this.inputConfig = null;
			this.keyTablePane = null;
			super.finalize();
		}

		@Override
		protected Object[] toRowDisplayItems(String[] rowValues) {
			Object[] data = new Object[2];

			if(!rowValues[0].isEmpty()) {
				int idx = Integer.parseInt(rowValues[0]);
				InputDataColumn col = this.inputConfig.getColumn(idx);
				data[0] = TO_ITEM_OR_DEFAULT.apply(idx, col);
			}

			if(!rowValues[1].isEmpty()) {
				// The saved function text is the enum constant name; the Item shows
				// func.toString() and carries the constant itself.
				AggregateFunction func = AggregateFunction.valueOf(rowValues[1]);
				data[1] = new Item(func.toString(), func);
			}

			return data;
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			if(this.inputConfig.isEmpty()) {
				return null;
			}

			// Rebuilds the column-0 choices if the key table or input has changed since the last
			// edit.
			this.updateTableModel();

			switch(column) {
				case 1: {
					// The function choices depend on the column already chosen in the same row;
					// with no column, or one missing from the schema, the function cell is not
					// editable.
					String colIdx = this.getSavableCellData(row, 0);

					if(colIdx.isEmpty()) {
						return null;
					}

					InputDataColumn col = this.inputConfig.getColumn(Integer.parseInt(colIdx));
					if(col == null) {
						return null;
					}

					int type = col.getType();
					// A type missing from the map gives an empty set and so an empty combo.
					Set<AggregateFunction> set = TYPED_FUNCTION_MAP.getOrDefault(type, Collections.emptySet());
					Item[] items = new Item[set.size()];
					int i = 0;
					for(Iterator<AggregateFunction> itr = set.iterator(); itr.hasNext(); i++) {
						AggregateFunction func = itr.next();
						items[i] = new Item(func.toString(), func);
					}
					// The editor belongs to the whole table column, so it is rebuilt for the row
					// being edited each time.
					this.getColumn(1).setCellEditor(ComboBoxCellEditor.createNewEditor(items));
					break;
				}
			}

			return super.getCellEditor(row, column);
		}

		List<Object[]> getTargetList() {
			List<Object[]> ret = new ArrayList<Object[]>();

			DefaultTableModel model = this.getDefaultModel();
			int rowCount = model.getRowCount();
			for(int row = 0; row < rowCount; row++) {
				// Only rows with both a column and a function count; setupRowItems reads element 0
				// as the column index and element 1 as the function.
				if(this.hasValue(row, 0) && this.hasValue(row, 1)) {
					ret.add(this.getCellItemValues(model, row));
				}
			}

			return ret;
		}

		void inputUpdated() {
			this.needsUpdate = true;

			// Only column 0 is re-rendered; function cells keep their values.
			this.refreshDisplay();
		}

		/**
		 * Just marks the choices stale; the editor is rebuilt at the next cell edit.
		 */
		void keyTableUpdated() {
			this.needsUpdate = true;
		}

		private void updateTableModel() {
			if(!this.needsUpdate) {
				return;
			}

			// With no input, the flag stays set so the rebuild happens once columns exist.
			if(this.inputConfig.isEmpty()) {
				return;
			}

			this.needsUpdate = false;

			Set<Integer> keys = this.keyTablePane.getKeyIndexSet();
			List<Item> items = new ArrayList<Item>();
			// Counts the keys that still resolve to a column; if every column is a key, the list
			// stays empty. For example, with 4 columns and keys {0, 2}, 2 < 4, so columns 1 and 3
			// are offered.
			if(keys.stream().filter(i -> this.inputConfig.getColumn(i) != null).count() < this.inputConfig.size()) {
				this.inputConfig.getColumns().forEach(col -> {
					if(!keys.contains(col.getIndex())) {
						items.add(TO_ITEM.apply(col));
					}
				});
			}
			// An empty choice list still replaces the old editor.
			this.getColumn(0).setCellEditor(ComboBoxCellEditor.createNewEditor(items.toArray(new Item[items.size()])));
		}

		private void refreshDisplay() {
			DefaultTableModel model = this.getDefaultModel();
			int rowCount = model.getRowCount();
			for(int row = 0; row < rowCount; row++) {

				String strValue = this.getSavableCellData(row, 0);
				if(strValue.isEmpty()) {
					//Nothing to be set to cell
					continue;
				}

				int idx = Integer.parseInt(strValue);
				InputDataColumn col = this.inputConfig.getColumn(idx);
				// Like the key pane, each setValueAt fires an update event, which marks the output
				// pane stale through targetTableChanged.
				model.setValueAt(TO_ITEM_OR_DEFAULT.apply(idx, col), row, 0);
			}
		}
	}

	/**
	 * A one-column table of output entries; each cell's value is an entry string built from a
	 * column index and a function name, either of which may be empty, and split back into those
	 * two parts when read.
	 */
	private static class OutputTablePane extends SimpleConfigTablePane {

		private InputConfig inputConfig;
		private KeyTablePane keyTablePane;

		private TargetTablePane targetTablePane;

		private boolean needsUpdate = true;

		OutputTablePane(InputConfig inputConfig, KeyTablePane keyTablePane, TargetTablePane targetTablePane) throws Exception {
			super(Messages.getString("AggregateConverterConfigPage.OutputTablePane.Title")); //$NON-NLS-1$
			this.inputConfig = inputConfig;
			this.keyTablePane = keyTablePane;
			this.targetTablePane = targetTablePane;

			this.setModel(new DefaultTableModel(0, 1));

			TableColumnModel columnModel = new DefaultTableColumnModel();
			TableColumn inputColumn = new TableColumn(0);
			inputColumn.setHeaderValue(Messages.getString("AggregateConverterConfigPage.OutputTablePane.Source")); //$NON-NLS-1$
			columnModel.addColumn(inputColumn);

			this.setColumnModel(columnModel);
		}

		@Override
		protected void finalize() throws Throwable {
			this.inputConfig = null;
			this.keyTablePane = null;
			this.targetTablePane = null;
			super.finalize();
		}

		@Override
		protected Object[] toRowDisplayItems(String[] rowValues) {
			Object[] data = new Object[1];

			if(!rowValues[0].isEmpty()) {
				// vals[0] is the column index text and vals[1] the function name.
				String[] vals = AggregateConfigurationUtil.splitOutputEntry(rowValues[0]);
				data[0] = this.toOutputItem(vals[0], vals[1]);
			}

			return data;
		}

		@Override
		protected String[] getSavableRowData(DefaultTableModel model, int row) {
			// Saves only the entry string of the single cell.
			String[] string = new String[1];
			string[0] = this.getSavableCellData(row, 0);
			return string;
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {

			if(this.inputConfig.isEmpty()) {
				return null;
			}

			// Rebuilds the choice list lazily, as the target pane does.
			this.updateTableModel();

			return super.getCellEditor(row, column);
		}

		void inputUpdated() {
			// Only re-renders the stored entries; it does not mark the choice list stale itself.
			this.refreshDisplay();
		}

		void keyTableUpdated() {
			this.needsUpdate = true;
			// Drops the old choices at once; the full list is rebuilt on the next edit because
			// needsUpdate is now set.
			this.getColumn(0).setCellEditor(ComboBoxCellEditor.createNewEditor());
		}

		void targetTableUpdated() {
			this.needsUpdate = true;
			this.getColumn(0).setCellEditor(ComboBoxCellEditor.createNewEditor());
		}

		private void updateTableModel() {
			if(!this.needsUpdate) {
				return;
			}

			if(this.inputConfig.isEmpty()) {
				return;
			}

			this.needsUpdate = false;

			List<Item> itemList = new ArrayList<Item>();
			// setupRowItems pushes every candidate into itemList in order.
			this.setupRowItems(itemList::add);
			this.getColumn(0).setCellEditor(ComboBoxCellEditor.createNewEditor(itemList.toArray(new Item[itemList.size()])));
		}

		private void refreshDisplay() {
			DefaultTableModel model = this.getDefaultModel();
			int rowCount = model.getRowCount();
			for(int row = 0; row < rowCount; row++) {
				String itemStr = this.getSavableCellData(row, 0);
				if(itemStr.isEmpty()) {
					//Nothing to be set to cell
					continue;
				}

				String[] parts = AggregateConfigurationUtil.splitOutputEntry(itemStr);
				model.setValueAt(this.toOutputItem(parts[0], parts[1]), row, 0);
			}
		}

		private void setupRowItems(Consumer<Item> itemAdder) {

			BiConsumer<Integer, AggregateFunction> idxFuncAdder = (idx, func) -> {
				// A null index stands for an entry with no column, which is used only for COUNT.
				InputDataColumn col = (idx == null) ? null : this.inputConfig.getColumn(idx.intValue());
				itemAdder.accept(this.toOutputItem(col, func));
			};

			//Key index items
			this.keyTablePane.getKeyIndexSet().forEach(idx -> idxFuncAdder.accept(idx, null));

			//Aggregated items
			this.targetTablePane.getTargetList()
				.forEach(arr -> idxFuncAdder.accept((int) arr[0], (AggregateFunction) arr[1]));

			//Add COUNT item
			idxFuncAdder.accept(null, AggregateFunction.COUNT);
		}

		private Item toOutputItem(String columnIndex, String function) {

			InputDataColumn col = null;
			AggregateFunction func = null;

			// An empty index means a function-only entry, as written for COUNT.
			if(columnIndex.isEmpty()) {
				func = AggregateFunction.valueOf(function);
				return toOutputItem(col, func);
			}

			int index = Integer.parseInt(columnIndex);
			col = this.inputConfig.getColumn(index);
			func = function.isEmpty() ? null : AggregateFunction.valueOf(function);
			// An index missing from the current schema keeps the original entry text as its value
			// and shows the no-column message, so a later save writes the same entry back.
			if(col == null) {
				return new Item(getNoColumnMessage(index).toString(),
						AggregateConfigurationUtil.toOutputEntry(columnIndex, function));
			}

			return toOutputItem(col, func);
		}

		private static Item toOutputItem(InputDataColumn column, AggregateFunction function) {
			String value = AggregateConfigurationUtil.toOutputEntry(column, function);
			String dispStr;
			// Three display forms: a key column alone, COUNT alone, or a column with its function.
			if(function == null) {
				dispStr = AggregateConverterModel.toDisplayString(column);
			} else if(column == null) {
				//only COUNT function
				dispStr = AggregateConverterModel.toDisplayString(function);
			} else {
				dispStr = AggregateConverterModel.toDisplayString(column, function);
			}

			return new Item(dispStr, value);
		}
	}
}
