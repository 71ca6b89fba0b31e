/*
 * Describes a log4j SyslogAppender with a PatternLayout as an editable logger model that has three
 * fields: syslog host, facility and a facility-printing flag. They default to localhost, USER and
 * false. createParameterGroups puts the three fields on the basic tab ahead of the layout and
 * threshold groups from the base class. Unlike the scheduled file model, fireLoggerConfChanged
 * copies the stored property strings straight into the fields, because the facility names in the
 * list are the property values themselves.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**<br>
 * SYSLOGにログを送信する<br>
 * Log4jのSyslogAppenderにあたる<br>
 */

class LoggerModel_SYSLOG extends LoggerModel {

  /** フィールドホスト */
  static final String FIELD_HOST = "syslogHost";
  /** フィールドファシリティ */
  static final String FIELD_FACILITY = "facility";
  /** フィールドファシリティプリンティング */
  static final String FIELD_FACILITY_PRINTING = "facilityPrinting";

  /** プロパティホスト */
  static final String KEY_APPENDER_HOST = "SyslogHost";
  /** プロパティファシリティ */
  static final String KEY_APPENDER_FACILITY = "Facility";
  /** プロパティファシリティプリンティング */
  static final String KEY_APPENDER_FACILITYPRINTING = "FacilityPrinting";

  /**
   * Class names handed to log4j through getAppenderClassFQN and getLayoutClassFQN.
   */
  private static final String APPENDER_CLASS_FQN = "org.apache.log4j.net.SyslogAppender";
  private static final String LAYOUT_CLASS_FQN = "org.apache.log4j.PatternLayout";

  private final StringField host;
  private final ListField facility;
  private final BooleanField facilityPrinting;
  /**
   * Starting values applied by initValues; they are instance fields, not static ones, so each
   * model gets its own copy.
   */
  private final String INITVAL_HOST = "localhost";
  /**
   * Facility names in combo box order; this array is also what INITVAL_FACILITY_INDEX indexes.
   */
  private final String[] INITVAL_FACILITY = {
                                             "KERN",
                                             "USER",
                                             "MAIL",
                                             "DAEMON",
                                             "AUTH",
                                             "SYSLOG",
                                             "LPR",
                                             "NEWS",
                                             "UUCP",
                                             "CRON",
                                             "AUTHPRIV",
                                             "FTP",
                                             "LOCAL0",
                                             "LOCAL1",
                                             "LOCAL2",
                                             "LOCAL3",
                                             "LOCAL4",
                                             "LOCAL5",
                                             "LOCAL6",
                                             "LOCAL7"};
  /**
   * Index 1 of INITVAL_FACILITY, so the default facility is "USER".
   */
  private final int INITVAL_FACILITY_INDEX = 1;
  private final boolean INITVAL_FACILITYPRINTING = false;
  private final String INITVAL_BASETITLENAME = Messages.getString("model.syslog.basetitlename");

  /**
   * The fields are registered with the base model before initValues, which needs all three to be
   * assigned.
   */
  LoggerModel_SYSLOG() {
    host = (StringField) addField(new HostField());
    facility = addField(new ListField(FIELD_FACILITY));
    facilityPrinting = addField(new BooleanField(FIELD_FACILITY_PRINTING));
    initValues();
  }

  @Override
  protected List<LoggerParamGroup> createParameterGroups() {
    List<LoggerParamGroup> list = new ArrayList<LoggerParamGroup>();

    // メイン画面部の作成
    LoggerParamGroup mainGroup = new LoggerParamGroup(Messages.getString("config.page.label.tab.basic"), LoggerParamGroup.PARAMTYPE_APPENDER);
    // Each group key is the log4j property name that the field supplies: SyslogHost, Facility and
    // FacilityPrinting.
    mainGroup.append(KEY_APPENDER_HOST, Messages.getString("config.page.label.host"), host, TextFieldFieldEditor.class);
    mainGroup.append(KEY_APPENDER_FACILITY, Messages.getString("config.page.label.facility"), facility, ComboBoxFieldEditor.class);
    mainGroup.append(KEY_APPENDER_FACILITYPRINTING, Messages.getString("config.page.label.facilityprinting"), facilityPrinting,
        CheckBoxFieldEditor.class);
    // The description message is formatted with the product abbreviation from LocalSystem as its
    // argument.
    mainGroup.setDiscription(Messages.getString("config.page.desc.syslog.basic", LocalSystem.getProductionAbbreviation()));

    list.add(mainGroup);
    list.add(createTextAreaLayoutGroup());
    list.add(createThresholdGroup());
    return list;
  }

  @Override
  protected void fireLoggerConfChanged(LoggerConf conf) {
    // Applies a stored configuration; each field is updated only when its property is present, so
    // missing keys keep the current values.
    Properties appenderProp = conf.getAppenderProps();
    String newHost = appenderProp.getProperty(KEY_APPENDER_HOST);
    String newFacility = appenderProp.getProperty(KEY_APPENDER_FACILITY);
    String newFacilityPrnting = appenderProp.getProperty(KEY_APPENDER_FACILITYPRINTING);
    if (newHost != null) {
      host.setValue(newHost);
    }
    if (newFacility != null) {
      // The stored facility string is set as it is, with no check against INITVAL_FACILITY.
      facility.setValue(newFacility);
    }
    if (newFacilityPrnting != null) {
      // Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE" becomes true
      // while "yes" or "1" become false.
      facilityPrinting.setValue(Boolean.parseBoolean(newFacilityPrnting));
    }
  }

  @Override
  String getAppenderClassFQN() {
    return APPENDER_CLASS_FQN;
  }

  @Override
  String getLayoutClassFQN() {
    return LAYOUT_CLASS_FQN;
  }

  @Override
  String getTypeName() {
    return Messages.getString("model.syslog.type.name");
  }

  @Override
  String getDescription() {
    return Messages.getString("model.syslog.description");
  }

  @Override
  String getBaseTitleName() {
    return INITVAL_BASETITLENAME;
  }

  /**
   * Sets the defaults: host "localhost", the full facility list with "USER" selected, and facility
   * printing off.
   */
  private void initValues() {
    host.setValue(INITVAL_HOST);
    facility.setItems(INITVAL_FACILITY);
    facility.setSelectedItem(INITVAL_FACILITY[INITVAL_FACILITY_INDEX]);
    facilityPrinting.setValue(INITVAL_FACILITYPRINTING);
  }

  /**
   * Inner class for the host field, with a validator that rejects a null or empty host with an
   * ERROR status and the empty-host message.
   */
  private class HostField extends StringField {
    HostField() {
      super(FIELD_HOST);
      addFieldValueValidator(new FieldValueValidator() {
        public Status validate(Object newValue) {
          String value = (String) newValue;
          if (value == null || value.equals("")) {
            return new Status(Status.ERROR, Messages.getString("config.page.host.empty.error"));
          }
          return Status.STATUS_OK;
        }
      });
    }
  }

}
