/*
 * Holds one tab of logger settings: a name, a description, a param type that tells which part of
 * the logger configuration the group feeds, and an ordered set of entries. Each entry is keyed by
 * a property name and stores a label, a field and an editor class. The key list keeps insertion
 * order for display, and three maps give lookups by key.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoggerParamGroup {

  /**
   * Values for paramType, checked by the three is methods.
   */
  static final int PARAMTYPE_APPENDER = 1;
  static final int PARAMTYPE_LAYOUT = 2;
  static final int PARAMTYPE_THRESHOLD = 3;

  private final String groupName;
  private String description;
  private final List<String> keysList;
  private final Map<Object, String> labelsMap;
  private final Map<Object, Field> fieldsMap;
  private final Map<Object, Class> fieldEditorClassMap;
  private final int paramType;

  LoggerParamGroup(String groupName, int groupParamType) {
    this.groupName = groupName;
    keysList = new ArrayList<String>();
    labelsMap = new HashMap<Object, String>();
    fieldsMap = new HashMap<Object, Field>();
    fieldEditorClassMap = new HashMap<Object, Class>();
    paramType = groupParamType;
  }

  /**
   * A key appended twice triggers Assert.fail; a new key goes to the end of keysList and into all
   * three maps.
   */
  void append(String key, String label, Field field, Class editorClass) {
    if (keysList.contains(key)) {
      Assert.fail("Already Listed");
    }
    keysList.add(key);

    fieldsMap.put(key, field);
    labelsMap.put(key, label);
    fieldEditorClassMap.put(key, editorClass);
  }

  void setDiscription(String discription) {
    description = discription;
  }

  String getDiscription() {
    return description;
  }

  String getGroupName() {
    return groupName;
  }

  /**
   * Returns the internal list itself, so changes made by callers reach this group.
   */
  List<String> getKeysList() {
    return keysList;
  }

  String getLabelString(Object key) {
    return labelsMap.get(key);
  }

  Field getField(Object key) {
    return fieldsMap.get(key);
  }

  Class getFieldEditorClass(Object key) {
    return fieldEditorClassMap.get(key);
  }

  boolean isAppenderProp() {
    return paramType == PARAMTYPE_APPENDER;
  }

  boolean isLayoutProp() {
    return paramType == PARAMTYPE_LAYOUT;
  }

  boolean isThreshold() {
    return paramType == PARAMTYPE_THRESHOLD;
  }

}
