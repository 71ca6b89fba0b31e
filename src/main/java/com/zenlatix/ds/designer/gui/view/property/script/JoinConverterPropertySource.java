package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.join.JoinConfigurationUtil;
import com.zenlatix.ds.converter.join.JoinType;
import com.zenlatix.ds.converter.join.SourceOfOutput;
import com.zenlatix.ds.designer.model.ConverterModel;
import com.zenlatix.ds.designer.model.JoinConverterModel;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Implementation of <code>PropertySource</code> for JoinConverter.
 *
 */
@SuppressWarnings("serial")
public class JoinConverterPropertySource extends ConverterPropertySource {

    /**
     * Column lists of the left and right inputs, keyed by side; built once at construction and
     * used to resolve stored column indexes into display strings.
     */
    private final EnumMap<SourceOfOutput, List<InputDataColumn>> inputConfig;

    /**
     * Constructs new instance with specified JoinConverterModel.
     * @param model
     */
    public JoinConverterPropertySource(JoinConverterModel model) {
        super(model);
        // Must run after super(model), since createInputConfig reads the model's array fields
        // through the base class.
        inputConfig = createInputConfig();
    }

    /**
     * Creates basic property for instance of JoinConverter.
     */
    @Override
    protected List<Property> createAdditionalProperties() {
        JoinConverterModel model = (JoinConverterModel) getModel();
        List<Property> propertyList = new ArrayList<>();

        // Input category.
        Property leftInputProperty =
            new SimpleProperty(
                BASIC,
                Messages.getString("JoinConverterPropertySource.JoinKey.Left"),
                Messages
                    .getString("JoinConverterPropertySource.JoinKey.Description"),
                toInputDataDisplayString(model.getLeftInput()),
                getServices());
        propertyList.add(leftInputProperty);

        Property rightInputProperty =
            new SimpleProperty(
                BASIC,
                Messages.getString("JoinConverterPropertySource.JoinKey.Right"),
                Messages
                    .getString("JoinConverterPropertySource.JoinKey.Right.Description"),
                toInputDataDisplayString(model.getRightInput()),
                getServices());
        propertyList.add(rightInputProperty);

        Property joinTypeProperty =
            new SimpleProperty(
                MANDATORY,
                Messages.getString("JoinConverterPropertySource.JoinType"),
                Messages
                    .getString("JoinConverterPropertySource.JoinType.Description"),
                JoinType.valueOf(model.getJoinType()).toString(),
                getServices());
        propertyList.add(joinTypeProperty);

        // JoinKey category.
        propertyList.add(createJoinKeyTableProperty(model));

        // Output category.
        Property manualOutputProperty =
            new FieldProperty(
                Messages.getString("JoinConverterPropertySource.Category.Output"),
                Messages
                    .getString("JoinConverterPropertySource.ManualOutputSetup"),
                Messages
                    .getString("JoinConverterPropertySource.ManualOutputSetup.Description"),
                getModel().getField("manualOutputSetup"), false, getServices());
        propertyList.add(manualOutputProperty);

        // The output table is only listed when manual output setup is on.
        if (model.getManualOutputSetup()) {
            propertyList.add(createOutputTableProperty(model));
        }

        return propertyList;
    }

    private ConverterTableProperty createJoinKeyTableProperty(
        JoinConverterModel model) {

        final String[] columns =
            {
                Messages.getString("JoinConverterPropertySource.JoinKey.Left"),
                Messages
                    .getString("JoinConverterPropertySource.JoinKey.Right") };
        ConverterTableProperty table =
            new ConverterTableProperty(
                MANDATORY,
                Messages.getString("JoinConverterPropertySource.JoinKey"),
                Messages
                    .getString("JoinConverterPropertySource.JoinKey.Description"),
                columns, getServices());

        for (String[] input : model.getKeyConfigs()) {
            String[] rowData = new String[2];
            rowData[0] = toJoinKeyDisplayString(input[0], SourceOfOutput.LEFT);
            rowData[1] = toJoinKeyDisplayString(input[1], SourceOfOutput.RIGHT);
            table.addRowValue(rowData);
        }

        return table;
    }

