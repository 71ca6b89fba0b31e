/*
 * Builds the configuration page for a join converter. Two combo boxes pick the left and right
 * inputs. A key tab pairs left and right column indexes, and an output tab maps each output row
 * either to a join-key pair or to one column from one side. Both table panes share the page's
 * EnumMap of one InputConfig per side. Choosing an input fills that side's schema, after which the
 * key pane swaps its editor and redraws, and the output pane drops its cached choices and rebuilds
 * them lazily when an editor is next requested. Saved model values are loaded in init only after
 * the listeners are attached.
 */
package com.zenlatix.ds.designer.gui.dialog;

import static com.zenlatix.ds.converter.join.SourceOfOutput.LEFT;
import static com.zenlatix.ds.converter.join.SourceOfOutput.RIGHT;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.join.JoinConfigurationUtil;
import com.zenlatix.ds.converter.join.JoinType;
import com.zenlatix.ds.converter.join.SourceOfOutput;
import com.zenlatix.ds.designer.gui.dialog.ConverterConfigurationUtil.ComboBoxCellEditor;
import com.zenlatix.ds.designer.gui.dialog.ConverterConfigurationUtil.InputConfig;
import com.zenlatix.ds.designer.gui.dialog.ConverterConfigurationUtil.Item;
import com.zenlatix.ds.designer.model.JoinConverterModel;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.RadioButtonFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class JoinConverterConfigPage extends ConverterConfigPage {
	
	/**
	 * Turns a column into a combo item whose value is the column's index, so table cells keep
	 * indexes rather than display text.
	 */
	private static final Function<InputDataColumn, Item> TO_ITEM =
			col -> new Item(JoinConverterModel.toDisplayString(col), col.getIndex());
	/**
	 * Used where a stored index may no longer match a column, for example after a schema change.
	 * The index is kept as the item value and the no-column message is shown, so the saved setting
	 * survives instead of being lost.
	 */
	private static final BiFunction<Integer, InputDataColumn, Item> TO_ITEM_OR_DEFAULT =
			(idx, col) -> col != null ? TO_ITEM.apply(col) :
					new Item(getNoColumnMessage(idx), idx);
	
	/**
	 * Mnemonic letters for the join type radio buttons, chosen per item in getJoinTypeShortcut.
	 */
	private static final String INNER_JOIN_SHORTCUT = "I";
	private static final String LEFT_JOIN_SHORTCUT = "E";
	private static final String RIGHT_JOIN_SHORTCUT = "G";
	
	private JLabel joinTypeLabel;
	private ListField leftInputData;
	private ListField rightInputData;
	private ComboBoxFieldEditor leftInputDataBox;
	private ComboBoxFieldEditor rightInputDataBox;
	
	private ListField joinType;
	private RadioButtonFieldEditor joinTypeRadioButton;
	private KeyTablePane keyTablePane;
	private OutputTablePane outputTablePane;
	private CheckBoxFieldEditor manualOutputSetup;
	
	
	/**
	 * Shared by reference with both table panes, so a schema set here is seen by them at once.
	 */
	private final EnumMap<SourceOfOutput, InputConfig> inputConfig = new EnumMap<>(SourceOfOutput.class);
	private final EnumMap<SourceOfOutput, Exception> caughtExceptions = new EnumMap<>(SourceOfOutput.class);
	
	JoinConverterConfigPage(Services services, ScriptModel script, JoinConverterModel model, int configType) throws Exception{
		
		super(services, script, JoinConverterModel.operationLabel(), 
				createDescription(JoinConverterModel.operationLabel(), configType), JoinConverterModel.ICON, model, configType);
		// Both sides must be present before init runs, because the panes call get on this map and
		// dereference the result without a null check.
		this.inputConfig.put(SourceOfOutput.LEFT, new InputConfig("left"));
		this.inputConfig.put(SourceOfOutput.RIGHT, new InputConfig("right"));
		init(model);
	}
	
	@Override
	protected String getDefaultBaseName() {
		return JoinConverterModel.baseName();
	}
	
	@Override
	protected Map<String, JComponent> getContentTabs() {
		// LinkedHashMap keeps insertion order, so the key tab comes before the output tab.
		Map<String, JComponent> tabMap = new LinkedHashMap<>();
		tabMap.put(Messages.getString("JoinConverterConfigPage.KeyTab.Title"), createKeyTab());
		tabMap.put(Messages.getString("JoinConverterConfigPage.OutputTab.Title"), createOutputTab());
		return tabMap;
	}
	
	@Override
	protected Map<String, JComponent> getInputFields() {
		Map<String, JComponent> map = new LinkedHashMap<>();
		map.put(Messages.getString("JoinConverterConfigPage.LeftInputData.WithMnemonic"), leftInputDataBox);
		map.put(Messages.getString("JoinConverterConfigPage.RightInputData.WithMnemonic"), rightInputDataBox);
		
		return map;
	}
	
	/**
	 * Maps the displayed radio text back to the enum constant name; returns an empty string when
	 * no constant's toString matches the current value.
	 */
	String getJoinType() {
		
		for(JoinType type : JoinType.values()) {
			if(type.toString().equals(joinType.getValue())) {
				return type.name();
			}
		}
		return "";
	}
	
	String getLeftInput() {
		return (String) leftInputDataBox.getSelectedItem();
	}
	
	String getRightInput() {
		return (String) rightInputDataBox.getSelectedItem();
	}
	
	String getLeftSchema() {
		return inputConfig.get(SourceOfOutput.LEFT).getSchema();
	}
	
	String getRightSchema() {
		return inputConfig.get(SourceOfOutput.RIGHT).getSchema();
	}
	
	List<InputDataColumn> getLeftInputDataColumns(){
		return inputConfig.get(SourceOfOutput.LEFT).getColumns();
	}
	
	List<InputDataColumn> getRightInputDataColumns(){
		return inputConfig.get(SourceOfOutput.RIGHT).getColumns();
	}
	
	/**
	 * Each row comes back as strings; key cells hold column indexes as text, which
	 * toRowDisplayItems parses again on load.
	 */
	List<String[]> getKeyConfigs(){
		return keyTablePane.getSavableTableData();
	}
	
	List<String[]> getOutputConfigs(){
		return outputTablePane.getSavableTableData();
	}
	
	boolean isManualOutputSetupSelected() {
		return manualOutputSetup.isSelected();
	}
	
	private JComponent createKeyTab() {

		// The ucp entries act as gaps around the content; the pref:grow column lets the key table,
		// spanning columns 2 to 5, stretch with the panel.
		FormLayout layout = new FormLayout(PlatformEncodedSpecs.translateColumn("ucp, pref, ucp, pref, pref:grow, ucp"), //$NON-NLS-1$
				PlatformEncodedSpecs.translateRow("ucp, pref, rcp, pref, ucp")); //$NON-NLS-1$
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.add(joinTypeLabel, cc.xy(2, 2));
		builder.add(joinTypeRadioButton, cc.xy(4, 2));
		builder.add(keyTablePane, cc.xyw(2, 4, 4));

		return builder.getPanel();
	}
	
	private JComponent createOutputTab() {
		
		FormLayout layout = new FormLayout(PlatformEncodedSpecs.translateColumn("ucp, pref, pref:grow, ucp"), //$NON-NLS-1$
				PlatformEncodedSpecs.translateRow("ucp, pref, rcp, pref, ucp")); //$NON-NLS-1$
		
		PanelBuilder builder = new PanelBuilder(layout);
		
		CellConstraints cc = new CellConstraints();
		builder.add(manualOutputSetup, cc.xy(2, 2));
		builder.add(outputTablePane, cc.xyw(2, 4, 2));
		
		return builder.getPanel();
		
	}
	
	/**
	 * Widgets are created first, listeners are attached next, and saved values are applied last,
	 * so loading the model drives the same handlers as user edits.
	 */
	private void init(JoinConverterModel model) throws Exception{
		
		this.joinTypeLabel = new JLabel(Messages.getString("JoinConverterConfigPage.JoinType.Label"));
		
		this.leftInputData = createInputData("leftInputFrom");
		this.rightInputData = createInputData("rightInputFrom");
		this.leftInputDataBox = new ComboBoxFieldEditor(leftInputData);
		this.rightInputDataBox = new ComboBoxFieldEditor(rightInputData);
		
		this.joinType = new ListField("joinType");
		for(JoinType jt : JoinType.values()) {
			joinType.addElement(jt.toString());
		}
		joinTypeRadioButton = new RadioButtonFieldEditor(joinType, JoinConverterConfigPage::getJoinTypeShortcut);
		// INNER is the default until a saved join type overrides it below.
		joinType.setSelectedItem(JoinType.INNER.toString());
		
		this.keyTablePane = new KeyTablePane(inputConfig);
		this.manualOutputSetup = new CheckBoxFieldEditor(new BooleanField("manualOutputSetup"));
		
		
		FormUtil.setTextWithMnemonic(manualOutputSetup, Messages.getString("JoinConverterConfigPage.ManualOutputSetup.Label"));
		manualOutputSetup.setSelected(false);
		// The output table is editable only while manual setup is checked; it starts disabled to
		// match the unchecked box.
		manualOutputSetup.addChangeListener(ev -> outputTablePane.setEnabled(manualOutputSetup.isSelected()));
		
		this.outputTablePane = new OutputTablePane(inputConfig, keyTablePane);
		outputTablePane.setEnabled(false);
		
		
		leftInputData.addFieldValueChangeListener(ev -> inputFieldChanged(LEFT, ev));
		rightInputData.addFieldValueChangeListener(ev -> inputFieldChanged(RIGHT, ev));
		keyTablePane.getModel().addTableModelListener(this::keyTableChanged);
		outputTablePane.getModel().addTableModelListener(this::outputTableChanged);
		
		// A null model means a new converter, so the defaults set above remain.
		if(model != null) {
			
			// A side with no saved source falls back to NO_INPUT_DATA rather than staying unset.
			Map<String, String> inputFrom = model.getInputSources();
			String left = inputFrom.get("input_data_left");
			if(left == null) {
				left = ModelConstants.NO_INPUT_DATA;
			}
			leftInputData.setSelectedItem(left);
			
			String right = inputFrom.get("input_data_right");
			if(right == null) {
				right = ModelConstants.NO_INPUT_DATA;
			}
			rightInputData.setSelectedItem(right);
			
			Map<String, String> inputSchema = model.getInputSchemas();
			
			// Saved schemas are applied directly, and the key pane is refreshed so its column
			// editors exist before the saved key rows are converted below.
			left = inputSchema.get("input_data_left");
			if(left != null && !left.isEmpty()) {
				inputConfig.get(LEFT).setSchema(left);
				keyTablePane.inputUpdated(LEFT);
			}
			
			right = inputSchema.get("input_data_right");
			if(right != null && !right.isEmpty()) {
				inputConfig.get(RIGHT).setSchema(right);
				keyTablePane.inputUpdated(RIGHT);
			}
			
			// Key rows are loaded after both schemas so their stored indexes can be resolved to
			// column names.
			keyTablePane.setTableDisplayItems(model.getKeyConfigs());
			keyTablePane.fireTableChangedEvent();
			
			manualOutputSetup.setSelected(model.getManualOutputSetup());
			outputTablePane.setTableDisplayItems(model.getOutputConfigs());
			
			// valueOf throws IllegalArgumentException for a name that is not a JoinType constant,
			// which then escapes the constructor.
			JoinType type = JoinType.valueOf(model.getJoinType());
			joinType.setSelectedItem(type.toString());
		}
	}
	
	private ListField createInputData(String id) {
		
		// Candidate inputs are the script's data output names, queried with this component's own
		// name.
		String[] definedNames = getScript().getAllDataOutputtableNames(getComponentName());
		
		ListField inputData = new ListField(id);
		inputData.setItems(definedNames);
		inputData.setSelectedItem(ModelConstants.NO_INPUT_DATA);
		
		return inputData;
	}

	private void inputFieldChanged(SourceOfOutput side, FieldValueChangeEvent ev) {
		
		// A null value and NO_INPUT_DATA are both treated as clearing that side.
		String newValue = (String) ev.getNewValue();
		if(newValue == null || ModelConstants.NO_INPUT_DATA.equals(newValue)) {
			updateForNoInputData(side);
			return;
		}
		
		updateForInputData(side, newValue);
		
	}
	
	private void keyTableChanged(TableModelEvent ev) {
		outputTablePane.keyUpdated();
	}
	
	/**
	 * A change to column 0 means the row's source kind changed, so the old column-1 value no
	 * longer fits and is reset. For example, switching a row from LEFT to JOIN_KEY drops the left
	 * column index. Writing column 1 fires this listener again, and the column check makes that
	 * second event a no-op.
	 */
	private void outputTableChanged(TableModelEvent ev) {
		
		if(ev.getColumn() == 0) {
			//update other cell
			int row = ev.getFirstRow();
			String input = outputTablePane.getSavableCellData(row, 0);
			if(!input.isEmpty()) {
				outputTablePane.getModel().setValueAt("", row, 1);
			}
		}
	}
	
	/**
	 * Clearing the side also makes both panes redraw, so cells that pointed into it show the
	 * no-column message.
	 */
	private void updateForNoInputData(SourceOfOutput side) {
		
		caughtExceptions.remove(side);
		inputConfig.get(side).clear();
		keyTablePane.inputUpdated(side);
		outputTablePane.inputUpdated(side);
	}
	
	private void updateForInputData(SourceOfOutput side, String input) {
		
		// A schema that fails to parse is reported through SCHEMA_PARSING_EXP_HANDLER together
		// with the input name instead of being thrown; the panes are refreshed either way.
		String schema = getSourceOutputSchema(input);
		inputConfig.get(side).setSchema(schema,
				ex -> SCHEMA_PARSING_EXP_HANDLER.accept(input, ex));
		
		keyTablePane.inputUpdated(side);
		outputTablePane.inputUpdated(side);
		
	}
	
	/**
	 * Returns null for any other item, which leaves that radio button without a shortcut.
	 */
	private static String getJoinTypeShortcut(String item) {
		
		if(JoinType.INNER.toString().equals(item)) {
			return INNER_JOIN_SHORTCUT;
		}
		
		if(JoinType.LEFT.toString().equals(item)) {
			return LEFT_JOIN_SHORTCUT;
		}
		
		if(JoinType.RIGHT.toString().equals(item)) {
			return RIGHT_JOIN_SHORTCUT;
		}
		
		return null;
		
	}
	
	/**
	 * Two-column table with the left key column in column 0 and the right key column in column 1;
	 * each cell holds an Item whose value is a column index.
	 */
	private static class KeyTablePane extends SimpleConfigTablePane {
		
		private EnumMap<SourceOfOutput, InputConfig> inputConfig;
		
		KeyTablePane(EnumMap<SourceOfOutput, InputConfig> inputConfig){
			
			super(Messages.getString("JoinConverterConfigPage.KeyTablePane.Title"));
			
			this.inputConfig = inputConfig;
			setModel(new DefaultTableModel(0, 2));
			
			TableColumnModel columnModel = new DefaultTableColumnModel();
			TableColumn leftKeyColumn = new TableColumn(0);
			leftKeyColumn.setHeaderValue(Messages.getString("JoinConverterConfigPage.KeyTablePane.Left"));
			columnModel.addColumn(leftKeyColumn);
			TableColumn rightKeyColumn = new TableColumn(1);
			rightKeyColumn.setHeaderValue(Messages.getString("JoinConverterConfigPage.KeyTablePane.Right"));
			columnModel.addColumn(rightKeyColumn);
			setColumnModel(columnModel);
			
			setUpButtonVisible(false);
			setDownButtonVisible(false);
		}
		
		/**
		 * Drops the reference to the page's shared map when the pane is finalized.
		 */
		@Override
		protected void finalize() throws Throwable {
			inputConfig = null;
			super.finalize();
		}
		
		@Override
		protected Object[] toRowDisplayItems(String[] strings) {
			
			Object[] objs = new Object[2];
			String str = strings[0];
			if(!str.isEmpty()) {
				int idx = Integer.parseInt(str);
				InputDataColumn col = inputConfig.get(LEFT).getColumn(idx);
				objs[0] = TO_ITEM_OR_DEFAULT.apply(idx, col);
			}
			
			str = strings[1];
			if(!str.isEmpty()) {
				int idx = Integer.parseInt(str);
				InputDataColumn col = inputConfig.get(RIGHT).getColumn(idx);
				objs[1] = TO_ITEM_OR_DEFAULT.apply(idx, col);
			}
			
			return objs;
		}
		
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			
			// No editor is returned, so no cell can be edited, until both sides have columns.
			if(inputConfig.get(LEFT).isEmpty() || inputConfig.get(RIGHT).isEmpty()) {
				return null;
			}
			
			return super.getCellEditor(row, column);
		}
		
		void inputUpdated(SourceOfOutput side) {
			
			// LEFT maps to column 0 and RIGHT to column 1.
			int columnIndex = side == LEFT ? 0 : 1;
			
			InputConfig conf = inputConfig.get(side);
			// An empty side keeps its old editor, but getCellEditor refuses edits while either
			// side is empty.
			if(!conf.isEmpty()) {
				
				Item[] items = inputConfig.get(side).getColumns().stream()
						.map(TO_ITEM)
						.toArray(Item[]::new);
				getColumn(columnIndex).setCellEditor(
						ComboBoxCellEditor.createNewEditor(items));
				
			}
			
			refreshDisplay(side, columnIndex);
		}
		
		/**
		 * Re-resolves every stored index in the column against the current schema. Indexes with no
		 * matching column keep their value and show the no-column message.
		 */
		private void refreshDisplay(SourceOfOutput side, int columnIndex ) {
			
			DefaultTableModel model = getDefaultModel();
			int rowCount = model.getRowCount();
			
			for(int row = 0; row < rowCount; row++) {
				
				if(hasValue(row, columnIndex)) {
					int itemValue = (int) getCellItemValue(row, columnIndex);
					InputDataColumn col = inputConfig.get(side).getColumn(itemValue);
					model.setValueAt(TO_ITEM_OR_DEFAULT.apply(itemValue, col), row, columnIndex);
					
				}
			}
		}
		
		/**
		 * Only rows with both cells filled are returned, so half-filled rows are skipped. For
		 * example, rows (0,1) and (2,empty) yield [[0,1]].
		 */
		List<int[]> extractKeyPairList(){
			
			List<int[]> keyPairList = new ArrayList<>();
			
			DefaultTableModel model = getDefaultModel();
			int rowCount = model.getRowCount();
			
			for(int row = 0; row < rowCount; row++) {
				if(hasValue(row, 0) && hasValue(row, 1)) {
					
					int left = (int) getCellItemValue(row, 0);
					int right = (int) getCellItemValue(row, 1);
					keyPairList.add(new int[] {left, right});
				}
			}
			
			return keyPairList;
		}
	}
	
	/**
	 * Column 0 holds a source kind stored by enum name: JOIN_KEY, LEFT or RIGHT. Column 1 holds a
	 * single column index or a key-pair string, depending on that kind.
	 */
	private static class OutputTablePane extends SimpleConfigTablePane {
		
		/**
		 * Combo items cached per source kind; entries are removed when stale and rebuilt on demand
		 * in prepareSourceItems.
		 */
		private final EnumMap<SourceOfOutput, Item[]> itemMap = new EnumMap<>(SourceOfOutput.class);
		private EnumMap<SourceOfOutput, InputConfig> inputConfig;
		private KeyTablePane keyTablePane;
		/**
		 * Set by inputUpdated and keyUpdated, and cleared only when updateTableModel actually
		 * rebuilds the items.
		 */
		private boolean needsUpdate  = false;
		
		OutputTablePane(EnumMap<SourceOfOutput, InputConfig> inputConfig, KeyTablePane keyTablePane) throws Exception{
			
			super(Messages.getString("JoinConverterConfigPage.OutputTablePane.Title"));
			this.inputConfig = inputConfig;
			this.keyTablePane = keyTablePane;
			setModel(new DefaultTableModel(0, 2));
			
			TableColumnModel columnModel = new DefaultTableColumnModel();
			
			TableColumn inputColumn = new TableColumn(0);
			inputColumn.setHeaderValue(Messages.getString("JoinConverterConfigPage.OutputTablePane.Input"));
			// Item values are enum names, so saved column-0 strings can go back through valueOf
			// when loaded.
			inputColumn.setCellEditor(ComboBoxCellEditor.createNewEditor(
					new Item(SourceOfOutput.JOIN_KEY.toString(), SourceOfOutput.JOIN_KEY.name()),
					new Item(SourceOfOutput.LEFT.toString(), SourceOfOutput.LEFT.name()),
					new Item(SourceOfOutput.RIGHT.toString(), SourceOfOutput.RIGHT.name())));
			
			columnModel.addColumn(inputColumn);
			
			TableColumn sourceColumn = new TableColumn(1);
			sourceColumn.setHeaderValue(Messages.getString("JoinConverterConfigPage.OutputTablePane.Source"));
			// Empty placeholder editor; getCellEditor replaces it with the items for the row being
			// edited.
			sourceColumn.setCellEditor(ComboBoxCellEditor.createNewEditor());
			
			columnModel.addColumn(sourceColumn);
			setColumnModel(columnModel);
		}
		
		@Override
		protected void finalize() throws Throwable {
			inputConfig = null;
			this.keyTablePane = null;
			super.finalize();
		}
		
		@Override
		protected Object[] toRowDisplayItems(String[] strings) {
			
			Object[] rowData = new Object[2];
			// An empty kind leaves the whole row blank, even if column 1 holds text.
			if(strings[0].isEmpty()) {
				return rowData;
			}
			
			SourceOfOutput source = SourceOfOutput.valueOf(strings[0]);
			rowData[0] = new Item(source.toString(),
					source.name());
			
			if(strings[1].isEmpty()) {
				return rowData;
			}
			
			// Two parts are read as a key pair, and one part with LEFT or RIGHT as a single
			// column. Anything else, such as JOIN_KEY with a single part, shows the no-column
			// message and keeps the raw text as the value.
			String[] columns = JoinConfigurationUtil.splitKeyPair(strings[1]);
			if(columns.length == 2) {
				
				int left = Integer.parseInt(columns[0]);
				int right = Integer.parseInt(columns[1]);
				
				rowData[1] = createKeyPairItem(inputConfig, left, right);
				
			} else if(columns.length == 1 && source != SourceOfOutput.JOIN_KEY) {
				
				int col = Integer.parseInt(columns[0]);
				rowData[1] = TO_ITEM_OR_DEFAULT.apply(col, inputConfig.get(source).getColumn(col));
			} else {
				rowData[1] = new Item(ConverterConfigPage.getNoColumnMessage(strings[1]), strings[1]);
			}
			
			return rowData;
			
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			
			if(inputConfig.get(LEFT).isEmpty() || inputConfig.get(RIGHT).isEmpty()) {
				return null;
			}
			
			// Any pending rebuild runs first, so the item lists match the current inputs and keys.
			updateTableModel();
			
			// The choices in column 1 depend on the row's kind, so the shared column editor is
			// replaced on every request for that column.
			if(column == 1) {
				String input = getSavableCellData(row, 0);
				if(input.isEmpty()) {
					return null;
				}
				
				SourceOfOutput source = SourceOfOutput.valueOf(input);
				// No cached items for that kind, for example when no key row is complete, means
				// the cell cannot be edited.
				if(!itemMap.containsKey(source)) {
					return null;
				}
				
				Item[] items = itemMap.get(source);
				getColumn(1).setCellEditor(
						ComboBoxCellEditor.createNewEditor(items));

			}
			
			return super.getCellEditor(row, column);
		}
		
		void inputUpdated(SourceOfOutput side) {
			
			needsUpdate = true;
			// Join-key items draw on both sides' columns, so they are dropped whatever side
			// changed; the other side's cached items are kept.
			itemMap.remove(SourceOfOutput.JOIN_KEY);
			itemMap.remove(side);
			
			refreshDisplay(side);
			
		}
		
		void keyUpdated() {
			itemMap.remove(SourceOfOutput.JOIN_KEY);
			needsUpdate  = true;
		}
		
		/**
		 * The rebuild is deferred until both sides have columns and the key table has rows.
		 * Because the flag stays set while blocked, a later editor request retries.
		 */
		private void updateTableModel() {
			
			if(!needsUpdate) {
				return;
			}
			
			if(inputConfig.get(LEFT).isEmpty() || inputConfig.get(RIGHT).isEmpty()) {
				return;
			}
			
			if(keyTablePane.isEmpty()) {
				return;
			}
			
			needsUpdate = false;
			prepareSourceItems();
			
		}
		
		private void prepareSourceItems() {
			
			Item[] keyPairItems  = keyTablePane.extractKeyPairList().stream()
					.map(pair -> createKeyPairItem(inputConfig, pair[0], pair[1]))
					.toArray(Item[]::new);
			
			// When there are no key pairs, JOIN_KEY stays absent, which blocks editing of join-key
			// rows.
			if(keyPairItems.length != 0) {
				itemMap.put(SourceOfOutput.JOIN_KEY, keyPairItems);
			}
			
			// Only sides whose items were invalidated are rebuilt.
			for(SourceOfOutput side : EnumSet.of(LEFT, RIGHT)) {
				if(!itemMap.containsKey(side)) {
					prepareSourceItemsForSide(side);
				}
			}
		}
		
		private void prepareSourceItemsForSide(SourceOfOutput side) {
			
			Item[] items = inputConfig.get(side).getColumns().stream()
					.map(TO_ITEM)
					.toArray(Item[]::new);
			if(items.length != 0) {
				itemMap.put(side, items);
			}
			
		}
		
		/**
		 * Only rows of the updated side are re-resolved, while join-key rows are always redrawn
		 * because each pair uses both sides. Rows missing either cell are skipped.
		 */
		private void refreshDisplay(SourceOfOutput updatedInput) {
			
			DefaultTableModel model = getDefaultModel();
			int rowCount = model.getRowCount();
			
			for(int row = 0; row < rowCount; row++) {
				
				String outputSrcValue = getSavableCellData(row, 0);
				String columnNameValue = getSavableCellData(row, 1);
				if(outputSrcValue.isEmpty() ||columnNameValue.isEmpty()) {
					continue;
				}
				
				SourceOfOutput sourceInTable = SourceOfOutput.valueOf(outputSrcValue);
				switch(sourceInTable) {
				
				case LEFT:
				case RIGHT:
					
					if(sourceInTable != updatedInput) {
						continue;
					}
					
					int idx = Integer.parseInt(columnNameValue);
					InputDataColumn col = inputConfig.get(updatedInput).getColumn(idx);
					model.setValueAt(TO_ITEM_OR_DEFAULT.apply(idx, col), row, 1);
					break;
					
				case JOIN_KEY:
					
					// A join-key cell is expected to split into exactly two index parts here.
					String[] keyPair = JoinConfigurationUtil.splitKeyPair(columnNameValue);
					int[] keyIndexes = {
							Integer.parseInt(keyPair[0]),
							Integer.parseInt(keyPair[1])
					};
					model.setValueAt(createKeyPairItem(inputConfig, keyIndexes[0], keyIndexes[1]), row, 1);
					break;
				}
			}
			
		}
		
		/**
		 * The item value is the pair string from toKeyPair, so saving keeps indexes even when
		 * columns are missing. Missing columns are named 1-based; for example, a missing left
		 * index 3 is reported as LEFT4.
		 */
		private static Item createKeyPairItem(EnumMap<SourceOfOutput, InputConfig> inputConfig, int left, int right) {
			
			String value = JoinConfigurationUtil.toKeyPair(left, right);
			
			List<String> invalidCols = new ArrayList<>();
			
			InputDataColumn leftColumn = inputConfig.get(LEFT).getColumn(left);
			if(leftColumn == null) {
				invalidCols.add(LEFT.name() + (left + 1));
			}
			
			InputDataColumn rightColumn = inputConfig.get(RIGHT).getColumn(right);
			if(rightColumn == null) {
				invalidCols.add(RIGHT.name() + (right + 1));
			}
			
			if(!invalidCols.isEmpty()) {
				return new Item(getNoColumnMessage(String.join(",", invalidCols)),  value);
			}
			
			// The output column type is decided from both key column types, and both columns and
			// that type feed the display text.
			int outputType = JoinConfigurationUtil.decideInclusiveType(leftColumn.getType(), rightColumn.getType());
			String dispStr = JoinConverterModel.toDisplayString(leftColumn, rightColumn, outputType);
			return new Item(dispStr,  value);
			
		}
	}

}
