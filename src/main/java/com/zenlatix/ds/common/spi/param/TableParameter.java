/*
 * Defines a parameter with several columns and rows. It holds an ordered list of TableColumn
 * definitions with unique keys, an optional TableInitialValueLoader, and a pending new 2-D array
 * kept on the object. The current rows are read from the attached Configuration under this
 * parameter's key.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.DuplicatedKeyException;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 여러 칼럼과 여러 행의 값을 갖는 <b>TableParameter</b>.
 * 
 * 
 */
public class TableParameter extends ParameterObject {

  private static final long serialVersionUID = -5810410443334843522L;

  private final TableConstraint constraint;
  /**
   * Columns keep insertion order, so getColumns and getColumn(int) follow the order of the
   * addColumn calls. Nothing removes or clears entries, so calling setColumns again appends.
   */
  private final LinkedList list; // List of TableColumn
  private TableInitialValueLoader initialValueLoader;
  
  private String[][] newValues;

  public TableParameter(String key, TableConstraint constraint) {
    super(key);
    this.list = new LinkedList();
    this.constraint = constraint;
  }

  public TableConstraint getConstraint() {
    return constraint;
  }

  /**
   * 칼럼을 추가한다.
   * 
   * @param columns
   */
  public void setColumns(TableColumn[] columns) {
    Assert.notNull(columns, "columns");
    // Columns are added one at a time. If a later entry repeats a key, the earlier ones stay
    // added: for [a, b, a], a and b are kept and the second a throws DuplicatedKeyException.
    for (int i = 0; i < columns.length; i++) {
      addColumn(columns[i]);
    }
  }

  /**
   * 칼럼을 추가한다.
   * 
   * @param column
   */
  public void addColumn(TableColumn column) {
    Assert.notNull(column, "column");
    // The duplicate check scans every existing column, so adding n columns costs about n²/2 key
    // comparisons.
    for (Iterator i = list.iterator(); i.hasNext();) {
      TableColumn c = (TableColumn) i.next();
      if (c.getKey().equals(column.getKey())) {
        throw new DuplicatedKeyException(column.getKey());
      }
    }
    list.add(column);
  }

  /**
   * 모든 칼럼을 반환한다.
   * 
   * @return
   */
  public TableColumn[] getColumns() {
    return (TableColumn[]) list.toArray(new TableColumn[0]);
  }

  /**
   * 키에 해당하는 칼럼을 반환한다.
   * 
   * @param key
   * @return
   */
  public TableColumn getColumn(String key) {
    for (Iterator i = list.iterator(); i.hasNext();) {
      TableColumn c = (TableColumn) i.next();
      if (c.getKey().equals(key)) {
        return c;
      }
    }
    // An unknown key gives null, whereas getColumn(int) throws IndexOutOfBoundsException from
    // LinkedList.get for an index outside 0 to size-1.
    return null;
  }

  /**
   * 특정번째 칼럼을 반환한다.
   * 
   * @param columnIndex
   * @return
   */
  public TableColumn getColumn(int columnIndex) {
    return (TableColumn) list.get(columnIndex);
  }

  public TableInitialValueLoader getInitialValueLoader() {
    return initialValueLoader;
  }

  public void setInitialValueLoader(TableInitialValueLoader initialValueLoader) {
    this.initialValueLoader = initialValueLoader;
  }
  
  /**
   * 현재값을 반환한다.
   * 
   * @return
   */
  public String[][] getCurrentValues() {
    Configuration conf = getConfiguration();
    if (conf == null) {
      return null;
    }
    // Null before a Configuration is attached. After that, the table stored under this parameter's
    // key is converted with toStringArray().
    return conf.getTable(this.getKey()).toStringArray();
  }
  
  /**
   * 새로운 값을 반환한다.
   * 
   * @return
   */
  public String[][] getNewValues() {
    return newValues;
  }

  /**
   * Stores the array as given; it is not checked against the column count or written to the
   * Configuration here.
   */
  public void setNewValues(String[][] newValues) {
    this.newValues = newValues;
  }
  
}
