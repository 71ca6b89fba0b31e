/*
 * Builds two property tables for a script call component. One is an inspector table with only the
 * name and comment. The other is an information table for output that also describes which script
 * is called, whether its I/O list is kept manually, and its input and output variables. afterInit
 * reads the script type, project flags, I/O snapshot and input data flows once, and turns them
 * into fixed properties. Variable tables have one row per name in the snapshot's type lists,
 * sorted by name.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.document.TablePropertyInformation;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.script.model.Type;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The class to present the properties of ScriptCallModel.
 * 
 * 
 */
public class ScriptCallPropertySource extends ComponentModelPropertySource
                                        implements ScriptDesignerConstants {
    /**
     * These labels and headers are resolved from Messages once, when the class loads.
     */
    private static final String LABEL_SAME_PROJECT_SCRIPT = Messages
                    .getString("ScriptCallPropertySource.SameProjectScript.Label");

    private static final String LABEL_SCRIPT = Messages
                    .getString("ScriptCallPropertySource.Script.Label");

    private static final String LABEL_OTHER_PROJECT_SCRIPT = Messages
                    .getString("ScriptCallPropertySource.OtherProjectScript.Label");
    
    private static final String LABEL_SHARED_PROJECT = Messages
                    .getString("ScriptCallPropertySource.SharedProject.Label");
    
    private static final String LABEL_OWNER = Messages
                    .getString("ScriptCallPropertySource.Owner.Label");
    
    private static final String LABEL_PROJECT = Messages
                    .getString("ScriptCallPropertySource.Project.Label");

    private static final String LABEL_SERVICE_SCRIPT = Messages
                    .getString("ScriptCallPropertySource.ServiceScript.Label");

    private static final String LABEL_SERVICE = Messages
                    .getString("ScriptCallPropertySource.Service.Label");

    private static final String CATEGORY_IO = Messages
                    .getString("ScriptCallPropertySource.IO.Category");

    private static final String LABEL_UPDATE_LIST_MANUALLY = Messages
                    .getString("ScriptCallPropertySource.UpdateListManually");

    private static final String LABEL_INPUT_VARIABLES = Messages
                    .getString("ScriptCallPropertySource.InputVariables.Label");

    /**
     * Column order matches the rows from toVariableRow: name and type first, then one column each
     * for the required flag and the value.
     */
    private static final String[] HEADERS_INPUT_VARIABLES = {
                            Messages.getString("ScriptCallPropertySource.VariablesHeader.Name"),
                            Messages.getString("ScriptCallPropertySource.VariablesHeader.Type"),
                            Messages.getString("ScriptCallPropertySource.VariablesHeader.Required"),
                            Messages.getString("ScriptCallPropertySource.VariablesHeader.Value") };

    private static final String LABEL_OUTPUT_VARIABLES = Messages
                    .getString("ScriptCallPropertySource.OutputVariables.Label");    

    /**
     * Output rows have only name and type, because toVariables is called for them with no extra
     * configs.
     */
    private static final String[] HEADERS_OUTPUT_VARIABLES = {
                            Messages.getString("ScriptCallPropertySource.VariablesHeader.Name"),
                            Messages.getString("ScriptCallPropertySource.VariablesHeader.Type") };

    private final ScriptCallModel model;
    /**
     * The information table is assigned only in afterInit, so getInformationToBeOutput returns
     * null before that runs.
     */
    private PropertyTableModel informationModel;

    /**
	 * Create the instance with the specified arguments.
	 */
    public ScriptCallPropertySource(ScriptCallModel model) {
        super(model);
        Assert.notNull(model, "ScriptCallModel");
        this.model = model;
    }

    /**
	 * Initialize the instance. This may be called by init().
	 */
    protected void afterInit() throws Exception {
        StringField name = (StringField) this.model
                                    .getField("name");
        addMonitorField(name);

		StringField commentField = (StringField) this.model.getField("comment");
		addMonitorField(commentField);

        List<Property> documentProperties = new ArrayList<Property>();
        FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME,
                MessageFormat.format(Messages
                                .getString("ScriptCallPropertySource.Name.Description"),
                        ScriptCallModel.OPERATION_LABEL), name, false,
                        getServices());
        nameProperty.setStrict(true);
        documentProperties.add(nameProperty);

		// The script name property is built once and placed at a different position in each branch
		// below.
		FieldProperty scriptNameProperty =
                            createStringProperty(MANDATORY, LABEL_SCRIPT, model.getScriptName());

		// In a test project, the SAME_PROJECT and SERVICE cases also show an "other project
		// script" row set to false.
		final boolean testProject = model.getParentProject().isTestProject();
        // Each case shows the flag for the selected script type set to true and the others false.
        // A value matching none of these cases adds no script rows.
        switch (model.getSelectedScriptType()) {
            case SAME_PROJECT:
            {
                documentProperties.add(createBooleanProperty(MANDATORY, LABEL_SAME_PROJECT_SCRIPT, true));
                documentProperties.add(scriptNameProperty);
                if (testProject) {
                    documentProperties.add(createBooleanProperty(MANDATORY, LABEL_OTHER_PROJECT_SCRIPT, false));
                }
                documentProperties.add(createBooleanProperty(MANDATORY, LABEL_SERVICE_SCRIPT, false));
                break;
            }
            case OTHER_PROJECT:
            {
                documentProperties.add(createBooleanProperty(MANDATORY, LABEL_SAME_PROJECT_SCRIPT, false));
                documentProperties.add(createBooleanProperty(MANDATORY, LABEL_OTHER_PROJECT_SCRIPT, true));
                final boolean sharedProject = model.isSharedProject();
                documentProperties.add(createBooleanProperty(MANDATORY, LABEL_SHARED_PROJECT, sharedProject));
                // An owner row is shown only when the other project is not shared.
                if (!sharedProject) {
                    documentProperties.add(createStringProperty(MANDATORY, LABEL_OWNER, model.getProjectOwner()));
                }
                documentProperties.add(createStringProperty(MANDATORY, LABEL_PROJECT, model.getOtherProjectName()));
                documentProperties.add(scriptNameProperty);
                documentProperties.add(createBooleanProperty(MANDATORY, LABEL_SERVICE_SCRIPT, false));
                break;
            }
            case SERVICE:
            {
                documentProperties.add(createBooleanProperty(MANDATORY, LABEL_SAME_PROJECT_SCRIPT, false));
                if (testProject) {
                    documentProperties.add(createBooleanProperty(MANDATORY, LABEL_OTHER_PROJECT_SCRIPT, false));
                }
                documentProperties.add(createBooleanProperty(MANDATORY, LABEL_SERVICE_SCRIPT, true));
                documentProperties.add(createStringProperty(MANDATORY, LABEL_SERVICE, model.getServiceName()));
                documentProperties.add(scriptNameProperty);
                break;
            }
        }

		final boolean ioManualConfiguration = model.isIOManualConfiguration();

		documentProperties.add(createBooleanProperty(CATEGORY_IO, LABEL_UPDATE_LIST_MANUALLY,
											ioManualConfiguration));

		ScriptCallModel.IOSnapshot snapshot = model.getIOSnapshot();

        // Both variable tables are built from the same snapshot read just above.
        documentProperties.add(createInputVariablesProperty(snapshot));
        documentProperties.add(createOutputVariablesProperty(snapshot));
        
        // create information properties
        Property commentProperty = new CommentProperty(getServices(), commentField);
        // The same name and comment property objects appear in both the information table and the
        // inspector table.
        documentProperties.add(commentProperty);
        informationModel = new PropertyTableModel(documentProperties);
        
        // create inspector properties
        List<Property> inspectorProperties = new ArrayList<Property>();
        inspectorProperties.add(nameProperty);
        inspectorProperties.add(commentProperty);
		setTableModel(new PropertyTableModel(inspectorProperties));
    }

    private FieldProperty createBooleanProperty(String category, String name,
                                              boolean value) {
        return DocumentPropertyUtil.createBooleanProperty(category, name, value, getServices());
    }

    private FieldProperty createStringProperty(String category, String name,
                                              String value) {
        return DocumentPropertyUtil.createStringProperty(category, name, value, getServices());
    }

    private ScriptCallTableProperty createInputVariablesProperty(ScriptCallModel.IOSnapshot snapshot) {
        // The map is seeded from snapshot.getInputValues, then each input data flow adds target
        // input key to source name. On a key clash the flow's source wins. For example, values
        // {a=1, b=2} plus a flow into b from "Read" give {a=1, b=Read}.
        Properties inputValues = Stream.of(model.getInputDataFlows())
            .collect(Collectors.toMap(DataFlowModel::getTargetInputKey, 
                                      ComponentModelUtil::getSourceName,
                                      (rawValue, xmlTypeSourceName) -> xmlTypeSourceName,
                                      snapshot::getInputValues));

        // Rows come only from the keys of the input types, so a value whose key has no type is not
        // shown.
        String[][] variables = toVariables(
                snapshot.getInputTypes(),                        
                snapshot.getInputRequireds(),
                inputValues);
        return new ScriptCallTableProperty(CATEGORY_IO, LABEL_INPUT_VARIABLES,
                HEADERS_INPUT_VARIABLES, variables);
    }

    private static ScriptCallTableProperty createOutputVariablesProperty(ScriptCallModel.IOSnapshot snapshot) {
        String[][] variables = toVariables(snapshot.getOutputTypes());
        return new ScriptCallTableProperty(CATEGORY_IO, LABEL_OUTPUT_VARIABLES,
                                        HEADERS_OUTPUT_VARIABLES, variables);
    }

    private static String[] toVariableRow(String key, Properties types, Properties ...configs) {
        String type = toTypeDisplayString(types.getProperty(key));

        // One extra cell is added per config, in the order given; a key missing from a config
        // yields a null cell.
        Stream<String> configValues =
        	Stream.of(configs).map(c -> c.getProperty(key));

        return Stream.concat(Stream.of(key, type), configValues).
                        toArray(String[]::new);
    }

    private static String[][] toVariables(Properties types, Properties ...configs) {
        // Keys are cast to String and sorted, so types {y, x} give rows for x and then y. A
        // non-String key raises ClassCastException.
        return types.keySet().stream().map(String.class::cast).sorted().
                                    map(key -> toVariableRow(key, types, configs)).
                                    toArray(String[][]::new);
    }

    private static String toTypeDisplayString(String typeName) {
        // A null type name, or one Type.getInstance cannot resolve, is shown as an empty string
        // instead of failing.
        if (typeName != null) {
            try {
                return Type.getInstance(typeName).getDisplayName();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Return the properties to be output as information.
     */
    public PropertyTableModel getInformationToBeOutput() {
        return informationModel;
    }

    /**
     * A read-only table property: it keeps the given header and value arrays as they are, and
     * getValue returns the same array as getValues.
     */
    private static class ScriptCallTableProperty extends Property implements TablePropertyInformation {
        private final String[] headers;
        private final String[][] values;

        ScriptCallTableProperty(String category, String name, String[] headers, String[][] values) {
            super(name);
            this.headers = headers;
            this.values = values;
            setCategory(category);
        }

        public String[] getHeaders() {
            return headers;
        }

        public String[][] getValues() {
            return values;
        }

        @Override
        public void setValue(Object value) {
            // Edits through setValue are rejected.
            throw new UnsupportedOperationException();
        }

        @Override
        public String[][] getValue() {
            return values;
        }
    }
}
