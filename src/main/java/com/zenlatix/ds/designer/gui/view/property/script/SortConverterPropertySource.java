/*
 * Supplies the sort converter's own property rows to ConverterPropertySource: the input data
 * choice, a sort key table, the keep-order flag, the manual output setup flag and, only when that
 * flag is set, an output column table. Table rows come from the model's key and output
 * configurations, which are string arrays whose first entry is an input column index. That index
 * is turned into a display string by looking it up in the input columns read from the
 * "inputColumnNames" and "inputColumnTypes" array fields.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.sort.SortAsType;
import com.zenlatix.ds.converter.sort.SortInOrder;
import com.zenlatix.ds.designer.model.SortConverterModel;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class SortConverterPropertySource extends ConverterPropertySource {

    /**
     * Field initializers run after super(model) returns, so this final list is read once at
     * construction and keeps the columns known at that moment.
     */
    private final List<InputDataColumn> inputColumns = createInputColumns();

    /**
     * Constructor.
     * @param model A sort converter model.
     */
    public SortConverterPropertySource(SortConverterModel model) {
        super(model);
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.designer.gui.view.property.script.ConverterPropertySource#createAdditionalProperties()
     */
    protected List<Property> createAdditionalProperties() throws Exception {
        List<Property> propertyList = new ArrayList<Property>();
        SortConverterModel model = (SortConverterModel) getModel();
        // The input selector field is created from the parent script and this converter, and is
        // monitored like the model's own fields.
        ListField inputDataField = PropertySourceUtil.createSingleInputFromField(
                model.getParentScript(), model);
        addMonitorField(inputDataField);
        Property inputDataProperty = new ListProperty(
                BASIC,
                Messages.getString("SortConverterPropertySource.InputData"),
                Messages.getString("SortConverterPropertySource.InputData.Description"),
                inputDataField);
        propertyList.add(inputDataProperty);

        // Sort key
        propertyList.add(createSortKeyTableProperty(model));

        // Keep original order
        Property keepOrderProperty = new FieldProperty(
                MANDATORY,
                Messages.getString("SortConverterPropertySource.KeepOrder"),
                Messages.getString("SortConverterPropertySource.KeepOrder.Description"),
                model.getField("keepOrder"), false, getServices());
        propertyList.add(keepOrderProperty);

        // manual output setup
        Property manualOutputProperty = new FieldProperty(
                Messages.getString("SortConverterPropertySource.Category.Output"),
                Messages.getString("SortConverterPropertySource.ManualOutputSetup"),
                Messages.getString("SortConverterPropertySource.ManualOutputSetup.Description"),
                model.getField("manualOutputSetup"), false, getServices());
        propertyList.add(manualOutputProperty);
        // The output table is added only if manual output setup is on when this list is built.
        if (model.getManualOutputSetup()) {
            // Output
            propertyList.add(createOutputTableProperty(model));
        }

        return propertyList;
    }

    // ソートキー
    private ConverterTableProperty createSortKeyTableProperty(SortConverterModel model) {
        String[] headerNames = {
                Messages.getString("SortConverterPropertySource.SortKey.Column"),
                Messages.getString("SortConverterPropertySource.SortKey.Type"),
                Messages.getString("SortConverterPropertySource.SortKey.Order")
        };

        ConverterTableProperty property = new ConverterTableProperty(
                MANDATORY,
                Messages.getString("SortConverterPropertySource.SortKey"),
                Messages.getString("SortConverterPropertySource.SortKey.Description"),
                headerNames,
                getServices());
        // Each key config holds three strings: column index, type name and order name. An empty
        // type or order shows as an empty cell; any other text must be an exact constant name,
        // since valueOf throws IllegalArgumentException otherwise.
        for (String[] values : model.getKeyConfigs()) {
            String[] rowData = new String[3];
            rowData[0] = getInputColumnToDisplayString(values[0]);
            String asType = values[1];
            rowData[1] = asType.isEmpty() ? "" : SortAsType.valueOf(values[1]).toString(); //$NON-NLS-1$
            String order = values[2];
            rowData[2] = order.isEmpty() ? "" : SortInOrder.valueOf(order).toString(); //$NON-NLS-1$
            property.addRowValue(rowData);
        }

        return property;
    }

    // Output
    private ConverterTableProperty createOutputTableProperty(SortConverterModel model) {
        String[] headerNames = {
                Messages.getString("SortConverterPropertySource.Output.Source")
        };

        ConverterTableProperty outputProperty = new ConverterTableProperty(
                Messages.getString("SortConverterPropertySource.Category.Output"),
                Messages.getString("SortConverterPropertySource.Output"),
                Messages.getString("SortConverterPropertySource.Output.Description"),
                headerNames,
                getServices());
        // Only the first entry of each output config, a column index, is shown.
        for (String[] values : model.getOutputConfigs()) {
            String[] rowData = new String[1];
            rowData[0] = getInputColumnToDisplayString(values[0]);
            outputProperty.addRowValue(rowData);
        }

        return outputProperty;
    }

    // Returns an input data column list.
    private List<InputDataColumn> createInputColumns() {
        return createInputDataColumns(getArrayFieldValues("inputColumnNames"),
                                      getArrayFieldValues("inputColumnTypes"));
    }

    // Returns a string to be displayed on table.
    private String getInputColumnToDisplayString(String indexValue) {
        // An empty index shows as an empty cell. Otherwise the text is parsed as a decimal int,
        // and non-numeric text throws NumberFormatException. An index inside the column list shows
        // that column, and one past its end shows the no-column message with a 1-based number: "3"
        // with two columns gives the message for column 4.
        if (!indexValue.isEmpty()) {
            int columnIndex = Integer.parseInt(indexValue);
            return (columnIndex < inputColumns.size()) ?
                    SortConverterModel.toDisplayString(inputColumns.get(columnIndex)) :
                    Messages.getString("ConverterPropertySource.Input.NoColumn", columnIndex+1);
        }
        return "";
    }
}
