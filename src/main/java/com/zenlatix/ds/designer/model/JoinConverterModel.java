/*
 * Designer-side model of a join converter that combines two XML inputs into one XML output. The
 * left and right input names, their column names and types, the join keys, the output sources and
 * the join type are held as fields. A listener copies each field change into the underlying
 * JoinConverterComponent. Data-flow creation and link deletion events decide which source feeds
 * each side and load or clear that side's columns. Each change that affects the result calls the
 * inherited updateOutputSchemaIfValidated; validate and createOutputSchema check the configuration
 * and build the output name/type rows.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.join.JoinConfigurationUtil;
import com.zenlatix.ds.designer.model.event.DataFlowCreatedEvent;
import com.zenlatix.ds.designer.model.event.LinkDeletedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.JoinConverterComponent;
import com.zenlatix.ds.script.model.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * The model class of the join converter.
 * 
 */
public class JoinConverterModel extends ConverterModel {

    /**
     * separator string displayed between merged names.
     */
    private static final String OUTPUT_COLUMN_SP = "/"; //$NON-NLS-1$

    public final static String HELP_CONTENT_ID = "adapter.convert.join"; //$NON-NLS-1$

    public final static Icon ICON = ResourceManager.getImageIcon(JoinConverterModel.class);

    /**
     * The Constant for left input field.
     */
    public final static String FIELD_LEFT_INPUT = "leftInputFrom";

    /**
     * The Constant for right input field.
     */
    public final static String FIELD_RIGHT_INPUT = "rightInputFrom";

    /**
     * The Constant for join_type field.
     */
    public final static String FIELD_JOIN_TYPE = "joinType";

    /**
     * The Constant for join_keys field.
     */
    public final static String FIELD_JOIN_KEYS = "joinKeys";

    /**
     * The Constant for FIELD_LEFT_COLUMN_NAMES field.
     */
    public final static String FIELD_LEFT_COLUMN_NAMES = "leftColumnNames";

    /**
     * The Constant for FIELD_LEFT_COLUMN_TYPES field.
     */
    public final static String FIELD_LEFT_COLUMN_TYPES = "leftColumnTypes";

    /**
     * The Constant for FIELD_RIGHT_COLUMN_NAMES field.
     */
    public final static String FIELD_RIGHT_COLUMN_NAMES = "rightColumnNames";

    /**
     * The Constant for FIELD_RIGHT_COLUMN_TYPES field.
     */
    public final static String FIELD_RIGHT_COLUMN_TYPES = "rightColumnTypes";

    /**
     * The Constant for OUTPUT_SOURCES field.
     */
    public final static String FIELD_OUTPUT_SOURCES = "outputSources";

    /**
     * Left and right inputs are created as ListField but used through StringField, so callers read
     * and write plain source names; ModelConstants.NO_INPUT_DATA marks a side with no source.
     */
    private final StringField leftInput = (StringField) addField(new ListField(FIELD_LEFT_INPUT, null, false));

    private final StringField rightInput = (StringField) addField(new ListField(FIELD_RIGHT_INPUT, null, false));

    /**
     * Names and types of one side are parallel arrays, where index i of the names matches index i
     * of the types; createOutputSchema reads both with the same index.
     */
    private final StringArrayField leftColNames = addField(new StringArrayField(FIELD_LEFT_COLUMN_NAMES, false));

    private final StringArrayField leftColTypes = addField(new StringArrayField(FIELD_LEFT_COLUMN_TYPES, false));

    private final StringArrayField rightColNames = addField(new StringArrayField(FIELD_RIGHT_COLUMN_NAMES, false));

    private final StringArrayField rightColTypes = addField(new StringArrayField(FIELD_RIGHT_COLUMN_TYPES, false));

    /**
     * Each entry is one left/right column pair encoded by JoinConfigurationUtil.toKeyPair;
     * getKeyConfigs splits it back into a two-element row.
     */
    private final StringArrayField joinKeys = addField(new StringArrayField(FIELD_JOIN_KEYS, false));

    /**
     * Entries are encoded by JoinConfigurationUtil.toOutputEntry and are read only when the
     * inherited manualOutputSetup flag is true.
     */
    private final StringArrayField outputSources = addField(new StringArrayField(FIELD_OUTPUT_SOURCES, false));

    private final StringField joinType = addField(new StringField(FIELD_JOIN_TYPE));

    /**
     * Index of the left column in a row of {@link #getKeyConfigs()}.
     */
    public final static int KEY_CONFIG_LEFT = 0;

    /**
     * Index of the right column in a row of {@link #getKeyConfigs()}.
     */
    public final static int KEY_CONFIG_RIGHT = 1;

