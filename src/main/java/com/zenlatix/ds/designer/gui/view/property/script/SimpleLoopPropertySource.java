/*
 * Builds two property tables for a simple loop start model. The inspector table holds name, loop
 * count and comment, and a fuller table for output also holds whatever rows LoopPropertyHelper
 * adds. Unlike the other sources here, it looks up and monitors its three fields once in the
 * constructor, and afterInit only assembles the tables. Both tables hold the same Property
 * instances over the same fields.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.SimpleLoopStartModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SimpleLoopPropertySource extends ComponentModelPropertySource
        implements ScriptDesignerConstants {

    private final StringField nameField;

    private final StringField loopCountField;

    private final StringField commentField;

    private final LoopPropertyHelper loopPropertyHelper;

    /**
     * Output table; stays null until afterInit has run refreshTable.
     */
    private PropertyTableModel informationModel;


    /**
     * Constructor.
     * @param model A simple loop start model.
     */
    public SimpleLoopPropertySource(SimpleLoopStartModel model) {
        super(model);
        Assert.notNull(model, "Model"); //$NON-NLS-1$
        // Each lookup is cast to StringField; a field of another type fails here with
        // ClassCastException.
        this.nameField = (StringField) model.getField("name");
        this.loopCountField = (StringField) model.getField("loopCount");
        this.commentField = (StringField) model.getField("comment");
        this.loopPropertyHelper = new LoopPropertyHelper(model);
        this.addMonitorField(nameField);
        this.addMonitorField(loopCountField);
        this.addMonitorField(commentField);
    }


    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.designer.gui.view.property.script.ComponentModelPropertySource#afterInit()
     */
    protected void afterInit() {
        refreshTable();
    }

    private void refreshTable() {
        List<Property> documentProperties = new ArrayList<Property>();
        FieldProperty nameProperty = new FieldProperty(
                BASIC,
                LABEL_NAME,
                MessageFormat.format(
                        Messages.getString("SimpleLoopPropertySource.Name.Description"),
                        SimpleLoopStartModel.OPERATION_LABEL),
                        nameField,
                        false,
                        getServices());
        nameProperty.setStrict(true);
        documentProperties.add(nameProperty);
        FieldProperty loopCountProperty = new FieldProperty(
                MANDATORY,
                Messages.getString("SimpleLoopPropertySource.LoopCount"),
                Messages.getString("SimpleLoopPropertySource.LoopCount.Description"),
                loopCountField,
                true,
                getServices());
        documentProperties.add(loopCountProperty);
        // The helper appends its rows to the output list only, between loop count and comment; the
        // inspector list below never gets them.
        this.loopPropertyHelper.configureDocumentProperties(documentProperties, getServices());
        Property commentProperty = new CommentProperty(this.getServices(), this.commentField);
        documentProperties.add(commentProperty);
        this.informationModel = new PropertyTableModel(documentProperties);

        // The inspector table reuses the three property objects already made instead of creating
        // new ones.
        List<Property> inspectorProperties = new ArrayList<Property>();
        inspectorProperties.add(nameProperty);
        inspectorProperties.add(loopCountProperty);
        inspectorProperties.add(commentProperty);

        this.setTableModel(new PropertyTableModel(inspectorProperties));
    }

    /**
     * {@inheritDoc}
     */
    public PropertyTableModel getInformationToBeOutput() {
        // Returns the table built by the last refreshTable call, or null before afterInit.
        return this.informationModel;
    }


}
