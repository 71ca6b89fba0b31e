package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextModel;

import java.util.ArrayList;
import java.util.List;

/**
 * RecordModel.
 */
public class RecordModel extends StructuredTextModel {

  private String recordName;

  private String path;

  private int recordNumber;

  private int recordOccurrence;

  private boolean required;

  private boolean isAlwaysWrite;

  private final List<FieldModel> fieldList = new ArrayList<FieldModel>();

  private String groupName;

  /**
   * 
   * @return record occurrence
   */
  public int getRecordOccurrence() {
    return recordOccurrence;
  }

  /**
   * set record occurrence.
   * 
   * @param recordOccurrence
   *          target recordOccurrence.
   */
  public void setRecordOccurrence(int recordOccurrence) {
    this.recordOccurrence = recordOccurrence;
  }

  /**
   * get record name
   * 
   * @return target record name.
   */
  public String getRecordName() {
    return recordName;
  }

  /**
   * set record name.
   * 
   * @param recordName
   *          target record name.
   */
  public void setRecordName(String recordName) {
    this.recordName = recordName;
  }

  /**
   * 
   * @return number of {@link FieldModel}.
   */
  public int getFieldNumber() {
    return fieldList.size();
  }

  /**
   * add {@link FieldModel} to this record.
   * 
   * @param model
   *          target field model.
   */
  public void add(FieldModel model) {
    fieldList.add(model);
  }

  /**
   * get {@link FieldModel} list.
   * 
   * @return field list
   */
  public List<FieldModel> getFieldList() {
    // Returns the live list, so callers' changes affect this record.
    return fieldList;
  }

  /**
   * 
   * @param required
   *          is required
   */
  public void setRequired(boolean required) {
    this.required = required;
  }

  /**
   * 
   * @return is required
   */
  public boolean isRequired() {
    return required;
  }

  /**
   * set parent name.
   * 
   * @param groupName
   *          group name
   */
  public void setParentName(String groupName) {
    this.groupName = groupName;
  }

  /**
   * get parent name.
   * 
   * @return group name.
   */
  public String getParentName() {
    return groupName;
  }

  /**
   * get path
   * 
   * @return path
   */
  public String getPath() {
    // With no explicit path the path is built from parent and record name; example: parent "group"
    // and record "data" give /group/data. With a null parent it contains "null".
    return path == null ? "/" + getParentName() + "/" + getRecordName() : path;
  }

  /**
   * set path
   * 
   * @param path
   *          a path
   */
  public void setPath(String path) {
    // Passing null brings back the derived path from getPath.
    this.path = path;
  }

  /**
   * is always write?
   * 
   * @return is always write
   */
  public boolean isAlwaysWrite() {
    return isAlwaysWrite;
  }

  /**
   * set is always write.
   * 
   * @param isAlwaysWrite
   *          is always write
   */
  public void setAlwaysWrite(boolean isAlwaysWrite) {
    this.isAlwaysWrite = isAlwaysWrite;
  }

}
