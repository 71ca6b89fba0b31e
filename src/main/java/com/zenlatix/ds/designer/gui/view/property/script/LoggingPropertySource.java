/*
 * Builds the property sheet for a logging operation and keeps two combo-box fields in step with
 * the LoggingModel in both directions. The logger and level combos are standalone ListFields
 * created here. Each has its own listener that writes edits through to the model, while
 * fieldValueChangeListener, added to the model in afterInit and removed in disposeContent, pushes
 * model changes to "level" and "logger" back into them. Logger choices come from the shell's
 * LoggingManager, and level choices come from LoggingModel.LOG_LEVEL_LIST.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.LoggingModel;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>PropertySource</code> for {@link LoggingModel LoggingModel}.
 *
 */
@SuppressWarnings("serial")
public class LoggingPropertySource extends ComponentModelPropertySource
                                   implements ScriptDesignerConstants {

    private final LoggingModel model;
    /**
     * Both combo fields are null until afterInit assigns them; the model listener and the combo
     * listeners dereference them.
     */
    private ListField logger;
    private ListField logLevel;

    private final FieldValueChangeListener fieldValueChangeListener =
        new FieldValueChangeListener() {
        @Override
        public void fieldValueChanged(FieldValueChangeEvent e) {
            // Model events are matched by field id: for "level" the model's int level is turned
            // into its display name with LogLevel.toString, "logger" is copied unchanged, and any
            // other id is ignored.
            if ("level".equals(e.getId()) ) {
                logLevel.setValue(
                    LogLevel.toString(model.getLevel()) );
            } else {
                if( "logger".equals(e.getId()) ) {
                    logger.setValue(model.getLogger());
                }
            }
        }
    };
    /**
     * Constructs new instance with specified LoggingModel.
     * @param model
     */
    public LoggingPropertySource(LoggingModel model) {
        super(model);
        Assert.notNull(model, "Model");

        this.model = model;
    }

    /**
     * Initializes component immediately after initialize called
     */
    @Override
    protected void afterInit() throws Exception {

        // The listener dereferences logger and logLevel, which are assigned just below, so no
        // model change may reach it before they exist.
        model.addFieldValueChangeListener(fieldValueChangeListener);

        StringField name = (StringField)model.getField("name");
        addMonitorField(name);

        logger = createLoggerField();
        addMonitorField(logger);
        // For both logger and level, the local combo field and the model's own field are
        // monitored.
        addMonitorField(model.getField("logger"));

        logLevel = createLogLevelField();
        addMonitorField(logLevel);
        addMonitorField(model.getField("level"));

        StringField message =
            (StringField) model.getField("message");
        addMonitorField(message);

        StringField category =
            (StringField) model.getField("category");
        addMonitorField(category);

        StringField commentField = (StringField)model.getField("comment");
        addMonitorField(commentField);

        List<Property> propertyList = new ArrayList<Property>();
        FieldProperty nameProperty = new FieldProperty(BASIC,
            LABEL_NAME, MessageFormat.format(
                Messages.getString("LoggingPropertySource.Name.Description"), LoggingModel.OPERATION_LABEL),
                name, false, getServices());
        nameProperty.setStrict(true);

        // ListProperty gives the logger and level combo-box editors over the items of their
        // fields, built without services.
        Property loggerProperty =
            new ListProperty(MANDATORY,
                Messages.getString("LoggingPropertySource.Target"),
                Messages.getString(
                    "LoggingPropertySource.Target.Description"),
                logger);

        Property levelProperty =
            new ListProperty(MANDATORY,
                Messages.getString("LoggingPropertySource.LogLevel"),
                Messages.getString(
                    "LoggingPropertySource.LogLevel.Description"),
                    logLevel);

        Property messageProperty = new MultipleLineProperty(MANDATORY,
            Messages.getString("LoggingPropertySource.Message"),
            Messages.getString(
                "LoggingPropertySource.Message.Description"), getServices(), message);

        Property categoryProperty =
            new FieldProperty(Messages.getString("LoggingPropertySource.Category.Detail"),
                Messages.getString("LoggingPropertySource.LogCategory"),
                Messages.getString(
                    "LoggingPropertySource.LogCategory.Description"),
                    category, true, getServices());

        Property commentProperty = new CommentProperty(getServices(), commentField);

        propertyList.add(nameProperty);
        propertyList.add(loggerProperty);
        propertyList.add(levelProperty);
        propertyList.add(categoryProperty);
        propertyList.add(messageProperty);

        propertyList.add(commentProperty);

        setTableModel(new PropertyTableModel(propertyList));
    }

    /**
     * Disposes this object.
     */
    @Override
    protected void disposeContent() throws Exception {

        // The superclass cleanup runs first, then the listener is removed, so the model stops
        // writing into these combo fields once the sheet is disposed.
        super.disposeContent();
        model.removeFieldValueChangeListener(fieldValueChangeListener);
    }

    private ListField createLoggerField() {

        ListField loggerField = new ListField("logger");
        StudioService studioService =
            getServices().find(StudioService.class);
        // Any exception from the service lookup, the proxy or getLoggerInfo is caught and logged
        // as a warning, so the sheet still opens, with no logger choices taken from the manager.
        try {
            LoggingManager loggingManager =
                studioService.getShell().getProxy(
                    LoggingManager.class);
            for( LoggerInfo loggerInfo :
                loggingManager.getLoggerInfo() ) {
                loggerField.addElement(loggerInfo.getConf().getName());
            }
        } catch (Exception e ) {
            Res.designer().warn("Failed to get LoggerInfo.", e);
        }


        // The initial value is set before the listener is attached, so filling the field does not
        // write back into the model.
        loggerField.setValue(model.getLogger());
        loggerField.addFieldValueChangeListener(
            new FieldValueChangeListener() {
                @Override
                public void fieldValueChanged(FieldValueChangeEvent e) {
                    // Reads the logger member rather than loggerField; by the time a user edit
                    // arrives, afterInit has made them the same object.
                    model.setLogger(
                        logger.getValue());
                }
            }
        );

        return loggerField;
    }

    private ListField createLogLevelField() {

        ListField logLevelField = new ListField("logLevel");
        // The choices are the display names of the levels in LOG_LEVEL_LIST, and the model's
        // stored int is converted through LogLevel.toLevel to select the current one.
        for( int logLevel : LoggingModel.LOG_LEVEL_LIST ) {
            logLevelField.addElement(LogLevel.toString(logLevel));
        }
        logLevelField.setValue(LogLevel.toLevel(model.getLevel()).toString());
        logLevelField.addFieldValueChangeListener(
            new FieldValueChangeListener() {
                @Override
                public void fieldValueChanged(FieldValueChangeEvent e) {
                    // Converts the selected display name back to the model's int form with
                    // LogLevel.toLevel(...).toInt().
                    model.setLevel(
                        LogLevel.toLevel(logLevel.getValue()).toInt());
                }
            }
        );
        return logLevelField;
    }
}
