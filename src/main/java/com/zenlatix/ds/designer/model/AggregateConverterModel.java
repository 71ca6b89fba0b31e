package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.aggregate.AggregateConfigurationUtil;
import com.zenlatix.ds.converter.aggregate.AggregateFunction;
import com.zenlatix.ds.designer.model.event.DataFlowCreatedEvent;
import com.zenlatix.ds.designer.model.event.LinkDeletedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.AggregateConverterComponent;
import com.zenlatix.ds.script.model.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.IntFunction;

import javax.swing.Icon;

/**
 * The model of aggregate converter.
 */
public class AggregateConverterModel extends ConverterModel
{
    /** The help content ID */
    public static final String HELP_CONTENT_ID = "adapter.convert.aggregate";
    
    /**
     * Loaded once per class and shared by every instance.
     */
    public static final Icon ICON = ResourceManager.getImageIcon(AggregateConverterModel.class);
    
    // Configuration fields
    public static final String FIELD_INPUT = "inputFrom";
    
    public static final String FIELD_AGGR_KEYS = "aggrKeys";
    
    public static final String FIELD_TARGET_CONFIG = "targetConfig";
    
    public static final String FIELD_INPUT_COLUMN_NAMES = "inputColumnNames";
    
    public static final String FIELD_INPUT_COLUMN_TYPES = "inputColumnTypes";
    
    public static final String FIELD_OUTPUT_SOURCES = "outputSources";
    
    /** The input field. */
    private final StringField input = addField(new ListField(FIELD_INPUT, null, false));
    
    /** The names of the input columns. */
    private final StringArrayField inputColNames = addField(new StringArrayField(FIELD_INPUT_COLUMN_NAMES, false));
    
    /** The types of the input columns. */
    private final StringArrayField inputColTypes = addField(new StringArrayField(FIELD_INPUT_COLUMN_TYPES, false));
    
    /** The configuration of aggregation keys */
    private final StringArrayField aggrKeys = addField(new StringArrayField(FIELD_AGGR_KEYS, false));
    
    /** The target configuration fields */
    private final StringArrayField targets = addField(new StringArrayField(FIELD_TARGET_CONFIG, false));
    
    private final StringArrayField outputSources = addField(new StringArrayField(FIELD_OUTPUT_SOURCES, false));

    /** Column layout of the aggregation key configuration rows. */
    public static final int KEY_CONFIG_COLUMN = 0;
    
    public static final int KEY_COLUMNS = 1;
    
    /** Column layout of the target configuration rows. */
    public static final int TARGET_CONFIG_COLUMN = 0;
    
    public static final int TARGET_CONFIG_FUNCTION = 1;
    
    public static final int TARGET_COLUMNS = 2;
    
    /** Column layout of the output configuration rows. */
    public static final int OUTPUT_CONFIG_SOURCE = 0;
    
    public static final int OUTPUT_COLUMNS = 1;
    