    /**
     * Number of entries in a row of {@link #getKeyConfigs()}.
     */
    public final static int KEY_COLUMNS = 2;

    /**
     * Index of the input in a row of {@link #getOutputConfigs()}.
     */
    public final static int OUTPUT_CONFIG_INPUT = 0;

    /**
     * Index of the source in a row of {@link #getOutputConfigs()}.
     */
    public final static int OUTPUT_CONFIG_SOURCE = 1;

    /**
     * Number of entries in a row of {@link #getOutputConfigs()}.
     */
    public final static int OUTPUT_COLUMNS = 2;

    /**
     * Constructor
     * 
     * @param serverModel server model.
     * @throws Exception
     */
    JoinConverterModel(JoinConverterComponent serverModel) throws Exception {
        // Field values are loaded from the component before the change listener is registered
        // below, so this initial load is not written back to the component.
        super(serverModel);

        leftInput.setValue(serverModel.getLeftInput());
        rightInput.setValue(serverModel.getRightInput());

        leftColNames.setValue(serverModel.getLeftColumnNames());
        leftColTypes.setValue(serverModel.getLeftColumnTypes());

        rightColNames.setValue(serverModel.getRightColumnNames());
        rightColTypes.setValue(serverModel.getRightColumnTypes());

        joinKeys.setValue(serverModel.getJoinKeys());
        outputSources.setValue(serverModel.getOutputSources());
        joinType.setValue(serverModel.getJoinType());

        // Two XML inputs are declared; handleDataFlowCreatedEvent and handleLinkDeleteEvent treat
        // the key "input_data_left" as the left side and any other key as the right side.
        ComponentIO in1 = new ComponentInput();
        in1.setKey("input_data_left");
        in1.setType(Type.XML);
        ComponentIO in2 = new ComponentInput();
        in2.setKey("input_data_right");
        in2.setType(Type.XML);
        setComponentInput(new ComponentIO[] { in1, in2 });

        ComponentIO out = new ComponentOutput();
        out.setKey("main_data");
        out.setType(Type.XML);
        // The output schema starts from the saved schema, so an existing configuration keeps its
        // output before anything is recomputed.
        out.setSchema(getSavedOutputSchema());

        // Outputs already set up by the superclass are kept, and the join result is appended after
        // them.
        List<ComponentIO> ioList = new ArrayList<>();
        for (ComponentIO io : getComponentOutput()) {
            ioList.add(io);
        }
        ioList.add(out);
        setComponentOutput(ioList.toArray(new ComponentIO[0]));

        // Each field id is mapped to the matching component setter; ids not listed, such as
        // joinType's neighbours from the superclass, fall to default and are not mirrored here.
        addFieldValueChangeListener(e -> {
            try {
                switch (e.getId()) {
                    case FIELD_JOIN_TYPE:
                        getJoinConverterComponent().setJoinType(joinType.getValue());
                        break;
                    case FIELD_LEFT_INPUT:
                        String leftInputFrom = leftInput.getValue();
                        // NO_INPUT_DATA is a designer-only marker, so it is stored in the
                        // component as null, meaning no input.
                        if (ModelConstants.NO_INPUT_DATA.equals(leftInputFrom)) {
                            leftInputFrom = null;
                        }
                        getJoinConverterComponent().setLeftInput(leftInputFrom);
                        break;
                    case FIELD_RIGHT_INPUT:
                        String rightInputFrom = rightInput.getValue();
                        if (ModelConstants.NO_INPUT_DATA.equals(rightInputFrom)) {
                            rightInputFrom = null;
                        }
                        getJoinConverterComponent().setRightInput(rightInputFrom);
                        break;
                    case FIELD_LEFT_COLUMN_NAMES:
                        getJoinConverterComponent().setLeftColumnNames(leftColNames.getValue());
                        break;
                    case FIELD_LEFT_COLUMN_TYPES:
                        getJoinConverterComponent().setLeftColumnTypes(leftColTypes.getValue());
                        break;
                    case FIELD_RIGHT_COLUMN_NAMES:
                        getJoinConverterComponent().setRightColumnNames(rightColNames.getValue());
                        break;
                    case FIELD_RIGHT_COLUMN_TYPES:
                        getJoinConverterComponent().setRightColumnTypes(rightColTypes.getValue());
                        break;
                    case FIELD_JOIN_KEYS:
                        getJoinConverterComponent().setJoinKeys(joinKeys.getValue());
                        break;
                    case FIELD_OUTPUT_SOURCES:
                        getJoinConverterComponent().setOutputSources(outputSources.getValue());
                        break;
                    case "manualOutputSetup":
                        getJoinConverterComponent().setManualOutputSetup(manualOutputSetup.getValue());
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
            }
        });

        // Computes the output schema once from the loaded state, before the validators are
        // attached.
        updateOutputSchemaIfValidated();

        leftInput.addFieldValueValidator(getValidator());
        rightInput.addFieldValueValidator(getValidator());
    }

    @Override
    public String getLabel() {
        return label();
    }

    @Override
    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    /**
     * Returns true because this converter takes two separate input flows, one per side.
     */
    @Override
    public boolean isMultipleInputDataFlowSupported() {
        return true;
    }

    /**
     * Sets the join keys from the given key configuration.
     * 
     * @param config key configuration array
     */
    public void setKeyConfigs(List<String[]> config) throws Exception {
        // Each row's KEY_CONFIG_LEFT and KEY_CONFIG_RIGHT entries become one key pair string, in
        // row order; an empty list clears all keys.
        List<String> keyPairs = new ArrayList<String>();
        config.forEach(row -> keyPairs.add(JoinConfigurationUtil.toKeyPair(row[KEY_CONFIG_LEFT], row[KEY_CONFIG_RIGHT])));
        joinKeys.setValue(keyPairs.toArray(new String[0]));
        updateOutputSchemaIfValidated();
    }

    /**
     * Sets the output sources from the given output configuration.
     * 
     * @param config output configuration array
     */
    public void setOutputConfigs(List<String[]> config) throws Exception {
        List<String> outputs = new ArrayList<String>();
        // Each row is encoded from its OUTPUT_CONFIG_INPUT and OUTPUT_CONFIG_SOURCE entries, in
        // row order, and the new list replaces the previous output sources.
        config.forEach(row -> outputs.add(JoinConfigurationUtil.toOutputEntry(row[OUTPUT_CONFIG_INPUT], row[OUTPUT_CONFIG_SOURCE])));
        outputSources.setValue(outputs.toArray(new String[0]));
        updateOutputSchemaIfValidated();
    }

    /**
     * Returns the join keys split into left and right columns.
     * 
     * @return key configuration array
     */
    public List<String[]> getKeyConfigs() {
        // This is the reverse of setKeyConfigs, with one split row for each stored key pair.
        List<String[]> config = new ArrayList<String[]>();
        for (String keyPair : joinKeys.getValue()) {
            config.add(JoinConfigurationUtil.splitKeyPair(keyPair));
        }
        return config;
    }

    /**
     * Returns the parsed output sources.
     * 
     * @return output configuration array
     */
    public List<String[]> getOutputConfigs() {
        // This is the reverse of setOutputConfigs, with one parsed row for each stored entry.
        List<String[]> config = new ArrayList<String[]>();
        for (String output : outputSources.getValue()) {
            config.add(JoinConfigurationUtil.parseOutputEntry(output));
        }
        return config;
    }

    /**
     * Returns leftInput
     * 
     * @return left input name
     */
    public String getLeftInput() {
        return leftInput.getValue();
    }

    /**
     * set leftInput
     * 
     * @param input left input name
     */
    public void setLeftInput(String input) {
        // The change listener copies the new value to the component, turning NO_INPUT_DATA into
        // null.
        leftInput.setValue(input);
    }

    /**
     * Returns rightInput
     * 
     * @return right input name
     */
    public String getRightInput() {
        return rightInput.getValue();
    }

    /**
     * set rightInput
     * 
     * @param input right input name
     */
    public void setRightInput(String input) {
        rightInput.setValue(input);
    }

    /**
     * set column configs of left input.
     * 
     * @param inputs column list from input data.
     */
    public void setLeftInputColumnConfigs(List<InputDataColumn> inputs) throws Exception {
        // Types are stored as strings through TableDataTypeUtil.toString and parsed back with
        // TableDataTypeUtil.parseType in createOutputSchema, so both must use matching formats.
        List<String> nameList = new ArrayList<String>();
        List<String> typeList = new ArrayList<String>();
        inputs.forEach(column -> {
            nameList.add(column.getName());
            typeList.add(TableDataTypeUtil.toString(column.getType()));
        });
        // Names and types are set together so that the two parallel arrays keep the same length.
        leftColNames.setValue(nameList.toArray(new String[0]));
        leftColTypes.setValue(typeList.toArray(new String[0]));
        updateOutputSchemaIfValidated();
    }

    /**
     * set column configs of right input.
     * 
     * @param inputs column list from input data.
     */
    public void setRightInputColumnConfigs(List<InputDataColumn> inputs) throws Exception {
        // This mirrors setLeftInputColumnConfigs for the right side.
        List<String> nameList = new ArrayList<String>();
        List<String> typeList = new ArrayList<String>();
        inputs.forEach(column -> {
            nameList.add(column.getName());
            typeList.add(TableDataTypeUtil.toString(column.getType()));
        });
        rightColNames.setValue(nameList.toArray(new String[0]));
        rightColTypes.setValue(typeList.toArray(new String[0]));
        updateOutputSchemaIfValidated();
    }

    /**
     * Returns Join type string.
     * 
     * @return Join type string.
     */
    public String getJoinType() {
        return joinType.getValue();
    }

    /**
     * Set Join type string.
     * 
     * @param type Join type string.
     */
    public void setJoinType(String type) {
        joinType.setValue(type);
    }

    JoinConverterComponent getJoinConverterComponent() {
        // The cast holds because the constructor only accepts a JoinConverterComponent and passes
        // it to super.
        return (JoinConverterComponent) getProcessComponent();
    }

    /**
     * Label of this model
     * 
     * @return label
     */
    public static String label() {
        return Messages.getString("JoinConverterModel.Label");
    }

    /**
     * operation label of this model.
     * 
     * @return operation label
     */
    public static String operationLabel() {
        return Messages.getString("JoinConverterModel.OperationLabel");
    }

    /** baseName */
    public static String baseName() {
        return Messages.getString("JoinConverterModel.BaseName");
    }

    @Override
    protected void handleDataFlowCreatedEvent(DataFlowCreatedEvent ev) throws Exception {
        // Flows that end at another component are ignored, because every model receives these
        // events.
        DataFlowModel flow = ev.getDataFlowModel();
        if (this != flow.getTarget())
            return;

        String inputKey = flow.getTargetInputKey();
        String inputName = getSourceName(flow);
        String schema = getSourceOutputSchema(flow);

        String oldInputFrom;
        // The updater sets the side's input name and its columns together; column errors are
        // reported to the exception handler instead of being thrown out of the event handler.
        BiConsumer<String, List<InputDataColumn>> updater;
        if (inputKey.equals("input_data_left")) {
            oldInputFrom = getLeftInput();
            updater = (input, columns) -> {
                setLeftInput(input);
                try {
                    setLeftInputColumnConfigs(columns);
                } catch (Exception ex) {
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            };
        } else {
            oldInputFrom = getRightInput();
            updater = (input, columns) -> {
                setRightInput(input);
                try {
                    setRightInputColumnConfigs(columns);
                } catch (Exception ex) {
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            };
        }

        // Dispose other flows still connected from the previous input
        if (oldInputFrom != null && !oldInputFrom.equals(ModelConstants.NO_INPUT_DATA)) {
            for (DataFlowModel f : getInputDataFlows()) {
                if (f != flow && oldInputFrom.equals(getSourceName(f))) {
                    // Disposal is put off with invokeLater until this event handler has returned,
                    // so it does not run while this new flow is still being applied.
                    SwingUtilities.invokeLater(() -> {
                        try {
                            f.dispose();
                        } catch (Exception ex) {
                            getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                        }
                    });
                }
            }
        }

        // The source's output schema is turned into columns, which become this side's column names
        // and types.
        List<InputDataColumn> columnList = parseTableSchema(schema);

        updater.accept(inputName, columnList);
    }

    @Override
    protected void handleLinkDeleteEvent(LinkDeletedEvent ev) throws Exception {
        LinkModel link = ev.getLink();
        if (link instanceof DataFlowModel) {
            DataFlowModel flow = (DataFlowModel) link;
            if (this != flow.getTarget())
                return;

            String from = getSourceName(flow);
            String inputKey = flow.getTargetInputKey();
            if (inputKey.equals("input_data_left")) {
                // The side is reset only if the deleted flow came from its current input. In the A
                // to B example above, the disposed flow from A no longer matches the left input B,
                // so B's columns are kept.
                if (from.equals(getLeftInput())) {
                    setLeftInput(ModelConstants.NO_INPUT_DATA);
                    // Clearing names and types together leaves both arrays empty and still the
                    // same length.
                    leftColNames.setValue(new String[0]);
                    leftColTypes.setValue(new String[0]);
                }
            } else {
                if (from.equals(getRightInput())) {
                    setRightInput(ModelConstants.NO_INPUT_DATA);
                    rightColNames.setValue(new String[0]);
                    rightColTypes.setValue(new String[0]);
                }
            }

            // Runs for every deleted flow into this model, even when no side was reset.
            updateOutputSchemaIfValidated();
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected List<Object[]> createOutputSchema() throws Exception {
        List<int[]> rawOutputs;
        // In manual mode the output rows come from outputSources; otherwise a default set of rows
        // is built from the column counts and the parsed join keys.
        if (manualOutputSetup.getValue()) {
            rawOutputs = new ArrayList<int[]>();
            for (String output : outputSources.getValue()) {
                rawOutputs.add(JoinConfigurationUtil.parseValidOutputEntryAsIndex(output));
            }
        } else {
            String[] keyPairs = joinKeys.getValue();
            // The lambda turns key index i into the left/right column index pair of keyPairs[i],
            // so the default content can use the key columns.
            rawOutputs = JoinConfigurationUtil.createDefaultOutputContent(
                                                    leftColNames.getValue().length,
                                                    rightColNames.getValue().length,
                                                    keyPairs.length,
                                                    i -> JoinConfigurationUtil.parseValidKeyPairAsIndex(keyPairs[i]));
        }
        List<Object[]> nameTypePairs = new ArrayList<Object[]>();

        String[] leftNames = leftColNames.getValue();
        String[] rightNames = rightColNames.getValue();
        String[] leftTypes = leftColTypes.getValue();
        String[] rightTypes = rightColTypes.getValue();

        for (int[] rawOutput : rawOutputs) {
            // Each row holds a left and a right column index, and a negative value means that side
            // is absent. Row {2, -1} gives left column 2 alone, {-1, 0} gives right column 0
            // alone, and {1, 3} gives both.
            int left = rawOutput[0];
            int right = rawOutput[1];
            String name;
            int type;
            if (right < 0) {
                name = toOutputSchemaString(left, leftNames[left]);
                type = TableDataTypeUtil.parseType(leftTypes[left]);
            } else if (left < 0) {
                name = toOutputSchemaString(right, rightNames[right]);
                type = TableDataTypeUtil.parseType(rightTypes[right]);
            } else {
                // For a column taken from both sides, both indexed names are joined with "=" and
                // the type is chosen from both parsed types by decideInclusiveType.
                name = String.join("=",
                                   toOutputSchemaString(left, leftNames[left]),
                                   toOutputSchemaString(right, rightNames[right]));
                type = JoinConfigurationUtil.decideInclusiveType(
                                                                 TableDataTypeUtil.parseType(leftTypes[left]),
                                                                 TableDataTypeUtil.parseType(rightTypes[right]));
            }
            // Each row is a two-element array: the column name as a String, then the type as a
            // boxed int.
            nameTypePairs.add(new Object[] { name, type });
        }
        return nameTypePairs;
    }

    @Override
    protected Optional<Status> validate() {
        // Error messages from JoinConfigurationUtil are wrapped as ERROR statuses, and empty means
        // the check passed.
        Function<String, Status> toStatus = msg -> new Status(Status.ERROR, msg);
        Optional<Status> errorStatus = JoinConfigurationUtil.verifyKeyConfig(leftColNames.getValue(),
                                                                             leftColTypes.getValue(),
                                                                             rightColNames.getValue(),
                                                                             rightColTypes.getValue(),
                                                                             joinKeys.getValue())
                .map(toStatus);
        // The result is shown on the join keys field, and a passing check resets it to STATUS_OK.
        joinKeys.setStatus(errorStatus.orElse(Status.STATUS_OK));
        // A key error stops validation here, so the output check is skipped and outputSources
        // keeps its earlier status.
        if (errorStatus.isPresent())
            return errorStatus;

        // The output check receives both sides' columns, the keys and the manual flag, since valid
        // output sources depend on all of them.
        errorStatus = JoinConfigurationUtil.verifyOutputConfig(leftColNames.getValue(),
                                                               leftColTypes.getValue(),
                                                               rightColNames.getValue(),
                                                               rightColTypes.getValue(),
                                                               joinKeys.getValue(),
                                                               outputSources.getValue(),
                                                               manualOutputSetup.getValue())
                .map(toStatus);
        outputSources.setStatus(errorStatus.orElse(Status.STATUS_OK));
        // Empty only when both the key check and the output check pass.
        return errorStatus;
    }

    /**
     * This method is to show output name as label.
     * 
     * @param col1 column from left input.
     * @param col2 column from right input.
     * @param outputType data type.
     * @return display string
     */
    public static String toDisplayString(InputDataColumn col1, InputDataColumn col2, int outputType) {
        // For example, two columns are shown as their indexed names separated by "/", followed by
        // the type text that addTypeString adds for outputType.
        String joinedName = String.join(OUTPUT_COLUMN_SP, indexedColumnName(col1), indexedColumnName(col2));
        return addTypeString(joinedName, outputType);
    }
}
