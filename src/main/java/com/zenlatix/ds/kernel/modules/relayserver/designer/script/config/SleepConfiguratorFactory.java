/*
 * Sets up the designer for the sleep script component. The model maps one table property,
 * "timeSpan", to four string fields. The configurator shows that property as a table with four
 * natural-number columns for hours, minutes, seconds and milliseconds. create builds the
 * configurator, builds I/O constraints from a new SleepComponent, and copies the operation
 * properties with every empty-string value replaced by "0", then wraps all three in a provider.
 * getModel ignores its options and returns the single model built when the factory is constructed.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.AttributeType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.FieldType;
import com.zenlatix.ds.script.model.SleepComponent;

import java.util.Map;
import java.util.Properties;

public class SleepConfiguratorFactory extends ScriptComponentConfigElementProviderFactory {
    
    private static final String ICON_NAME = "WaitModel";
    private static final String KEY_TIME_SPAN = "timeSpan";
    
    /**
     * The field names "hour", "minutes", "second" and "millisecond" are the same strings used as
     * column names in createConfigurator, so a rename must be made in both places.
     */
    private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME) //
        .propertyMappings(//
            new PropertyMapping(KEY_TIME_SPAN, PropertyMappingType.Table).fields(//
                new AttributeDefinition(AttributeType.Base, FieldType.String, "hour"),
                new AttributeDefinition(AttributeType.Base, FieldType.String, "minutes"),
                new AttributeDefinition(AttributeType.Base, FieldType.String, "second"),
                new AttributeDefinition(AttributeType.Base, FieldType.String, "millisecond")));

    public SleepConfiguratorFactory() {
    }

    /**
     * The map argument is ignored, so this constructor leaves the factory in the same state as the
     * no-argument one.
     */
    public SleepConfiguratorFactory(Map properties) {
    }

    @Override
    public ScriptComponentModel getModel(String... options) {
        return model;
    }

    @Override
    public ScriptComponentConfigElementProvider create(DataSpiderShell shell, Properties operationProperties)
            throws Exception {
        Configurator configurator = createConfigurator();
        IOConstraints ioConstraints = createIOConstraints(new SleepComponent());

        // Empty time fields are treated as zero
        Properties newOperationProperties = new Properties();
        // The copy goes into a new Properties, so the caller's object is left untouched. For
        // example, hour="" and minutes="5" become hour="0" and minutes="5". Only an exactly empty
        // string is replaced; a value such as " " is copied as it is.
        for (Object keyObject : operationProperties.keySet()) {
            String key = keyObject.toString();
            String value = operationProperties.getProperty(key);
            if ("".equals(value)) {
                value = "0";
            }
            newOperationProperties.setProperty(key, value);
        }
        return new ScriptComponentConfigElementProvider(configurator, ioConstraints, newOperationProperties);
    }

    private Configurator createConfigurator() {
        Configurator configurator = new Configurator();

        // The whole time span is one TableParameter whose columns are added below, each with its
        // own fill-in and limit.
        TimeSpanConstraint timeSpanConstraint = new TimeSpanConstraint();
        timeSpanConstraint.setVisible(true);
        timeSpanConstraint.setEditable(true);
        timeSpanConstraint.setLabel(Messages.getString("SleepConfiguratorFactory.WaitTime.Label"));
        TableParameter timeSpan = new TableParameter(KEY_TIME_SPAN, timeSpanConstraint);

        // Hours are capped at 500, unlike the 59 used for minutes and seconds, so a wait can run
        // past a single day.
        NaturalNumberFillin hoursFillin = new NaturalNumberFillin(true);
        hoursFillin.setVisible(true);
        hoursFillin.setEditable(true);
        hoursFillin.setLabel(Messages.getString("SleepConfiguratorFactory.Hour.Label"));
        hoursFillin.setShortcut("H");
        hoursFillin.setMaxValue(500);
        hoursFillin.setAllowMax(true);
        timeSpan.addColumn(new TableColumn("hour", hoursFillin));

        NaturalNumberFillin minutesFillin = new NaturalNumberFillin(true);
        minutesFillin.setVisible(true);
        minutesFillin.setEditable(true);
        minutesFillin.setLabel(Messages.getString("SleepConfiguratorFactory.Minute.Label"));
        minutesFillin.setShortcut("M");
        minutesFillin.setMaxValue(59);
        minutesFillin.setAllowMax(true);
        timeSpan.addColumn(new TableColumn("minutes", minutesFillin));

        NaturalNumberFillin secondsFillin = new NaturalNumberFillin(true);
        secondsFillin.setVisible(true);
        secondsFillin.setEditable(true);
        secondsFillin.setLabel(Messages.getString("SleepConfiguratorFactory.Second.Label"));
        secondsFillin.setShortcut("S");
        secondsFillin.setMaxValue(59);
        secondsFillin.setAllowMax(true);
        timeSpan.addColumn(new TableColumn("second", secondsFillin));

        NaturalNumberFillin millisFillin = new NaturalNumberFillin(true);
        millisFillin.setVisible(true);
        millisFillin.setEditable(true);
        millisFillin.setLabel(Messages.getString("SleepConfiguratorFactory.Millisecond.Label"));
        // The shortcut is "L" because "M" already belongs to the minutes column.
        millisFillin.setShortcut("L");
        millisFillin.setMaxValue(999);
        millisFillin.setAllowMax(true);
        timeSpan.addColumn(new TableColumn("millisecond", millisFillin));

        // The table is registered only after all four columns are attached, so the configurator
        // receives the complete parameter.
        configurator.addTableParameter(timeSpan);
        return configurator;
    }
}
