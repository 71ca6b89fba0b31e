/*
 * Describes a log4j DailyRollingFileAppender with a PatternLayout as an editable logger model that
 * has two fields: a required output file path and a rollover period picked from daily, weekly or
 * monthly labels. createParameterGroups puts both fields on the basic tab, followed by the layout
 * and threshold groups built by the base class. The combo box holds localized labels, while the
 * appender's DatePattern property needs a date pattern, so the two fire methods translate between
 * them in opposite directions. Any label or pattern added here must be handled in both methods.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileChooser;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 定期的にログファイルを作成するファイルアペンダー<br>
 * Log4jDailyRollingFileAppenderにあたる<br>
 */
public class LoggerModel_SCHEDULEFILE extends LoggerModel {

  /** フィールド ファイルパス */
  static final String FIELD_FILEPATH = "file";

  /**
   * Class names handed to log4j through getAppenderClassFQN and getLayoutClassFQN.
   */
  private static final String APPENDER_CLASS_FQN = "org.apache.log4j.DailyRollingFileAppender";
  private static final String LAYOUT_CLASS_FQN = "org.apache.log4j.PatternLayout";

  /** プロパティ日付フォーマット */
  private static final String KEY_DATE_PATTERN = "DatePattern";
  /** プロパティファイルパス */
  private static final String KEY_APPENDER_FILEPATH = "File";

  /**
   * Labels shown in the combo box; each one pairs with exactly one PATTERN_ constant below.
   */
  private static final String VIEW_MONTHLY = Messages.getString("LoggerModelSCHEDULEFILE.View.Monthly");
  private static final String VIEW_WEEKLY = Messages.getString("LoggerModelSCHEDULEFILE.View.Weekly");
  private static final String VIEW_DAILY = Messages.getString("LoggerModelSCHEDULEFILE.View.Daily");
  /**
   * SimpleDateFormat patterns whose quoted dot is a literal, so the daily pattern appends a dot,
   * the year, month and day with hyphens; W in the weekly pattern is week of the month.
   */
  private static final String PATTERN_MONTHLY = "'.'yyyy-MM";
  private static final String PATTERN_WEEKLY = "'.'yyyy-MM-W";
  private static final String PATTERN_DAILY = "'.'yyyy-MM-dd";

  /**
   * Returned by getBaseTitleName.
   */
  private static final String INITVAL_BASETITLENAME = Messages.getString("LoggerModelSCHEDULEFILE.Initval.BasetitleName");

  /**
   * Both fields are registered through addField in the constructor and are read and written by the
   * fire methods.
   */
  private final StringField filepath;
  private final ListField listField;

  /**
   * addField returns the registered field, which is why FilePathField is cast back to StringField;
   * initValues runs last because it uses both fields.
   */
  public LoggerModel_SCHEDULEFILE() {
    filepath = (StringField) addField(new FilePathField());
    listField = addField(new ListField(KEY_DATE_PATTERN));
    initValues();
  }

  /**
   * The path starts empty with its status set to ERROR directly, so the model counts as invalid
   * until a path is entered; Daily is the default period.
   */
  private void initValues() {
    filepath.setValue("");
    filepath.setStatus(new Status(Status.ERROR));
    listField.setItems(new String[] {VIEW_DAILY, VIEW_WEEKLY, VIEW_MONTHLY});
    listField.setSelectedItem(VIEW_DAILY);
  }

  @Override
  protected List<LoggerParamGroup> createParameterGroups() {
    // The order of groups in the list is the order of the pages: basic, then layout, then
    // threshold.
    List<LoggerParamGroup> list = new ArrayList<LoggerParamGroup>();

    // メイン画面部の作成
    LoggerParamGroup mainGroup = new LoggerParamGroup(Messages.getString("config.page.label.tab.basic"), LoggerParamGroup.PARAMTYPE_APPENDER);
    // "File" is the appender property this field maps to, and a file chooser is used as its
    // editor.
    mainGroup.append(KEY_APPENDER_FILEPATH, Messages.getString("config.page.label.filepath"), filepath,
        DataSpiderFileChooser.class);
    // The editor shows the labels, not the patterns; fireLoggerConfBeforeDefine does the
    // conversion.
    mainGroup.append(KEY_DATE_PATTERN, Messages.getString("LoggerModelSCHEDULEFILE.Config.Page.Label"),
        listField, ComboBoxFieldEditor.class);
    mainGroup.setDiscription(Messages.getString("LoggerModelSCHEDULEFILE.Config.Page.Desc.Basic"));
    list.add(mainGroup);

    // レイアウト画面部の作成
    list.add(createTextAreaLayoutGroup());

    // しきい値画面部の作成
    list.add(createThresholdGroup());

    return list;
  }

  @Override
  protected void fireLoggerConfChanged(LoggerConf conf) {
    // Loads a stored configuration into the fields: a missing File property keeps the current
    // path, and a DatePattern that matches none of the three patterns keeps the current selection.
    Properties appenderProp = conf.getAppenderProps();
    String newFilePath = appenderProp.getProperty(KEY_APPENDER_FILEPATH);
    String datePattern = appenderProp.getProperty(KEY_DATE_PATTERN);
    if (newFilePath != null) {
      filepath.setValue(newFilePath);
    }
    // For example, a stored "'.'yyyy-MM-W" matches PATTERN_WEEKLY and selects the weekly label.
    if (PATTERN_DAILY.equals(datePattern)) {
      listField.setSelectedItem(VIEW_DAILY);
    } else if (PATTERN_WEEKLY.equals(datePattern)) {
      listField.setSelectedItem(VIEW_WEEKLY);
    } else if (PATTERN_MONTHLY.equals(datePattern)) {
      listField.setSelectedItem(VIEW_MONTHLY);
    }
  }

  @Override
  protected void fireLoggerConfBeforeDefine(LoggerConf conf) {
    // Rewrites the DatePattern property in place from a view label to its pattern, e.g.
    // VIEW_MONTHLY becomes "'.'yyyy-MM"; any other value is left unchanged.
    Properties appenderProp = conf.getAppenderProps();
    String datePtternView = appenderProp.getProperty(KEY_DATE_PATTERN);
    if (VIEW_DAILY.equals(datePtternView)) {
      appenderProp.setProperty(KEY_DATE_PATTERN, PATTERN_DAILY);
    } else if (VIEW_WEEKLY.equals(datePtternView)) {
      appenderProp.setProperty(KEY_DATE_PATTERN, PATTERN_WEEKLY);
    } else if (VIEW_MONTHLY.equals(datePtternView)) {
      appenderProp.setProperty(KEY_DATE_PATTERN, PATTERN_MONTHLY);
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
  String getBaseTitleName() {
    return INITVAL_BASETITLENAME;
  }

  @Override
  String getTypeName() {
    return Messages.getString("LoggerModelSCHEDULEFILE.Type.Name");
  }

  @Override
  String getDescription() {
    return Messages.getString("LoggerModelSCHEDULEFILE.Description");
  }

  /**
   * Field for the file path, with a validator that turns a null or empty value into an ERROR
   * status carrying the empty-path message and returns OK for anything else.
   */
  private static class FilePathField extends StringField {
    FilePathField() {
      super(FIELD_FILEPATH);
      addFieldValueValidator(new FieldValueValidator() {
        public Status validate(Object newValue) {
          // The cast assumes the field only ever receives String values.
          String value = (String) newValue;
          if (value == null || value.equals("")) {
            return new Status(Status.ERROR, Messages.getString("config.page.filepath.empty.error"));
          }
          return Status.STATUS_OK;
        }
      });
    }
  }
}