    /**
     * Constructor for aggregate converter model.
     * @param serverModel An {@link AggregateConverterComponent} instance.
     * @throws Exception If some error occurs.
     */
    AggregateConverterModel(AggregateConverterComponent serverModel) throws Exception
    {
        // The superclass registers this component's existing outputs, which the output step below
        // builds on.
        super(serverModel);
        
        // Initialize the content of fields
        input.setValue(serverModel.getInput());
        inputColNames.setValue(serverModel.getInputColumnNames());
        inputColTypes.setValue(serverModel.getInputColumnTypes());
        aggrKeys.setValue(serverModel.getAggregateKeys());
        targets.setValue(serverModel.getTargetConfig());
        outputSources.setValue(serverModel.getOutputSources());
        
        // Create the input and append the output to the existing outputs
        ComponentIO in = new ComponentInput();
        in.setKey("main_data");
        in.setType(Type.XML);
        setComponentInput(new ComponentIO[]{ in });
        
        ComponentIO out = new ComponentOutput();
        out.setKey("main_data");
        out.setType(Type.XML);
        // Starts from the schema saved with the component, so a reopened converter shows its last
        // output before anything is recalculated.
        out.setSchema(getSavedOutputSchema());
        List<ComponentIO> ioList = new ArrayList<>();
        // Outputs the superclass already registered are kept, and the "main_data" output is
        // appended after them.
        for (ComponentIO io : getComponentOutput())
        {
            ioList.add(io);
        }
        ioList.add(out);
        setComponentOutput(ioList.toArray(new ComponentIO[0]));
        
        // Each field edit is written straight to the server component; an exception is passed to
        // the exception handler and not rethrown.
        addFieldValueChangeListener((e)->{
            try
            {
                switch (e.getId())
                {
                case FIELD_INPUT:
                    String inputFrom = input.getValue();
                    // The "no input" placeholder shown in the view is stored on the component as
                    // null.
                    if (ModelConstants.NO_INPUT_DATA.equals(inputFrom))
                    {
                        inputFrom = null;
                    }
                    getAggregateConverterComponent().setInput(inputFrom);
                    break;
                    
                case FIELD_AGGR_KEYS:
                    getAggregateConverterComponent().setAggregateKeys(aggrKeys.getValue());
                    break;
                
                case FIELD_INPUT_COLUMN_NAMES:
                    getAggregateConverterComponent().setInputColumnNames(inputColNames.getValue());
                    break;
                    
                case FIELD_INPUT_COLUMN_TYPES:
                    getAggregateConverterComponent().setInputColumnTypes(inputColTypes.getValue());
                    break;
                    
                case FIELD_OUTPUT_SOURCES:
                    getAggregateConverterComponent().setOutputSources(outputSources.getValue());
                    break;

                case FIELD_TARGET_CONFIG:
                    getAggregateConverterComponent().setTargetConfig(targets.getValue());
                    break;
                    
                // This field has no FIELD_ constant here; its id must match the superclass field
                // name.
                case "manualOutputSetup":
                    getAggregateConverterComponent().setManualOutputSetup(manualOutputSetup.getValue());
                    break;
                }
            }
            catch (Exception ex)
            {
                getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
            }
        });
        
        // Update the saved output schema into components.
        updateOutputSchemaIfValidated();
        
        // Only the input field is given the model validator.
        input.addFieldValueValidator(getValidator());
    }

    @Override
    public String getLabel()
    {
        return label();
    }

    @Override
    public String getHelpContentID()
    {
        return HELP_CONTENT_ID;
    }

    @Override
    public Icon getIcon()
    {
        return ICON;
    }
    
    // Aggregate configuration related.
    
    /**
     * Sets the key configuration.
     * @param config The field values of key configuration.
     * @throws Exception If some error occurs.
     */
    public void setKeyConfigs(List<String[]> config) throws Exception
    {
        // Only the first cell of each view row is stored, so every row needs at least one element.
        List<String> rowStrings = new ArrayList<String>();
        config.forEach((row)->{
            rowStrings.add(row[KEY_CONFIG_COLUMN]);
        });
        aggrKeys.setValue(rowStrings.toArray(new String[0]));
        updateOutputSchemaIfValidated();
    }
    
    /**
     * Sets the output configuration.
     * @param config The field values of configuration.
     * @throws Exception if some error occurs while updating output schema.
     */
    public void setOutputConfigs(List<String[]> config) throws Exception
    {
        // As with the keys, only the source cell of each row is kept.
        List<String> rowStrings = new ArrayList<String>();
        config.forEach((row)->{
            rowStrings.add(row[OUTPUT_CONFIG_SOURCE]);
        });
        outputSources.setValue(rowStrings.toArray(new String[0]));
        updateOutputSchemaIfValidated();
    }
    
    /**
     * Sets the target value configuration.
     * @param config The field values of target aggregation.
     * @throws Exception If some error occurs.
     */
    public void setTargetConfigs(List<String[]> config) throws Exception
    {
        List<String> rowStrings = new ArrayList<String>();
        config.forEach((row)->{
            // Column and function are merged into one stored string; getTargetConfigs splits it
            // back into the same two-cell row.
            rowStrings.add(AggregateConfigurationUtil.toTargetEntry(row[TARGET_CONFIG_COLUMN], row[TARGET_CONFIG_FUNCTION]));
        });
        targets.setValue(rowStrings.toArray(new String[0]));
        updateOutputSchemaIfValidated();
    }
    
    /** 
     * Return the key configuration as the views' form.
     * @return The key field values.
     */
    public List<String[]> getKeyConfigs()
    {
        List<String[]> config = new ArrayList<String[]>();
        for (String key : aggrKeys.getValue())
        {
            config.add(new String[]{ key });
        }
        return config;   
    }
    
    /**
     * Return the output configuration as the views' form.
     * @return The output configuration field values in string array.
     */
    public List<String[]> getOutputConfigs()
    {
        List<String[]> config = new ArrayList<String[]>();
        for (String output : outputSources.getValue())
        {
            config.add(new String[]{ output });
        }
        return config;   
    }
    