    private ConverterTableProperty createOutputTableProperty(
        JoinConverterModel model) {

        final String[] headerNames =
            {
                Messages.getString("JoinConverterPropertySource.Output.Input"),
                Messages
                    .getString("JoinConverterPropertySource.Output.Source") };
        ConverterTableProperty outputProperty =
            new ConverterTableProperty(
                Messages.getString("JoinConverterPropertySource.Category.Output"),
                Messages.getString("JoinConverterPropertySource.Output"),
                Messages
                    .getString("JoinConverterPropertySource.Output.Description"),
                headerNames, getServices());

        for (String[] values : model.getOutputConfigs()) {
            String outputSrcValue = values[0];
            String[] rowData = new String[2];
            // An empty source ends the table: one blank row is added and no later output configs
            // are shown.
            if (outputSrcValue.isEmpty()) {
                outputProperty.addRowValue(rowData);
                break;
            }

            SourceOfOutput source = SourceOfOutput.valueOf(outputSrcValue);
            rowData[0] = source.toString();

            String columnNameValue = values[1];
            // An empty column value also ends the table, after adding a row that shows only the
            // source.
            if (columnNameValue.isEmpty()) {
                outputProperty.addRowValue(rowData);
                break;
            }
            // Only the JOIN_KEY branch uses this split; the other sources pass the whole value on
            // as one column index.
            String[] sources = JoinConfigurationUtil.splitKeyPair(columnNameValue);
            // A join key output names a left and a right column, so both indexes are shown
            // together.
            if (source == SourceOfOutput.JOIN_KEY) {
                rowData[1] = toOutputColumnDisplayString(sources[0], sources[1]);
            } else {
                rowData[1] =
                    toJoinKeyDisplayString(columnNameValue, SourceOfOutput.valueOf(outputSrcValue));
            }
            outputProperty.addRowValue(rowData);
        }

        return outputProperty;
    }

    /**
     * Creates config of input column (Map of SourceOfOutput to List of
     * InputDataColumn).
     *
     * @return config of input column
     */
    protected EnumMap<SourceOfOutput, List<InputDataColumn>> createInputConfig() {

        EnumMap<SourceOfOutput, List<InputDataColumn>> inputConfig =
            new EnumMap<SourceOfOutput, List<InputDataColumn>>(
                SourceOfOutput.class);
        inputConfig.put(
            SourceOfOutput.LEFT,
            createInputDataColumns(
                getArrayFieldValues("leftColumnNames"),
                getArrayFieldValues("leftColumnTypes")));

        inputConfig.put(
            SourceOfOutput.RIGHT,
            createInputDataColumns(
                getArrayFieldValues("rightColumnNames"),
                getArrayFieldValues("rightColumnTypes")));
        return inputConfig;
    }

    /**
     * Returns a formatted display string of a key column for the side specified
     * by side from join key string representation.
     *
     * @param value join key string representation
     * @param side SourceOfOutput indicates the side of the column
     * @return display string of the column, or empty string if value is empty
     */
    private String toJoinKeyDisplayString(String value, SourceOfOutput side) {

        if (value.isEmpty()) {
            return "";
        }
        // Stored keys are zero-based indexes; the missing-column message shows them one-based, so
        // "2" beyond a two-column input reads as column 3.
        int columnIndex = Integer.parseInt(value);
        // An index past the input's column list is shown as a missing column message instead of
        // throwing.
        return columnIndex < inputConfig.get(side).size() ? ConverterModel
            .toDisplayString(inputConfig.get(side).get(columnIndex)) : Messages
            .getString("ConverterPropertySource.Input.NoColumn",
                Integer.valueOf(columnIndex + 1));
    }

    /**
     * Returns a formatted display string of a join key output column built
     * from the left and right column indexes.
     *
     * @param leftValue column index of the left side
     * @param rightValue column index of the right side
     * @return display string of the column pair, or empty string if either
     *         value is empty
     */
    private String toOutputColumnDisplayString(String leftValue,
                                               String rightValue) {

        if (leftValue.isEmpty() || rightValue.isEmpty()) {
            return "";
        }
        // Collects every side whose index is out of range, so one message can name both, such as
        // "LEFT3,RIGHT5".
        List<String> noColumnList = new ArrayList<String>();
        int leftColumnIndex = Integer.parseInt(leftValue);
        if (leftColumnIndex >= inputConfig.get(SourceOfOutput.LEFT).size()) {
            noColumnList.add(SourceOfOutput.LEFT.name() + (leftColumnIndex + 1));
        }
        int rightColumnIndex = Integer.parseInt(rightValue);
        if (rightColumnIndex >= inputConfig.get(SourceOfOutput.RIGHT).size()) {
            noColumnList
                .add(SourceOfOutput.RIGHT.name() + (rightColumnIndex + 1));
        }

        // The pair's type is taken from the left column.
        return (noColumnList.size() != 0) ? Messages.getString(
            "ConverterPropertySource.Input.NoColumn", String.join(",", noColumnList)) :
              JoinConverterModel.toDisplayString(
                inputConfig.get(SourceOfOutput.LEFT).get(leftColumnIndex),
                inputConfig.get(SourceOfOutput.RIGHT).get(rightColumnIndex),
                inputConfig.get(SourceOfOutput.LEFT).get(leftColumnIndex)
                    .getType());
    }

    /**
     * Returns variable name of specified input data (DB/CSV/XML/XLS), or
     * variable name with explanation for the case when specified input data is
     * null.
     *
     * @param inputData
     *            String representation of input data(DB/CSV/XML/XLS).
     * @return variable name of specified input data (DB/CSV/XML/XLS), or
     *         variable name with explanation for the case when specified input
     *         data is null.
     */
    private static String toInputDataDisplayString(String inputData) {
        return (inputData == null) ? ModelConstants.NO_INPUT_DATA : inputData;
    }
}
