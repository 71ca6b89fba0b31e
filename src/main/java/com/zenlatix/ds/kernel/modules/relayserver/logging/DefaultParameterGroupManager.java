/*
 * Builds the default input form for each logger type. setParameters looks up the factory
 * registered for the type, creates a fresh configurator and lets it add that type's parameters to
 * the given LoggerConfigurator, so one call fills one form. Every parameter and information note
 * is added under the single group key returned by getKey, and the LoggerConfigurator passed in
 * sets each control's enabled flag. Four types are registered in the static block: syslog, NT
 * event log, rolling file log and schedule file log. Required text fields carry a verifier that
 * rejects null or empty input with a message looked up in Messages.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.client.common.log.logger.RollingFileLoggerUtil;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;

import java.util.HashMap;
import java.util.Map;

public class DefaultParameterGroupManager {

    /**
     * One implementation per logger type; setParameters only adds parameters to the configurator
     * it is given and keeps no state between calls.
     */
    private interface ParameterConfigurator {
        public void setParameters(LoggerConfigurator configurator);
    }

    /**
     * Creates a new configurator on each call, so every form gets its own constraint and verifier
     * objects.
     */
    private interface ParameterConfiguratorFactory {
        public ParameterConfigurator createConfigurator();
    }

    /**
     * Filled once in the static initializer and only read afterwards; a type with no entry here
     * makes setParameters fail with NullPointerException.
     */
    private static Map<LoggerType, ParameterConfiguratorFactory> factoryMap = new HashMap<LoggerType, ParameterConfiguratorFactory>();

    static {
        // Syslog
        factoryMap.put(LoggerType.SYSLOG, new ParameterConfiguratorFactory() {
            @Override
            public ParameterConfigurator createConfigurator() {
                return new SyslogParameterConfigurator();
            }
        });
        // Ntevent Log
        factoryMap.put(LoggerType.NTEVENT, new ParameterConfiguratorFactory() {
            @Override
            public ParameterConfigurator createConfigurator() {
                return new NTEventLogParameterConfigurator();
            }
        });
        // Rolling File Log
        factoryMap.put(LoggerType.ROLLING, new ParameterConfiguratorFactory() {
            @Override
            public ParameterConfigurator createConfigurator() {
                return new RollingFileLogParameterConfigurator();
            }
        });
        // Schedule File Log
        factoryMap.put(LoggerType.SCHEDULE, new ParameterConfiguratorFactory() {
            @Override
            public ParameterConfigurator createConfigurator() {
                return new ScheduleFileLogParameterConfigurator();
            }
        });
    }

    /**
     * Looks up the factory, creates a configurator and runs it in one chain; for
     * LoggerType.ROLLING this adds File, MaxFileSize and MaxBackupIndex plus an information note
     * to the default group.
     */
    public static void setParameters(LoggerType type, LoggerConfigurator configurator) {
        factoryMap.get(type).createConfigurator().setParameters(configurator);
    }

    /**
     * All parameters of every logger type are added under this one group key.
     */
    private static String getKey() {
        return "default";
    }

    /**
     * Syslog form: a required host field, a facility drop-down, a checkbox for printing the
     * facility name and an information note.
     */
    static private class SyslogParameterConfigurator implements ParameterConfigurator {

        /**
         * Choices offered in the facility combo box; USER is set as the initial value below.
         */
        private static final String[] FACILITIES = new String[] { "KERN", "USER", "MAIL", "DAEMON", "AUTH", "SYSLOG",
                "LPR", "NEWS", "UUCP", "CRON", "AUTHPRIV", "FTP", "LOCAL0", "LOCAL1", "LOCAL2", "LOCAL3", "LOCAL4",
                "LOCAL5", "LOCAL6", "LOCAL7", };

        @Override
        public void setParameters(LoggerConfigurator configurator) {
            // ホスト(必須)
            Fillin host = new Fillin();
            // Pre-filled with localhost; the verifier below only checks that the field is not
            // empty, not that the host resolves.
            host.setInitialValue("localhost");
            host.setVisible(true);
            host.setLabel(Messages.getString("DefaultParameterGroupManager.Label.Host"));
            SimpleParameter parameter = new SimpleParameter("SyslogHost", host);
            parameter.setVerifier(new Verifier() {
                @Override
                public void verify(String value, Configurator configurator) throws Exception {
                    // Null and empty both fail; a value made only of spaces is not empty and
                    // passes.
                    if (value == null || value.isEmpty()) {
                        throw new VerificationException(Messages.getString("DefaultParameterGroupManager.Host.Required"));
                    }
                }
            });
            // This overload keeps the verifier attached to the SimpleParameter, unlike the
            // key-and-constraint overload used for the facility and checkbox, which takes no
            // verifier.
            configurator.addSimpleParameter(DefaultParameterGroupManager.getKey(), parameter);

            // Facility(必須)
            Multi facility = new Multi(FACILITIES);
            // Shown as a combo box over FACILITIES with USER preselected; no verifier is attached
            // to this field.
            facility.setStyle(Multi.STYLE_COMBOBOX);
            facility.setInitialValue("USER");
            facility.setVisible(true);
            facility.setLabel(Messages.getString("DefaultParameterGroupManager.Label.Facility"));

            configurator.addSimpleParameter(DefaultParameterGroupManager.getKey(), "Facility", facility);

            // Facility name printing
            CheckBox printFacilityName = new CheckBox();
            // No initial value is set on the checkbox, so it starts in whatever state CheckBox
            // defaults to.
            printFacilityName.setVisible(true);
            printFacilityName.setLabel(Messages.getString("DefaultParameterGroupManager.Label.PrintFacilityName"));
            printFacilityName.setLabelPosition(CheckBox.LABEL_POSITION_LEFT);
            configurator.addSimpleParameter(DefaultParameterGroupManager.getKey(), "FacilityPrinting",
                    printFacilityName);

            // The syslog note passes the product abbreviation from LocalSystem as an argument to
            // its message, while the other types' notes use fixed message text.
            InformationConstraint info = new InformationConstraint( //
                    Messages.getString("DefaultParameterGroupManager.Info.Required"), //
                    Messages.getString("DefaultParameterGroupManager.Info.Syslog",
                            LocalSystem.getProductionAbbreviation()));
            // Each type ends with an information parameter under a type-specific key, added
            // through LoggerConfigurator's own overload, which does not apply the enabled flag.
            configurator.addInformationParameter(DefaultParameterGroupManager.getKey(), "SyslogInfo", info);
        }

    }

    /**
     * NT event log form: a required event source field and an information note.
     */
    static private class NTEventLogParameterConfigurator implements ParameterConfigurator {

        @Override
        public void setParameters(LoggerConfigurator configurator) {
            // Source(必須)
            Fillin source = new Fillin();
            // The source starts as the product title from LocalSystem; users may replace it, but
            // not with an empty value.
            source.setInitialValue(LocalSystem.getProductionTitle());
            source.setVisible(true);
            source.setLabel(Messages.getString("DefaultParameterGroupManager.Label.Source"));
            SimpleParameter parameter = new SimpleParameter("Source", source);
            parameter.setVerifier(new Verifier() {
                @Override
                public void verify(String value, Configurator configurator) throws Exception {
                    if (value == null || value.isEmpty()) {
                        throw new VerificationException(Messages.getString("DefaultParameterGroupManager.Source.Required"));
                    }
                }
            });

            configurator.addSimpleParameter(DefaultParameterGroupManager.getKey(), parameter);

            InformationConstraint info = new InformationConstraint( //
                    Messages.getString("DefaultParameterGroupManager.Info.Required"), //
                    Messages.getString("DefaultParameterGroupManager.Info.NTEvent"));
            configurator.addInformationParameter(DefaultParameterGroupManager.getKey(), "NTEventInfo", info);
        }

    }

    /**
     * Rolling file form: a required local file path, a maximum size with a format check, a backup
     * count that must be a non-negative integer, and an information note.
     */
    static private class RollingFileLogParameterConfigurator implements ParameterConfigurator {

        @Override
        public void setParameters(LoggerConfigurator configurator) {
            // File Path (必須)
            FileInputFillin filePath = new FileInputFillin();
            filePath.setLocalFile(true);
            filePath.setVisible(true);
            filePath.setLabel(Messages.getString("DefaultParameterGroupManager.Label.FilePath"));

            SimpleParameter filePathParameter = new SimpleParameter("File", filePath);
            filePathParameter.setVerifier(new Verifier() {
                @Override
                public void verify(String value, Configurator configurator) throws Exception {
                    if (value == null || value.isEmpty()) {
                        throw new VerificationException(Messages.getString("DefaultParameterGroupManager.FilePath.Required"));
                    }
                }
            });
            configurator.addSimpleParameter(DefaultParameterGroupManager.getKey(), filePathParameter);

            // Max File Size (必須)
            Fillin fileSize = new Fillin();
            // Starts at 2MB, a size text that the verifier below passes to
            // RollingFileLoggerUtil.isValidFileSizeString.
            fileSize.setInitialValue("2MB");
            fileSize.setVisible(true);
            fileSize.setLabel(Messages.getString("DefaultParameterGroupManager.Label.FileSize"));

            SimpleParameter fileSizeParameter = new SimpleParameter("MaxFileSize", fileSize);
            fileSizeParameter.setVerifier(new Verifier() {
                @Override
                public void verify(String value, Configurator configurator) throws Exception {
                    // Emptiness is tested first, so the size-format check never sees null or an
                    // empty string; any other value the util rejects gets the Invalid message.
                    if (value == null || value.isEmpty()) {
                        throw new VerificationException(
                                Messages.getString("DefaultParameterGroupManager.FileSize.Required"));
                    } else if (!RollingFileLoggerUtil.isValidFileSizeString(value)) {
                        throw new VerificationException(
                                Messages.getString("DefaultParameterGroupManager.FileSize.Invalid"));
                    }
                }
            });
            configurator.addSimpleParameter(DefaultParameterGroupManager.getKey(), fileSizeParameter);

            // Max Backup Count (必須)
            Fillin backupCount = new Fillin();
            // Starts at 10; the verifier accepts 0 and any positive int.
            backupCount.setInitialValue("10");
            backupCount.setVisible(true);
            backupCount.setLabel(Messages.getString("DefaultParameterGroupManager.Label.BackupCount"));
            SimpleParameter backupCountParameter = new SimpleParameter("MaxBackupIndex", backupCount);
            backupCountParameter.setVerifier(new Verifier() {
                @Override
                public void verify(String value, Configurator configurator) throws Exception {
                    // Traced: 10 and 0 pass, and -1 fails the count < 0 test. For abc, or a number
                    // too large for int such as 3000000000, parseInt throws NumberFormatException,
                    // which is reported with the same Invalid message.
                    if (value == null || value.isEmpty()) {
                        throw new VerificationException(
                                Messages.getString("DefaultParameterGroupManager.BackupCount.Required"));
                    } else {
                        try {
                            int count = Integer.parseInt(value);
                            if (count < 0) {
                                throw new VerificationException(
                                        Messages.getString("DefaultParameterGroupManager.BackupCount.Invalid"));
                            }
                        } catch (NumberFormatException nfe) {
                            throw new VerificationException(
                                    Messages.getString("DefaultParameterGroupManager.BackupCount.Invalid"));
                        }
                    }
                }
            });
            configurator.addSimpleParameter(DefaultParameterGroupManager.getKey(), backupCountParameter);

            InformationConstraint info = new InformationConstraint( //
                    Messages.getString("DefaultParameterGroupManager.Info.Required"), //
                    Messages.getString("DefaultParameterGroupManager.Info.RollingFileLog"));
            configurator.addInformationParameter(DefaultParameterGroupManager.getKey(), "RollingFileLogInfo", info);
        }

    }

    /**
     * Schedule file form: a required local file path, a date-pattern combo box with daily, weekly
     * and monthly choices, and an information note.
     */
    static private class ScheduleFileLogParameterConfigurator implements ParameterConfigurator {

        @Override
        public void setParameters(LoggerConfigurator configurator) {
            // The path field is built the same way as in the rolling form and is required through
            // the same verifier and message.
            FileInputFillin filePath = new FileInputFillin();
            filePath.setLocalFile(true);
            filePath.setVisible(true);
            filePath.setLabel(Messages.getString("DefaultParameterGroupManager.Label.FilePath"));

            SimpleParameter parameter = new SimpleParameter("File", filePath);
            parameter.setVerifier(new Verifier() {
                @Override
                public void verify(String value, Configurator configurator) throws Exception {
                    if (value == null || value.isEmpty()) {
                        throw new VerificationException(Messages.getString("DefaultParameterGroupManager.FilePath.Required"));
                    }
                }
            });
            configurator.addSimpleParameter(DefaultParameterGroupManager.getKey(), parameter);

            // Date Pattern (必須)
            final Item DAILY = new Item("'.'yyyy-MM-dd", Messages.getString("DefaultParameterGroupManager.Label.Daily"));
            final Item WEEKLY = new Item("'.'yyyy-MM-W", Messages.getString("DefaultParameterGroupManager.Label.Weekly"));
            final Item MONTHLY = new Item("'.'yyyy-MM",
                    Messages.getString("DefaultParameterGroupManager.Label.Monthly"));
            // The three items pair a date pattern with a localized label; in each pattern the
            // quoted '.' is a literal dot ahead of the date fields, and the array order sets the
            // combo box order.
            final Item[] PATTERNS = new Item[] { DAILY, WEEKLY, MONTHLY, };
            Multi datePattern = new Multi(PATTERNS);
            datePattern.setStyle(Multi.STYLE_COMBOBOX);
            // The initial selection is given as DAILY's pattern value, not its label.
            datePattern.setInitialValue(DAILY.getValue());
            datePattern.setVisible(true);
            datePattern.setLabel(Messages.getString("DefaultParameterGroupManager.Label.DatePattern"));

            configurator.addSimpleParameter(DefaultParameterGroupManager.getKey(), "DatePattern", datePattern);

            InformationConstraint info = new InformationConstraint( //
                    Messages.getString("DefaultParameterGroupManager.Info.Required"),
                    Messages.getString("DefaultParameterGroupManager.Info.ScheduleFileLog"));
            configurator.addInformationParameter(DefaultParameterGroupManager.getKey(), "ScheduleFileLogInfo", info);
        }

    }

}
