/*
 * Builds the property sheet for a launch operation. afterInit pulls the name, command, arguments,
 * working directory, synchronous, exit-status, stdout, timeout and comment fields from the model,
 * registers each for monitoring, wraps each in an editor property and installs them in a
 * PropertyTableModel. The synchronous flag decides whether the three dependent run options are
 * visible: a listener on its property hides or shows them and refreshes the table, and the same
 * rule is applied once more right after the table model is set, because the listener reacts only
 * to later changes.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.LaunchModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * PropertySource of Launch.
 *
 */
@SuppressWarnings("serial")
public class LaunchPropertySource extends ComponentModelPropertySource implements ScriptDesignerConstants {

    /**
     * Typed reference used by afterInit to look up the launch fields by name.
     */
    private final LaunchModel model;

    /**
     * Constructs new instance with specified LaunchModel.
     * @param model
     */
    public LaunchPropertySource(LaunchModel model) {
        super(model);
        // Java runs super(model) before this check, so the superclass constructor has already
        // received the value by the time a null model is rejected here.
        Assert.notNull(model, "LaunchModel");
        this.model = model;
    }

    @Override
    protected void afterInit() throws Exception {

        // 初期化
        StringField name = (StringField) model.getField("name");
        // Each field backing a property is passed to addMonitorField; the casts require the model
        // to hold each name with exactly this field type, otherwise a ClassCastException is thrown
        // here.
        addMonitorField(name);

        StringField command = (StringField)model.getField("command");
        addMonitorField(command);
        StringArrayField args = (StringArrayField)model.getField("arguments");
        addMonitorField(args);

        StringField workingDirectory = (StringField)model.getField("workingDirectory");
        addMonitorField(workingDirectory);
        BooleanField synchronous = (BooleanField)model.getField("synchronous");
        addMonitorField(synchronous);
        BooleanField checkExitStatus = (BooleanField)model.getField("checkExitStatusEnabled");
        addMonitorField(checkExitStatus);
        BooleanField holdStdout = (BooleanField)model.getField("holdStdout");
        addMonitorField(holdStdout);
        // The timeout is held as a StringField, and its property below is typed String.class to
        // match.
        StringField timeout = (StringField)model.getField("timeout");
        addMonitorField(timeout);

        StringField comment = (StringField)model.getField("comment");
        addMonitorField(comment);

        // PropertyTableModel作成
        List<Property> propertyList = new ArrayList<Property>();
        // The description is a MessageFormat pattern filled with LaunchModel.OPERATION_LABEL;
        // setStrict(true) is applied only to the name property.
        FieldProperty nameProperty = new FieldProperty(BASIC,
            LABEL_NAME,
            MessageFormat.format(Messages.getString("LaunchPropertySource.Name.Description"), LaunchModel.OPERATION_LABEL), name, false, getServices());
        nameProperty.setStrict(true);

        Property commandProperty = new FileChooserProperty(MANDATORY,
            Messages.getString("LaunchPropertySource.Command"),
            Messages.getString("LaunchPropertySource.Command.Description"), getServices(), command, true, null, null, null);

        Property argsProperty = new StringArrayProperty(MANDATORY,
            Messages.getString("LaunchPropertySource.Argument"),
            Messages.getString("LaunchPropertySource.Argument.Description"), args,
            Messages.getString("LaunchPropertySource.Argument"), Messages.getString("LaunchPropertySource.7"), getServices());

        // The working directory and the four run options all share the Run category.
        Property workingDirectoryProperty = new DirectoryChooserProperty(Messages.getString("LaunchPropertySource.Category.Run"),
            Messages.getString("LaunchPropertySource.WorkingDirectory"),
            Messages.getString("LaunchPropertySource.WorkingDirectory.Description"), getServices(), workingDirectory, true, null);

        final Property synchronousProperty = new FieldProperty(Messages.getString("LaunchPropertySource.Category.Run"),
            Messages.getString("LaunchPropertySource.WaitForExit"),
            Messages.getString("LaunchPropertySource.WaitForExit.Description"), synchronous, false, getServices());
        // The listener and the last line of afterInit cast getValue() to Boolean and unbox it, so
        // this property must hold a Boolean.
        synchronousProperty.setType(Boolean.class);

        final Property checkExitStatusProperty = new FieldProperty(Messages.getString("LaunchPropertySource.Category.Run"),
            Messages.getString("LaunchPropertySource.CheckExitStatus"),
            Messages.getString("LaunchPropertySource.CheckExitStatus.Description"), checkExitStatus, false, getServices());
        checkExitStatusProperty.setType(Boolean.class);

        final Property holdStdoutProperty = new FieldProperty(Messages.getString("LaunchPropertySource.Category.Run"),
            Messages.getString("LaunchPropertySource.HoldStdout"),
            Messages.getString("LaunchPropertySource.HoldStdout.Description"), holdStdout, false, getServices());
        holdStdoutProperty.setType(Boolean.class);

        final Property timeoutProperty = new FieldProperty(Messages.getString("LaunchPropertySource.Category.Run"),
            Messages.getString("LaunchPropertySource.Timeout"),
            Messages.getString("LaunchPropertySource.Timeout.Description"), timeout, false, getServices());
        timeoutProperty.setType(String.class);

        Property commentProperty = new CommentProperty(getServices(), comment);

        // 「Synchronous」の選択によって、「Check Exit Status」、「Hold stdout」と「Timeout」を操作できるかどうかを決める
        synchronousProperty.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Reads the new state from the property rather than from the event; an unchecked
                // box (false) gives hidden=true, so the exit-status, stdout and timeout rows
                // disappear.
                boolean  isChecked = (Boolean) synchronousProperty.getValue();
                updateHiddenProperty(!isChecked, checkExitStatusProperty, holdStdoutProperty, timeoutProperty);
                // Without refreshing, the table would keep showing or omitting rows whose hidden
                // state has just changed.
                getTableModel().refresh();
            }
        });

        // The insertion order here is the order in which the rows are handed to the
        // PropertyTableModel.
        propertyList.add(nameProperty);
        propertyList.add(commandProperty);
        propertyList.add(argsProperty);
        propertyList.add(workingDirectoryProperty);
        propertyList.add(synchronousProperty);
        propertyList.add(checkExitStatusProperty);
        propertyList.add(holdStdoutProperty);
        propertyList.add(timeoutProperty);

        propertyList.add(commentProperty);

        // The listener calls getTableModel(), so it relies on the model set here; the call that
        // follows applies the initial hidden state from the stored synchronous value.
        setTableModel(new PropertyTableModel(propertyList));

        // 通常場合
        updateHiddenProperty(!(Boolean) synchronousProperty.getValue(), checkExitStatusProperty, holdStdoutProperty, timeoutProperty);
    }

    /**
     * Sets the hidden state of the specified properties.
     *
     * @param hidden true to hide the properties
     * @param properties properties to update
     */
    private void updateHiddenProperty(boolean hidden, Property... properties) {
        // Sets the same flag on every given property and does nothing when none are given; it does
        // not refresh the table, so a caller with a visible table must refresh it itself.
        for(Property property : properties){
            property.setHidden(hidden);
        }
    }
}
