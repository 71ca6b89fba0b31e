/*
 * Builds two property tables for a foreach loop start component: the inspector table used for
 * editing, and a fuller informationModel returned by getInformationToBeOutput. Both tables share
 * the same property objects. The output list also gets whatever rows LoopPropertyHelper adds,
 * placed before the comment. The input data row is backed by a ListField built from the parent
 * script, and a listener on the model refreshes it when inputDataFlow changes. afterInit registers
 * that listener and disposeContent removes it, so the two must stay paired.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ForeachLoopStartModel;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ForeachLoopPropertySource extends ComponentModelPropertySource implements ScriptDesignerConstants {

    private final ForeachLoopStartModel model;
    /**
     * Built in the constructor from the same model; it contributes rows to the output list only.
     */
    private final LoopPropertyHelper loopPropertyHelper;

    /**
     * Assigned in afterInit and rewritten by fieldValueChangeListener on inputDataFlow changes.
     */
    private ListField inputDataField;

    private PropertyTableModel informationModel;

    public ForeachLoopPropertySource(ForeachLoopStartModel model) {
        super(model);
        Assert.notNull(model, "Model");
        this.model = model;
        this.loopPropertyHelper = new LoopPropertyHelper(model);
    }

    @Override
    protected void afterInit() throws Exception {

        model.addFieldValueChangeListener(fieldValueChangeListener);

        List<Property> documentProperties = new ArrayList<Property>();

        // Fields
        StringField nameField = (StringField) model.getField("name");
        addMonitorField(nameField);

        FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME, MessageFormat.format(Messages
                .getString("ForeachLoopPropertySource.Name.Description"), //$NON-NLS-1$
                ForeachLoopStartModel.OPERATION_LABEL), nameField, false, getServices());
        nameProperty.setStrict(true);
        documentProperties.add(nameProperty);

        // PropertySourceUtil builds this from the parent script and the model instead of
        // model.getField, so fieldValueChangeListener is what keeps it current.
        inputDataField = PropertySourceUtil.createSingleInputFromField(model.getParentScript(), model);
        addMonitorField(inputDataField);

        Property inputDataProperty = new ListProperty(BASIC, Messages.getString("ForeachLoopPropertySource.InputData"), //$NON-NLS-1$
                MessageFormat.format(Messages.getString("ForeachLoopPropertySource.InputData.Description"), //$NON-NLS-1$
                        ForeachLoopStartModel.OPERATION_LABEL), inputDataField);
        documentProperties.add(inputDataProperty);

        StringField divisionField = (StringField) model.getField("division");
        addMonitorField(divisionField);

        // Placed in the MANDATORY category and, unlike the name row, offers the variable-insert
        // menu.
        final Property divisionProperty = new FieldProperty(MANDATORY, Messages
                .getString("ForeachLoopPropertySource.Division"), //$NON-NLS-1$
                Messages.getString("ForeachLoopPropertySource.Division.Description"), divisionField, true, //$NON-NLS-1$
                getServices());
        documentProperties.add(divisionProperty);

        StringField separationPathField = (StringField) model.getField("separationPath");
        addMonitorField(separationPathField);

        // The category is a localized message rather than one of the category constants.
        final Property separationPathProperty = new FieldProperty(Messages
                .getString("ForeachLoopPropertySource.XmlDataProcessing"), //$NON-NLS-1$
                Messages.getString("ForeachLoopPropertySource.SeparationPath"), //$NON-NLS-1$
                Messages.getString("ForeachLoopPropertySource.SeparationPath.Description"), //$NON-NLS-1$
                separationPathField, true, getServices());
        documentProperties.add(separationPathProperty);

        // Called after separationPath and before comment, so any helper rows appear between those
        // two in the output table.
        loopPropertyHelper.configureDocumentProperties(documentProperties, getServices());

        StringField commentField = (StringField) model.getField("comment");
        addMonitorField(commentField);

        Property commentProperty = new CommentProperty(getServices(), commentField);
        documentProperties.add(commentProperty);

        informationModel = new PropertyTableModel(documentProperties);

        // The inspector gets the five rows above without the helper's additions.
        List<Property> inspectorProperties = new ArrayList<Property>();
        inspectorProperties.add(nameProperty);
        inspectorProperties.add(inputDataProperty);
        inspectorProperties.add(divisionProperty);
        inspectorProperties.add(separationPathProperty);
        inspectorProperties.add(commentProperty);

        setTableModel(new PropertyTableModel(inspectorProperties));
    }

    @Override
    public PropertyTableModel getInformationToBeOutput() {
        return informationModel;
    }

    @Override
    protected void disposeContent() throws Exception {
        super.disposeContent();

        model.removeFieldValueChangeListener(fieldValueChangeListener);
    }

    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListener() {

        public void fieldValueChanged(FieldValueChangeEvent e) {

            // Only inputDataFlow events are handled; with no input source the row shows
            // NO_INPUT_DATA instead of null.
            if ("inputDataFlow".equals(e.getId())) {

                if (null == model.getInputFrom()) {
                    inputDataField.setValue(ModelConstants.NO_INPUT_DATA);
                } else {
                    inputDataField.setValue(model.getInputFrom());
                }
            }
        }
    };
}
