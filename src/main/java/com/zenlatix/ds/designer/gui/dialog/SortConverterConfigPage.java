/*
 * Builds the dialog page that configures a sort converter: one input source, a key table with a
 * column, a type and an order in each row, a keep-order option, and an optional manual list of
 * output columns. Choosing an input loads that source's schema into one InputConfig, which the
 * page and both table panes share. Each pane then rebuilds its column chooser and relabels the
 * column indexes it already holds. Edits in the key table are watched so new rows get a default
 * order and keys get a matching type. Callers read the result back through the package-private
 * getters, which return the current editor state.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.sort.SortAsType;
import com.zenlatix.ds.converter.sort.SortInOrder;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.SortConverterModel;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class SortConverterConfigPage extends ConverterConfigPage
{

    /**
     * Turns an input column into a combo item whose label is the column's display string and whose
     * value is its index, so the tables hold the index while showing a name.
     */
    @SuppressWarnings("boxing")
    private static final Function<InputDataColumn, ConverterConfigurationUtil.Item> TO_ITEM = col -> new ConverterConfigurationUtil.Item( //
            SortConverterModel.toDisplayString( col ), col.getIndex());

    /**
     * Same as TO_ITEM, but when getColumn found nothing for an index it keeps the index and shows
     * the no-column message instead; for example a stored index 5 with no matching column still
     * yields an item holding 5, so the saved setting is not lost when the input changes.
     */
    private static final BiFunction<Integer, InputDataColumn, ConverterConfigurationUtil.Item> TO_ITEM_OR_DEFAULT = ( //
            idx, col) -> col != null //
                ? TO_ITEM.apply( col )
                : new ConverterConfigurationUtil.Item( getNoColumnMessage( idx ), idx );

    private ListField inputData;

    private ComboBoxFieldEditor inputDataBox;

    private CheckBoxFieldEditor keepOrderCheckBox;

    private KeyTablePane keyTablePane;

    private OutputTablePane outputTablePane;

    private CheckBoxFieldEditor manualOutputSetup;

    /**
     * Holds the schema and columns of the chosen input; this same instance is handed to both table
     * panes, so setting or clearing it here changes what they resolve.
     */
    private final ConverterConfigurationUtil.InputConfig inputConfig;

    /**
     * Creates a new configuration page for the sort converter.
     */
    SortConverterConfigPage(final Services services,
                            final ScriptModel script,
                            final SortConverterModel model,
                            final int configType)
            throws Exception
    {
        super( services,
               script,
               SortConverterModel.operationLabel(),
               createDescription( SortConverterModel.operationLabel(), configType ),
               SortConverterModel.ICON,
               model,
               configType );
        // Created before init because init passes it to both table panes.
        inputConfig = new ConverterConfigurationUtil.InputConfig( "input" );
        init( model );
    }

    @Override
    protected String getDefaultBaseName()
    {
        return SortConverterModel.baseName();
    }

    @Override
    protected Map<String, JComponent> getContentTabs()
    {

        // LinkedHashMap keeps insertion order, so the key tab is shown before the output tab.
        final Map<String, JComponent> tabMap = new LinkedHashMap<>();

        tabMap.put( Messages.getString( "SortConverterConfigPage.KeyTab.Title" ), createKeyTab() ); //$NON-NLS-1$
        tabMap.put( Messages.getString( "SortConverterConfigPage.OutputTab.Title" ), createOutputTab() ); //$NON-NLS-1$

        return tabMap;
    }

    @Override
    protected Map<String, JComponent> getInputFields()
    {
        return Collections.singletonMap( ScriptDesignerConstants.MLABEL_INPUT_DATA, inputDataBox );
    }

    /**
     * The cast relies on the combo items being the String names set in createInputData.
     */
    String getInputFrom()
    {
        return ( String ) inputDataBox.getSelectedItem();
    }

    String getInputSchema()
    {
        return inputConfig.getSchema();
    }

    List<InputDataColumn> getInputDataColumns()
    {
        return inputConfig.getColumns();
    }

    /**
     * Rows come back as string arrays in table column order, with the key column index as the
     * first cell.
     */
    List<String[]> getKeyConfigs()
    {
        return keyTablePane.getSavableTableData();
    }

    List<String[]> getOutputConfigs()
    {
        return outputTablePane.getSavableTableData();
    }

    boolean isManualOutputSetupSelected()
    {
        return manualOutputSetup.isSelected();
    }

    boolean isKeepOrder()
    {
        return keepOrderCheckBox.isSelected();
    }

    private JComponent createKeyTab()
    {
        // The key table spans both the preferred and the growing column so it widens with the tab,
        // and the checkbox sits alone in the row below it.
        final FormLayout layout = new FormLayout( PlatformEncodedSpecs.translateColumn( "ucp, pref, pref:grow, ucp" ), //$NON-NLS-1$
                                                  PlatformEncodedSpecs.translateRow( "ucp, pref, rcp, pref, ucp" ) ); //$NON-NLS-1$
        final PanelBuilder builder = new PanelBuilder( layout );
        final CellConstraints cc = new CellConstraints();

        builder.add( keyTablePane, cc.xyw( 2, 2, 2 ) );
        builder.add( keepOrderCheckBox, cc.xy( 2, 4 ) );

        return builder.getPanel();
    }

    private JComponent createOutputTab()
    {
        final FormLayout layout = new FormLayout( PlatformEncodedSpecs.translateColumn( "ucp, pref, pref:grow, ucp" ), //$NON-NLS-1$
                                                  PlatformEncodedSpecs.translateRow( "ucp, pref, rcp, pref, ucp" ) ); //$NON-NLS-1$
        final PanelBuilder builder = new PanelBuilder( layout );
        final CellConstraints cc = new CellConstraints();
        builder.add( manualOutputSetup, cc.xy( 2, 2 ) );
        builder.add( outputTablePane, cc.xyw( 2, 4, 2 ) );
        return builder.getPanel();
    }

    @SuppressWarnings("boxing")
    private void init(final SortConverterModel model)
            throws Exception
    {
        inputData = createInputData( "inputFrom" );
        inputDataBox = new ComboBoxFieldEditor( inputData );

        keyTablePane = new KeyTablePane( inputConfig );

        keepOrderCheckBox = new CheckBoxFieldEditor( new BooleanField( "keepOrder" ) );
        FormUtil.setTextWithMnemonic( keepOrderCheckBox,
                                      Messages.getString( "SortConverterConfigPage.KeepOrder" ) ); //$NON-NLS-1$
        keepOrderCheckBox.setIndentDepth( 1 );

        manualOutputSetup = new CheckBoxFieldEditor( new BooleanField( "manualOutputSetup" ) );
        FormUtil.setTextWithMnemonic( manualOutputSetup,
                                      Messages.getString( "SortConverterConfigPage.ManualOutputSetup.Label" ) ); //$NON-NLS-1$
        // Output setup starts off and the output table starts disabled; the listener keeps the
        // table's enabled state equal to the checkbox, so rows are editable only while manual
        // setup is on.
        manualOutputSetup.setSelected( false );
        manualOutputSetup.addChangeListener( ev -> outputTablePane.setEnabled( manualOutputSetup.isSelected() ) );

        outputTablePane = new OutputTablePane( inputConfig );
        outputTablePane.setEnabled( false );

        // Both listeners are attached before the model is loaded, so any field or table events
        // raised while restoring saved settings are handled the same way as user edits.
        inputData.addFieldValueChangeListener( this::inputFieldChanged );
        keyTablePane.getModel().addTableModelListener( this::keyTableChanged );

        if ( model != null )
        {

            // Only the "main_data" input source and schema are read; a missing source falls back
            // to NO_INPUT_DATA.
            String inputFrom = model.getInputSources().get( "main_data" );
            if ( inputFrom == null )
            {
                inputFrom = ModelConstants.NO_INPUT_DATA;
            }
            inputDataBox.setSelectedItem( inputFrom );

            String schema = model.getInputSchemas().get( "main_data" );
            // The schema is applied before the saved rows are loaded so toRowDisplayItems can
            // resolve stored indexes to column names; without a schema each stored index shows the
            // no-column message.
            if ( schema != null && !schema.isEmpty() )
            {
                inputConfig.setSchema( schema );
                keyTablePane.inputUpdated();
                outputTablePane.inputUpdated();
            }

            keyTablePane.setTableDisplayItems( model.getKeyConfigs() );

            // The checkbox is restored before the output rows, so the output table's enabled state
            // already matches the saved setting.
            manualOutputSetup.setSelected( model.getManualOutputSetup() );
            outputTablePane.setTableDisplayItems( model.getOutputConfigs() );

            keepOrderCheckBox.setSelected( model.isKeepOrder() );

        }

    }

    private ListField createInputData(final String id)
    {
        // Offers the names the script returns for this component name, with NO_INPUT_DATA selected
        // so a new page has no input until one is picked.
        final String[] definedNames = getScript().getAllDataOutputtableNames( getComponentName() );
        final ListField inputData = new ListField( id );
        inputData.setItems( definedNames );
        inputData.setSelectedItem( ModelConstants.NO_INPUT_DATA );
        return inputData;
    }

    private void inputFieldChanged(final FieldValueChangeEvent ev)
    {
        final String input = ( String ) ev.getNewValue();
        // A null or NO_INPUT_DATA choice empties the shared input config; any other name loads
        // that source's schema.
        if ( input == null || ModelConstants.NO_INPUT_DATA.equals( input ) )
        {
            updateForNoInputData();
        }
        else
        {
            updateForInputData( input );
        }
    }

    @SuppressWarnings("boxing")
    private void keyTableChanged(final TableModelEvent ev)
    {
        // An inserted row with an empty order cell gets ASCENDING; only the event's first row is
        // examined. The setValueAt raises an update event for column 2, which re-enters this
        // method but passes both checks without effect.
        if ( ev.getType() == TableModelEvent.INSERT )
        {
            final int row = ev.getFirstRow();
            final String inOrderValue = keyTablePane.getSavableCellData( row, 2 );
            if ( inOrderValue.isEmpty() )
            {
                final ConverterConfigurationUtil.Item item = keyTablePane.inOrderItems.get( SortInOrder.ASCENDING );
                keyTablePane.getModel().setValueAt( item, row, 2 );
            }
        }
        // Swing reports insert events for all columns rather than column 0, so this branch runs
        // when a key cell is edited.
        if ( ev.getColumn() == 0 ) //Key
        {
            final int row = ev.getFirstRow();
            final String columnIdx = keyTablePane.getSavableCellData( row, 0 );
            // A key that fails isStringTypeInput has its type cell cleared; a passing key with an
            // empty type gets STRING. Example: choosing a column of type code 9 on a new row fills
            // in STRING, while choosing any other column empties the type. These setValueAt calls
            // report column 1, so they do not loop back here.
            if ( !keyTablePane.isStringTypeInput( columnIdx ) )
            {
                keyTablePane.getModel().setValueAt( "", row, 1 ); //$NON-NLS-1$
                return;
            }
            final String asTypeValue = keyTablePane.getSavableCellData( row, 1 );
            if ( asTypeValue.isEmpty() )
            {
                final ConverterConfigurationUtil.Item item = keyTablePane.asTypeItems.get( SortAsType.STRING );
                keyTablePane.getModel().setValueAt( item, row, 1 );
            }
        }

    }

    private void updateForNoInputData()
    {
        // Clearing the shared config first makes both panes rebuild with no column choices and
        // relabel stored indexes with the no-column message.
        inputConfig.clear();
        keyTablePane.inputUpdated();
        outputTablePane.inputUpdated();
    }

    private void updateForInputData(final String input)
    {
        // Schema parsing errors go to SCHEMA_PARSING_EXP_HANDLER together with the input name
        // rather than escaping this listener.
        final String schema = getSourceOutputSchema( input );
        inputConfig.setSchema( schema, ex -> SCHEMA_PARSING_EXP_HANDLER.accept( input, ex ) );
        keyTablePane.inputUpdated();
        outputTablePane.inputUpdated();
    }

    /**
     * Key table with three columns: source column index, sort type and sort order, each cell shown
     * as an Item from the maps below.
     */
    private static class KeyTablePane
            extends SimpleConfigTablePane
    {
        private final Map<SortAsType, ConverterConfigurationUtil.Item> asTypeItems;

        private final Map<SortInOrder, ConverterConfigurationUtil.Item> inOrderItems;

        private ConverterConfigurationUtil.InputConfig inputConfig;

        KeyTablePane(final ConverterConfigurationUtil.InputConfig inputConfig)
        {
            super( Messages.getString( "SortConverterConfigPage.KeyTablePane.Title" ) ); //$NON-NLS-1$

            // One Item per enum constant, labelled by toString and holding the constant, built
            // once so the same objects serve as editor choices and as cell values.
            this.asTypeItems = new EnumMap<>( SortAsType.class );
            this.inOrderItems = new EnumMap<>( SortInOrder.class );

            this.inputConfig = inputConfig;

            for ( final SortAsType asType : SortAsType.values() )
            {
                asTypeItems.put( asType, new ConverterConfigurationUtil.Item( asType.toString(), asType ) );
            }
            for ( final SortInOrder inOrder : SortInOrder.values() )
            {
                inOrderItems.put( inOrder, new ConverterConfigurationUtil.Item( inOrder.toString(), inOrder ) );
            }

            // The model starts with three columns and no rows; the key column's editor is set
            // later by inputUpdated, and the type column's editor is chosen per row in
            // getCellEditor.
            setModel( new DefaultTableModel( 0, 3 ) );

            final TableColumnModel columnModel = new DefaultTableColumnModel();
            final TableColumn keyColumn = new TableColumn( 0 );
            keyColumn.setHeaderValue( Messages.getString( "SortConverterConfigPage.KeyTablePane.Key" ) ); //$NON-NLS-1$
            columnModel.addColumn( keyColumn );

            final TableColumn typeColumn = new TableColumn( 1 );
            typeColumn.setHeaderValue( Messages.getString( "SortConverterConfigPage.KeyTablePane.Type" ) ); //$NON-NLS-1$
            columnModel.addColumn( typeColumn );

            final TableColumn orderColumn = new TableColumn( 2 );
            orderColumn.setHeaderValue( Messages.getString( "SortConverterConfigPage.KeyTablePane.Order" ) ); //$NON-NLS-1$
            orderColumn.setCellEditor( ConverterConfigurationUtil.ComboBoxCellEditor.createNewEditor( inOrderItems.values().toArray() ) );
            columnModel.addColumn( orderColumn );

            setColumnModel( columnModel );
        }

        @Override
        protected void finalize()
                throws Throwable
        {
            this.inputConfig = null;
            super.finalize();
        }

        @Override
        public TableCellEditor getCellEditor(final int row,
                                             final int column)
        {
            // With no input columns every cell returns no editor, which JTable treats as not
            // editable.
            if ( inputConfig.isEmpty() )
            {
                return null;
            }
            // The type combo is offered only for rows whose key passes isStringTypeInput; other
            // rows fall back to the pane's default editor.
            if ( column == 1 )
            {
                final String colIdx = getSavableCellData( row, 0 );
                if ( isStringTypeInput( colIdx ) )
                {
                    return ConverterConfigurationUtil.ComboBoxCellEditor.createNewEditor( asTypeItems.values().toArray() );
                }
            }
            return super.getCellEditor( row, column );
        }

        private boolean isStringTypeInput(final String colIdx)
        {
            // An empty index or one with no matching column gives false, and only a column whose
            // type code equals 9 gives true; a non-numeric index makes Integer.parseInt throw
            // NumberFormatException.
            if ( !colIdx.isEmpty() )
            {
                final InputDataColumn col = inputConfig.getColumn( Integer.parseInt( colIdx ) );
                if ( col != null )
                {
                    return col.getType() == 9;
                }
            }
            return false;
        }

        @Override
        protected Object[] toRowDisplayItems(final String[] cells)
        {
            // Converts one saved row back into display items: empty cells stay null, an index with
            // no column becomes the no-column item, and type or order text must match an enum
            // constant name exactly or valueOf throws IllegalArgumentException.
            final Object[] data = new Object[3];
            if ( !cells[0].isEmpty() )
            {
                final int idx = Integer.parseInt( cells[0] );
                final InputDataColumn col = inputConfig.getColumn( idx );
                data[0] = TO_ITEM_OR_DEFAULT.apply( idx, col );
            }
            if ( !cells[1].isEmpty() )
            {
                final SortAsType asType = SortAsType.valueOf( cells[1] );
                data[1] = asTypeItems.get( asType );
            }
            if ( !cells[2].isEmpty() )
            {
                final SortInOrder inOrder = SortInOrder.valueOf( cells[2] );
                data[2] = inOrderItems.get( inOrder );
            }
            return data;
        }

        void inputUpdated()
        {
            // Rebuilds the key column's combo from the current input columns and then relabels
            // existing rows; it must run after each change to the shared input config.
            final ConverterConfigurationUtil.Item[] items = inputConfig.getColumns().stream().map( TO_ITEM ).toArray( ConverterConfigurationUtil.Item[]::new );
            getColumn( 0 ).setCellEditor( ConverterConfigurationUtil.ComboBoxCellEditor.createNewEditor( items ) );
            refreshDisplay();
        }

        @SuppressWarnings("boxing")
        private void refreshDisplay()
        {
            final DefaultTableModel model = getDefaultModel();
            final int rowCount = model.getRowCount();
            // Only column 0 is rewritten: each stored index is looked up again, so a row holding
            // index 2 shows column 2's name if the new input has one and the no-column message
            // otherwise, still holding 2.
            for ( int row = 0; row < rowCount; row++ )
            {
                final String strValue = getSavableCellData( row, 0 );
                if ( !strValue.isEmpty() )
                {
                    final int idx = Integer.parseInt( strValue );
                    final InputDataColumn col = inputConfig.getColumn( idx );
                    model.setValueAt( TO_ITEM_OR_DEFAULT.apply( idx, col ), row, 0 );
                }
            }
        }

    }

    /**
     * Single-column table of input column indexes for manual output setup, using the same
     * index-to-item mapping as the key table.
     */
    private static class OutputTablePane
            extends SimpleConfigTablePane
    {
        private ConverterConfigurationUtil.InputConfig inputConfig;

        OutputTablePane(final ConverterConfigurationUtil.InputConfig inputConfig)
                throws Exception
        {
            super( Messages.getString( "SortConverterConfigPage.OutputTablePane.Title" ) ); //$NON-NLS-1$

            this.inputConfig = inputConfig;

            setModel( new DefaultTableModel( 0, 1 ) );

            final TableColumnModel columnModel = new DefaultTableColumnModel();
            final TableColumn inputColumn = new TableColumn( 0 );
            inputColumn.setHeaderValue( Messages.getString( "SortConverterConfigPage.OutputTablePane.Source" ) ); //$NON-NLS-1$
            columnModel.addColumn( inputColumn );

            setColumnModel( columnModel );
        }

        @Override
        protected void finalize()
                throws Throwable
        {
            this.inputConfig = null;
            super.finalize();
        }

        @Override
        public TableCellEditor getCellEditor(final int row,
                                             final int column)
        {
            // Same rule as the key table: with no input columns there is no editor, so no cell can
            // be edited.
            if ( inputConfig.isEmpty() )
            {
                return null;
            }
            return super.getCellEditor( row, column );
        }

        @Override
        protected Object[] toRowDisplayItems(final String[] cells)
        {
            // An empty cell stays null; otherwise the index is resolved the same way as a key
            // cell.
            final Object[] rowData = new Object[1];
            if ( !cells[0].isEmpty() )
            {
                final int idx = Integer.parseInt( cells[0] );
                final InputDataColumn col = inputConfig.getColumn( idx );
                rowData[0] = TO_ITEM_OR_DEFAULT.apply( idx, col );
            }
            return rowData;
        }

        /**
         * Same rebuild-then-relabel steps as KeyTablePane.inputUpdated, for the single source
         * column.
         */
        void inputUpdated()
        {
            final ConverterConfigurationUtil.Item[] items = inputConfig.getColumns().stream().map( TO_ITEM ).toArray( ConverterConfigurationUtil.Item[]::new );
            getColumn( 0 ).setCellEditor( ConverterConfigurationUtil.ComboBoxCellEditor.createNewEditor( items ) );
            refreshDisplay();
        }

        @SuppressWarnings("boxing")
        private void refreshDisplay()
        {
            final DefaultTableModel model = getDefaultModel();
            final int rowCount = model.getRowCount();
            for ( int row = 0; row < rowCount; row++ )
            {
                final String strValue = getSavableCellData( row, 0 );
                if ( !strValue.isEmpty() )
                {
                    final int idx = Integer.parseInt( strValue );
                    final InputDataColumn col = inputConfig.getColumn( idx );
                    model.setValueAt( TO_ITEM_OR_DEFAULT.apply( idx, col ), row, 0 );
                }
            }
        }
    }
}
