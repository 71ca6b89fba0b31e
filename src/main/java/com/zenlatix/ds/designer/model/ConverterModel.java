/*
 * Base for designer models of converter components: it tracks input data flows by input key,
 * stores the output columns as parallel name/type string arrays next to the generated XML schema,
 * and handles designer events. Subclasses supply validate and createOutputSchema.
 * updateOutputSchemaIfValidated calls createOutputSchema only when validate returns empty, and
 * passes its columns to saveOutputSchema. saveOutputSchema sets the default output schema and both
 * saved arrays, while getSavedOutputSchema rebuilds the XML from those arrays. Static helpers turn
 * table schemas into InputDataColumn lists and format column labels.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.designer.model.event.DataFlowCreatedEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.model.event.LinkDeletedEvent;
import com.zenlatix.ds.designer.model.event.VariableDeletedEvent;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.checker.Checker;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.script.model.ConverterComponent;
import com.zenlatix.ds.script.model.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public abstract class ConverterModel extends ProcessComponentModel {
  
  private static final String COLUMN_INDEX_FORMAT = "[%d]";
  private static final String COLUMN_TYPE_FORMAT = " (%s)";
  
  protected static final String SCHEMA_SP_KEY_COLUMNS = "=";
  protected static final String SCHEMA_SP_SIDE_COLUMN = ".";
  protected static final String SCHEMA_SP_COLUMN_FUNC = ".";
  
  public static final String FIELD_OUTPUT_SCHEMA_NAMES = "outputColumnNames";
  public static final String FIELD_OUTPUT_SCHEMA_TYPES = "outputColumnTypes";
  public static final String FIELD_MANUAL_OUTPUT_SETUP = "manualOutputSetup";
  
  /**
   * Column types are stored as decimal strings of the integer type codes and parsed back in
   * getSavedOutputSchema.
   */
  private final StringArrayField savedOutputColNames = addField(new StringArrayField(FIELD_OUTPUT_SCHEMA_NAMES, false));
  private final StringArrayField savedOutputColTypes = addField(new StringArrayField(FIELD_OUTPUT_SCHEMA_TYPES, false));
  
  protected final BooleanField manualOutputSetup = addField(new BooleanField(FIELD_MANUAL_OUTPUT_SETUP));
  
  ConverterModel(ConverterComponent serverModel) throws Exception {
    super(serverModel);
    manualOutputSetup.setValue(serverModel.getManualOutputSetup());
  }
  
  public void setManualOutputSetup(boolean value) {
    manualOutputSetup.setValue(value);
  }
  
  public boolean getManualOutputSetup() {
    return manualOutputSetup.getValue();
  }
  
  /**
   * Returns the names and sources of Input flows in Map<input-key, source-key>. It is used to describe the connection of
   * components on Input Ports. Source key is the source OUTPUT key or the source component name. That is, if the source
   * component model is a StartModel, then it is the OUTPUT key. Otherwise, it is the source component name.
   */
  public Map<String, String> getInputSources() {
    // When two flows share an input key, the later one in iteration order overwrites the earlier
    // one.
    Map<String, String> map = new HashMap<>();
    for (DataFlowModel dataFlow : getInputDataFlows()) {
      if (dataFlow.getSource() instanceof StartModel) {
        map.put(dataFlow.getTargetInputKey(), dataFlow.getSourceOutputKey());
      } else {
        map.put(dataFlow.getTargetInputKey(), dataFlow.getSource().getName());
      }
    }
    return map;
  }
  
  /**
   * For a StartModel source, the schema is that of the script variable named by the flow's output
   * key; otherwise it is the source's default output schema.
   */
  public Map<String, String> getInputSchemas() {
    Map<String, String> map = new HashMap<>();
    for (DataFlowModel dataFlow : getInputDataFlows()) {
      map.put(dataFlow.getTargetInputKey(), getSourceOutputSchema(dataFlow));
    }
    return map;
  }
  
  /**
   * Disposes only the first flow on the given input key; an unknown key does nothing.
   */
  public final void removeInputDataFlow(String key) throws Exception {
    DataFlowModel flow = null;
    for (DataFlowModel f : getInputDataFlows()) {
      if (f.getTargetInputKey().equals(key)) {
        flow = f;
        break;
      }
    }
    
    if (flow != null) flow.dispose();
  }
  
  /**
   * This method saves the table schema. WARNING : FieldValueChangeEvent is fired each time a value changes.
   * 
   * @param columns
   *          : each element is an array of size 2, column name and column type.
   */
  public final void saveOutputSchema(List<Object[]> columns) {
    // Each column needs a String at [0] and an Integer at [1], or the casts throw. ["id", 4] is
    // stored as name "id" and type "4".
    TableSchemaGenerator generator = new TableSchemaGenerator();
    List<String> names = new ArrayList<>();
    List<String> types = new ArrayList<>();
    
    columns.forEach(column -> {
      names.add(String.valueOf(column[0]));
      types.add(String.valueOf(column[1]));
      generator.addColumn((String) column[0], (Integer) column[1]);
    });
    
    // The XML schema is set before the two arrays, so listeners on the saved-array fields see the
    // new schema already in place.
    setDefaultOutputSchema(generator.generateXMLSchema());
    
    savedOutputColNames.setValue(names.toArray(new String[0]));
    savedOutputColTypes.setValue(types.toArray(new String[0]));
  }
  
  /**
   * Same as the List overload, but consumes whatever the iterator has left.
   */
  protected void saveOutputSchema(Iterator<Object[]> columns) {
    TableSchemaGenerator generator = new TableSchemaGenerator();
    List<String> names = new ArrayList<>();
    List<String> types = new ArrayList<>();
    
    columns.forEachRemaining(column -> {
      names.add(String.valueOf(column[0]));
      types.add(String.valueOf(column[1]));
      generator.addColumn((String) column[0], (Integer) column[1]);
    });
    
    setDefaultOutputSchema(generator.generateXMLSchema());
    
    savedOutputColNames.setValue(names.toArray(new String[0]));
    savedOutputColTypes.setValue(types.toArray(new String[0]));
  }
  
  /**
   * Expects both arrays to have the same length and the types to be parseable integers; a shorter
   * types array or a non-numeric entry throws.
   */
  protected final String getSavedOutputSchema() {
    TableSchemaGenerator generator = new TableSchemaGenerator();
    String[] names = savedOutputColNames.getValue();
    String[] types = savedOutputColTypes.getValue();
    
    int count = names.length;
    for (int i = 0; i < count; i++) {
      generator.addColumn(names[i], Integer.parseInt(types[i]));
    }
    
    return generator.generateXMLSchema();
  }
  
  /**
   * The validator calls validate, drops its result and always accepts the new value.
   */
  protected FieldValueValidator getValidator() {
    return new FieldValueValidator() {
      @Override
      public Status validate(Object newValue) {
        ConverterModel.this.validate();
        return Status.STATUS_OK;
      }
    };
  }
  
  @Override
  public String getDefaultInputSchema() {
    return "";
  }
  
  @Override
  public boolean canCreateInputFlow(ComponentModel source) {
    // Only flows from a component to itself are refused; the output side applies the same rule.
    return source != this;
  }
  
  @Override
  public boolean canCreateOutputFlow(ComponentModel target) {
    return target != this;
  }
  
  @Override
  public boolean isNameRequired() {
    return true;
  }
  
  @Override
  public void handleDesignerEvent(DesignerEvent event) throws Exception {
    if (event instanceof IdentifiableNameChangedEvent) {
      handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);
    }

    else if (event instanceof VariableDeletedEvent) {
      handleVariableDeleteEvent((VariableDeletedEvent) event);
    }

    else if (event instanceof DataFlowCreatedEvent) {
      handleDataFlowCreatedEvent((DataFlowCreatedEvent) event);
    }

    else if (event instanceof LinkDeletedEvent) {
      handleLinkDeleteEvent((LinkDeletedEvent) event);
    }
  }
  
  /**
   * Renames only apply to events from this script, and only the first input flow from the start
   * node with the old variable name is rekeyed.
   */
  private void handleIdentifiableNameChangeEvent(IdentifiableNameChangedEvent event) {
    if (event.getParentScript() != getParentScript()) return;
    
    String oldName = event.getOldName();
    String newName = event.getNewName();
    
    for (DataFlowModel dataFlow : getInputDataFlows()) {
      if (isFromScriptVariable(dataFlow, oldName)) {
        dataFlow.setSourceOutputKey(newName);
        return;
      }
    }
  }
  
  /**
   * Only deleted XML input parameters matter; the first flow that reads that variable is disposed.
   */
  private void handleVariableDeleteEvent(VariableDeletedEvent event) throws Exception {
    if (event.getParentScript() != getParentScript()) return;
    
    VariableModel variable = event.getSourceVariableModel();
    if (!variable.isInputParam() || variable.getType() != Type.XML) return;
    
    String variableName = event.getName();
    for (DataFlowModel dataFlow : getInputDataFlows()) {
      if (isFromScriptVariable(dataFlow, variableName)) {
        dataFlow.dispose();
        return;
      }
    }
  }
  
  protected abstract void handleDataFlowCreatedEvent(DataFlowCreatedEvent event) throws Exception;
  
  protected abstract void handleLinkDeleteEvent(LinkDeletedEvent event) throws Exception;
  
  /**
   * Validate if properties or input schema is different from what is saved.
   * 
   * @return the error status, or empty if valid
   */
  protected abstract Optional<Status> validate();
  
  /**
   * Create Output schema. Must be called only when each property is a valid value. When overriding the method, parse
   * input schema to get properly identified columns.
   * 
   * @return Each element is an array of size 2 : column name, type
   */
  protected abstract List<Object[]> createOutputSchema() throws Exception;
  
  protected final void updateOutputSchemaIfValidated() throws Exception {
    Optional<Status> errorStatus = validate();
    if (!errorStatus.isPresent()) saveOutputSchema(createOutputSchema());
  }
  
  /**
   * Null or empty input, or a schema that is not an in-memory table, gives an empty list.
   * Otherwise the first element child is taken as the row, and each of its element children
   * becomes a column with its comment as the name, its position as the index and its type.
   */
  public static List<InputDataColumn> parseTableSchema(String schema) throws Exception {
    if (schema == null || schema.isEmpty()) return Collections.emptyList();
    
    ParserManager parserMgr = ParserManager.getInstance();
    
    ElementOutputIcon tableIcon = parserMgr.parseOutput(schema);
    if (!Checker.isTableSchemaInMemory(tableIcon)) return Collections.emptyList();
    
    ClientModel[] tableChildren = tableIcon.getChildren(ElementOutputIcon.class);
    ElementOutputIcon rowIcon = (ElementOutputIcon) tableChildren[0];
    ClientModel[] rowChildren = rowIcon.getChildren(ElementOutputIcon.class);
    
    List<InputDataColumn> columnList = new ArrayList<>();
    for (int i = 0; i < rowChildren.length; i++) {
      ElementOutputIcon columnIcon = (ElementOutputIcon) rowChildren[i];
      columnList.add(new InputDataColumn(columnIcon.getComment(), i, columnIcon.getType()));
    }
    
    return columnList;
  }
  
  protected static boolean isFromScriptVariable(DataFlowModel flow, String varName) {
    // Only flows from the start node carry a variable name in their output key.
    if (flow.getSource() instanceof StartModel) {
      return varName.equals(flow.getSourceOutputKey());
    }
    
    return false;
  }
  
  protected static String getSourceOutputSchema(DataFlowModel flow) {
    ComponentModel from = flow.getSource();
    
    if (from instanceof StartModel) {
      return from.getParentScript().getVariableByName(flow.getSourceOutputKey()).getSchema();
    }
    
    return from.getDefaultOutputSchema();
  }
  
  protected static String getSourceName(DataFlowModel flow) {
    ComponentModel from = flow.getSource();
    
    if (from instanceof StartModel) return flow.getSourceOutputKey();
    return from.getName();
  }
  
  /**
   * An empty name becomes its 1-based index in brackets; idx 2 gives "[3]".
   */
  protected static String toOutputSchemaString(int idx, String name) {
    if (name.isEmpty()) return String.format(COLUMN_INDEX_FORMAT, idx + 1);
    return name;
  }
  
  /**
   * Name "price" at index 0 gives "price[1]".
   */
  protected static String indexedColumnName(InputDataColumn col) {
    return col.getName() + String.format(COLUMN_INDEX_FORMAT, col.getIndex() + 1);
  }
  
  protected static String addTypeString(String displayStr, int type) {
    return displayStr + String.format(COLUMN_TYPE_FORMAT, TableDataTypeUtil.toString(type));
  }
  
  /**
   * Combines both helpers, giving for example "price[1]" followed by the type name in parentheses.
   */
  public static String toDisplayString(InputDataColumn column) {
    return addTypeString(indexedColumnName(column), column.getType());
  }
}
