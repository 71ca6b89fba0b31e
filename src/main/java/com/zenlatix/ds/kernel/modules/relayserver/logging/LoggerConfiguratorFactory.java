/*
 * Builds the parameter form used to configure one logger: a configurator holding a type-specific
 * default group, then a layout group, then a threshold group, added in that order by
 * createConfigurator. DefaultParameterGroupManager fills the default group from the logger type,
 * while the layout and threshold groups are built the same way for every type. The threshold
 * choices are computed once at class load from LoggingComponent.LOG_LEVEL_LIST and shared by every
 * configurator built here. The parameter names "ConversionPattern" and "Threshold" are the names
 * LoggerUtil.createLoggerConf later recognises when it turns submitted values back into a logger
 * configuration.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.script.model.LoggingComponent;

import java.util.ArrayList;
import java.util.List;

public class LoggerConfiguratorFactory {
    /**
     * Combo-box choices for the threshold, one per entry of LoggingComponent.LOG_LEVEL_LIST in
     * list order; each item key is the level's decimal string and its label is LogLevel.toString
     * of that level.
     */
    private static final Item[] LOG_LEVELS;
    static {
        List<Item> list = new ArrayList<Item>();
        for (int logLevelInt : LoggingComponent.LOG_LEVEL_LIST) {
			list.add(new Item(String.valueOf(logLevelInt), LogLevel.toString(logLevelInt))); 
        }
        LOG_LEVELS = list.toArray(new Item[list.size()]);    	
    }
    private static final String KEY_LAYOUT = "KEY_LAYOUT";
    private static final String KEY_THRESHOLD = "KEY_THRESHOLD";
    private LoggerConfiguratorFactory() {}

    /**
     * Builds a new configurator on every call, and the groups appear in the reply in the order
     * they are added here. Exceptions from the default group setup propagate unchanged.
     */
    public static LoggerConfigurator createConfigurator(LoggerType type, boolean editable) throws Exception {
        LoggerConfigurator configurator = new LoggerConfigurator(editable);
        setDefaultParameterGroup(type, configurator);
        setLayoutParameterGroup(configurator);
        setThresholdParameterGroup(configurator);
        return configurator;
    }

    private static void setDefaultParameterGroup(LoggerType type, LoggerConfigurator configurator) throws Exception {
        DefaultParameterGroupManager.setParameters(type, configurator);
    }

    private static void setLayoutParameterGroup(LoggerConfigurator configurator) {
        configurator.addGroup(new ParameterGroup(KEY_LAYOUT,
                Messages.getString("GetLoggerConfiguratorCommandHandler.Key.Layout")));
        MultipleLineFillin pattern = new MultipleLineFillin();
        // log4j PatternLayout pattern: category, message, time as HH:mm:ss, then a line separator.
        pattern.setInitialValue("[%c] %m [%d{HH:mm:ss}]%n");
        pattern.setVisible(true);
        pattern.setLabelPosition(MultipleLineFillin.LABEL_POSITION_TOP);
        // Rejects only a null or empty pattern; a pattern made of spaces passes.
        Verifier verifier = new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if (value == null || value.isEmpty()) {
                    throw new VerificationException(Messages.getString("LoggerConfiguratorFactory.Error.LayoutRequired"));
                }
            }
        };
        // The name must stay "ConversionPattern": LoggerUtil.createLoggerConf sends any property
        // whose name ends with it to the layout properties rather than the appender properties.
        SimpleParameter parameter = new SimpleParameter("ConversionPattern", pattern);
        parameter.setVerifier(verifier);
        configurator.addSimpleParameter(KEY_LAYOUT, parameter);
        InformationConstraint info = new InformationConstraint(
                Messages.getString("LoggerConfiguratorFactory.Layout"),
                Messages.getString("GetLoggerConfiguratorCommandHandler.Info.Layout"));
        configurator.addInformationParameter(KEY_LAYOUT, "LayoutInfo", info);
    }

    private static void setThresholdParameterGroup(LoggerConfigurator configurator) {
        configurator.addGroup(new ParameterGroup(KEY_THRESHOLD,
                Messages.getString("GetLoggerConfiguratorCommandHandler.Key.Threshold")));
        Multi threshold = new Multi(LOG_LEVELS);
        threshold.setStyle(Multi.STYLE_COMBOBOX);
        // The initial value is given as a decimal string because the item keys in LOG_LEVELS are
        // built with String.valueOf.
        threshold.setInitialValue(String.valueOf(20000));
        threshold.setVisible(true);
        threshold.setLabel(Messages.getString("GetLoggerConfiguratorCommandHandler.Label.LogLevel"));
        // Named "Threshold" so that LoggerUtil.createLoggerConf parses this value with
        // Integer.parseInt into the logger's threshold.
        configurator.addSimpleParameter(KEY_THRESHOLD, "Threshold", threshold);
        InformationConstraint info = new InformationConstraint(
                Messages.getString("LoggerConfiguratorFactory.Loglevel"),
                Messages.getString("GetLoggerConfiguratorCommandHandler.Info.Threshold"));
        configurator.addInformationParameter(KEY_THRESHOLD, "ThresholdInfo", info);
    }
}