    /**
     * Returns the target configuration as the views' form.
     * @return The target configuration field values in string array.
     */
    public List<String[]> getTargetConfigs()
    {
        List<String[]> config = new ArrayList<String[]>();
        for (String target : targets.getValue())
        {
            // Inverse of the toTargetEntry join in setTargetConfigs.
            config.add(AggregateConfigurationUtil.splitTargetEntry(target));
        }
        return config;
    }
    
    /**
     * Returns the input name.
     * @return The input name.
     */
    public String getInputData()
    {
        return input.getValue();
    }
    
    /**
     * Set the input name.
     * @param input The input name.
     */
    public void setInputData(String input)
    {
        this.input.setValue(input);
    }
    
    // Server model getter/setter
    
    /**
     * Set the input column configurations.
     * @param inputs The input columns.
     * @throws Exception If some error occurs.
     */
    public void setInputColumnConfigs(List<InputDataColumn> inputs) throws Exception
    {
        List<String> nameList = new ArrayList<String>();
        List<String> typeList = new ArrayList<String>();
        inputs.forEach((column)->{
            nameList.add(column.getName());
            typeList.add(TableDataTypeUtil.toString(column.getType()));
        });
        inputColNames.setValue(nameList.toArray(new String[0]));
        inputColTypes.setValue(typeList.toArray(new String[0]));
        updateOutputSchemaIfValidated();
    }
    
    AggregateConverterComponent getAggregateConverterComponent()
    {
        return (AggregateConverterComponent) getProcessComponent();
    }
    
    // Static methods
    
    /** 
     * Return aggregate converter's component label.
     * @return The aggregate converter's component label.
     */
    public static String label()
    {
        return Messages.getString("AggregateConverterModel.Label");
    }
    
    /** 
     * Returns the name of the operation of aggregate converter.
     * @return The operation label.
     */
    public static String operationLabel()
    {
        return Messages.getString("AggregateConverterModel.OperationLabel");
    }
    
    /**
     * Return the base name of aggregate converter.
     * @return The base name of aggregate converter.
     */
    public static String baseName()
    {
        return Messages.getString("AggregateConverterModel.BaseName");
    }
    
    @Override
    protected void handleDataFlowCreatedEvent(DataFlowCreatedEvent ev) throws Exception
    {
        DataFlowModel flow = ev.getDataFlowModel();
        // Events for flows into other components are ignored.
        if (this != flow.getTarget())
        {
            return;
        }
        
        // The source's output schema is parsed as a table, and the input columns are replaced by
        // its columns.
        String schema = getSourceOutputSchema(flow);
        
        String inputName = getSourceName(flow);
        
        setInputData(inputName);
        List<InputDataColumn> columnList = parseTableSchema(schema);
        setInputColumnConfigs(columnList);
    }
    
    @Override
    protected void handleLinkDeleteEvent(LinkDeletedEvent ev) throws Exception
    {
        LinkModel link = ev.getLink();
        if (link instanceof DataFlowModel)
        {
            DataFlowModel flow = (DataFlowModel) link;
            if (this != flow.getTarget())
            {
                return;
            }
            
            // With the incoming flow gone, the input and its columns are cleared and the output
            // schema is rebuilt.
            input.setValue(ModelConstants.NO_INPUT_DATA);
            inputColNames.setValue(new String[0]);
            inputColTypes.setValue(new String[0]);
            updateOutputSchemaIfValidated();
        }
    }

