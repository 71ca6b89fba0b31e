/*
 * Builds the property table for a module operation. It has fixed rows for name, input data and
 * comment, plus one row per visible, enabled element of a configurator that the server service
 * creates from the model's module, operation and properties. When property values change, through
 * an editor row, the "properties" field, or a DPCRecreatedEvent from the project, the configurator
 * is rebuilt and the table regenerated. Rows whose keys did not change are reused from a cache,
 * and a flag ignores configuration events raised during a rebuild.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.PropertyConfigurator;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.event.DPCRecreatedEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.DesignerEventListener;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.PropertyValueListener;
import com.zenlatix.ds.studio.pe.editor.ConfigElementEditorFactory;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModuleOperationPropertySource extends ComponentModelPropertySource implements
        PropertyEventListener, ScriptDesignerConstants {

    // state
    private final ProjectModel project;
    private final ScriptModel script;
    private final ModuleOperationModel model;

    // listeners
    private final PropertyValueListener valueListener = new PropertyValueListenerImpl();
    private final FieldValueChangeListener propertyFieldValueChangeListener = new PropertyFieldValueChangeListener();
    /**
     * Created in the constructor because it calls refreshConfigurator on this instance. It is
     * registered with the project there and removed in disposeContent.
     */
    private final DesignerEventListener designerEventListener;

    // fields and property
    private final Map<String, Property> propertyMap = new HashMap<String, Property>();

    private StringField name;
    private ListField inputData;
    private PropertiesField properties;
    private StringField comment;

    // configurator stuff
    private PropertyConfigurator propertyConfigurator;
    /**
     * True while refreshTable runs. eventReceived returns early during that time, so events raised
     * while rows are built do not start a nested refresh.
     */
    private boolean refreshingTable = false;

    /**
     * Keeps the input-data list field in step with the model's input source. A null source shows
     * NO_INPUT_DATA, and events with other ids are ignored.
     */
    private FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListener() {
        public void fieldValueChanged(FieldValueChangeEvent e) {
            if ("inputDataFlow".equals(e.getId()) //$NON-NLS-1$
                    && null == model.getInputFrom()) {
                inputData.setValue(ModelConstants.NO_INPUT_DATA);
            } else if ("inputDataFlow".equals(e.getId())) { //$NON-NLS-1$
                inputData.setValue(model.getInputFrom());
            } 
        }
    };

    /**
     * The model must have a parent script, and that script a parent project, because both are read
     * here.
     */
    public ModuleOperationPropertySource(ModuleOperationModel model) throws Exception {
        super(model);
        Assert.notNull(model, "ModuleOperationModel"); //$NON-NLS-1$
        this.model = model;
        this.script = model.getParentScript();
        this.project = this.script.getParentProject();

        // Registers the designer event listener
        designerEventListener = new DesignerEventListener() {
            public void eventOccured(DesignerEvent event) {
                if (event instanceof DPCRecreatedEvent) {
                    try {
                        refreshConfigurator();
                    } catch (Exception ex) {
                        Res.designer().warn(
                                "Failed to refresh configurator.", ex); //$NON-NLS-1$
                    }
                }
            }
        };
        project.addDesignerEventListener(designerEventListener);
    }

    protected void afterInit() throws Exception {
        // This must run first, because refreshTable reads the configurator's group keys.
        refreshConfigurator();
        name = (StringField) model.getField("name"); //$NON-NLS-1$
        addMonitorField(name);

        // The input field is set up here only if the model accepts input and does not hide the
        // field. refreshTable still creates it later whenever the model can have input data and
        // the field is missing.
        if (model.canHaveInputData() && !model.isInputDataFieldHidden() ) {
            model.addFieldValueChangeListener(fieldValueChangeListener);
            inputData = PropertySourceUtil.createSingleInputFromField(model.getParentScript(),
                    model);
            addMonitorField(inputData);
        }

        properties = (PropertiesField) model.getField("properties"); //$NON-NLS-1$
        properties.addFieldValueChangeListener(propertyFieldValueChangeListener);

        comment = (StringField) model.getField("comment"); //$NON-NLS-1$
        refreshTable();
    }

    /**
     * Detaches from the project, the properties field and the model, so none of them calls into
     * this source after disposal.
     */
    protected void disposeContent() throws Exception {
        super.disposeContent();
        project.removeDesignerEventListener(designerEventListener);
        properties.removeFieldValueChangeListener(propertyFieldValueChangeListener);
        model.removeFieldValueChangeListener(fieldValueChangeListener);
    }

    /**
     * Each value holder registered in refreshConfigurator calls this. Only constraint changes are
     * handled: the changed key's row is rebuilt, and the other rows come from propertyMap.
     */
    public void eventReceived(ConfigEvent event) {
        if (refreshingTable) {
            return;
        }

        if (event.getType() == ConfigEvent.TYPE_CONSTRAINT_CHANGED) {
            try {
                String updatedKey = event.getKey();
                refreshTable(updatedKey);
                fireRefreshRequired();
            } catch (Exception e) {
                StudioService studioService = getServices().find(StudioService.class);
                studioService.showErrorMessageDialog(
                		Messages.getString("ModuleOperationPropertySource.Error.PropertyUpdate.Title"), //$NON-NLS-1$
                        Messages.getString("ModuleOperationPropertySource.Error.PropertyUpdate.Message"), e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Clears every cached row, because those rows belong to the old value holders. It then builds
     * a new configurator from the model's current module, operation and properties, and subscribes
     * this source to every holder for both events and value updates.
     */
    private void refreshConfigurator() throws Exception {
        propertyMap.clear();
        ServerService serverService = getServices().find(ServerService.class);
        DataProcessingOperationConfigElementContainer operationConfigurator = serverService
                .createOperationConfigurator(project, model.getModuleName(), model
                        .getOperationName(), model.getProperties());
        propertyConfigurator = new PropertyConfigurator(project, operationConfigurator);
        for (PropertyValueHolder valueHolder : propertyConfigurator.getAllPropertyValueHolders()) {
            valueHolder.addEventListener(this);
            valueHolder.addValueListener(valueListener);
        }
    }

    private void refreshTable() throws Exception {
        refreshTable(null);
    }

    /**
     * With updatedKey null, rows are created only for keys missing from propertyMap. With a key,
     * for example "k" after a constraint change, "k" gets a new row even if it is cached, while
     * every other key reuses its cached row.
     */
    private void refreshTable(String updatedKey) throws Exception {
        refreshingTable = true;
        List<Property> propertyList = new ArrayList<Property>();

        FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME,
                MessageFormat.format(Messages.getString("ModuleOperationPropertySource.Name.Description"), //$NON-NLS-1$
                        model.getLabel()), name, false, getServices());
        nameProperty.setStrict(true);
        propertyList.add(nameProperty);

        if (model.canHaveInputData()) {
            if (this.inputData == null) {
                model.addFieldValueChangeListener(fieldValueChangeListener);
                this.inputData = PropertySourceUtil.createSingleInputFromField(model
                        .getParentScript(), model);
                addMonitorField(this.inputData);
            }
            Property inputDataProperty = new ListProperty(BASIC, LABEL_INPUT_DATA,
                    MessageFormat.format(Messages.getString("ModuleOperationPropertySource.InputData.Description"), //$NON-NLS-1$
                            model.getLabel()), inputData);
            propertyList.add(inputDataProperty);
        }

		// Groups, and the holders within each group, are walked in configurator order, and that
		// order becomes the table layout.
		String[] groupKeys = propertyConfigurator.getGroupKeys();
		for (int i = 0,  groupsLength = groupKeys.length; i < groupsLength; i++) {
            // the XMLFW group is not shown for parallel streaming scripts
            if (script.isParallelStreaming() && "XMLFW".equals(groupKeys[i])) { //$NON-NLS-1$
                continue;
            }

            String groupLabel = propertyConfigurator.getLabel(groupKeys[i]);
            PropertyValueHolder[] fields = propertyConfigurator
                    .getPropertyValueHolders(groupKeys[i]);
            for (int j = 0, fieldsLength = fields.length; j < fieldsLength; j++) {
                FieldConstraint constraint = fields[j].getConstraint();
                // Hidden or disabled elements get no row and are not cached.
                if (!constraint.isVisible() || !constraint.isEnabled()) {
                    continue;
                }

                String key = fields[j].getId();
                if (!key.equals(updatedKey)) {
                    Property property = propertyMap.get(key);
                    if (property != null) {
                        propertyList.add(property);
                        continue;
                    }
                }

                String label = constraint.getLabel();
                String description = constraint.getDescription();
                // Resource constraints get a ResourceProperty. Any other element needs an editor
                // from ConfigElementEditorFactory; if the factory returns null, the element is
                // left out.
                if ((Object) constraint instanceof ResourceConstraint) {
                    Property property = new ResourceProperty(groupLabel, label, description,
							fields[j], project, getServices());
                    propertyList.add(property);
                    propertyMap.put(key, property);
				} else {
					TableCellEditor cellEditor = ConfigElementEditorFactory
							.createCellEditor(fields[j], getServices());
					if (cellEditor != null) {
						TableCellRenderer cellRenderer = ConfigElementEditorFactory
								.createCellRenderer(fields[j], getServices());
						ConfigElementProperty property = new ConfigElementProperty(
								groupLabel, label, description, fields[j],
								getServices(), cellEditor, cellRenderer);
						propertyList.add(property);
						propertyMap.put(key, property);
					}
                }
            }
        }

        propertyList.add(new CommentProperty(getServices(), comment));

        setTableModel(new PropertyTableModel(propertyList));

        refreshingTable = false;
    }

    private class PropertyValueListenerImpl implements PropertyValueListener {
        public void valueUpdating(Object oldValue, Object newValue) {
        }

        /**
         * Brackets the update as a "PropertyValue" modification on the script. The finally block
         * closes it even if firing the table change throws.
         */
        public void valueUpdated(Object oldValue, Object newValue) {
            script.notifyModelModificationStart("PropertyValue"); //$NON-NLS-1$
            try {
                try {

                    // Writing the values back first means the configurator rebuilt in the next
                    // step starts from the new properties.
                    model.setProperties(propertyConfigurator.getProperties());
                    refreshConfigurator();
                    refreshTable();
                    fireRefreshRequired();
                } catch (Exception ex) {
                    // Failures go to the model's exception handler, and the table is still told
                    // its data changed.
                    model.getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
                getTableModel().fireTableDataChanged();
            } finally {
                script.notifyModelModificationEnd("PropertyValue"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Does the same rebuild as a value update but writes nothing back, because here the new
     * properties are already in the field.
     */
    private class PropertyFieldValueChangeListener implements FieldValueChangeListener {
        public void fieldValueChanged(FieldValueChangeEvent e) {
            try {
                refreshConfigurator();
                refreshTable();
                fireRefreshRequired();
            } catch (Exception ex) {
                model.getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
            }
            getTableModel().fireTableDataChanged();
        }
    }
}