    @Override
    protected List<Object[]> createOutputSchema() throws Exception
    {
        List<Object[]> rawOutputs;
        // Each raw output is a pair of column index and function; with manual setup the pairs come
        // from the output sources, otherwise from keys and targets.
        if (manualOutputSetup.getValue())
        {
            rawOutputs = new ArrayList<Object[]>();
            for (String output : outputSources.getValue())
            {
                String[] entry = AggregateConfigurationUtil.splitOutputEntry(output);
                // An empty column part becomes -1, which marks an output that uses no input
                // column. An empty function part becomes null, meaning the column is output
                // unchanged.
                int column = entry[0].isEmpty() ? -1 : Integer.parseInt(entry[0]);
                AggregateFunction func = entry[1].isEmpty() ? null : AggregateFunction.valueOf(entry[1]);
                rawOutputs.add(new Object[]{ column, func });
            }
        }
        else
        {
            String[] keyStrs = aggrKeys.getValue();
            String[] targetStrs = targets.getValue();
            // The default layout is built from the key column indexes and the parsed target
            // entries.
            rawOutputs = AggregateConfigurationUtil.createDefaultOutputContent(
                    keyStrs.length, (i)->Integer.parseInt(keyStrs[i]), 
                    targetStrs.length, (i)->AggregateConfigurationUtil.parseValidTargetEntry(targetStrs[i]));
        }
        
        // Schema
        String[] inputNames = inputColNames.getValue();
        String[] inputTypes = inputColTypes.getValue();
        List<Object[]> nameTypePairs = new ArrayList<Object[]>();
        
        for (Object[] rawOutput : rawOutputs)
        {
            int index = (Integer) rawOutput[0];
            AggregateFunction func = (AggregateFunction) rawOutput[1];
            int type;
            // An index of -1 takes its type from the function alone, so such an entry needs a
            // function.
            if (index < 0)
            {
                type = func.getOutputType(0);
            }
            else
            {
                // A non-negative index must lie within inputTypes; a column without a function
                // keeps its input type.
                int inputType = TableDataTypeUtil.parseType(inputTypes[index]);
                type = func == null ? inputType : func.getOutputType(inputType);
            }
            
            nameTypePairs.add(
                new Object[]{
                    toOutputSchemaString(index, (i)->inputNames[i], func),
                    type
                }
            );
        }
        
        return nameTypePairs;
    }
    
    @Override
    protected Optional<Status> validate()
    {   
        // Checks run in order keys, targets, outputs and stop at the first error. Fields after a
        // failing check keep their previous status.
        Function<String, Status> toStatus = (msg)->new Status(Status.ERROR, msg);
        Optional<Status> errorStatus;
        
        // Validations for aggregate key configurations.
        errorStatus = AggregateConfigurationUtil.verifyKeyConfig(
                inputColNames.getValue(), inputColTypes.getValue(), aggrKeys.getValue())
                .map(toStatus);
        
        // A field's status is reset to OK when its check passes, so older errors are cleared.
        aggrKeys.setStatus(errorStatus.orElse(Status.STATUS_OK));
        if (errorStatus.isPresent())
        {
            return errorStatus;
        }
        
        // Validations for target configurations
        errorStatus = AggregateConfigurationUtil.verifyTargetConfig(
                inputColNames.getValue(), inputColTypes.getValue(), aggrKeys.getValue(), targets.getValue())
                .map(toStatus);
        
        targets.setStatus(errorStatus.orElse(Status.STATUS_OK));
        if (errorStatus.isPresent())
        {
            return errorStatus;
        }
        
        // Validation for output
        errorStatus = AggregateConfigurationUtil.verifyOutputConfig(
                inputColNames.getValue(), inputColTypes.getValue(), aggrKeys.getValue(), 
                targets.getValue(), outputSources.getValue(), manualOutputSetup.getValue())
            .map(toStatus);
        
        outputSources.setStatus(errorStatus.orElse(Status.STATUS_OK));
        
        return errorStatus;
    }
    
    /**
     * Return the string form of aggregate converter's output.
     * @param idx The column index.
     * @param nameProvider The column name provider.
     * @param function The aggregation function.
     * @return The column string.
     */
    private static String toOutputSchemaString(int idx, IntFunction<String> nameProvider, AggregateFunction function)
    {
        // A column-less output is named after the function alone, e.g. "COUNT".
        if (idx < 0)
        {
            return function.name();
        }
        String colName = toOutputSchemaString(idx, nameProvider.apply(idx));
        if (function == null)
        {
            return colName;
        }
        else
        {
            // For example, column "price" with SUM gives "price.SUM".
            return String.join(".", colName, function.name());
        }
    }

    /**
     * Returns the string representation of the output column
     * @param function The function of input column (use only COUNT)
     * @return The string representation of the function.
     */
    public static String toDisplayString(AggregateFunction function)
    {
        // Note that the COUNT does not relate with input column
        Assert.equals(AggregateFunction.COUNT, function, "Function");
        // COUNT needs no input column, so its output type is asked for with 0.
        return addTypeString(function.toString(), function.getOutputType(0));
    }
    
    /**
     * Return the string representation of some column and the function of aggregate target output.
     * @param col The model of aggregate converter input column.
     * @param func The kinds of output column.
     * @return The string representation of the kind of output column.
     */
    public static String toDisplayString(InputDataColumn col, AggregateFunction func)
    {
        Assert.notNull(col, "Column");
        Assert.notNull(func, "Function");
        
        String dispStr = Messages.getString("AggregateConverterModel.OutputSource", indexedColumnName(col), func.toString());
        // The output type depends on the input column's type.
        return addTypeString(dispStr, func.getOutputType(col.getType()));
    }
    
}
